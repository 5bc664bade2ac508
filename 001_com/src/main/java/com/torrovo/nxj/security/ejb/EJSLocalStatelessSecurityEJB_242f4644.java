/*
 * Passes every local call on the SecurityLocal interface through the EJB container to a
 * SecurityBean instance, and adds no logic of its own. Each method takes an EJSDeployedSupport
 * from the inherited container and calls preInvoke with this wrapper and a fixed number to get the
 * bean. It forwards its arguments unchanged, calls postInvoke with the same number, and then hands
 * the EJSDeployedSupport back with putEJSDeployedSupport. A declared checked exception is recorded
 * with setCheckedException and rethrown. A RemoteException or any other Throwable, whether from
 * preInvoke, the bean or postInvoke, goes to setUncheckedLocalException instead. If that call
 * returns without throwing, the method returns its starting value: false, null, or nothing for
 * void methods.
 */
package com.torrovo.nxj.security.ejb;

import com.torrovo.nxj.security.external.SecurityBean;
import com.ibm.ejs.container.EJSDeployedSupport;
import com.ibm.ejs.container.EJSLocalWrapper;
import com.torrovo.nxj.controlcenter.pub.NXJEnvVar;
import com.torrovo.nxj.controlcenter.pub.NXJRole;
import com.torrovo.nxj.controlcenter.pub.NXJRuleFieldDef;
import com.torrovo.nxj.security.NXJSecurityException;
import com.torrovo.nxj.security.SecurityTask;
import com.torrovo.nxj.security.admin.NXJSecurityAdminException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.security.auth.Subject;

/**
 * Declares no fields, so each call keeps its EJSDeployedSupport in a local variable and calls
 * share nothing through this class beyond the inherited container. The forty-eight methods pass
 * the numbers 0 through 47 to preInvoke and postInvoke, and each method uses its own number.
 */
public class EJSLocalStatelessSecurityEJB_242f4644 extends EJSLocalWrapper implements SecurityLocal 
{
    /**
     * Number 0. Forwards string, string1 and arraylist in order to the bean's
     * filterInvalidRuleValues and returns its boolean. The steps here are the template every later
     * method repeats with its own number, argument list and declared exception.
     */
    public boolean filterInvalidRuleValues(java.lang.String string, java.lang.String string1, ArrayList arraylist) throws NXJSecurityException {

        // Taken before the try so that both finally blocks have an object to pass to postInvoke
        // and putEJSDeployedSupport. If this call itself throws, neither of them runs and nothing
        // needs returning.
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        // Starting value that is returned when the bean call does not complete and
        // setUncheckedLocalException comes back without throwing.
        boolean result = false;

        try {
            // The result of preInvoke is not typed as SecurityBean, so it is cast before the call.
            // The same number 0 goes to postInvoke below, and the two numbers match in every
            // method of this class. If preInvoke throws, the Throwable clause records it and
            // postInvoke still runs.
            result = ((SecurityBean) container.preInvoke(this, 0, s)).filterInvalidRuleValues(string, string1, arraylist);

        } catch (NXJSecurityException ex) {
            // Recorded before the rethrow so the EJSDeployedSupport already holds the exception
            // when postInvoke runs in the finally block. The caller receives the very object the
            // bean threw.
            s.setCheckedException(ex);
            throw ex;

        } catch (java.rmi.RemoteException ex) {
            // This method does not declare RemoteException, so it cannot be rethrown as is. It is
            // handed to setUncheckedLocalException with the same treatment as any other undeclared
            // failure.
            s.setUncheckedLocalException(ex);

        } catch (Throwable ex2) {
            // Takes runtime exceptions, errors and anything else not caught above. It must stay
            // last, because a Throwable clause placed earlier would make the narrower clauses
            // unreachable and the class would not compile.
            s.setUncheckedLocalException(ex2);
        } finally {
            try {
                // Runs on every path out of the try, including the one where the checked exception
                // is being rethrown, so each preInvoke is followed by a postInvoke with the same
                // number.
                container.postInvoke(this, 0, s);

            } catch (java.rmi.RemoteException ex) {
                // A RemoteException from postInvoke is recorded like one from the bean. Under Java
                // rules, if this clause throws while the checked exception is in flight, the new
                // exception replaces it.
                s.setUncheckedLocalException(ex);
            } finally {
                // Nested finally, so the EJSDeployedSupport is handed back even when postInvoke
                // throws something other than RemoteException.
                container.putEJSDeployedSupport(s);
            }
        }
        // Reached only when no exception escapes the try and finally blocks. The value is the
        // bean's answer, or false if a failure was recorded without a throw.
        return result;
    }

    /**
     * Number 1. Declares no checked exception, so there is no setCheckedException clause. Every
     * failure, the bean's own included, goes to setUncheckedLocalException, and false is returned
     * if that call comes back.
     */
    public boolean isCookieValid(java.lang.String string) {

        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        boolean result = false;

        try {
            // Forwards string to the bean's isCookieValid. A thrown exception never produces a
            // true result, because result is only set when this call completes.
            result = ((SecurityBean) container.preInvoke(this, 1, s)).isCookieValid(string);

        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);

        } catch (Throwable ex2) {
            s.setUncheckedLocalException(ex2);
        } finally {
            try {
                container.postInvoke(this, 1, s);

            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }

    /**
     * Number 2. It has the same unchecked-only handling as isCookieValid and forwards string to
     * the bean's isSystemCookie.
     */
    public boolean isSystemCookie(java.lang.String string) {

        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        boolean result = false;

        try {
            // A false here may be the bean's own answer or the untouched default, depending on
            // whether this line completed.
            result = ((SecurityBean) container.preInvoke(this, 2, s)).isSystemCookie(string);

        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);

        } catch (Throwable ex2) {
            s.setUncheckedLocalException(ex2);
        } finally {
            try {
                container.postInvoke(this, 2, s);

            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }

    /**
     * Number 3. Takes no arguments and returns the bean's supportsOrganizations answer, with false
     * as the fallback when a recorded failure does not throw.
     */
    public boolean supportsOrganizations() {

        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        boolean result = false;

        try {
            result = ((SecurityBean) container.preInvoke(this, 3, s)).supportsOrganizations();

        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);

        } catch (Throwable ex2) {
            s.setUncheckedLocalException(ex2);
        } finally {
            try {
                container.postInvoke(this, 3, s);

            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }

    /**
     * Number 4. This is the plain pattern with no arguments and no checked exception. The bean's
     * supportsPivotPath result is returned unchanged.
     */
    public boolean supportsPivotPath() {

        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        boolean result = false;

        try {
            result = ((SecurityBean) container.preInvoke(this, 4, s)).supportsPivotPath();

        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);

        } catch (Throwable ex2) {
            s.setUncheckedLocalException(ex2);
        } finally {
            try {
                container.postInvoke(this, 4, s);

            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }

    /**
     * Number 5. A false from this wrapper can come from the bean or from the default after a
     * recorded failure, so a caller cannot tell the two apart from the value alone.
     */
    public boolean supportsSecurity() {

        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        boolean result = false;

        try {
            result = ((SecurityBean) container.preInvoke(this, 5, s)).supportsSecurity();

        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);

        } catch (Throwable ex2) {
            s.setUncheckedLocalException(ex2);
        } finally {
            try {
                container.postInvoke(this, 5, s);

            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }

    /**
     * Number 6. Forwards string and string1 to userExists. It declares NXJSecurityException, so
     * that type is recorded and rethrown while anything else takes the unchecked route.
     */
    public boolean userExists(java.lang.String string, java.lang.String string1) throws NXJSecurityException {

        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        boolean result = false;

        try {
            result = ((SecurityBean) container.preInvoke(this, 6, s)).userExists(string, string1);

        } catch (NXJSecurityException ex) {
            s.setCheckedException(ex);
            // The rethrow still passes through the finally block below, so postInvoke and
            // putEJSDeployedSupport run before the exception reaches the caller.
            throw ex;

        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);

        } catch (Throwable ex2) {
            s.setUncheckedLocalException(ex2);
        } finally {
            try {
                container.postInvoke(this, 6, s);

            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }

    /**
     * Number 7. Returns the NXJRole from the bean's getControlCenterRole for string. Null comes
     * back only if the bean returns null or a failure is recorded without a throw.
     */
    public NXJRole getControlCenterRole(java.lang.String string) throws NXJSecurityException {

        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        NXJRole result = null;

        try {
            result = ((SecurityBean) container.preInvoke(this, 7, s)).getControlCenterRole(string);

        } catch (NXJSecurityException ex) {
            s.setCheckedException(ex);
            throw ex;

        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);

        } catch (Throwable ex2) {
            s.setUncheckedLocalException(ex2);
        } finally {
            try {
                container.postInvoke(this, 7, s);

            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }

    /**
     * Number 8. Returns the NXJRuleFieldDef array from the bean for string. The array reference
     * the bean returns is handed back as is.
     */
    public NXJRuleFieldDef[] getRuleFieldDefs(java.lang.String string) throws NXJSecurityException {

        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        // The cast of null to the array type has no effect at run time, and result simply starts
        // as null.
        NXJRuleFieldDef[] result = (NXJRuleFieldDef[]) null;

        try {
            result = ((SecurityBean) container.preInvoke(this, 8, s)).getRuleFieldDefs(string);

        } catch (NXJSecurityException ex) {
            s.setCheckedException(ex);
            throw ex;

        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);

        } catch (Throwable ex2) {
            s.setUncheckedLocalException(ex2);
        } finally {
            try {
                container.postInvoke(this, 8, s);

            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }

    /**
     * Number 9. Forwards five arguments in their declared order: string, string1 and the three
     * arrays string2, nxjrole and nxjenvvar. It returns the bean's SecurityTask.
     */
    public SecurityTask addPackage(java.lang.String string, java.lang.String string1, java.lang.String[] string2, NXJRole[] nxjrole, NXJEnvVar[] nxjenvvar)
            throws NXJSecurityException {

        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        SecurityTask result = null;

        try {
            // A null array argument reaches the bean unchanged, since nothing here inspects the
            // arguments.
            result = ((SecurityBean) container.preInvoke(this, 9, s)).addPackage(string, string1, string2, nxjrole, nxjenvvar);

        } catch (NXJSecurityException ex) {
            s.setCheckedException(ex);
            throw ex;

        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);

        } catch (Throwable ex2) {
            s.setUncheckedLocalException(ex2);
        } finally {
            try {
                container.postInvoke(this, 9, s);

            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }

    /**
     * Number 10. Forwards string and string1 to removePackage and returns the bean's SecurityTask,
     * or null on a recorded failure that does not throw.
     */
    public SecurityTask removePackage(java.lang.String string, java.lang.String string1) throws NXJSecurityException {

        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        SecurityTask result = null;

        try {
            result = ((SecurityBean) container.preInvoke(this, 10, s)).removePackage(string, string1);

        } catch (NXJSecurityException ex) {
            s.setCheckedException(ex);
            throw ex;

        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);

        } catch (Throwable ex2) {
            s.setUncheckedLocalException(ex2);
        } finally {
            try {
                container.postInvoke(this, 10, s);

            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }

    /**
     * Number 11. The fully qualified name in the throws clause is the same NXJSecurityException
     * type that is caught below, so that exception is recorded and rethrown as in the other
     * methods.
     */
    public SecurityContextData getContextData(java.lang.String string, java.lang.String string1) throws com.torrovo.nxj.security.NXJSecurityException {

        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        SecurityContextData result = null;

        try {
            // Returns the SecurityContextData the bean builds from string and string1.
            result = ((SecurityBean) container.preInvoke(this, 11, s)).getContextData(string, string1);

        } catch (NXJSecurityException ex) {
            s.setCheckedException(ex);
            throw ex;

        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);

        } catch (Throwable ex2) {
            s.setUncheckedLocalException(ex2);
        } finally {
            try {
                container.postInvoke(this, 11, s);

            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }

    /**
     * Number 12. Forwards string and string1 to getExtendedGroupData and returns the
     * SecurityUserGroupData object, with null as the fallback.
     */
    public SecurityUserGroupData getExtendedGroupData(java.lang.String string, java.lang.String string1) throws com.torrovo.nxj.security.NXJSecurityException {

        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        SecurityUserGroupData result = null;

        try {
            result = ((SecurityBean) container.preInvoke(this, 12, s)).getExtendedGroupData(string, string1);

        } catch (NXJSecurityException ex) {
            s.setCheckedException(ex);
            throw ex;

        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);

        } catch (Throwable ex2) {
            s.setUncheckedLocalException(ex2);
        } finally {
            try {
                container.postInvoke(this, 12, s);

            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }

    /**
     * Number 13. It has the same shape and return type as getExtendedGroupData but calls the
     * bean's getOrgGroupData.
     */
    public SecurityUserGroupData getOrgGroupData(java.lang.String string, java.lang.String string1) throws com.torrovo.nxj.security.NXJSecurityException {

        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        SecurityUserGroupData result = null;

        try {
            result = ((SecurityBean) container.preInvoke(this, 13, s)).getOrgGroupData(string, string1);

        } catch (NXJSecurityException ex) {
            s.setCheckedException(ex);
            throw ex;

        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);

        } catch (Throwable ex2) {
            s.setUncheckedLocalException(ex2);
        } finally {
            try {
                container.postInvoke(this, 13, s);

            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }

    /**
     * Number 14. The declared return type is java.io.Serializable, so callers must cast the value
     * themselves to use it as anything more specific.
     */
    public java.io.Serializable getExtendedUserField(java.lang.String string, java.lang.String string1) throws com.torrovo.nxj.security.NXJSecurityException {

        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        java.io.Serializable result = null;

        try {
            result = ((SecurityBean) container.preInvoke(this, 14, s)).getExtendedUserField(string, string1);

        } catch (NXJSecurityException ex) {
            s.setCheckedException(ex);
            throw ex;

        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);

        } catch (Throwable ex2) {
            s.setUncheckedLocalException(ex2);
        } finally {
            try {
                container.postInvoke(this, 14, s);

            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }

    /**
     * Number 15. Passes string, string1, string2 and locale in that order to the bean's
     * authenticate and returns its String. An NXJSecurityException from the bean reaches the
     * caller after postInvoke has run.
     */
    public java.lang.String authenticate(java.lang.String string, java.lang.String string1, java.lang.String string2, java.util.Locale locale)
            throws com.torrovo.nxj.security.NXJSecurityException {

        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        java.lang.String result = null;

        try {
            // The argument order must follow the bean's authenticate signature exactly. All four
            // parameters are passed positionally, and three of them share the String type, so the
            // compiler would not catch a swap.
            result = ((SecurityBean) container.preInvoke(this, 15, s)).authenticate(string, string1, string2, locale);

        } catch (NXJSecurityException ex) {
            s.setCheckedException(ex);
            throw ex;

        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);

        } catch (Throwable ex2) {
            s.setUncheckedLocalException(ex2);
        } finally {
            try {
                container.postInvoke(this, 15, s);

            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }

    /**
     * Number 16. Forwards string, string1 and locale to createCookie and returns the String the
     * bean produces.
     */
    public java.lang.String createCookie(java.lang.String string, java.lang.String string1, java.util.Locale locale) throws com.torrovo.nxj.security.NXJSecurityException {

        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        java.lang.String result = null;

        try {
            result = ((SecurityBean) container.preInvoke(this, 16, s)).createCookie(string, string1, locale);

        } catch (NXJSecurityException ex) {
            s.setCheckedException(ex);
            throw ex;

        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);

        } catch (Throwable ex2) {
            s.setUncheckedLocalException(ex2);
        } finally {
            try {
                container.postInvoke(this, 16, s);

            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }

    /**
     * Number 17. Forwards string and locale to createCookieFromRemoteUser and rethrows
     * NXJSecurityException after recording it.
     */
    public java.lang.String createCookieFromRemoteUser(java.lang.String string, java.util.Locale locale) throws com.torrovo.nxj.security.NXJSecurityException {

        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        java.lang.String result = null;

        try {
            result = ((SecurityBean) container.preInvoke(this, 17, s)).createCookieFromRemoteUser(string, locale);

        } catch (NXJSecurityException ex) {
            s.setCheckedException(ex);
            throw ex;

        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);

        } catch (Throwable ex2) {
            s.setUncheckedLocalException(ex2);
        } finally {
            try {
                container.postInvoke(this, 17, s);

            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }

    /**
     * Number 18. Takes no arguments and declares no checked exception. Null is returned if the
     * bean call fails and setUncheckedLocalException returns normally.
     */
    public java.lang.String getAnonymousCookie() {

        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        java.lang.String result = null;

        try {
            result = ((SecurityBean) container.preInvoke(this, 18, s)).getAnonymousCookie();

        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);

        } catch (Throwable ex2) {
            s.setUncheckedLocalException(ex2);
        } finally {
            try {
                container.postInvoke(this, 18, s);

            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }

    /**
     * Number 19. Forwards string to getBPMCookie and declares NXJSecurityException, unlike the
     * neighbouring getBPMUsername.
     */
    public java.lang.String getBPMCookie(java.lang.String string) throws com.torrovo.nxj.security.NXJSecurityException {

        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        java.lang.String result = null;

        try {
            result = ((SecurityBean) container.preInvoke(this, 19, s)).getBPMCookie(string);

        } catch (NXJSecurityException ex) {
            s.setCheckedException(ex);
            throw ex;

        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);

        } catch (Throwable ex2) {
            s.setUncheckedLocalException(ex2);
        } finally {
            try {
                container.postInvoke(this, 19, s);

            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }

    /**
     * Number 20. Unchecked-only: every exception from the bean goes to setUncheckedLocalException,
     * and the result stays null if that call returns.
     */
    public java.lang.String getBPMUsername(java.lang.String string) {

        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        java.lang.String result = null;

        try {
            result = ((SecurityBean) container.preInvoke(this, 20, s)).getBPMUsername(string);

        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);

        } catch (Throwable ex2) {
            s.setUncheckedLocalException(ex2);
        } finally {
            try {
                container.postInvoke(this, 20, s);

            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }

    /**
     * Number 21. Takes no arguments but still declares NXJSecurityException, so that exception is
     * recorded and rethrown rather than treated as unchecked.
     */
    public java.lang.String getControlCenterAdminCookie() throws com.torrovo.nxj.security.NXJSecurityException {

        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        java.lang.String result = null;

        try {
            result = ((SecurityBean) container.preInvoke(this, 21, s)).getControlCenterAdminCookie();

        } catch (NXJSecurityException ex) {
            s.setCheckedException(ex);
            throw ex;

        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);

        } catch (Throwable ex2) {
            s.setUncheckedLocalException(ex2);
        } finally {
            try {
                container.postInvoke(this, 21, s);

            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }

    /**
     * Number 22. Forwards string to getQualifiedUsername with unchecked-only handling and returns
     * the bean's String or null.
     */
    public java.lang.String getQualifiedUsername(java.lang.String string) {

        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        java.lang.String result = null;

        try {
            result = ((SecurityBean) container.preInvoke(this, 22, s)).getQualifiedUsername(string);

        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);

        } catch (Throwable ex2) {
            s.setUncheckedLocalException(ex2);
        } finally {
            try {
                container.postInvoke(this, 22, s);

            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }

    /**
     * Number 23. This is the same unchecked-only shape as getQualifiedUsername, calling the bean's
     * getReportCookie with string.
     */
    public java.lang.String getReportCookie(java.lang.String string) {

        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        java.lang.String result = null;

        try {
            result = ((SecurityBean) container.preInvoke(this, 23, s)).getReportCookie(string);

        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);

        } catch (Throwable ex2) {
            s.setUncheckedLocalException(ex2);
        } finally {
            try {
                container.postInvoke(this, 23, s);

            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }

    /**
     * Number 24. Takes no arguments and declares no checked exception. Both bean and postInvoke
     * failures end in setUncheckedLocalException.
     */
    public java.lang.String getSystemCookie() {

        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        java.lang.String result = null;

        try {
            result = ((SecurityBean) container.preInvoke(this, 24, s)).getSystemCookie();

        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);

        } catch (Throwable ex2) {
            s.setUncheckedLocalException(ex2);
        } finally {
            try {
                container.postInvoke(this, 24, s);

            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }

    /**
     * Number 25. Forwards string and string1 to waspAuthenticate and returns its String.
     * NXJSecurityException is recorded on the EJSDeployedSupport and rethrown.
     */
    public java.lang.String waspAuthenticate(java.lang.String string, java.lang.String string1) throws com.torrovo.nxj.security.NXJSecurityException {

        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        java.lang.String result = null;

        try {
            result = ((SecurityBean) container.preInvoke(this, 25, s)).waspAuthenticate(string, string1);

        } catch (NXJSecurityException ex) {
            s.setCheckedException(ex);
            throw ex;

        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);

        } catch (Throwable ex2) {
            s.setUncheckedLocalException(ex2);
        } finally {
            try {
                container.postInvoke(this, 25, s);

            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }

    /**
     * Number 26. Returns the String array from the bean's getAppRoles for string, or null when a
     * recorded failure does not throw.
     */
    public java.lang.String[] getAppRoles(java.lang.String string) throws com.torrovo.nxj.security.NXJSecurityException {

        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        java.lang.String[] result = (java.lang.String[]) null;

        try {
            result = ((SecurityBean) container.preInvoke(this, 26, s)).getAppRoles(string);

        } catch (NXJSecurityException ex) {
            s.setCheckedException(ex);
            throw ex;

        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);

        } catch (Throwable ex2) {
            s.setUncheckedLocalException(ex2);
        } finally {
            try {
                container.postInvoke(this, 26, s);

            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }

    /**
     * Number 27. Takes no arguments and returns the bean's String array of org names, rethrowing
     * NXJSecurityException.
     */
    public java.lang.String[] getOrgNames() throws com.torrovo.nxj.security.NXJSecurityException {

        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        java.lang.String[] result = (java.lang.String[]) null;

        try {
            result = ((SecurityBean) container.preInvoke(this, 27, s)).getOrgNames();

        } catch (NXJSecurityException ex) {
            s.setCheckedException(ex);
            throw ex;

        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);

        } catch (Throwable ex2) {
            s.setUncheckedLocalException(ex2);
        } finally {
            try {
                container.postInvoke(this, 27, s);

            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }

    /**
     * Number 28. Forwards string, string1 and string2 to validateRuleFieldValues and returns the
     * String array the bean gives back.
     */
    public java.lang.String[] validateRuleFieldValues(java.lang.String string, java.lang.String string1, java.lang.String string2) throws NXJSecurityException {

        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        java.lang.String[] result = (java.lang.String[]) null;

        try {
            result = ((SecurityBean) container.preInvoke(this, 28, s)).validateRuleFieldValues(string, string1, string2);

        } catch (NXJSecurityException ex) {
            s.setCheckedException(ex);
            throw ex;

        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);

        } catch (Throwable ex2) {
            s.setUncheckedLocalException(ex2);
        } finally {
            try {
                container.postInvoke(this, 28, s);

            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }

    /**
     * Number 29. Returns a raw ArrayList, so no element type is checked here and callers cast the
     * elements themselves.
     */
    public ArrayList getApplicationPackages() throws com.torrovo.nxj.security.NXJSecurityException {

        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        ArrayList result = null;

        try {
            result = ((SecurityBean) container.preInvoke(this, 29, s)).getApplicationPackages();

        } catch (NXJSecurityException ex) {
            s.setCheckedException(ex);
            throw ex;

        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);

        } catch (Throwable ex2) {
            s.setUncheckedLocalException(ex2);
        } finally {
            try {
                container.postInvoke(this, 29, s);

            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }

    /**
     * Number 30. Forwards string and string1 to getOrgMap and returns the raw HashMap, or null on
     * a recorded failure without a throw.
     */
    public HashMap getOrgMap(java.lang.String string, java.lang.String string1) throws com.torrovo.nxj.security.NXJSecurityException {

        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        HashMap result = null;

        try {
            result = ((SecurityBean) container.preInvoke(this, 30, s)).getOrgMap(string, string1);

        } catch (NXJSecurityException ex) {
            s.setCheckedException(ex);
            throw ex;

        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);

        } catch (Throwable ex2) {
            s.setUncheckedLocalException(ex2);
        } finally {
            try {
                container.postInvoke(this, 30, s);

            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }

    /**
     * Number 31. Here the recorded and rethrown checked type is NXJSecurityAdminException. Every
     * other exception goes through the RemoteException or Throwable clause.
     */
    public HashMap getUser(java.lang.String string, java.lang.String string1, java.lang.String string2, HashSet hashset) throws NXJSecurityAdminException {

        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        HashMap result = null;

        try {
            // The hashset argument is passed through untouched, and this wrapper neither reads nor
            // copies its contents.
            result = ((SecurityBean) container.preInvoke(this, 31, s)).getUser(string, string1, string2, hashset);

        } catch (NXJSecurityAdminException ex) {
            s.setCheckedException(ex);
            throw ex;

        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);

        } catch (Throwable ex2) {
            s.setUncheckedLocalException(ex2);
        } finally {
            try {
                container.postInvoke(this, 31, s);

            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }

    /**
     * Number 32. The Long argument long1 is forwarded as a reference with no unboxing in this
     * method, so a null value reaches the bean as null.
     */
    public HashMap loadSecurityMapForModule(java.lang.String string, java.lang.String string1, Long long1, java.util.Locale locale)
            throws NXJSecurityException {

        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        HashMap result = null;

        try {
            result = ((SecurityBean) container.preInvoke(this, 32, s)).loadSecurityMapForModule(string, string1, long1, locale);

        } catch (NXJSecurityException ex) {
            s.setCheckedException(ex);
            throw ex;

        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);

        } catch (Throwable ex2) {
            s.setUncheckedLocalException(ex2);
        } finally {
            try {
                container.postInvoke(this, 32, s);

            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }

    /**
     * Number 33. Forwards string and string1 to getNXJUsers and returns the raw List, rethrowing
     * NXJSecurityException.
     */
    public List getNXJUsers(java.lang.String string, java.lang.String string1) throws NXJSecurityException {

        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        List result = null;

        try {
            result = ((SecurityBean) container.preInvoke(this, 33, s)).getNXJUsers(string, string1);

        } catch (NXJSecurityException ex) {
            s.setCheckedException(ex);
            throw ex;

        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);

        } catch (Throwable ex2) {
            s.setUncheckedLocalException(ex2);
        } finally {
            try {
                container.postInvoke(this, 33, s);

            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }

    /**
     * Number 34. Four String arguments go to getNXJUsersInRole in declared order. Because they
     * share one type, the compiler cannot catch a swapped pair.
     */
    public List getNXJUsersInRole(java.lang.String string, java.lang.String string1, java.lang.String string2, java.lang.String string3)
            throws NXJSecurityException {

        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        List result = null;

        try {
            result = ((SecurityBean) container.preInvoke(this, 34, s)).getNXJUsersInRole(string, string1, string2, string3);

        } catch (NXJSecurityException ex) {
            s.setCheckedException(ex);
            throw ex;

        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);

        } catch (Throwable ex2) {
            s.setUncheckedLocalException(ex2);
        } finally {
            try {
                container.postInvoke(this, 34, s);

            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }

    /**
     * Number 35. This is the four-argument pattern again, calling the bean's
     * getUsersInExtendedGroup and returning its List.
     */
    public List getUsersInExtendedGroup(java.lang.String string, java.lang.String string1, java.lang.String string2, java.lang.String string3)
            throws com.torrovo.nxj.security.NXJSecurityException {

        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        List result = null;

        try {
            result = ((SecurityBean) container.preInvoke(this, 35, s)).getUsersInExtendedGroup(string, string1, string2, string3);

        } catch (NXJSecurityException ex) {
            s.setCheckedException(ex);
            throw ex;

        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);

        } catch (Throwable ex2) {
            s.setUncheckedLocalException(ex2);
        } finally {
            try {
                container.postInvoke(this, 35, s);

            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }

    /**
     * Number 36. Forwards string, string1 and string2 to getUsersInOrgGroup and returns the List,
     * or null on a recorded failure.
     */
    public List getUsersInOrgGroup(java.lang.String string, java.lang.String string1, java.lang.String string2) throws com.torrovo.nxj.security.NXJSecurityException {

        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        List result = null;

        try {
            result = ((SecurityBean) container.preInvoke(this, 36, s)).getUsersInOrgGroup(string, string1, string2);

        } catch (NXJSecurityException ex) {
            s.setCheckedException(ex);
            throw ex;

        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);

        } catch (Throwable ex2) {
            s.setUncheckedLocalException(ex2);
        } finally {
            try {
                container.postInvoke(this, 36, s);

            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }

    /**
     * Number 37. Calls the bean's getUsersInRole with four Strings. It uses a separate number from
     * getNXJUsersInRole, which takes the same parameter types.
     */
    public List getUsersInRole(java.lang.String string, java.lang.String string1, java.lang.String string2, java.lang.String string3)
            throws com.torrovo.nxj.security.NXJSecurityException {

        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        List result = null;

        try {
            result = ((SecurityBean) container.preInvoke(this, 37, s)).getUsersInRole(string, string1, string2, string3);

        } catch (NXJSecurityException ex) {
            s.setCheckedException(ex);
            throw ex;

        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);

        } catch (Throwable ex2) {
            s.setUncheckedLocalException(ex2);
        } finally {
            try {
                container.postInvoke(this, 37, s);

            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }

    /**
     * Number 38. Forwards three Strings to getUsersWithTitle and returns the bean's List.
     */
    public List getUsersWithTitle(java.lang.String string, java.lang.String string1, java.lang.String string2) throws NXJSecurityException {

        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        List result = null;

        try {
            result = ((SecurityBean) container.preInvoke(this, 38, s)).getUsersWithTitle(string, string1, string2);

        } catch (NXJSecurityException ex) {
            s.setCheckedException(ex);
            throw ex;

        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);

        } catch (Throwable ex2) {
            s.setUncheckedLocalException(ex2);
        } finally {
            try {
                container.postInvoke(this, 38, s);

            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }

    /**
     * Number 39. Forwards string to getWaspUsernames and returns its List, with
     * NXJSecurityException recorded and rethrown.
     */
    public List getWaspUsernames(java.lang.String string) throws NXJSecurityException {

        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        List result = null;

        try {
            result = ((SecurityBean) container.preInvoke(this, 39, s)).getWaspUsernames(string);

        } catch (NXJSecurityException ex) {
            s.setCheckedException(ex);
            throw ex;

        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);

        } catch (Throwable ex2) {
            s.setUncheckedLocalException(ex2);
        } finally {
            try {
                container.postInvoke(this, 39, s);

            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }

    /**
     * Number 40. Returns the javax.security.auth.Subject from the bean's getBPMSubject. No checked
     * exception is declared, so all failures take the unchecked route.
     */
    public Subject getBPMSubject(java.lang.String string) {

        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        Subject result = null;

        try {
            result = ((SecurityBean) container.preInvoke(this, 40, s)).getBPMSubject(string);

        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);

        } catch (Throwable ex2) {
            s.setUncheckedLocalException(ex2);
        } finally {
            try {
                container.postInvoke(this, 40, s);

            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }

    /**
     * Number 41 and the first method returning void. It forwards string, string1, string2 and
     * hashmap to addUser, and NXJSecurityAdminException is the checked type.
     */
    public void addUser(java.lang.String string, java.lang.String string1, java.lang.String string2, HashMap hashmap) throws NXJSecurityAdminException {

        EJSDeployedSupport s = container.getEJSDeployedSupport(this);

        // With no result variable, a recorded failure that does not throw lets the method return
        // normally. The caller then gets no signal that the bean call failed.
        try {
            ((SecurityBean) container.preInvoke(this, 41, s)).addUser(string, string1, string2, hashmap);

        } catch (NXJSecurityAdminException ex) {
            s.setCheckedException(ex);
            // The rethrow passes through the finally block, so the container's postInvoke for
            // number 41 runs before the caller sees the exception.
            throw ex;

        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);

        } catch (Throwable ex2) {
            s.setUncheckedLocalException(ex2);
        } finally {
            try {
                container.postInvoke(this, 41, s);

            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }

    }

    /**
     * Number 42. Void. Forwards string to deleteSecurityMap and rethrows NXJSecurityException
     * after recording it.
     */
    public void deleteSecurityMap(java.lang.String string) throws NXJSecurityException {

        EJSDeployedSupport s = container.getEJSDeployedSupport(this);

        try {
            ((SecurityBean) container.preInvoke(this, 42, s)).deleteSecurityMap(string);

        } catch (NXJSecurityException ex) {
            s.setCheckedException(ex);
            throw ex;

        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);

        } catch (Throwable ex2) {
            s.setUncheckedLocalException(ex2);
        } finally {
            try {
                container.postInvoke(this, 42, s);

            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }

    }

    /**
     * Number 43. Void. Forwards three Strings to deleteUser with NXJSecurityAdminException as the
     * declared checked type.
     */
    public void deleteUser(java.lang.String string, java.lang.String string1, java.lang.String string2) throws NXJSecurityAdminException {

        EJSDeployedSupport s = container.getEJSDeployedSupport(this);

        try {
            ((SecurityBean) container.preInvoke(this, 43, s)).deleteUser(string, string1, string2);

        } catch (NXJSecurityAdminException ex) {
            s.setCheckedException(ex);
            throw ex;

        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);

        } catch (Throwable ex2) {
            s.setUncheckedLocalException(ex2);
        } finally {
            try {
                container.postInvoke(this, 43, s);

            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }

    }

    /**
     * Number 44. Void and unchecked-only, so a caller learns of a failed logout only if
     * setUncheckedLocalException throws.
     */
    public void logout(java.lang.String string) {

        EJSDeployedSupport s = container.getEJSDeployedSupport(this);

        try {
            ((SecurityBean) container.preInvoke(this, 44, s)).logout(string);

        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);

        } catch (Throwable ex2) {
            s.setUncheckedLocalException(ex2);
        } finally {
            try {
                container.postInvoke(this, 44, s);

            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }

    }

    /**
     * Number 45. Void. Forwards string and arraylist to storeSecurityMap, recording and rethrowing
     * NXJSecurityException.
     */
    public void storeSecurityMap(java.lang.String string, ArrayList arraylist) throws NXJSecurityException {

        EJSDeployedSupport s = container.getEJSDeployedSupport(this);

        try {
            ((SecurityBean) container.preInvoke(this, 45, s)).storeSecurityMap(string, arraylist);

        } catch (NXJSecurityException ex) {
            s.setCheckedException(ex);
            throw ex;

        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);

        } catch (Throwable ex2) {
            s.setUncheckedLocalException(ex2);
        } finally {
            try {
                container.postInvoke(this, 45, s);

            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }

    }

    /**
     * Number 46. Void. Forwards string and the NXJRole to updateControlCenterRole.
     */
    public void updateControlCenterRole(java.lang.String string, NXJRole nxjrole) throws NXJSecurityException {

        EJSDeployedSupport s = container.getEJSDeployedSupport(this);

        try {
            ((SecurityBean) container.preInvoke(this, 46, s)).updateControlCenterRole(string, nxjrole);

        } catch (NXJSecurityException ex) {
            s.setCheckedException(ex);
            throw ex;

        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);

        } catch (Throwable ex2) {
            s.setUncheckedLocalException(ex2);
        } finally {
            try {
                container.postInvoke(this, 46, s);

            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }

    }

    /**
     * Number 47, the highest number in use. Void. Forwards string, string1, string2 and hashmap to
     * updateUser with NXJSecurityAdminException as the checked type.
     */
    public void updateUser(java.lang.String string, java.lang.String string1, java.lang.String string2, HashMap hashmap) throws NXJSecurityAdminException {

        EJSDeployedSupport s = container.getEJSDeployedSupport(this);

        try {
            ((SecurityBean) container.preInvoke(this, 47, s)).updateUser(string, string1, string2, hashmap);

        } catch (NXJSecurityAdminException ex) {
            s.setCheckedException(ex);
            throw ex;

        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedLocalException(ex);

        } catch (Throwable ex2) {
            s.setUncheckedLocalException(ex2);
        } finally {
            try {
                // As in every method, this number matches the one given to preInvoke above.
                container.postInvoke(this, 47, s);

            } catch (java.rmi.RemoteException ex) {
                s.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }

    }
}
