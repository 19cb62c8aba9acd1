package game;

import common.CanvasHelper;
import common.SpriteAnimation;

/**
 * Plays the result animation after a throw: sequence 0 nothing knocked, 1 some pins, 2 a spare,
 * 3 a strike.
 */
public final class LineJudge {
    /**
     * The animation is loaded when the judge is built.
     */
    private SpriteAnimation animation = new SpriteAnimation("/judge.spr");
    private int kind;

    void setKind(int kind) {
        this.kind = kind;
    }

    /**
     * True on the first frame of the result.
     */
    public boolean shouldPlaySound(int frame) {
        return frame == 0;
    }

    /**
     * Starts the sequence on frame 0, else steps it; false once it has no frames left.
     */
    public boolean draw(CanvasHelper painter, int frame) {
        // The sequence comes from the kind set by the last simulate.
        if (frame == 0) {
            animation.setSequence((byte) kind);
        } else if (!animation.nextFrame()) {
            return false;
        }
        animation.draw(painter, 1, 0);
        // Resets the clip to the whole canvas, so drawing after this is not limited by any clip
        // left set.
        painter.setClip(0, 0, painter.getWidth(), painter.getHeight());
        return true;
    }
}
