package com.torrovo.nxj.awebServlet;

import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * Static helpers the form pages call, both the widgets while rendering and the JSP pages the IDE
 * generates for layouts (&lt;%=com.torrovo.nxj.awebServlet.Runtime...%&gt;). Each works on the
 * AccellManager of the request.
 */
public class Runtime
{
    /**
     * Only static helpers, so no instances.
     */
    private Runtime()
    {
    }

    /**
     * The hidden form the client posts commands with (target UnifyNXJ.jsp, fields managerId,
     * commandName, commandArg, clickedField, clickedRow).
     */
    public static String getCommandForm()
    {
        // Without a request no manager is found, so managerId stays empty.
        return commandForm(null, "UnifyNXJ.jsp");
    }

    public static String getCommandForm(ServletRequest request)
    {
        String action = "UnifyNXJ.jsp";
        // Only an HTTP request gives a context path; otherwise the action stays relative to the
        // page.
        if (request instanceof HttpServletRequest)
            action = ((HttpServletRequest)request).getContextPath() + "/UnifyNXJ.jsp";
        return commandForm(AccellManager.findManager(request), action);
    }

    public static String getCommandForm(ServletResponse response)
    {
        // The response is not used, and the form gets no manager id.
        return getCommandForm();
    }

    private static String commandForm(AccellManager manager, String action)
    {
        StringBuffer sb = new StringBuffer(512);
        sb.append("<form name=\"NXJCommandForm\" method=\"post\" action=\"").append(action).append("\">\n");
        sb.append("<input type=\"hidden\" name=\"managerId\" value=\"");
        if (manager != null)
            sb.append(manager.getManagerId());
        sb.append("\">\n");
        sb.append("<input type=\"hidden\" name=\"commandName\" value=\"\">\n");
        sb.append("<input type=\"hidden\" name=\"commandArg\" value=\"\">\n");
        sb.append("<input type=\"hidden\" name=\"clickedField\" value=\"\">\n");
        sb.append("<input type=\"hidden\" name=\"clickedRow\" value=\"\">\n");
        sb.append("</form>\n");
        return sb.toString();
    }

    /** The onLoad script of a generated JSP page: the manager's page data for the current form. */
    public static String generateOnLoad(ServletRequest request, ServletResponse response, ServletContext application)
    {
        AccellManager manager = AccellManager.findManager(request);
        // Pages shown outside a running application get no script.
        if (manager == null)
            return "";
        return "<script language=\"javascript\">\n" + manager.onLoad(request, response) + "</script>\n";
    }

    /** The URL of the client's common scripts (ClientCommon.js, unify/...). */
    public static String getClientJSCommonURL(HttpServletRequest request)
    {
        AccellManager manager = AccellManager.findManager(request);
        if (manager != null)
            return manager.getClientJSCommonURL(request);
        // Without a manager, the scripts are looked for under the web application's context path.
        return request.getContextPath();
    }

    /** A text of a localized layout in the language of the request; the text itself if none. */
    public static String getLocalizedString(ServletRequest request, String key)
    {
        String s = AccellManager.getLocalizedString(request, key);
        return s == null ? key : s;
    }

    /** The localized copy of a resource (style sheet, script, image) for the request. */
    public static String getLocalizedURL(ServletRequest request, String url)
    {
        AccellManager manager = AccellManager.findManager(request);
        // Absolute URLs (with "://") are returned as given; only the application's own resources
        // have localized copies.
        if (manager == null || url.indexOf("://") != -1)
            return url;
        return manager.getLocalizedResourceName(url, manager.getCurrentFxFile());
    }

    /**
     * Script text is stored in the layout with its markup characters escaped (&amp;lt; &amp;gt;
     * &amp;quot; &amp;amp; and \n for line ends); this gives the script back.
     */
    public static String unescapeScript(String script)
    {
        if (script == null)
            return null;
        StringBuffer sb = new StringBuffer(script.length());
        for (int i = 0; i < script.length(); i++)
        {
            char c = script.charAt(i);
            if (c == '&')
            {
                // i skips the rest of the entity and the loop's i++ skips its first character,
                // e.g. "&lt;" is 4 characters, so i += 3.
                if (script.startsWith("&lt;", i)) { sb.append('<'); i += 3; continue; }
                if (script.startsWith("&gt;", i)) { sb.append('>'); i += 3; continue; }
                if (script.startsWith("&quot;", i)) { sb.append('"'); i += 5; continue; }
                // Each character is read once, so "&amp;lt;" gives "&lt;" and not "<".
                if (script.startsWith("&amp;", i)) { sb.append('&'); i += 4; continue; }
            }
            else if (c == '\\' && i + 1 < script.length() && script.charAt(i + 1) == 'n')
            {
                sb.append('\n');
                i++;
                continue;
            }
            // An '&' that starts none of the four entities, and a '\' not followed by 'n', are
            // kept as they are.
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * The option elements of a list whose values the runtime gives (the valid values of the field
     * of that name in the current form), the current value selected.
     */
    public static String generateOptionList(ServletRequest request, String name) throws ServletException
    {
        AccellManager manager = AccellManager.findManager(request);
        if (manager == null || name == null)
            return "";
        List options = manager.getOptions(name);
        String value = manager.getFieldValue(name);
        StringBuffer sb = new StringBuffer();
        // A field without valid values gives no options.
        if (options == null)
            return "";
        for (int i = 0; i < options.size(); i++)
        {
            String opt = String.valueOf(options.get(i));
            sb.append("<option value=\"").append(opt).append('"');
            // The current value is compared as text with each option's String.valueOf form.
            if (opt.equals(value))
                sb.append(" selected");
            sb.append('>').append(opt).append("</option>\n");
        }
        return sb.toString();
    }

    /** The characters the application shows for null values, null without a running form. */
    public static char[] getNullCharInfo(ServletRequest request)
    {
        AccellManager manager = AccellManager.findManager(request);
        // A form is only asked for when the manager has a runtime.
        if (manager == null || manager.runtime == null)
            return null;
        return manager.runtime.getCurrentForm().getApplicationNullCharInfo();
    }
}
