package com.torrovo.nxj.controlcenter.pub;

import java.io.Serializable;
import java.util.HashMap;

/**
 * How users of one organization get a role. The mapping type says which: 0 every user has it,
 * 1 no user has it, 2 the users that match the rule map (user property name to the
 * ';'-separated values it must have).
 */
public class NXJRoleRules implements Serializable {

    public static final int MAP_ALL = 0;
    public static final int MAP_NONE = 1;
    public static final int MAP_RULES = 2;

    /**
     * This defaults to 0, MAP_ALL, so new rules mean every user has the role until another type is
     * set.
     */
    private int mappingType;
    private HashMap ruleMap = new HashMap();

    public NXJRoleRules() {
    }

    public int getMappingType() {
        return mappingType;
    }

    public void setMappingType(int mappingType) {
        this.mappingType = mappingType;
    }

    public HashMap getRuleMap() {
        return ruleMap;
    }

    public void setRuleMap(HashMap ruleMap) {
        this.ruleMap = ruleMap;
    }
}
