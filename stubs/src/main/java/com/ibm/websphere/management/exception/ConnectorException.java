// Stand-in for IBM WebSphere's com.ibm.websphere.management.exception.ConnectorException: the admin connection failed.
package com.ibm.websphere.management.exception;

public class ConnectorException extends Exception {

    public ConnectorException(String message) {
        super(message);
    }

    public ConnectorException(String message, Throwable cause) {
        super(message, cause);
    }
}
