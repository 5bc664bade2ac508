package com.torrovo.nxj.mgr;

import com.torrovo.nxj.mgr.dataConnection.NXJDataConnection;
import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJSessionContext;
import com.torrovo.nxj.mgr.dataConnection.crds.CustomRelationalDataConnection;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcDataConnection;
import com.torrovo.nxj.mgr.dataConnection.jdbc.db2.DB2JdbcDataConnection;
import com.torrovo.nxj.mgr.dataConnection.jdbc.derby.DerbyJdbcDataConnection;
import com.torrovo.nxj.mgr.dataConnection.jdbc.mysql.MySQLJdbcDataConnection;
import com.torrovo.nxj.mgr.dataConnection.spi.NXJRelationalDataSource;
import com.torrovo.nxj.mgr.datatypes.NXJControl;
import com.torrovo.nxj.mgr.datatypes.NXJDecimalFormat;
import com.torrovo.nxj.mgr.datatypes.NXJFileChooserImpl;
import com.torrovo.nxj.mgr.datatypes.NXJTreeControlImpl;
import com.torrovo.nxj.mgr.datatypes.NXJTimestamp;
import com.torrovo.nxj.mgr.datatypes.NXJType;
import com.torrovo.nxj.mgr.datatypes.NXJMenuControl;
import com.torrovo.nxj.mgr.datatypes.NXJTreeControl;
import com.torrovo.nxj.mgr.datatypes.NXJVariable;
import com.torrovo.nxj.mgr.datatypes.NullableField;
import com.torrovo.nxj.mgr.datatypes.Register;
import com.torrovo.nxj.mgr.datatypes.RegisterPool;
import com.torrovo.nxj.mgr.jaslayer.ManagerJASLayer;
import com.torrovo.nxj.mgr.notes.NotesGlobalData;
import com.torrovo.nxj.mgr.datatypes.MultiValuedControlData;
import com.torrovo.nxj.mgr.datatypes.MultiValuedData;
import com.torrovo.nxj.mgr.datatypes.MultiValuedFieldDataModel;
import com.torrovo.nxj.model.ApplicationExitEvent;
import com.torrovo.nxj.model.BatchedEdits;
import com.torrovo.nxj.model.CommonFormInputEvent;
import com.torrovo.nxj.model.FieldEdit;
import com.torrovo.nxj.model.FileUploadStream;
import com.torrovo.nxj.model.FormModel;
import com.torrovo.nxj.model.FormTraversalInfo;
import com.torrovo.nxj.model.FormTraversalInfoEvent;
import com.torrovo.nxj.model.GeneralInputEvent;
import com.torrovo.nxj.model.InputEvent;
import com.torrovo.nxj.security.NXJRoleList;
import com.torrovo.nxj.security.NXJSecurityContext;
import com.torrovo.nxj.security.NXJSecurityContextFactory;
import com.torrovo.nxj.security.NXJSecurityException;
import com.torrovo.util.Trace;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

import javax.ejb.EJBContext;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * The session of one user of a generated application: it owns the forms the user has open,
 * the data connections, the registers, the settings (display formats, null display, currency,
 * clear-to-add values, search operators), the security context and the 4GL status, and it
 * runs the commands and form changes the forms queue.
 * <br></br>
 * The session a thread works for is found with {@link #us$findSession()}: a session binds
 * itself to the thread that creates it, and to each thread that enters it (us$enter).
 * <br></br>
 * Settings come from the application's startup properties: the class path resource
 * "&lt;application package&gt;/nxj.properties" (or "nxj.properties"), over the default connection
 * and currency the make writes as environment entries (java:comp/env/unify/...). A data connection named
 * N is found as the JNDI data source "java:comp/env/jdbc/N" (or "java:comp/env/jdbc/container/N"), or, outside a container, from the
 * properties "connection.N.url" (with "connection.N.user", "connection.N.password"); one that the
 * make describes in the resource "connections/N.properties" (a Java class, custom or BPM data
 * source) is made from it.
 */
public class NXJSession implements NXJSessionContext {

	/** A frame of the client's window a menu or tree control can be shown in. */
	public static final class Frame {
		private final String name;
		private Frame(String theName) { name = theName; }
		public String us$toString() { return name; }
		public String toString() { return name; }
	}

	public static final Frame FRAME_HEADER = new Frame("header");
	public static final Frame FRAME_FOOTER = new Frame("footer");
	public static final Frame FRAME_TOOLBAR = new Frame("toolbar");

	private static final ThreadLocal current = new ThreadLocal();

	private static Properties defaultTagProperties;

	/** @return the session the current thread works for, or null */
	public static NXJSession us$findSession() {
		return (NXJSession) current.get();
	}

	/** @return the locale of the current thread's session, or the default locale */
	public static Locale us$findLocale() {
		final NXJSession s = us$findSession();
		return s == null ? Locale.getDefault() : s.us$getLocale();
	}

	/** @return the default properties of the HTML tags of the layouts ("tags.properties" of this package) */
	public static synchronized Properties getDefaultTagProperties() {
		if (defaultTagProperties == null) {
			final Properties p = new Properties();
			final InputStream in = NXJSession.class.getResourceAsStream("tags.properties");
			if (in != null) {
				try {
					p.load(in);
				} catch (IOException e) {
					Trace.trace((short) 23, 1, "NXJSession.getDefaultTagProperties", e);
				} finally {
					try { in.close(); } catch (IOException e) { }
				}
			}
			defaultTagProperties = p;
		}
		return defaultTagProperties;
	}

	private final EJBContext ejbContext;

	private Locale clientLocale;

	private final String appPackageName;

	private final FormTraversalInfo traversalInfo;

	private final Properties startupProperties = new Properties();

	private final Properties dynamicProperties = new Properties();

	private final RegisterPool registerPool = new RegisterPool();

	private final ManagerJASLayer jasLayer = new ManagerJASLayer();

	private final Map connections = new HashMap();

	private final String managerId;

	private static int managerCount;

	private int status;

	private NXJSecurityContext securityContext;

	private NXJForm topOfFormStack;

	private NXJForm entryForm;

	private NXJForm modeledForm;

	private Object formMethodRet;

	private final LinkedList queue = new LinkedList();

	private final List systemErrors = new ArrayList();

	private final Map aliases = new HashMap();

	private File tempDirectory;

	private boolean exiting;

	/**
	 * @param context the EJB context of the field manager bean the session runs in, or null
	 * @param locale the client's locale, or null for the default locale
	 * @param appPackage the Java package of the application's forms, or null
	 * @param info the traversal information of the client's layouts, or null
	 */
	public NXJSession(EJBContext context, Locale locale, String appPackage, FormTraversalInfo info) {
		ejbContext = context;
		clientLocale = locale == null ? Locale.getDefault() : locale;
		appPackageName = appPackage;
		traversalInfo = info;
		synchronized (NXJSession.class) {
			managerId = Integer.toString(++managerCount);
		}
		loadStartupProperties();
		current.set(this);
	}

	/** @return the class loader of the application's classes and resources */
	private static ClassLoader classLoader() {
		final ClassLoader cl = Thread.currentThread().getContextClassLoader();
		return cl == null ? NXJSession.class.getClassLoader() : cl;
	}

	private void loadStartupProperties() {
		// the settings the make gives the application as its environment entries; nxj.properties overrides them
		environmentSetting("defaultConnection", "unify/defaultConnectionName");
		environmentSetting("currencySymbol", "unify/currencySymbol");
		environmentSetting("currencyScale", "unify/currencyScale");
		final String name = appPackageName == null ? "nxj.properties" : appPackageName.replace('.', '/') + "/nxj.properties";
		final InputStream in = classLoader().getResourceAsStream(name);
		if (in == null) return;
		try {
			startupProperties.load(in);
		} catch (IOException e) {
			Trace.trace((short) 23, 1, "NXJSession: cannot read " + name, e);
		} finally {
			try { in.close(); } catch (IOException e) { }
		}
		for (Iterator i = startupProperties.keySet().iterator(); i.hasNext();) {
			final String key = (String) i.next();
			if (key.startsWith("alias.")) aliases.put(key.substring(6), startupProperties.getProperty(key));
		}
	}

	private void environmentSetting(String key, String entry) {
		try {
			startupProperties.setProperty(key, (String) new InitialContext().lookup("java:comp/env/" + entry));
		} catch (NamingException e) {
			// the application has no such entry
		}
	}

	/** Binds the session to the current thread: every entry of a request into the session calls it. */
	public void us$enter() {
		current.set(this);
	}

	/** Unbinds the session from the current thread. */
	public void us$leave() {
		if (current.get() == this) current.set(null);
	}

	private String setting(String key, String defaultValue) {
		return startupProperties.getProperty(key, defaultValue);
	}

	// ---------------------------------------------------------------- identity and locale

	public EJBContext us$getEJBContext() { return ejbContext; }

	public Locale getClientLocale() { return clientLocale; }

	public Locale us$getLocale() { return clientLocale; }

	public String getAppPackageName() { return appPackageName; }

	public FormTraversalInfo us$getFormTraversalInfo() { return traversalInfo; }

	/** @return the id of the session's manager, unique in the server */
	public String us$getManagerId() { return managerId; }

	public Properties getStartupProperties() { return startupProperties; }

	/** @return the properties the application sets for the client while it runs */
	public Properties us$getDynamicProperties() { return dynamicProperties; }

	/** @return the context path of the control center web application */
	public String getControlCenterContextPath() { return setting("controlCenterContextPath", "/controlcenter"); }

	/** @return the user's name and organization as the client shows them */
	public String us$getUserInfo() {
		final NXJSecurityContext c = us$getSecurityContext();
		final String user = c.getUsername();
		final String org = c.getOrganization();
		return org == null || org.length() == 0 ? user : user + "@" + org;
	}

	/** The attributes the IDE's debugger shows of the session. */
	private String[] us$getAttributes() { return NXJDebuggerData.getAttributes(this); }

	// ---------------------------------------------------------------- messages and status

	public String us$getMessage(String key) { return ManagerMsg.getMessage(clientLocale, key); }

	public String us$getMessage(String key, Object[] args) { return ManagerMsg.getMessage(clientLocale, key, args); }

	/**
	 * @return the application's message of a key (its bundle "application", which the make writes from
	 * the project's application.properties),
	 * else the manager's; the key itself when neither has it
	 */
	public String getMessage(String key) {
		final java.util.ResourceBundle b = us$getApplicationMessages();
		if (b != null && b.containsKey(key)) return b.getString(key);
		return us$getMessage(key);
	}

	private java.util.ResourceBundle applicationMessages;

	private boolean applicationMessagesRead;

	private java.util.ResourceBundle us$getApplicationMessages() {
		if (!applicationMessagesRead) {
			applicationMessagesRead = true;
			try {
				applicationMessages = java.util.ResourceBundle.getBundle("application", clientLocale, classLoader());
			} catch (java.util.MissingResourceException e) {
				applicationMessages = null;
			}
		}
		return applicationMessages;
	}

	public void us$setStatus(int theStatus) { status = theStatus; }

	/** @return the 4GL status of the last operation */
	public int getStatus() { return status; }

	/**
	 * Reports an error the application did not handle: it is traced and kept for the client,
	 * which shows the messages of the reported errors after the request.
	 */
	public void us$reportSystemError(Exception e) {
		Trace.trace((short) 23, 1, "NXJSession.us$reportSystemError", e);
		if (e instanceof NXJManagerException && ((NXJManagerException) e).getStatusCode() != NXJManagerException.DEFAULT_STATUS_CODE)
			status = ((NXJManagerException) e).getStatusCode();
		final String m = e.getMessage();
		systemErrors.add(m == null ? e.toString() : m);
	}

	/**
	 * @return an exception with a status code, which the session's status takes too (the 4GL
	 * status of the failed operation)
	 */
	public static NXJManagerException us$createNXJManagerException(NXJSession session, int statusCode, String message) {
		return us$createNXJManagerException(session, statusCode, message, null);
	}

	public static NXJManagerException us$createNXJManagerException(NXJSession session, int statusCode, String message, Throwable cause) {
		session.us$setStatus(statusCode);
		return new NXJManagerException(statusCode, message, cause, session.getClientLocale());
	}

	/** @return the messages of the errors reported since the last call, and forgets them */
	public String[] us$takeSystemErrors() {
		final String[] r = (String[]) systemErrors.toArray(new String[systemErrors.size()]);
		systemErrors.clear();
		return r;
	}

	// ---------------------------------------------------------------- settings

	public RegisterPool us$getRegisterPool() { return registerPool; }

	public ManagerJASLayer us$getManagerJASLayer() { return jasLayer; }

	public int getDatabaseOperationTimeout() { return Integer.parseInt(setting("databaseOperationTimeout", "0")); }

	/** @return "default", "exact" or "fuzzy" */
	public String getExplicitSearchMode() { return setting("searchMode", "default"); }

	public String getSearchOrOperator() { return setting("searchOrOperator", "|"); }

	public String getSearchRangeOperator() { return setting("searchRangeOperator", ".."); }

	public char getNullDisplayCharacter() { return setting("nullDisplayCharacter", "*").charAt(0); }

	public boolean us$suppressNullDisplay() { return Boolean.valueOf(setting("suppressNullDisplay", "true")).booleanValue(); }

	public String us$getNullDisplayValue() { return us$suppressNullDisplay() ? "" : String.valueOf(getNullDisplayCharacter()); }

	public String getDateFormat() { return setting("dateFormat", NXJType.getDefaultDisplayFormat(NXJType.DATE)); }

	public String getTimeFormat() { return setting("timeFormat", NXJType.getDefaultDisplayFormat(NXJType.TIME)); }

	public String getDateTimeFormat() { return setting("dateTimeFormat", NXJType.getDefaultDisplayFormat(NXJType.DATE_TIME)); }

	/** @return the two digit year from which years are in the previous century */
	public String getCenturyCutoff() { return setting("centuryCutoff", "50"); }

	public String us$getDateFormatter() { return getDateFormat(); }

	public String us$getTimeFormatter() { return getTimeFormat(); }

	public String us$getDateTimeFormatter() { return getDateTimeFormat(); }

	public String us$getStringFormatter() { return setting("stringFormat", NXJType.getDefaultDisplayFormat(NXJType.STRING)); }

	public String us$getTextFormatter() { return setting("textFormat", NXJType.getDefaultDisplayFormat(NXJType.TEXT)); }

	public String us$getBooleanFormatter() { return setting("booleanFormat", NXJType.DEFAULT_FORMAT); }

	public String us$getBinaryFormatter() { return NXJType.DEFAULT_FORMAT; }

	public String us$getAmountFormatter() { return setting("amountFormat", NXJType.DEFAULT_FORMAT); }

	public NXJDecimalFormat us$getFloatFormatter() {
		return new NXJDecimalFormat(setting("floatFormat", NXJType.getDefaultDisplayFormat(NXJType.FLOAT)), clientLocale);
	}

	/** @return the numeric display format (the setting "numericFormat"), or null for plain numbers */
	public NXJDecimalFormat us$getNumericFormatter() {
		final String f = startupProperties.getProperty("numericFormat");
		return f == null ? null : new NXJDecimalFormat(f, clientLocale);
	}

	public int us$getCurrencyScale() { return Integer.parseInt(setting("currencyScale", "2")); }

	public long us$getCurrencyScaleFactor() {
		long f = 1;
		for (int i = us$getCurrencyScale(); i > 0; i--) f *= 10;
		return f;
	}

	public char us$getCurrencyDecimalSeparator() { return setting("currencyDecimalSeparator", ".").charAt(0); }

	public String us$getCurrencySymbol() { return setting("currencySymbol", "$"); }

	/** the clear-to-add value of a type, from the setting "clearAdd.TYPE"; null when not set */
	private String clearAdd(short type) { return startupProperties.getProperty("clearAdd." + NXJType.getNXJTypeName(type)); }

	public String getClearAddStringValue() { return clearAdd(NXJType.STRING); }

	public String getClearAddTextValue() { return clearAdd(NXJType.TEXT); }

	public Boolean getClearAddBooleanValue() {
		final String s = clearAdd(NXJType.BOOL);
		return s == null ? null : Boolean.valueOf("YES".equalsIgnoreCase(s) || "TRUE".equalsIgnoreCase(s));
	}

	public BigDecimal getClearAddAmountValue() {
		final String s = clearAdd(NXJType.AMOUNT);
		return s == null ? null : new BigDecimal(s);
	}

	public Double getClearAddFloatValue() {
		final String s = clearAdd(NXJType.FLOAT);
		return s == null ? null : Double.valueOf(s);
	}

	public Long us$getClearAddNumericValue() {
		final String s = clearAdd(NXJType.NUMERIC);
		return s == null ? null : Long.valueOf(s);
	}

	public byte[] getClearAddBinaryValue() {
		final String s = clearAdd(NXJType.BINARY);
		return s == null ? null : s.getBytes();
	}

	private NXJTimestamp clearAddTimestamp(short type, String format) {
		final String s = clearAdd(type);
		if (s == null) return null;
		if ("NOW".equalsIgnoreCase(s)) return new NXJTimestamp();
		return new NXJTimestamp().setFromString(s, format);
	}

	public NXJTimestamp getClearAddDateValue() { return clearAddTimestamp(NXJType.DATE, getDateFormat()); }

	public NXJTimestamp getClearAddTimeValue() { return clearAddTimestamp(NXJType.TIME, getTimeFormat()); }

	public NXJTimestamp getClearAddDateTimeValue() { return clearAddTimestamp(NXJType.DATE_TIME, getDateTimeFormat()); }

	/** @return the directory for the session's temporary files (the setting "tempDirectory", else java.io.tmpdir) */
	public File us$getTempDirectory() {
		if (tempDirectory == null) {
			final File d = new File(setting("tempDirectory", System.getProperty("java.io.tmpdir")));
			if (!d.exists() && !d.mkdirs()) throw new NXJManagerRuntimeException(us$getMessage("CANNOT_CREATE_TMPDIR", new Object[] { d.getPath() }));
			if (!d.isDirectory()) throw new NXJManagerRuntimeException(us$getMessage("TMPDIR_IS_NOT_DIR", new Object[] { d.getPath() }));
			tempDirectory = d;
		}
		return tempDirectory;
	}

	private NotesGlobalData notesGlobalData;

	/** @return what the Notes emulation keeps for the session (its databases) */
	public NotesGlobalData us$getNotesGlobalData() {
		if (notesGlobalData == null) notesGlobalData = new NotesGlobalData();
		return notesGlobalData;
	}

	// ---------------------------------------------------------------- security

	/** @return the security context of the session's user (made on first use) */
	public NXJSecurityContext us$getSecurityContext() {
		if (securityContext == null) {
			try {
				securityContext = NXJSecurityContextFactory.findOrCreate(ssoCookie != null ? ssoCookie : managerId, appPackageName, clientLocale);
			} catch (NXJSecurityException e) {
				throw new NXJManagerRuntimeException(us$getMessage("INTERNAL_ERROR_CANT_CREATE_SECURITY_CONTEXT"), e);
			}
			if (securityContext == null) throw new NXJManagerRuntimeException(us$getMessage("INTERNAL_ERROR_CANT_CREATE_SECURITY_CONTEXT"));
		}
		return securityContext;
	}

	/** @return true if the user has one of the roles of the list */
	public boolean us$securityCheck(NXJRoleList roles) {
		return us$getSecurityContext().securityCheck(roles);
	}

	/** @return true if the user has one of the roles of the list (an NXJRoleList) */
	public boolean us$securityCheck(List roles) {
		return us$securityCheck((NXJRoleList) roles);
	}

	public boolean isAppFindAllowed() { return !"false".equals(setting("findAllowed", "true")); }

	public boolean isAppAddAllowed() { return !"false".equals(setting("addAllowed", "true")); }

	public boolean isAppUpdateAllowed() { return !"false".equals(setting("updateAllowed", "true")); }

	public boolean isAppDeleteAllowed() { return !"false".equals(setting("deleteAllowed", "true")); }

	// ---------------------------------------------------------------- data connections

	/** @return the name of the connection forms use when they name none (the setting "defaultConnection") */
	public String us$getDefaultConnectionName() { return setting("defaultConnection", null); }

	/** @return the session's connection of a name (the default connection for null), opened on first use */
	public NXJDataConnection getConnection(String name) throws NXJDataConnectionException {
		return us$findOrCreateConnection(name, null, null);
	}

	/** @return the session's connection of a name, opened on first use with the data source's default user */
	public NXJDataConnection us$findOrCreateConnection(String name) throws NXJDataConnectionException {
		return us$findOrCreateConnection(name, null, null);
	}

	/**
	 * @return the session's connection of a name, opened on first use with the given user (or
	 * the data source's default user when null)
	 */
	public NXJDataConnection us$findOrCreateConnection(String name, String user, String password) throws NXJDataConnectionException {
		final String n = name == null ? us$getDefaultConnectionName() : name;
		NXJDataConnection c = (NXJDataConnection) connections.get(n);
		if (c == null) {
			final NXJRelationalDataSource custom = lookupCustomDataSource(n);
			if (custom != null) {
				c = new CustomRelationalDataConnection(n, custom, this);
			} else {
				final DataSource ds = lookupDataSource(n);
				final Connection jdbc = JdbcDataConnection.getDataConnection(n, ds, user, password == null ? null : password.toCharArray());
				c = createDataConnection(n, ds, jdbc);
			}
			connections.put(n, c);
		}
		return c;
	}

	/**
	 * @return the data source of a connection the make describes in the resource
	 * "connections/N.properties": an instance of its class unify.nxj.dataSourceFactoryClass made
	 * with the name unify.nxj.javaClassDataSource and this session; null when there is no such resource
	 */
	private NXJRelationalDataSource lookupCustomDataSource(String name) throws NXJDataConnectionException {
		final InputStream in = classLoader().getResourceAsStream("connections/" + name + ".properties");
		if (in == null) return null;
		try {
			final Properties p = new Properties();
			try {
				p.load(in);
			} finally {
				in.close();
			}
			return (NXJRelationalDataSource) Class.forName(p.getProperty("unify.nxj.dataSourceFactoryClass"), true, classLoader())
				.getConstructor(String.class, NXJSessionContext.class).newInstance(p.getProperty("unify.nxj.javaClassDataSource"), this);
		} catch (Exception e) {
			throw new NXJDataConnectionException(this, us$getMessage("CANNOT_CONNECT_DATASOURCE", new Object[] { name }), e);
		}
	}

	private DataSource lookupDataSource(String name) throws NXJDataConnectionException {
		final String url = startupProperties.getProperty("connection." + name + ".url");
		if (url != null) {
			return new DriverManagerDataSource(url, startupProperties.getProperty("connection." + name + ".user"),
				startupProperties.getProperty("connection." + name + ".password"));
		}
		// the application's reference, then the container's (the EJB modules declare both)
		NamingException failure = null;
		final String[] refs = { "java:comp/env/jdbc/" + name, "java:comp/env/jdbc/container/" + name };
		for (int i = 0; i < refs.length; i++) {
			try {
				return (DataSource) new InitialContext().lookup(refs[i]);
			} catch (NamingException e) {
				if (failure == null) failure = e;
			}
		}
		throw new NXJDataConnectionException(this, us$getMessage("CANNOT_CONNECT_DATASOURCE", new Object[] { name }), failure);
	}

	/** Makes the data connection of the database's vendor. */
	private NXJDataConnection createDataConnection(String name, DataSource ds, Connection jdbc) throws NXJDataConnectionException {
		String product;
		try {
			product = jdbc.getMetaData().getDatabaseProductName();
		} catch (SQLException e) {
			throw new NXJDataConnectionException(this, us$getMessage("ERROR_IDENTIFY_DRIVER", new Object[] { name }), e);
		}
		final String p = product == null ? "" : product.toUpperCase(Locale.ENGLISH);
		if (p.indexOf("DERBY") >= 0) return new DerbyJdbcDataConnection(name, ds, jdbc, name);
		if (p.startsWith("DB2")) return new DB2JdbcDataConnection(name, ds, jdbc, name);
		if (p.indexOf("MYSQL") >= 0 || p.indexOf("MARIADB") >= 0) return new MySQLJdbcDataConnection(name, ds, jdbc, null);
		return new JdbcDataConnection(name, ds, jdbc, (String) null);
	}

	/** Commits the work of all the session's connections. */
	public void commitTransaction() throws NXJDataConnectionException {
		endTransaction(true);
	}

	/** Rolls back the work of all the session's connections. */
	public void rollbackTransaction() throws NXJDataConnectionException {
		endTransaction(false);
	}

	private void endTransaction(boolean commit) throws NXJDataConnectionException {
		for (Iterator i = connections.values().iterator(); i.hasNext();) {
			final NXJDataConnection c = (NXJDataConnection) i.next();
			// a custom data source has no JDBC connection
			if (c instanceof JdbcDataConnection) try {
				final Connection jdbc = c.getJdbcConnection();
				if (!jdbc.getAutoCommit()) {
					if (commit) jdbc.commit();
					else jdbc.rollback();
				}
			} catch (SQLException e) {
				throw new NXJDataConnectionException(this, us$getMessage(commit ? "TX_COMMIT_ERROR" : "TX_ROLLBACK_ERROR"), c, e);
			}
			c.endTxNotification();
		}
	}

	/** Closes the session's connections. */
	public void us$closeConnections() {
		for (Iterator i = connections.values().iterator(); i.hasNext();) {
			final NXJDataConnection c = (NXJDataConnection) i.next();
			try {
				c.close();
			} catch (NXJDataConnectionException e) {
				Trace.trace((short) 23, 1, us$getMessage("ERROR_CLOSE_CONNECTION", new Object[] { c.getName() }), e);
			}
		}
		connections.clear();
	}

	/** A data source of a JDBC URL, for connections configured outside a container. */
	private static final class DriverManagerDataSource implements DataSource {
		private final String url, user, password;
		private PrintWriter log;
		private int loginTimeout;
		DriverManagerDataSource(String theUrl, String theUser, String thePassword) { url = theUrl; user = theUser; password = thePassword; }
		public Connection getConnection() throws SQLException {
			return user == null ? DriverManager.getConnection(url) : DriverManager.getConnection(url, user, password);
		}
		public Connection getConnection(String u, String p) throws SQLException { return DriverManager.getConnection(url, u, p); }
		public PrintWriter getLogWriter() { return log; }
		public void setLogWriter(PrintWriter out) { log = out; }
		public void setLoginTimeout(int seconds) { loginTimeout = seconds; }
		public int getLoginTimeout() { return loginTimeout; }
		public Logger getParentLogger() { return Logger.getLogger("com.torrovo.nxj.mgr"); }
		public Object unwrap(Class iface) throws SQLException {
			if (iface.isInstance(this)) return this;
			throw new SQLException(iface.getName());
		}
		public boolean isWrapperFor(Class iface) { return iface.isInstance(this); }
	}

	// ---------------------------------------------------------------- forms

	public NXJForm us$getCurrentForm() { return topOfFormStack; }

	/** @return the first form of the application */
	public NXJForm getEntryForm() { return entryForm; }

	public NXJForm us$getModeledForm() { return modeledForm; }

	public void us$setModeledForm(NXJForm form) { modeledForm = form; }

	/** @return the value a form method returned for the client, sent once */
	public Object getFormMethodRet() { return formMethodRet; }

	public void setFormMethodRet(Object value) { formMethodRet = value; }

	public void clearFormMethodRet() { formMethodRet = null; }

	/** @return the form an alias names (the settings "alias.NAME"), or the name itself */
	public String us$aliasToFormName(String alias) {
		final String f = (String) aliases.get(alias);
		return f == null ? alias : f;
	}

	/** @return the alias of a form, or the form's name when it has none */
	public String us$formNameToAlias(String formName) {
		for (Iterator i = aliases.entrySet().iterator(); i.hasNext();) {
			final Map.Entry e = (Map.Entry) i.next();
			if (formName.equals(e.getValue())) return (String) e.getKey();
		}
		return formName;
	}

	/** @return true once the application has been asked to end */
	public boolean us$isExiting() { return exiting; }


	// ---------------------------------------------------------------- form navigation

	private final Map frameMenus = new HashMap();

	private final Map frameTrees = new HashMap();

	private String userCommand;

	private boolean viewRowSelected;

	private boolean loggingOut;

	private boolean inChallenge;

	private String callParameters;

	/** the field a zoom form returns its values to (or the target its next form option named), by zoom form */
	private final Map zoomFields = new HashMap();

	/** @return the menu control the application shows in a frame of the window, or null */
	public NXJMenuControl us$getMenuContentControlInFrame(Frame frame) { return (NXJMenuControl) frameMenus.get(frame); }

	/** @return the tree control the application shows in a frame of the window, or null */
	public NXJTreeControl us$getTreeContentControlInFrame(Frame frame) { return (NXJTreeControl) frameTrees.get(frame); }

	/** Shows a menu control in a frame of the window (null removes it). */
	public void us$setMenuContentControlInFrame(Frame frame, NXJMenuControl control) { frameMenus.put(frame, control); }

	/** Shows a tree control in a frame of the window (null removes it). */
	public void us$setTreeContentControlInFrame(Frame frame, NXJTreeControl control) { frameTrees.put(frame, control); }

	/** @return the command the user's current request runs, or null */
	public String us$getUserCommand() { return userCommand; }

	public void us$setUserCommand(String command) { userCommand = command; }

	/** @return true if the user selected a row in the current view */
	public boolean us$isViewRowSelected() { return viewRowSelected; }

	public void us$setViewRowSelected(boolean selected) { viewRowSelected = selected; }

	/** @return true once the user asked to log out */
	public boolean us$isLoggingOut() { return loggingOut; }

	/** @return the parameters the form opened by CALL_FORM was given, or null */
	public String us$getCallParameters() { return callParameters; }

	/** @return true if the user may open a form (has one of the roles of its security settings) */
	public boolean isFormAllowedForUser(String formName) {
		return us$securityCheck(us$getSecurityContext().getFormRoleList(formName));
	}

	/**
	 * Makes a form of the application: an instance of the class of its name in the application's
	 * package (or in none, as the make compiles a project's forms), initialized; it becomes the
	 * current form once the client gave its layout (us$formTraversalInfo).
	 */
	NXJForm us$createForm(String formName, NXJForm previous) throws NXJManagerException {
		final String name = us$aliasToFormName(formName);
		final String className = appPackageName == null || name.indexOf('.') >= 0 ? name : appPackageName + "." + name;
		try {
			Class c;
			try {
				c = Class.forName(className, true, classLoader());
			} catch (ClassNotFoundException e) {
				c = Class.forName(name, true, classLoader());
			}
			final NXJForm form = (NXJForm) c.getConstructor(new Class[] { String.class, NXJSession.class, NXJForm.class })
				.newInstance(new Object[] { name, this, previous });
			form.us$initForm();
			if (entryForm == null) entryForm = form;
			return form;
		} catch (ClassNotFoundException e) {
			throw new NXJManagerException(us$getMessage("FORM_NOT_FOUND", new Object[] { name }), e, clientLocale);
		} catch (Exception e) {
			throw new NXJManagerException(us$getMessage("CANNOT_CREATE_FORM", new Object[] { name }), e, clientLocale);
		}
	}

	/** Makes a form the current one, activating it with the layout information the client gave. */
	public void us$setCurrentForm(NXJForm form, FormTraversalInfo info) throws NXJManagerException {
		topOfFormStack = form;
		if (info != null) {
			form.us$activateForm(info, null);
			activatedForms.add(form);
		}
	}

	/**
	 * Goes to a form as a next form option says: CONTINUE opens it after the current form (as a
	 * zoom form when the option names where its return values go), START opens it as a new first
	 * form, BACK_TO returns to the open form of that name, EXIT ends the application.
	 */
	public void us$goToForm(NextFormOption option) throws NXJManagerException {
		final String name = us$aliasToFormName(option.getFormClassName());
		switch (option.getAction()) {
		case NXJForm.NextFormAction_EXIT:
			us$exitOperation();
			return;
		case NXJForm.NextFormAction_BACK_TO:
			for (NXJForm f = topOfFormStack; f != null; f = f.getPreviousForm()) {
				if (name.equals(f.getFormName()) || f.getFormName().endsWith("." + name)) {
					for (NXJForm g = topOfFormStack; g != f; g = g.getPreviousForm()) g.deactivate();
					topOfFormStack = f;
					return;
				}
			}
			throw new NXJManagerException(us$getMessage("FORM_NOT_FOUND", new Object[] { name }), null, clientLocale);
		case NXJForm.NextFormAction_START:
			for (NXJForm g = topOfFormStack; g != null; g = g.getPreviousForm()) g.deactivate();
			topOfFormStack = us$createForm(name, null);
			return;
		default:
			topOfFormStack = us$createForm(name, topOfFormStack);
			if (option.getZoomReturnValuesInto() != null) {
				topOfFormStack.setInZoomMode(true);
				zoomFields.put(topOfFormStack, option.getZoomReturnValuesInto());
			}
		}
	}

	/** NEXT_FORM (START_FORM when startNew): goes to the first next form of the current form the user may open. */
	public void us$nextFormOperation(boolean startNew) throws NXJManagerException {
		final NXJForm f = topOfFormStack;
		if (f == null) return;
		final NextFormOption[] options = f.us$collectCandidateNextForms();
		if (options == null) return;
		for (int i = 0; i < options.length; i++) {
			if (isFormAllowedForUser(options[i].getFormClassName())) {
				us$goToForm(startNew ? new NextFormOption(options[i].getFormClassName(), NXJForm.NextFormAction_START, options[i].getConsistencyMode()) : options[i]);
				return;
			}
		}
		throw new NXJManagerException(us$getMessage("NOT_AUTHORIZED_LOGIN_FORM"), null, clientLocale);
	}

	/** PREVIOUS_FORM: leaves the current form (unless its ON PREVIOUS FORM section rejects it), a zoom form with its return values; from the first form the application ends. */
	public void us$previousFormOperation(boolean force) throws NXJManagerException {
		final NXJForm f = topOfFormStack;
		if (f == null) return;
		if (f.isInZoomMode() && !force) {
			us$zoomCancelOperation(true);
			return;
		}
		if (!f.us$performOnPreviousFormNotification() && !force) return;
		f.deactivate();
		topOfFormStack = f.getPreviousForm();
		if (topOfFormStack == null) exiting = true;
	}

	/** EXIT: the application ends after the current request. */
	public void us$exitOperation() {
		exiting = true;
	}

	/** LOGOUT: the application ends and the user's sign on is forgotten. */
	public void us$logoutOperation() {
		loggingOut = true;
		exiting = true;
		securityContext = null;
	}

	/** ZOOM: opens the zoom form of the current field, which returns its values to the field. */
	public void us$zoomOperation() throws NXJManagerException {
		final NXJForm f = topOfFormStack;
		final NullableField field = f == null ? null : f.getCurrentField();
		if (field == null || !field.isZoomActive()) return;
		final NextFormOption option = field.us$getZoomForm();
		if (option == null) return;
		final NXJForm zoom = us$createForm(option.getFormClassName(), f);
		zoom.setInZoomMode(true);
		zoomFields.put(zoom, field);
		topOfFormStack = zoom;
	}

	/** Opens a form as a zoom form, by name; its values go to the current field when it returns. */
	public void us$zoomToNamedForm(String formName, String windowName, boolean updateable, boolean returnValues, int consistencyMode) throws NXJManagerException {
		final NXJForm f = topOfFormStack;
		final NXJForm zoom = us$createForm(formName, f);
		zoom.setInZoomMode(true);
		if (!updateable) zoom.setUpdateAllowed(false);
		if (f != null && f.getCurrentField() != null) zoomFields.put(zoom, f.getCurrentField());
		topOfFormStack = zoom;
	}

	/**
	 * Leaves a zoom form: unless cancelled, its return values (its RETURN expressions, or the
	 * primary key of its current record) go to the field that zoomed to it, or to the target its
	 * next form option named.
	 */
	public void us$zoomCancelOperation(boolean returnValues) throws NXJManagerException {
		final NXJForm zoom = topOfFormStack;
		if (zoom == null || !zoom.isInZoomMode()) return;
		if (returnValues && !zoom.us$performOnPreviousFormNotification()) return;
		final Object field = zoomFields.remove(zoom);
		Register[] values = null;
		if (returnValues) {
			try {
				values = zoom.us$evaluateZoomReturnExpressions();
			} catch (Exception e) {
				us$reportSystemError(e);
			}
		}
		zoom.deactivate();
		topOfFormStack = zoom.getPreviousForm();
		if (values != null && values.length > 0 && (field instanceof NXJVariable || field instanceof NXJZoomReturnValuesInto)) {
			final NXJZoomReturnValuesInto into = field instanceof NXJZoomReturnValuesInto ? (NXJZoomReturnValuesInto) field : ((NullableField) field).getZoomReturnValuesInto();
			if (into != null) {
				try {
					into.assign(values);
				} catch (Exception e) {
					us$reportSystemError(e);
				}
			} else {
				((NXJVariable) field).us$assignZoomValue(values[0]);
			}
		}
	}

	/** Ends the processing of a security challenge (a login form the application showed). */
	public void us$doChallengeDone() throws NXJManagerException {
		if (!inChallenge) throw new NXJManagerException(us$getMessage("NOT_IN_CHALLENGE_PROCESSING"), null, clientLocale);
		inChallenge = false;
		us$previousFormOperation(true);
	}

	/** Shows a form to challenge the user (eg a login form); us$doChallengeDone returns from it. */
	public void us$challenge(String formName) throws NXJManagerException {
		inChallenge = true;
		us$goToForm(new NextFormOption(formName, NXJForm.NextFormAction_CONTINUE, 0));
	}

	/** CALL_FORM: opens a form after the current one, giving it parameters. */
	public void us$callForm(String formName, String parameters) throws NXJManagerException {
		callParameters = parameters;
		us$goToForm(new NextFormOption(formName, NXJForm.NextFormAction_CONTINUE, 0));
	}

	/** Queues the opening of a form to compose a new Notes document in. */
	public void us$queueComposeForm(String formName) {
		queueNextForm(formName);
	}

	/** Asks the client to open a URL in a new window (sent with the next model of the form). */
	public void openURL(String url) {
		dynamicProperties.setProperty("openURL", url);
	}

	/**
	 * Asks the user for a text with a prompt: the client shows the prompt with the next model
	 * and sends the answer as the command argument of OPTION_TEXT_PROMPT; until then the
	 * answer is the text given last, or null.
	 */
	public String optionTextPrompt(String prompt) {
		dynamicProperties.setProperty("optionTextPrompt", prompt);
		return dynamicProperties.getProperty("optionTextAnswer");
	}

	/**
	 * Runs the actions the scripts queued, in order: commands run on the current form (or the
	 * data view the command names, "dataView:COMMAND"), next forms are gone to, next fields
	 * become the field the cursor goes to.
	 */
	public void us$runQueuedActions() throws NXJManagerException {
		QueuedAction a;
		while ((a = us$pollQueuedAction()) != null && !exiting) {
			if (a.nextForm != null) {
				us$goToForm(a.nextForm);
			} else if (a.nextField != null) {
				if (topOfFormStack != null) topOfFormStack.setCurrentNextField(a.nextField);
			} else {
				final NXJCommand c = a.command != null ? a.command : us$findCommand(a.commandName);
				if (c == null) throw new NXJManagerException(us$getMessage("ILLEGAL_COMMAND_CALL", new Object[] { a.commandName }), null, clientLocale);
				try {
					if (a.argument == null) c.run();
					else c.run(a.argument);
				} catch (NXJManagerException e) {
					throw e;
				} catch (Exception e) {
					us$reportSystemError(e);
				}
			}
		}
	}

	private NXJCommand us$findCommand(String name) {
		final NXJForm f = topOfFormStack;
		if (f == null || name == null) return null;
		final int colon = name.lastIndexOf(':');
		if (colon < 0) return f.us$findCommand(name);
		final NXJDataView dv = f.us$getDataView(name.substring(0, colon));
		return dv == null ? null : dv.us$findCommand(name.substring(colon + 1));
	}


	// ---------------------------------------------------------------- the events of the browser client

	/** the forms whose layout the client gave (activated forms) */
	private final java.util.Set activatedForms = new java.util.HashSet();

	private int windowSyncNumber;

	private int lastResponse;

	/** @return the answer of the user to the last message box or menu (its button or item number, -1 for cancelled) */
	public int us$getLastResponse() { return lastResponse; }

	/**
	 * Starts the application: its entry form (the given one, else the setting "entryForm") is
	 * made, and the client is asked for its layout.
	 */
	public InputEvent us$startup(String entryFormName, int theWindowSyncNumber, Properties startupParameters) throws NXJManagerException {
		us$enter();
		windowSyncNumber = theWindowSyncNumber;
		if (startupParameters != null) dynamicProperties.putAll(startupParameters);
		final String name = entryFormName != null ? entryFormName : setting("entryForm", null);
		if (name == null) throw new NXJManagerException(us$getMessage("FORM_NOT_FOUND", new Object[] { "" }), null, clientLocale);
		topOfFormStack = us$createForm(name, null);
		return us$answer(null);
	}

	/** The client gives the layout of the form it was asked for; the form is activated and drawn. */
	public InputEvent us$formTraversalInfo(FormTraversalInfo info) throws NXJManagerException {
		us$enter();
		final NXJForm f = topOfFormStack;
		if (f != null && info != null && !activatedForms.contains(f)) {
			f.us$activateForm(info, null);
			activatedForms.add(f);
		}
		us$runQueuedActions();
		return us$answer(null);
	}

	/**
	 * The user ran a command (a button, a key, a menu item): the values the user typed are given
	 * to their fields; unless a field refused its value, the command runs on the current form
	 * (with its argument, if any), then the actions its scripts queued.
	 */
	public InputEvent us$handleCommand(BatchedEdits edits, String commandName, String argument, int theWindowSyncNumber) throws NXJManagerException {
		us$enter();
		userCommand = commandName;
		try {
			if (us$applyEdits(edits) && commandName != null) {
				if (argument == null) queueCommand(commandName);
				else queueCommand(commandName, argument);
			}
			us$runQueuedActions();
		} finally {
			userCommand = null;
		}
		return us$answer(null);
	}

	/** The user clicked a field (in a row of a repeating area): the cursor goes there. */
	public InputEvent us$clickOnField(BatchedEdits edits, String fieldName, int row, String subField, int item) throws NXJManagerException {
		us$enter();
		us$applyEdits(edits);
		final NXJForm f = topOfFormStack;
		if (f != null && fieldName != null) {
			final NullableField field = f.us$findQualifiedField(fieldName);
			if (field != null) {
				if (row > 0) field.getContainingDataView().us$clickToRecord(row);
				f.setCurrentNextField(field);
				f.us$traverseToEnabledField(NXJForm.TraversalDirection_NEXT);
			}
		}
		us$runQueuedActions();
		return us$answer(null);
	}

	/** The user selected (or, when expand, expanded) a node of a tree control, by its path. */
	public InputEvent us$treeNodeEvent(BatchedEdits edits, String treeName, String path, boolean expand) throws NXJManagerException {
		us$enter();
		us$applyEdits(edits);
		final NXJForm f = topOfFormStack;
		final NXJControl c = f == null || treeName == null ? null : f.us$findQualifiedControl(treeName);
		if (c instanceof NXJTreeControlImpl) {
			if (expand) ((NXJTreeControlImpl) c).us$expandNode(path);
			else ((NXJTreeControlImpl) c).us$selectNode(path);
		}
		us$runQueuedActions();
		return us$answer(null);
	}

	/**
	 * A file the user uploaded with a file chooser control: the control's ON UPLOAD section
	 * takes it into its storage variable.
	 */
	public InputEvent us$uploadFile(String controlName, FileUploadStream stream, String mimeType, int length, String charset,
			String fileName, boolean moreFiles, int theWindowSyncNumber) throws NXJManagerException {
		us$enter();
		final NXJForm f = topOfFormStack;
		final NXJFileChooserImpl chooser = f == null ? null : f.us$findQualifiedFileChooserControl(controlName);
		if (chooser == null) throw new NXJManagerException(us$getMessage("NO_SUCH_CONTROL", new Object[] { controlName }), null, clientLocale);
		if (fileName != null) dynamicProperties.setProperty("uploadFileName", fileName);
		chooser.us$handleUpload(stream, mimeType, length, charset, clientLocale.toString());
		if (!moreFiles) us$runQueuedActions();
		return us$answer(null);
	}

	/** The user closed the window of the current form: the application goes back to the previous form. */
	public InputEvent us$closeWindow(BatchedEdits edits, int theWindowSyncNumber) throws NXJManagerException {
		us$enter();
		us$applyEdits(edits);
		us$previousFormOperation(true);
		return us$answer(null);
	}

	public InputEvent us$messageBoxResponse(int response) throws NXJManagerException {
		us$enter();
		lastResponse = response;
		us$runQueuedActions();
		return us$answer(null);
	}

	public InputEvent us$menuItemChosen(int menu, int item) throws NXJManagerException {
		us$enter();
		lastResponse = item;
		us$runQueuedActions();
		return us$answer(null);
	}

	public InputEvent us$menuCancelled() throws NXJManagerException {
		us$enter();
		lastResponse = -1;
		return us$answer(null);
	}

	public InputEvent us$windowOpened() throws NXJManagerException {
		us$enter();
		return us$answer(null);
	}

	public InputEvent us$windowClosed() throws NXJManagerException {
		us$enter();
		return us$answer(null);
	}

	/** The server shuts down: the connections close and the application ends. */
	public void us$systemShutdown() {
		us$internalSystemShutdown();
	}

	/** The shutdown itself, where the IDE's debugger sees the application end. */
	public void us$internalSystemShutdown() {
		exiting = true;
		us$closeConnections();
		us$leave();
	}

	/** The answer when an event failed: the error is reported with the current form. */
	public InputEvent us$errorAnswer(Exception e) {
		us$reportSystemError(e);
		return us$answer(null);
	}

	/** @return the options of a field (qualified name) in a record (1 based), NameValuePair objects */
	public List us$getOptionsInRecord(String fieldName, int record) throws NXJManagerException {
		us$enter();
		final NullableField field = topOfFormStack == null ? null : topOfFormStack.us$findQualifiedField(fieldName);
		if (field == null) throw new NXJManagerException(us$getMessage("NO_SUCH_FIELD", new Object[] { fieldName }), null, clientLocale);
		final com.torrovo.pub.NameValuePair[] v = field.us$hasMultiValuedOptions()
			? field.getContainingDataView().us$getMVFieldDataModelInRecord(field.getName(), record).getValidValues()
			: field.us$getValidValues();
		return v == null ? new ArrayList() : new ArrayList(java.util.Arrays.asList(v));
	}

	/** @return the options a field (qualified name) offers while the user types, NameValuePair objects */
	public List us$getAutoCompleteOptions(String fieldName) {
		us$enter();
		final NullableField field = topOfFormStack == null ? null : topOfFormStack.us$findQualifiedField(fieldName);
		final com.torrovo.pub.NameValuePair[] v = field == null ? null : field.us$getValidValues();
		return v == null ? new ArrayList() : new ArrayList(java.util.Arrays.asList(v));
	}

	private String ssoCookie;

	/** The client's single sign on cookie changed: the user's security context is made again with it. */
	public void us$updateSSOCookie(String cookie) {
		ssoCookie = cookie;
		securityContext = null;
	}

	/**
	 * Gives the values the user typed to their fields (by qualified name), as if typed in order.
	 * @return false if a field refused its value
	 */
	private boolean us$applyEdits(BatchedEdits edits) {
		final NXJForm f = topOfFormStack;
		if (edits == null || f == null) return true;
		boolean accepted = true;
		final FieldEdit[] e = edits.getFieldEdits();
		for (int i = 0; e != null && i < e.length; i++) {
			final String name = e[i].getFieldName();
			final NullableField field = name == null ? null : f.us$findQualifiedField(name);
			if (field == null) {
				us$reportSystemError(new NXJManagerException(us$getMessage("UNKNOWN_FIELD_EDIT", new Object[] { name }), null, clientLocale));
				continue;
			}
			try {
				// in find mode the client shows and sends back the field's search ranges
				if (field.getContainingDataView().isInFindMode()) field.setSearchRanges(e[i].getValue());
				else field.setValue(e[i].getValue());
				field.us$setInputRejected(false);
			} catch (NXJIllegalOperandException x) {
				field.us$setInputRejected(true);
				us$reportSystemError(x);
				accepted = false;
			}
		}
		return accepted;
	}

	/**
	 * The answer to an event: the application ended, or the client is asked for the layout of
	 * a form it has not drawn yet, or the current form's model with the cursor's field and the
	 * errors reported.
	 */
	private InputEvent us$answer(String message) {
		final String[] errors = us$takeSystemErrors();
		final CommonFormInputEvent e;
		if (exiting || topOfFormStack == null) {
			e = new ApplicationExitEvent(errors.length == 0 ? message : errors[0], dynamicProperties.getProperty("exitURL"));
		} else if (!activatedForms.contains(topOfFormStack)) {
			return new FormTraversalInfoEvent(topOfFormStack.getFormName());
		} else {
			final FormModel model = ModelFactory.createFormModel(topOfFormStack);
			final NullableField field = topOfFormStack.getCurrentField();
			e = new GeneralInputEvent(model, field == null ? "" : field.getQualifiedFieldName(), message == null ? "" : message);
		}
		e.setErrorList(errors);
		return e;
	}

	/** @return the value of a field of a data view in a record (1 based), as shown */
	public String us$getValueInRecord(String dataViewName, String fieldName, int record) throws NXJManagerException {
		return us$dataView(dataViewName).us$getValueInRecord(fieldName, record);
	}

	/** @return the display model of a field of a data view in a record (1 based) */
	public MultiValuedFieldDataModel us$getMVFieldDataModelInRecord(String dataViewName, String fieldName, int record) throws NXJManagerException {
		return us$dataView(dataViewName).us$getMVFieldDataModelInRecord(fieldName, record);
	}

	/** @return the data of a control of a data view in a record (1 based) */
	public MultiValuedControlData us$getMVControlDataInRecord(String dataViewName, String controlName, int record) throws NXJManagerException {
		return us$dataView(dataViewName).us$getMVControlDataInRecord(controlName, record);
	}

	/** @return the record data of a variable of a data view in a record (1 based) */
	public MultiValuedData us$getMultiValuedDataInRecord(String dataViewName, String name, int record) throws NXJManagerException {
		return us$dataView(dataViewName).us$getMultiValuedDataInRecord(name, record);
	}

	public boolean us$isMultiValued(String dataViewName, String fieldName) throws NXJManagerException {
		return us$dataView(dataViewName).us$isMultiValued(fieldName);
	}

	/** @return the value of a variable of a data view in a record as text of a MIME type */
	public String us$getValueInRecordMimeType(String dataViewName, String name, String mimeType, int record) throws NXJManagerException {
		return us$dataView(dataViewName).us$getValueInRecordMimeType(name, mimeType, record);
	}

	/** @return the value of a variable of a data view in a record as bytes */
	public byte[] us$getValueInRecordToByteArray(String dataViewName, String name, String variable, int record) throws NXJManagerException {
		return us$dataView(dataViewName).us$getValueInRecordToByteArray(name, variable, record);
	}

	private NXJDataView us$dataView(String dataViewName) throws NXJManagerException {
		us$enter();
		final NXJForm f = topOfFormStack;
		final NXJDataView dv = f == null ? null : (dataViewName == null || dataViewName.equals(f.getFormName()) ? f : f.us$getDataView(dataViewName));
		if (dv == null) throw new NXJManagerException(us$getMessage("NO_SUCH_CONTAINER", new Object[] { dataViewName, f == null ? "" : f.getFormName() }), null, clientLocale);
		return dv;
	}

	// ---------------------------------------------------------------- the queue of commands and forms

	/** A command or form change a script queued, run after the script's section ends. */
	static final class QueuedAction {
		final String commandName;
		final NXJCommand command;
		final Object argument;
		final NextFormOption nextForm;
		final NullableField nextField;
		QueuedAction(String theCommandName, NXJCommand theCommand, Object theArgument, NextFormOption theNextForm, NullableField theNextField) {
			commandName = theCommandName;
			command = theCommand;
			argument = theArgument;
			nextForm = theNextForm;
			nextField = theNextField;
		}
	}

	public void queueCommand(String commandName) { queue.add(new QueuedAction(commandName, null, null, null, null)); }

	public void queueCommand(String commandName, String argument) { queue.add(new QueuedAction(commandName, null, argument, null, null)); }

	/** @param dataViewName the data view whose command it is, or null for the form's */
	public void queueCommand(String commandName, String dataViewName, String argument) {
		queue.add(new QueuedAction(dataViewName == null ? commandName : dataViewName + ":" + commandName, null, argument, null, null));
	}

	public void queueCommand(NXJCommand command, String argument) { queue.add(new QueuedAction(null, command, argument, null, null)); }

	public void queueCommand(NXJCommand command, String[] arguments) { queue.add(new QueuedAction(null, command, arguments, null, null)); }

	public void queueNextForm(String formName) { queueNextForm(formName, 0, 0); }

	/**
	 * @param action how the next form relates to the current one (see NextFormOption)
	 * @param consistencyMode the consistency mode of the next form's data views
	 */
	public void queueNextForm(String formName, int action, int consistencyMode) {
		queue.add(new QueuedAction(null, null, null, new NextFormOption(us$aliasToFormName(formName), action, consistencyMode), null));
	}

	public void queueNextForm(String formName, int action, int consistencyMode, NXJZoomReturnValuesInto returnValuesInto) {
		final NextFormOption o = new NextFormOption(us$aliasToFormName(formName), action, consistencyMode);
		o.setZoomReturnValuesInto(returnValuesInto);
		queue.add(new QueuedAction(null, null, null, o, null));
	}

	/** Queues a move of the cursor to a field. */
	public void queueNextField(NullableField field) { queue.add(new QueuedAction(null, null, null, null, field)); }

	/** @return true if actions are queued */
	public boolean us$hasQueuedActions() { return !queue.isEmpty(); }

	/** @return the next queued action, or null */
	QueuedAction us$pollQueuedAction() { return queue.isEmpty() ? null : (QueuedAction) queue.removeFirst(); }
}
