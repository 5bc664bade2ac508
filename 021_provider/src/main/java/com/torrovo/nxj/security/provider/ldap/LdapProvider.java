/*
 * Answers authentication, user-property, group-membership and user-search requests against an LDAP
 * directory, using settings from an LdapConfig and contexts from an LdapContextManager. Each
 * public entry point borrows a DirContext from the manager, runs its searches or attribute reads,
 * and hands the context back in a finally block. The success flag passed back is set only after
 * the work completes. A user is carried as LdapAuthData holding the login name, the canonical name
 * and the DN, and config.canonicalFormat picks the canonical form: 0 is the plain name, 1 is the
 * DN, 2 is the DN with '/' in place of ','. Group membership comes from a memberOf-style attribute
 * on the user, or from repeated searches for groups whose member attribute names DNs already
 * found, stopping once a round adds nothing new.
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

/**
 * Keeps only the two final references set at construction; every directory access goes through
 * mgr.
 */
public class LdapProvider implements SecurityProvider {

	private static final Logger log = Logger.getLogger(LdapProvider.class);
	
	/**
	 * Every getContext call in this class is paired with releaseContext in a finally block, and
	 * false is passed when an exception escaped before the work finished.
	 */
	private final LdapContextManager mgr;
	/**
	 * Supplies base contexts, filter builders, attribute name lists and SearchControls; its
	 * canonicalFormat selects the naming scheme used throughout this class.
	 */
	private final LdapConfig config;
	
	protected LdapProvider(LdapContextManager mgr, LdapConfig config) {
		this.mgr = mgr;
		this.config = config;
	}
	
	/**
	 * Returns null rather than throwing for a blank name or password, an unknown user, or a failed
	 * bind check. The lookup runs with the DN check off, because the bind against the DN is the
	 * deciding test.
	 */
	public AuthData authenticate(String username, String password) throws Exception {
	
		if (username == null || username.length() == 0) return null;
		// An empty password is refused before any bind, since an LDAP simple bind with an empty
		// password is an unauthenticated bind that servers may accept.
		if (password == null || password.length() == 0) return null;

		LdapAuthData ret = createLdapAuthData(username, false);
		if (ret == null) return null;

		// The resolved DN, not the typed name, is bound, so the auth data returned names the same
		// entry that was checked.
		if (!mgr.authenticate(ret.getDn(), password)) return null;
		
		return ret;
	}

	/**
	 * Borrows a context for the lookup; success stays false if the lookup throws, so
	 * releaseContext is told the call failed.
	 */
	private LdapAuthData createLdapAuthData(String username, boolean doUserDnCheck) throws Exception {
		
		DirContext ctx = mgr.getContext();
		boolean success = false;
		try {
			LdapAuthData ret = createLdapAuthData(ctx, username, doUserDnCheck);
			success = true;
			return ret;
		} finally {
			mgr.releaseContext(ctx, success);
		}
	}

	/**
	 * Picks the lookup by the shape of the input. With format 1, "jsmith" has no comma and is
	 * looked up as a user name, while "cn=jsmith,ou=people" is read directly as a DN. With format
	 * 2, "cn=jsmith/ou=people" becomes "cn=jsmith,ou=people" first.
	 */
	private LdapAuthData createLdapAuthData(DirContext ctx, String username, boolean doUserDnCheck) throws Exception {

		switch (config.canonicalFormat) {
		case 0: // canonical name is the user name
			return createLdapAuthDataFromUsername(ctx, username, doUserDnCheck);
		case 1: // canonical name is the DN
			if (username.indexOf(',') < 0) {
				return createLdapAuthDataFromUsername(ctx, username, doUserDnCheck);
			} else {
				return createLdapAuthDataFromDN(ctx, username);
			}
		case 2: // canonical name is the DN with '/' instead of ','
			if (username.indexOf('/') < 0) {
				return createLdapAuthDataFromUsername(ctx, username, doUserDnCheck);
			} else {
				return createLdapAuthDataFromDN(ctx, username.replace('/', ','));
			}
		default:
			// A canonicalFormat outside 0 to 2 fails here, as it does in getCanonicalUsername and
			// validateRulePropertyValues.
			throw new IllegalStateException();
		}
	}

	/**
	 * Resolves a login name to a DN in one of two ways: by filling in the configured template
	 * without a directory search, or by a subtree search under userBaseContext that must match
	 * exactly one entry.
	 */
	private LdapAuthData createLdapAuthDataFromUsername(DirContext ctx, String username, boolean doUserDnCheck) throws Exception {
		
		String userDn;
		if (config.userLookupTemplatePrefix != null) {
			userDn = config.getUserDnByTemplate(username);
			// Without this check a template-built DN is returned even when no such entry exists,
			// and authenticate then relies on the bind to reject it.
			if (doUserDnCheck) {
				if (!isUserDN(ctx, userDn)) return null;
			}
		} else {
			NamingEnumeration<SearchResult> users = ctx.search(config.userBaseContext, config.getUserFilter(username), config.scSubtreeNoAttr);
			if (!users.hasMore()) return null;
			SearchResult sr = users.next();
			// A second match throws instead of returning null, so an ambiguous filter never picks
			// one entry arbitrarily.
			if (users.hasMore()) throw new IllegalStateException("username not unique: "+username);
			// Search result names are relative to the search base, so userBaseSuffix is appended
			// to form the full DN used for binding and attribute reads.
			userDn = sr.getName() + config.userBaseSuffix;
		}
		String canonical = getCanonicalUsername(username, userDn);
		return new LdapAuthData(username, canonical, userDn);
	}
	
	/**
	 * Accepts the DN only if its entry lists userObjectClass among its objectclass values and has
	 * a user-name value. The name is then read from the entry instead of being taken from the
	 * caller.
	 */
	private LdapAuthData createLdapAuthDataFromDN(DirContext ctx, String userDn) throws Exception {
		
		Attributes attrs;
		Attribute attr;
		try {
			attrs = ctx.getAttributes(userDn, config.objectClassUserNameAttrs);
			if (attrs == null) return null;
			attr = attrs.get("objectclass");
			if (attr == null) return null;
			if (!attr.contains(config.userObjectClass)) return null;
			String username = getAttr(attrs, config.userNameAttribute);
			if (username == null) return null;
			String canonical = getCanonicalUsername(username, userDn);
			return new LdapAuthData(username, canonical, userDn);
		} catch (NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * Unlike authenticate, no password confirms the entry afterwards, so the DN check is turned
	 * on.
	 */
	public AuthData createAuthData(String username) throws Exception {
		return createLdapAuthData(username, true);
	}

	public void close() {
	}

	/**
	 * Delegates with a one-element array. A property with no directory attribute or no definition
	 * comes back null, while an attribute with no values comes back as NULL_VALUE.
	 */
	public Serializable getUserProperty(AuthData ad, String propertyName) throws Exception {
		
		return (Serializable) getUserProperties(ad, new String[] {propertyName}).get(propertyName);
	}

	/**
	 * Reads every requested attribute from the user's DN in one getAttributes call, then converts
	 * each by its LdapPropertyDef. No values gives NULL_VALUE, a multi-valued definition or
	 * several values give a typed array, and otherwise the single value is used. Names with
	 * neither a definition nor a match to memberOfAttribute are left out of the map.
	 */
	public HashMap getUserProperties(AuthData ad, String[] propertyNames) throws Exception {

		// A capacity of twice the name count keeps the map below the default 0.75 load factor, so
		// filling it never rehashes.
		HashMap ret = new HashMap(propertyNames.length*2);
		// The cast requires AuthData produced by this provider; any other implementation throws
		// ClassCastException.
		LdapAuthData la = (LdapAuthData)ad;
		DirContext ctx = mgr.getContext();
		boolean success = false;
		try {
			Attributes atts = ctx.getAttributes(la.getDn(), propertyNames);
			for (int i=0; i<propertyNames.length; ++i) {
				String name = propertyNames[i];
				Attribute attr = atts.get(name);
				if (attr == null) continue;
				LdapPropertyDef pd = config.getUserPropertyDef(name);
				if (pd != null) {
					Object val;
					if (attr.size() == 0) {
						val = NULL_VALUE;
					} else if (pd.isMultiValued() || attr.size() > 1) {
						Object[] arrVal = SecurityUtil.getTypedArray(pd.getDataType(), attr.size());
						for (int j=0; j<arrVal.length; ++j) {
							arrVal[j] = attr.get(j);
						}
						val = arrVal;
					} else {
						val = attr.get();
						if (val == null) {
							val = NULL_VALUE;
						}
					}
					ret.put(name, val);
				} else if (name == config.memberOfAttribute) {
					Object val;
					if (attr.size() == 0) {
						val = NULL_VALUE;
					} else {
						String[] x = new String[attr.size()];
						for (int j=0; j<x.length; ++j) {
							x[j] = (String)attr.get(j);
						}
						val = x;
					}
					ret.put(name, val);
				}
			}
			success = true;
		} finally {
			mgr.releaseContext(ctx, success);
		}
		return ret;
	}
	
	public HashMap getDefaultUserProperties(AuthData ad) throws Exception {
		
		LdapAuthData la = (LdapAuthData) ad;
		
		HashMap values = getUserProperties(ad, config.defaultUserAttributes);

		//override attributes that required preparsing
		values.put("UserName", ad.getUsername());
		values.put("CanonicalName", ad.getCanonicalUsername());
		
		// The context is borrowed after getUserProperties has returned its own, so both are never
		// held at once.
		String[] groups = null;
		DirContext ctx = mgr.getContext();
		boolean success = false;
		try {
			//check for groups
			if (config.memberOfAttribute != null) {
				Object groupNames = values.get(config.memberOfAttribute);
				if (groupNames == null || groupNames == NULL_VALUE) {
					groups = new String[0];
				} else {
					// A defined single-valued memberOf property with one value arrives as a String
					// and is wrapped; any other value is cast to String[].
					groups = getGroupsFromDNs(ctx, groupNames instanceof String ?
							new String[] { (String) groupNames } : (String[]) groupNames);
					if (config.recursiveMemberOfSearch) {
						groups = getGroupsByMemberOfAttr(ctx, groups);
					}
				}
				// The raw DN list is removed unless the attribute is also a configured property,
				// so callers see the resolved names only under "Group".
				if (config.getUserPropertyDef(config.memberOfAttribute) == null) {
					values.remove(config.memberOfAttribute);
				}
			} else {
				// Without a memberOf attribute, membership is found by searching groups for the
				// user's DN in their member attribute.
				groups = getGroupsByMemberAttr(ctx, la.getDn());
			}
	
			success = true;
		} finally {
			mgr.releaseContext(ctx, success);
		}
		// Each branch above assigns an array, so "Group" holds a zero-length array, not null, for
		// a user in no group.
		values.put("Group", groups);

		return values;
	}

	/*
	 * This method performs a recursive search of all of the groups which 
	 * the user belongs to, either directly or through a group.
	 */
		private String[] getGroupsByMemberAttr(DirContext ctx, String userDn) throws NamingException {
		
		// resultSet collects group names for the caller, while memberSet records group DNs already
		// expanded.
		HashSet resultSet = new HashSet();
		HashSet memberSet = new HashSet();
		String[] memberDns = new String[] {userDn};
		// Each round searches for groups whose members include the previous round's DNs. For
		// example, user U is in G1 and G2, G1 is in G3, and G3 is in G1: round two finds G3, round
		// three finds only G1, which memberSet rejects, so the helper returns null and the loop
		// ends.
		for (;;) {
			memberDns = getGroupsByMemberAttrHelper(ctx, resultSet, memberSet, memberDns);
			if (memberDns == null) break;
		}
		return (String[]) resultSet.toArray(new String[resultSet.size()]);
	}
	
	/*
	 * Returns all of the groups which have at least one of the specified DNs as
	 * immediate members.
	 */
	private String[] getGroupsByMemberAttrHelper(DirContext ctx, HashSet groupNames, HashSet memberSet, String[] memberDns) throws NamingException {

		NamingEnumeration<SearchResult> results = ctx.search(config.groupBaseContext, config.getGroupByMemberFilter(memberDns), config.scSubtreeGroupAttr);
		ArrayList ret = new ArrayList();
		while (results.hasMore()) {
			SearchResult res = results.next();
			String groupDn = res.getName() + config.groupBaseSuffix;
			// A DN seen in an earlier round or earlier in this one is skipped, so each group is
			// named and expanded once.
			if (!memberSet.add(groupDn)) continue;
			Attribute groupNameAttr = res.getAttributes().get(config.groupNameAttribute);
			if (groupNameAttr == null) throw new IllegalStateException("No attribute named '"+config.groupNameAttribute+"' for "+groupDn);
			Object groupName = groupNameAttr.get();
			if (groupName == null) throw new IllegalStateException("value of '"+config.groupNameAttribute+"' is null for "+groupDn);
			// Names go into a set, so two groups sharing a name appear once in the result while
			// both DNs are still expanded.
			groupNames.add(groupName);
			ret.add(groupDn);
		}
		if (ret.size() == 0) return null;
		return (String[]) ret.toArray(new String[ret.size()]);
	}
	
	/*
	 * This method applies to when "memberof" search mode is being used.
	 * It expects the specified group names to identify a set of "seed" groups
	 * and returns any group which matches a "recursive" test.
	 */
	private String[] getGroupsByMemberOfAttr(DirContext ctx, String[] seedDns) throws NamingException {
		
		// The caller passes group names produced by getGroupsFromDNs, and these seed the result so
		// they are never added twice.
		HashSet resultSet = new HashSet(Arrays.asList(seedDns));
		String[] groupDns = getGroupsByMemberOfAttrHelper(ctx, resultSet, seedDns);
		if (config.recursiveMemberOfSearch) {
			// Repeats until a round adds no name that resultSet has not seen, which also stops on
			// membership cycles.
			while (groupDns != null) {
				groupDns = getGroupsByMemberOfAttrHelper(ctx, resultSet, groupDns);
			}
		}
		return (String[]) resultSet.toArray(new String[resultSet.size()]);
	}
	
	private String[] getGroupsByMemberOfAttrHelper(DirContext ctx, HashSet resultSet, String[] seedDns) throws NamingException {
		
		// Finds the groups matching the given names and reads their memberOf values, which are the
		// groups they belong to in turn. Each parent DN becomes a name and is queued for the next
		// round only if resultSet did not already hold it.
		NamingEnumeration<SearchResult> results = ctx.search(config.groupBaseContext, config.getGroupsFilter(seedDns), config.scSubtreeMemberOfAttr);
		ArrayList ret = new ArrayList();
		while (results.hasMore()) {
			Attribute attr = results.next().getAttributes().get(config.memberOfAttribute);
			if (attr == null) continue;
			NamingEnumeration<?> vals = attr.getAll();
			while (vals.hasMore()) {
				Object val = vals.next();
				if (val == null) continue;
				String group = getGroupFromDN(ctx, (String)val);
				if (resultSet.add(group)) {
					ret.add(group);
				}
			}
		}
		if (ret.size() == 0) return null;
		return (String[]) ret.toArray(new String[ret.size()]);
	}

	/**
	 * Keeps input order and length; a DN that cannot be resolved contributes an empty string
	 * instead of being dropped.
	 */
	private String[] getGroupsFromDNs(DirContext ctx, String[] dns) throws NamingException {
		
		int len = dns.length;
		String[] ret = new String[len];
		for (int i=0; i<len; ++i) {
			String gn = getGroupFromDN(ctx, dns[i]);
			ret[i] = gn;
		}
		return ret;
	}
	
	/**
	 * Takes the name straight from the DN when its first component uses the group-name attribute.
	 * With attribute "cn" and DN "CN=Admins,ou=groups", the prefix matches ignoring case, '=' is
	 * at index 2, the value runs from index 3 to the comma at 9, and "Admins" is returned with no
	 * directory call.
	 */
	private String getGroupFromDN(DirContext ctx, String dn) throws NamingException {
		
		//check if GN=
		int len = config.groupNameAttribute.length();
		if (config.groupNameAttribute.equalsIgnoreCase(dn.substring(0, len))
			&& dn.charAt(len) == '=') {
			int start = len + 1;//cn=(...)
			int end = dn.indexOf(',', start);//cn=x(,...)
			// The fast path needs a comma after the value; a DN without one is logged and mapped
			// to an empty name.
			if (end < 0) {
				log.warn("Bad dn: "+dn);
				return "";
			}
			return dn.substring(start, end);
		}

		//slow path query ldap
		Attributes attrs = ctx.getAttributes(dn, config.groupNameAttrs);
		// When the DN does not start with the name attribute, the name is read from the entry
		// itself, at the cost of one directory round trip.
		if (attrs == null) {
			log.warn("Can't find dn: "+dn);
			return "";
		}
		Attribute attr = attrs.get(config.groupNameAttribute);
		if (attr == null) {
			log.warn("Can't find attr: "+config.groupNameAttribute);
			return "";
		}
		// Only the first value of the name attribute is used, and a non-String value makes the
		// cast throw.
		return (String) attr.get();
	}

	/**
	 * Builds one RulePropertyDef per configured rule property, in config order. Allowed values
	 * come from a live directory query when one is configured, and each such query borrows its own
	 * context.
	 */
	public RulePropertyDef[] getRulePropertyDefs() throws Exception {

		RulePropertyDef[] ret = new RulePropertyDef[config.rulePropertyDefs.length];
		for (int i=0; i<ret.length; ++i) {
			LdapPropertyDef pd = config.rulePropertyDefs[i];
			LdapAttributeQuery query = pd.getAllowedValuesQuery();
			String allowedValues;
			if (query != null) {
				allowedValues = doAllowedValuesQuery(query);
			} else {
				allowedValues = pd.getAllowedValues();
			}
			ret[i] = new RulePropertyDef(pd.getName(), pd.getDataType(), allowedValues, pd.getMustDoRemoteValidation());
		}
		return ret;
	}

	/**
	 * Joins every non-null value of query.attribute across all matching entries with ';', keeping
	 * duplicates. Each value is prefixed with ';' and the first character is dropped at the end,
	 * so values a and b give ";a;b" and then "a;b". No values gives null and a warning.
	 */
	private String doAllowedValuesQuery(LdapAttributeQuery query) throws Exception {

		StringBuilder sb = new StringBuilder(1024);
		DirContext ctx = mgr.getContext();
		boolean success = false;
		try {
			NamingEnumeration<SearchResult> results = ctx.search(query.baseContext, query.filter, query.searchControls);
			while (results.hasMore()) {
				Attribute attr = results.next().getAttributes().get(query.attribute);
				if (attr == null) continue;
				NamingEnumeration<?> vals = attr.getAll();
				while (vals.hasMore()) {
					Object val = vals.next();
					if (val == null) continue;
					sb.append(';').append(val);
				}
			}

			success = true;
		} finally {
			mgr.releaseContext(ctx, success);
		}
		if (sb.length() > 0) return sb.substring(1);
		log.warn("Allowed values query returned no values: "+query);
		return null;
	}

	/**
	 * Returns the values that do not resolve to a user, or null when all pass. Only UserName and
	 * CanonicalName are checked, so any other property name yields null after the values are
	 * parsed.
	 */
	public String[] validateRulePropertyValues(String name, String values) throws Exception {
	
		ArrayList l = new ArrayList();
		String[] userNames = NXJFieldDef.parseValues(values);
		DirContext ctx = mgr.getContext();
		boolean success = false;
		try {
			//check known fields
			if ("UserName".equals(name)) {
				for (int i=0; i<userNames.length; ++i) {
					LdapAuthData ad = createLdapAuthDataFromUsername(ctx, userNames[i], true);
					if (ad == null) {
						l.add(userNames[i]);
					}
				}
			} else if ("CanonicalName".equals(name)) {
				switch (config.canonicalFormat) {
				case 0:
					for (int i=0; i<userNames.length; ++i) {
						LdapAuthData ad = createLdapAuthDataFromUsername(ctx, userNames[i], true);
						if (ad == null) {
							l.add(userNames[i]);
						}
					}
					break;
				case 1:
					for (int i=0; i<userNames.length; ++i) {
						// With format 1 each value must itself be a user DN here; a plain name is
						// not looked up by name as createLdapAuthData does.
						boolean ok = isUserDN(ctx, userNames[i]);
						if (!ok) {
							l.add(userNames[i]);
						}
					}
					break;
				case 2:
					for (int i=0; i<userNames.length; ++i) {
						boolean ok = isUserDN(ctx, userNames[i].replace('/', ','));
						if (!ok) {
							l.add(userNames[i]);
						}
					}
					break;
				default:
					throw new IllegalStateException();
				}
			}
			success = true;
		} finally {
			mgr.releaseContext(ctx, success);
		}
		if (l.size() > 0) {
			return (String[])l.toArray((new String[l.size()]));
		}
		return null;
	}

	/**
	 * True only when the entry exists and its objectclass values include userObjectClass; a
	 * missing entry or missing attribute gives false instead of an exception.
	 */
	private boolean isUserDN(DirContext ctx, String dn) throws Exception {

		try {
			Attributes atts = ctx.getAttributes(dn, config.objectClassAttrs);
			if (atts == null) return false;
			Attribute attr = atts.get("objectclass");
			if (attr == null) return false;
			return attr.contains(config.userObjectClass);
		} catch (NameNotFoundException e) {
			return false;
		}
	}

	public void queryUsers(UserCollector collector, String testProperty, String testValue) throws Exception {
		
		queryUsers(collector, null, null, testProperty, testValue);
	}
	
	/* like a LIKE query, eg first_name LIKE 'dave' AND last_name LIKE 'smith' */
	public void queryUsers(UserCollector collector, String propertyName1, String propertyValue1, String propertyName2, String propertyValue2) throws Exception {
		
		// Builds a filter of the form (&<objectclass expr>(|(a=v))(|(b=w))). Each property gets
		// its own (| ) group, so a Group value that expands into many user-name clauses ORs within
		// its group while the two properties still AND together.
		DirContext ctx = mgr.getContext();
		boolean success = false;
		try {
			StringBuilder sb = new StringBuilder(2048);
			sb.append("(&").append(config.userObjectClassFilterExpr);
			
			//add first filter
			if (propertyName1 != null) {
				sb.append("(|");
				appendUserFilterExpressions(ctx, sb, propertyName1, new String[] {propertyValue1});
				sb.append(')');
			}
			
			//add second filter
			if (propertyName2 != null) {
				sb.append("(|");
				appendUserFilterExpressions(ctx, sb, propertyName2, new String[] {propertyValue2});
				sb.append(')');
			}
			
			sb.append(')');
			queryUsers(ctx,  collector, sb.toString());
			success = true;
		} finally {
			mgr.releaseContext(ctx, success);
		}
	}
	
	/* (first_name IN (x,y,z...)) OR (last_name IN (a,b,c,...)) OR (group IN (g1,g2,g3...))
	 */
	public void queryUsers(UserCollector collector, ArrayList rules, String testProperty, String testValue) throws Exception {
		
		DirContext ctx = mgr.getContext();
		boolean success = false;
		try {
			StringBuilder sb = new StringBuilder(2048);
			sb.append("(&").append(config.userObjectClassFilterExpr);

			//add rules filter
			sb.append("(|");

			//add each rule as an expression
			int len = rules.size();
			// Every rule's clauses go into one shared (| ) group, so a user matching any rule is
			// returned; the optional test property is then ANDed on.
			for (int i=0; i<len; ++i) {
				QueryRule qr = (QueryRule) rules.get(i);
				appendUserFilterExpressions(ctx, sb, qr.getPropertyName(), NXJFieldDef.parseValues(qr.getMatchValues()));
			}

			sb.append(')');
			

			//add test property
			if (testProperty != null) {
				sb.append("(|");
				appendUserFilterExpressions(ctx, sb, testProperty, new String[] {testValue});
				sb.append(')');
			}
			
			sb.append(')');
			queryUsers(ctx,  collector, sb.toString());

			success = true;
		} finally {
			mgr.releaseContext(ctx, success);
		}
	}
	
	/**
	 * Runs the filter under userBaseContext and reports each entry to the collector with its name,
	 * its canonical name and the four optionally mapped attributes. Format 0 needs no DN; the
	 * other formats rebuild it from the relative name plus userBaseSuffix.
	 */
	private void queryUsers(DirContext ctx,  UserCollector collector, String filter) throws Exception {
		
		NamingEnumeration<SearchResult> results = ctx.search(config.userBaseContext, filter, config.scSubtreeUserDataAttrs);
		while (results.hasMore()) {
			SearchResult res = results.next();
			Attributes attrs = res.getAttributes();
			String userName = getAttr(attrs, config.userNameAttribute);
			String canonicalName = config.canonicalFormat == 0 ? userName : getCanonicalUsername(userName, res.getName()+config.userBaseSuffix);
			collector.add(userName, canonicalName, 
					getSpecialAttr(attrs, config.userFirstNameAttribute),
					getSpecialAttr(attrs, config.userLastNameAttribute),
					getSpecialAttr(attrs, config.userEmailAttribute),
					getSpecialAttr(attrs, config.userSalutationAttribute));
		}
	}
	
	/**
	 * A non-String first value makes the cast throw ClassCastException instead of returning a
	 * converted value.
	 */
	private static final String getAttr(Attributes attrs, String attr) throws Exception {
		Attribute a = attrs.get(attr);
		if (a == null) return null; //something is wrong with ldap, but lets ignore it
		return (String) a.get(); //single value attrs only! (cannot assume multi-value type is string, even for first_name, last_name, etc..)
	}
	
	private static final String getSpecialAttr(Attributes attrs, String attr) throws Exception {
		if (attr == null) return null; //field not mapped to ldap
		return getAttr(attrs, attr);
	}

	/* builds an ||'d together collection of LDAP rules for a given property */
	private void appendUserFilterExpressions(DirContext ctx, StringBuilder sb, String propertyName, String[] values) throws Exception {
		
		//ignore empty values
		if (values.length == 0) return;

		//check known fields
		if ("Group".equals(propertyName)) {
			// Group values are replaced by the user names of all members, found recursively, so
			// the clause then matches on the user-name attribute.
			propertyName = config.userNameAttribute;
			values = getUsernamesInGroups(ctx, values);
		} else if ("UserName".equals(propertyName)) {
			propertyName = config.userNameAttribute;
		} else if ("CanonicalName".equals(propertyName)) {
			// CanonicalName values are mapped back to user names; a value that resolves to no user
			// is appended unchanged.
			propertyName = config.userNameAttribute;
			for (int j = 0; j<values.length; ++j) {
				LdapAuthData ad = createLdapAuthData(ctx, values[j], false);
				if (ad != null) {
					values[j] = ad.getUsername();
				}
			}
		}
		
		//all good, append
		for (int i = 0, len = values.length; i < len; ++i) {
			// Each value becomes one (attr=value) clause inside the caller's (| ) group; for
			// example, property "mail" with value "x(y" gives "(mail=x\28y)".
			sb.append('(').append(propertyName).append('=').append(escapeFilterValue(values[i])).append(')');
		}
	}

	/* escapes filter special characters in an assertion value, keeping '*' as a wildcard */
	private static String escapeFilterValue(String value) {
		if (value == null) return value;
		StringBuilder sb = new StringBuilder(value.length() + 8);
		for (int i = 0, len = value.length(); i < len; ++i) {
			char c = value.charAt(i);
			switch (c) {
			// Each input character is visited once, so the backslashes added here are never
			// escaped again; "a(b)" becomes "a\28b\29".
			case '\\': sb.append("\\5c"); break;
			case '(': sb.append("\\28"); break;
			case ')': sb.append("\\29"); break;
			case '\0': sb.append("\\00"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Starts from the DNs of the named groups and walks member attributes breadth first. allGroups
	 * records every DN ever queued so each is read once, and the loop ends when a round queues
	 * nothing new. An empty start list ends after one pass with no names.
	 */
	private String[] getUsernamesInGroups(DirContext ctx, String[] groupNames) throws Exception {

		String[] searchDNs = getGroupDNs(ctx, groupNames);
		HashSet allGroups = new HashSet(Arrays.asList(searchDNs));
		HashSet usernames = new HashSet(1024);
		do {
			searchDNs = getUsernamesInGroupsHelper(ctx, usernames, allGroups, searchDNs);
		} while (searchDNs != null);
		return (String[]) usernames.toArray(new String[usernames.size()]);
	}

	/**
	 * Reads each DN's objectclass, user-name and member attributes. A user entry adds its name,
	 * and a group entry queues members not seen before for the next round. Entries that are
	 * neither, that lack objectclass, or that no longer exist are skipped.
	 */
	private String[] getUsernamesInGroupsHelper(DirContext ctx, HashSet usernames, HashSet allGroups, String[] dns) throws Exception {
		
		ArrayList ret = new ArrayList();
		for (int i = 0, len = dns.length; i < len; ++i) {
			String dn = dns[i];
			try {
				Attributes attrs = ctx.getAttributes(dn, config.usernamesInGroupsHelperAttrs);
				if (attrs == null) continue;

				//test for user
				Attribute isUser = attrs.get("objectclass");
				if (isUser == null) continue;
				if (isUser.contains(config.userObjectClass)) {
					usernames.add(getAttr(attrs, config.userNameAttribute));
				} else if (isUser.contains(config.groupObjectClass)) {
					Attribute member = attrs.get(config.groupMemberAttribute);
					if (member == null) continue;
					NamingEnumeration<?> vals = member.getAll();
					while (vals.hasMore()) {
						Object val = vals.next();
						if (val == null) continue;
						// Member DNs go into allGroups whether they turn out to be users or
						// groups, so a user listed in several groups is read only once.
						if (!allGroups.add(val)) continue;
						ret.add(val);
					}
				}
			} catch (NameNotFoundException e) {
			}
		}
		if (ret.size() == 0) return null;
		return (String[]) ret.toArray(new String[ret.size()]);
	}
	
	/**
	 * With a template, DNs are built from the names without checking that they exist, and order
	 * matches the input. Otherwise one search returns DNs only for the matching groups, so unknown
	 * names drop out.
	 */
	private String[] getGroupDNs(DirContext ctx, String[] groupNames) throws Exception {
		
		//find groups
		String[] ret;
		if (config.groupLookupTemplatePrefix != null) {
			ret = new String[groupNames.length];
			for (int i = 0; i<groupNames.length; ++i) {
				ret[i] = config.getGroupDnByTemplate(groupNames[i]);
			}
		} else {
			NamingEnumeration<SearchResult> groups = ctx.search(config.groupBaseContext, config.getGroupsFilter(groupNames), config.scSubtreeNoAttr);
			ArrayList l = new ArrayList();
			while (groups.hasMore()) {
				SearchResult sr = groups.next();
	
				l.add(sr.getName() + config.groupBaseSuffix);
			}
			ret = (String[]) l.toArray(new String[l.size()]);
		}
		return ret;
	}

	public void getUsernames(NameCollector collector, String partialName) throws Exception {
		
		StringBuilder sb = new StringBuilder(1024);
		sb.append("(&").append(config.userObjectClassFilterExpr);
		if (partialName != null) {
			// A partial name without '*' becomes a prefix match, so "jo" searches for "jo*"; a
			// name already holding '*' is used as given, and a null name lists every user entry.
			if (partialName.indexOf('*') < 0) {
				partialName += '*';
			}
			sb.append('(').append(config.userNameAttribute).append('=').append(escapeFilterValue(partialName)).append(')');
		}
		sb.append(')');
		DirContext ctx = mgr.getContext();
		boolean success = false;
		try {
			NamingEnumeration<SearchResult> users = ctx.search(config.userBaseContext, sb.toString(), config.scSubtreeUserAttr);
			while (users.hasMore()) {
				SearchResult sr = users.next();
				Attribute attr = sr.getAttributes().get(config.userNameAttribute);
				if (attr == null) continue;
				// Entries whose name attribute has no values are skipped, and only the first value
				// is reported.
				if (attr.size() == 0) continue;
				String username = (String) attr.get();
				collector.add(username);
			}
			success = true;
		} finally {
			mgr.releaseContext(ctx, success);
		}
	}

	public boolean userExists(String username) throws Exception {

		DirContext ctx = mgr.getContext();
		boolean success = false;
		try {
			// Looks the input up by user name in every canonical format, with the DN check on, so
			// a template-built DN must lead to a real user entry.
			LdapAuthData ad = createLdapAuthDataFromUsername(ctx, username, true);
			boolean exists = (ad != null);
			success = true;
			return exists;
		} finally {
			mgr.releaseContext(ctx, success);
		}
	}
	
	/**
	 * Format 2 turns DN "cn=jo,ou=p" into "cn=jo/ou=p", and createLdapAuthData turns '/' back into
	 * ',' when that name is passed in again.
	 */
	private String getCanonicalUsername(String username, String userDn) {
		switch (config.canonicalFormat) {
		case 0:
			return username;
		case 1:
			return userDn;
		case 2:
			return userDn.replace(',', '/');
		default:
			throw new IllegalStateException();
		}
	}

	/**
	 * These four return the configured attribute names that queryUsers also reads; null means the
	 * field is not mapped to LDAP.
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
