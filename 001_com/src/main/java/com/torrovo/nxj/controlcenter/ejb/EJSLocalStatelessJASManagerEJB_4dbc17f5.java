/*
 * Implements JASManagerLocal by handing each of its 22 methods to a JASManager bean instance that
 * the inherited EJB container supplies. Every method follows the same sequence: borrow an
 * EJSDeployedSupport from the container, call preInvoke with a fixed method index to get the bean,
 * invoke the same-named method on it, then call postInvoke with that index and return the support
 * object in nested finally blocks. JASLayerException is recorded on the support object as a
 * checked exception and rethrown. RemoteException and any other Throwable are recorded as
 * unchecked local exceptions, and the wrapper does not rethrow them itself. The indices run from 0
 * to 21 with one per method, and they do not follow the order of the methods in the source.
 */
package com.torrovo.nxj.controlcenter.ejb;

import com.ibm.ejs.container.EJSDeployedSupport;
import com.ibm.ejs.container.EJSLocalWrapper;

/**
 * Local wrapper that routes JASManager calls through the EJB container.
 */
public class EJSLocalStatelessJASManagerEJB_4dbc17f5 extends EJSLocalWrapper implements JASManagerLocal
{
    
    /**
     * Asks the bean whether the caller may manage deployments. Index 0 identifies this method to
     * the container in both preInvoke and postInvoke, so the two literals must stay equal.
     */
    public boolean callerCanManageDeployments(java.util.Locale locale) throws com.torrovo.nxj.jaslayer.JASLayerException
    {
        // Starts at false because the catch blocks for RemoteException and Throwable do not
        // rethrow. After such a failure, control falls through to return this initial value.
        boolean result = false;
        
        // Borrowed for this one call and handed back in the innermost finally. Between those
        // points it carries the exception state that the catch blocks record, and postInvoke
        // receives it.
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        try
        {
            // preInvoke yields the bean as a plain reference, so the cast to JASManager is needed
            // before the business method can be called. A ClassCastException here would be caught
            // by the Throwable branch.
            result = ((com.torrovo.nxj.controlcenter.ejb.JASManager) container.preInvoke(this, 0, s)).callerCanManageDeployments(locale);
        }
        catch (com.torrovo.nxj.jaslayer.JASLayerException ex)
        {
            // The exception is recorded before it is rethrown, so the support object that reaches
            // postInvoke reflects it. The finally block still runs after the throw.
            s.setCheckedException(ex);
            throw ex;
        }
        catch (java.rmi.RemoteException ex)
        {
            // RemoteException has to be caught before Throwable, because Java rejects a broader
            // catch ahead of a narrower one. Both branches record the exception as unchecked and
            // let execution continue into the finally.
            s.setUncheckedLocalException(ex);
        }
        catch (Throwable t)
        {
            s.setUncheckedLocalException(t);
        }
        finally
        {
            // The nested try turns a RemoteException from postInvoke into recorded state instead
            // of a thrown one. Its inner finally returns the support object even if postInvoke
            // throws anything else.
            try
            {
                container.postInvoke(this, 0, s);
            }
            catch (java.rmi.RemoteException ex)
            {
                s.setUncheckedLocalException(ex);
            }
            finally
            {
                // Runs on every path out of the method, including after a rethrown
                // JASLayerException. The borrowed support object therefore goes back to the
                // container exactly once per call.
                container.putEJSDeployedSupport(s);
            }
        }
        // Reached only when nothing propagated out of the finally. After a recorded
        // RemoteException or Throwable, the value is still the initial false.
        return result;
    }
    
    /**
     * Uses the same sequence with index 1. A JASLayerException from the bean's administrator check
     * reaches the caller, while other failures leave the result at false.
     */
    public boolean callerIsJASAdministrator(java.util.Locale locale) throws com.torrovo.nxj.jaslayer.JASLayerException
    {
        boolean result = false;
        
        // Borrowed fresh for this call, because the support object taken in the previous method
        // has already been returned.
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        try
        {
            result = ((com.torrovo.nxj.controlcenter.ejb.JASManager) container.preInvoke(this, 1, s)).callerIsJASAdministrator(locale);
        }
        catch (com.torrovo.nxj.jaslayer.JASLayerException ex)
        {
            // Marked as checked so the container can handle it as an application exception that
            // the interface declares.
            s.setCheckedException(ex);
            throw ex;
        }
        catch (java.rmi.RemoteException ex)
        {
            s.setUncheckedLocalException(ex);
        }
        catch (Throwable t)
        {
            s.setUncheckedLocalException(t);
        }
        finally
        {
            try
            {
                // Must use index 1, the same as preInvoke above; a mismatched index would pair
                // this call's postInvoke with a different method.
                container.postInvoke(this, 1, s);
            }
            catch (java.rmi.RemoteException ex)
            {
                s.setUncheckedLocalException(ex);
            }
            finally
            {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }
    
    /**
     * Declares no checked exception, so there is no JASLayerException branch. Every failure from
     * preInvoke or the bean takes the unchecked path, and false is returned unless postInvoke
     * throws.
     */
    public boolean isBundled()
    {
        boolean result = false;
        
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        try
        {
            // Index 2; the bean's isBundled takes no arguments.
            result = ((com.torrovo.nxj.controlcenter.ejb.JASManager) container.preInvoke(this, 2, s)).isBundled();
        }
        catch (java.rmi.RemoteException ex)
        {
            s.setUncheckedLocalException(ex);
        }
        catch (Throwable t)
        {
            s.setUncheckedLocalException(t);
        }
        finally
        {
            // Same cleanup shape as the methods that declare JASLayerException: postInvoke first,
            // then the support object is returned in the inner finally.
            try
            {
                container.postInvoke(this, 2, s);
            }
            catch (java.rmi.RemoteException ex)
            {
                s.setUncheckedLocalException(ex);
            }
            finally
            {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }
    
    /**
     * Index 3. packageName and locale go to the bean unchanged, with no null or format check in
     * the wrapper.
     */
    public boolean isPackageNameAvail(java.lang.String packageName, java.util.Locale locale) throws com.torrovo.nxj.jaslayer.JASLayerException
    {
        boolean result = false;
        
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        try
        {
            result = ((com.torrovo.nxj.controlcenter.ejb.JASManager) container.preInvoke(this, 3, s)).isPackageNameAvail(packageName, locale);
        }
        catch (com.torrovo.nxj.jaslayer.JASLayerException ex)
        {
            // A JASLayerException from the availability check is rethrown unchanged after being
            // recorded, so the caller sees the bean's own exception object.
            s.setCheckedException(ex);
            throw ex;
        }
        catch (java.rmi.RemoteException ex)
        {
            s.setUncheckedLocalException(ex);
        }
        catch (Throwable t)
        {
            s.setUncheckedLocalException(t);
        }
        finally
        {
            try
            {
                // Runs whether the availability check returned, threw a checked exception or
                // failed otherwise.
                container.postInvoke(this, 3, s);
            }
            catch (java.rmi.RemoteException ex)
            {
                s.setUncheckedLocalException(ex);
            }
            finally
            {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }
    
    /**
     * Index 4. The wrapper adds no logic of its own, so the answer for a given serverName comes
     * entirely from the bean's isServerRunning.
     */
    public boolean isServerRunning(java.lang.String serverName, java.util.Locale locale) throws com.torrovo.nxj.jaslayer.JASLayerException
    {
        boolean result = false;
        
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        try
        {
            // If preInvoke itself throws a RemoteException, the bean is never called and result
            // stays false.
            result = ((com.torrovo.nxj.controlcenter.ejb.JASManager) container.preInvoke(this, 4, s)).isServerRunning(serverName, locale);
        }
        catch (com.torrovo.nxj.jaslayer.JASLayerException ex)
        {
            s.setCheckedException(ex);
            throw ex;
        }
        catch (java.rmi.RemoteException ex)
        {
            s.setUncheckedLocalException(ex);
        }
        catch (Throwable t)
        {
            s.setUncheckedLocalException(t);
        }
        finally
        {
            try
            {
                container.postInvoke(this, 4, s);
            }
            catch (java.rmi.RemoteException ex)
            {
                s.setUncheckedLocalException(ex);
            }
            finally
            {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }
    
    /**
     * Index 5, with only the unchecked path, like isBundled. After a recorded failure the returned
     * false has the same value as a false answer from the bean.
     */
    public boolean rolesCanMapToUsers()
    {
        boolean result = false;
        
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        try
        {
            result = ((com.torrovo.nxj.controlcenter.ejb.JASManager) container.preInvoke(this, 5, s)).rolesCanMapToUsers();
        }
        catch (java.rmi.RemoteException ex)
        {
            s.setUncheckedLocalException(ex);
        }
        catch (Throwable t)
        {
            s.setUncheckedLocalException(t);
        }
        finally
        {
            try
            {
                // Receives the support object with any exception recorded by the two catch blocks
                // above.
                container.postInvoke(this, 5, s);
            }
            catch (java.rmi.RemoteException ex)
            {
                s.setUncheckedLocalException(ex);
            }
            finally
            {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }
    
    /**
     * Index 6. This method takes no arguments, yet it declares JASLayerException, so it carries
     * the checked branch that the other no-argument boolean methods lack.
     */
    public boolean supportsManagementCredentials() throws com.torrovo.nxj.jaslayer.JASLayerException
    {
        boolean result = false;
        
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        try
        {
            result = ((com.torrovo.nxj.controlcenter.ejb.JASManager) container.preInvoke(this, 6, s)).supportsManagementCredentials();
        }
        catch (com.torrovo.nxj.jaslayer.JASLayerException ex)
        {
            // Recorded and rethrown, so the caller gets the exception instead of a false default.
            s.setCheckedException(ex);
            throw ex;
        }
        catch (java.rmi.RemoteException ex)
        {
            s.setUncheckedLocalException(ex);
        }
        catch (Throwable t)
        {
            s.setUncheckedLocalException(t);
        }
        finally
        {
            try
            {
                container.postInvoke(this, 6, s);
            }
            catch (java.rmi.RemoteException ex)
            {
                s.setUncheckedLocalException(ex);
            }
            finally
            {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }
    
    /**
     * Index 7, unchecked path only; the bean decides the answer and the wrapper only passes it
     * back.
     */
    public boolean supportsWS4J2EE()
    {
        boolean result = false;
        
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        try
        {
            result = ((com.torrovo.nxj.controlcenter.ejb.JASManager) container.preInvoke(this, 7, s)).supportsWS4J2EE();
        }
        catch (java.rmi.RemoteException ex)
        {
            s.setUncheckedLocalException(ex);
        }
        catch (Throwable t)
        {
            s.setUncheckedLocalException(t);
        }
        finally
        {
            try
            {
                container.postInvoke(this, 7, s);
            }
            catch (java.rmi.RemoteException ex)
            {
                s.setUncheckedLocalException(ex);
            }
            finally
            {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }
    
    /**
     * First getDataSource overload, with index 8. The overload that takes only a name uses index
     * 9, so the index, not the method name, tells the container which overload ran.
     */
    public com.torrovo.nxj.datasource.DataSourceDescriptor getDataSource(com.torrovo.nxj.jaslayer.ComponentJASLayer layer, java.lang.String dataSourceName, java.util.Locale locale) throws com.torrovo.nxj.jaslayer.JASLayerException
    {
        // Starts at null, so a recorded RemoteException or Throwable makes the method return null
        // instead of a descriptor.
        com.torrovo.nxj.datasource.DataSourceDescriptor result = null;
        
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        try
        {
            // layer, dataSourceName and locale are passed through as given; any lookup is done by
            // the bean.
            result = ((com.torrovo.nxj.controlcenter.ejb.JASManager) container.preInvoke(this, 8, s)).getDataSource(layer, dataSourceName, locale);
        }
        catch (com.torrovo.nxj.jaslayer.JASLayerException ex)
        {
            s.setCheckedException(ex);
            throw ex;
        }
        catch (java.rmi.RemoteException ex)
        {
            s.setUncheckedLocalException(ex);
        }
        catch (Throwable t)
        {
            s.setUncheckedLocalException(t);
        }
        finally
        {
            try
            {
                // Index 8 again, matching preInvoke for this overload rather than the one below.
                container.postInvoke(this, 8, s);
            }
            catch (java.rmi.RemoteException ex)
            {
                s.setUncheckedLocalException(ex);
            }
            finally
            {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }
    
    /**
     * Second getDataSource overload, index 9. It takes no ComponentJASLayer argument but otherwise
     * follows the same sequence and returns null after an unchecked failure.
     */
    public com.torrovo.nxj.datasource.DataSourceDescriptor getDataSource(java.lang.String dataSourceName, java.util.Locale locale) throws com.torrovo.nxj.jaslayer.JASLayerException
    {
        com.torrovo.nxj.datasource.DataSourceDescriptor result = null;
        
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        try
        {
            result = ((com.torrovo.nxj.controlcenter.ejb.JASManager) container.preInvoke(this, 9, s)).getDataSource(dataSourceName, locale);
        }
        catch (com.torrovo.nxj.jaslayer.JASLayerException ex)
        {
            s.setCheckedException(ex);
            throw ex;
        }
        catch (java.rmi.RemoteException ex)
        {
            s.setUncheckedLocalException(ex);
        }
        catch (Throwable t)
        {
            s.setUncheckedLocalException(t);
        }
        finally
        {
            try
            {
                // Index 9 must match this overload's preInvoke; reusing 8 here would report the
                // call against the other overload.
                container.postInvoke(this, 9, s);
            }
            catch (java.rmi.RemoteException ex)
            {
                s.setUncheckedLocalException(ex);
            }
            finally
            {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }
    
    /**
     * Index 10. The returned string comes straight from the bean, and it is null if an unchecked
     * failure was recorded.
     */
    public java.lang.String getControlCenterJndiProviderUrl() throws com.torrovo.nxj.jaslayer.JASLayerException
    {
        java.lang.String result = null;
        
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        try
        {
            result = ((com.torrovo.nxj.controlcenter.ejb.JASManager) container.preInvoke(this, 10, s)).getControlCenterJndiProviderUrl();
        }
        catch (com.torrovo.nxj.jaslayer.JASLayerException ex)
        {
            // The only path on which this method ends with an exception of its own; the other
            // caught types lead to a null return.
            s.setCheckedException(ex);
            throw ex;
        }
        catch (java.rmi.RemoteException ex)
        {
            s.setUncheckedLocalException(ex);
        }
        catch (Throwable t)
        {
            s.setUncheckedLocalException(t);
        }
        finally
        {
            try
            {
                container.postInvoke(this, 10, s);
            }
            catch (java.rmi.RemoteException ex)
            {
                s.setUncheckedLocalException(ex);
            }
            finally
            {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }
    
    /**
     * Index 11. The interface declares no checked exception, so every failure ends in the
     * unchecked branches and a null return unless postInvoke throws.
     */
    public java.lang.String getJASLayerImplementationID()
    {
        java.lang.String result = null;
        
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        try
        {
            result = ((com.torrovo.nxj.controlcenter.ejb.JASManager) container.preInvoke(this, 11, s)).getJASLayerImplementationID();
        }
        catch (java.rmi.RemoteException ex)
        {
            s.setUncheckedLocalException(ex);
        }
        catch (Throwable t)
        {
            s.setUncheckedLocalException(t);
        }
        finally
        {
            try
            {
                container.postInvoke(this, 11, s);
            }
            catch (java.rmi.RemoteException ex)
            {
                s.setUncheckedLocalException(ex);
            }
            finally
            {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }
    
    /**
     * Index 12, with the same unchecked-only handling as the method above.
     */
    public java.lang.String getPackageContextPathPrefix()
    {
        java.lang.String result = null;
        
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        try
        {
            // The bean builds the prefix; the wrapper neither trims nor validates it.
            result = ((com.torrovo.nxj.controlcenter.ejb.JASManager) container.preInvoke(this, 12, s)).getPackageContextPathPrefix();
        }
        catch (java.rmi.RemoteException ex)
        {
            s.setUncheckedLocalException(ex);
        }
        catch (Throwable t)
        {
            s.setUncheckedLocalException(t);
        }
        finally
        {
            try
            {
                container.postInvoke(this, 12, s);
            }
            catch (java.rmi.RemoteException ex)
            {
                s.setUncheckedLocalException(ex);
            }
            finally
            {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }
    
    /**
     * Index 13. The Principal is passed to the bean as is, and the bean's string is returned, or
     * null after a recorded failure.
     */
    public java.lang.String getRemoteUser(java.security.Principal principal)
    {
        java.lang.String result = null;
        
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        try
        {
            result = ((com.torrovo.nxj.controlcenter.ejb.JASManager) container.preInvoke(this, 13, s)).getRemoteUser(principal);
        }
        catch (java.rmi.RemoteException ex)
        {
            s.setUncheckedLocalException(ex);
        }
        catch (Throwable t)
        {
            s.setUncheckedLocalException(t);
        }
        finally
        {
            try
            {
                // Runs after either outcome of the bean call, so postInvoke also sees a failure
                // caused by the principal argument.
                container.postInvoke(this, 13, s);
            }
            catch (java.rmi.RemoteException ex)
            {
                s.setUncheckedLocalException(ex);
            }
            finally
            {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }
    
    /**
     * Index 14. The bean works out the URL for the given locale; a JASLayerException is rethrown
     * and other failures give null.
     */
    public java.lang.String getWebServerURL(java.util.Locale locale) throws com.torrovo.nxj.jaslayer.JASLayerException
    {
        java.lang.String result = null;
        
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        try
        {
            result = ((com.torrovo.nxj.controlcenter.ejb.JASManager) container.preInvoke(this, 14, s)).getWebServerURL(locale);
        }
        catch (com.torrovo.nxj.jaslayer.JASLayerException ex)
        {
            s.setCheckedException(ex);
            throw ex;
        }
        catch (java.rmi.RemoteException ex)
        {
            s.setUncheckedLocalException(ex);
        }
        catch (Throwable t)
        {
            s.setUncheckedLocalException(t);
        }
        finally
        {
            try
            {
                // Receives the support object after the checked exception was recorded, so cleanup
                // happens before the rethrow completes.
                container.postInvoke(this, 14, s);
            }
            catch (java.rmi.RemoteException ex)
            {
                s.setUncheckedLocalException(ex);
            }
            finally
            {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }
    
    /**
     * Index 17, although it follows index 14 in the source; 15 and 16 belong to getDataSourceNames
     * and getGroups at the end of the class. Because the method is void, a recorded unchecked
     * failure simply ends the call with nothing returned.
     */
    public void createDataSource(com.torrovo.nxj.datasource.DataSourceDescriptor descriptor, java.util.Locale locale) throws com.torrovo.nxj.jaslayer.JASLayerException
    {
        
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        // The bean call inside this try is made only for its effect; there is no result to keep.
        try
        {
            ((com.torrovo.nxj.controlcenter.ejb.JASManager) container.preInvoke(this, 17, s)).createDataSource(descriptor, locale);
        }
        catch (com.torrovo.nxj.jaslayer.JASLayerException ex)
        {
            s.setCheckedException(ex);
            throw ex;
        }
        catch (java.rmi.RemoteException ex)
        {
            s.setUncheckedLocalException(ex);
        }
        catch (Throwable t)
        {
            s.setUncheckedLocalException(t);
        }
        finally
        {
            try
            {
                // Index 17 must stay paired with the 17 given to preInvoke in the try above.
                container.postInvoke(this, 17, s);
            }
            catch (java.rmi.RemoteException ex)
            {
                s.setUncheckedLocalException(ex);
            }
            finally
            {
                container.putEJSDeployedSupport(s);
            }
        }
    }
    
    /**
     * Index 18. packageName, file, options and locale all go to the bean unchanged, and reading
     * the file is left to the bean.
     */
    public void deployPackage(java.lang.String packageName, java.io.File file, com.torrovo.nxj.jaslayer.JASLayerDeploymentOptions options, java.util.Locale locale) throws com.torrovo.nxj.jaslayer.JASLayerException
    {
        
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        // A JASLayerException raised while deploying reaches the caller; a RemoteException or
        // other Throwable is only recorded on the support object.
        try
        {
            ((com.torrovo.nxj.controlcenter.ejb.JASManager) container.preInvoke(this, 18, s)).deployPackage(packageName, file, options, locale);
        }
        catch (com.torrovo.nxj.jaslayer.JASLayerException ex)
        {
            s.setCheckedException(ex);
            throw ex;
        }
        catch (java.rmi.RemoteException ex)
        {
            s.setUncheckedLocalException(ex);
        }
        catch (Throwable t)
        {
            s.setUncheckedLocalException(t);
        }
        finally
        {
            try
            {
                container.postInvoke(this, 18, s);
            }
            catch (java.rmi.RemoteException ex)
            {
                s.setUncheckedLocalException(ex);
            }
            finally
            {
                container.putEJSDeployedSupport(s);
            }
        }
    }
    
    /**
     * Index 19. The boolean flag is passed through without being read here, so its meaning rests
     * with the bean.
     */
    public void removePackage(java.lang.String packageName, boolean flag, java.util.Locale locale) throws com.torrovo.nxj.jaslayer.JASLayerException
    {
        
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        try
        {
            ((com.torrovo.nxj.controlcenter.ejb.JASManager) container.preInvoke(this, 19, s)).removePackage(packageName, flag, locale);
        }
        catch (com.torrovo.nxj.jaslayer.JASLayerException ex)
        {
            s.setCheckedException(ex);
            throw ex;
        }
        catch (java.rmi.RemoteException ex)
        {
            s.setUncheckedLocalException(ex);
        }
        catch (Throwable t)
        {
            s.setUncheckedLocalException(t);
        }
        finally
        {
            try
            {
                // Called even when removal rethrew a JASLayerException, because it sits in the
                // finally.
                container.postInvoke(this, 19, s);
            }
            catch (java.rmi.RemoteException ex)
            {
                s.setUncheckedLocalException(ex);
            }
            finally
            {
                container.putEJSDeployedSupport(s);
            }
        }
    }
    
    /**
     * Index 20. No checked exception is declared, so any failure in storing the credentials is
     * recorded as unchecked and the void method ends without reporting it itself.
     */
    public void setManagementCredentials(com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials credentials)
    {
        
        // Taken before the try, so the finally always has a support object to give back.
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        try
        {
            ((com.torrovo.nxj.controlcenter.ejb.JASManager) container.preInvoke(this, 20, s)).setManagementCredentials(credentials);
        }
        catch (java.rmi.RemoteException ex)
        {
            s.setUncheckedLocalException(ex);
        }
        catch (Throwable t)
        {
            s.setUncheckedLocalException(t);
        }
        finally
        {
            try
            {
                container.postInvoke(this, 20, s);
            }
            catch (java.rmi.RemoteException ex)
            {
                s.setUncheckedLocalException(ex);
            }
            finally
            {
                container.putEJSDeployedSupport(s);
            }
        }
    }
    
    /**
     * Index 21, the highest index in use. The descriptor and locale go to the bean unchanged.
     */
    public void updateDataSource(com.torrovo.nxj.datasource.DataSourceDescriptor descriptor, java.util.Locale locale) throws com.torrovo.nxj.jaslayer.JASLayerException
    {
        
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        try
        {
            ((com.torrovo.nxj.controlcenter.ejb.JASManager) container.preInvoke(this, 21, s)).updateDataSource(descriptor, locale);
        }
        catch (com.torrovo.nxj.jaslayer.JASLayerException ex)
        {
            s.setCheckedException(ex);
            throw ex;
        }
        catch (java.rmi.RemoteException ex)
        {
            s.setUncheckedLocalException(ex);
        }
        catch (Throwable t)
        {
            s.setUncheckedLocalException(t);
        }
        finally
        {
            try
            {
                // Index 21 again, so the container closes the same method it opened.
                container.postInvoke(this, 21, s);
            }
            catch (java.rmi.RemoteException ex)
            {
                s.setUncheckedLocalException(ex);
            }
            finally
            {
                container.putEJSDeployedSupport(s);
            }
        }
    }
    
    /**
     * Index 15, placed after index 21 in the source. The cast of null to String[] only types the
     * initial value, and null is returned after an unchecked failure.
     */
    public java.lang.String[] getDataSourceNames(java.util.Locale locale) throws com.torrovo.nxj.jaslayer.JASLayerException
    {
        java.lang.String[] result = (String[]) null;
        
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        try
        {
            result = ((com.torrovo.nxj.controlcenter.ejb.JASManager) container.preInvoke(this, 15, s)).getDataSourceNames(locale);
        }
        catch (com.torrovo.nxj.jaslayer.JASLayerException ex)
        {
            // Recorded as checked before rethrowing, the same as in every other method that
            // declares JASLayerException.
            s.setCheckedException(ex);
            throw ex;
        }
        catch (java.rmi.RemoteException ex)
        {
            s.setUncheckedLocalException(ex);
        }
        catch (Throwable t)
        {
            s.setUncheckedLocalException(t);
        }
        finally
        {
            try
            {
                // Runs whether the bean returned an array, threw, or the wrapper recorded a
                // failure.
                container.postInvoke(this, 15, s);
            }
            catch (java.rmi.RemoteException ex)
            {
                s.setUncheckedLocalException(ex);
            }
            finally
            {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }
    
    /**
     * Index 16. The groups array comes from the bean as is, or null after a recorded
     * RemoteException or Throwable.
     */
    public java.lang.String[] getGroups(java.util.Locale locale) throws com.torrovo.nxj.jaslayer.JASLayerException
    {
        java.lang.String[] result = (String[]) null;
        
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        try
        {
            // The locale is passed through; the wrapper does not copy or filter the returned
            // array.
            result = ((com.torrovo.nxj.controlcenter.ejb.JASManager) container.preInvoke(this, 16, s)).getGroups(locale);
        }
        catch (com.torrovo.nxj.jaslayer.JASLayerException ex)
        {
            s.setCheckedException(ex);
            throw ex;
        }
        catch (java.rmi.RemoteException ex)
        {
            s.setUncheckedLocalException(ex);
        }
        catch (Throwable t)
        {
            s.setUncheckedLocalException(t);
        }
        finally
        {
            try
            {
                // Index 16 must match preInvoke above. Each method in the class uses a different
                // index from 0 to 21 for both calls.
                container.postInvoke(this, 16, s);
            }
            catch (java.rmi.RemoteException ex)
            {
                s.setUncheckedLocalException(ex);
            }
            finally
            {
                // The last release of a support object in the class; as everywhere else, it is
                // skipped on no path out of the method.
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }
}
