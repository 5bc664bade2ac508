package com.torrovo.pub;

import java.io.Serializable;

/**
 * A name and its value, passed between the tiers (menus, entry points, options, environment maps).
 */
public class NameValuePair implements Serializable
{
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
}
