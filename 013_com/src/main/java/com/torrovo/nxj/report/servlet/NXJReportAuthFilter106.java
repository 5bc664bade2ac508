/*
 * Carries Basic credentials from an nxjAuth or jrs.authorization parameter into the session and
 * presents them to the chain as an Authorization header. URL credentials are stored in the
 * session, which is replaced first if it already holds different ones. Without URL credentials,
 * the stored value is reused, or the client's own Basic header once the session is marked. When
 * fresh credentials meet a 401, the response is suppressed and the client is redirected to the
 * same URI. Otherwise a 401 marks the credentials bad, so NXJRequest stops presenting them.
 */
package com.torrovo.nxj.report.servlet;

import java.io.IOException;
import java.io.PrintWriter;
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
public final class NXJReportAuthFilter106 implements Filter {

    private static final String JRS_AUTH_PARAM = "jrs.authorization";
    private static final String NXJ_AUTH_PARAM = "nxjAuth";
    private static final String NXJ_AUTH_ATTR = "unify.nxj.auth";
    private static final String NXJ_BAD_AUTH_ATTR = "unify.nxj.bad.auth";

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
	final HttpServletRequest httpReq = (HttpServletRequest) request;
	String nxjAuth = httpReq.getParameter(NXJ_AUTH_PARAM);
	if (nxjAuth == null) nxjAuth = httpReq.getParameter(JRS_AUTH_PARAM);
	// Parameters hold only the Base64 part, so the scheme prefix is added to match the header
	// form; for example, "abc" becomes "Basic abc".
	if (nxjAuth != null) nxjAuth = "Basic " + nxjAuth;
	HttpSession session = httpReq.getSession();
	Object cachedNXJAuth = session.getAttribute(NXJ_AUTH_ATTR);
	if (nxjAuth == null) {
	    if (cachedNXJAuth != null) {
		nxjAuth = cachedNXJAuth.toString();
	    } else {
		// The client's own header is used only in a session that already carries the
		// isUserSessionValid marker.
		if (session.getAttribute("isUserSessionValid") != null) {
		    final String auth = httpReq.getHeader("Authorization");
		    if (auth != null && auth.startsWith("Basic ")) nxjAuth = auth;
		}
	    }
	} else {
	    // passing nxjAuth from URL
	    if (cachedNXJAuth == null || nxjAuth.equals(cachedNXJAuth)) {
		// The session holds no credentials yet, or the same ones, so they are simply stored.
		session.setAttribute(NXJ_AUTH_ATTR, nxjAuth);
	    } else {
		// The credentials differ from those in the session, so a new session is started.
		// cachedNXJAuth is cleared so the new credentials count as fresh when deciding whether to
		// retry.
		session.invalidate();
		session = httpReq.getSession();
		session.setAttribute(NXJ_AUTH_ATTR, nxjAuth);
		cachedNXJAuth = null;
	    }
	}

	final NXJRequest req = new NXJRequest(httpReq, nxjAuth);
	/*
	 * Retry is only enabled when credentials are present but were not
	 * already cached in the session.
	 */
	final boolean retry = cachedNXJAuth == null && nxjAuth != null;
	final NXJResponse resp = new NXJResponse((HttpServletResponse) response, retry);
	chain.doFilter(req, resp);
	// Checked after the chain returns, because with retry on the 401 was recorded but never sent.
	if (resp.lastStatusIs401()) {
	    if (retry) {
		// Redirect to the same URI to try again
		String uri = httpReq.getRequestURI();
		final String queryString = httpReq.getQueryString();
		if (queryString != null) uri = uri + "?" + queryString;
		// sendRedirect is not overridden by NXJResponse, so it reaches the real response even
		// after a swallowed 401.
		resp.sendRedirect(uri);
	    } else
		// Mark the authorization as bad
		if (nxjAuth != null) httpReq.getSession().setAttribute(NXJ_BAD_AUTH_ATTR, nxjAuth);
	}
    }

    /**
     * Records the last status. When retry is on, it swallows a 401 and drops every later header,
     * cookie, buffer and body call.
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
	    // A swallowed 401 still sets lastStatus, and that switches on retryRequest() for later
	    // calls.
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
	 * True for any recorded 401, so doFilter can act on it whether or not it was sent.
	 */
	final boolean lastStatusIs401() { return lastStatus == HttpServletResponse.SC_UNAUTHORIZED; }

    }

    /**
     * Presents the "Basic ..." credentials as the Authorization header, and their Base64 part as
     * the jrs.authorization parameter.
     */
    private static class NXJRequest extends HttpServletRequestWrapper {

	private final String nxjAuth;

	NXJRequest(final HttpServletRequest request, final String nxjAuth) {
	    super(request);

	    this.nxjAuth = nxjAuth;
	}

	public String getHeader(final String arg0) {
	    // Once the session's bad-auth attribute equals nxjAuth, the client's real header is
	    // returned instead.
	    if (nxjAuth != null && "Authorization".equalsIgnoreCase(arg0) && !nxjAuth.equals(getSession().getAttribute(NXJ_BAD_AUTH_ATTR))) return nxjAuth;
	    return super.getHeader(arg0);
	}

	public String getParameter(final String arg0) {
	    if (nxjAuth != null && JRS_AUTH_PARAM.equals(arg0)) return nxjAuth.substring("Basic ".length());
	    return super.getParameter(arg0);
	}

    }

    /**
     * Discards all output written while a 401 is being swallowed.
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
