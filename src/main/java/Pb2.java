import base.MainCanvas;

import kr.co.dranevel.me.framework.MMIDlet;

public class Pb2 extends MMIDlet
{
    /**
     * Stays null until the first startApp; the later resume calls skip setup and only run
     * startCanvas().
     */
    MainCanvas canvas = null;

    public final void startApp()
    {
        if(canvas == null)
        {
            // A missing HO-WIDTH or HO-HEIGHT gives -1 for that size. A non-numeric value throws
            // NumberFormatException out of startApp.
            String screenWidth = getAppProperty("HO-WIDTH");
            if(screenWidth != null)
            {
                MainCanvas.screenWidth = Integer.parseInt(screenWidth);
            }
            else
            {
                MainCanvas.screenWidth = -1;
            }

            String screenHeight = getAppProperty("HO-HEIGHT");
            if(screenHeight != null)
            {
                MainCanvas.screenHeight = Integer.parseInt(screenHeight);
            }
            else
            {
                MainCanvas.screenHeight = -1;
            }

            canvas = new MainCanvas();
            setCanvas(canvas);
        }

        // Any exception from startCanvas() is swallowed, so a failed resume leaves the MIDlet
        // running.
        try
        {
            startCanvas();
        }
        catch(Exception e) {}

    }
}
