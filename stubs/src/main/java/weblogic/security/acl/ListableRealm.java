// Stand-in for BEA WebLogic's weblogic.security.acl.ListableRealm: a realm that lists its users and groups.
package weblogic.security.acl;

import java.util.Enumeration;

public interface ListableRealm extends BasicRealm {

    /** The users (User) of the realm. */
    Enumeration getUsers();

    /** The names of the realm's groups. */
    Enumeration getGroups();
}
