package common;

/**
 * One frame of a sequence: a count byte, then for each placed part its x, y and part index bytes.
 */
public final class SpriteFrame {
    public byte count;
    public Entry[] entries;

    /**
     * The bytes are signed, so x and y range from -128 to 127 and count must be below 128. Returns
     * 1 + 3 × count, so two entries use 7 bytes.
     */
    public int read(byte[] b, int offset) {
        count = b[offset];
        entries = new Entry[count];
        for (int i = 0; i < count; i++) {
            entries[i] = new Entry();
            entries[i].x = b[offset + 1 + i * 3];
            entries[i].y = b[offset + 2 + i * 3];
            entries[i].partIndex = b[offset + 3 + i * 3];
        }
        return 1 + count * 3;
    }

    public static final class Entry {
        public byte x;
        public byte y;
        public byte partIndex;
    }
}
