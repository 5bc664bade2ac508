// Stand-in for BEA WebLogic's weblogic.management.configuration.SecurityConfigurationMBean: the security configuration of the domain.
package weblogic.management.configuration;

import weblogic.management.WebLogicMBean;
import weblogic.management.security.RealmMBean;

public interface SecurityConfigurationMBean extends WebLogicMBean {

    RealmMBean findDefaultRealm();
}
