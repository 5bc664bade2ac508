// Stand-in for IBM WebSphere's com.ibm.ejs.container.EJSHome: base of the generated home beans
// (EJSStateless*HomeBean_*, EJSStateful*HomeBean_*). It makes the bean instances (createBeanO) and the
// wrappers the clients hold, and keeps the instances: a pool for a stateless bean, the live ones for a
// stateful bean. Its deployment (bean name, bean class, the generated wrapper classes beside it) is set
// by EJSContainer.installBean.
package com.ibm.ejs.container;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.rmi.server.RemoteObject;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBHome;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.EJBMetaData;
import javax.ejb.EJBObject;
import javax.ejb.EnterpriseBean;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.RemoveException;
import javax.ejb.SessionBean;

public class EJSHome {

    /** Name pattern of WebSphere's deployed code: package, EJS, bean kind, bean name, HomeBean_, hash. */
    private static final Pattern DEPLOYED_NAME =
        Pattern.compile("(.*\\.)?EJS(Stateless|Stateful)(.+)HomeBean_(\\w+)");

    protected EJSContainer container;

    private String ejbName;
    private Class beanClass;
    private boolean stateful;
    private Properties environment;
    /** The class loader of the module that deployed the bean: its calls run with it as their context class loader. */
    ClassLoader moduleLoader;
    private Class remoteWrapperClass;
    private Class localWrapperClass;
    /** The local interface of a bean deployed without generated wrappers (see initializeUndeployed). */
    private Class localInterface;
    private EJSWrapper remoteHome;
    private EJSLocalWrapper localHome;

    /** Stateless instances ready for a call. */
    private final LinkedList pool = new LinkedList();
    /** Stateful instances by number, from create to remove. */
    private final Map statefulInstances = new HashMap();
    private int instanceCount;

    public EJSHome() {
    }

    /**
     * Deploys this home: finds the wrapper classes WebSphere generated beside it (EJSRemote/EJSLocal +
     * kind + name [+ Home] + _hash) and makes its home wrappers.
     */
    void initialize(EJSContainer container, String ejbName, Class beanClass, Properties environment)
        throws RemoteException {
        Matcher m = DEPLOYED_NAME.matcher(getClass().getName());
        if (!m.matches())
            throw new RemoteException(getClass().getName() + " is not a deployed WebSphere home bean");
        String pkg = m.group(1) == null ? "" : m.group(1);
        String kind = m.group(2);
        String name = m.group(3);
        String hash = m.group(4);
        this.container = container;
        this.ejbName = ejbName;
        this.beanClass = beanClass;
        this.stateful = "Stateful".equals(kind);
        this.environment = environment == null ? new Properties() : environment;
        remoteWrapperClass = deployedClass(pkg + "EJSRemote" + kind + name + "_" + hash);
        localWrapperClass = deployedClass(pkg + "EJSLocal" + kind + name + "_" + hash);
        Class remoteHomeClass = deployedClass(pkg + "EJSRemote" + kind + name + "Home_" + hash);
        Class localHomeClass = deployedClass(pkg + "EJSLocal" + kind + name + "Home_" + hash);
        if (remoteHomeClass == null && localHomeClass == null)
            throw new RemoteException("no home wrapper was generated for " + getClass().getName());
        if (remoteHomeClass != null)
            remoteHome = (EJSWrapper) newWrapper(remoteHomeClass, null, true);
        if (localHomeClass != null)
            localHome = (EJSLocalWrapper) newWrapper(localHomeClass, null, true);
    }

    /**
     * Deploys a stateless session bean that has no generated container code, by its local home interface: the
     * local home and the local objects are proxies of EJSLocalProxyWrapper.
     */
    void initializeUndeployed(EJSContainer container, String ejbName, Class beanClass, Class localHomeInterface,
                              Properties environment) throws RemoteException {
        this.container = container;
        this.ejbName = ejbName;
        this.beanClass = beanClass;
        this.environment = environment == null ? new Properties() : environment;
        try {
            localInterface = localHomeInterface.getMethod("create", new Class[0]).getReturnType();
        } catch (NoSuchMethodException e) {
            throw new RemoteException(localHomeInterface.getName() + " has no create() of a stateless bean", e);
        }
        localHome = (EJSLocalWrapper) attach(new EJSLocalProxyWrapper(localHomeInterface), null, true);
    }

    private Class deployedClass(String name) {
        try {
            return Class.forName(name, true, getClass().getClassLoader());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private EJSWrapperBase newWrapper(Class wrapperClass, BeanO beanO, boolean isHome) throws RemoteException {
        EJSWrapperBase w;
        try {
            w = (EJSWrapperBase) wrapperClass.getDeclaredConstructor().newInstance();
        } catch (InvocationTargetException e) {
            throw new RemoteException("cannot make wrapper " + wrapperClass.getName(), e.getTargetException());
        } catch (Exception e) {
            throw new RemoteException("cannot make wrapper " + wrapperClass.getName(), e);
        }
        return attach(w, beanO, isHome);
    }

    private EJSWrapperBase attach(EJSWrapperBase w, BeanO beanO, boolean isHome) {
        w.container = container;
        w.home = this;
        w.isHomeWrapper = isHome;
        w.beanO = beanO;
        return w;
    }

    public String getEJBName() {
        return ejbName;
    }

    public boolean isStateful() {
        return stateful;
    }

    Properties getEnvironment() {
        return environment;
    }

    /** The remote home the clients look up (null if the bean has no remote view). */
    public EJBHome getRemoteHome() {
        return (EJBHome) remoteHome;
    }

    /** The local home the clients look up (null if the bean has no local view). */
    public EJBLocalHome getLocalHome() {
        return localHome == null ? null : (EJBLocalHome) localHome.view();
    }

    /** A remote object; when the remote home is reachable from other JVMs (exported), so is the object. */
    EJBObject createRemoteWrapper(BeanO beanO) {
        if (remoteWrapperClass == null)
            return null;
        try {
            EJBObject w = (EJBObject) newWrapper(remoteWrapperClass, beanO, false);
            try {
                RemoteObject.toStub(remoteHome);
                UnicastRemoteObject.exportObject(w, 0);
            } catch (java.rmi.NoSuchObjectException homeNotExported) {
                // called in this JVM only
            }
            return w;
        } catch (RemoteException e) {
            throw new EJBException(e);
        }
    }

    EJBLocalObject createLocalWrapper(BeanO beanO) {
        if (localInterface != null)
            return (EJBLocalObject) attach(new EJSLocalProxyWrapper(localInterface), beanO, false).view();
        if (localWrapperClass == null)
            return null;
        try {
            return (EJBLocalObject) newWrapper(localWrapperClass, beanO, false);
        } catch (RemoteException e) {
            throw new EJBException(e);
        }
    }

    // ---- called by the generated home beans

    /**
     * A new bean instance with its session context set. A stateless bean is also created here (ejbCreate());
     * a stateful bean's ejbCreate(args) is called by its home bean.
     */
    public BeanO createBeanO() throws CreateException, RemoteException {
        BeanO beanO;
        synchronized (this) {
            beanO = new BeanO(this, ++instanceCount);
        }
        EnterpriseBean bean;
        try {
            bean = (EnterpriseBean) beanClass.getDeclaredConstructor().newInstance();
        } catch (InvocationTargetException e) {
            throw new CreateFailureException(e.getTargetException());
        } catch (Exception e) {
            throw new CreateFailureException(e);
        }
        beanO.setEnterpriseBean(bean);
        ((SessionBean) bean).setSessionContext(beanO);
        if (!stateful) {
            try {
                Method ejbCreate = beanClass.getMethod("ejbCreate", new Class[0]);
                ejbCreate.invoke(bean, new Object[0]);
            } catch (InvocationTargetException e) {
                Throwable t = e.getTargetException();
                if (t instanceof CreateException)
                    throw (CreateException) t;
                if (t instanceof RemoteException)
                    throw (RemoteException) t;
                throw new CreateFailureException(t);
            } catch (Exception e) {
                throw new CreateFailureException(e);
            }
        }
        return beanO;
    }

    /** Before the home bean calls ejbCreate: true tells it to call afterPostCreateCompletion once it succeeded. */
    public boolean preEjbCreate(BeanO beanO) throws CreateException {
        if (beanO.isRemoved())
            throw new CreateException(ejbName + " instance was discarded");
        return true;
    }

    /** After ejbCreate of a stateful bean: the remote object bound to the new instance. */
    public EJBObject postCreate(BeanO beanO) throws CreateException, RemoteException {
        EJBObject w = createRemoteWrapper(beanO);
        if (w == null)
            throw new CreateException(ejbName + " has no remote interface");
        beanO.wrapper = (EJSWrapperBase) w;
        return w;
    }

    /** After ejbCreate of a stateful bean: the local object bound to the new instance. */
    public EJBLocalObject postCreate_Local(BeanO beanO) throws CreateException, RemoteException {
        EJBLocalObject w = createLocalWrapper(beanO);
        if (w == null)
            throw new CreateException(ejbName + " has no local interface");
        beanO.wrapper = (EJSWrapperBase) w;
        return w;
    }

    /** The create succeeded: the stateful instance now takes calls until it is removed. */
    public synchronized void afterPostCreateCompletion(BeanO beanO) {
        // Stateful instances stay here until removed or failed; no session timeout ends them,
        // unlike a real EJB container.
        statefulInstances.put(new Integer(beanO.getInstanceNumber()), beanO);
    }

    /** The create failed: the instance (if one was made) is dropped without ejbRemove. */
    public synchronized void createFailure(BeanO beanO) {
        if (beanO != null) {
            beanO.setRemoved();
            statefulInstances.remove(new Integer(beanO.getInstanceNumber()));
        }
    }

    /** The remote object of a stateless bean (any pooled instance serves its calls). */
    public EJBObject createWrapper(BeanId beanId) throws CreateException, RemoteException {
        EJBObject w = createRemoteWrapper(null);
        if (w == null)
            throw new CreateException(ejbName + " has no remote interface");
        return w;
    }

    /**
     * The local object: for a stateless bean (null or a BeanId) one that any pooled instance serves, for a
     * stateful BeanO one bound to that instance.
     */
    public EJBLocalObject createWrapper_Local(Object beanIdOrBeanO) throws CreateException, RemoteException {
        BeanO beanO = beanIdOrBeanO instanceof BeanO ? (BeanO) beanIdOrBeanO : null;
        EJBLocalObject w = createLocalWrapper(beanO);
        if (w == null)
            throw new CreateException(ejbName + " has no local interface");
        return w;
    }

    // ---- EJBHome methods the home wrappers dispatch to the home bean

    public EJBMetaData getEJBMetaData() throws RemoteException {
        return new EJSMetaData(this);
    }

    public HomeHandle getHomeHandle() throws RemoteException {
        return new EJSHandle(this, null);
    }

    /** Session objects have no primary key, so they cannot be removed by one. */
    public void remove(Object primaryKey) throws RemoteException, RemoveException {
        throw new RemoveException("session bean " + ejbName + " cannot be removed by primary key");
    }

    public void remove(Handle handle) throws RemoteException, RemoveException {
        handle.getEJBObject().remove();
    }

    // ---- used by the container and the wrappers

    synchronized BeanO getStatefulInstance(int number) {
        return (BeanO) statefulInstances.get(new Integer(number));
    }

    /** The instance a call runs on: the bound one of a stateful object, else one from the pool (made if none is free). */
    BeanO activate(EJSWrapperBase wrapper) throws RemoteException {
        if (wrapper.beanO != null) {
            if (wrapper.beanO.isRemoved() || getStatefulInstance(wrapper.beanO.getInstanceNumber()) == null)
                throw new java.rmi.NoSuchObjectException(ejbName + " object was removed");
            return wrapper.beanO;
        }
        if (stateful)
            throw new java.rmi.NoSuchObjectException(ejbName + " object is bound to no instance");
        BeanO beanO = null;
        synchronized (this) {
            if (!pool.isEmpty())
                beanO = (BeanO) pool.removeFirst();
        }
        if (beanO == null) {
            try {
                beanO = createBeanO();
            } catch (CreateException e) {
                throw new RemoteException("cannot create an instance of " + ejbName, e);
            }
        }
        beanO.wrapper = wrapper;
        return beanO;
    }

    /** After a call: a stateless instance goes back to the pool, or is dropped after a system failure. */
    synchronized void passivate(BeanO beanO, boolean failed) {
        if (failed) {
            beanO.setRemoved();
            statefulInstances.remove(new Integer(beanO.getInstanceNumber()));
        } else if (!stateful) {
            beanO.wrapper = null;
            pool.addLast(beanO);
        }
    }

    /** remove() on an EJB object: a stateful instance gets ejbRemove and ends; a stateless one is unaffected. */
    void removeBean(BeanO beanO) throws RemoveException {
        if (beanO == null)
            return;
        synchronized (this) {
            statefulInstances.remove(new Integer(beanO.getInstanceNumber()));
            beanO.setRemoved();
        }
        try {
            ((SessionBean) beanO.getEnterpriseBean()).ejbRemove();
        } catch (RemoteException e) {
            throw new EJBException(e);
        }
    }

    /** The EJBMetaData of a deployed session bean. */
    private static class EJSMetaData implements EJBMetaData, java.io.Serializable {
        private final String ejbName;
        private final boolean stateless;
        private transient EJSHome home;

        EJSMetaData(EJSHome home) {
            this.home = home;
            this.ejbName = home.ejbName;
            this.stateless = !home.stateful;
        }

        private EJSHome home() {
            if (home == null)
                home = EJSContainer.getDefaultContainer().getInstalledHome(ejbName);
            return home;
        }

        public EJBHome getEJBHome() {
            return home().getRemoteHome();
        }

        public Class getHomeInterfaceClass() {
            return home().remoteHome == null ? null : viewInterface(home().remoteHome.getClass(), EJBHome.class);
        }

        public Class getRemoteInterfaceClass() {
            return home().remoteWrapperClass == null ? null : viewInterface(home().remoteWrapperClass, EJBObject.class);
        }

        /** Session beans have no primary key. */
        public Class getPrimaryKeyClass() {
            throw new EJBException("session bean " + ejbName + " has no primary key");
        }

        public boolean isSession() {
            return true;
        }

        public boolean isStatelessSession() {
            return stateless;
        }

        /** The bean's own interface a generated wrapper implements (the one extending base). */
        private static Class viewInterface(Class wrapperClass, Class base) {
            Class[] ifaces = wrapperClass.getInterfaces();
            for (int i = 0; i < ifaces.length; i++)
                if (base.isAssignableFrom(ifaces[i]) && ifaces[i] != base)
                    return ifaces[i];
            return base;
        }
    }
}
