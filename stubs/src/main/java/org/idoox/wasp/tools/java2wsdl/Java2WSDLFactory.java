// Stand-in for Systinet WASP's org.idoox.wasp.tools.java2wsdl.Java2WSDLFactory: makes Java-to-WSDL generators.
package org.idoox.wasp.tools.java2wsdl;

public class Java2WSDLFactory {

    public static Java2WSDL newJava2WSDL() {
        return new Java2WSDL();
    }
}
