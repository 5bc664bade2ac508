/*
 * Gives the reports code its database access and its BPM Server proxy. Settings come from
 * Portal.properties and jndi.properties through BPMProperties. openConnection resolves the audit
 * DataSource through makeConnection, and getQueryClass uses that connection's vendor name to pick
 * a report query class. getBPMProxy chooses an EJB proxy or an XML proxy, and the XML proxy is
 * built by initWithXML. Most failures are logged and turned into null or a fallback, not thrown;
 * the proxy methods throw PortalException instead.
 */
package com.torrovo.nxj.bpm.reports.util;

import com.torrovo.nxj.bpm.engine.BPMProperties;
import com.torrovo.nxj.bpm.engine.client.BPMProxy;
import com.torrovo.nxj.bpm.engine.client.EJBBPMProxy;
import com.torrovo.nxj.bpm.engine.client.XMLBPMProxy;
import com.torrovo.nxj.bpm.portal.PortalException;

import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Looks up the reporting DataSource and the BPM Server proxy using the
 * Portal and JNDI configuration files.
*/
public class DataSourceLookup 
{
    private static Log log = LogFactory.getLog(DataSourceLookup.class);

   
 
   
    /**
     * Null is ignored. A failure on close goes to standard output and is not rethrown, so callers
     * can use this freely in finally blocks.
     */
    public static void closeConnection (Connection connection) {
        if (connection == null)
            return;
        try {
            connection.close ();
        } catch (Exception e) {
            String msg = "Could not close database connection";
            System.out.println (msg + e);
        }
    }




    /**
     *  Interface for obtaining a DataSource connection
     * @returns the datasource matching dbName
     */
    public static DataSource makeConnection (String dbName) {
        try {
  	    // jndi.properties supplies the naming environment, so the lookup goes to whatever server
  	    // that file configures.
  	    Properties appServerJndiProperties = BPMProperties.getProperties ("jndi.properties");
  	    InitialContext ic = new InitialContext (appServerJndiProperties);
		if (ic != null) {
            // The bound object is cast to DataSource. A wrong type fails in the cast and ends in
            // the generic catch below.
            Object oDS = ic.lookup (dbName);
            return (DataSource)oDS;

		} else {
            throw new Exception ("initial context is null");
		}
        } catch (NamingException exc) {
            log.error ("naming exception: " + exc.getMessage ());
		    return null;
        } catch (SQLException ex) {
            log.error ("sql exception: " + ex.getMessage ());
		    return null;
        } catch (Exception except) {
            log.error ("error in makeConnection " + except.getMessage());
			return null;
        }
    }

    /**
     * It will return the connection of type sqlconnection
     * @return java.sql.Connection connection
     */
    public static Connection openConnection () {
        // The DataSource name is read from the audit.ds.name entry.
        Properties p = BPMProperties.getProperties ("Portal.properties");
        String dsName = p.getProperty ("audit.ds.name");

        DataSource dataSource = makeConnection (dsName);

        if (dataSource == null) {
            String msg = "Could not initialize DataSource " + dsName;
            log.error(msg);
        }

        try {
            Connection connection = dataSource.getConnection ();
            // Auto-commit is switched on, so each statement a report runs commits on its own.
            connection.setAutoCommit(true);
            return connection;
        } catch (Exception e) {
            String msg = "Could not get database connection from datasource";
            log.error (msg + e);
            return null;
        }
    }

    /**
     * Gets the BPM Server's BPMProxy
     *
     * @return BPMProxy instance
     * @exception PortalException in case of error
     */
    public static BPMProxy getBPMProxy () throws PortalException 
    {
        BPMProxy proxyInstance = null;
        // A missing or empty Portal.properties is reported as a PortalException, not as a null
        // proxy.
        Properties p = BPMProperties.getProperties ("Portal.properties");
        if (p != null && p.size() > 0) {
    	    String proxyString = p.getProperty ("proxy.type");
    
    	    // If proxy.type is absent or equals "EJB" in any case, the EJB proxy is used. Any
    	    // other value, such as "XML", selects the URL-based XML proxy.
    	    if (proxyString == null || proxyString.equalsIgnoreCase ("EJB")) {
    	        proxyInstance = new EJBBPMProxy ();
    	    } else {
    	        proxyInstance = initWithXML ();
    	    }
        } else {
    	    throw new PortalException ("Portal.properties was not found " + 
    		      "or malformatted.");
        }
        
        return proxyInstance;
    }



    /**
     * It will determine the db and return the query class name
     * @return java.lang.String
     */
    public static String getQueryClass () {
        // The vendor's product name selects a subclass by its prefix. For example, "Oracle
        // Database" gives com.torrovo.nxj.bpm.reports.OracleReportQuery.
        String queryClass = "com.torrovo.nxj.bpm.reports.";
        Connection connection = null;

        try {
            connection = openConnection ();
            DatabaseMetaData dbMetaData = connection.getMetaData ();
            String vendorName = dbMetaData.getDatabaseProductName ();

            if (vendorName.startsWith ("Microsoft SQL Server")) {
                queryClass = queryClass + "MSSQLReportQuery";
            } else if (vendorName.startsWith ("Oracle")) {
                queryClass = queryClass + "OracleReportQuery";
            } else if (vendorName.startsWith ("DB2")) {
                queryClass = queryClass + "DB2ReportQuery";
            } else if (vendorName.startsWith ("SQLBase")) {
                queryClass = queryClass + "SQLBaseReportQuery";
	    } else {
                queryClass = queryClass + "StdReportQuery";
            }

        } catch (Exception exc) {
	        log.warn ("Using default ReportQuery: " + exc.getMessage ());
            queryClass = queryClass + "StdReportQuery";
        } finally {
            // The connection is opened only to read metadata, so it is closed here whether or not
            // that succeeded.
            closeConnection (connection);
        }

	if (log.isDebugEnabled ())
	    log.debug ("ReportyQuery class: " + queryClass);

        return queryClass;
    }


    /**
     * UTIL method for loading in the xml client
     */
    private static BPMProxy initWithXML() throws PortalException 
    {
 	BPMProxy proxyInstance = null;
	Properties p = BPMProperties.getProperties ("Portal.properties");
	if (p != null && p.size() > 0) {
	// frontdesk.url must be present, because it is the BPM Server address the XML proxy talks to.
	String urlString = p.getProperty ("frontdesk.url");
	if (urlString == null) {
	    throw new PortalException ("Couldn't get BPM Server URL from " +
		    "Portal.properties configuration file");
	}

	try {  
	    // A bad URL is rethrown as a PortalException that includes the text it was given.
	    proxyInstance = new XMLBPMProxy (new URL (urlString));
	} catch (MalformedURLException err) {
	    throw new PortalException ("Malformed BPM Server URL: " + 
		    urlString); 
	}
	} else {
	    throw new PortalException ("Portal.properties was not found or " + 
		    "malformatted.");
	}
	return proxyInstance;
    }


}
