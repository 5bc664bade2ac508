/*
 * Routes every HTTP request of the control center web application to a registered handler and
 * manages per-session login state around it. init() builds two lookup maps, one of page handlers
 * keyed by full path and one of node handlers keyed by first path segment. It then cleans up
 * stranded packages through the control center EJB and creates a Quartz scheduler, which a
 * background thread starts once the server reports running. service() resolves the handler, serves
 * static content directly, and otherwise counts the request in the session's SessionData and runs
 * single sign-on checks before calling the handler. logoff() waits on that count before
 * invalidating the session, and handler exceptions are routed to a login redirect, a logoff, a
 * not-authorized page or the error page.
 */
package com.torrovo.nxj.controlcenter.servlet;

import com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterEJBNotFoundException;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterEJBProxy;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterException;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterForceLogoffException;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException;
import com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException;
import com.torrovo.nxj.controlcenter.ejb.DisplayMenu;
import com.torrovo.nxj.controlcenter.ejb.DisplayMenuItem;
import com.torrovo.nxj.controlcenter.ejb.DisplayResponse;
import com.torrovo.nxj.jaslayer.JASLayerException;
import com.torrovo.nxj.jaslayer.JASLayerFactory;
import com.torrovo.nxj.jaslayer.ServletJASLayer;
import com.torrovo.nxj.security.NXJHttpAuthenticator;
import com.torrovo.nxj.security.NXJSecurityContextFactory;
import com.torrovo.nxj.security.ejb.SecurityProxy;
import com.torrovo.util.Trace;
import com.torrovo.util.UMath;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.impl.StdSchedulerFactory;

public final class ControlCenterServlet extends HttpServlet
{
	/**
	 * HTTP session attribute under which SessionData.get() stores and finds the per-session
	 * SessionData.
	 */
	private static final String unifyControlCenterSession = "unify.controlcenter.session";

	/**
	 * Page handlers keyed by getPageName(); filled completely in a local map during init and
	 * assigned only after every handler has initialized, then only read by getRequestHandler,
	 * handleException and destroy.
	 */
	private java.util.HashMap				pageMap = null;
	/**
	 * Node handlers keyed by getNodeName(), which getRequestHandler matches against the first path
	 * segment when no page matches exactly.
	 */
	private java.util.HashMap				nodeMap = null;
	private static final String				QRTZ_CONFIG = "quartz.properties";
	/**
	 * Kept so destroy() can shut the scheduler down; stays null if init fails before the scheduler
	 * is created.
	 */
	private Scheduler						quartzScheduler = null;

	/**
	 * Shared by all instances of this servlet and set once in init(); supportsGroups() and
	 * getJASLayerImplementationID() throw IllegalStateException while it is still null, and
	 * logoff() dereferences it.
	 */
	static ServletJASLayer	jaslayer = null;


	/**
	 * Order matters: the JAS layer must exist before the node list is built, because
	 * getJASLayerImplementationID() throws while it is null. A duplicate handler name, a failed
	 * stranded-package cleanup or a missing or unreadable Quartz configuration aborts init with an
	 * exception.
	 */
	public void init(ServletConfig config) throws ServletException
	{
		super.init(config);

		if (jaslayer == null) {
			// The Class object is looked up once and cached in servletClass; classForName turns a
			// missing class into NoClassDefFoundError.
			Class clazz = (servletClass != null)
					   ? servletClass
					   : (servletClass =
					       classForName("com.torrovo.nxj.controlcenter.servlet.ControlCenterServlet"));
			// The outer null test skips the lock once the layer exists; the inner test stops a
			// second instance, initialized at the same time, from creating another layer.
			synchronized (clazz) {
				if (jaslayer == null) {
					try {
						jaslayer = JASLayerFactory.getServletJASLayer();
					}
					catch (JASLayerException e) {
						// No request exists during init, so the default locale is used for the
						// message.
						throw new ControlCenterServletException(Locale.getDefault(), e);
					}
				}
			}
		}

		//--- initialize the node handlers
		ArrayList nodeList = new ArrayList();

		nodeList.add(new ComponentsNode());
		nodeList.add(new CssNode());
		nodeList.add(new EntryNode());
		nodeList.add(new HelpNode());
		nodeList.add(new ImagesNode());
		nodeList.add(new JsNode());
		nodeList.add(new MenuNode());
		nodeList.add(new UCCNode());
		nodeList.add(new NXJClientJSHandler());

		// These extra node handlers are registered only for one particular JAS layer
		// implementation, selected by its ID string.
		if (getJASLayerImplementationID() == "WebSphere") {
			nodeList.add(new WebSphereNode("/BPMAdmin"));
			nodeList.add(new WebSphereNode("/BPMServer"));
			nodeList.add(new WebSphereNode("/packages"));
			nodeList.add(new WebSphereNode("/report"));
			nodeList.add(new WebSphereNode("/securityAdmin"));
		}

		nodeList.add(new RedirectNode("/BPMPortal", "/BPMAdmin"));

		
		java.util.HashMap tempNodeMap = new java.util.HashMap(
				UMath.calculateHashCapacity(nodeList.size()));

		for (java.util.Iterator it = nodeList.iterator(); it.hasNext();) {
			NodeHandler node = (NodeHandler) it.next();
			// Each handler is initialized before its name is read for registration.
			node.init(config);
			// put() returns the previous mapping, so a non-null result means two handlers report
			// the same name; init fails instead of letting one silently replace the other.
			if (tempNodeMap.put(node.getNodeName(), node) != null) {
				throw new RuntimeException("Internal error: ConsolerServlet.init(): " +
				                           "two node handlers configured with the same name: " +
				                           node.getNodeName());
			}
		}

		//--- initialize the page handlers
		ArrayList pageList = new ArrayList();

		// handleException fetches the handler stored under "/error" and casts it to ErrorPage, so
		// that name must belong to this handler.
		pageList.add(new ErrorPage());              // special page for handling exceptions and errors
		pageList.add(new HomePage());
		pageList.add(new AboutPage());
		pageList.add(new LoginPage());              // special page for logging in
		pageList.add(new LogoffPage());             // special page for logging off
		pageList.add(new SSOPage());                // special page for SSO-related functionality

		// Two instances of one class with different path arguments; the duplicate-name check below
		// requires their page names to differ.
		pageList.add(new AdminAdministratorsPage("/admin/administrators"));    // 'manage administrator' page
		pageList.add(new AdminAdministratorsPage("/admin/deployers"));         // 'manage deployer' page
		pageList.add(new AdminChangePassword());    // 'edit my personal data' page
		pageList.add(new AdminGeneral());           // 'general' page
		pageList.add(new AdminJasCredentialsPage());// special page for specifying/changing credentials
		                                            //   for local and remote JAS.
		pageList.add(new AdminLicensePage());       //  'update license' page
		pageList.add(new AdminLocalesPage());       //  'locales' page
		pageList.add(new AdminLoggingPage());       //  'logging' properties page
		pageList.add(new AdminPackagesPage());      //  'packages' page
		pageList.add(new AdminPackageDeployPage("/admin/packageDeploy"));
		pageList.add(new AdminPackageDeployPage("/admin/packageRedeploy"));
		pageList.add(new AdminPackageSecurityPage());//--- package security page
		pageList.add(new AdminMenusPage());         //  'menu management' page
		pageList.add(new AdminMenuCreateEditPage("/admin/menuCreate"));
		pageList.add(new AdminMenuCreateEditPage("/admin/menuEditProperties"));
		pageList.add(new AdminMenuEditMenuItemsPage());
		pageList.add(new AdminMenuEditLocalizationPage());

		// handleSSO returns false at once for this handler, so its requests skip the login check.
		pageList.add(new CCRequestPage());

		java.util.HashMap tempPageMap = new java.util.HashMap(
				UMath.calculateHashCapacity(pageList.size()));

		for (java.util.Iterator it = pageList.iterator(); it.hasNext();) {
			PageHandler page = (PageHandler) it.next();
			page.init(config);
			if (tempPageMap.put(page.getPageName(), page) != null) {
				throw new RuntimeException("Internal error: ConsolerServlet.init(): " +
				                           "two page handlers configured with the same name: " +
				                           page.getPageName());
			}
		}

		//--- two map data structures have been initialized.  we 'publish' them as instance variables
		this.nodeMap = tempNodeMap;
		this.pageMap = tempPageMap;

		//------------------------------------------------------------------------------
		// clean up any stranded packages
		//------------------------------------------------------------------------------
		try {
			// Runs on every init; any failure, including a remote one, becomes a ServletException
			// carrying the cause, so the servlet is not put into service.
			ControlCenterEJB ejb = ControlCenterEJBProxy.getInstance();
			ejb.cleanupStrandedPackages();
		}
		catch (Exception e) {
			ServletException se = new ServletException();
			se.initCause(e);
			throw se;
		}

		//----------------------------------------------------------------------------------------------
		// initialize the Quartz scheduler
		//----------------------------------------------------------------------------------------------
		Scheduler scheduler = null;
		try {
			Properties props = null;
			InputStream fis = null;

			// quartz.properties is read as a classpath resource through this class's loader; a
			// null stream means the resource is absent.
			fis = ((servletClass != null) ? servletClass : (servletClass = classForName("com.torrovo.nxj.controlcenter.servlet.ControlCenterServlet"))).getClassLoader()
			    	.getResourceAsStream(QRTZ_CONFIG);
			if (fis == null) {
				throw new ServletException("could not load quartz property file");
			}

			props = new Properties();
			props.load(fis);

			StdSchedulerFactory schedFactory = new StdSchedulerFactory(props);
			// The factory creates the scheduler in standby; jobs run only after
			// QuartzStartupThread calls start().
			scheduler = schedFactory.getScheduler();
			this.quartzScheduler = scheduler;

		}
		catch (ServletException se) {
			// Rethrown as is, so the specific message is not rewrapped by the generic catch below.
			throw se;
		}
		catch (Exception e) {
			ServletException se = new ServletException("Failed to initialize quartz");
			se.initCause(e);
			throw se;
		}

		// start the scheduler on a separate thread once the control center server is running
		QuartzStartupThread quartzStartThrd = new QuartzStartupThread(this, scheduler);
		// init() returns without waiting; the thread polls the EJB and starts the scheduler later.
		quartzStartThrd.start();
	}


   /* The servlet container calls the servlet's destroy() method before it removes the servlet
    * instance from service (normally, when the application is closing).
    *
    * This method gives the servlet an opportunity to clean up any resources that are being held
    * (for example, memory, file handles, ...).
    *
    * This method (like init()) is guaranteed to be called only once by the servlet container.
    *
    * Method implements the servlet interface method 'destroy()'.
    */
	public void destroy()
	{
		// Null when init failed before the scheduler was created.
		if (this.quartzScheduler != null) {
			try {
				// shutdown() without an argument does not wait for running jobs to finish.
				this.quartzScheduler.shutdown();
			}
			catch (SchedulerException e) {
				Trace.trace((short) 26, 2, "", e);
			}
		}
		// Handlers are destroyed after the scheduler stops, page handlers before node handlers.
		for (java.util.Iterator it = this.pageMap.values().iterator(); it.hasNext();) {
			PageHandler page = (PageHandler) it.next();
			page.destroy();
		}
		for (java.util.Iterator it = this.nodeMap.values().iterator(); it.hasNext();) {
			NodeHandler node = (NodeHandler) it.next();
			node.destroy();
		}
	}


	/**
	* Adds the specified query param (key, value) to the resource.
	* This method assumes the 'resource' may contain a query.
	* Assumes the query param does not already exist on the original resource.
	*/
	public static void addQueryParamToContextMenu(DisplayResponse response,
	                                              String key, String value)
	{
		// The response must carry a context menu; NXJAssert throws a RuntimeException otherwise.
		DisplayMenu menu = response.getContextMenu();
		NXJAssert(menu != null);

		String q = QueryParam.make(key, value);

		// The same suffix goes on the menu resource and on every item's resource, so all menu
		// links carry the parameter; calling this twice appends it twice.
		menu.setResource(menu.getResource() + q);

		DisplayMenuItem[] items = menu.getItems();
		for (int i = 0; i < items.length; i++) {
			DisplayMenuItem item = items[i];
			item.setResource(item.getResource() + q);
		}
	}


	static boolean supportsGroups()
	{
		// Throws until init() has set the shared layer; after that it only delegates.
		if (jaslayer == null)
			throw new IllegalStateException("servlet jaslayer not initialized");
			
		return jaslayer.supportsGroups();
	}

	static String getJASLayerImplementationID() {
		if (jaslayer == null)
			throw new IllegalStateException("servlet jaslayer not initialized");

		return jaslayer.getJASLayerImplementationID();

	}
	/**
	 * Throws a runtime exception if the argument is false.
	 * Assertions are useful to detect problems in the code rather
	 * than for validating input data.
	 *
	 * @param condition the assertion condition to check
	 *
	 * @throws RuntimeException if the assertion failed
	 *
	 * @see Trace#trace(short, int, String, Throwable)
	 */
	static void NXJAssert(boolean condition) {
	    // The failure is traced before it is thrown, so it is logged even if a caller catches it.
	    if (!condition) {
			RuntimeException e = new RuntimeException("Internal Error: Assertion failed");
			Trace.trace((short) 26, 1, "", e);
			throw e;
	    }
	}


	/**
	 * Throws a runtime exception
	 * Assertions are useful to detect problems in the code rather
	 * than for validating input data.
	 *
	 * @see Trace#trace(short, int, String, Throwable)
	 */
	static void NXJAssert() {
	    // For branches that must never be reached; always throws.
	    NXJAssert(false);
	}


	/** returns the request headers as a trace string. */
	static String getHeadersTraceString(HttpServletRequest request)
	{
		// 4096 is only the initial capacity; the buffer grows as headers are appended.
		StringBuffer b = new StringBuffer(4096);
		java.util.Enumeration names = request.getHeaderNames();
		// The servlet API allows getHeaderNames() to return null when the container denies header
		// access.
		if (names == null) {
			b.append("CANNOT ACCESS HEADER INFORMATION!!!");
			return b.toString();
		}
		b.append("headers: ");
		// A header with several values yields one line per value, e.g. "headers: \n  Accept: a\n
		// Accept: b".
		while (names.hasMoreElements()) {
			String n = (String)names.nextElement();
			java.util.Enumeration vals = request.getHeaders(n);
			if (vals == null) {
				b.append("\n  ").append(n).append(": null");
				continue;
			}
			while (vals.hasMoreElements()) {
				String v = (String)vals.nextElement();
				b.append("\n  ").append(n).append(": ").append(v);
			}
        }
		return b.toString();
	}


	/**
	 * Returns null when neither a page nor a node matches. Example: path info
	 * "/admin/packages;jsessionid=X" is cut to "/admin/packages"; if no page has that exact name,
	 * the node "/admin" is looked up. "images/a.gif" becomes "/images/a.gif" and maps to node
	 * "/images".
	 */
	private RequestHandler getRequestHandler(HttpServletRequest request)
	{
		// Path info is preferred; the servlet path is used when the servlet is mapped without path
		// info.
		String path = request.getPathInfo() != null
		            ? request.getPathInfo()
		            : request.getServletPath();

		if (path.length() == 0) path = "/";
		else if (path.charAt(0) != '/') path = "/" + path;

		// Everything from the first ';' on (path parameters such as a session ID) is dropped
		// before lookup.
		int ix = path.indexOf((int) ';');
		if (ix >= 0) {
			path = path.substring(0, ix);
		}

		// Handlers read the normalized path from these attributes, with the servlet path reported
		// as empty.
		request.setAttribute("unify.servlet.path", "");
		request.setAttribute("unify.path.info", path);

		RequestHandler handler;

		// An exact page match takes precedence over a node prefix.
		handler = (RequestHandler) this.pageMap.get(path);
		if (handler != null) {
			return handler;
		}

		String node = path;
		// A single "/" or a path with no second slash, such as "/css", is used whole as the node
		// name; searching from index 1 skips the leading slash.
		if (node.length() > 1) {
			ix = node.indexOf("/", 1);
			if (ix > 0) node = node.substring(0, ix);
		}
		return (RequestHandler) this.nodeMap.get(node);
	}


	private void handleServiceException(HttpServletRequest request,
	                                    HttpServletResponse response,
                                        Throwable exception)
										throws IOException, ServletException
	{
		// If handling the exception throws a RuntimeException, the original exception's stack
		// trace is printed first, so the first failure is not lost when the new one propagates.
		try {
			this.handleException(request, response, exception);
		}
		catch (RuntimeException e) {
			exception.printStackTrace();
			throw e;
		}
	}


	/**
	 * Only a ControlCenterServletException is inspected for its root cause. Authorization failures
	 * go to a not-authorized page or a login redirect, forced logoff and invalid session lead to
	 * logoff(), and a missing EJB gets its own page. Everything else, including a failure while
	 * handling one of these cases, is rendered by the ErrorPage handler.
	 */
	private void handleException(HttpServletRequest request,
	                             HttpServletResponse response,
                                 Throwable exception)
								 throws IOException, ServletException
	{
		response.setContentType("text/html; charset=utf-8");

		if (exception instanceof ControlCenterServletException) {
			Throwable rootCause = ((ControlCenterServletException) exception).getRootCause();

			if (rootCause instanceof ControlCenterAuthorizationException) {
				// A widget left in the request by earlier processing; when present it is shown
				// above the authorization message.
				Object successMsg = request.getAttribute("unify.postSuccessMsg");
				SessionData sessionData;
				try {
					sessionData = SessionData.get(request);
				}
				catch (ControlCenterException e) {
					throw new ControlCenterServletException(request.getLocale(), e);
				}

				// An SSO cookie in the session means the user is logged in, so an authorization
				// failure shows the not-authorized page rather than the login page.
				if (sessionData.getSSOCookie() != null) {
					//--- logged in, but not authorized for the requested resource
					Widget widget;
					if (successMsg != null) {
						widget = new CompoundWidget(new Widget[] {
								(Widget) successMsg,
								new MessageWidget(ServletMsg.getMessage(request.getLocale(), "noLongerAuthorized"),
								                  "ErrorMessage")
							}).setWidgetEmitter(ListProcessingEmitter.getLineBreakEmitter());
					}
					else {
						String path = Util.getPathInfo(request);
						String msg;
						// The two package deploy paths get a message about deploying into the JAS
						// instead of the general one.
						if (!path.equals("/admin/packageDeploy") && !path.equals("/admin/packageRedeploy")) {
							msg = ServletMsg.getMessage(request.getLocale(), "notAuthorizedText");
						}
						else {
							msg = ServletMsg.getMessage(request.getLocale(), "cantDeployIntoJas");
						}
						widget = new MessageWidget(msg, "ErrorMessage");
					}
					NotAuthorizedPage.emitPage(request, response, widget);
					return;
				}

				//--- not logged in: remember the request and redirect to the login page
				Widget widget;
				// A failed POST gets an "operation requires authentication" message and any other
				// method a "resource requires authentication" message.
				if (successMsg == null) {
					widget = new MessageWidget(ServletMsg.getMessage(request.getLocale(),
							"POST".equals(request.getMethod()) ? "operationRequiresAuthentication"
							                                   : "resourceRequiresAuthentication"),
							"InfoMessage");
				}
				else {
					widget = new CompoundWidget(new Widget[] {
							(Widget) successMsg,
							new MessageWidget(ServletMsg.getMessage(request.getLocale(), "resourceRequiresAuthentication"),
							                  "InfoMessage")
						}).setWidgetEmitter(ListProcessingEmitter.getLineBreakEmitter());
				}
				try {
					// Remembers the URL, resets the login-page flag, stores the message and
					// redirects to /login; if any step throws, that error replaces the exception
					// and falls through to the error page.
					sessionData.setOriginalUrl(Util.getProtectedRequestUriWithQueryString(request));
					sessionData.setDisplayedLoginPageFlag(false);
					ControlCenterPageContentWidget.setRedirectMessage(request, widget);
					Util.sendRedirect(request, response, Util.getStaticURL(request, "/login"));
					return;
				}
				catch (Throwable e) {
					exception = e;
				}
			}
			else if (rootCause instanceof ControlCenterForceLogoffException
			      || rootCause instanceof ControlCenterInvalidSessionException)
			{
				try {
					// The reason becomes the qReason query parameter of the logoff URL: "forced"
					// for a forced logoff, "restarted" for an invalid session.
					logoff(request, response,
					       rootCause instanceof ControlCenterForceLogoffException ? "forced" : "restarted");
					return;
				}
				catch (Throwable e) {
					exception = e;
				}
			}
			else if (rootCause instanceof ControlCenterLockTimeoutException) {
				// shown on the error page
			}
		}
		else if (exception instanceof ControlCenterEJBNotFoundException) {
			EJBNotFoundPage.emitPage(request, response, (ControlCenterEJBNotFoundException) exception);
			return;
		}

		// ErrorPage reads the exception and the requested URI from these request attributes.
		request.setAttribute("unify.nxj.error.exception", exception);
		request.setAttribute("unify.nxj.error.request_uri", request.getRequestURI());
		((ErrorPage) this.pageMap.get("/error")).service(request, response);
	}

	/**
	 * Calls response.sendError and traces the call.
	 * See javax.servlet.http.HttpServletResponse.sendError(int) for more info.
	 */
	static void sendError(HttpServletResponse response, int errorCode) throws IOException
	{
		// The exception is created only to record the caller's stack trace in the trace log; it is
		// never thrown.
		java.lang.Exception e = new java.lang.Exception("Stack Trace");
		Trace.trace((short) 26, 1, "ControlCenterServlet.sendError(): errorCode=" + errorCode, e);
		response.sendError(errorCode);
	}


	/**
	 * Calls response.sendError and traces the call.
	 * See javax.servlet.http.HttpServletResponse.sendError(int, String) for more info.
	 */
	static void sendError(HttpServletResponse response, int errorCode, String msg) throws IOException
	{
		java.lang.Exception e = new java.lang.Exception("Stack Trace");
		Trace.trace((short) 26, 1, "ControlCenterServlet.sendError(): errorCode=" + errorCode + ", msg=" + msg, e);
		response.sendError(errorCode, msg);
	}


	/**
	 * The type codes come from BrowserInfo, and unknown types are always accepted. For type 1,
	 * major 6 or higher passes, and major 5 passes when the minor string compares >= "5", so 5.5
	 * passes while 5.0 and 4.x are rejected. Type 2 is rejected only below major 5. For type 3,
	 * major 7 or higher passes; otherwise a minor of "2" or higher passes.
	 */
	private static boolean isBrowserBad(HttpServletRequest request)
	{
		BrowserInfo browserInfo = BrowserInfo.get(request);

		switch (browserInfo.getType()) {
		case 1:
			if (browserInfo.getMajorVersion() > 5) return false;
			if (browserInfo.getMajorVersion() == 5 && browserInfo.getMinorVersion().compareTo("5") >= 0) return false;
			return true;
		case 2:
			if (browserInfo.getMajorVersion() < 5) return true;
			return false;
		case 3:
			if (browserInfo.getMajorVersion() > 6) return false;
			if (browserInfo.getMinorVersion().compareTo("2") >= 0) return false;
			return true;
		default:
			return false;
		}
	}

	/**
	 * The servlet container calls the Servlet's service() method on every service request.
	 * Method implements the servlet interface method 'service()'.
	 */
	public void service(ServletRequest request, ServletResponse response)
						throws IOException, ServletException
	{
		// The casts require an HTTP container; a non-HTTP request causes a ClassCastException.
		HttpServletRequest httpRequest = (HttpServletRequest) request;
		HttpServletResponse httpResponse = (HttpServletResponse) response;

		// Checked before anything else, so an unsupported browser gets only a plain message, even
		// for static content.
		if (isBrowserBad(httpRequest)) {
			String msg = ServletMsg.getMessage(httpRequest.getLocale(), "browserIsBad");
			httpResponse.setContentType("text/html; charset=utf-8");
			httpResponse.getWriter().println(msg);
			return;
		}

		// setCharacterEncoding has no effect once request parameters have been read, so it must
		// come before any handler runs.
		httpRequest.setCharacterEncoding("UTF-8"); // This must be called for locale characters to be handled correctly
		
		// The guard avoids building the trace string when this trace level is off.
		if (Trace.isTraceEnabled((short) 26, 8))
			Trace.trace((short) 26, 8, "\n*** ControlCenterServlet.service(): " + httpRequest.getMethod() + " " + Util.getRequestUriWithQueryString(httpRequest) + " user=" + httpRequest.getRemoteUser());

		RequestHandler handler = this.getRequestHandler(httpRequest);
		if (handler == null) {
			sendError(httpResponse, HttpServletResponse.SC_NOT_FOUND);
			return;
		}

		//------ static content is served without session handling
		if (handler instanceof StaticContentHandler
		 || handler instanceof NXJClientJSHandler)
		{
			// Static and client-script handlers skip SessionData, so this servlet creates no HTTP
			// session for them; an IOException propagates to the container while any other failure
			// goes to the error handling.
			try {
				handler.service(request, response);
			}
			catch (java.io.IOException e) {
				throw e;
			}
			catch (Throwable e) {
				this.handleServiceException(httpRequest, httpResponse, e);
			}
			return;
		}

		SessionData sessionData;

		// Getting SessionData may create the HTTP session and register it with the EJB; on failure
		// the request ends without touching the request count.
		try {
			//--- get per-session data from the HTTP session
			sessionData = getSessionData(httpRequest);
		}
		catch (Throwable e) {
			handleServiceException(httpRequest, httpResponse, e);
			return;
		}

		//--- a session being logged off: wait until it is invalidated, then retry the request
		synchronized (sessionData) {
			// While logoff() has the session in STATE_2B_INVALIDATED, the request waits on the
			// monitor until logoff sets STATE_INVALID and calls notifyAll. It then redirects to
			// the same URI so the browser retries the request; an already invalid session is
			// redirected at once.
			if (sessionData.state != SessionData.STATE_ACTIVE) {
				for (;;) {
					if (sessionData.state != SessionData.STATE_2B_INVALIDATED) break;
					// wait() releases the monitor so logoff() can finish; interrupts are ignored
					// and the loop rechecks the state.
					try { sessionData.wait(); } catch (InterruptedException e) { }
				}
				Util.sendRedirect(httpRequest, httpResponse, httpRequest.getRequestURI());
				return;
			}
			else {
				// Counted only for an active session; the finally block below takes the count
				// back.
				sessionData.activeRequestCount++;
			}
		}

		try {

			httpResponse.setContentType("text/html; charset=utf-8");

			//--- call handleSSO
			try {
				// handleSSO returns true when it has already completed the response with a
				// redirect or a logoff; the handler is then not called.
				if (!this.handleSSO(httpRequest, httpResponse, sessionData, handler)) {
					handler.service(request, response);
				}
			}
			catch (Throwable e) {
				handleServiceException(httpRequest, httpResponse, e);
			}

		} finally {
			// This decrement is made under the sessionData lock and notifies waiters, so a
			// logoff() waiting on the count sees it change promptly.
			synchronized (sessionData) {
				sessionData.activeRequestCount--;
				sessionData.notifyAll();
			}
		}
	}


	/**
	 * Returns true when the response is already complete; false means the handler should run.
	 */
	private boolean handleSSO(HttpServletRequest request,
	                          HttpServletResponse response,
							  SessionData sessionData,
							  RequestHandler handler)
							  throws ControlCenterException, IOException, ServletException
	{
		if (handler instanceof CCRequestPage)  // special handling for CCRequestPage
			return false;
			
		String cookie;

		// With security support, the cookie comes from the authenticator; a null cookie while the
		// session still holds one means the SSO login has ended, so the session is logged off.
		// Without it, the cookie stored in the session is used unchanged.
		if (SecurityProxy.supportsSecurity()) {
			cookie = NXJHttpAuthenticator.authenticate(request, response);
			NXJAssert(cookie != "");
			if (cookie == null && sessionData.getSSOCookie() != null) {
				logoff(request, response, null);
				return true;
			}
		}
		else {
			cookie = sessionData.getSSOCookie();
		}

		// With no cookie, the login, logoff and SSO pages still run; any other request has its URL
		// remembered and is redirected to /login.
		if (cookie == null) {
			if (handler instanceof LoginPage
			 || handler instanceof LogoffPage
			 || handler instanceof SSOPage)
				return false;
			sessionData.setOriginalUrl(Util.getProtectedRequestUriWithQueryString(request));
			sessionData.setDisplayedLoginPageFlag(false);
			Util.sendRedirect(request, response,
					Util.getStaticURL(request, "/login"));
			return true;
		}

		//--- calculate and populate sticky key
		if (sessionData.getStickyKey() == null
		 || !cookie.equals(sessionData.getSSOCookie()))
		{
			// Recomputed when the key is missing, which is also the case after deserialization
			// because the field is transient, or when the cookie has changed; setSSOCookie also
			// tells the EJB once it exists.
			sessionData.setStickyKey(NXJSecurityContextFactory.getStickyKey(cookie));
			sessionData.setSSOCookie(cookie);
		}

		return false;
	}


	static final SessionData getSessionData(HttpServletRequest request)
											throws IOException, ControlCenterException
	{
		// A thin wrapper so callers outside SessionData need not reference it directly.
		return SessionData.get(request);
	}


	/**
	 * Logs out the SSO cookie, invalidates the session once, waits briefly for other in-flight
	 * requests, releases the EJB state and always ends with a redirect to the logoff page.
	 */
	static final void logoff(HttpServletRequest request,
	                          HttpServletResponse response,
							  String reason)
	                          throws IOException, ControlCenterException {
		// Final URL we'll go to
		String ourURL = Util.getFullServletURL(request) + "/logoff";
		// If there is a reason for logoff, add it to the URL
		if (reason != null) {
			// Example: reason "forced" adds a qReason=forced parameter to the ".../logoff" URL.
			ourURL += QueryParam.make("qReason", reason);
		}

		SessionData sessionData = SessionData.get(request);

		String cookie = sessionData.getSSOCookie();
		if (cookie != null) {
			// The authenticator logout runs before the session state changes.
			NXJHttpAuthenticator.logout(response, cookie);
		}
			
		boolean doInvalidateStuff = false;
		try {
			synchronized (sessionData) {
				try {
					// Only the caller that finds the session active performs the invalidation; any
					// later or concurrent caller just waits for the count and redirects.
					if (sessionData.state == SessionData.STATE_ACTIVE) {
						doInvalidateStuff = true;
						sessionData.state = SessionData.STATE_2B_INVALIDATED;
					}
					// Removes the count that service() took for the calling request, so the wait
					// below does not wait on that request itself.
					sessionData.activeRequestCount--;
					if (sessionData.activeRequestCount > 0) {
						// Waits at most 10 seconds in total; each wakeup recomputes the remaining
						// time. Example: woken after 3 s with one request still active, it waits
						// about 7 s more. Decrements in service() call notifyAll, which wakes this
						// wait.
						long milliWait = 10000L; // wait at most 10 seconds
						long endTime = System.currentTimeMillis() + milliWait;
						for (;;) {
							try { sessionData.wait(milliWait); }
							catch (InterruptedException e) { }
							if (sessionData.activeRequestCount <= 0) break;
							milliWait = endTime - System.currentTimeMillis();
							if (milliWait <= 0) break;
						}
					}
				}
				finally {
					if (doInvalidateStuff) {
						// Set in finally, so requests parked in service() are released even when
						// the wait fails.
						sessionData.state = SessionData.STATE_INVALID;
						try {
							// If invalidating through the JAS layer fails, only this HTTP session
							// is invalidated instead.
							jaslayer.invalidateAllSessions(request);
						}
						catch (Exception e) {
							Trace.trace((short) 26, 2, "", e);
							HttpSession session = request.getSession(false);
							if (session != null) session.invalidate();
						}
						finally {
							// Wakes requests waiting in service() for the state to leave
							// STATE_2B_INVALIDATED.
							sessionData.notifyAll();
						}
					}
				}
			}
		}
		finally {
			if (doInvalidateStuff) {
				// EJB cleanup runs outside the monitor and only for the invalidating caller; its
				// failures are traced, not thrown.
				if (sessionData.httpSessionKey != null) {
					try { sessionData.getEJB(request).unregisterControlCenterHttpSession(sessionData.httpSessionKey); }
					catch (Exception e) { Trace.trace((short) 26, 2, "", e); }
				}
				try { sessionData.getEJB(request).remove(); }
				catch (Exception e) { Trace.trace((short) 26, 2, "", e); }
			}
		}

                // Every caller is redirected, including those that found the session already
                // logged off.
                Util.sendRedirect(request, response, ourURL);
	}

	/**
	 * Lazily filled by init() with this servlet's Class and then reused as the lock and class
	 * loader source.
	 */
	private static Class servletClass;

	/**
	 * ClassNotFoundException becomes NoClassDefFoundError, an Error, so callers need not declare a
	 * checked exception.
	 */
	static Class classForName(String clazz) 
	{
		try	{
			return Class.forName(clazz);
		}
		catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}


	/**
	 * Starts the scheduler only after the control center server reports running, or once the
	 * retries run out.
	 */
	private static class QuartzStartupThread extends Thread {
		private Scheduler scheduler;
		private final ControlCenterServlet servlet;

		public QuartzStartupThread(ControlCenterServlet servlet, Scheduler scheduler) {
			this.servlet = servlet;
			this.scheduler = scheduler;
		}

		public void run() {
			// retry counts failed checks: the 61st failure breaks out, giving 61 checks 10 seconds
			// apart, about 10 minutes in all. The scheduler is then started anyway.
			int retry = 0;
			// wait for the control center ejb to exist and be active
			while (true) {
				try {
					// An exception from the proxy or the EJB counts as not running yet.
					if (ControlCenterEJBProxy.getInstance().isServerRunning())
						break;
				}
				catch (Exception e) {
				}

				if (++retry > 60)
					break;

				try {
					// Interruptions are ignored, so the retry schedule continues.
					Thread.currentThread().sleep(10000); // 10 seconds
				}
				catch (Exception e) {
				}
			}

			try {
				// Skips the start when destroy() has already shut the scheduler down during the
				// wait.
				if (!scheduler.isShutdown())
					scheduler.start();
			}
			catch (SchedulerException e) {
				// Thrown on this startup thread, so it ends only that thread and never reaches
				// init()'s caller.
				throw new IllegalStateException("Unable to start the quartz scheduler: " + e.getMessage());
			}
		}
	}


	/**
	 * Session state data.
	 */
	static final class SessionData implements HttpSessionBindingListener, Serializable {

		/**
		 * A fixed value lets session data serialized by the container be read back after a
		 * recompile, as long as the fields stay compatible.
		 */
		static final long serialVersionUID = -8320672687760060719L;


		//--- The EJB reference is transient and is lazily initialized.
		private transient ControlCenterEJB ejb = null;

		/**
		 * Key returned when the session is registered with the EJB; used for setSSOCookie and for
		 * unregistration in logoff() and valueUnbound().
		 */
		private String httpSessionKey = null;

		private String ssoCookie = null;
		/**
		 * Transient, so null after deserialization; handleSSO recomputes it.
		 */
		private transient String stickyKey = null;

		private String originalUrl        = null;
		private String originalMethod     = null;
		private boolean displayedLoginPageFlag   = false;
		private boolean redirectedToOriginalUrlFlag = false;
		private boolean browserRunningOnEjbHostFlag = false;
		/**
		 * Number of requests currently in service() for this session; read and changed only while
		 * holding this object's monitor.
		 */
		private int activeRequestCount = 0;

		/**
		 * Moves from STATE_ACTIVE to STATE_2B_INVALIDATED while logoff() runs, then to
		 * STATE_INVALID.
		 */
		private int state = STATE_ACTIVE;

		private static final int STATE_ACTIVE = 0;
		private static final int STATE_2B_INVALIDATED = 1;
		private static final int STATE_INVALID = 2;

		public SessionData() { }


		/**
		 * Creates the session if needed. The second lookup under the session lock stops two
		 * concurrent first requests from both registering with the EJB. Registration happens
		 * before the attribute is stored, and the SSO cookie is still null at that point.
		 */
		static final SessionData get(HttpServletRequest request)
									 throws IOException, ControlCenterException
		{
			HttpSession session = request.getSession();
			Object data = session.getAttribute(unifyControlCenterSession);

			if (data == null) {
				synchronized (session) {
					data = session.getAttribute(unifyControlCenterSession);
					if (data == null) {
						data = new SessionData();
						SessionData sessionData = (SessionData) data;
						sessionData.httpSessionKey = sessionData.getEJB(request).registerControlCenterHttpSession(sessionData.ssoCookie, 
																				                                  request.getLocale(),
																				                                  request.getContextPath(),
																				                                  session.getId(),
																				                                  "DummySingleSignOnSessionId");
						// The attribute is stored before the address check, so a failure in that
						// check does not prevent the session from being reused.
						session.setAttribute(unifyControlCenterSession, data);
						try
						{
							String browserAddress = request.getRemoteAddr();   // address of the browser, this is the address the user sees.
							if (!browserAddress.equals("127.0.0.1"))            // client request from another host.
							{
								InetAddress[] addresses = sessionData.getEJB(request).getServerHostAddressList();    // addresses that the server sees.
								boolean browserRunningOnEjb = false;
								for (int i = 0; i < addresses.length; i++)
								{
									String serverAddress = addresses[i].getHostAddress();
									if (browserAddress.equals(serverAddress))
									{
										browserRunningOnEjb = true;
										break;
									}
								}
								sessionData.browserRunningOnEjbHostFlag = browserRunningOnEjb;
							}
							else            // client request from the local host.
							{
								sessionData.browserRunningOnEjbHostFlag = true;
							}
						}
						catch (Exception e)
						{
							sessionData.browserRunningOnEjbHostFlag = false;
						}
					}
				}
			}

			return (SessionData)data;
		}

		ControlCenterEJB getEJB(HttpServletRequest request) throws RemoteException {
			// Lazily obtained, and obtained again after deserialization because the field is
			// transient.
			if (ejb == null) {
				ejb = ControlCenterEJBProxy.getInstance();
			}

			return ejb;
		}

		String getSSOCookie() {
			return ssoCookie;
		}

		void setSSOCookie(String ssoCookie) throws ControlCenterException, IOException {
			// the EJB is only informed once it has been created
			if(ejb != null)
				this.ejb.setSSOCookie(this.httpSessionKey, ssoCookie);
			this.ssoCookie = ssoCookie;
		}

		String getStickyKey() {
			return stickyKey;
		}

		void setStickyKey(String stickyKey) {
			this.stickyKey = stickyKey;
		}

		String getKey() {
			return httpSessionKey;
		}

		String getOriginalUrl() {
			return this.originalUrl;
		}

		void setOriginalUrl(String originalUrl) {
			// A new target URL clears the redirected flag, so the new target counts as not yet
			// visited.
			this.originalUrl = originalUrl;
			this.redirectedToOriginalUrlFlag = false;
		}

		String getOriginalMethod() {
			return this.originalMethod;
		}

		void setOriginalMethod(String originalMethod) {
			this.originalMethod = originalMethod;
		}

		boolean getDisplayedLoginPageFlag() {
			return displayedLoginPageFlag;
		}

		void setDisplayedLoginPageFlag(boolean flag) {
			this.displayedLoginPageFlag = flag;
		}

		boolean getRedirectedToOriginalUrlFlag() {
			return redirectedToOriginalUrlFlag;
		}

		void setRedirectedToOriginalUrlFlag(boolean flag) {
			this.redirectedToOriginalUrlFlag = flag;
		}

		boolean isBrowserRunningOnEjbHost() {
			return browserRunningOnEjbHostFlag;
		}
	
		public void valueBound(HttpSessionBindingEvent event) { }
	
		/**
		 * Called when the attribute is removed or the session ends. Unregistration is skipped when
		 * no EJB reference was obtained in this instance, or when logoff() set STATE_INVALID and
		 * unregisters the session itself. Failures are only traced.
		 */
		public void valueUnbound(HttpSessionBindingEvent event) {
			if (ejb == null) return;
			try {
				if (this.state != STATE_INVALID && this.httpSessionKey != null) {
					ejb.unregisterControlCenterHttpSession(this.httpSessionKey);
				}
			}
			catch (Exception e) {
				Trace.trace((short) 26, 1, "", e);
			}
		}
	}


}
