/*
 * Answers JAAS callbacks for one LoginAttempt with its name, its password and optional config
 * Properties. It stops with UnsupportedCallbackException at the first callback of any other type.
 */
package com.torrovo.nxj.bpm.engine.services.authentication;

import java.util.Properties;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

public class LoginCallbackHandler implements CallbackHandler
{
	private String username;
	private char[] password;

	private Properties config;

	public LoginCallbackHandler(LoginAttempt login)
	{
		this.username = login.getUsername();
		String pwStr = login.getPassword();
		// A null password becomes an empty array, so PasswordCallback never receives null.
		if (pwStr == null)
			password = new char[0];
		else
			password = pwStr.toCharArray();
		pwStr = null;
	}

	public LoginCallbackHandler(LoginAttempt login, Properties config)
	{
		this(login);
		// With the one-argument constructor, config stays null and ConfigCallback receives null.
		this.config = config;
	}

	public void handle(Callback[] c) throws UnsupportedCallbackException
	{
		for (int i = 0; i < c.length; i++)
		{
			if (c[i] instanceof NameCallback)
				((NameCallback) c[i]).setName(this.username);
			else if (c[i] instanceof PasswordCallback)
				((PasswordCallback) c[i]).setPassword(this.password);
			else if (c[i] instanceof ConfigCallback)
				((ConfigCallback) c[i]).setConfig(this.config);
			else
				throw new UnsupportedCallbackException(c[i]);
		}

	}

}
