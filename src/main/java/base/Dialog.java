package base;

import common.CanvasHelper;
import common.LangText;

import javax.microedition.lcdui.Canvas;

import menu.MenuBase;

/**
 * A yes/no question drawn on a panel; select answers yes and back answers no.
 */
public final class Dialog {
    private String title;
    private String text;
    private byte yes;
    private byte no;

    public void show(MenuBase owner, String title, String text, byte yes, byte no) {
        this.title = title;
        this.text = text;
        this.yes = yes;
        this.no = no;
        // The labels go to the owner's soft keys, with the middle one left empty.
        owner.setTexts(LangText.get(95), "", LangText.get(94));
    }

    public void paint(CanvasHelper painter) {
        painter.drawTitle(text, (byte) 5);
        // Half a block above the middle, so a line one block high sits centered on the screen.
        painter.drawCenteredText(title, 0, painter.getHalfHeight() - painter.getBlockHeight() / 2);
    }

    /**
     * The answer for the key: yes for select, no for back, -1 for any other key.
     */
    public byte keyPressed(int key) {
        if (key == Canvas.KEY_NUM5) {
            return yes;
        }
        // -8 is taken as the back key; it is compared with the raw key code, not a game action.
        if (key == -8) {
            return no;
        }
        // A caller can't tell this from an answer of -1, so yes and no must never be -1.
        return -1;
    }
}
