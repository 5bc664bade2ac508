// Stand-in for BEA WebLogic's weblogic.management.security.authentication.GroupReaderMBean: a provider that lists groups.
package weblogic.management.security.authentication;

public interface GroupReaderMBean {

    /** Starts a listing of the groups matching wildcard (at most max); returns its cursor. */
    String listGroups(String wildcard, int max);

    boolean haveCurrent(String cursor);

    String getCurrentName(String cursor);

    void advance(String cursor);

    /** Ends the listing and releases its cursor. */
    void close(String cursor);

    /** true when member (a user or group) belongs to the group (or, if recursive, to a group in it). */
    boolean isMember(String group, String member, boolean recursive);
}
