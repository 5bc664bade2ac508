package com.torrovo.nxj.bpm.engine.services.directory;

import com.torrovo.nxj.bpm.engine.BPMProperties;
import com.torrovo.nxj.bpm.engine.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchResult;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>MSADDirectoryModule looks up user information from Microsoft Active Directory.</p>
 */

public class MSADDirectoryModule extends LdapDirectoryModule {
    private static Log log = 
	    LogFactory.getLog(com.torrovo.nxj.bpm.engine.services.directory.MSADDirectoryModule.class);

    public static final String USER_MEMBEROF_ATTRIBUTE    = 
		"user.memberOfAttributeName";
	private String userMemberOfAttribute;
  
    /**
     * Instruct MSADDirectoryModule to initialize using the given config file.
     *
     * @param configFile The filename to read the config information from.
     * @exception DirectoryException Thrown if an error occurs during 
     *            initialization.
     */
    public void init(String configFile)
        throws DirectoryException
    {
        // The parent class is initialized first. The same config file is then read again for the
        // one extra property this module needs.
        super.init(configFile);
        
        Properties properties = BPMProperties.getProperties(configFile);
        userMemberOfAttribute = properties.getProperty(USER_MEMBEROF_ATTRIBUTE);
		// Without the memberOf attribute name, no group lookup is possible, so initialization
		// fails here.
		if (userMemberOfAttribute == null) {
			throw new DirectoryException("Property '" + USER_MEMBEROF_ATTRIBUTE +
										 "' was not present in " +
										 "ldap config file");
		}
    }

    /**
     * Return a List of Group names indicating the groups that the given user 
     * is in.
     *
     * @param username The username of the user to check the groups for.
     * @return A List of strings indicating the groups the given user is in.  
     *         If the user does not exist, this method should return null.  
     *         The returned List contains strings.
     * @exception DirectoryException Thrown if an error occurs during lookup.
     */
    public List getGroupsForUser(String username)
        throws DirectoryException
    {
		long start = System.currentTimeMillis();
		if (log.isDebugEnabled()) {		
			log.debug("Get Groups for User: " + username);
		}
		
		// look up all groups this user is in.
		ArrayList groupNames = new ArrayList();

		// Grab all of the user's attributes so we can list his groups later
        Attributes attrs = searchForLDAPUser(username);
        // Null means no directory entry matched, which is reported as a null list rather than an
        // empty one.
        if (attrs == null) {
            // user doesn't exist
            return null;
        }

		DirContext initCtx = getInitialContext();

        // Get the memberOf Attribute to enumerate which DNs this user is in.
        Attribute attribute = attrs.get(userMemberOfAttribute);
        try {
			// A user entry without the memberOf attribute yields an empty list, not null.
			if (attribute != null) {
				NamingEnumeration groups = attribute.getAll();
			// For each DN, retrieve the group name attribute which is the 
			// friendly name of this group.
				while (groups.hasMore()) {
					// Retrieve memberOf group's full name
					Object o = groups.next();
	           		// Each memberOf value is used as a distinguished name, and that group entry is
	           		// read to obtain its display name.
	           		String groupQName = o.toString();
                    		
					// Retrieve that group's attributes
					Attributes gpAttrs = initCtx.getAttributes(groupQName);
					
					// Extract the group's name
					Attribute grpAttr = gpAttrs.get(
                    	groupnameAttName);
					Object grpName = (grpAttr != null) ? grpAttr.get() : null;
					
					// Groups whose name value is null are skipped rather than added as null
					// entries.
					if (grpName != null) {
						groupNames.add(grpName.toString());
						
						if (log.isDebugEnabled()) {	
							log.debug("user " + username +
							" is in group " + grpName.toString());
						}
					}
				}
			}
			// Elapsed time is computed only when debug logging is on, and it covers the whole
			// lookup including the user search.
			if (log.isDebugEnabled()) {
				long end = System.currentTimeMillis();
				
				log.debug("groups for User completed in " +
					(end - start) + "ms");
				
			}
		} catch (NamingException e) {
            throw new DirectoryException("Root Cause:" + Constants.LINESEP + 
                createStackTrace(e));
        } finally {
            try {
                initCtx.close();
            } catch (NamingException e) {
                log.warn("Could not close directory context", e);
            }
        }

		// return groups
		return groupNames;
	}
	
	/**
     * Retrieve the attributes of the user from LDAP, or null if the user
     * was not found.
     */
	private Attributes searchForLDAPUser(String username) 
		throws DirectoryException 
	{
        NamingEnumeration results = null;
        String searchString=null;
        try 
		{
            DirContext initCtx = getInitialContext();

            // The username is escaped before it is substituted into the filter, so characters such
            // as '*' or '(' match literally instead of changing the filter. For example, "a*b"
            // becomes "a\2ab".
            searchString = replace(userSearchByUsernameString, "${username}",
                                   escapeFilterValue(username));

            results = search(initCtx, userStartingContextName, searchString);

            initCtx.close();
            
            // An empty result means no such user, and the caller turns this null into a null group
            // list.
            if (!results.hasMore()) // Username was not located
            {
                // username was not located in directory
                return null;
            }
            // username was located in directory... get entry
            SearchResult si = (SearchResult) results.next();

            // make sure that we didn't find more than one username
            if (results.hasMore())
            {
                // A search that matches more than one entry is treated as an error, not resolved
                // by taking the first match.
                throw new DirectoryException("More than one user fits " +
                                             "search criteria: " + searchString);
            }

            // return attributes of this entry (this will be used in later
            // methods)
            return si.getAttributes();
        }
        catch (NamingException e)
        {
            throw new DirectoryException("Root Cause:" + Constants.LINESEP + 
                createStackTrace(e));
        }
    }

    /**
     * Escapes the characters that have a special meaning in LDAP search
     * filters.
     */
    private static String escapeFilterValue(String value)
    {
        // A null username passes through unchanged rather than being escaped.
        if (value == null) {
            return null;
        }
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                // Backslash gets its own escape because it introduces the hex escapes. Every
                // special character is written as a backslash followed by two hex digits.
                case '\\': buf.append("\\5c"); break;
                case '*':  buf.append("\\2a"); break;
                case '(':  buf.append("\\28"); break;
                case ')':  buf.append("\\29"); break;
                case '\0': buf.append("\\00"); break;
                default:   buf.append(c);
            }
        }
        return buf.toString();
    }
} // MSADDirectoryModule
