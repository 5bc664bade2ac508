// Stand-in for IBM WebSphere's com.ibm.websphere.security.auth.WSSubject: the caller the current thread runs as.
package com.ibm.websphere.security.auth;

import java.security.AccessController;

import javax.security.auth.Subject;

public class WSSubject {

    /** The name of the first principal of the calling thread's subject (set with Subject.doAs), null if none. */
    public static String getCallerPrincipal() {
        Subject s = Subject.getSubject(AccessController.getContext());
        if (s == null || s.getPrincipals().isEmpty())
            return null;
        return s.getPrincipals().iterator().next().getName();
    }
}
