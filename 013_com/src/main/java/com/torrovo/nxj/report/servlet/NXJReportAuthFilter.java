/*
 * Authenticates each request before it reaches the report server and stores the resulting
 * qualified username as a request attribute. Credentials are tried in order: the SSO cookie from
 * NXJHttpAuthenticator, a Base64 nxjAuth or jrs.authorization parameter, the guest flag or a guest
 * cookie kept in the session, and finally HTTP Basic after a 401 challenge. Once a cookie is
 * known, the session is replaced if the sticky key stored in it changes. The cookie is then pinned
 * in a static per-user cache while the chain runs, so getSSOCookie can hand it to code serving
 * that request.
 */
package com.torrovo.nxj.report.servlet;

import com.torrovo.nxj.security.NXJHttpAuthenticator;
import com.torrovo.nxj.security.NXJSecurityContextFactory;
import com.torrovo.nxj.security.NXJSecurityException;
import com.torrovo.nxj.security.ejb.SecurityProxy;
import com.torrovo.util.UBase64;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Locale;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;
import javax.servlet.http.HttpSession;

/**
 * A servlet filter that authenticates the user making requests. After an
 * authentication is successfully made the user credentials are stored for each
 * outgoing JServer/JReportServer API call.
 */
public final class NXJReportAuthFilter implements Filter {

    private static final String JRS_AUTH_PARAM = "jrs.authorization";
    private static final String NXJ_AUTH_PARAM = "nxjAuth";
    /**
     * Serves both as the request parameter that asks for guest access and as the session attribute
     * that remembers the guest cookie.
     */
    private static final String NXJ_RUN_AS_GUEST = "nxj.runAsGuest";
    private static final String NXJ_BAD_AUTH_ATTR = "unify.nxj.bad.auth";
    private static final String NXJ_STICKY_KEY_ATTR = "unify.nxj.sticky.key";
    /**
     * NXJReportAuthenticator reads this same key by its literal value to learn the user.
     */
    public static final String NXJ_AUTH_ATTR = "unify.nxj.auth";

    /**
     * Maps a qualified username to its CacheValue. It is guarded by the class lock, because every
     * method that touches it is static synchronized. An entry exists only while at least one
     * request for that user is inside the chain.
     */
    private static final HashMap juserCache = new HashMap();

    /**
     * Static and shared by all sessions, so each 401 challenge names a realm not used by the one
     * before it.
     */
    private static int uniqueNumber = 0;

    private FilterConfig filterConfig = null;

    /**
     * Initialization of the filter with the specified filter configuration.
     * @param filterConfig the filter configuration.
     */
    public void init(FilterConfig filterConfig) throws ServletException {
	this.filterConfig = filterConfig;
    }

    /**
     * Destroyer method for this filter.
     */
    public void destroy() {
	this.filterConfig = null;
    }

    public void doFilter(final ServletRequest request, final ServletResponse response, final FilterChain chain) throws IOException, ServletException {
	final HttpServletRequest httpRequest = (HttpServletRequest) request;
	final HttpServletResponse httpResponse = (HttpServletResponse) response;
	// getSession() creates a session when none exists, so the guest cookie and the challenge
	// marker always have somewhere to be stored.
	HttpSession session = httpRequest.getSession();
	// A non-null result means an existing SSO cookie already identifies the user, and every other
	// credential source is skipped.
	String cookieJUser = NXJHttpAuthenticator.authenticate(httpRequest, httpResponse);
	if (cookieJUser == null) {
	    String byWho = httpRequest.getParameter(NXJ_AUTH_PARAM);
	    if (byWho == null) byWho = httpRequest.getParameter(JRS_AUTH_PARAM);
	    if (byWho != null) {
		// Returns null for an invalid cookie or a value with no colon, and throws ServletException
		// when a username and password login fails.
		cookieJUser = authenticateBase64(byWho, httpRequest.getLocale());
		NXJHttpAuthenticator.addSSOCookie(httpResponse, cookieJUser);
	    } else {
		// Allow anonymous access to the report server when requested
		if ((httpRequest.getParameter(NXJ_RUN_AS_GUEST) != null)) {
                        // Use the guest user's cookie and remember it in the session
			cookieJUser = SecurityProxy.getAnonymousCookie();
			session.setAttribute(NXJ_RUN_AS_GUEST, cookieJUser);
		} else {
		    // Reuse the guest cookie stored by an earlier request, if any
		    cookieJUser = (String) session.getAttribute(NXJ_RUN_AS_GUEST);
		}
	    }
	}

	if (cookieJUser == null) {
	    // This is the first unauthenticated request in the session: the session is marked and a
	    // 401 is sent, so the client returns with Basic credentials on its next request.
	    if (session.getAttribute("isUserSessionValid") == null) {
		session.setAttribute("isUserSessionValid", "true");
		// The counter grows across all sessions; for example, the third challenge since startup
		// names defaultRealm_3.
		uniqueNumber++;
		httpResponse.addHeader("WWW-Authenticate", "Basic realm=\"defaultRealm_" + uniqueNumber +"\"");
		httpResponse.sendError(401);
		return;
	    } else {
		// The text after "Basic " goes through the same decoding as the nxjAuth parameter, so it
		// may hold either a cookie or username:password.
		String auth = httpRequest.getHeader("Authorization");
		if (auth != null && auth.startsWith("Basic "))
		    cookieJUser = authenticateBase64(auth.substring("Basic ".length()), httpRequest.getLocale());
		// Missing or rejected credentials bring another challenge with a fresh realm number
		// instead of letting the request through.
		if (cookieJUser == null) {
		    uniqueNumber++;
		    httpResponse.addHeader("WWW-Authenticate", "Basic realm=\"defaultRealm_" + uniqueNumber + "\"");
		    httpResponse.sendError(401);
		    return;
		} else
		    NXJHttpAuthenticator.addSSOCookie(httpResponse, cookieJUser);
	    }
	}

        String servletPath = httpRequest.getServletPath();
        // After logout, the request still goes down the chain with the same cookie.
        if (servletPath != null && servletPath.endsWith("/logout.jsp"))
            NXJHttpAuthenticator.logout((HttpServletResponse)response, cookieJUser);
        
        String authUser = NXJSecurityContextFactory.getStickyKey(cookieJUser);
        Object previousUser = session.getAttribute(NXJ_STICKY_KEY_ATTR); // Change session if user changed.
        if (authUser != previousUser) {
            // Invalidating drops every attribute, including the guest cookie and the challenge
            // marker. A new session is fetched so the sticky key is stored where later requests
            // will find it.
            if (previousUser != null) { // == null the first time, but != null each time the user changes
                session.invalidate();
                session = httpRequest.getSession();
            }
            session.setAttribute(NXJ_STICKY_KEY_ATTR, authUser);
        }

        // Set properties to be used for JRS API calls and page title
        String user = SecurityProxy.getQualifiedUsername(cookieJUser);
        httpRequest.setAttribute(NXJ_AUTH_ATTR, user);
        // The cookie is pinned before the chain and unpinned in finally, which keeps the pin count
        // balanced even when the chain throws. The cache entry is removed once the last in-flight
        // request for this user ends.
        pinCookie(user, authUser, cookieJUser); // Keep the cookie cached while the request runs
        try {
            chain.doFilter(request, response);
        } finally {
            unpinCookie(user);
        }
    }

    private String authenticateBase64(final String auth, final Locale locale) throws ServletException {
	final String decoded = UBase64.decodeObject(auth);
	final int length = decoded.length(), colon = decoded.indexOf(':');

	// This test runs before the colon search, so a cookie that itself contains colons is still
	// treated as a cookie when the value ends with one.
	if (decoded.charAt(length - 1) == ':') { // Assume decoded = "Jolt Cookie:"
	    final String cookie = decoded.substring(0, length - 1);

	    return SecurityProxy.isCookieValid(cookie) ? cookie : null;
	}

	if (colon < 0) return null; // Assume decoded = "Username:Password"

	// The split is at the first colon, so a password may contain colons; for example, "u:a:b"
	// gives username "u" and password "a:b".
	String username = decoded.substring(0, colon);
	String password = decoded.substring(colon + 1);
        String domain = null;       
        // Everything after the first '@' becomes the domain; for example, "u@dom" gives username
        // "u" and domain "dom". Without an '@', the domain stays null.
        int ix = username.indexOf('@');
        if (ix < 0) domain = null; else {
            domain = username.substring(ix+1);
            username = username.substring(0, ix);
        }
	try {
	    return SecurityProxy.authenticate(domain, username, password, locale);
	} catch (NXJSecurityException e) {
	    final ServletException ret = new ServletException();
	    ret.initCause(e);
	    throw ret;
	}
    }

    /**
     * Adds a pin for nxjUser, either creating an entry with count 1 or incrementing an existing
     * one. When the sticky key differs by reference, the stored key and cookie are replaced, so
     * getSSOCookie returns the latest cookie.
     */
    private final static synchronized void pinCookie(final String nxjUser, final String authUser, final String ssoCookie) {
        final Object v = juserCache.get(nxjUser);
        if (v != null) {
            CacheValue cv = (CacheValue)v;
            if (authUser != cv.stickyKey) {
                cv.stickyKey = authUser;
                cv.ssoCookie = ssoCookie;
            }
            cv.pinCount++;
        } else juserCache.put(nxjUser, new CacheValue(authUser, ssoCookie));
    }

    /**
     * Drops one pin and removes the entry when the count reaches zero. An unpin with no entry
     * throws IllegalStateException.
     */
    private final static synchronized void unpinCookie(final String nxjUser) {
        final Object v = juserCache.get(nxjUser);
        if (v != null) {
            CacheValue cv = (CacheValue)v;
            if (--cv.pinCount == 0) juserCache.remove(nxjUser);
        } else throw new IllegalStateException();
    }

    /**
     * Returns the cookie pinned by an in-flight request for nxjUser. With no pin, it asks
     * SecurityProxy.getReportCookie instead, wrapping any exception in a RuntimeException. That
     * call runs under the class lock, so pins and unpins wait for it.
     */
    final static synchronized String getSSOCookie(final String nxjUser) {
        final Object v = juserCache.get(nxjUser);
        try {
            if (v == null) return SecurityProxy.getReportCookie(nxjUser);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return ((CacheValue)v).ssoCookie;
    }

    /**
     * Cache entry for one user: the number of in-flight requests, plus the sticky key and cookie
     * last pinned.
     */
    private final static class CacheValue {
        private int pinCount;
        private String stickyKey;
        private String ssoCookie;

        private CacheValue(final String authUser, final String ssoCookie) {
            this.pinCount = 1;
            this.stickyKey = authUser;
            this.ssoCookie = ssoCookie;
        }
    }

    /**
     * Response wrapper that records the last status set. When retry is enabled, a 401 is
     * swallowed, and every later header, cookie, buffer and body call is dropped, with output
     * going to a BitBucketOutputStream.
     */
    private static class NXJResponse extends HttpServletResponseWrapper {

	private int lastStatus = 0;
	private final boolean retryIfLastStatusIs401;

	NXJResponse(final HttpServletResponse response, final boolean retryIfLastStatusIs401) {
	    super(response);
	    this.retryIfLastStatusIs401 = retryIfLastStatusIs401;
	}

	public void addCookie(final Cookie arg0) {
	    if (retryRequest()) return;
	    super.addCookie(arg0);
	}

	public void addDateHeader(final String arg0, final long arg1) {
	    if (retryRequest()) return;
	    super.addDateHeader(arg0, arg1);
	}

	public void addHeader(final String arg0, final String arg1) {
	    if (retryRequest()) return;
	    super.addHeader(arg0, arg1);
	}

	public void addIntHeader(final String arg0, final int arg1) {
	    if (retryRequest()) return;
	    super.addIntHeader(arg0, arg1);
	}

	public void flushBuffer() throws IOException {
	    if (retryRequest()) return;
	    super.flushBuffer();
	}

	public ServletOutputStream getOutputStream() throws IOException {
	    if (retryRequest()) return new BitBucketOutputStream();
	    return super.getOutputStream();
	}

	public PrintWriter getWriter() throws IOException {
	    if (retryRequest()) return new PrintWriter(new BitBucketOutputStream());
	    return super.getWriter();
	}

	public void sendError(final int arg0) throws IOException {
	    lastStatus = arg0;
	    // A swallowed 401 still updates lastStatus, and that is what turns retryRequest() on for
	    // later calls.
	    if (retryIfLastStatusIs401 && arg0 == HttpServletResponse.SC_UNAUTHORIZED) return;
	    super.sendError(arg0);
	}

	public void sendError(final int arg0, final String arg1) throws IOException {
	    lastStatus = arg0;
	    if (retryIfLastStatusIs401 && arg0 == HttpServletResponse.SC_UNAUTHORIZED) return;
	    super.sendError(arg0, arg1);
	}

	public void setBufferSize(final int arg0) {
	    if (retryRequest()) return;
	    super.setBufferSize(arg0);
	}

	public void setContentLength(final int arg0) {
	    if (retryRequest()) return;
	    super.setContentLength(arg0);
	}

	public void setContentType(final String arg0) {
	    if (retryRequest()) return;
	    super.setContentType(arg0);
	}

	public void setDateHeader(final String arg0, final long arg1) {
	    if (retryRequest()) return;
	    super.setDateHeader(arg0, arg1);
	}

	public void setHeader(final String arg0, final String arg1) {
	    if (retryRequest()) return;
	    super.setHeader(arg0, arg1);
	}

	public void setIntHeader(final String arg0, final int arg1) {
	    if (retryRequest()) return;
	    super.setIntHeader(arg0, arg1);
	}

	public void setLocale(final Locale arg0) {
	    if (retryRequest()) return;
	    super.setLocale(arg0);
	}

	public void setStatus(final int arg0) {
	    lastStatus = arg0;
	    if (retryIfLastStatusIs401 && arg0 == HttpServletResponse.SC_UNAUTHORIZED) return;
	    super.setStatus(arg0);
	}

	public void setStatus(final int arg0, final String arg1) {
	    lastStatus = arg0;
	    if (retryIfLastStatusIs401 && arg0 == HttpServletResponse.SC_UNAUTHORIZED) return;
	    super.setStatus(arg0, arg1);
	}

	final boolean retryRequest() { return retryIfLastStatusIs401 && lastStatus == HttpServletResponse.SC_UNAUTHORIZED; }

	/**
	 * Ignores the retry flag, so the caller sees a 401 whether it was swallowed or sent.
	 */
	final boolean lastStatusIs401() { return lastStatus == HttpServletResponse.SC_UNAUTHORIZED; }

    }

    /**
     * Request wrapper that presents nxjAuth, a "Basic ..." string, as the Authorization header,
     * and its credential part as the jrs.authorization parameter.
     */
    private static class NXJRequest extends HttpServletRequestWrapper {

	private final String nxjAuth;

	NXJRequest(final HttpServletRequest request, final String nxjAuth) {
	    super(request);

	    this.nxjAuth = nxjAuth;
	}

	public String getHeader(final String arg0) {
	    // The header is substituted only while the session's bad-auth attribute differs from
	    // nxjAuth. Credentials marked bad fall back to the client's real header.
	    if (nxjAuth != null && "Authorization".equalsIgnoreCase(arg0) && !nxjAuth.equals(getSession().getAttribute(NXJ_BAD_AUTH_ATTR))) return nxjAuth;
	    return super.getHeader(arg0);
	}

	public String getParameter(final String arg0) {
	    // Drops the six-character "Basic " prefix, so nxjAuth must begin with it.
	    if (nxjAuth != null && JRS_AUTH_PARAM.equals(arg0)) return nxjAuth.substring("Basic ".length());
	    return super.getParameter(arg0);
	}

    }

    /**
     * Output stream that accepts and discards every byte, so anything written after a swallowed
     * 401 produces no body.
     */
    private static class BitBucketOutputStream extends ServletOutputStream {

	BitBucketOutputStream() {}

	public void write(final int b) throws IOException {}

	public void write(final byte[] b, final int off, final int len) throws IOException {}

	// Servlet 3.1 asks these of every output stream; this one never blocks.
	public boolean isReady() { return true; }

	public void setWriteListener(javax.servlet.WriteListener writeListener) {}

    }

}
