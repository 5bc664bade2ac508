package com.torrovo.nxj.bpm.net;

import java.io.IOException;

/**
 * A more specific exception for use when the network has sent an XML
 * redirect response to a request. The only usable constructor
 * takes a String that specifies the location of the redirected page. 
 */
public final class XMLRedirectException 
    extends IOException
{
    /**
     * Throws so the only usable constructor is the one that takes a location.
     */
    protected XMLRedirectException()
    {
        // this class can't be instantiated without being initialized with
        // a location string
        throw new IllegalStateException();
    }
    
    public XMLRedirectException(String location)
    {
        // The location becomes the exception message.
        super(location);
    }
}
