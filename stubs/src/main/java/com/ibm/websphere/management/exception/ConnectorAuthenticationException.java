// Stand-in for IBM WebSphere's com.ibm.websphere.management.exception.ConnectorAuthenticationException: the admin connection was
// refused the user's credentials.
package com.ibm.websphere.management.exception;

public class ConnectorAuthenticationException extends ConnectorException {

    public ConnectorAuthenticationException(String message) {
        super(message);
    }
}
