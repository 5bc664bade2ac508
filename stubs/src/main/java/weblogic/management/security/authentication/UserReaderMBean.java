// Stand-in for BEA WebLogic's weblogic.management.security.authentication.UserReaderMBean: a provider that lists users.
package weblogic.management.security.authentication;

public interface UserReaderMBean {

    /** Starts a listing of the users matching wildcard (at most max); returns its cursor. */
    String listUsers(String wildcard, int max);

    boolean haveCurrent(String cursor);

    String getCurrentName(String cursor);

    void advance(String cursor);

    /** Ends the listing and releases its cursor. */
    void close(String cursor);
}
