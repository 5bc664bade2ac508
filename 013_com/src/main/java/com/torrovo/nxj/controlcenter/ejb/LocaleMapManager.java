package com.torrovo.nxj.controlcenter.ejb;

import com.torrovo.nxj.controlcenter.data.ControlCenterLocaleMap;

import java.io.File;

/**
 * Keeps the locales the control center labels its menus in (system/localeMap.dat). Changes are
 * for administrators.
 */
final class LocaleMapManager {

    static final String FILENAME = ControlCenterEJBImp.DIRNAME_SYSTEM + File.separator + "localeMap" + ControlCenterEJBImp.DATA_FILE_EXT;

    private LocaleMapManager() {
    }

    /** The locales on record; none until an administrator adds some. */
    static ControlCenterLocaleMap getControlCenterLocaleMap(ControlCenterEJBImp ejb)
        throws ControlCenterException, ControlCenterLockTimeoutException {
        // A missing file means an empty map, not an error.
        if (!ejb.doesControlCenterDataFileExist(FILENAME, false, ThreadContext.get().getLocale())) {
            return new ControlCenterLocaleMap();
        }
        return (ControlCenterLocaleMap) ejb.getControlCenterDataFile(FILENAME);
    }

    static void updateControlCenterLocaleMap(ControlCenterEJBImp ejb, ControlCenterLocaleMap oldMap,
                                             ControlCenterLocaleMap newMap)
        throws ControlCenterException, ControlCenterLockTimeoutException, ControlCenterRereadAndVerifyException {
        ActionManager.checkAdministrator();
        // The first save creates the file without comparing against oldMap. Later saves go through
        // the update, which can refuse with ControlCenterRereadAndVerifyException.
        if (!ejb.doesControlCenterDataFileExist(FILENAME, false, ThreadContext.get().getLocale())) {
            ejb.createControlCenterDataFile(FILENAME, newMap);
            return;
        }
        ejb.updateControlCenterDataFile(FILENAME, oldMap, newMap);
    }
}
