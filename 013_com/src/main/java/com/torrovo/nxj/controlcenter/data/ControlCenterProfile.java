package com.torrovo.nxj.controlcenter.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * A profile of the control center (the default one, a group's or a user's): named entries such
 * as CONTROL_CENTER_QUICK_MENU (the quick menu shown) or CONTROL_CENTER_HOME (the first page).
 * A user's entry wins over the entries of the user's groups, which win over the default profile.
 */
public class ControlCenterProfile implements Serializable {

    /**
     * Sorted by entry name. It holds no null values, since setEntry removes the entry when given
     * null.
     */
    private final TreeMap entries = new TreeMap();

    public ControlCenterProfile() {
    }

    public String getEntry(String name) {
        return (String) entries.get(name);
    }

    public void setEntry(String name, String value) {
        if (value == null) {
            entries.remove(name);
        }
        else {
            entries.put(name, value);
        }
    }

    public Map getEntries() {
        // A copy: changing the returned map leaves the profile as it is. The copy is not sorted.
        return new HashMap(entries);
    }

    public boolean equals(Object o) {
        return o instanceof ControlCenterProfile && entries.equals(((ControlCenterProfile) o).entries);
    }

    public int hashCode() {
        return entries.hashCode();
    }
}
