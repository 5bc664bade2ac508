// Stand-in for IBM WebSphere's naming (com.ibm.websphere.naming.WsnInitialContextFactory): the name space of the
// server of this JVM, kept in memory. The server binds its UserRegistry there; EJB homes and other objects are
// bound and looked up by name (java:comp/env/... names are kept as they are given).
package com.ibm.websphere.naming;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

import com.ibm.websphere.security.FileRegistry;

public class WsnInitialContextFactory implements InitialContextFactory {

    private static Map space;

    private static synchronized Map space() throws NamingException {
        if (space == null) {
            space = new HashMap();
            try {
                space.put("UserRegistry", new FileRegistry());
            } catch (java.io.IOException e) {
                NamingException ne = new NamingException("cannot read the user registry: " + e.getMessage());
                ne.setRootCause(e);
                throw ne;
            }
        }
        return space;
    }

    public Context getInitialContext(Hashtable environment) throws NamingException {
        return new SpaceContext(space(), environment);
    }

    private static class SpaceContext extends InitialContext {

        private final Map names;
        private final Hashtable environment;

        SpaceContext(Map names, Hashtable environment) throws NamingException {
            super(true);
            this.names = names;
            this.environment = environment == null ? new Hashtable() : (Hashtable) environment.clone();
        }

        public Object lookup(String name) throws NamingException {
            synchronized (names) {
                if (!names.containsKey(name))
                    throw new NameNotFoundException(name + " is not bound");
                return names.get(name);
            }
        }

        public Object lookup(Name name) throws NamingException {
            return lookup(name.toString());
        }

        public void bind(String name, Object obj) throws NamingException {
            synchronized (names) {
                if (names.containsKey(name))
                    throw new NameAlreadyBoundException(name + " is bound already");
                names.put(name, obj);
            }
        }

        public void bind(Name name, Object obj) throws NamingException {
            bind(name.toString(), obj);
        }

        public void rebind(String name, Object obj) {
            synchronized (names) {
                names.put(name, obj);
            }
        }

        public void unbind(String name) {
            synchronized (names) {
                names.remove(name);
            }
        }

        public Hashtable getEnvironment() {
            return (Hashtable) environment.clone();
        }

        public void close() {
        }
    }
}
