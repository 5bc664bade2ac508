package com.torrovo.nxj.controlcenter.data;

import java.io.Serializable;
import java.util.Locale;

/**
 * Describes a target of the control center (a menu or a package entry point): its labels, its
 * description, and the roles that may read (see, run) and write (change) it. An implicit
 * descriptor is one made on the fly for a target that has no descriptor file of its own.
 */
public class TargetControlDescriptor implements Serializable {

    private String target;
    private String description;
    /**
     * A new descriptor is implicit until setImplicit(false) is called.
     */
    private boolean implicit = true;
    private String readRoles;
    private String writeRoles;
    private MenuItemLabel menuItemLabel;
    private boolean openNewWindow;

    /** A descriptor of a target not named yet (a menu being created); its labels are set later. */
    public TargetControlDescriptor() {
    }

    public TargetControlDescriptor(String target) {
        this.target = target;
        // The target name is the first default label and the first default short label.
        this.menuItemLabel = new MenuItemLabel(target, target);
    }

    public TargetControlDescriptor(TargetControlDescriptor other) {
        this.target = other.target;
        this.description = other.description;
        this.implicit = other.implicit;
        this.readRoles = other.readRoles;
        this.writeRoles = other.writeRoles;
        this.openNewWindow = other.openNewWindow;
        // Copies the labels so that changing the copy's labels leaves other's as they are.
        this.menuItemLabel = other.menuItemLabel == null ? null : new MenuItemLabel(other.menuItemLabel);
    }

    public String getTarget() {
        return target;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isImplicit() {
        return implicit;
    }

    public void setImplicit(boolean implicit) {
        this.implicit = implicit;
    }

    /** The roles (';'-separated) that may see and use the target; null for everyone. */
    public String getReadRoles() {
        return readRoles;
    }

    public void setReadRoles(String readRoles) {
        this.readRoles = readRoles;
    }

    /** The roles (';'-separated) that may change the target; null for everyone. */
    public String getWriteRoles() {
        return writeRoles;
    }

    public void setWriteRoles(String writeRoles) {
        this.writeRoles = writeRoles;
    }

    /** Whether the entry point opens in a window of its own. */
    public boolean getOpenNewWindow() {
        return openNewWindow;
    }

    public void setOpenNewWindow(boolean openNewWindow) {
        this.openNewWindow = openNewWindow;
    }

    public MenuItemLabel getMenuItemLabel() {
        return menuItemLabel;
    }

    public void setMenuItemLabel(MenuItemLabel menuItemLabel) {
        this.menuItemLabel = menuItemLabel;
    }

    /**
     * The label for the locale: of the locales the control center offers, the user's own locale,
     * else its language alone; the default label when neither has a label.
     */
    public String getDisplayLabel(Locale locale, ControlCenterLocaleMap localeMap) {
        Locale l = getDisplayLocale(locale, localeMap, false);
        // Example: for fr_CA, when fr is offered and labelled but fr_CA is not, the label for fr
        // is used.
        String label = l == null ? null : menuItemLabel.getLabel(l);
        return label != null ? label : menuItemLabel.getDefaultLabel();
    }

    /** The short label as getDisplayLabel picks the label; the label where there is no short label. */
    public String getDisplayShortLabel(Locale locale, ControlCenterLocaleMap localeMap) {
        Locale l = getDisplayLocale(locale, localeMap, true);
        String label = l == null ? null : menuItemLabel.getShortLabel(l);
        label = label != null ? label : menuItemLabel.getDefaultShortLabel();
        // Falls back to the full label, picked again by getDisplayLabel, only when there is no
        // default short label either.
        return label != null ? label : getDisplayLabel(locale, localeMap);
    }

    /**
     * shortLabel selects which map is tested, so the locale picked for the short label can differ
     * from the one for the label.
     */
    private Locale getDisplayLocale(Locale locale, ControlCenterLocaleMap localeMap, boolean shortLabel) {
        if (locale == null || menuItemLabel == null) {
            return null;
        }
        // The exact locale first, then its language alone: de_CH, then de.
        Locale[] candidates = { locale, new Locale(locale.getLanguage()) };
        for (int i = 0; i < candidates.length; i++) {
            // A null map offers every locale. Otherwise a locale that is not offered is skipped,
            // even if it has a label.
            if (localeMap != null && !localeMap.contains(candidates[i])) {
                continue;
            }
            String label = shortLabel ? menuItemLabel.getShortLabel(candidates[i]) : menuItemLabel.getLabel(candidates[i]);
            if (label != null) {
                return candidates[i];
            }
        }
        return null;
    }

    public boolean equals(Object o) {
        if (!(o instanceof TargetControlDescriptor)) {
            return false;
        }
        TargetControlDescriptor t = (TargetControlDescriptor) o;
        // Null fields compare as the text "null". Every field takes part, and menuItemLabel
        // compares by its own equals.
        return String.valueOf(target).equals(String.valueOf(t.target))
            && String.valueOf(description).equals(String.valueOf(t.description))
            && implicit == t.implicit && openNewWindow == t.openNewWindow
            && String.valueOf(readRoles).equals(String.valueOf(t.readRoles))
            && String.valueOf(writeRoles).equals(String.valueOf(t.writeRoles))
            && (menuItemLabel == null ? t.menuItemLabel == null : menuItemLabel.equals(t.menuItemLabel));
    }

    public int hashCode() {
        // Hashes the target alone, which equal descriptors always share.
        return String.valueOf(target).hashCode();
    }
}
