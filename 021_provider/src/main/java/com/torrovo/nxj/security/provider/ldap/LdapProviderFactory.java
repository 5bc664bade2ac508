/*
 * Builds LDAP security providers from a flat Properties configuration. init copies the JNDI
 * connection settings into an environment table for an LdapContextManager. It reads the user and
 * group attribute settings, registers the user attributes in a shared property-definition cache,
 * and assembles an LdapConfig holding the fixed Group, UserName and CanonicalName definitions.
 * getInstance then hands that one manager and config to each new LdapProvider, so init must run
 * before any provider is requested. A conflicting attribute definition makes init fail with an
 * IOException carrying a localized message.
 */
package com.torrovo.nxj.security.provider.ldap;

import com.torrovo.nxj.security.SecurityMsg;
import com.torrovo.nxj.security.provider.SecurityProvider;
import com.torrovo.nxj.security.provider.SecurityProviderFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

public class LdapProviderFactory implements SecurityProviderFactory
{
	// ---------------------------------------------------------------------------------------------
	// Constants
	// ---------------------------------------------------------------------------------------------

	private static final String NAMING_FACTORY = "java.naming.factory.initial";
	/**
	 * Standard JNDI environment keys; init copies each one from the properties under the same
	 * name.
	 */
	private static final String NAMING_PROVIDER = "java.naming.provider.url";
	private static final String NAMING_AUTH = "java.naming.security.authentication";
	private static final String NAMING_PRINCIPAL = "java.naming.security.principal";
	private static final String NAMING_CRED = "java.naming.security.credentials";
	private static final String NAMING_REF = "java.naming.referral";

	private static final String CONNECT_POOL = "com.sun.jndi.ldap.connect.pool";

	/**
	 * Keys read from the properties to describe where user and group entries live and which
	 * attributes they carry.
	 */
	private static final String BASE_CONTEXT_USR = "user.config.baseContext";
	private static final String OBJECTCLASS_USR = "user.config.objectClass";
	private static final String NAME_ATTR_USR = "user.config.nameAttr";
	private static final String CANONICAL_FORMAT = "user.config.canonicalFormat";
	private static final String EMAIL_ATTR = "user.config.emailAttr";
	private static final String FIRST_NAME_ATTR = "user.config.firstNameAttr";
	private static final String LAST_NAME_ATTR = "user.config.lastNameAttr";
	private static final String TITLE_ATTR = "user.config.titleAttr";
	private static final String SALUTATION_ATTR = "user.config.titleAttr";

	private static final String BASE_CONTEXT_GRP = "group.config.baseContext";
	private static final String LOOKUP_TEMPLATE = "lookup-template";
	private static final String MEMBER_ATTR = "group.config.memberAttr";
	private static final String NAME_ATTR_GRP = "group.config.nameAttr";
	private static final String OBJECTCLASS_GRP = "group.config.objectClass";
	private static final String MEMBER_OF_ATTR = "group.config.memberOfAttr";
	private static final String RECURSIVE_MEMBER_OF_SEARCH = "group.config.recursiveMemberOfSearch";

	private static final String NAME = "name";
	private static final String DATA_TYPE = "data-type";
	private static final String MULTI_VALUED = "multi-valued";
	private static final String IS_DEFAULT_PROPERTY = "is-default-property";
	private static final String IS_RULE_PROPERTY = "is-rule-property";
	private static final String ALLOWED_VALUES = "allowed-values";
	private static final String FILTER = "filter";
	private static final String ATTR = "attr";

	// ---------------------------------------------------------------------------------------------
	// Member Variables
	// ---------------------------------------------------------------------------------------------

	private LdapConfig config;
	/**
	 * Both fields stay null until init runs, and getInstance passes them on as they are.
	 */
	private LdapContextManager mgr;

	// ---------------------------------------------------------------------------------------------
	// Public Methods
	// ---------------------------------------------------------------------------------------------

	public void validateConfigFile(String doc) throws Exception
	{
		// no validation is performed
	}

	public void init(Properties props) throws Exception
	{
		// Only keys present in the properties end up here, because envPut skips missing values.
		Hashtable env = new Hashtable();
		envPut(env,props, NAMING_FACTORY);
		envPut(env,props, NAMING_PROVIDER);
		envPut(env,props, NAMING_AUTH);
		envPut(env,props, NAMING_PRINCIPAL);
		envPut(env,props, NAMING_CRED);
		envPut(env,props, NAMING_REF);
		envPut(env,props, CONNECT_POOL);

		// The format maps case-insensitively to a code: USERNAME gives 0, DN gives 1, LOTUS gives
		// 2, and anything else, including a missing key, falls back to 0.
		String canonicalFormat = props.getProperty(CANONICAL_FORMAT);
		int canonicalFormatValue;
		if ("USERNAME".equalsIgnoreCase(canonicalFormat)) canonicalFormatValue = 0;
		else if ("DN".equalsIgnoreCase(canonicalFormat)) canonicalFormatValue = 1;
		else if ("LOTUS".equalsIgnoreCase(canonicalFormat)) canonicalFormatValue = 2;
		else canonicalFormatValue = 0;

		LinkedHashMap extraProps = new LinkedHashMap();
		// Maps an LDAP attribute name to its LdapPropertyDef, so two settings naming the same
		// attribute share one definition and are checked against each other.
		HashMap extraAttrsCache = new HashMap();
		HashSet cachedExtraAttrNames = new HashSet();

		String emailAttr = props.getProperty(EMAIL_ATTR);
		String firstNameAttr = props.getProperty(FIRST_NAME_ATTR);
		String lastNameAttr = props.getProperty(LAST_NAME_ATTR);
		String titleAttr = props.getProperty(TITLE_ATTR);
		String salutationAttr = props.getProperty(SALUTATION_ATTR);

		String groupBaseContext = getBaseContext(props.getProperty(BASE_CONTEXT_GRP));
		String groupObjectClass = props.getProperty(OBJECTCLASS_GRP);
		String groupNameAttr = props.getProperty(NAME_ATTR_GRP);

		//
		// Process User Attributes
		//

		handleUserConfigAttr(extraAttrsCache, null, titleAttr, TITLE_ATTR, true);
		// The title attribute is handled first, as multi-valued and without a name set. The later
		// attributes are then checked against any cached definition for the same LDAP attribute,
		// and they are added to cachedExtraAttrNames.
		handleUserConfigAttr(extraAttrsCache, cachedExtraAttrNames, firstNameAttr, FIRST_NAME_ATTR, false);
		handleUserConfigAttr(extraAttrsCache, cachedExtraAttrNames, lastNameAttr, LAST_NAME_ATTR, false);
		handleUserConfigAttr(extraAttrsCache, cachedExtraAttrNames, emailAttr, EMAIL_ATTR, false);
		handleUserConfigAttr(extraAttrsCache, cachedExtraAttrNames, salutationAttr, SALUTATION_ATTR, false);

		//
		// Create Property Definitions
		//

		ArrayList propDefs = new ArrayList(extraProps.size() + 3);
		// The group query filters on the configured object class, so groupOfNames gives the filter
		// (objectclass=groupOfNames) under the normalized group base context.
		propDefs.add(new LdapPropertyDef("Group", "String", true,
				new LdapAttributeQuery(groupBaseContext, "(objectclass=" + groupObjectClass + ")", groupNameAttr)));
		propDefs.add(new LdapPropertyDef("UserName", "String", true));
		propDefs.add(new LdapPropertyDef("CanonicalName", "String", true));
		propDefs.addAll(extraProps.values());

		// The recursive member-of search is enabled only when the property is exactly the
		// lowercase string true.
		config = new LdapConfig(
				getBaseContext(props.getProperty(BASE_CONTEXT_USR)), props.getProperty(OBJECTCLASS_USR), props.getProperty(NAME_ATTR_USR),
				emailAttr, firstNameAttr, lastNameAttr, salutationAttr, titleAttr, props.getProperty(LOOKUP_TEMPLATE),
				groupBaseContext, groupObjectClass, groupNameAttr, props.getProperty(MEMBER_ATTR), props.getProperty(LOOKUP_TEMPLATE), "true".equals(props.getProperty(RECURSIVE_MEMBER_OF_SEARCH)), props.getProperty(MEMBER_OF_ATTR),
				canonicalFormatValue, extraAttrsCache, cachedExtraAttrNames,
				(LdapPropertyDef[]) propDefs.toArray(new LdapPropertyDef[propDefs.size()]));

		mgr = new LdapContextManager(env);
	}

	/**
	 * A Hashtable rejects null values, so a key whose property is missing is left out instead of
	 * being stored as null.
	 */
	private void envPut(Hashtable env,Properties props, String key)
	{
		String val = props.getProperty(key);
		if (val != null) env.put(key, val);
	}

	/**
	 * Splits the value on commas, trims each part, drops empty parts and joins the rest with
	 * single commas. For example, " ou=People , ,dc=example " becomes "ou=People,dc=example". A
	 * null value, or one holding only commas and blanks, yields the empty string.
	 */
	private static String getBaseContext(String value)
	{
		if (value == null)
			return "";

		StringBuilder b = new StringBuilder(value.length());
		StringTokenizer tok = new StringTokenizer(value, ",");
		while (tok.hasMoreTokens())
		{
			String s = tok.nextToken().trim();
			if (s.length() > 0)	b.append(',').append(s);
		}

		if (b.length() == 0) return "";
		// Each kept part was appended with a leading comma, so the first character is dropped.
		return b.substring(1);
	}

	/**
	 * Maps a type name case-insensitively to one of four canonical spellings. Any other value,
	 * including null, raises an IOException whose message names the rejected type.
	 */
	private static String normalizeDataType(String dataType) throws IOException
	{
		if ("String".equalsIgnoreCase(dataType)) return "String";
		else if ("Boolean".equalsIgnoreCase(dataType)) return "Boolean";
		else if ("Integer".equalsIgnoreCase(dataType)) return "Integer";
		else if ("BigDecimal".equalsIgnoreCase(dataType)) return "BigDecimal";
		else throw new IOException(SecurityMsg.getMessage(Locale.getDefault(), "INVALID_DATA_TYPE", new Object[] { dataType }));
	}

	/**
	 * A null attribute name means the setting is absent, and nothing is recorded for it. The first
	 * use of an attribute caches a String definition. A reuse fails when the cached definition is
	 * not a String, or when the caller needs a single value but the cached definition is
	 * multi-valued.
	 */
	private static void handleUserConfigAttr(HashMap pcache, Set acache, String attrName, String symbolicName, boolean isMultiValued) throws IOException
	{
		if (attrName == null) return;
		LdapPropertyDef cached = (LdapPropertyDef) pcache.get(attrName);
		if (cached == null) pcache.put(attrName, new LdapPropertyDef(attrName, "String"));
		else
		{
			if (!cached.getDataType().equals("String"))
				throw new IOException(SecurityMsg.getMessage(Locale.getDefault(), "LDAP_INVALID_DATA_TYPE_FOR_PROPERTY_DEF", new Object[] { cached.getDataType(), attrName, symbolicName, "String" }));
			else if (!isMultiValued && cached.isMultiValued())
				throw new IOException(SecurityMsg.getMessage(Locale.getDefault(), "LDAP_MUST_BE_SINGLE_VALUED", new Object[] { attrName, symbolicName }));
		}
		// Only callers that pass a set have their attribute name recorded. The title call passes
		// null, so it is never added here.
		if (acache != null) acache.add(attrName);
	}

	/**
	 * Each call creates a new provider, but every provider shares the manager and config built by
	 * the most recent init.
	 */
	public SecurityProvider getInstance()
	{
		return new LdapProvider(mgr, config);
	}
}
