package com.torrovo.nxj.controlcenter.data;

import java.io.Serializable;
import java.util.Arrays;

/**
 * The user name and password the control center uses to manage the application server.
 */
public class ControlCenterJASCredentials implements Serializable {

    private String username;
    private char[] password;

    public ControlCenterJASCredentials() {
    }

    public ControlCenterJASCredentials(ControlCenterJASCredentials other) {
        this.username = other.username;
        this.password = other.password == null ? null : (char[]) other.password.clone();
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public char[] getPassword() {
        return password;
    }

    public void setPassword(char[] password) {
        this.password = password;
    }

    public boolean equals(Object o) {
        if (!(o instanceof ControlCenterJASCredentials)) {
            return false;
        }
        ControlCenterJASCredentials c = (ControlCenterJASCredentials) o;
        return (username == null ? c.username == null : username.equals(c.username))
            && Arrays.equals(password, c.password);
    }

    public int hashCode() {
        return String.valueOf(username).hashCode();
    }
}
