package com.torrovo.nxj.controlcenter.ejb;

import com.torrovo.nxj.controlcenter.data.TargetControlDescriptor;
import com.torrovo.nxj.security.NXJRoleList;
import com.torrovo.nxj.security.NXJSecurityContext;

import java.io.File;
import java.util.Locale;

/**
 * Keeps the target control descriptors (labels and read/write roles) of the console's targets,
 * one file a target under tcds/ named after its resource path ("/admin/general" is
 * tcds/admin/general.dat, an entry point "/entry/pkg/ep" is tcds/packages/entry/pkg/ep.dat), and
 * decides whether the caller may see, change or remove a target. A target without a descriptor
 * file gets an implicit descriptor that everybody may read.
 */
final class TCDManager {

    private TCDManager() {
    }

    static String getTCDFilename(ControlCenterEJBImp ejb, String moniker, Locale locale)
        throws ControlCenterConfigurationException, ControlCenterLockTimeoutException, ControlCenterResourceNotFoundException {
        // A leading "/" is dropped, so "/" and "" both leave nothing and count as no resource.
        String path = moniker.startsWith("/") ? moniker.substring(1) : moniker;
        if (path.length() == 0) {
            throw new ControlCenterResourceNotFoundException("TCDManager::getTCDFilename()", moniker);
        }
        // Only paths with a segment after the entry directory are moved under the packages
        // directory. The bare entry directory name keeps its place.
        if (path.startsWith(ControlCenterEJBImp.DIRNAME_ENTRY + "/")) {
            path = ControlCenterEJBImp.DIRNAME_TCDS_PACKAGES + "/" + path;
        }
        String filename = ControlCenterEJBImp.DIRNAME_TCDS + File.separator + path.replace('/', File.separatorChar)
            + ControlCenterEJBImp.TCD_FILE_EXT;
        // Even a lookup creates the parent directories. The result of mkdirs is not checked.
        File dir = new File(ejb.getDataDirectory(locale), filename).getParentFile();
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return filename;
    }

    static boolean doesTCDFileExist(ControlCenterEJBImp ejb, String moniker, boolean checkExactMatch, Locale locale)
        throws ControlCenterConfigurationException, ControlCenterLockTimeoutException {
        try {
            return ejb.doesControlCenterDataFileExist(getTCDFilename(ejb, moniker, locale), checkExactMatch, locale);
        }
        catch (ControlCenterResourceNotFoundException e) {
            // A moniker that names nothing reads as "no descriptor" here instead of failing.
            return false;
        }
    }

    static TargetControlDescriptor getTargetControlDescriptor(ControlCenterEJBImp ejb, String resourcePath, Locale locale)
        throws ControlCenterConfigurationException, ControlCenterLockTimeoutException, ControlCenterResourceNotFoundException {
        String filename = getTCDFilename(ejb, resourcePath, locale);
        // A target without a descriptor file is not an error; the implicit descriptor stands in
        // for it.
        if (!ejb.doesControlCenterDataFileExist(filename, false, locale)) {
            TargetControlDescriptor implicit = new TargetControlDescriptor(resourcePath);
            implicit.setImplicit(true);
            return implicit;
        }
        return (TargetControlDescriptor) ejb.getControlCenterDataFile(filename, locale, true);
    }

    /**
     * Whether the caller has one of the roles in the security context of the package that defines them (null: the
     * control center's, which the thread's context keeps).
     */
    private static boolean callerHasOneOf(String roles, String packageName) throws ControlCenterAuthorizationException {
        // Blank or absent roles let everyone through without building a security context, so this
        // works for a caller without an SSO cookie too.
        if (roles == null || roles.trim().length() == 0) {
            return true;
        }
        NXJSecurityContext ctx = packageName == null ? ThreadContext.get().getSecurityContext()
            : ThreadContext.get().getSecurityContext(packageName);
        return ctx.securityCheck(NXJRoleList.parse(roles));
    }

    /** An entry point "/entry/pkg/ep" is read by the roles of its package pkg; the other targets by the control center's. */
    static boolean isAuthorizedForRead(ControlCenterEJBImp ejb, TargetControlDescriptor tcd)
        throws ControlCenterAuthorizationException {
        String entry = "/" + ControlCenterEJBImp.DIRNAME_ENTRY + "/";
        String target = tcd.getTarget();
        // The package is the segment after "/entry/": "/entry/pkg/ep" gives "pkg". The target must
        // have a further "/" after the package name.
        return callerHasOneOf(tcd.getReadRoles(), target != null && target.startsWith(entry)
            ? target.substring(entry.length(), target.indexOf('/', entry.length())) : null);
    }

    static boolean isAuthorizedForWrite(ControlCenterEJBImp ejb, TargetControlDescriptor tcd)
        throws ControlCenterAuthorizationException {
        // Writes are always checked against the control center's roles, entry points included.
        return callerHasOneOf(tcd.getWriteRoles(), null);
    }

    /** A target may be removed by those who may change it. */
    static boolean isAuthorizedForRemove(ControlCenterEJBImp ejb, TargetControlDescriptor tcd)
        throws ControlCenterAuthorizationException {
        return isAuthorizedForWrite(ejb, tcd);
    }
}
