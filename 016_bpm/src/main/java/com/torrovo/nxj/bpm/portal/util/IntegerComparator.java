package com.torrovo.nxj.bpm.portal.util;

import java.util.Comparator;

/**
 * Orders objects by a number property that a subclass reads; objects without it come first.
 */
public abstract class IntegerComparator implements Comparator
{
    public abstract Integer getProperty(Object obj);

    public int compare(Object o1, Object o2)
    {
        Integer p1 = getProperty(o1);
        Integer p2 = getProperty(o2);
        // Null sorts before any number; two nulls compare equal, so a stable sort keeps their
        // order.
        if (p1 == null)
            return p2 == null ? 0 : -1;
        if (p2 == null)
            return 1;
        return p1.compareTo(p2);
    }
}
