/*
 * A link widget that carries the "MenuLink" class: each of the three constructors runs the
 * matching LinkWidget constructor and then adds the class through init.
 */
package com.torrovo.nxj.controlcenter.servlet;

/**
 * Convenience class to tag a {@link LinkWidget} &lt;a&gt; tag with class "MenuLink."
 */

public class
MenuLinkWidget
    extends LinkWidget
{
    public
    MenuLinkWidget ()
        {
        init();
        }

    public
    MenuLinkWidget (String textString, String urlString)
        {
        super (textString, urlString);
        init();
        }

    public
    MenuLinkWidget (String textString, String urlString, String onClickString)
        {
        super (textString, urlString, onClickString);
        init();
        }

    private void
    init()
        {
        addClass("MenuLink");
        }
}
