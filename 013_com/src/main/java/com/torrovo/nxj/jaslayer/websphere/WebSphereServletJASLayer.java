package com.torrovo.nxj.jaslayer.websphere;

import com.torrovo.nxj.jaslayer.impl.ServletJASLayerImpl;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Implements the Servlets-based JAS layer for WebSphere application servers.
 */
public class WebSphereServletJASLayer extends ServletJASLayerImpl
{
	// Returns our specific implementation identifier.
	public String getJASLayerImplementationID()
	{
		return "WebSphere";
	}

	/**
	 * Returns the application's URL for this entry point.
	 */
	public String getEntryPointUrl(HttpServletRequest req, String servletMapping)
	{
		// In WebSphere, we substitute the leading servlet mapping slash (/) with
		// an underscore and append it to the request's context path.
		return new StringBuffer().append(req.getContextPath())
			.append("_").append(servletMapping.substring(1)).toString();
	}

	/**
	 * Indicates whether this JAS layer supports the WebSphere form-based
	 * logoff logic.
	 */
	public boolean supportsLogoffForm()
	{
		return true;
	}

	/**
	 * Emits a Javascript form that is submitted when the page loads. The
	 * form causes the user to be logged off from the container. This method
	 * emits the full HTML document (html and body tags).
	 */
	public void emitLogoffForm(HttpServletRequest req, HttpServletResponse res,
		String logoutExitPage) throws IOException
	{
		PrintWriter out = res.getWriter();
		out.println("<html>");
		// The page submits itself on load, so the user is sent to the container's logout action
		// with no click.
		out.println("<body onload=document.forms[0].submit()>");
		out.println("  <form method='post' action='ibm_security_logout' name='logout'>");
		out.println("    <input type='hidden' name='logout' value='Logout'>");
		out.print("    <input type='hidden' name='logoutExitPage' value='");
			// String.valueOf turns a null exit page into the text "null" instead of failing, and
			// escaping keeps quotes from ending the single-quoted value early.
			out.print(escapeAttribute(String.valueOf(logoutExitPage)));
			out.println("'>");
		out.println("  </form>");
		out.println("</body>");
		out.println("</html>");
	}

	// Escapes characters that would break out of an HTML attribute value.
	private static String escapeAttribute(String value)
	{
		// Sized to the input length as a starting capacity; escaped characters grow it as needed.
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); ++i)
		{
			char c = value.charAt(i);
			switch (c)
			{
				case '&':  sb.append("&amp;");  break;
				case '<':  sb.append("&lt;");   break;
				case '>':  sb.append("&gt;");   break;
				case '\'': sb.append("&#39;");  break;
				case '"':  sb.append("&quot;"); break;
				default:   sb.append(c);
			}
		}
		return sb.toString();
	}
}
