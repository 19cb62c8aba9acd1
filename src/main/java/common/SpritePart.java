package common;

/**
 * One picture of a sprite: width and height as shorts, then the pixels, two 4-bit palette indices
 * a byte, row by row.
 */
public final class SpritePart {
    public short width;
    public short height;
    public byte[] pixelData;

    /**
     * Reads the part at offset and returns the bytes it used.
     */
    public int read(byte[] b, int offset) {
        // Big-endian unsigned 16-bit values, stored as short.
        width = (short) (((b[offset] & 0xFF) << 8) | (b[offset + 1] & 0xFF));
        height = (short) (((b[offset + 2] & 0xFF) << 8) | (b[offset + 3] & 0xFF));
        // Two pixels per byte and width / 2 bytes per row. For example, 16x10 takes 80 bytes, and
        // read returns 84.
        pixelData = new byte[(width >> 1) * height];
        System.arraycopy(b, offset + 4, pixelData, 0, pixelData.length);
        return 4 + pixelData.length;
    }
}
