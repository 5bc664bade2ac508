package com.torrovo.nxj.controlcenter.ejb;

import com.torrovo.nxj.controlcenter.data.ControlCenterGeneralProperties;
import com.torrovo.nxj.datasource.DataSourceDescriptor;
import com.torrovo.nxj.jaslayer.JASLayerAccessException;
import com.torrovo.nxj.jaslayer.JASLayerDuplicateException;
import com.torrovo.nxj.jaslayer.JASLayerException;
import com.torrovo.nxj.jaslayer.JASLayerNotFoundException;
import com.torrovo.nxj.jaslayer.JASLayerRestartException;
import com.torrovo.util.FileHandler;
import com.torrovo.util.Trace;

import java.io.File;
import java.net.InetAddress;
import java.util.Locale;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Provides operations that support administration of
 * the Unify NXJ Control Center.
 */
public class ControlCenterEJBImp implements SessionBean {
    /**
     * Session context supplied by the container; getRemoteUser reads the caller principal from it.
     */
    private SessionContext         m_ctx;

    /**
     * Static, so every instance of this bean shares one JAS manager. A null value makes
     * getPackageUrlPrefix fail with "jasLayerNotSet".
     */
    private static JASManagerLocal p_jasManager                = null;
    /**
     * Static and false by default. While false, areAlternateManagementCredentialsInUse reports
     * false without reading the credentials data file.
     */
    private static boolean         p_supportsManagementCredentials = false;


    /**
     * Upgrades Control Center data based on the version of
     * the data and the version of the Control Center application.
     * The application's data version is 12.
     *
     * @param ccDataDirectoryName
     * 			   The top-level directory that contains most of the
     * 			   Control Center data.
     * @param locale
     *         The Locale in which messages should be logged.
     * @exception ControlCenterException
     *                if an error occurs.
     */
    private void upgradeControlCenterData(String ccDataDirectoryName, Locale locale) throws ControlCenterException {
        // Trace levels follow one pattern in this class: 16 on entry, 32 on normal exit, 64 on
        // exit by exception, and 8 for progress messages.
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::upgradeControlCenterData()");

        Trace.trace((short) 27, 8, "ControlCenterEJBImp.upgradeControlCenterData() - The Control Center application version is 12");

        // Compared against 12, the data version this code expects. A higher value means the data
        // was written by a newer application.
        int versionBeforeUpgrade = readControlCenterDataVersion(locale);
        // Newer data is refused rather than downgraded. Nothing is changed on disk before the
        // exception.
        if (12 < versionBeforeUpgrade) {
            // the data is newer than the Control Center application.
            // Need to use ccmanage to upgrade the Control Center application,
            // then retry.
            Trace.trace((short) 27, 8, "ControlCenterEJBImp.upgradeControlCenterData() - The Control Center application is older than the control center data. You need to update the Control Center application using ccmanage.");
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::upgradeControlCenterData()");

            // Emits the exit trace before throwing, since the method ends here.
            throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "ccApplicationOutOfDate"));
        }
        else if (12 > versionBeforeUpgrade) {
            // the data version is older than the Control Center application version. Need to upgrade the data
            Trace.trace((short) 27, 8, "ControlCenterEJBImp.upgradeControlCenterData() - The Control Center data is out of date; an upgrade will be performed.");

            // Semicolon-separated role lists handed to the descriptor calls. ADMIN_AND_DEPLOY
            // admits both roles, ADMIN_ONLY only administrators.
            String ADMIN_AND_DEPLOY = "Administrator;Deployer";
            String ADMIN_ONLY = "Administrator";

            // The version blocks below are not exclusive; each test is against the version before
            // the upgrade. Data at version 5 therefore runs the steps for 6 through 12 in order.
            // Later blocks rename or remove entries created by earlier ones, so the blocks must
            // stay in ascending order and new steps go at the end.
            if (versionBeforeUpgrade < 1) {
                // upgrade to version 1
                Trace.trace((short) 27, 8, "ControlCenterEJBImp.upgradeControlCenterData() - Performing upgrade steps to bring the data to version 1.");

                // The descriptor is created before the menu item that refers to its path.
                createTCD("/admin/portalDeploymentCreate",    "Create Portal Deployment", null,                              ADMIN_AND_DEPLOY, ADMIN_AND_DEPLOY, locale);
                addMenuItemToControlCenterMenu("properties",  "/admin/portalDeploymentCreate",                                                                  locale);

                Trace.trace((short) 27, 8, "ControlCenterEJBImp.upgradeControlCenterData() - Version 1 upgrade steps complete.");
            }

            if (versionBeforeUpgrade < 2) {
                // upgrade to version 2
                Trace.trace((short) 27, 8, "ControlCenterEJBImp.upgradeControlCenterData() - Performing upgrade steps to bring the data to version 2.");

                createTCD("/components/BPMPortal",      "BPM Portal",           null,                                       ADMIN_AND_DEPLOY, ADMIN_AND_DEPLOY, locale);
                createTCD("/components/ReportServer",   "Report Server",        null,                                       ADMIN_AND_DEPLOY, ADMIN_AND_DEPLOY, locale);
                createTCD("/components/ReportAdmin",    "Report Administrator", null,                                       ADMIN_AND_DEPLOY, ADMIN_AND_DEPLOY, locale);
                addMenuItemToControlCenterMenu("main",  "/components/BPMPortal",                                                                            locale);
                addMenuItemToControlCenterMenu("main",  "/components/ReportServer",                                                                         locale);
                addMenuItemToControlCenterMenu("admin", "/components/ReportAdmin",                                                                          locale);

                Trace.trace((short) 27, 8, "ControlCenterEJBImp.upgradeControlCenterData() - Version 2 upgrade steps complete.");
            }

            if (versionBeforeUpgrade < 3) {
                // upgrade to version 3
                Trace.trace((short) 27, 8, "ControlCenterEJBImp.upgradeControlCenterData() - Performing upgrade steps to bring the data to version 3.");

                // The menu entry is repointed to the new path before the old descriptor is
                // removed, so the menu never refers to a removed descriptor once this block
                // completes.
                modifyMenuItemOnControlCenterMenu("main",    "/components/ReportServer",                "/components/report/server",    locale);

                // The BPM Portal item moves from "main" to "admin". Removal and addition are
                // separate calls, so the path must match in both.
                removeMenuItemFromControlCenterMenu("main",  "/components/BPMPortal",                                                   locale);
                addMenuItemToControlCenterMenu("admin",      "/components/BPMPortal",                                                   locale);
                modifyMenuItemOnControlCenterMenu("admin",   "/components/ReportAdmin",                 "/components/report/admin",     locale);

                // The old descriptor is removed and the new path is described with updateTCD. The
                // menu already points at the new path from the earlier modify call.
                removeTCD("/components/ReportServer",                                                                                     locale);
                updateTCD("/components/report/server",   "Report Viewer",         null,                           ADMIN_AND_DEPLOY, ADMIN_AND_DEPLOY, locale);

                removeTCD("/components/ReportAdmin",                                                                                      locale);
                updateTCD("/components/report/admin",    "Report Administrator",  null,                           ADMIN_AND_DEPLOY, ADMIN_AND_DEPLOY, locale);

                updateTCD("/components/BPMPortal",       "BPM Administrator",      null,                           ADMIN_AND_DEPLOY, ADMIN_AND_DEPLOY, locale);

                Trace.trace((short) 27, 8, "ControlCenterEJBImp.upgradeControlCenterData() - Version 3 upgrade steps complete.");
            }

            if (versionBeforeUpgrade < 4) {
                // upgrade to version 4
                Trace.trace((short) 27, 8, "ControlCenterEJBImp.upgradeControlCenterData() - Performing upgrade steps to bring the data to version 4.");

                // The menu item is added before its descriptor is written. Both calls belong to
                // this one block, which version 10 later undoes for the menu.
                addMenuItemToControlCenterMenu(  "main",              "/components/NXJPortal",                                    locale);
                updateTCD("/components/NXJPortal", "NXJ Portal",          null,                             ADMIN_AND_DEPLOY, ADMIN_AND_DEPLOY, locale);

                Trace.trace((short) 27, 8, "ControlCenterEJBImp.upgradeControlCenterData() - Version 4 upgrade steps complete.");
            }

            if (versionBeforeUpgrade < 5) {
                // upgrade to version 5
                Trace.trace((short) 27, 8, "ControlCenterEJBImp.upgradeControlCenterData() - Performing upgrade steps to bring the data to version 5.");

                // The path carries a trailing slash while the descriptor path below does not.
                // Version 6 removes the menu item using the same slashed string, so the two must
                // stay identical.
                addMenuItemToControlCenterMenu(      "admin",         "/components/wasp/",                                       locale);
                updateTCD("/components/wasp",    "Web Services Administrator",    "Web Services",    ADMIN_ONLY,       ADMIN_ONLY,     locale);

                Trace.trace((short) 27, 8, "ControlCenterEJBImp.upgradeControlCenterData() - Version 5 upgrade steps complete.");
            }

            if (versionBeforeUpgrade < 6) {
                // upgrade to version 6
                Trace.trace((short) 27, 8, "ControlCenterEJBImp.upgradeControlCenterData() - Performing upgrade steps to bring the data to version 6.");

                removeMenuItemFromControlCenterMenu(  "admin",         "/components/wasp/",            locale);

                Trace.trace((short) 27, 8, "ControlCenterEJBImp.upgradeControlCenterData() - Version 6 upgrade steps complete.");
            }

            if (versionBeforeUpgrade < 7) {
                // upgrade to version 7
                Trace.trace((short) 27, 8, "ControlCenterEJBImp.upgradeControlCenterData() - Performing upgrade steps to bring the data to version 7.");

                // The BPMPortal descriptor is removed and BPMAdmin is created before the admin
                // menu entry is repointed to the new path.
                removeTCD(                                  "/components/BPMPortal",                                   locale);
                createTCD("/components/BPMAdmin", "BPM Administration", null,                     ADMIN_AND_DEPLOY, ADMIN_AND_DEPLOY, locale);
                modifyMenuItemOnControlCenterMenu("admin",  "/components/BPMPortal", "/components/BPMAdmin",                       locale);

                Trace.trace((short) 27, 8, "ControlCenterEJBImp.upgradeControlCenterData() - Version 7 upgrade steps complete.");
            }

            if (versionBeforeUpgrade < 8) {
                // upgrade to version 8
                Trace.trace((short) 27, 8, "ControlCenterEJBImp.upgradeControlCenterData() - Performing upgrade steps to bring the data to version 8.");
                // remove the output directories that are no longer used by the ejb
                File dirToRemove = new File(ccDataDirectoryName + "/notifications");
                // File.delete only removes an empty directory, so the contents are purged first.
                // The boolean from delete is not checked, so a directory that cannot be removed
                // does not stop the upgrade.
                FileHandler.purgeDirectory(dirToRemove);
                dirToRemove.delete();
                dirToRemove = new File(ccDataDirectoryName + "/system/actions");
                FileHandler.purgeDirectory(dirToRemove);
                dirToRemove.delete();

                // remove old action/notification related menu items
                removeMenuItemFromControlCenterMenu("admin",       "/admin/notifications",                                             locale);
                removeMenuItemFromControlCenterMenu("main",        "/notifications",                                                   locale);
                removeMenuItemFromControlCenterMenu("main",        "/notifications/manage",                                            locale);
                removeMenuItemFromControlCenterMenu("properties",  "/admin/actions",                                                   locale);
                removeMenuItemFromControlCenterMenu("editMenu",    "/admin/menuEditAccessControl",                                     locale);

                // delete unused target control descriptors
                removeTCD(                     "/admin/actions",                                                                      locale);
                removeTCD(                     "/admin/actionEdit",                                                                   locale);
                removeTCD(                     "/admin/menuEditAccessControl",                                                        locale);
                removeTCD(                     "/admin/notifications",                                                                locale);
                removeTCD(                     "/admin/notificationCreate",                                                           locale);
                removeTCD(                     "/admin/notificationEdit",                                                             locale);
                removeTCD(                     "/system/manageNotifications",                                                         locale);
                removeTCD(                     "/system/notifications",                                                               locale);

                // update names of targets that are being renamed
                updateTCD("/admin/administrators",   "Administrators",             null, ADMIN_ONLY, ADMIN_ONLY,                        locale);
                updateTCD("/admin/jasCredentials",   "Management Credentials",     null, ADMIN_ONLY, ADMIN_ONLY,                        locale);
                updateTCD("/admin/license",          "License Key",                null, ADMIN_ONLY, ADMIN_ONLY,                        locale);
                updateTCD("/admin/locales",          "Locales",                    null, ADMIN_ONLY, ADMIN_ONLY,                        locale);

                Trace.trace((short) 27, 8, "ControlCenterEJBImp.upgradeControlCenterData() - Version 8 upgrade steps complete.");
            }

            if (versionBeforeUpgrade < 9) {
                // upgrade to version 9
                Trace.trace((short) 27, 8, "ControlCenterEJBImp.upgradeControlCenterData() - Performing upgrade steps to bring the data to version 9.");

                // Create the general properties file.
                ControlCenterGeneralProperties defaultGP = new ControlCenterGeneralProperties();
                // The general properties file is created with the default platform locale, not the
                // locale passed to this method. The two boolean flags are passed as true.
                createControlCenterDataFile(GeneralPropertiesManager.getFilename(), defaultGP, true, true, Locale.getDefault());

                updateTCD(                         "/admin/general",                "General",                  null,           ADMIN_ONLY,        ADMIN_ONLY,        locale);
                addMenuItemToControlCenterMenu(    "properties",                    "/admin/general",                                                                   locale);

                updateTCD(                         "/components/securityAdmin",     "Security Administrator",   null,           ADMIN_ONLY,        ADMIN_ONLY,        locale);
                addMenuItemToControlCenterMenu(    "main",                          "/components/securityAdmin",                                                        locale);

                Trace.trace((short) 27, 8, "ControlCenterEJBImp.upgradeControlCenterData() - Version 9 upgrade steps complete.");
            }

            if (versionBeforeUpgrade < 10) {
                // upgrade to version 10
                Trace.trace((short) 27, 8, "ControlCenterEJBImp.upgradeControlCenterData() - Performing upgrade steps to bring the data to version 10.");

                removeMenuItemFromControlCenterMenu("main",         "/components/NXJPortal",                                   locale);

                // The descriptor is written before the "properties" menu entry that names it. The
                // menu call here passes "/admin/license" as a fourth argument.
                updateTCD(                          "/admin/deployers",            "Deployers",           null,          ADMIN_ONLY, ADMIN_ONLY,locale);
                addMenuItemToControlCenterMenu(     "properties",                  "/admin/deployers",                   "/admin/license", locale);

                updateTCD(                          "/components/wasp/server/admin/console", "Web Services",  null,          ADMIN_ONLY, ADMIN_ONLY,locale);
                addMenuItemToControlCenterMenu(     "main",                        "/components/wasp/server/admin/console",             locale);

                Trace.trace((short) 27, 8, "ControlCenterEJBImp.upgradeControlCenterData() - Version 10 upgrade steps complete.");
            }

            if (versionBeforeUpgrade < 11) {
                // upgrade to version 11
                Trace.trace((short) 27, 8, "ControlCenterEJBImp.upgradeControlCenterData() - Performing upgrade steps to bring the data to version 11.");

                // Only the menu entry added in version 1 is removed. Its descriptor is left in
                // place.
                removeMenuItemFromControlCenterMenu("properties",         "/admin/portalDeploymentCreate",                                               locale);

                updateTCD(                          "/components/BPMAdmin",            "Workflow Administrator", null,ADMIN_AND_DEPLOY, ADMIN_AND_DEPLOY,locale);

                Trace.trace((short) 27, 8, "ControlCenterEJBImp.upgradeControlCenterData() - Version 11 upgrade steps complete.");
            }

            if (versionBeforeUpgrade < 12) {
                // upgrade to version 12
                Trace.trace((short) 27, 8, "ControlCenterEJBImp.upgradeControlCenterData() - Performing upgrade steps to bring the data to version 12.");

                updateTCD(                          "/admin/changePassword",           "Change Password",      null, ADMIN_ONLY, ADMIN_ONLY,locale);
                addMenuItemToControlCenterMenu(     "properties",                      "/admin/changePassword",          locale);

                Trace.trace((short) 27, 8, "ControlCenterEJBImp.upgradeControlCenterData() - Version 12 upgrade steps complete.");
            }

            // Reached only after every applicable block has finished. If any step throws, the
            // version file is not written and the next run repeats all steps from the old version.
            // The steps therefore need to tolerate being applied more than once.
            if (versionBeforeUpgrade < 12) {
                // if we got here, then we need to write the version file
                createControlCenterDataVersion(locale);
            }
        }
        else {
            // data version was the same as the code version. No upgrade required.
            Trace.trace((short) 27, 8, "ControlCenterEJBImp.upgradeControlCenterData() - The control center data is up to date.");
        }

        Trace.trace((short) 27, 32, "ControlCenterEJBImp::upgradeControlCenterData()");
    }

    /**
     * Returns the URL prefix for package activation.
     * The returned String is the web server URL followed by
     * the package context path prefix.
     *
     * @param  locale
     *         The Locale in which messages should be logged.
     * @return the URL prefix for package activation.
     * @exception ControlCenterConfigurationException
     *            if an error occurs.
     */
    public String getPackageUrlPrefix(Locale locale) throws ControlCenterConfigurationException
    {
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::getPackageUrlPrefix()");

        String packageUrlPrefix = null;

        // Checked before use so that a missing JAS manager is reported as a configuration error
        // with a localized message.
        if (p_jasManager == null) {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::getPackageUrlPrefix()");
            throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "jasLayerNotSet"));
        }

        try {
            // The two parts are joined with no separator, so the URL and the prefix must supply
            // any slash between them.
            packageUrlPrefix =   p_jasManager.getWebServerURL(locale)
                               + p_jasManager.getPackageContextPathPrefix();
        }
        catch (JASLayerException e) {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::getPackageUrlPrefix()", e);
            // Any JAS layer failure is reported as an initialization problem, with the original
            // exception attached.
            throw new ControlCenterConfigurationException(ejbMsg.getMessage(locale, "unableToInitializeJASLayer"), e, locale);
        }

        Trace.trace((short) 27, 32, "ControlCenterEJBImp::getPackageUrlPrefix()");

        return packageUrlPrefix;
    }

    /**
     * Returns the list of entry points of the specified package.
     *
     * @param packageName
     *            the name of the package to read for entry point listing.
     * @param locale
     *        The Locale for which messages should be returned.
     * @return the list of entry points.
     */
    public String[] getPackageEntryPointList(String packageName, Locale locale)
        throws ControlCenterConfigurationException
    {
        // Delegates to PackageManager and passes this bean so the helper can call back into it.
        return PackageManager.getEntryPointListInternal(this, packageName, locale);
    }

    /**
     * Returns a value indicating whether there is an
     * accessible file by the given pathname on the server.
     *
     * @param pathname pathname path name of file to access.
     * @return <code>true</code> if the file exists and is readable,
     *         <code>false</code> otherwise.
     */
    public boolean isServerFileAccessible(String pathname)
    {
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::isServerFileAccessible()");
        // A null or whitespace-only pathname is rejected with IllegalArgumentException instead of
        // returning false. For example, "   " trims to length 0.
        String testPathname = (pathname == null)? null : pathname.trim();

        if ((testPathname == null) || (testPathname.length() == 0)) {
            // pathname is invalid
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::isServerFileAccessible()");
            // This is a programming error, not a user error.
            throw new IllegalArgumentException("ControlCenterEJBImp::isServerFileAccessible()");
        }

        // Existence is tested before readability, so a missing file and an unreadable file both
        // return false, by separate paths.
        File f = new File(pathname);

        if (!f.exists()) {
            // file does not exist
            Trace.trace((short) 27, 32, "ControlCenterEJBImp::isServerFileAccessible()");
            return false;
        }

        // test if file is readable
        boolean isReadable = f.canRead();

        Trace.trace((short) 27, 32, "ControlCenterEJBImp::isServerFileAccessible()");
        return isReadable;
    }

    /**
     * Returns the managed bean remote user.
     *
     * @return the managed bean remote user.
     */
    public String getRemoteUser()
    {
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::getRemoteUser()");
        String user = null;
        // The user name comes from the container's caller principal, translated by the JAS
        // manager.
        user = p_jasManager.getRemoteUser(m_ctx.getCallerPrincipal());
        Trace.trace((short) 27, 32, "ControlCenterEJBImp::getRemoteUser()");
        return user;
    }

    /**
     * Returns a value indicating whether alternate
     * credentials for invoking JAS administrative
     * operations maintained by this application
     * are in use.
     *
     * If <CODE>false</CODE> JAS administrative operations
     * are invoked using the credentials
     * employed by the user to access the Control Center application.
     *
     * @param  locale
     *         The Locale in which messages should be logged.
     * @return <CODE>true</CODE> if alternate
     *         credentials are in use, <CODE>false</CODE> otherwise.
     * @exception ControlCenterConfigurationException
     *         if the Control Center data file that maintains JAS credentials
     *         cannot be accessed or the data is corrupt.
     * @exception ControlCenterLockTimeoutException
     *         if the lock that governs access to the Control Center
     *         data file that maintains JAS credentials
     *         cannot be obtained.
     */
    public boolean areAlternateManagementCredentialsInUse(Locale locale) throws ControlCenterConfigurationException,
                                                                                ControlCenterLockTimeoutException
    {
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::areAlternateManagementCredentialsInUse()");

        boolean rc = false;

        // When management credentials are not supported, no lock is taken and the data file is not
        // read.
        if (p_supportsManagementCredentials) {
        	rc = JASCredentialsManager.
        	         getControlCenterJASCredentialsInternal(this, locale).
        	              credentialsAreInUse();
        }

        Trace.trace((short) 27, 32, "ControlCenterEJBImp::areAlternateManagementCredentialsInUse()");

        return rc;
    }

    /**
     * Determines whether the caller is authorized to manage
     * deployments. A non-null <CODE>ControlCenterAuthorizationException
     * </CODE> indicates that the caller is not authorized to manage deployments;
     * a non-null <CODE>ControlCenterInvalidJASCredentialsException</CODE>
     * indicates that this instance of Control Center is configured with
     * alternate credentials for JAS administrative operations
     * and those credentials are invalid.
     *
     * @param sessionId
     *           identifies the Control Center HTTP session of the caller.
     * @exception ControlCenterAuthorizationException
     *        if this instance of Control Center is not authorized
     *        to package or deploy services.
     * @exception ControlCenterInvalidJASCredentialsException
     *        if this instance of JAS
     *        is configured with alternate credentials for JAS administrative
     *        operations that are not valid.
     * @exception ControlCenterConfigurationException
     *        if this instance of Control Center
     *        has not been configured properly.
     * @exception ControlCenterLockTimeoutException
     *         if the lock that governs access to the Control Center
     *         data file that maintains JAS credentials
     *         cannot be obtained.
     * @exception ControlCenterLicenseException
     *           if an error occurs determine if the user is authorized to
     *           manage a Control Center deployment because of a problem
     *           with the Control Center license.
     * @exception ControlCenterException
     *           if an unexpected error occurs.
     */
    public void callerCanManageDeployments(String sessionId)
        throws ControlCenterAuthorizationException, ControlCenterInvalidJASCredentialsException,
               ControlCenterConfigurationException, ControlCenterLockTimeoutException,
               ControlCenterLicenseException, ControlCenterException
    {
        // The locale comes from the stored HTTP session, and the session's single sign-on cookie
        // is passed to the two-argument overload.
        ControlCenterHttpSession hs = getHttpSession(sessionId);
        Locale locale = hs.getLocale();
        callerCanManageDeployments(hs.getSSOCookie(), locale);
    }

    /**
     * Determines whether the caller is authorized to manage
     * deployments. A non-null <CODE>ControlCenterAuthorizationException
     * </CODE> indicates that the caller is not authorized to manage deployments;
     * a non-null <CODE>ControlCenterInvalidJASCredentialsException</CODE>
     * indicates that this instance of Control Center is configured with
     * alternate credentials for JAS administrative operations
     * and those credentials are invalid.
     *
     * @param ssoCookie
     *           token that identifies a valid single-signon session.
     * @param locale
     *        The Locale for which messages should be returned.
     * @exception ControlCenterAuthorizationException
     *        if this instance of Control Center is not authorized
     *        to package or deploy services.
     * @exception ControlCenterInvalidJASCredentialsException
     *        if this instance of JAS
     *        is configured with alternate credentials for JAS administrative
     *        operations that are not valid.
     * @exception ControlCenterConfigurationException
     *        if this instance of Control Center
     *        has not been configured properly.
     * @exception ControlCenterLockTimeoutException
     *         if the lock that governs access to the Control Center
     *         data file that maintains JAS credentials
     *         cannot be obtained.
     * @exception ControlCenterLicenseException
     *           if an error occurs determine if the user is authorized to
     *           manage a Control Center deployment because of a problem
     *           with the Control Center license.
     * @exception ControlCenterException
     *           if an unexpected error occurs.
     */
    public void callerCanManageDeployments(String ssoCookie, Locale locale)
        throws ControlCenterAuthorizationException, ControlCenterInvalidJASCredentialsException,
               ControlCenterConfigurationException, ControlCenterLockTimeoutException,
               ControlCenterLicenseException, ControlCenterException
    {
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::callerCanManageDeployments()");
        // Thread context is set before any check, because the authorization test below reads its
        // security context. The finally block removes it on every path, so no later work on this
        // thread sees stale state.
        ThreadContext.put(this, ssoCookie, locale);

        try {
            // Validate the control center license.
            validateLicense(locale);

            // Verify the caller is authorized for application packages.
            if (!ActionManager.isAuthorizedForAppPackages(ThreadContext.get().getSecurityContext()))  {
                String msg = ejbMsg.getMessage(locale, "noCCPackageAuthorization");
                Trace.trace((short) 27, 64, "ControlCenterEJBImp::callerCanManageDeployment(): " + msg);
                throw new ControlCenterAuthorizationException(msg);
            }

            // Did the user authenticate using alternate credentials?
            try {
                // When JAS denies the caller, the failure is blamed on invalid alternate
                // credentials if those are in use, and on the caller's own authorization
                // otherwise.
                if (!p_jasManager.callerCanManageDeployments(locale)) {
                    if (areAlternateManagementCredentialsInUse(locale)) {
                        String msg = ejbMsg.getMessage(locale, "invalidJASCredentials");
                        Trace.trace((short) 27, 64, "ControlCenterEJBImp::callerCanManageDeployment(): " + msg);
                        throw new ControlCenterInvalidJASCredentialsException(msg);
                    }

                    String msg = ejbMsg.getMessage(locale, "noJASPackageAuthorization");
                    Trace.trace((short) 27, 64, "ControlCenterEJBImp::callerCanManageDeployment(): " + msg);
                    throw new ControlCenterAuthorizationException(msg);
                }
            }
            catch (JASLayerException e) {
                Trace.trace((short) 27, 64, "ControlCenterEJBImp::callerCanManageDeployments()", e);
                // Errors from the JAS layer surface as configuration errors, not authorization
                // errors.
                throw new ControlCenterConfigurationException("ControlCenterEJBImp::callerCanManageDeployments()", e, locale);
            }

            Trace.trace((short) 27, 32, "ControlCenterEJBImp::callerCanManageDeployments()");
        }
        catch (ControlCenterException e) {
            if(e instanceof ControlCenterException) {
                e.printStackTrace();
            }
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::getTargetControlDescriptor()", e);
            // The original exception is rethrown after logging, so callers see the specific
            // subtype.
            throw e;
        }
        finally {
            ThreadContext.remove();
        }
    }

    /**
     * Determines whether the caller is authorized to manage
     * deployments. Unlike {@link #callerCanManageDeployments(String) callerCanManageDeployments},
     * this method does not use {@link ThreadContext}.
     *
     * @return <CODE>true</CODE> if the caller is authorized
     *         to manage deployments, <CODE>false</CODE>
     *         otherwise.
     * @param locale
     *        The Locale for which messages should be returned.
     * @exception ControlCenterConfigurationException
     *        if this instance of Control Center
     *        has not been configured properly.
     */
    public boolean canCallerManageDeployments(Locale locale)
        throws ControlCenterConfigurationException
	{
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::canCallerManageDeployments()");
        boolean canManage = false;

        try {
        	// Same JAS query as callerCanManageDeployments, but without license, Control Center
        	// role or thread-context handling, and a denial is returned as false rather than
        	// thrown.
        	canManage = p_jasManager.callerCanManageDeployments(locale);
        }
        catch (JASLayerException e) {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::canCallerManageDeployments()", e);
            throw new ControlCenterConfigurationException("ControlCenterEJBImp::canCallerManageDeployments()", e, locale);
        }

        Trace.trace((short) 27, 32, "ControlCenterEJBImp::canCallerManageDeployments()");
        return canManage;
    }

    /**
     * Returns a value indicating whether the caller of this
     * method is a JAS Administrator.
     *
     * @param locale
     *        The Locale for which messages should be returned.
     * @return <CODE>true</CODE> if the caller is authorized
     *         as a JAS administrator, <CODE>false</CODE> otherwise.
     * @exception ControlCenterConfigurationException
     *            if JASLayerException occurs.
     */
    public boolean callerIsJASAdministrator(Locale locale) throws ControlCenterConfigurationException
	{
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::callerIsJASAdministrator()");
        boolean isAdmin = false;

        try {
            // The answer comes from the JAS manager. Its failures become configuration errors.
            isAdmin = p_jasManager.callerIsJASAdministrator(locale);
        }
        catch (JASLayerException e) {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::callerIsJASAdministrator()", e);
            throw new ControlCenterConfigurationException("ControlCenterEJBImp::callerIsJASAdministrator()", e, locale);
        }

        Trace.trace((short) 27, 32, "ControlCenterEJBImp::callerIsJASAdministrator()");
        return isAdmin;
    }

    /**
     * Creates a data source that can be used by deployed services.
     *
     * @param ds The DataSourceDescriptor of the data source to create.
     * @param locale
     *        The Locale for which messages should be returned.
     * @exception ControlCenterAuthorizationException
     *            If the current caller principal does not have permission
     *            to create the data source.
     * @exception ControlCenterResourceAlreadyExistsException
     *            If a resource with the same name as this data source
     *            already exists - either file or JNDI object.
     * @exception ControlCenterException
     *            If an error occurs creating
     *            the data source.
     */
    public void createDataSource(DataSourceDescriptor ds, Locale locale)
        throws ControlCenterException
	{
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::createDataSource()");

        try {
            // JAS layer failures map to Control Center exceptions. Access denial becomes an
            // authorization error, a duplicate becomes already-exists, and a restart condition
            // becomes ControlCenterRestartException carrying the JAS message. Specific exceptions
            // are caught before the general JASLayerException so that they keep their own mapping.
            p_jasManager.createDataSource(ds, locale);
        }
        catch (JASLayerAccessException e) {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::createDataSource()", e);
            throw new ControlCenterAuthorizationException("", e, locale);
        }
        catch (JASLayerDuplicateException e) {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::createDataSource()", e);
            throw new ControlCenterResourceAlreadyExistsException("", e, locale);
        }
        catch (JASLayerRestartException e) {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::createDataSource()", e);
            throw new ControlCenterRestartException(e.getMessage());
        }
        catch (JASLayerException e) {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::createDataSource()", e);
            throw new ControlCenterException("", e, locale);
        }

        Trace.trace((short) 27, 32, "ControlCenterEJBImp::createDataSource()");
    }

    /**
     * Gets a data source descriptor that can be used by deployed services.
     *
     * @param name the name of the data source to get.
     * @param locale
     *        The Locale for which messages should be returned.
     * @return The DataSourceDescriptor with the provided name.
     * @exception ControlCenterAuthorizationException
     *            If the current caller principal does not have permission
     *            to get the data source.
     * @exception ControlCenterResourceNotFoundException
     *            If a resource with the provided name is not found.
     * @exception ControlCenterException
     *            If an error occurs getting
     *            the data source.
     */
    public DataSourceDescriptor getDataSource(String name, Locale locale) throws ControlCenterException
    {
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::getDataSource()");
        DataSourceDescriptor ds = null;

        try {
            // A not-found result is mapped to ControlCenterResourceNotFoundException, so callers
            // can tell it apart from other failures.
            ds = getJASManager().getDataSource(name, locale);
        }
        catch (JASLayerAccessException e) {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::getDataSource()", e);
            throw new ControlCenterAuthorizationException("", e, locale);
        }
        catch (JASLayerNotFoundException e) {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::getDataSource()", e);
            throw new ControlCenterResourceNotFoundException("", e, locale);
        }
        catch (JASLayerException e) {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::getDataSource()", e);
            throw new ControlCenterException("", e, locale);
        }

        Trace.trace((short) 27, 32, "ControlCenterEJBImp::getDataSource()");
        return ds;

    }

    /**
     * Updates a data source that can be used by deployed services.
     *
     * @param ds The DataSourceDescriptor of the data source to update.
     * @param locale
     *        The Locale for which messages should be returned.
     * @exception ControlCenterAuthorizationException
     *            If the current caller principal does not have permission
     *            to update the data source.
     * @exception ControlCenterResourceNotFoundException
     *            If a resource with the same name as this data source
     *            does not exist.
     * @exception ControlCenterException
     *            If an error occurs updating
     *            the data source.
     */
    public void updateDataSource(DataSourceDescriptor ds, Locale locale) throws ControlCenterException
    {
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::updateDataSource()");

        try {
            // Mapped like createDataSource, except that a missing data source becomes not-found
            // instead of already-exists.
            p_jasManager.updateDataSource(ds, locale);
        }
        catch (JASLayerAccessException e) {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::updateDataSource()", e);
            throw new ControlCenterAuthorizationException("", e, locale);
        }
        catch (JASLayerNotFoundException e) {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::updateDataSource()", e);
            throw new ControlCenterResourceNotFoundException("", e, locale);
        }
        catch (JASLayerRestartException e) {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::updateDataSource()", e);
            throw new ControlCenterRestartException(e.getMessage());
        }
        catch (JASLayerException e) {
            Trace.trace((short) 27, 64, "ControlCenterEJBImp::updateDataSource()", e);
            throw new ControlCenterException("", e, locale);
        }

        Trace.trace((short) 27, 32, "ControlCenterEJBImp::updateDataSource()");
    }

    /**
     * Gets the list of addresses of the server's local host.
     *
     * @return an array of InetAddress instances that describes
     * the local host. An empty array signifies that an error occurred.
     */
    public InetAddress[] getServerHostAddressList(){
        Trace.trace((short) 27, 16, "ControlCenterEJBImp::getServerHostAddressList()");
        InetAddress[] ret = null;
        try {
            // The local host name is resolved again to collect every address bound to it, not only
            // the one returned by getLocalHost.
            InetAddress addr = InetAddress.getLocalHost();
            String host = addr.getHostName();
            ret = InetAddress.getAllByName(host);
            Trace.trace((short) 27, 32, "ControlCenterEJBImp::getServerHostAddressList()");
            return ret;
        } catch (Exception e) {
            Trace.trace((short) 27, 32, "ControlCenterEJBImp::getServerHostAddressList()");
            return new InetAddress[0];
        }
    }
}
