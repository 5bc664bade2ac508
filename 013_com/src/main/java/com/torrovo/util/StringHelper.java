package com.torrovo.util;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * String helpers.
 */
public final class StringHelper
{
    private StringHelper()
    {
    }

    /**
     * @return true when the text is a Java identifier (a letter, '_' or '$' followed by letters,
     *         digits, '_' or '$').
     */
    public static boolean isIdentifier(String text)
    {
        // Null and empty text are not identifiers. Character.isJavaIdentifierStart also accepts
        // Unicode letters and currency symbols besides '$'.
        if (text == null || text.length() == 0 || !Character.isJavaIdentifierStart(text.charAt(0)))
        {
            return false;
        }
        for (int i = 1; i < text.length(); i++)
        {
            if (!Character.isJavaIdentifierPart(text.charAt(i)))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * @return the index of the first character of text that is one of delimiters, or -1.
     */
    public static int indexOfDelimiter(String text, String delimiters)
    {
        return indexOfDelimiter(text, delimiters, 0);
    }

    /**
     * @return the index, from start on, of the first character of text that is one of
     *         delimiters, or -1.
     */
    public static int indexOfDelimiter(String text, String delimiters, int start)
    {
        // Start must not be negative, or charAt throws. A start at or past the end of text gives
        // -1.
        for (int i = start; i < text.length(); i++)
        {
            if (delimiters.indexOf(text.charAt(i)) >= 0)
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Splits a version such as "4.2.1" or "10.1.3-b12" into its numbers ([4, 2, 1], [10, 1, 3]);
     * each part counts its leading digits and the reading ends at the first part without any.
     */
    public static int[] parseVersionNumber(String version)
    {
        ArrayList parts = new ArrayList();
        StringTokenizer tok = new StringTokenizer(version, ".");
        while (tok.hasMoreTokens())
        {
            // Parts are trimmed, so "4 . 2" still reads as [4, 2].
            String part = tok.nextToken().trim();
            int end = 0;
            while (end < part.length() && Character.isDigit(part.charAt(end)))
            {
                end++;
            }
            if (end == 0)
            {
                // A part with no leading digit ends the reading: "1.x.3" gives [1], and "beta"
                // gives an empty array.
                break;
            }
            // A digit run too long for an int makes Integer.valueOf throw NumberFormatException.
            parts.add(Integer.valueOf(part.substring(0, end)));
            if (end < part.length())
            {
                // Trailing text ends the reading after its number: "10.1.3-b12.5" gives [10, 1,
                // 3].
                break;
            }
        }
        int[] result = new int[parts.size()];
        for (int i = 0; i < result.length; i++)
        {
            result[i] = ((Integer) parts.get(i)).intValue();
        }
        return result;
    }
}
