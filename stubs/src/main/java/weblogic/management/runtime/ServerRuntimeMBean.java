// Stand-in for BEA WebLogic's weblogic.management.runtime.ServerRuntimeMBean: the state of a running server.
package weblogic.management.runtime;

import weblogic.management.WebLogicMBean;

public interface ServerRuntimeMBean extends WebLogicMBean {

    String getListenAddress();

    int getListenPort();

    String getState();
}
