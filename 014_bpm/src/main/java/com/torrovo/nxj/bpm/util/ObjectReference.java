package com.torrovo.nxj.bpm.util;

/** 
 * ObjectReference uses design pattern Citation and Reminder (Renzel and
 * Keller, 1998) to declare that the implementing object has a reference 
 * that can convert (dereference) it into another object. It is to be used 
 * instead of subclassing when an object's links to another object need to
 * be changed at runtime.
 */
public interface ObjectReference
{
    /**
     * Use or create a reference to another object (which is of a particular class)
     * to return.
     * 
     * @param desiredClass the class to dereference the reference object into
     * @throws ObjectDereferencingException when the ObjectReference is not
     *  able to dereference to an object of the desired class
     */
    public Object dereference(Class desiredClass) 
        throws ObjectDereferencingException;
}
