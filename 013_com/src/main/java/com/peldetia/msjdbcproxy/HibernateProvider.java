package com.peldetia.msjdbcproxy;

import java.sql.Connection;
import java.sql.SQLException;

import net.sf.hibernate.connection.DatasourceConnectionProvider;

/**
 * Hibernate connection provider for the SQL Server driver (hibernate.connection.provider_class):
 * takes connections from the configured data source, as Hibernate's own data source provider
 * does, and hands them out wrapped in ConnectionProxy.
 */
public class HibernateProvider extends DatasourceConnectionProvider {

	/**
	 * Every call wraps a new connection from the data source in a new ConnectionProxy.
	 */
	public Connection getConnection() throws SQLException {
		return new ConnectionProxy(super.getConnection());
	}
}
