/*
 * Holds what an authenticated user carries: the AuthData, organization, password, locale and a
 * pseudo-user flag. The constructor derives a read-only JAAS Subject whose one principal is the
 * canonical username, and builds a random cookie on which equality rests. A map of default user
 * properties can be attached later through package-level accessors.
 */
package com.torrovo.nxj.security.external;

import com.torrovo.nxj.security.BPMPrincipal;
import com.torrovo.nxj.security.ejb.AbstractSecurityBean;
import com.torrovo.nxj.security.provider.AuthData;
import com.torrovo.util.UBase64;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import javax.security.auth.Subject;

final class NxjAuthToken extends AbstractSecurityBean.AuthToken {

	public boolean isPseudoUser() { return isPseudoUserFlag; }
	
	public String getCanonicalUsername() {
		return authData.getCanonicalUsername();
	}

	// Tokens are equal when they carry the same cookie.
	public boolean equals(final Object o) {
		return (o instanceof NxjAuthToken &&
				((NxjAuthToken)o).cookie.equals(this.cookie));
	}

	public String getOrganization() { return org; }

	public String getCookie() { return cookie; }

	public String getUsername() { return authData.getUsername(); }

	public final Subject getBPMSubject() { return bpmSubject; }

	public final Locale getLocale() { return locale; }
	
	public final String getPassword() { return pw; }

	NxjAuthToken(final AuthData authData, final String org, final String pw, final Locale locale) {
		this(authData, org, pw, false, locale);
	}
	
	NxjAuthToken(final AuthData authData, final String org, final String pw, final boolean isPseudoUserFlag, final Locale locale) {
		this.authData = authData;
		this.org = org;
		this.pw = pw;
		this.isPseudoUserFlag = isPseudoUserFlag;
		// A null locale falls back to the JVM default at construction, so getLocale never returns
		// null.
		this.locale = (locale == null) ? Locale.getDefault() : locale;
		
		final HashSet principals = new HashSet();
		principals.add(new BPMPrincipal(getCanonicalUsername()));
		// The Subject is read-only with empty credential sets; getCanonicalUsername works here
		// only because authData was assigned above.
		bpmSubject = new Subject(true, principals, new HashSet(), new HashSet());
		
        // Cookie: random bytes in Base64 (padding dropped) followed by a running counter
        byte[] bytes = new byte[20];
        int rCount;
        // The shared generator and the static counter are used under one lock, so tokens built on
        // different threads each take their own counter value.
        synchronized(random)
        {
            random.nextBytes(bytes);
            rCount = ++randomCount;
        }
        String sCookie = UBase64.encode(bytes);
        // The last two characters of the encoding are cut and the counter appended; e.g. with a
        // counter of 7 the cookie ends in "7".
        cookie = new StringBuffer().append(sCookie.substring(0, sCookie.length() - 2)).append(rCount).toString();		
	}
	
	HashMap getDefaultUserPropMap() { return defaultUserPropMap; }
	
	void setDefaultUserPropMap(final HashMap defaultUserPropMap) {
		this.defaultUserPropMap = defaultUserPropMap;
	}
	
	AuthData getAuthData() { return authData; }
	
	private final Locale locale;
	private final Subject bpmSubject;
	private final AuthData authData;
	private final String org; // organization
	private final String pw; // password
	private final boolean isPseudoUserFlag;
	private final String cookie;
	private HashMap defaultUserPropMap = null;
    private static final SecureRandom random = new SecureRandom();
    private static int randomCount = 0;
}
