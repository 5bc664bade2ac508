package com.torrovo.nxj.awebView;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * A check box; it is checked when the field's value is one of its checkbox_on_values
 * (';'-separated, "Y;y;1;true" when none are given).
 */
public class CheckboxWidget extends InputWidget
{
    public CheckboxWidget()
    {
        super("checkbox");
        // Kept as data only; it is never written into the tag.
        suppressAttrSet.add("checkbox_on_values");
    }

    protected void appendTag(StringBuilder sb, boolean nls, ServletRequest request, ServletResponse response)
    {
        String value = getAttributeAsString("value");
        String on = getAttributeAsString("checkbox_on_values");
        if (on == null)
            on = "Y;y;1;true";
        boolean checked = false;
        if (value != null)
        {
            // Exact, case-sensitive match: with the default, "Y" and "y" check the box, but "TRUE"
            // does not.
            String[] ons = on.split(";");
            for (int i = 0; i < ons.length; i++)
                if (ons[i].equals(value))
                    checked = true;
        }
        if (checked)
            addAttribute("checked");
        else
            addAttribute("checked", null);
        super.appendTag(sb, nls, request, response);
    }
}
