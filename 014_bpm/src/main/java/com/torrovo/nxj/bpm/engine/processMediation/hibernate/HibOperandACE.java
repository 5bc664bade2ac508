/*
 * Ties an access control entry from HibACE to the HibOperand it applies to, and adds that
 * operand's id to its text form.
 */
package com.torrovo.nxj.bpm.engine.processMediation.hibernate;

import com.torrovo.nxj.bpm.i18n.EngineMsg;

import java.io.Serializable;

public class HibOperandACE extends HibACE implements Serializable
{
    private HibOperand assignee = null;

    private HibOperandACE() {
    }

    public HibOperandACE(int type, String name, String role, String filterName, String filterValue) {
        super(type, name, role, filterName, filterValue);
    }

    public HibOperand getAssignee() {
        return assignee;
    }

    public void setAssignee(HibOperand p) {
        this.assignee = p;
    }

    public String toString() {
        // Appends the EngineMsg text for key error_hib_error, given the assignee's id, or the
        // string "null" while no operand is set.
        return new StringBuffer().append(super.toString()).append(" ").append(EngineMsg.getMessage("error_hib_error", new Object[]{assignee == null ? "null" : assignee.getBpmObjectId()})).toString();
    }
}
