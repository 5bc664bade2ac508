package com.torrovo.nxj.controlcenter.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The locales the control center offers labels in (menus and entry points are labelled per
 * locale).
 */
public class ControlCenterLocaleMap implements Serializable {

    private ArrayList locales = new ArrayList();

    public ControlCenterLocaleMap() {
    }

    /**
     * Keeps each locale once, in the order it was first put; a duplicate is ignored.
     */
    public void put(Locale locale) {
        if (!locales.contains(locale)) {
            locales.add(locale);
        }
    }

    public boolean contains(Locale locale) {
        return locales.contains(locale);
    }

    public Locale[] getList() {
        return (Locale[]) locales.toArray(new Locale[locales.size()]);
    }

    /**
     * Order counts: the same locales put in a different order are not equal.
     */
    public boolean equals(Object o) {
        return o instanceof ControlCenterLocaleMap && locales.equals(((ControlCenterLocaleMap) o).locales);
    }

    public int hashCode() {
        return locales.hashCode();
    }
}
