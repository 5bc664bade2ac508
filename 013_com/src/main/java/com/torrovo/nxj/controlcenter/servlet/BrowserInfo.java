package com.torrovo.nxj.controlcenter.servlet;

import com.torrovo.util.Trace;

import javax.servlet.http.HttpServletRequest;

/**
 * Parses the user-agent header once per request into browser type, display, OS and major/minor
 * version. Unrecognised agents end with all fields set to unknown and version 0.0.
 */
final
class BrowserInfo
{
    /** The type of browser for this request: Internet Explorer, Mozilla, etc. */
    private
    int                         type;
    
    /** The type of display device being used, e.g. Windows, X11, etc. */
    private
    int                         displayType;
    
    /** The type of operating system, e.g. Windows, Solaris (SunOS), Linux, etc. */
    private
    int                         os;
    
    /** The major version for the type of browser on this request. */
    private
    int                         majorVersion;
    
    /** The minor version for the type of browser on this request. */
    private
    String                      minorVersion;


    static final int        bwsrUnknown = 0;
    static final int        bwsrInternetExplorer = 1;
    static final int        bwsrMozilla = 2;
    static final int        bwsrNetscape = 3;
    static final int        bwsrJavaApplet = 4;
    
    static final int        dspUnknown = 0;
    static final int        dspWindows = 1;
    static final int        dspX11 = 2;
    
    static final int        osUnknown = 0;
    static final int        osWindows = 1;
    static final int        osSunOS = 2;
    static final int        osLinux = 3;
    
    
    /**
     * Request attribute name under which get() caches the parsed instance.
     */
    private static final String requestAttr = "unify.console.browserInfo";
    
    
    protected
    BrowserInfo()
    {
        // Prevent use... throw runtime exception
        //
        throw new IllegalStateException();
    }
    
    private
    BrowserInfo( HttpServletRequest request )
    {
        String          userAgent = request.getHeader( "user-agent" );
        String          versionString = null;
        
        
        // Examples:
        //
        // user-agent: Mozilla/5.0 (Windows; U; Windows 98; en-US; rv:0.9.2) Gecko/20010725 Netscape6/6.1
        // user-agent: Mozilla/4.06 (X11; U ; SunOS 5.6 sun4m) Java1.1
        // user-agent: Mozilla/5.0 (X11; U; SunOS sun4u; en-US; rv:0.9.4) Gecko/20011019 Netscape6/6.2
        // user-agent: Mozilla/4.75 [en] (X11; U; SunOS 5.8 sun4u)
        // user-agent: Mozilla/4.51 [en] (X11; I; Linux 2.2.12 i686)
        // user-agent: Mozilla/4.51 [en] (X11; I; Linux 2.2.12 i686)
        // user-agent: Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.0)
        // user-agent: Mozilla/4.0 (compatible; MSIE 5.0; Windows 98; DigExt)
        // user-agent: Mozilla/4.0 (compatible; MSIE 5.0; Windows 98; DigExt)
        // user-agent: Mozilla/4.79 [en] (Windows NT 5.0; U)
        
        
        if ( userAgent != null )
        {
            int             index = 0;
            
            
            // check for a MSIE in the middle of the user agent string
            //
            if ( (index = userAgent.indexOf( "MSIE" )) >= 0 )
            {
                // Skips "MSIE" and the following space; "MSIE 6.0; Windows NT 5.0" gives "6.0". If
                // no ';' follows, substring throws and the constructor exits with that exception.
                index += "MSIE".length() + 1;
                
                type = bwsrInternetExplorer;
                displayType = dspWindows;
                os = osWindows;
                
                versionString = userAgent.substring(
                    index, userAgent.indexOf( ';', index ) );
            }
            else if ( userAgent.startsWith( "Mozilla/" ) )
            {
                // Mozilla/4.51 [en] (X11; I; Linux 2.2.12 i686)
                // |_______|              |_______|
                //  prfx1st             mozila2nd
                // 
                int                mozila2nd, prfx1st;

                
                // Returns before any version is parsed, so majorVersion stays 0 and minorVersion
                // stays null.
                if ( -1 != userAgent.indexOf( "Java/" ) )
                {
                    type = bwsrJavaApplet;
                    
                    return;
                }

                type = bwsrMozilla;

                prfx1st = "Mozilla/".length();
                
                // The version runs up to the first space: "Mozilla/4.51 [en] ..." gives "4.51".
                // With no space it runs to the end of the string.
                mozila2nd = userAgent.indexOf( ' ', prfx1st );

                if ( mozila2nd < 0 )
                {
                    mozila2nd = userAgent.length();
                }
                
                // CAVEAT: we expect the version to be first, if this
                // assumption changes, then we'll have to store another offset.
                //
                versionString = userAgent.substring(
                    prfx1st,
                    mozila2nd );

                prfx1st = mozila2nd + 1;
                
                
                // no matter what the browser type, extract the display type
                //
                if ( 0 < (mozila2nd = userAgent.indexOf( "(Win", prfx1st )) )
                {
                    displayType = dspWindows;
                    os = osWindows;
                }
                else
                if ( 0 < (mozila2nd = userAgent.indexOf( "X11;", prfx1st )) )
                {
                    displayType = dspX11;
                    
                    if ( 0 < (prfx1st =
                        userAgent.indexOf( "SunOS", mozila2nd )) )
                    {
                        os = osSunOS;
                    }
                    else
                    if ( 0 < (prfx1st =
                        userAgent.indexOf( "Linux", mozila2nd )) )
                    {
                        os = osLinux;
                    }
                    else
                    {
                        os = osUnknown;
                    }
                }
                else
                {
                    Trace.trace(
                        (short) 26,
                        2,
                        "BrowserInfo(): Unknown displayType in userAgent: " +
                        userAgent );

                    displayType = dspUnknown;
                    os = osUnknown;
                }
                
                String      ps = "Netscape6/";
                
                // "Netscape6/6.2" overrides the Mozilla type and version, giving major 6 and minor
                // "2".
                if ( 0 < (mozila2nd = userAgent.indexOf( ps )) )
                {
                    type = bwsrNetscape;
                    
                    prfx1st = mozila2nd + ps.length();
                    
                    mozila2nd = userAgent.indexOf( ' ', prfx1st );

                    if ( mozila2nd < 0 )
                    {
                        mozila2nd = userAgent.length();
                    }
                    
                    versionString =
                        userAgent.substring( prfx1st, mozila2nd );
                }
            }
        }

        
        // break the version string into major/minor
        //
        try
        {
            // A null version (no user-agent, or no match) throws NullPointerException here; the
            // catch below maps every failure to unknown and 0.0.
            parseVersionString( versionString );
        }
        catch( Exception e )
        {
            Trace.trace(
                (short) 26,
                2,
                "BrowserInfo(): Unknown user agent: " + userAgent );
            
            this.type = bwsrUnknown;
            this.displayType = dspUnknown;
            this.os = osUnknown;
            
            majorVersion = 0;
            minorVersion = "0";
        }
        
        Trace.trace(
            (short) 26,
            8,
            "\n*** BrowserInfo():" + 
            "\n*** user-agent  : " + userAgent +
            "\n*** type        : " + type + 
            "\n*** displayType : " + displayType +
            "\n*** os          : " + os +
            "\n*** majorVersion: " + majorVersion +
            "\n*** minorVersion: " + minorVersion );
    }
    
    
    /**
     * Splits "4.51" into major 4 and minor "51". With no dot, "6" gives major 6 and minor "0". A
     * non-numeric major throws NumberFormatException.
     */
    private final
    void
    parseVersionString( String versionString )
    {
        int                 dotOffset = versionString.indexOf( '.' );
        
        if ( dotOffset < 0 )
        {
            minorVersion = "0";
            
            // point after all of the digits
            //
            dotOffset = versionString.length();
        }
        else
        {
            minorVersion = versionString.substring( dotOffset + 1 );
        }
        
        // parse the int
        //
        majorVersion = Integer.parseInt(
            versionString.substring( 0, dotOffset ) );
    }
    
    
    /**
     * Obtains the BrowserInfo instance for the request, caching it as a
     * request attribute.
     */
    static
    final
    BrowserInfo
    get( HttpServletRequest request )
    {
        // Caching makes repeated calls for one request parse the header only once.
        Object          o = request.getAttribute( requestAttr );
        
        if ( o != null )
        {
            return (BrowserInfo)o;
        }
        
        o = new BrowserInfo( request );
        
        request.setAttribute( requestAttr, o );
        
        return (BrowserInfo)o;
    }
    
    
    final
    int
    getType()
    {
        return type;
    }
    
    
    final
    int
    getDisplayType()
    {
        return displayType;
    }
    
    
    final
    int
    getOs()
    {
        return os;
    }
    
    
    final
    int
    getMajorVersion()
    {
        return majorVersion;
    }
    
    
    final
    String
    getMinorVersion()
    {
        return minorVersion;
    }
}
