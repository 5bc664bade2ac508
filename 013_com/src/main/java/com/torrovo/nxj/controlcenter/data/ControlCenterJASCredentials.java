package com.torrovo.nxj.controlcenter.data;

import com.torrovo.util.EncryptedPassword;

import java.io.Serializable;
import java.util.Arrays;

/**
 * The user name and password the control center uses to manage the application server. The
 * password is kept encrypted with the user name as its key, so set the user name first.
 */
public class ControlCenterJASCredentials implements Serializable {

    private String username;
    private EncryptedPassword password;

    public ControlCenterJASCredentials() {
    }

    public ControlCenterJASCredentials(ControlCenterJASCredentials other) {
        this.username = other.username;
        this.password = other.password;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public EncryptedPassword getPassword() {
        return password;
    }

    public void setPassword(char[] password) {
        // The user name at the time of this call is the key. A later setUsername does not encrypt
        // the password again. A null array clears the password.
        this.password = password == null ? null : new EncryptedPassword(username, password);
    }

    /** Whether credentials are set (a user name with a password). */
    public boolean credentialsAreInUse() {
        // An empty user name counts as unset, the same as null.
        return username != null && username.length() > 0 && password != null;
    }

    public boolean equals(Object o) {
        if (!(o instanceof ControlCenterJASCredentials)) {
            return false;
        }
        ControlCenterJASCredentials c = (ControlCenterJASCredentials) o;
        // Passwords compare by their encrypted bytes, not as objects.
        return (username == null ? c.username == null : username.equals(c.username))
            && (password == null ? c.password == null
                : c.password != null && Arrays.equals(password.getEncryptedPassword(), c.password.getEncryptedPassword()));
    }

    public int hashCode() {
        return String.valueOf(username).hashCode();
    }
}
