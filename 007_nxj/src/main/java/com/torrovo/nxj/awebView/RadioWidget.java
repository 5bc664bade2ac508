package com.torrovo.nxj.awebView;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * One radio button of a radio group; it is checked when the field's value (radio_value) equals
 * its own value.
 */
public class RadioWidget extends InputWidget
{
    public RadioWidget()
    {
        super("radio");
        suppressAttrSet.add("radio_value");
    }

    protected void appendTag(StringBuilder sb, boolean nls, ServletRequest request, ServletResponse response)
    {
        String current = getAttributeAsString("radio_value");
        String own = getAttributeAsString("value");
        // Exact match only. With no radio_value nothing is checked, and a check left by an earlier
        // render is removed.
        if (current != null && current.equals(own))
            addAttribute("checked");
        else
            addAttribute("checked", null);
        super.appendTag(sb, nls, request, response);
    }
}
