/*
 * Spreads resource loading for a mode over several updates. On entry it first runs the exit work
 * tied to the previous mode and requests a gc. It then sets the step count for the new mode: 20
 * for mode 2, 10 for modes 4 and 8, and 5 for mode 16. Each update runs the work scheduled for the
 * current step and advances step. From the update where step reaches maxSteps it calls
 * GameState.finishLoading. render draws the percentage and a progress bar, and key presses are
 * ignored.
 */
package base;

import common.LangText;
import common.ScreenMetrics;

import external.soundbanks.SoundBank;

import javax.microedition.lcdui.Graphics;

import menu.MenuBase;

public final class LoadingScreen extends MenuBase {
    /**
     * Number of updates the current mode's load lasts.
     */
    private byte maxSteps;
    private byte step;
    /**
     * Mode chosen in enterMode. Both update and render switch on it.
     */
    private int mode;

    public final void enter() {
        enterMode(this.gameState.currentMode());
    }

    private void enterMode(int mode) {
        // The previous mode's exit work runs before the new mode is recorded in GameState.
        exitMode(this.gameState.previousMode());
        this.gameState.setCurrentMode(mode);
        switch (mode) {
            case 2:
                this.maxSteps = 20;
                break;
            case 4:
                this.maxSteps = 10;
                break;
            case 8:
                this.maxSteps = 10;
                break;
            case 16:
                this.maxSteps = 5;
                break;
        }
        this.step = 0;
        this.mode = mode;
    }

    public final void update() {
        switch (this.mode) {
            case 2:
                loadBoot();
                break;
            case 4:
                loadImages();
                break;
            case 8:
                loadSprites();
                break;
            case 16:
                loadFonts();
                break;
        }
        // step counts updates, so a step with no scheduled work only moves the bar.
        this.step++;
        if (this.step >= this.maxSteps) {
            this.gameState.finishLoading();
        }
    }

    public final void render() {
        this.painter.clear(0);
        // The integer division happens first, so the percentage moves in whole slices. With 20
        // steps each slice is 5 and step 20 shows 100. With 10 steps each slice is 10, and with 5
        // steps each is 20.
        int progress = this.step * (100 / this.maxSteps);
        String displayText;
        // Mode 2 shows only the number. The other modes prefix it with text 195.
        if (this.mode != 2) {
            displayText = LangText.get(195) + "... " + progress + "%";
        } else {
            displayText = progress + "%";
        }
        this.painter.drawTextLine(displayText, this.painter.getHalfWidth(), this.painter.getHalfHeight(), (byte) 3, Graphics.BOTTOM | Graphics.HCENTER);
        // Draws a 100 px track, then a bar whose width equals the percentage, so it grows 1 px per
        // percent.
        this.painter.drawFramedRect(this.painter.getHalfWidth() - 50, this.painter.getHalfHeight() + 5, 100, 8, 2975126, 1984619);
        this.painter.drawFramedRect(this.painter.getHalfWidth() - 50, this.painter.getHalfHeight() + 5, progress, 8, 16777215, 16051000);
    }

    public final boolean handleKeyPress(int key) {
        return handleAction(mapKey(MainCanvas.instance.getGameAction(key), key));
    }

    /**
     * Every key is swallowed while loading.
     */
    public final boolean handleAction(int key) {
        return true;
    }

    private void exitMode(int mode) {
        switch (mode) {
            case 2:
                loadMisc();
                break;
            case 4:
                loadSound();
                break;
            case 8:
                releaseResources();
                break;
            case 16:
                loadAllSprites();
                break;
        }
        // A gc is requested after the exit work, before the new mode starts loading.
        System.gc();
    }

    /**
     * Boot schedule over 20 steps: the saved game at step 2, the sound bank at 4, asset groups 0,
     * 1 and 2 at 12, 14 and 16, and all groups at 18. Other steps do nothing. Any exception is
     * dropped and loading goes on with the next step.
     */
    private void loadBoot() {
        try {
            switch (this.step) {
                case 2:
                    this.gameState.loadGame();
                    break;
                case 4:
                    this.soundPlayer.setSoundBank(new SoundBank());
                    break;
                case 18:
                    this.assets.loadAllGroups();
                    break;
                default:
                    switch (this.step) {
                        case 12:
                            this.assets.loadGroup(0);
                            break;
                        case 14:
                            this.assets.loadGroup(1);
                            break;
                        case 16:
                            this.assets.loadGroup(2);
                            break;
                    }
            }
        } catch (Exception e) {
        }
    }

    private void loadMisc() {
        this.assets.loadMisc();
    }

    /**
     * Image sets load at steps 1 and 2 and character data at step 5. Errors are printed and
     * loading goes on.
     */
    private void loadImages() {
        try {
            switch (this.step) {
                case 1:
                    this.assets.loadImageSet1();
                    break;
                case 2:
                    this.assets.loadImageSet2();
                    break;
                case 5:
                    this.gameState.characterData = ScreenMetrics.loadCharacterData();
                    break;
            }
        } catch (Exception e) {
            System.out.println(" loadingMenu image error == " + e);
            e.printStackTrace();
        }
    }

    private void loadSound() {
        this.assets.loadSound();
    }

    /**
     * Sprite sets 0 to 7 load at steps 1 to 8 of the 10. Exceptions are dropped.
     */
    private void loadSprites() {
        try {
            switch (this.step) {
                case 1:
                    this.assets.loadSpriteSet(0);
                    break;
                case 2:
                    this.assets.loadSpriteSet(1);
                    break;
                case 3:
                    this.assets.loadSpriteSet(2);
                    break;
                case 4:
                    this.assets.loadSpriteSet(3);
                    break;
                case 5:
                    this.assets.loadSpriteSet(4);
                    break;
                case 6:
                    this.assets.loadSpriteSet(5);
                    break;
                case 7:
                    this.assets.loadSpriteSet(6);
                    break;
                case 8:
                    this.assets.loadSpriteSet(7);
                    break;
            }
        } catch (Exception e) {
        }
    }

    private void releaseResources() {
        this.assets.releaseSprites();
        // The match's scene is dropped so the following gc can reclaim it.
        GameApp.instance.gameScene = null;
    }

    /**
     * Fonts load at step 1 of 5. The remaining steps only move the bar.
     */
    private void loadFonts() {
        try {
            switch (this.step) {
                case 1:
                    this.assets.loadFonts();
                    break;
            }
        } catch (Exception e) {
        }
    }

    private void loadAllSprites() {
        this.assets.loadAllSprites();
    }
}
