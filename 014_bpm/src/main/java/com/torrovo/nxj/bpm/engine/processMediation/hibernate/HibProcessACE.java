/*
 * Links an access control entry from HibACE to the HibProcess it governs, and adds that process's
 * id to its text form.
 */
package com.torrovo.nxj.bpm.engine.processMediation.hibernate;

import com.torrovo.nxj.bpm.engine.processMediation.ACE;
import com.torrovo.nxj.bpm.i18n.EngineMsg;

import java.io.Serializable;

public class HibProcessACE extends HibACE implements Serializable
{
    private HibProcess assignee = null;

    private HibProcessACE() {
    }

    public HibProcessACE(int type, String name, String role, String filterName, String filterValue) {
        super(type, name, role, filterName, filterValue);
    }
    
    /**
     * Builds the entry from an engine-level ACE through the matching HibACE constructor; assignee
     * stays null until HibProcess.addACE sets it.
     */
    public HibProcessACE(ACE engineACE) {
        super(engineACE);
    }

    public HibProcess getAssignee() {
        return assignee;
    }

    public void setAssignee(HibProcess p) {
        this.assignee = p;
    }

    public String toString() {
        return new StringBuffer().append(super.toString()).append(" ").append(EngineMsg.getMessage("error_hib_error", new Object[]{assignee == null ? "null" : assignee.getBpmObjectId()})).toString();
    }
}
