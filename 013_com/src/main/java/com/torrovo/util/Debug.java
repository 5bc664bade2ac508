package com.torrovo.util;

import java.io.PrintStream;

/**
 * A centralized utility class for assertion and diagnostic helpers that
 * report through Trace.
 *
 * @see Throwable#printStackTrace()
 */
public final class Debug
{
    /**
     * Flag marking NXJAssert checks as enabled.
     */
    public static final boolean assertionsAreEnabled = true;

    /**
     * No code shown here reads this constant.
     */
    public static final boolean ASSERT_ALWAYS_FAILS = false;


    /**
     * A private constructor prevents instantiation of this utility class.
     */
    private Debug()
    {
        // Throwing here also blocks creation through reflection.
        throw new IllegalStateException();
    }


    /**
     * Always causes an IllegalStateException to be thrown.
     *
     * @throws IllegalStateException always
     */
    public static void NXJAssert()
    {
        NXJAssert(false);
    }

    /**
     * Causes an IllegalStateException to be thrown when condition is false.
     *
     * @param condition perform error if condition fails
     * @throws IllegalStateException when assertionsAreEnabled is true and condition is false
     */
    public static void NXJAssert(boolean condition)
    {
        NXJAssert(condition, "Debug.NXJAssert() failed");
    }


    /**
     * If assertionsAreEnabled and condition is false, then an IllegalStateException
     * is raised.
     *
     * @param condition perform error if condition fails
     * @param detail additional information that may accompany an error
     * @throws IllegalStateException when assertionsAreEnabled is true and condition is false
     */
    public static final void NXJAssert(boolean condition, String detail)
    {
        // assertionsAreEnabled is a compile-time true constant, so this check always runs.
        if(assertionsAreEnabled)
        {
            if(!condition)
            {
                // The exception message is always the fixed text; detail goes only to Trace.
                IllegalStateException err =
                        new IllegalStateException("Debug.NXJAssert() failed");
                // The failure is both traced and printed to standard error before it is thrown.
                Trace.trace((short) 10, 1, detail, err);
                err.printStackTrace(System.err);
                throw err;
            }
        }
    }


    /**
     * If assertionsAreEnabled then an IllegalStateException error is raised.
     *
     * @param detail conveyed with the generated error.
     * @throws IllegalStateException when assertionsAreEnabled is true
     */
    public static void NXJAssert(String detail)
    {
        NXJAssert(false, detail);
    }


    /**
     * If assertionsAreEnabled then an error is raised with a trace of the cause included.
     *
     * @param detail conveyed with the generated error.
     * @param cause an exception which can be conveyed with the generated error
     * @throws IllegalStateException when assertionsAreEnabled is true
     */
    public static void NXJAssert(String detail, Throwable cause)
    {
        // The cause is printed and traced here before the assertion, and traced again with the new
        // exception. It is not attached as the new exception's cause.
        cause.printStackTrace();
        Trace.trace((short) 10, 1, detail, cause);

        NXJAssert(false, detail);
    }


    /**
     * If assertionsAreEnabled then an IllegalStateException error is raised with
     * its cause excluded.
     *
     * @param cause an exception which can be conveyed with the generated error
     * @throws IllegalStateException when assertionsAreEnabled is true
     */
    public static void NXJAssert(Throwable cause)
    {
        NXJAssert("NXJAssert unexpected exception", cause);
    }


    /**
     * @see Throwable#printStackTrace along with a trace of this event.
     */
    public static void printStackTrace()
    {
        printStackTrace(System.err);
    }

    /**
     * @see Throwable#printStackTrace(PrintStream) along with a trace of this event.
     */
    public static void printStackTrace(PrintStream out)
    {
        // This exception is never thrown. It is made only to capture the current stack.
        Exception ex = new Exception("trigger exception to print stack trace");
        ex.printStackTrace(out);
        Trace.trace((short) 10, 4, "printStackTrace()", ex);
    }

    // performance logging: time elapsed since the previous printTime call
    private static long prevTime = System.currentTimeMillis();

    /**
     * The first call measures from class initialization. Access to prevTime is not synchronized,
     * so concurrent callers can report mixed intervals.
     */
    public static void printTime(String msg)
    {
        long currTime = System.currentTimeMillis();

        // Example: calls at 1000 ms and 1250 ms print "msg 250".
        msg = msg + " " + (currTime - prevTime);
        System.out.println(msg);
        Trace.trace((short) 10, 4, msg);

        prevTime = currTime;
    }

    /**
     * Method called to generate an exception with a current stack trace.  This method wraps
     * calls to Exception.printStackTrace(); which can be called independently to gain
     * the same result.
     */

    public static void generateStackTrace()
    {
        // Prints to System.err only; unlike printStackTrace() it does not trace.
        new Exception().printStackTrace();
    }
}
