/*
 * Implements the component layer for OC4J on top of OracleJASLayerOC4J. Identity queries return
 * fixed empty or false answers, and getRemoteUser maps the principal name guest to null.
 * setManagementCredentials decrypts the Control Center password with the username and stores both
 * through setCredentials. The data source methods later pass those stored credentials to the
 * OracleServer for the Control Center server, and they end by throwing JASLayerRestartException
 * once the change has been made.
 */
package com.torrovo.nxj.jaslayer.oracle;

import com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials;
import com.torrovo.nxj.datasource.DataSourceDescriptor;
import com.torrovo.nxj.jaslayer.ComponentJASLayer;
import com.torrovo.nxj.jaslayer.JASLayerException;
import com.torrovo.nxj.jaslayer.JASLayerRestartException;
import com.torrovo.util.EncryptedPassword;

import java.security.Principal;
import java.util.Locale;
import java.util.Properties;

/**
 *
 *   Component JAS layer for OC4J.  User and group queries are not
 *   supported and return empty results; data sources are managed
 *   through the Control Center server.
 *
 */

public class OracleComponentJASLayer extends OracleJASLayerOC4J implements
		ComponentJASLayer {

	/**
	 * Connection factory class passed for every data source created or updated here.
	 */
	private static String ORACLE_DATASOURCE_CLASSNAME = "com.evermind.sql.OrionCMTDataSource";
	
	
	public OracleComponentJASLayer(
			String sysPropUsername,
			String sysPropPassword,
			String sysPropServer,
			Properties props,
			Locale locale)
		throws Exception {
		
		super(sysPropUsername, sysPropPassword, sysPropServer, props, locale);
	}
	
	public String[] getUsers(Locale locale)
		throws JASLayerException {
		return new String[0];
	}
	
	public String[] getGroups(Locale locale)
		throws JASLayerException {
		return new String[0];
	}
	
	public boolean isCallerInGroup(String group, Locale locale)
		throws JASLayerException {
		return false;
	}
	
	public String[] getCallerGroupList(Locale locale)
		throws JASLayerException {
		return new String[0];
	}
	
	public String getRemoteUser(Principal userPrincipal) {
		String remoteUser = userPrincipal.getName();
		// Only the exact, case-sensitive name guest is treated as anonymous; any other name is
		// returned unchanged.
		if ("guest".equals(remoteUser))
			return null;
		return remoteUser;
	}
	
	/**
	 *   This just sets the username/password as being the
	 *   superuser credentials.
	 */
	public void setManagementCredentials(ControlCenterJASCredentials credentialsCC) {
		String username = credentialsCC.getUsername();
		EncryptedPassword encryptedPassword = credentialsCC.getPassword();
		
		// If either part is missing the call does nothing, and whatever credentials were set
		// before stay in force.
		if (username == null || encryptedPassword == null)
			return;
			
		String password = encryptedPassword.getPassword(username);
			
		setCredentials(username, password, "");
	}
	
	public boolean canCallerManageDeployments(Locale locale) {
		return true;
	}
	
	/**
	 *	 Creates a new JDBC data source on the Control Center server.
	 *	 @throws JASLayerRestartException always on success, since the server must be restarted.
	 */
	public void createDataSource(
			DataSourceDescriptor dsDescriptor,
            Locale locale)
		throws JASLayerException {
		
		String name                   = dsDescriptor.getName();
		String driverClassname        = dsDescriptor.getDriverClassName();
		String url                    = dsDescriptor.getUrl();
		String username               = dsDescriptor.getUser();
		String password               = dsDescriptor.getPassword();
		String connectionFactoryClass = ORACLE_DATASOURCE_CLASSNAME;
		
		try {
		    String controlCenterServer = getControlCenterServer(locale);
			// this.username and this.credentials are the stored management credentials that
			// authorise the change, while the local username and password shadow them and become
			// the login of the data source. A null server from getServerInfo leads to an exception
			// that the catch below wraps.
			oracleDomain
				.getServerInfo(controlCenterServer)
				.createDataSource(
					this.username,
					this.credentials,
					name,
					connectionFactoryClass,
					driverClassname,
					url,
					username,
					password,
					locale);
		}catch (Exception e) {
			// Every failure, including one from getControlCenterServer, becomes a
			// JASLayerException with empty text and the original as its cause.
			throw new JASLayerException("", e, locale);
		}
		
		// The restart exception is thrown after the try block, so the catch never wraps it, and
		// callers see it only when the change went through.
		String errMsg = OracleJASLayerMsg.getMessage(locale, "restartServer");
		throw new JASLayerRestartException(errMsg);
	}
	
	/**
	 *	 Updates an existing JDBC data source on the Control Center server.
	 *	 @throws JASLayerRestartException always on success, since the server must be restarted.
	 */
	public void updateDataSource(
			DataSourceDescriptor dsDescriptor,
            Locale locale)
		throws JASLayerException {

 		String name                   = dsDescriptor.getName();
		String driverClassname        = dsDescriptor.getDriverClassName();
		String url                    = dsDescriptor.getUrl();
		String username               = dsDescriptor.getUser();
		String password               = dsDescriptor.getPassword();
		String connectionFactoryClass = ORACLE_DATASOURCE_CLASSNAME;

		try {
		    String controlCenterServer = getControlCenterServer(locale);
			// Same flow as createDataSource, but it calls updateDataSource on the Control Center
			// server's OracleServer instead.
			oracleDomain
				.getServerInfo(controlCenterServer)
				.updateDataSource(
					this.username,
					this.credentials,
					name,
					connectionFactoryClass,
					driverClassname,
					url,
					username,
					password,
					locale);
		}catch (Exception e) {
			throw new JASLayerException("", e, locale);
		}
		
		String errMsg = OracleJASLayerMsg.getMessage(locale, "restartServer");
		throw new JASLayerRestartException(errMsg);
	}
}
