package com.torrovo.nxj.ide.make;

import com.torrovo.nxj.ide.Browser;
import com.torrovo.nxj.ide.ClassPathEntry;
import com.torrovo.nxj.ide.DatabaseConnection;
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.IDEPreferences;
import com.torrovo.nxj.ide.OutputPanel;
import com.torrovo.nxj.ide.Project;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.StringTokenizer;

public class NXJMake {
	static final private String CLASSES_STR = Browser.subdirNames[0];

	boolean makeForTarget = false; //true if doing a target based make
	private boolean sawSevereError = false; //turns ON once a severe error has been displayed
	private boolean doWaspOverride = false; //if true then include the service wrapper bean in the ejb-jar.xml
	private int changeBits = 0; //accumulated change bits
	private Project project;
	private String statusMessage = ""; //current status of the make process
	private boolean doStopMake = false; //allows a shutdown of make operation
	private DatabaseConnection[] connections = null;

	/** Caches the string to disk (if necessary) and flags changes. */
	private void writeStringToPropFile(String outstr, File file, int changeBit) throws IOException {
		//first compare results with the current file if the change bit isn't set and the destination file exists
		if(!outOfDate(changeBit) && file.exists()) {
			setStatus(IDEMsg.getMessage("MakeMsg_CheckingFile", new Object[] { file.getName() }));
			String instr = readStringFromFile(file, null);
			if(instr.compareTo(outstr) == 0) {
				return;
			}
		}
		// Parent directories must exist before FileOutputStream opens the file, or the open fails.
		file.getParentFile().mkdirs();
		// The bit is recorded before writing, so a failed write still marks the step as changed.
		changeBits |= changeBit; //note the change
		setStatus(IDEMsg.getMessage("MakeMsg_WriteFile", new Object[] { file.getName() }));
		FileOutputStream fos = new FileOutputStream(file);
		BufferedOutputStream bos = new BufferedOutputStream(fos);
		Writer osw = new OutputStreamWriter(bos);
		//characters above Latin-1 are written as \\uXXXX escapes
		for(int i = 0; i < outstr.length(); i++) {
			char c = outstr.charAt(i);
			if(c > 0xff) {
				osw.write("\\u");
				osw.write(Character.forDigit((c >> 12) % 16, 16));
				osw.write(Character.forDigit((c >> 8) % 16, 16));
				osw.write(Character.forDigit((c >> 4) % 16, 16));
				osw.write(Character.forDigit(c % 16, 16));
			} else
				osw.write(c);
		}
		// Closing the writer flushes the buffered stream; without it the file may be left empty or
		// truncated. An exception before this line leaves the stream open.
		osw.close();
	}

	/** Caches the string to disk (if necessary) and flags changes. */
	private void writeStringToFile(String outstr, File file, int changeBit) throws IOException {
		writeStringToFile(outstr, file, null, changeBit);
	}

	/** Caches the string to disk (if necessary) and flags changes. */
	boolean writeStringToFile(String outstr, File file, String encoding, int changeBit) throws IOException {
		//first compare results with the current file if the change bit isn't set and the destination file exists
		if(!outOfDate(changeBit) && file.exists()) {
			String instr;
			setStatus(IDEMsg.getMessage("MakeMsg_CheckingFile", new Object[] { file.getName() }));
			// The read must use the same encoding as the write, otherwise unchanged contents can
			// compare unequal and force a rewrite.
			instr = readStringFromFile(file, encoding);
			if(instr.compareTo(outstr) == 0) {
				return false;
			}
		}

		// Unlike the properties variant, the change bit is set before the directories are created;
		// either order works because both run before the write.
		changeBits |= changeBit; //note the change
		//changed contents or input file doesn't exist
		file.getParentFile().mkdirs();
		setStatus(IDEMsg.getMessage("MakeMsg_WriteFile", new Object[] { file.getName() }));
		FileOutputStream fos = new FileOutputStream(file);
		BufferedOutputStream bos = new BufferedOutputStream(fos);
		Writer writer;
		if(encoding != null)
			writer = new OutputStreamWriter(bos, encoding);
		else
			writer = new OutputStreamWriter(bos);
		writer.write(outstr);
		writer.close();
		return true;
	}
	/** Reads from a file into a String */
	private String readStringFromFile(File file, String encoding) throws IOException {
		FileInputStream fis = new FileInputStream(file);
		Reader reader;
		if(encoding != null)
			reader = new BufferedReader(new InputStreamReader(fis, encoding));
		else
			reader = new BufferedReader(new InputStreamReader(fis));

		// Chunk size only affects how many reads are needed; any positive value gives the same
		// result.
		final int blocksize = 65336; //number of chars read at a time
		char[] cbuf = new char[blocksize];
		StringBuilder sb = new StringBuilder();
		int n;
		// Loops until end of stream, since a single read may return fewer chars than requested.
		while((n = reader.read(cbuf, 0, blocksize)) != -1)
			sb.append(cbuf, 0, n);
		reader.close();
		return sb.toString();
	}

	private void setStatus(String s) {
		statusMessage = s;
	}

	public void displayMessage(String msg) {
		displayWarning(msg);
	}

	/**
	 * A severe error both latches sawSevereError and requests the make to stop; neither flag is
	 * reset here.
	 */
	public void displayError(String msg) {
		sawSevereError = true;
		if(OutputPanel.theOutputPanel != null) {
			OutputPanel.theOutputPanel.addError("", 0, false, msg);
		} else {
			System.err.println(msg);
		}
		doStopMake = true;
	}

	public void displayWarning(String msg) {
		// Empty messages are dropped. Each line of a multi-line message becomes its own output
		// entry.
		if(msg.length() > 0) {
			StringTokenizer st = new StringTokenizer(msg, "\n");
			if(OutputPanel.theOutputPanel != null) {
				// first is never cleared, so every line is added with the same flag value.
				boolean first = true;
				while(st.hasMoreTokens()) {
					String s = st.nextToken();
					OutputPanel.theOutputPanel.addError("", 0, first, s);
				}
			} else {
				System.err.println(msg);
			}
		}
	}

	private static String removeClassesDirFromString(String s) {
		String cp = s;
		// Assumes the classes subdirectory name is seven characters long, so index 7 is the
		// separator after it and substring(8) drops name plus separator. Either '/' or the
		// platform separator is accepted.
		if(Project.pathStartsWith(cp, CLASSES_STR) && (cp.charAt(7) == File.separatorChar || cp.charAt(7) == '/'))
			cp = cp.substring(8);
		return cp;
	}

	private String getApplicationXml() {
		StringBuilder sb = new StringBuilder(4096);
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n\n");
		sb.append("<!DOCTYPE application PUBLIC '-//Sun Microsystems, Inc.//DTD J2EE Application 1.3//EN' 'http://java.sun.com/dtd/application_1_3.dtd'>").append("\n\n");
		sb.append("<application id='nxjApplication'>\n");
		sb.append("  <display-name>").append(Project.currentProject.getName()).append("</display-name>\n");
		sb.append("  <module id='nxjEjbModule'>\n");
			sb.append("    <ejb>").append(getEjbJarName()).append("</ejb>\n");
		sb.append("  </module>\n");
		// The scheduler module is listed only for target makes with background descriptors on an
		// Oracle app server.
		if(makeForTarget && project.backgroundDescriptors.size() > 0 && "Oracle".equals(IDEPreferences.appServerType)) {
			sb.append("  <module id='oc4jScheduler'>\n");
				sb.append("    <ejb>scheduler-ejb.jar</ejb>\n");
			sb.append("  </module>\n");
		}
		sb.append("  <module id='nxjWebModule'>\n");
		sb.append("    <web>\n");
			sb.append("      <web-uri>").append(getWarName()).append("</web-uri>\n");
			// The context root is the project name, so project names must be valid URL path
			// segments.
			sb.append("      <context-root>/").append(Project.currentProject.getName()).append("</context-root>\n");
		sb.append("    </web>\n");
		sb.append("  </module>\n");
		
		sb.append("</application>\n");
		return sb.toString();
	}

	/**
	 * Adds general (NXJ specific) ejb env entry settings.
	 */
	private void appendGeneralEnvEntries(StringBuilder sb) {
		// The first connection flagged default wins; if none is, the defaultConnectionName entry
		// is omitted entirely.
		DatabaseConnection[] theConnections = getConnections();
	    
	    //get the name of default connection
		int defConVal = -1;
		for(int i = 0; i < theConnections.length; i++) {
			if(theConnections[i].isDefault) {
				defConVal = i;
				break;
			}
		}
		if(defConVal != -1) {
			sb.append("      <env-entry>\n");
			sb.append("        <description>This entry provides the name of the default connection.  The default connection name is used by entry forms that are configured to inherit their connection name.\n");
			sb.append("        </description>\n");
			sb.append("        <env-entry-name>unify/defaultConnectionName</env-entry-name>\n");
			sb.append("        <env-entry-type>java.lang.String</env-entry-type>\n");
			sb.append("        <env-entry-value>");
			sb.append(theConnections[defConVal].name);
			sb.append("</env-entry-value>\n");
			sb.append("      </env-entry>\n");
		}
		
		// The scale entry is always written; the symbol entry only when the project does not take
		// currency from the server locale.
		boolean customCurrency = !project.useCurrencyFromServerLocale; 

		//current currency scale and symbol to be used for display of AMOUNT fields
		sb.append("      <env-entry>\n");
		sb.append("        <description>This entry provides the currency symbol to be used while displaying values of type AMOUNT. Specifying true for this property will imply that the property, unify/currencySymbol is also defined.\n");
		sb.append("        </description>\n");
		sb.append("        <env-entry-name>unify/useSpecifiedCurrencyValues</env-entry-name>\n");
		sb.append("        <env-entry-type>java.lang.String</env-entry-type>\n");
		sb.append("        <env-entry-value>");
		sb.append(customCurrency);
		sb.append("</env-entry-value>\n");
		sb.append("      </env-entry>\n");

		if(customCurrency) {
			sb.append("      <env-entry>\n");
			sb.append("        <description>This entry provides the currency symbol to be used while displaying values of type AMOUNT.\n");
			sb.append("        </description>\n");
			sb.append("        <env-entry-name>unify/currencySymbol</env-entry-name>\n");
			sb.append("        <env-entry-type>java.lang.String</env-entry-type>\n");
			sb.append("        <env-entry-value>");
			sb.append(project.currencySymbol);
			sb.append("</env-entry-value>\n");
			sb.append("      </env-entry>\n");
		}
			
		sb.append("      <env-entry>\n");
		sb.append("        <description>This entry provides the scale to be used while displaying values of type AMOUNT.\n");
		sb.append("        </description>\n");
		sb.append("        <env-entry-name>unify/currencyScale</env-entry-name>\n");
		sb.append("        <env-entry-type>java.lang.String</env-entry-type>\n");
		sb.append("        <env-entry-value>");
		sb.append(project.currencyScale);
		sb.append("</env-entry-value>\n");
		sb.append("      </env-entry>\n");

		sb.append("      <env-entry>\n");
		sb.append("        <description>The name of the application package.</description>\n");
		sb.append("        <env-entry-name>unify/appPackageName</env-entry-name>\n");
		sb.append("        <env-entry-type>java.lang.String</env-entry-type>\n");
		sb.append("        <env-entry-value>").append(Project.currentProject.getName()).append("</env-entry-value>\n");
		sb.append("      </env-entry>\n");
		
		//write special env stuff used for lookups
		String UNIFYHOME = System.getProperty("unify.home", "c:/Unify/NXJ");
		Project.EnvironmentProperty[] env = Project.currentProject.getAllEnvironmentProperties();
		for(int i = 0; i < env.length; ++i)
			if(env[i].toString().equalsIgnoreCase("unify_home")) {
				UNIFYHOME = env[i].getDefaultValue();
				break;
		}
		sb.append("      <env-entry>\n");
		sb.append("        <description>The location of the unify home directory.</description>\n");
		sb.append("        <env-entry-name>unify/home</env-entry-name>\n");
		sb.append("        <env-entry-type>java.lang.String</env-entry-type>\n");
		sb.append("        <env-entry-value>").append(UNIFYHOME).append("</env-entry-value>\n");
		sb.append("      </env-entry>\n");

	}

	private String getEjbJarXml() {
		StringBuilder sb = new StringBuilder(4096);
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n\n");
		sb.append("<!DOCTYPE ejb-jar PUBLIC '-//Sun Microsystems, Inc.//DTD Enterprise JavaBeans 2.0//EN' 'http://java.sun.com/dtd/ejb-jar_2_0.dtd'>").append("\n\n");
		sb.append("<ejb-jar id='EjbJar_ID'>\n");
			sb.append("  <enterprise-beans>\n");
			sb.append("    <session id='").append("nxjFieldManager").append("_ID'>\n");
			sb.append("      <ejb-name>").append("nxjFieldManager").append("</ejb-name>\n");
			sb.append("      <local-home>").append("com.torrovo.nxj.mgrejb.NXJFieldManagerHome").append("</local-home>\n");
			sb.append("      <local>").append("com.torrovo.nxj.mgrejb.NXJFieldManager").append("</local>\n");
			sb.append("      <ejb-class>").append("com.torrovo.nxj.mgrejb.NXJFieldManagerBean").append("</ejb-class>\n");
			sb.append("      <session-type>Stateful</session-type>\n");
			sb.append("      <transaction-type>Bean</transaction-type>\n");
			// Env entries are written per bean because each session bean has its own environment;
			// the same entries are repeated in every bean that calls this.
			appendGeneralEnvEntries(sb);
			appendLafEnvEntry(sb, true);
                       
			appendBPMEjbRef(sb, "nxjFieldManager");
			 appendSecurityEjbRef(sb, "nxjFieldManager");
			 appendC3POEjbRef(sb, true);
			 
			 xmlAppendResourceRefsForConnections(sb, true, "nxjFieldManager");
			sb.append("    </session>\n");

			sb.append("    <session id='").append("nxjC3PO").append("_ID'>\n");
			sb.append("      <ejb-name>").append("nxjC3PO").append("</ejb-name>\n");
			sb.append("      <local-home>").append("com.torrovo.nxj.c3po.C3POHome").append("</local-home>\n");
			sb.append("      <local>").append("com.torrovo.nxj.c3po.C3PO").append("</local>\n");
			sb.append("      <ejb-class>").append("com.torrovo.nxj.c3po.C3POBean").append("</ejb-class>\n");
			sb.append("      <session-type>Stateless</session-type>\n");
			sb.append("      <transaction-type>Bean</transaction-type>\n");
			sb.append("    </session>\n");
			
			
			// The same local interfaces are used whichever bean class is chosen, so callers need
			// not know whether security is enabled.
			String secBeanClass = (Project.currentProject.enableSecurity) ? // using externally defined security
				"com.torrovo.nxj.security.external.SecurityBean" : "com.torrovo.nxj.security.ejb.NoSecurityBean";
			sb.append("    <session id='").append("SecurityEJB").append("_ID'>\n");
			sb.append("      <ejb-name>").append("SecurityEJB").append("</ejb-name>\n");
			sb.append("      <local-home>").append("com.torrovo.nxj.security.ejb.SecurityLocalHome").append("</local-home>\n");
			sb.append("      <local>").append("com.torrovo.nxj.security.ejb.SecurityLocal").append("</local>\n");
			sb.append("      <ejb-class>").append(secBeanClass).append("</ejb-class>\n");
			sb.append("      <session-type>Stateless</session-type>\n");
			sb.append("      <transaction-type>Container</transaction-type>\n");
			
			//adding resource ref for using the NXJDS data source
			sb.append("      <resource-ref id=\"SecurityHelperDS_ID\">\n");
			sb.append("        <description/>\n");
			sb.append("        <res-ref-name>jdbc/NXJDS</res-ref-name>\n");
			sb.append("        <res-type>javax.sql.DataSource</res-type>\n");
			sb.append("        <res-auth>Container</res-auth>\n");
			sb.append("        <res-sharing-scope>Shareable</res-sharing-scope>\n");
			sb.append("      </resource-ref>\n");
			sb.append("    </session>\n");


			// The service wrapper bean is needed when background descriptors exist or an included
			// wasp.jar is on the classpath.
			boolean isWaspScheduler = false;
			//background descriptors mean the wasp scheduler is used
			if(project.backgroundDescriptors.size() > 0) {
				isWaspScheduler = true;
			}
			else { //otherwise look for an included wasp.jar on the classpath
				ClassPathEntry[] classPath = getClassPath();
				for(int i = 0; i < classPath.length; i++) {
					// Only classpath entries with the include flag set are considered; the name is
					// taken after the last separator.
					String s = classPath[i].getIncludeFlag() ? new File(classPath[i].getClassPath()).getName() : null;
					if(s != null)
						s = new File(s).getName();
					if("wasp.jar".equals(s)) {
						isWaspScheduler = true;
						break;
					}
				}
			}
			// doWaspOverride adds the bean but not its method permission below, which tests
			// isWaspScheduler only.
			if(isWaspScheduler || doWaspOverride) { //include service wrapper bean
				sb.append("    <session id='").append("nxjServiceWrapper").append("_ID'>\n");
				sb.append("      <ejb-name>").append("nxjServiceWrapper").append("</ejb-name>\n");
				sb.append("      <home>").append("com.torrovo.util.ServiceWrapperHome").append("</home>\n");
				sb.append("      <remote>").append("com.torrovo.util.ServiceWrapperEJB").append("</remote>\n");
				sb.append("      <ejb-class>").append("com.torrovo.nxj.mgr.ServiceWrapperImpl").append("</ejb-class>\n");
				sb.append("      <session-type>Stateful</session-type>\n");
				sb.append("      <transaction-type>Bean</transaction-type>\n");
				appendGeneralEnvEntries(sb);
			
				appendBPMEjbRef(sb, "nxjServiceWrapper");
				appendSecurityEjbRef(sb, "nxjServiceWrapper");

				xmlAppendResourceRefsForConnections(sb, true, "nxjServiceWrapper");
				sb.append("    </session>\n");
			}

			sb.append("    <session id='").append("nxjPolicyWrapper").append("_ID'>\n");
			sb.append("      <ejb-name>").append("nxjPolicyWrapper").append("</ejb-name>\n");
			sb.append("      <home>").append("com.torrovo.util.PolicyWrapperHome").append("</home>\n");
			sb.append("      <remote>").append("com.torrovo.util.PolicyWrapperEJB").append("</remote>\n");
			sb.append("      <ejb-class>").append("com.torrovo.nxj.mgr.PolicyWrapperImpl").append("</ejb-class>\n");
			sb.append("      <session-type>Stateless</session-type>\n");
			sb.append("      <transaction-type>Bean</transaction-type>\n");
			appendGeneralEnvEntries(sb);
        	
			appendBPMEjbRef(sb, "nxjPolicyWrapper");
			appendSecurityEjbRef(sb, "nxjPolicyWrapper");
			
			xmlAppendResourceRefsForConnections(sb, true, "nxjPolicyWrapper");
			sb.append("    </session>\n");
			sb.append("  </enterprise-beans>\n");

			//assembly descriptor
			sb.append("  <assembly-descriptor>\n");
			appendMethodPermission(sb, "nxjFieldManager");
			appendMethodPermission(sb, "nxjC3PO");
			appendMethodPermission(sb, "SecurityEJB");
			// Must match the bean list above: a permission naming a bean that is not declared
			// makes the descriptor invalid.
			if(isWaspScheduler)
				appendMethodPermission(sb, "nxjServiceWrapper");

			// Only SecurityEJB uses container transactions; every other bean is bean-managed, so
			// RequiresNew applies to it alone.
			sb.append("    <container-transaction>\n");
			sb.append("      <method>\n");
			sb.append("        <ejb-name>").append("SecurityEJB").append("</ejb-name>\n");
			sb.append("        <method-name>*</method-name>\n");
			sb.append("      </method>\n");
			sb.append("      <trans-attribute>RequiresNew</trans-attribute>\n");
			sb.append("    </container-transaction>\n");
			sb.append("  </assembly-descriptor>\n");

			sb.append("</ejb-jar>\n");
			return sb.toString();
	}

	/**
	 * Appends xml for all jdbc connections as resource refs.
	 * 
	 * @param sb
	 * @param isEjb if true, a comment naming the datasource jndi name is added for each connection
	 * @param beanName a servlet or ejb name
	 */
	private void xmlAppendResourceRefsForConnections(StringBuilder sb, boolean isEjb, String beanName) {
		final String service = "application";
		DatabaseConnection[] theConnections = getConnections();
		for(int i = 0; i < theConnections.length; i++) {
			DatabaseConnection dc = theConnections[i];
			String name = dc.name;
			// Custom data source connections get no resource refs; all others get both an
			// application-auth and a container-auth ref.
			if(!"Custom Data Source".equals(dc.type)) {
				if(isEjb) { //record the datasource jndi name as a comment
					String jndi = dc.datasource;
					if(jndi != null && jndi.length() > 0)
						sb.append("    <!-- ds jndi:" + jndi + " -->\n");
				}
				// Ids combine bean and connection names so they stay unique across beans; two
				// connections with the same name would produce duplicate ids.
				sb.append("      <resource-ref id='ResourceRef_Application_").append(beanName).append(name).append("_ID'>\n");
				sb.append("          <res-ref-name>jdbc/").append(service).append('/').append(name).append("</res-ref-name>\n");
				sb.append("          <res-type>javax.sql.DataSource</res-type>\n");
				sb.append("          <res-auth>Application</res-auth>\n");
				sb.append("      </resource-ref>\n");
				sb.append("      <resource-ref id='ResourceRef_Container_").append(beanName).append(name).append("_ID'>\n");
				sb.append("          <res-ref-name>jdbc/container/").append(name).append("</res-ref-name>\n");
				sb.append("          <res-type>javax.sql.DataSource</res-type>\n");
				sb.append("          <res-auth>Container</res-auth>\n");
				sb.append("      </resource-ref>\n");
			}
		}

		//always add the NXJDS resource ref
		sb.append("      <resource-ref id='ResourceRef_Application_").append(beanName).append("NXJDS").append("_ID'>\n");
		sb.append("          <res-ref-name>jdbc/").append("NXJDS").append("</res-ref-name>\n");
		sb.append("          <res-type>javax.sql.DataSource</res-type>\n");
		sb.append("          <res-auth>Container</res-auth>\n");
		sb.append("      </resource-ref>\n");
		
	}

	private void webXmlAppendServlet(StringBuilder sb, String name, String classname) {
		// Defaults to no init params and load-on-startup 0.
		webXmlAppendServlet(sb, name, classname, null, "0");
	}
	private void webXmlAppendServlet(StringBuilder sb, String name, String classname, String initParamList, String loadOnStart) {
		sb.append("  <servlet>\n")
		.append("    <servlet-name>").append(name).append("</servlet-name>\n")
		.append("    <servlet-class>").append(classname).append("</servlet-class>\n");
		if(initParamList!=null && initParamList.length()>0){
			//parse the ;-separated list and append to xml
			StringTokenizer initst = new StringTokenizer( initParamList, ";");
			while(initst.hasMoreTokens()){
				String nameValueStr = initst.nextToken();
				// Each token must contain '='; without one indexOf returns -1 and substring
				// throws. An empty value after '=' is allowed, e.g. "a=1;b=" gives a=1 and b with
				// an empty value.
				int index = nameValueStr.indexOf("=");
				String paramName = nameValueStr.substring(0, index);
				String paramValueStr = nameValueStr.substring(index+1);
				sb.append("    ")
				.append("<init-param>\n")
				.append("      <param-name>").append( paramName ).append("</param-name>\n")
				.append("      <param-value>").append( paramValueStr ).append("</param-value>\n")
				.append("    ").append("</init-param>\n");
			}
		}
		sb.append("    <load-on-startup>").append(loadOnStart).append("</load-on-startup>\n")
		.append("  </servlet>\n");
	}
	private void webXmlAppendServletMapping(StringBuilder sb, String name, String spec) {
		sb.append("  <servlet-mapping>\n")
		.append("    <servlet-name>").append(name).append("</servlet-name>\n")
		.append("    <url-pattern>");
		// spec must be non-empty. Patterns not starting with '*' or '/' get a leading slash, e.g.
		// "app" becomes "/app" while "*.jsp" is left alone.
		char c = spec.charAt(0);
		if(c != '*' && c != '/')
			sb.append('/');
		sb.append(spec).append("</url-pattern>\n");
		sb.append("  </servlet-mapping>\n");
	}
	private void webXmlAppendErrorPageException(StringBuilder sb, String exception, String error) {
		sb.append("  <error-page>\n")
		.append("    <exception-type>").append(exception).append("</exception-type>\n")
		.append("    <location>").append(error).append("</location>\n")
		.append("  </error-page>\n");
	}

	/**
	 * Appends a reference for BPM specific EJB - BPMEJBFrontDesk
	 * 
	 * @param sb
	 * @param appBeanName is stuff like nxjPolicyWrapper.
	 */
	private void appendBPMEjbRef(StringBuilder sb, String appBeanName){

		//return empty if the project doesn't use BPM
		if( ! project.includeBPMJars ) return;

		String idStr = "BPMEJBFrontDesk";
		String description = "This ejb-ref needs to point to the BPM EJBFrontDesk that is deployed as part of the "
			+ "NXJBPM.ear. ";
		String fullCardQualifiedName="com.torrovo.nxj.bpm.engine.frontDesk.EJBFrontDeskHome";
		String fullInterfaceQualifiedName = "com.torrovo.nxj.bpm.engine.frontDesk.EJBFrontDesk";

		// The appBeanName suffix keeps ref ids unique when several beans carry the same BPM
		// reference.
		sb.append("   <ejb-ref id=\'").append(idStr + "_ID" ).append( appBeanName ).append("\'>\n")
		.append("     <description>").append(description).append("</description>\n")
		.append("     <ejb-ref-name>").append("BPMEJBFrontDesk").append("</ejb-ref-name>\n")
		.append("     <ejb-ref-type>Session</ejb-ref-type>\n")
		.append("     <home>").append(fullCardQualifiedName).append("</home>\n")
		.append("     <remote>").append(fullInterfaceQualifiedName ).append("</remote>\n")
		.append("   </ejb-ref>\n")
		;
	}


}
