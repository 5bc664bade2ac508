package com.torrovo.nxj.controlcenter.data;

import java.io.Serializable;

/**
 * The profile of a user, a group, or the default one: the menu the user starts from.
 */
public class ControlCenterProfile implements Serializable {

    private String homeMenu;

    public ControlCenterProfile() {
    }

    public String getHomeMenu() {
        return homeMenu;
    }

    public void setHomeMenu(String homeMenu) {
        this.homeMenu = homeMenu;
    }

    public boolean equals(Object o) {
        return o instanceof ControlCenterProfile
            && String.valueOf(homeMenu).equals(String.valueOf(((ControlCenterProfile) o).homeMenu));
    }

    public int hashCode() {
        return String.valueOf(homeMenu).hashCode();
    }
}
