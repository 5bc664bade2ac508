package com.torrovo.nxj.awebServlet;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

/**
 * Initial context for the tests (java.naming.factory.initial): lookups answer the objects bound
 * with bind, the way a container's java:comp/env answers the web application's references.
 */
public class TestNaming implements InitialContextFactory
{
    static final Map bindings = new HashMap();

    static void bind(String name, Object value)
    {
        bindings.put(name, value);
    }

    public Context getInitialContext(final Hashtable env)
    {
        return (Context)Proxy.newProxyInstance(Context.class.getClassLoader(), new Class[] { Context.class },
            new InvocationHandler()
            {
                public Object invoke(Object proxy, Method m, Object[] args) throws Exception
                {
                    if (m.getName().equals("lookup") && args[0] instanceof String)
                    {
                        Object o = bindings.get(args[0]);
                        if (o == null)
                            throw new NameNotFoundException((String)args[0]);
                        return o;
                    }
                    if (m.getName().equals("close"))
                        return null;
                    if (m.getName().equals("getEnvironment"))
                        return env;
                    throw new OperationNotSupportedException(m.getName());
                }
            });
    }
}
