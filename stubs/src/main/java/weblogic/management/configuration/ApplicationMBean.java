// Stand-in for BEA WebLogic's weblogic.management.configuration.ApplicationMBean: an application (ear) of the domain.
package weblogic.management.configuration;

import weblogic.management.WebLogicMBean;

public interface ApplicationMBean extends WebLogicMBean {

    void setPath(String path);

    String getPath();

    /** Reads the application at its path and makes its components; a failure is kept as the load error. */
    void load(boolean update);

    Exception getLoadError();

    ComponentMBean[] getComponents();

    void setDeployed(boolean deployed);

    boolean isDeployed();
}
