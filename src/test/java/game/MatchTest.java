/*
 * Checks bowling scores from Players.total on hand-filled frames, and checks the pin physics. For
 * the physics it lays out ten Block pins, throws a Board ball through ActorList.simulate and reads
 * which pins were removed. The actors are built once per test instance and reused for every roll
 * in a test. roll therefore sets each pin's active flag, and the position of the standing pins,
 * before each throw.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import common.Players;

import org.junit.Test;

public class MatchTest {
    /**
     * Pin i is bit i in the masks that roll takes and returns; 0x3FF is all ten.
     */
    private final Block[] pins = new Block[10];
    private final Board board = new Board();
    private final ActorList actors = new ActorList();

    public MatchTest() {
        for (int i = 0; i < 10; i++) {
            pins[i] = new Block();
        }
        actors.add(board);
        actors.add(new LineJudge());
        actors.add(pins);
    }

    /** Lays the standing pins out as GameScene does on a 176x220 screen, throws, and returns the pins knocked. */
    private int roll(int mask, int x, int drift, int power, int spin) {
        // r and c walk the triangle row by row: i=0 is the head pin at (88,120), i=1 and 2 are at
        // (74,99) and (102,99), i=6 at (46,57) and i=9 at (130,57).
        for (int i = 0, r = 0, c = 0; i < 10; i++) {
            pins[i].setActive((mask >> i & 1) == 1);
            if (pins[i].isActive()) {
                pins[i].setPosition(88 - r * 14 + c * 28, 120 - r * 21);
            }
            // Moving on when c passes r gives rows of 1, 2, 3 and 4 pins.
            if (++c > r) {
                r++;
                c = 0;
            }
        }
        // x is an offset from the lane centre 88; the ball starts at y 212, near the bottom of the
        // 220-pixel screen.
        board.start(88 + x, 212, drift, power, (byte) spin, 88);
        actors.simulate();
        int knocked = 0;
        for (int i = 0; i < 10; i++) {
            // Only pins that stood before the throw count, so pins left out by the mask never show
            // in the result.
            if (pins[i].isActive() && pins[i].isRemoved()) {
                knocked |= 1 << i;
            }
        }
        return knocked;
    }

    /**
     * Copies each frame's rolls into the start of Players' frame arrays; entries not given keep
     * whatever Players holds, such as the −1 checked in the nine-frame test.
     */
    private static Players game(int[][] rolls) {
        Players p = new Players();
        for (int f = 0; f < rolls.length; f++) {
            System.arraycopy(rolls[f], 0, p.getFrames()[f], 0, rolls[f].length);
        }
        return p;
    }

    @Test
    public void strikeAndSpareTakeTheirBonus() {
        Players p = game(new int[][] { { 10 }, { 7, 3 }, { 4, 2 } });
        // 10+7+3=20 for the strike, 10+4=14 for the spare, 4+2=6 for the open frame.
        assertEquals(20 + 14 + 6, p.total(10));
        // a bonus roll not thrown yet counts 0
        assertEquals(20 + 10, game(new int[][] { { 10 }, { 7, 3 } }).total(10));
    }

    @Test
    public void lastFrameCountsItsExtraRolls() {
        int[][] rolls = new int[10][];
        for (int f = 0; f < 9; f++) {
            rolls[f] = new int[] { 0, 0 };
        }
        rolls[9] = new int[] { 7, 3, 5 };
        // Nine frames of 0, then 7+3+5=15 in the tenth.
        assertEquals(15, game(rolls).total(10));
        rolls[8] = new int[] { 10 };
        rolls[9] = new int[] { 10, 10, 10 };
        // The ninth-frame strike takes the tenth's first two rolls, 10+10+10=30, and the tenth
        // adds its own 30.
        assertEquals(30 + 30, game(rolls).total(10));
    }

    @Test
    public void nineFrameMatchEndsOnTheNinth() {
        int[][] rolls = new int[9][];
        for (int f = 0; f < 8; f++) {
            rolls[f] = new int[] { 3, 4 };
        }
        rolls[8] = new int[] { 6, 4, 10 };
        Players p = game(rolls);
        // total(9) scores nine frames: eight of 3+4 make 56, and the ninth counts its third roll,
        // 6+4+10=20.
        assertEquals(8 * 7 + 20, p.total(9));
        assertEquals(-1, p.getFrames()[9][0]);
    }

    @Test
    public void perfectGameIs300() {
        int[][] rolls = new int[10][];
        for (int f = 0; f < 9; f++) {
            rolls[f] = new int[] { 10 };
        }
        rolls[9] = new int[] { 10, 10, 10 };
        assertEquals(300, game(rolls).total(10));
    }

    @Test
    public void centerThrowKnocksHeadPinAndPinsKnockPins() {
        int knocked = roll(0x3FF, 0, 0, 10, 0);
        assertEquals(1, knocked & 1);
        // the 7 pin is 18 inches left of the ball's line: only a falling pin can reach it
        assertEquals(1 << 6, knocked & 1 << 6);
        assertTrue(board.getCombo() > 0);
        assertTrue(board.getX(0) == 88 && board.draw(null, 99) == false);
    }

    @Test
    public void gutterBallKnocksNothing() {
        // The first throw starts at 132 and drifts further right; the second starts at 58,
        // drifting left with spin −8.
        assertEquals(0, roll(0x3FF, 44, 20, 10, 0));
        assertEquals(0, roll(0x3FF, -30, -30, 10, -8));
    }

    @Test
    public void sameThrowSamePins() {
        // Equal inputs must give equal masks, so the simulation may draw on no randomness.
        assertEquals(roll(0x3FF, 9, -2, 6, 3), roll(0x3FF, 9, -2, 6, 3));
        assertEquals(roll(0x3FF, -20, 4, 2, -5), roll(0x3FF, -20, 4, 2, -5));
    }

    @Test
    public void secondRollOnlyHitsStandingPins() {
        // A weak throw from 30 right of centre must leave some pins standing for the second roll.
        int first = roll(0x3FF, 30, 0, 4, 0);
        assertTrue(first != 0 && first != 0x3FF);
        int standing = 0x3FF & ~first;
        int second = roll(standing, 0, 0, 10, 0);
        assertEquals(0, second & first);
        // roll activates exactly the pins in the standing mask.
        for (int i = 0; i < 10; i++) {
            assertEquals((standing >> i & 1) == 1, pins[i].isActive());
        }
        assertFalse(second == 0);
    }
}
