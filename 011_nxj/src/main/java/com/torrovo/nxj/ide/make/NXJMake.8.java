package com.torrovo.nxj.ide.make;
import com.torrovo.nxj.compiler.layoutInfo.XAttribute;
import com.torrovo.nxj.ide.Browser;
import com.torrovo.nxj.ide.DatabaseConnection;
import com.torrovo.nxj.ide.IDEPreferences;
import com.torrovo.nxj.ide.Project;
import com.torrovo.nxj.ide.ServletEntry;
import com.torrovo.nxj.ide.TargetDescriptor;
import com.torrovo.nxj.ide.layout.LayoutPanel;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class NXJMake {

	private Project project = null;
	private DatabaseConnection[] connections = null;
	boolean makeForTarget = false;
	public static final String[] NXJServletNames;

	/**
	 * Generates the security EJB references for web.xml and ejb-jar.xml
	 *    It also generates SecurityRemoteRef only if project.enableSSOSecurity is true
	 *    
	 * @param buff The StringBuilder to be appended to.
	 * @param idSuffix Text appended to the reference names in the id attributes
	 */
	private void appendSecurityEjbRef(StringBuilder buff, String idSuffix) {
		// idSuffix keeps the id attributes distinct when these references are written more than
		// once into the same document.
		buff.append("   <ejb-local-ref id='").append("SecurityLocalRef")
				.append(idSuffix).append("_ID'>\n");
		buff.append("     <ejb-ref-name>").append("SecurityLocalRef").append("</ejb-ref-name>\n");
		buff.append("     <ejb-ref-type>Session</ejb-ref-type>\n");
		buff.append("     <local-home>com.torrovo.nxj.security.ejb.SecurityLocalHome</local-home>\n");
		buff.append("     <local>com.torrovo.nxj.security.ejb.SecurityLocal</local>\n");
		buff.append("     <ejb-link>SecurityEJB</ejb-link>\n");
		buff.append("   </ejb-local-ref>\n");
		
		// The remote security reference is written only when SSO security is enabled. The local
		// reference is always written.
		if (project.enableSSOSecurity) {
			buff.append("   <ejb-ref id='").append("SecurityRemoteRef")
					.append(idSuffix).append("_ID'>\n");
			buff.append("     <ejb-ref-name>").append("SecurityRemoteRef").append("</ejb-ref-name>\n");
			buff.append("     <ejb-ref-type>Session</ejb-ref-type>\n");
			buff.append("     <home>com.torrovo.nxj.security.ejb.SecurityRemoteHome</home>\n");
			buff.append("     <remote>com.torrovo.nxj.security.ejb.SecurityRemote</remote>\n");
			buff.append("   </ejb-ref>\n");
		}
	}
	
	/**
	 * Appends an unchecked <method-permission> element covering all methods of an ejb
	 *     to an ejb-jar stringBuffer
	 *     
	 * @param buff The StringBuilder to be appended to.
	 * @param ejbName The name of the ejb
	 */
	private void appendMethodPermission(StringBuilder buff, String ejbName) {
		buff.append("    <method-permission>\n");
		buff.append("      <unchecked/>\n");
		buff.append("      <method>\n");
		buff.append("        <ejb-name>").append(ejbName).append("</ejb-name>\n");
		buff.append("        <method-name>*</method-name>\n");
		buff.append("      </method>\n");		
		buff.append("    </method-permission>\n");
	}
	
	/**
	 * Appends a Look and Feel env-entry to a web.xml stringBuffer.
	 *     
	 * @param buff The StringBuilder to be appended to.
	 * @param hasType true if the <env-entry-type> element preceeds the <env-entry-value> element
	 */
	private void appendLafEnvEntry(StringBuilder buff, boolean hasType) {
		// Drops the leading Browser.subdirNames[2] prefix plus one separator character from
		// currentLF. For example, a prefix of 5 characters removes the first 6. currentLF must
		// start with that prefix and a separator, or the substring throws or cuts off the wrong
		// characters.
		String baseLF = project.currentLF.substring(Browser.subdirNames[2].length()+1);
		buff.append("   <env-entry>\n");
		buff.append("     <description>This entry provides the name of the default look and feel.\n");
		buff.append("     </description>\n");
		buff.append("     <env-entry-name>unify/lookAndFeel</env-entry-name>\n");
		// Callers choose the element order. getWebXml passes false, which writes env-entry-value
		// before env-entry-type, matching its other env-entry blocks.
		if (hasType) {
			buff.append("     <env-entry-type>java.lang.String</env-entry-type>\n");
			buff.append("     <env-entry-value>").append(baseLF).append("</env-entry-value>\n");
		} else {
			buff.append("     <env-entry-value>").append(baseLF).append("</env-entry-value>\n");
			buff.append("     <env-entry-type>java.lang.String</env-entry-type>\n");
		}
		buff.append("   </env-entry>\n");
	}
	
	/**
	 * Gets a portlet.xml, host-independent file
	 *     
	 * @return   A String containing the portlet.xml file content, or null if there are no portlets
	 * in the app 
	 */
	private String getPortletXml() {
		String[] portlets = project.getPortlets();
		// With no portlets there is no portlet.xml at all, so activity start forms become portlet
		// entries only when at least one portlet exists.
		if (portlets.length == 0) return null;
		String appPackageUrl = "to/be/specified";
		StringBuilder buff = new StringBuilder(4096);
		buff.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n\n");
		buff.append("<portlet-app xmlns='http://java.sun.com/xml/ns/portlet/portlet-app_1_0.xsd' version='1.0'\n");
		buff.append("  xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'\n");
		buff.append("  xsi:schemaLocation='http://java.sun.com/xml/ns/portlet/portlet-app_1_0.xsd\n");
		buff.append("  http://java.sun.com/xml/ns/portlet/portlet-app_1_0.xsd'>\n\n");
		for (int i=0; i<portlets.length; i++) {
			appendPortletEntry(buff, appPackageUrl, portlets[i]);
		}
		
		// Start forms are added after the declared portlets, so a name in both lists produces two
		// portlet elements.
		String activityStartForms[] = getActivityStartForms();
		for (int i=0; i<activityStartForms.length; i++) {
			appendPortletEntry(buff, appPackageUrl, activityStartForms[i]);
		}
			
		buff.append("</portlet-app>");
		return buff.toString();
	}
	
	private void appendPortletEntry(StringBuilder buff, String appPackageUrl, String name) {
		buff.append("<portlet>\n");
		buff.append("  <portlet-name>").append(name).append("</portlet-name>\n");
		buff.append("  <portlet-class>com.torrovo.nxj.awebServlet.EntryPointPortlet</portlet-class>\n");
  	    buff.append("  <init-param>\n");
  	    buff.append("    <name>appPackageName</name>\n");
  	    // The package name comes from Project.currentProject, not from this instance's project
  	    // field.
  	    buff.append("    <value>").append(Project.currentProject.getName()).append("</value>\n");
  	    buff.append("  </init-param>\n");
  	    buff.append("  <init-param>\n");
  	    buff.append("    <name>appPackageUrl</name>\n");
  	    buff.append("    <value>").append(appPackageUrl).append("</value>\n");
  	    buff.append("  </init-param>\n");
  	    buff.append("  <expiration-cache>30</expiration-cache>\n");
  	    buff.append("  <supports>\n");
  	    buff.append("    <mime-type>text/html</mime-type>\n");
  	    buff.append("    <portlet-mode>help</portlet-mode>\n");
  	    buff.append("  </supports>\n");
  	    buff.append("  <portlet-info>\n");
  	    buff.append("    <title>").append(name).append("</title>\n");
  	    buff.append("  </portlet-info>\n");
		buff.append("</portlet>\n");
	}
	
	private String[] getActivityStartForms() {
		ArrayList<String> startFormsList = new ArrayList<String>();		
		Project.FileDescriptor jsps[] = project.getFileDescriptors(47);
		for (int i=0; i<jsps.length; i++) {
			Project.FileDescriptor fd = jsps[i];			
			TargetDescriptor td = new TargetDescriptor(fd);
			String name = fd.toString();
			try {
				// Any exception while loading the layout or reading its activity attribute skips
				// that form, so one bad layout does not stop the scan.
				LayoutPanel p = LayoutPanel.getLayoutPanel(name);
				String activity = (String) p.getAttributes(p.contentPane).getAttribute(XAttribute.ACTIVITY);
				// The constant is on the left, so a missing activity attribute (null) simply does
				// not match.
				if ("<Start>".equals(activity)) {
					// The collected name is the target descriptor's default label, not the file
					// descriptor's string.
					startFormsList.add(td.defaultLabel);
				}
			}  catch (Exception e) {
            	//Just ignore it
            }
		}
		return (String[]) startFormsList.toArray(new String[startFormsList.size()]);
	}

	/**
	 * Gets a web.xml file
	 * @param servletList A list of user servlet entries (ServletEntry)
	 * @return The contents of the web.xml file.
	 */
	private String getWebXml(ArrayList servletList) {
		StringBuilder buff = new StringBuilder(4096);
		// Elements are appended in the order the 2.3 DTD requires: filters, filter mappings,
		// servlets, servlet mappings, welcome files, error pages, resource refs, login config, env
		// entries, then EJB refs. Moving a block can make the file fail DTD validation.
		buff.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		buff.append("<!DOCTYPE web-app PUBLIC '-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN' 'http://java.sun.com/dtd/web-app_2_3.dtd'>");
		buff.append("\n\n");
		buff.append("<web-app id='WebApp'>\n");
		buff.append("<filter>\n");
		buff.append("  <filter-name>NXJNtlmHttpFilter</filter-name>\n");
		buff.append("  <filter-class>com.torrovo.nxj.security.NXJNtlmHttpFilter</filter-class>\n");
		buff.append("</filter>\n");
		buff.append("<filter>\n");
		buff.append("  <filter-name>AccellFilter</filter-name>\n");
		buff.append("  <filter-class>com.torrovo.nxj.awebServlet.AccellFilter</filter-class>\n");
		buff.append("</filter>\n");
		buff.append("<filter-mapping>\n");
		buff.append("  <filter-name>NXJNtlmHttpFilter</filter-name>\n");
		buff.append("  <url-pattern>/*</url-pattern>\n");
		buff.append("</filter-mapping>\n");
		buff.append("<filter-mapping>\n");
		buff.append("  <filter-name>AccellFilter</filter-name>\n");
		buff.append("  <url-pattern>/*</url-pattern>\n");
		buff.append("</filter-mapping>\n");

		// All servlet declarations must precede any servlet-mapping. The names used in the
		// mappings below must equal names declared here.
		webXmlAppendServlet(buff, NXJServletNames[0], "com.torrovo.nxj.awebServlet.AccellJsp");
		webXmlAppendServlet(buff, NXJServletNames[1], "com.torrovo.nxj.awebServlet.AccellJsp");
		webXmlAppendServlet(buff, NXJServletNames[2], "com.torrovo.nxj.awebServlet.ImageHandler");
		webXmlAppendServlet(buff, NXJServletNames[3], "com.torrovo.nxj.awebServlet.TextBinaryHandler");
		webXmlAppendServlet(buff, NXJServletNames[4], "com.torrovo.nxj.awebServlet.FileUploadHandler");
		webXmlAppendServlet(buff, NXJServletNames[5], "com.torrovo.nxj.awebServlet.ErrorPageHandler");
		webXmlAppendServlet(buff, NXJServletNames[6], "com.torrovo.nxj.awebServlet.AjaxHandler");
		webXmlAppendServlet(buff, NXJServletNames[7], "com.torrovo.nxj.awebServlet.ScheduleManager");

		String waspPortValue = null;
		Project.EnvironmentProperty[] eps = Project.currentProject.getAllEnvironmentProperties();
		for (int i=0; i<eps.length; i++) {
			Project.EnvironmentProperty ep = eps[i];
			String epName = ep.toString();
			// Only the first environment property named waspport (any case) is used. A default
			// value of 1234 yields the init parameter text "waspport=1234". If no such property
			// exists, null is passed.
			if (epName.equalsIgnoreCase("waspport")) {
				char c = '=';
				waspPortValue = "waspport"+c+ep.getDefaultValue();
				break;
			}
		}

		// This handler is declared with a load-on-startup value of 1.
		webXmlAppendServlet(buff, NXJServletNames[8], "com.torrovo.nxj.awebServlet.WaspLookupHandler", waspPortValue, "1");

		// User servlets are declared after the built-in handlers, and their mappings are likewise
		// written after the built-in mappings.
		for (int i=0; i<servletList.size(); i++) {
			ServletEntry servletEntry = (ServletEntry) servletList.get(i);
			String name = servletEntry.getName();
			String params = servletEntry.getInitialParameters();
			String loadOnStartup = servletEntry.getLoadOnStartup();
			webXmlAppendServlet(buff, name, servletEntry.getClassName(), params, loadOnStartup);
		}

		// Entry points from both sources map to the same webTierEntryPoint servlet name.
		String entryPoints[] = project.getAllEntryPoints(0);
		for (int i=0; i<entryPoints.length; i++) {
			webXmlAppendServletMapping(buff, "webTierEntryPoint", entryPoints[i]);
		}

		entryPoints = project.getEntryPoints(47);
		for (int i=0; i<entryPoints.length; i++) {
			webXmlAppendServletMapping(buff, "webTierEntryPoint", entryPoints[i]);
		}

		webXmlAppendServletMapping(buff, "ajspHandler", "/UnifyNXJ.jsp");
		webXmlAppendServletMapping(buff, "ajspHandler", "*.nxj");
		webXmlAppendServletMapping(buff, "ajspHandler", "*.nxj2");
        webXmlAppendServletMapping(buff, "ajspHandler", "/topcorner.jsp");
        webXmlAppendServletMapping(buff, "ajspHandler", "/header.jsp");
        webXmlAppendServletMapping(buff, "ajspHandler", "/blank.jsp");
        webXmlAppendServletMapping(buff, "ajspHandler", "/bottomcorner.jsp");
        webXmlAppendServletMapping(buff, "ajspHandler", "/footer.jsp");
        webXmlAppendServletMapping(buff, "ajspHandler", "/command1.jsp");
        webXmlAppendServletMapping(buff, "ajspHandler", "/command2.jsp");
        webXmlAppendServletMapping(buff, "ajspHandler", "/prompt.jsp");
        webXmlAppendServletMapping(buff, "ajspHandler", "/prompt1.jsp");
        webXmlAppendServletMapping(buff, "ajspHandler", "/UploadDialog.jsp");        
        webXmlAppendServletMapping(buff, "ajspHandler", "/UploadChooser.jsp");        
        webXmlAppendServletMapping(buff, "ajspHandler", "/InfoIcon.jsp");
                       
		webXmlAppendServletMapping(buff, "errorPageHandler", "/NXJTimeout");
		webXmlAppendServletMapping(buff, "errorPageHandler", "/NXJStartupError");
		webXmlAppendServletMapping(buff, "errorPageHandler", "/NXJAwebError");
		webXmlAppendServletMapping(buff, "textBinaryHandler", "/TextBinaryHandler/*");
		webXmlAppendServletMapping(buff, "textBinaryHandler", "JSP/TextBinaryHandler/*");
		webXmlAppendServletMapping(buff, "fileUploadHandler", "/FileUploadHandler/*");
		
		webXmlAppendServletMapping(buff, "imageHandler", "*.gif");
		webXmlAppendServletMapping(buff, "imageHandler", "*.GIF");
		webXmlAppendServletMapping(buff, "imageHandler", "*.jpg");
		webXmlAppendServletMapping(buff, "imageHandler", "*.JPG");
		webXmlAppendServletMapping(buff, "imageHandler", "*.png");
		webXmlAppendServletMapping(buff, "imageHandler", "*.PNG");
		webXmlAppendServletMapping(buff, "imageHandler", "*.bmp");
		webXmlAppendServletMapping(buff, "imageHandler", "*.BMP");
		webXmlAppendServletMapping(buff, "imageHandler", "*.tif");
		webXmlAppendServletMapping(buff, "imageHandler", "*.TIF");
		webXmlAppendServletMapping(buff, "imageHandler", "*.htm");
		webXmlAppendServletMapping(buff, "imageHandler", "*.html");
		webXmlAppendServletMapping(buff, "imageHandler", "*.js");
		// "/" makes imageHandler the default servlet for any request no other mapping matches.
		webXmlAppendServletMapping(buff, "imageHandler", "/");

		webXmlAppendServletMapping(buff, "ajaxHandler", "/nxjAjax");
		webXmlAppendServletMapping(buff, "scheduleManager", "/nxjScheduler");
		
		for (int i=0; i<servletList.size(); i++) {
			ServletEntry servletEntry = (ServletEntry) servletList.get(i);
			String urls = servletEntry.getURLs();
			String name = servletEntry.getName();
			// URLs are split on ';'. StringTokenizer skips empty tokens, so "/a;;/b" gives two
			// mappings and an empty string gives none.
			StringTokenizer st = new StringTokenizer(urls, ";");
			while (st.hasMoreTokens()) {			
				webXmlAppendServletMapping(buff, name, st.nextToken());
			}
		}

		buff.append("  <welcome-file-list>\n");
		buff.append("    <welcome-file>index.html</welcome-file>\n");
		buff.append("  </welcome-file-list>\n");

		// Each exception type is mapped to one of the error paths that errorPageHandler serves, or
		// to a JSP.
		webXmlAppendErrorPageException(buff, "com.torrovo.nxj.awebServlet.AccellWebException", "/NXJAwebError");
		webXmlAppendErrorPageException(buff, "com.torrovo.nxj.awebServlet.StartupException", "/NXJStartupError");
		webXmlAppendErrorPageException(buff, "com.torrovo.nxj.awebServlet.TimeoutException", "/NXJTimeout");
		webXmlAppendErrorPageException(buff, "com.torrovo.nxj.awebServlet.LoginException", "/relogin.jsp");
		webXmlAppendErrorPageException(buff, "com.torrovo.nxj.awebServlet.InvalidSessionException", "/invalidSession.jsp");

		// Resource references for the database connections are written here, ahead of
		// login-config, with an empty suffix.
		xmlAppendResourceRefsForConnections(buff, false, "");
		buff.append("  <login-config>\n");
		buff.append("    <auth-method>FORM</auth-method>\n");
		buff.append("    <form-login-config>\n");
		buff.append("      <form-login-page>/formbasedlogin</form-login-page>\n");
		buff.append("      <form-error-page>/formbasedloginerror</form-error-page>\n");
		buff.append("    </form-login-config>\n");
		buff.append("  </login-config>\n");

		appendLafEnvEntry(buff, false);
		// Present only when the JVM property unify.QA equals "true", ignoring case.
		if ("true".equalsIgnoreCase(System.getProperty("unify.QA"))) {
			buff.append("  <env-entry>\n");
			buff.append("    <description>QA testing.</description>\n");
			buff.append("    <env-entry-name>unify/QA</env-entry-name>\n");
			buff.append("    <env-entry-value>true</env-entry-value>\n");
			buff.append("    <env-entry-type>java.lang.String</env-entry-type>\n");
			buff.append("  </env-entry>\n");
		}
		// The first connection flagged as default wins. When none is flagged, the
		// defaultConnectionName entry is left out.
		int defaultConnectionIndex = -1;
		DatabaseConnection dcs[] = getConnections();
		for (int i=0; i<dcs.length; i++) {
			if (dcs[i].isDefault) {
				defaultConnectionIndex = i;
				break;
			}
		}
		
		if (defaultConnectionIndex != -1) {
			buff.append("  <env-entry>\n");
			buff.append("    <description>This entry provides the name of the default connection.  The default connection name is used by entry forms that are configured to inherit their connection name.\n");
			buff.append("    </description>\n");
			buff.append("    <env-entry-name>unify/defaultConnectionName</env-entry-name>\n");
			buff.append("    <env-entry-value>").append(dcs[defaultConnectionIndex].name).append("</env-entry-value>\n");
			buff.append("    <env-entry-type>java.lang.String</env-entry-type>\n");
			buff.append("  </env-entry>\n");
		}
		
		// The flag is written as the text "true" or "false". The currencySymbol entry below is
		// written only when it is true, as the flag's description promises.
		boolean useSpecifiedCurrencySymbol = !project.useCurrencyFromServerLocale;
		buff.append("  <env-entry>\n");
		buff.append("    <description>This entry provides the currency symbol to be used while displaying values of type AMOUNT. Specifying true for this property will imply that the property, unify/currencySymbol is also defined.\n");
		buff.append("    </description>\n");
		buff.append("    <env-entry-name>unify/useSpecifiedCurrencyValues</env-entry-name>\n");
		buff.append("    <env-entry-value>").append(useSpecifiedCurrencySymbol).append("</env-entry-value>\n");
		buff.append("    <env-entry-type>java.lang.String</env-entry-type>\n");
		buff.append("  </env-entry>\n");
		
		if (useSpecifiedCurrencySymbol) {
			buff.append("  <env-entry>\n");
			buff.append("    <description>This entry provides the currency symbol to be used while displaying values of type AMOUNT.\n");
			buff.append("    </description>\n");
			buff.append("    <env-entry-name>unify/currencySymbol</env-entry-name>\n");
			buff.append("    <env-entry-value>").append(project.currencySymbol).append("</env-entry-value>\n");
			buff.append("    <env-entry-type>java.lang.String</env-entry-type>\n");
			buff.append("  </env-entry>\n");
		}
		
		buff.append("  <env-entry>\n");
		buff.append("    <description>This entry provides the scale to be used while displaying values of type AMOUNT.\n");
		buff.append("    </description>\n");
		buff.append("    <env-entry-name>unify/currencyScale</env-entry-name>\n");
		// The scale is always written, whichever currency source is used.
		buff.append("    <env-entry-value>").append(project.currencyScale).append("</env-entry-value>\n");
		buff.append("    <env-entry-type>java.lang.String</env-entry-type>\n");
		buff.append("  </env-entry>\n");
		
		buff.append("   <env-entry>\n");
		buff.append("      <description>The name of the application package.</description>\n");
		buff.append("      <env-entry-name>unify/appPackageName</env-entry-name>\n");
		buff.append("      <env-entry-value>").append(Project.currentProject.getName()).append("</env-entry-value>\n");
		buff.append("      <env-entry-type>java.lang.String</env-entry-type>\n");
		buff.append("  </env-entry>\n");

		appendSecurityEjbRef(buff, "");
		
		buff.append("  <ejb-local-ref id='").append("nxjFieldMgr").append("_ID'>\n");
		buff.append("    <ejb-ref-name>").append("nxjFieldMgr").append("</ejb-ref-name>\n");
		buff.append("    <ejb-ref-type>Session</ejb-ref-type>\n");
		buff.append("    <local-home>com.torrovo.nxj.mgrejb.NXJFieldManagerHome</local-home>\n");
		buff.append("    <local>com.torrovo.nxj.mgrejb.NXJFieldManager</local>\n");
		// The ejb-link uses the "jar#bean" form so the reference resolves to the bean inside the
		// generated EJB jar.
		buff.append("    <ejb-link>").append(getEjbJarName()).append('#').append("nxjFieldManager").append("</ejb-link>\n");
		buff.append("  </ejb-local-ref>\n");
		
		appendC3POEjbRef(buff, false);
				
		// The scheduler reference is added only when building for a target, the project has
		// background descriptors, and the configured app server type is exactly "Oracle".
		if (makeForTarget && project.backgroundDescriptors.size() > 0 && "Oracle".equals(IDEPreferences.appServerType)) {			
			buff.append("  <ejb-ref>\n").append("    <ejb-ref-name>");
			buff.append("ejb/scheduler</ejb-ref-name>\n");
			buff.append("    <ejb-ref-type>Session</ejb-ref-type>\n");
			buff.append("    <home>oracle.ias.scheduler.SchedulerHome</home>\n");
			buff.append("    <remote>oracle.ias.scheduler.SchedulerRemote</remote>\n");
			buff.append("    <ejb-link>scheduler-ejb.jar#scheduler</ejb-link>\n");
			buff.append("  </ejb-ref>\n");
		}
		buff.append("</web-app>\n");
		return buff.toString();
	}


	/**
	 * Appends to a StringBuilder an <ejb-local-ref> element for the c3po bean
	 *
	 * @param builder
	 * @param protocolToC3PO If true, the ejb-link holds only the bean name; else it is prefixed
	 *        with the ejb jar name
	 */
	private void appendC3POEjbRef(StringBuilder builder, boolean protocolToC3PO) {
		builder.append("   <ejb-local-ref id='").append("nxjC3PORef").append("_ID'>\n");
		builder.append("     <ejb-ref-name>").append("nxjC3PORef").append("</ejb-ref-name>\n");
		builder.append("     <ejb-ref-type>Session</ejb-ref-type>\n");
		builder.append("     <local-home>com.torrovo.nxj.c3po.C3POHome</local-home>\n");
		builder.append("     <local>com.torrovo.nxj.c3po.C3PO</local>\n");
		// With true, the link names the bean alone. Otherwise it is qualified with the EJB jar
		// name, as in the web.xml reference to the field manager.
		if (protocolToC3PO) {
			builder.append("     <ejb-link>").append("nxjC3PO").append("</ejb-link>\n");
		} else {
			builder.append("     <ejb-link>").append(getEjbJarName()).append('#').append("nxjC3PO").append("</ejb-link>\n");
		}
		builder.append("   </ejb-local-ref>\n");
	}
	
	/**
	 * Creates a migrate flag file in the project's output directory, if that directory exists
	 * 
	 * @param project
	 */
	public static void setMigrateFlag(Project project) {
		// Nothing is created when the output directory does not exist. An existing flag file is
		// left in place, since createNewFile only creates a missing file.
		File output = new File(project.getOutputDir());
		if (output.exists()) {
			File flag = new File(output, "migrate.flag");
			try {
				// An IOException is ignored, so the caller cannot tell whether the flag was
				// written.
				flag.createNewFile();
			} catch (IOException ioe) {}	
		}
	}
	
	
	/**
	 * Same as getLoginFromUser(null).
	 * 
	 * @return the result of getLoginFromUser(null)
	 */
	public boolean getLoginFromUser() {
		return getLoginFromUser(null);
	}

}
