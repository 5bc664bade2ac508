package com.torrovo.nxj.bpm.mediation;

import java.io.Serializable;

/**
 * Inversion implements Condition by specifying the opposite of
 * another Condition.
 *
 *
 * To do:
 *  evaluate and clean up exception handling
 *  use the applied change to test whether this condition was possibly made true
 *  write some unit tests
 */
public class Inversion
    implements Condition, Serializable
{
    protected Condition conditionToInvert;

    private Inversion()
    {
    }

    public Inversion(Condition conditionToInvert)
    {
        this.conditionToInvert = conditionToInvert;
    }

    public Condition getCondition()
    {
        return conditionToInvert;
    }

    public boolean isTrue()
        throws CanNotEvaluateConditionException
    {
        if (conditionToInvert == null)
            throw new CanNotEvaluateConditionException
                ("Inversion of null is undefined");
        return ! conditionToInvert.isTrue();
    }

    /**
     * Becoming true is the wrapped condition becoming false, and the reverse in isMadeFalseBy.
     */
    public boolean isMadeTrueBy(Change c, Object o)
        throws CanNotEvaluateConditionException
    {
        // A null wrapped condition gives false here, while isTrue throws for it.
        if (conditionToInvert == null)
            return false;
        return conditionToInvert.isMadeFalseBy(c, o);
    }

    public boolean isMadeFalseBy(Change c, Object o)
        throws CanNotEvaluateConditionException
    {
        if (conditionToInvert == null)
            return false;
        return conditionToInvert.isMadeTrueBy(c, o);
    }

    public String toString()
    {
        return "Inversion[condition=" + conditionToInvert + "]" ;
    }
}
