// Stand-in for Systinet WASP's org.idoox.wasp.tools.wsdl2java.WSDL2JavaException: the WSDL could not be read or turned into Java.
package org.idoox.wasp.tools.wsdl2java;

public class WSDL2JavaException extends Exception {

    public WSDL2JavaException(String message) {
        super(message);
    }

    public WSDL2JavaException(String message, Throwable cause) {
        super(message, cause);
    }
}
