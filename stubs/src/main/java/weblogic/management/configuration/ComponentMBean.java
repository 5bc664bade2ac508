// Stand-in for BEA WebLogic's weblogic.management.configuration.ComponentMBean: a module (EJB jar, web application) of a deployed application.
package weblogic.management.configuration;

public interface ComponentMBean extends DeploymentMBean {
}
