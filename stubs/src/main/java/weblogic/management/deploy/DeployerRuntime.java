// Stand-in for BEA WebLogic's weblogic.management.deploy.DeployerRuntime: reaches a domain's deployer.
package weblogic.management.deploy;

import javax.management.InstanceNotFoundException;

import weblogic.management.MBeanHome;
import weblogic.management.runtime.DeployerRuntimeMBean;

public class DeployerRuntime {

    public static DeployerRuntimeMBean getDeployerRuntime(MBeanHome home) throws InstanceNotFoundException {
        return (DeployerRuntimeMBean) home.getMBean("DeployerRuntime", "DeployerRuntime");
    }
}
