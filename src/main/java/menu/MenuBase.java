package menu;

import base.BaseScreen;
import base.Dialog;
import base.MainCanvas;

import common.CanvasHelper;
import common.CharacterData;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Base of the menu screens: a list of text ids with a cursor, the layout of item rows, a title,
 * and a dialog. The extra link and placeholder value come once from the JAD (HO-LINK-LABEL,
 * HO-LINK-URL, HO-VALUE) and stay off when absent.
 */
public class MenuBase extends BaseScreen {
    public static boolean extraMenuEnabled;
    public static String extraMenuLabel;
    public static String extraMenuUrl;
    public static boolean exitLinkEnabled;
    public static String placeholderValue = "";
    public static boolean hasLangFlagA;
    public static boolean hasLangFlagB;
    public static byte[] fontData1;
    public static byte[] fontData2;
    /**
     * Static, so the JAD is read once for all menus; a fresh boot must clear it before the
     * properties are read again.
     */
    private static boolean propertiesRead;

    protected int[] itemIds = new int[0];
    protected int cursor;
    protected int itemX;
    protected int itemSpacing;
    protected int optionSpacing;
    protected int wrapWidth;
    protected int descX = 5;
    protected String title;
    protected Dialog dialog = new Dialog();
    /** Lets screens fit their layout to the screen height. */
    protected boolean adaptiveLayout = true;

    public MenuBase() {
        // Screens narrower than 176 px indent items by 10 px instead of 20.
        itemX = painter.getWidth() < 176 ? 10 : 20;
        // The row pitch uses font 2 because the selected row is drawn in font 2, whatever font the
        // others use.
        itemSpacing = CanvasHelper.getLineHeight((byte) 2) + 4;
        optionSpacing = itemSpacing + 4;
        wrapWidth = painter.getWidth() - 20;
        if (!propertiesRead) {
            propertiesRead = true;
            MIDlet midlet = MainCanvas.getMidlet();
            extraMenuLabel = midlet.getAppProperty("HO-LINK-LABEL");
            extraMenuUrl = midlet.getAppProperty("HO-LINK-URL");
            // The link needs both the label and the URL; either one alone leaves it off.
            extraMenuEnabled = extraMenuLabel != null && extraMenuUrl != null;
            // The exit screen offers the same link under the same condition.
            exitLinkEnabled = extraMenuEnabled;
            String value = midlet.getAppProperty("HO-VALUE");
            // When HO-VALUE is absent, placeholderValue keeps its default.
            if (value != null) {
                placeholderValue = value;
            }
        }
    }

    public void enter() {
        open();
    }

    public void open() {
    }

    public boolean handleKeyPress(int keyCode) {
        // handleAction receives the code mapKey builds from the game action and the raw key.
        return handleAction(mapKey(MainCanvas.instance.getGameAction(keyCode), keyCode));
    }

    public boolean handleAction(int key) {
        return true;
    }

    /**
     * Up and down move the cursor over the items, wrapping at both ends.
     */
    public void handleCursorKey(int key) {
        // Callers size itemIds to the number of rows, so the wrap range is 0 to length - 1.
        scrollSelection(key, 0, itemIds.length - 1);
    }

    /**
     * Up and down wrap at the ends. With first 0 and last 3, up from 0 goes to 3 and down from 3
     * goes to 0.
     */
    public void scrollSelection(int key, int first, int last) {
        if (key == Canvas.KEY_NUM2) {
            cursor = cursor <= first ? last : cursor - 1;
        } else if (key == Canvas.KEY_NUM8) {
            cursor = cursor >= last ? first : cursor + 1;
        }
    }

    public void render() {
        // Clearing first means each frame starts from colour 0 before the title and content are
        // drawn.
        painter.clear(0);
        painter.drawTextLine(title, painter.getHalfWidth(), 3, (byte) 0, Graphics.TOP | Graphics.HCENTER);
        drawContent();
    }

    public void drawContent() {
        // Content is painted before layout, so the bottom texts drawn by drawBottom end up over
        // it.
        paint(0, contentTop());
        layout();
    }

    /**
     * The top of the content, under the title.
     */
    public int contentTop() {
        // The title is drawn at y 3, so a title line of height h ends at h + 3 and content begins
        // 3 px below it.
        return CanvasHelper.getLineHeight((byte) 0) + 6;
    }

    public void paint(int x, int y) {
    }

    public void layout() {
        drawBottom();
    }

    public void drawItem(String text, int x, int y, boolean selected) {
        drawItemMarked(text, x, y, selected, Graphics.TOP | Graphics.LEFT, (byte) 1, false);
    }

    public void drawMenuItem(String text, int x, int y, boolean selected) {
        drawItem(text, x, y, selected);
    }

    public void drawMenuItemAligned(String text, int x, int y, boolean selected, int anchor, byte font, boolean marked) {
        drawItemMarked(text, x, y, selected, anchor, font, marked);
    }

    /**
     * One item row: the selected one on a highlight bar in font 2, the others in the given font;
     * a marked (locked) item gets a small lock box after its text.
     */
    public void drawItemMarked(String text, int x, int y, boolean selected, int anchor, byte font, boolean marked) {
        // A selected row always uses font 2, ignoring the font passed in.
        byte f = selected ? (byte) 2 : font;
        if (selected) {
            // The bar spans the full width, starting 2 px above the text, with a height of the
            // line height plus 2.
            painter.drawDoubleRect(0, y - 2, painter.getWidth(), CanvasHelper.getLineHeight(f) + 2, 16775542, 16777215);
        }
        painter.drawTextLine(text, x, y, f, anchor);
        if (marked) {
            // The 7x7 lock box sits 6 px past the end of the text and 2 px below its top.
            int lockX = x + CanvasHelper.stringWidth(f, text) + 6;
            painter.drawFramedRect(lockX, y + 2, 7, 7, 0x909090, 0xFFFFFF);
        }
    }

    public void drawCharacterInfo(CharacterData data, int y, boolean marked) {
        drawDetailPanel(y, data, true, 1, marked);
    }
}
