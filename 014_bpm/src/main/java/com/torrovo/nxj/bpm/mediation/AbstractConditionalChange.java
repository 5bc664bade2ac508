/*
 * Pairs a precondition Condition with a resulting Change, and applies the change only while that
 * condition holds. Subclasses fill the two protected fields. Each of the four interface methods
 * checks precondition for null first, so it must be set before any of them is called. The three
 * queries delegate to the condition's isTrue, isMadeTrueBy and isMadeFalseBy. applyTo calls
 * isApplicable and turns a false result or an evaluation failure into
 * ChangeNotApplicableException.
 */
package com.torrovo.nxj.bpm.mediation;

import java.io.Serializable;

/**
 * AbstractConditionalChange implements ConditionalChange by specifying that a given
 * Condition must be true before a given Change can be applied, and no other
 * requirements or actions.
 *
 *
 * To do:
 *  clean up exception handling
 */
public abstract class AbstractConditionalChange
    implements ConditionalChange, Serializable
{
    /**
     * Set by subclasses; while it is null, every query and applyTo throw instead of answering.
     */
    protected Condition precondition;
    protected Change    resultingChange;

    public boolean isApplicable()
        throws CanNotEvaluateConditionException
    {
        if (precondition == null)
            throw new CanNotEvaluateConditionException
                ("Can not evaluate a null condition");
        return precondition.isTrue();
    }

    public boolean isMadeApplicableBy(Change triggeringChange, Object changee)
        throws CanNotEvaluateConditionException
    {
        if (precondition == null)
            throw new CanNotEvaluateConditionException
                ("Can not evaluate a null condition");
        // A null change or changee answers false instead of reaching the condition. The
        // null-precondition check comes first, so that case still throws.
        if (triggeringChange == null || changee == null)
            return false;
        return precondition.isMadeTrueBy(triggeringChange, changee);
    }

    public boolean isMadeInapplicableBy(Change untriggeringChange, Object changee)
        throws CanNotEvaluateConditionException
    {
        if (precondition == null)
            throw new CanNotEvaluateConditionException
                ("Can not evaluate a null condition");
        if (untriggeringChange == null || changee == null)
            return false;
        return precondition.isMadeFalseBy(untriggeringChange, changee);
    }

    public void applyTo(Object o)
        throws ChangeNotApplicableException
    {
        if (precondition == null)
            throw new ChangeNotApplicableException("Null change precondition");
        if (resultingChange == null)
            throw new ChangeNotApplicableException("Can not apply a null change");
        try
        {
            if (isApplicable())
                resultingChange.applyTo(o);
            else
                throw new ChangeNotApplicableException
                    ("conditional change precondition is false");
        }
        catch (CanNotEvaluateConditionException ex)
        {
            // An evaluation failure reaches callers of applyTo only as this fixed message, so they
            // see a single checked exception type.
            throw new ChangeNotApplicableException
                ("could not evaluate conditional change precondition");
        }
    }

    public String toString()
    {
        return "ConditionalChange" +
            "[condition=" + precondition +
            ", resultingChange=" + resultingChange + "]" ;
    }
}
