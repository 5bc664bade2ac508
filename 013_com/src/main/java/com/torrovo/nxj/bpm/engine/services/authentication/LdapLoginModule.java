/*
 * Authenticates by binding to an LDAP server through JNDI with the given credentials. A successful
 * bind is the proof, and the context is closed at once. The bind name comes from the
 * ldap.dn.mapping template or, without one, from the raw username.
 */
package com.torrovo.nxj.bpm.engine.services.authentication;

import java.util.Hashtable;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.ldap.Rdn;
import javax.security.auth.login.LoginException;

public class LdapLoginModule extends AbstractLoginModule
{
	static final String VARIABLE = "${username}";

	protected boolean authenticate(String username, char[] password) throws LoginException
	{
		// An empty password is refused before binding, because an LDAP simple bind with an empty
		// password counts as an unauthenticated bind.
		if (password == null || password.length == 0)
		{
			throw new LoginException("No password was provided.");
		}

		String template = getConfig("ldap.dn.mapping");
		String dn = null;
		int i = -1;
		if (template != null)
		{
			i = template.indexOf(VARIABLE);
		}

		// Example: template uid=${username},ou=people and username a,b give uid=a\,b,ou=people.
		// Only the first placeholder is replaced.
		if (i >= 0)
		{
			// full LDAP DN; the user name is escaped so it stays a single attribute value.
			dn = template.substring(0, i) + Rdn.escapeValue(username) + template.substring(i + VARIABLE.length());
		}
		else
		{
			// short user name.
			dn = username;
		}

		Hashtable env = new Hashtable(11);
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, getProviderUrl());
		env.put(Context.SECURITY_AUTHENTICATION, getMechanism());
		env.put(Context.SECURITY_PRINCIPAL, dn);
		env.put(Context.SECURITY_CREDENTIALS, password);

		succeeded = false;

		try
		{
			DirContext ctx = new InitialDirContext(env);
			ctx.close();
		}
		catch (AuthenticationException e)
		{
			// Both bad credentials and other naming failures, such as an unreachable server,
			// surface as a LoginException carrying the JNDI message.
			throw new LoginException(e.getMessage());
		}
		catch (NamingException e)
		{
			throw new LoginException(e.getMessage());
		}

		succeeded = true;
		addPrincipal(new UserPrincipal(username));

		return succeeded;
	}

	protected String getProviderUrl() throws LoginException
	{
		String url = getConfig("ldap.url");

		if (url == null)
			throw new LoginException("LDAP Provider URL was not configured. Set the ldap.url property in the AuthenticationService.properties file");

		return url;
	}

	protected String getMechanism() throws LoginException
	{
		String m = getConfig("ldap.mechanism");

		if (m == null)
		{
			// Falls back to a simple bind when ldap.mechanism is unset.
			m = "simple";
		}

		return m;
	}
}
