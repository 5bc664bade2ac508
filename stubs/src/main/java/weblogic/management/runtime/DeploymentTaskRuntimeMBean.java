// Stand-in for BEA WebLogic's weblogic.management.runtime.DeploymentTaskRuntimeMBean: one deployment task.
package weblogic.management.runtime;

import weblogic.management.WebLogicMBean;

public interface DeploymentTaskRuntimeMBean extends WebLogicMBean {

    void start();

    boolean isRunning();

    Exception getError();
}
