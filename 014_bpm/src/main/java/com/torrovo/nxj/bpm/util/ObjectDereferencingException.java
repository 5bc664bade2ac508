/*
 * Unchecked exception for when an ObjectReference can't dereference into the requested class.
 */
package com.torrovo.nxj.bpm.util;

public class ObjectDereferencingException extends RuntimeException
{
    public ObjectDereferencingException()
    {
        super();
    }

    public ObjectDereferencingException(String detailMessage)
    {
        super(detailMessage);
    }
}
