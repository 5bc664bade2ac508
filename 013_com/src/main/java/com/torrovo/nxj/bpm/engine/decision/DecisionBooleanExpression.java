package com.torrovo.nxj.bpm.engine.decision;

import java.io.Serializable;

/**
 * One branch of a decision node: a boolean expression and the name of the status the decision
 * sets when the expression holds.
 */
public class DecisionBooleanExpression implements Serializable
{
    private String expressionName;

    private String boolExpression;

    public DecisionBooleanExpression(String expressionName, String boolExpression)
    {
        this.expressionName = expressionName;
        this.boolExpression = boolExpression;
    }

    public String getExpressionName()
    {
        return expressionName;
    }

    public String getBoolExpression()
    {
        return boolExpression;
    }

    /**
     * How the decision dialog lists it: the name, then the expression.
     */
    public String toString()
    {
        // With a blank name, the expression alone is returned, which may be null. A null
        // expression with a name shows as "name: null".
        if (expressionName == null || expressionName.trim().length() == 0) {
            return boolExpression;
        }
        return expressionName + ": " + boolExpression;
    }
}
