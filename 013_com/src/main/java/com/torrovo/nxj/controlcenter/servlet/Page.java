/*
 * Page paths kept as string constants. PageHandler takes one as its page name and builds its full
 * URL from it with Util.getURL. HelpNode.getHelpUrl also accepts one, as NotAuthorizedPage does
 * with errorNotAuthorized.
 */
package com.torrovo.nxj.controlcenter.servlet;

/**
 * Page names, specified as a constant for convenient reference
 * by the programmer.
 */

final class Page
{
    /**
     * Always throws, so no instance can be made.
     */
    protected Page() { throw new IllegalStateException(); }

    /**
     * Error pages share the "/error" prefix, and the general error page sits at the prefix itself.
     */
    static final String error                 = "/error";
    static final String errorEJBNotFound      = "/error/EJBNotFound";
    static final String errorNotAuthorized    = "/error/notAuthorized";

    /**
     * Home is the root path "/"; the sign-in and sign-off pages sit directly under it.
     */
    static final String home                  = "/";
    static final String about                 = "/about";
    static final String login                 = "/login";
    static final String loginError            = "/loginError";
    static final String logoff                = "/logoff";
    static final String sso                   = "/sso"; // single sign-on

    /**
     * Administration pages all sit under "/admin".
     */
    static final String adminAdministrators   = "/admin/administrators";
    static final String adminChangePassword   = "/admin/changePassword";
    static final String adminDeployers        = "/admin/deployers";
    static final String adminGeneral          = "/admin/general";
    static final String adminGroupOrder       = "/admin/groupOrder";
    static final String adminJasCredentials   = "/admin/jasCredentials";
    static final String adminLicense          = "/admin/license";
    static final String adminLocales          = "/admin/locales";
    static final String adminProfiles         = "/admin/profiles";
    static final String adminProfileEdit      = "/admin/profileEdit";
	static final String adminLoggingPage      = "/admin/logging";
    static final String adminPackages         = "/admin/packages";
    static final String adminPackageDeploy    = "/admin/packageDeploy";
    static final String adminPackageRedeploy  = "/admin/packageRedeploy";
    static final String adminPackageSecurity  = "/admin/packageSecurity";
    /**
     * The menu pages: the list, creation, and three editing pages for properties, items and
     * localization.
     */
    static final String adminMenus            = "/admin/menus";
    static final String adminMenuCreate       = "/admin/menuCreate";
    static final String adminMenuEditProperties
                                              = "/admin/menuEditProperties";
    static final String adminMenuEditMenuItems
                                              = "/admin/menuEditMenuItems";
    static final String adminMenuEditLocalization
                                              = "/admin/menuEditLocalization";

    /**
     * The only page under the "/_ucc" prefix defined as Node.ucc.
     */
    static final String ccRequest             = "/_ucc/ccRequest";
}
