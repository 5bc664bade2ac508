/*
 * Wraps the remote front desk component. handleRequest borrows a support object, runs preInvoke
 * with index 0 to get the EJBFrontDeskBean, and passes the request to it. It returns the
 * BPMResponse, always running postInvoke and handing the support object back.
 */
package com.torrovo.nxj.bpm.engine.frontDesk;

import com.ibm.ejs.container.EJSDeployedSupport;
import com.ibm.ejs.container.EJSWrapper;
import com.torrovo.nxj.bpm.engine.requests.BPMRequest;

import java.rmi.RemoteException;

public class EJSRemoteStatelessBPMEJBFrontDesk_62fe5e06  extends EJSWrapper implements EJBFrontDesk
{
	
	public EJSRemoteStatelessBPMEJBFrontDesk_62fe5e06 () throws RemoteException
	{
	}
    
	public EJSDeployedSupport getDeployedSupport()
	{
		return container.getEJSDeployedSupport(this);
	}
	public void putDeployedSupport(EJSDeployedSupport s)
	{
		container.putEJSDeployedSupport(s);
	}

	public com.torrovo.nxj.bpm.engine.BPMResponse handleRequest(BPMRequest request) throws RemoteException 
	{
        com.torrovo.nxj.bpm.engine.BPMResponse result = null;
        // This goes through its own getDeployedSupport and putDeployedSupport, which call the same
        // container methods used directly elsewhere.
        EJSDeployedSupport s = getDeployedSupport();
        try 
        {
			EJBFrontDeskBean localBeanO = (EJBFrontDeskBean) container.preInvoke(this, 0, s);
			result = localBeanO.handleRequest(request);
		}
		catch (RemoteException ex) 
		{
			s.setUncheckedException(ex);
		}
		catch (Throwable ex) 
		{
			// Any failure other than RemoteException reaches the client as a RemoteException with
			// the original cause.
			s.setUncheckedException(ex);
			throw new RemoteException("bean method raised unchecked exception", ex);
		}
		finally 
		{
			try 
			{
				container.postInvoke(this, 0, s);
			} 
			finally 
			{
				putDeployedSupport(s);
			}
		}
		return result;
	}
}
