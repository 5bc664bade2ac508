// Stand-in for IBM WebSphere's com.ibm.websphere.management.Session: a configuration workspace. Changes made through a session stay
// in it until ConfigService.save (or are dropped by discard).
package com.ibm.websphere.management;

public class Session implements java.io.Serializable {

    private static long count;

    private final String id;

    public Session() {
        synchronized (Session.class) {
            id = "session" + (++count) + "_" + System.currentTimeMillis();
        }
    }

    public String getSessionId() {
        return id;
    }

    public boolean equals(Object o) {
        return o instanceof Session && id.equals(((Session) o).id);
    }

    public int hashCode() {
        return id.hashCode();
    }

    public String toString() {
        return id;
    }
}
