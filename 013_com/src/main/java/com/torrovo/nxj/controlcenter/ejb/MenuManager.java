package com.torrovo.nxj.controlcenter.ejb;

import com.torrovo.nxj.controlcenter.data.ControlCenterLocaleMap;
import com.torrovo.nxj.controlcenter.data.ControlCenterMenu;
import com.torrovo.nxj.controlcenter.data.TargetControlDescriptor;
import com.torrovo.pub.NameValuePair;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Keeps the console's menus: a menu moniker names menu/&lt;moniker&gt;.dat (its items, resource
 * paths such as "/menu/other" or "/entry/pkg/ep", and its layout) and the descriptor of the
 * target "/menu/&lt;moniker&gt;" (labels and roles). Changing a menu needs write permission on it.
 */
final class MenuManager {

    private MenuManager() {
    }

    /**
     * The moniker becomes part of the file name as it stands, so creation rejects '/' and '\\' in
     * it first.
     */
    static String getMenuFilename(String menuName) {
        return ControlCenterEJBImp.DIRNAME_MENU + File.separator + menuName + ControlCenterEJBImp.DATA_FILE_EXT;
    }

    /**
     * For example, moniker "tools" gives "/menu/tools", the path that menu items and the menu's
     * descriptor use.
     */
    private static String resource(String menuName) {
        return "/" + ControlCenterEJBImp.DIRNAME_MENU + "/" + menuName;
    }

    static ControlCenterMenu getControlCenterMenu(ControlCenterEJBImp ejb, String menuName)
        throws ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException {
        return (ControlCenterMenu) ejb.getControlCenterDataFile(getMenuFilename(menuName));
    }

    /** Moniker and label (in the caller's locale) of every menu, sorted by moniker. */
    static NameValuePair[] getControlCenterMenuList(ControlCenterEJBImp ejb, ControlCenterLocaleMap localeMap)
        throws ControlCenterException, ControlCenterLockTimeoutException {
        Locale locale = ThreadContext.get().getLocale();
        // list() gives null when the directory is missing or unreadable; that case is treated as
        // no menus.
        String[] files = new File(ejb.getDataDirectory(locale), ControlCenterEJBImp.DIRNAME_MENU).list();
        if (files == null) {
            files = new String[0];
        }
        Arrays.sort(files);
        ArrayList list = new ArrayList();
        for (int i = 0; i < files.length; i++) {
            // Only the menu data files count; any other file in the directory is skipped.
            if (!files[i].endsWith(ControlCenterEJBImp.DATA_FILE_EXT)) {
                continue;
            }
            String moniker = files[i].substring(0, files[i].length() - ControlCenterEJBImp.DATA_FILE_EXT.length());
            TargetControlDescriptor tcd;
            try {
                tcd = TCDManager.getTargetControlDescriptor(ejb, resource(moniker), locale);
            }
            catch (ControlCenterResourceNotFoundException e) {
                // A menu file that has no descriptor is left out of the list.
                continue;
            }
            list.add(new NameValuePair(moniker, tcd.getDisplayLabel(locale, localeMap)));
        }
        return (NameValuePair[]) list.toArray(new NameValuePair[list.size()]);
    }

    /** Creates a menu with its descriptor. */
    static void createControlCenterMenu(ControlCenterEJBImp ejb, String menuName, ControlCenterMenu menu,
                                        TargetControlDescriptor tcd)
        throws ControlCenterException, ControlCenterResourceAlreadyExistsException, ControlCenterLockTimeoutException {
        Locale locale = ThreadContext.get().getLocale();
        // Validation runs before the administrator check. The moniker must be non-empty and a
        // single file name inside menu/.
        if (menuName == null || menuName.length() == 0 || menuName.indexOf('/') >= 0 || menuName.indexOf('\\') >= 0) {
            throw new ControlCenterValidationException(ejbMsg.getMessage(locale, "invalidMenuName", new Object[] { menuName }), "menuName");
        }
        // Creating a menu needs an administrator, whereas changing or removing one needs only
        // write permission on it.
        ActionManager.checkAdministrator();
        String tcdFile;
        try {
            // The descriptor's file name is resolved before anything is written, so a failure here
            // leaves no menu file behind.
            tcdFile = TCDManager.getTCDFilename(ejb, resource(menuName), locale);
        }
        catch (ControlCenterResourceNotFoundException e) {
            throw new ControlCenterConfigurationException(e.getMessage(), e, locale);
        }
        // If the menu file already exists, this throws and the descriptor is never written.
        ejb.createControlCenterDataFile(getMenuFilename(menuName), menu);
        // setImplicit is applied to a new descriptor built from tcd, not to tcd itself.
        TargetControlDescriptor descriptor = new TargetControlDescriptor(tcd);
        descriptor.setImplicit(false);
        ejb.createControlCenterDataFile(tcdFile, descriptor, true, true);
    }

    /** Creates a menu, labelled by its moniker, as an item of the parent menu. */
    static void createControlCenterMenu(ControlCenterEJBImp ejb, String parentName, String menuName, ControlCenterMenu menu)
        throws ControlCenterException, ControlCenterResourceAlreadyExistsException, ControlCenterLockTimeoutException {
        ControlCenterMenu parent;
        try {
            // The parent is read first, so a missing parent fails before the new menu is created.
            parent = getControlCenterMenu(ejb, parentName);
        }
        catch (ControlCenterResourceNotFoundException e) {
            throw new ControlCenterConfigurationException(e.getMessage(), e, ThreadContext.get().getLocale());
        }
        createControlCenterMenu(ejb, menuName, menu, new TargetControlDescriptor(resource(menuName)));
        ControlCenterMenu newParent = new ControlCenterMenu(parent);
        // The new menu is appended as the last item of its parent.
        ArrayList items = new ArrayList(Arrays.asList(parent.getItems()));
        items.add(resource(menuName));
        newParent.setItems((String[]) items.toArray(new String[items.size()]));
        try {
            // The parent as read serves as the expected stored value; a parent changed in the
            // meantime surfaces as a configuration error.
            ejb.updateControlCenterDataFile(getMenuFilename(parentName), parent, newParent);
        }
        catch (ControlCenterRereadAndVerifyException e) {
            throw new ControlCenterConfigurationException(e.getMessage(), e, ThreadContext.get().getLocale());
        }
        catch (ControlCenterResourceNotFoundException e) {
            throw new ControlCenterConfigurationException(e.getMessage(), e, ThreadContext.get().getLocale());
        }
    }

    private static void checkWrite(ControlCenterEJBImp ejb, String menuName, Locale locale)
        throws ControlCenterException, ControlCenterLockTimeoutException, ControlCenterResourceNotFoundException {
        // A menu with no descriptor throws ControlCenterResourceNotFoundException to the caller.
        TargetControlDescriptor tcd = TCDManager.getTargetControlDescriptor(ejb, resource(menuName), locale);
        if (!TCDManager.isAuthorizedForWrite(ejb, tcd)) {
            throw new ControlCenterAuthorizationException(ejbMsg.getMessage(locale, "notAuthorized"));
        }
    }

    /** Whether another menu or a profile refers to the menu. */
    private static boolean isReferenced(ControlCenterEJBImp ejb, String menuName, Locale locale)
        throws ControlCenterException, ControlCenterLockTimeoutException {
        String res = resource(menuName);
        String[] files = new File(ejb.getDataDirectory(locale), ControlCenterEJBImp.DIRNAME_MENU).list();
        for (int i = 0; files != null && i < files.length; i++) {
            // A menu that lists itself does not count as a reference to itself.
            if (!files[i].endsWith(ControlCenterEJBImp.DATA_FILE_EXT) || files[i].equals(menuName + ControlCenterEJBImp.DATA_FILE_EXT)) {
                continue;
            }
            String other = files[i].substring(0, files[i].length() - ControlCenterEJBImp.DATA_FILE_EXT.length());
            try {
                if (Arrays.asList(getControlCenterMenu(ejb, other).getItems()).contains(res)) {
                    return true;
                }
            }
            catch (ControlCenterResourceNotFoundException e) {
                // removed meanwhile
            }
        }
        // Profiles refer to a menu in two ways: quick menus by moniker, and home resources by the
        // "/menu/..." path.
        return ProfileManager.isQuickMenuReferenced(ejb, menuName) || ProfileManager.isHomeResourceReferenced(ejb, res);
    }

    static void removeControlCenterMenu(ControlCenterEJBImp ejb, String menuName)
        throws ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterResourceInUseException,
               ControlCenterLockTimeoutException {
        Locale locale = ThreadContext.get().getLocale();
        // Permission is checked before references, so a caller without write access learns nothing
        // about where the menu is used.
        checkWrite(ejb, menuName, locale);
        if (isReferenced(ejb, menuName, locale)) {
            throw new ControlCenterResourceInUseException(ejbMsg.getMessage(locale, "menuInUse", new Object[] { menuName }));
        }
        ejb.removeControlCenterDataFile(getMenuFilename(menuName));
        // The descriptor may be absent, so it is removed only when it exists; the menu file has
        // already gone.
        if (TCDManager.doesTCDFileExist(ejb, resource(menuName), false, locale)) {
            ejb.removeControlCenterDataFile(TCDManager.getTCDFilename(ejb, resource(menuName), locale));
        }
    }

    static void updateControlCenterMenu(ControlCenterEJBImp ejb, String menuName, ControlCenterMenu oldMenu,
                                        ControlCenterMenu newMenu, TargetControlDescriptor oldTcd,
                                        TargetControlDescriptor newTcd)
        throws ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException,
               ControlCenterResourceInUseException, ControlCenterRereadAndVerifyException {
        Locale locale = ThreadContext.get().getLocale();
        checkWrite(ejb, menuName, locale);
        ejb.updateControlCenterDataFile(getMenuFilename(menuName), oldMenu, newMenu);
        // A null newTcd, or one equal to oldTcd, leaves the descriptor untouched.
        if (newTcd != null && !newTcd.equals(oldTcd)) {
            String tcdFile = TCDManager.getTCDFilename(ejb, resource(menuName), locale);
            if (ejb.doesControlCenterDataFileExist(tcdFile, false, locale)) {
                ejb.updateControlCenterDataFile(tcdFile, oldTcd, newTcd);
            }
            else {
                // With no descriptor file yet, the descriptor is created and oldTcd is not
                // compared.
                ejb.createControlCenterDataFileOverwrite(tcdFile, newTcd);
            }
        }
    }

    /** Updates a menu and gives it a new moniker (the items of other menus that named it follow). */
    static void updateControlCenterMenu(ControlCenterEJBImp ejb, String oldName, String newName, ControlCenterMenu oldMenu,
                                        ControlCenterMenu newMenu, TargetControlDescriptor oldTcd,
                                        TargetControlDescriptor newTcd)
        throws ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterResourceAlreadyExistsException,
               ControlCenterLockTimeoutException, ControlCenterResourceInUseException, ControlCenterRereadAndVerifyException {
        if (oldName.equals(newName)) {
            updateControlCenterMenu(ejb, oldName, oldMenu, newMenu, oldTcd, newTcd);
            return;
        }
        Locale locale = ThreadContext.get().getLocale();
        checkWrite(ejb, oldName, locale);
        // Quick menus name the menu by moniker and are not rewritten here, so they block a rename.
        // Items in other menus are rewritten below.
        if (ProfileManager.isQuickMenuReferenced(ejb, oldName)) {
            throw new ControlCenterResourceInUseException(ejbMsg.getMessage(locale, "menuInUse", new Object[] { oldName }));
        }
        ControlCenterMenu current = getControlCenterMenu(ejb, oldName);
        // The old menu is verified before anything is written, because its file is removed rather
        // than updated.
        if (!current.equals(oldMenu)) {
            throw new ControlCenterRereadAndVerifyException("MenuManager::updateControlCenterMenu()", current);
        }
        // A null newTcd gives the new moniker the old menu's current descriptor.
        createControlCenterMenu(ejb, newName, newMenu, newTcd == null ? TCDManager.getTargetControlDescriptor(ejb, resource(oldName), locale) : newTcd);
        // the menus that listed the old moniker list the new one
        String[] files = new File(ejb.getDataDirectory(locale), ControlCenterEJBImp.DIRNAME_MENU).list();
        for (int i = 0; files != null && i < files.length; i++) {
            if (!files[i].endsWith(ControlCenterEJBImp.DATA_FILE_EXT)) {
                continue;
            }
            String other = files[i].substring(0, files[i].length() - ControlCenterEJBImp.DATA_FILE_EXT.length());
            // The new menu is included in this scan too, so a menu that lists itself ends up with
            // its new path.
            ControlCenterMenu m = getControlCenterMenu(ejb, other);
            String[] items = m.getItems();
            boolean changed = false;
            for (int j = 0; j < items.length; j++) {
                if (items[j].equals(resource(oldName))) {
                    // The items are cloned before any write, so m still holds the stored items
                    // that the update compares against.
                    items = items.clone();
                    items[j] = resource(newName);
                    changed = true;
                }
            }
            if (changed) {
                ControlCenterMenu n = new ControlCenterMenu(m);
                n.setItems(items);
                ejb.updateControlCenterDataFile(getMenuFilename(other), m, n);
            }
        }
        // The old files go last, once every menu item points to the new moniker.
        ejb.removeControlCenterDataFile(getMenuFilename(oldName));
        if (TCDManager.doesTCDFileExist(ejb, resource(oldName), false, locale)) {
            ejb.removeControlCenterDataFile(TCDManager.getTCDFilename(ejb, resource(oldName), locale));
        }
    }
}
