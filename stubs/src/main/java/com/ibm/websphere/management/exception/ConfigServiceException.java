// Stand-in for IBM WebSphere's com.ibm.websphere.management.exception.ConfigServiceException: a configuration operation failed.
package com.ibm.websphere.management.exception;

public class ConfigServiceException extends Exception {

    public ConfigServiceException(String message) {
        super(message);
    }
}
