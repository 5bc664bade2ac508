package com.torrovo.nxj.security;

import java.io.Serializable;
import java.security.Principal;

/**
 * The principal a logged-in user has in the business-process engine's subject.
 */
public class BPMPrincipal implements Principal, Serializable {

    private final String name;

    public BPMPrincipal(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean equals(Object o) {
        // String.valueOf turns a null name into "null", so equals and hashCode agree for
        // principals without a name.
        return o instanceof BPMPrincipal && String.valueOf(name).equals(String.valueOf(((BPMPrincipal) o).name));
    }

    public int hashCode() {
        return String.valueOf(name).hashCode();
    }

    public String toString() {
        return name;
    }
}
