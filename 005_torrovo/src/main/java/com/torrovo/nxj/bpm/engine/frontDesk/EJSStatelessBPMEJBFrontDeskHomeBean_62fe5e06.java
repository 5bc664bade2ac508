/*
 * Creates front desk wrappers for a stateless bean. create builds a BeanId, asks
 * EJSHome.createWrapper for the wrapper and returns it as EJBFrontDesk.
 */
package com.torrovo.nxj.bpm.engine.frontDesk;

import com.ibm.ejs.container.BeanId;
import com.ibm.ejs.container.BeanO;
import com.ibm.ejs.container.CreateFailureException;
import com.ibm.ejs.container.EJSHome;

public class EJSStatelessBPMEJBFrontDeskHomeBean_62fe5e06 extends EJSHome {
	
	public EJSStatelessBPMEJBFrontDeskHomeBean_62fe5e06 () throws java.rmi.RemoteException {
		super();
	}
	
	public EJBFrontDesk create() throws javax.ejb.CreateException, java.rmi.RemoteException {
		BeanO ivBeanO = null;
		BeanId beanId = null;
		Object result = null;
		boolean createFailure = false;
		
		try 
		{
			// No primary key is given, so the BeanId is built with null.
			beanId = new BeanId(this, null);
			result = super.createWrapper(beanId);
		} 
		catch (javax.ejb.CreateException ex) 
		{
			createFailure = true;
			throw ex;
		}
		catch (java.rmi.RemoteException ex) 
		{
			createFailure = true;
			throw ex;
		}
		catch (Throwable ex) 
		{
			// Any other failure is wrapped in CreateFailureException. Every failure branch sets
			// createFailure so the finally block reports it. ivBeanO is never assigned, so
			// createFailure receives null.
			createFailure = true;
			CreateFailureException cfe = new CreateFailureException(ex);
			
			throw cfe;
		}
		finally 
		{
			if (createFailure)
				super.createFailure(ivBeanO);
		}
		return (EJBFrontDesk) result;
	}
}
