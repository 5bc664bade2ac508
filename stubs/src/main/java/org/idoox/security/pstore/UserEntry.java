// Stand-in for Systinet WASP's org.idoox.security.pstore.UserEntry: one user of a user store.
package org.idoox.security.pstore;

public interface UserEntry {
    String getUserId();

    java.util.Map getProperties();

    Object getProperty(String key);
}
