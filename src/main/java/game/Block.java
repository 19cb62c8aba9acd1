package game;

import common.CanvasHelper;
import common.ScreenMetrics;

/**
 * A pin: its foot at x, y, standing or knocked down; a knocked pin falls towards fallX, fallY px a
 * frame.
 */
public final class Block {
    /** Grows with the distance from the player, so the farthest pins are drawn first. */
    public int depth;
    int x;
    int y;
    private int fallX;
    private int fallY;
    private boolean active;
    private boolean removed;

    /**
     * Also stands the pin up again.
     */
    public void setActive(boolean active) {
        // Either value clears removed. false takes the pin off the lane; true stands it up.
        this.active = active;
        removed = false;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
        depth = -y;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isRemoved() {
        return removed;
    }

    void knock(int fallX, int fallY) {
        removed = true;
        this.fallX = fallX;
        this.fallY = fallY;
    }

    /**
     * A standing pin, or frame of the 6 frame fall of a knocked one; true while it falls.
     */
    public boolean draw(CanvasHelper painter, int frame) {
        // Inactive pins are never drawn. A knocked pin is drawn for frames 0 to 5, then vanishes.
        if (!active || removed && frame > 5) {
            return false;
        }
        if (!removed) {
            frame = 0;
        }
        // The pin moves fall px per frame; fallX 3 at frame 5 is 15 px.
        drawPin(painter, x + fallX * frame, y + fallY * frame, frame);
        return removed;
    }

    /**
     * Pixels between two pins of a row, as GameScene lays them out.
     */
    public static int step() {
        // ActorList turns these pixel distances into inches, so they must match the pins' layout.
        return ScreenMetrics.smallScreen ? 20 : 28;
    }

    /**
     * Pixels between two rows of pins.
     */
    public static int rowY() {
        return ScreenMetrics.smallScreen ? 11 : 21;
    }

    /**
     * A pin with its foot at x, y, lower and wider as it falls (tilt 0 to 5).
     */
    public static void drawPin(CanvasHelper painter, int x, int y, int tilt) {
        // On a large screen, tilt 0 is 16 px high and 6 wide, and tilt 5 is 4 px high and 16 wide.
        // The red band sits two thirds of the height above the foot.
        int h = (ScreenMetrics.smallScreen ? 9 : 14) * (6 - tilt) / 6 + 2;
        int w = (ScreenMetrics.smallScreen ? 4 : 6) + tilt * 2;
        painter.fillRect(x - (w >> 1), y - h, w, h, 0xFFFFFF);
        painter.fillRect(x - (w >> 1), y - h * 2 / 3, w, 2, 0xD02020);
    }
}
