package com.torrovo.nxj.controlcenter.ejb;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

/**
 * Gives the code of the control center (console servlet, security bean) its Control Center
 * bean: the home is found in the component environment as ControlCenterEJB, once, and each call
 * creates a bean from it.
 */
public final class ControlCenterEJBProxy {

    public static final String CONTROL_CENTER_EJB_REF = "java:comp/env/ControlCenterEJB";

    private static ControlCenterEJBHome home;

    private ControlCenterEJBProxy() {
    }

    public static ControlCenterEJB getInstance() throws ControlCenterEJBNotFoundException {
        try {
            // The lookup runs in one thread at a time. The home found is then shared by every
            // caller until a failure clears it.
            synchronized (ControlCenterEJBProxy.class) {
                if (home == null) {
                    Object o = new InitialContext().lookup(CONTROL_CENTER_EJB_REF);
                    // Narrows only when the object found is not already a home, as a remote
                    // reference over IIOP may require.
                    home = o instanceof ControlCenterEJBHome ? (ControlCenterEJBHome) o
                        : (ControlCenterEJBHome) PortableRemoteObject.narrow(o, ControlCenterEJBHome.class);
                }
            }
            // Runs outside the lock, so callers can create beans at the same time.
            return home.create();
        }
        catch (NamingException e) {
            throw new ControlCenterEJBNotFoundException(CONTROL_CENTER_EJB_REF, e);
        }
        catch (Exception e) {
            // Any other failure, a failed create included, drops the cached home so that the next
            // call looks it up again.
            synchronized (ControlCenterEJBProxy.class) {
                home = null;
            }
            throw new ControlCenterEJBNotFoundException(CONTROL_CENTER_EJB_REF, e);
        }
    }
}
