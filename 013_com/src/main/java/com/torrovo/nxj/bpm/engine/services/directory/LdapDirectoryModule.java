/*
 * Reads LDAP connection settings, filter and name templates, and attribute names from a properties
 * file, then answers user, title, email and group queries against an LDAP server through JNDI.
 * init must run first, because every query depends on the fields it fills. Each query opens a
 * fresh context through getInitialContext and uses replace to put an escaped name into a
 * configured template. It then either reads one entry by name or runs a subtree search. createUser
 * turns matching entries into User objects, while group queries read the group name and membership
 * attributes directly, and naming failures become DirectoryException with the stack trace text in
 * the message.
 */
package com.torrovo.nxj.bpm.engine.services.directory;

import com.torrovo.nxj.bpm.engine.BPMProperties;
import com.torrovo.nxj.bpm.engine.Constants;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Rdn;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implementation of a directory module that uses LDAP as the directory.
 */
public class LdapDirectoryModule implements DirectoryModule {
	//logging related
	private static Log log = LogFactory.getLog (LdapDirectoryModule.class);

    /**
     * Placeholders that init requires inside the matching templates; replace swaps the first
     * occurrence for an escaped username, title or group name.
     */
    public static final String USERNAME_TEMPLATE = "${username}";
    public static final String TITLE_TEMPLATE = "${title}";
    public static final String GROUPNAME_TEMPLATE = "${groupname}";

    /**
     * Keys for the connection settings; url is required, and the other four are optional and
     * treated as unset when blank.
     */
    public static final String URL = "url";
    public static final String AUTH_MECHANISM = "authMechanism";
    public static final String AUTH_PRINCIPAL = "authPrincipal";
    public static final String AUTH_CREDENTIALS = "authCredentials";
	public static final String SECURITY_PROTOCOL = "securityProtocol";

    /**
     * Keys for user settings: where user entries live, the templates used to find them, and which
     * entry attributes map onto User fields.
     */
    public static final String USER_STARTING_CONTEXT = "user.startingContextName";
    public static final String USER_TITLE_SEARCH_STRING = "user.searchByTitleString";
    public static final String USER_USERNAME_SEARCH_STRING = "user.searchByUsernameString";
    public static final String USER_USERNAME_LOOKUP_STRING = "user.lookupByUsernameString";
    public static final String EMAIL_ATTRIBUTE = "user.emailAttributeName";
    public static final String FN_ATTRIBUTE = "user.firstNameAttributeName";
    public static final String LN_ATTRIBUTE = "user.lastNameAttributeName";
    public static final String UN_ATTRIBUTE = "user.usernameAttributeName";
    public static final String PSWD_ATTRIBUTE = "user.passwordAttributeName";
    public static final String TITLE_ATTRIBUTE = "user.titleAttributeName";

    /**
     * Keys for group settings, mirroring the user keys: starting context, member and group name
     * templates, and the attributes holding members and the group's name.
     */
    public static final String GROUP_STARTING_CONTEXT = "group.startingContextName";
    public static final String GROUP_MEMBER_SEARCH_STRING = "group.searchByMemberString";
    public static final String GROUP_GROUPNAME_SEARCH_STRING = "group.searchByGroupnameString";
    public static final String GROUP_GROUPNAME_LOOKUP_STRING = "group.lookupByGroupnameString";
    public static final String MEMBERSHIP_ATTRIBUTE = "group.membershipAttributeName";
    public static final String GROUPNAME_ATTRIBUTE = "group.groupnameAttributeName";

	/**
	 * Connection settings filled by init; a null value means the matching JNDI environment entry
	 * is left out.
	 */
	String url;
    String  authMechanism;
    String  authPrincipal;
    String  authCredentials;
    String  securityProtocol;

	/**
	 * Templates and starting context for user queries; after a successful init, at least one of
	 * the username search and lookup templates is non-null.
	 */
	String userStartingContextName;
	String userSearchByTitleString;
	String userSearchByUsernameString;
	String userLookupByUsernameString;

	/**
	 * Names of entry attributes copied into User fields by createUser; first name, last name and
	 * password may be null, and those fields are then skipped.
	 */
	String emailAttName;
	String firstNameAttName;
	String lastNameAttName;
	String usernameAttName;
	String passwordAttName;
	String titleAttName;

	/**
	 * Group query templates; as with users, at least one of the group name search and lookup
	 * templates is set after init.
	 */
	String groupStartingContextName;
	String groupSearchByMemberString;
	String groupSearchByGroupnameString;
	String groupLookupByGroupnameString;

	/**
	 * membershipAttName names the attribute holding member entry names, read by getUsersInGroup;
	 * groupnameAttName names the value reported by getGroupsForUser.
	 */
	String membershipAttName;
	String groupnameAttName;

	public LdapDirectoryModule(){
	}

	/**
	 * Loads and checks the settings in order; a missing required key, or a template lacking its
	 * placeholder, throws DirectoryException, and fields assigned before that point keep their new
	 * values.
	 */
	public void init(String configFile) throws DirectoryException {

        // A null result from BPMProperties is reported as a missing or malformed file.
        Properties properties = BPMProperties.getProperties(configFile);
		if(properties == null){
				throw new DirectoryException("Could not read ldap config file: '" + configFile + "' was missing or malformatted.");
		}

		//get individual properties
		url = properties.getProperty(URL);
		// Only absence of url is rejected here; unlike the auth settings, it is not checked for
		// blank text.
		if(url == null)
			throw new DirectoryException("Property '" + URL + "' was not present in ldap config file");

        // Blank or whitespace-only auth values become null, so getInitialContext leaves them out
        // of the environment instead of passing empty strings.
        authMechanism = properties.getProperty(AUTH_MECHANISM);
        if(authMechanism != null && authMechanism.trim().equals(""))
            authMechanism = null;

        authPrincipal = properties.getProperty(AUTH_PRINCIPAL);
        if(authPrincipal != null && authPrincipal.trim().equals(""))
            authPrincipal = null;

        authCredentials = properties.getProperty(AUTH_CREDENTIALS);
        if(authCredentials != null && authCredentials.trim().equals(""))
            authCredentials = null;

		// Same blank-to-null rule as the auth settings above.
		securityProtocol = properties.getProperty(SECURITY_PROTOCOL);
		if(securityProtocol != null && securityProtocol.trim().equals(""))
			securityProtocol = null;

        userStartingContextName = properties.getProperty(USER_STARTING_CONTEXT);
        if (userStartingContextName == null)
            throw new DirectoryException(
                "Property '"
                    + USER_STARTING_CONTEXT
                    + "' was not present in ldap config file");

        userSearchByTitleString = properties.getProperty(USER_TITLE_SEARCH_STRING);
        // The title filter is required and must contain ${title}, because getUsersWithTitle always
        // substitutes into it.
        if(userSearchByTitleString == null)
            throw new DirectoryException("Property '" + USER_TITLE_SEARCH_STRING + "' was not present in ldap config file");
        else if(userSearchByTitleString.indexOf(TITLE_TEMPLATE) == -1)
            throw new DirectoryException("Invalid '" + USER_TITLE_SEARCH_STRING + "' property in ldap config file.  The value must contain the string '" + TITLE_TEMPLATE + "' for substitution of the title");

        userSearchByUsernameString = properties.getProperty(USER_USERNAME_SEARCH_STRING);
        // An empty template counts as absent; only a non-empty value has to contain ${username}.
        if("".equals(userSearchByUsernameString))
            userSearchByUsernameString = null;
        if(userSearchByUsernameString != null && userSearchByUsernameString.indexOf(USERNAME_TEMPLATE) == -1)
            throw new DirectoryException("Invalid '" + USER_USERNAME_SEARCH_STRING + "' property in ldap config file.  The value must contain the string '" + USERNAME_TEMPLATE + "' for substitution of the username");

        userLookupByUsernameString = properties.getProperty(USER_USERNAME_LOOKUP_STRING);
        if("".equals(userLookupByUsernameString))
            userLookupByUsernameString = null;
        if(userLookupByUsernameString != null && userLookupByUsernameString.indexOf(USERNAME_TEMPLATE) == -1)
            throw new DirectoryException("Invalid '" + USER_USERNAME_LOOKUP_STRING + "' property in ldap config file.  The value must contain the string '" + USERNAME_TEMPLATE + "' for substitution of the username");

        // At least one user template must remain; lookupUser uses the lookup template when both
        // are set.
        if(userSearchByUsernameString == null && userLookupByUsernameString == null)
            throw new DirectoryException("Properties '" + USER_USERNAME_SEARCH_STRING + "' and '" + USER_USERNAME_LOOKUP_STRING + "' were both absent from ldap config file.  At least one of those properties must be present.");

        emailAttName = properties.getProperty(EMAIL_ATTRIBUTE);
        if(emailAttName == null)
            throw new DirectoryException("Property '" + EMAIL_ATTRIBUTE + "' was not present in ldap config file");

        // The first name attribute is optional, like the last name and password attributes below;
        // createUser skips whichever is null.
        firstNameAttName = properties.getProperty(FN_ATTRIBUTE);

        lastNameAttName = properties.getProperty(LN_ATTRIBUTE);

        usernameAttName = properties.getProperty(UN_ATTRIBUTE);
        if(usernameAttName == null)
            throw new DirectoryException("Property '" + UN_ATTRIBUTE + "' was not present in ldap config file");

        passwordAttName = properties.getProperty(PSWD_ATTRIBUTE);

        titleAttName = properties.getProperty(TITLE_ATTRIBUTE);
        if(titleAttName == null)
            throw new DirectoryException("Property '" + TITLE_ATTRIBUTE + "' was not present in ldap config file");

        // Group entries are searched or looked up beneath this context name.
        groupStartingContextName = properties.getProperty(GROUP_STARTING_CONTEXT);
        if(groupStartingContextName == null)
            throw new DirectoryException("Property '" + GROUP_STARTING_CONTEXT + "' was not present in ldap config file");

        // The member filter is required, since getGroupsForUser always searches with it.
        groupSearchByMemberString = properties.getProperty(GROUP_MEMBER_SEARCH_STRING);
        if(groupSearchByMemberString == null)
            throw new DirectoryException("Property '" + GROUP_MEMBER_SEARCH_STRING + "' was not present in ldap config file");
        else if(groupSearchByMemberString.indexOf(USERNAME_TEMPLATE) == -1)
            throw new DirectoryException("Invalid '" + GROUP_MEMBER_SEARCH_STRING + "' property in ldap config file.  The value must contain the string '" + USERNAME_TEMPLATE + "' for substitution of the member's username");

        groupSearchByGroupnameString = properties.getProperty(GROUP_GROUPNAME_SEARCH_STRING);
        if("".equals(groupSearchByGroupnameString))
            groupSearchByGroupnameString = null;
        if(groupSearchByGroupnameString != null && groupSearchByGroupnameString.indexOf(GROUPNAME_TEMPLATE) == -1)
            throw new DirectoryException("Invalid '" + GROUP_GROUPNAME_SEARCH_STRING + "' property in ldap config file.  The value must contain the string '" + GROUPNAME_TEMPLATE + "' for substitution of the groupname");

        groupLookupByGroupnameString = properties.getProperty(GROUP_GROUPNAME_LOOKUP_STRING);
        if("".equals(groupLookupByGroupnameString))
            groupLookupByGroupnameString = null;
        if(groupLookupByGroupnameString != null && groupLookupByGroupnameString.indexOf(GROUPNAME_TEMPLATE) == -1)
            throw new DirectoryException("Invalid '" + GROUP_GROUPNAME_LOOKUP_STRING + "' property in ldap config file.  The value must contain the string '" + GROUPNAME_TEMPLATE + "' for substitution of the groupname");

        // Same rule as for users: lookupGroup uses the lookup template if present, otherwise the
        // search template.
        if(groupSearchByGroupnameString == null && groupLookupByGroupnameString == null)
            throw new DirectoryException("Properties '" + GROUP_GROUPNAME_SEARCH_STRING + "' and '" + GROUP_GROUPNAME_LOOKUP_STRING + "' were both absent from ldap config file.  At least one of those properties must be present.");

		membershipAttName = properties.getProperty(MEMBERSHIP_ATTRIBUTE);
		if(titleAttName == null)
			throw new DirectoryException("Property '" + MEMBERSHIP_ATTRIBUTE + "' was not present in ldap config file");

		groupnameAttName = properties.getProperty(GROUPNAME_ATTRIBUTE);
		// The group name attribute is required because getGroupsForUser reads it from every match.
		if(groupnameAttName == null)
			throw new DirectoryException("Property '" + GROUPNAME_ATTRIBUTE + "' was not present in ldap config file");
	}

	/**
	 * Opens an initial context and resolves contextName relative to it; the caller owns the
	 * returned context and closes it. The identity check keeps the initial context open when
	 * lookup hands back that same object, so the caller never receives a closed context.
	 */
	private DirContext getContext(String contextName) throws DirectoryException {
		DirContext initial = getInitialContext();
        DirContext dc = null;
        try {
            dc = (DirContext) initial.lookup(contextName);
            if(dc != initial){
                //only close if the initial context isn't being used as the starting context
                initial.close();
            }
            return dc;
		} catch (NamingException e) {
            // No cause is attached to DirectoryException, so the stack trace text is carried in
            // the message instead.
            throw new DirectoryException("Root Cause:" + Constants.LINESEP + createStackTrace(e));
        }

    }

    /**
     * Builds a new environment on each call, naming the JDK's LDAP context factory and the
     * configured url, and adds only the security settings that are non-null.
     */
    protected DirContext getInitialContext() throws DirectoryException {
        Hashtable env = new Hashtable();
        env.put(
            "java.naming.factory.initial",
            "com.sun.jndi.ldap.LdapCtxFactory");
        env.put("java.naming.provider.url", url);
        if(authMechanism != null)
	        env.put("java.naming.security.authentication", authMechanism);
        if(authPrincipal != null)
		    env.put("java.naming.security.principal", authPrincipal);
        if(authCredentials != null)
		    env.put("java.naming.security.credentials", authCredentials);
		// java.naming.security.protocol is the standard JNDI key for the transport security
		// protocol, such as ssl.
		if(securityProtocol != null)
			env.put("java.naming.security.protocol", securityProtocol);

		InitialDirContext ctx = null;
		try{
        	ctx = new InitialDirContext(env);
		} catch (NamingException e) {
			log.error("Error getting initial context", e);
			throw new DirectoryException("Root Cause:" + Constants.LINESEP + createStackTrace(e));
        }
		return ctx;
    }

	/**
	 * Finds one user, or returns null when none matches. With a lookup template, the username is
	 * DN-escaped and the resulting name is read beneath the user starting context. Without one,
	 * the username is filter-escaped and a subtree search must return at most one entry.
	 */
	public User lookupUser(String username) throws DirectoryException {
		long start = System.currentTimeMillis();
		if(log.isDebugEnabled())
			log.debug("Lookup user: " + username);

		try{
            Attributes attrs = null;
            if(userLookupByUsernameString != null){
                // The name is resolved relative to the starting context; with a template
                // uid=${username} and the user bob, the entry uid=bob beneath that context is
                // read.
                DirContext startingContext = getContext(userStartingContextName);
                try{
                    String attNames[] = { emailAttName, firstNameAttName, lastNameAttName, usernameAttName, passwordAttName, titleAttName};
                    // Passing the mapped attribute names limits the server's reply to the fields
                    // createUser reads.
                    attrs = startingContext.getAttributes(replace(userLookupByUsernameString, USERNAME_TEMPLATE, escapeDnValue(username)), attNames);
                } catch(NameNotFoundException e) {
                    startingContext.close();
                    return null;
                }
                startingContext.close();
            }
            else{
                DirContext initCtx = getInitialContext();
                String searchString = replace(userSearchByUsernameString, USERNAME_TEMPLATE, escapeFilterValue(username));

                // The search names the user starting context relative to the initial context, so
                // no separate getContext call is needed.
                NamingEnumeration results = search(initCtx, userStartingContextName, searchString);
                initCtx.close();

                if(! results.hasMore())
                    return null;

                SearchResult si = (SearchResult) results.next();
                // A second match is an error rather than an arbitrary pick, so the username filter
                // has to identify users uniquely.
                if(results.hasMore())
						throw new DirectoryException("More than one user fits search criteria: " + searchString);
                attrs = si.getAttributes();
            }
            if(attrs == null)
                throw new DirectoryException("User attributes were null.");

            // Both branches end here, so lookup and search produce the same User mapping.
            User u = createUser(attrs);
            long endTime = System.currentTimeMillis();
			if(log.isDebugEnabled())
				log.debug("Lookup user took " + (endTime - start) + "ms");
            return u;
        } catch (NamingException e) {
			log.error("Erorr looking up user: ", e);
			throw new DirectoryException("Root Cause:" + Constants.LINESEP + createStackTrace(e));
        }
	}

	/**
	 * Returns the raw attributes of one group entry, or null when no group matches, choosing
	 * between lookup and search as lookupUser does. Unlike lookupUser, the DN read asks for all
	 * attributes, so the membership attribute comes back with the entry.
	 */
	private Attributes lookupGroup(String groupname) throws DirectoryException {
		Attributes attrs = null;
		try{

			long startTime = System.currentTimeMillis();
			if(log.isDebugEnabled())
				log.debug("lookup group: " + groupname);

            if(groupLookupByGroupnameString != null){
                DirContext startingContext = getContext(groupStartingContextName);
                try{
                    // The group name is DN-escaped because it becomes part of an entry name, not a
                    // filter.
                    attrs = startingContext.getAttributes(replace(groupLookupByGroupnameString, GROUPNAME_TEMPLATE, escapeDnValue(groupname)));
                }catch(NameNotFoundException e) {
                    startingContext.close();
                    return null;
                }
                startingContext.close();
            }
            else{
                DirContext initCtx = getInitialContext();
                // The group name is filter-escaped here because it is placed inside a search
                // filter.
                String searchString = replace(groupSearchByGroupnameString, GROUPNAME_TEMPLATE, escapeFilterValue(groupname));
                NamingEnumeration results = search(initCtx, groupStartingContextName, searchString);
                initCtx.close();

                if(! results.hasMore())
                    return null;

                SearchResult si = (SearchResult) results.next();
                // Two groups matching one name abort the call instead of picking one.
                if(results.hasMore())
						throw new DirectoryException("More than one group fits search criteria: " + searchString);
                attrs = si.getAttributes();
			}
			long endTime = System.currentTimeMillis();
			if(log.isDebugEnabled())
				log.debug("lookup group completed in " + (endTime - startTime) + "ms");
			return attrs;
        } catch (NamingException e) {
			log.error("Error looking up group: ", e);
			throw new DirectoryException("Root Cause:" + Constants.LINESEP + createStackTrace(e));
        }
	}

	/**
	 * Runs a subtree search, so matches may sit at any depth beneath searchContext, which is
	 * resolved relative to initCtx.
	 */
	protected NamingEnumeration search(DirContext initCtx, String searchContext, String searchString) throws DirectoryException {
		try{
			long start = System.currentTimeMillis();
			if(log.isDebugEnabled())
				log.debug("search for: " + searchString);

			SearchControls constraints = new SearchControls();
            constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
            NamingEnumeration results = initCtx.search(searchContext, searchString, constraints);
			if(results == null)
				throw new DirectoryException("DirContext.search() returned null.");
			long end = System.currentTimeMillis();
			if(log.isDebugEnabled())
				log.debug("Search completed in " + (end - start) + "ms");
			return results;
		} catch(NamingException e) {
			log.error("Error searching: ", e);
			throw new DirectoryException("Root Cause:" + Constants.LINESEP + createStackTrace(e));
		}
	}

	/**
	 * Copies mapped attributes into a new User. Single-valued fields take only the first value,
	 * while every value of the title attribute is added. An attribute that is unconfigured,
	 * absent, empty or null leaves its field unset, so a partly filled entry still yields a User.
	 */
	private User createUser(Attributes attrs) throws DirectoryException {
		User u = new User();
		try{
			Attribute a;
			Object o;
			if(emailAttName != null)
	            if((a = attrs.get(emailAttName)) != null && a.size() > 0)
	                if((o = a.get()) != null)
	                    u.setEmail(o.toString());

			if(firstNameAttName != null)
	            if((a = attrs.get(firstNameAttName)) != null && a.size() > 0)
	                if((o = a.get()) != null)
	                    u.setFirstName(o.toString());

			if(lastNameAttName != null)
	            if((a = attrs.get(lastNameAttName)) != null && a.size() > 0)
	                if((o = a.get()) != null)
	                    u.setLastName(o.toString());

			if(usernameAttName != null)
	            if((a = attrs.get(usernameAttName)) != null && a.size() > 0)
	                if((o = a.get()) != null)
	                    u.setUsername(o.toString());

			if(passwordAttName != null)
	            if((a = attrs.get(passwordAttName)) != null && a.size() > 0)
	                if((o = a.get()) != null)
	                    u.setPassword(o.toString());

			// Titles use getAll instead of get, so an entry with several titles keeps them all; a
			// title attribute with no values adds none.
			if(titleAttName != null)
	            if((a = attrs.get(titleAttName)) != null)
	                for(NamingEnumeration titles = a.getAll(); titles.hasMore(); )
	                    if((o = titles.next()) != null)
	                        u.addTitle(o.toString());
		}catch(NamingException e){
            throw new DirectoryException("Root Cause:" + Constants.LINESEP + createStackTrace(e));
        }
        return u;
    }

	/**
	 * An unknown user yields null rather than an exception.
	 */
	public String lookupEmail(String username) throws DirectoryException {

		User user = lookupUser(username);
		if(user == null)
            return null;
		return user.getEmail();
	}

	/**
	 * Works like lookupEmail but returns the User's title list; null means no such user.
	 */
	public List getTitlesForUser(String username) throws DirectoryException {

		User user = lookupUser(username);
		if(user == null)
            return null;
		return user.getTitles();
    }

    /**
     * Searches the group starting context with the member template filled with the escaped
     * username, and collects the group name attribute of each match. No matches returns null,
     * while matches lacking a group name value are skipped, so an empty list can still be
     * returned.
     */
    public List getGroupsForUser(String username) throws DirectoryException {
		try{
			long start = System.currentTimeMillis();
			if(log.isDebugEnabled())
				log.debug("Get Groups for User: " + username);

	        DirContext initCtx = getInitialContext();
	        // For a template (memberUid=${username}) and the user a*b, the filter becomes
	        // (memberUid=a\2ab), so the asterisk is matched literally instead of acting as a
	        // wildcard.
	        String searchString = replace(groupSearchByMemberString, USERNAME_TEMPLATE, escapeFilterValue(username));
            NamingEnumeration results = search(initCtx, groupStartingContextName, searchString);
            initCtx.close();

            // An empty result gives null rather than an empty list, so callers have to check for
            // null.
            if(! results.hasMore())
                return null;

			List groups = new ArrayList();
			while(results.hasMore()){
	            SearchResult si = (SearchResult) results.next();
	            Attributes attrs = si.getAttributes();
				Attribute a = attrs.get(groupnameAttName);
	            // Only the first value of the group name attribute is used.
	            Object o = a == null ? null : a.get();
	            if(o != null)
	                groups.add(o.toString());
				if(log.isDebugEnabled())
					log.debug("user " + username + " is in group " + o);
			}
			long end = System.currentTimeMillis();
			if(log.isDebugEnabled())
				log.debug("groups for User completed in " + (end - start) + "ms");
    		return groups;
        } catch (NamingException e) {
			log.error("Error getting groups for user", e);
			throw new DirectoryException("Root Cause:" + Constants.LINESEP + createStackTrace(e));
        }
	}

    /**
     * Searches the user starting context with the escaped title substituted into the title
     * template, and builds a User for each match via createUser. No matches returns null, and a
     * match without attributes aborts the whole call.
     */
    public List getUsersWithTitle(String title) throws DirectoryException {
		try{
			long start = System.currentTimeMillis();
			if(log.isDebugEnabled())
				log.debug("Get users with Title: " + title);

        	DirContext initCtx = getInitialContext();
        	String searchString = replace(userSearchByTitleString, TITLE_TEMPLATE, escapeFilterValue(title));
            NamingEnumeration results = search(initCtx, userStartingContextName, searchString);
            initCtx.close();

            if(! results.hasMore())
                return null;


            // All matches are collected, so any number of users may share a title, unlike the
            // one-match rule in lookupUser.
            List users = new ArrayList();
            while(results.hasMore()){
                SearchResult si = (SearchResult) results.next();
                Attributes attrs = si.getAttributes();
                if(attrs == null)
                    throw new DirectoryException("User attributes were null.");

                User u = createUser(attrs);
				if(log.isDebugEnabled())
					log.debug("Found user: " + u.getUsername() + " for title " + title);
                users.add(u);
            }
			long end = System.currentTimeMillis();
			if(log.isDebugEnabled())
				log.debug("Users for Title completed in " + (end - start) + "ms");
    		return users;
        } catch (NamingException e) {
			log.error("Error getting Users for Title", e);
			throw new DirectoryException("Root Cause:" + Constants.LINESEP + createStackTrace(e));
        }
    }

    /**
     * Reads the group's membership attribute and resolves each value as a full entry name against
     * the initial context, so members must be stored as names relative to the provider url rather
     * than as bare usernames. Null means the group was not found, while a group without the
     * membership attribute gives an empty list.
     */
    public List getUsersInGroup(String group) throws DirectoryException {
		long start = System.currentTimeMillis();
		if(log.isDebugEnabled())
			log.debug("get users in group: " + group);

	    Attributes attrs = lookupGroup(group);

		if(attrs == null)
    		return null;

        try{
        	Attribute a = attrs.get(membershipAttName);
            if(a == null)
                return new ArrayList();

            List users = new ArrayList();
            for(NamingEnumeration userIDs = a.getAll(); userIDs.hasMore(); ){
                String userID = userIDs.next().toString();
                Attributes userAttrs = null;
                // A new initial context is created and closed for each member.
                DirContext initial = getInitialContext();
                try{
                    userAttrs = initial.getAttributes(userID);
                }catch(NameNotFoundException e) {
                    initial.close();
                    throw new DirectoryException("Group '"
                        + group
                        + "' referenced a member user named '"
                        + userID
                        + "', but no user with that DN could be found in the Directory.");
                }
                initial.close();

                if(userAttrs == null)
                    throw new DirectoryException(
                    "Group '"
                        + group
                        + "' referenced a member user named '"
                        + userID
                        + "', but no user with that username could be found in the Directory.");

                User u = createUser(userAttrs);
				if(log.isDebugEnabled())
					log.debug("found user for group: " + u.getUsername());
                users.add(u);
            }
			long end = System.currentTimeMillis();
			if(log.isDebugEnabled())
				log.debug("Users in group completed in " + (end - start) + "ms");
    		return users;
        } catch (NamingException e) {
			log.error("Error getting users in group", e);
			throw new DirectoryException("Root Cause:" + Constants.LINESEP + createStackTrace(e));
        }
    }

    /**
     * Substitutes value for the first occurrence of template only; src must contain template, and
     * init checks this for every configured template. Example: src uid=${username},ou=people with
     * value bob gives uid=bob,ou=people.
     */
    protected static String replace(String src, String template, String value){
        int i = src.indexOf(template);
        return src.substring(0, i) + value + src.substring(i+template.length());
    }

    /** Escapes the characters that have a special meaning in an LDAP distinguished name value. */
    private static String escapeDnValue(String value){
        // A null value stays null; otherwise Rdn.escapeValue backslash-escapes characters such as
        // comma, plus and equals, so a,b becomes a\,b and stays a single name component.
        if(value == null)
            return null;
        return Rdn.escapeValue(value);
    }

    /** Escapes the characters that have a special meaning in an LDAP search filter. */
    private static String escapeFilterValue(String value){
        // Each special character becomes a backslash and its two-digit hex code, so a*(b) becomes
        // a\2a\28b\29. The input is scanned once and the output is not re-scanned, so the
        // backslashes added here are never escaped again.
        if(value == null)
            return null;
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < value.length(); i++){
            char c = value.charAt(i);
            switch(c){
                case '\\': sb.append("\\5c"); break;
                case '*': sb.append("\\2a"); break;
                case '(': sb.append("\\28"); break;
                case ')': sb.append("\\29"); break;
                case '\0': sb.append("\\00"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

	/**
	 * Renders the full stack trace of t, including its causes, as text for use in exception
	 * messages.
	 */
	protected String createStackTrace(Throwable t) {
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	/**
	 * Writes every attribute of attrs to the debug log, one line per value, and marks attributes
	 * that have no values or a null value.
	 */
	private void dumpAttributes(Attributes attrs) throws DirectoryException {
		try{
			StringBuffer sb = new StringBuffer("attributeName: attributeValue" + Constants.LINESEP + "-----------------------------" + Constants.LINESEP);
			for(NamingEnumeration names = attrs.getIDs(); names.hasMore();){

				String name = (String)names.next();
				Attribute att = attrs.get(name);

				NamingEnumeration values = att.getAll();
				boolean overallNoValues = true;
				while(values.hasMore()){
					overallNoValues = false;
					Object value = values.next();
					if(value == null)
						sb.append(name + ": <null value>" + Constants.LINESEP);
					else
						sb.append(name + ": " + value.toString() + Constants.LINESEP);
				}
				if(overallNoValues)
					sb.append(name + ": <no values>" + Constants.LINESEP);

			}
			log.debug(Constants.LINESEP + sb.toString());
		}catch(NamingException e){
            throw new DirectoryException("More than one user fits search criteria");
        }
    }
}
