/*
 * Lists the player's records as rows of a name and a date, or shows a single centred line when no
 * record is set. Select or back hands control to GameState.returnToCareer.
 */
package menu;

import base.BaseScreen;

import common.CharacterData;
import common.GameState;
import common.LangText;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The records the player holds, each with the date it was won; back returns to the hub.
 */
public final class RecordsMenu extends MenuBase {

    public final void open() {
        title = LangText.get(367);
        setTexts("", "", BaseScreen.titleRight);
    }

    public final void paint(int x, int y) {
        y += 10;
        CharacterData p = GameState.player;
        boolean any = false;
        for (int i = 0; i < p.records.length; i++) {
            // Slots with id -1 are empty and skipped, so the shown rows pack upward without gaps.
            // The name is text 351 + id.
            if (p.records[i].id != -1) {
                drawTwoColumns(LangText.get(351 + p.records[i].id), p.records[i].date, itemX, y, painter.getWidth() - 5);
                y += itemSpacing;
                any = true;
            }
        }
        // any stays false when every slot is -1 or the array is empty, and only then is text 368
        // drawn.
        if (!any) {
            painter.drawTextLine(LangText.get(368), painter.getHalfWidth(), y, (byte) 1, Graphics.TOP | Graphics.HCENTER);
        }
    }

    public final boolean handleAction(int key) {
        if (key == -8 || key == Canvas.KEY_NUM5) {
            GameState.returnToCareer();
        }
        return true;
    }
}
