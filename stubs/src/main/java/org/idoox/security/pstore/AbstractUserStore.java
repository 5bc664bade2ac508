// Stand-in for Systinet WASP's org.idoox.security.pstore.AbstractUserStore: base of user store implementations.
package org.idoox.security.pstore;

public abstract class AbstractUserStore implements UserStore {

    public AbstractUserStore() {
    }
}
