// Stand-in for Systinet WASP's org.systinet.wasp.webservice.Registry, the WASP client runtime's
// lookup of a web service: lookup(wsdl, interface) gives a client proxy of the port interface whose
// calls go as SOAP over HTTP to the port's address in the WSDL (see SoapClient).
package org.systinet.wasp.webservice;

import java.lang.reflect.Proxy;

import javax.wsdl.WSDLException;

public class Registry {

    public static Object lookup(String wsdlURI, Class iface) throws WSDLException {
        return Proxy.newProxyInstance(iface.getClassLoader(), new Class[] {iface}, new SoapClient(wsdlURI, iface));
    }
}
