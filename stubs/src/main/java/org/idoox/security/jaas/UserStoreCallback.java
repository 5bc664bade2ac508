// Stand-in for Systinet WASP's org.idoox.security.jaas.UserStoreCallback: a JAAS callback through which the WASP server's
// callback handler hands a login module the user store to check users against.
package org.idoox.security.jaas;

import javax.security.auth.callback.Callback;

import org.idoox.security.pstore.UserStore;

public class UserStoreCallback implements Callback {

    private UserStore userStore;

    public UserStore getUserStore() {
        return userStore;
    }

    public void setUserStore(UserStore userStore) {
        this.userStore = userStore;
    }
}
