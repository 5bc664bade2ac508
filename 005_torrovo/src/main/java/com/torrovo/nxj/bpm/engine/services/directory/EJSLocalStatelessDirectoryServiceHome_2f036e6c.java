/*
 * Gives local clients a home for the directory service. create returns a new DirectoryService from
 * the home bean, and remove passes a key on to that bean. Each call takes a support object, calls
 * preInvoke with a fixed method id, and invokes the bean. Nested finally blocks then guarantee
 * postInvoke and the return of the support object. Declared checked exceptions are recorded and
 * rethrown, and the rest are recorded as unchecked local exceptions.
 */
package com.torrovo.nxj.bpm.engine.services.directory;

import com.ibm.ejs.container.EJSDeployedSupport;
import com.ibm.ejs.container.EJSLocalWrapper;

public class EJSLocalStatelessDirectoryServiceHome_2f036e6c extends EJSLocalWrapper implements com.torrovo.nxj.bpm.engine.services.directory.DirectoryServiceHome
{

    public EJSLocalStatelessDirectoryServiceHome_2f036e6c()
    {
    }

    @Override
    public com.torrovo.nxj.bpm.engine.services.directory.DirectoryService create()
        throws javax.ejb.CreateException
    {
        // This support object must travel through preInvoke and postInvoke and then be handed
        // back.
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        // container method id of create
        int i = 0;
        com.torrovo.nxj.bpm.engine.services.directory.DirectoryService r = null;
        EJSStatelessDirectoryServiceHomeBean_2f036e6c beanRef;
        try
        {
            // Method id 0 stands for create. It must match the id passed to postInvoke so the
            // container pairs the two calls.
            beanRef = (EJSStatelessDirectoryServiceHomeBean_2f036e6c) container.preInvoke(this, i, s);
            r = beanRef.create_Local();
        }
        catch (javax.ejb.CreateException ex)
        {
            // CreateException is recorded as checked and rethrown, because create declares it.
            s.setCheckedException(ex);
            throw ex;
        }
        catch (java.rmi.RemoteException ex)
        {
            s.setUncheckedLocalException(ex);
        }
        catch (Throwable ex)
        {
            // Undeclared failures are recorded on s, not thrown here, so the return below can
            // yield null.
            s.setUncheckedLocalException(ex);
        }
        finally
        {
            try
            {
                container.postInvoke(this, i, s);
            }
            catch (java.rmi.RemoteException ex)
            {
                s.setUncheckedLocalException(ex);
            }
            finally
            {
                // The inner finally keeps the support object from being lost when postInvoke
                // throws.
                container.putEJSDeployedSupport(s);
            }
        } // finally
        return r;
    }

    public void remove(Object key)
        throws javax.ejb.RemoveException, javax.ejb.EJBException
    {
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        try
        {
            // Method id 1 stands for remove and must match the postInvoke call below.
            EJSStatelessDirectoryServiceHomeBean_2f036e6c beanRef = (EJSStatelessDirectoryServiceHomeBean_2f036e6c) container.preInvoke(this, 1, s);
            beanRef.remove(key);
        }
        catch (javax.ejb.RemoveException ex)
        {
            // RemoveException is declared by remove, so it is recorded as checked and rethrown as
            // is.
            s.setCheckedException(ex);
            throw ex;
        }
        catch (javax.ejb.EJBException ex)
        {
            s.setUncheckedLocalException(ex);
        }
        catch (java.rmi.RemoteException ex)
        {
            s.setUncheckedLocalException(ex);
        }
        catch (Throwable ex)
        {
            s.setUncheckedLocalException(ex);
        }
        finally
        {
            try
            {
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
        } // finally
    }

}
