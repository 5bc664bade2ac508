// Stand-in for BEA WebLogic's weblogic.management.security.authentication.AuthenticationProviderMBean: an authentication provider of a realm.
package weblogic.management.security.authentication;

import weblogic.management.WebLogicMBean;

public interface AuthenticationProviderMBean extends WebLogicMBean {
}
