package com.torrovo.nxj.bpm.portal.content;

import java.util.ArrayList;
import java.util.List;

/**
 * The operands of a form, in the order they were added.
 */
public class OperandListBean
{
    private List operands = new ArrayList();

    public void addOperand(OperandContentBean operand)
    {
        operands.add(operand);
    }

    /**
     * The live list; adding through it adds to the form's operands.
     */
    public List getOperands()
    {
        return operands;
    }
}
