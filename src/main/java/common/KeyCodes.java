package common;

/**
 * Codes of the shipped languages, in the order of the language list; LangText fills them.
 */
public final class KeyCodes {
    public static String[] languageKeys = new String[0];
}
