package phone;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEMutableImage;

public final class Shot {
    public static void take(String name) {
        try {
            javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(240, 320);
            javax.microedition.lcdui.Graphics g = img.getGraphics();
            synchronized (base.MainCanvas.instance) {
                ((kr.co.dranevel.me.framework.GameLoopCanvas) base.MainCanvas.instance).paint(g);
            }
            java.awt.Image a = ((J2SEMutableImage) img).getImage();
            BufferedImage b = new BufferedImage(a.getWidth(null), a.getHeight(null), BufferedImage.TYPE_INT_RGB);
            b.getGraphics().drawImage(a, 0, 0, null);
            ImageIO.write(b, "png", new File("/tmp/shots/" + name + ".png"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
