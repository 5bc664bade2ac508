// Stand-in for the JDBC driver of the PointBase database (the repository database of older releases;
// no registry serves it). A PointBase repository is kept here in an Apache Derby database:
// "jdbc:pointbase:embedded:NAME;database.home=DIR" opens the Derby database DIR/NAME.
package com.pointbase.jdbc;

import java.io.File;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class jdbcUniversalDriver implements Driver {

	private static final String PREFIX = "jdbc:pointbase:";

	static {
		try {
			DriverManager.registerDriver(new jdbcUniversalDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) return null;
		// "embedded:NAME;database.home=DIR" (or "server:..."): the database name, then its settings
		String rest = url.substring(PREFIX.length());
		// A server: URL opens a local Derby database too; PointBase's would reach a network
		// server.
		rest = rest.substring(rest.indexOf(':') + 1);
		String[] parts = rest.split(";");
		String home = null;
		for (int i = 1; i < parts.length; i++)
			if (parts[i].startsWith("database.home=")) home = parts[i].substring("database.home=".length());
		String path = home == null ? parts[0] : new File(home, parts[0]).getPath();
		return DriverManager.getConnection("jdbc:derby:" + path, info);
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 5;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
