/*
 * Static checks that throw an unchecked AssertionException carrying the given message when a
 * condition fails.
 */
package com.torrovo.nxj.bpm.util;

public class Assert
{
    public static void fail(String message)
    {
        throw new AssertionException(message);
    }

    public static void check(boolean b, String message)
    {
        if (b)
            return;
        throw new AssertionException(message);
    }
}
