package com.torrovo.nxj.bpm.util;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Saves the default system error stream, reroutes it to capture any data sent to 
 * it, then restores the original system error stream. 
 * 
 * Use in a test to capture and test a particular message. This requires use of a 
 * specific implementation of the logger that doesn't log to the console unless 
 * explicitly told to. If the test fails, the error capture technique can
 * be temporarily removed to debug.
 * 
 * The system error stream is global, so two such tests should not be run
 * simultaneously.
 */
public class ErrStreamCapture
{
    /**
     * Holds the real System.err between start and stop; calling start twice loses it.
     */
    protected PrintStream systemErrStream;
    protected ByteArrayOutputStream captureStream;
    
    /** call at start of test */
    public void start()
    {
        systemErrStream = System.err;
        captureStream = new ByteArrayOutputStream();
        System.setErr( new PrintStream(captureStream) );
    }
    
    /** call at end of test */
    public void stop()
    {
        // Must be called after start, otherwise systemErrStream is null and System.err becomes
        // null.
        System.setErr( systemErrStream );
    }
    
    /**
     * Valid only after start, because captureStream is null before that.
     */
    public String getString()
    {
        // decodes the captured bytes with the platform's default charset
        return captureStream.toString();
    }
}
