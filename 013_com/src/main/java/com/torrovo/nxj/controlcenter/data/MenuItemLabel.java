package com.torrovo.nxj.controlcenter.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;

/**
 * The label and short label a menu item is shown with: a default of each and one per locale.
 */
public class MenuItemLabel implements Serializable {

    private String defaultLabel;
    private String defaultShortLabel;
    private HashMap labels = new HashMap();
    private HashMap shortLabels = new HashMap();

    public MenuItemLabel(String defaultLabel, String defaultShortLabel) {
        this.defaultLabel = defaultLabel;
        this.defaultShortLabel = defaultShortLabel;
    }

    /**
     * Copies both label maps so that labels set on the copy leave other's labels as they are.
     */
    public MenuItemLabel(MenuItemLabel other) {
        this.defaultLabel = other.defaultLabel;
        this.defaultShortLabel = other.defaultShortLabel;
        this.labels = new HashMap(other.labels);
        this.shortLabels = new HashMap(other.shortLabels);
    }

    public String getDefaultLabel() {
        return defaultLabel;
    }

    public String getDefaultShortLabel() {
        return defaultShortLabel;
    }

    /** The label for exactly this locale, or null. */
    public String getLabel(Locale locale) {
        return (String) labels.get(locale);
    }

    public String getShortLabel(Locale locale) {
        return (String) shortLabels.get(locale);
    }

    public void setLabel(Locale locale, String label) {
        // A null label is stored as an entry, and getLabel then returns null just as for a locale
        // with no label.
        labels.put(locale, label);
    }

    public void setShortLabel(Locale locale, String label) {
        shortLabels.put(locale, label);
    }

    public void removeLabel(Locale locale) {
        labels.remove(locale);
    }

    public void removeShortLabel(Locale locale) {
        shortLabels.remove(locale);
    }

    public boolean equals(Object o) {
        if (!(o instanceof MenuItemLabel)) {
            return false;
        }
        MenuItemLabel m = (MenuItemLabel) o;
        // A null default label compares as the text "null".
        return String.valueOf(defaultLabel).equals(String.valueOf(m.defaultLabel))
            && String.valueOf(defaultShortLabel).equals(String.valueOf(m.defaultShortLabel))
            && labels.equals(m.labels) && shortLabels.equals(m.shortLabels);
    }

    /**
     * Hashes the default label alone, which equal labels always share.
     */
    public int hashCode() {
        return String.valueOf(defaultLabel).hashCode();
    }
}
