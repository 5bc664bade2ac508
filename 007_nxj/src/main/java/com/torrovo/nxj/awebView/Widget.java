package com.torrovo.nxj.awebView;

import com.torrovo.nxj.awebServlet.AccellManager;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * One HTML element of a form page: a tag with attributes and inline styles. The generated layout
 * classes build a tree of widgets with addAttribute/addStyle/addComponent; the runtime renders it
 * with appendHtml. Attributes that only carry layout information (left, top, displaywidth,
 * displayheight, fieldwidth, fieldheight ...) are turned into styles and not written as attributes.
 */
public class Widget
{
    /* layout attributes that are never written into the tag itself */
    static final String[] LAYOUT_ATTRS = { "left", "top", "displaywidth", "displayheight",
        "field_weight", "field_type", "immediate", "help_url", "checkbox_on_values",
        "checkbox_store_format", "class", "style", "innerHTML", "_id", "_name" };

    protected String tag = "div";
    /**
     * Bit 0 and bit 1 as described at setNewlineMask; 0 writes no newlines.
     */
    private int newlineMask = 0;
    /**
     * false for widgets without an end tag, such as input and img.
     */
    private boolean endTag = true;

    /**
     * Insertion order is kept, so attributes and styles are written in the order they were added.
     */
    protected LinkedHashMap attributes = new LinkedHashMap();
    protected LinkedHashMap styles = new LinkedHashMap();
    /**
     * Names listed here stay as data but are left out of the tag or of the style.
     */
    protected HashSet suppressAttrSet = new HashSet();
    protected HashSet suppressStyleSet = new HashSet();

    public ContainerWidget parentWidget = null;
    public FormWidget formObj = null;

    /* true when the layout's texts are looked up in the application's resource bundle */
    public boolean isLocalized = false;
    protected boolean isField = false;
    protected boolean suppressOverflow = false;
    private boolean skipped = false;

    /* position of an absolutely placed widget, read from its left/top/width/height */
    boolean isAbsolute = false;
    /**
     * Pixels parsed from the attributes; each stays 0 until it is set.
     */
    int x, y, width, height;

    public Widget()
    {
    }

    public void setTag(String tag)
    {
        this.tag = tag;
    }

    /**
     * Bit 0: newline after the start tag, bit 1: newline after the end tag.
     */
    public void setNewlineMask(int mask)
    {
        newlineMask = mask;
    }

    public void suppressEndTag()
    {
        endTag = false;
    }

    public Widget addAttribute(String name, Object value)
    {
        // A null value removes the attribute and leaves the position fields unchanged.
        if (value == null)
        {
            attributes.remove(name);
            return this;
        }
        attributes.put(name, value);
        String s = value.toString();
        // Pixel values are parsed after trimming and dropping "px", so "120px" or " 120 " gives
        // 120. "auto" keeps the previous coordinate.
        if ("left".equals(name))
            x = toPixels(s, x);
        else if ("top".equals(name))
            y = toPixels(s, y);
        else if ("displaywidth".equals(name))
            width = toPixels(s, width);
        else if ("displayheight".equals(name))
            height = toPixels(s, height);
        // Setting left or top marks the widget as absolutely placed.
        if ("left".equals(name) || "top".equals(name))
            isAbsolute = true;
        return this;
    }

    public Widget addAttribute(String name, int value)
    {
        return addAttribute(name, Integer.toString(value));
    }

    /** An attribute written without a value, e.g. multiple. */
    public Widget addAttribute(String name)
    {
        // An empty value is written as the bare attribute name, except for value.
        return addAttribute(name, "");
    }

    public Widget addStyle(String name, String value)
    {
        // null removes the style, as it does for attributes.
        if (value == null)
            styles.remove(name);
        else
            styles.put(name, value);
        return this;
    }

    public Object getAttribute(String name)
    {
        return attributes.get(name);
    }

    public String getAttributeAsString(String name)
    {
        Object o = attributes.get(name);
        return o == null ? null : o.toString();
    }

    public int getAttributeAsInt(String name, int def)
    {
        String s = getAttributeAsString(name);
        if (s == null)
            return def;
        // Accepts "12" or "12px"; anything else gives def.
        return toPixels(s, def);
    }

    public Object getStyle(String name)
    {
        return styles.get(name);
    }

    public String getStyleAsString(String name)
    {
        Object o = styles.get(name);
        return o == null ? null : o.toString();
    }

    public void suppressStyle(String name)
    {
        suppressStyleSet.add(name);
    }

    public void suppressAttribute(String name)
    {
        suppressAttrSet.add(name);
    }

    public boolean isSkipped()
    {
        return skipped;
    }

    public void setSkipped(boolean skipped)
    {
        this.skipped = skipped;
    }

    /** The id of the widget, or its name when it has no id. */
    public String getId()
    {
        // id wins over name; the result is null when the widget has neither.
        String id = getAttributeAsString("id");
        if (id == null)
            id = getAttributeAsString("name");
        return id;
    }

    /** A widget with a name but no id takes its name as id, so the browser can find it. */
    public void fixupId()
    {
        if (getAttributeAsString("id") == null && getAttributeAsString("name") != null)
            attributes.put("id", getAttributeAsString("name"));
    }

    /** The CSS class of the widget (attribute "class"), or "" when it has none. */
    public String getClassString()
    {
        String c = getAttributeAsString("class");
        return c == null ? "" : c;
    }

    protected String getJSInitializationCall(ServletRequest req)
    {
        // null means no initialization script; subclasses override this.
        return null;
    }

    protected boolean supportsDojo()
    {
        // Off by default, and appendDojoCreate then adds nothing.
        return false;
    }

    protected void appendDojoCreate(StringBuilder calls, ServletRequest req, HashSet constructSet)
    {
    }

    //------------------------------------------------------------------ rendering

    public String getRuntimeHTML(ServletRequest request, ServletResponse response)
    {
        StringBuffer sb = new StringBuffer(1024);
        appendHtml(sb, false, request, response);
        return sb.toString();
    }

    /**
     * Renders through the StringBuffer path and copies the result into sb.
     */
    public void appendHtml(StringBuilder sb, boolean nls, ServletRequest request, ServletResponse response)
    {
        StringBuffer buf = new StringBuffer();
        appendHtml(buf, nls, request, response);
        sb.append(buf);
    }

    public void appendHtml(StringBuffer sb, boolean nls, ServletRequest request, ServletResponse response)
    {
        // Start tag, body and end tag, in this order; the end tag may be suppressed.
        appendTag(sb, nls, request, response);
        appendBody(sb, nls, request, response);
        appendEndTag(sb);
    }

    /**
     * Bridge: renders into a StringBuilder so that subclass overrides of the StringBuilder form
     * apply, then copies the result.
     */
    protected void appendTag(StringBuffer sb, boolean nls, ServletRequest request, ServletResponse response)
    {
        StringBuilder b = new StringBuilder();
        appendTag(b, nls, request, response);
        sb.append(b);
    }

    /**
     * Same bridge for the body, so overrides of the StringBuilder form are used.
     */
    protected void appendBody(StringBuffer sb, boolean nls, ServletRequest request, ServletResponse response)
    {
        StringBuilder b = new StringBuilder();
        appendBody(b, nls, request, response);
        sb.append(b);
    }

    /**
     * Writes the start tag: every attribute that is not suppressed and not a layout attribute,
     * then the class and a style made of the position, the size and the added styles.
     */
    protected void appendTag(StringBuilder sb, boolean nls, ServletRequest request, ServletResponse response)
    {
        sb.append('<').append(tag);
        String cls = getClassString();
        // class is written first and escaped. It is also in LAYOUT_ATTRS, so the loop below skips
        // it.
        if (cls.length() > 0)
            sb.append(" class=\"").append(escapeForHTML(cls, false)).append('"');
        for (Iterator it = attributes.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry e = (Map.Entry)it.next();
            String name = (String)e.getKey();
            if (suppressAttrSet.contains(name) || isLayoutAttr(name))
                continue;
            String value = e.getValue().toString();
            sb.append(' ').append(name);
            // An empty value gives a bare attribute, such as checked, but value is always written
            // with its quotes, as value="".
            if (value.length() > 0 || "value".equals(name))
                sb.append("=\"").append(escapeForHTML(value, false)).append('"');
        }
        StringBuilder style = new StringBuilder();
        // position comes first, unless an explicit position style is added; that style then comes
        // out in the loop below.
        if (isAbsolute && !styles.containsKey("position"))
            appendStyle(style, "position", "absolute");
        // appendStyle drops names in suppressStyleSet, which is how DivPanelWidget replaces the
        // layout's top.
        if (attributes.containsKey("left"))
            appendStyle(style, "left", px(getAttributeAsString("left")));
        if (attributes.containsKey("top"))
            appendStyle(style, "top", px(getAttributeAsString("top")));
        // Width and height can be turned off by suppressing the attribute as well as the style.
        if (attributes.containsKey("displaywidth") && !suppressAttrSet.contains("displaywidth"))
            appendStyle(style, "width", px(getAttributeAsString("displaywidth")));
        if (attributes.containsKey("displayheight") && !suppressAttrSet.contains("displayheight"))
            appendStyle(style, "height", px(getAttributeAsString("displayheight")));
        if (suppressOverflow && !suppressStyleSet.contains("white-space"))
            appendStyle(style, "white-space", "nowrap");
        for (Iterator it = styles.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry e = (Map.Entry)it.next();
            // Added styles also get "px" appended, so width "80" becomes "width:80px;".
            appendStyle(style, (String)e.getKey(), px(e.getValue().toString()));
        }
        // The raw style attribute comes after every computed entry, so its declarations override
        // them in CSS.
        String extra = getAttributeAsString("style");
        if (extra != null)
            style.append(extra);
        if (style.length() > 0)
            sb.append(" style=\"").append(style).append('"');
        sb.append('>');
        if ((newlineMask & 1) != 0)
            sb.append('\n');
    }

    /** The default body is the innerHTML attribute, written as it is. */
    protected void appendBody(StringBuilder sb, boolean nls, ServletRequest request, ServletResponse response)
    {
        String inner = getAttributeAsString("innerHTML");
        if (inner != null)
            sb.append(inner);
    }

    public void appendEndTag(StringBuffer sb)
    {
        // Widgets without an end tag, such as input and img, stop here.
        if (!endTag)
            return;
        sb.append("</").append(tag).append('>');
        if ((newlineMask & 2) != 0)
            sb.append('\n');
    }

    private void appendStyle(StringBuilder style, String name, String value)
    {
        // A null value writes nothing.
        if (suppressStyleSet.contains(name) || value == null)
            return;
        style.append(name).append(':').append(value).append(';');
    }

    private static boolean isLayoutAttr(String name)
    {
        for (int i = 0; i < LAYOUT_ATTRS.length; i++)
            if (LAYOUT_ATTRS[i].equals(name))
                return true;
        return false;
    }

    /* a bare number is a pixel value */
    private static String px(String v)
    {
        // Only digits and '-' count as a number: "10" becomes "10px", while "10%" and "1.5" stay
        // as they are. An empty value stays empty.
        if (v == null || v.length() == 0)
            return v;
        for (int i = 0; i < v.length(); i++)
            if (!Character.isDigit(v.charAt(i)) && v.charAt(i) != '-')
                return v;
        return v + "px";
    }

    private static int toPixels(String s, int def)
    {
        s = s.trim();
        if (s.endsWith("px"))
            s = s.substring(0, s.length() - 2);
        try
        {
            return Integer.parseInt(s);
        }
        catch (NumberFormatException e)
        {
            return def;
        }
    }

    //------------------------------------------------------------------ values

    /**
     * A value starting with '=' is an expression the runtime computes. It is registered with the
     * manager of the request, which sends the computed value for the attribute of the element with
     * the given id (see AccellManager.getDynamicAttributes); the value computed now is returned.
     */
    protected String getDynamicAttrValue(ServletRequest request, String value, String id, String attrName)
    {
        // Without a request or a manager "" is returned, not the expression text.
        if (request == null)
            return "";
        AccellManager manager = AccellManager.findManager(request);
        if (manager == null)
            return "";
        // The leading '=' is dropped, so "=price*2" is registered as "price*2".
        return manager.registerDynamicAttribute(id, attrName, value.substring(1));
    }

    /**
     * Resolves a URL attribute: a dynamic value is computed by the runtime, a localized form gets
     * the localized resource name.
     */
    protected String fixupURLAttr(String url, String id, String attrName, boolean localized, ServletRequest request)
    {
        // A dynamic URL is computed and never localized.
        if (url.startsWith("="))
            return getDynamicAttrValue(request, url, id, attrName);
        if (localized && request != null)
            return com.torrovo.nxj.awebServlet.Runtime.getLocalizedURL(request, url);
        return url;
    }

    /** A text in the language of the request (the text itself without a translation). */
    protected String getLocalizedString(String key, ServletRequest request)
    {
        if (request == null)
            return key;
        return com.torrovo.nxj.awebServlet.Runtime.getLocalizedString(request, key);
    }

    protected static String escapeSymbol(char c)
    {
        // Only &, <, > and " are escaped; appendTag always writes attribute values in double
        // quotes.
        switch (c)
        {
        case '&': return "&amp;";
        case '<': return "&lt;";
        case '>': return "&gt;";
        case '"': return "&quot;";
        default: return String.valueOf(c);
        }
    }

    /**
     * Escapes text for HTML; with keepSpaces, runs of blanks are kept with &nbsp;.
     */
    protected static String escapeForHTML(String s, boolean keepSpaces)
    {
        // null in gives null out.
        if (s == null)
            return null;
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            // Each blank followed by another blank becomes &nbsp;, and the last blank of a run
            // stays a space: three blanks give "&nbsp;&nbsp; ".
            if (keepSpaces && c == ' ' && (i + 1 < s.length() && s.charAt(i + 1) == ' '))
                sb.append("&nbsp;");
            else
                sb.append(escapeSymbol(c));
        }
        return sb.toString();
    }
}
