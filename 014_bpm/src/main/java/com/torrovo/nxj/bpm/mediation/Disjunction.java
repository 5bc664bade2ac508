/*
 * Evaluates a logical OR over a Set of Condition objects, so an empty set counts as false.
 * isMadeTrueBy answers true only for a disjunction that is currently false, and one member
 * reporting being made true is enough. isMadeFalseBy answers true only for a disjunction that is
 * currently true, and only if every currently true member reports being made false. A null set
 * throws from isTrue but yields false from the two change queries.
 */
package com.torrovo.nxj.bpm.mediation;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Set;

/**
 * Disjunction implements Condition by specifying that any one of a set of other
 * Conditions is true.
 *
 *
 * To do:
 *  evaluate exception handling
 *  use the applied change to test whether this condition was possibly made true
 *  write some unit tests
 */
public class Disjunction
    implements Condition, Serializable
{
    /**
     * Stored as passed, not copied, and getConditions exposes the same Set.
     */
    protected Set conditions;

    private Disjunction()
    {
    }

    public Disjunction(Set conditions)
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
                ("Disjunction of null is undefined");
        Iterator i = conditions.iterator();
        while (i.hasNext())
        {
            Object o = i.next();
            if (! (o instanceof Condition))
                throw new CanNotEvaluateConditionException
                    ("The Set contains an object that is not a Condition: " + o);
            Condition cond = (Condition) o;
            // Stops at the first true member, so later elements are neither evaluated nor
            // type-checked.
            if (cond.isTrue())
                return true;
        }
        return false;
    }

    public boolean isMadeTrueBy(Change c, Object o)
        throws CanNotEvaluateConditionException
    {
        if (conditions == null)
            return false;
        if (isTrue())
            return false;
        Iterator i = conditions.iterator();
        while (i.hasNext())
        {
            Object obj = i.next();
            if (! (obj instanceof Condition))
                throw new CanNotEvaluateConditionException
                    ("The Set contains an object that is not a Condition: " + obj);
            Condition cond = (Condition) obj;
            if (cond.isMadeTrueBy(c, o))
                return true;
        }
        return false;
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
                    ("The Set contains an object that is not a Condition: " + obj);
            Condition cond = (Condition) obj;
            // Members that are already false are skipped. Example: with A true, B false and C
            // true, the result is true only if both A and C report isMadeFalseBy.
            if ((cond.isTrue()) && (! cond.isMadeFalseBy(c, o)))
                return false;
        }
        return true;
    }

    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        // A null conditions set makes this throw NullPointerException.
        Iterator i = conditions.iterator();
        while (i.hasNext())
        {
            if (buf.length() != 0)
                buf.append(", ");
            buf.append(i.next());
        }
        return "Disjunction[" + buf + "]" ;
    }
}
