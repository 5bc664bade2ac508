package com.torrovo.nxj.bpm.engine.services.directory;

import com.torrovo.nxj.bpm.engine.BPMProperties;
import com.torrovo.nxj.bpm.i18n.EngineMsg;
import com.torrovo.nxj.bpm.util.CSV;
import com.torrovo.nxj.security.BPMUser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * EvalDirectoryModule implements a trivial directory service module. It loads 
 * users from a CSV file and titles and groups from properties files, and can 
 * be used for testing.
 */
public class EvalDirectoryModule 
	implements DirectoryModule
{
	private static Log log = 
		LogFactory.getLog(EvalDirectoryModule.class);

	/** Holds User information. maps Usernames -> Users */
	protected Map users = new HashMap();
	/** Holds Title Mapping information. maps Titles -> List(Users) */
	protected Map titles = new HashMap();
	/** Holds Group Mapping information. maps Groups -> List(Users) */
	protected Map groups = new HashMap();

    /**
     * Instruct EvalDirectoryModule to initialize using the given config file.  
     * This config file will point to the file it should use to read users from 
     * etc.
     *
     * @param configFilename The filename to read the config information from.
     * @exception DirectoryException Thrown if an error occurs during 
     *            initialization.
     */
	public void init(String configFilename)
		throws DirectoryException
	{
		// BPMProperties.getProperties signals a missing or unparsable file with null, so this
		// check has to come before any getProperty call.
		Properties properties = BPMProperties.getProperties(configFilename);
        if (properties == null) {
            throw new DirectoryException("EvalDirectoryModule config file: '" +
                configFilename + "' was not found or malformatted.");
        }

		// process users file
		String usersFilename = properties.getProperty("users.file");
		if (usersFilename != null)
		{
			// load users from given file.
			loadUsers(usersFilename);
		} else {
			// error
			throw new DirectoryException("Property users.file was not present "+
										 "in EvalDirectoryModule config file");
		}

		// process titles file
		String titlesFilename = properties.getProperty("titles.file");
		// Titles, and later groups, are loaded only after users because both loaders resolve names
		// against the users map. A name not already in that map is logged and dropped.
		if (titlesFilename != null)
		{
			// load titles from given file.
			loadTitles(titlesFilename);
		} else {
			// error
			throw new DirectoryException("Property titles.file was not present "+
										 "in EvalDirectoryModule config file");
		}

		// process groups file
		String groupsFilename = properties.getProperty("groups.file");
		if (groupsFilename != null)
		{
			// load groups from given file.
			loadGroups(groupsFilename);
		} else {
			// error
			throw new DirectoryException("Property groups.file was not present "+
										 "in EvalDirectoryModule config file");
		}

	}

	/**
	 * Load user information from a given CSV file with information on users.
	 *
	 * @param filename The file to load the information from.
     * @exception DirectoryException Thrown if an error occurs during 
     *            initialization.
	 */
	public void loadUsers(String filename)
		throws DirectoryException
	{
		try {
			// get resource
			InputStream in = EvalDirectoryModule.class.getClassLoader().
				getResourceAsStream(filename);		 
			if (in == null)
			{
				// couldn't load resource
	            throw new DirectoryException("Error occurred while loading " +
					"users: Could not load resource '" + filename + "'.");
			}
			// Rows are read as 1 to rowCount, so loop index i maps to CSV row i+1. Error messages
			// report that same 1-based number.
			CSV csv = CSV.parse(new InputStreamReader(in));
			int rowCount = csv.getTotalRows();
			for (int i = 0; i < rowCount; i++)
			{
				ArrayList row = csv.getRow(i+1);
				// should be 5 columns:
				//  username, password, firstname, lastname, email
				if (row.size() < 5)
				{
					// Fewer than five columns aborts the load, but users from earlier rows stay in
					// the map. Columns past the fifth are ignored.
					throw new DirectoryException("expected row " + (i+1) +
						" in users CSV file to have 5 columns, but it had " +
						row.size());
				}
				// Users are keyed by username, so a repeated username in a later row replaces the
				// earlier User object.
				User user = new User();
				((BPMUser)user).setUsername((String)row.get(0));
				((BPMUser)user).setPassword((String)row.get(1));
				((BPMUser)user).setFirstName((String)row.get(2));
				((BPMUser)user).setLastName((String)row.get(3));
				((BPMUser)user).setEmail((String)row.get(4));
				// put user in internal map (need to save this for later 
				// so we can look up title/group info and merge it with this)
				users.put(((BPMUser)user).getUsername(), user);
			}
			
		} catch (IOException e) {
            // The IOException is flattened into the message text, so callers see only a
            // DirectoryException carrying the trace as a string.
            throw new DirectoryException("Error occurred while loading users. " +
                createStackTrace(e));
		}
	}

	/**
	 * Load Title information from a given properties file mapping titles to
	 * comma separated usernames.
	 *
	 * @param filename The file to load the information from.
     * @exception DirectoryException Thrown if an error occurs during 
     *            initialization.
	 */
	public void loadTitles(String filename)
		throws DirectoryException
	{
		try {
			// get resource
			InputStream in = EvalDirectoryModule.class.getClassLoader().
				getResourceAsStream(filename);		 
			if (in == null)
			{
				// couldn't load resource
	            throw new DirectoryException("Error occurred while loading " +
					"titles: Could not load resource '" + filename + "'.");
			}
			Properties p = new Properties();
			p.load(in);
			Enumeration e = p.propertyNames();
			while (e.hasMoreElements())
			{
				// Title names come from the properties file, whose enumeration order is not fixed.
				// The order in which titles are added to each user follows that enumeration.
				String title = (String)e.nextElement();
				List userList = new ArrayList();
				// The value is a comma-separated list of usernames. StringTokenizer skips empty
				// tokens between adjacent commas, and trim removes spaces around each name. For
				// example, "bob, ann" yields "bob" and "ann".
				StringTokenizer tokenizer = new StringTokenizer(p.getProperty(title), ",");
				while (tokenizer.hasMoreTokens())
				{
					String username = tokenizer.nextToken().trim();
					// make sure the username exists
					if (users.containsKey(username) == false)
					{
						// An unknown username is only logged, so the title is still registered. If
						// no name resolves, the title maps to an empty list rather than being
						// absent.
						log.error(EngineMsg.getMessage(
							"error_nonExistentUser_fmt",
							new Object[] { "Title", title, username }));
					} else {
						User user = (User)users.get(username);
						// add title to user's attribute
						((BPMUser)user).addTitle(title);
						// Each listed name is appended, so a name repeated in the value is added
						// twice to the list and given the title twice.
						userList.add(user);
					}
				}
				// hook up user list to title
				titles.put(title, userList);
			}
		} catch (IOException e) {
            throw new DirectoryException("Error occurred while loading titles. " +
                createStackTrace(e));
		}
	}

	/**
	 * Load Group information from a given properties file mapping groups to
	 * comma separated usernames.
	 *
	 * @param filename The file to load the information from.
     * @exception DirectoryException Thrown if an error occurs during 
     *            initialization.
	 */
	public void loadGroups(String filename)
		throws DirectoryException
	{
		try {
			// grab resource
			InputStream in = EvalDirectoryModule.class.getClassLoader().
				getResourceAsStream(filename);		 
			if (in == null)
			{
				// couldn't load resource
	            throw new DirectoryException("Error occurred while loading " +
					"groups: Could not load resource '" + filename + "'.");
			}
			Properties p = new Properties();
			p.load(in);
			Enumeration e = p.propertyNames();
			while (e.hasMoreElements())
			{
				// Groups follow the same rules as titles. Unknown names are logged and skipped,
				// and a group with no resolvable members still maps to an empty list.
				String group = (String)e.nextElement();
				List userList = new ArrayList();
				StringTokenizer tokenizer = new StringTokenizer(p.getProperty(group), ",");
				while (tokenizer.hasMoreTokens())
				{
					String username = tokenizer.nextToken().trim();
					// make sure the username exists
					if (users.containsKey(username) == false)
					{
						log.error(EngineMsg.getMessage(
							"error_nonExistentUser_fmt",
							new Object[] { "Group", group, username }));
					} else {
						User user = (User)users.get(username);
						((BPMUser)user).addGroup(group);
						userList.add(user);
					}
				}

				// hook up user list to group
				groups.put(group, userList);
			}
		} catch (IOException e) {
            throw new DirectoryException("Error occurred while loading groups. " +
                createStackTrace(e));
		}
	}
	
	/**
	 * Look up the email address of a given user, using a given username as a
	 * key.
	 *
	 * @param username The username to lookup
	 * @return The email address associated with the given user.  if the given
	 *         user doesn't exist, it should return null.
     * @exception DirectoryException Thrown if an error occurs during lookup.
	 */
	public String lookupEmail(String username)
		throws DirectoryException
	{
		// An unknown username gives null here, not an exception.
		User user = (User)users.get(username);
		if (user == null)
		{
			// user doesn't exist
			return null;
		}
		// return email address of this user
		return ((BPMUser)user).getEmail();
	}
	
	/**
	 * Look up the User information for a given user, using a 
	 * given username as a key.
	 *
	 * @param username The username to lookup
	 * @return The User object associated with the given user.  if the given
	 *         user doesn't exist, it should return null.
     * @exception DirectoryException Thrown if an error occurs during lookup.
	 */
	public User lookupUser(String username)
		throws DirectoryException
	{
		return (User)users.get(username);
	}

	/**
	 * Return a List of Title names indicating the titles that the given user 
	 * posesses.
	 *
	 * @param username The username of the user to check the titles for.
	 * @return A List of strings indicating the titles the given user has.  If 
	 *         the user does not exist, this method should return null.  The 
	 *         returned List contains strings.
     * @exception DirectoryException Thrown if an error occurs during lookup.
	 */
	public List getTitlesForUser(String username)
		throws DirectoryException
	{
		User user = (User)users.get(username);
		if (user == null)
		{
			// user doesn't exist
			return null;
		}
		// return list of titles for this user.
		return ((BPMUser)user).getTitles();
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
		User user = (User)users.get(username);
		if (user == null)
		{
			return null;
		}
		
		return ((BPMUser)user).getGroups();
	}

	/**
	 * Return a list of users with the given title.
	 *
	 * @param titlename The title for which to check the users.
	 * @return The list of users with the given title, or null if the given
	 *         title doesn't exist.
     * @exception DirectoryException Thrown if an error occurs during lookup.
	 */
	public List getUsersWithTitle(String titlename)
		throws DirectoryException
	{
		// The stored list itself is returned, so changes a caller makes to it alter this module's
		// title membership. An undefined title gives null, while a defined title with no valid
		// users gives an empty list.
		return (List) titles.get(titlename);
	}



	/**
	 * Return a list of users in the given group.
	 *
	 * @param groupname The group name for which to check the users.
	 * @return The list of users in the given group, or null if the given
	 *         group doesn't exist.
     * @exception DirectoryException Thrown if an error occurs during lookup.
	 */
	public List getUsersInGroup(String groupname)
		throws DirectoryException
	{
		// As with titles, the internal list is returned directly, and null means the group was
		// never defined.
		return (List) groups.get(groupname);
	}

    /** 
     * Utility method to quickly build a stack trace of the given exception.
     */ 
    protected String createStackTrace(Throwable t)
        throws DirectoryException
    {
        StringWriter sw = new StringWriter();
        // The full trace is captured as text so it can be embedded in a DirectoryException
        // message.
        t.printStackTrace(new PrintWriter(sw));

        return sw.toString();
    }

    
} // EvalDirectoryModule
