package com.torrovo.nxj.security;

import java.io.Serializable;

/**
 * A user of the user store as the user queries return it.
 */
public class NXJUser implements Serializable {

    private String canonicalName;
    private String username;
    private String firstName;
    private String lastName;
    private String email;
    private String salutation;

    /**
     * Every field is set once here and there are no setters, so a user cannot change after it is
     * built.
     */
    public NXJUser(String canonicalName, String username, String firstName, String lastName,
                   String email, String salutation) {
        this.canonicalName = canonicalName;
        this.username = username;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.salutation = salutation;
    }

    public String getCanonicalName() { return canonicalName; }
    public String getUsername() { return username; }
    public String getFirstName() { return firstName; }
    public String getLastName() { return lastName; }
    public String getEmail() { return email; }
    public String getSalutation() { return salutation; }

    /**
     * Prints only the user name, so lists of users show login names rather than whole records.
     */
    public String toString() {
        return username;
    }
}
