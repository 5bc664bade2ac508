package com.torrovo.nxj.security.provider.jdbc;

import com.torrovo.nxj.security.provider.SecurityProvider;

/**
 * Local interface of the JDBC provider bean (JdbcProviderEJB).
 */
public interface JdbcProvider extends SecurityProvider, javax.ejb.EJBLocalObject {
}
