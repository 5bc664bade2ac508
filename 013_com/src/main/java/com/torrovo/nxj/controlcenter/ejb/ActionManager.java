package com.torrovo.nxj.controlcenter.ejb;

import com.torrovo.nxj.security.CCSecurityConstants;
import com.torrovo.nxj.security.NXJSecurityContext;

/**
 * Who may do what in the control center: administrators manage its settings; deployers (and
 * administrators) manage application packages.
 */
final class ActionManager {

    private ActionManager() {
    }

    static boolean isAuthorizedForAppPackages(NXJSecurityContext securityContext) {
        // Only the DEPLOYER check of the given context; checkDeployer passes it the context of the
        // current thread.
        return securityContext.securityCheck(CCSecurityConstants.DEPLOYER);
    }

    /** Refuses a caller who is not an administrator. */
    static void checkAdministrator() throws ControlCenterAuthorizationException {
        // Reads the caller from the thread's context, which must be set for the current call
        // before this runs.
        if (!ThreadContext.get().callerIsAdministrator()) {
            throw new ControlCenterAuthorizationException(
                ejbMsg.getMessage(ThreadContext.get().getLocale(), "notAuthorized"));
        }
    }

    /** Refuses a caller who may not manage packages. */
    static void checkDeployer() throws ControlCenterAuthorizationException {
        if (!isAuthorizedForAppPackages(ThreadContext.get().getSecurityContext())) {
            // The refusal message is in the caller's locale.
            throw new ControlCenterAuthorizationException(
                ejbMsg.getMessage(ThreadContext.get().getLocale(), "noCCPackageAuthorization"));
        }
    }
}
