package com.torrovo.nxj.mgr;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Results of web-service calls kept by a generated service wrapper, keyed by the method signature
 * and its arguments. At most maxSize entries are kept (0: no limit), the least recently used going
 * first; an entry older than timeout seconds (0: never) is a miss. A global wrapper shares one
 * cache among all its instances, so the calls are synchronized.
 */
public class NXJServiceCache
{
    private final int           maxSize;
    private final long          timeoutMillis;
    /**
     * The true argument selects access order: iteration starts at the least recently read or
     * written entry, which add evicts first.
     */
    private final LinkedHashMap entries = new LinkedHashMap(16, 0.75f, true);

    public NXJServiceCache(int maxSize, int timeout)
    {
        this.maxSize = maxSize;
        // Long arithmetic, so 30 gives 30000 ms and large timeouts do not overflow as an int
        // product would past about 24 days.
        this.timeoutMillis = timeout * 1000L;
    }

    /**
     * The value stored for key, or null when there is none or it has expired.
     */
    public synchronized Object get(Object key)
    {
        Entry       entry = (Entry)entries.get(key);

        if (entry == null)
            return null;

        // An expired entry is removed only when a read finds it; unread ones stay until evicted.
        if ((timeoutMillis > 0) &&
            (System.currentTimeMillis() - entry.time >= timeoutMillis))
        {
            entries.remove(key);
            return null;
        }

        return entry.value;
    }

    public synchronized void add(Object key, Object value)
    {
        // Adding an existing key replaces its entry, which restarts its age and makes it the most
        // recently used.
        entries.put(key, new Entry(value));

        if (maxSize > 0)
        {
            Iterator    iter = entries.entrySet().iterator();

            // Removes from the head, the least recently used, until at most maxSize entries
            // remain.
            while (entries.size() > maxSize)
            {
                iter.next();
                iter.remove();
            }
        }
    }

    private static class Entry
    {
        final Object    value;
        final long      time = System.currentTimeMillis();

        Entry(Object value)
        {
            this.value = value;
        }
    }
}
