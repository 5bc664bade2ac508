package com.torrovo.nxj.controlcenter.pub;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A role of an application package (or of the control center), with per organization the rules
 * ({@link NXJRoleRules}) that decide which users have it.
 */
public class NXJRole implements Serializable {

    private String name;
    private String description;
    /**
     * This starts as an empty map, and the getter returns this same map. Rules put into it belong
     * to this role.
     */
    private HashMap orgToRulesMap = new HashMap();

    public NXJRole() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** Organization name to NXJRoleRules. */
    public HashMap getOrgToRulesMap() {
        return orgToRulesMap;
    }

    public void setOrgToRulesMap(HashMap orgToRulesMap) {
        this.orgToRulesMap = orgToRulesMap;
    }
}
