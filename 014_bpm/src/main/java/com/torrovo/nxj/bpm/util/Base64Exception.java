package com.torrovo.nxj.bpm.util;

/**
 * thrown when an error occurs in the process of encoding or decoding an array of
 * bytes to or from Base64.
 */
public class Base64Exception 
    extends Exception
{
    /**
     * Carries only a description, with no cause.
     */
    public Base64Exception(String descr)
    {
        super(descr);
    }
}
