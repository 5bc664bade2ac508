package com.torrovo.nxj.controlcenter.ejb;

import com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials;

import java.io.File;
import java.util.Locale;

/**
 * Keeps the credentials the control center manages the application server with
 * (system/jasCredentials.dat) and hands new ones to the JAS manager bean. Administrators only.
 */
final class JASCredentialsManager {

    static final String FILENAME = ControlCenterEJBImp.DIRNAME_SYSTEM + File.separator + "jasCredentials" + ControlCenterEJBImp.DATA_FILE_EXT;

    private JASCredentialsManager() {
    }

    /** The credentials on record (empty ones when none are), without an authorization check. */
    static ControlCenterJASCredentials getControlCenterJASCredentialsInternal(ControlCenterEJBImp ejb, Locale locale)
        throws ControlCenterConfigurationException, ControlCenterLockTimeoutException {
        // No file means no credentials were ever saved, so empty credentials are returned instead
        // of an error.
        if (!ejb.doesControlCenterDataFileExist(FILENAME, false, locale)) {
            return new ControlCenterJASCredentials();
        }
        try {
            // If the file is removed between the existence check and this read, the not-found
            // exception also yields empty credentials.
            return (ControlCenterJASCredentials) ejb.getControlCenterDataFile(FILENAME, locale, true);
        }
        catch (ControlCenterResourceNotFoundException e) {
            return new ControlCenterJASCredentials();
        }
    }

    static ControlCenterJASCredentials getControlCenterJASCredentials(ControlCenterEJBImp ejb)
        throws ControlCenterException, ControlCenterLockTimeoutException {
        ActionManager.checkAdministrator();
        return getControlCenterJASCredentialsInternal(ejb, ThreadContext.get().getLocale());
    }

    /**
     * The argument order is new before old, unlike the update methods of the other managers.
     */
    static void updateControlCenterJASCredentials(ControlCenterEJBImp ejb, ControlCenterJASCredentials newCredentials,
                                                  ControlCenterJASCredentials oldCredentials)
        throws ControlCenterException, ControlCenterLockTimeoutException, ControlCenterValidationException,
               ControlCenterRereadAndVerifyException {
        ActionManager.checkAdministrator();
        Locale locale = ThreadContext.get().getLocale();
        // A password without a username is refused. A username alone, or neither, is accepted.
        if (newCredentials.getPassword() != null && newCredentials.getUsername() == null) {
            throw new ControlCenterValidationException(ejbMsg.getMessage(locale, "passwordRequiresUsername"), "username");
        }
        // With a file on record, the old credentials are compared so a concurrent change is
        // reported. Otherwise the file is written, replacing anything at that name.
        if (ejb.doesControlCenterDataFileExist(FILENAME, false, locale)) {
            ejb.updateControlCenterDataFile(FILENAME, oldCredentials, newCredentials);
        }
        else {
            ejb.createControlCenterDataFileOverwrite(FILENAME, newCredentials);
        }
        // Handed to the JAS manager only after the file is written, so a failed write leaves the
        // credentials in use unchanged.
        ejb.getJASManager().setManagementCredentials(newCredentials);
    }
}
