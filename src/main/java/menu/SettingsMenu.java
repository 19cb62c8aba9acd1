/*
 * Lists two on/off options whose values come from gameState.soundOption and
 * gameState.vibrationOption. Keys 4, 5 or 6 toggle the highlighted option, and the options are
 * saved after each toggle. open sets the title and, when showVersion is set, shrinks itemIds to
 * one entry, so paint draws only the first row.
 */
package menu;

import base.BaseScreen;
import common.LangText;
import common.ScreenMetrics;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Settings menu with two on/off options. When
 * BaseScreen.showVersion is set, only the first option
 * is listed.
 */
public final class SettingsMenu extends MenuBase {

    public SettingsMenu() {
        itemIds = new int[]{89, 90};
    }

    public final void open() {
        title = LangText.get(65);
        setTitle("");
        if (BaseScreen.showVersion) {
            itemIds = new int[]{89};
        }
    }

    public final void paint(int x, int y) {
        y += 17;
        // Value cells sit 60 pixels right of centre and are pulled in to fit: at width 128 this
        // gives 124, which exceeds 128 - 19, so valueX becomes 106.
        int valueX = painter.getHalfWidth() + 60;
        int cellWidth = 38;
        if (ScreenMetrics.smallScreen) {
            cellWidth = 28;
        }
        if (valueX > painter.getWidth() - cellWidth / 2) {
            valueX = painter.getWidth() - cellWidth / 2 - 3;
        }

        for (int j = 0; j < itemIds.length; j++) {
            drawMenuItem(LangText.get(itemIds[j]),
                itemX, y, j == cursor);
            int lineH = painter.getHalfLineHeight(
                cursor == j ? (byte) 2 : (byte) 1);
            painter.drawBlinking(
                valueX, y - lineH, cellWidth,
                j == cursor ? 16739179 : 12698049,
                j == cursor);

            // Each value's vertical offset depends on whether its own row is under the cursor, not
            // on j.
            lineH = painter.getHalfLineHeight(
                cursor == 0 ? (byte) 2 : (byte) 1);
            if (j == 0) {
                // The value text id is 87 plus the option, so an option of 0 or 1 reads text 87 or
                // 88.
                painter.drawTextChoice(
                    LangText.get(87
                        + gameState.soundOption),
                    (byte) 2, (byte) 1,
                    valueX, y - lineH, Graphics.TOP | Graphics.HCENTER,
                    0 == cursor);
            }

            lineH = painter.getHalfLineHeight(
                cursor == 1 ? (byte) 2 : (byte) 1);
            if (j == 1) {
                painter.drawTextChoice(
                    LangText.get(87
                        + gameState.vibrationOption),
                    (byte) 2, (byte) 1,
                    valueX, y - lineH, Graphics.TOP | Graphics.HCENTER,
                    1 == cursor);
            }

            y += optionSpacing;
        }
    }

    public final boolean handleAction(int key) {
        // Runs first, so the toggle below acts on whatever cursor it leaves.
        super.handleCursorKey(key);
        switch (key) {
            case Canvas.KEY_NUM4:
            case Canvas.KEY_NUM5:
            case Canvas.KEY_NUM6:
                switch (cursor) {
                    case 0:
                        gameState.toggleSound();
                        break;
                    case 1:
                        // XOR flips between 0 and 1; the other option changes through toggleSound
                        // instead.
                        gameState.vibrationOption ^= 1;
                        break;
                }
                gameState.saveOptions();
                break;
            case -8:
                gameState.closeMenu();
                break;
        }
        return true;
    }
}
