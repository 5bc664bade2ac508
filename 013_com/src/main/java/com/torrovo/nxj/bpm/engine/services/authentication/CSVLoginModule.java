/*
 * Checks a username and password against users read from a classpath CSV resource, loading the
 * whole file once into a static map that every instance shares. authenticate loads the map on
 * first use, looks up the user, compares passwords as plain strings and on a match adds a
 * UserPrincipal. Every failure ends in a LoginException, so a normal return always carries true.
 */
package com.torrovo.nxj.bpm.engine.services.authentication;

import com.torrovo.nxj.bpm.engine.services.directory.User;
import com.torrovo.nxj.bpm.util.CSV;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;

import javax.security.auth.login.LoginException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CSVLoginModule extends AbstractLoginModule
{

	/**
	 * Maps username to User. Null means not yet loaded; once filled it stays filled for the life
	 * of the class.
	 */
	protected static HashMap users = null;

	/**
	 * Cached Class object, filled on first use by the logger initializer or by loadUsers.
	 */
	static Class csvLoginModuleClass;

	private static Log log =
		LogFactory.getLog((csvLoginModuleClass == null) ? (csvLoginModuleClass = classForName("com.torrovo.nxj.bpm.engine.services.authentication.CSVLoginModule")) : csvLoginModuleClass);

	protected boolean authenticate(String username, char[] password) throws LoginException
	{
		succeeded = false;

		// The class lock makes the null check and the load one step, so two concurrent first
		// logins cannot both read the file.
		synchronized (CSVLoginModule.class)
		{
			if (users == null)
			{
				log.debug("users is empty, loading");
				users = new HashMap();
				synchronized (users)
				{
					loadUsers();
				}
				log.debug("got " + users.size() + " users:");
			}
		}
		User user = null;
		user = (User) users.get(username);

		if (user != null)
		{
			if (user.getPassword() == null)
				throw new LoginException("Misconfiguration in directory. Could not verify password");
			// The char array is turned into a String and compared exactly, so case matters.
			if (user.getPassword().equals(new String(password)))
				succeeded = true;
			else
				log.debug("bad password for '" + username + "'");
		}
		else
			log.debug("could not find user '" + username + "'");

		if (succeeded)
		{
			addPrincipal(new UserPrincipal(username));
		}
		else
		{
			// An unknown user and a wrong password give the same message; they differ only in the
			// debug log.
			throw new LoginException("authentication failed");
		}

		return succeeded;

	}

	public void loadUsers() throws LoginException
	{
		String filename = getConfig("csvFile");
		if (filename == null)
			throw new LoginException("Error occurred while getting users from directory. Property csvFile was not provided");

		Class clazz = (csvLoginModuleClass == null) ? (csvLoginModuleClass = classForName("com.torrovo.nxj.bpm.engine.services.authentication.CSVLoginModule")) : csvLoginModuleClass;
		// Resolved through this class's class loader, so csvFile names a classpath resource, not a
		// file system path.
		InputStream in = clazz.getClassLoader().getResourceAsStream(filename);

		if (in == null)
		{
			throw new LoginException("Could not load resource: '" + filename + "'.");
		}

		try
		{
			CSV csv = CSV.parse(new InputStreamReader(in));
			int rowCount = csv.getTotalRows();
			for (int i = 0; i < rowCount; i++)
			{
				// Rows are fetched by indexes 1 to rowCount. Columns are username, password, first
				// name, last name and email, and any extra columns are ignored.
				ArrayList row = csv.getRow(i + 1);
				if (row.size() < 5)
					throw new LoginException("expected row " + (i + 1) + 
									" in " + filename + " to have 5 columns, but it had " + row.size());
				else
				{
					User user = new User();
					user.setUsername((String) row.get(0));
					user.setPassword((String) row.get(1));
					user.setFirstName((String) row.get(2));
					user.setLastName((String) row.get(3));
					user.setEmail((String) row.get(4));
					synchronized (users)
					{
						// A later row with the same username replaces the earlier one.
						users.put(user.getUsername(), user);
					}
				}
			}
		}
		catch (IOException e)
		{
			// The cause's full stack trace is folded into the message text.
			throw new LoginException("Error occurred while loading users from directory. " + createStackTrace(e));
		}
	}

	protected String createStackTrace(Throwable t)
	{
		StringWriter sw = new StringWriter();

		t.printStackTrace(new PrintWriter(sw));

		String stackTrace = sw.toString();

		return stackTrace;
	}

	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked error, so the static
	 * field initializer can call it.
	 */
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}

		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
