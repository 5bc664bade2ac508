// Stand-in for Systinet WASP's org.idoox.security.pstore.UserIterator: walks the users of a user store.
package org.idoox.security.pstore;

public interface UserIterator {
    boolean hasNext();

    UserEntry next();
}
