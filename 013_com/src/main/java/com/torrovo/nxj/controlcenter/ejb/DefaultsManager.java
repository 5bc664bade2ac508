package com.torrovo.nxj.controlcenter.ejb;

import com.torrovo.nxj.controlcenter.data.ControlCenterDefaults;

import java.io.File;

/**
 * Keeps the control center's default menu layout (system/defaults.dat). Changes are for
 * administrators.
 */
final class DefaultsManager {

    /**
     * Built with the platform separator, so the name fits the file system it runs on.
     */
    static final String FILENAME = ControlCenterEJBImp.DIRNAME_SYSTEM + File.separator + "defaults" + ControlCenterEJBImp.DATA_FILE_EXT;

    private DefaultsManager() {
    }

    /** The defaults on record; the built-in layout until an administrator saves defaults. */
    static ControlCenterDefaults getControlCenterDefaults(ControlCenterEJBImp ejb)
        throws ControlCenterException, ControlCenterLockTimeoutException {
        // A missing file is not an error. It yields a fresh default object, which is not saved.
        if (!ejb.doesControlCenterDataFileExist(FILENAME, false, ThreadContext.get().getLocale())) {
            return new ControlCenterDefaults();
        }
        return (ControlCenterDefaults) ejb.getControlCenterDataFile(FILENAME);
    }

    static void createControlCenterDefaults(ControlCenterEJBImp ejb, ControlCenterDefaults defaults)
        throws ControlCenterException, ControlCenterResourceAlreadyExistsException, ControlCenterLockTimeoutException {
        // Checked before any write, so a caller who is not an administrator changes nothing.
        ActionManager.checkAdministrator();
        ejb.createControlCenterDataFile(FILENAME, defaults);
    }

    static void updateControlCenterDefaults(ControlCenterEJBImp ejb, ControlCenterDefaults oldDefaults,
                                            ControlCenterDefaults newDefaults)
        throws ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException,
               ControlCenterRereadAndVerifyException {
        ActionManager.checkAdministrator();
        // With no file on record there is nothing to compare against, so the new defaults are
        // created and oldDefaults is ignored.
        if (!ejb.doesControlCenterDataFileExist(FILENAME, false, ThreadContext.get().getLocale())) {
            ejb.createControlCenterDataFile(FILENAME, newDefaults);
            return;
        }
        // oldDefaults lets the write be refused with a reread exception if the file changed since
        // the caller read it.
        ejb.updateControlCenterDataFile(FILENAME, oldDefaults, newDefaults);
    }
}
