// Stand-in for IBM WebSphere's com.ibm.websphere.management.exception.AdminException: an administrative operation failed.
package com.ibm.websphere.management.exception;

public class AdminException extends Exception {

    public AdminException(String message) {
        super(message);
    }

    public AdminException(String message, Throwable cause) {
        super(message, cause);
    }
}
