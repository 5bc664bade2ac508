package com.torrovo.nxj.bpm.portal.util;

import javax.servlet.http.HttpServletRequest;

/**
 * Helpers of the portal's actions.
 */
public final class ActionUtil
{
    private ActionUtil()
    {
    }

    /**
     * A request parameter, or else the request attribute of that name (set by a forwarding
     * action); null when neither is there or the value is blank.
     */
    public static String getParameter(HttpServletRequest request, String name)
    {
        String value = request.getParameter(name);
        // A parameter wins over an attribute; the attribute is read only when no parameter exists.
        if (value == null) {
            Object attribute = request.getAttribute(name);
            value = attribute == null ? null : attribute.toString();
        }
        // Whitespace-only counts as missing, so "  " gives null; other values come back untrimmed.
        if (value != null && value.trim().length() == 0) {
            return null;
        }
        return value;
    }
}
