package com.torrovo.nxj.awebView;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * JSP text placed on a form (attribute jsp). A form holding one needs a generated JSP page
 * (ContainerWidget.hasJSP); when the form is rendered directly the text is written as it is.
 */
public class JSPWidget extends ContainerWidget
{
    public JSPWidget()
    {
        setTag("span");
        // Kept out of the tag; the text becomes the body instead.
        suppressAttrSet.add("jsp");
    }

    protected void appendBody(StringBuilder sb, boolean nls, ServletRequest request, ServletResponse response)
    {
        String jsp = getAttributeAsString("jsp");
        // Written unescaped. Without the attribute the span is empty.
        if (jsp != null)
            sb.append(jsp);
    }
}
