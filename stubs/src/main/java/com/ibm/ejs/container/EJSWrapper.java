// Stand-in for IBM WebSphere's com.ibm.ejs.container.EJSWrapper: base of the generated remote wrappers
// (EJSRemote*), which implement the EJBObject methods for them.
package com.ibm.ejs.container;

import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;

public class EJSWrapper extends EJSWrapperBase implements EJBObject {

    public EJSWrapper() {
    }

    boolean isLocal() {
        return false;
    }

    public EJBHome getEJBHome() throws RemoteException {
        EJBHome h = home.getRemoteHome();
        if (h == null)
            throw new RemoteException(home.getEJBName() + " has no remote home");
        return h;
    }

    public Handle getHandle() throws RemoteException {
        return new EJSHandle(home, beanO);
    }

    /** Session beans have no primary key. */
    public Object getPrimaryKey() throws RemoteException {
        throw new RemoteException("session bean " + home.getEJBName() + " has no primary key");
    }

    /** Two stateless objects of one home are identical; stateful ones only when they hold the same instance. */
    public boolean isIdentical(EJBObject other) throws RemoteException {
        if (!(other instanceof EJSWrapper))
            return false;
        EJSWrapper w = (EJSWrapper) other;
        return w.home == home && w.beanO == beanO;
    }

    public void remove() throws RemoteException, RemoveException {
        if (beanO != null && beanO.isRemoved())
            throw new NoSuchObjectException(home.getEJBName() + " object was already removed");
        home.removeBean(beanO);
    }
}
