// Stand-in for BEA WebLogic's weblogic.jndi.Environment: the settings of a connection to a WebLogic server's
// JNDI tree (provider URL, user, password). getInitialContext logs the user in to the domain of this JVM
// (weblogic.management.MBeanHome) and returns a context on its JNDI tree, where the domain's administration
// home is bound.
package weblogic.jndi;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

import weblogic.management.MBeanHome;

public class Environment {

    /** The JNDI tree of the server of this JVM. */
    private static final Map tree = new HashMap();

    private final Hashtable env = new Hashtable();

    public Environment() {
        env.put(Context.INITIAL_CONTEXT_FACTORY, "weblogic.jndi.WLInitialContextFactory");
    }

    /**
     * The provider URL is stored but never read in this stub, so any URL gives the same in-memory
     * tree; WebLogic connects to the server that the URL names.
     */
    public void setProviderUrl(String url) {
        env.put(Context.PROVIDER_URL, url);
    }

    public void setSecurityPrincipal(String principal) {
        env.put(Context.SECURITY_PRINCIPAL, principal);
    }

    public void setSecurityCredentials(Object credentials) {
        env.put(Context.SECURITY_CREDENTIALS, credentials);
    }

    public Context getInitialContext() throws NamingException {
        MBeanHome home = MBeanHome.getAdminHome();
        String user = (String) env.get(Context.SECURITY_PRINCIPAL);
        if (user != null) {
            Object password = env.get(Context.SECURITY_CREDENTIALS);
            if (!home.authenticate(user, password == null ? null : password.toString()))
                throw new AuthenticationException("user " + user + " cannot log in to domain " + home.getDomainName());
        }
        synchronized (tree) {
            if (!tree.containsKey(MBeanHome.ADMIN_JNDI_NAME))
                tree.put(MBeanHome.ADMIN_JNDI_NAME, home);
        }
        return new TreeContext(env);
    }

    /** A context on the server's JNDI tree. */
    private static class TreeContext extends InitialContext {

        private final Hashtable environment;

        TreeContext(Hashtable environment) throws NamingException {
            super(true);
            this.environment = (Hashtable) environment.clone();
        }

        public Object lookup(String name) throws NamingException {
            synchronized (tree) {
                if (!tree.containsKey(name))
                    throw new NameNotFoundException(name + " is not bound");
                return tree.get(name);
            }
        }

        public Object lookup(Name name) throws NamingException {
            return lookup(name.toString());
        }

        public void bind(String name, Object obj) throws NamingException {
            synchronized (tree) {
                if (tree.containsKey(name))
                    throw new NameAlreadyBoundException(name + " is bound already");
                tree.put(name, obj);
            }
        }

        public void rebind(String name, Object obj) {
            synchronized (tree) {
                tree.put(name, obj);
            }
        }

        public void unbind(String name) {
            synchronized (tree) {
                tree.remove(name);
            }
        }

        public Hashtable getEnvironment() {
            return (Hashtable) environment.clone();
        }

        public void close() {
        }
    }
}
