package com.torrovo.nxj.controlcenter.ejb;

/**
 * Which menu gives the context of a console page: the administration pages are items of the
 * "properties" menu, components and package entry points of the "main" menu, and a menu is its
 * own context.
 */
final class ContextResourceMap {

    private ContextResourceMap() {
    }

    /** The moniker of the context menu of a resource ("/admin/general" gives "admin"), or null. */
    static String getContextMenuMoniker(String resource) {
        if (resource == null || !resource.startsWith("/")) {
            return null;
        }
        // Example: "/admin/general" splits into admin and general. A "/" alone gives one empty
        // part, so it returns null.
        String[] parts = resource.substring(1).split("/");
        if (parts.length == 0 || parts[0].length() == 0) {
            return null;
        }
        if (parts[0].equals(ControlCenterEJBImp.DIRNAME_MENU)) {
            // For a menu resource the second part is the menu's own moniker. The menu directory
            // alone has none.
            return parts.length > 1 ? parts[1] : null;
        }
        if (parts[0].equals(ControlCenterEJBImp.DIRNAME_TCDS_ADMIN)) {
            return "properties";
        }
        if (parts[0].equals(ControlCenterEJBImp.DIRNAME_ENTRY) || parts[0].equals(ControlCenterEJBImp.DIRNAME_TCDS_COMPONENTS)) {
            return "main";
        }
        return null;
    }
}
