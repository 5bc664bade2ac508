// Stand-in for BEA WebLogic's weblogic.security.WLSPrincipals: WebLogic's well-known principals.
package weblogic.security;

import java.security.Principal;

public class WLSPrincipals {

    /** The name WebLogic gives a caller that did not log in. */
    private static final String ANONYMOUS = "<anonymous>";

    public static boolean isAnonymousPrincipal(Principal p) {
        return p == null || ANONYMOUS.equals(p.getName());
    }
}
