// Stand-in for BEA WebLogic's weblogic.security.SubjectUtils: questions about a subject.
package weblogic.security;

import java.security.Principal;
import java.util.Iterator;

import javax.security.auth.Subject;

public class SubjectUtils {

    /** true when the subject holds a principal (a group principal) of that name. */
    public static boolean isUserInGroup(Subject subject, String groupName) {
        for (Iterator i = subject.getPrincipals().iterator(); i.hasNext(); )
            if (groupName.equals(((Principal) i.next()).getName()))
                return true;
        return false;
    }
}
