package com.torrovo.util;

/**
 * Small arithmetic helpers.
 */
public final class UMath
{
    private UMath()
    {
    }

    /**
     * The initial capacity a HashMap or HashSet with the default load factor (0.75) needs to hold
     * the given number of entries without rehashing.
     */
    public static int calculateHashCapacity(int entries)
    {
        // 12 entries give (int) (12 / 0.75f) + 1 = 16 + 1 = 17.
        return (int) (entries / 0.75f) + 1;
    }
}
