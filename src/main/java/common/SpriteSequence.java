package common;

/**
 * A sequence of frames: a count byte, then the frames.
 */
public final class SpriteSequence {
    public byte frameCount;
    public SpriteFrame[] frames;

    /**
     * Frames lie back to back. Returns the bytes used, the count byte included.
     */
    public int read(byte[] b, int offset) {
        int start = offset;
        frameCount = b[offset++];
        frames = new SpriteFrame[frameCount];
        for (int i = 0; i < frameCount; i++) {
            frames[i] = new SpriteFrame();
            offset += frames[i].read(b, offset);
        }
        return offset - start;
    }
}
