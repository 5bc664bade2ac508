// Stand-in for Systinet WASP's org.idoox.wasp.SoapFaultException: thrown by a web service method, sent to the client as a
// SOAP fault with the fault code and string set on it.
package org.idoox.wasp;

import javax.xml.namespace.QName;

public class SoapFaultException extends RuntimeException {

    private QName faultCode;
    private String faultString;

    public SoapFaultException() {
    }

    public void setFaultCode(QName faultCode) {
        this.faultCode = faultCode;
    }

    public QName getFaultCode() {
        return faultCode;
    }

    public void setFaultString(String faultString) {
        this.faultString = faultString;
    }

    public String getFaultString() {
        return faultString;
    }

    public String getMessage() {
        return faultCode == null ? faultString : faultCode + ": " + faultString;
    }
}
