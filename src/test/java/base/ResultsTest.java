/*
 * Checks the result screen's phases for a career player. Each test sets up state through
 * GameState, queues or picks a match, and lets play write fixed frames and end it. Then it checks
 * the phase, text id, records, unlocks, saved data and hub cursor. The static game is fetched once
 * after the first start and shared by all tests, and career resets the state at the start of most
 * of them.
 */
package base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import common.CharacterData;
import common.GameState;
import common.LangText;
import common.Opponents;
import common.Players;
import common.ScreenMetrics;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import kr.co.dranevel.me.framework.GameLoopCanvas;


import menu.MenuBase;
import menu.ShopMenu;

import org.junit.BeforeClass;
import org.junit.Test;

import phone.Phone;

/**
 * The result screen's phases as a career player meets them: each entry phase after a match the
 * phone played to its end, and the records, unlocks, retries, ties and saving they rest on.
 */
public class ResultsTest {
    static GameState game;

    @BeforeClass
    public static void firstStart() {
        Phone.toMainMenu();
        game = GameState.getInstance();
    }

    /** A new full-version career with a created character. */
    static void career() {
        // Full version, reset state, and a created character added to the party.
        BaseScreen.showVersion = false;
        GameState.reset(true);
        game.getParty().addMember(game.characterFactory.create((byte) 0, false));
    }

    /** Opens the hub with the cursor on item and selects it; returns the number of items. */
    static int pick(int item) {
        // The menu argument sets the hub's cursor when it opens, which the assertion checks before
        // selecting.
        GameState.setMenuArgument(item);
        Phone.show(11);
        assertEquals(item, get(Phone.scene(), "cursor"));
        // Taken before select, since selecting may leave the hub.
        int items = get(Phone.scene(), "itemIds");
        Phone.press(Phone.SELECT);
        return items;
    }

    /** Queues a match the way the hub does. */
    static void queue(int phase, int mode, int frames, int target) {
        // Starts a match against Opponents.pick(false) and sets the result phase the results
        // screen should start from.
        GameState.resetMatch();
        GameState.startMatch(GameState.player, null, mode, false, frames, Opponents.pick(false), (byte) 2, target);
        GameState.setResultPhase((byte) phase);
        GameState.changeState(5, 4);
    }

    /** Lets the queued match end with each bowler rolling pins then 0 a frame (10: all strikes). */
    static ActionScreen play(int pins0, int pins1) {
        Phone.waitFor(4);
        Phone.frames(2);
        int n = GameState.getFrameCount();
        // For each bowler, each frame holds the given pins then 0. Ten pins give a lone strike,
        // and the last frame gets 10, 10, 10. For example, play(9, 5) over 10 frames ends 90 to
        // 50.
        for (int p = 0; p < 2; p++) {
            int pins = p == 0 ? pins0 : pins1;
            for (int i = 0; i < n; i++) {
                boolean last = i == n - 1;
                Players.list[p].getFrames()[i] = new int[] { pins, pins < 10 ? 0 : last ? 10 : -1, pins == 10 && last ? 10 : -1 };
            }
        }
        // Ends the match directly instead of rolling through the frames.
        GameState.endMatch();
        Phone.waitFor(5);
        ActionScreen s = (ActionScreen) Phone.scene();
        // Waits up to 2 seconds for the screen to move past the queued phase to its outcome phase.
        for (int t = 0; t < 200 && s.phase == GameState.getResultPhase(); t++) {
            Phone.sleep(10);
        }
        Phone.frames(2);
        return s;
    }

    static void select(int id) {
        Phone.press(Phone.SELECT);
        Phone.waitFor(id);
        Phone.frames(2);
    }

    /**
     * Reads a MenuBase field: an int array gives its length, any other value is unboxed as an
     * Integer.
     */
    static int get(Object o, String name) {
        try {
            Field f = MenuBase.class.getDeclaredField(name);
            f.setAccessible(true);
            Object v = f.get(o);
            return v instanceof int[] ? ((int[]) v).length : ((Integer) v).intValue();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static String message() throws Exception {
        Field f = common.CanvasHelper.class.getDeclaredField("items");
        f.setAccessible(true);
        // The vector's toString joins the lines of the last wrapped message.
        return f.get(game.getCanvasHelper()).toString();
    }

    static String records() {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < 7; i++) {
            // The seven record ids, space-separated.
            b.append(GameState.player.records[i].id).append(' ');
        }
        return b.toString().trim();
    }

    static void setRecords(int... ids) {
        for (int i = 0; i < 7; i++) {
            GameState.player.records[i].id = i < ids.length ? ids[i] : -1;
            // The date "old" lets a test see whether a slot was overwritten.
            GameState.player.records[i].date = "old";
        }
    }

    @Test
    public void hubInTheDemoOpensPracticeOfFourFramesThenTheDemoEnds() {
        // Demo hub: four rows, and select on row 0 stays in scene 11 because it is locked.
        BaseScreen.showVersion = true;
        GameState.reset(true);
        Phone.show(3);
        Phone.press(Phone.DOWN);
        select(11);
        assertEquals(4, get(Phone.scene(), "itemIds"));
        Phone.press(Phone.SELECT);
        Phone.frames(3);
        assertEquals(11, Phone.sceneId());
        // Up from row 0 wraps to practice, which plays 4 frames in the demo and ends at phase 24,
        // then moves on to the demo-end scene 113.
        Phone.press(Phone.UP);
        Phone.press(Phone.SELECT);
        ActionScreen s = play(7, 0);
        assertEquals(4, GameState.getFrameCount());
        assertEquals(24, s.phase);
        select(113);
        // full version: the career items wait for a character; practice goes back to the hub
        BaseScreen.showVersion = false;
        // Full version without a character: row 0 is locked, and practice now plays 10 frames and
        // returns to the hub.
        pick(0);
        Phone.frames(3);
        assertEquals(11, Phone.sceneId());
        Phone.press(Phone.UP);
        Phone.press(Phone.SELECT);
        play(7, 0);
        assertEquals(10, GameState.getFrameCount());
        select(11);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor(3);
    }

    @Test
    public void stageWinRaisesTheSavedStageLossDoesNot() {
        career();
        pick(0);
        // Winning 90 to 50 gives phase 2 with text 52, and the raised stage is already saved.
        ActionScreen s = play(9, 5);
        assertEquals(2, s.phase);
        assertEquals(52, s.textId);
        game.loadGame();
        assertEquals(1, GameState.player.stage);
        select(11);
        // The hub opens with the cursor on row 0 after the stage win.
        assertEquals(0, get(Phone.scene(), "cursor"));
        Phone.press(Phone.SELECT);
        // A loss gives phase 3 and the stage stays at 1.
        assertEquals(3, play(3, 9).phase);
        assertEquals(1, GameState.player.stage);
        select(11);
        assertEquals(1, get(Phone.scene(), "cursor"));
    }

    @Test
    public void versusWinAddsTheOpponentsDatedRecordShownOnTheRecordsScreen() {
        career();
        pick(1);
        // A versus win gives phase 5 and stores the opponent's index + 1 as a record dated now.
        ActionScreen s = play(9, 5);
        assertEquals(5, s.phase);
        assertEquals(Opponents.current().index, GameState.getResultItem());
        assertEquals(GameState.getResultItem() + 1, GameState.player.records[0].id);
        assertEquals(ScreenMetrics.timeStamp(System.currentTimeMillis()), GameState.player.records[0].date);
        // Select opens the records screen (scene 103), and back returns to the hub.
        select(103);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor(11);
        pick(1);
        // A loss gives phase 6 and adds no second record.
        assertEquals(6, play(3, 9).phase);
        assertEquals(-1, GameState.player.records[1].id);
        select(103);
    }

    @Test
    public void tournamentWinUnlocksTheNextStageAndCommitsIt() {
        career();
        pick(2);
        // A tournament win gives phase 8 with text 48, and unlocks and saves stage 1.
        ActionScreen s = play(9, 5);
        assertEquals(8, s.phase);
        assertEquals(48, s.textId);
        game.loadGame();
        assertEquals(1, GameState.stageIndex);
        assertEquals(1, GameState.unlockCount);
        assertEquals(1, GameState.unlocked[1]);
        select(11);
        assertEquals(2, get(Phone.scene(), "cursor"));
        Phone.press(Phone.SELECT);
        // A loss gives phase 10 and unlocks nothing more.
        assertEquals(10, play(3, 9).phase);
        assertEquals(1, GameState.unlockCount);
    }

    @Test
    public void challengesOfTheShopItemsAreWonAtTheirTargets() throws Exception {
        career();
        // Unlock count 9 enables both shop items, so the hub has 6 rows.
        GameState.unlockCount = 9;
        GameState.activateShopItems();
        assertEquals(6, pick(4));
        // All strikes over 10 frames score 300, at or above the target of 200, so challenge mode 7
        // ends in phase 12 with record 6 and text 326.
        ActionScreen s = play(10, 0);
        assertEquals(7, GameState.getMode());
        assertEquals(12, s.phase);
        assertEquals("6 -1 -1 -1 -1 -1 -1", records());
        assertTrue(message().indexOf(LangText.get(326)) >= 0);
        select(11);
        pick(5);
        // The second challenge is mode 8 over 9 frames and ends in phase 15.
        s = play(10, 0);
        assertEquals(8, GameState.getMode());
        assertEquals(9, GameState.getFrameCount());
        assertEquals(15, s.phase);
        select(11);
        assertEquals(1, get(Phone.scene(), "cursor"));
    }

    @Test
    public void quickGameWinAndTie() {
        career();
        Phone.show(3);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        // Main-menu row 2 opens the quick-game options (scene 110).
        select(110);
        for (int i = 0; i < game.characterData.length; i++) {
            game.characterData[i].points = 0;
        }
        Phone.press(Phone.SELECT);
        // Every character's points were zeroed, so after this win the rival's best is its own 5
        // pins times 10 frames, which is 50.
        assertEquals(21, play(9, 5).phase);
        // the compare screen shows the rival's best score too
        assertEquals(50, Opponents.current().rival.points);
        select(11);
        // a tie: versus counts it as a win, the quick game shows the tie screen
        pick(1);
        // A 5 to 5 tie in versus counts as a win: phase 5 with a new record.
        assertEquals(5, play(5, 5).phase);
        assertEquals(GameState.getResultItem() + 1, GameState.player.records[0].id);
        queue(20, 2, 10, 0);
        // The same tie in a quick game (phase 20) shows phase 120.
        assertEquals(120, play(5, 5).phase);
        select(11);
    }

    @Test
    public void retryOffersOfTheChallenges() {
        career();
        // Each row holds the start phase, mode, frames and target, then the phase after a loss.
        int[][] c = { { 11, 7, 10, 200, 13 }, { 14, 8, 9, 180, 16 } };
        for (int i = 0; i < 2; i++) {
            queue(c[i][0], c[i][1], c[i][2], c[i][3]);
            // 3 pins times 10 frames is 30, below the target of 200, so the challenge is lost.
            assertEquals(c[i][4], play(3, 0).phase);
            // Select retries: scene 4 restarts with the same phase, mode, frames and target.
            select(4);
            assertEquals(c[i][0], GameState.getResultPhase());
            assertEquals(c[i][1], GameState.getMode());
            assertEquals(c[i][2], GameState.getFrameCount());
            assertEquals(c[i][3], GameState.getMatchTarget());
            assertEquals(c[i][4], play(3, 0).phase);
            // Back from the second loss returns to the hub with the cursor on row 1.
            Phone.press(Phone.SOFT_RIGHT);
            Phone.waitFor(11);
            assertEquals(1, get(Phone.scene(), "cursor"));
        }
    }

    @Test
    public void recordTableTakesEachOnceAndSixAddTheSeventh() {
        career();
        setRecords(1, 2, 3, 4);
        queue(11, 7, 10, 200);
        // Winning challenge mode 7 adds record 6 in the first empty slot after 1 2 3 4.
        play(10, 0);
        assertEquals("1 2 3 4 6 -1 -1", records());
        // With stage 11 unlocked, a tournament win gives phase 9 and adds records 5 and 7.
        GameState.unlocked[11] = 1;
        queue(7, 2, 10, 0);
        assertEquals(9, play(9, 0).phase);
        assertEquals("1 2 3 4 6 5 7", records());
        queue(7, 2, 10, 0);
        // A second win adds nothing, because each id is taken once.
        play(9, 0);
        assertEquals("1 2 3 4 6 5 7", records());
        // A full table is left untouched: slot 6 keeps the date "old".
        setRecords(1, 2, 3, 4, 5, 6, 7);
        queue(11, 7, 10, 200);
        play(10, 0);
        assertEquals("old", GameState.player.records[6].date);
    }

    @Test
    public void lastStagesUnlockAndShopMessagesComeOnce() throws Exception {
        career();
        String first = LangText.get(80) + " " + LangText.get(330);
        // Each row: stage index, unlock count before, expected phase, unlock count after, and
        // whether a shop message is expected.
        int[][] steps = { { 4, 4, 8, 5, 1 }, { 5, 5, 8, 6, 0 }, { 10, 8, 8, 9, 1 }, { 11, 9, 9, 9, 0 } };
        for (int i = 0; i < steps.length; i++) {
            GameState.stageIndex = steps[i][0];
            GameState.unlockCount = steps[i][1];
            for (int k = 0; k < 12; k++) {
                // Stages up to the current one are unlocked and the rest locked.
                GameState.unlocked[k] = k <= steps[i][0] ? 1 : 0;
            }
            queue(7, 2, 10, 0);
            assertEquals(steps[i][2], play(9, 0).phase);
            assertEquals(steps[i][3], GameState.unlockCount);
            // The stage index moves up by one but never past 11.
            assertEquals(Math.min(11, steps[i][0] + 1), GameState.stageIndex);
            assertEquals(1, GameState.unlocked[GameState.stageIndex]);
            String m = message();
            // The first two steps look for item 0's name with text 330, the last two for item 1's
            // name.
            assertEquals(steps[i][4] == 1, m.indexOf(i < 2 ? first : LangText.get(81) + " ") >= 0);
        }
        // After both announcements the shop level is 2, and both items are enabled.
        assertEquals(2, ShopMenu.unlockLevel);
        assertEquals("5 -1 -1 -1 -1 -1 -1", records());
        assertTrue(game.menuItems[0].enabled && game.menuItems[1].enabled);
    }

    @Test
    public void careerSurvivesARestart() {
        career();
        CharacterData p = GameState.player;
        // Values that differ from a fresh start are set before saving.
        p.points = 211;
        p.stage = 2;
        setRecords(3, 5);
        GameState.stageIndex = 6;
        GameState.unlockCount = 6;
        GameState.unlocked[6] = 1;
        ShopMenu.unlockLevel = 1;
        GameState.save();
        // reset replaces the player object, so the equal values read below prove they came from
        // the save.
        GameState.reset(true);
        game.loadGame();
        CharacterData q = GameState.player;
        assertFalse(p == q);
        assertTrue(GameState.hasPlayer);
        assertEquals(p.name, q.name);
        assertEquals(211, q.points);
        assertEquals(2, q.stage);
        assertEquals("old", q.records[1].date);
        assertEquals("3 5 -1 -1 -1 -1 -1", records());
        assertEquals(6, GameState.stageIndex);
        assertEquals(6, GameState.unlockCount);
        assertEquals(1, GameState.unlocked[6]);
        assertEquals(1, ShopMenu.unlockLevel);
        assertTrue(game.menuItems[0].enabled);
    }

    @Test
    public void unlockedChallengeStaysInTheHubAfterAResume() throws Exception {
        career();
        GameState.unlockCount = 5;
        GameState.save();
        // Calls the canvas's hide and show notifications as a pause and resume would.
        Method hide = GameLoopCanvas.class.getDeclaredMethod("hideNotify");
        Method show = GameLoopCanvas.class.getDeclaredMethod("showNotify");
        hide.setAccessible(true);
        show.setAccessible(true);
        hide.invoke(MainCanvas.instance);
        show.invoke(MainCanvas.instance);
        // After the resume the game passes through scene 2, and select leads back to the main
        // menu.
        Phone.waitFor(2);
        Phone.frames(1);
        Phone.press(Phone.SELECT);
        Phone.waitFor(3);
        BaseScreen.showVersion = false;
        Phone.press(Phone.DOWN);
        select(11);
        // Unlock count 5 enables the first shop item, so the hub has 5 rows after the resume.
        assertEquals(5, get(Phone.scene(), "itemIds"));
    }

    @Test
    public void eachStageAndTournamentStageMeetsItsRival() {
        career();
        // Expected rival index for stages 0 to 5, the same for the stage match (row 0) and the
        // tournament (row 2).
        int[] rivals = { 0, 1, 2, 3, 3, 3 };
        for (int stage = 0; stage < rivals.length; stage++) {
            GameState.player.stage = stage;
            GameState.stageIndex = stage;
            for (int item = 0; item < 3; item += 2) {
                pick(item);
                assertEquals(rivals[stage], Opponents.current().index);
                // The rival also stands as player 1 of the queued match.
                assertEquals(game.characterData[rivals[stage]], GameState.getPlayer((byte) 1));
                Phone.waitFor(4);
            }
        }
    }

    @Test
    public void pinsMissedCountTheMatchsFramesAndItsLastFrame() throws Exception {
        career();
        Method rows = ActionScreen.class.getDeclaredMethod("countPinsMissed", int.class);
        rows.setAccessible(true);
        queue(23, 2, 4, 0);
        // Four frames of 7 pins then 0 miss 3 pins each, which is 12.
        assertEquals(12, rows.invoke(play(7, 0), 0));
        queue(14, 8, 9, 180);
        Phone.waitFor(4);
        Phone.frames(2);
        for (int i = 0; i < 9; i++) {
            // Eight frames of 9 then 0 miss 1 pin each and the all-strike last frame misses none,
            // which is 8.
            Players.list[0].getFrames()[i] = i < 8 ? new int[] { 9, 0, -1 } : new int[] { 10, 10, 10 };
        }
        GameState.endMatch();
        Phone.waitFor(5);
        assertEquals(8, rows.invoke(Phone.scene(), 0));
    }
}
