// Stand-in for BEA WebLogic's weblogic.management.configuration.DeploymentMBean: something deployed to targets.
package weblogic.management.configuration;

import weblogic.management.DistributedManagementException;
import weblogic.management.WebLogicMBean;

public interface DeploymentMBean extends WebLogicMBean {

    TargetMBean[] getTargets();

    void addTarget(TargetMBean target) throws DistributedManagementException;

    void removeTarget(TargetMBean target) throws DistributedManagementException;

    void setTargets(TargetMBean[] targets) throws DistributedManagementException;
}
