package com.torrovo.nxj.bpm.mediation;

/**
 * ConditionalChange declares a change that can be made only when a particular
 * condition (a precondition) is true.
 */
public interface ConditionalChange
    extends Change
{
    /**
     * Whether the condition is currently true.
     *
     * @exception CanNotEvaluateConditionException if the state of the precondition
     *  can not be determined
     */
    public boolean isApplicable()
        throws CanNotEvaluateConditionException;

    /**
     * Whether the condition precondition is made true by a particular change to a
     * designated object (the changee). Implicitly only tests whether the precondition
     * is true <em>after</em> the particular change has been applied. Equivalently, if
     * the condition is true within the execution of a code section. Does <em>not</em>
     * implicitly test whether the condition precondition is being made true.
     *
     * Intended to be used when the conditional change is being maintained in a data
     * structure. If the condition is made true, then the conditional change can be moved
     * to the data structure of applicable changes.
     *
     * @param c the change
     * @param changee the object that has been changed
     * @exception CanNotEvaluateConditionException if the particular precondition can not
     *  be made true by the particular change of this particular object
     */
    public boolean isMadeApplicableBy(Change c, Object changee)
        throws CanNotEvaluateConditionException;

    /**
     * Whether the condition precondition is made false by a particular effect to a
     * designated object (the changee). Implicitly only tests whether the condition is
     * no longer true <em>after</em> the particular effect has been applied. Equivalently,
     * if the condition is made false within the execution of a code section. Does
     * <em>not</em> implicitly test whether the condition is being made false.
     *
     * Intended to be used when the conditional change is being maintained in a data
     * structure. If the change is made inapplicable, then the conditional change can be
     * moved from the data structure of applicable changes.
     *
     * @param c the change
     * @param changee the object that has been changed
     * @exception CanNotEvaluateConditionException if the particular precondition can
     *  not be made false by the particular change of this particular object
     */
    public boolean isMadeInapplicableBy(Change c, Object changee)
        throws CanNotEvaluateConditionException;
}
