package com.torrovo.nxj.bpm.engine.services.authentication;

import java.io.IOException;
import java.security.Principal;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

/**
 * This is a helper class for JAAS based authentication.
 * <p>
 * It only acts as a quick start pattern as any concrete JAAS modules can 
 * be easily written.
 * </p>
 * Subclasses should implement the <code>authenticate</code> method and place
 * any callbacks within the method body.
 * <p>
 * Good coding pattern is as follows:
 * <PRE><code>
 * protected boolean authenticate(String userName, char[] password) 
 * throws LoginException {
 *     // verify and build principals. You can also use this.config
 *     // at this point because it had been initialized for you
 *   
 * 	   Principal usrPrincipal = new UserPrincipal(userName);
 *     addPrincipal(usrPrincipal);	// add login success
 *     return true;  
 * }
 * </code></PRE>
 *
 */
public abstract class AbstractLoginModule implements LoginModule {
	protected Subject subject;
	protected CallbackHandler callbackHandler;
	protected Map sharedState;
	protected Map options;
	protected Properties config;

	protected boolean debug = false;
	protected boolean succeeded = false;	// logged in the subject?
	protected boolean commitSucceeded = false;	
	protected Set principals;

	/**
	 * Authentication routine to verify the provided username and password.
	 * 
	 * @param username The login user name
	 * @param password The login password 
	 * @return true if the login succeed
	 * @throws javax.security.auth.login.LoginException
	 */
	protected abstract boolean authenticate(
		String username,
		char[] password)
		throws LoginException;

	/**
	 * Created on first use. If authenticate never adds a principal, a later commit throws
	 * LoginException.
	 */
	protected void addPrincipal(Principal principal) {
		if (principals == null)
			principals = new HashSet();
		principals.add(principal);
	}

	public void initialize(
		Subject subject,
		CallbackHandler callbackHandler,
		Map sharedState,
		Map options) {
		this.subject = subject;
		this.callbackHandler = callbackHandler;
		this.sharedState = sharedState;
		this.options = options;
		// Cleared so that a reused module does not carry principals over from an earlier login.
		this.principals = null;

		// obtain debug flag
		debug = "true".equalsIgnoreCase((String) options.get("debug"));
	}

	protected String getConfig(String key) {
		return (config == null) ? null : config.getProperty(key);
	}

	public boolean login() throws LoginException {
		String username = null;
		char password[] = null;
		// The handler must support all three callbacks, including ConfigCallback. Otherwise the
		// UnsupportedCallbackException is turned into a LoginException.
		Callback[] callbacks = new Callback[3];
		
		callbacks[0] = new NameCallback("Username: ");
		callbacks[1] = new PasswordCallback("Password: ", false);
		callbacks[2] = new ConfigCallback();
		
		try {
			callbackHandler.handle(callbacks);
			username = ((NameCallback) callbacks[0]).getName();
			
			// A null password is treated as empty. The array is copied before clearPassword wipes
			// the callback's stored password.
			char tmpPassword[] = ((PasswordCallback)callbacks[1]).getPassword();
			if (tmpPassword == null) {
				tmpPassword = new char[0];
			}
			password = new char[tmpPassword.length];
			System.arraycopy(
			    tmpPassword, 0, password, 0, tmpPassword.length);
			((PasswordCallback)callbacks[1]).clearPassword();
			
			// config is set only here, so getConfig returns null before login or if the handler
			// supplies no config.
			config = ((ConfigCallback)callbacks[2]).getConfig();
			
		} catch (java.io.IOException ioe) {
			throw new LoginException("Internal Error: " + ioe.toString());
		} catch (UnsupportedCallbackException uce) {
			throw new LoginException("Internal Error: " +
				uce.getCallback().getClass().getName() +
				" not supported by callback handler");
		}
		
		// A failed authentication is thrown as FailedLoginException, so login never returns false.
		succeeded = authenticate(username, password);
		if (!succeeded) {
			if (debug)
				System.out.println("[LoginModule] authentication failed");
            throw new FailedLoginException("Login Failed");
		} 
		if (debug)
			System.out.println("[LoginModule] authentication succeeded");

		return true;
	}

	public boolean commit() throws LoginException {
		// Returns false when login did not succeed, leaving the Subject untouched.
		if(succeeded) {
	        // A successful login that produced no principal is treated as an error.
	        if (principals == null) 
	            throw new LoginException("no identity was associated with the login");
			Set sp = subject.getPrincipals();
			if(sp == null)
				throw new LoginException("Internal Error: subject had null set of Principals");
			sp.addAll(principals);
	        if (debug)
	            System.out.println("[LoginModule] added principals to Subject");	
			commitSucceeded = true;
		}
		return succeeded;
	}

	/**
	 * Returns false if login had failed. If login succeeded but commit did not, only the flag is
	 * reset. After a commit, logout removes the added principals.
	 */
	public boolean abort() throws LoginException {
		if (!succeeded) {
			return false;
		} else if (succeeded == true && commitSucceeded == false) {
            succeeded = false;
		}else {
            logout();
		}
		return true;
	}

	/**
	 * Removes only the principals this module added, and copes with a null subject or principal
	 * set.
	 */
	public boolean logout() throws LoginException {
		succeeded = false;
		commitSucceeded = false;
		if(principals != null) {
			if(subject != null && subject.getPrincipals() != null) {
		        subject.getPrincipals().removeAll(principals);
			}	
			principals.clear(); 
			principals = null;
		}
		return true;
	}
}
