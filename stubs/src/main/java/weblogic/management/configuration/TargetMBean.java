// Stand-in for BEA WebLogic's weblogic.management.configuration.TargetMBean: a server (or cluster) things are deployed to.
package weblogic.management.configuration;

import weblogic.management.WebLogicMBean;

public interface TargetMBean extends WebLogicMBean {
}
