// Stand-in for Systinet WASP's org.idoox.wasp.tools.wsdl2java.WSDL2JavaFactory: makes WSDL-to-Java generators.
package org.idoox.wasp.tools.wsdl2java;

public class WSDL2JavaFactory {

    public static WSDL2Java newWSDL2Java() {
        return new WSDL2Java();
    }
}
