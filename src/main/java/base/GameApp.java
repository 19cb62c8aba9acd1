package base;

import common.CanvasHelper;
import common.CharacterData;
import common.GameState;
import common.Players;
import common.ScreenMetrics;

import game.Block;
import game.GameScene;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The match scene (4): hosts game.GameScene for each roll of the match GameState.startMatch set up.
 * The player aims with the keypad: start position, direction, then a power and a spin meter each
 * stopped by select; player 1 is the computer.
 */
public final class GameApp extends BaseScreen {
    public static GameApp instance;
    public GameScene gameScene;
    private Random random = new Random();
    private int player;
    private int frame;
    private int roll;
    /** Pins standing, bit i for pin i. */
    private int mask;
    /**
     * 0 position, 1 direction, 2 power meter, 3 spin meter, 4 rolling, 5 the computer gets
     * ready, 6 the match is over.
     */
    private int phase;
    private int meter;
    /** Release x from the lane's center, drift px per 100 px, power 0-10, spin -8 to 8. */
    private int x;
    private int drift;
    private int power;
    private int spin;

    public GameApp() {
        instance = this;
    }

    public void enter() {
        GameState.resetMatch();
        gameScene = new GameScene();
        player = 0;
        frame = 0;
        // The ten low bits set: all ten pins standing.
        mask = 0x3FF;
        beginRoll();
    }

    private int aimY() {
        return painter.getHeight() - 8;
    }

    /**
     * The row of pin i as GameScene lays them out, 0 for the head pin.
     */
    private static int row(int i) {
        // Pin 0 is row 0, pins 1-2 row 1, pins 3-5 row 2 and pins 6-9 row 3.
        return i < 1 ? 0 : i < 3 ? 1 : i < 6 ? 2 : 3;
    }

    /**
     * The x of pin i in half pin steps from the lane's center.
     */
    private static int column(int i) {
        int r = row(i);
        // i - r(r+1)/2 is the pin's place within its row; doubling it and subtracting r centers
        // the row. Pin 4 gives 0, pin 6 gives -3 and pin 9 gives 3.
        return 2 * (i - r * (r + 1) / 2) - r;
    }

    private int swing(int range) {
        // A triangle wave that climbs 0 to range and back, with period 2 * range. With range 10
        // and meter 13 it gives 7. range must be above 0.
        int m = meter % (range * 2);
        return m > range ? range * 2 - m : m;
    }

    private int chance(int range) {
        // Uniform over -range to range. range 0 gives 0, and a negative range throws, so firstStat
        // must stay at or below 11 and thirdStat at or below 10.
        return random.nextInt(range * 2 + 1) - range;
    }

    private void beginRoll() {
        meter = 0;
        x = 0;
        drift = 0;
        // Only player 0 aims by hand; player 1 goes straight to the computer's phase.
        phase = player == 0 ? 0 : 5;
        if (phase == 5) {
            // Aims straight at the middle of the standing pins, a little right of the head pin on
            // a full rack; lower stats add more error.
            CharacterData c = GameState.getPlayer((byte) 1);
            int sum = 0;
            int n = 0;
            for (int i = 0; i < 10; i++) {
                if ((mask >> i & 1) == 1) {
                    sum += column(i);
                    n++;
                }
            }
            // n is at least 1 because endRoll never starts a roll with no pins standing. sum / n
            // is the mean column in half steps, and step / 2 turns it into pixels.
            x = sum * Block.step() / 2 / n + (mask == 0x3FF ? Block.step() / 4 : 0) + chance(11 - c.firstStat) * 2;
            drift = chance(11 - c.firstStat);
            // The stat lowered by 0 to 2, then kept in 0-10.
            power = Math.max(0, Math.min(10, c.secondStat - random.nextInt(3)));
            spin = chance(10 - c.thirdStat);
        }
    }

    private void launch() {
        gameScene.setPinMask((short) mask);
        gameScene.start(painter.getHalfWidth() + x, aimY(), drift, power, (byte) spin, painter.getHalfWidth());
        phase = 4;
    }

    /**
     * Records the pins knocked and moves on to the next roll, bowler or frame; the match ends
     * after the last roll of the last frame.
     */
    private void endRoll(int result) {
        int[] rolls = Players.list[player].getFrames()[frame];
        int knocked = 0;
        for (int i = 0; i < 10; i++) {
            // Counts the set bits, one for each pin knocked down.
            knocked += result >> i & 1;
        }
        rolls[roll] = knocked;
        mask &= ~result;
        // A frame ends after the second roll, or after a strike on the first.
        boolean done = roll == 1 || mask == 0;
        if (frame == GameState.getFrameCount() - 1) {
            // The last frame sets up a full rack again after a strike or spare, for up to 3 rolls.
            done = roll == 2 || roll == 1 && rolls[0] + rolls[1] < 10;
            if (mask == 0) {
                mask = 0x3FF;
            }
        }
        if (!done) {
            roll++;
        } else {
            roll = 0;
            mask = 0x3FF;
            // Both bowlers play the same frame; the frame advances only after player 1, or after
            // player 0 when bowling alone.
            if (player == 0 && GameState.getPlayerCount() == 2) {
                player = 1;
            } else {
                player = 0;
                if (++frame == GameState.getFrameCount()) {
                    // Phase 6 takes no further aiming input and never launches again.
                    phase = 6;
                    GameState.endMatch();
                    return;
                }
            }
        }
        beginRoll();
    }

    public void update() {
        if (phase == 4) {
            if (!gameScene.update()) {
                endRoll(gameScene.getResultMask());
            }
        } else if (++meter > 12 && phase == 5) {
            launch();
        }
    }

    public void render() {
        int cx = painter.getHalfWidth();
        int y = aimY();
        if (phase == 4) {
            gameScene.render();
            // tick draws the ball or the result, so it comes after render's background
            gameScene.tick();
        } else {
            gameScene.drawHud();
            int half = Block.step() >> 1;
            int head = painter.getHeight() - (ScreenMetrics.smallScreen ? 65 : 100);
            // Drawn from the back row forward, so front pins overlap the ones behind them.
            for (int i = 9; i >= 0; i--) {
                if ((mask >> i & 1) == 1) {
                    Block.drawPin(painter, cx + column(i) * half, head - row(i) * Block.rowY(), 0);
                }
            }
            painter.fillArc(cx + x - 6, y - 6, 12, 12, 0, 360, 0x203080);
            // Aim dots appear only once the position is chosen. Each dot adds a quarter of the
            // drift, 25 px further up.
            for (int k = 1; phase > 0 && k < 5; k++) {
                painter.fillRect(cx + x + drift * k / 4, y - k * 25, 2, 2, 0xFFFF00);
            }
            if (phase > 1 && phase < 4) {
                int p = phase == 2 ? swing(10) : power;
                painter.fillRect(4, y - 52, 6, 52, 0x404040);
                // 5 px per power unit plus 2, so power 10 fills the 52 px bar.
                painter.fillRect(4, y - p * 5 - 2, 6, p * 5 + 2, 0xFF4000);
            }
            if (phase == 3) {
                painter.fillRect(cx - 42, y - 16, 84, 4, 0x404040);
                // swing(16) - 8 runs from -8 to 8, and times 5 that is ±40 px inside the 84 px
                // bar.
                painter.fillRect(cx + (swing(16) - 8) * 5 - 1, y - 18, 3, 8, 0xFF4000);
            }
        }
        drawScores();
    }

    /**
     * Both names and running scores, and the bowler and frame: in the band below the canvas on
     * wide screens, else over the top of the lane.
     */
    private void drawScores() {
        int w = painter.getWidth();
        int y = 2;
        // On wide screens the text goes below the canvas, so the clip is opened to the full screen
        // height; it is narrowed again at the end.
        if (w >= 240) {
            y = painter.getHeight() + 2;
            painter.setClip(0, 0, w, ScreenMetrics.screenHeight);
        }
        int count = GameState.getFrameCount();
        for (byte i = 0; i < GameState.getPlayerCount(); i++) {
            String text = GameState.getPlayer(i).name + " " + Players.list[i].total(count);
            painter.drawTextLine(text, i == 0 ? 2 : w - 2, y, (byte) 1, i == 0 ? 20 : 24);
        }
        if (phase < 6) {
            String turn = "> " + GameState.getPlayer((byte) player).name + "  " + (frame + 1) + "/"
                    + count;
            painter.drawTextLine(turn, w >> 1, y + CanvasHelper.getLineHeight((byte) 1), (byte) 1, Graphics.TOP | Graphics.HCENTER);
        }
        painter.setClip(0, 0, w, painter.getHeight());
    }

    public boolean handleKeyPress(int keyCode) {
        int k = mapKey(MainCanvas.instance.getGameAction(keyCode), keyCode);
        // Keys 4 and 6 steer in every phase; 2 and 8 count only while setting the direction.
        int d = k == Canvas.KEY_NUM4 || k == Canvas.KEY_NUM2 && phase == 1 ? -1 : k == Canvas.KEY_NUM6 || k == Canvas.KEY_NUM8 && phase == 1 ? 1 : 0;
        int limit = Block.step() * 4 / 3;
        if (phase == 0) {
            // Moves step / 7 per press, kept within ±4/3 of a step from the center.
            x = Math.max(-limit, Math.min(limit, x + d * Block.step() / 7));
        } else if (phase == 1) {
            // Drift changes by 3 per press and stays within ±24.
            drift = Math.max(-24, Math.min(24, drift + d * 3));
        } else if (phase == 4) {
            gameScene.handleKey(k);
        }
        if (k == Canvas.KEY_NUM5 && phase < 4) {
            if (phase == 2) {
                power = swing(10);
            } else if (phase == 3) {
                spin = swing(16) - 8;
                // launch sets phase 4 itself, so this returns before phase++.
                launch();
                return true;
            }
            // Select steps through position, direction, power and spin; meter restarts so each
            // swing begins at 0.
            phase++;
            meter = 0;
        }
        return true;
    }
}
