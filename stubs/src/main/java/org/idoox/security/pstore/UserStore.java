// Stand-in for Systinet WASP's org.idoox.security.pstore.UserStore: a store of users a login module checks credentials against.
package org.idoox.security.pstore;

import java.util.Map;

public interface UserStore {

    /** true when user exists and the credentials (e.g. "password") fit; the store may add entries to them. */
    boolean hasUser(String user, Map credentials);
}
