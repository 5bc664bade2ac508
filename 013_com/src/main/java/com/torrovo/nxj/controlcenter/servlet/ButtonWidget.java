package com.torrovo.nxj.controlcenter.servlet;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A <button> whose onclick either runs inline script or navigates through changeLocation to the
 * session-encoded URL.
 */
public
class ButtonWidget
    extends Widget
    implements ValueEmitter
{
    private String                      text;
    
    
    private String                      url;
    
    
    private String                      className;
    
    
    public static final String standardButton    = "StandardButton";
    public static final String smallButton       = "SmallButton";


    /**
     * Throws so a button is always built with its text and URL.
     */
    protected
    ButtonWidget()
    {
        // Prevent use... throw runtime exception
        //
        throw new IllegalStateException();
    }

    /**
     * Create a <code>ButtonWidget</code>.
     *
     * @param text the button's text
     * @param url the target of the button's onclick event
     */
    public
    ButtonWidget( String text, String url )
    {
        this( text, url, standardButton );
    }

    /**
     * Create a <code>ButtonWidget</code> that may be disabled.
     *
     * @param text the button's text
     * @param url the target of the button's onclick event
     * @param disabled whether or not to render the <code>ButtonWidget</code>
     * as disabled
     */
    public
    ButtonWidget( String text, String url, boolean disabled )
    {
        this( text, url, standardButton, disabled );
    }

    /**
     * Create a <code>ButtonWidget</code> of a particular class.
     *
     * @param text the button's text
     * @param url the target of the button's onclick event
     * @param className {@link #standardButton standardButton} or
     * {@link #smallButton smallButton}
     */
    public
    ButtonWidget( String text, String url, String className )
    {
        this( text, url, className, false );
    }

    /**
     * Create a <code>ButtonWidget</code> that may be disabled and of a
     *  particular class.
     *
     * @param text the button's text
     * @param url the target of the button's onclick event
     * @param className {@link #standardButton standardButton} or
     * {@link #smallButton smallButton}
     * @param disabled whether or not to render the <code>ButtonWidget</code>
     * as disabled
     */
    public
    ButtonWidget( String text, String url, String className, boolean disabled )
    {
        this.text = text;
        this.url = url;
        this.className = className;

        setTag( "button" );
        addAttribute( "type", "button" );
        // The onclick value is produced later by emitValue, at render time, so the URL is encoded
        // per response.
        addAttribute( "onclick", this );

        if ( disabled )
        {
            // disable() sets the class itself, so setClass is skipped on this path.
            disable();
        }
        else
        {
            setClass( className );
        }
    }


    /**
     * Emit the body of the <code>ButtonWidget</code>.
     *
     * @param request the <code>HttpServletRequest</code> object that
     * resulted in the invocation of the servlet
     * @param response the <code>HttpServletResponse</code> object
     * to be used to access the <code>PrintWriter</code> to write output to
     * @throws IOException when an error occurs writing to the response
     */
    public
    void
    emitBody( HttpServletRequest request, HttpServletResponse response )
        throws IOException
    {
        // The text is printed as given, without HTML escaping.
        response.getWriter().print( text );
    }


    /**
     * Emit the specified attribute's value.
     *
     * @param request the <code>HttpServletRequest</code> object that
     * resulted in the invocation of the servlet
     * @param response the <code>HttpServletResponse</code> object
     * to be used to access the <code>PrintWriter</code> to write output to
     * @param attribute the name of the attribute whose value should be emitted
     * @throws IOException when an error occurs writing to the response
     */
    public
    void
    emitValue( HttpServletRequest request,
                 HttpServletResponse response,
                 String attribute )
        throws IOException
    {
        if (
            "onclick".equals( attribute ) )
        {
            // A "javascript:" URL has its prefix stripped and the rest is used directly as the
            // handler.
            if ( url.startsWith( "javascript:" ) )
            {
                response.getWriter().print(
                    url.substring( "javascript:".length() ) );
            }
            else
            {
                // The URL goes through encodeURL so the session id is kept when cookies are off.
                response.getWriter().print(
                    new StringBuffer()
                    .append( "changeLocation('" )
                    .append( response.encodeURL( url ) )
                    .append( "')" )
                    .toString() );
            }
        }
    }
    
    
    /**
     * Disable the rendering of the <code>ButtonWidget</code>, altering
     * the behavior of the <code>ButtonWidget</code> as well.
     *
     * @return this object to allow method chaining
     */
    public
    Widget
    disable()
    {
        // Intercept this call and alter the class...
        //
        addAttribute( "disabled" );
        
        // Assumes className is already set; "SmallButton" becomes "DisabledSmallButton".
        setClass( "Disabled" + className );
        
        return this;
    }
}
