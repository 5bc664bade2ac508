package com.torrovo.nxj.controlcenter.data;

import java.io.Serializable;

/**
 * The control center's default menu layout: item columns, region columns, the number of items
 * shown and the bullet image, used by every menu that does not override them.
 */
public class ControlCenterDefaults implements Serializable {

    /**
     * A new control center starts with one item column, two region columns, at most ten items
     * shown, and no bullet image (null).
     */
    private int menuItemColumns = 1;
    private int menuRegionColumns = 2;
    private int menuItemMaxDisplay = 10;
    private String menuItemBulletImage;

    public ControlCenterDefaults() {
    }

    public int getMenuItemColumns() {
        return menuItemColumns;
    }

    public void setMenuItemColumns(int menuItemColumns) {
        this.menuItemColumns = menuItemColumns;
    }

    public int getMenuRegionColumns() {
        return menuRegionColumns;
    }

    public void setMenuRegionColumns(int menuRegionColumns) {
        this.menuRegionColumns = menuRegionColumns;
    }

    public int getMenuItemMaxDisplay() {
        return menuItemMaxDisplay;
    }

    public void setMenuItemMaxDisplay(int menuItemMaxDisplay) {
        this.menuItemMaxDisplay = menuItemMaxDisplay;
    }

    public String getMenuItemBulletImage() {
        return menuItemBulletImage;
    }

    public void setMenuItemBulletImage(String menuItemBulletImage) {
        this.menuItemBulletImage = menuItemBulletImage;
    }

    /**
     * Equal when all four values match; two null bullet images count as equal.
     */
    public boolean equals(Object o) {
        if (!(o instanceof ControlCenterDefaults)) {
            return false;
        }
        ControlCenterDefaults d = (ControlCenterDefaults) o;
        return menuItemColumns == d.menuItemColumns && menuRegionColumns == d.menuRegionColumns
            && menuItemMaxDisplay == d.menuItemMaxDisplay
            && (menuItemBulletImage == null ? d.menuItemBulletImage == null : menuItemBulletImage.equals(d.menuItemBulletImage));
    }

    /**
     * Leaves out the bullet image, so defaults that differ only in it share a hash, which equals
     * allows. Example: 1, 2 and 10 give 1*31 + 2*7 + 10 = 55.
     */
    public int hashCode() {
        return menuItemColumns * 31 + menuRegionColumns * 7 + menuItemMaxDisplay;
    }
}
