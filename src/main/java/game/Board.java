package game;

import common.CanvasHelper;
import common.GameState;
import common.SpritePart;

/**
 * The ball: the throw set by start, and the path ActorList.simulate records for draw to replay.
 */
public final class Board {
    /** Palette of the ball sprites; index 0 is transparent. */
    private static final int[] COLORS = { 0, 0x203080, 0x6070D0, 0x101020 };
    int aimX;
    int aimY;
    int drift;
    int power;
    int spin;
    int center;
    int combo;
    int count;
    int[] xs;
    int[] ys;
    byte[] sprites;
    Block[] blocks;

    /**
     * The ball leaves aimX, aimY and drifts drift px sideways per 100 px rolled, at power
     * (0 to 10); it hooks spin (-8 to 8) eighths of a pin step by the end of its path.
     * laneCenter is the x of the lane's center line.
     */
    public void start(int aimX, int aimY, int drift, int power, byte spin, int laneCenter) {
        // count is cleared, so draw returns false until simulate records a new path.
        this.aimX = aimX;
        this.aimY = aimY;
        this.drift = drift;
        this.power = power;
        this.spin = spin;
        center = laneCenter;
        count = 0;
        combo = 0;
    }

    /**
     * The pins knocked down by other pins.
     */
    public int getCombo() {
        return combo;
    }

    /**
     * Draws the standing pins and the ball at frame, nearer things over farther ones; false once
     * frame is past the path.
     */
    public boolean draw(CanvasHelper painter, int frame) {
        if (frame >= count) {
            return false;
        }
        int y = ys[frame];
        // Pass 0 draws the pins at or beyond the ball's y, then the ball; pass 1 draws the nearer
        // pins over it.
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < 10; i++) {
                Block b = blocks[i];
                if (b.isActive() && (b.y > y) == (pass == 1)) {
                    Block.drawPin(painter, b.x, b.y, 0);
                }
            }
            if (pass == 0) {
                // The assets need at least four sprites, since the index reaches 3.
                SpritePart s = GameState.getInstance().getAssets().sprites[sprites[frame]];
                int x0 = xs[frame] - (s.width >> 1);
                // The ball's y point lies a quarter of its height below the sprite's top.
                int y0 = y - (s.height >> 2);
                for (int k = 0; k < s.width * s.height; k++) {
                    // The high nibble is the first pixel. Indices above 3 fold onto the four
                    // colours by their low two bits, so 4, 8 and 12 also draw nothing.
                    int c = (s.pixelData[k >> 1] >> ((k & 1) == 0 ? 4 : 0)) & 15;
                    if (c != 0) {
                        painter.fillRect(x0 + k % s.width, y0 + k / s.width, 1, 1, COLORS[c & 3]);
                    }
                }
            }
        }
        return true;
    }

    /**
     * frame must be below count; the same holds for getY and getSpriteIndex.
     */
    public int getX(int frame) {
        return xs[frame];
    }

    public int getY(int frame) {
        return ys[frame];
    }

    /**
     * 0 for the largest ball sprite, up to 3 far up the lane.
     */
    public int getSpriteIndex(int frame) {
        return sprites[frame];
    }
}
