/*
 * Resolves message keys to localized text for the report stub servlet through one shared
 * MultiLocaleMessageResourceBundle. Each of the three lookup methods creates that bundle on demand
 * and then delegates the lookup to it. Creation locks on this class's Class object and rechecks
 * the field inside the lock, so concurrent first calls build only one bundle. The bundle uses the
 * NXJReportStubServlet base name and is loaded with this class's class loader, which is found by
 * name through classForName.
 */
package com.torrovo.nxj.report.stub;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.i18n.MultiLocaleMessageResourceBundle;

import java.util.Locale;

/**
 * Messages for the NXJ report stub servlet
 */
public final class NXJReportStubServletMsg
{
    /**
     * Each key constant's value equals its name, and the servlet passes these same literals.
     */
    static public final String NotLicensed = "NotLicensed";
    
    static public final String ResourceNotDeployed = "ResourceNotDeployed";

    /**
     * Unify NXJ License file could not be found.
     */
    static public final String LicenseFileNotFound = "LicenseFileNotFound";

    static public String getMessage (Locale locale, String msgKey) {
        if (resourceBundle == null) {
            Class c;
            if (nxjReportStubServletMsgClass == null) {
                c = nxjReportStubServletMsgClass = classForName("com.torrovo.nxj.report.stub.NXJReportStubServletMsg");
            } else {
                c = nxjReportStubServletMsgClass;
            }
            synchronized(c) {
                if (resourceBundle == null) {
                    resourceBundle = new MultiLocaleMessageResourceBundle("com.torrovo.nxj.report.stub.NXJReportStubServlet",
                        ((nxjReportStubServletMsgClass != null)
                        ? nxjReportStubServletMsgClass
                        : (nxjReportStubServletMsgClass = classForName("com.torrovo.nxj.report.stub.NXJReportStubServletMsg"))).getClassLoader());
                }
            }
        }
        return resourceBundle.getMessage(locale, msgKey);
    }

    /**
     * Does the same lazy setup as the two-argument form, then passes objarray along with the key
     * to the bundle's three-argument getMessage.
     */
    static public String getMessage (Locale locale, String msgKey, Object[] objarray) {
        if (resourceBundle == null) {
            Class c;
            if (nxjReportStubServletMsgClass == null) {
                c = nxjReportStubServletMsgClass = classForName("com.torrovo.nxj.report.stub.NXJReportStubServletMsg");
            } else {
                c = nxjReportStubServletMsgClass;
            }
            synchronized(c) {
                if (resourceBundle == null) {
                    resourceBundle = new MultiLocaleMessageResourceBundle("com.torrovo.nxj.report.stub.NXJReportStubServlet",
                        ((nxjReportStubServletMsgClass != null)
                        ? nxjReportStubServletMsgClass
                        : (nxjReportStubServletMsgClass = classForName("com.torrovo.nxj.report.stub.NXJReportStubServletMsg"))).getClassLoader());
                }
            }
        }
        return resourceBundle.getMessage(locale, msgKey, objarray);
    }

    /**
     * Wraps the bundle's plain text for msgKey in a MnemonicMessage, with no argument array passed
     * to the lookup.
     */
    static public MnemonicMessage getMnemonicMessage (Locale locale, String msgKey) {
        if (resourceBundle == null) {
            Class c;
            if (nxjReportStubServletMsgClass == null) {
                c = nxjReportStubServletMsgClass = classForName("com.torrovo.nxj.report.stub.NXJReportStubServletMsg");
            } else {
                c = nxjReportStubServletMsgClass;
            }
            synchronized(c) {
                if (resourceBundle == null) {
                    resourceBundle = new MultiLocaleMessageResourceBundle("com.torrovo.nxj.report.stub.NXJReportStubServlet",
                        ((nxjReportStubServletMsgClass != null)
                        ? nxjReportStubServletMsgClass
                        : (nxjReportStubServletMsgClass = classForName("com.torrovo.nxj.report.stub.NXJReportStubServletMsg"))).getClassLoader());
                }
            }
        }
        return new MnemonicMessage(resourceBundle.getMessage(locale, msgKey));
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError carrying the same
     * message, so the lookup methods need no throws clause.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Stays null until the first lookup call, and every later lookup reuses this one instance.
     */
    static private MultiLocaleMessageResourceBundle resourceBundle = null;
    /**
     * Holds this class's Class object once it is set on first use. It serves both as the lock for
     * bundle creation and as the source of the class loader.
     */
    static Class nxjReportStubServletMsgClass = null;
}
