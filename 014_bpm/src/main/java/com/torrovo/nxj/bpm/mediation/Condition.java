package com.torrovo.nxj.bpm.mediation;

/**
 * Condition declares the Boolean state of an object or set of objects.
 *
 *
 * To do:
 *  evaluate and clean up exception handling
 *  should the naming convention for different implementing classes (like
 *  AImplementation) change to implementation.A?
 */
public interface Condition
{
    /**
     * Whether this condition is currently true.
     *
     * @exception CanNotEvaluateConditionException if the state of the condition can not
     *  be determined
     */
    public boolean isTrue()
        throws CanNotEvaluateConditionException;

    /**
     * Whether this condition is true after a particular change has been made to a
     * designated object (the changee). Implicitly only tests whether the condition is
     * true <em>after</em> the particular change has been applied. Equivalently, if the
     * condition is made true within the execution of a code section. Does <em>not</em>
     * implicitly test whether the condition is being made true.
     *
     * @param c the change
     * @param changee the object that has been changed
     * @exception CanNotEvaluateConditionException if the particular condition can not be
     *  made true by the particular change of this particular object
     */
    public boolean isMadeTrueBy(Change c, Object changee)
        throws CanNotEvaluateConditionException;


    /**
     * Whether this condition is made false by a particular change to a designated
     * object (the changee). Implicitly only tests whether the condition is <em>no
     * longer</em> true after the particular change has been applied. Equivalently, if
     * the condition is made false within the execution of a code section. Does
     * <em>not</em> implicitly test whether the condition is being made false.
     *
     * @param c the change
     * @param changee the object that has been changed
     * @exception CanNotEvaluateConditionException if the particular condition can not be
     *  made false by the particular change of this particular object
     */
    public boolean isMadeFalseBy(Change c, Object changee)
        throws CanNotEvaluateConditionException;
}
