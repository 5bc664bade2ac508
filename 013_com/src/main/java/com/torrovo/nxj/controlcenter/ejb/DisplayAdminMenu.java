package com.torrovo.nxj.controlcenter.ejb;

import com.torrovo.nxj.controlcenter.data.ControlCenterLocaleMap;
import com.torrovo.nxj.controlcenter.data.ControlCenterMenu;
import com.torrovo.nxj.controlcenter.data.TargetControlDescriptor;
import com.torrovo.pub.NameValuePair;

import java.io.Serializable;

/**
 * A menu as the menu editor pages show it: the menu, its descriptor, its items (resource name and
 * label), whether the caller may only read it, the control center's locales, and the default
 * layout that applies where the menu does not override it.
 */
public class DisplayAdminMenu implements Serializable {

    /**
     * Serializable so it can be returned to remote clients; every field's type has to serialize as
     * well.
     */
    private ControlCenterMenu controlCenterMenu;
    private TargetControlDescriptor targetControlDescriptor;
    /**
     * The resource name and label of each item the menu holds.
     */
    private NameValuePair[] displayItemList;
    /**
     * True when the caller may look at the menu but may not save changes to it.
     */
    private boolean readOnly;
    private ControlCenterLocaleMap controlCenterLocaleMap;
    private int defaultMenuItemColumns;
    private int defaultMenuRegionColumns;
    private int defaultMenuItemMaxDisplay;
    private String defaultMenuItemBulletImage;

    /**
     * Arrays and objects are stored as given, not copied, so later changes by either side are
     * shared.
     */
    public DisplayAdminMenu(ControlCenterMenu controlCenterMenu, TargetControlDescriptor targetControlDescriptor,
                            NameValuePair[] displayItemList, boolean readOnly,
                            ControlCenterLocaleMap controlCenterLocaleMap, int defaultMenuItemColumns,
                            int defaultMenuRegionColumns, int defaultMenuItemMaxDisplay,
                            String defaultMenuItemBulletImage) {
        this.controlCenterMenu = controlCenterMenu;
        this.targetControlDescriptor = targetControlDescriptor;
        this.displayItemList = displayItemList;
        this.readOnly = readOnly;
        this.controlCenterLocaleMap = controlCenterLocaleMap;
        this.defaultMenuItemColumns = defaultMenuItemColumns;
        this.defaultMenuRegionColumns = defaultMenuRegionColumns;
        this.defaultMenuItemMaxDisplay = defaultMenuItemMaxDisplay;
        this.defaultMenuItemBulletImage = defaultMenuItemBulletImage;
    }

    public ControlCenterMenu getControlCenterMenu() { return controlCenterMenu; }
    public TargetControlDescriptor getTargetControlDescriptor() { return targetControlDescriptor; }
    /**
     * Returns the same array the constructor was given, not a copy.
     */
    public NameValuePair[] getDisplayItemList() { return displayItemList; }
    public boolean isReadOnly() { return readOnly; }
    public ControlCenterLocaleMap getControlCenterLocaleMap() { return controlCenterLocaleMap; }
    public int getDefaultMenuItemColumns() { return defaultMenuItemColumns; }
    public int getDefaultMenuRegionColumns() { return defaultMenuRegionColumns; }
    public int getDefaultMenuItemMaxDisplay() { return defaultMenuItemMaxDisplay; }
    public String getDefaultMenuItemBulletImage() { return defaultMenuItemBulletImage; }
}
