// Stand-in for BEA WebLogic's weblogic.security.acl.User: a user of a realm.
package weblogic.security.acl;

import java.security.Principal;

public class User implements Principal {

    private final String name;

    public User(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
