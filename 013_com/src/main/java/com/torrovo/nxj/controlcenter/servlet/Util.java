package com.torrovo.nxj.controlcenter.servlet;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpUtils;

/**
 * Various utilities that belong in instance methods but have no other natural home.
 */
final class Util {
  public static final String
    unifyServletPath = "unify.servlet.path",
    unifyPathInfo    = "unify.path.info";

  /**
   * This is a purely static class so the constructor should never be called!
   */
  protected Util() { throw new IllegalStateException(); }

  /**
   * Returns the servlet path portion of the request URI, as stored in the request
   * attribute "unify.servlet.path". May be null if the attribute was not set.
   * 
   * @param request - The <code>HttpServletRequest</code> object.
   */
  static final String getServletPath(HttpServletRequest request) { return (String) request.getAttribute(unifyServletPath); }

  /**
   * Returns the path info portion of the request URI, as stored in the request
   * attribute "unify.path.info". May be null if the attribute was not set.
   * 
   * @param request - The <code>HttpServletRequest</code> object.
   */
  static final String getPathInfo(HttpServletRequest request) { return (String) request.getAttribute(unifyPathInfo); }
 
  /**
   * getURL is the central location for getting a constructed URL: context path,
   * servlet path and the provided resource.
   * 
   * @param request - The <code>HttpServletRequest</code> object.
   * @param resource - The rest of the URL
   */
  static final String getURL(HttpServletRequest request, String resource) {
    // The servlet path comes from a request attribute, so a missing attribute adds the text "null"
    // to the URL.
    return request.getContextPath() + getServletPath(request) + resource;
  }

  /**
   * Creates an <b>absolute</b> URL using the current HTTP servlet request and the
   * provided resource, and return that URL as a String.
   * 
   * @param request - The request.
   * @param resource - The URL without the protocol, server name, and port number.
   * @return The full URL.
   */
  static final String getFullURL(HttpServletRequest request, String resource) {
    return getFullServletURL(request) + resource;
  }

  /**
   * Creates an <b>absolute</b> URL using the current HTTP servlet request, and returns it as a String.
   * This method will NOT attempt to get the session ID from the request URL.
   * 
   * @param request - The request.
   * @return The full servlet URL.
   */
  static final String getFullServletURL(HttpServletRequest request) {
    return request.getScheme() + "://" +
           request.getServerName() + ":" + request.getServerPort() +
           request.getContextPath() + getServletPath(request);
  }
  
  /**
   * Returns the request URI followed by the query string, if any.
   * 
   * @param request - The request.
   * @return The request URI with the query string.
   */
  static final String getRequestUriWithQueryString(HttpServletRequest request) {
    String result =  request.getRequestURI();
    String queryString = request.getQueryString();
    if (queryString != null) {
      result += "?" + queryString;
    }
    return result;
  }

  /**
   * Currently returns the same value as <code>getRequestUriWithQueryString</code>.
   * 
   * @param request - The request.
   * @return The request URI with the query string.
   */
  static final String getProtectedRequestUriWithQueryString(HttpServletRequest request) {
    return getRequestUriWithQueryString(request);
  }

  /**
   * Creates URL to a static file using the current HTTP servlet request. Note the complete lack of any
   * encoding whatsoever.
   * 
   * @param request - The request.
   * @param resource - The path of the requested file relative to the Web Console root, beginning with "/".
   * @return a relative URL to a static file.
   */
  static final String getStaticURL(HttpServletRequest request, String resource) {
    // The resource must not end in "/"; an empty string passes and gives just the context path.
    if (resource.endsWith("/")) ControlCenterServlet.NXJAssert();
    return request.getContextPath() + resource;
  }

  /**
   * Redirects this response to the specified location.
   * 
   * @param request - The <code>HttpServletRequest</code> object.
   * @param response - The <code>HttpServletResponse</code> object.
   * @param resource - If <code>resource</code> begins with a '/', a full URL on
   * this server is constructed. If it begins with "http://" or "https://" it is
   * used as is. Otherwise it is resolved relative to the current request URL.
   * @throws IOException Thrown if an I/O error occurs.
   */
  static final void sendRedirect(
    HttpServletRequest request,
    HttpServletResponse response,
    String resource
  ) throws IOException {
    // Redirect takes an absolute URL. It doesn't like localhost relative URLs.
    // So, if a relative URL is given, try to create an absolute URL.
    if (resource.startsWith("/"))
      resource =
        request.getScheme()     + "://" +
        request.getServerName() + ":"   + request.getServerPort() +
        resource;

    // Absolute URLs are used unchanged.
    else if (resource.startsWith("http://") || resource.startsWith("https://"))
      ;
    else {
      // Any other relative path is resolved against the full current request URL, as a browser
      // would do.
      URL current = new URL(HttpUtils.getRequestURL(request).toString());
      URL abs = new URL(current, resource);
      resource = abs.toExternalForm();
    }
    // Don't forget the response has a say in URL encoding.
    response.sendRedirect(response.encodeRedirectURL(resource));
  }

  /**
   * Converts an array of Strings to a comma-delimited String.  The
   * String should only be used for information purposes as any commas
   * in the original strings are not escaped. The current format is
   * &lt;elt1&gt;, &lt;elt2&gt;, ...
   * 
   * @param strings - The input array.
   * @return The comma-delimited String representation of the array.
   */
  static final String arrayToString(String[] strings) {
    if (strings == null) { return ""; }

    // The capacity guesses about 16 characters per element and is only a starting size.
    StringBuffer result = new StringBuffer((strings.length * 16));

    // An empty array gives "", the same as null, so the two cannot be told apart afterwards.
    if (strings.length > 0) {
      result.append(strings[0]);
      for (int i = 1; i < strings.length; i++) {
        result.append(", ").append(strings[i]);
      }
    }
    return result.toString();
  }

  /**
   * Converts a comma-delimited String to an array of Strings.  The String
   * should have been generated via the arrayToString() method. Elements are
   * trimmed and empty elements are dropped.
   * 
   * @param string - The input string.
   * @return The array of strings in the String.
   * IMPLEMENTATION NOTES
   * The current implementation does not support delimiters within elements of the String
   * array, as described in the arrayToString() method.
   */
  static final String[] stringToArray(String string) {
    if (string == null) {
      return new String[0];
    }
    // Split the string based on the provided token.
    StringTokenizer tokens = new StringTokenizer(string, ",");
    ArrayList<String> arrayList = new ArrayList<String>();
    
    while (tokens.hasMoreTokens()) {
      String s = tokens.nextToken().trim();

      // Keep only non-empty tokens.
      if (s.length() > 0) {
        arrayList.add(s);
      }
    }
    return arrayList.toArray(new String[arrayList.size()]);
  }
}
