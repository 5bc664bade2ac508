package com.torrovo.util;

/**
 * Padding for column-aligned text.
 */
public final class Pad
{
    private Pad()
    {
    }

    /**
     * @return count spaces (none for a count below 1).
     */
    public static String spaces(int count)
    {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < count; i++)
        {
            buf.append(' ');
        }
        return buf.toString();
    }

    /**
     * @return the spaces that bring the text of value up to width characters.
     */
    public static String pad(Object value, int width)
    {
        // Example: pad("abc", 5) gives two spaces; text at or past the width gives none.
        return spaces(width - String.valueOf(value).length());
    }

    /**
     * @return the spaces that bring the decimal text of value up to width characters.
     */
    public static String pad(int value, int width)
    {
        // Example: -12 is three characters, so pad(-12, 5) gives two spaces.
        return spaces(width - String.valueOf(value).length());
    }
}
