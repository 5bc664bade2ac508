package com.torrovo.nxj.controlcenter.ejb;

import com.torrovo.nxj.controlcenter.data.ControlCenterGeneralProperties;

import java.io.File;

/**
 * Keeps the control center's general properties (system/generalProperties.dat), written with
 * their defaults when the control center is set up. Changes are for administrators.
 */
final class GeneralPropertiesManager {

    private GeneralPropertiesManager() {
    }

    /**
     * The name is built again on every call instead of being held in a constant. Its form is the
     * same: the system dir, the base name and the data extension.
     */
    static String getFilename() {
        return ControlCenterEJBImp.DIRNAME_SYSTEM + File.separator + "generalProperties" + ControlCenterEJBImp.DATA_FILE_EXT;
    }

    static ControlCenterGeneralProperties getControlCenterGeneralProperties(ControlCenterEJBImp ejb)
        throws ControlCenterException, ControlCenterLockTimeoutException, ControlCenterResourceNotFoundException {
        // No existence check here. Unlike the defaults, a missing file surfaces as a not-found
        // exception.
        return (ControlCenterGeneralProperties) ejb.getControlCenterDataFile(getFilename());
    }

    static void updateControlCenterGeneralProperties(ControlCenterEJBImp ejb, ControlCenterGeneralProperties oldProperties,
                                                     ControlCenterGeneralProperties newProperties)
        throws ControlCenterException, ControlCenterLockTimeoutException, ControlCenterResourceNotFoundException,
               ControlCenterRereadAndVerifyException {
        // The administrator check comes first. oldProperties is passed so that a concurrent change
        // is reported rather than overwritten.
        ActionManager.checkAdministrator();
        ejb.updateControlCenterDataFile(getFilename(), oldProperties, newProperties);
    }
}
