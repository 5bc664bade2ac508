// Stand-in for BEA WebLogic's weblogic.management.runtime.DeployerRuntimeMBean: the deployer of the domain.
package weblogic.management.runtime;

import weblogic.management.ManagementException;
import weblogic.management.WebLogicMBean;
import weblogic.management.deploy.DeploymentData;

public interface DeployerRuntimeMBean extends WebLogicMBean {

    /** Deploys the application at source under name to the targets of data; the task has run when it is returned. */
    DeploymentTaskRuntimeMBean activate(String name, String source, String stagingMode, DeploymentData data, String id)
        throws ManagementException;

    /** Removes an application; a ManagementException if there is none of that name. */
    DeploymentTaskRuntimeMBean remove(String name, String[] targets, String id, boolean removeFiles)
        throws ManagementException;
}
