/*
 * Parsing helpers that return a fallback instead of throwing.
 */
package util;

/**
 * Numbers and flags from text.
 */
public class NumberParser {
    /**
     * The decimal number in the text, or the fallback when there is none.
     */
    public static int parseInt(String text, int fallback) {
        try {
            // Null, empty text, surrounding spaces and values outside the int range all throw
            // NumberFormatException. So parseInt(" 7", -1) gives -1.
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * True only for the text "true", in any case.
     */
    public static boolean toBoolean(String text) {
        // parseBoolean treats null as false.
        return Boolean.parseBoolean(text);
    }
}
