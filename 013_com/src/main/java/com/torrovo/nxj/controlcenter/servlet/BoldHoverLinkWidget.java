/*
 * Provides a LinkWidget that always carries the "boldHover" style class; the no-argument
 * constructor throws so that every instance has text and a URL.
 */
package com.torrovo.nxj.controlcenter.servlet;

public final
class BoldHoverLinkWidget
    extends LinkWidget
{
    private
    BoldHoverLinkWidget()
    {
        // Prevent use... throw runtime exception
        //
        throw new IllegalStateException();
    }

    BoldHoverLinkWidget( String text, String url )
    {
        super( text, url );
        
        addClass( "boldHover" );
    }
}
