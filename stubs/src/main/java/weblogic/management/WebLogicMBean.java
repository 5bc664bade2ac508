// Stand-in for BEA WebLogic's weblogic.management.WebLogicMBean: the base of the domain's MBeans (one object of the server's configuration or state).
package weblogic.management;

public interface WebLogicMBean {

    String getName();

    String getType();

    WebLogicObjectName getObjectName();
}
