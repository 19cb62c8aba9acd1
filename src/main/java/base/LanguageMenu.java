/*
 * Runs the opening sequence as a small state machine held in state and timed by frameCount. State
 * 2 shows the splash for just over 20 updates and state 1 lists the languages. State 5 shows a
 * prompt whose answer turns sound on or off, and state 4 plays sound 0 and shows the logo until
 * any key switches to screen 3. enter reads the soft key and clear codes from application
 * properties, sets BaseScreen.showVersion from the HO-Demo property, and chooses the path. When
 * language text is already loaded, it loads the default language once and the splash leads
 * straight to the prompt. Otherwise it fetches the names for the list. Choosing a language, like
 * the first-time path in enter, loads texts, optional font data and title labels, then rebuilds
 * every GameState menu item.
 */
package base;

import common.Assets;
import common.CanvasHelper;
import common.GameState;
import common.KeyCodes;
import common.LangText;
import common.ScreenMetrics;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import menu.MenuBase;
import menu.MenuItem;

public final class LanguageMenu extends MenuBase {
    /**
     * Resource path passed to LangText.load on every language load.
     */
    public static String langPath = "/lang";
    /**
     * Current step: 1 is the language list, 2 the splash, 4 the logo and 5 the prompt. State 3 is
     * accepted by handleAction but does nothing.
     */
    private byte state;
    /**
     * Counts updates since the last setState. Only the splash state reads it.
     */
    private byte frameCount;
    /**
     * Index into languageNames, kept in range by taking it modulo the language count.
     */
    private byte selectedIndex;
    private String[] languageNames;
    /**
     * Guards the first-time default language load in enter, so entering the screen again does not
     * reload it.
     */
    private boolean initialized = false;
    /**
     * Footer select label in each language. It is picked through LangText.labelIndexes for the
     * highlighted row rather than from the loaded text.
     */
    String[] actionLabels = {"Select", "Sélect.", "Wählen", "Selez.", "Elegir"};

    public final void enter() {
        // Each of the three key codes falls back to its default (-6, -7 or -8) when the property
        // is missing or is not a number.
        String p = MainCanvas.getMidlet().getAppProperty("HO-LSK");
        if (p != null) {
            try {
                ScreenMetrics.leftSoftKey = Integer.parseInt(p);
            } catch (NumberFormatException e) {
                ScreenMetrics.leftSoftKey = -6;
            }
        } else {
            ScreenMetrics.leftSoftKey = -6;
        }
        String p2 = MainCanvas.getMidlet().getAppProperty("HO-RSK");
        if (p2 != null) {
            try {
                ScreenMetrics.rightSoftKey = Integer.parseInt(p2);
            } catch (NumberFormatException e2) {
                ScreenMetrics.rightSoftKey = -7;
            }
        } else {
            ScreenMetrics.rightSoftKey = -7;
        }
        String p3 = MainCanvas.getMidlet().getAppProperty("HO-CLR");
        if (p3 != null) {
            try {
                ScreenMetrics.clearKey = Integer.parseInt(p3);
            } catch (NumberFormatException e3) {
                ScreenMetrics.clearKey = -8;
            }
        } else {
            ScreenMetrics.clearKey = -8;
        }
        // Only the release code in the HO-Demo property clears the flag
        if (MainCanvas.getDemoProperty() != null) {
            if (MainCanvas.getDemoProperty().equals("BEJ8K52N7A")) {
                BaseScreen.showVersion = false;
            } else {
                BaseScreen.showVersion = true;
            }
        } else if (MainCanvas.getDemoProperty() == null) {
            BaseScreen.showVersion = true;
        }
        this.frameCount = 0;
        this.selectedIndex = 0;
        LangText langSource = LangText.getInstance();
        // When texts are already loaded, the splash later leads to the prompt. Otherwise the names
        // are fetched for the list shown after the splash.
        if (langSource.isLoaded()) {
            if (!this.initialized) {
                int lang = langSource.defaultLang();
                langSource.load(langPath, null, lang);
                // Either language flag sets needsUpdate. Nothing in this class clears it or the
                // MenuBase flags, so later language loads also fetch the font data.
                if (LangText.getInstance().hasFlag(true)) {
                    MenuBase.hasLangFlagA = true;
                }
                if (LangText.getInstance().hasFlag(false)) {
                    MenuBase.hasLangFlagB = true;
                }
                if (MenuBase.hasLangFlagA || MenuBase.hasLangFlagB) {
                    BaseScreen.needsUpdate = true;
                }
                if (BaseScreen.needsUpdate) {
                    MenuBase.fontData1 = langSource.loadFontData(lang, !BaseScreen.showVersion);
                    MenuBase.fontData2 = langSource.loadFontData(lang);
                }
                // The title labels are read after load, so they come from the newly loaded texts.
                setState((byte) 2);
                BaseScreen.titleLeft = LangText.get(153);
                BaseScreen.titleRight = LangText.get(152);
                this.initialized = true;
            }
        } else {
            this.languageNames = langSource.getLanguageNames();
            setState((byte) 2);
        }
        // A pending resume replaces the splash with the saved state. It goes through setState so
        // that the sound or dialog side effect of that state still happens.
        if (this.gameState.isResumeNeeded()) {
            setState((byte) this.gameState.resumeState());
        }
        // Menu items are rebuilt only once texts exist. On the list path this waits until a
        // language is chosen in handleLanguageKey.
        if (langSource.isLoaded()) {
            for (int i = 0; i < this.gameState.menuItems.length; i++) {
                this.gameState.menuItems[i] = new MenuItem(i);
            }
        }
    }

    /**
     * Entering state 4 plays sound 0 and entering state 5 opens the dialog with text 329. Every
     * call resets frameCount, so the splash delay restarts.
     */
    private void setState(byte state) {
        switch (state) {
            case 4:
                this.soundPlayer.play(0);
                break;
            case 5:
                this.dialog.show(this, LangText.get(329), "", (byte) 1, (byte) 0);
                break;
            default:
                break;
        }
        this.frameCount = 0;
        this.state = state;
    }

    /**
     * Only the splash state advances on its own. The other states wait for keys.
     */
    public final void update() {
        super.update();
        switch (this.state) {
            case 2:
                advanceAfterDelay();
                break;
        }
        this.frameCount++;
    }

    /**
     * State 3, or any unlisted value, paints nothing.
     */
    public final void render() {
        switch (this.state) {
            case 1:
                this.painter.clear(0);
                drawLanguageMenu();
                break;
            case 2:
                this.painter.clear(16777215);
                drawSplash();
                break;
            case 4:
                this.painter.clear(16777215);
                drawLogo();
                return;
            case 5:
                this.painter.clear(0);
                this.dialog.paint(this.painter);
                drawBottom();
                return;
        }
    }

    /**
     * mapKey normalises the key codes, so handleAction sees KEY_NUM2, KEY_NUM5, KEY_NUM8, -8 or an
     * unmapped raw code.
     */
    public final boolean handleKeyPress(int key) {
        return handleAction(mapKey(MainCanvas.instance.getGameAction(key), key));
    }

    public final boolean handleAction(int key) {
        switch (this.state) {
            case 1:
                handleLanguageKey(key);
                return true;
            case 2:
            case 3:
            default:
                return true;
            case 4:
                handleLogoKey();
                return true;
            case 5:
                // -8 is what mapKey yields for the right soft key or clear, and KEY_NUM5 is select.
                // Both answers set the flag and go on to the logo. All other keys are ignored.
                if (key == -8) {
                    this.gameState.setSound(false);
                    setState((byte) 4);
                    return true;
                } else if (key != Canvas.KEY_NUM5) {
                    return true;
                } else {
                    this.gameState.setSound(true);
                    setState((byte) 4);
                    return true;
                }
        }
    }

    /**
     * Up steps back with wraparound: adding count - 1 before the modulo keeps the index
     * non-negative. For example, with 5 languages, index 0 gives (0 + 4) % 5 = 4, and down from 4
     * gives 0.
     */
    private void handleLanguageKey(int key) {
        switch (key) {
            case Canvas.KEY_NUM2:
                this.selectedIndex = (byte) ((this.selectedIndex + LangText.getInstance().getLanguageCount() - 1)
                        % LangText.getInstance().getLanguageCount());
                return;
            case Canvas.KEY_NUM8:
                this.selectedIndex = (byte) ((this.selectedIndex + 1) % LangText.getInstance().getLanguageCount());
                return;
            default:
                // Only select goes on to load the highlighted language. Other keys are ignored.
                if (key != Canvas.KEY_NUM5) {
                    return;
                }
                LangText langSource = LangText.getInstance();
                // LangText.langIndexOf maps the highlighted name to a language index, which picks
                // both Assets.langCode and the texts to load.
                Assets.langCode = KeyCodes.languageCodes[LangText.langIndexOf(this.languageNames[this.selectedIndex])];
                langSource.load(langPath, null, LangText.langIndexOf(this.languageNames[this.selectedIndex]));
                int lang = LangText.langIndexOf(this.languageNames[this.selectedIndex]);
                if (LangText.getInstance().hasFlag(true)) {
                    MenuBase.hasLangFlagA = true;
                }
                if (LangText.getInstance().hasFlag(false)) {
                    MenuBase.hasLangFlagB = true;
                }
                if (MenuBase.hasLangFlagA || MenuBase.hasLangFlagB) {
                    BaseScreen.needsUpdate = true;
                }
                if (BaseScreen.needsUpdate) {
                    MenuBase.fontData1 = langSource.loadFontData(lang, !BaseScreen.showVersion);
                    MenuBase.fontData2 = langSource.loadFontData(lang);
                }
                BaseScreen.titleLeft = LangText.get(153);
                BaseScreen.titleRight = LangText.get(152);
                // Character data and menu items are rebuilt after the load, so anything they read
                // from LangText sees the new language.
                this.gameState.characterData = ScreenMetrics.loadCharacterData();
                for (int i = 0; i < this.gameState.menuItems.length; i++) {
                    this.gameState.menuItems[i] = new MenuItem(i);
                }
                // The screen goes straight to the prompt, and the list is not shown again.
                setState((byte) 5);
                return;
        }
    }

    private void handleLogoKey() {
        GameState.switchTo(3);
    }

    /**
     * Leaves the splash when frameCount passes 20, which is the 22nd update after setState. It
     * goes to the prompt when texts are loaded and to the language list otherwise.
     */
    private void advanceAfterDelay() {
        if (this.frameCount > 20) {
            if (LangText.getInstance().isLoaded()) {
                setState((byte) 5);
            } else {
                setState((byte) 1);
            }
        }
    }

    /**
     * On screens 240 px wide or more, the list is centred vertically for five rows above
     * bottomLimit. For example, bottomLimit 300 and line height 12 give (300 - 70 - 2) >> 1 = 114.
     * Narrower screens start at 49. Null names are skipped without taking a row.
     */
    private void drawLanguageMenu() {
        int lineHeight = CanvasHelper.getLineHeight((byte) 1);
        int currentY;
        if (MainCanvas.instance.width >= 240) {
            currentY = ((ScreenMetrics.bottomLimit - ((lineHeight + 2) * 5)) - 2) >> 1;
        } else {
            currentY = 19 + 30;
        }
        int rowHeight = lineHeight + 2;
        for (int i = 0; i < this.languageNames.length; i++) {
            if (this.languageNames[i] != null) {
                if (this.selectedIndex == i) {
                    // The selected row gets a highlight rectangle 2 px above its text, arrow
                    // markers and font 2.
                    this.painter.drawDoubleRect(0, currentY - 2, this.painter.getWidth(), rowHeight, 16775542, 16777215);
                    this.painter.drawTextLine(">>  " + this.languageNames[i] + "  <<", this.painter.getHalfWidth(), currentY, (byte) 2, Graphics.TOP | Graphics.HCENTER);
                } else {
                    this.painter.drawTextLine(this.languageNames[i], this.painter.getHalfWidth(), currentY, (byte) 1, Graphics.TOP | Graphics.HCENTER);
                }
                currentY += rowHeight;
            }
        }
        // The footer shows only the left select label, written in the highlighted language.
        setTexts(this.actionLabels[LangText.labelIndexes[this.selectedIndex]], "", "");
        drawFooter(false, (byte) 3);
    }

    private void drawSplash() {
        this.painter.drawImage(this.assets.splash, this.painter.getHalfWidth(), this.painter.getHalfHeight(), Graphics.VCENTER | Graphics.HCENTER);
    }

    /**
     * Centres the logo when it fits the screen height, and otherwise pins it to the top-left. A
     * band is filled behind text 337 at two thirds of the height, starting 3 px above the text and
     * one line plus 3 px tall.
     */
    private void drawLogo() {
        this.painter.clear(0);
        if (this.assets.logo.getHeight() <= this.painter.getHeight()) {
            this.painter.drawImage(this.assets.logo, this.painter.getHalfWidth(), this.painter.getHalfHeight(), Graphics.VCENTER | Graphics.HCENTER);
        } else {
            this.painter.drawImage(this.assets.logo, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        int lineHeight = CanvasHelper.getLineHeight((byte) 7);
        this.painter.fillRect(0, (this.painter.getHeight() - (this.painter.getHeight() / 3)) - 3, this.painter.getWidth(), lineHeight + 3, 0);
        this.painter.drawTextLine(LangText.get(337), this.painter.getHalfWidth(), this.painter.getHeight() - (this.painter.getHeight() / 3), (byte) 7, Graphics.TOP | Graphics.HCENTER);
    }
}
