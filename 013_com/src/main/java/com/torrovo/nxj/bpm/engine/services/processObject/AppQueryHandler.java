/*
 * Reads every value in the appPackageName column of the bpmAppPackages table over the JDBC
 * connection of a given Hibernate session and returns them as a list of strings. The class holds
 * only static members and cannot be instantiated.
 */
package com.torrovo.nxj.bpm.engine.services.processObject;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AppQueryHandler {

   private static final String SELECT_APPS_QRY = "SELECT appPackageName FROM bpmAppPackages";
   private static final String APP_PACKAGE_COLUMN = "appPackageName";

   private static Log log = LogFactory.getLog(AppQueryHandler.class);

   private AppQueryHandler() 
        throws UnsupportedOperationException
   {
     // Throwing here stops even code inside the class from making an instance.
     throw new UnsupportedOperationException();
   }

    /** 
     * @return ArrayList of String
     */
   public static ArrayList getApplicationList(Session session) 
     throws HibernateException, SQLException
   {
     ArrayList results = new ArrayList();

     Connection conn = null;
     Statement stmt = null;
     ResultSet rs = null;
     try {
       conn = session.connection();
       stmt = conn.createStatement();
       rs = stmt.executeQuery(SELECT_APPS_QRY);
       while(rs.next()) results.add(rs.getString(APP_PACKAGE_COLUMN));

     } finally {
       // ensure this always happens...
       try {
         // The result set is closed before its statement. A close failure is only logged, so it
         // does not replace the list or an exception from the query.
         if ( rs != null ) rs.close();
         if ( stmt != null ) stmt.close();
       } catch ( SQLException exc ) {
         log.debug(exc);
       }
     }
     // The list is empty when the table has no rows.
     return results;
   }
}
