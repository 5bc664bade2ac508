// Stand-in for IBM WebSphere's com.ibm.ejs.container.EJSLocalWrapper: base of the generated local wrappers
// (EJSLocal*), which implement the EJBLocalObject methods for them.
package com.ibm.ejs.container;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.NoSuchObjectLocalException;
import javax.ejb.RemoveException;

public class EJSLocalWrapper extends EJSWrapperBase implements EJBLocalObject {

    public EJSLocalWrapper() {
    }

    boolean isLocal() {
        return true;
    }

    public EJBLocalHome getEJBLocalHome() throws EJBException {
        EJBLocalHome h = home.getLocalHome();
        if (h == null)
            throw new EJBException(home.getEJBName() + " has no local home");
        return h;
    }

    /** Session beans have no primary key. */
    public Object getPrimaryKey() throws EJBException {
        throw new EJBException("session bean " + home.getEJBName() + " has no primary key");
    }

    public boolean isIdentical(EJBLocalObject other) throws EJBException {
        if (!(other instanceof EJSLocalWrapper))
            return false;
        EJSLocalWrapper w = (EJSLocalWrapper) other;
        return w.home == home && w.beanO == beanO;
    }

    public void remove() throws RemoveException, EJBException {
        if (beanO != null && beanO.isRemoved())
            throw new NoSuchObjectLocalException(home.getEJBName() + " object was already removed");
        home.removeBean(beanO);
    }
}
