package base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import common.GameState;
import common.Players;

import org.junit.Test;

import phone.Phone;

public class MatchPlayTest {
    /** Rolls of a frame that were thrown, and their pins. */
    static int thrown(int[] frame) {
        int n = 0;
        for (int r = 0; r < 3; r++) {
            if (frame[r] >= 0) {
                n++;
                assertTrue(frame[r] <= 10);
            }
        }
        return n;
    }

    @Test
    public void versusPlaysWithKeysAndComputerTurnsToTheResults() {
        Phone.toMainMenu();
        BaseScreen.showVersion = false;
        GameState.hasPlayer = true;
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        Phone.waitFor(11);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        Phone.waitFor(4);
        for (int i = 0; i < 400 && Phone.sceneId() != 5; i++) {
            Phone.press('5');
        }
        Phone.waitFor(5);
        assertEquals(2, GameState.getPlayerCount());
        for (int p = 0; p < 2; p++) {
            int[][] frames = Players.list[p].getFrames();
            for (int f = 0; f < 10; f++) {
                assertTrue(thrown(frames[f]) >= 1);
            }
            assertEquals(Players.list[p].total(10), GameState.getPlayer((byte) p).score);
        }
        int result = GameState.getResult((byte) 0);
        int[] scores = { GameState.getPlayer((byte) 0).score, GameState.getPlayer((byte) 1).score };
        assertEquals(scores[0] > scores[1] ? 1 : scores[0] < scores[1] ? 0 : 2, result);
        Phone.frames(2);
        assertEquals(result == 0 ? 6 : 5, ((ActionScreen) Phone.scene()).phase);
    }
}
