// Stand-in for BEA WebLogic's (6.x) weblogic.security.acl.Security: the realm of the domain of this JVM and
// the user the current thread runs as.
package weblogic.security.acl;

import java.security.AccessController;
import java.security.Principal;
import java.util.Enumeration;
import java.util.Vector;

import javax.security.auth.Subject;

import weblogic.management.MBeanHome;
import weblogic.management.security.RealmMBean;
import weblogic.management.security.authentication.AuthenticationProviderMBean;
import weblogic.management.security.authentication.GroupReaderMBean;
import weblogic.management.security.authentication.UserReaderMBean;

public class Security {

    /** The default realm of the domain, listing what its authentication provider holds. */
    public static BasicRealm getRealm() {
        final RealmMBean realm = MBeanHome.getAdminHome().getActiveDomain().getSecurityConfiguration().findDefaultRealm();
        return new ListableRealm() {
            public String getName() {
                return realm.getName();
            }

            public Group getGroup(final String name) {
                AuthenticationProviderMBean[] p = realm.getAuthenticationProviders();
                for (int i = 0; i < p.length; i++)
                    if (p[i] instanceof GroupReaderMBean) {
                        final GroupReaderMBean r = (GroupReaderMBean) p[i];
                        String c = r.listGroups(name, 1);
                        if (r.haveCurrent(c) && name.equals(r.getCurrentName(c)))
                            return new Group() {
                                public String getName() {
                                    return name;
                                }

                                public boolean isMember(Principal member) {
                                    return member != null && r.isMember(name, member.getName(), true);
                                }
                            };
                    }
                return null;
            }

            public Enumeration getUsers() {
                Vector v = new Vector();
                AuthenticationProviderMBean[] p = realm.getAuthenticationProviders();
                for (int i = 0; i < p.length; i++)
                    if (p[i] instanceof UserReaderMBean) {
                        UserReaderMBean r = (UserReaderMBean) p[i];
                        for (String c = r.listUsers("*", 0); r.haveCurrent(c); r.advance(c))
                            v.add(new User(r.getCurrentName(c)));
                    }
                return v.elements();
            }

            public Enumeration getGroups() {
                Vector v = new Vector();
                AuthenticationProviderMBean[] p = realm.getAuthenticationProviders();
                for (int i = 0; i < p.length; i++)
                    if (p[i] instanceof GroupReaderMBean) {
                        GroupReaderMBean r = (GroupReaderMBean) p[i];
                        for (String c = r.listGroups("*", 0); r.haveCurrent(c); r.advance(c))
                            v.add(r.getCurrentName(c));
                    }
                return v.elements();
            }
        };
    }

    /** The user of the calling thread's subject, or null for an anonymous caller. */
    public static User getCurrentUser() {
        Subject s = Subject.getSubject(AccessController.getContext());
        if (s == null || s.getPrincipals().isEmpty())
            return null;
        return new User(s.getPrincipals().iterator().next().getName());
    }

    public static String getThreadCurrentUserName() {
        User u = getCurrentUser();
        return u == null ? null : u.getName();
    }
}
