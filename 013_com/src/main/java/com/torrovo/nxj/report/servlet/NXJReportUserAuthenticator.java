package com.torrovo.nxj.report.servlet;

import com.torrovo.nxj.security.CCSecurityConstants;
import com.torrovo.nxj.security.NXJSecurityContext;
import com.torrovo.nxj.security.NXJSecurityContextFactory;
import com.torrovo.util.Trace;

import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import jet.server.api.UserMailList;
import jet.server.userman.UserAuthenticator;

/**
 * Report server authenticator backed by NXJ security. Permissions come from the SSO cookie and the
 * package role lists.
 */
public final class NXJReportUserAuthenticator implements UserAuthenticator {
    /**
     * Report server command names. Only these five receive a role check; any other command is
     * allowed.
     */
    private final String EXECUTE_CMD = "jrs.exp_rst";
    private final String READ_CMD = "jrs.test_before_deploycat";
    private final String SCHEDULE_CMD = "jrs.submit_schedule";
    private final String VISIBLE_CMD = "jrs.get_cat_rpts";
    private final String DEPLOY_CMD = "jrs.privilege_deploy_report";

    /**
     * A distinct instance created with new String(). The identity check in isValidAdminUser
     * therefore accepts only the object returned by getPassword, not an equal string.
     */
    private final String uniqueString = new String();
    public static final String PACKAGES_PREFIX = "/packages/";

    public String changePassword(String user, String oldPassword,
                                 String newPassword, String location, String cookie) {
        UnsupportedOperationException unsupportedoperationexception =
                new UnsupportedOperationException();
        // Traced before throwing, so the call is logged even if the caller drops the exception.
        Trace.trace((short) 8, 1, "", unsupportedoperationexception);
        throw unsupportedoperationexception;
    }

    public boolean getAuditState(String s, String s1, int i, boolean flag) {
        return false;
    }

    public UserMailList getMailList() {
        return null;
    }

    public String getPassword(String s, String s1) {
        return uniqueString;
    }

    /**
     * A single fixed realm.
     */
    public Enumeration getRealmNames() {
        Vector v = new Vector();
        v.add("defaultRealm");
        return v.elements();
    }

    /**
     * Always the same single user, whatever realm is asked for.
     */
    public Enumeration getUserNames(String s) {
        Vector v = new Vector();
        v.add("admin@default");
        return v.elements();
    }

    /**
     * Parses the resource the same way as the context factory, but also keeps the part after the
     * package. For example, "/packages/sales/reports/a.cls" gives "sales" and "reports/a.cls", and
     * "/packages/sales" gives "sales" and "".
     */
    public boolean isPermissionOk(String token, String cookie,
                                  String resource, String command) {
        try {
            String packageName = null;
            String packageRelativeResource = null;

            if (resource.startsWith(PACKAGES_PREFIX)) {
                int firstSlashIndex = PACKAGES_PREFIX.length();
                int nextSlashIndex = resource.indexOf('/', firstSlashIndex);
                if (nextSlashIndex < 0) {
                    // the entire string after the prefix is the package name
                    packageName = resource.substring(firstSlashIndex);
                    packageRelativeResource = "";
                } else {
                    // the substring between the prefix and the next slash is the package name
                    packageName = resource.substring(firstSlashIndex, nextSlashIndex);
                    // the rest of the resource is relative to the package
                    packageRelativeResource = resource.substring(nextSlashIndex + 1);
                }
            }

            // extract the SSO cookie from the cookie string and send it to the security context factory
            String jnxskey = NXJReportAuthFilter.getSSOCookie(cookie);

            // Deploying is checked against the control center's DEPLOYER role even when the
            // resource belongs to a package.
            if (packageName == null || DEPLOY_CMD.equals(command)) {
                // it is not associated with a package or represents deploying a report so we use
                // the deployment role list of the control center.
                NXJSecurityContext contextForCC = NXJSecurityContextFactory.findOrCreate(
                        jnxskey, "UnifyControlCenter", Locale.getDefault());
                return contextForCC.securityCheck(CCSecurityConstants.DEPLOYER);
            }

            // the resource is associated with a package so get a security context for the package
            NXJSecurityContext contextForPackage = NXJSecurityContextFactory.findOrCreate(
                    jnxskey, packageName, Locale.getDefault());
            // Role lists are looked up by the path relative to the package, without the
            // "/packages/<name>/" prefix.
            if (EXECUTE_CMD.equals(command)) {
                return contextForPackage.securityCheck(contextForPackage.getExecuteRoleList(packageRelativeResource));
            } else if (READ_CMD.equals(command)) {
                return contextForPackage.securityCheck(contextForPackage.getReadRoleList(packageRelativeResource));
            } else if (SCHEDULE_CMD.equals(command)) {
                return contextForPackage.securityCheck(contextForPackage.getScheduleRoleList(packageRelativeResource));
            } else if (VISIBLE_CMD.equals(command)) {
                return contextForPackage.securityCheck(contextForPackage.getVisibleRoleList(packageRelativeResource));
            } else {
                // the command is neither execute, read, schedule nor visible, so access is granted
                return true;
            }
        } catch (RuntimeException runtimeException) {
            // Unchecked exceptions and errors are traced and rethrown unchanged. Checked ones are
            // wrapped below because this method declares none.
            Trace.trace((short) 8, 1, "", runtimeException);
            throw runtimeException;
        } catch (Error error) {
            Trace.trace((short) 8, 1, "", error);
            throw error;
        } catch (Exception exc) {
            Trace.trace((short) 8, 1, "", exc);
            throw new RuntimeException(exc);
        }
    }

    /**
     * The int argument is ignored; the check is the same as in the four-argument form.
     */
    public boolean isPermissionOk(String s, String s1, String s2, int i, String s3) {
        return isPermissionOk(s, s1, s2, s3);
    }

    public boolean isValidAdminUser(String token, String cookie, String s2) {
        try {
            // A reference comparison: only the String instance handed out by getPassword gets past
            // this point.
            if (s2 != uniqueString) {
                throw new IllegalStateException();
            }

            // A cookie of exactly "admin" is refused before any SSO lookup.
            if ("admin".equals(cookie)) {
                return false;
            }

            // extract the SSO cookie from the cookie string and send it to the security context factory
            String jnxskey = NXJReportAuthFilter.getSSOCookie(cookie);

            // get a security context for the functional area of the control center.
            NXJSecurityContext contextForPackage = NXJSecurityContextFactory.findOrCreate(
                    jnxskey, "UnifyControlCenter", Locale.getDefault());
            // A valid administrator is anyone who holds the control center's DEPLOYER role.
            return contextForPackage.securityCheck(CCSecurityConstants.DEPLOYER);
        } catch (RuntimeException runtimeException) {
            Trace.trace((short) 8, 1, "", runtimeException);
            throw runtimeException;
        } catch (Error error) {
            Trace.trace((short) 8, 1, "", error);
            throw error;
        } catch (Exception exc) {
            Trace.trace((short) 8, 1, "", exc);
            throw new RuntimeException(exc);
        }
    }

    public boolean isValidUser(String s, String s1, String s2) {
        return true;
    }
}
