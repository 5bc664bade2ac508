// Stand-in for IBM WebSphere's EJB handles (com.ibm.ejs.container.EntityHandle/HomeHandle): a serializable
// reference to a home or to one bean object of it, resolved again in the container that runs the bean.
package com.ibm.ejs.container;

import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;

class EJSHandle implements Handle, HomeHandle {

    private final String ejbName;
    /** Number of the stateful instance, or 0 for a home or a stateless object. */
    private final int instance;
    private transient EJSHome home;

    EJSHandle(EJSHome home, BeanO beanO) {
        this.home = home;
        this.ejbName = home.getEJBName();
        this.instance = beanO == null ? 0 : beanO.getInstanceNumber();
    }

    private EJSHome home() throws RemoteException {
        if (home == null)
            home = EJSContainer.getDefaultContainer().getInstalledHome(ejbName);
        if (home == null)
            throw new NoSuchObjectException("no bean " + ejbName + " is installed");
        return home;
    }

    public EJBHome getEJBHome() throws RemoteException {
        return home().getRemoteHome();
    }

    public EJBObject getEJBObject() throws RemoteException {
        EJSHome h = home();
        if (instance == 0)
            return h.createRemoteWrapper(null);
        BeanO b = h.getStatefulInstance(instance);
        if (b == null)
            throw new NoSuchObjectException(ejbName + " object " + instance + " was removed");
        return h.createRemoteWrapper(b);
    }
}
