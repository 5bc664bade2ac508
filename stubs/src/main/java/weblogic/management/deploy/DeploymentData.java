// Stand-in for BEA WebLogic's weblogic.management.deploy.DeploymentData: the targets (servers) of a
// deployment and the modules each of them gets.
package weblogic.management.deploy;

import java.util.LinkedHashMap;
import java.util.Map;

public class DeploymentData {

    private final Map targets = new LinkedHashMap();

    public void addTarget(String target, String[] modules) {
        targets.put(target, modules);
    }

    /** target name -> module names */
    public Map getTargets() {
        return targets;
    }
}
