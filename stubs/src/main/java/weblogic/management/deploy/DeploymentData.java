// Stand-in for BEA WebLogic's weblogic.management.deploy.DeploymentData: the targets (servers) of a
// deployment and the modules each of them gets.
package weblogic.management.deploy;

import java.util.LinkedHashMap;
import java.util.Map;

public class DeploymentData {

    private final Map targets = new LinkedHashMap();

    /** A target added again gets the further modules as well. */
    public void addTarget(String target, String[] modules) {
        String[] had = (String[]) targets.get(target);
        if (had != null) {
            String[] all = new String[had.length + modules.length];
            System.arraycopy(had, 0, all, 0, had.length);
            System.arraycopy(modules, 0, all, had.length, modules.length);
            modules = all;
        }
        targets.put(target, modules);
    }

    /** target name -> module names */
    public Map getTargets() {
        return targets;
    }
}
