// Stand-in for BEA WebLogic's weblogic.management.configuration.ServerMBean: the configuration of a server of the domain.
package weblogic.management.configuration;

public interface ServerMBean extends TargetMBean {

    SSLMBean getSSL();
}
