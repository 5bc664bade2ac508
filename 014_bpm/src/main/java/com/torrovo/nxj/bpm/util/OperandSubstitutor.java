package com.torrovo.nxj.bpm.util;

import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.client.NavigatorException;
import com.torrovo.nxj.bpm.engine.client.NavigatorProxy;
import com.torrovo.nxj.bpm.engine.processMediation.Operand;

import java.util.Iterator;
import java.util.Set;

/**
 * Takes a string with embedded Operand references as ${...} tokens holding label
 * paths, and returns the string with the references replaced by following
 * the relevant label path and by including the value of the operand 
 * currently maintained by the indicated Operand label path. References whose
 * paths can't be followed are left in the string.
 * <P>
 * If the an operand label path in the string translates properly to an 
 * existing Operand, but the operand has a null value, then the null
 * value gets translated into an empty string so that the string contains
 * no token to indicate a substitution couldn't happen.
 * <P>
 * For instance, if an OperandSubstitutor's proxy is PositionNavigator,
 * a string contains the 
 * <STRONG>${symbols/goog/daily/lastPrice}</STRONG>
 * token, and the "goog" symbol has the daily
 * lastPrice attribute set to "42.33": then getReplacedString will return
 * a string with the token removed and replaced by "42.33".
 * <P>
 * Replacement is recursive so the embedded Operand references are replaced,
 * then any newly created Operand references in the replaced string are replaced.
 * If that causes replacements in a third generation, then those also get replaced.
 * A maximum of ten generations of replacement are allowed by default.
 * <P>
 * To do:
 *   make maximum number of replacements allowed an instance attribute
 */
public class OperandSubstitutor
{
    /**
     * All label paths supplied to the navigator are treated as relative.
     */
    protected NavigatorProxy navigator = null;
    protected Template template = null;

    /**
     * Depth starts at 1, so at most ten passes run before replaceOperands gives up and returns
     * false.
     */
    protected static final int MAX_RECURSION_DEPTH = 10;
    
    /**
     * Generates a token replacer for the passed in content string, refreshing the
     * replacements from the passed in navigator.
     */
    public OperandSubstitutor(NavigatorProxy proxy, String contents)
    {
        // Fails right away instead of at the first replacement.
        if (proxy == null)
            throw new NullPointerException("OperandSubstitutor proxy must not be null");
        navigator = proxy;
        setContents(contents);
    }

    /**
     * Sets the OperandSubstitutor to perform replacements on a new content String.
     * A null contents String is treated as an empty one.
     */
    public void setContents(String contents)
    {
        if (contents == null)
            template = new Template("");
        else
            template = new Template(contents);
    }

    /**
     * Replaces any embedded Operand references that can be found in the 
     * current navigator.
     * 
     * Provides an identical result as calling replaceOperands(1).
     */
    public boolean replaceOperands()
    {
        return replaceOperands(1);
    }

    /**
     * Replaces any embedded Operand references that can be found in the 
     * current navigator and replaces any new Operand references created by
     * the initial replacements during subsequent generations.
     * 
     * @param recursionDepth the current generation of replacements
     * @return true if all possible replacement operations were performed; false
     *  if maximum recursion depth is reached or if any operand label paths
     *  can't be followed
     */
    protected boolean replaceOperands(int recursionDepth)
    {
        // Stops substitutions that keep producing tokens, for example a value containing its own
        // token.
        if (recursionDepth > MAX_RECURSION_DEPTH)
            return false;
        boolean allFound = true;
        // Computed once per pass; set() changes the contents, not this separate set.
        Set labelPaths = template.keySet();
        Iterator iter = labelPaths.iterator();
        while (iter.hasNext())
        {
            String labelPath = (String) iter.next();

            // all label paths are relative
            LabelPath lp = navigator.getRelativeLabelPath(labelPath);

            // get associated operand
            Operand operand = null;
            try
            {
                operand = navigator.getOperand(lp);
            }
            catch(NavigatorException e)
            {
                // ignore underlying cause of the failure (so don't have to call 
                // navigator's exception handler) assuming that if an operand can't be 
                // found then the reason has already been logged and it doesn't help to
                // log a report about the reason again
            }
            // A missing operand leaves its token in place, and no further pass is made.
            if (operand == null)
            {
                allFound = false;
                continue;
            }

            // replace value with this Operand's current value
            // store any null value operand as an empty string so that
            // operands with null values get properly substituted; otherwise,
            // null values must be handled so that they are always different
            // from operand values that couldn't be found
            String operandValue = operand.getIndexValue();
            // Null becomes "", so a found operand always removes its token and a leftover token
            // always means not found.
            if (operandValue == null)
                operandValue = "";
            template.set(labelPath, operandValue);
        }
        // Recurses only when every key resolved and the new values brought in more tokens.
        if ((allFound) && (hasTokens()))
            return replaceOperands(recursionDepth + 1);
        return allFound;
    }
    
    /**
     * @return true if the current contents have any embedded operand
     *  references
     */
    public boolean hasTokens()
    {
        return ! template.keySet().isEmpty();
    }
    
    /**
     * @return the current contents with any embedded operand references
     *  replaced with Operands that could be found from the navigation context.
     */
    public String getReplacedString()
    {
        return template.toString();
    }
}
