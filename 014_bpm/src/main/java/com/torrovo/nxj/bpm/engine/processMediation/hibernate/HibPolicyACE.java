/*
 * Links an access control entry from HibACE to the HibPolicy it applies to, and shows that
 * policy's id in its text.
 */
package com.torrovo.nxj.bpm.engine.processMediation.hibernate;

import com.torrovo.nxj.bpm.i18n.EngineMsg;

import java.io.Serializable;

public class HibPolicyACE extends HibACE implements Serializable
{
    private HibPolicy assignee = null;

    private HibPolicyACE() {
    }

    /**
     * All five values go straight to HibACE; assignee stays null until HibPolicy.addACE sets it.
     */
    public HibPolicyACE(int type, String name, String role, String fileName, String filterValue) {
        super(type, name, role, fileName, filterValue);
    }

    public HibPolicy getAssignee() {
        return assignee;
    }

    public void setAssignee(HibPolicy p) {
        this.assignee = p;
    }

    public String toString() {
        return new StringBuffer().append(super.toString()).append(" ").append(EngineMsg.getMessage("error_hib_error", new Object[]{assignee == null ? "null" : assignee.getBpmObjectId()})).toString();
    }
}
