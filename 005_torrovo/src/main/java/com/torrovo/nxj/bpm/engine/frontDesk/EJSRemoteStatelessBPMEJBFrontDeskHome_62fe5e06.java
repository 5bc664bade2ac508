/*
 * Routes each remote home call through the EJB container to the home bean object. Every method
 * takes the same steps: borrow an EJSDeployedSupport from the container, call preInvoke with a
 * method index to get the home bean, delegate the call, record any exception on the support
 * object, then call postInvoke with the same index and hand the support object back. Indices 0 to
 * 4 stand for create, getEJBMetaData, getHomeHandle and the two remove overloads. Failures the
 * signature does not declare reach the client as a RemoteException that wraps the cause.
 */
package com.torrovo.nxj.bpm.engine.frontDesk;

import com.ibm.ejs.container.EJSDeployedSupport;
import com.ibm.ejs.container.EJSWrapper;

import java.rmi.RemoteException;

import javax.ejb.RemoveException;

public class EJSRemoteStatelessBPMEJBFrontDeskHome_62fe5e06  extends EJSWrapper implements EJBFrontDeskHome
{
	
	/**
	 * The container field used by every method comes from EJSWrapper; this constructor does not
	 * set it.
	 */
	public EJSRemoteStatelessBPMEJBFrontDeskHome_62fe5e06 () throws RemoteException
	{
	}
	
	/**
	 * Borrows a per-call support object from the container; each one must be given back through
	 * putDeployedSupport or container.putEJSDeployedSupport.
	 */
	public EJSDeployedSupport getDeployedSupport()
	{
		return container.getEJSDeployedSupport(this);
	}
	public void putDeployedSupport(EJSDeployedSupport s)
	{
		container.putEJSDeployedSupport(s);
	}
	public EJBFrontDesk create()
		throws javax.ejb.CreateException, RemoteException
	{
        EJBFrontDesk result = null;
		
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        try {
            // preInvoke returns the bean object that the call runs on. A wrong type here fails
            // with ClassCastException, which the Throwable branch turns into a RemoteException.
            EJSStatelessBPMEJBFrontDeskHomeBean_62fe5e06 localBeanO = (EJSStatelessBPMEJBFrontDeskHomeBean_62fe5e06) container.preInvoke(this,  0, s);
            result = localBeanO.create();
        }
        catch (javax.ejb.CreateException ex)
        {
            // CreateException is recorded as a checked exception and rethrown unchanged, so the
            // client sees the bean's own exception.
            s.setCheckedException(ex);
            throw ex;
        }
        catch (RemoteException ex) {
            s.setUncheckedException(ex);
        }
        catch (Throwable ex) {
            // Runtime exceptions and errors are marked unchecked and wrapped, since
            // RemoteException is the only non-application exception the signature declares.
            s.setUncheckedException(ex);
            throw new RemoteException("bean method raised unchecked exception", ex);
        }
        finally {
            // postInvoke runs after any catch block, so it sees the exception recorded there. The
            // nested finally still returns the support object if postInvoke throws.
            try {
				container.postInvoke(this, 0, s);
			} finally {
				container.putEJSDeployedSupport(s);
			}
        }
        return result;
	}
	
	public javax.ejb.EJBMetaData getEJBMetaData()
		throws RemoteException
	{
        javax.ejb.EJBMetaData result = null;
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        try 
        {
            // Index 1 belongs to getEJBMetaData and must match the postInvoke call below.
            EJSStatelessBPMEJBFrontDeskHomeBean_62fe5e06 localBeanO = (EJSStatelessBPMEJBFrontDeskHomeBean_62fe5e06) container.preInvoke(this,  1, s);
            result = localBeanO.getEJBMetaData();
        }
        catch (RemoteException ex)
        {
            s.setUncheckedException(ex);
        }
        catch (Throwable ex)
        {
            s.setUncheckedException(ex);
            throw new RemoteException("bean method raised unchecked exception", ex);
        }
        finally
        {
            try {
				container.postInvoke(this, 1, s);
			} finally {
				container.putEJSDeployedSupport(s);
			}
        }
        return result;
	}
	
	public javax.ejb.HomeHandle getHomeHandle()
		throws RemoteException
	{
        javax.ejb.HomeHandle result = null;
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        try 
        {
            // Index 2 belongs to getHomeHandle and must match the postInvoke call below.
            EJSStatelessBPMEJBFrontDeskHomeBean_62fe5e06 localBeanO = (EJSStatelessBPMEJBFrontDeskHomeBean_62fe5e06) container.preInvoke(this,  2, s);
            result = localBeanO.getHomeHandle();
        }
        catch (RemoteException ex)
        {
            s.setUncheckedException(ex);
        }
        catch (Throwable ex)
        {
            s.setUncheckedException(ex);
            throw new RemoteException("bean method raised unchecked exception", ex);
        }
        finally
        {
            try {
				container.postInvoke(this, 2, s);
			} finally {
				container.putEJSDeployedSupport(s);
			}
        }
        return result;
	}
	
	
	public void remove (Object key)
		throws RemoteException, javax.ejb.RemoveException
	{
		EJSDeployedSupport s = container.getEJSDeployedSupport(this);
		try
		{
			// Index 3 belongs to remove by key.
			EJSStatelessBPMEJBFrontDeskHomeBean_62fe5e06 localBeanO = (EJSStatelessBPMEJBFrontDeskHomeBean_62fe5e06) container.preInvoke(this,  3, s);
			localBeanO.remove (key);       // throws RemoveException
		}
		catch (RemoteException ex)
		{
			s.setUncheckedException(ex);
		}
		catch (RemoveException ex)
		{
			// RemoveException has to be caught before Throwable, or it would be wrapped in a
			// RemoteException instead of being rethrown as the checked exception it is.
			s.setCheckedException(ex);
			throw ex;
		}
		catch (Throwable ex) {
			s.setUncheckedException(ex);
			throw new RemoteException("bean method raised unchecked exception", ex);
		}
		finally {
			try {
				container.postInvoke(this, 3, s);
			} finally {
				container.putEJSDeployedSupport(s);
			}
		}
	}
	
	
	public void remove (javax.ejb.Handle handle)
		throws RemoteException, javax.ejb.RemoveException
	{
		EJSDeployedSupport s = container.getEJSDeployedSupport(this);
		try
		{
			// Index 4 belongs to remove by handle, which keeps it apart from the key overload.
			EJSStatelessBPMEJBFrontDeskHomeBean_62fe5e06 localBeanO = (EJSStatelessBPMEJBFrontDeskHomeBean_62fe5e06) container.preInvoke(this,  4, s);
			localBeanO.remove (handle);       // throws RemoveException
		}
		catch (RemoteException ex)
		{
			s.setUncheckedException(ex);
		}
		catch (RemoveException ex)
		{
			s.setCheckedException(ex);
			throw ex;
		}
		catch (Throwable ex) {
			s.setUncheckedException(ex);
			throw new RemoteException("bean method raised unchecked exception", ex);
		}
		finally {
			try {
				container.postInvoke(this, 4, s);
			} finally {
				container.putEJSDeployedSupport(s);
			}
		}
	}
}
