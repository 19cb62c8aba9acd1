/*
 * Builds one long text from eighteen localized parts, wraps it into lines and shows a scrolling
 * window of them with a scrollbar. Nine of the parts are numbered headings, which paint draws
 * left-aligned. open takes a section index from the menu argument, and loadText jumps to that
 * heading. handleAction scrolls three lines per key and handles back. scrollOffset, itemCount and
 * visibleRows are shared by paint, paintScrollbar and handleAction; visibleRows is set only while
 * painting.
 */
package menu;

import base.BaseScreen;
import base.MainCanvas;
import kr.co.dranevel.me.framework.Scene;
import common.CanvasHelper;
import common.LangText;
import java.util.Enumeration;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;

/**
 * Scrollable text of nine sections, opened at the section
 * given as menu argument. Section headings are drawn
 * left-aligned.
 */
public final class ScrollListMenu extends MenuBase {

    /** Lines scrolled per key press. */
    public static int scrollStep = 3;
    /** Wrapped lines of the whole text. */
    public Vector items;
    /** Heading the list starts at. */
    public String selectedItem = "";
    /** Index of the heading to start at. */
    public byte selectedIndex = 0;
    /**
     * Must stay declared before headings, whose initializer divides it by two to get nine slots,
     * because field initializers run in order.
     */
    private int partCount = 18;
    /** Section headings. */
    public String[] headings = new String[partCount / 2];
    /** Height of one line. */
    public int rowHeight;
    /** Y position of list top. */
    public int listTop;
    /** Font used for plain lines. */
    private byte fontId = 1;
    /**
     * Computed when the object is built, so painter must already be usable then; a 240-pixel width
     * gives 240 - 30 = 210.
     */
    private int listWidth = painter.getWidth()
        - painter.getWidth() / 8;
    /** Number of headings checked for left alignment. */
    private int headingCount;
    /** First line shown. */
    private int scrollOffset;
    /** Total lines for the scrollbar. */
    private int itemCount;
    /** Lines that fit on screen. */
    private int visibleRows;
    /** Scene to return to on back. */
    public Scene returnScreen;

    public final void open() {
        if (gameState.hasMenuArgument()) {
            // Must be 0 to 8, since findSelectedItem uses it to index the nine-entry headings
            // array.
            selectedIndex = (byte)
                gameState.takeMenuArgument();
        }
        loadText();
    }

    public final void loadText() {
        String[] parts = new String[partCount];
        String text = "";
        setTexts("", "",
            BaseScreen.titleRight);
        title = LangText.get(66);

        // Even parts are headings, each prefixed with its digit, and odd parts are the bodies that
        // follow them.
        parts[0] = "1" + LangText.get(160);
        parts[1] = LangText.get(161);
        parts[2] = "2" + LangText.get(162);
        parts[3] = LangText.get(163);
        parts[4] = "3" + LangText.get(164);
        parts[5] = LangText.get(165);
        parts[6] = "4" + LangText.get(166);
        parts[7] = LangText.get(167);
        parts[8] = "5" + LangText.get(168);
        parts[9] = LangText.get(169);
        parts[10] = "6" + LangText.get(170);
        parts[11] = LangText.get(171);
        parts[12] = "7" + LangText.get(172);
        parts[13] = LangText.get(173);
        parts[14] = "8" + LangText.get(174);
        parts[15] = LangText.get(175);
        parts[16] = "9" + LangText.get(176);

        String closing = LangText.get(177);
        // With showVersion set, text 327 is appended only when the flag holds; otherwise the flag
        // appends text 332 with its XXX marker replaced.
        if (BaseScreen.showVersion) {
            if (LangText.getInstance().hasFlag(true)) {
                closing = closing + LangText.get(327);
            }
        } else if (LangText.getInstance().hasFlag(true)) {
            closing = closing + BaseScreen.replaceAll(
                LangText.get(332), "XXX", MenuBase.placeholderValue);
        }
        parts[17] = closing;

        // Joins all parts into one string and copies each even part into headings; for example,
        // part 4 becomes headings[2].
        for (int i = 0; i < 18; i++) {
            text = text + parts[i];
            if (i % 2 == 0) {
                headings[i / 2] = parts[i];
            }
        }

        rowHeight = CanvasHelper.getLineHeight(fontId);
        listTop = 0;
        // Until this runs, headingCount is 0 and isHeading matches nothing.
        headingCount = 9;

        items = painter.wrapText(text, listWidth,
            fontId);
        findSelectedItem();
        // Requests a collection once the parts array and the joined string are no longer needed.
        System.gc();
    }

    /**
     * Scrolls to the first wrapped line equal to the chosen heading; a heading matches only when
     * wrapping leaves it as a line of its own. itemCount and scrollOffset are set only on a match,
     * so without one they keep their previous values.
     */
    private void findSelectedItem() {
        selectedItem = headings[selectedIndex];
        if (selectedItem.equals("")) {
            return;
        }

        Enumeration enumeration =
            items.elements();
        int i = 0;
        while (enumeration.hasMoreElements()) {
            if (((String)
                    enumeration.nextElement())
                    .equals(selectedItem)) {
                scrollOffset = i;
                itemCount = items.size();
                return;
            }
            i++;
        }
    }

    public final void paint(int x, int y) {
        listTop = y + 10;
        int top = listTop;

        // Lines before scrollOffset are skipped, and later lines are still visited but not drawn
        // once the next row would pass panelY minus one row and a 10-pixel margin.
        for (int i = 0; i < itemCount; i++) {
            if (i >= scrollOffset) {
                String s = (String)
                    items.elementAt(i);
                if (top <= panelY - rowHeight - 10) {
                    // Headings are drawn at x 5 in font 1; other lines are centred as a block of
                    // listWidth around the screen middle.
                    if (isHeading(s)) {
                        painter.drawText(
                            s, 5, top,
                            (byte) 1);
                    } else {
                        painter.drawText(s,
                            painter.getHalfWidth()
                                - listWidth / 2,
                            top, fontId);
                    }
                    top += rowHeight;
                }
            }
        }

        // Computed only here, so scrolling down clamps against the value from the previous paint;
        // panelY 300, listTop 40 and rowHeight 16 give 234 / 16 = 14 rows.
        visibleRows = (panelY - listTop
            - rowHeight - 10) / rowHeight;
        paintScrollbar(y + 10 + 2, panelY - 10 - 2);
    }

    private void paintScrollbar(int top,
            int bottom) {
        // The thumb is 30 pixels tall, so it travels height - 32; with height 250, 60 lines and 14
        // visible, an offset of 23 gives 218 * 23 / 46 = 109.
        int height = bottom - top;
        int thumbRange = height - 30 - 2;
        int range = itemCount - visibleRows;
        // When every line fits there is nothing to scroll, and the thumb stays at the top.
        int offset = range > 0 ? thumbRange * scrollOffset
            / range : 0;
        int thumbY = top + offset;

        painter.fillRect(
            painter.getWidth() - 6, top,
            4, height, 0);
        painter.fillRect(
            painter.getWidth() - 6 + 1,
            thumbY + 1, 2, 30, 13746066);
    }

    private boolean isHeading(String s) {
        for (int i = 0; i < headingCount;
                i++) {
            if (headings[i].equals(s)) {
                return true;
            }
        }
        return false;
    }

    public final boolean handleKeyPress(int keyCode) {
        // Converts the raw code to a game action, lets mapKey choose the key value, and handles
        // the result like any other action.
        return handleAction(mapKey(
            MainCanvas.instance.getGameAction(keyCode),
            keyCode));
    }

    public final boolean handleAction(int key) {
        if (key == Canvas.KEY_NUM2) {
            if (scrollOffset > 0) {
                scrollOffset -= scrollStep;
                if (scrollOffset < 0) {
                    scrollOffset = 0;
                }
            }
        } else if (key == Canvas.KEY_NUM8) {
            // Clamped to the last full screen, then to 0 when there are fewer lines than
            // visibleRows.
            scrollOffset += scrollStep;
            if (scrollOffset > itemCount
                    - visibleRows) {
                scrollOffset = itemCount
                    - visibleRows;
            }
            if (scrollOffset < 0) {
                scrollOffset = 0;
            }
        }

        // A stored returnScreen is restored once and then cleared, so a later back press closes
        // the menu instead.
        if (key == -8) {
            if (returnScreen != null) {
                MainCanvas.instance.scene = returnScreen;
                returnScreen = null;
            } else {
                gameState.closeMenu();
            }
        }
        return true;
    }
}
