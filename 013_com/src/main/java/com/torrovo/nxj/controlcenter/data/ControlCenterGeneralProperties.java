package com.torrovo.nxj.controlcenter.data;

import java.io.Serializable;

/**
 * General settings of the control center: the default organization users log in to, and the
 * anonymous and system users with their organizations.
 */
public class ControlCenterGeneralProperties implements Serializable {

    private String defaultOrganization;
    private String anonymousUsername;
    private String anonymousOrganization;
    private String systemUsername;
    private String systemOrganization;

    /**
     * The properties of a new control center: the organization "default", and the built-in guest
     * and system users (nxjguest, nxjsystem) in it.
     */
    public ControlCenterGeneralProperties() {
        // All three organizations start the same but are kept apart, so changing the default
        // organization later does not move the anonymous or system user.
        this.defaultOrganization = "default";
        this.anonymousUsername = "nxjguest";
        this.anonymousOrganization = "default";
        this.systemUsername = "nxjsystem";
        this.systemOrganization = "default";
    }

    /**
     * Copies each of the five values of other, which must not be null.
     */
    public ControlCenterGeneralProperties(ControlCenterGeneralProperties other) {
        this.defaultOrganization = other.defaultOrganization;
        this.anonymousUsername = other.anonymousUsername;
        this.anonymousOrganization = other.anonymousOrganization;
        this.systemUsername = other.systemUsername;
        this.systemOrganization = other.systemOrganization;
    }

    public String getDefaultOrganization() {
        return defaultOrganization;
    }

    public void setDefaultOrganization(String s) {
        defaultOrganization = s;
    }

    public String getAnonymousUsername() {
        return anonymousUsername;
    }

    public void setAnonymousUsername(String s) {
        anonymousUsername = s;
    }

    public String getAnonymousOrganization() {
        return anonymousOrganization;
    }

    public void setAnonymousOrganization(String s) {
        anonymousOrganization = s;
    }

    public String getSystemUsername() {
        return systemUsername;
    }

    public void setSystemUsername(String s) {
        systemUsername = s;
    }

    public String getSystemOrganization() {
        return systemOrganization;
    }

    public void setSystemOrganization(String s) {
        systemOrganization = s;
    }

    /**
     * String comparison that allows null: two nulls are equal, and a null never equals a non-null.
     */
    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public boolean equals(Object o) {
        if (!(o instanceof ControlCenterGeneralProperties)) {
            return false;
        }
        ControlCenterGeneralProperties p = (ControlCenterGeneralProperties) o;
        return eq(defaultOrganization, p.defaultOrganization) && eq(anonymousUsername, p.anonymousUsername)
            && eq(anonymousOrganization, p.anonymousOrganization) && eq(systemUsername, p.systemUsername)
            && eq(systemOrganization, p.systemOrganization);
    }

    /**
     * Hashes the default organization alone, which equal properties always share. String.valueOf
     * makes a null organization hash as the text "null" instead of throwing.
     */
    public int hashCode() {
        return String.valueOf(defaultOrganization).hashCode();
    }
}
