package common;

/**
 * Palette-indexed sprite loaded from a resource: parts of packed 4-bit pixels, placed by frames
 * grouped in sequences.
 */
public final class SpriteAnimation {

    private SpritePart[] parts;
    private SpriteSequence[] sequences;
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
        if (index >= sequenceCount) {
            return false;
        }
        sequenceIndex = index;
        frameIndex = 0;
        // Switching sequence stops playback and clears the loop point; -1 never equals a frame
        // index.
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
        // Stops at the last frame and returns false; it does not wrap.
        if (frameIndex + 1 >= sequences[sequenceIndex].frameCount) {
            return false;
        }
        // Reaching the loop frame turns playback on. The check runs before the step, so it fires
        // while leaving that frame.
        if (frameIndex == loopFrame) {
            setPlaying(true);
        }
        frameIndex++;
        return true;
    }

    public final void draw(CanvasHelper graphics, int offsetX, int offsetY)// offsetX = size of a sprite pixel, offsetY = gap between pixels
    {
        int i, txtWidth, txtHeight;
        int offx, offy, colsLeft;
        txtWidth = spriteWidth;
        txtHeight = spriteHeight;
        // The sprite is centred on the helper's half sizes.
        int x = graphics.getHalfWidth() - (txtWidth >> 1);
        int y = graphics.getHalfHeight() - (txtHeight >> 1);
        if (ScreenMetrics.fullClip) {
            graphics.setClip(0, 0, graphics.getWidth(), graphics.getHeight());
            graphics.fillRect(0, 0, graphics.getWidth(), graphics.getHeight(), background);
        } else {
            graphics.setClip(0, y, graphics.getWidth(), txtHeight);
            graphics.fillRect(0, y, graphics.getWidth(), txtHeight, background);
        }
        frame = currentFrame();
        byte m = frame.count;
        for (i = 0; i < m; i++) {
            // A frame entry's position is in sprite pixels; one step is offsetX + offsetY screen
            // pixels.
            offx = frame.entries[i].x * (offsetX + offsetY);
            offy = frame.entries[i].y * (offsetX + offsetY);
            part = getPart(frame.entries[i].partIndex);
            int txtWidthLeft = part.width, txtHeightLeft = part.height;
            pixelData = part.pixelData;
            int k = 0;
            for (offy = y + offy, colsLeft = 0; colsLeft < txtHeightLeft; offy = offy + offsetX + offsetY, colsLeft++) {
                int px = x + offx;
                // Two pixels per byte, high nibble first. An odd part width loses its last column,
                // because width>>1 rounds down.
                for (int rowsLeft = 0; rowsLeft < txtWidthLeft >> 1; rowsLeft++) {
                    byte index = (byte) ((pixelData[k] & 0xf0) >>> 4);
                    // The transparent index and indices outside the palette are not drawn.
                    if ((transparentIndex != index) && index < paletteSize) {
                        graphics.fillRect(px, offy, offsetX, offsetX, palette[index]);
                    }
                    px = px + offsetX + offsetY;
                    index = (byte) (pixelData[k] & 0xf);
                    if ((transparentIndex != index) && index < paletteSize) {
                        graphics.fillRect(px, offy, offsetX, offsetX, palette[index]);
                    }
                    px = px + offsetX + offsetY;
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

        byte[] pb;
        pb = ScreenMetrics.readBytes(path);
        int offset = 0;

        // Read palette size
        paletteSize = pb[offset++];

        // Read transparent palette index
        transparentIndex = pb[offset++];
        //Read color palette
        palette = new int[paletteSize];
        for (int i = 0; i < paletteSize; i++) {
            palette[i] = ((pb[offset] & 0xFF) << 16) | ((pb[offset + 1] & 0xFF) << 8) | (pb[offset + 2] & 0xFF);
            offset += 3;
        }
        //Read parts
        partCount = pb[offset++];
        parts = new SpritePart[partCount];
        for (int i = 0; i < partCount; i++) {
            parts[i] = new SpritePart();
            // read returns the bytes it used, which moves offset on to the next record.
            offset += parts[i].read(pb, offset);
        }
        //general sprite stats
        // Read sprite width
        spriteWidth = ScreenMetrics.readInt(pb, offset);
        offset += 4;
        // Read sprite height
        spriteHeight = ScreenMetrics.readInt(pb, offset);
        offset += 4;
        //read background color
        background = ((pb[offset] & 0xFF) << 16) | ((pb[offset + 1] & 0xFF) << 8) | (pb[offset + 2] & 0xFF);
        offset += 3;

        // Read sequences
        sequenceCount = pb[offset++];
        sequences = new SpriteSequence[sequenceCount];
        for (int i = 0; i < sequenceCount; i++) {
            sequences[i] = new SpriteSequence();
            offset += sequences[i].read(pb, offset);
        }
    }

    private SpriteFrame currentFrame() {
        return sequences[sequenceIndex].frames[frameIndex];
    }

    private SpritePart getPart(byte partIndex) {
        return parts[partIndex];
    }
}
