/*
 * BPMFolder models folders kept as PROCESS_GROUP rows of type FOLDER, with their labelled items in
 * PROCESS_GROUP_ITEM, and shares loaded folders through a static cache keyed by the id as a
 * string. getRoot finds or inserts the parentless folder, getFolder loads one row and reuses it
 * for five minutes, and getChildren and getContents query lazily and keep their lists on the
 * instance. Each database call opens its own connection through getConnection, which looks up a
 * JNDI DataSource named in Portal.properties. addFolder and deleteFolder drop the cache entry of
 * the folder id they are given.
 */
package com.torrovo.nxj.bpm.portal;

import com.torrovo.nxj.bpm.engine.BPMProperties;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
* A folder in a portal group, cached by id.
* 
*/
public class BPMFolder {
	/**
	 * Maps an id string such as "42" to its BPMFolder; shared by every instance, and each single
	 * get or put is synchronized by Hashtable.
	 */
	static Hashtable cache = new Hashtable();
	/**
	 * Cache key of the root, null until getRoot first loads it successfully.
	 */
	static String rootId = null;

	/**
	 * In milliseconds: 300000 ms is five minutes, the age limit getFolder applies to cached
	 * entries.
	 */
	public static final long cacheDuration = 300000; // 5 minutes

	/**
	 * Set when the object is constructed, before its row is read, so a folder's age counts from
	 * its creation.
	 */
	protected long timestamp = (new Date()).getTime();

	public long id = 0;
	public String name = null;
	/**
	 * Zero means top level; getParent returns null for it.
	 */
	protected long parentId = 0;
	/**
	 * Null means not yet loaded; getChildren fills it and later calls return the same list.
	 */
	protected List children = null;

	/**
	 * Null means not yet loaded; setContent resets it so the next getContents queries again.
	 */
	protected List contents = null;

	/**
	* Get the top folder, creating it if it does not exist yet
	* @return
	*/
	public static BPMFolder getRoot() {
		BPMFolder root = null;

		// Unlike getFolder, no age check is made here, so the cached root is reused however old it
		// is.
		if( rootId != null )
			root = ( BPMFolder ) cache.get( rootId );
		if( root != null )
			return root;

		try {
			root = new BPMFolder();
			Connection conn = getConnection();
			Statement stmt = conn.createStatement();
			ResultSet rs = null;
			String selectRoot = "SELECT ID, LABEL FROM PROCESS_GROUP WHERE PARENT IS NULL AND TYPE='FOLDER'";

			rs = stmt.executeQuery( selectRoot );
			// With no parentless FOLDER row, one labelled 'Top' is inserted and the select rerun
			// to learn its generated id.
			if( rs.next() ) {
				root.id = rs.getLong( 1 );
				root.name = rs.getString( 2 );
			} else {
				stmt.executeUpdate( "INSERT INTO PROCESS_GROUP( LABEL, TYPE, OWNER ) VALUES ( 'Top', 'FOLDER', 'ANY' )" );
				rs = stmt.executeQuery( selectRoot );
				rs.next();
				root.id = rs.getLong( 1 );
				root.name = rs.getString( 2 );
			}
			rs.close();

			stmt.close();
			conn.close();
		} catch( Exception e ) {
			System.err.println( "Error loading root folder" );
			e.printStackTrace();
			// The returned folder may still have id 0 and a null name.
			return root;
		}
		// This runs only if loading succeeded, so a failed load is not cached.
		rootId = "" + root.id;
		cache.put( rootId, root );
		return root;
	}

	public static void addFolder( long container, String newLabel ) throws Exception {
		Connection conn = getConnection();
		PreparedStatement stmt = conn.prepareStatement( "INSERT INTO PROCESS_GROUP( LABEL, PARENT, TYPE, OWNER ) VALUES ( ?," + container + ", 'FOLDER', 'ANY' )" );

		stmt.setString( 1, newLabel );
		stmt.executeUpdate();

		stmt.close();
		conn.close();

		// The next getFolder(container) builds a new instance with no loaded children, so the new
		// folder shows up there; instances already held keep their old children list.
		cache.remove( "" + container );
	}

	public void deleteFolder( long thisOne ) throws Exception {
		Connection conn = getConnection();
		Statement stmt = conn.createStatement();

		stmt.executeUpdate( "DELETE FROM PROCESS_GROUP WHERE ID = " + thisOne );
		// Removes FOLDER rows whose parent id no longer exists, such as direct subfolders of the
		// deleted row; a NULL PARENT never satisfies NOT IN, so the root is kept.
		stmt.executeUpdate( "DELETE FROM PROCESS_GROUP WHERE TYPE='FOLDER' AND PARENT NOT IN ( SELECT ID FROM PROCESS_GROUP )" );

		stmt.close();
		conn.close();

		cache.remove( "" + thisOne );
		// Clears the children of the instance this is called on, so its next getChildren queries
		// again.
		children = null;
	}

	/**
	* Get the specified folder. Does not populate the folder (no children are retrieved)
	* @param lookupId
	* @return The folder, or null on error
	*/
	public static BPMFolder getFolder( long lookupId ) {
		try {
			BPMFolder lookupFolder = ( BPMFolder ) cache.get( "" + lookupId );

			if( lookupFolder != null ) {
				// An entry built at time t is reused until t + 300000 ms; after that a fresh copy
				// is loaded and replaces it.
				if( ( lookupFolder.timestamp + cacheDuration ) > ( new Date() ).getTime() ) {
					return lookupFolder;
				}
			}

			lookupFolder = new BPMFolder();
			lookupFolder.id = lookupId;

			Connection conn = getConnection();
			Statement stmt = conn.createStatement();
			ResultSet rs = null;

			rs = stmt.executeQuery( "SELECT LABEL, PARENT FROM PROCESS_GROUP WHERE ID =" + lookupId );
			// If no row has this id, the resources are closed and null is returned.
			if( !rs.next() ) {
				rs.close();
				stmt.close();
				conn.close();
				return null;
			}
			lookupFolder.name = rs.getString( 1 );
			// getInt returns 0 for a NULL PARENT, which getParent treats as top level.
			lookupFolder.parentId = rs.getInt( 2 );
			rs.close();

			stmt.close();
			conn.close();

			cache.put( "" + lookupId, lookupFolder );
			return lookupFolder;
		} catch( Exception e ) {
			System.err.println( "Error loading folder information for #" + lookupId );
			e.printStackTrace();
			return null;
		}
	}

	/**
	* Rename this folder
	* @param newLabel
	*/
	public void rename( String newLabel ) {
		try {
			Connection conn = getConnection();
			PreparedStatement stmt = conn.prepareStatement( "UPDATE PROCESS_GROUP SET LABEL=? WHERE ID=" + id );
			int count = 0;

			stmt.setString( 1, newLabel );
			count = stmt.executeUpdate();
			stmt.close();
			conn.close();
			// The name changes only if a row was updated; a cached instance sees the new label
			// because it is the same object.
			if( count > 0 ) {
				name = newLabel;
			}
		} catch( Exception e ) {
			System.err.println( "Error renaming folder #" + id );
			e.printStackTrace();
		}
	}

	/**
	* Replace the folder's contents with the given array
	* @param labelNames
	*/
	public void setContent( String[] labelNames ) {
		Connection conn = null;
		try {
			conn = getConnection();
			// With autocommit off the delete and inserts commit together, and the rollback below
			// restores the old items on failure.
			conn.setAutoCommit( false );
			Statement stmt = conn.createStatement();

			stmt.executeUpdate( "DELETE FROM PROCESS_GROUP_ITEM WHERE PROCESS_GROUP=" + id );

			PreparedStatement insert = conn.prepareStatement( "INSERT INTO PROCESS_GROUP_ITEM( PROCESS_GROUP, LABEL, LIST_ORDER) VALUES ("
					+ id + ", ?, ?)" );
			// Walks from last to first, storing 1-based positions: ["a","b","c"] inserts c with 3,
			// b with 2, a with 1; an empty array just deletes all items.
			for( int idx = labelNames.length; idx > 0; idx-- ) {
				insert.setString( 1, labelNames[ idx - 1 ] );
				insert.setInt( 2, idx );
				insert.executeUpdate();
			}
			insert.close();
			stmt.close();
			conn.commit();
			conn.close();
			contents = null;
		} catch( Exception e ) {
			System.err.println( "Error populating folder #" + id );
			e.printStackTrace();
			if( conn != null ) {
				try {
					conn.rollback();
					conn.close();
				} catch( SQLException sqlEx ) {
					sqlEx.printStackTrace();
				}
			}
		}
	}

	/**
	* Get the parent folder
	* @return the parent, or null if this is top level
	*/
	public BPMFolder getParent() {
		if( parentId == 0 ) {
			return null;
		}
		return getFolder( parentId );
	}

	/**
	* Get this folder's children.
	* @return a list of BPMFolders sorted by label, possibly empty.
	*/
	public List getChildren() {
		if( children != null ) {
			return children;
		}
		// The list is cached before the query runs; a failed load clears it so later calls
		// query again.
		children = new ArrayList();
		try {
			Connection conn = getConnection();
			Statement stmt = conn.createStatement();
			ResultSet rs = null;

			rs = stmt.executeQuery( "SELECT ID FROM PROCESS_GROUP WHERE PARENT =" + id + " ORDER BY LABEL" );
			while( rs.next() ) {
				// Children come through getFolder, so cached instances are reused and a failed
				// lookup adds null to the list.
				children.add( getFolder( rs.getLong( 1 ) ) );
			}
			rs.close();
			stmt.close();
			conn.close();
		} catch( Exception e ) {
			System.err.println( "Error loading children for #" + id + " " + name );
			e.printStackTrace();
			children = null;
			// On error a fresh empty list is returned rather than the field.
			return new ArrayList();
		}
		return children;
	}

	/**
	* Get the contents of this folder.
	* @return a list of process labels sorted by label, possibly empty.
	*/
	public List getContents() {
		if( contents != null ) {
			return contents;
		}
		contents = new ArrayList();
		try {
			Connection conn = getConnection();
			Statement stmt = conn.createStatement();
			ResultSet rs = null;

			// Sorted by LABEL, so the LIST_ORDER written by setContent does not affect this order.
			rs = stmt.executeQuery( "SELECT LABEL FROM PROCESS_GROUP_ITEM WHERE PROCESS_GROUP =" + id + " ORDER BY LABEL" );
			while( rs.next() ) {
				contents.add( rs.getString( 1 ) );
			}
			rs.close();
			stmt.close();
			conn.close();
		} catch( Exception e ) {
			System.err.println( "Error loading contents for #" + id + " " + name );
			e.printStackTrace();
			contents = null;
			return new ArrayList();
		}
		return contents;
	}

	protected static Connection getConnection() throws Exception {
		Connection connection = null;
		
		// The properties are fetched on every call.
		Properties props = BPMProperties.getProperties("Portal.properties");
		String dsName = props.getProperty("attachments.ds.name");

		if ((dsName != null) && (dsName.length() > 0)) {
			InitialContext context;
			try {
				context = new InitialContext();
			} catch (NamingException nEx) {
				throw new Exception("Unable to create a new initial context: " + nEx.getMessage());
			}
			DataSource ds;
			try {
				ds = (DataSource) context.lookup(dsName);
			} catch (NamingException nEx) {
				throw new Exception("Unable to create a new data source: " + nEx.getMessage());
			}
			try {
				connection = ds.getConnection();
				// Every connection starts in autocommit mode; setContent switches its own
				// connection off.
				connection.setAutoCommit(true);
			} catch (SQLException sqlEx) {
				throw new Exception("Unable to create a connection to the data source: " + sqlEx.getMessage());
			}
		} else {
			throw new Exception("could not find attachments.ds.jndiName property in Portal.properties file");
		}
		return connection;
	}

}
