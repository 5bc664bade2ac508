/*
 * Authenticates users and answers user, group and property queries against an LDAP directory,
 * using mgr for contexts and config for attribute names, filters and search controls. Each public
 * method that reads the directory borrows a DirContext from mgr and hands it back in a finally
 * block, with a flag that is true only when the work finished without an exception. A username
 * becomes an entry DN through either a DN template or a subtree search that must find exactly one
 * entry. config.canonicalFormat (0, 1 or 2) decides whether the canonical name is the username,
 * the DN, or the DN with commas turned into slashes. Group membership comes either from a
 * member-of attribute on the user or from repeated searches for groups listing already known DNs,
 * with sets stopping cycles.
 */
package com.torrovo.nxj.security.provider.ldap;

import com.torrovo.nxj.controlcenter.pub.NXJFieldDef;
import com.torrovo.nxj.security.SecurityUtil;
import com.torrovo.nxj.security.provider.AuthData;
import com.torrovo.nxj.security.provider.NameCollector;
import com.torrovo.nxj.security.provider.QueryRule;
import com.torrovo.nxj.security.provider.RulePropertyDef;
import com.torrovo.nxj.security.provider.SecurityProvider;
import com.torrovo.nxj.security.provider.UserCollector;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchResult;

import org.apache.log4j.Logger;

public class LdapProvider implements SecurityProvider {

	private static final Logger log = Logger.getLogger(LdapProvider.class);
	
	/**
	 * Supplies and takes back every DirContext used here; each borrow is paired with a
	 * releaseContext call in a finally block.
	 */
	private final LdapContextManager mgr;
	private final LdapConfig config;
	
	protected LdapProvider(LdapContextManager mgr, LdapConfig cfg)
	{
		this.mgr = mgr;
		this.config = cfg;
	}
	
	/**
	 * Null or empty credentials return null before any directory access. The entry is resolved
	 * with mustBeUser false, so with a DN template no existence check is made and the bind through
	 * mgr is what rejects unknown users. A failed lookup or bind gives null, while directory
	 * exceptions propagate.
	 */
	public AuthData authenticate(String username, String password) throws Exception 
	{
		if(username == null || username.length() == 0 ||
		   password == null || password.length() == 0)
			return null;
		LdapAuthData ad = createLdapAuthData(username, false);
		if(ad == null)
			return null;
		if(mgr.authenticate(ad.getDn(), password))
			return ad;
		return null;
	}
	
	private LdapAuthData createLdapAuthData(String username, boolean mustBeUser) 
				throws Exception
	{
		// ok stays false if the lookup throws, so releaseContext is told the call did not
		// complete.
		DirContext ctx = mgr.getContext();
		boolean ok = false;
		try
		{
			LdapAuthData ad = createLdapAuthData(ctx, username, mustBeUser);
			ok = true;
			return ad;
		}
		finally
		{
			mgr.releaseContext(ctx, ok);
		}
	}
	
	private LdapAuthData createLdapAuthData(DirContext ctx, String username, boolean mustBeUser) 
				throws Exception
	{
		// Format 0 always treats the input as a plain username. Format 1 treats input with a comma
		// as a DN, so "uid=ann,ou=people" goes to the DN lookup and "ann" to the username lookup.
		// Format 2 does the same with slashes, turning "uid=ann/ou=people" into
		// "uid=ann,ou=people". Any other value throws IllegalStateException.
		switch(config.canonicalFormat) 
		{
		  case 0:
		  	return createLdapAuthDataFromUsername(ctx, username, mustBeUser);
		  case 1:  
		  	if(username.indexOf(',') < 0) 
		  		return createLdapAuthDataFromUsername(ctx, username, mustBeUser);
		  	return createLdapAuthDataFromDN(ctx, username);
		  case 2:  
		  	if(username.indexOf('/') < 0) 
		  		return createLdapAuthDataFromUsername(ctx, username, mustBeUser);
		  	username = username.replace('/', ',');
		  	return createLdapAuthDataFromDN(ctx, username);
		  default: 
		  	throw new IllegalStateException(); 
		}
	}
	
	private LdapAuthData createLdapAuthDataFromUsername(DirContext ctx, String username, 
				boolean mustBeUser) throws Exception
	{
		String dn;
		// With a template the DN is built without reading the directory, and the entry is checked
		// only when mustBeUser is true. Otherwise a subtree search must return exactly one entry:
		// none gives null and more than one throws.
		if(config.userLookupTemplatePrefix != null) {
			dn = config.getUserDnByTemplate(username);
			if(mustBeUser) {
				if(!isUserDN(ctx, dn))
					return null;
			}
		}
		else {
			NamingEnumeration en = ctx.search(config.userBaseContext, 
						config.getUserFilter(username), config.scSubtreeNoAttr);
			if(!en.hasMore())
				return null;
			SearchResult sr = (SearchResult)en.next();
			if(en.hasMore()) {
				throw new IllegalStateException("username not unique: " + username);
			}
			// The search result name is relative to the search base, so config.userBaseSuffix is
			// appended to form the DN used for binding and later attribute reads.
			dn = sr.getName() + config.userBaseSuffix;
		}
		String canonicalUser = getCanonicalUsername(username, dn);
		return new LdapAuthData(username, canonicalUser, dn);
	}
	
	/**
	 * Requires the entry to carry config.userObjectClass and a value for config.userNameAttribute.
	 * The returned username is that attribute's first value, not the DN passed in. A DN that does
	 * not exist gives null through the NameNotFoundException catch.
	 */
	private LdapAuthData createLdapAuthDataFromDN(DirContext ctx, String dn) throws Exception
	{
		try
		{
			Attributes attrs = ctx.getAttributes(dn, config.objectClassUserNameAttrs);
			if(attrs == null)
				return null;
			Attribute attrObjClass = attrs.get("objectclass");
			if(attrObjClass == null)
				return null;
			if(!attrObjClass.contains(config.userObjectClass))
				return null;
			String username = getAttr(attrs, config.userNameAttribute);
			if(username == null)
				return null;
			String canonicalUser = getCanonicalUsername(username, dn);
			return new LdapAuthData(username, canonicalUser, dn);
		}
		catch(NameNotFoundException nnfe) {
			return null;
		}
	}

	public AuthData createAuthData(String username) throws Exception
	{
		// mustBeUser is true here, so template-built DNs must exist and be user entries before
		// AuthData is returned.
		return createLdapAuthData(username, true);
	}

	public void close()
	{
		//doesn't do anything
	}

	public Serializable getUserProperty(AuthData ad, String propertyName) throws Exception
	{
		// Gives null when the entry lacks the attribute or config defines no property for it, and
		// NULL_VALUE when it is present but empty.
		return (Serializable)getUserProperties(ad, new String[] {propertyName}).get(propertyName);
	}
	
	public HashMap getUserProperties(AuthData ad, String [] propertyNames) throws Exception
	{
		// Properties the entry does not have are left out of the map; empty or
		// null values are stored as NULL_VALUE.
		HashMap map = new HashMap(propertyNames.length * 2);
		DirContext ctx = mgr.getContext();
		boolean ok = false;
		try 
		{
			// The AuthData must be an LdapAuthData produced by this provider, or the cast fails.
			Attributes attrs = ctx.getAttributes(((LdapAuthData)ad).getDn(), propertyNames);
			for(int i = 0; i < propertyNames.length; i++) 
			{
				String attrname = propertyNames[i];
				Attribute attr = attrs.get(attrname);
				// An attribute is kept only when config defines a property for it or it is the
				// member-of attribute; other requested attributes are dropped.
				if(attr != null) 
				{
					LdapPropertyDef up = config.getUserPropertyDef(attrname);
					if(up != null) {
						Object value;
						if(attr.size() == 0) {
							value = SecurityProvider.NULL_VALUE;
						}
						else if(up.isMultiValued() || attr.size() > 1) {
							Object[] vals = SecurityUtil.getTypedArray(up.getDataType(), attr.size());
							for(int j = 0; j < vals.length; j++)
								vals[j] = attr.get(j);
							value = vals;
						}
						else {
							value = attr.get();
							if(value == null) {
								value = SecurityProvider.NULL_VALUE;
							}
						}
						map.put(attrname, value);
					}
					else if(attrname == config.memberOfAttribute) {
						Object value;
						// ok, this attribute /is/ multi-valued, but in order to make it easier
						// on us we put it into a String[] instead of a typed array
						if(attr.size() == 0) {
							value = SecurityProvider.NULL_VALUE;
						}
						else {
							String[] vals = new String[attr.size()];
							for(int j = 0; j < vals.length; j++) 
								vals[j] = (String)attr.get(j);
							value = vals;
						}
						map.put(attrname, value);
					}
				}
			}
			ok = true;
			return map;
		}
		finally
		{
			mgr.releaseContext(ctx, ok);
		}
	}
	
	public HashMap getDefaultUserProperties(AuthData ad) throws Exception
	{
		// Builds the map from config.defaultUserAttributes, then adds UserName, CanonicalName and
		// Group, the last always a String[] of group names.
		LdapAuthData lad = (LdapAuthData)ad;
		HashMap map = getUserProperties(ad, config.defaultUserAttributes);
		map.put("UserName", ad.getUsername());
		map.put("CanonicalName", ad.getCanonicalUsername());
		DirContext ctx = mgr.getContext();
		String[] groups;
		boolean ok = false;
		try
		{
			if(config.memberOfAttribute != null) {
				Object mos_dns2 = map.get(config.memberOfAttribute);
				if(mos_dns2 == null || mos_dns2 == SecurityProvider.NULL_VALUE)
					groups = new String[0];
				else {
					// When the member-of attribute also has a property definition,
					// getUserProperties may store a single value as a plain String, so both shapes
					// are accepted here.
					String[] mos_dns = (mos_dns2 instanceof String) ?
								new String[] {(String)mos_dns2} : (String[])mos_dns2;
					groups = getGroupsFromDNs(ctx, mos_dns);
					// getGroupsByMemberOfAttr makes at least one pass for parent groups; further
					// passes run only when recursive search is configured.
					if(config.recursiveMemberOfSearch)
						groups = getGroupsByMemberOfAttr(ctx, groups);
				}
				// The raw member-of DNs are only a means to the group names, so they leave the
				// result unless configured as a user property.
				if(config.getUserPropertyDef(config.memberOfAttribute) == null) {
					map.remove(config.memberOfAttribute);
				}
			}
			else {
				// Without a member-of attribute, groups are found by searching for groups whose
				// member attribute lists the user's DN, then those groups, and so on.
				groups = getGroupsByMemberAttr(ctx, lad.getDn());
			}
			ok = true;
		}
		finally
		{
			mgr.releaseContext(ctx, ok);
		}
		
		map.put("Group", groups);
		return map;
	}
	
	/**
	 * Walks the group tree upward: first the groups listing the user's DN as a member, then the
	 * groups listing those groups, until a pass finds nothing new. all holds visited DNs, so
	 * cycles end the loop; groupNames collects the group names.
	 */
	private String[] getGroupsByMemberAttr(DirContext ctx, String dn) throws NamingException
	{
		HashSet groupNames = new HashSet();
		HashSet all = new HashSet();
		String[] next = new String[] {dn};
		while(next != null) {
			next = getGroupsByMemberAttrHelper(ctx, groupNames, all, next);
		}
		return (String[])groupNames.toArray(new String[groupNames.size()]);	
	}

	/**
	 * Runs one search for groups whose member attribute matches any DN in members. Each DN not yet
	 * in all adds its name to groupNames and goes into the next round. Returning null when nothing
	 * new was found ends the loop in getGroupsByMemberAttr. A group without a name value throws
	 * IllegalStateException.
	 */
	private String[] getGroupsByMemberAttrHelper(DirContext ctx, HashSet groupNames, HashSet all, String[] members) 
				throws NamingException
	{
		NamingEnumeration en = ctx.search(config.groupBaseContext, 
					config.getGroupByMemberFilter(members), config.scSubtreeGroupAttr);
		ArrayList groups = new ArrayList();
		while(en.hasMore()) {
			SearchResult sr = (SearchResult)en.next();
			String dn = sr.getName() + config.groupBaseSuffix;
			if(all.add(dn)) {
				Attributes attrs = sr.getAttributes();
				Attribute attr = attrs.get(config.groupNameAttribute);
				if(attr == null)
					throw new IllegalStateException("No attribute named '" + 
								config.groupNameAttribute + "' for " + dn);
				Object o = attr.get();
				if(o == null)
					throw new IllegalStateException("value of '" + config.groupNameAttribute +
								"' is null for " + dn);
				groupNames.add(o);
				groups.add(dn);
			}
		}
		if(groups.size() == 0)
			return null;
		return (String[])groups.toArray(new String[groups.size()]);
	}
	
	private String[] getGroupsByMemberOfAttr(DirContext ctx, String[] groupDNs) throws NamingException
	{
		// groupNames is seeded with the direct group names, yet the helper adds names derived from
		// memberOf DNs into the same set, so it is both the result and the visited set.
		HashSet groupNames = new HashSet(Arrays.asList(groupDNs));
		// The first pass always runs; later passes feed each round's new names back in until none
		// are new.
		String[] next = getGroupsByMemberOfAttrHelper(ctx, groupNames, groupDNs);
		if(config.recursiveMemberOfSearch) {
			while(next != null) { 
				next = getGroupsByMemberOfAttrHelper(ctx, groupNames, next);
			}
		}
		return (String[])groupNames.toArray(new String[groupNames.size()]);	
	}

	/**
	 * parentDNs holds group names on every pass (getGroupsFromDNs supplies the first ones), the
	 * same kind of input getGroupDNs passes to getGroupsFilter. Each result's member-of values are
	 * converted to names, and only names not already in all are returned; null means nothing new.
	 */
	private String[] getGroupsByMemberOfAttrHelper(DirContext ctx, HashSet all, String[] parentDNs)
				throws NamingException
	{
		NamingEnumeration en = ctx.search(config.groupBaseContext, 
					config.getGroupsFilter(parentDNs), config.scSubtreeMemberOfAttr);
		ArrayList groups = new ArrayList();
		while(en.hasMore()) {
			SearchResult sr = (SearchResult)en.next();
			Attribute attrMemberOf = sr.getAttributes().get(config.memberOfAttribute);
			if(attrMemberOf == null)
				continue;
			NamingEnumeration en2 = attrMemberOf.getAll();
			while(en2.hasMore()) {
				Object o = en2.next();
				if(o == null)
					continue;
				String childName = getGroupFromDN(ctx, (String)o);
				if(all.add(childName))
					groups.add(childName);
			}
		}
		if(groups.size() == 0)
			return null;
		return (String[])groups.toArray(new String[groups.size()]);
	}

	/**
	 * Returns one name per DN, in the same order; a DN whose name cannot be resolved yields an
	 * empty string.
	 */
	private String[] getGroupsFromDNs(DirContext ctx, String[] groupDNs) throws NamingException
	{
		int len = groupDNs.length;
		String[] groups = new String[len];
		for(int i = 0; i < len; i++) {
			groups[i] = getGroupFromDN(ctx, groupDNs[i]);
		}
		return groups;
	}

	private String getGroupFromDN(DirContext ctx, String groupDN) throws NamingException
	{
		// Quick check to see whether config.groupNameAttribute is the first
		// component of the DN
		int len = config.groupNameAttribute.length();
		// Example: with groupNameAttribute "cn" and DN "CN=Admins,ou=groups", len is 2, "CN"
		// matches ignoring case, the character at index 2 is '=', n1 is 3, the comma is at 9, and
		// the result is "Admins" with no directory read.
		if(config.groupNameAttribute.equalsIgnoreCase(groupDN.substring(0, len)) &&
		   groupDN.charAt(len) == '=') {
			int n1 = len + 1;
			int n = groupDN.indexOf(',', n1);
			if(n < 0) {
				log.warn("Bad dn: " + groupDN);
				return "";
			}
			return groupDN.substring(n1, n);
		}
		
		// hit ldap to get it
		Attributes attrs = ctx.getAttributes(groupDN, config.groupNameAttrs);
		if(attrs == null) {
			log.warn("Can't find dn: " + groupDN);
			return "";
		}
		Attribute attrGroupName = attrs.get(config.groupNameAttribute);
		if(attrGroupName == null) {
			log.warn("Can't find attr: " + config.groupNameAttribute);
			return "";
		}
		return (String)attrGroupName.get();
	}

	public RulePropertyDef[] getRulePropertyDefs() throws Exception
	{
		// A definition with an allowed-values query has its list taken from the directory rather
		// than the static value; a query with no results gives null.
		RulePropertyDef[] r = new RulePropertyDef[config.rulePropertyDefs.length];
		// resolve the allowed values queries into value lists
		for(int i = 0; i < r.length; i++) {
			LdapPropertyDef up = config.rulePropertyDefs[i];
			LdapAttributeQuery query = up.getAllowedValuesQuery();
			String allowedValues = null;
			if(query != null) 
				allowedValues = doAllowedValuesQuery(query);
			else 
				allowedValues = up.getAllowedValues();
			r[i] = new RulePropertyDef(up.getName(), up.getDataType(),
						allowedValues, up.getMustDoRemoteValidation());
		}
		return r;
	}

	private String doAllowedValuesQuery(LdapAttributeQuery query) throws Exception
	{
		StringBuffer sb = new StringBuffer(1024);
		DirContext ctx = mgr.getContext();
		boolean ok = false;
		try
		{
			NamingEnumeration en = ctx.search(query.baseContext, query.filter, query.searchControls);
			while(en.hasMore()) {
				Attribute a = ((SearchResult)en.next()).getAttributes().get(query.attribute);
				if(a == null) 
					continue;
				NamingEnumeration ne2 = a.getAll();
				while(ne2.hasMore()) {
					Object o = ne2.next();
					if(o != null) 
						sb.append(';').append(o);
				}
			}
			ok = true;
		}
		finally
		{
			mgr.releaseContext(ctx, ok);
		}
		if(sb.length() > 0)
			return sb.substring(1);
		log.warn("Allowed values query returned no values: " + query);
		return null;
	}
	
	/**
	 * @return null means OK
	 */
	public String[] validateRulePropertyValues(String propertyName, String values)
	throws Exception {
		// Collects the values that fail, in input order. UserName values are checked as usernames
		// that must be user entries, CanonicalName values according to the canonical format, and
		// any other property name is not checked, so the result is null.
		ArrayList invalidValues = new ArrayList();
		String[] vp = NXJFieldDef.parseValues(values);
		DirContext ctx = mgr.getContext();
		boolean ok = false;
		try {
			if("UserName".equals(propertyName)) {
				for(int i = 0; i < vp.length; i++) {
					if(createLdapAuthDataFromUsername(ctx, vp[i], true) == null)
						invalidValues.add(vp[i]);
				}
			}
			else if("CanonicalName".equals(propertyName)) {
				switch(config.canonicalFormat) 
				{
				  case 0:
					for(int i = 0; i < vp.length; i++) {
						if(createLdapAuthDataFromUsername(ctx, vp[i], true) == null)
							invalidValues.add(vp[i]);
					}
				  	break;
				  case 1:  
					for(int i = 0; i < vp.length; i++) {
						if(!isUserDN(ctx, vp[i]))
							invalidValues.add(vp[i]);
					}
				  	break;
				  case 2:  
					for(int i = 0; i < vp.length; i++) {
						// Format 2 canonical names use '/' between components, so they are turned
						// back into comma form before the entry lookup.
						if(!isUserDN(ctx, vp[i].replace('/',',')))
							invalidValues.add(vp[i]);
					}
				  	break;
				  default: 
				  	throw new IllegalStateException(); 
				}
			}
			ok = true;
		}
		finally {
			mgr.releaseContext(ctx, ok);
		}
		if(invalidValues.size() > 0)
			return (String[])invalidValues.toArray(new String[invalidValues.size()]);
		return null;
	}

	/**
	 * False when the entry does not exist, has no objectclass, or lacks config.userObjectClass.
	 */
	private boolean isUserDN(DirContext ctx, String dn) throws Exception
	{
		try {
			Attributes attrs = ctx.getAttributes(dn, config.objectClassAttrs);
			if(attrs == null)
				return false;
			Attribute attrOC = attrs.get("objectclass");
			if(attrOC == null)
				return false;
			return attrOC.contains(config.userObjectClass);
		}
		catch(NameNotFoundException e) {
			return false;
		}
	}

	public void queryUsers(UserCollector ul, String pn, String value) throws Exception
	{
		queryUsers(ul, null, null, pn, value);
	}
	
	/**
	 * Builds "(&" + the user object class expression + one "(|...)" group per given property +
	 * ")". For example, pn1 "UserName" with value "ann" and userNameAttribute "uid" adds
	 * "(|(uid=ann))".
	 */
	public void queryUsers(UserCollector ul, String pn1, String value1, String pn2, String value2) 
				throws Exception
	{
		DirContext ctx = mgr.getContext();
		boolean ok = false;
		try
		{
			StringBuffer sb = new StringBuffer(2048);
			sb.append("(&").append(config.userObjectClassFilterExpr);
			if(pn1 != null) {
				sb.append("(|");
				appendUserFilterExpressions(ctx, sb, pn1, new String[] {value1});
				sb.append(')');
			}
			if(pn2 != null) {
				sb.append("(|");
				appendUserFilterExpressions(ctx, sb, pn2, new String[] {value2});
				sb.append(')');
			}
			sb.append(')');
			queryUsers(ctx, ul, sb.toString());
			ok = true;
		}
		finally
		{
			mgr.releaseContext(ctx, ok);
		}
	}
	
	/**
	 * All rule terms share one OR group, so a user matching any rule qualifies; pn and value, when
	 * given, add a second group that must also match. Each rule's match values are parsed into
	 * several values, each becoming its own term.
	 */
	public void queryUsers(UserCollector ul, ArrayList rules, String pn, String value)
	throws Exception 
	{
		DirContext ctx = mgr.getContext();
		boolean ok = false;
		try
		{
			StringBuffer sb = new StringBuffer(2048);
			sb.append("(&").append(config.userObjectClassFilterExpr);
			sb.append("(|");
			int n = rules.size();
			for(int i = 0; i < n; i++) {
				QueryRule rule = (QueryRule)rules.get(i);
				appendUserFilterExpressions(ctx, sb, 
							rule.getPropertyName(), NXJFieldDef.parseValues(rule.getMatchValues()));
			}
			sb.append(')');
			if(pn != null) {
				sb.append("(|");
				appendUserFilterExpressions(ctx, sb, pn, new String[] {value});
				sb.append(')');
			}
			sb.append(')');
			queryUsers(ctx, ul, sb.toString());
			ok = true;
		}
		finally
		{
			mgr.releaseContext(ctx, ok);
		}
	}
	
	private void queryUsers(DirContext ctx, UserCollector ul, String filter) throws Exception
	{
		// Format 0 reports the username as the canonical name and skips building the DN.
		NamingEnumeration en = ctx.search(config.userBaseContext, filter, config.scSubtreeUserDataAttrs);
		while(en.hasMore()) {
			SearchResult sr = (SearchResult)en.next();
			Attributes attrs = sr.getAttributes();
			String user = getAttr(attrs, config.userNameAttribute);
			String canonicalUser;
			if(config.canonicalFormat == 0)
				canonicalUser = user;
			else 
				canonicalUser = getCanonicalUsername(user, sr.getName() + config.userBaseSuffix);
			// The four optional attributes come back null when config names no attribute for them.
			ul.add(user, canonicalUser, getSpecialAttr(attrs, config.userFirstNameAttribute),
						getSpecialAttr(attrs, config.userLastNameAttribute),
						getSpecialAttr(attrs, config.userEmailAttribute),
						getSpecialAttr(attrs, config.userSalutationAttribute));
		}
	}
	
	/**
	 * Only the first value of the attribute is returned, and null when the attribute is absent.
	 */
	private static final String getAttr(Attributes attrs, String what) throws Exception
	{
		Attribute attr = attrs.get(what);
		if(attr == null)
			return null;
		return (String)attr.get();
	}

	private static final String getSpecialAttr(Attributes attrs, String what) throws Exception
	{
		if(what == null)
			return null;
		return getAttr(attrs, what);
	}

	/**
	 * Maps pseudo property names to filter terms. Group expands to the usernames of all users
	 * reachable through those groups, so a group with no users adds no terms. UserName uses
	 * userNameAttribute. CanonicalName resolves each value to its username, and a value that
	 * cannot be resolved is kept unchanged. Any other name is used as the attribute name.
	 * rawValues is rewritten in place; the callers shown pass freshly built arrays.
	 */
	private void appendUserFilterExpressions(DirContext ctx, StringBuffer sb, 
				String propertyName, String[] rawValues) throws Exception
	{
		if(rawValues.length == 0)
			return;
		if("Group".equals(propertyName)) {
			propertyName = config.userNameAttribute;
			rawValues = getUsernamesInGroups(ctx, rawValues);
		}
		else if("UserName".equals(propertyName)) {
			propertyName = config.userNameAttribute;
		}
		else if("CanonicalName".equals(propertyName)) {
			propertyName = config.userNameAttribute;
			int n = rawValues.length;
			for(int i = 0; i < n; i++) {
				LdapAuthData ad = createLdapAuthData(ctx, rawValues[i], false);
				if(ad != null) 
					rawValues[i] = ad.getUsername();
			}
		}
		int n = rawValues.length;
		for(int i = 0; i < n; i++) {
			sb.append('(').append(propertyName).append('=').append(escapeFilterValue(rawValues[i])).append(')');
		}
	}

	/**
	 * Escapes the characters that delimit or quote an LDAP filter (RFC 4515)
	 * so the value is matched as text; '*' keeps its substring meaning.
	 */
	private static String escapeFilterValue(String value)
	{
		if(value == null)
			return null;
		StringBuffer sb = new StringBuffer(value.length() + 8);
		for(int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// Example: "a(b)" becomes "a\28b\29", while "jo*" is left as is.
			switch(c) {
			  case '\\': sb.append("\\5c"); break;
			  case '(':  sb.append("\\28"); break;
			  case ')':  sb.append("\\29"); break;
			  case '\0': sb.append("\\00"); break;
			  default:   sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Turns group names into DNs, then walks breadth first: user entries add their username and
	 * group entries add their members to the next round. pendingGroups starts with the initial
	 * DNs, so a group that lists itself or an ancestor is not read again.
	 */
	private String[] getUsernamesInGroups(DirContext ctx, String[] groupNames) throws Exception
	{
		String[] next = getGroupDNs(ctx, groupNames);
		HashSet pendingGroups = new HashSet(Arrays.asList(next));
		HashSet users = new HashSet(1024);
		while(next != null) {
			next = getUsernamesInGroupsHelper(ctx, users, pendingGroups, next);
		}
		return (String[])users.toArray(new String[users.size()]);
	}

	private String[] getUsernamesInGroupsHelper(DirContext ctx, HashSet users, HashSet processedGroups, String[] groupDNs) throws Exception
	{
		ArrayList nextMembers = new ArrayList();
		loop: for(int i = 0; i < groupDNs.length; i++) {
			try {
				Attributes attrs = ctx.getAttributes(groupDNs[i], config.usernamesInGroupsHelperAttrs);
				if(attrs == null)
					continue loop;
				Attribute attrOC = attrs.get("objectclass");
				if(attrOC == null)
					continue loop;
				// The user check comes first, so an entry with both object classes counts as a
				// user and its members are not followed. Entries that are neither are ignored.
				if(attrOC.contains(config.userObjectClass))
					users.add(getAttr(attrs, config.userNameAttribute));
				else if(attrOC.contains(config.groupObjectClass)) {
					Attribute attrMembers = attrs.get(config.groupMemberAttribute);
					if(attrMembers != null) {
						NamingEnumeration en = attrMembers.getAll();
						while(en.hasMore()) {
							Object o = en.next();
							if(o == null)
								continue;
							if(processedGroups.add(o) == true) {
								nextMembers.add(o);
							}
						}
					}
				}
			}
			catch(NameNotFoundException e) {
				// member entry does not exist; skip it
			}
		}
		if(nextMembers.size() == 0)
			return null;
		return (String[])nextMembers.toArray(new String[nextMembers.size()]);
	}

	/**
	 * Template DNs are built without checking that they exist. The search path returns DNs in
	 * result order and drops names that match no group.
	 */
	private String[] getGroupDNs(DirContext ctx, String[] groupNames) throws Exception
	{
		String[] dns;
		if(config.groupLookupTemplatePrefix != null) {
			dns = new String[groupNames.length];
			for(int i = 0; i < groupNames.length; i++) {
				dns[i] = config.getGroupDnByTemplate(groupNames[i]);
			}
		}
		else {
			NamingEnumeration en = ctx.search(config.groupBaseContext, 
					config.getGroupsFilter(groupNames), config.scSubtreeNoAttr);
			ArrayList tmp = new ArrayList();
			while(en.hasMore())
				tmp.add(((SearchResult)en.next()).getName() + config.groupBaseSuffix);
			dns = (String[])tmp.toArray(new String[tmp.size()]);
		}
		return dns;
	}

	public void getUsernames(NameCollector nameCollector, String match) throws Exception
	{
		StringBuffer sb = new StringBuffer(1024);
		sb.append("(&");
		sb.append(config.userObjectClassFilterExpr);
		// A match without '*' becomes a prefix search, so "jo" turns into "jo*" and finds "john".
		// A null match lists every user entry.
		if(match != null) {
			if(match.indexOf('*') < 0)
				match = match + '*';
			sb.append('(').append(config.userNameAttribute).append('=').append(escapeFilterValue(match)).append(')');
		}
		sb.append(')');
		
		DirContext ctx = mgr.getContext();
		boolean ok = false;
		try
		{
			NamingEnumeration en = ctx.search(
					config.userBaseContext,
					sb.toString(),
					config.scSubtreeUserAttr);
			// Entries with no value for the name attribute are skipped, and only the first value
			// is reported.
			while(en.hasMore()) {
				Attribute a = ((SearchResult)en.next()).getAttributes().get(config.userNameAttribute);
				if(a == null)
					continue;
				if(a.size() == 0)
					continue;
				nameCollector.add((String)a.get());
			}
			ok = true;
		}
		finally
		{
			mgr.releaseContext(ctx, ok);
		}			
	}

	public boolean userExists(String username) throws Exception
	{
		DirContext ctx = mgr.getContext();
		boolean ok = false;
		try
		{
			// Always treats the input as a plain username, whatever the canonical format, and with
			// a template requires the entry to exist as a user.
			boolean b = createLdapAuthDataFromUsername(ctx, username, true) != null;
			ok = true;
			return b;
		}
		finally
		{
			mgr.releaseContext(ctx, ok);
		}	}

	private String getCanonicalUsername(String username, String dn)
	{
		// Example: for DN "uid=ann,ou=people", format 1 returns the DN and format 2 returns
		// "uid=ann/ou=people", the form createLdapAuthData turns back into commas.
		switch(config.canonicalFormat) 
		{
		  case 0: return username;
		  case 1:  return dn;
		  case 2:  return dn.replace(',', '/');
		  default: throw new IllegalStateException(); 
		}
	}

	/**
	 * These getters return the configured attribute names, which may be null; getSpecialAttr
	 * treats null as an attribute that is not configured.
	 */
	public String getFirstNamePropertyName() {
		return config.userFirstNameAttribute;
	}

	public String getLastNamePropertyName() {
		return config.userLastNameAttribute;
	}

	public String getEmailPropertyName() {
		return config.userEmailAttribute;
	}

	public String getSalutationPropertyName() {
		return config.userSalutationAttribute;
	}
}
