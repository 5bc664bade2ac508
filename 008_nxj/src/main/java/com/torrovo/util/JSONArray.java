package com.torrovo.util;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A JSON array: a list whose toString is its JSON text. Elements are written as JSONObject
 * describes for values.
 */
public class JSONArray extends ArrayList
{
    public JSONArray()
    {
    }

    public JSONArray(int initialCapacity)
    {
        super(initialCapacity);
    }

    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        write(buf);
        return buf.toString();
    }

    /**
     * Package-private so that a nested array writes into its parent's buffer.
     */
    void write(StringBuffer buf)
    {
        buf.append('[');
        for (Iterator i = iterator(); i.hasNext();)
        {
            JSONObject.writeValue(buf, i.next());
            // A comma only between elements, so an empty array gives "[]".
            if (i.hasNext())
            {
                buf.append(',');
            }
        }
        buf.append(']');
    }
}
