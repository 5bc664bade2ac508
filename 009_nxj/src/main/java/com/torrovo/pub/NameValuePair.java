package com.torrovo.pub;

import java.io.Serializable;

/**
 * A name and its value, passed between the tiers (menus, entry points, options, environment maps).
 */
public class NameValuePair implements Serializable
{
    /**
     * The name has no setter; only the value can change after construction.
     */
    private String name;
    private String value;

    public NameValuePair(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return name;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public String toString()
    {
        return name + "=" + value;
    }

    /** The value of the first pair with this name in the array, or null. */
    public static String getNamedValue(NameValuePair[] pairs, String name)
    {
        // A null array gives null. A null element, or a pair with a null name, throws
        // NullPointerException.
        for (int i = 0; pairs != null && i < pairs.length; i++)
        {
            // Case-sensitive match. When names repeat, the first pair wins.
            if (pairs[i].name.equals(name))
                return pairs[i].value;
        }
        return null;
    }
}
