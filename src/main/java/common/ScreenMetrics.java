package common;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Calendar;

import javax.microedition.lcdui.Canvas;

/**
 * Layout flags derived from the canvas size, the key codes the screens compare against, resource
 * readers and the keypad text entry of name input.
 */
public final class ScreenMetrics {
    public static int screenHeight;
    public static int bottomLimit;
    public static boolean smallScreen;
    public static boolean narrowLandscape;
    public static boolean narrowScreen;
    public static boolean compact;
    public static boolean fullClip;
    public static boolean hudEnabled;
    public static boolean fullHud;
    public static boolean imagesEnabled;
    public static boolean raisedLayout;
    public static boolean needsRefresh;
    public static boolean started;

    public static int leftSoftKey = -6;
    public static int rightSoftKey = -7;
    public static int clearKey = -8;
    public static int altLeftKey = -21;
    public static int altRightKey = -22;
    public static int selectKey = -5;
    /** The key that deletes the last character in name input. */
    public static int deleteKey = Canvas.KEY_STAR;

    /**
     * Party picks icons 0 to 17. The rivals use 1, 5, 9 and 13.
     */
    public static int iconCount = 18;

    /** Sound resources by index, without extension; SoundBank finds the format. */
    public static String[] soundPaths = { "/s0", null, null, null, null, "/s5", "/s6", "/s7", "/s8", "/s9", "/s10",
            null, null, null, null, null };

    /**
     * Indexed by digit. Key 1 has no letters and is ignored; key 0 gives a space.
     */
    private static final String[] KEY_LETTERS = { " ", "", "ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV", "WXYZ" };
    /** A second press of the same key within this many milliseconds cycles the last letter. */
    private static final int TAP_TIMEOUT = 1000;
    private static StringBuffer input = new StringBuffer();
    private static int inputLimit = 8;
    private static int lastTapKey = -1;
    private static long lastTapTime;
    private static int tapIndex;

    /**
     * Sets every layout flag from the canvas size.
     */
    public static void setLayout(int width, int height) {
        // smallScreen, screenHeight and narrowLandscape are not set here. For example, 176x208
        // gives narrowScreen false, hudEnabled true, fullHud false, imagesEnabled true and
        // raisedLayout true.
        bottomLimit = height;
        narrowScreen = width < 176;
        compact = width < 176;
        fullClip = height < 200;
        hudEnabled = height > 160;
        fullHud = height >= 300;
        imagesEnabled = height >= 200;
        raisedLayout = height < 220;
    }

    /**
     * The whole resource as bytes, or null when it is missing.
     */
    public static byte[] readBytes(String path) {
        // Any exception returns null, just like a missing resource.
        try {
            InputStream in = ScreenMetrics.class.getResourceAsStream(path);
            if (in == null) {
                return null;
            }
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[512];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A big-endian int of the four bytes at offset. Returns 0 when fewer than four bytes remain,
     * which is the same result as a stored 0.
     */
    public static int readInt(byte[] b, int offset) {
        try {
            return new DataInputStream(new java.io.ByteArrayInputStream(b, offset, 4)).readInt();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Cuts the text and adds ".." until it fits in width pixels.
     */
    public static String fitText(CanvasHelper painter, byte font, String text, int width) {
        if (text == null || CanvasHelper.stringWidth(font, text) <= width) {
            return text;
        }
        // Keeps the longest prefix that fits with "..", down to one character; if even that is too
        // wide, the result is "".
        for (int n = text.length() - 1; n > 0; n--) {
            String s = text.substring(0, n) + "..";
            if (CanvasHelper.stringWidth(font, s) <= width) {
                return s;
            }
        }
        return "";
    }

    /**
     * The date of the given time as YYYY-MM-DD.
     */
    public static String timeStamp(long millis) {
        // Uses the default time zone. Calendar months start at 0, hence the +1; month and day are
        // zero-padded to two digits.
        Calendar c = Calendar.getInstance();
        c.setTime(new java.util.Date(millis));
        int m = c.get(Calendar.MONTH) + 1;
        int d = c.get(Calendar.DAY_OF_MONTH);
        return c.get(Calendar.YEAR) + "-" + (m < 10 ? "0" : "") + m + "-" + (d < 10 ? "0" : "") + d;
    }

    /**
     * The rivals of the career, with their localized names (texts 344 to 347).
     */
    public static CharacterData[] loadCharacterData() {
        // Stats rise with the index, so pick(true) gets the strongest rival. The texts must
        // already be loaded, or every name is "".
        CharacterData[] list = new CharacterData[4];
        for (int i = 0; i < list.length; i++) {
            CharacterData c = new CharacterData();
            c.name = LangText.get(344 + i);
            c.iconIndex = (byte) (i * 4 + 1);
            c.firstStat = (byte) (6 + i);
            c.secondStat = (byte) (6 + i);
            c.thirdStat = (byte) (5 + i);
            c.gender = i & 1;
            c.styleIndex = i;
            c.rankIndex = i;
            c.statusIndex = i;
            list[i] = c;
        }
        return list;
    }

    public static void setInputMode(int mode) {
        // The next key always starts a new letter rather than cycling the last one.
        lastTapKey = -1;
    }

    public static void setInputLimit(int slot, int limit) {
        inputLimit = limit;
    }

    public static void resetInputBuffer(int slot) {
        input.setLength(0);
        lastTapKey = -1;
    }

    /**
     * Multi-tap entry: keys 2 to 9 give letters, a quick second press of the same key cycles the
     * last letter, 0 gives a space and the delete key deletes. Returns the text so far.
     */
    public static String processInputKey(int key, int slot) {
        // For example, three quick presses of 7 show P, then Q, then R. Two quick presses of 0
        // still give a single space.
        long now = System.currentTimeMillis();
        if (key == deleteKey) {
            if (input.length() > 0) {
                input.setLength(input.length() - 1);
            }
            lastTapKey = -1;
        } else if (key >= '0' && key <= '9' && KEY_LETTERS[key - '0'].length() > 0) {
            String letters = KEY_LETTERS[key - '0'];
            if (key == lastTapKey && now - lastTapTime < TAP_TIMEOUT && input.length() > 0) {
                tapIndex = (tapIndex + 1) % letters.length();
                input.setCharAt(input.length() - 1, letters.charAt(tapIndex));
            } else if (input.length() < inputLimit) {
                tapIndex = 0;
                input.append(letters.charAt(0));
            } else {
                // At the limit a new letter is dropped. Clearing the tap key keeps the next press
                // from cycling the last letter.
                key = -1;
            }
            lastTapKey = key;
            lastTapTime = now;
        }
        return input.toString();
    }
}
