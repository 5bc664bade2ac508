package com.torrovo.nxj.awebView;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * An image; a src starting with '=' is computed by the runtime.
 */
public class ImageWidget extends Widget
{
    public ImageWidget()
    {
        setTag("img");
        suppressEndTag();
    }

    protected void appendTag(StringBuilder sb, boolean nls, ServletRequest request, ServletResponse response)
    {
        String src = getAttributeAsString("src");
        if (src != null)
            addAttribute("src", fixupURLAttr(src, getId(), "src",
                formObj != null && formObj.isLocalized, request));
        super.appendTag(sb, nls, request, response);
        // The resolved URL stands in for src only while the tag is written. The original, possibly
        // an '=' expression, is put back so the next render resolves it again.
        if (src != null)
            addAttribute("src", src);
    }
}
