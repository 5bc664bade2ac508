package com.torrovo.nxj.controlcenter.pub;

import java.util.HashMap;

/**
 * An environment variable of an application package: its default value and, per organization,
 * the list of rules ({@link NXJEnvVarRule}) that give it another value for the users they match.
 */
public class NXJEnvVar extends NXJFieldDef {

    private String defaultValue;
    private boolean multiValued;
    /**
     * This starts as an empty map. The getter returns this same map, so callers change this
     * variable's rules through it. The setter may replace it with null.
     */
    private HashMap orgToRulesMap = new HashMap();

    public NXJEnvVar() {
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public boolean isMultiValued() {
        return multiValued;
    }

    public void setMultiValued(boolean multiValued) {
        this.multiValued = multiValued;
    }

    /** Organization name to an ArrayList of NXJEnvVarRule. */
    public HashMap getOrgToRulesMap() {
        return orgToRulesMap;
    }

    public void setOrgToRulesMap(HashMap orgToRulesMap) {
        this.orgToRulesMap = orgToRulesMap;
    }
}
