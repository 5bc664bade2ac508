// Stand-in for Systinet WASP's org.idoox.security.pstore.UserStoreException: a user store refused or failed an operation.
package org.idoox.security.pstore;

public class UserStoreException extends Exception {

    public UserStoreException(String message) {
        super(message);
    }
}
