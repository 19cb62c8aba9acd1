/*
 * Builds the career hub list: four fixed entries followed by one entry per enabled shop item,
 * counted up to the first disabled one. paint draws each row and marks the locked ones.
 * handleAction turns a select on an unlocked row into a match start through GameState. open must
 * run before paint or handleAction, because it sets count and sizes itemIds, and the inherited
 * cursor keys wrap over that length.
 */
package menu;

import base.BaseScreen;

import common.GameState;
import common.LangText;
import common.Opponents;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The career hub: stage match, versus, tournament and practice, then the challenges that the
 * shop items unlock. The career items need a created character; the demo opens practice only.
 */
public final class CareerMenu extends MenuBase {
    /**
     * Number of rows: the 4 fixed entries plus the leading run of enabled shop items, so it is
     * always between 4 and 4 + menuItems.length.
     */
    private int count;

    public final void open() {
        title = LangText.get(62);
        // A pending menu argument restores the cursor, and taking it consumes it, so a later open
        // without one keeps the current cursor.
        if (gameState.hasMenuArgument()) {
            cursor = gameState.takeMenuArgument();
        }
        // Runs before counting, so the enabled flags read below are current.
        GameState.activateShopItems();
        count = 4;
        // Only the leading run is counted. For example, if menuItems[0] is enabled and
        // menuItems[1] is not, count ends at 5, and an enabled item after a disabled one never
        // gets a row.
        while (count - 4 < gameState.menuItems.length && gameState.menuItems[count - 4].enabled) {
            count++;
        }
        // Only the length matters here: handleCursorKey wraps the cursor over 0..itemIds.length -
        // 1, so this array must match count.
        itemIds = new int[count];
        // A restored cursor can point past a shorter list, for example after the shop items
        // change, so it falls back to the first row.
        if (cursor >= count) {
            cursor = 0;
        }
        setTexts(BaseScreen.titleLeft, "", BaseScreen.titleRight);
    }

    private boolean isLocked(int item) {
        if (BaseScreen.showVersion) {
            // In the demo only practice (row 3) is open. Otherwise every row except practice needs
            // a created player.
            return item != 3;
        }
        return item != 3 && !GameState.hasPlayer;
    }

    public final void paint(int x, int y) {
        y += 10;
        for (int i = 0; i < count; i++) {
            // The fixed rows use texts 348 to 351, and each shop row uses its item's own name at
            // index i - 4.
            String name = i < 4 ? LangText.get(348 + i) : gameState.menuItems[i - 4].name;
            // Locked rows are drawn in font 6 with the lock box. The unlocked ones use font 1.
            drawItemMarked(name, itemX, y, i == cursor, Graphics.TOP | Graphics.LEFT, isLocked(i) ? (byte) 6 : (byte) 1, isLocked(i));
            y += itemSpacing;
        }
    }

    public final boolean handleAction(int key) {
        // Cursor keys are handled first for every key, so up and down work even on locked rows.
        handleCursorKey(key);
        // Key -8 closes the menu whatever the lock state of the row.
        if (key == -8) {
            gameState.closeMenu();
        } else if (key == Canvas.KEY_NUM5 && !isLocked(cursor)) {
            switch (cursor) {
                case 0:
                    gameState.enterStage(gameState.currentStage(), 1);
                    break;
                case 1:
                    GameState.play(2, 10, (byte) 2, 0, 4, Opponents.pick(false));
                    break;
                case 2:
                    gameState.enterStage(GameState.stageIndex, 7);
                    break;
                case 3:
                    // Practice plays 4 frames in the demo and 10 in the full version.
                    GameState.play(2, BaseScreen.showVersion ? 4 : 10, (byte) 1, 0, 23, Opponents.pick(false));
                    break;
                case 4:
                    // Cases 4 and 5 can only be reached when count is 5 or 6, that is, when the
                    // shop items are enabled.
                    GameState.play(7, 10, (byte) 2, 200, 11, Opponents.pick(true));
                    break;
                case 5:
                    GameState.play(8, 9, (byte) 2, 180, 14, Opponents.pick(true));
                    break;
            }
        }
        return true;
    }
}
