/*
 * Unchecked exception raised by the fail and check methods of Assert.
 */
package com.torrovo.nxj.bpm.util;

public class AssertionException extends RuntimeException
{
    public AssertionException()
    {
        super();
    }

    public AssertionException(String detailMessage)
    {
        super(detailMessage);
    }
}
