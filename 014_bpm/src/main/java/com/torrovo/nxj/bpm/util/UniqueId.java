package com.torrovo.nxj.bpm.util;

import java.net.InetAddress;
import java.rmi.server.UID;

public class UniqueId 
{
    private static String id = null;
    private static String hostHex = null;
    
    /**
     * Runs once per class load; every id shares the host prefix built here.
     */
    static
    {
        try
        {
            // get the local host's IP address in bytes from the underlying OS or DNS server
            byte[] hostIP = InetAddress.getLocalHost().getAddress();

            // make a hex string out of the bytes of the IP address
            hostHex = "";
            // Adding 128 moves signed bytes into 0..255, but bytes below 16 give one hex digit, so
            // prefixes can be ambiguous.
            for (int i = 0; i < hostIP.length; i++)
                hostHex = hostHex + Integer.toString(hostIP[i] + 128, 16);
            // perhaps later add port number to hexString to make even more distinct
            hostHex = hostHex + ":";
        }
        catch (Exception e)
        {
            // use something distinct from any hex string, so it's clear it's not a host IP
            hostHex = "UnknownHost";
        }
    }
    
    /**
     * Generate an Id code that is unique between instances of this class on the same host 
     * or on a different host when their time matches within millisecond intervals.
     */
    public static String getId() 
    {
        // put the Hex representation of the host IP before the id's date (uses UID toString())
        id = hostHex + (new UID()).toString();
        // Stored in a shared static without synchronization, so getLastId may return another
        // thread's id.
        return id;
    }

    /** stores last calculated id */
    public static String getLastId()
    {
        return id;
    }
}
