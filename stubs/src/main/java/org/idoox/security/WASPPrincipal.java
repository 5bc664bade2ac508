// Stand-in for Systinet WASP's org.idoox.security.WASPPrincipal: the principal of a user WASP authenticated.
package org.idoox.security;

import java.io.Serializable;
import java.security.Principal;

public class WASPPrincipal implements Principal, Serializable {

    private final String name;

    public WASPPrincipal(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean equals(Object o) {
        return o instanceof WASPPrincipal && name.equals(((WASPPrincipal) o).name);
    }

    public int hashCode() {
        return name.hashCode();
    }

    public String toString() {
        return "WASPPrincipal[" + name + "]";
    }
}
