/*
 * Exposes a remote security interface by forwarding each of twenty-two business calls to a
 * SecurityBean instance supplied by the inherited container. Every business method runs the same
 * sequence: take an EJSDeployedSupport, call preInvoke with a fixed method number to get the bean,
 * call the bean method of the same name with the arguments unchanged, then call postInvoke with
 * that same number and hand the support object back. The method numbers run from 0 to 21 in
 * declaration order. Failures are recorded on the support object before postInvoke runs. Declared
 * application exceptions are marked checked and rethrown as they are. Any Throwable that reaches
 * the last catch is marked unchecked and rethrown wrapped in a RemoteException.
 */
package com.torrovo.nxj.security.ejb;

import com.torrovo.nxj.security.external.SecurityBean;
import com.ibm.ejs.container.EJSDeployedSupport;
import com.ibm.ejs.container.EJSWrapper;

import java.rmi.RemoteException;

public class EJSRemoteStatelessSecurityEJB_242f4644
                extends EJSWrapper
                implements SecurityRemote {

        /**
         * Gets the per-call support object from the inherited container. Every business method
         * below calls this once, before its try block, and pairs it with exactly one
         * putDeployedSupport in an inner finally.
         */
        public EJSDeployedSupport getDeployedSupport() {
            return container.getEJSDeployedSupport(this);
        }

        /**
         * Returns a support object to the container after postInvoke has been attempted. Callers
         * put this in a nested finally so the object is handed back even when postInvoke itself
         * throws.
         */
        public void putDeployedSupport(EJSDeployedSupport s) {
            container.putEJSDeployedSupport(s);
        }

        // Constructor

        public EJSRemoteStatelessSecurityEJB_242f4644() throws RemoteException {
            // Only delegates to EJSWrapper. Nothing here assigns the inherited container field,
            // which every method below dereferences.
            super();
        }

        // Business method implementations

        public boolean isCookieValid(java.lang.String cookie)
                        throws RemoteException
        {
                        // isCookieValid is method number 0, and the identical number is passed to
                        // postInvoke below. The support object is fetched before the try, so an
                        // exception from getDeployedSupport leaves the method directly, without
                        // postInvoke or putDeployedSupport.
                        EJSDeployedSupport s = getDeployedSupport();
                        // The starting value keeps result definitely assigned for the return at
                        // the end. On the normal path it is overwritten by the bean's answer.
                        boolean result = false;
                        try {
                                // preInvoke hands back the bean instance for this call. If the
                                // returned object were not a SecurityBean, the ClassCastException
                                // would fall to the Throwable catch and reach the client as a
                                // RemoteException.
                                SecurityBean beanRef = (SecurityBean) container.preInvoke(this, 0, s);
                                // The cookie string, null included, is passed to the bean with no
                                // check made here.
                                result = beanRef.isCookieValid(cookie);
                        }
                        catch (RemoteException remoteEx) {
                                s.setUncheckedException(remoteEx);                               
                        }
                        catch (Throwable th) {
                                // The failure is recorded before rethrowing so that the postInvoke
                                // in the finally runs with it already set on s. The original
                                // Throwable travels as the cause of the new RemoteException. For
                                // example, a NullPointerException from the bean reaches the client
                                // as a RemoteException whose cause is that NullPointerException.
                                s.setUncheckedException(th);
                                throw new RemoteException("bean method raised unchecked exception", th);                                
                        }
                        finally {
                                try {
                                        // postInvoke runs on success and failure alike, after any
                                        // exception has been recorded on s.
                                        container.postInvoke(this, 0, s);
                                }
                                finally {
                                        // The nested finally makes sure the support object goes
                                        // back even if postInvoke throws. In that case the
                                        // exception from postInvoke replaces whatever was already
                                        // propagating, by normal Java finally semantics.
                                        putDeployedSupport(s);
                                }
                        }

                 return result;
        }

        /**
         * Method number 1, used for both preInvoke and postInvoke. The cookie is forwarded to the
         * bean's isSystemCookie as is. Only RemoteException is declared, so any other exception
         * from the bean reaches the client wrapped in a RemoteException. A false starting value
         * covers definite assignment, as in isCookieValid.
         */
        public boolean isSystemCookie(java.lang.String cookie)
                        throws RemoteException
        {
                        EJSDeployedSupport s = getDeployedSupport();
                        boolean result = false;
                        try {
                                SecurityBean beanRef = (SecurityBean) container.preInvoke(this, 1, s);
                                result = beanRef.isSystemCookie(cookie);
                        }
                        catch (RemoteException remoteEx) {
                                s.setUncheckedException(remoteEx);                               
                        }
                        catch (Throwable th) {
                                s.setUncheckedException(th);
                                throw new RemoteException("bean method raised unchecked exception", th);                                
                        }
                        finally {
                                try {
                                        container.postInvoke(this, 1, s);
                                }
                                finally {
                                        putDeployedSupport(s);
                                }
                        }

                 return result;
        }

        /**
         * Method number 2. It takes no arguments, yet the container is still entered through
         * preInvoke and left through postInvoke around the single bean call, and the support
         * object is still borrowed and returned.
         */
        public boolean supportsPivotPath()
                        throws RemoteException
        {
                        EJSDeployedSupport s = getDeployedSupport();
                        boolean result = false;
                        try {
                                SecurityBean beanRef = (SecurityBean) container.preInvoke(this, 2, s);
                                result = beanRef.supportsPivotPath();
                        }
                        catch (RemoteException remoteEx) {
                                s.setUncheckedException(remoteEx);                               
                        }
                        catch (Throwable th) {
                                s.setUncheckedException(th);
                                throw new RemoteException("bean method raised unchecked exception", th);                                
                        }
                        finally {
                                try {
                                        container.postInvoke(this, 2, s);
                                }
                                finally {
                                        putDeployedSupport(s);
                                }
                        }

                 return result;
        }

        /**
         * Method number 3. It has the same shape as supportsPivotPath: no arguments, a boolean
         * answer taken straight from the bean, and only RemoteException declared to callers.
         */
        public boolean supportsSecurity()
                        throws RemoteException
        {
                        EJSDeployedSupport s = getDeployedSupport();
                        boolean result = false;
                        try {
                                SecurityBean beanRef = (SecurityBean) container.preInvoke(this, 3, s);
                                result = beanRef.supportsSecurity();
                        }
                        catch (RemoteException remoteEx) {
                                s.setUncheckedException(remoteEx);                               
                        }
                        catch (Throwable th) {
                                s.setUncheckedException(th);
                                throw new RemoteException("bean method raised unchecked exception", th);                                
                        }
                        finally {
                                try {
                                        container.postInvoke(this, 3, s);
                                }
                                finally {
                                        putDeployedSupport(s);
                                }
                        }

                 return result;
        }

        /**
         * Method number 4 and the first method with a declared application exception.
         * NXJSecurityException gets its own catch ahead of the generic ones, so it bypasses the
         * RemoteException wrapping. The result starts as null and is replaced by whatever
         * SecurityContextData the bean returns, null included.
         */
        public SecurityContextData getContextData(java.lang.String cookie, java.lang.String nxjId)
                        throws com.torrovo.nxj.security.NXJSecurityException, RemoteException
        {
                        EJSDeployedSupport s = getDeployedSupport();
                        SecurityContextData result = null;
                        try {
                                SecurityBean beanRef = (SecurityBean) container.preInvoke(this, 4, s);
                                result = beanRef.getContextData(cookie, nxjId);
                        }
                        catch (com.torrovo.nxj.security.NXJSecurityException exception) {
                                // The exception is recorded through setCheckedException, the path
                                // kept for declared exceptions, while everything caught by the
                                // Throwable clause goes through setUncheckedException. Java
                                // requires this clause to come before the Throwable catch, which
                                // would otherwise already cover it.
                                s.setCheckedException(exception);                                
                                // The same instance is rethrown, so the client sees the bean's own
                                // NXJSecurityException rather than a RemoteException. The finally
                                // still runs postInvoke and putDeployedSupport before it leaves.
                                throw exception;
                        }
                        catch (RemoteException remoteEx) {
                                s.setUncheckedException(remoteEx);                               
                        }
                        catch (Throwable th) {
                                s.setUncheckedException(th);
                                throw new RemoteException("bean method raised unchecked exception", th);                                
                        }
                        finally {
                                try {
                                        container.postInvoke(this, 4, s);
                                }
                                finally {
                                        putDeployedSupport(s);
                                }
                        }

                 return result;
        }

        /**
         * Method number 5. The arguments are passed in the order groupId then cookie. This order
         * is the reverse of getOrgGroupData, where the group id comes second, so callers must keep
         * each signature's order. NXJSecurityException is recorded as checked and rethrown
         * unchanged.
         */
        public SecurityUserGroupData getExtendedGroupData(java.lang.String groupId, java.lang.String cookie)
                        throws com.torrovo.nxj.security.NXJSecurityException, RemoteException
        {
                        EJSDeployedSupport s = getDeployedSupport();
                        SecurityUserGroupData result = null;
                        try {
                                SecurityBean beanRef = (SecurityBean) container.preInvoke(this, 5, s);
                                result = beanRef.getExtendedGroupData(groupId, cookie);
                        }
                        catch (com.torrovo.nxj.security.NXJSecurityException exception) {
                                s.setCheckedException(exception);                                
                                throw exception;
                        }
                        catch (RemoteException remoteEx) {
                                s.setUncheckedException(remoteEx);                               
                        }
                        catch (Throwable th) {
                                s.setUncheckedException(th);
                                throw new RemoteException("bean method raised unchecked exception", th);                                
                        }
                        finally {
                                try {
                                        container.postInvoke(this, 5, s);
                                }
                                finally {
                                        putDeployedSupport(s);
                                }
                        }

                 return result;
        }

        /**
         * Method number 6. It passes orgId first and groupId second to the bean's getOrgGroupData.
         * Unlike getExtendedGroupData, no cookie is involved, yet it returns the same
         * SecurityUserGroupData type and declares the same NXJSecurityException.
         */
        public SecurityUserGroupData getOrgGroupData(java.lang.String orgId, java.lang.String groupId)
                        throws com.torrovo.nxj.security.NXJSecurityException, RemoteException
        {
                        EJSDeployedSupport s = getDeployedSupport();
                        SecurityUserGroupData result = null;
                        try {
                                SecurityBean beanRef = (SecurityBean) container.preInvoke(this, 6, s);
                                result = beanRef.getOrgGroupData(orgId, groupId);
                        }
                        catch (com.torrovo.nxj.security.NXJSecurityException exception) {
                                s.setCheckedException(exception);                                
                                throw exception;
                        }
                        catch (RemoteException remoteEx) {
                                s.setUncheckedException(remoteEx);                               
                        }
                        catch (Throwable th) {
                                s.setUncheckedException(th);
                                throw new RemoteException("bean method raised unchecked exception", th);                                
                        }
                        finally {
                                try {
                                        container.postInvoke(this, 6, s);
                                }
                                finally {
                                        putDeployedSupport(s);
                                }
                        }

                 return result;
        }

        /**
         * Method number 7. It returns whatever Serializable the bean produces, with no narrowing
         * or copying here. The cookie comes before userId in the call.
         */
        public java.io.Serializable getExtendedUserField(java.lang.String cookie, java.lang.String userId)
                        throws com.torrovo.nxj.security.NXJSecurityException, RemoteException
        {
                        EJSDeployedSupport s = getDeployedSupport();
                        java.io.Serializable result = null;
                        try {
                                SecurityBean beanRef = (SecurityBean) container.preInvoke(this, 7, s);
                                result = beanRef.getExtendedUserField(cookie, userId);
                        }
                        catch (com.torrovo.nxj.security.NXJSecurityException exception) {
                                s.setCheckedException(exception);                                
                                throw exception;
                        }
                        catch (RemoteException remoteEx) {
                                s.setUncheckedException(remoteEx);                               
                        }
                        catch (Throwable th) {
                                s.setUncheckedException(th);
                                throw new RemoteException("bean method raised unchecked exception", th);                                
                        }
                        finally {
                                try {
                                        container.postInvoke(this, 7, s);
                                }
                                finally {
                                        putDeployedSupport(s);
                                }
                        }

                 return result;
        }

        /**
         * Method number 8. All four arguments, including the Locale, are forwarded unchanged and
         * in the same order. The String the bean returns is passed back as is, and a null starting
         * value covers definite assignment. An NXJSecurityException raised by the bean is recorded
         * as checked and reaches the caller unwrapped.
         */
        public java.lang.String authenticate(java.lang.String username, java.lang.String password, java.lang.String orgId, java.util.Locale lang)
                        throws com.torrovo.nxj.security.NXJSecurityException, RemoteException
        {
                        EJSDeployedSupport s = getDeployedSupport();
                        java.lang.String result = null;
                        try {
                                SecurityBean beanRef = (SecurityBean) container.preInvoke(this, 8, s);
                                result = beanRef.authenticate(username, password, orgId, lang);
                        }
                        catch (com.torrovo.nxj.security.NXJSecurityException exception) {
                                s.setCheckedException(exception);                                
                                throw exception;
                        }
                        catch (RemoteException remoteEx) {
                                s.setUncheckedException(remoteEx);                               
                        }
                        catch (Throwable th) {
                                s.setUncheckedException(th);
                                throw new RemoteException("bean method raised unchecked exception", th);                                
                        }
                        finally {
                                try {
                                        container.postInvoke(this, 8, s);
                                }
                                finally {
                                        putDeployedSupport(s);
                                }
                        }

                 return result;
        }

        /**
         * Method number 9. It takes no arguments and declares only RemoteException. Any exception
         * from the bean's getAnonymousCookie is therefore marked unchecked and wrapped.
         */
        public java.lang.String getAnonymousCookie()
                        throws RemoteException
        {
                        EJSDeployedSupport s = getDeployedSupport();
                        java.lang.String result = null;
                        try {
                                SecurityBean beanRef = (SecurityBean) container.preInvoke(this, 9, s);
                                result = beanRef.getAnonymousCookie();
                        }
                        catch (RemoteException remoteEx) {
                                s.setUncheckedException(remoteEx);                               
                        }
                        catch (Throwable th) {
                                s.setUncheckedException(th);
                                throw new RemoteException("bean method raised unchecked exception", th);                                
                        }
                        finally {
                                try {
                                        container.postInvoke(this, 9, s);
                                }
                                finally {
                                        putDeployedSupport(s);
                                }
                        }

                 return result;
        }

        /**
         * Method number 10. The username is forwarded as given, and only RemoteException is
         * declared. A failing bean call reaches the client as a RemoteException carrying the
         * original cause.
         */
        public java.lang.String getQualifiedUsername(java.lang.String username)
                        throws RemoteException
        {
                        EJSDeployedSupport s = getDeployedSupport();
                        java.lang.String result = null;
                        try {
                                SecurityBean beanRef = (SecurityBean) container.preInvoke(this, 10, s);
                                result = beanRef.getQualifiedUsername(username);
                        }
                        catch (RemoteException remoteEx) {
                                s.setUncheckedException(remoteEx);                               
                        }
                        catch (Throwable th) {
                                s.setUncheckedException(th);
                                throw new RemoteException("bean method raised unchecked exception", th);                                
                        }
                        finally {
                                try {
                                        container.postInvoke(this, 10, s);
                                }
                                finally {
                                        putDeployedSupport(s);
                                }
                        }

                 return result;
        }

        /**
         * Method number 11. The entity and id strings are forwarded in that order. It declares
         * NXJSecurityException, which, like the other declared exceptions, is recorded as checked
         * before being rethrown.
         */
        public java.lang.String waspAuthenticate(java.lang.String entity, java.lang.String id)
                        throws com.torrovo.nxj.security.NXJSecurityException, RemoteException
        {
                        EJSDeployedSupport s = getDeployedSupport();
                        java.lang.String result = null;
                        try {
                                SecurityBean beanRef = (SecurityBean) container.preInvoke(this, 11, s);
                                result = beanRef.waspAuthenticate(entity, id);
                        }
                        catch (com.torrovo.nxj.security.NXJSecurityException exception) {
                                s.setCheckedException(exception);                                
                                throw exception;
                        }
                        catch (RemoteException remoteEx) {
                                s.setUncheckedException(remoteEx);                               
                        }
                        catch (Throwable th) {
                                s.setUncheckedException(th);
                                throw new RemoteException("bean method raised unchecked exception", th);                                
                        }
                        finally {
                                try {
                                        container.postInvoke(this, 11, s);
                                }
                                finally {
                                        putDeployedSupport(s);
                                }
                        }

                 return result;
        }

        /**
         * Method number 12. It returns the raw HashMap built by the bean, which keeps whatever
         * reference the bean returned. The username and orgId go through in that order.
         */
        public java.util.HashMap getOrgMap(java.lang.String username, java.lang.String orgId)
                        throws com.torrovo.nxj.security.NXJSecurityException, RemoteException
        {
                        EJSDeployedSupport s = getDeployedSupport();
                        java.util.HashMap result = null;
                        try {
                                SecurityBean beanRef = (SecurityBean) container.preInvoke(this, 12, s);
                                result = beanRef.getOrgMap(username, orgId);
                        }
                        catch (com.torrovo.nxj.security.NXJSecurityException exception) {
                                s.setCheckedException(exception);                                
                                throw exception;
                        }
                        catch (RemoteException remoteEx) {
                                s.setUncheckedException(remoteEx);                               
                        }
                        catch (Throwable th) {
                                s.setUncheckedException(th);
                                throw new RemoteException("bean method raised unchecked exception", th);                                
                        }
                        finally {
                                try {
                                        container.postInvoke(this, 12, s);
                                }
                                finally {
                                        putDeployedSupport(s);
                                }
                        }

                 return result;
        }

        /**
         * Method number 13. The declared exception here is NXJSecurityAdminException rather than
         * NXJSecurityException. The password and the orgGroups HashSet are forwarded exactly as
         * received, after username and orgId.
         */
        public java.util.HashMap getUser(java.lang.String username, java.lang.String orgId, java.lang.String password, java.util.HashSet orgGroups)
                        throws com.torrovo.nxj.security.admin.NXJSecurityAdminException, RemoteException
        {
                        EJSDeployedSupport s = getDeployedSupport();
                        java.util.HashMap result = null;
                        try {
                                SecurityBean beanRef = (SecurityBean) container.preInvoke(this, 13, s);
                                result = beanRef.getUser(username, orgId, password, orgGroups);
                        }
                        catch (com.torrovo.nxj.security.admin.NXJSecurityAdminException exception) {
                                // NXJSecurityAdminException takes the checked path here. It is the
                                // declared exception for method numbers 13, 18, 19 and 21, which
                                // are getUser, addUser, deleteUser and updateUser.
                                s.setCheckedException(exception);                                
                                throw exception;
                        }
                        catch (RemoteException remoteEx) {
                                s.setUncheckedException(remoteEx);                               
                        }
                        catch (Throwable th) {
                                s.setUncheckedException(th);
                                throw new RemoteException("bean method raised unchecked exception", th);                                
                        }
                        finally {
                                try {
                                        container.postInvoke(this, 13, s);
                                }
                                finally {
                                        putDeployedSupport(s);
                                }
                        }

                 return result;
        }

        /**
         * Method number 14. The boxed Long timeStamp is forwarded without unboxing, so a null
         * value reaches the bean rather than failing here. The Locale follows it in fourth
         * position.
         */
        public java.util.HashMap loadSecurityMapForModule(java.lang.String username, java.lang.String cookie, java.lang.Long timeStamp, java.util.Locale lang)
                        throws com.torrovo.nxj.security.NXJSecurityException, RemoteException
        {
                        EJSDeployedSupport s = getDeployedSupport();
                        java.util.HashMap result = null;
                        try {
                                SecurityBean beanRef = (SecurityBean) container.preInvoke(this, 14, s);
                                result = beanRef.loadSecurityMapForModule(username, cookie, timeStamp, lang);
                        }
                        catch (com.torrovo.nxj.security.NXJSecurityException exception) {
                                s.setCheckedException(exception);                                
                                throw exception;
                        }
                        catch (RemoteException remoteEx) {
                                s.setUncheckedException(remoteEx);                               
                        }
                        catch (Throwable th) {
                                s.setUncheckedException(th);
                                throw new RemoteException("bean method raised unchecked exception", th);                                
                        }
                        finally {
                                try {
                                        container.postInvoke(this, 14, s);
                                }
                                finally {
                                        putDeployedSupport(s);
                                }
                        }

                 return result;
        }

        /**
         * Method number 15. It forwards orgId and the pattern string and returns the bean's raw
         * List. NXJSecurityException is recorded as checked and rethrown.
         */
        public java.util.List getNXJUsers(java.lang.String orgId, java.lang.String pattern)
                        throws com.torrovo.nxj.security.NXJSecurityException, RemoteException
        {
                        EJSDeployedSupport s = getDeployedSupport();
                        java.util.List result = null;
                        try {
                                SecurityBean beanRef = (SecurityBean) container.preInvoke(this, 15, s);
                                result = beanRef.getNXJUsers(orgId, pattern);
                        }
                        catch (com.torrovo.nxj.security.NXJSecurityException exception) {
                                s.setCheckedException(exception);                                
                                throw exception;
                        }
                        catch (RemoteException remoteEx) {
                                s.setUncheckedException(remoteEx);                               
                        }
                        catch (Throwable th) {
                                s.setUncheckedException(th);
                                throw new RemoteException("bean method raised unchecked exception", th);                                
                        }
                        finally {
                                try {
                                        container.postInvoke(this, 15, s);
                                }
                                finally {
                                        putDeployedSupport(s);
                                }
                        }

                 return result;
        }

        /**
         * Method number 16. Four strings are forwarded in order: domainFilter, roleId, domainVal,
         * attributeString. All four have the same type, so swapping any two still compiles.
         */
        public java.util.List getNXJUsersInRole(java.lang.String domainFilter, java.lang.String roleId, java.lang.String domainVal, java.lang.String attributeString)
                        throws com.torrovo.nxj.security.NXJSecurityException, RemoteException
        {
                        EJSDeployedSupport s = getDeployedSupport();
                        java.util.List result = null;
                        try {
                                SecurityBean beanRef = (SecurityBean) container.preInvoke(this, 16, s);
                                result = beanRef.getNXJUsersInRole(domainFilter, roleId, domainVal, attributeString);
                        }
                        catch (com.torrovo.nxj.security.NXJSecurityException exception) {
                                s.setCheckedException(exception);                                
                                throw exception;
                        }
                        catch (RemoteException remoteEx) {
                                s.setUncheckedException(remoteEx);                               
                        }
                        catch (Throwable th) {
                                s.setUncheckedException(th);
                                throw new RemoteException("bean method raised unchecked exception", th);                                
                        }
                        finally {
                                try {
                                        container.postInvoke(this, 16, s);
                                }
                                finally {
                                        putDeployedSupport(s);
                                }
                        }

                 return result;
        }

        /**
         * Method number 17. It takes only orgId and returns the bean's List as is. It follows the
         * same checked NXJSecurityException path as the other list lookups.
         */
        public java.util.List getWaspUsernames(java.lang.String orgId)
                        throws com.torrovo.nxj.security.NXJSecurityException, RemoteException
        {
                        EJSDeployedSupport s = getDeployedSupport();
                        java.util.List result = null;
                        try {
                                SecurityBean beanRef = (SecurityBean) container.preInvoke(this, 17, s);
                                result = beanRef.getWaspUsernames(orgId);
                        }
                        catch (com.torrovo.nxj.security.NXJSecurityException exception) {
                                s.setCheckedException(exception);                                
                                throw exception;
                        }
                        catch (RemoteException remoteEx) {
                                s.setUncheckedException(remoteEx);                               
                        }
                        catch (Throwable th) {
                                s.setUncheckedException(th);
                                throw new RemoteException("bean method raised unchecked exception", th);                                
                        }
                        finally {
                                try {
                                        container.postInvoke(this, 17, s);
                                }
                                finally {
                                        putDeployedSupport(s);
                                }
                        }

                 return result;
        }

        /**
         * Method number 18 and the first void method. There is no result variable and nothing to
         * return, but the same pre/post sequence applies. The addUserData map is passed through
         * without inspection, and NXJSecurityAdminException is rethrown unchanged after it is
         * recorded.
         */
        public void addUser(java.lang.String username, java.lang.String orgId, java.lang.String password, java.util.HashMap addUserData)
                        throws com.torrovo.nxj.security.admin.NXJSecurityAdminException, RemoteException
        {
                        EJSDeployedSupport s = getDeployedSupport();
                        try {
                                SecurityBean beanRef = (SecurityBean) container.preInvoke(this, 18, s);
                                beanRef.addUser(username, orgId, password, addUserData);
                        }
                        catch (com.torrovo.nxj.security.admin.NXJSecurityAdminException exception) {
                                s.setCheckedException(exception);                                
                                throw exception;
                        }
                        catch (RemoteException remoteEx) {
                                s.setUncheckedException(remoteEx);                               
                        }
                        catch (Throwable th) {
                                s.setUncheckedException(th);
                                throw new RemoteException("bean method raised unchecked exception", th);                                
                        }
                        finally {
                                try {
                                        container.postInvoke(this, 18, s);
                                }
                                finally {
                                        putDeployedSupport(s);
                                }
                        }
        }

        /**
         * Method number 19. It is void and forwards username, orgId and password in that order. It
         * declares NXJSecurityAdminException like the other user-administration calls.
         */
        public void deleteUser(java.lang.String username, java.lang.String orgId, java.lang.String password)
                        throws com.torrovo.nxj.security.admin.NXJSecurityAdminException, RemoteException
        {
                        EJSDeployedSupport s = getDeployedSupport();
                        try {
                                SecurityBean beanRef = (SecurityBean) container.preInvoke(this, 19, s);
                                beanRef.deleteUser(username, orgId, password);
                        }
                        catch (com.torrovo.nxj.security.admin.NXJSecurityAdminException exception) {
                                s.setCheckedException(exception);                                
                                throw exception;
                        }
                        catch (RemoteException remoteEx) {
                                s.setUncheckedException(remoteEx);                               
                        }
                        catch (Throwable th) {
                                s.setUncheckedException(th);
                                throw new RemoteException("bean method raised unchecked exception", th);                                
                        }
                        finally {
                                try {
                                        container.postInvoke(this, 19, s);
                                }
                                finally {
                                        putDeployedSupport(s);
                                }
                        }
        }

        /**
         * Method number 20. It is void and declares only RemoteException. Any exception the bean's
         * logout throws, other than RemoteException, reaches the caller wrapped in a
         * RemoteException.
         */
        public void logout(java.lang.String cookie)
                        throws RemoteException
        {
                        EJSDeployedSupport s = getDeployedSupport();
                        try {
                                SecurityBean beanRef = (SecurityBean) container.preInvoke(this, 20, s);
                                beanRef.logout(cookie);
                        }
                        catch (RemoteException remoteEx) {
                                s.setUncheckedException(remoteEx);                               
                        }
                        catch (Throwable th) {
                                s.setUncheckedException(th);
                                throw new RemoteException("bean method raised unchecked exception", th);                                
                        }
                        finally {
                                try {
                                        container.postInvoke(this, 20, s);
                                }
                                finally {
                                        putDeployedSupport(s);
                                }
                        }
        }

        /**
         * Method number 21, the highest, so the numbers 0 to 21 give each of the twenty-two
         * methods its own value. It is void, and the attributeMap is passed straight through.
         * NXJSecurityAdminException follows the checked path.
         */
        public void updateUser(java.lang.String username, java.lang.String orgId, java.lang.String password, java.util.HashMap attributeMap)
                        throws com.torrovo.nxj.security.admin.NXJSecurityAdminException, RemoteException
        {
                        EJSDeployedSupport s = getDeployedSupport();
                        try {
                                SecurityBean beanRef = (SecurityBean) container.preInvoke(this, 21, s);
                                beanRef.updateUser(username, orgId, password, attributeMap);
                        }
                        catch (com.torrovo.nxj.security.admin.NXJSecurityAdminException exception) {
                                s.setCheckedException(exception);                                
                                throw exception;
                        }
                        catch (RemoteException remoteEx) {
                                s.setUncheckedException(remoteEx);                               
                        }
                        catch (Throwable th) {
                                s.setUncheckedException(th);
                                throw new RemoteException("bean method raised unchecked exception", th);                                
                        }
                        finally {
                                try {
                                        container.postInvoke(this, 21, s);
                                }
                                finally {
                                        putDeployedSupport(s);
                                }
                        }
        }

}
