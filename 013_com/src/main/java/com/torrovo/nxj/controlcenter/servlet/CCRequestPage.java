/*
 * Serves a small page holding a hidden form, which lets an enclosing frame send requests and
 * receive their results through script. Each response's init() stores the page's form in
 * parent.unifyRequestForm, and a post from that form carries the "request" and "param" fields.
 * handlePost requires both fields, runs the only known command, ccEjbCanAccessFile, and emits the
 * same page with a result that init() passes to parent.unifyResultHandler when that function is
 * defined. Missing fields or an unknown command get a 400 response.
 */
package com.torrovo.nxj.controlcenter.servlet;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final
class CCRequestPage
    extends PageHandler
{
    /**
     * Field names are written as hidden inputs by emitPage and read back by handlePost, so both
     * sides must use the same constants.
     */
    private static final String        requestField = "request";
    
    private static final String        paramField = "param";
    
    
    /** Request name asking whether the EJB can access a server file. */
    static final String        ccEjbCanAccessFile = "ccEjbCanAccessFile";
    

    CCRequestPage()
    {
        super( "/_ucc/ccRequest" );
    }
    
    
    /**
     * A GET only emits the request form, without a result.
     */
    protected final
    void
    handleGet( HttpServletRequest request, HttpServletResponse response )
        throws Exception
    {
        emitPage( request, response, null );
    }


    protected final
    void
    handlePost( HttpServletRequest request, HttpServletResponse response )
        throws Exception
    {
        String              command = null;
        String              param = null;
        
        // param is read only once a command exists; an empty string passes the null check and is
        // handled later.
        command = request.getParameter( requestField );
        
        if ( command != null )
        {
            param = request.getParameter( paramField );
        }
        
        
        if ( ( command == null ) || ( param == null ) )
        {
            ControlCenterServlet.sendError( response, HttpServletResponse.SC_BAD_REQUEST );
            
            return;
        }


        Object          result = null;
                
        
        if (
            ccEjbCanAccessFile.equals( command ) )
        {
            // The returned "true" or "false" is written unquoted into the script, so the handler
            // receives a JavaScript boolean.
            emitPage( request, response, handleEjbCanAccessFileRequest( request, param ) );
        }

        // Invalid command!
        //
        else
        {
            // Any request name other than ccEjbCanAccessFile gets a 400 response.
            ControlCenterServlet.sendError( response, HttpServletResponse.SC_BAD_REQUEST );
        }
    }

    
    final
    void
    emitPage( HttpServletRequest request,
              HttpServletResponse response,
              String result )
        throws IOException
    {
        PrintWriter             writer = response.getWriter();
        
        
        writer.println( "<html>" );
        writer.println( "<head>" );
        writer.println( "<script javascript>" );
        writer.println( "function init()" );
        writer.println( "{" );
        // Every response, with or without a result, hands its new form to the parent frame, so the
        // next request can be posted through it.
        writer.println( "    parent.unifyRequestForm = document.forms[0];" );
        
        // A GET passes null, so no handler call is written.
        if ( result != null )
        {
            writer.println( "    if ( typeof(parent.unifyResultHandler) != 'undefined' )" );
            writer.println( "        {" );
            writer.println( "        parent.unifyResultHandler(" + result + ");" );
            writer.println( "        }" );
        }
        
        writer.println( "}" );
        writer.println( "</script>" );
        writer.println( "</head>" );
        writer.println( "<body onload='init()'>" );
        // Posts back to this page, with the URL encoded by the response.
        writer.println( "<form method='post' action='" +
                        response.encodeURL( getURL( request ) ) +
                        "'>" );
        writer.println( "<input type='hidden' value='' name='" + requestField + "'>" );
        writer.println( "<input type='hidden' value='' name='" + paramField + "'>" );
        writer.println( "</form>" );
        writer.println( "</body>" );
        writer.println( "</html>" );
    }

    /**
     * Returns "true" only when the EJB reports the path accessible. An empty path, a negative
     * answer and any exception, including a failed session lookup, all return "false", so the
     * caller cannot tell an error from an inaccessible file.
     */
    private String handleEjbCanAccessFileRequest( HttpServletRequest request, String param )
    {
        if ( param.length() == 0 )
        {
            return "false";
        }
        else
        {
            try
            {
                ControlCenterServlet.SessionData     sd = null;
    
                sd = ControlCenterServlet.getSessionData( request );

                if ( !sd.getEJB( request ).isServerFileAccessible( param ) )
                {
                    return "false";
                }
                else
                {
                    return "true";
                }
            }
            catch( Exception ex )
            {
                return "false";
            }
        }
    }
}
