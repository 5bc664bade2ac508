package com.torrovo.nxj.bpm.mediation;

/**
 * Change declares a section of code that performs a change on a designated object
 * (the changee).
 *
 *
 * To do:
 *  evaluate and clean up exception handling
 *  should the naming convention for different implementing classes (like
 *  AImplementation) change to implementation.A?
 */
public interface Change
{
    /**
     * Put the change into effect. Before using this method, a particular change must
     * be designated. The particular change could be implemented using delegation or
     * template method pattern, for instance.
     *
     * @param changee the object that is to be changed
     * @exception ChangeNotApplicableException if the particular change can not be made
     *  because it is not appropriate for the designated changee object in its current
     *  state
     */
    public void applyTo(Object changee)
        throws ChangeNotApplicableException;
}
