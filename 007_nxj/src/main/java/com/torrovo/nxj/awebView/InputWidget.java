package com.torrovo.nxj.awebView;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * An input element of the given type; its value attribute carries the field's value. Fields take
 * the next tab index of the form.
 */
public class InputWidget extends Widget
{
    public InputWidget(String type)
    {
        setTag("input");
        addAttribute("type", type);
        suppressEndTag();
        isField = true;
    }

    protected void appendTag(StringBuilder sb, boolean nls, ServletRequest request, ServletResponse response)
    {
        // An explicit TABINDEX is kept. Otherwise the widget takes the form's next index and
        // advances the counter.
        if (formObj != null && getAttribute("TABINDEX") == null)
            addAttribute("TABINDEX", formObj.tabIndex++);
        String value = getAttributeAsString("value");
        // Without a request the '=' expression is written as it is.
        boolean dynamic = value != null && value.startsWith("=") && request != null;
        if (dynamic)
            addAttribute("value", getDynamicAttrValue(request, value, getId(), "value"));
        // The finally block restores the expression even if writing fails, so the next render
        // computes it again.
        try
        {
            super.appendTag(sb, nls, request, response);
        }
        finally
        {
            if (dynamic)
                addAttribute("value", value);
        }
    }
}
