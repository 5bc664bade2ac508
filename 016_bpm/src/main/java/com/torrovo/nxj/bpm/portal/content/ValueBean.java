package com.torrovo.nxj.bpm.portal.content;

/**
 * One text value a page shows (the copyright or version on the About page).
 */
public class ValueBean
{
    private String value;

    /**
     * Read-only once made: there is no setter.
     */
    public ValueBean(String value)
    {
        this.value = value;
    }

    public String getValue()
    {
        return value;
    }
}
