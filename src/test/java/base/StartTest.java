/*
 * Drives one booted phone through the first start, a restart with a saved language, a pause and
 * resume, each loading mode and the sound player, and checks private state through reflection. All
 * three tests share the phone booted once in firstStart and the static game taken from it.
 */
package base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import common.GameState;
import common.LangText;

import external.sound.SoundPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import kr.co.dranevel.me.framework.GameLoopCanvas;

import org.junit.BeforeClass;
import org.junit.Test;
import phone.Phone;

/**
 * The first start as a player sees it: loading, the language list, the sound question, the logo,
 * a later start, resume, loading modes and sound.
 */
public class StartTest {
    /**
     * The GameState singleton, read only after the language list has shown.
     */
    static GameState game;

    @BeforeClass
    public static void firstStart() {
        // Waits for scene 1 and then scene 2, the language list, before any test runs.
        Phone.boot();
        Phone.waitFor(1);
        Phone.waitFor(2);
        game = GameState.getInstance();
    }

    /**
     * Reads a numeric field declared on the object's own class and widens or narrows it to int.
     * getDeclaredField does not search superclasses, so a field that o inherits throws
     * NoSuchFieldException.
     */
    static int get(Object o, String field) throws Exception {
        Field f = o.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return ((Number) f.get(o)).intValue();
    }

    @Test
    public void languageListQuestionLogoAndMenu() throws Exception {
        LanguageMenu menu = (LanguageMenu) Phone.scene();
        // The list starts in state 2 and reaches state 1, where keys move the selection, within 24
        // frames of 75 ms.
        assertEquals(2, get(menu, "state"));
        Phone.frames(24);
        assertEquals(1, get(menu, "state"));
        // up from the first language wraps to the last; the soft-key label follows it
        Phone.press(Phone.UP);
        // The label is refreshed on a later frame, hence frames(1) before leftText is read.
        assertEquals(1, get(menu, "selectedIndex"));
        Phone.frames(1);
        assertEquals("* Sélect.", menu.leftText);
        Phone.press(Phone.DOWN);
        assertEquals(0, get(menu, "selectedIndex"));
        Phone.press(Phone.UP);
        Phone.press(Phone.SELECT);
        // State 5 is the sound question, already shown in language 1.
        assertEquals(5, get(menu, "state"));
        assertEquals(1, LangText.current);
        assertEquals("Activer le son ?", LangText.get(329));
        // The right soft key answers no: sound stays off, the language is saved, and the menu
        // moves to state 4, the logo, which the '1' key passes on to scene 3.
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(4, get(menu, "state"));
        assertEquals(0, game.soundOption);
        assertEquals(1, LangText.savedLang);
        Phone.press('1');
        Phone.waitFor(3);

        // a later start: the saved language skips the list and the question comes after the splash
        LangText.savedLang = -1;
        // savedLang was cleared just above, so the 1 read back here can only have come from
        // storage.
        game.loadGame();
        assertEquals(1, LangText.savedLang);
        assertEquals(0, game.soundOption);
        // Reopening scene 2 with a saved language skips the list: after the same 24 frames it is
        // already in state 5.
        GameState.switchTo(2);
        Phone.waitFor(2);
        Phone.frames(24);
        assertEquals(5, get(Phone.scene(), "state"));
        // SELECT answers yes here, so soundOption becomes 1; the next SELECT passes the logo.
        Phone.press(Phone.SELECT);
        assertEquals(1, game.soundOption);
        Phone.press(Phone.SELECT);
        Phone.waitFor(3);

        // resume: after a pause the logo waits for a key, then the main menu
        Method hide = GameLoopCanvas.class.getDeclaredMethod("hideNotify");
        Method show = GameLoopCanvas.class.getDeclaredMethod("showNotify");
        hide.setAccessible(true);
        show.setAccessible(true);
        // playingIndex is static, hence getInt(null); −1 means no clip is playing.
        Field playing = SoundPlayer.class.getDeclaredField("playingIndex");
        playing.setAccessible(true);
        game.soundPlayer.play(7);
        hide.invoke(MainCanvas.instance);
        assertEquals(-1, playing.getInt(null));
        show.invoke(MainCanvas.instance);
        Phone.waitFor(2);
        Phone.frames(1);
        // After the resume, scene 2 waits in state 4 for a key before the main menu.
        assertEquals(4, get(Phone.scene(), "state"));
        Phone.press(Phone.DOWN);
        Phone.waitFor(3);
    }

    @Test
    public void eachLoadingModeLoadsItsStepsAndHandsOver() throws Exception {
        common.Assets assets = game.getAssets();
        game.createScene(4);
        // Each pass sets the mode, queues scene 13 and takes it with nextScene(), so the loop
        // below runs until the loading screen queues 13 again.
        int[] modes = { 8, 16, 4 };
        for (int m = 0; m < modes.length; m++) {
            game.setMode(modes[m]);
            GameState.switchTo(13);
            game.nextScene();
            LoadingScreen loading = (LoadingScreen) game.createScene(1);
            loading.init();
            // init records the mode being left, read back through previousMode().
            assertEquals(modes[m], game.previousMode());
            // Capped at 30 updates, so a loader that never hands over fails the assertTrue below
            // instead of hanging.
            for (int step = 0; step < 30 && !game.hasNextScene(); step++) {
                loading.update();
            }
            assertTrue(game.hasNextScene());
            assertEquals(13, game.nextScene().getId());
            if (modes[m] == 8) {
                assertNotNull(assets.upperPanel);
                assertNotNull(assets.sprites);
            }
        }
        // leaving the match mode released its images; leaving the results reloaded the ball
        assertNull(assets.upperPanel);
        assertNotNull(assets.icons);
        assertNotNull(game.characterData);
    }

    @Test
    public void soundPlaysOnceOnlyWhenOnAndSkipsMissingClips() throws Exception {
        // playingIndex is static and shared with the other tests, so each check reads it straight
        // after the call it tests.
        SoundPlayer sound = game.soundPlayer;
        Field playing = SoundPlayer.class.getDeclaredField("playingIndex");
        playing.setAccessible(true);
        sound.setEnabled(true);
        sound.play(7);
        // Clip 7 exists, so playingIndex records it.
        assertEquals(7, playing.getInt(null));
        // index 1 has no clip: skipped without an error
        sound.play(1);
        assertEquals(-1, playing.getInt(null));
        sound.setEnabled(false);
        // With sound disabled, play(8) leaves the index at −1.
        sound.play(8);
        assertEquals(-1, playing.getInt(null));
        sound.setEnabled(true);
        // Enabling again does not restart any clip.
        assertFalse(playing.getInt(null) >= 0);
    }
}
