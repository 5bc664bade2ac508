/*
 * Checked exception raised when a Condition's truth value can't be determined, for example because
 * the condition is null.
 */
package com.torrovo.nxj.bpm.mediation;

public class CanNotEvaluateConditionException extends Exception
{
    public CanNotEvaluateConditionException()
    {
        super();
    }

    public CanNotEvaluateConditionException(String detailMessage)
    {
        super(detailMessage);
    }
}
