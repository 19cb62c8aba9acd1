package common;

import java.util.Vector;

/**
 * Localized texts. The resource at the list path names the languages, one a line as
 * code|name|label|flagA|flagB; the texts of a language are in path_code, plain UTF-8, one text a
 * line where the line number is the text id and "\n" is a line break.
 */
public final class LangText {
    private static LangText instance;
    private static String[] texts = new String[0];
    /** For each listed language, its entry in LanguageMenu's select labels. */
    public static int[] labelIndexes = new int[0];
    private static String[] names = new String[0];
    private boolean[] flagA = new boolean[0];
    private boolean[] flagB = new boolean[0];
    /** Language saved with the options, -1 when none was saved yet. */
    public static int savedLang = -1;
    public static int current = -1;

    /**
     * The first call builds the instance and reads the language list; later calls return that same
     * instance, so the list is read only once.
     */
    public static LangText getInstance() {
        if (instance == null) {
            instance = new LangText();
            instance.readList(base.LanguageMenu.langPath);
        }
        return instance;
    }

    /**
     * Every line must hold all five fields. split throws on fewer than four bars, and parseInt
     * throws on a non-numeric label. This also fills KeyCodes.languageCodes, which load and
     * loadFontData index by language.
     */
    private void readList(String path) {
        Vector lines = readLines(path);
        int n = lines.size();
        names = new String[n];
        labelIndexes = new int[n];
        KeyCodes.languageCodes = new String[n];
        flagA = new boolean[n];
        flagB = new boolean[n];
        for (int i = 0; i < n; i++) {
            String[] f = split((String) lines.elementAt(i));
            KeyCodes.languageCodes[i] = f[0];
            names[i] = f[1];
            labelIndexes[i] = Integer.parseInt(f[2]);
            flagA[i] = f[3].equals("1");
            flagB[i] = f[4].equals("1");
        }
    }

    /**
     * The first four fields end at a bar, and the rest of the line, bars included, is the fifth.
     * For example, "en|English|3|1|0" gives en, English, 3, 1 and 0.
     */
    private static String[] split(String line) {
        String[] f = new String[5];
        for (int i = 0; i < 4; i++) {
            int bar = line.indexOf('|');
            f[i] = line.substring(0, bar);
            line = line.substring(bar + 1);
        }
        f[4] = line;
        return f;
    }

    /**
     * A missing resource gives no lines. A trailing '\r' is dropped, so CRLF files read the same.
     * A final newline adds no empty line, but an empty line inside the file is kept, so text ids
     * stay equal to line numbers.
     */
    private static Vector readLines(String path) {
        Vector lines = new Vector();
        byte[] data = ScreenMetrics.readBytes(path);
        if (data == null) {
            return lines;
        }
        String all;
        try {
            all = new String(data, "UTF-8");
        } catch (Exception e) {
            all = new String(data);
        }
        int start = 0;
        while (start < all.length()) {
            int end = all.indexOf('\n', start);
            if (end < 0) {
                end = all.length();
            }
            String line = all.substring(start, end);
            if (line.endsWith("\r")) {
                line = line.substring(0, line.length() - 1);
            }
            lines.addElement(line);
            start = end + 1;
        }
        return lines;
    }

    /**
     * The text with that id in the loaded language, or "" when there is none.
     */
    public static String get(int id) {
        if (id < 0 || id >= texts.length || texts[id] == null) {
            return "";
        }
        return texts[id];
    }

    public String[] getLanguageNames() {
        return names;
    }

    public int getLanguageCount() {
        return names.length;
    }

    /**
     * Exact, case-sensitive match on the names readList filled in; returns -1 when no name
     * matches.
     */
    public static int langIndexOf(String name) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * True once a language was saved with the options.
     */
    public boolean isLoaded() {
        return savedLang >= 0;
    }

    public int defaultLang() {
        return savedLang;
    }

    /**
     * Loads the texts of language lang from path_code, or path_code_suffix when a suffix is given.
     */
    public void load(String path, String suffix, int lang) {
        // lang must index the codes readList loaded. For example, path "/lang", code "en" and
        // suffix "demo" give "/lang_en_demo".
        String file = path + "_" + KeyCodes.languageCodes[lang] + (suffix == null ? "" : "_" + suffix);
        Vector lines = readLines(file);
        texts = new String[lines.size()];
        for (int i = 0; i < texts.length; i++) {
            // The two characters backslash and n in the file become a real line break.
            texts[i] = base.BaseScreen.replaceAll((String) lines.elementAt(i), "\\n", "\n");
        }
        current = lang;
        // Style names are overwritten in place from texts 359 onward, one text for each style.
        String[] styles = GameState.getInstance().styleNames;
        for (int i = 0; styles != null && i < styles.length; i++) {
            styles[i] = get(359 + i);
        }
    }

    /**
     * Flag A of the loaded language asks for the closing line of the help text; flag B is its
     * second language flag.
     */
    public boolean hasFlag(boolean first) {
        // No language is loaded yet, so both flags read false.
        if (current < 0) {
            return false;
        }
        return first ? flagA[current] : flagB[current];
    }

    /**
     * The font resource of the language for the demo or the full version, or null when it has
     * none.
     */
    public byte[] loadFontData(int lang, boolean demo) {
        return ScreenMetrics.readBytes(base.LanguageMenu.langPath + "_" + KeyCodes.languageCodes[lang] + (demo ? "_demo" : "") + ".fnt");
    }

    public byte[] loadFontData(int lang) {
        return loadFontData(lang, false);
    }
}
