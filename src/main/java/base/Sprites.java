package base;

import javax.microedition.lcdui.Image;

/**
 * The pictures of the result screens and the logo of the exit screen.
 */
public final class Sprites {
    public static Image winImage;
    public static Image loseImage;
    public static Image logo;

    public static void loadLogo() {
        try {
            logo = Image.createImage("/logo.png");
        } catch (Exception e) {
            // logo stays null when the file is missing or can't be read.
            logo = null;
        }
    }
}
