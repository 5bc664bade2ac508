package com.torrovo.nxj.jaslayer;

import java.io.Serializable;

/**
 * A named, typed value of a deployment descriptor (e.g. a resource reference: its name, the
 * resource type and the JNDI name it is bound to).
 */
public class NameTypeValueTuple implements Serializable {

    private final String name;
    private final String type;
    /**
     * Only the value can change; the name and the type are fixed at construction.
     */
    private String value;

    public NameTypeValueTuple(String name, String type, String value) {
        this.name = name;
        this.type = type;
        this.value = value;
    }

    public String getName() { return name; }
    public String getType() { return type; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }

    /** The first tuple with this name in the array, or null. */
    public static NameTypeValueTuple getByName(NameTypeValueTuple[] tuples, String name) {
        // A null array gives null. Names are compared exactly, and with duplicate names only the
        // first tuple is found.
        for (int i = 0; tuples != null && i < tuples.length; i++) {
            if (tuples[i].name.equals(name)) {
                return tuples[i];
            }
        }
        return null;
    }
}
