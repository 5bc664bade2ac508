package com.torrovo.nxj.controlcenter.ejb;

/**
 * A menu as shown to a user: its resource, labels in the user's locale, layout and the items the
 * user may see. A menu is itself an item of the menu that holds it.
 */
public class DisplayMenu extends DisplayMenuItem {

    private int menuItemColumns;
    private int menuRegionColumns;
    private int menuItemMaxDisplay;
    private String bulletImage;
    /**
     * Items may themselves be DisplayMenus, so a menu is a tree. Only items the user may see are
     * included.
     */
    private DisplayMenuItem[] items;

    public DisplayMenu(String resource, String label, String shortLabel, int menuItemColumns,
                       int menuRegionColumns, int menuItemMaxDisplay, String bulletImage,
                       DisplayMenuItem[] items) {
        // Always flagged as a menu, so a DisplayMenu nested in items reports isMenu as true.
        super(resource, true, label, shortLabel);
        this.menuItemColumns = menuItemColumns;
        this.menuRegionColumns = menuRegionColumns;
        this.menuItemMaxDisplay = menuItemMaxDisplay;
        this.bulletImage = bulletImage;
        this.items = items;
    }

    /**
     * Layout values are passed through unchanged from the constructor.
     */
    public int getMenuItemColumns() { return menuItemColumns; }
    public int getMenuRegionColumns() { return menuRegionColumns; }
    public int getMenuItemMaxDisplay() { return menuItemMaxDisplay; }
    public String getBulletImage() { return bulletImage; }
    public DisplayMenuItem[] getItems() { return items; }
}
