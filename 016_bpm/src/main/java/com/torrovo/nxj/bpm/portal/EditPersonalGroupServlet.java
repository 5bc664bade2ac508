package com.torrovo.nxj.bpm.portal;

import com.torrovo.nxj.bpm.engine.BPMObjects;
import com.torrovo.nxj.bpm.engine.BPMProperties;
import com.torrovo.nxj.bpm.engine.client.BPMProxy;
import com.torrovo.nxj.bpm.engine.client.EJBBPMProxy;
import com.torrovo.nxj.bpm.engine.client.QueryCriteria;
import com.torrovo.nxj.bpm.portal.content.ProcessContentBean;
import com.torrovo.nxj.bpm.portal.content.ProcessListBean;
import com.torrovo.nxj.bpm.portal.util.SortUtils;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.sql.DataSource;

public class EditPersonalGroupServlet extends HttpServlet {

	/**
	 * Set in init and shared by all requests.
	 */
	Properties props = null;
	BPMProxy engine = null;
	/**
	 * This is shared across all requests and users, and it is overwritten by updateGroup and
	 * loadGroup.
	 */
	int displayCount = 10;
	
	public void init() {
		// Load the Portal Properties file. This will include your data source name
		props = BPMProperties.getProperties("Portal.properties");
		// Create a new EJB BPM Proxy.
		engine = new EJBBPMProxy();
	}
	
	public void service(HttpServletRequest request,HttpServletResponse response) 
					throws ServletException, IOException {
		try {
			List groupList = null;
			BPMObjects objects = null;
			HttpSession session = request.getSession();
			
			String servletPath = request.getServletPath();
			// This flags requests that arrived under the /NXJPortal path so the JSP can tell which
			// entry point was used.
			if (servletPath.startsWith("/NXJPortal")){
				request.setAttribute("NXJPortal", "NXJPortal");
			}
			
			// Check for previous authentication.
			Authentication auth = (Authentication) session.getAttribute("engine.authentication");
			// If there is no authentication in the session, or it has expired, the user is sent to
			// login.
			if ((auth == null) || !auth.isValid() ) {
				ServletFacade.forward(request, response, "/Login");
			} else {
				
				// displayCount is shared by all requests, so it is written and read while holding
				// the servlet lock.
				synchronized (this) {
		
				String Scount = request.getParameter("count");
				// A "count" parameter means the editor form was submitted. Without it, the saved
				// group is only displayed.
				if (Scount !=null){
					groupList = updateGroup(request, auth);  
				}
				else {
					groupList = loadGroup(auth);
				}
				request.setAttribute("displayCount", "" + displayCount);
				}
				
				// Prepare a list of all available process definitions. The proxy is shared by all
				// requests, so its token is set and used while holding its lock.
				synchronized (engine) {
					engine.setAuthToken(auth.getToken());
					objects = getProcessDefinitions();
				}
				ProcessListBean listBean = createProcessListBean(objects);			
				SortUtils.sortByLabel(listBean);
							
				
				request.setAttribute("groupListBean",groupList);
				request.setAttribute("processListBean",listBean);	
				request.setAttribute("formAction", "EditPersonalGroup");
				
				ServletFacade.forward(request, response, "/GroupListEditor.jsp");
			}
		} catch (Exception e) {
			System.err.println("Error running EditPersonalGroupServlet");
			e.printStackTrace();
			throw new ServletException(e.getMessage());
		}
}

	protected Connection getConnection() throws Exception {
		Connection connection = null;
		String dsName;

		dsName = props.getProperty("attachments.ds.name");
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
				connection.setAutoCommit(true);
			} catch (SQLException sqlEx) {
				throw new Exception("Unable to create a connection to the data source: " + sqlEx.getMessage());
			}
		} else {
			throw new Exception("could not find attachments.ds.name property in Portal.properties file");
		}

		return connection;

	}

	protected BPMObjects getProcessDefinitions() throws Exception{
		BPMObjects objects = null;

		QueryCriteria criteria = new QueryCriteria();
		criteria.setMustBeDefinition( true );
		criteria.setMustBeRoot( true );
		// A value of 0 here is passed as the limit so that all definitions are requested.
		criteria.setMaxItems( 0 );
		// Let's try to get all the process definitions from the BPM engine. 
		objects = engine.query( criteria, null );
		return objects;
	}

	protected ProcessListBean createProcessListBean(BPMObjects objects){
		ProcessListBean listBean = new ProcessListBean();
		// Fill a ProcessListBean and add all the items you may request (properties,
		// owner, date created, etc.)
		Iterator i = objects.getObjects().iterator();
		int ctr = 0;
		while( i.hasNext() ) {
			Object obj = i.next();
			// Only Process objects become beans. Any other result type is skipped.
			if( obj instanceof com.torrovo.nxj.bpm.engine.processMediation.Process ) {
				com.torrovo.nxj.bpm.engine.processMediation.Process p = ( ( com.torrovo.nxj.bpm.engine.processMediation.Process ) obj );
				ProcessContentBean bean = new ProcessContentBean( p );
				bean.setOwner(p.getMetadata("createdBy"));
				bean.setDateModified(p.getMetadata("dateModified"));
				listBean.addProcessBean( bean );
			}
		}
		return listBean;
	}

	protected List updateGroup( HttpServletRequest request, Authentication auth) throws Exception {
		// Edit database for this user.		
		
		//Create the JDBC connection.	
		Connection conn = getConnection();
		PreparedStatement stmt;
		int pgid;
		int rowcount;
		String[] groupItems;
	
		ArrayList groupList = new ArrayList();

		// "count" is retrieved in the select menu section of the form
		displayCount = Integer.parseInt( request.getParameter( "count" ) );
			
		// Set the new display count if user already has a personal group
		stmt = conn.prepareStatement( "UPDATE PROCESS_GROUP SET DISPLAY_COUNT=" + displayCount + 
												" WHERE type='PERSONAL' AND owner=?" );
		stmt.setString( 1, auth.getUserName() );
		// The update count shows whether this user already has a personal group row.
		rowcount = stmt.executeUpdate();
		stmt.close();
		// No previous personal group. Add a new group to the PROCESS_GROUP table
		if (rowcount < 1) {
			stmt = conn.prepareStatement( "INSERT INTO PROCESS_GROUP (LABEL, TYPE, OWNER, DISPLAY_COUNT) VALUES (?,'PERSONAL',?," + displayCount + ")" );
			stmt.setString( 1, auth.getUserName() );
			stmt.setString( 2, auth.getUserName() );
		}
		// Prepare for new group entries			
		else {
			stmt = conn.prepareStatement( "DELETE FROM PROCESS_GROUP_ITEM WHERE PROCESS_GROUP IN (SELECT ID FROM PROCESS_GROUP WHERE type='PERSONAL' AND owner=?)" );
			stmt.setString( 1, auth.getUserName() );
		}
		stmt.executeUpdate();
		stmt.close();

		// Retrieve selected items in list of items submitted from the form			
		groupItems = request.getParameterValues( "groupItem" );
		
		// Find the process group id (primary key) of this user's personal group.
		if (groupItems != null) {
			stmt = conn.prepareStatement( "SELECT ID from PROCESS_GROUP  WHERE type='PERSONAL' AND owner=?" );
			stmt.setString( 1, auth.getUserName() );
			ResultSet rs = stmt.executeQuery();
			// At least one personal row is assumed to exist at this point, because it was updated
			// or inserted above.
			rs.next();
			pgid = rs.getInt(1);
			rs.close();
			stmt.close();
			
			stmt = conn.prepareStatement( "INSERT INTO PROCESS_GROUP_ITEM (PROCESS_GROUP, LABEL, LIST_ORDER) VALUES (" + pgid + ", ?, ?)" );
			for (int idx =0; idx < groupItems.length; idx++){		
				try	{			
					// This re-decodes a parameter that was read as ISO-8859-1 into UTF-8. If that
					// fails, the value is kept as it was.
					groupItems[ idx ] = new String( groupItems[ idx ].getBytes( "8859_1" ), "UTF8" );
				} catch( Exception e ) {}
				// Add to a list to use in the form once this document executes.
				groupList.add( groupItems[ idx ] );		
				// Insert a new row for each item under the parent personal process group.
				stmt.setString( 1, groupItems[ idx ] );
				// LIST_ORDER is one-based and follows the order of the submitted form values.
				stmt.setInt( 2, idx + 1 );
				stmt.executeUpdate();
			}
			stmt.close();
		}

		conn.close();
		return groupList;
	}


	protected List loadGroup(Authentication auth) throws Exception{

		Connection conn = getConnection();
		PreparedStatement stmt = conn.prepareStatement( "SELECT gi.label, pg.display_count from PROCESS_GROUP pg, PROCESS_GROUP_ITEM gi WHERE pg.id = gi.process_group AND pg.type='PERSONAL' AND pg.owner=?"
								+ " ORDER BY gi.list_order" );
		ArrayList groupList = new ArrayList();
		ResultSet rs;

		stmt.setString( 1, auth.getUserName() );
		PreparedStatement countStmt = conn.prepareStatement( "SELECT DISPLAY_COUNT FROM PROCESS_GROUP WHERE type='PERSONAL' AND owner=?" );
		countStmt.setString( 1, auth.getUserName() );
		rs = countStmt.executeQuery();
		displayCount = rs.next() ? rs.getInt( 1 ) : 10;
		rs.close();
		countStmt.close();
		rs = stmt.executeQuery();
		while( rs.next() ) {
			groupList.add( rs.getString( 1 ) );
		}
		
		stmt.close();
		conn.close();
		return groupList;
	}

}
