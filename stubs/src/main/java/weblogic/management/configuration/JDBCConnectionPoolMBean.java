// Stand-in for BEA WebLogic's weblogic.management.configuration.JDBCConnectionPoolMBean: a JDBC connection pool.
package weblogic.management.configuration;

import java.util.Properties;

public interface JDBCConnectionPoolMBean extends DeploymentMBean {

    String getDriverName();

    void setDriverName(String driverName);

    String getURL();

    void setURL(String url);

    Properties getProperties();

    void setProperties(Properties properties);

    String getPassword();

    void setPassword(String password);

    int getMaxCapacity();

    void setMaxCapacity(int maxCapacity);

    int getPreparedStatementCacheSize();

    void setPreparedStatementCacheSize(int size);
}
