package com.fenneLin.util;

/**
 * The app's string helper: empty and blank checks, and the path and name pieces its callers cut
 * out of strings. A null string counts as empty and blank.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    /** Null, empty or only whitespace. */
    public static boolean isBlank(CharSequence s) {
        // A null string falls through to true, like an empty one.
        if (s != null) {
            for (int i = 0; i < s.length(); i++) {
                if (!Character.isWhitespace(s.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence s) {
        return !isBlank(s);
    }

    /** One or more digits 0-9, and nothing else. */
    public static boolean isNumeric(CharSequence s) {
        if (isEmpty(s)) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Only ASCII digits count; signs, dots and other scripts' digits give false. Length is
            // not limited, so the value may exceed int.
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    /** The part after the last separator; the whole string when it has none. */
    public static String substringAfterLast(String s, char separator) {
        // With no separator, lastIndexOf gives -1 and the whole string returns. "a.b.c" with '.'
        // gives "c".
        return s == null ? null : s.substring(s.lastIndexOf(separator) + 1);
    }

    /** The part before the last separator; the whole string when it has none. */
    public static String substringBeforeLast(String s, char separator) {
        if (s == null) {
            return null;
        }
        int pos = s.lastIndexOf(separator);
        // "a.b.c" with '.' gives "a.b".
        return pos < 0 ? s : s.substring(0, pos);
    }

    /** The last segment of a path: the part after the last separator. */
    public static String lastSegment(String path, char separator) {
        return substringAfterLast(path, separator);
    }

    /** Drops the last separator and what follows it, such as a file name's extension. */
    public static String stripSuffix(String s, char separator) {
        return substringBeforeLast(s, separator);
    }
}
