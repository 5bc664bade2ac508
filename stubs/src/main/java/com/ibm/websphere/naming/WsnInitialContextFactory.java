// Stand-in for IBM WebSphere's naming (com.ibm.websphere.naming.WsnInitialContextFactory): the name space of the
// server of this JVM, kept in memory. The server binds its UserRegistry there; EJB homes and other objects are
// bound and looked up by name (java:comp/env/... names are kept as they are given). The server's bootstrap port is
// 2809, or the system property websphere.bootstrap.port; when that property is set, the name space is served at
// that port to other JVMs (over RMI) and the remote objects bound in it are exported. A context whose provider URL
// (corbaloc::host:port, iiop://host:port) names another port looks names up at the server there.
package com.ibm.websphere.naming;

import java.rmi.NoSuchObjectException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RemoteObject;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.ServiceUnavailableException;
import javax.naming.spi.InitialContextFactory;

import com.ibm.websphere.management.LocalServer;
import com.ibm.websphere.security.FileRegistry;

public class WsnInitialContextFactory implements InitialContextFactory {

    private static final String PORT_PROPERTY = "websphere.bootstrap.port";
    private static final String NAME_SERVICE = "NameService";
    private static final Pattern HOST_PORT = Pattern.compile("([^:/]*):(\\d+)/?$");

    private static Map space;
    /** The registry serving the name space to other JVMs, and the name service it offers (null when not served). */
    private static Registry served;
    private static NameService nameService;

    /** The name space as the servers of other JVMs offer it. */
    public interface NameService extends Remote {
        Object lookup(String name) throws RemoteException, NamingException;
    }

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
            if (System.getProperty(PORT_PROPERTY) != null)
                serve(Integer.getInteger(PORT_PROPERTY).intValue());
        }
        return space;
    }

    private static void serve(int port) throws NamingException {
        try {
            nameService = new NameService() {
                public Object lookup(String name) throws NamingException {
                    return new SpaceContext(space, null).lookup(name);
                }
            };
            served = LocateRegistry.createRegistry(port);
            served.rebind(NAME_SERVICE, UnicastRemoteObject.exportObject(nameService, 0));
        } catch (RemoteException e) {
            ServiceUnavailableException ne = new ServiceUnavailableException("cannot serve the name space at " + port);
            ne.setRootCause(e);
            throw ne;
        }
    }

    public Context getInitialContext(Hashtable environment) throws NamingException {
        Object url = environment == null ? null : environment.get(Context.PROVIDER_URL);
        Matcher m = HOST_PORT.matcher(url == null ? "" : url.toString());
        // Only the port is compared: a provider URL naming another host with this server's port
        // opens the local name space, where WebSphere would ask that host.
        if (m.find() && Integer.parseInt(m.group(2)) != Integer.getInteger(PORT_PROPERTY, LocalServer.RMI_PORT).intValue())
            return new RemoteContext(m.group(1), Integer.parseInt(m.group(2)), environment);
        return new SpaceContext(space(), environment);
    }

    /** A remote object bound in a served name space is exported, so that other JVMs can call it. */
    private static void exportIfServed(Object obj) throws NamingException {
        if (served == null || !(obj instanceof Remote))
            return;
        try {
            RemoteObject.toStub((Remote) obj);
        } catch (NoSuchObjectException notExported) {
            try {
                UnicastRemoteObject.exportObject((Remote) obj, 0);
            } catch (RemoteException e) {
                NamingException ne = new NamingException("cannot export " + obj);
                ne.setRootCause(e);
                throw ne;
            }
        }
    }

    /** The name space of the server at host:port. */
    private static class RemoteContext extends InitialContext {

        private final String host;
        private final int port;
        private final Hashtable environment;

        RemoteContext(String host, int port, Hashtable environment) throws NamingException {
            super(true);
            this.host = host;
            this.port = port;
            this.environment = (Hashtable) environment.clone();
        }

        public Object lookup(String name) throws NamingException {
            try {
                return ((NameService) LocateRegistry.getRegistry(host, port).lookup(NAME_SERVICE)).lookup(name);
            } catch (RemoteException | NotBoundException e) {
                ServiceUnavailableException ne = new ServiceUnavailableException("no name server at " + host + ":" + port);
                ne.setRootCause(e);
                throw ne;
            }
        }

        public Object lookup(Name name) throws NamingException {
            return lookup(name.toString());
        }

        public Hashtable getEnvironment() {
            return (Hashtable) environment.clone();
        }

        public void close() {
        }
    }

    private static class SpaceContext extends InitialContext {

        private final Map names;
        private final Hashtable environment;

        SpaceContext(Map names, Hashtable environment) throws NamingException {
            super(true);
            this.names = names;
            this.environment = environment == null ? new Hashtable() : (Hashtable) environment.clone();
        }

        /**
         * Names are flat keys here: "a/b" is one name and there are no subcontexts, unlike
         * WebSphere's hierarchical name space.
         */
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
            exportIfServed(obj);
            synchronized (names) {
                if (names.containsKey(name))
                    throw new NameAlreadyBoundException(name + " is bound already");
                names.put(name, obj);
            }
        }

        public void bind(Name name, Object obj) throws NamingException {
            bind(name.toString(), obj);
        }

        public void rebind(String name, Object obj) throws NamingException {
            exportIfServed(obj);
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
