// Stand-in for BEA WebLogic's group of a realm (java.security.acl.Group in WebLogic 6, a package JDK 17 no longer
// has; the code names it weblogic.security.acl.Group): a named group that answers who belongs to it.
package weblogic.security.acl;

import java.security.Principal;

public interface Group extends Principal {

    boolean isMember(Principal member);
}
