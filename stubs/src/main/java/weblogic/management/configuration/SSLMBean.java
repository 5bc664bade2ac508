// Stand-in for BEA WebLogic's weblogic.management.configuration.SSLMBean: the SSL listener of a server.
package weblogic.management.configuration;

import weblogic.management.WebLogicMBean;

public interface SSLMBean extends WebLogicMBean {

    boolean isEnabled();

    int getListenPort();
}
