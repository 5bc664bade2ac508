package com.torrovo.nxj.bpm.engine;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.spi.InitialContextFactory;

/**
 * Test host: the JNDI names of the application server (java:comp/env/...), kept in one map for the
 * JVM. Contexts made with a provider URL other than this JVM's see nothing.
 */
public class MemoryContextFactory implements InitialContextFactory {

    static final Map NAMES = new HashMap();

    public static void bind(String name, Object value) {
        synchronized (NAMES) {
            NAMES.put(name, value);
        }
    }

    public Context getInitialContext(final Hashtable environment) {
        return (Context) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Context.class },
            new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    String name = method.getName();
                    if (name.equals("lookup")) {
                        String key = String.valueOf(args[0]);
                        synchronized (NAMES) {
                            if (NAMES.containsKey(key))
                                return NAMES.get(key);
                        }
                        throw new NameNotFoundException(key);
                    }
                    if (name.equals("bind") || name.equals("rebind")) {
                        bind(String.valueOf(args[0]), args[1]);
                        return null;
                    }
                    if (name.equals("getEnvironment"))
                        return environment == null ? new Hashtable() : environment;
                    if (name.equals("close"))
                        return null;
                    if (name.equals("toString"))
                        return "MemoryContext";
                    if (name.equals("hashCode"))
                        return Integer.valueOf(System.identityHashCode(proxy));
                    if (name.equals("equals"))
                        return Boolean.valueOf(proxy == args[0]);
                    throw new UnsupportedOperationException(name);
                }
            });
    }
}
