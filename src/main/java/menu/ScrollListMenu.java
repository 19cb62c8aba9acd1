package menu;

import base.BaseScreen;
import base.MainCanvas;
import kr.co.dranevel.me.framework.Scene;
import common.CanvasHelper;
import common.LangText;
import java.util.Enumeration;
import java.util.Vector;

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
    private int slotCount = 18;
    /** Section headings. */
    public String[] slots = new String[slotCount / 2];
    /** Height of one line. */
    public int rowHeight;
    /** Y position of list top. */
    public int listTop;
    /** Font used for plain lines. */
    private byte fontId = 1;
    private int listWidth = painter.getWidth()
        - painter.getWidth() / 8;
    /** Number of headings checked for left alignment. */
    private int visibleSlots;
    /** First line shown. */
    private int scrollOffset;
    /** Total lines for the scrollbar. */
    private int itemCount;
    /** Lines that fit on screen. */
    private int visibleRows;
    /** Scene to return to on back. */
    public Scene returnScreen;

    public final void open() {
        if (gameHelper.hasMenuArgument()) {
            selectedIndex = (byte)
                gameHelper.takeMenuArgument();
        }
        loadSlots();
    }

    public final void loadSlots() {
        String[] ss = new String[slotCount];
        String buf = "";
        setTexts("", "",
            BaseScreen.titleRight);
        title = LangText.get(66);

        ss[0] = "1" + LangText.get(160);
        ss[1] = LangText.get(161);
        ss[2] = "2" + LangText.get(162);
        ss[3] = LangText.get(163);
        ss[4] = "3" + LangText.get(164);
        ss[5] = LangText.get(165);
        ss[6] = "4" + LangText.get(166);
        ss[7] = LangText.get(167);
        ss[8] = "5" + LangText.get(168);
        ss[9] = LangText.get(169);
        ss[10] = "6" + LangText.get(170);
        ss[11] = LangText.get(171);
        ss[12] = "7" + LangText.get(172);
        ss[13] = LangText.get(173);
        ss[14] = "8" + LangText.get(174);
        ss[15] = LangText.get(175);
        ss[16] = "9" + LangText.get(176);

        String s1 = LangText.get(177);
        // The closing text gets one of two appended lines, and only when the flag is active; in
        // the second case any "XXX" in it is replaced by the placeholder value.
        if (BaseScreen.showVersion) {
            if (LangText.getInstance().hasFlag(true)) {
                String s2 = LangText.get(327);
                s1 = s1 + s2;
            }
        } else if (LangText.getInstance().hasFlag(true)) {
            String tmp = LangText.get(332);
            s1 = s1 + BaseScreen.replaceAll(
                tmp, "XXX", MenuBase.placeholderValue);
        }
        ss[17] = s1;

        // All eighteen parts are joined without separators before wrapping, so a heading matches a
        // wrapped line only when it fits on one line and starts at a line break.
        for (int i1 = 0; i1 < 18; i1++) {
            buf = buf + ss[i1];
            if (i1 % 2 == 0) {
                slots[i1 / 2] = ss[i1];
            }
        }

        rowHeight = CanvasHelper.getLineHeight(fontId);
        listTop = 0;
        visibleSlots = 9;

        items = painter.wrapText(buf, listWidth,
            fontId);
        // If the heading is not found among the wrapped lines, itemCount stays 0 and paint draws
        // nothing.
        findSelectedItem();
        System.gc();
    }

    private void findSelectedItem() {
        selectedItem = slots[selectedIndex];
        if (selectedItem.equals("")) {
            return;
        }

        Enumeration enumeration =
            items.elements();
        int i1 = 0;
        while (enumeration.hasMoreElements()) {
            String s;
            if ((s = (String)
                    enumeration.nextElement())
                    .equals(selectedItem)) {
                scrollOffset = i1;
                itemCount = items.size();
                return;
            }
            i1++;
        }
    }

    public final void paint(int x, int y) {
        listTop = y + 10;
        int spare3 = 0;
        int top = listTop;

        for (int i4 = 0; i4 < itemCount; i4++) {
            if (i4 >= scrollOffset) {
                String s = (String)
                    items.elementAt(i4);
                // Lines are drawn only while a whole line still fits above the panel, with 10
                // pixels to spare.
                if (top <= panelY - rowHeight - 10) {
                    if (containsSlot(s)) {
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

        // The visible row count is only known after a paint, so scrolling down before the first
        // paint limits against a row count of 0.
        visibleRows = (panelY - listTop
            - rowHeight - 10) / rowHeight;
        paintScrollbar(y + 10 + 2, panelY - 10 - 2);
    }

    private void paintScrollbar(int top,
            int bottom) {
        int height = bottom - top;
        // The track leaves room for a 30-pixel thumb so that an offset of itemCount - visibleRows
        // puts the thumb at the bottom.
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

    private boolean containsSlot(String s) {
        for (int i1 = 0; i1 < visibleSlots;
                i1++) {
            if (slots[i1].equals(s)) {
                return true;
            }
        }
        return false;
    }

    public final boolean handleKeyPress(int keyCode) {
        return handleAction(mapKey(
            MainCanvas.instance.getGameAction(keyCode),
            keyCode));
    }

    public final boolean handleAction(int key) {
        if (key == 50) {
            if (scrollOffset > 0) {
                scrollOffset -= scrollStep;
                if (scrollOffset < 0) {
                    scrollOffset = 0;
                }
            }
        } else if (key == 56) {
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

        if (key == -8) {
            // When a scene to return to is set, back switches to that scene and clears it once,
            // instead of closing the menu.
            if (returnScreen != null) {
                MainCanvas.instance.scene = returnScreen;
                returnScreen = null;
            } else {
                gameHelper.closeMenu();
            }
        }
        return true;
    }
}
