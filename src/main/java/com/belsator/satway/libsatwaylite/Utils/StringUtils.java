/*
 * Null-tolerant string helpers for emptiness and equality checks, substring counting,
 * abbreviation, boxed number conversion, reversal and whitespace trimming of text and multi-line
 * phrases.
 */
package com.belsator.satway.libsatwaylite.Utils;

@SuppressWarnings({"unused", "UnusedDeclaration"})
public class StringUtils {

    public static final String EMPTY_STRING = "";

    private static final String SPACE = " ";

    public static boolean isNotEmpty(String s) {
        return  s != null && !EMPTY_STRING.equals(s);
    }

    public static boolean isNotEmptyTrim(String s) {
        return  s != null && !EMPTY_STRING.equals(s) && !EMPTY_STRING.equals(s.trim());
    }
    
    public static boolean isEmpty(String s) {
        return  !isNotEmpty(s);
    }

    public static boolean isEmptyTrim(String s) {
        return  !isNotEmptyTrim(s);
    }

    public static boolean notEqual(String one, String other) {
        // True when exactly one argument is null, or when both are non-null and differ; two nulls
        // count as equal.
        return (one != null && other == null) || (one == null && other != null) || ((one != null) && !(one.equals(other)));
    }

    public static int howManyString(String source, String pattern){
        int count = 0;
        if (source != null && pattern != null ) {
            // split treats pattern as a regular expression and drops trailing empty pieces, so
            // "a,b," split on "," gives two pieces and a count of 1.
            String[] array = source.split(pattern);
            if (array != null)
                count = array.length - 1;
        }
        return count;
    }

    public static String abbreviate(String str, int maxWidth) {
        if (str == null) {
            return null;
        }
        int len = str.length();
        // A string that fits in maxWidth is kept unchanged.
        if (len > maxWidth) {
            // Cutting at maxWidth-3 leaves room for the dots, so "abcdefgh" with maxWidth 6
            // becomes "abc..."; a maxWidth below 3 makes substring throw when truncating.
            str =  str.substring(0, maxWidth-3).trim()+"...";
        }
        return str;
    }

    public static String abbreviate(String str, int maxWidth, String sufix) {
        if (str == null) {
            return null;
        }
        int len = str.length();
        if (len > maxWidth) {
            // Three characters are reserved whatever the suffix length, so with a one-character
            // suffix and maxWidth 6, "abcdefgh" becomes "abc" plus that suffix.
            str =  str.substring(0, maxWidth-3);
            str = str.trim();
            str = str + sufix;
        }
        return str;
    }

    public static boolean equals(String origin, String dest) {
        boolean equals = false;

        // Two nulls compare as unequal here; equalsNull treats them as equal.
        if (origin != null && dest != null)
            equals = origin.equals(dest);

        return equals;
    }

    public static boolean equalsNull(String origin, String dest) {
        boolean equals = false;

        if (origin == null && dest == null)
            equals = true;
        else if (origin != null && dest != null)
            equals = origin.equals(dest);

        return equals;
    }

    public static String toString(Long value) {
        if (value == null)
            return null;
        else
            return value.toString();
    }

    public static String toString(Double value) {
        if (value == null)
            return null;
        else
            return value.toString();
    }

    public static String toString(Float value) {
        if (value == null)
            return null;
        else
            return value.toString();
    }

    public static String trimStart(String stringToTrim){
        // Returns null for null input, otherwise the string with whitespace removed from both
        // ends.
        String trimString = null;
        if (stringToTrim != null) {
            stringToTrim = stringToTrim.trim();
            stringToTrim = reverse(stringToTrim);
            stringToTrim = stringToTrim.trim();
            trimString = reverse(stringToTrim);
        }
        return trimString;
    }

    public static String reverse(String str) {
        if (str == null) {
            return null;
        }
        int length = str.length() - 1;
        // Appends characters from the last index down to 0; an empty input returns an empty
        // string.
        String strRevert = "";
        while (length >= 0){
            strRevert += str.charAt(length);
            length--;
        }

        return strRevert;
    }

    public static String trimPhrase(String phrase){
        String newPhrase = phrase;
        if (phrase != null) {
            int i = 0;
            newPhrase = "";
            // Blank lines are dropped and kept lines are trimmed, with a newline after each kept
            // line except the last input line: "  x \n\n y" splits into three lines and becomes
            // "x\ny".
            String[] phraseArray = phrase.split("\n");
            for (String phraseStr : phraseArray) {
                if (isNotEmptyTrim(phraseStr)) {
                    newPhrase += trimStart(phraseStr);
                    if (i < phraseArray.length - 1)
                        newPhrase += "\n";
                }
                i++;
            }
        }
        return newPhrase;
    }

    public static boolean equalsNull(Boolean origin, Boolean dest) {
        boolean equals = false;

        // Same rule as the String overload: two nulls are equal, a single null is not.
        if (origin == null && dest == null)
            equals = true;
        else if (origin != null && dest != null)
            equals = origin.equals(dest);

        return equals;
    }

}
