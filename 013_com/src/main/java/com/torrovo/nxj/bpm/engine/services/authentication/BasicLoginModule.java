/*
 * Compares the given password with the module option stored under "user." plus the username,
 * throws on a mismatch, and records a principal for the user on a match.
 */
package com.torrovo.nxj.bpm.engine.services.authentication;

import javax.security.auth.login.LoginException;

public class BasicLoginModule extends AbstractLoginModule
{
	@Override
	protected boolean authenticate(String username, char[] password) throws LoginException
	{
	    // Cleared first so a failed attempt cannot keep a true value from an earlier call.
	    succeeded = false;
	    
	    // Each account is an option of this module's login configuration entry: user.<name>="<password>"
	    if (new String(password).equals(options.get("user." + username)))
	    	succeeded = true;
	    
	    // An unknown user has no option, so the comparison with null fails just like a wrong
	    // password.
	    if (!succeeded)
	    	throw new LoginException("authentication failed");
	    
	    addPrincipal(new UserPrincipal(username));
	    
	    // Reaching here means the match succeeded, so this is always true.
	    return succeeded;
	}
}
