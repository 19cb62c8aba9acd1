/*
 * Walks the player through creating a character, with paint and handleAction each dispatching on
 * mode. Mode changes go through setMode, which resets the cursor, input state and soft-key texts,
 * and clears bowler on returning to mode 1. The manual path runs 1, 4, 5, 6, 7, 8, filling
 * bowler's name, icon, stats, gender and style, and back keys step one mode back. The automatic
 * path builds bowler in one call and jumps from 1 to 8. Name input skips handleAction and arrives
 * through handleKeyPress, and confirmation takes two presses before bowler joins the party.
 */
package menu;

import base.BaseScreen;
import base.MainCanvas;
import common.CanvasHelper;
import common.CharacterData;
import common.GameState;
import common.LangText;
import common.ScreenMetrics;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Six-mode character creation flow: choose automatic or
 * manual creation → Enter name → Select icon →
 * Allocate stats → Set appearance → Confirm
 *
 * Modes: 1=type, 4=name input, 5=icon select, 6=allocate stats,
 * 7=appearance, 8=confirm
 */
public final class StatAllocMenu extends MenuBase {

    /** Starting minimum stat values. */
    public byte minFirst;
    public byte minSecond;
    public byte minThird;
    /** Current mode. */
    public byte mode;
    /** The character being created. */
    public CharacterData bowler;
    /** Confirmation dialog active. */
    public boolean confirming;
    /** Character was auto-generated. */
    public boolean automatic;
    /** Set on entering name input; the input buffer is reset while painting. */
    public boolean resetInputPending;
    /** Name input is empty (error state). */
    public boolean inputEmpty;
    /** Cursor blink state. */
    public boolean cursorBlink;
    /** Name input buffer. */
    public String inputText;
    /** Page the icon grid with a scrollbar instead of showing six rows. */
    public boolean pagedIcons;

    /** Restores the minimum stats and the five free points. */
    private void resetStats() {
        // After this, the stats plus free points total 8 + 7 + 7 + 5 = 27, and the allocation keys
        // keep that total because each raise spends a point and each lower refunds one.
        minFirst = 8;
        minSecond = 7;
        minThird = 7;
        bowler.firstStat = minFirst;
        bowler.secondStat = minSecond;
        bowler.thirdStat = minThird;
        bowler.freePoints = 5;
    }

    public StatAllocMenu() {
        minFirst = 8;
        minSecond = 7;
        minThird = 7;
        mode = 1;
        confirming = false;
        automatic = false;
        resetInputPending = false;
        inputEmpty = false;
        cursorBlink = false;
        inputText = null;
        pagedIcons = true;

        // Indices 0 and 1 are the two creation choices, 2 to 4 are the stat labels used by
        // paintStats, and 5 and 6 are the appearance labels used by paintAppearance.
        itemIds = new int[]{
            113, 114,
            107, 108, 109, 110, 111
        };

        // Without adaptive layout pagedIcons stays true, so the icon grid is always paged on such
        // builds.
        if (adaptiveLayout) {
            // Paged icon grid on screens up to 300 pixels high
            pagedIcons =
                MainCanvas.instance.height
                <= 300;
        }
    }

    public final void open() {
        // Every opening restarts at mode 1, which drops any character left from an earlier visit.
        cursor = 0;
        confirming = false;
        automatic = false;
        title = LangText.get(106);
        setMode((byte) 1);
    }

    private void setMode(byte mode) {
        // Every mode starts with the cursor on its first row.
        cursor = 0;
        this.mode = mode;
        resetInputPending = false;
        setTexts(LangText.get(154), "",
            BaseScreen.titleRight);
        if (this.mode == 1) {
            bowler = null;
        } else if (this.mode == 4) {
            inputEmpty = false;
            // Defers the input-buffer reset to the next paintNameEntry, which clears this flag
            // after resetting.
            resetInputPending = true;
        }
        // Cleared on every mode change, so coming back to name entry from the icon grid starts
        // with an empty field while bowler.name keeps the earlier name.
        inputText = null;
        // Input mode and limit are set on every mode change, not only for name entry.
        ScreenMetrics.setInputMode(1);
        ScreenMetrics.setInputLimit(0, 8);
    }

    public final void paint(int x, int y) {
        if (ScreenMetrics.smallScreen) {
            y += CanvasHelper.getLineHeight((byte) 1);
        } else {
            y += 17;
        }
        // Modes 2 and 3, and any other unlisted value, draw nothing.
        switch (mode) {
            case 1:
                paintModeList(y);
                return;
            case 4:
                paintNameEntry(y);
                return;
            case 5:
                paintIcons(x, y);
                return;
            case 6:
                paintStats(y);
                return;
            case 7:
                paintAppearance(x, y);
                return;
            case 8:
                paintConfirm(y);
                break;
            default:
                break;
        }
    }

    public final boolean handleKeyPress(int keyCode) {
        int key = keyCode;
        // Name input takes raw key codes so typed characters reach the text buffer; a code is
        // turned into a game action only when it is not the delete key and maps to a positive
        // action.
        if (mode == 4) {
            if (keyCode != ScreenMetrics.deleteKey) {
                key = MainCanvas.instance.getGameAction(keyCode);
                if (key <= 0) {
                    key = keyCode;
                }
            }
            handleNameInput(key);
            return true;
        }
        // Every other mode converts the key to a game action and lets mapKey choose the value that
        // handleAction receives.
        return handleAction(mapKey(MainCanvas.instance.getGameAction(keyCode), keyCode));
    }

    public final boolean handleAction(int key) {
        // Mode 4 has no case here because name entry is handled in handleKeyPress.
        switch (mode) {
            case 1:
                handleCreateKeys(key);
                break;
            case 5:
                handleIconKeys(key);
                break;
            case 6:
                handleAllocKeys(key);
                break;
            case 7:
                handleAppearanceKeys(key);
                break;
            case 8:
                handleConfirmKeys(key);
                break;
            default:
                break;
        }
        return true;
    }

    private void handleCreateKeys(int key) {
        switch (key) {
            case -8:
                gameState.closeMenu();
                return;
            case Canvas.KEY_NUM2:
            case Canvas.KEY_NUM8:
                // XOR toggles between rows 0 and 1, so both keys wrap.
                cursor ^= 1;
                return;
            case Canvas.KEY_NUM5:
                if (cursor == 0) {
                    // The automatic path skips name, icon, stats and appearance and goes straight
                    // to confirmation; automatic tells the confirm screen to step back to mode 1.
                    bowler = createCharacter();
                    bowler.source = 1;
                    automatic = true;
                    confirmCreate();
                    return;
                }
                if (cursor == 1) {
                    // Starts from a fresh CharacterData; its stats are set by resetStats once a
                    // name is accepted.
                    bowler = new CharacterData();
                    automatic = false;
                    setTexts(LangText.get(154), "",
                        BaseScreen.titleRight);
                    setMode((byte) 4);
                }
                break;
            default:
                break;
        }
    }

    private CharacterData createCharacter() {
        GameState.reset(true);
        return gameState.characterFactory.create((byte) 0, false);
    }

    private void handleNameInput(int key) {
        // The left soft key, select key or code 8 accepts the name: a non-empty name moves on to
        // the icon grid, and an empty one raises inputEmpty for paintNameEntry to show.
        if (key == ScreenMetrics.leftSoftKey || key == ScreenMetrics.selectKey
            || key == 8) {
            if (inputText != null
                && inputText.length() > 0) {
                bowler.name = inputText;
                // Stats are reset on every accepted name, so going back to name entry and forward
                // again discards the earlier allocation.
                resetStats();
                setMode((byte) 5);
            } else {
                inputEmpty = true;
            }
            return;
        }
        if (key == ScreenMetrics.rightSoftKey || key == ScreenMetrics.clearKey) {
            // The first clear press after an empty-name error only dismisses the error; otherwise
            // clear abandons input and returns to mode 1, which drops bowler.
            if (inputEmpty) {
                inputEmpty = false;
            } else {
                inputText = null;
                setMode((byte) 1);
            }
            return;
        }
        // Any other key feeds the input buffer, and the returned text is trimmed; a null or blank
        // result leaves inputEmpty unchanged.
        inputText = ScreenMetrics.processInputKey(key, 0);
        if (inputText != null) {
            inputText = inputText.trim();
            if (inputText.length() > 0) {
                inputEmpty = false;
            }
        }
    }

    /**
     * Moves a cursor over a three-column grid of ScreenMetrics.iconCount icons and wraps at both
     * ends: with 18 icons, down from 16 gives 19, which wraps to 0, and up from 1 gives -2, which
     * wraps to 17.
     */
    private void handleIconKeys(int key) {
        switch (key) {
            case -8:
                setMode((byte) 4);
                break;
            case Canvas.KEY_NUM2:
                cursor -= 3;
                if (cursor < 0) {
                    cursor = ScreenMetrics.iconCount - 1;
                }
                break;
            case Canvas.KEY_NUM4:
                if (--cursor < 0) {
                    cursor = ScreenMetrics.iconCount - 1;
                }
                break;
            case Canvas.KEY_NUM5:
                bowler.iconIndex = (byte) cursor;
                setMode((byte) 6);
                break;
            case Canvas.KEY_NUM6:
                if (++cursor > ScreenMetrics.iconCount - 1) {
                    cursor = 0;
                }
                break;
            case Canvas.KEY_NUM8:
                cursor += 3;
                if (cursor > ScreenMetrics.iconCount - 1) {
                    cursor = 0;
                }
                break;
            default:
                break;
        }
        // Key 0 stores the icon under the cursor without leaving the icon screen.
        if (key == Canvas.KEY_NUM0) {
            bowler.iconIndex = (byte) cursor;
        }
    }

    private void handleAllocKeys(int key) {
        // Key 5 moves on to appearance whether or not free points remain.
        if (key == Canvas.KEY_NUM5) {
            setMode((byte) 7);
            return;
        }
        switch (key) {
            case Canvas.KEY_NUM2:
                if (--cursor < 0) {
                    cursor = 2;
                }
                break;
            case Canvas.KEY_NUM4:
                // Lowering is allowed only while at least one of the five points is spent; the
                // stat drops by one and the point is refunded unless the stat was already at its
                // minimum. For example, firstStat 9 with 4 free becomes 8 with 5 free, and a
                // further press is blocked by the free-point check.
                if (bowler.freePoints >= 0
                    && bowler.freePoints < 5) {
                    boolean changed = true;
                    if (cursor == 0) {
                        if (--bowler.firstStat
                            < minFirst) {
                            bowler.firstStat = minFirst;
                            changed = false;
                        }
                    } else if (cursor == 1) {
                        if (--bowler.secondStat
                            < minSecond) {
                            bowler.secondStat = minSecond;
                            changed = false;
                        }
                    } else if (cursor == 2) {
                        if (--bowler.thirdStat
                            < minThird) {
                            bowler.thirdStat = minThird;
                            changed = false;
                        }
                    }
                    if (changed) {
                        bowler.freePoints++;
                    }
                }
                break;
            case Canvas.KEY_NUM8:
                // Down wraps from row 2 to row 0, just as up wraps from 0 to 2.
                if (++cursor > 2) {
                    cursor = 0;
                }
                break;
            default:
                break;
        }
        // Raising needs a free point and caps each stat at 10: secondStat 7 with 3 free reaches 10
        // after three presses, leaving 0 free, and a fourth press does nothing.
        if (key == Canvas.KEY_NUM6) {
            if (bowler.freePoints > 0
                && bowler.freePoints <= 5) {
                boolean changed = true;
                if (cursor == 0) {
                    if (++bowler.firstStat > 10) {
                        bowler.firstStat = 10;
                        changed = false;
                    }
                } else if (cursor == 1) {
                    if (++bowler.secondStat > 10) {
                        bowler.secondStat = 10;
                        changed = false;
                    }
                } else if (cursor == 2) {
                    if (++bowler.thirdStat > 10) {
                        bowler.thirdStat = 10;
                        changed = false;
                    }
                }
                if (changed) {
                    bowler.freePoints--;
                }
            }
        } else if (key == -8) {
            // Back returns to the icon grid; stats stay as allocated until a name is accepted
            // again.
            setMode((byte) 5);
        }
    }

    private void confirmCreate() {
        // Both the automatic path and the appearance screen reach mode 8 through here, so the
        // confirm screen always opens on the summary rather than on the confirmation prompt.
        confirming = false;
        setMode((byte) 8);
    }

    private void handleAppearanceKeys(int key) {
        switch (key) {
            case -8:
                setMode((byte) 6);
                break;
            case Canvas.KEY_NUM2:
            case Canvas.KEY_NUM8:
                cursor ^= 1;
                return;
            case Canvas.KEY_NUM4:
                if (cursor == 0) {
                    // Left and right both flip gender with XOR, so it alternates between 0 and 1.
                    bowler.gender ^= 1;
                } else if (cursor == 1) {
                    // Style index wraps within 0 to 6 and indexes gameState.styleNames, so that
                    // array needs at least seven entries.
                    if (--bowler.styleIndex < 0) {
                        bowler.styleIndex = 6;
                        return;
                    }
                    return;
                }
                break;
            case Canvas.KEY_NUM5:
                confirmCreate();
                return;
            case Canvas.KEY_NUM6:
                if (cursor == 0) {
                    bowler.gender ^= 1;
                } else if (cursor == 1) {
                    if (++bowler.styleIndex > 6) {
                        bowler.styleIndex = 0;
                        return;
                    }
                    return;
                }
                break;
            default:
                break;
        }
    }

    private void handleConfirmKeys(int key) {
        // While confirming, key 5 adds bowler to the party, re-enters the current stage with
        // argument 1 and closes the menu; back returns to the summary.
        if (confirming) {
            switch (key) {
                case -8:
                    confirming = false;
                    break;
                case Canvas.KEY_NUM5:
                    gameState.getParty().addMember(bowler);
                    gameState.enterStage(
                        gameState.currentStage(), 1);
                    gameState.closeMenu();
                    break;
                default:
                    break;
            }
            return;
        }
        if (key == Canvas.KEY_NUM5) {
            confirming = true;
            return;
        }
        if (key == -8) {
            // From the summary, back returns to the mode list for a generated character, which
            // setMode then clears, or to appearance for a manual one.
            if (automatic) {
                setMode((byte) 1);
            } else {
                setMode((byte) 7);
            }
        }
    }

    // ---- Paint sub-methods ----

    private void paintModeList(int y) {
        // Each paint resets the soft-key texts for this screen.
        setTexts(BaseScreen.titleLeft,
            "", BaseScreen.titleRight);
        painter.drawTextLine(
            LangText.get(112),
            painter.getHalfWidth(), y, (byte) 1, Graphics.TOP | Graphics.HCENTER);
        y += 30;
        for (int i = 0; i < 2; i++) {
            drawMenuItem(LangText.get(itemIds[i]), itemX, y,
                i == cursor);
            y += itemSpacing;
        }
    }

    private void paintNameEntry(int y) {
        // Clears the input buffer once per entry into mode 4, on the first paint after setMode.
        if (resetInputPending) {
            ScreenMetrics.resetInputBuffer(0);
            resetInputPending = false;
        }
        painter.drawTextLine(
            LangText.get(115),
            painter.getHalfWidth(), y + 10,
            (byte) 1, Graphics.TOP | Graphics.HCENTER);
        painter.drawTextLine(
            LangText.get(116),
            painter.getHalfWidth(), y + 10 + 45,
            (byte) 3, Graphics.TOP | Graphics.HCENTER);

        // The field top is y + 73: 10 pixels down to the first line, 45 more to the second line,
        // and 18 below that.
        int fieldY = y + 10 + 45 + 18;
        int textY = fieldY + 6
            - painter.getHalfLineHeight((byte) 2) + 1;

        // Field border
        painter.drawFramedRect(
            painter.getHalfWidth() - 75, fieldY,
            12 + 138, 12, 13746066, 16777215);

        // With an empty-name error, the field shows text 115 instead of the input, and no cursor
        // is drawn.
        if (inputEmpty) {
            setTexts("", "", BaseScreen.titleRight);
            painter.drawTextLine(
                LangText.get(115),
                painter.getHalfWidth(), textY,
                (byte) 2, Graphics.TOP | Graphics.HCENTER);
            return;
        }

        setTexts(LangText.get(154), "",
            BaseScreen.titleRight);

        // Flips on every paint, so the cursor blinks at the repaint rate.
        cursorBlink = !cursorBlink;

        int textWidth = 0;
        if (inputText != null
            && inputText.length() > 0) {
            painter.drawTextLine(
                inputText,
                painter.getHalfWidth() + 6,
                textY,
                (byte) 2, Graphics.TOP | Graphics.HCENTER);
            // The text is centred 6 pixels right of the middle, so half of width + 12 places the
            // cursor at its right edge. A 40-pixel name spans halfWidth - 14 to halfWidth + 26,
            // and the cursor starts at halfWidth + 52 / 2; an empty buffer leaves the cursor at
            // the middle.
            textWidth = CanvasHelper.stringWidth((byte) 2, inputText);
            if (textWidth > 0) {
                textWidth += 12;
            } else {
                textWidth = -6;
            }
        }

        int cursorColor = 0x84E1E7;
        if (cursorBlink) {
            cursorColor = 0;
        }

        int cursorY = textY
            + CanvasHelper.getLineHeight((byte) 2) - 4;
        painter.fillRect(
            painter.getHalfWidth() + textWidth / 2,
            cursorY, 6, 2, cursorColor);

        painter.drawTextLine(LangText.get(193)
            + " 8 " + LangText.get(194),
            painter.getHalfWidth(),
            fieldY + 12 + 20,
            (byte) 1, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * The item pitch is 27 plus 15 pixels, or 27 plus 10 on small screens; three columns span 2 ×
     * 42 + 27 = 111 pixels, so at halfWidth 120 the grid starts at x 65.
     */
    private void paintIcons(int x, int y) {
        int gap = 0;
        int scrollOffset = 0;
        int itemStep = 0;

        if (ScreenMetrics.raisedLayout) {
            y -= 4;
        }
        if (ScreenMetrics.smallScreen) {
            itemStep = 10;
            gap = 4;
        } else {
            itemStep = 15;
        }

        int itemSize = 27 + itemStep;
        int totalSpan = itemSize + itemSize + 27;
        int startX = painter.getHalfWidth()
            - totalSpan / 2;

        painter.drawTextLine(
            LangText.get(117),
            painter.getHalfWidth(), y - 7,
            (byte) 1, Graphics.TOP | Graphics.HCENTER);

        // A paged grid on an adaptive layout is centred vertically on three rows of cells in the
        // remaining height; otherwise it sits 20 pixels below the heading.
        if (adaptiveLayout && pagedIcons) {
            int availH = painter.getHeight() - y
                - 3 * (itemSize + gap);
            y += availH / 2;
        } else {
            y += 20;
        }

        int visibleIdx;

        // Picks the page holding the cursor and the cursor's index within that page: pages hold
        // six icons on small screens and nine when paged, so cursor 13 on a small screen gives
        // page offset 12 and index 1.
        if (ScreenMetrics.smallScreen) {
            if (cursor > 11) {
                visibleIdx = cursor - 12;
                scrollOffset = 12;
            } else if (cursor > 5 && cursor <= 11) {
                visibleIdx = cursor - 6;
                scrollOffset = 6;
            } else {
                visibleIdx = cursor;
            }
        } else if (cursor > 8 && pagedIcons) {
            visibleIdx = cursor - 9;
            scrollOffset = 9;
        } else {
            visibleIdx = cursor;
        }

        // The column comes straight from cursor % 3, which works because six and nine are both
        // multiples of three.
        painter.drawFramedRect(
            startX - 5 + cursor % 3 * itemSize,
            y - 5 - 7
                + visibleIdx / 3 * (itemSize + gap),
            12 + 24, 10 + 30, 16775798, 16777215);

        // Rows drawn are two per small-screen page, three per paged view, or all six when not
        // paged.
        int rows = 3;
        if (ScreenMetrics.smallScreen) {
            rows = 2;
        } else if (!pagedIcons) {
            rows = 6;
        }

        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < 3; col++) {
                int idx = row * 3 + col + scrollOffset;
                // Cells past the last icon are left empty on the final page.
                if (idx < ScreenMetrics.iconCount) {
                    drawIcon(startX
                        + col * itemSize,
                        y + row * (itemSize + gap) - 7,
                        idx);
                }
            }
        }

        if (pagedIcons) {
            paintScrollbar(y + 10 - 19,
                panelY - 10 - 2);
        }
    }

    /**
     * The thumb marks the cursor's page: small screens split the track into thirds for pages of
     * six, and other screens into halves for pages of nine. For example, cursor 13 on a small
     * screen puts the thumb at top + 2 × thumbH.
     */
    private void paintScrollbar(int top, int bottom) {
        int totalH = bottom - top - 20 - 2;
        if (ScreenMetrics.smallScreen) {
            totalH = bottom - top - 2;
        }
        int thumbH = totalH >> 1;
        if (ScreenMetrics.smallScreen) {
            thumbH = totalH / 3;
        }

        int maxRow = 9;
        if (ScreenMetrics.smallScreen) {
            maxRow = 6;
        }
        int thumbY = cursor / maxRow;

        painter.fillRect(painter.getWidth() - 6, top,
            4, totalH, 0);
        painter.fillRect(
            painter.getWidth() - 6 + 1,
            top + thumbY * thumbH,
            2, thumbH - 2, 13746066);
    }

    private void paintStats(int y) {
        painter.drawItems(
            painter.drawTextBlock(
                LangText.get(118), wrapWidth,
                (byte) 1),
            painter.getHalfWidth(), y,
            (byte) 1, Graphics.TOP | Graphics.HCENTER);

        int rowY = y + 42;
        // Values are centred 24 pixels from the right edge.
        int x = painter.getWidth() - 12 - 12;
        int labelX = itemX;

        for (int i = 0; i < 3; i++) {
            drawMenuItemAligned(LangText.get(itemIds[2 + i]),
                labelX, rowY + i * itemSpacing,
                i == cursor, Graphics.TOP | Graphics.LEFT, (byte) 1, false);
        }

        paintStatRow(x, rowY, bowler.firstStat, 0);
        paintStatRow(x, rowY, bowler.secondStat, 1);
        paintStatRow(x, rowY, bowler.thirdStat, 2);

        // On small screens, the free-point text moves above the stat rows by three lines of font 3
        // and uses font 7.
        int extraY = rowY + itemSpacing * 3 + 10;
        byte descFont = 1;
        if (ScreenMetrics.smallScreen) {
            extraY = rowY
                - 3 * CanvasHelper.getLineHeight((byte) 3);
            descFont = 7;
        }

        String desc = LangText.get(120)
            + " '" + bowler.freePoints + "' "
            + LangText.get(121);
        // Text 119 replaces text 120 once no free points are left.
        if (bowler.freePoints <= 0) {
            desc = LangText.get(119)
                + " '" + bowler.freePoints + "' "
                + LangText.get(121);
        }
        painter.wrapText(desc, wrapWidth,
            descFont);
        painter.drawItemsAt(painter.getHalfWidth(),
            extraY, descFont, Graphics.TOP | Graphics.HCENTER);
    }

    private void paintStatRow(int x, int y,
            byte value, int index) {
        byte font = (byte) (index == cursor ? 2 : 1);
        int halfLH = painter.getHalfLineHeight(font);

        // min and max stay 0 for an index outside 0 to 2.
        byte min = 0;
        int max = 0;

        if (index == 0) {
            min = minFirst;
            max = 10;
        }
        if (index == 1) {
            min = minSecond;
            max = 10;
        }
        if (index == 2) {
            min = minThird;
            max = 10;
        }

        int ry = y + itemSpacing * index;
        painter.drawTextChoice("" + value,
            (byte) 2, (byte) 1,
            x, ry - halfLH,
            Graphics.TOP | Graphics.HCENTER, index == cursor);

        int arrowColor = 12698049;
        if (index == cursor) {
            arrowColor = 16739179;
        }

        // The last two flags report whether the value can still go down (it is not at its minimum)
        // and up (it is not at 10), the same limits handleAllocKeys enforces.
        painter.drawBlinkingArrows(
            x, ry - halfLH,
            36, arrowColor,
            index == cursor,
            value != min,
            value != max);
    }

    private void paintAppearance(int x, int y) {
        int labelX = itemX;
        int rowY;
        int cellX;
        int styleWidth;
        int genderWidth;
        int shift;

        // Layout steps by canvas width: above 208, above 176 and above 132 only move the value
        // column, while 132 or less also narrows both cells, shifts the labels left by 2 and
        // raises the value boxes by 1 pixel.
        if (MainCanvas.instance.width > 208) {
            rowY = y + 42;
            cellX = x + 176;
            styleWidth = 46;
            genderWidth = 70;
            shift = 0;
        } else if (MainCanvas.instance.width > 176) {
            rowY = y + 42;
            cellX = x + 166;
            styleWidth = 46;
            genderWidth = 70;
            shift = 0;
        } else if (MainCanvas.instance.width > 132) {
            rowY = y + 42;
            cellX = x + 128 + 10;
            styleWidth = 46;
            genderWidth = 70;
            shift = 0;
        } else {
            rowY = y + itemSpacing
                + CanvasHelper.getLineHeight((byte) 1);
            cellX = x + 98;
            labelX -= 2;
            styleWidth = 32;
            genderWidth = 54;
            shift = 1;
        }

        painter.drawTextLine(
            LangText.get(122),
            painter.getHalfWidth(), y,
            (byte) 1, Graphics.TOP | Graphics.HCENTER);

        int hh = painter.getHalfLineHeight((byte) 2);
        for (int k = 0; k < 2; k++) {
            drawMenuItemAligned(LangText.get(itemIds[5 + k]),
                labelX, rowY + k * itemSpacing,
                k == cursor, Graphics.TOP | Graphics.LEFT, (byte) 1, false);
            painter.drawBlinking(
                cellX, rowY + k * itemSpacing - hh - shift,
                k == 0 ? genderWidth : styleWidth,
                k == cursor ? 16739179 : 12698049,
                k == cursor);
        }

        hh = painter.getHalfLineHeight(
            0 == cursor ? (byte) 2 : (byte) 1);
        // The gender text id is 134 plus gender, so values 0 and 1 read texts 134 and 135.
        painter.drawTextChoice(
            LangText.get(134 + bowler.gender),
            (byte) 2, (byte) 1,
            cellX, rowY - hh,
            Graphics.TOP | Graphics.HCENTER, 0 == cursor);

        hh = painter.getHalfLineHeight(
            1 == cursor ? (byte) 2 : (byte) 1);
        painter.drawTextChoice(
            gameState.styleNames[bowler.styleIndex],
            (byte) 2, (byte) 1,
            cellX, rowY + itemSpacing - hh,
            Graphics.TOP | Graphics.HCENTER, 1 == cursor);

        // A description block and caption are drawn only while the gender row is highlighted.
        if (cursor == 0) {
            painter.drawTextBlock(
                LangText.get(203 + bowler.gender),
                wrapWidth, (byte) 5);
            painter.drawCenteredText(
                LangText.get(134 + bowler.gender), descX,
                panelY - painter.getBlockHeight());
        }
    }

    private void paintConfirm(int y) {
        if (confirming) {
            setTexts(LangText.get(95), "",
                LangText.get(94));
            painter.drawTextLine(
                LangText.get(123),
                painter.getHalfWidth(),
                painter.getHalfHeight() - 10,
                (byte) 1, Graphics.TOP | Graphics.HCENTER);
            return;
        }

        setTexts(LangText.get(157), "",
            BaseScreen.titleRight);
        // The summary is drawn 13 pixels lower except on small screens.
        drawCharacterInfo(bowler, ScreenMetrics.smallScreen ? y : y + 13, false);
    }
}
