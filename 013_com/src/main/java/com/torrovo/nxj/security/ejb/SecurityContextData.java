package com.torrovo.nxj.security.ejb;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;

/**
 * What the security bean tells a runtime about a logged-in user in one application package: the
 * organization and names of the user, the package roles the user has and all roles of the
 * package, the user's properties and the package's environment variable values for the user.
 */
public class SecurityContextData implements Serializable {

    private final String organization;
    private final String username;
    private final String[] roles;
    private final String[] packageRoles;
    private final HashMap userProperties;
    private final HashMap envVars;
    /**
     * May differ from username, for example a DN-based name from the store.
     */
    private final String canonicalUsername;
    private final String firstName;
    private final String lastName;
    private final String email;
    private final String salutation;

    public SecurityContextData(String organization, String username, String[] roles, String[] packageRoles,
                               HashMap userProperties, HashMap envVars, String canonicalUsername,
                               String firstName, String lastName, String email, String salutation) {
        this.organization = organization;
        this.username = username;
        // Null role arrays become empty arrays and null maps become empty maps, so these four
        // getters never return null.
        this.roles = roles == null ? new String[0] : roles;
        this.packageRoles = packageRoles == null ? new String[0] : packageRoles;
        this.userProperties = userProperties == null ? new HashMap() : userProperties;
        this.envVars = envVars == null ? new HashMap() : envVars;
        this.canonicalUsername = canonicalUsername;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.salutation = salutation;
    }

    public String getOrganization() { return organization; }
    public String getUsername() { return username; }
    /**
     * Arrays and maps are handed out as stored; a caller that changes them changes this object.
     */
    public String[] getRoles() { return roles; }
    public String[] getPackageRoles() { return packageRoles; }
    public HashMap getUserProperties() { return userProperties; }
    public HashMap getEnvVars() { return envVars; }
    public String getCanonicalUsername() { return canonicalUsername; }
    public String getFirstName() { return firstName; }
    public String getLastName() { return lastName; }
    public String getEmail() { return email; }
    public String getSalutation() { return salutation; }

    public String toString() {
        // Lists roles but not packageRoles, and prints user properties and env vars in full.
        return "SecurityContextData[" + username + "@" + organization + ", roles=" + Arrays.asList(roles)
            + ", properties=" + userProperties + ", envVars=" + envVars + "]";
    }
}
