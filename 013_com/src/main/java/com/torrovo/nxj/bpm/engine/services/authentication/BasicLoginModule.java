package com.torrovo.nxj.bpm.engine.services.authentication;

import javax.security.auth.login.LoginException;

/**
 * Unknown credentials throw instead of returning false, so a principal is only added after a
 * match.
 */
public class BasicLoginModule extends AbstractLoginModule
{
	@Override
	protected boolean authenticate(String username, char[] password) throws LoginException
	{
	    succeeded = false;
	    
	    // Works with testUser having a password of "testPassword"
	    if (username.equals("testUser") && "testPassword".equals(new String(password)))
	    	succeeded = true;
	    // Works with admin having a password of "admin"
	    else if (username.equals("admin") && "admin".equals(new String(password)))
	    	succeeded = true;
	    
	    if (!succeeded)
	    	throw new LoginException("authentication failed");
	    
	    addPrincipal(new UserPrincipal(username));
	    
	    return succeeded;
	}
}
