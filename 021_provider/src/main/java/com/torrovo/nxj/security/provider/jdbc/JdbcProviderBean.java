/*
 * Authenticates users and reads their properties from a relational database reached through a
 * DataSource looked up in ejbCreate, with all SQL text and table layout taken from a JdbcConfig.
 * authenticate compares a supplied password, optionally digested, against a stored value.
 * getDefaultUserProperties reads the user row and then each multi-valued property table, following
 * parent links to collect inherited values. The queryUsers overloads build SQL by appending joins
 * and placeholders to a configured select/from prefix, then bind arguments in the same order the
 * placeholders were written. Each public database method takes its own connection and releases the
 * result set, statement and connection through the jdbcFinally helpers in a finally block.
 */
package com.torrovo.nxj.security.provider.jdbc;

import com.torrovo.nxj.controlcenter.pub.NXJFieldDef;
import com.torrovo.nxj.security.SecurityMsg;
import com.torrovo.nxj.security.SecurityUtil;
import com.torrovo.nxj.security.provider.AuthData;
import com.torrovo.nxj.security.provider.NameCollector;
import com.torrovo.nxj.security.provider.QueryRule;
import com.torrovo.nxj.security.provider.RulePropertyDef;
import com.torrovo.nxj.security.provider.SecurityProvider;
import com.torrovo.nxj.security.provider.UserCollector;
import com.torrovo.util.Pad;
import com.torrovo.util.UBase64;

import java.io.Serializable;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * config and datasource are set once in ejbCreate and dereferenced by the database methods, so
 * ejbCreate must run before any of them.
 */
public class JdbcProviderBean implements SecurityProvider, SessionBean {
	static final long serialVersionUID = -7073452195632891266L;
	private static final Logger log = Logger.getLogger(JdbcProviderBean.class);

	protected SessionContext ctx;
	private JdbcConfig config;
	private DataSource datasource;
	/**
	 * Maps an algorithm name read from a stored "{ALGORITHM}" prefix to one MessageDigest shared
	 * by all bean instances; lookups and inserts lock the map, and each digest call locks the
	 * instance, because a MessageDigest keeps internal state while computing.
	 */
	private static final HashMap messageDigestCache = new HashMap();

	/**
	 * True when the JNDI initial context factory system property names the standalone factory
	 * class; jdbcFinally(Connection) then leaves connections open.
	 */
	private boolean isIDE;

	public void setSessionContext(SessionContext ctx) {
		this.ctx = ctx;
	}

	public void ejbCreate() throws CreateException {
		// The config is fetched before the lookup so it is set even if the lookup below fails.
		config = JdbcProviderFactory.getJdbcConfig();

		try {
			// Look up the datasource
			datasource = (DataSource) new InitialContext()
					.lookup("java:comp/env/jdbc/NXJDS");

			// If this condition exists this is running in the IDE,
			// so connections can't be closed
			isIDE = "com.torrovo.nxj.ide.StandAloneContextFactory"
					.equals(System
							.getProperty("java.naming.factory.initial"));
		} catch (NamingException e) {
			// The NamingException is kept as the cause so the lookup failure stays visible inside
			// the CreateException that ejbCreate is declared to throw.
			CreateException e2 = new CreateException();
			e2.initCause(e);
			throw e2;
		}
	}

	public void ejbActivate() {
	}

	public void ejbPassivate() {
	}

	public void ejbRemove() {
	}

	/**
	 * Returns AuthData with the username as both names when the password matches, or null when no
	 * row is found or the check fails. qAuthenticate must return the stored password in column 1;
	 * only the first row is read.
	 */
	public AuthData authenticate(String username, String password)
			throws Exception {
		Connection connection = getConnection();
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			if (log.isDebugEnabled()) {
				log.debug("*** authenticate ***");
				log.debug("query: " + config.qAuthenticate);
				log.debug("arg 1: " + username);
			}
			statement = connection.prepareStatement(config.qAuthenticate);
			statement.setString(1, username);
			rs = statement.executeQuery();
			if (rs.next()) {
				String passwordInDb = rs.getString(1);
				// A null or empty stored password matches only an empty supplied password, and no
				// digest is applied in that case.
				if (passwordInDb == null || passwordInDb.length() == 0) {
					if (password.length() == 0) {
						log.debug("rslt : authenticated");
						return new AuthData(username, username);
					} else {
						log.debug("rslt : auth failed");
						return null;
					}
				}

				// A stored value of the form "{ALGORITHM}digest" names its digest algorithm
				MessageDigest md = config.passwordMessageDigest;
				// A prefix is parsed only when no fixed digest is configured and digests are not
				// disabled; charAt(0) cannot fail because empty values returned above. For example
				// a stored "{SHA}abc=" selects algorithm SHA and leaves "abc=" to compare. Without
				// a closing brace the whole value stays as stored and md stays null, so the
				// comparison is on plain text.
				if (md == null && !config.neverUsePasswordDigest
						&& passwordInDb.charAt(0) == '{') {
					int idx = passwordInDb.indexOf('}', 1);
					if (idx >= 0) {
						String algorithm = passwordInDb.substring(1, idx);
						passwordInDb = passwordInDb.substring(idx + 1);
						// MessageDigest.getInstance throws NoSuchAlgorithmException for an unknown
						// name, which leaves authenticate before anything is cached.
						synchronized (messageDigestCache) {
							Object o = messageDigestCache.get(algorithm);
							if (o != null) {
								md = (MessageDigest) o;
							} else {
								md = MessageDigest.getInstance(algorithm);
								messageDigestCache.put(algorithm, md);
							}
						}
					}
				}

				if (md != null) {
					String enc = config.userTable.passwordEnc;
					byte[] digest;
					// The password bytes use the configured passwordEnc charset, or the platform
					// default when none is set; the digest is taken over these bytes.
					byte[] b4 = enc == null ? password.getBytes() : password
							.getBytes(enc);
					// digest instances are shared, so access must be serialized
					synchronized (md) {
						digest = md.digest(b4);
					}
					// The supplied digest is rendered as uppercase hex or as Base64 to match the
					// stored form. For hex the stored value is uppercased too, so a stored "ab01"
					// becomes "AB01" and compares equal to toHexString output.
					if (config.userTable.passwordDigestEncIsHex) {
						password = toHexString(digest);
						passwordInDb = passwordInDb
								.toUpperCase();
					} else {
						password = UBase64.encode(digest);
					}
				}

				// Both sides are compared as UTF-8 byte arrays with MessageDigest.isEqual.
				if (MessageDigest.isEqual(password.getBytes("UTF-8"),
						passwordInDb.getBytes("UTF-8"))) {
					log.debug("rslt : authenticated");
					return new AuthData(username, username);
				}
			}
		} finally {
			jdbcFinally(connection, statement, rs);
		}
		log.debug("rslt : null");
		return null;
	}

	/**
	 * Produces AuthData without a password check, only when userExists finds the name; otherwise
	 * null.
	 */
	public AuthData createAuthData(String username) throws Exception {
		if (userExists(username))
			return new AuthData(username, username);
		return null;
	}

	public void close() {
	}

	/**
	 * Loads every default property and picks one, so each call runs the full user query plus one
	 * query per multi-valued table; an unknown name gives null.
	 */
	public Serializable getUserProperty(AuthData authData, String propertyName)
			throws Exception {
		return (Serializable) getDefaultUserProperties(authData).get(
				propertyName);
	}

	/**
	 * Every requested name gets an entry, mapped to null when the property is not among the
	 * defaults.
	 */
	public HashMap getUserProperties(AuthData authData, String[] propertyNames)
			throws Exception {
		HashMap all = getDefaultUserProperties(authData);
		HashMap map = new HashMap();
		for (int i = 0; i < propertyNames.length; i++) {
			map.put(propertyNames[i], all.get(propertyNames[i]));
		}
		return map;
	}

	/**
	 * qGetUserRecordQuery must select the primary key columns first, in primaryKey order, followed
	 * by userTable.columns in order, because rscol walks those positions. For example with a
	 * two-column key and three property columns, result columns 1-2 fill pkValues and 3-5 fill the
	 * properties. A missing user raises an exception with the JDBC_USER_NOT_FOUND message.
	 */
	public HashMap getDefaultUserProperties(AuthData authData) 
		throws Exception {
		Connection connection = getConnection();
		PreparedStatement statement = null;
		ResultSet rs = null;
		UserTable userTable = config.userTable;
		MvPropertyTable[] mvPropertyTables = config.mvPropertyTables;
		Column[] pkColumns = userTable.primaryKey.columns;
		Object[] pkValues = new Object[pkColumns.length];
		Column[] columns = userTable.columns;
		HashMap properties = new HashMap(config.propertyHashCapacity);
		// UserName and CanonicalName are put first, so a configured column or table with the same
		// property name replaces them.
		properties.put("UserName", authData.getUsername());
		properties.put("CanonicalName", authData
				.getUsername());
		try {
			// get user record
			if (log.isDebugEnabled()) {
				log.debug("*** getDefaultUserProperties ***");
				log.debug("query: " + config.qGetUserRecordQuery);
				log.debug("arg 1: " + authData.getUsername());
			}
			statement = connection.prepareStatement(config.qGetUserRecordQuery);
			statement.setString(1, authData.getUsername());
			rs = statement.executeQuery();
			if (!rs.next()) {
				throw new Exception(SecurityMsg.getMessage(Locale.getDefault(),
						"JDBC_USER_NOT_FOUND",
						new Object[] { authData.getUsername() }));
			}
			int rscol = 0;
			// iterate to get primary key values
			for (int i = 0; i < pkColumns.length; i++) {
				rscol++;
				pkValues[i] = getValueAsObject(rs, rscol,
						pkColumns[i].dataType);
			}
			// get other property values
			for (int i = 0; i < columns.length; i++) {
				String property1 = columns[i].property;
				rscol++;
				properties.put(property1, getValueAsObject(rs, rscol,
						columns[i].dataType));
			}
			// The user-row resources are closed here, ahead of the multi-valued queries that reuse
			// the connection; setting the variables to null keeps the finally block from closing
			// them a second time.
			rs.close();
			rs = null;
			statement.close();
			statement = null;
			// get mv property values
			for (int i = 0; i < mvPropertyTables.length; i++) {
				MvPropertyTable mvPropertyTable = mvPropertyTables[i];
				properties.put(mvPropertyTable.property,
						getMultiValuedProperty(connection, pkColumns, pkValues,
								mvPropertyTable));
			}
		} finally {
			jdbcFinally(connection, statement, rs);
		}
		return properties;
	}

	/**
	 * Gets the values of a multi-valued property for the user with the given
	 * primary key, including the values inherited through parent entries.
	 */
	private Object[] getMultiValuedProperty(Connection connection,
			Column[] pkColumns, Object[] pkValues, MvPropertyTable propertyTable)
			throws Exception {
		// hm maps each value's key (a list of the property table's primary-key values) to the
		// value, so a key reached both directly and through a parent is stored once.
		HashMap hm = new HashMap();
		if (log.isDebugEnabled()) {
			log.debug("*** getMultiValuedProperty ***");
			log.debug("query: " + propertyTable.qUserToMvPropertyQuery);
		}
		PreparedStatement statement = connection
				.prepareStatement(propertyTable.qUserToMvPropertyQuery);
		ResultSet rs = null;
		try {
			for (int i = 0; i < pkValues.length; i++) {
				// The user's key values are bound as parameters 1..n in primaryKey order; the
				// query must return the value in column 1 followed by the property table's key
				// columns.
				setPositionalArg(statement, i + 1, pkColumns[i].dataType,
						pkValues[i]);
			}
			rs = statement.executeQuery();
			while (rs.next()) {
				Object value = getValueAsObject(rs, 1,
						propertyTable.valueDataType);
				Column[] propertyKeys = propertyTable.primaryKey.columns;
				ArrayList arrayList = new ArrayList(propertyKeys.length);
				for (int i = 0; i < propertyKeys.length; i++) {
					arrayList.add(getValueAsObject(rs, i + 2,
							propertyKeys[i].dataType));
				}
				hm.put(arrayList, value);
			}
		} finally {
			jdbcFinally(statement, rs);
		}
		// If there are no values don't bother to find out of
		// there are parents
		if (propertyTable.qParentQuery != null && hm.size() > 0) {
			// check for parents. Do this before creating array
			Set children = ((HashMap) hm.clone()).keySet();
			do {
				children = addParentEntries(connection, propertyTable, hm,
						children);
			} while (children.size() > 0);
		}
		// The array is typed from valueDataType and sized to hm; its order follows HashMap
		// iteration, not query order.
		return hm.values().toArray(
				SecurityUtil
						.getTypedArray(propertyTable.valueDataType, hm.size()));
	}

	/**
	 * Runs qParentQuery once per child key, binding the key columns; each row gives a parent value
	 * in column 1 and its key from column 2 on. Only keys not yet in hm are returned, so they
	 * become the next round's children; a repeated key has its value replaced but is not queued
	 * again.
	 */
	private final Set addParentEntries(Connection connection,
			MvPropertyTable propertyTable, HashMap hm, Set children)
			throws Exception {
		HashSet moreChildren = new HashSet();
		ArrayList arrayList;
		Column[] pkColumns = propertyTable.primaryKey.columns;
		if (log.isDebugEnabled()) {
			log.debug("*** addParentEntries ***");
			log.debug("query: " + propertyTable.qParentQuery);
		}
		PreparedStatement statement = null;
		ResultSet rs = null;
		Iterator iter = children.iterator();
		try {
			while (iter.hasNext()) {
				// only one statement is kept open at a time
				statement = connection
						.prepareStatement(propertyTable.qParentQuery);
				arrayList = (ArrayList) iter.next();
				for (int i = 0; i < pkColumns.length; i++) {
					setPositionalArg(statement, i + 1, pkColumns[i].dataType,
							arrayList.get(i));
				}
				rs = statement.executeQuery();
				while (rs.next()) {
					Object value = getValueAsObject(rs, 1,
							propertyTable.valueDataType);
					arrayList = new ArrayList(pkColumns.length);
					for (int i = 0; i < pkColumns.length; i++) {
						arrayList.add(getValueAsObject(rs, i + 2,
								pkColumns[i].dataType));
					}
					if (hm.put(arrayList, value) == null) {
						moreChildren.add(arrayList);
					}
				}
				rs.close();
				rs = null;
				statement.close();
				statement = null;
			}
		} finally {
			jdbcFinally(statement, rs);
		}
		return moreChildren;
	}

	/**
	 * Binds a value read earlier from a result set, casting it to String, Integer or BigDecimal
	 * according to the code from getDataTypeFromString. A value read as SQL NULL arrives as
	 * NULL_VALUE and is refused with IllegalStateException, as is an unrecognized data type.
	 */
	private final void setPositionalArg(PreparedStatement statement, int pos,
			String dataType, Object value) throws Exception {
		if (value == SecurityProvider.NULL_VALUE) {
			throw new IllegalStateException();
		}
		if (log.isDebugEnabled()) {
			log.debug("arg" + Pad.pad(pos, 2) + pos + ": " + dataType
					+ Pad.pad(dataType, 10) + ": " + value);
		}
		switch (SecurityUtil.getDataTypeFromString(dataType)) {
		case 1001:
			statement.setString(pos, (String) value);
			break;
		case 1000:
			statement.setInt(pos, ((Integer) value).intValue());
			break;
		case 1007:
			statement.setBigDecimal(pos, (BigDecimal) value);
			break;
		default:
			throw new IllegalStateException();
		}
	}

	/**
	 * Binds caller-supplied text, converting it for the int and BigDecimal codes; Integer.parseInt
	 * and new BigDecimal throw NumberFormatException on text such as "12a".
	 */
	private final void setPositionalArg(PreparedStatement statement, int pos,
			String dataType, String value) throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("arg" + Pad.pad(pos, 2) + pos + ": " + dataType
					+ Pad.pad(dataType, 10) + ": " + value);
		}
		switch (SecurityUtil.getDataTypeFromString(dataType)) {
		case 1001:
			statement.setString(pos, value);
			break;
		case 1000:
			statement.setInt(pos, Integer.parseInt(value));
			break;
		case 1007:
			statement.setBigDecimal(pos, new BigDecimal(value));
			break;
		default:
			throw new IllegalStateException();
		}
	}

	/**
	 * Gets a value from a result set.
	 * 
	 * @return the value as a wrapper Object or
	 *         SecurityProvider.NULL_VALUE if the value is null.
	 */
	private Object getValueAsObject(ResultSet rs, int col, String dataType)
			throws Exception {
		Object value;
		// Uses the same codes as setPositionalArg, so a value read here can later be bound back
		// with the matching setter; any other code throws IllegalStateException.
		switch (SecurityUtil.getDataTypeFromString(dataType)) {
		case 1001:
			value = rs.getString(col);
			break;
		case 1000:
			value = new Integer(rs.getInt(col));
			break;
		case 1007:
			value = rs.getBigDecimal(col);
			break;
		default:
			throw new IllegalStateException();
		}
		// Note: For value types of int or bigDecimal ,
		// SecurityProvider.NULL_VALUE is not to be confused
		// with a normal 0 or 0.0 value.
		if (rs.wasNull()) {
			value = SecurityProvider.NULL_VALUE;
		}
		return value;
	}

	/**
	 * Lists UserName and CanonicalName first with the flag set to true, then each user column
	 * marked isRuleProperty, then every multi-valued table, each with false. Allowed values come
	 * from a configured query when present, which opens one connection per query.
	 */
	public RulePropertyDef[] getRulePropertyDefs() throws Exception {
		ArrayList rulePropertyDefs = new ArrayList();
		rulePropertyDefs.add(new RulePropertyDef(
				"UserName", "String", null,
				true));
		rulePropertyDefs.add(new RulePropertyDef(
				"CanonicalName", "String",
				null, true));
		Column[] columns = config.userTable.columns;
		for (int i = 0; i < columns.length; i++) {
			Column column = columns[i];
			if (column.isRuleProperty) {
				String allowedValues = column.allowedValuesQuery == null ? column.allowedValues
						: doAllowedValuesQuery(column.allowedValuesQuery);
				rulePropertyDefs.add(new RulePropertyDef(column.property,
						column.dataType, allowedValues, false));
			}
		}
		MvPropertyTable[] mvPropertyTables = config.mvPropertyTables;
		for (int i = 0; i < mvPropertyTables.length; i++) {
			MvPropertyTable mvPropertyTable = mvPropertyTables[i];
			String allowedValues = mvPropertyTable.allowedValuesQuery == null ?
					mvPropertyTable.allowedValues :
					doAllowedValuesQuery(mvPropertyTable.allowedValuesQuery);
			rulePropertyDefs.add(new RulePropertyDef(mvPropertyTable.property,
					mvPropertyTable.valueDataType,
					allowedValues, false));
		}
		return (RulePropertyDef[]) rulePropertyDefs
				.toArray(new RulePropertyDef[rulePropertyDefs.size()]);
	}

	/**
	 * Joins column 1 of every row with ';', e.g. rows "red" and "blue" give ";red;blue" and then
	 * "red;blue". Each row adds a ';', so the builder is empty only when there are no rows, which
	 * yields null.
	 */
	private final String doAllowedValuesQuery(String query) throws Exception {
		Connection connection = getConnection();
		Statement statement = null;
		ResultSet rs = null;
		try {
			if (log.isDebugEnabled()) {
				log.debug("*** doAllowedValuesQuery ***");
				log.debug("query: " + query);
			}
			statement = connection.createStatement();
			rs = statement.executeQuery(query);
			StringBuilder sb = new StringBuilder(1024);
			while (rs.next()) {
				sb.append(';').append(rs.getString(1));
			}
			if (sb.length() <= 0) {
				// Must be an empty result, so return null
				return null;
			}
			// skip leading semicolon
			return sb.substring(1);
		} finally {
			jdbcFinally(connection, statement, rs);
		}
	}

	/**
	 * Returns the user name values that do not exist, or null if all exist or
	 * the property is not a user name property.
	 */
	public String[] validateRulePropertyValues(String property, String strValue)
			throws Exception {
		// a query is run for each value
		if ("UserName".equals(property)
				|| "CanonicalName".equals(property)) {
			ArrayList invalidValues = new ArrayList();
			// One userExists query, with its own connection, is run for each parsed value;
			// properties other than the two name properties are never checked and give null.
			String[] values = NXJFieldDef.parseValues(strValue);
			for (int i = 0; i < values.length; i++) {
				if (!userExists(values[i])) {
					invalidValues.add(values[i]);
				}
			}
			// When every name exists null is returned rather than an empty array.
			if (invalidValues.size() > 0) {
				return (String[]) invalidValues
						.toArray(new String[invalidValues.size()]);
			}
		}
		return null;
	}

	public void queryUsers(UserCollector userCollector,
			String property, String value) throws Exception {
		// Fills the first key/value pair with nulls so only the given property can filter.
		queryUsers(userCollector, null, null, property, value);
	}

	/**
	 * A key that maps to nothing in propertyMap adds no condition and its value is not bound; with
	 * neither key mapped, the select part runs unfiltered.
	 */
	public void queryUsers(UserCollector userCollector, String key1,
			String value1, String key2, String value2) throws Exception {
		Connection connection = getConnection();
		PreparedStatement statement = null;
		ResultSet rs = null;
		StringBuilder sb = new StringBuilder(1024);
		sb.append(config.qQueryUsersSelectFromPart);
		// If mv, find the property tables.
		Object o1 = config.propertyMap.get(key1);
		if (o1 instanceof MvPropertyTable) {
			appendFromTables(sb, (MvPropertyTable) o1);
		}
		Object o2 = config.propertyMap.get(key2);
		// When both keys map to the same multi-valued table, its tables are added to the from list
		// only once.
		if (o2 instanceof MvPropertyTable && o1 != o2) {
			appendFromTables(sb, (MvPropertyTable) o2);
		}
		// Add the filter(s), if any.
		String dataType1 = null;
		String dataType2 = null;
		if (o1 != null || o2 != null) {
			sb.append(" where ");
			if (o1 != null) {
				// Conditions are written in o1, o2 order and bound in that same order below, with
				// pos advancing only after the first.
				dataType1 = appendEqualsCondition(sb, o1);
				if (o2 != null) {
					sb.append(" AND ");
				}
			}
			if (o2 != null) {
				dataType2 = appendEqualsCondition(sb, o2);
			}
		}
		String query = sb.toString();
		try {
			if (log.isDebugEnabled()) {
				log.debug("*** queryUsers ***");
				log.debug("query: " + query);
			}
			int pos = 1;
			statement = connection.prepareStatement(query);
			if (o1 != null) {
				setPositionalArg(statement, pos++, dataType1, value1);
			}
			if (o2 != null) {
				setPositionalArg(statement, pos, dataType2, value2);
			}
			rs = statement.executeQuery();
			// Process the result set and add users to the passed in collector
			processQueryUsersResultSet(userCollector, rs);
		} finally {
			jdbcFinally(connection, statement, rs);
		}
	}

	/**
	 * Adds the relation table and then the property table to the from list, so their names can be
	 * referenced in the conditions.
	 */
	private void appendFromTables(StringBuilder sb,
			MvPropertyTable propertyTable) {
		sb.append(',').append(propertyTable.userRelationTable.name);
		sb.append(',').append(propertyTable.name);
	}

	/**
	 * Conditions refer to the user table as "A", so qQueryUsersSelectFromPart must give it that
	 * alias. A plain column yields "A.col=?"; any other object type throws IllegalStateException.
	 * The returned data type is used to bind the single placeholder.
	 */
	private String appendEqualsCondition(StringBuilder sb, Object o) {
		if (o instanceof Column) {
			Column column = (Column) o;
			sb.append("A").append('.').append(column.name)
					.append("=?");
			return column.dataType;
		} else if (o instanceof MvPropertyTable) {
			MvPropertyTable propertyTable = (MvPropertyTable) o;
			UserRelationTable relationTable = propertyTable.userRelationTable;
			Column[] pkColumns = propertyTable.primaryKey.columns;
			Column[] relationColumns = relationTable.mvForeignKey.columns;
			sb.append(propertyTable.name).append('.')
					.append(propertyTable.valueColumn).append("=?");
			// Key join.
			for (int i = 0; i < pkColumns.length; i++) {
				sb.append(" AND ").append(propertyTable.name).append('.')
						.append(pkColumns[i].name).append('=').append(
								relationTable.name).append('.').append(
								relationColumns[i].name);
			}
			// Foreign key join with Users relation table
			pkColumns = config.userTable.primaryKey.columns;
			relationColumns = relationTable.userForeignKey.columns;
			for (int i = 0; i < pkColumns.length; i++) {
				sb.append(" AND ").append("A").append('.')
						.append(pkColumns[i].name).append('=').append(
								relationTable.name).append('.').append(
								relationColumns[i].name);
			}
			return propertyTable.valueDataType;
		} else {
			throw new IllegalStateException();
		}
	}

	/**
	 * Same joins as appendEqualsCondition but with an IN list holding one placeholder per value.
	 * The values array is returned because nested expansion may replace it, and the caller must
	 * bind the returned array so values match placeholders.
	 */
	private String[] appendRuleCondition(Connection connection,
			StringBuilder sb, Object o, String[] values) throws Exception {
		if (o instanceof Column) {
			Column column = (Column) o;
			sb.append("A").append('.').append(column.name)
					.append(" IN (?");
			for (int i = 1; i < values.length; i++) {
				sb.append(",?");
			}
			sb.append(')');
		} else if (o instanceof MvPropertyTable) {
			MvPropertyTable propertyTable = (MvPropertyTable) o;
			UserRelationTable relationTable = propertyTable.userRelationTable;
			Column[] pkColumns;
			Column[] relationColumns;
			// If recursive
			if (propertyTable.nestedRelationTable != null) {
				HashSet hs = new HashSet(Arrays.asList(values));
				do {
					values = addChildValues(connection, propertyTable, hs,
							values);
				} while (values != null);
				values = (String[]) hs.toArray(new String[hs.size()]);
			}
			pkColumns = propertyTable.primaryKey.columns;
			relationColumns = relationTable.mvForeignKey.columns;
			sb.append(propertyTable.name).append('.').append(
					propertyTable.valueColumn).append(" IN (?");
			for (int i = 1; i < values.length; i++) {
				sb.append(",?");
			}
			sb.append(')');
			// Key join.
			for (int i = 0; i < pkColumns.length; i++) {
				sb.append(" AND ").append(propertyTable.name).append('.')
						.append(pkColumns[i].name).append('=').append(
								relationTable.name).append('.').append(
								relationColumns[i].name);
			}
			// Foreign key join with Users relation table
			pkColumns = config.userTable.primaryKey.columns;
			relationColumns = relationTable.userForeignKey.columns;
			for (int i = 0; i < pkColumns.length; i++) {
				sb.append(" AND ").append("A").append('.')
						.append(pkColumns[i].name).append('=').append(
								relationTable.name).append('.').append(
								relationColumns[i].name);
			}
		} else {
			throw new IllegalStateException();
		}
		return values;
	}

	/**
	 * qChildQuery is completed with one placeholder per parent value and a closing parenthesis, so
	 * it must end where an IN list opens. Only values newly added to values are returned, or null
	 * when none, which ends the caller's loop; already-seen values are not revisited, so cycles
	 * end.
	 */
	private final String[] addChildValues(Connection connection,
			MvPropertyTable propertyTable, HashSet values, String[] parentValues)
			throws Exception {
		HashSet children = new HashSet();
		int len = parentValues.length;
		// Room for ",?" per parent value on top of the base query.
		StringBuilder sb = new StringBuilder(len * 2
				+ propertyTable.qChildQuery.length());
		sb.append(propertyTable.qChildQuery).append('?');
		for (int i = 1; i < len; i++) {
			sb.append(",?");
		}
		sb.append(')');
		String query = sb.toString();
		if (log.isDebugEnabled()) {
			log.debug("*** addChildValues ***");
			log.debug("query: " + query);
		}
		PreparedStatement statement = connection.prepareStatement(query);
		ResultSet rs = null;
		try {
			for (int i = 0; i < len; i++) {
				setPositionalArg(statement, i + 1, propertyTable.valueDataType,
						parentValues[i]);
			}
			rs = statement.executeQuery();
			while (rs.next()) {
				String value = getValueAsObject(rs, 1,
						propertyTable.valueDataType).toString();
				if (values.add(value)) {
					children.add(value);
				}
			}
			rs.close();
			rs = null;
		} finally {
			jdbcFinally(statement, rs);
		}
		if (children.size() == 0) {
			return null;
		}
		return (String[]) children.toArray(new String[children.size()]);
	}

	/**
	 * The select part must return the username in column 1 and four further columns; the username
	 * is passed as both names.
	 */
	private void processQueryUsersResultSet(UserCollector userCollector,
			ResultSet rs) throws Exception {
		while (rs.next()) {
			String username = rs.getString(1);
			userCollector.add(username, username, rs.getString(2), rs
					.getString(3), rs.getString(4), rs.getString(5));
		}
	}

	/**
	 * With a mapped property, the SQL is the filtered select, then INTERSECT, then a second copy
	 * of the select part carrying the rules, so a user must pass the property filter and at least
	 * one rule, since rules are joined with OR. conditions[0] is read without a check, so at least
	 * one rule is required. A rule property missing from propertyMap raises an exception with the
	 * JDBC_PROPERTY_NOT_CONFIGURED message.
	 */
	public void queryUsers(UserCollector userCollector, ArrayList queryRules,
			String property, String value) throws Exception {
		Connection connection = getConnection();

		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
		StringBuilder sb = new StringBuilder(1024);
		sb.append(config.qQueryUsersSelectFromPart);
		String dataType = null;
		Object o1 = config.propertyMap.get(property);
		if (o1 != null) {
			// If mv, add the property table.
			if (o1 instanceof MvPropertyTable) {
				appendFromTables(sb, (MvPropertyTable) o1);
			}
			sb.append(" where ");
			dataType = appendEqualsCondition(sb, o1);
			sb.append(" intersect ").append(config.qQueryUsersSelectFromPart);
		}
		// Get the conditions.
		HashSet fromExpressions = new HashSet();
		Object[] conditions = new Object[queryRules.size()];
		String[] dataTypes = new String[conditions.length];
		String[][] values = new String[conditions.length][];
		for (int i = 0; i < conditions.length; i++) {
			QueryRule queryRule = (QueryRule) queryRules.get(i);
			String rulePropertyName = queryRule.getPropertyName();
			Object o = config.propertyMap.get(rulePropertyName);
			if (o == null) {
				throw new Exception(SecurityMsg.getMessage(Locale.getDefault(),
						"JDBC_PROPERTY_NOT_CONFIGURED",
						new Object[] { rulePropertyName }));
			}
			// If mv, add the property table (if not already added) to the query.
			String rulePropertyDataType;
			if (o instanceof MvPropertyTable) {
				MvPropertyTable propertyTable = (MvPropertyTable) o;
				rulePropertyDataType = propertyTable.valueDataType;
				// fromExpressions keeps each multi-valued table pair in the second select's from
				// list once, even when several rules use it.
				boolean add = fromExpressions.add(o);
				if (add) {
					appendFromTables(sb, (MvPropertyTable) o);
				}
			} else {
				rulePropertyDataType = ((Column) o).dataType;
			}
			conditions[i] = o;
			dataTypes[i] = rulePropertyDataType;
			values[i] = NXJFieldDef.parseValues(queryRule.getMatchValues());
		}
		// Append the rule.
		sb.append(" where ");
		// Expanded values are stored back so the binding loop below matches the placeholders
		// written.
		values[0] = appendRuleCondition(connection, sb, conditions[0],
				values[0]);
		for (int i = 1; i < conditions.length; i++) {
			sb.append(" or ");
			values[i] = appendRuleCondition(connection, sb, conditions[i],
					values[i]);
		}
		String query = sb.toString();
			if (log.isDebugEnabled()) {
				log.debug("*** queryUsers ***");
				log.debug("query: " + query);
			}
			statement = connection.prepareStatement(query);
			// Binding follows text order: the property value first, then each rule's values in
			// rule order.
			int pos = 1;
			if (o1 != null) {
				setPositionalArg(statement, pos++, dataType, value);
			}
			for (int i = 0; i < values.length; i++) {
				String[] strings = values[i];
				for (int j = 0; j < strings.length; j++) {
					setPositionalArg(statement, pos++, dataTypes[i], strings[j]);
				}
			}
			rs = statement.executeQuery();
			// Process the result set and add users to the passed in collector
			while (rs.next()) {
				String username = rs.getString(1);
				userCollector.add(username, username, rs.getString(2), rs
						.getString(3), rs.getString(4), rs.getString(5));
			}
		} finally {
			jdbcFinally(connection, statement, rs);
		}
	}

	/**
	 * A null or empty pattern lists every username via qGetAllUsernames; otherwise a converted
	 * pattern is bound as the only parameter of qGetUsernames.
	 */
	public void getUsernames(NameCollector nameCollector,
			String startingWithPattern) throws Exception {
		Connection connection = getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		if (startingWithPattern == null || startingWithPattern.length() == 0) {
			// get all usernames
			try {
				if (log.isDebugEnabled()) {
					log.debug("*** getUsernames ***");
					log.debug("query: " + config.qGetAllUsernames);
				}
				ps = connection.prepareStatement(config.qGetAllUsernames);
				rs = ps.executeQuery();
				while (rs.next()) {
					nameCollector.add(rs.getString(1));
				}
			} finally {
				jdbcFinally(connection, ps, rs);
			}
			return;
		}
		// find usernames with a pattern
		try {
			// Treat a leading or trailing '*' like the '%' character.
			// Without either, the pattern matches names starting with it.
			boolean isSW = startingWithPattern.charAt(0) == '*';
			boolean isEW = startingWithPattern
					.charAt(startingWithPattern.length() - 1) == '*';
			String pattern;
			// Only the first and last characters are examined: "jo" becomes "jo%", "*son" becomes
			// "%son", "*an*" becomes "%an%", and an inner '*' stays as written.
			if (!(isSW || isEW)) {
				isEW = true;
				pattern = startingWithPattern;
			} else if (startingWithPattern.length() == 1) {
				// A lone "*" counts as both leading and trailing; clearing isEW makes it "%"
				// instead of "%%".
				isEW = false;
				pattern = "";
			} else {
				pattern = startingWithPattern.substring(isSW ? 1 : 0,
						isEW ? startingWithPattern.length() - 1
								: startingWithPattern.length());
			}
			StringBuilder sb = new StringBuilder(pattern.length() + 2);
			if (isSW) {
				sb.append('%');
			}
			sb.append(pattern);
			if (isEW) {
				sb.append("%");
			}
			pattern = sb.toString();
			if (log.isDebugEnabled()) {
				log.debug("*** getUsernames ***");
				log.debug("query: " + config.qGetUsernames);
				log.debug("arg 1: " + pattern);
			}
			ps = connection.prepareStatement(config.qGetUsernames);
			ps.setString(1, pattern);
			rs = ps.executeQuery();
			while (rs.next()) {
				nameCollector.add(rs.getString(1));
			}
		} finally {
			jdbcFinally(connection, ps, rs);
		}
	}

	/**
	 * True when qUserExists returns at least one row for the name.
	 */
	public boolean userExists(String username) throws Exception {
		Connection connection = getConnection();
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			if (log.isDebugEnabled()) {
				log.debug("*** userExists ***");
				log.debug("query: " + config.qUserExists);
				log.debug("arg 1: " + username);
			}
			statement = connection.prepareStatement(config.qUserExists);
			statement.setString(1, username);
			rs = statement.executeQuery();
			if (rs.next()) {
				log.debug("rslt : true");
				return true;
			}
		} finally {
			jdbcFinally(connection, statement, rs);
		}
		log.debug("rslt : false");
		return false;
	}

	/**
	 * These four getters return the property names set in config.userTable for first name, last
	 * name, email and salutation.
	 */
	public String getFirstNamePropertyName() {
		return config.userTable.firstNameProperty;
	}

	public String getLastNamePropertyName() {
		return config.userTable.lastNameProperty;
	}

	public String getEmailPropertyName() {
		return config.userTable.emailProperty;
	}

	public String getSalutationPropertyName() {
		return config.userTable.salutationProperty;
	}

	private final static char[] hexChars = new char[] { '0', '1', '2', '3',
			'4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * Writes each byte as two uppercase hex digits, high nibble first; masking with 0xF drops sign
	 * extension, so byte -1 (0xFF) gives "FF" and n bytes give 2n characters.
	 */
	private final static String toHexString(byte[] bytes) {
		int len = bytes.length;
		StringBuilder sb = new StringBuilder(len * 2);
		byte b;
		for (int i = 0; i < len; i++) {
			b = bytes[i];
			sb.append(hexChars[(byte) ((b >> 4) & 0xF)]);
			sb.append(hexChars[(byte) (b & 0xF)]);
		}
		return sb.toString();
	}

	/**
	 * Every call takes a new connection from the datasource; callers release it with jdbcFinally.
	 */
	private final Connection getConnection() throws SQLException {
		return datasource.getConnection();
	}

	/**
	 * Close errors in these helpers are logged at debug level and swallowed, so a failure during
	 * cleanup in a finally block does not replace the exception already in flight.
	 */
	private final void jdbcFinally(ResultSet resultSet) {
		try {
			if (resultSet != null) {
				resultSet.close();
			}
		} catch (Exception ex) {
			log.debug("Ignoring exception", ex);
		}
	}

	private final void jdbcFinally(Statement statement) {
		try {
			if (statement != null) {
				statement.close();
			}
		} catch (Exception ex) {
			log.debug("Ignoring exception", ex);
		}
	}

	private final void jdbcFinally(Connection connection) {
		// Under the standalone naming factory the connection is left open.
		if (isIDE) {
			return;
		}
		try {
			connection.close();
		} catch (Exception ex) {
			log.debug("Ignoring exception", ex);
		}
	}

	private final void jdbcFinally(Statement statement, ResultSet resultSet) {
		jdbcFinally(resultSet);
		jdbcFinally(statement);
	}

	/**
	 * Releases in dependency order: result set, then statement, then connection.
	 */
	private final void jdbcFinally(Connection connection, Statement statement,
			ResultSet resultSet) {
		jdbcFinally(resultSet);
		jdbcFinally(statement);
		jdbcFinally(connection);
	}
}
