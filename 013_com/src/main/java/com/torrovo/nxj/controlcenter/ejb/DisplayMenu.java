package com.torrovo.nxj.controlcenter.ejb;

import java.io.Serializable;

/**
 * A menu as shown to a user: its resource, labels in the user's locale, layout and the items the
 * user may see.
 */
public class DisplayMenu implements Serializable {

    private String resource;
    private String label;
    private String shortLabel;
    private int menuItemColumns;
    private int menuRegionColumns;
    private int menuItemMaxDisplay;
    private String bulletImage;
    private DisplayMenuItem[] items;

    public DisplayMenu(String resource, String label, String shortLabel, int menuItemColumns,
                       int menuRegionColumns, int menuItemMaxDisplay, String bulletImage,
                       DisplayMenuItem[] items) {
        this.resource = resource;
        this.label = label;
        this.shortLabel = shortLabel;
        this.menuItemColumns = menuItemColumns;
        this.menuRegionColumns = menuRegionColumns;
        this.menuItemMaxDisplay = menuItemMaxDisplay;
        this.bulletImage = bulletImage;
        this.items = items;
    }

    public String getResource() { return resource; }
    public String getLabel() { return label; }
    public String getShortLabel() { return shortLabel; }
    public int getMenuItemColumns() { return menuItemColumns; }
    public int getMenuRegionColumns() { return menuRegionColumns; }
    public int getMenuItemMaxDisplay() { return menuItemMaxDisplay; }
    public String getBulletImage() { return bulletImage; }
    public DisplayMenuItem[] getItems() { return items; }
}
