package com.torrovo.nxj.security.provider.jdbc;

/**
 * Local home of the JDBC provider bean.
 */
public interface JdbcProviderHome extends javax.ejb.EJBLocalHome {

    /**
     * Called by JdbcProviderFactory.getInstance once for each provider it hands out.
     */
    public JdbcProvider create() throws javax.ejb.CreateException;
}
