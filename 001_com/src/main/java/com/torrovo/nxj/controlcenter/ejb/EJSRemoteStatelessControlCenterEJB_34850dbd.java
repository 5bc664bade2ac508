/*
 * Exposes the bean's business operations to remote callers by routing every call through the
 * container. Each public method borrows an EJSDeployedSupport from the inherited container field,
 * calls preInvoke with a fixed method index to get the ControlCenterEJBImp instance, forwards its
 * arguments unchanged, then calls postInvoke with the same index and hands the support object
 * back. Application exceptions a method declares besides RemoteException are recorded on the
 * support object as checked and rethrown as they are. Any Throwable no earlier clause catches is
 * recorded as unchecked and rethrown wrapped in a RemoteException. Indices run from 0 to 98 in
 * declaration order, one per method and one per overload.
 */
package com.torrovo.nxj.controlcenter.ejb;

import com.ibm.ejs.container.EJSDeployedSupport;
import com.ibm.ejs.container.EJSWrapper;
import com.torrovo.nxj.controlcenter.data.ControlCenterDefaults;
import com.torrovo.nxj.controlcenter.data.ControlCenterGeneralProperties;
import com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials;
import com.torrovo.nxj.controlcenter.data.ControlCenterLocaleMap;
import com.torrovo.nxj.controlcenter.data.ControlCenterMenu;
import com.torrovo.nxj.controlcenter.data.ControlCenterPackage;
import com.torrovo.nxj.controlcenter.data.ControlCenterProfile;
import com.torrovo.nxj.controlcenter.data.TargetControlDescriptor;
import com.torrovo.nxj.controlcenter.pub.NXJRole;
import com.torrovo.nxj.controlcenter.pub.NXJRuleFieldDef;
import com.torrovo.nxj.datasource.DataSourceDescriptor;
import com.torrovo.pub.NameValuePair;

import java.io.IOException;
import java.net.InetAddress;
import java.rmi.RemoteException;
import java.util.Locale;

/**
 * Remote wrapper that forwards each call to the bean instance through the container,
 * identifying the method by its fixed index.
 */
public class EJSRemoteStatelessControlCenterEJB_34850dbd
    extends EJSWrapper
    implements ControlCenterEJBRemote
{
    /**
     * Sets no state of its own. Every business method reads the inherited container field, so that
     * field must be ready before the first remote call arrives.
     */
    public EJSRemoteStatelessControlCenterEJB_34850dbd()
        throws RemoteException
    {
    }

    /**
     * Asks the container for a per-call support object tied to this wrapper. Each business method
     * takes one on entry and returns it through putDeployedSupport, so the two calls always come
     * as a pair.
     */
    public EJSDeployedSupport getDeployedSupport()
    {
        return container.getEJSDeployedSupport(this);
    }

    /**
     * Gives a support object back to the container. Business methods call this in their innermost
     * finally block, so the object is returned even when postInvoke throws.
     */
    public void putDeployedSupport(EJSDeployedSupport ejssupport)
    {
        container.putEJSDeployedSupport(ejssupport);
    }

    /**
     * Index 0. Forwards only the locale and returns the bean's boolean.
     * ControlCenterConfigurationException is marked as checked on s and reaches the caller as the
     * same object, not wrapped.
     */
    public boolean callerIsJASAdministrator(Locale locale)
        throws RemoteException, ControlCenterConfigurationException
    {
        // s carries this call's state from preInvoke to postInvoke. It is fetched before the try
        // so the finally block can always reach it, and it belongs to this call alone.
        EJSDeployedSupport s = getDeployedSupport();
        // The initial value gives Java a definitely assigned variable to return after the try. On
        // a normal bean return it holds the bean's answer.
        boolean result = false;
        try
        {
            // preInvoke hands back the bean instance to call. The cast relies on the container
            // serving a ControlCenterEJBImp for this wrapper. The literal 0 must match the index
            // given to postInvoke below, or the two calls would describe different methods to the
            // container.
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 0, s);
            result = beaninstance.callerIsJASAdministrator(locale);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterConfigurationException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            // Takes anything no earlier clause caught, such as runtime exceptions and errors from
            // the bean or from preInvoke. It is marked unchecked on s before the wrap, and the
            // RemoteException keeps the original as its cause with a fixed message that carries no
            // argument values.
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                // Runs on every exit from the try, normal or exceptional, with the same index. If
                // postInvoke itself throws, Java lets that exception replace whatever was already
                // propagating from the try or catch blocks.
                container.postInvoke(this, 0, s);
            }
            finally
            {
                // The nested finally returns the support object even when postInvoke throws.
                // Dropping the nesting would leave s unreturned on that path.
                putDeployedSupport(s);
            }
        }
        return result;
    }

    /**
     * Index 1. Passes the cookie string to the bean unchanged and returns its boolean.
     * RemoteException is the only declared exception, so any other failure inside the bean reaches
     * the client only as the cause of a RemoteException.
     */
    public boolean isCookieValid(String cookie)
        throws RemoteException
    {
        EJSDeployedSupport s = getDeployedSupport();
        boolean result = false;
        try
        {
            // The literal 1 names isCookieValid to the container. Renumbering it without changing
            // the postInvoke call below would pair the two calls with different methods.
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 1, s);
            result = beaninstance.isCookieValid(cookie);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 1, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
        return result;
    }

    /**
     * Index 2. Hands path to the bean untouched; the wrapper does no normalisation or existence
     * check of its own. Whatever the path means is decided by
     * ControlCenterEJBImp.isServerFileAccessible.
     */
    public boolean isServerFileAccessible(String path)
        throws RemoteException
    {
        EJSDeployedSupport s = getDeployedSupport();
        boolean result = false;
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 2, s);
            result = beaninstance.isServerFileAccessible(path);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(Throwable ex)
        {
            // A runtime exception from the bean, for instance one raised while handling a null
            // path, would land here. It reaches the client only as the cause of the new
            // RemoteException.
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 2, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
        return result;
    }

    /**
     * Index 3. Takes no arguments and returns the bean's boolean. The result is declared before s
     * is fetched, the reverse of the other methods; neither step depends on the other, so the
     * order has no effect.
     */
    @Override
    public boolean isServerRunning()
        throws ControlCenterException, RemoteException
    {
        boolean bRet = false;
        EJSDeployedSupport s = getDeployedSupport();
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 3, s);
            bRet = beaninstance.isServerRunning();
        }
        catch(ControlCenterException e)
        {
            // The choice between setCheckedException and setUncheckedException is the only thing
            // on s that separates a declared application exception from a wrapped failure when
            // postInvoke runs.
            s.setCheckedException(e);
            throw e;
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 3, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
        return bRet;
    }
    
    /**
     * Index 4. Forwards sessionId and locale and returns the bean's ControlCenterDefaults. Lock
     * timeouts and every other ControlCenterException are relayed as thrown, with no wrapping.
     */
    public ControlCenterDefaults getControlCenterDefaults(String sessionId, Locale locale)
        throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException
    {
        EJSDeployedSupport s = getDeployedSupport();
        ControlCenterDefaults obj = null;
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 4, s);
            obj = beaninstance.getControlCenterDefaults(sessionId, locale);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterLockTimeoutException e)
        {
            // This clause sits above the one for ControlCenterException, and both do the same
            // thing. Java rejects a catch for a subclass placed after a catch for its superclass,
            // so any new, more specific type belongs above the general clause.
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 4, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
        return obj;
    }

    /**
     * Index 5. Passes no session or locale, unlike the session-scoped getters around it. The
     * bean's ControlCenterGeneralProperties comes back as returned.
     */
    public ControlCenterGeneralProperties getGeneralProperties()
        throws ControlCenterException, RemoteException
    {
        EJSDeployedSupport s = getDeployedSupport();
        ControlCenterGeneralProperties obj = null;
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 5, s);
            obj = beaninstance.getGeneralProperties();
        }
        catch(ControlCenterException e)
        {
            // ControlCenterException is caught before RemoteException here, the reverse of most
            // methods. Both clauses do different work but never see the same object, so the order
            // changes nothing at run time.
            s.setCheckedException(e);
            throw(e);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 5, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
        return obj;
    }

    /**
     * Index 6. Same shape as getControlCenterDefaults: sessionId and locale go in, one data object
     * comes out. Lock timeouts and other ControlCenterException types are relayed unchanged.
     */
    public ControlCenterJASCredentials getControlCenterJASCredentials(String sessionId, Locale locale)
        throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException
    {
        EJSDeployedSupport s = getDeployedSupport();
        ControlCenterJASCredentials obj = null;
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 6, s);
            // The object from the bean is handed straight back to the caller. The wrapper keeps no
            // reference to it once the method ends.
            obj = beaninstance.getControlCenterJASCredentials(sessionId, locale);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterLockTimeoutException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 6, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
        return obj;
    }

    /**
     * Index 7. Forwards sessionId and locale and returns the bean's ControlCenterLocaleMap.
     * Exception handling matches indices 4 and 6 clause for clause.
     */
    public ControlCenterLocaleMap getControlCenterLocaleMap(String sessionId, Locale locale)
        throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException
    {
        EJSDeployedSupport s = getDeployedSupport();
        ControlCenterLocaleMap obj = null;
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 7, s);
            obj = beaninstance.getControlCenterLocaleMap(sessionId, locale);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterLockTimeoutException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 7, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
        return obj;
    }

    /**
     * Index 8. menuName picks the menu. If the bean reports it missing, the
     * ControlCenterResourceNotFoundException is rethrown as it is, so callers can tell a missing
     * menu from a lock timeout.
     */
    public ControlCenterMenu getControlCenterMenu(String sessionId, Locale locale, String menuName)
        throws RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException
    {
        EJSDeployedSupport s = getDeployedSupport();
        ControlCenterMenu obj = null;
        try
        {
            // Only the index differs from the neighbouring getters. Giving two methods the same
            // index would make the container treat them as one method.
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 8, s);
            obj = beaninstance.getControlCenterMenu(sessionId, locale, menuName);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterResourceNotFoundException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterLockTimeoutException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 8, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
        return obj;
    }

    /**
     * Index 9. Passes four values, sessionId, locale, deploymentId and packageName, in that order.
     * deploymentId and packageName are both Strings, so swapping them at a call site still
     * compiles and reaches the bean swapped.
     */
    public ControlCenterPackage createPackageDeploymentOptions(String sessionId, Locale locale, String deploymentId, String packageName)
        throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException
    {
        EJSDeployedSupport s = getDeployedSupport();
        ControlCenterPackage obj = null;
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 9, s);
            // Arguments reach the bean in exactly the order received. The wrapper adds nothing and
            // validates nothing.
            obj = beaninstance.createPackageDeploymentOptions(sessionId, locale, deploymentId, packageName);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterLockTimeoutException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 9, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
        return obj;
    }

    /**
     * Index 10. Takes the same four arguments as index 9 but also declares
     * ControlCenterResourceNotFoundException. That type is caught before the lock-timeout and
     * general clauses so it keeps its own type on the way out.
     */
    public ControlCenterPackage createPackageRedeploymentOptions(String sessionId, Locale locale, String deploymentId, String packageName)
        throws RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException
    {
        EJSDeployedSupport s = getDeployedSupport();
        ControlCenterPackage obj = null;
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 10, s);
            obj = beaninstance.createPackageRedeploymentOptions(sessionId, locale, deploymentId, packageName);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterResourceNotFoundException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterLockTimeoutException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 10, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
        return obj;
    }

    /**
     * Index 11. Takes only sessionId and returns the bean's default ControlCenterProfile. Lock
     * timeouts are relayed separately from other ControlCenterException types.
     */
    public ControlCenterProfile getDefaultControlCenterProfile(String sessionId)
        throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException
    {
        EJSDeployedSupport s = getDeployedSupport();
        ControlCenterProfile obj = null;
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 11, s);
            obj = beaninstance.getDefaultControlCenterProfile(sessionId);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterLockTimeoutException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 11, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
        return obj;
    }

    /**
     * Index 12. groupName selects the profile. The catch order puts the lock-timeout clause before
     * the not-found clause, the reverse of the throws list; since each clause records and rethrows
     * identically, the order only matters if one type extends the other.
     */
    public ControlCenterProfile getGroupControlCenterProfile(String sessionId, String groupName)
        throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException, ControlCenterResourceNotFoundException
    {
        EJSDeployedSupport s = getDeployedSupport();
        ControlCenterProfile obj = null;
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 12, s);
            obj = beaninstance.getGroupControlCenterProfile(sessionId, groupName);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterLockTimeoutException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterResourceNotFoundException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 12, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
        return obj;
    }

    /**
     * Index 13, the one-argument overload. Only userName is passed, with no sessionId, so the
     * compiler picks this method whenever a single String is given. The two-argument form below is
     * index 14.
     */
    public ControlCenterProfile getUserControlCenterProfile(String userName)
        throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException, ControlCenterResourceNotFoundException
    {
        EJSDeployedSupport s = getDeployedSupport();
        ControlCenterProfile obj = null;
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 13, s);
            // The bean's one-argument getUserControlCenterProfile is called, matching the wrapper
            // overload. Calling the two-argument bean method here would send a different request
            // under index 13.
            obj = beaninstance.getUserControlCenterProfile(userName);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterLockTimeoutException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterResourceNotFoundException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 13, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
        return obj;
    }

    /**
     * Index 14. sessionId comes first, then userName, both Strings; a call with them swapped
     * compiles and reaches the bean swapped. The declared exceptions match index 13.
     */
    public ControlCenterProfile getUserControlCenterProfile(String sessionId, String userName)
        throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException, ControlCenterResourceNotFoundException
    {
        EJSDeployedSupport s = getDeployedSupport();
        ControlCenterProfile obj = null;
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 14, s);
            obj = beaninstance.getUserControlCenterProfile(sessionId, userName);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterLockTimeoutException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterResourceNotFoundException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 14, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
        return obj;
    }

    /**
     * Index 15. Forwards sessionId and menuName and returns a DisplayResponse. It adds
     * ControlCenterInvalidSessionException to the relayed types, caught before the general
     * ControlCenterException clause.
     */
    public DisplayResponse getDisplayAdminMenu(String sessionId, String menuName)
        throws RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterInvalidSessionException
    {
        EJSDeployedSupport s = getDeployedSupport();
        DisplayResponse obj = null;
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 15, s);
            obj = beaninstance.getDisplayAdminMenu(sessionId, menuName);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterResourceNotFoundException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterLockTimeoutException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterInvalidSessionException e)
        {
            // Invalid-session failures keep their own type, so a client can react to an expired or
            // unknown session differently from a missing menu or a lock timeout.
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 15, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
        return obj;
    }

    /**
     * Index 16. Takes only sessionId and returns the bean's DisplayResponse. It relays
     * lock-timeout and invalid-session failures separately from other ControlCenterException
     * types.
     */
    public DisplayResponse getDisplayControlCenterDefaults(String sessionId)
        throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException, ControlCenterInvalidSessionException
    {
        EJSDeployedSupport s = getDeployedSupport();
        DisplayResponse obj = null;
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 16, s);
            obj = beaninstance.getDisplayControlCenterDefaults(sessionId);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterLockTimeoutException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterInvalidSessionException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 16, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
        return obj;
    }

    /**
     * Index 17. Same arguments and exception handling as index 16, for a different bean method.
     * Only the index and the bean call tell the two apart.
     */
    public DisplayResponse getDisplayControlCenterJASCredentials(String sessionId)
        throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException, ControlCenterInvalidSessionException
    {
        EJSDeployedSupport s = getDeployedSupport();
        DisplayResponse obj = null;
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 17, s);
            obj = beaninstance.getDisplayControlCenterJASCredentials(sessionId);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterLockTimeoutException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterInvalidSessionException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 17, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
        return obj;
    }

    /**
     * Index 18. Takes sessionId alone and returns a DisplayResponse. Exceptions are handled
     * exactly as in indices 16 and 17.
     */
    public DisplayResponse getDisplayControlCenterLocaleMap(String sessionId)
        throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException, ControlCenterInvalidSessionException
    {
        EJSDeployedSupport s = getDeployedSupport();
        DisplayResponse obj = null;
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 18, s);
            obj = beaninstance.getDisplayControlCenterLocaleMap(sessionId);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterLockTimeoutException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterInvalidSessionException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 18, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
        return obj;
    }

    /**
     * Index 19. Forwards sessionId and entryPoint. Five declared application types each get their
     * own clause, all above ControlCenterException, so authorization, session, lock, lookup and
     * general failures all leave with their original types.
     */
    public DisplayResponse getDisplayEntryPointResourcePath(String sessionId, String entryPoint)
        throws RemoteException, ControlCenterException, ControlCenterInvalidSessionException, ControlCenterLockTimeoutException, ControlCenterResourceNotFoundException, ControlCenterAuthorizationException
    {
        EJSDeployedSupport s = getDeployedSupport();
        DisplayResponse obj = null;
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 19, s);
            obj = beaninstance.getDisplayEntryPointResourcePath(sessionId, entryPoint);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterInvalidSessionException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterLockTimeoutException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterResourceNotFoundException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterAuthorizationException e)
        {
            // ControlCenterAuthorizationException first appears at this index. Like the others it
            // is recorded as checked, so on s it looks the same as any other declared application
            // exception.
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 19, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
        return obj;
    }

    /**
     * Index 20. Only ControlCenterException is declared beside RemoteException, so any subtype the
     * bean throws still passes through the single ControlCenterException clause unwrapped.
     */
    public DisplayResponse getDisplayGeneralProperties(String sessionId)
        throws ControlCenterException, RemoteException
    {
        EJSDeployedSupport s = getDeployedSupport();
        DisplayResponse obj = null;
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 20, s);
            obj = beaninstance.getDisplayGeneralProperties(sessionId);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 20, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
        return obj;
    }

    /**
     * Index 21. Takes sessionId and returns a DisplayResponse. Invalid-session failures are
     * relayed separately; no lock-timeout type is declared here.
     */
    public DisplayResponse getDisplayLicenseInfo(String sessionId)
        throws RemoteException, ControlCenterException, ControlCenterInvalidSessionException
    {
        EJSDeployedSupport s = getDeployedSupport();
        DisplayResponse obj = null;
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 21, s);
            obj = beaninstance.getDisplayLicenseInfo(sessionId);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterInvalidSessionException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 21, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
        return obj;
    }

    /**
     * Index 22, the two-argument form. Forwards sessionId and menuName. The three-argument
     * overload with an int is index 23.
     */
    public DisplayResponse getDisplayMenu(String sessionId, String menuName)
        throws RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterInvalidSessionException
    {
        EJSDeployedSupport s = getDeployedSupport();
        DisplayResponse obj = null;
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 22, s);
            obj = beaninstance.getDisplayMenu(sessionId, menuName);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterResourceNotFoundException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterLockTimeoutException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterInvalidSessionException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 22, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
        return obj;
    }

    /**
     * Index 23. index is passed to the bean as given; the wrapper does no range check, so a
     * negative or too-large value is for the bean to handle. For example, getDisplayMenu(id,
     * "main", 2) reaches the bean as (id, "main", 2).
     */
    public DisplayResponse getDisplayMenu(String sessionId, String menuName, int index)
        throws RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterInvalidSessionException
    {
        EJSDeployedSupport s = getDeployedSupport();
        DisplayResponse obj = null;
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 23, s);
            // The int argument is what makes Java pick this overload. The bean's three-argument
            // method is the one called.
            obj = beaninstance.getDisplayMenu(sessionId, menuName, index);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterResourceNotFoundException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterLockTimeoutException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterInvalidSessionException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 23, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
        return obj;
    }

    /**
     * Index 24. Takes only sessionId and returns the bean's DisplayResponse. Lock-timeout and
     * invalid-session failures are relayed with their own types.
     */
    public DisplayResponse getDisplayMenuList(String sessionId)
        throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException, ControlCenterInvalidSessionException
    {
        EJSDeployedSupport s = getDeployedSupport();
        DisplayResponse obj = null;
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 24, s);
            obj = beaninstance.getDisplayMenuList(sessionId);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterLockTimeoutException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterInvalidSessionException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 24, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
        return obj;
    }

    /**
     * Index 25. Forwards sessionId, deploymentId and packageName. It relays
     * ControlCenterResourceAlreadyExistsException and ControlCenterValidationException as well as
     * lock and session failures, each above the general clause.
     */
    public DisplayResponse getDisplayPackageDeploymentOptions(String sessionId, String deploymentId, String packageName)
        throws RemoteException, ControlCenterException, ControlCenterResourceAlreadyExistsException, ControlCenterValidationException, ControlCenterLockTimeoutException, ControlCenterInvalidSessionException
    {
        EJSDeployedSupport s = getDeployedSupport();
        DisplayResponse obj = null;
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 25, s);
            obj = beaninstance.getDisplayPackageDeploymentOptions(sessionId, deploymentId, packageName);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterResourceAlreadyExistsException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterValidationException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterLockTimeoutException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterInvalidSessionException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 25, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
        return obj;
    }

    /**
     * Index 26. Takes sessionId only. ControlCenterLicenseException is relayed as its own type,
     * caught ahead of the lock-timeout and general clauses.
     */
    public DisplayResponse getDisplayPackageList(String sessionId)
        throws RemoteException, ControlCenterException, ControlCenterLicenseException, ControlCenterLockTimeoutException
    {
        EJSDeployedSupport s = getDeployedSupport();
        DisplayResponse obj = null;
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 26, s);
            obj = beaninstance.getDisplayPackageList(sessionId);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterLicenseException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterLockTimeoutException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 26, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
        return obj;
    }

    /**
     * Index 27. Mirrors index 25 for redeployment, but declares
     * ControlCenterResourceNotFoundException where index 25 declares
     * ControlCenterResourceAlreadyExistsException.
     */
    public DisplayResponse getDisplayPackageRedeploymentOptions(String sessionId, String deploymentId, String packageName)
        throws RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterValidationException, ControlCenterLockTimeoutException, ControlCenterInvalidSessionException
    {
        EJSDeployedSupport s = getDeployedSupport();
        DisplayResponse obj = null;
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 27, s);
            obj = beaninstance.getDisplayPackageRedeploymentOptions(sessionId, deploymentId, packageName);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterResourceNotFoundException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterValidationException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterLockTimeoutException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterInvalidSessionException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 27, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
        return obj;
    }

    /**
     * Index 28. Forwards sessionId and roleName. Only ControlCenterException is declared beside
     * RemoteException, so any application failure the bean signals passes through one clause.
     */
    public DisplayResponse getDisplayRole(String sessionId, String roleName)
        throws RemoteException, ControlCenterException
    {
        EJSDeployedSupport s = getDeployedSupport();
        DisplayResponse obj = null;
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 28, s);
            obj = beaninstance.getDisplayRole(sessionId, roleName);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 28, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
        return obj;
    }

    /**
     * Index 29, the one-argument form taking sessionId. The overload at index 30 adds stateName.
     */
    public DisplayResponse getDisplayState(String sessionId)
        throws RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterInvalidSessionException
    {
        EJSDeployedSupport s = getDeployedSupport();
        DisplayResponse obj = null;
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 29, s);
            obj = beaninstance.getDisplayState(sessionId);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterResourceNotFoundException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterLockTimeoutException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterInvalidSessionException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 29, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
        return obj;
    }

    /**
     * Index 30. sessionId and stateName are both Strings, and the order is fixed: sessionId first.
     * A call with them swapped compiles and reaches the bean swapped.
     */
    public DisplayResponse getDisplayState(String sessionId, String stateName)
        throws RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterInvalidSessionException
    {
        EJSDeployedSupport s = getDeployedSupport();
        DisplayResponse obj = null;
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 30, s);
            obj = beaninstance.getDisplayState(sessionId, stateName);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterResourceNotFoundException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterLockTimeoutException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterInvalidSessionException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 30, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
        return obj;
    }

    /**
     * Index 31. Parameter order is sessionId, roleName, locale, with the Locale last. Returns the
     * bean's NXJRole as given.
     */
    public NXJRole getControlCenterRole(String sessionId, String roleName, Locale locale)
        throws RemoteException, ControlCenterException
    {
        EJSDeployedSupport s = getDeployedSupport();
        NXJRole obj = null;
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 31, s);
            obj = beaninstance.getControlCenterRole(sessionId, roleName, locale);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 31, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
        return obj;
    }

    /**
     * Index 32. The first parameter here is sessionId. In the overload at index 33 the first
     * parameter is ruleName, so the two are told apart only by whether the second argument is a
     * String or a Locale.
     */
    public NXJRuleFieldDef[] getRuleFieldDefs(String sessionId, String ruleName)
        throws RemoteException, ControlCenterException
    {
        EJSDeployedSupport s = getDeployedSupport();
        NXJRuleFieldDef obj[] = null;
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 32, s);
            obj = beaninstance.getRuleFieldDefs(sessionId, ruleName);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 32, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
        return obj;
    }

    /**
     * Index 33. Takes no sessionId: ruleName and locale go to the bean as they are. Returns the
     * bean's array without copying it.
     */
    public NXJRuleFieldDef[] getRuleFieldDefs(String ruleName, Locale locale)
        throws RemoteException, ControlCenterException
    {
        EJSDeployedSupport s = getDeployedSupport();
        NXJRuleFieldDef obj[] = null;
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 33, s);
            obj = beaninstance.getRuleFieldDefs(ruleName, locale);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 33, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
        return obj;
    }

    /**
     * Index 34. Takes no sessionId; the data source is named directly. Authorization and not-found
     * failures are relayed as their own types before the general clause.
     */
    public DataSourceDescriptor getDataSource(String dataSourceName, Locale locale)
        throws RemoteException, ControlCenterAuthorizationException, ControlCenterResourceNotFoundException, ControlCenterException
    {
        EJSDeployedSupport s = getDeployedSupport();
        DataSourceDescriptor obj = null;
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 34, s);
            obj = beaninstance.getDataSource(dataSourceName, locale);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterAuthorizationException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterResourceNotFoundException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 34, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
        return obj;
    }

    /**
     * Index 35. Forwards sessionId and locale and returns the bean's NameValuePair array.
     */
    public NameValuePair[] getControlCenterMenuList(String sessionId, Locale locale)
        throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException
    {
        EJSDeployedSupport s = getDeployedSupport();
        NameValuePair obj[] = null;
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 35, s);
            obj = beaninstance.getControlCenterMenuList(sessionId, locale);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterLockTimeoutException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 35, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
        return obj;
    }

    /**
     * Index 36. Same arguments as index 35. It also relays ControlCenterLicenseException as its
     * own type.
     */
    public NameValuePair[] getControlCenterPackageList(String sessionId, Locale locale)
        throws RemoteException, ControlCenterException, ControlCenterLicenseException, ControlCenterLockTimeoutException
    {
        EJSDeployedSupport s = getDeployedSupport();
        NameValuePair obj[] = null;
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 36, s);
            obj = beaninstance.getControlCenterPackageList(sessionId, locale);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterLicenseException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterLockTimeoutException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 36, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
        return obj;
    }

    /**
     * Index 37. Takes only sessionId and returns the bean's NameValuePair array. Lock timeouts are
     * relayed separately.
     */
    public NameValuePair[] getIProfList(String sessionId)
        throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException
    {
        EJSDeployedSupport s = getDeployedSupport();
        NameValuePair obj[] = null;
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 37, s);
            obj = beaninstance.getIProfList(sessionId);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterLockTimeoutException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 37, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
        return obj;
    }

    /**
     * Index 38. Forwards sessionId and locale. Only ControlCenterException is declared beside
     * RemoteException.
     */
    public NameValuePair[] getProductLicenseInfo(String sessionId, Locale locale)
        throws RemoteException, ControlCenterException
    {
        EJSDeployedSupport s = getDeployedSupport();
        NameValuePair obj[] = null;
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 38, s);
            obj = beaninstance.getProductLicenseInfo(sessionId, locale);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 38, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
        return obj;
    }

    /**
     * Index 39. userName, password and organization are all Strings and are passed in this exact
     * order. The wrapper neither stores nor logs them, and the fixed wrapping message carries no
     * argument values.
     */
    public String authenticate(String userName, String password, String organization, Locale locale)
        throws RemoteException, ControlCenterException
    {
        EJSDeployedSupport s = getDeployedSupport();
        String obj = null;
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 39, s);
            // The String the bean returns goes straight back to the caller. What it holds is
            // decided entirely inside the bean.
            obj = beaninstance.authenticate(userName, password, organization, locale);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 39, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
        return obj;
    }

    /**
     * Index 40, the two-argument form. The overload at index 41 adds packageName and also declares
     * ControlCenterValidationException.
     */
    public String createPackageDeploymentResource(String sessionId, Locale locale)
        throws RemoteException, ControlCenterException, ControlCenterLicenseException, ControlCenterLockTimeoutException
    {
        EJSDeployedSupport s = getDeployedSupport();
        String obj = null;
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 40, s);
            obj = beaninstance.createPackageDeploymentResource(sessionId, locale);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterLicenseException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterLockTimeoutException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 40, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
        return obj;
    }

    /**
     * Index 41. Validation, license and lock-timeout failures each get their own clause above
     * ControlCenterException, so all three reach the caller with their own types.
     */
    public String createPackageDeploymentResource(String sessionId, Locale locale, String packageName)
        throws RemoteException, ControlCenterException, ControlCenterValidationException, ControlCenterLicenseException, ControlCenterLockTimeoutException
    {
        EJSDeployedSupport s = getDeployedSupport();
        String obj = null;
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 41, s);
            obj = beaninstance.createPackageDeploymentResource(sessionId, locale, packageName);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterValidationException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterLicenseException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterLockTimeoutException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 41, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
        return obj;
    }

    /**
     * Index 42. Declares ClassNotFoundException rather than a ControlCenter type. It is relayed
     * like the others: recorded as checked, then rethrown unchanged.
     */
    public String getCodeSourceLocation(String className)
        throws RemoteException, ClassNotFoundException
    {
        EJSDeployedSupport s = getDeployedSupport();
        String obj = null;
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 42, s);
            obj = beaninstance.getCodeSourceLocation(className);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ClassNotFoundException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 42, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
        return obj;
    }

    /**
     * Index 43. No arguments. ControlCenterException is caught ahead of RemoteException, which
     * changes nothing at run time because the two clauses never see the same object.
     */
    public String getDefaultOrganization()
        throws ControlCenterException, RemoteException
    {
        EJSDeployedSupport s = getDeployedSupport();
        String obj = null;
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 43, s);
            obj = beaninstance.getDefaultOrganization();
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 43, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
        return obj;
    }

    /**
     * Index 44. Same arguments and declared exceptions as index 19, but returns a String rather
     * than a DisplayResponse. Each of the five application types is caught separately.
     */
    public String getEntryPointResourcePath(String sessionId, String entryPoint)
        throws RemoteException, ControlCenterException, ControlCenterInvalidSessionException, ControlCenterLockTimeoutException, ControlCenterResourceNotFoundException, ControlCenterAuthorizationException
    {
        EJSDeployedSupport s = getDeployedSupport();
        String obj = null;
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 44, s);
            obj = beaninstance.getEntryPointResourcePath(sessionId, entryPoint);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterInvalidSessionException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterLockTimeoutException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterResourceNotFoundException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterAuthorizationException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 44, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
        return obj;
    }

    /**
     * Index 45. Forwards sessionId and entryName. Lock-timeout and not-found failures are relayed
     * separately from other ControlCenterException types.
     */
    public String getIProfEntry(String sessionId, String entryName)
        throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException, ControlCenterResourceNotFoundException
    {
        EJSDeployedSupport s = getDeployedSupport();
        String obj = null;
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 45, s);
            obj = beaninstance.getIProfEntry(sessionId, entryName);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterLockTimeoutException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterResourceNotFoundException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 45, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
        return obj;
    }

    /**
     * Index 46. Takes only a locale. ControlCenterConfigurationException is the one application
     * type relayed.
     */
    public String getPackageUrlPrefix(Locale locale)
        throws RemoteException, ControlCenterConfigurationException
    {
        EJSDeployedSupport s = getDeployedSupport();
        String obj = null;
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 46, s);
            obj = beaninstance.getPackageUrlPrefix(locale);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterConfigurationException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 46, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
        return obj;
    }

    /**
     * Index 47. No arguments. Which user is reported is decided inside the bean; the wrapper adds
     * no identity of its own.
     */
    public String getRemoteUser()
        throws RemoteException
    {
        EJSDeployedSupport s = getDeployedSupport();
        String obj = null;
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 47, s);
            obj = beaninstance.getRemoteUser();
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 47, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
        return obj;
    }

    /**
     * Index 48. Forwards sessionId, applicationName and locale in that order. Only
     * ControlCenterException is relayed unwrapped.
     */
    public String getSecurityXmlLocation(String sessionId, String applicationName, Locale locale)
        throws ControlCenterException, RemoteException
    {
        EJSDeployedSupport s = getDeployedSupport();
        String obj = null;
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 48, s);
            obj = beaninstance.getSecurityXmlLocation(sessionId, applicationName, locale);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 48, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
        return obj;
    }

    /**
     * Index 49. Takes a locale and returns the bean's String. It relays
     * ControlCenterConfigurationException, as index 46 does.
     */
    public String getVersion(Locale locale)
        throws RemoteException, ControlCenterConfigurationException
    {
        EJSDeployedSupport s = getDeployedSupport();
        String obj = null;
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 49, s);
            obj = beaninstance.getVersion(locale);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterConfigurationException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 49, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
        return obj;
    }

    /**
     * Index 50. Passes five values: sessionId, locale, userName, remoteHost and remoteAddress.
     * Four are Strings, so their order is held only by position. RemoteException is the only
     * declared exception, so every other failure leaves wrapped.
     */
    public String registerControlCenterHttpSession(String sessionId, Locale locale, String userName, String remoteHost, String remoteAddress)
        throws RemoteException
    {
        EJSDeployedSupport s = getDeployedSupport();
        String obj = null;
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 50, s);
            // The five arguments reach the bean in the order received. Swapping remoteHost and
            // remoteAddress at a call site would still compile.
            obj = beaninstance.registerControlCenterHttpSession(sessionId, locale, userName, remoteHost, remoteAddress);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 50, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
        return obj;
    }

    /**
     * Index 51. Forwards sessionId and applicationName. The array from the bean is returned as it
     * is, not copied.
     */
    public String[] getApplicationRoleList(String sessionId, String applicationName)
        throws ControlCenterException, RemoteException
    {
        EJSDeployedSupport s = getDeployedSupport();
        String obj[] = null;
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 51, s);
            obj = beaninstance.getApplicationRoleList(sessionId, applicationName);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 51, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
        return obj;
    }

    /**
     * Index 52. Takes only a locale and returns the bean's String array.
     */
    public String[] getDataSourceNames(Locale locale)
        throws RemoteException, ControlCenterException
    {
        EJSDeployedSupport s = getDeployedSupport();
        String obj[] = null;
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 52, s);
            obj = beaninstance.getDataSourceNames(locale);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 52, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
        return obj;
    }

    /**
     * Index 53. Same shape as index 52 for a different bean method.
     */
    public String[] getGroups(Locale locale)
        throws RemoteException, ControlCenterException
    {
        EJSDeployedSupport s = getDeployedSupport();
        String obj[] = null;
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 53, s);
            obj = beaninstance.getGroups(locale);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 53, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
        return obj;
    }

    /**
     * Index 54. Forwards packageName and locale. Only ControlCenterConfigurationException is
     * relayed unwrapped.
     */
    public String[] getPackageEntryPointList(String packageName, Locale locale)
        throws RemoteException, ControlCenterConfigurationException
    {
        EJSDeployedSupport s = getDeployedSupport();
        String obj[] = null;
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 54, s);
            obj = beaninstance.getPackageEntryPointList(packageName, locale);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterConfigurationException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 54, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
        return obj;
    }

    /**
     * Index 55. All four parameters are Strings, so Java picks this overload whenever the last
     * argument is a String. A Locale in last place selects index 56 instead, which takes no
     * organization.
     */
    public String[] validateRuleFieldValues(String sessionId, String organization, String fieldName, String fieldValues)
        throws RemoteException, ControlCenterException
    {
        EJSDeployedSupport s = getDeployedSupport();
        String obj[] = null;
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 55, s);
            // organization is the second argument here. In the index-56 overload that position
            // holds fieldName.
            obj = beaninstance.validateRuleFieldValues(sessionId, organization, fieldName, fieldValues);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 55, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
        return obj;
    }

    /**
     * Index 56, the Locale overload of validateRuleFieldValues. sessionId, fieldName and
     * fieldValues are all Strings, so a call with them in the wrong order still compiles. The
     * values reach the bean in exactly the order given.
     */
    public String[] validateRuleFieldValues(String sessionId, String fieldName, String fieldValues, Locale locale)
        throws RemoteException, ControlCenterException
    {
        EJSDeployedSupport s = getDeployedSupport();
        String obj[] = null;
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 56, s);
            obj = beaninstance.validateRuleFieldValues(sessionId, fieldName, fieldValues, locale);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 56, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
        return obj;
    }

    /**
     * Index 57. No arguments. The bean's InetAddress array is returned as it is.
     */
    public InetAddress[] getServerHostAddressList()
        throws RemoteException
    {
        EJSDeployedSupport s = getDeployedSupport();
        InetAddress obj[] = null;
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 57, s);
            obj = beaninstance.getServerHostAddressList();
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 57, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
        return obj;
    }

    /**
     * Index 58. A void method, so there is no result variable; success is a normal return.
     * Lock-timeout and other ControlCenterException failures are relayed unchanged.
     */
    public void abortDeploymentSession(String sessionId, Locale locale, String deploymentId)
        throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException
    {
        EJSDeployedSupport s = getDeployedSupport();
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 58, s);
            // The bean call is the whole payload. Nothing is read back from the bean after it
            // returns.
            beaninstance.abortDeploymentSession(sessionId, locale, deploymentId);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterLockTimeoutException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                // postInvoke still runs with index 58 when a rethrow is on its way out, just as in
                // the value-returning methods.
                container.postInvoke(this, 58, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
    }

    /**
     * Index 59. Returns nothing, so the outcome is carried only by which exception, if any, comes
     * back. Six application types are each relayed with their own type, all above the
     * ControlCenterException clause.
     */
    public void callerCanManageDeployments(String sessionId)
        throws RemoteException, ControlCenterAuthorizationException, ControlCenterInvalidJASCredentialsException, ControlCenterLockTimeoutException, ControlCenterConfigurationException, ControlCenterLicenseException, ControlCenterException
    {
        EJSDeployedSupport s = getDeployedSupport();
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 59, s);
            // The container has already run preInvoke for index 59 before this call. The check
            // itself happens inside the bean.
            beaninstance.callerCanManageDeployments(sessionId);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterAuthorizationException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterInvalidJASCredentialsException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterLockTimeoutException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterConfigurationException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterLicenseException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 59, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
    }

    /**
     * Index 60, the locale overload of index 59. It declares the same six application types and
     * relays them in the same clause order.
     */
    public void callerCanManageDeployments(String sessionId, Locale locale)
        throws RemoteException, ControlCenterAuthorizationException, ControlCenterInvalidJASCredentialsException, ControlCenterLockTimeoutException, ControlCenterConfigurationException, ControlCenterLicenseException, ControlCenterException
    {
        EJSDeployedSupport s = getDeployedSupport();
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 60, s);
            beaninstance.callerCanManageDeployments(sessionId, locale);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterAuthorizationException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterInvalidJASCredentialsException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterLockTimeoutException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterConfigurationException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterLicenseException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 60, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
    }

    /**
     * Index 61. No arguments and no result. ControlCenterException is caught before
     * RemoteException, which makes no difference at run time.
     */
    public void cleanupStrandedPackages()
        throws ControlCenterException, RemoteException
    {
        EJSDeployedSupport s = getDeployedSupport();
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 61, s);
            beaninstance.cleanupStrandedPackages();
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 61, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
    }

    /**
     * Index 62. Forwards sessionId, locale and deploymentId. Validation and lock-timeout failures
     * are relayed separately from other ControlCenterException types.
     */
    public void closeDeploymentFileTransfer(String sessionId, Locale locale, String deploymentId)
        throws RemoteException, ControlCenterException, ControlCenterValidationException, ControlCenterLockTimeoutException
    {
        EJSDeployedSupport s = getDeployedSupport();
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 62, s);
            beaninstance.closeDeploymentFileTransfer(sessionId, locale, deploymentId);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterValidationException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterLockTimeoutException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 62, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
    }

    /**
     * Index 63. Passes the caller's defaults object to the bean as the same reference. An existing
     * record is reported through ControlCenterResourceAlreadyExistsException, which is rethrown
     * unchanged.
     */
    public void createControlCenterDefaults(String sessionId, Locale locale, ControlCenterDefaults defaults)
        throws RemoteException, ControlCenterException, ControlCenterResourceAlreadyExistsException, ControlCenterLockTimeoutException
    {
        EJSDeployedSupport s = getDeployedSupport();
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 63, s);
            beaninstance.createControlCenterDefaults(sessionId, locale, defaults);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterResourceAlreadyExistsException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterLockTimeoutException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 63, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
    }

    /**
     * Index 64. Takes a TargetControlDescriptor after the menu. The overload at index 65 takes a
     * targetName String before the menu, so argument types choose between them.
     */
    public void createControlCenterMenu(String sessionId, Locale locale, String menuName, ControlCenterMenu menu, TargetControlDescriptor descriptor)
        throws RemoteException, ControlCenterException, ControlCenterResourceAlreadyExistsException, ControlCenterLockTimeoutException
    {
        EJSDeployedSupport s = getDeployedSupport();
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 64, s);
            beaninstance.createControlCenterMenu(sessionId, locale, menuName, menu, descriptor);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterResourceAlreadyExistsException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterLockTimeoutException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 64, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
    }

    /**
     * Index 65. menuName and targetName are both Strings. A call with them swapped compiles and
     * reaches the bean swapped.
     */
    public void createControlCenterMenu(String sessionId, Locale locale, String menuName, String targetName, ControlCenterMenu menu)
        throws RemoteException, ControlCenterException, ControlCenterResourceAlreadyExistsException, ControlCenterLockTimeoutException
    {
        EJSDeployedSupport s = getDeployedSupport();
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 65, s);
            beaninstance.createControlCenterMenu(sessionId, locale, menuName, targetName, menu);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterResourceAlreadyExistsException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterLockTimeoutException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 65, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
    }

    /**
     * Index 66. Takes no sessionId. ControlCenterRestartException is relayed as its own type
     * alongside the authorization and already-exists cases.
     */
    public void createDataSource(DataSourceDescriptor descriptor, Locale locale)
        throws RemoteException, ControlCenterAuthorizationException, ControlCenterResourceAlreadyExistsException, ControlCenterRestartException, ControlCenterException
    {
        EJSDeployedSupport s = getDeployedSupport();
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 66, s);
            beaninstance.createDataSource(descriptor, locale);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterAuthorizationException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterResourceAlreadyExistsException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterRestartException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 66, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
    }

    /**
     * Index 67. Forwards sessionId and the profile. Already-exists and lock-timeout failures are
     * relayed separately.
     */
    public void createDefaultControlCenterProfile(String sessionId, ControlCenterProfile profile)
        throws RemoteException, ControlCenterException, ControlCenterResourceAlreadyExistsException, ControlCenterLockTimeoutException
    {
        EJSDeployedSupport s = getDeployedSupport();
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 67, s);
            beaninstance.createDefaultControlCenterProfile(sessionId, profile);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterResourceAlreadyExistsException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterLockTimeoutException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 67, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
    }

    /**
     * Index 68. groupName sits between sessionId and profile; both are Strings, so their order is
     * held only by position.
     */
    public void createGroupControlCenterProfile(String sessionId, String groupName, ControlCenterProfile profile)
        throws RemoteException, ControlCenterException, ControlCenterResourceAlreadyExistsException, ControlCenterLockTimeoutException
    {
        EJSDeployedSupport s = getDeployedSupport();
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 68, s);
            beaninstance.createGroupControlCenterProfile(sessionId, groupName, profile);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterResourceAlreadyExistsException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterLockTimeoutException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 68, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
    }

    /**
     * Index 69. Takes userName and profile with no sessionId. The overload at index 70 puts
     * sessionId first.
     */
    public void createUserControlCenterProfile(String userName, ControlCenterProfile profile)
        throws RemoteException, ControlCenterException, ControlCenterResourceAlreadyExistsException, ControlCenterLockTimeoutException
    {
        EJSDeployedSupport s = getDeployedSupport();
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 69, s);
            beaninstance.createUserControlCenterProfile(userName, profile);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterResourceAlreadyExistsException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterLockTimeoutException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 69, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
    }

    /**
     * Index 70. sessionId and userName are both Strings. With a ControlCenterProfile third, this
     * overload is chosen over index 69 by argument count alone.
     */
    public void createUserControlCenterProfile(String sessionId, String userName, ControlCenterProfile profile)
        throws RemoteException, ControlCenterException, ControlCenterResourceAlreadyExistsException, ControlCenterLockTimeoutException
    {
        EJSDeployedSupport s = getDeployedSupport();
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 70, s);
            beaninstance.createUserControlCenterProfile(sessionId, userName, profile);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterResourceAlreadyExistsException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterLockTimeoutException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 70, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
    }

    /**
     * Index 71. Forwards sessionId, locale, deploymentId and the package object. Lock timeouts and
     * other ControlCenterException types are relayed unchanged.
     */
    public void deployApplicationPackage(String sessionId, Locale locale, String deploymentId, ControlCenterPackage ccPackage)
        throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException
    {
        EJSDeployedSupport s = getDeployedSupport();
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 71, s);
            beaninstance.deployApplicationPackage(sessionId, locale, deploymentId, ccPackage);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterLockTimeoutException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 71, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
    }

    /**
     * Index 72. data, offset and length reach the bean exactly as given, with no range check here.
     * For example, a chunk of 8192 bytes sent as offset 0 and length 8192 arrives as (data, 0,
     * 8192).
     */
    public void deploymentFileWriteBytes(String sessionId, Locale locale, String deploymentId, byte data[], int offset, int length)
        throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException, IOException
    {
        EJSDeployedSupport s = getDeployedSupport();
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 72, s);
            // The byte array is passed on as the same reference. Any reading of it within offset
            // and length happens inside the bean.
            beaninstance.deploymentFileWriteBytes(sessionId, locale, deploymentId, data, offset, length);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterLockTimeoutException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(IOException e)
        {
            // IOException is recorded as checked and rethrown unchanged. Its clause comes after
            // the ControlCenterException one, so a ControlCenter type is never mistaken for an
            // IOException here.
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 72, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
    }

    /**
     * Index 73. IDEDeployData has no import, so it resolves within this package. sessionId, locale
     * and data go to the bean in that order.
     */
    public void ideDeploy(String sessionId, Locale locale, IDEDeployData data)
        throws RemoteException, ControlCenterException
    {
        EJSDeployedSupport s = getDeployedSupport();
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 73, s);
            beaninstance.ideDeploy(sessionId, locale, data);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 73, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
    }

    /**
     * Index 74. Forwards sessionId, locale and deploymentId. Exception handling matches index 58.
     */
    public void initiateDeploymentFileTransfer(String sessionId, Locale locale, String deploymentId)
        throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException
    {
        EJSDeployedSupport s = getDeployedSupport();
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 74, s);
            beaninstance.initiateDeploymentFileTransfer(sessionId, locale, deploymentId);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterLockTimeoutException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 74, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
    }

    /**
     * Index 75. Takes only sessionId and declares only RemoteException. Any failure inside the
     * bean therefore reaches the client wrapped in a RemoteException.
     */
    public void logout(String sessionId)
        throws RemoteException
    {
        EJSDeployedSupport s = getDeployedSupport();
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 75, s);
            beaninstance.logout(sessionId);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 75, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
    }

    /**
     * Index 76. The force flag is passed through unchanged. ControlCenterIgnorableException is
     * relayed as its own type, so a caller can single it out from the other failures.
     */
    public void redeployApplicationPackage(String sessionId, Locale locale, String deploymentId, ControlCenterPackage ccPackage, boolean force)
        throws RemoteException, ControlCenterException, ControlCenterIgnorableException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException
    {
        EJSDeployedSupport s = getDeployedSupport();
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 76, s);
            beaninstance.redeployApplicationPackage(sessionId, locale, deploymentId, ccPackage, force);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterIgnorableException e)
        {
            // Recording the ignorable case as checked, like the rest, leaves any choice to ignore
            // it to the caller.
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterResourceNotFoundException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterLockTimeoutException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 76, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
    }

    /**
     * Index 77. Passes sessionId, locale, packageName and force. Six application types are
     * relayed, each with its own clause above the general ControlCenterException clause.
     */
    public void removeApplicationPackage(String sessionId, Locale locale, String packageName, boolean force)
        throws RemoteException, ControlCenterException, ControlCenterIgnorableException, ControlCenterAuthorizationException, ControlCenterResourceNotFoundException, ControlCenterLicenseException, ControlCenterLockTimeoutException
    {
        EJSDeployedSupport s = getDeployedSupport();
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 77, s);
            beaninstance.removeApplicationPackage(sessionId, locale, packageName, force);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterIgnorableException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterAuthorizationException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterResourceNotFoundException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterLicenseException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterLockTimeoutException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 77, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
    }

    /**
     * Index 78. ControlCenterResourceInUseException lets the caller tell a menu that is still
     * referenced from one that does not exist.
     */
    public void removeControlCenterMenu(String sessionId, Locale locale, String menuName)
        throws RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterResourceInUseException, ControlCenterLockTimeoutException
    {
        EJSDeployedSupport s = getDeployedSupport();
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 78, s);
            beaninstance.removeControlCenterMenu(sessionId, locale, menuName);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterResourceNotFoundException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterResourceInUseException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterLockTimeoutException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 78, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
    }

    /**
     * Index 79. Forwards sessionId and groupName. Not-found and lock-timeout failures are relayed
     * separately.
     */
    public void removeGroupControlCenterProfile(String sessionId, String groupName)
        throws RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException
    {
        EJSDeployedSupport s = getDeployedSupport();
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 79, s);
            beaninstance.removeGroupControlCenterProfile(sessionId, groupName);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterResourceNotFoundException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterLockTimeoutException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 79, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
    }

    /**
     * Index 80. Takes only userName. The overload at index 81 adds sessionId in front, also as a
     * String.
     */
    public void removeUserControlCenterProfile(String userName)
        throws RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException
    {
        EJSDeployedSupport s = getDeployedSupport();
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 80, s);
            beaninstance.removeUserControlCenterProfile(userName);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterResourceNotFoundException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterLockTimeoutException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 80, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
    }

    /**
     * Index 81. sessionId comes first, then userName. A swapped call compiles and reaches the bean
     * swapped.
     */
    public void removeUserControlCenterProfile(String sessionId, String userName)
        throws RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException
    {
        EJSDeployedSupport s = getDeployedSupport();
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 81, s);
            beaninstance.removeUserControlCenterProfile(sessionId, userName);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterResourceNotFoundException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterLockTimeoutException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 81, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
    }

    /**
     * Index 82. applicationName and securityMap are both Strings and are passed in this order,
     * followed by the locale.
     */
    public void saveApplicationSecurityMap(String applicationName, String securityMap, Locale locale)
        throws ControlCenterException, RemoteException
    {
        EJSDeployedSupport s = getDeployedSupport();
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 82, s);
            beaninstance.saveApplicationSecurityMap(applicationName, securityMap, locale);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 82, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
    }

    /**
     * Index 83. userName and password are passed to the bean as given. The wrapper does not keep
     * them, and the fixed wrapping message carries no argument values.
     */
    public void setAdminPW(String userName, String password, Locale locale)
        throws ControlCenterException, RemoteException
    {
        EJSDeployedSupport s = getDeployedSupport();
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 83, s);
            beaninstance.setAdminPW(userName, password, locale);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 83, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
    }

    /**
     * Index 84. sessionId and cookie are both Strings; their order is held only by position.
     */
    public void setSSOCookie(String sessionId, String cookie)
        throws RemoteException, ControlCenterException
    {
        EJSDeployedSupport s = getDeployedSupport();
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 84, s);
            beaninstance.setSSOCookie(sessionId, cookie);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 84, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
    }

    /**
     * Index 85. Takes only sessionId. ControlCenterInvalidSessionException is the one application
     * type relayed unwrapped.
     */
    public void unregisterControlCenterHttpSession(String sessionId)
        throws RemoteException, ControlCenterInvalidSessionException
    {
        EJSDeployedSupport s = getDeployedSupport();
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 85, s);
            beaninstance.unregisterControlCenterHttpSession(sessionId);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterInvalidSessionException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 85, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
    }

    /**
     * Index 86. Both oldDefaults and newDefaults go to the bean.
     * ControlCenterRereadAndVerifyException is relayed as its own type, caught before the general
     * clause.
     */
    public void updateControlCenterDefaults(String sessionId, Locale locale, ControlCenterDefaults oldDefaults, ControlCenterDefaults newDefaults)
        throws RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterRereadAndVerifyException
    {
        EJSDeployedSupport s = getDeployedSupport();
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 86, s);
            beaninstance.updateControlCenterDefaults(sessionId, locale, oldDefaults, newDefaults);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterResourceNotFoundException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterLockTimeoutException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterRereadAndVerifyException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 86, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
    }

    /**
     * Index 87. Takes old and new credentials objects. Lock-timeout, validation and
     * reread-and-verify failures each have their own clause.
     */
    public void updateControlCenterJASCredentials(String sessionId, Locale locale, ControlCenterJASCredentials oldCredentials, ControlCenterJASCredentials newCredentials)
        throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException, ControlCenterValidationException, ControlCenterRereadAndVerifyException
    {
        EJSDeployedSupport s = getDeployedSupport();
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 87, s);
            beaninstance.updateControlCenterJASCredentials(sessionId, locale, oldCredentials, newCredentials);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterLockTimeoutException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterValidationException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterRereadAndVerifyException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 87, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
    }

    /**
     * Index 88. Passes the old and new locale maps in that order. Both are of the same type, so
     * swapping them at a call site compiles.
     */
    public void updateControlCenterLocaleMap(String sessionId, Locale locale, ControlCenterLocaleMap oldMap, ControlCenterLocaleMap newMap)
        throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException, ControlCenterRereadAndVerifyException
    {
        EJSDeployedSupport s = getDeployedSupport();
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 88, s);
            beaninstance.updateControlCenterLocaleMap(sessionId, locale, oldMap, newMap);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterLockTimeoutException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterRereadAndVerifyException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 88, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
    }

    /**
     * Index 89. Seven arguments: a single menuName, then old and new menu, then old and new
     * descriptor. Each old/new pair shares a type, so their order within the pair is held only by
     * position.
     */
    public void updateControlCenterMenu(String sessionId, Locale locale, String menuName, ControlCenterMenu oldMenu, ControlCenterMenu newMenu, TargetControlDescriptor oldDescriptor, TargetControlDescriptor newDescriptor)
        throws RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterResourceInUseException, ControlCenterRereadAndVerifyException
    {
        EJSDeployedSupport s = getDeployedSupport();
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 89, s);
            beaninstance.updateControlCenterMenu(sessionId, locale, menuName, oldMenu, newMenu, oldDescriptor, newDescriptor);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterResourceNotFoundException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterLockTimeoutException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterResourceInUseException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterRereadAndVerifyException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 89, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
    }

    /**
     * Index 90. Like index 89 but with both oldMenuName and newMenuName. It adds
     * ControlCenterResourceAlreadyExistsException to the relayed types.
     */
    public void updateControlCenterMenu(String sessionId, Locale locale, String oldMenuName, String newMenuName, ControlCenterMenu oldMenu, ControlCenterMenu newMenu, TargetControlDescriptor oldDescriptor, TargetControlDescriptor newDescriptor)
        throws RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterResourceAlreadyExistsException, ControlCenterLockTimeoutException, ControlCenterResourceInUseException, ControlCenterRereadAndVerifyException
    {
        EJSDeployedSupport s = getDeployedSupport();
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 90, s);
            // Eight arguments reach the bean in the order received. Only argument count and types
            // separate this call from the index-89 bean method.
            beaninstance.updateControlCenterMenu(sessionId, locale, oldMenuName, newMenuName, oldMenu, newMenu, oldDescriptor, newDescriptor);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterResourceNotFoundException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterResourceAlreadyExistsException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterLockTimeoutException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterResourceInUseException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterRereadAndVerifyException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 90, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
    }

    /**
     * Index 91. Takes the NXJRole object itself, placed between sessionId and locale, where
     * getControlCenterRole at index 31 takes a roleName String in that position.
     */
    public void updateControlCenterRole(String sessionId, NXJRole role, Locale locale)
        throws RemoteException, ControlCenterException
    {
        EJSDeployedSupport s = getDeployedSupport();
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 91, s);
            beaninstance.updateControlCenterRole(sessionId, role, locale);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 91, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
    }

    /**
     * Index 92. Mirrors createDataSource at index 66, but declares
     * ControlCenterResourceNotFoundException where that method declares already-exists.
     */
    public void updateDataSource(DataSourceDescriptor descriptor, Locale locale)
        throws RemoteException, ControlCenterAuthorizationException, ControlCenterResourceNotFoundException, ControlCenterRestartException, ControlCenterException
    {
        EJSDeployedSupport s = getDeployedSupport();
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 92, s);
            beaninstance.updateDataSource(descriptor, locale);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterAuthorizationException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterResourceNotFoundException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterRestartException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 92, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
    }

    /**
     * Index 93. Forwards sessionId with the old and new profiles. Lock-timeout and
     * reread-and-verify failures are relayed separately.
     */
    public void updateDefaultControlCenterProfile(String sessionId, ControlCenterProfile oldProfile, ControlCenterProfile newProfile)
        throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException, ControlCenterRereadAndVerifyException
    {
        EJSDeployedSupport s = getDeployedSupport();
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 93, s);
            beaninstance.updateDefaultControlCenterProfile(sessionId, oldProfile, newProfile);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterLockTimeoutException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterRereadAndVerifyException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 93, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
    }

    /**
     * Index 94. Forwards sessionId with the old and new property sets. ControlCenterException is
     * caught before RemoteException, which makes no difference at run time.
     */
    public void updateGeneralProperties(String sessionId, ControlCenterGeneralProperties oldProperties, ControlCenterGeneralProperties newProperties)
        throws ControlCenterException, RemoteException
    {
        EJSDeployedSupport s = getDeployedSupport();
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 94, s);
            beaninstance.updateGeneralProperties(sessionId, oldProperties, newProperties);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 94, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
    }

    /**
     * Index 95. groupName follows sessionId; both are Strings. Not-found, lock-timeout and
     * reread-and-verify failures each keep their own type.
     */
    public void updateGroupControlCenterProfile(String sessionId, String groupName, ControlCenterProfile oldProfile, ControlCenterProfile newProfile)
        throws RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterRereadAndVerifyException
    {
        EJSDeployedSupport s = getDeployedSupport();
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 95, s);
            beaninstance.updateGroupControlCenterProfile(sessionId, groupName, oldProfile, newProfile);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterResourceNotFoundException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterLockTimeoutException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterRereadAndVerifyException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 95, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
    }

    /**
     * Index 96. serialNumber and licenseKey are both Strings and are passed in this order.
     * ControlCenterInvalidLicenseException and IOException are relayed unchanged along with
     * validation failures.
     */
    public void updateProductLicense(String sessionId, Locale locale, String serialNumber, String licenseKey)
        throws RemoteException, ControlCenterException, ControlCenterValidationException, ControlCenterInvalidLicenseException, IOException
    {
        EJSDeployedSupport s = getDeployedSupport();
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 96, s);
            beaninstance.updateProductLicense(sessionId, locale, serialNumber, licenseKey);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterValidationException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterInvalidLicenseException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(IOException e)
        {
            // The IOException clause comes after the ControlCenterException one. Neither clause
            // can catch what the other does, so their order changes nothing.
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 96, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
    }

    /**
     * Index 97. Takes userName with the old and new profiles and no sessionId. The overload at
     * index 98 adds sessionId in front.
     */
    public void updateUserControlCenterProfile(String userName, ControlCenterProfile oldProfile, ControlCenterProfile newProfile)
        throws RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterRereadAndVerifyException
    {
        EJSDeployedSupport s = getDeployedSupport();
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 97, s);
            beaninstance.updateUserControlCenterProfile(userName, oldProfile, newProfile);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterResourceNotFoundException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterLockTimeoutException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterRereadAndVerifyException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 97, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
    }

    /**
     * Index 98, the highest index used. sessionId and userName are both Strings. A swapped call
     * compiles and reaches the bean swapped.
     */
    public void updateUserControlCenterProfile(String sessionId, String userName, ControlCenterProfile oldProfile, ControlCenterProfile newProfile)
        throws RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterRereadAndVerifyException
    {
        EJSDeployedSupport s = getDeployedSupport();
        try
        {
            ControlCenterEJBImp beaninstance = (ControlCenterEJBImp)container.preInvoke(this, 98, s);
            // Arguments are forwarded in order to the bean's four-argument method. Calling the
            // three-argument one here would send an index-97 request under index 98.
            beaninstance.updateUserControlCenterProfile(sessionId, userName, oldProfile, newProfile);
        }
        catch(RemoteException e)
        {
            s.setUncheckedException(e);
        }
        catch(ControlCenterResourceNotFoundException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterLockTimeoutException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterRereadAndVerifyException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(ControlCenterException e)
        {
            s.setCheckedException(e);
            throw(e);
        }
        catch(Throwable ex)
        {
            s.setUncheckedException(ex);
            throw(new RemoteException("bean method raised unchecked exception", ex));
        }
        finally
        {
            try
            {
                container.postInvoke(this, 98, s);
            }
            finally
            {
                putDeployedSupport(s);
            }
        }
    }
}
