// Stand-in for BEA WebLogic's weblogic.management.configuration.DomainMBean: the domain.
package weblogic.management.configuration;

import weblogic.management.WebLogicMBean;

public interface DomainMBean extends WebLogicMBean {

    SecurityConfigurationMBean getSecurityConfiguration();

    String getConfigurationVersion();
}
