/*
 * Hands out wrapper objects for the stateless security bean: create builds a remote SecurityRemote
 * wrapper and create_Local builds a SecurityLocal one, both through EJSHome helpers. Each method
 * tracks success with a flag so that createFailure runs in the finally only when wrapper creation
 * did not complete.
 */
package com.torrovo.nxj.security.ejb;

import com.ibm.ejs.container.BeanId;
import com.ibm.ejs.container.BeanO;
import com.ibm.ejs.container.CreateFailureException;
import com.ibm.ejs.container.EJSHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

public class EJSStatelessSecurityEJBHomeBean_242f4644 extends EJSHome {

        public EJSStatelessSecurityEJBHomeBean_242f4644() throws RemoteException {
                super();
        }

        // Create methods

        public SecurityRemote create()
                        throws CreateException, RemoteException
        {
                BeanO beanO = null;
                SecurityRemote result = null;
                // The flag stays true until the wrapper call returns. The return inside the try
                // evaluates result first, and the finally then runs with the flag already false,
                // so a successful call skips createFailure.
                boolean createFailed = true;

                try {
                        // The BeanId pairs this home with a null key before the wrapper is created
                        // and cast to SecurityRemote.
                        result = (SecurityRemote) super.createWrapper(new BeanId(this, null));
                        createFailed = false;
                        return result;
                } catch (RemoteException ex) {
                        throw ex;
                } catch (CreateException createExc) {
                        throw createExc;
                } catch (Throwable ex) {
                        // Any error other than RemoteException or CreateException is wrapped in
                        // CreateFailureException, keeping to the declared throws clause.
                        throw new CreateFailureException(ex);
                } finally {
                        if (createFailed)
                                super.createFailure(beanO);
                }
        }

        public SecurityLocal create_Local()
                        throws CreateException, RemoteException
        {
                BeanO beanO = null;
                SecurityLocal result = null;
                boolean createFailed = true;

                try {
                        // The local variant passes null straight to createWrapper_Local instead of
                        // building a BeanId.
                        result = (SecurityLocal) super.createWrapper_Local(null);
                        createFailed = false;
                        return result;
                } catch (RemoteException ex) {
                        throw ex;
                } catch (CreateException createExc) {
                        throw createExc;
                } catch (Throwable ex) {
                        throw new CreateFailureException(ex);
                } finally {
                        if (createFailed)
                                super.createFailure(beanO);
                }
        }

}
