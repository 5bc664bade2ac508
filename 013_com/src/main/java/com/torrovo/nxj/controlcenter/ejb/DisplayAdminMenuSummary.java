package com.torrovo.nxj.controlcenter.ejb;

import java.io.Serializable;

/**
 * A line of the menus page: the menu's moniker (resource name), its label, and whether the
 * caller may delete it.
 */
public class DisplayAdminMenuSummary implements Serializable {

    /**
     * The menu's resource name; the label is the text the page shows.
     */
    private String moniker;
    private String label;
    private boolean canDelete;

    /**
     * All fields are set only here, so a summary never changes after construction.
     */
    public DisplayAdminMenuSummary(String moniker, String label, boolean canDelete) {
        this.moniker = moniker;
        this.label = label;
        this.canDelete = canDelete;
    }

    public String getMoniker() { return moniker; }
    public String getLabel() { return label; }
    public boolean getCanDelete() { return canDelete; }
}
