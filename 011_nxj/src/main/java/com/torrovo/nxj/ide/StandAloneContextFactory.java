package com.torrovo.nxj.ide;

import com.torrovo.nxj.controlcenter.ejb.ControlCenterEJBHome;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterEJBProxy;
import com.torrovo.nxj.security.provider.jdbc.JdbcProvider;
import com.torrovo.nxj.security.provider.jdbc.JdbcProviderBean;
import com.torrovo.nxj.security.provider.jdbc.JdbcProviderFactory;
import com.torrovo.nxj.security.provider.jdbc.JdbcProviderHome;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;
import javax.sql.DataSource;

/**
 * The naming of the security bean the IDE runs in its own process (SecurityManager.getSecurityEJB sets this factory):
 * its context answers the names the security bean and its JDBC provider look up, from the IDE's settings and its
 * repository connection:
 * <ul>
 * <li><code>java:comp/env/UNIFY_WORK</code>, <code>java:comp/env/CONTROL_CENTER_NAME</code>: the work folder
 * (unify.work) and the control center of the preferences, whose <code>config</code> folder holds the security
 * provider's settings;</li>
 * <li><code>java:comp/env/jdbc/NXJCCDS</code>, <code>java:comp/env/jdbc/JdbcProviderDS</code>: the repository, the
 * connection of the preferences' application server or else the NXJDS data source (as the security provider panel
 * reaches it);</li>
 * <li><code>java:comp/env/ControlCenterEJB</code>: a home whose beans are the control center of the preferences;</li>
 * <li><code>java:comp/env/JdbcProviderLocalRef</code>: a home whose beans are JDBC providers made in this process.</li>
 * </ul>
 */
public class StandAloneContextFactory implements InitialContextFactory {

    /**
     * The environment is never read, so every context answers the same names. Only lookup and
     * close are answered; any other Context method throws OperationNotSupportedException.
     */
    public Context getInitialContext(Hashtable environment) {
        return (Context)proxy(Context.class, new Answer() {
            public Object answer(Method method, Object[] args) throws Exception {
                if (method.getName().equals("lookup")) {
                    // String.valueOf lets a lookup(Name) call match by the name's string form, the
                    // same as lookup(String).
                    return lookup(String.valueOf(args[0]));
                }
                if (method.getName().equals("close")) {
                    return null;
                }
                throw new OperationNotSupportedException(method.getName());
            }
        });
    }

    private static Object lookup(String name) throws NamingException {
        if (name.equals("java:comp/env/UNIFY_WORK")) {
            return System.getProperty("unify.work");
        }
        if (name.equals("java:comp/env/CONTROL_CENTER_NAME")) {
            return IDEPreferences.getControlCenterName();
        }
        // Both names give the same data source. Every getConnection, with or without user and
        // password, asks the security provider panel for the repository connection; any arguments
        // are ignored.
        if (name.equals("java:comp/env/jdbc/NXJCCDS") || name.equals("java:comp/env/jdbc/JdbcProviderDS")) {
            return proxy(DataSource.class, new Answer() {
                public Object answer(Method method, Object[] args) throws Exception {
                    if (!method.getName().equals("getConnection")) {
                        throw new UnsupportedOperationException(method.getName());
                    }
                    return SecurityProviderPanel.getRepositoryConnection();
                }
            });
        }
        if (name.equals(ControlCenterEJBProxy.CONTROL_CENTER_EJB_REF)) {
            return proxy(ControlCenterEJBHome.class, new Answer() {
                public Object answer(Method method, Object[] args) throws Exception {
                    if (!method.getName().equals("create")) {
                        throw new UnsupportedOperationException(method.getName());
                    }
                    // create always gives the control center instance the IDE already holds. It
                    // does not make a new bean.
                    return ControlCenter.getControlCenterInstance();
                }
            });
        }
        if (name.equals(JdbcProviderFactory.JDBC_PROVIDER_LOCAL_REF)) {
            return proxy(JdbcProviderHome.class, new Answer() {
                public Object answer(Method method, Object[] args) throws Exception {
                    if (!method.getName().equals("create")) {
                        throw new UnsupportedOperationException(method.getName());
                    }
                    // Each create makes its own bean. There is no container here, so the session
                    // context is null, and ejbCreate runs before the bean is handed out.
                    final JdbcProviderBean bean = new JdbcProviderBean();
                    bean.setSessionContext(null);
                    bean.ejbCreate();
                    return proxy(JdbcProvider.class, new Answer() {
                        public Object answer(Method method, Object[] args) throws Exception {
                            // remove ends the bean with ejbRemove and is not passed on to the
                            // bean.
                            if (method.getName().equals("remove")) {
                                bean.ejbRemove();
                                return null;
                            }
                            // Every other call goes to the bean by reflection with the caller's
                            // arguments.
                            return method.invoke(bean, args);
                        }
                    });
                }
            });
        }
        // Any other name throws NameNotFoundException, so a caller can tell a missing entry from a
        // failed one.
        throw new NameNotFoundException(name);
    }

    private interface Answer {
        Object answer(Method method, Object[] args) throws Exception;
    }

    /**
     * Object methods never reach the answer. equals is identity, hashCode is the identity hash,
     * and toString is the interface's name. Every other call goes to the answer.
     */
    private static Object proxy(Class type, final Answer answer) {
        return Proxy.newProxyInstance(StandAloneContextFactory.class.getClassLoader(), new Class[] {type},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.getName().equals("equals") ? Boolean.valueOf(proxy == args[0])
                                    : method.getName().equals("hashCode") ? Integer.valueOf(System.identityHashCode(proxy))
                                    : type.getName();
                        }
                        try {
                            return answer.answer(method, args);
                        } catch (InvocationTargetException e) {
                            // A reflective call to a bean throws InvocationTargetException;
                            // unwrapping it means the caller sees the bean's own exception.
                            throw e.getCause();
                        }
                    }
                });
    }
}
