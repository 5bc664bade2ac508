package com.torrovo.nxj.awebView;

import java.awt.Rectangle;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * An absolutely placed div that wraps one field of the layout. When a hidden panel above it
 * frees space, ContainerWidget.setVisibilityForChildContainers moves it up through adjustedTop.
 */
public class DivPanelWidget extends ContainerWidget
{
    /* top to use instead of the layout's top; null keeps the layout's */
    String adjustedTop = null;

    /* top entry last appended to the style attribute; null if none */
    private String appendedTop = null;

    public DivPanelWidget()
    {
        setTag("div");
        setNewlineMask(0xff);
    }

    /** The panel's rectangle from its left/top/width/height styles or attributes; null if unplaced. */
    Rectangle getDivRect()
    {
        // A style value wins over the position read from the attributes, e.g. style top "40px"
        // gives 40. An unparsable style also falls back to the attribute value.
        int left = pixels(getStyleAsString("left"), x);
        int top = pixels(getStyleAsString("top"), y);
        int w = pixels(getStyleAsString("width"), width);
        int h = pixels(getStyleAsString("height"), height);
        // Unplaced means no left or top attribute and no top style.
        if (!isAbsolute && getStyleAsString("top") == null)
            return null;
        return new Rectangle(left, top, w, h);
    }

    protected void appendTag(StringBuilder sb, boolean scrollFix, ServletRequest req, ServletResponse res)
    {
        String style = getAttributeAsString("style");
        // Strips the top entry appended by the last render, so that repeated renders do not stack
        // "top:..;" entries. This only happens while the style still ends with that entry.
        if (appendedTop != null && style != null && style.endsWith(appendedTop))
        {
            style = style.substring(0, style.length() - appendedTop.length());
            addAttribute("style", style);
        }
        // Undoes the last render's suppression, so clearing adjustedTop brings back the layout's
        // top.
        if (appendedTop != null)
            suppressStyleSet.remove("top");
        appendedTop = null;
        if (adjustedTop != null)
        {
            // The layout's top is suppressed so that only the adjusted top is written. The
            // position style makes top take effect and stops Widget from adding its own position.
            suppressStyle("top");
            addStyle("position", "absolute");
            appendedTop = "top:" + adjustedTop + ";";
            // Appended to the style attribute, which Widget writes last, so this top follows every
            // computed entry.
            addAttribute("style", (style == null ? "" : style) + appendedTop);
        }
        super.appendTag(sb, scrollFix, req, res);
    }

    private static int pixels(String s, int def)
    {
        if (s == null)
            return def;
        if (s.endsWith("px"))
            s = s.substring(0, s.length() - 2);
        try
        {
            return Integer.parseInt(s.trim());
        }
        catch (NumberFormatException e)
        {
            return def;
        }
    }
}
