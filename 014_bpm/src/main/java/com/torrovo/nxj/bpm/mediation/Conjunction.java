/*
 * Evaluates a logical AND over a Set of Condition objects, so an empty set counts as true.
 * isMadeTrueBy answers true only for a conjunction that is currently false, and only if every
 * currently false member reports being made true. isMadeFalseBy answers true only for a
 * conjunction that is currently true, and one member reporting being made false is enough. A null
 * set throws from isTrue but yields false from the two change queries.
 */
package com.torrovo.nxj.bpm.mediation;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Set;

/**
 * Conjunction implements Condition by specifying that each one of a set of other
 * Conditions is true.
 *
 *
 * To do:
 *  evaluate and clean up exception handling
 *  use the applied change to test whether this condition was possibly made true
 *  write some unit tests
 */
public class Conjunction
    implements Condition, Serializable
{
    /**
     * Stored as passed, not copied, and returned by getConditions, so the caller's later edits to
     * the Set change this conjunction.
     */
    protected Set conditions;

    private Conjunction()
    {
    }

    public Conjunction(Set conditions)
    {
        this.conditions = conditions;
    }

    public Set getConditions()
    {
        return conditions;
    }

    public boolean isTrue()
        throws CanNotEvaluateConditionException
    {
        if (conditions == null)
            throw new CanNotEvaluateConditionException
                ("Conjunction of null is undefined");
        Iterator i = conditions.iterator();
        while (i.hasNext())
        {
            Object obj = i.next();
            if (! (obj instanceof Condition))
                throw new CanNotEvaluateConditionException
                    ("The Set contains an object that is not a Condition: " +
                    obj);
            Condition cond = (Condition) obj;
            // Stops at the first false member, so later elements are neither evaluated nor
            // type-checked.
            if (! cond.isTrue())
                return false;
        }
        return true;
    }

    public boolean isMadeTrueBy(Change c, Object o)
        throws CanNotEvaluateConditionException
    {
        if (conditions == null)
            return false;
        // A conjunction that is already true is reported as not made true. Example: with member A
        // true and B false, A is skipped and the result is whatever B.isMadeTrueBy returns.
        if (isTrue())
            return false;
        Iterator i = conditions.iterator();
        while (i.hasNext())
        {
            Object obj = i.next();
            if (! (obj instanceof Condition))
                throw new CanNotEvaluateConditionException
                    ("The Set contains an object that is not a Condition: " +
                    obj);
            Condition cond = (Condition) obj;
            if (cond.isTrue())
                continue;
            if (! cond.isMadeTrueBy(c, o))
                return false;
        }
        return true;
    }

    public boolean isMadeFalseBy(Change c, Object o)
        throws CanNotEvaluateConditionException
    {
        if (conditions == null)
            return false;
        if (! isTrue())
            return false;
        Iterator i = conditions.iterator();
        while (i.hasNext())
        {
            Object obj = i.next();
            if (! (obj instanceof Condition))
                throw new CanNotEvaluateConditionException
                    ("The Set contains an object that is not a Condition: " +
                    obj);
            Condition cond = (Condition) obj;
            // One member made false makes the whole AND false, so the method returns on the first
            // such member.
            if (cond.isMadeFalseBy(c, o))
                return true;
        }
        return false;
    }


    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        // A null conditions set makes this throw NullPointerException. Members are joined with a
        // comma and a space, giving for example Conjunction[A, B].
        Iterator i = conditions.iterator();
        while (i.hasNext())
        {
            if (buf.length() != 0)
                buf.append(", ");
            buf.append(i.next());
        }
        return "Conjunction[" + buf + "]" ;
    }
}
