// Stand-in for BEA WebLogic's weblogic.security.acl.BasicRealm: a security realm.
package weblogic.security.acl;

public interface BasicRealm {

    String getName();

    /** The group of that name, or null if the realm has none. */
    Group getGroup(String name);
}
