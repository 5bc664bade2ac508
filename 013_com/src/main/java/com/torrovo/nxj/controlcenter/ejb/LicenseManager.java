package com.torrovo.nxj.controlcenter.ejb;

import com.torrovo.license.LicenseException;
import com.torrovo.pub.NameValuePair;
import com.torrovo.util.CacheBuffer;

import java.io.File;
import java.util.Locale;

/**
 * The product licence as the licence page shows and changes it. The licence itself is judged by
 * CacheBuffer only: a key CacheBuffer refuses is refused here. The serial number and key last
 * accepted are kept in system/license.dat.
 */
final class LicenseManager {

    /**
     * The file holds a String[2] of { serial number, licence key }.
     */
    static final String FILENAME = ControlCenterEJBImp.DIRNAME_SYSTEM + File.separator + "license" + ControlCenterEJBImp.DATA_FILE_EXT;

    private LicenseManager() {
    }

    /**
     * The key file is bin/NXJLicense.key under the product home directory.
     */
    private static String keyPath(ControlCenterEJBImp ejb, Locale locale) throws ControlCenterConfigurationException {
        return ejb.getProductHomeDirectory(locale) + File.separator + "bin" + File.separator + "NXJLicense.key";
    }

    /** What the licence in force grants; refused like CacheBuffer refuses the licence. */
    static NameValuePair[] getProductLicenseInfo(ControlCenterEJBImp ejb) throws ControlCenterException {
        Locale locale = ThreadContext.get().getLocale();
        try {
            // The key file is read again on every call, so the figures always reflect the key file
            // as it stands now.
            CacheBuffer.initialize(keyPath(ejb, locale));
        }
        catch (LicenseException e) {
            throw new ControlCenterLicenseException(ejbMsg.getMessage(locale, "invalidNXJProductLicense"), e, locale);
        }
        return attributes(locale);
    }

    private static NameValuePair[] attributes(Locale locale) {
        return new NameValuePair[] {
            new NameValuePair(ejbMsg.getMessage(locale, "licenseVersion"), Integer.toString(CacheBuffer.getBufferVersion())),
            new NameValuePair(ejbMsg.getMessage(locale, "licenseStart"), Integer.toString(CacheBuffer.getBufferStart())),
            new NameValuePair(ejbMsg.getMessage(locale, "licenseEnd"), Integer.toString(CacheBuffer.getBufferEnd()))
        };
    }

    /** The licence page's data: the serial and key on record, and what the licence grants (none when refused). */
    static DisplayLicense getDisplayLicenseInfo(ControlCenterEJBImp ejb) throws ControlCenterException {
        Locale locale = ThreadContext.get().getLocale();
        // The record defaults to blanks until a licence is first accepted, so the page shows empty
        // fields instead of failing.
        String[] record = { "", "" };
        if (ejb.doesControlCenterDataFileExist(FILENAME, false, locale)) {
            record = (String[]) ejb.getControlCenterDataFile(FILENAME);
        }
        NameValuePair[] attrs;
        try {
            CacheBuffer.initialize(keyPath(ejb, locale));
            attrs = attributes(locale);
        }
        catch (LicenseException e) {
            // A refused licence still lets the page show the serial and key on record; only the
            // granted attributes are left empty.
            attrs = new NameValuePair[0];
        }
        return new DisplayLicense(record[0], record[1], attrs);
    }

    /** Puts a new licence in force when CacheBuffer accepts it; refuses it otherwise. Administrators only. */
    static void updateProductLicense(ControlCenterEJBImp ejb, String serialNumber, String licenseKey)
        throws ControlCenterException, ControlCenterValidationException, ControlCenterInvalidLicenseException {
        ActionManager.checkAdministrator();
        Locale locale = ThreadContext.get().getLocale();
        if (licenseKey == null || licenseKey.trim().length() == 0) {
            throw new ControlCenterValidationException(ejbMsg.getMessage(locale, "licenseKeyRequired"), "licenseKey");
        }
        try {
            // The record is written only after this call succeeds, so a refused key never replaces
            // the key on record.
            CacheBuffer.initialize(ejb.getProductHomeDirectory(locale), licenseKey.trim());
        }
        catch (LicenseException e) {
            // The exception carries the page's data, read again after the refusal, so the page can
            // show what stays in force.
            throw new ControlCenterInvalidLicenseException(
                ejbMsg.getMessage(locale, "invalidNXJProductLicense"), getDisplayLicenseInfo(ejb));
        }
        // Only the key is trimmed; the serial number is stored exactly as given.
        ejb.createControlCenterDataFileOverwrite(FILENAME, new String[] { serialNumber, licenseKey.trim() });
    }
}
