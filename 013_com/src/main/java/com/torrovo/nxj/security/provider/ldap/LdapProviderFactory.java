package com.torrovo.nxj.security.provider.ldap;

import com.torrovo.nxj.security.SecurityMsg;
import com.torrovo.nxj.security.provider.SecurityProvider;
import com.torrovo.nxj.security.provider.SecurityProviderFactory;
import com.torrovo.util.DocTypeFilterReader;
import com.torrovo.util.FileHandler;

import java.io.CharArrayReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;

import javax.naming.InitialContext;
import javax.naming.directory.DirContext;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class LdapProviderFactory implements SecurityProviderFactory
{
	private static final String BASE_CONTEXT = "base-context";
	private static final String OBJECTCLASS = "objectclass";
	private static final String NAME_ATTR = "name-attr";
	
	private static final String CANONICAL_FORMAT = "canonical-format";
	
	private static final String EMAIL_ATTR = "email-attr";
	private static final String FIRST_NAME_ATTR = "first-name-attr";
	private static final String LAST_NAME_ATTR = "last-name-attr";
	private static final String TITLE_ATTR = "title-attr";
	private static final String SALUTATION_ATTR = "salutation-attr";
	
	private static final String LOOKUP_TEMPLATE = "lookup-template";
	private static final String MEMBER_ATTR = "member-attr";
	private static final String MEMBER_OF_ATTR = "member-of-attr";
	private static final String RECURSIVE_MEMBER_OF_SEARCH = "recursive-member-of-search";
	
	private static final String NAME = "name";
	private static final String DATA_TYPE = "data-type";
	private static final String MULTI_VALUED = "multi-valued";
	private static final String IS_DEFAULT_PROPERTY = "is-default-property";
	private static final String IS_RULE_PROPERTY = "is-rule-property";
	private static final String ALLOWED_VALUES = "allowed-values";

	private static final String FILTER = "filter";
	private static final String ATTR = "attr";
	
	/**
	 * The LdapConfig created by either init() or validateConfigFile().
	 */
	private LdapConfig config;
	
	/**
	 * The LdapContextManager created by either init() or validateConfigFile().
	 */
	private LdapContextManager mgr;
	
	public void init(File file) throws Exception
	{
		InitialContext env = new InitialContext();
		// UNIFY_HOME must be bound in the JNDI environment, or the lookup throws before the file
		// is opened.
		String unifyHome = (String)env.lookup("java:comp/env/UNIFY_HOME");
		
		String dtd_loc = unifyHome + "/lib/dtd/ldap-provider-config.dtd";
		
		FileInputStream in = new FileInputStream(file);
		
		try
		{
	        //
	        // Wrap the InputStream in a Reader, explicitly reading the file as UTF8.
	        //
			init(new InputStreamReader(in, "UTF8"), new File(dtd_loc));
		}
		catch (Exception ex)
		{
			// Any parse or configuration failure is rethrown as an IOException naming the file,
			// with the original exception kept as the cause.
			IOException ioe = new IOException(SecurityMsg.getMessage(Locale.getDefault(), "EXCEPTION_PARSING_FILE", new Object[] {file}));
			ioe.initCause(ex);
			throw ioe;
		}
		finally
		{
			try
			{
				in.close();
			}
			catch (Exception ex)
			{
				// ignored
			}
		}
	}

	/**
	 * Call this method to validate whether a configuration file is valid.<br>
	 * <br>
	 * Note that this method only tests whether the given content can be parsed as configuration<br>
	 * XML, whether it is structurally valid, and whether the configuration contains basic<br>
	 * information such as the JNDI connection properties which would allow an LDAP connection<br>
	 * to be performed. No checking is done to ensure that the objectClass names, attribute<br>
	 * names, etc., are correct.
	 * @throws Exception If the configuration is invalid for any reason.
	 */
	public void validateConfigFile(String contents) throws Exception
	{
		InputStream in = LdapProviderFactory.class.getResourceAsStream("ldap-provider-config.dtd");
		
		CharArrayReader r = new CharArrayReader(contents.toCharArray());
		
		byte[] buffer = new byte[4096];
		
		File temp = null;
		
		try
		{
			// The DTD is a classpath resource, but init needs a File to turn into a URL, so it is
			// copied to a temporary file that is deleted in the finally block.
			temp = File.createTempFile("nxj-ldap", "dtd");
			FileHandler.copyToFile(in, temp, buffer);
			
			init(r, temp);
		}
		finally
		{
			try
			{
				in.close();
			}
			catch (Exception ex)
			{
				// ignored
			}
			
			if (temp != null)
			{
				temp.delete();
			}
		}
		
		//
		// See whether we can connect to LDAP.
		//
		DirContext context = mgr.getContext();
		// Getting a context checks connectivity only after parsing has succeeded and the temporary
		// DTD has been removed. The context is released straight away.
		mgr.releaseContext(context, true);
	}
	
	private void init(Reader r, File dtd) throws Exception
	{
		final URL dtdURL = dtd.toURI().toURL();
		final String publicId = "-//Unify Corporation//DTD NXJ Ldap Provider Configuration 1.0//EN";

		String doctype = "<!DOCTYPE ldap-config PUBLIC '" + publicId + "' '" + dtdURL.toExternalForm() + "'>";
		
		// The DOCTYPE built above is supplied here, so validation runs against the DTD at dtdURL
		// for both on-disk files and raw string contents.
		r = new DocTypeFilterReader(r, doctype);
						
		// The builder validates, so content that does not match the DTD fails the build with an
		// exception, not a partial document.
		SAXBuilder builder = new SAXBuilder(true);
		builder.setEntityResolver(new EntityResolver()
		{
			public InputSource resolveEntity(String pubId, String systemId)
			{
				// Only the configured public or system identifier resolves to the DTD. Every other
				// external entity resolves to an empty source, so parsing never fetches anything
				// else.
				if (publicId.equals(pubId) || dtdURL.toExternalForm().equals(systemId))
				{
					return new InputSource(dtdURL.toExternalForm());
				}
				InputSource empty = new InputSource(new StringReader(""));
				empty.setSystemId(systemId);
				return empty;
			}
		});
		
		Document doc = builder.build(r);
		Element root = doc.getRootElement();

		Hashtable environment = new Hashtable();
		Element jndi = root.getChild("jndi-environment");
		for (Iterator it = jndi.getChildren("property").iterator(); it.hasNext();)
		{
			Element child = (Element)it.next();
			environment.put(getStringAttribute(child, NAME), child.getTextTrim());
		}
		
		Element userConfig = root.getChild("user-config");
		Element groupConfig = root.getChild("group-config");
		
		// 0 = USERNAME, 1 = DN, 2 = LOTUS
		int canonicalFormat;
		{
			String val = getStringAttribute(userConfig, CANONICAL_FORMAT);
			if ("USERNAME".equalsIgnoreCase(val))
			{
				canonicalFormat = 0;
			}
			else if ("DN".equalsIgnoreCase(val))
			{
				canonicalFormat = 1;
			}
			else if ("LOTUS".equalsIgnoreCase(val))
			{
				canonicalFormat = 2;
			}
			else
			{
				canonicalFormat = 0;
			}
		}
		
		//
		// Create a LinkedHashMap for the rule properties, so that they are
		// in the order of the XML file.
		//
		// Create a HashMap for all of the possible properties.
		//
		// Create a HashSet for the names of all rule and default properties.
		//
		LinkedHashMap<String, LdapPropertyDef> ruleProperties = new LinkedHashMap<String, LdapPropertyDef>();
		HashMap<String, LdapPropertyDef> properties = new HashMap<String, LdapPropertyDef>();
		HashSet<String> propertyNames = new HashSet<String>();
		
		for (Iterator it = root.getChildren("property-def").iterator(); it.hasNext();)
		{
			Element def = (Element)it.next();
			
			final String name = getStringAttribute(def, NAME);
			final String type = normalizeDataType(getStringAttribute(def, DATA_TYPE));
			final boolean multiValued = getBooleanAttribute(def, MULTI_VALUED, false);
			final boolean isDefaultProperty = getBooleanAttribute(def, IS_DEFAULT_PROPERTY, false);
			final boolean isRuleProperty = getBooleanAttribute(def, IS_RULE_PROPERTY, false);
			final String allowedValues = getStringAttribute(def, ALLOWED_VALUES);
			
			//
			// Allowed values come either from the allowed-values attribute, or from a query.
			//
			Element allowedValuesQueryElement = null;
			
			// Only rule properties read the allowed-values-query child. For other properties only
			// the allowed-values attribute is used.
			if (isRuleProperty)
			{
				/*
				 * If the property is not a rule property, then an allowed-values-query
				 * is not valid, and will be ignored.
				 */
				allowedValuesQueryElement = def.getChild("allowed-values-query");
			}
			
			LdapPropertyDef propertyDef = (allowedValuesQueryElement == null) ?
					new LdapPropertyDef(name, type, multiValued, allowedValues) :
					new LdapPropertyDef(name, type, multiValued,
											new LdapAttributeQuery(getBaseContext(allowedValuesQueryElement), 
																	getStringAttribute(allowedValuesQueryElement, FILTER), 
																	getStringAttribute(allowedValuesQueryElement, ATTR)));
			
			if (isRuleProperty)
			{
				ruleProperties.put(name, propertyDef);
			}
			
			if (isRuleProperty || isDefaultProperty)
			{
				propertyNames.add(name);
			}

			// A repeated property-def name replaces the earlier definition here and in
			// ruleProperties. A LinkedHashMap keeps the key in its first position but takes the
			// new value.
			properties.put(name, propertyDef);
		}

		//
		// Get the property names which correspond to particular user attributes.
		//
		// Note that these property names *may* already exist in the <property-def> section
		// of the configuration file, in which case we will re-use the previously defined
		// LdapPropertyDef.
		//
		String email = getStringAttribute(userConfig, EMAIL_ATTR);
		
		String firstName = getStringAttribute(userConfig, FIRST_NAME_ATTR);
		String lastName = getStringAttribute(userConfig, LAST_NAME_ATTR);
		String title = getStringAttribute(userConfig, TITLE_ATTR);
		String salutation = getStringAttribute(userConfig, SALUTATION_ATTR);
		
		// Group attributes are read before the LdapConfig is built because they also feed the
		// synthetic Group property definition below.
		String groupBaseContext = getBaseContext(groupConfig);
		String groupObjectClass = getStringAttribute(groupConfig, OBJECTCLASS);
		String groupName = getStringAttribute(groupConfig, NAME_ATTR);
		
		// Title passes no name set, so it is not added to propertyNames, and it is the only user
		// attribute allowed to be multi-valued.
		handleUserConfigAttr(properties, null, title, TITLE_ATTR, true);
		handleUserConfigAttr(properties, propertyNames, firstName, FIRST_NAME_ATTR, false);
		handleUserConfigAttr(properties, propertyNames, lastName, LAST_NAME_ATTR, false);
		handleUserConfigAttr(properties, propertyNames, email, EMAIL_ATTR, false);
		handleUserConfigAttr(properties, propertyNames, salutation, SALUTATION_ATTR, false);
		
		// The extra 3 slots are for the fixed Group, UserName and CanonicalName entries that
		// precede the rule properties.
		ArrayList<LdapPropertyDef> groupPropertyDefs = new ArrayList<LdapPropertyDef>(ruleProperties.size() + 3);
		
		//
		// The Group, UserName and CanonicalName definitions are added first, so that
		// they lead the array, followed by the rule properties.
		//
		groupPropertyDefs.add(
			new LdapPropertyDef("Group", "String", true, new LdapAttributeQuery(groupBaseContext, "(objectclass=" + groupObjectClass + ")", groupName))
			);
		
		//
		// Add properties which do not appear as an explicit property-def element in the XML
		// configuration file.
		//
		LdapPropertyDef userNameDef = new LdapPropertyDef("UserName", "String", true);
		groupPropertyDefs.add(userNameDef);
		groupPropertyDefs.add(new LdapPropertyDef("CanonicalName", "String", true));
		
		// Rule properties follow the three fixed entries, in the order they appear in the XML
		// file.
		groupPropertyDefs.addAll(ruleProperties.values());
		
		//
		// Now create the LdapConfig object.
		//
		config = new LdapConfig(getBaseContext(userConfig), 
					getStringAttribute(userConfig, OBJECTCLASS),
					getStringAttribute(userConfig, NAME_ATTR),
					email,
					firstName,
					lastName,
					salutation,
					title,
					getStringAttribute(userConfig, LOOKUP_TEMPLATE),
					groupBaseContext, 
					groupObjectClass,
					groupName,
					getStringAttribute(groupConfig, MEMBER_ATTR),
					getStringAttribute(groupConfig, LOOKUP_TEMPLATE),
					getBooleanAttribute(groupConfig, RECURSIVE_MEMBER_OF_SEARCH, true),
					getStringAttribute(groupConfig, MEMBER_OF_ATTR),
					canonicalFormat,
					properties,
					propertyNames,
					groupPropertyDefs.toArray(new LdapPropertyDef[groupPropertyDefs.size()])
				);
		
		//
		// Create the LdapContextManager object from the JNDI environment.
		//
		mgr = new LdapContextManager(environment);
	}
	
	/*
	 * Returns defaultValue if the attribute does not exist.
	 */
	private static boolean getBooleanAttribute(Element e, String name, boolean defaultValue) throws Exception
	{
		// A missing attribute yields the default. A present attribute must parse as a boolean, or
		// getBooleanValue throws.
		Attribute attr = e.getAttribute(name);
		if (attr == null)
		{
			return defaultValue;
		}
		
		return attr.getBooleanValue();
	}
	
	private static String getBaseContext(Element e)
	{
		// Blank segments and surrounding whitespace are dropped. For example, " ou=People ,
		// ,dc=example " becomes "ou=People,dc=example".
		String base = getStringAttribute(e, BASE_CONTEXT);
		StringBuffer buffer = new StringBuffer(base.length());
		StringTokenizer st = new StringTokenizer(base, ",");
		while (st.hasMoreTokens())
		{
			String token = st.nextToken().trim();
			if (token.length() > 0)
			{
				buffer.append(',').append(token);
			}
		}
		
		// The leading comma appended before the first token is stripped. Input with no non-blank
		// tokens returns "".
		return buffer.length() == 0 ?
						"" :
						buffer.substring(1);
	}
	
	/*
	 * Returns null if the attribute does not exist.
	 */
	private static String getStringAttribute(Element e, String name)
	{
		Attribute attr = e.getAttribute(name);
		if (attr == null)
		{
			// Callers must handle null for optional attributes. Only the attributes that are
			// passed straight to constructors may stay null.
			return null;
		}
		
		return attr.getValue();
	}
	
	/**
	 * Returns one of the four legal data types by comparing the spelling given in
	 * the <code>dataType</code> argument with the XML schema name.<br>
	 * <br>
	 * Note that the XML schema name must be spelled exactly as it appears in the
	 * XML schema. Case may be ignored, however.
	 * 
	 * @throws IOException If not one of the four legal XML schema names.
	 */
	private static String normalizeDataType(String dataType) throws IOException
	{
		// Matching ignores case, but the returned name always has the canonical spelling, so later
		// comparisons such as equals("String") can be exact.
		if ("String".equalsIgnoreCase(dataType))
		{
			return "String";
		}
		else if ("Boolean".equalsIgnoreCase(dataType))
		{
			return "Boolean";
		}
		else if ("Integer".equalsIgnoreCase(dataType))
		{
			return "Integer";
		}
		else if ("BigDecimal".equalsIgnoreCase(dataType))
		{
			return "BigDecimal";
		}
	
		// A null or misspelled data-type rejects the whole configuration.
		throw new IOException(SecurityMsg.getMessage(Locale.getDefault(), "INVALID_DATA_TYPE", new Object[] { dataType }));
	}
	
	private static void handleUserConfigAttr(HashMap<String, LdapPropertyDef> properties, Set<String> propertyNames, String attr, String attrName, boolean allowMultiValued)
				throws IOException
	{
		// A user-config attribute that is not configured adds no property and no name.
		if (attr == null)
		{
			return;
		}
		
		// A user attribute with no property-def gets an implicit String definition. An existing
		// definition is reused but must be compatible.
		LdapPropertyDef def = properties.get(attr);
		if (def == null)
		{
			properties.put(attr, new LdapPropertyDef(attr, "String"));
		}
		else
		{
			// User attributes are always treated as strings, so an explicit definition with
			// another type is rejected.
			if (!def.getDataType().equals("String"))
			{
				throw new IOException(SecurityMsg.getMessage(Locale.getDefault(), 
															"LDAP_INVALID_DATA_TYPE_FOR_PROPERTY_DEF", 
															new Object[] { def.getDataType(), attr, attrName, "String" } ));
			}
			
			// Every user attribute except title must be single-valued when it has an explicit
			// definition.
			if (!allowMultiValued && def.isMultiValued())
			{
				throw new IOException(SecurityMsg.getMessage(Locale.getDefault(), 
															"LDAP_MUST_BE_SINGLE_VALUED", 
															new Object[] { attr, attrName } ));
			}
		}
		
		// A null set means the attribute is registered as a property without being listed among
		// the rule and default property names.
		if (propertyNames != null)
		{
			propertyNames.add(attr);
		}
	}

	/**
	 * Each call creates a new provider, and all of them share the context manager and
	 * configuration from the last successful init. Before any init, both are null.
	 */
	public SecurityProvider getInstance()
	{
		return new LdapProvider(mgr, config);
	}
}
