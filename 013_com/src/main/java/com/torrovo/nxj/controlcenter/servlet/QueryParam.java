/*
 * Builds query parameters in the form "name=value" with URL-encoded values; the qMenu name matches
 * the parameter MenuNode reads.
 */
package com.torrovo.nxj.controlcenter.servlet;

import java.net.URLEncoder;

final class QueryParam
{
    // param names sent to servlet as query params
    public static final String qMenu               = "qMenu";
    public static final String qApplicationPackage = "qApplicationPackage";
    public static final String qSortBy             = "qSortBy";
    public static final String qOriginalUrl        = "qOriginalUrl";


    protected QueryParam () { throw new IllegalStateException (); } // PREVENT


    static final String
    make (String name, String value)
        {
        return "?" + name + "=" + URLEncoder.encode(value);
        }


    /**
     * isFirst picks the separator: make("qMenu", "A B", false) gives "&qMenu=A+B", and true gives
     * "?qMenu=A+B", the same as the two-argument form.
     */
    static final String
    make (String name, String value, boolean isFirst)
        {
        if (isFirst)
            return "?" + name + "=" + URLEncoder.encode(value);
        else
            return "&" + name + "=" + URLEncoder.encode(value);
        }
}
