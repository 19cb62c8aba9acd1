/*
 * Loads a palette-indexed sprite from a byte file and draws its current animation frame as
 * enlarged pixels centred on a CanvasHelper. The constructor reads the palette, the parts, the
 * sprite size and background, then the sequences, in that order. Each frame lists parts with
 * positions. setSequence, nextFrame and setLoop move through a sequence's frames and set the
 * playing flag once a chosen loop frame is passed.
 */
package common;

public final class SpriteAnimation {

    private SpritePart[] parts;
    private SpriteSequence[] sequences;
    /**
     * Scratch fields overwritten on each draw call for the part, frame and pixel bytes being
     * drawn.
     */
    private SpritePart part;
    private SpriteFrame frame;
    private byte[] pixelData;
    private byte partCount = 0, sequenceCount = 0;
    private int spriteWidth, spriteHeight, background;
    private byte transparentIndex, paletteSize;
    private int[] palette;
    private byte sequenceIndex = 0, frameIndex = 0;
    private boolean playing;
    private int loopFrame;
    private int delay;

    public SpriteAnimation(String path) {
        loadData(path);
    }

    public final void resetFrame() {
        this.frameIndex = 0;
    }

    public final boolean setSequence(byte index) {
        // Out-of-range indices leave the current sequence and frame unchanged.
        if (index >= sequenceCount) {
            return false;
        }
        sequenceIndex = index;
        frameIndex = 0;
        // A loop frame of -1 never equals a frame index, which starts at 0 and only grows, so
        // playing stays false unless set directly.
        setLoop(-1, 0);
        return true;
    }

    public final void setLoop(int loopFrame, int delay) {
        playing = false;
        this.loopFrame = loopFrame;
        this.delay = delay;
    }

    public final void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public final boolean isPlaying() {
        return playing;
    }

    public final int getDelay() {
        return delay;
    }

    public final boolean nextFrame() {
        // Stops at the last frame without changing anything. With 4 frames and loopFrame 1, the
        // step from 1 to 2 sets playing, and the call at frame 3 returns false.
        if (frameIndex + 1 >= sequences[sequenceIndex].frameCount) {
            return false;
        }
        if (frameIndex == loopFrame) {
            setPlaying(true);
        }
        frameIndex++;
        return true;
    }

    public final void draw(CanvasHelper painter, int pixelSize, int gap)
    {
        int i;
        int offx, offy, row;
        // Centres the sprite on the canvas using its stored width and height.
        int x = painter.getHalfWidth() - (spriteWidth >> 1);
        int y = painter.getHalfHeight() - (spriteHeight >> 1);
        // Either clears the whole canvas or only the band of rows the sprite occupies.
        if (ScreenMetrics.fullClip) {
            painter.setClip(0, 0, painter.getWidth(), painter.getHeight());
            painter.fillRect(0, 0, painter.getWidth(), painter.getHeight(), background);
        } else {
            painter.setClip(0, y, painter.getWidth(), spriteHeight);
            painter.fillRect(0, y, painter.getWidth(), spriteHeight, background);
        }
        frame = currentFrame();
        byte m = frame.count;
        for (i = 0; i < m; i++) {
            // A frame entry's position is in sprite pixels; one step is pixelSize + gap screen
            // pixels.
            offx = frame.entries[i].x * (pixelSize + gap);
            // For example, pixelSize 3, gap 1 and entry x 2 give offx 8.
            offy = frame.entries[i].y * (pixelSize + gap);
            part = getPart(frame.entries[i].partIndex);
            int partWidth = part.width, partHeight = part.height;
            pixelData = part.pixelData;
            int k = 0;
            for (offy = y + offy, row = 0; row < partHeight; offy = offy + pixelSize + gap, row++) {
                int px = x + offx;
                // Each byte holds two 4-bit palette indices, high nibble first; a row uses
                // partWidth / 2 bytes.
                for (int col = 0; col < partWidth >> 1; col++) {
                    byte index = (byte) ((pixelData[k] & 0xf0) >>> 4);
                    // Pixels with the transparent index, or an index past the palette, are
                    // skipped, so the background shows through.
                    if ((transparentIndex != index) && index < paletteSize) {
                        painter.fillRect(px, offy, pixelSize, pixelSize, palette[index]);
                    }
                    px = px + pixelSize + gap;
                    index = (byte) (pixelData[k] & 0xf);
                    if ((transparentIndex != index) && index < paletteSize) {
                        painter.fillRect(px, offy, pixelSize, pixelSize, palette[index]);
                    }
                    px = px + pixelSize + gap;
                    k++;
                }
            }

        }
    }

    private void loadData(String path) {
        // Clear old sequence objects
        for (int i = 0; i < sequenceCount; i++) {
            if (sequences[i] != null) {
                sequences[i] = null;
            }
        }

        // The file layout is: palette size, transparent index, 3-byte colours, part count and
        // parts, 4-byte width and height, 3-byte background, then sequence count and sequences.
        byte[] data = ScreenMetrics.readBytes(path);
        int offset = 0;

        // Read palette size
        paletteSize = data[offset++];

        // Read transparent palette index
        transparentIndex = data[offset++];
        //Read color palette
        palette = new int[paletteSize];
        for (int i = 0; i < paletteSize; i++) {
            // Red, green and blue bytes are packed into one RGB int, e.g. bytes FF, 80, 00 give
            // 0xFF8000.
            palette[i] = ((data[offset] & 0xFF) << 16) | ((data[offset + 1] & 0xFF) << 8) | (data[offset + 2] & 0xFF);
            offset += 3;
        }
        //Read parts
        partCount = data[offset++];
        parts = new SpritePart[partCount];
        for (int i = 0; i < partCount; i++) {
            parts[i] = new SpritePart();
            // read returns how many bytes the part used, which moves the offset to the next
            // record.
            offset += parts[i].read(data, offset);
        }
        //general sprite stats
        // Read sprite width
        spriteWidth = ScreenMetrics.readInt(data, offset);
        offset += 4;
        // Read sprite height
        spriteHeight = ScreenMetrics.readInt(data, offset);
        offset += 4;
        //read background color
        background = ((data[offset] & 0xFF) << 16) | ((data[offset + 1] & 0xFF) << 8) | (data[offset + 2] & 0xFF);
        offset += 3;

        // Read sequences
        sequenceCount = data[offset++];
        sequences = new SpriteSequence[sequenceCount];
        for (int i = 0; i < sequenceCount; i++) {
            sequences[i] = new SpriteSequence();
            // Same pattern for sequences; the offset must match the file layout exactly, or every
            // later field is misread.
            offset += sequences[i].read(data, offset);
        }
    }

    private SpriteFrame currentFrame() {
        // Depends on setSequence and nextFrame keeping both indices within range.
        return sequences[sequenceIndex].frames[frameIndex];
    }

    private SpritePart getPart(byte partIndex) {
        return parts[partIndex];
    }
}
