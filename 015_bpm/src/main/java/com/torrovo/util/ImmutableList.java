package com.torrovo.util;

import java.util.AbstractList;
import java.util.Collections;
import java.util.List;

/**
 * A list that cannot be changed; EMPTY is the shared empty one.
 */
public final class ImmutableList extends AbstractList implements java.io.Serializable
{
    /**
     * Shared by all callers; AbstractList's add, set and remove throw
     * UnsupportedOperationException, so it stays empty.
     */
    public static final List EMPTY = new ImmutableList(Collections.EMPTY_LIST);

    private final List items;

    /**
     * Private, so EMPTY is the only instance.
     */
    private ImmutableList(List items)
    {
        this.items = items;
    }

    public Object get(int index)
    {
        return items.get(index);
    }

    public int size()
    {
        return items.size();
    }
}
