package common;

/**
 * Codes of the shipped languages, in the order of the language list; LangText fills them.
 */
public final class KeyCodes {
    /**
     * Empty until LangText fills it, so anything reading it earlier sees no languages.
     */
    public static String[] languageCodes = new String[0];
}
