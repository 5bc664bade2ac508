package com.torrovo.nxj.bpm.portal;

import com.torrovo.nxj.bpm.engine.client.BPMProxy;
import com.torrovo.nxj.bpm.engine.client.EJBBPMProxy;
import com.torrovo.nxj.bpm.i18n.Localizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

/**
* Template abstract servlet for common portal servlet classes.
* 
*/

public abstract class PortalServlet extends HttpServlet {

	protected static final int XML_INTERFACE = 1;
	protected static final int EJB_INTERFACE = 2;

	protected BPMProxy engineProxy;

	/**
	* @see javax.servlet.GenericServlet#init(ServletConfig)
	*/
	public void init( ServletConfig config ) throws ServletException {
		super.init( config );
		// An unknown interface value leaves engineProxy null.
		switch( getServerInterface() ) {
		case XML_INTERFACE:
			initWithXML( config );
			break;
		case EJB_INTERFACE:
			initWithEJB( config );
			break;
		default:
			break;
		}
		// Load the base resource bundle
		loadMessageResources();
	}

	/**
	* Get back the server interface that should be used; defaults to EJB
	*/
	protected int getServerInterface() throws ServletException {
		return EJB_INTERFACE;
	}

	/**
	* Method to initialize the servlet with an EJB connection
	* @param config
	*/
	protected void initWithEJB( ServletConfig config ) throws ServletException {
		// This repeats the super.init call already made in init.
		super.init( config );
		engineProxy = new EJBBPMProxy();
	}

	/**
	* XML connections are not supported; this always throws.
	*
	* @param config
	*/
	protected void initWithXML( ServletConfig config ) throws ServletException {
		throw new ServletException( "Couldn't get BPM Server URL from Portal.properties configuration file" );
	}

	/**
	 * Each bundle is registered only once, however many servlets are initialised.
	 */
	private void loadMessageResources() {
		if( !Localizer.containsResource( "com.torrovo.nxj.bpm.i18n.BPMPortalErrors" ) ) {
			Localizer.addResource( "BPMPortalErrors", "com.torrovo.nxj.bpm.i18n.BPMPortalErrors" );
		}
		if( !Localizer.containsResource( "com.torrovo.nxj.bpm.i18n.BPMPortalResources" ) ) {
			Localizer.addResource( "BPMPortalResources", "com.torrovo.nxj.bpm.i18n.BPMPortalResources" );
		}
	}

}
