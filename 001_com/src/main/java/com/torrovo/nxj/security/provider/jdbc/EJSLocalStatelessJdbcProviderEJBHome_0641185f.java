/*
 * Forwards local home calls for a stateless bean to a bean reference obtained from the container.
 * Each method runs in a preInvoke/postInvoke bracket sharing one EJSDeployedSupport, which records
 * any failure before postInvoke runs.
 */
package com.torrovo.nxj.security.provider.jdbc;

import com.ibm.ejs.container.EJSDeployedSupport;
import com.ibm.ejs.container.EJSLocalWrapper;

public class EJSLocalStatelessJdbcProviderEJBHome_0641185f
	extends EJSLocalWrapper
	implements JdbcProviderHome
{
public JdbcProvider create ( ) throws javax.ejb.CreateException
{
	// s is returned through putEJSDeployedSupport in the innermost finally, so it is handed back
	// even when postInvoke throws RemoteException.
	EJSDeployedSupport s = container.getEJSDeployedSupport (this);

	com.torrovo.nxj.security.provider.jdbc.JdbcProvider result = null;

	try
	{
		// Index 0 identifies create; postInvoke must get the same index.
		EJSStatelessJdbcProviderEJBHomeBean_0641185f beanRef = (EJSStatelessJdbcProviderEJBHomeBean_0641185f) container.preInvoke (this, 0, s);
		result = beanRef.create_Local ( ) ;

	}
	catch (javax.ejb.CreateException ex)
	{   
		// Recording before rethrowing lets postInvoke see the checked failure.
		s.setCheckedException (ex);
		throw ex ;
	}
	catch (java.rmi.RemoteException ex)
	{
		// This is recorded but not rethrown here, so result stays null.
		s.setUncheckedLocalException (ex);
	}
	catch (Throwable ex)
	{        
		s.setUncheckedLocalException (ex);
	}
	finally
	{
		try
		{ 
			container.postInvoke (this, 0, s); 
	        }
	        catch (java.rmi.RemoteException ex)
	        {
	                s.setUncheckedLocalException (ex);
	        } 
	        finally
	        {
		        container.putEJSDeployedSupport ( s ) ;
	        }
	}

	return result;

}

public void remove (java.lang.Object pkey) throws javax.ejb.RemoveException, javax.ejb.EJBException
{
	EJSDeployedSupport s = container.getEJSDeployedSupport (this);
	try
	{ 
		// Index 1 identifies remove, matching the postInvoke call below.
		EJSStatelessJdbcProviderEJBHomeBean_0641185f beanRef = (EJSStatelessJdbcProviderEJBHomeBean_0641185f) container.preInvoke
			(this, 1, s);
		beanRef.remove (pkey);
	}
	catch (javax.ejb.RemoveException ex)
	{
		s.setCheckedException (ex);
		throw ex ;
	}
	catch (javax.ejb.EJBException ex)
	{
		// EJBException is treated like any other unchecked failure and is not rethrown here.
		s.setUncheckedLocalException (ex);
	}
	catch (java.rmi.RemoteException ex)
	{
		s.setUncheckedLocalException (ex);
	}
	catch (Throwable ex)
	{
		s.setUncheckedLocalException (ex);
	}
	finally
	{
		try
		{
			container.postInvoke (this, 1, s);
		}
		catch (java.rmi.RemoteException ex)
		{
			s.setUncheckedLocalException (ex);
		}
		finally
		{
			container.putEJSDeployedSupport ( s ) ;
		}
	}
}

}
