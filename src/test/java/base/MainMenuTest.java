/*
 * Drives the main menu through the emulated phone. menu boots the MIDlet only when the wanted JAD
 * differs from the running one; it clears GameState.instance and MenuBase's propertiesRead so the
 * JAD properties are read again, then reopens scene 3 for each call. The tests press keys, then
 * check scene ids, fields read by reflection, the lines CanvasHelper last wrapped, and pixels of
 * captured frames. The static jad and url fields carry state across tests: awaitEnd clears jad so
 * the next test boots again, and the Message listener keeps the last URL handed to the phone.
 */
package base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static phone.Phone.*;

import common.CanvasHelper;
import common.GameState;
import common.LangText;
import common.ScreenMetrics;

import external.sound.SoundPlayer;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.Vector;

import kr.co.dranevel.me.framework.Scene;

import menu.MenuBase;
import menu.OptionMenu;
import menu.ScrollListMenu;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.DisplayRepaintListener;
import org.microemu.app.ui.Message;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEMutableImage;

/** The main menu and its screens as a player reaches them; after a test ends the MIDlet the next boots again. */
public class MainMenuTest {
    /**
     * The LINK JAD carries the link properties, and the link tests expect URL to be the address
     * they open.
     */
    static final String PLAIN = "Pb2.jad", LINK = "src/test/resources/link.jad", URL = "http://example.com/games";
    /** The running game's JAD (null once the MIDlet ended) and the last URL it handed to the phone. */
    static String jad;
    static volatile String url;

    @BeforeClass
    public static void listen() {
        // Only messages with "URL: " after their first character count, and the URL is taken as
        // the last space-separated word.
        Message.addListener((level, title, text, e) -> {
            if (text.indexOf("URL: ") > 0) url = text.substring(text.lastIndexOf(' ') + 1);
        });
    }

    /** A new main menu of the game booted with that JAD (a new start has a new GameState). */
    static MenuScreen menu(String with, boolean demo) throws Exception {
        // A new boot happens only when the JAD changes. Otherwise the running MIDlet is reused and
        // only the menu screen is replaced.
        if (!with.equals(jad)) {
            GameState.instance = null;
            // propertiesRead is a static guard in MenuBase, so without this reset the previous
            // JAD's link label and URL would stay.
            field(MenuBase.class, "propertiesRead").setBoolean(null, false);
            bootWith(with);
            waitFor(2);
            while (sceneId() != 3) press(SELECT);
            jad = with;
        }
        Object old = scene();
        // switchTo makes a new screen object. The loop polls up to 500 times 10 ms, which is 5
        // seconds, until the scene object changes.
        GameState.switchTo(3);
        for (int i = 0; i < 500 && scene() == old; i++) sleep(10);
        waitFor(3);
        // Set after the switch, so the demo flag governs how the new screen paints and handles
        // keys from here on.
        BaseScreen.showVersion = demo;
        return (MenuScreen) scene();
    }

    static void pick(int item) {
        for (int i = 0; i < item; i++) press(DOWN);
        press(SELECT);
    }

    /**
     * Opens the main menu, moves down item rows, selects, and returns the scene once it has the
     * given id.
     */
    static Scene open(String with, boolean demo, int item, int id) throws Exception {
        menu(with, demo);
        pick(item);
        waitFor(id);
        return scene();
    }

    /** Waits for the MIDlet to end: the phone's launcher takes over. */
    static void awaitEnd() {
        // Polls up to 200 times 25 ms, which is 5 seconds, for the phone to switch away from this
        // MIDlet.
        for (int i = 0; i < 200 && MIDletBridge.getCurrentMIDlet() == MainCanvas.getMidlet(); i++) sleep(25);
        jad = null;
        assertNotSame(MainCanvas.getMidlet(), MIDletBridge.getCurrentMIDlet());
        sleep(200);
    }

    static Field field(Class c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /**
     * Reads an int field declared on class c, so inherited fields must be asked for on their
     * declaring class.
     */
    static int get(Object o, Class c, String name) throws Exception {
        return field(c, name).getInt(o);
    }

    static int offset(ScrollListMenu help) throws Exception {
        return get(help, ScrollListMenu.class, "scrollOffset");
    }

    /** The lines of text the screen last wrapped (help's items among them), joined by spaces. */
    static String wrapped() throws Exception {
        frames(1);
        // CanvasHelper's private items vector holds the lines of the last wrapped text.
        Vector lines = (Vector) field(CanvasHelper.class, "items").get(GameState.getInstance().getCanvasHelper());
        String s = "";
        for (int i = 0; i < lines.size(); i++) s += (i > 0 ? " " : "") + lines.elementAt(i);
        return s;
    }

    /** The next whole frame the phone shows. */
    static BufferedImage screen() throws Exception {
        frames(1);
        // The display component is reached through J2SEDeviceDisplay's private context field.
        DisplayComponent d = ((EmulatorContext) field(J2SEDeviceDisplay.class, "context").get(DeviceFactory.getDevice().getDeviceDisplay())).getDisplayComponent();
        BufferedImage[] shot = new BufferedImage[1];
        DisplayRepaintListener l = img -> {
            BufferedImage b = (BufferedImage) ((J2SEMutableImage) img).getImage();
            // The frame is copied, so later repaints cannot change the captured image.
            shot[0] = new BufferedImage(b.getColorModel(), b.copyData(null), false, null);
        };
        d.addDisplayRepaintListener(l);
        while (shot[0] == null) sleep(10);
        d.removeDisplayRepaintListener(l);
        return shot[0];
    }

    static boolean is(BufferedImage s, int x, int y, int color) {
        // Masks off the alpha byte before comparing to an RGB colour.
        return (s.getRGB(x, y) & 0xFFFFFF) == color;
    }

    /** Lock marks: 6x6 grey squares, which no text stroke fills. */
    static int locks(BufferedImage s) {
        int n = 0;
        // Scans a 170 by 214 area. For each x, i restarts at 0, and the while walks the 6x6 block
        // at (x, y) row by row, stopping at the first pixel that is not grey. n therefore grows by
        // one only for blocks that are grey in all 36 pixels.
        for (int y = 0; y < 214; y++) {
            for (int x = 0, i = 0; x < 170; x++, i = 0) {
                while (i < 36 && is(s, x + i % 6, y + i / 6, 0x909090)) i++;
                n += i / 36;
            }
        }
        return n;
    }

    /** Lines of white text left of x1 above y1: lit rows after 3 or more dark ones. */
    static int lines(BufferedImage s, int x1, int y1) {
        int n = 0;
        // dark starts at 3 so that a lit first row counts. A row counts only when it has white
        // left of x1 and follows 3 or more dark rows; for example, lit, lit, dark, dark, dark, lit
        // counts 2.
        for (int y = 0, dark = 3, x = 0; y < y1; y++, x = 0) {
            while (x < x1 && !is(s, x, y, 0xFFFFFF)) x++;
            n += x < x1 && dark >= 3 ? 1 : 0;
            dark = x < x1 ? 0 : dark + 1;
        }
        return n;
    }

    /** The first row of column x that is (or, with want false, is not) in that colour. */
    static int top(BufferedImage s, int x, int color, boolean want) {
        // Stops at 219 when no row matches, so callers compare the result against 219.
        int y = 0;
        while (y < 219 && is(s, x, y, color) != want) y++;
        return y;
    }

    @Test
    public void upAndDownMoveTheHighlightAndTheDemoLocksTwoItems() throws Exception {
        MenuScreen m = menu(PLAIN, true);
        BufferedImage s = screen();
        // In the demo exactly two rows are drawn locked.
        assertEquals(2, locks(s));
        // Column 0 first leaves black at the top edge of the highlight bar, which spans the full
        // width.
        int y0 = top(s, 0, 0, false); // the bar's top edge: column 0's first lit row
        // Up from the first row wraps to the last row.
        press(UP);
        int y6 = top(screen(), 0, 0, false);
        press(DOWN);
        press(DOWN);
        // From the last row, one down wraps to row 0 and the next goes to row 1.
        assertEquals(1, get(m, MenuBase.class, "cursor"));
        assertTrue(y6 > y0);
        // The last row lies 6 row steps below the first, so the menu has 7 rows. For example, a
        // step of 20 pixels gives y6 - y0 = 120.
        assertEquals(y6 - y0, 6 * (top(screen(), 0, 0, false) - y0));
        // new bowler and quick games do nothing
        press(UP);
        // Up returns to row 0. Select there and on row 2, reached with pick(2), leaves the same
        // screen shown in the demo.
        press(SELECT);
        pick(2);
        frames(2);
        assertSame(m, scene());
        // The full version draws no lock box on any row.
        BaseScreen.showVersion = false;
        assertEquals(0, locks(screen()));
    }

    @Test
    public void firstItemsOpenCreationTheHubAndQuickGames() throws Exception {
        // Row 0 opens scene 10, row 1 opens the hub (scene 11) even in the demo, and row 2 opens
        // the quick-game options (scene 110) in mode 1.
        open(PLAIN, false, 0, 10);
        open(PLAIN, true, 1, 11);
        assertEquals(1, ((OptionMenu) open(PLAIN, false, 2, 110)).mode);
    }

    @Test
    public void settingsToggleAtOnceAndComeBackOnTheNextStart() throws Exception {
        open(PLAIN, false, 3, 13);
        GameState game = GameState.getInstance();
        int sound = game.soundOption, vibration = game.vibrationOption;
        // Right, left and select each flip the sound option at once, and the sound player's
        // enabled flag follows it.
        int[] keys = { RIGHT, LEFT, SELECT };
        for (int i = 0; i < 3; i++) {
            press(keys[i]);
            assertEquals(sound ^= 1, game.soundOption);
            assertEquals(sound == 1, field(SoundPlayer.class, "enabled").getBoolean(game.soundPlayer));
        }
        press(DOWN);
        press(RIGHT);
        assertEquals(vibration ^= 1, game.vibrationOption);
        // Overwriting both options with 5 shows that loadGame restores the saved values rather
        // than keeping these.
        game.soundOption = game.vibrationOption = 5;
        game.loadGame(); // what the next start reads
        assertEquals(sound, game.soundOption);
        assertEquals(vibration, game.vibrationOption);
        // Back returns to the main menu (scene 3).
        press(SOFT_RIGHT);
        waitFor(3);
        // the demo lists sound alone: down stays on it
        open(PLAIN, true, 3, 13);
        press(DOWN);
        press(RIGHT);
        assertEquals(sound ^ 1, game.soundOption);
        assertEquals(vibration, game.vibrationOption);
    }

    @Test
    public void helpOpensAtTheFirstOfNineSectionsAndGoesBack() throws Exception {
        // Help opened with the LINK JAD, so its text ends with the link line.
        ScrollListMenu help = (ScrollListMenu) open(LINK, false, 4, 14);
        assertEquals(0, offset(help));
        assertEquals(help.headings[0], help.items.elementAt(0));
        // Each of the nine headings starts with its number 1 to 9 and appears among the items.
        for (int i = 0; i < 9; i++) assertTrue(help.headings[i].startsWith("" + (i + 1)) && help.items.contains(help.headings[i]));
        // of the heading and the line under it, only the heading reaches left of column 10
        BufferedImage s = screen();
        // Two text lines lie in the first two rows across the full width, but only one of them
        // reaches left of column 10.
        assertEquals(2, lines(s, 176, help.listTop + 2 * help.rowHeight));
        assertEquals(1, lines(s, 10, help.listTop + 2 * help.rowHeight));
        // With the LINK JAD the wrapped text ends with the link line. The demo ends it with text
        // 327 instead.
        assertTrue(wrapped().endsWith("More games: example.com"));
        press(SOFT_RIGHT);
        waitFor(3);
        open(LINK, true, 4, 14);
        assertTrue(wrapped().endsWith(LangText.get(327)));
    }

    @Test
    public void helpScrollsThreeLinesWithinItsLimits() throws Exception {
        ScrollListMenu help = (ScrollListMenu) open(PLAIN, false, 4, 14);
        // Column 171 holds the scroll thumb, and its first lit row marks the thumb's top.
        int thumb = top(screen(), 171, 0, false);
        // Up at offset 0 stays at 0.
        press(UP);
        assertEquals(0, offset(help));
        // One down scrolls by 3 lines.
        press(DOWN);
        assertEquals(3, offset(help));
        assertTrue(top(screen(), 171, 0, false) > thumb);
        // The largest offset is items minus visible rows. These presses overshoot it, and the
        // offset stops at that limit.
        int last = help.items.size() - get(help, ScrollListMenu.class, "visibleRows");
        for (int i = 3; i <= last; i += 3) press(DOWN);
        assertEquals(last, offset(help));
        // the thumb (30 rows) ends 14 above the panel
        assertEquals(help.panelY - 14, top(screen(), 171, 0, false) + 29);
        // every line fits: nothing scrolls, the thumb is at the top, and back still works
        int limit = ScreenMetrics.bottomLimit;
        try {
            // Room for every item plus one row, a 10-pixel margin and a font-3 line, so nothing
            // needs to scroll.
            ScreenMetrics.bottomLimit = help.listTop + (help.items.size() + 1) * help.rowHeight + 10 + CanvasHelper.getLineHeight((byte) 3);
            // A few frames let the screen lay itself out again with the new limit.
            frames(3);
            press(DOWN);
            assertEquals(0, offset(help));
            assertEquals(thumb, top(screen(), 171, 0, false));
            press(SOFT_RIGHT);
            waitFor(3);
        } finally {
            ScreenMetrics.bottomLimit = limit;
        }
    }

    @Test
    public void aboutShowsTheJadNameVendorAndCredits() throws Exception {
        // About is row 5. The LINK JAD supplies the name and vendor that are checked below.
        MenuScreen m = menu(LINK, false);
        pick(5);
        String text = wrapped();
        String[] parts = { "Bowling Link", "Link Vendor", LangText.get(128), LangText.get(316), LangText.get(311), LangText.get(317) };
        for (int i = 0; i < parts.length; i++) assertTrue(parts[i], text.indexOf(parts[i]) >= 0);
        // Six text lines lie above the panel, so the whole about text is on screen.
        assertEquals(6, lines(screen(), 176, m.panelY)); // all on screen
        press(SOFT_RIGHT);
        // Back closes the about view in place, and the same screen object stays shown.
        assertFalse(m.showingAbout);
        assertSame(m, scene());
    }

    @Test
    public void dialogsAnswerYesToSelectAndNoToBack() throws Exception {
        MenuScreen m = menu(PLAIN, false);
        // Selects exit, which raises the confirm dialog.
        pick(6);
        press(UP);
        // While the dialog is up, up and the 1 key neither close it nor move the cursor off row 6.
        press('1');
        assertTrue(m.confirmExit);
        assertEquals(6, get(m, MenuBase.class, "cursor"));
        // Back answers no: both the dialog and the exit screen stay closed.
        press(SOFT_RIGHT);
        assertFalse(m.confirmExit || m.showingExitScreen);
        assertSame(m, scene());
    }

    @Test
    public void exitShowsTheExitScreenThenCloses() throws Exception {
        MenuScreen m = menu(PLAIN, false);
        // Cleared so that a null at the end shows no URL was opened.
        url = null;
        pick(6);
        // Select answers yes to the exit dialog and opens the exit screen.
        press(SELECT);
        assertTrue(m.showingExitScreen);
        // no link without the JAD properties
        assertEquals("", m.leftText);
        press(SELECT);
        int[] logo = new int[1];
        // Samples the logo's centre pixel and looks for that colour in column 88 of the next
        // frame.
        Sprites.logo.getRGB(logo, 0, 1, Sprites.logo.getWidth() / 2, Sprites.logo.getHeight() / 2, 1, 1);
        assertTrue(top(screen(), 88, logo[0] & 0xFFFFFF, true) < 219);
        assertSame(m, scene());
        awaitEnd();
        assertNull(scene());
        // Without the link properties, ending the MIDlet hands no URL to the phone.
        assertNull(url);
    }

    @Test
    public void demoExitEndsOnTheDemoEndScreen() throws Exception {
        menu(PLAIN, true);
        pick(6);
        press(SELECT);
        // In the demo, exit leads to scene 113, whose only wrapped text is text 327.
        waitFor(113);
        assertEquals(LangText.get(327), wrapped());
        press(SELECT);
        awaitEnd();
    }

    @Test
    public void extraItemBeforeExitOpensTheLinkAndQuits() throws Exception {
        MenuScreen m = menu(LINK, false);
        // The label comes from the LINK JAD's HO-LINK-LABEL.
        assertEquals("Bonus games", MenuBase.extraMenuLabel);
        // Up from the first row wraps to the last, which is exit.
        press(UP);
        press(SELECT);
        assertTrue(m.confirmExit); // exit is the eighth item
        press(SOFT_RIGHT);
        // One more up reaches the extra link row just before exit.
        press(UP);
        press(SELECT);
        assertTrue(m.confirmingLink);
        // Back answers no to the link dialog.
        press(SOFT_RIGHT);
        assertFalse(m.confirmingLink);
        url = null;
        // The first select asks again and the second answers yes; the phone then receives URL and
        // the MIDlet ends.
        press(SELECT);
        press(SELECT);
        awaitEnd();
        assertEquals(URL, url);
    }

    @Test
    public void exitScreenOffersTheSameLink() throws Exception {
        MenuScreen m = menu(LINK, false);
        // Up and two selects reach the exit screen.
        press(UP);
        press(SELECT);
        press(SELECT);
        // With link properties the exit screen's left soft text is "* " followed by text 321.
        assertEquals("* " + LangText.get(321), m.leftText);
        url = null;
        // Select there opens the same URL and ends the MIDlet.
        press(SELECT);
        awaitEnd();
        assertEquals(URL, url);
    }

    @Test
    public void quickGamesDescribeEachEntryAndStartItsPreset() throws Exception {
        // Mode and frame count for each of the three quick games, in pairs.
        int[] presets = { 2, 10, 7, 10, 8, 9 };
        for (int i = 0; i < 3; i++) {
            open(PLAIN, false, 2, 110);
            for (int j = 0; j < i; j++) press(DOWN);
            // Each entry's description is text 55 + i.
            assertEquals(LangText.get(55 + i), wrapped());
            // Resetting removes any created bowler before the match starts.
            GameState.reset(true);
            press(SELECT);
            waitFor(4);
            // without a created bowler the player is named by text 366
            assertEquals(LangText.get(366), GameState.getPlayer((byte) 0).name);
            assertEquals(presets[2 * i], GameState.getMode());
            assertEquals(presets[2 * i + 1], GameState.getFrameCount());
            // Every quick game queues result phase 20.
            assertEquals(20, GameState.getResultPhase());
        }
        open(PLAIN, false, 2, 110);
        // Up from the first entry wraps to the third, whose description is text 57.
        press(UP);
        assertEquals(LangText.get(57), wrapped());
        press(SOFT_RIGHT);
        waitFor(3);
    }
}
