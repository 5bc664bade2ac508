package com.torrovo.nxj.security;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A user as the business-process engine's directory sees it: name, password, names, e-mail, and
 * the groups and titles the user has.
 */
public class BPMUser implements Serializable {

    private String username;
    private String password;
    private String firstName;
    private String lastName;
    private String email;
    private final ArrayList groups = new ArrayList();
    private final ArrayList titles = new ArrayList();

    public BPMUser() {
    }

    public String getUsername() { return username; }
    public void setUsername(String s) { username = s; }
    public String getPassword() { return password; }
    public void setPassword(String s) { password = s; }
    public String getFirstName() { return firstName; }
    public void setFirstName(String s) { firstName = s; }
    public String getLastName() { return lastName; }
    public void setLastName(String s) { lastName = s; }
    public String getEmail() { return email; }
    public void setEmail(String s) { email = s; }

    /**
     * A group already present, by equals, is not added again. Groups keep the order of their first
     * addition.
     */
    public void addGroup(String group) {
        if (!groups.contains(group)) {
            groups.add(group);
        }
    }

    /**
     * Returns the list itself, not a copy. Anything added to it directly goes into this user and
     * skips the duplicate check.
     */
    public List getGroups() {
        return groups;
    }

    public void addTitle(String title) {
        if (!titles.contains(title)) {
            titles.add(title);
        }
    }

    /**
     * Returns the live list, like getGroups.
     */
    public List getTitles() {
        return titles;
    }

    public String toString() {
        // May be null until setUsername is called.
        return username;
    }
}
