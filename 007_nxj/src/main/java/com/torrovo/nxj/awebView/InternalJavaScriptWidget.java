package com.torrovo.nxj.awebView;

/**
 * A container the client builds with script: its scripts and style sheets (attributes jsinclude,
 * jslinks) are written into the page head and getJSInitializationCall gives the script that
 * creates it (see ContainerWidget.appendInternalJavaScriptCode).
 */
public class InternalJavaScriptWidget extends ContainerWidget
{
    public InternalJavaScriptWidget()
    {
        setTag("div");
        setNewlineMask(0xff);
        // These three carry script data for the page head and are kept out of the element's tag.
        suppressAttrSet.add("jsinclude");
        suppressAttrSet.add("jslinks");
        suppressAttrSet.add("jsinit");
    }

    /** The script kept in the jsinit attribute, if the layout gave one. */
    protected String getJSInitializationCall(javax.servlet.ServletRequest req)
    {
        // null when the layout gave no jsinit.
        return getAttributeAsString("jsinit");
    }
}
