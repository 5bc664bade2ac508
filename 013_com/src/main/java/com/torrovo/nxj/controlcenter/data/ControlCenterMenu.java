package com.torrovo.nxj.controlcenter.data;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A menu of the control center: the resource names of its items (entry points and other menus)
 * and its layout, each layout value used only when its override flag is set (else the
 * control center's defaults apply).
 */
public class ControlCenterMenu implements Serializable {

    /**
     * Never null: setItems(String[]) turns null into an empty array, and the other paths always
     * produce an array.
     */
    private String[] items = new String[0];
    private boolean overrideItemColumns;
    /**
     * Used only while overrideItemColumns is set. Each of the three values below pairs with its
     * flag the same way.
     */
    private int itemColumns;
    private boolean overrideRegionColumns;
    private int regionColumns;
    private boolean overrideItemMaxDisplay;
    private int itemMaxDisplay;
    private boolean overrideItemBulletImage;
    private String itemBulletImage;

    public ControlCenterMenu() {
    }

    public ControlCenterMenu(ControlCenterMenu other) {
        // Clones the array so that replacing an element of the copy's items leaves other's items
        // as they are.
        this.items = other.items.clone();
        this.overrideItemColumns = other.overrideItemColumns;
        this.itemColumns = other.itemColumns;
        this.overrideRegionColumns = other.overrideRegionColumns;
        this.regionColumns = other.regionColumns;
        this.overrideItemMaxDisplay = other.overrideItemMaxDisplay;
        this.itemMaxDisplay = other.itemMaxDisplay;
        this.overrideItemBulletImage = other.overrideItemBulletImage;
        this.itemBulletImage = other.itemBulletImage;
    }

    public String[] getItems() {
        // Returns the array itself, not a copy; changing its elements changes this menu.
        return items;
    }

    public void setItems(String[] items) {
        // Stores the given array itself, not a copy; null becomes an empty array.
        this.items = items == null ? new String[0] : items;
    }

    public void setItems(java.util.List items) {
        // The list must not be null and must hold only Strings; any other element throws
        // ArrayStoreException.
        this.items = (String[]) items.toArray(new String[items.size()]);
    }

    public boolean getOverrideItemColumns() {
        return overrideItemColumns;
    }

    public void setOverrideItemColumns(boolean b) {
        overrideItemColumns = b;
    }

    public int getItemColumns() {
        return itemColumns;
    }

    public void setItemColumns(int n) {
        itemColumns = n;
    }

    public boolean getOverrideRegionColumns() {
        return overrideRegionColumns;
    }

    public void setOverrideRegionColumns(boolean b) {
        overrideRegionColumns = b;
    }

    public int getRegionColumns() {
        return regionColumns;
    }

    public void setRegionColumns(int n) {
        regionColumns = n;
    }

    public boolean getOverrideItemMaxDisplay() {
        return overrideItemMaxDisplay;
    }

    public void setOverrideItemMaxDisplay(boolean b) {
        overrideItemMaxDisplay = b;
    }

    public int getItemMaxDisplay() {
        return itemMaxDisplay;
    }

    public void setItemMaxDisplay(int n) {
        itemMaxDisplay = n;
    }

    public boolean getOverrideItemBulletImage() {
        return overrideItemBulletImage;
    }

    public void setOverrideItemBulletImage(boolean b) {
        overrideItemBulletImage = b;
    }

    public String getItemBulletImage() {
        return itemBulletImage;
    }

    public void setItemBulletImage(String s) {
        itemBulletImage = s;
    }

    public boolean equals(Object o) {
        if (!(o instanceof ControlCenterMenu)) {
            return false;
        }
        ControlCenterMenu m = (ControlCenterMenu) o;
        // Compares every value and its flag, even when the flag is off. Two menus that lay out the
        // same can still be unequal.
        return Arrays.equals(items, m.items)
            && overrideItemColumns == m.overrideItemColumns && itemColumns == m.itemColumns
            && overrideRegionColumns == m.overrideRegionColumns && regionColumns == m.regionColumns
            && overrideItemMaxDisplay == m.overrideItemMaxDisplay && itemMaxDisplay == m.itemMaxDisplay
            && overrideItemBulletImage == m.overrideItemBulletImage
            && (itemBulletImage == null ? m.itemBulletImage == null : itemBulletImage.equals(m.itemBulletImage));
    }

    /**
     * Hashes the items alone, which equal menus always share.
     */
    public int hashCode() {
        return Arrays.hashCode(items);
    }
}
