// Stand-in for BEA WebLogic's weblogic.management.security.RealmMBean: a security realm.
package weblogic.management.security;

import weblogic.management.WebLogicMBean;
import weblogic.management.security.authentication.AuthenticationProviderMBean;

public interface RealmMBean extends WebLogicMBean {

    AuthenticationProviderMBean[] getAuthenticationProviders();
}
