package com.torrovo.nxj.controlcenter.ejb;

/**
 * The order in which the profiles of the caller's groups are consulted: the groups of the
 * caller's organization as the user store lists them.
 */
final class GroupOrderListManager {

    private GroupOrderListManager() {
    }

    static String[] getGroupOrderList(ControlCenterEJBImp ejb) throws ControlCenterException {
        // Without an SSO cookie there is no logged-in user and so no groups. The method returns an
        // empty array, never null.
        if (ThreadContext.get().getSSOCookie() == null) {
            return new String[0];
        }
        java.util.List groups = ThreadContext.get().getSecurityContext().getOrgGroupList().toList();
        return (String[]) groups.toArray(new String[groups.size()]);
    }
}
