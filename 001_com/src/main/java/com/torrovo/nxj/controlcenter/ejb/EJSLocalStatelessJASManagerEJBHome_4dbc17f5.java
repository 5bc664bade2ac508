/*
 * A local home wrapper that passes `create` and `remove` to the container's home bean. Each call
 * is bracketed by `preInvoke` and `postInvoke` under method index 0 and 1. Declared checked
 * exceptions are recorded on the deployed-support object and rethrown, while any other exception
 * is only recorded. The support object goes back to the container in the innermost finally, even
 * when `postInvoke` throws.
 */
package com.torrovo.nxj.controlcenter.ejb;

import com.ibm.ejs.container.EJSDeployedSupport;
import com.ibm.ejs.container.EJSLocalWrapper;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.RemoveException;

public class EJSLocalStatelessJASManagerEJBHome_4dbc17f5 extends EJSLocalWrapper implements JASManagerHome {

    @Override
	public JASManagerLocal create() throws CreateException, ControlCenterException {
        JASManagerLocal result = null;
        // The support object is borrowed for this call only, and the nested finally returns it.
        EJSDeployedSupport ejsSupport = container.getEJSDeployedSupport(this);

        try {
            EJSStatelessJASManagerEJBHomeBean_4dbc17f5 bean = (EJSStatelessJASManagerEJBHomeBean_4dbc17f5)container.preInvoke(this, 0, ejsSupport);

            result = bean.create_Local();
        } catch (CreateException ex) {
            ejsSupport.setCheckedException(ex);

            throw ex;
        } catch (ControlCenterException ex) {
            ejsSupport.setCheckedException(ex);

            throw ex;
        } catch (RemoteException ex) {
            // The exception is recorded but not rethrown. If `postInvoke` then completes normally,
            // `create` returns the null `result`.
            ejsSupport.setUncheckedLocalException(ex);
        } catch (Throwable ivException) {
            ejsSupport.setUncheckedLocalException(ivException);
        } finally {
            try {
                container.postInvoke(this, 0, ejsSupport);
            } catch (RemoteException ex) {
                ejsSupport.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(ejsSupport);
            }
        }

        return result;
    }

    @Override
	public void remove(Object primaryKey) throws RemoveException, EJBException {
        EJSDeployedSupport ejsSupport = container.getEJSDeployedSupport(this);

        try {
            // Index 1 must match the `postInvoke` call below so the container pairs the two for
            // `remove`.
            EJSStatelessJASManagerEJBHomeBean_4dbc17f5 bean = (EJSStatelessJASManagerEJBHomeBean_4dbc17f5)container.preInvoke(this, 1, ejsSupport);

            bean.remove(primaryKey);
        } catch (RemoveException ex) {
            ejsSupport.setCheckedException(ex);

            throw ex;
        } catch (EJBException ex) {
            // `EJBException` is not rethrown here; like other unchecked failures, it is only
            // recorded for the container.
            ejsSupport.setUncheckedLocalException(ex);
        } catch (RemoteException ex) {
            ejsSupport.setUncheckedLocalException(ex);
        } catch (Throwable ivException) {
            ejsSupport.setUncheckedLocalException(ivException);
        } finally {
            try {
                container.postInvoke(this, 1, ejsSupport);
            } catch (RemoteException ex) {
                ejsSupport.setUncheckedLocalException(ex);
            } finally {
                container.putEJSDeployedSupport(ejsSupport);
            }
        }
    }
}
