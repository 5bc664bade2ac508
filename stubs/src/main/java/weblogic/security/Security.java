// Stand-in for BEA WebLogic's weblogic.security.Security: the subject the current thread runs as.
package weblogic.security;

import java.security.AccessController;

import javax.security.auth.Subject;

public class Security {

    /** The subject of the calling thread (set with Subject.doAs), or an empty subject for an anonymous caller. */
    public static Subject getCurrentSubject() {
        Subject s = Subject.getSubject(AccessController.getContext());
        return s != null ? s : new Subject();
    }
}
