package com.torrovo.nxj.controlcenter.data;

import com.torrovo.nxj.controlcenter.pub.NXJRole;
import com.torrovo.nxj.controlcenter.pub.NXJRuleFieldDef;

import java.io.Serializable;

/**
 * A control center role as the administrators page shows it: the role with its rules, and the
 * user properties its rules may test.
 */
public class DisplayRole implements Serializable {

    private NXJRole role;
    private NXJRuleFieldDef[] ruleFieldDefs;

    public DisplayRole(NXJRole role, NXJRuleFieldDef[] ruleFieldDefs) {
        this.role = role;
        this.ruleFieldDefs = ruleFieldDefs;
    }

    public NXJRole getRole() {
        return role;
    }

    public NXJRuleFieldDef[] getRuleFieldDefs() {
        return ruleFieldDefs;
    }

    /** The allowed values of the named rule field, or null when it has none (free text). */
    public String[] getAllowedValues(String fieldName) {
        // A null array of definitions is treated like an empty one. The first definition with the
        // name wins, and every definition needs a non-null name.
        for (int i = 0; ruleFieldDefs != null && i < ruleFieldDefs.length; i++) {
            if (ruleFieldDefs[i].getName().equals(fieldName)) {
                return ruleFieldDefs[i].getAllowedValuesArray();
            }
        }
        // Also null when no field has that name, so an unknown field reads the same as a free-text
        // one.
        return null;
    }
}
