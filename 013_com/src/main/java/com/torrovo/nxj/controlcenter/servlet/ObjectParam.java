/*
 * Handles object parameters in the form ";name=value". constructMap splits such a string into a
 * name-to-value map stored as a request attribute. getMap returns that map, or a new empty one.
 * The make methods build single parameters for appending to a URL.
 */
package com.torrovo.nxj.controlcenter.servlet;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

final class ObjectParam
{
    // param names used in ";name=value" object params
    public static final String menu               = "menu";
    public static final String applicationPackage = "applicationPackage";
    public static final String sortBy             = "sortBy";
    public static final String originalUrl        = "originalUrl";

    private static final String requestAttr       = "unify.controlcenter.objectParamMap";


    protected ObjectParam () { throw new IllegalStateException (); } // PREVENT


    static final void
    constructMap (HttpServletRequest request, String paramString)
        {
        HashMap map = new HashMap (11);
        StringTokenizer st = new StringTokenizer (paramString, ";");
        while (st.hasMoreTokens())
                {
                String token = st.nextToken ();
                // Example: "menu=Main; sortBy = label;x;=y" gives menu to Main, sortBy to label
                // and x to "", and drops "=y" because its name is empty. Empty tokens between ";;"
                // are skipped, a repeated name keeps its last value, and values are not
                // URL-decoded here.
                int pos = token.indexOf ('=');

                if (pos < 0)
                    map.put (token, "");
                else if (pos != 0)
                    map.put (token.substring (0, pos).trim(), token.substring (pos+1).trim());
                }
        // Replaces any map already stored for this request.
        request.setAttribute (requestAttr, map);
        }


    static final HashMap
    getMap (HttpServletRequest request)
        {
        Object obj = request.getAttribute (requestAttr);
        if (obj != null)
            return (HashMap)obj;

        // Storing the new empty map means later getMap calls on the same request return this same
        // instance.
        HashMap map = new HashMap (5);
        request.setAttribute (requestAttr, map);
        return map; // caller must check for null entities
        }

    static final String
    make (String name)
        {
        return ";" + name;
        }

    static final String
    make (String name, String value)
        {
        // The value is URL-encoded, so make("menu", "A B") gives ";menu=A+B"; a null value throws.
        return ";" + name + "=" + URLEncoder.encode(value);
        }
}
