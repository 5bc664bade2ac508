package com.torrovo.nxj.controlcenter.ejb;

import java.io.Serializable;

/**
 * One item of a displayed menu: the resource it leads to, whether that is a menu, and its labels
 * in the user's locale.
 */
public class DisplayMenuItem implements Serializable {

    private String resource;
    /**
     * True for DisplayMenu instances, whose constructor passes true; plain items take it from the
     * caller.
     */
    private boolean menu;
    private String label;
    private String shortLabel;

    public DisplayMenuItem(String resource, boolean menu, String label, String shortLabel) {
        this.resource = resource;
        this.menu = menu;
        this.label = label;
        this.shortLabel = shortLabel;
    }

    public String getResource() {
        return resource;
    }

    /** Changes where the item leads (the console adds query parameters to it). */
    public void setResource(String resource) {
        this.resource = resource;
    }

    public boolean isMenu() {
        return menu;
    }

    public String getLabel() {
        return label;
    }

    public String getShortLabel() {
        return shortLabel;
    }
}
