/*
 * Implements a JAAS login module. login gathers the name, password and user store through
 * callbacks, checks the user against the store, and keeps a principal and cookie credential in
 * fields. commit adds both to the subject; abort and logout remove them and clear the fields. The
 * succeeded and commitSucceeded flags record how far the sequence has gone.
 */
package com.torrovo.nxj.security.wasp.jaas;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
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

import org.idoox.security.WASPPrincipal;
import org.idoox.security.jaas.UserStoreCallback;
import org.idoox.security.pstore.UserStore;

public class NXJNamePasswordLoginModule implements LoginModule {

	private CallbackHandler handler;
	private Subject subject;
	private boolean succeeded;
	private boolean commitSucceeded;

	private NXJCookieCredential cred = null;
	private WASPPrincipal principal;

	public void initialize(Subject subject, CallbackHandler handler,
			Map sharedState, Map options) {

		this.handler = handler;
		this.subject = subject;
	}

	public boolean login() throws LoginException {
		succeeded = false;

		final NameCallback nameCallback = new NameCallback(" ");
		final PasswordCallback passCallback = new PasswordCallback(" ", false);
		final UserStoreCallback uCallback = new UserStoreCallback();
		String name;
		String password;
		String ssoCookie;

		try {
			Callback[] calls = { nameCallback, passCallback, uCallback };
			handler.handle(calls);
			name = nameCallback.getName();
			password = new String(passCallback.getPassword());

			UserStore uStore = uCallback.getUserStore();

			// The password goes to hasUser in this map, and the code reads ssoCookie and username
			// back from the same map afterwards, so any values the store puts there are picked up.
			HashMap attrs = new HashMap(1);
			attrs.put("password", password);

			if (!uStore.hasUser(name, attrs))
				throw new FailedLoginException("Invalid credentials");

			ssoCookie = (String)attrs.get("ssoCookie");
			String lUser = (String)attrs.get("username");
			// A username from the store replaces the typed name for both the principal and the
			// credential.
			if(lUser != null) {
				name = lUser;
			}

		} catch (IOException ioE) {
			// Handler I/O failures and unsupported callbacks both surface as FailedLoginException,
			// with the original exception kept as its cause.
			FailedLoginException fEx = new FailedLoginException();
			fEx.initCause(ioE);
			throw fEx;
		}
		catch (UnsupportedCallbackException e) {
			FailedLoginException fEx = new FailedLoginException();
			fEx.initCause(e);
			throw fEx;
		}


		principal = new WASPPrincipal(name);

		cred = new NXJCookieCredential(name, password,ssoCookie);
		succeeded = true;
		return succeeded;
	}

	public boolean commit() throws LoginException {
		// Without a successful login, commit adds nothing to the subject and reports false.
		if (!succeeded)
			return false;

		Set principals = subject.getPrincipals();
		principals.add(principal);
		Set creds = subject.getPrivateCredentials();
		creds.add(cred);
		commitSucceeded = true;
		return true;
	}
	
	public boolean abort() throws LoginException {
		if (!succeeded)
			return false;

		// Once commit has run, abort delegates to logout so the subject entries are also removed.
		if (commitSucceeded)
			logout();

		else {
			succeeded = false;
			principal = null;
			cred = null;
		}
		return true;
	}

	public boolean logout() throws LoginException {
		if (!succeeded)
			return false;

		// The subject is touched only if commit added the entries.
		if (commitSucceeded) {
			subject.getPrincipals().remove(principal);
			subject.getPrivateCredentials().remove(cred);
		}
		commitSucceeded = false;
		succeeded = false;
		principal = null;
		cred = null;
		return true;
	}

}
