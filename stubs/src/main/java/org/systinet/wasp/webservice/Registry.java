// Stand-in for Systinet WASP's org.systinet.wasp.webservice.Registry, the WASP client runtime's
// lookup of a web service: lookup(wsdl, interface) gives a client proxy of the port interface.
// The SOAP client runtime itself is not here: the proxy's calls throw, naming the missing runtime.
package org.systinet.wasp.webservice;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class Registry {

    public static Object lookup(final String wsdlURI, final Class iface) {
        return Proxy.newProxyInstance(iface.getClassLoader(), new Class[] {iface},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getDeclaringClass() == Object.class) {
                            if (method.getName().equals("equals")) {
                                return Boolean.valueOf(proxy == args[0]);
                            }
                            if (method.getName().equals("hashCode")) {
                                return Integer.valueOf(System.identityHashCode(proxy));
                            }
                            return iface.getName() + " at " + wsdlURI;
                        }
                        throw new UnsupportedOperationException("cannot call " + method.getName()
                                + " of " + wsdlURI + ": the WASP client runtime is not installed");
                    }
                });
    }
}
