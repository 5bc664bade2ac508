// Stand-in for IBM WebSphere's EJB container (com.ibm.ejs.container.EJSContainer), which the WebSphere-generated
// wrappers and home beans (EJSRemote*, EJSLocal*, EJS*HomeBean_*) call. installBean deploys a session bean the
// way WebSphere starts one: it makes the generated home bean, which finds its wrapper classes by their
// generated names. Each wrapper call then runs between preInvoke (which hands back the home bean for a home
// wrapper, else the bean instance the call runs on) and postInvoke (which releases the instance and throws the
// system failure the wrapper recorded: EJBException to local callers, RemoteException to remote ones). In
// between, the context class loader is the one of the module that installed the bean, so the bean sees its
// own module's environment (java:comp/env) whoever calls it.
package com.ibm.ejs.container;

import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.ejb.EJBException;
import javax.ejb.NoSuchObjectLocalException;

public class EJSContainer {

    private static EJSContainer defaultContainer;

    private final Map homes = new HashMap();

    /** The container of this JVM, the one handles of deployed beans resolve through. */
    public static synchronized EJSContainer getDefaultContainer() {
        if (defaultContainer == null)
            defaultContainer = new EJSContainer();
        return defaultContainer;
    }

    /**
     * Deploys a session bean: ejbName as in ejb-jar.xml, the bean class (ejb-class), the home bean class
     * WebSphere generated for it (EJSStateless&lt;name&gt;HomeBean_&lt;hash&gt; or EJSStateful...), and the bean's
     * environment entries (may be null). Returns the home bean; its getRemoteHome()/getLocalHome() are what
     * clients look up. A stateless bean for which no container code was generated is deployed by its local home
     * interface in place of the home bean class.
     */
    public synchronized EJSHome installBean(String ejbName, Class beanClass, Class homeBeanClass,
                                            Properties environment) throws RemoteException {
        EJSHome home;
        if (homeBeanClass.isInterface()) {
            home = new EJSHome();
            home.initializeUndeployed(this, ejbName, beanClass, homeBeanClass, environment);
            homes.put(ejbName, home);
            return home;
        }
        try {
            home = (EJSHome) homeBeanClass.getDeclaredConstructor().newInstance();
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw new RemoteException("cannot start home " + homeBeanClass.getName(), e.getTargetException());
        } catch (Exception e) {
            throw new RemoteException("cannot start home " + homeBeanClass.getName(), e);
        }
        home.initialize(this, ejbName, beanClass, environment);
        home.moduleLoader = Thread.currentThread().getContextClassLoader();
        homes.put(ejbName, home);
        return home;
    }

    public synchronized EJSHome getInstalledHome(String ejbName) {
        return (EJSHome) homes.get(ejbName);
    }

    /** The record of one call through wrapper. */
    public EJSDeployedSupport getEJSDeployedSupport(EJSWrapperBase wrapper) {
        return new EJSDeployedSupport(wrapper);
    }

    /** The call is over: its record lets go of the instance and the wrapper. */
    public void putEJSDeployedSupport(EJSDeployedSupport s) {
        s.beanO = null;
        s.wrapper = null;
    }

    /** Begins call methodId of wrapper; returns the object the wrapper calls: the home bean or the bean instance. */
    public Object preInvoke(EJSWrapperBase wrapper, int methodId, EJSDeployedSupport s) throws RemoteException {
        // Unlike WebSphere's container, this call begins no transaction and checks no security
        // role before the bean method runs.
        s.wrapper = wrapper;
        s.methodId = methodId;
        s.callerLoader = Thread.currentThread().getContextClassLoader();
        if (wrapper.home != null && wrapper.home.moduleLoader != null)
            Thread.currentThread().setContextClassLoader(wrapper.home.moduleLoader);
        if (wrapper.home == null)
            throw new NoSuchObjectException(wrapper.getClass().getName() + " was not made by an installed home");
        if (wrapper.isHomeWrapper)
            return wrapper.home;
        BeanO beanO = wrapper.home.activate(wrapper);
        beanO.beginCall();
        s.beanO = beanO;
        return beanO.getEnterpriseBean();
    }

    /**
     * Ends call methodId of wrapper. A checked exception the wrapper rethrows itself; a system failure
     * discards the instance and is thrown here, as EJBException to a local caller, else as RemoteException.
     */
    public void postInvoke(EJSWrapperBase wrapper, int methodId, EJSDeployedSupport s) throws RemoteException {
        Thread.currentThread().setContextClassLoader(s.callerLoader);
        Throwable failure = s.uncheckedException;
        if (s.beanO != null) {
            wrapper.home.passivate(s.beanO, failure != null);
            s.beanO = null;
        }
        if (failure == null)
            return;
        if (wrapper.isLocal()) {
            if (failure instanceof EJBException)
                throw (EJBException) failure;
            if (failure instanceof NoSuchObjectException)
                throw new NoSuchObjectLocalException(failure.getMessage());
            if (failure instanceof Exception)
                throw new EJBException((Exception) failure);
            EJBException e = new EJBException(failure.toString());
            e.initCause(failure);
            throw e;
        }
        if (failure instanceof RemoteException)
            throw (RemoteException) failure;
        throw new RemoteException("bean method raised unchecked exception", failure);
    }
}
