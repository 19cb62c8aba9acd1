/*
 * Shows three fixed presets with a description of the highlighted one, and starts a quick match
 * from the chosen preset. open reads the menu argument into mode and draws the description block.
 * paint lists the items and centres the highlighted item's caption above the panel. handleAction
 * moves the cursor and redraws the description on keys 2 and 8; only when mode is 1 does it pass
 * the cursor to applyChoice, which starts the match and then changes game state.
 */
package menu;

import common.LangText;
import common.Opponents;

import javax.microedition.lcdui.Canvas;

/**
 * Menu of three presets; choosing one starts a new game
 * when the menu was opened with argument 1.
 */
public final class OptionMenu extends MenuBase {

    /** Argument passed on opening; presets apply only when it is 1. */
    public int mode;

    public OptionMenu() {
        itemIds = new int[]{136, 80, 81};
    }

    public final void open() {
        // When no argument is pending, mode keeps its previous value.
        if (gameState.hasMenuArgument()) {
            mode = gameState.takeMenuArgument();
        }
        title = LangText.get(91);
        // Description ids follow the cursor: cursor 0 reads text 55 and cursor 2 reads text 57.
        painter.drawTextBlock(LangText.get(55 + cursor),
            painter.getWidth() - 20, (byte) 5);
        setTitle("");
    }

    public final void paint(int x, int y) {
        y += 17;
        for (int i = 0; i < itemIds.length; i++) {
            drawMenuItem(LangText.get(itemIds[i]),
                itemX, y, i == cursor);
            y += itemSpacing;
        }
        painter.drawCenteredText(
            LangText.get(itemIds[cursor]), x,
            panelY - painter.getBlockHeight());
    }

    public final boolean handleAction(int key) {
        // Runs before the switch, so any cursor change it makes is already seen by the description
        // redraw below.
        super.handleCursorKey(key);
        switch (key) {
            case -8:
                gameState.closeMenu();
                break;
            case Canvas.KEY_NUM2:
                painter.drawTextBlock(
                    LangText.get(55 + cursor),
                    painter.getWidth() - 20,
                    (byte) 5);
                break;
            case Canvas.KEY_NUM5:
                if (mode == 1) {
                    applyChoice(cursor);
                }
                break;
            case Canvas.KEY_NUM8:
                painter.drawTextBlock(
                    LangText.get(55 + cursor),
                    painter.getWidth() - 20,
                    (byte) 5);
                break;
        }
        return true;
    }

    private void applyChoice(int choice) {
        if (choice == 0) {
            applyPreset(10, (byte) 2);
        } else if (choice == 1) {
            applyPreset(10, (byte) 7);
        } else if (choice == 2) {
            applyPreset(9, (byte) 8);
        }
        // These two calls run after every choice, including a value outside 0 to 2 that starts no
        // match.
        gameState.setResultPhase((byte) 20);
        gameState.changeState(5, 4);
    }

    private void applyPreset(int frames,
            byte matchMode) {
        gameState.startMatch(
            gameState.quickGamePlayer((byte) 0),
            gameState.quickGamePlayer((byte) 1),
            matchMode, false, frames, Opponents.current(), (byte) 2, 0);
    }
}
