/*
 * Holds a name and password credential plus the ssoCookie string; clean runs the inherited clean
 * and then drops the cookie.
 */
package com.torrovo.nxj.security.wasp.jaas;

import org.idoox.security.jaas.NamePasswordCredential;

public class NXJCookieCredential extends NamePasswordCredential {
	private String ssoCookie ;
	
	NXJCookieCredential(String name, String password, String cookie) {
		super(name, password);
		ssoCookie = cookie;
	}

	public String getCookie() {
		return ssoCookie;
	}
    
	public void clean() {
		super.clean();
		ssoCookie=null;
	}    
}
