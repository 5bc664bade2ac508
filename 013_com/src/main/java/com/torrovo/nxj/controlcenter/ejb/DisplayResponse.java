package com.torrovo.nxj.controlcenter.ejb;

import java.io.Serializable;

/**
 * What the bean gives a console page to show: the label of the target, its quick menu and
 * context menu, and a page-specific object (the menu, package, licence ... being shown).
 */
public class DisplayResponse implements Serializable {

    private String label;
    private DisplayMenu quickMenu;
    private DisplayMenu contextMenu;
    /**
     * Its type depends on the page, so callers cast it to what that page expects.
     */
    private Object object;
    /**
     * False unless a setter changes it. It tells the page to open the target in a new window.
     */
    private boolean openNewWindow;

    /**
     * Leaves label and both menus null. The object and the new-window flag are set afterwards
     * through the setters.
     */
    public DisplayResponse() {
    }

    public DisplayResponse(String label, DisplayMenu quickMenu, DisplayMenu contextMenu) {
        this.label = label;
        this.quickMenu = quickMenu;
        this.contextMenu = contextMenu;
    }

    public String getLabel() {
        return label;
    }

    public DisplayMenu getQuickMenu() {
        return quickMenu;
    }

    public DisplayMenu getContextMenu() {
        return contextMenu;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public boolean getOpenNewWindow() {
        return openNewWindow;
    }

    public void setOpenNewWindow(boolean openNewWindow) {
        this.openNewWindow = openNewWindow;
    }
}
