/*
 * The base class for the game's screens. The constructor takes the shared assets, canvas helper,
 * utilities and sound player from the GameState singleton, and subclasses override the empty
 * enter, render, update and handleKeyPress hooks. Screens pass raw key codes through mapKey, so
 * their switches only need KEY_NUM2/4/5/6/8 and -8. Footer texts are stored with setTexts or
 * setTitle and painted by drawFooter, which also records panelY for later layout. The static title
 * labels, showVersion and needsUpdate are shared by every screen and are set by LanguageMenu.
 */
package base;

import common.Assets;
import common.CanvasHelper;
import common.CharacterData;
import common.GameState;
import common.LangText;
import common.ScreenMetrics;

import external.sound.SoundPlayer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import kr.co.dranevel.me.framework.Scene;
import kr.co.dranevel.me.util.Utilities;

public class BaseScreen extends Scene {
    protected GameState gameState;
    protected Assets assets;
    protected CanvasHelper painter;
    protected Utilities utilities;
    protected SoundPlayer soundPlayer;
    /**
     * Footer slot texts. A null slot is skipped by drawFooter, while setTexts stores "" for an
     * empty slot, so that slot is still drawn as an empty string.
     */
    public String leftText = null;
    public String centerText = null;
    public String rightText = null;
    /**
     * Top edge of the footer bar, recomputed on every drawFooter call.
     */
    public int panelY;
    /**
     * When true, the footer's version line gets text 320 appended. LanguageMenu sets it from the
     * HO-Demo property.
     */
    public static boolean showVersion;
    /**
     * Set by LanguageMenu once either language flag is found. It makes each language load also
     * fetch the two font data sets.
     */
    public static boolean needsUpdate = false;
    /**
     * Labels that setTitle places on the left and right of a centre title. LanguageMenu loads them
     * from text entries 153 and 152.
     */
    public static String titleLeft;
    public static String titleRight;

    /**
     * The references are captured once, so a screen built before GameState holds its assets and
     * helpers keeps whatever these getters returned at that time.
     */
    public BaseScreen() {
        this.gameState = GameState.getInstance();
        this.assets = this.gameState.getAssets();
        this.painter = this.gameState.getCanvasHelper();
        this.utilities = this.gameState.getUtilities();
        this.soundPlayer = this.gameState.soundPlayer;
    }

    public void enter() {
    }

    public void render() {
    }

    /**
     * The default handler accepts every key and reports it as handled.
     */
    public boolean handleKeyPress(int keyCode) {
        return true;
    }

    public void update() {
    }

    /**
     * Gives the y at which a line in this font must start so that it ends at
     * ScreenMetrics.bottomLimit. For example, bottomLimit 300 and line height 15 give 285.
     */
    public final int bottomY(byte font) {
        return ScreenMetrics.bottomLimit - CanvasHelper.getLineHeight(font);
    }

    /**
     * Footer without the version line, in font 3. Unlike the final drawFooter overloads,
     * subclasses may override it.
     */
    public void drawBottom() {
        drawFooter(false, (byte) 3);
    }

    public final void drawFooter(boolean withVersion) {
        drawFooter(withVersion, (byte) 3);
    }

    /**
     * Draws a two-line rule at panelY across the full width. It then draws the optional version
     * text, anchored bottom-right at panelY so that it sits above the rule, and the left, centre
     * and right texts 3 px below panelY. Font 3 pairs with font 7, and any other font pairs with
     * 5, for the version and centre texts. The left and right texts use the given font.
     */
    public final void drawFooter(boolean withVersion, byte font) {
        int altFont = font == 3 ? 7 : 5;
        this.panelY = bottomY(font);
        drawFrame(0, this.panelY, this.painter.getWidth(), 9474192, 15198183);
        if (withVersion) {
            // The version string comes from the running MIDlet's MIDlet-Version property.
            String version = MainCanvas.instance.midlet.getAppProperty("MIDlet-Version");
            if (showVersion) {
                version = version + " " + LangText.get(320);
            }
            this.painter.drawTextLine(LangText.get(198) + " " + version, this.painter.getWidth() - 1, this.panelY, (byte) altFont, Graphics.BOTTOM | Graphics.RIGHT);
        }
        if (this.leftText != null) {
            this.painter.drawText(this.leftText, 3, this.panelY + 3, font);
        }
        if (this.centerText != null) {
            this.painter.drawTextLine(this.centerText, this.painter.getHalfWidth(), this.panelY + 3, (byte) altFont, Graphics.TOP | Graphics.HCENTER);
        }
        if (this.rightText != null) {
            this.painter.drawTextLine(this.rightText, this.painter.getWidth() - 3, this.panelY + 3, font, Graphics.TOP | Graphics.RIGHT);
        }
    }

    /**
     * Draws two 1 px lines of width w, one at y in topColor and one at y + 1 in bottomColor.
     */
    public final void drawFrame(int x, int y, int w, int topColor, int bottomColor) {
        this.painter.fillRect(x, y, w, 1, topColor);
        this.painter.fillRect(x, y + 1, w, 1, bottomColor);
    }

    /**
     * Fills a 17 px band starting at halfHeight - 8, with 1 px lines on its second row and its
     * second-to-last row. For example, height 320 gives halfHeight 160, a band from 152 to 168,
     * and lines at 153 and 167.
     */
    public final void drawSeparator() {
        int separatorY = this.painter.getHalfHeight() - 8;
        this.painter.fillRect(0, separatorY, this.painter.getWidth(), 17, 0);
        this.painter.fillRect(0, separatorY + 1, this.painter.getWidth(), 1, 16777215);
        this.painter.fillRect(0, (separatorY + 17) - 2, this.painter.getWidth(), 1, 16777215);
    }

    /**
     * Select means KEY_NUM5, either left soft key code held in ScreenMetrics, or raw code 8. The
     * codes are read at call time.
     */
    public static boolean isSelectKey(int keyCode) {
        if (keyCode == Canvas.KEY_NUM5 || keyCode == ScreenMetrics.leftSoftKey || keyCode == ScreenMetrics.altLeftKey || keyCode == 8) {
            return true;
        }
        return false;
    }

    /**
     * Back means the right soft key, its alternate code, or the clear key, all read from
     * ScreenMetrics at call time.
     */
    public static boolean isBackKey(int keyCode) {
        if (keyCode == ScreenMetrics.rightSoftKey || keyCode == ScreenMetrics.altRightKey || keyCode == ScreenMetrics.clearKey) {
            return true;
        }
        return false;
    }

    // Maps game actions and soft keys onto the numeric key codes the screens handle
    public final int mapKey(int action, int keyCode) {
        // A key with no game action passes through unchanged, apart from the select and back
        // collapse below.
        int result = keyCode;
        if (action == Canvas.FIRE) {
            result = Canvas.KEY_NUM5;
        } else if (action == Canvas.RIGHT) {
            result = Canvas.KEY_NUM6;
        } else if (action == Canvas.LEFT) {
            result = Canvas.KEY_NUM4;
        } else if (action == Canvas.UP) {
            result = Canvas.KEY_NUM2;
        } else if (action == Canvas.DOWN) {
            result = Canvas.KEY_NUM8;
        }
        // Order matters here. Game actions map first, so a select action becomes KEY_NUM5, and soft
        // and clear keys then collapse to KEY_NUM5 or -8.
        if (isSelectKey(result)) {
            result = Canvas.KEY_NUM5;
        }
        // For example, with the right soft key set to -7, a raw -7 press has no game action, is
        // not a select code, and becomes -8 here.
        if (isBackKey(result)) {
            result = -8;
        }
        return result;
    }

    /**
     * titleLeft and titleRight must be non-null, because setTexts calls equals on each argument.
     */
    public final void setTitle(String s) {
        setTexts(titleLeft, s, titleRight);
    }

    public final void clearTexts() {
        setTexts("", "", "");
    }

    /**
     * None of the arguments may be null. A non-empty left text gets a "* " prefix and a non-empty
     * right text a " #" suffix. For example, ("Menu", "", "Back") stores "* Menu", "" and "Back
     * #".
     */
    public final void setTexts(String left, String center, String right) {
        if (left.equals("")) {
            this.leftText = "";
        } else {
            this.leftText = "* " + left;
        }
        if (center.equals("")) {
            this.centerText = "";
        } else {
            this.centerText = center;
        }
        if (right.equals("")) {
            this.rightText = "";
        } else {
            this.rightText = right + " #";
        }
    }

    /**
     * Frames the icon with a rectangle that starts 2 px up and left of the image and is 3 px
     * larger, then draws the image at (x, y). index must be valid for assets.icons.
     */
    public final void drawIcon(int x, int y, int index) {
        int w = this.assets.icons[index].getWidth();
        int h = this.assets.icons[index].getHeight();
        this.painter.drawFramedRect(x - 2, y - 2, w + 3, h + 3, 16777215, 4403494);
        this.painter.drawImage(this.assets.icons[index], x, y, Graphics.TOP | Graphics.LEFT);
    }

    public final int drawItemRow(int x, int y, short iconIndex, String name, long score, boolean secondLine) {
        x -= 3;
        int labelX = x + 37;
        int valueX = labelX + 115;
        // valueX is clamped to the screen width. For example, a caller x of 10 gives labelX 44 and
        // valueX 159, and on a 128 px screen valueX becomes 128.
        if (this.painter.getWidth() < valueX) {
            valueX = this.painter.getWidth();
        }
        drawIcon(x + 3, y - 2, iconIndex);
        this.painter.drawText(LangText.get(116), labelX, y, (byte) 1);
        // The name gets the space left after the label plus a 5 px gap.
        String nameText = ScreenMetrics.fitText(this.painter, (byte) 1, name, (valueX - (labelX + 5)) - CanvasHelper.stringWidth((byte) 1, LangText.get(116)));
        this.painter.drawTextLine(nameText, valueX, y, (byte) 1, Graphics.TOP | Graphics.RIGHT);
        int currentY = y + 9;
        if (secondLine) {
            this.painter.drawText(LangText.get(127), labelX, currentY, (byte) 1);
            this.painter.drawTextLine("" + score, valueX, currentY, (byte) 1, Graphics.TOP | Graphics.RIGHT);
        }
        return currentY + 2;
    }

    /**
     * Fills a panel 4 px narrower than the screen and centred, and returns its height: 51 on
     * narrow screens, 58 otherwise. It returns 0 without drawing when data is null. With detailed
     * false, the status and score values are drawn as empty text and the stat and rank rows are
     * skipped.
     */
    public final int drawDetailPanel(int y, CharacterData data, boolean detailed, int number, boolean marked) {
        if (data == null) {
            return 0;
        }
        int panelHeight = 51;
        if (!ScreenMetrics.narrowScreen) {
            panelHeight += 7;
        }
        int panelWidth = this.painter.getWidth() - 4;
        int x = this.painter.getHalfWidth() - panelWidth / 2;
        String text = "";
        this.painter.fillRect(x, y, panelWidth, panelHeight, 16777215);
        y += 6;
        drawIcon(x + 6, y, data.iconIndex);
        // The number followed by text 340 is centred under the icon, at y + 36.
        this.painter.drawTextLine(number + LangText.get(340), x + 20, y + 36, (byte) 1, Graphics.TOP | Graphics.HCENTER);
        if (marked) {
            // When marked, an 8 x 8 frame is drawn at x + 27, y - 4, with text 340 in font 5
            // centred inside it.
            this.painter.drawFrame(x + 31 - 4, y - 4, 8, 8, 16775798, 2397371, true);
            this.painter.drawTextLine(LangText.get(340), x + 32, y - 2, (byte) 5, Graphics.VCENTER | Graphics.HCENTER);
        }
        // From here on, x is the text column 36 px right of the panel's left edge. Names are cut
        // to fit 64 px.
        x += 36;
        String name = ScreenMetrics.fitText(this.painter, (byte) 1, data.name, 64);
        this.painter.drawTextLine(name, x, y, (byte) 1, Graphics.TOP | Graphics.LEFT);
        int rightX = this.painter.getWidth() - 6;
        if (detailed) {
            text = LangText.get(130 + data.statusIndex);
        }
        // Narrow screens put the status below the name instead of beside it
        if (ScreenMetrics.narrowScreen) {
            y += 10;
            this.painter.drawTextLine(text, x, y, (byte) 1, Graphics.TOP | Graphics.LEFT);
        } else {
            this.painter.drawTextLine(text, rightX, y, (byte) 1, Graphics.TOP | Graphics.RIGHT);
        }
        y += 10;
        if (detailed) {
            text = "" + data.score;
        }
        drawTwoColumns(LangText.get(127), text, x, y, rightX);
        if (detailed) {
            // Wide screens only: firstStat and secondStat share one row and thirdStat takes the
            // next, each 10 px lower.
            if (!ScreenMetrics.narrowScreen) {
                y += 10;
                drawTwoColumns(LangText.get(107) + ". " + data.firstStat,
                        LangText.get(108) + ". " + data.secondStat, x, y, rightX);
                y += 10;
                String statLine = LangText.get(109) + ". " + data.thirdStat;
                this.painter.drawTextLine(statLine, x, y, (byte) 1, Graphics.TOP | Graphics.LEFT);
            }
            y += 10;
            // Uses the first letter of the gender name, so that text must not be empty.
            String rankLine = LangText.get(134 + data.gender).substring(0, 1) + "/"
                    + GameState.getInstance().ranks[data.rankIndex];
            // data.gender and data.rankIndex index text entries from 134 and GameState.ranks, so
            // both must be in range.
            drawTwoColumns(LangText.get(151), rankLine, x, y, rightX);
        }
        // The height depends only on screen width, not on how many rows were drawn.
        return panelHeight;
    }

    public final void drawTwoColumns(String leftText, String rightText, int leftX, int y, int rightX) {
        drawTwoColumnsAligned(leftText, rightText, leftX, y, rightX, (byte) 1);
    }

    /**
     * The left text uses the helper's default anchor at leftX. The right text is right-aligned at
     * rightX on the same y.
     */
    public final void drawTwoColumnsAligned(String leftText, String rightText, int leftX, int y, int rightX, byte font) {
        this.painter.drawText(leftText, leftX, y, font);
        this.painter.drawTextLine(rightText, rightX, y, font, Graphics.TOP | Graphics.RIGHT);
    }

    /**
     * Replaces every occurrence, searching again from the start after each replacement. For
     * example, ("a-b-c", "-", "+") gives "a+b+c". from must be non-empty and must not occur in to,
     * or indexOf keeps matching.
     */
    public static String replaceAll(String s, String from, String to) {
        int i;
        while (true) {
            i = s.indexOf(from);
            if (i < 0) {
                break;
            }
            String s2 = s.substring(0, i);
            String substring = s.substring(i + from.length());
            s = s2 + to + substring;
        }
        return s;
    }
}
