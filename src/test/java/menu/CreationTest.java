/*
 * Drives creation scene 10 with key presses and checks StatAllocMenu mode by mode: 1 picks
 * automatic or manual, 4 is name entry, 5 the icon, 6 the stats, 7 gender and style, 8 the confirm
 * screen. The tests share one booted phone: the first open reaches the scene from the main menu
 * and later opens rebuild it with Phone.show. Confirming saves the bowler as GameState.player and
 * writes it to the pb2career record store before the stage's match is queued.
 */
package menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import common.CharacterData;
import common.GameState;
import common.ScreenMetrics;

import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;


import org.junit.Test;

import phone.Phone;

/**
 * Character creation (scene 10) driven by the phone's keys: automatic and manual creation, name
 * entry, stats and appearance.
 */
public class CreationTest {
    /**
     * Set by the first open, so only that one boots the phone.
     */
    static boolean booted;

    /** A new creation menu in mode 1: the first one from the main menu's item 0 of the full version. */
    static StatAllocMenu open() {
        if (!booted) {
            booted = true;
            Phone.toMainMenu();
            // Cleared before SELECT so the press acts on item 0 as the full version shows it.
            base.BaseScreen.showVersion = false;
            Phone.press(Phone.SELECT);
        } else {
            // show replaces the scene even when scene 10 is showing, so each test starts with a
            // fresh menu.
            Phone.show(10);
        }
        Phone.waitFor(10);
        Phone.frames(1);
        StatAllocMenu m = (StatAllocMenu) Phone.scene();
        assertEquals(1, m.mode);
        return m;
    }

    /**
     * Presses each key in turn; Phone.press waits for the game loop to take each one.
     */
    static void press(int... keys) {
        for (int i = 0; i < keys.length; i++) {
            Phone.press(keys[i]);
        }
    }

    /** Confirms twice and checks that the character was saved as the player and the stage's match queued. */
    static void confirmAndPlay(StatAllocMenu m) throws Exception {
        // The first SELECT only asks; the second commits.
        assertEquals(8, m.mode);
        press(Phone.SELECT);
        assertTrue(m.confirming);
        CharacterData c = m.bowler;
        press(Phone.SELECT);
        assertSame(c, GameState.player);
        assertTrue(GameState.hasPlayer);
        // Record 1 must hold a boolean and then the name in UTF. The store is opened with create
        // set to false, so a missing store throws and fails the test.
        RecordStore rs = RecordStore.openRecordStore("pb2career", false);
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(rs.getRecord(1)));
        rs.closeRecordStore();
        assertTrue(in.readBoolean());
        assertEquals(c.name, in.readUTF());
        // Result phase 1 is set, and scene 4 follows.
        assertEquals(1, GameState.getResultPhase());
        Phone.waitFor(4);
    }

    @Test
    public void automaticCreation() throws Exception {
        StatAllocMenu m = open();
        // Set to a nonzero value so the check below shows that automatic creation resets it.
        GameState.unlockCount = 3;
        press(Phone.SELECT);
        assertEquals(8, m.mode);
        assertEquals(0, GameState.unlockCount);
        CharacterData c = m.bowler;
        assertTrue(c.name.length() > 0 && c.name.length() <= 8);
        assertEquals(0, c.freePoints);
        // 27 is also the manual total: minimums of 8, 7 and 7 plus 5 free points.
        assertEquals(27, c.firstStat + c.secondStat + c.thirdStat);
        assertTrue(c.firstStat >= 8 && c.secondStat >= 7 && c.thirdStat >= 7);
        assertTrue(c.firstStat <= 10 && c.secondStat <= 10 && c.thirdStat <= 10);
        // back from the confirm screen of an automatic character goes to mode 1
        press(Phone.SOFT_RIGHT);
        assertEquals(1, m.mode);
        press(Phone.SELECT);
        confirmAndPlay(m);
    }

    @Test
    public void manualCreation() throws Exception {
        StatAllocMenu m = open();
        // DOWN and SELECT pick manual creation, which opens name entry in mode 4.
        press(Phone.DOWN, Phone.SELECT);
        assertEquals(4, m.mode);
        // Multi-tap gives B from 2,2, E from 3,3 and N from 6,6; the left soft key accepts the
        // name.
        press('2', '2', '3', '3', '6', '6', Phone.SOFT_LEFT);
        assertEquals("BEN", m.bowler.name);
        assertEquals(5, m.mode);
        // Two RIGHTs from icon 0 select icon 2.
        press(Phone.RIGHT, Phone.RIGHT, Phone.SELECT);
        assertEquals(2, m.bowler.iconIndex);
        assertEquals(6, m.mode);
        // Stats start at 8, 7 and 7 with 5 free points. RIGHT raises the first to 9, DOWN moves to
        // the second and RIGHT raises it to 8, leaving 3 free.
        press(Phone.RIGHT, Phone.DOWN, Phone.RIGHT, Phone.SELECT);
        assertEquals(7, m.mode);
        // In mode 7, RIGHT sets gender 1, DOWN moves to style, and RIGHT sets style 1.
        press(Phone.RIGHT, Phone.DOWN, Phone.RIGHT, Phone.SELECT);
        CharacterData c = m.bowler;
        assertEquals(9, c.firstStat);
        assertEquals(8, c.secondStat);
        assertEquals(7, c.thirdStat);
        assertEquals(3, c.freePoints);
        assertEquals(1, c.gender);
        assertEquals(1, c.styleIndex);
        confirmAndPlay(m);
    }

    @Test
    public void nameEntryFollowsTheSoftKeysOfTheJad() {
        StatAllocMenu m = open();
        // as LanguageMenu sets them from HO-LSK and HO-RSK
        ScreenMetrics.leftSoftKey = -20;
        ScreenMetrics.rightSoftKey = -21;
        try {
            // −21 now acts as cancel and returns name entry to mode 1.
            press(Phone.DOWN, Phone.SELECT, -21);
            assertEquals(1, m.mode);
            press(Phone.DOWN, Phone.SELECT, '2', -20);
            assertEquals("A", m.bowler.name);
            assertEquals(5, m.mode);
        } finally {
            // Restores −6 and −7, the codes that Phone.SOFT_LEFT and SOFT_RIGHT send, so later
            // tests' presses still work.
            ScreenMetrics.leftSoftKey = -6;
            ScreenMetrics.rightSoftKey = -7;
        }
    }

    @Test
    public void multiTapCyclesAndStopsAtEightLetters() {
        StatAllocMenu m = open();
        press(Phone.DOWN, Phone.SELECT);
        // PQRS wraps back to P; after a second the same key gives a new letter
        press('7', '7', '7', '7', '7');
        assertEquals("P", m.inputText);
        Phone.sleep(1100);
        // After the 1.1 s pause, '7' starts a new P, '0' adds a space and '2' adds A.
        press('7', '0', '2');
        assertEquals("PP A", m.inputText);
        press('*');
        assertEquals("PP", m.inputText);
        // Alternating keys start a new letter each time without any pause.
        press('4', '5', '4', '5', '4');
        assertEquals("PP GJGJG", m.inputText);
        // the eighth letter still cycles, but a ninth is refused
        press('4');
        assertEquals("PP GJGJH", m.inputText);
        press('6');
        assertEquals("PP GJGJH", m.inputText);
    }

    @Test
    public void emptyNameErrorAndCancel() {
        StatAllocMenu m = open();
        press(Phone.DOWN, Phone.SELECT);
        // SELECT with nothing typed.
        press(Phone.SELECT);
        assertTrue(m.inputEmpty);
        assertEquals(4, m.mode);
        // the first cancel clears the error only
        press(Phone.SOFT_RIGHT);
        assertFalse(m.inputEmpty);
        assertEquals(4, m.mode);
        // spaces only count as empty; a letter clears the error
        press('0', Phone.SELECT);
        assertTrue(m.inputEmpty);
        assertEquals(4, m.mode);
        press('2');
        assertFalse(m.inputEmpty);
        press(Phone.SOFT_RIGHT);
        assertEquals(1, m.mode);
        // back in mode 1 closes the menu
        press(Phone.SOFT_RIGHT);
        // Scene 3 is the main menu.
        Phone.waitFor(3);
    }

    @Test
    public void statLimits() {
        StatAllocMenu m = open();
        // the icon grid wraps from the first icon to the last
        press(Phone.DOWN, Phone.SELECT, '2', Phone.SELECT, Phone.LEFT, Phone.SELECT);
        CharacterData c = m.bowler;
        assertEquals(common.ScreenMetrics.iconCount - 1, c.iconIndex);
        assertEquals(6, m.mode);
        // The first stat is at its minimum of 8, so LEFT changes nothing.
        press(Phone.LEFT);
        assertEquals(8, c.firstStat);
        assertEquals(5, c.freePoints);
        // Two RIGHTs take it from 8 to 10 and use 2 points; the third is refused at the cap.
        press(Phone.RIGHT, Phone.RIGHT, Phone.RIGHT);
        assertEquals(10, c.firstStat);
        assertEquals(3, c.freePoints);
        // UP from the first stat lands on the third. The 3 free points raise it from 7 to 10, and
        // the fourth RIGHT is refused.
        press(Phone.UP, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT);
        assertEquals(10, c.thirdStat);
        assertEquals(0, c.freePoints);
        // UP moves to the second stat; RIGHT is refused with no free points, and LEFT is refused
        // at the minimum of 7.
        press(Phone.UP, Phone.RIGHT);
        assertEquals(7, c.secondStat);
        press(Phone.LEFT);
        assertEquals(7, c.secondStat);
        assertEquals(0, c.freePoints);
        // Lowering the third stat from 10 to 9 returns its point.
        press(Phone.DOWN, Phone.LEFT);
        assertEquals(9, c.thirdStat);
        assertEquals(1, c.freePoints);
    }

    @Test
    public void styleWraps() {
        StatAllocMenu m = open();
        press(Phone.DOWN, Phone.SELECT, '2', Phone.SELECT, Phone.SELECT, Phone.SELECT);
        assertEquals(7, m.mode);
        CharacterData c = m.bowler;
        // Gender toggles between 0 and 1.
        press(Phone.LEFT);
        assertEquals(1, c.gender);
        press(Phone.LEFT);
        assertEquals(0, c.gender);
        // Style wraps both ways: LEFT from 0 gives 6 and RIGHT from 6 gives 0.
        press(Phone.DOWN, Phone.LEFT);
        assertEquals(6, c.styleIndex);
        assertEquals("Stroker", GameState.getInstance().styleNames[c.styleIndex]);
        press(Phone.RIGHT);
        assertEquals(0, c.styleIndex);
    }
}
