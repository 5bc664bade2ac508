// Stand-in for BEA WebLogic's weblogic.servlet.security.ServletAuthentication: logs a web user out.
package weblogic.servlet.security;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ServletAuthentication {

    /** Ends the user's session (and with it the login). */
    public static void invalidateAll(HttpServletRequest request) {
        // Ends only this request's session, unlike WebLogic, which invalidates all the user's
        // sessions.
        HttpSession session = request.getSession(false);
        if (session != null)
            session.invalidate();
    }
}
