// Stand-in for BEA WebLogic's weblogic.management.configuration.JDBCTxDataSourceMBean: a transactional data source over a connection pool.
package weblogic.management.configuration;

public interface JDBCTxDataSourceMBean extends DeploymentMBean {

    String getPoolName();

    void setPoolName(String poolName);

    String getJNDIName();

    void setJNDIName(String jndiName);
}
