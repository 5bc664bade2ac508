/*
 * Looks up localized servlet messages by key in a multi-locale resource bundle created on first
 * use. Each of the three public lookups runs the same lazy setup: it locks on this class's own
 * Class object and checks again inside the lock, so the bundle is built once. The plain and
 * argument-formatting lookups return strings, and the mnemonic lookup wraps the plain string. The
 * key constants name the messages the report servlet raises when its configured authorizer class
 * cannot be found, cannot be instantiated or does not implement the required interface.
 */
package com.torrovo.nxj.report.servlet;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.i18n.MultiLocaleMessageResourceBundle;

import java.util.Locale;

public final class NXJReportServletMsg {
    public static final String newClassFailed = "newClassFailed";
    public static final String classNotFound = "classNotFound";
    public static final String doesNotImplementClass = "doesNotImplementClass";

    /**
     * Shared by all lookups; it is null until the first call to any getMessage variant.
     */
    private static MultiLocaleMessageResourceBundle resourceBundle = null;
    /**
     * Obtained by name through loadClass; it serves both as the lock and as the source of the
     * class loader for the bundle.
     */
    static Class servletMsgClass;

    public static String getMessage(Locale locale, String key) {
        if (resourceBundle == null) {
            if (servletMsgClass == null) {
                servletMsgClass = loadClass("com.torrovo.nxj.report.servlet.NXJReportServletMsg");
            }
            synchronized (servletMsgClass) {
                if (resourceBundle == null) {
                    if (servletMsgClass == null) {
                        servletMsgClass = loadClass("com.torrovo.nxj.report.servlet.NXJReportServletMsg");
                    }
                    // The bundle's base name is the servlet's rather than this class's, so the
                    // message files belong to NXJReportServlet while loading goes through this
                    // class's loader.
                    resourceBundle = new MultiLocaleMessageResourceBundle(
                            "com.torrovo.nxj.report.servlet.NXJReportServlet",
                            servletMsgClass.getClassLoader());
                }
            }
        }
        return resourceBundle.getMessage(locale, key);
    }

    public static String getMessage(Locale locale, String key, Object[] arguments) {
        if (resourceBundle == null) {
            if (servletMsgClass == null) {
                servletMsgClass = loadClass("com.torrovo.nxj.report.servlet.NXJReportServletMsg");
            }
            synchronized (servletMsgClass) {
                if (resourceBundle == null) {
                    if (servletMsgClass == null) {
                        servletMsgClass = loadClass("com.torrovo.nxj.report.servlet.NXJReportServletMsg");
                    }
                    resourceBundle = new MultiLocaleMessageResourceBundle(
                            "com.torrovo.nxj.report.servlet.NXJReportServlet",
                            servletMsgClass.getClassLoader());
                }
            }
        }
        return resourceBundle.getMessage(locale, key, arguments);
    }

    public static MnemonicMessage getMnemonicMessage(Locale locale, String key) {
        if (resourceBundle == null) {
            if (servletMsgClass == null) {
                servletMsgClass = loadClass("com.torrovo.nxj.report.servlet.NXJReportServletMsg");
            }
            synchronized (servletMsgClass) {
                if (resourceBundle == null) {
                    if (servletMsgClass == null) {
                        servletMsgClass = loadClass("com.torrovo.nxj.report.servlet.NXJReportServletMsg");
                    }
                    resourceBundle = new MultiLocaleMessageResourceBundle(
                            "com.torrovo.nxj.report.servlet.NXJReportServlet",
                            servletMsgClass.getClassLoader());
                }
            }
        }

        String message = resourceBundle.getMessage(locale, key);
        return new MnemonicMessage(message);
    }

    /**
     * Converts a ClassNotFoundException into a NoClassDefFoundError carrying the same message, so
     * callers need no checked-exception handling.
     */
    static Class loadClass(String str) {
        try {
            return Class.forName(str);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
