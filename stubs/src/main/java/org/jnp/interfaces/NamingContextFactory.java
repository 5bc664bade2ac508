// Stand-in for the JBoss naming client (jnp-client's org.jnp.interfaces.NamingContextFactory): the
// initial context of a jnp://host:port provider URL, answering lookups from the JBoss server that
// holds that naming port (the org.jnp.server.Main stand-in): in this JVM directly, else through the
// NameService it serves in the RMI registry on that port.
package org.jnp.interfaces;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.util.Hashtable;

import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

import org.jnp.server.Main;

public class NamingContextFactory implements InitialContextFactory {

    public Context getInitialContext(final Hashtable env) throws NamingException {
        final String url = (String) env.get(Context.PROVIDER_URL);
        String hostPort = url == null ? "localhost:1099" : url.replaceFirst("^jnp://", "");
        int colon = hostPort.lastIndexOf(':');
        final String host = colon < 0 ? hostPort : hostPort.substring(0, colon);
        final int port = colon < 0 ? 1099 : Integer.parseInt(hostPort.substring(colon + 1).replaceAll("/.*", ""));
        final Main server = ("localhost".equals(host) || "127.0.0.1".equals(host)) ? Main.getServer(port) : null;
        final Main.NameService remote = server == null ? nameService(host, port, hostPort) : null;
        return (Context) Proxy.newProxyInstance(NamingContextFactory.class.getClassLoader(),
            new Class[] { Context.class }, new InvocationHandler() {
                public Object invoke(Object p, Method m, Object[] a) throws NamingException {
                    String n = m.getName();
                    if (n.equals("lookup") && remote != null) {
                        try {
                            return remote.lookup(String.valueOf(a[0]));
                        } catch (RemoteException e) {
                            throw (NamingException) new CommunicationException(url).initCause(e);
                        }
                    }
                    if (n.equals("lookup")) {
                        if (Main.getServer(server.getPort()) != server) {
                            throw new CommunicationException("Could not obtain connection to any of these urls: " + url);
                        }
                        Object o = server.lookup(String.valueOf(a[0]));
                        if (o == null) throw new NameNotFoundException(a[0] + " not bound");
                        return o;
                    }
                    if (n.equals("close")) return null;
                    if (n.equals("getEnvironment")) return env.clone();
                    if (n.equals("toString")) return "NamingContext[" + url + "]";
                    if (n.equals("hashCode")) return new Integer(System.identityHashCode(p));
                    if (n.equals("equals")) return Boolean.valueOf(p == a[0]);
                    // Only lookup reaches the server here, and close does nothing. Every other
                    // Context method throws OperationNotSupportedException, while the JBoss naming
                    // context also binds, lists and renames.
                    throw new OperationNotSupportedException(n);
                }
            });
    }

    /** The names the server at host:port serves to other JVMs. */
    private static Main.NameService nameService(String host, int port, String hostPort) throws NamingException {
        try {
            return (Main.NameService) LocateRegistry.getRegistry(host, port).lookup("NameService");
        } catch (RemoteException | NotBoundException e) {
            throw (NamingException) new CommunicationException("Could not obtain connection to any of these urls: " + hostPort).initCause(e);
        }
    }
}
