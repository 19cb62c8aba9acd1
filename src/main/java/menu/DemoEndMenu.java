/*
 * Shows the demo-end title and a wrapped text block, and ends the MIDlet on select or back. open
 * lays the text out once through drawTextBlock and paint only draws the stored lines centred, so
 * open must run first.
 */
package menu;

import base.MainCanvas;

import common.LangText;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Shown when the demo ends: the full-version text; select or back ends the MIDlet.
 */
public final class DemoEndMenu extends MenuBase {

    public final void open() {
        title = LangText.get(311);
        painter.drawTextBlock(LangText.get(327), wrapWidth, (byte) 1);
        setTexts(LangText.get(68), "", "");
    }

    public final void paint(int x, int y) {
        painter.drawItemsAt(painter.getHalfWidth(), y + 10, (byte) 1, Graphics.TOP | Graphics.HCENTER);
    }

    public final boolean handleAction(int key) {
        // Every other key is ignored but still reported as handled by returning true.
        if (key == -8 || key == Canvas.KEY_NUM5) {
            MainCanvas.getMidlet().destroyApp(true);
        }
        return true;
    }
}
