package com.torrovo.nxj.security;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * An unmodifiable list of names (roles, groups) whose strings are interned, so that lists
 * built from the same names share them and membership tests are cheap.
 */
public abstract class AbstractInternedList implements Serializable {

    private final String[] names;

    protected AbstractInternedList(String[] names) {
        // A null array gives an empty list. The names are copied into a new array, so later
        // changes to the caller's array do not show here. Null entries stay null.
        this.names = new String[names == null ? 0 : names.length];
        for (int i = 0; i < this.names.length; i++) {
            this.names[i] = names[i] == null ? null : names[i].intern();
        }
    }

    public int size() {
        return names.length;
    }

    public String get(int i) {
        return names[i];
    }

    public boolean contains(String name) {
        if (name == null) {
            return false;
        }
        for (int i = 0; i < names.length; i++) {
            // Uses equals, not ==, so names that were never interned still match. A null entry
            // never matches.
            if (name.equals(names[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each call returns a new list, so changing it leaves this list unchanged.
     */
    public List toList() {
        return new ArrayList(Arrays.asList(names));
    }

    public Vector toVector() {
        return new Vector(Arrays.asList(names));
    }

    /**
     * Joins the names with ';', so {"a", "b"} gives "a;b". A null entry is written as "null".
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < names.length; i++) {
            if (i > 0) {
                sb.append(';');
            }
            sb.append(names[i]);
        }
        return sb.toString();
    }
}
