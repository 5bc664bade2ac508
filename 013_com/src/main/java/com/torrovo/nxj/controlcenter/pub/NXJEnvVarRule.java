package com.torrovo.nxj.controlcenter.pub;

import java.io.Serializable;

/**
 * Gives an environment variable the value varValue for users whose property conditionField has
 * one of the ';'-separated conditionMatchValues.
 */
public class NXJEnvVarRule implements Serializable {

    private String conditionField;
    private String conditionMatchValues;
    private String varValue;

    /**
     * conditionMatchValues is kept as one string. NXJFieldDef.parseValues splits it and drops
     * blanks, so "a; b;;" gives a and b.
     */
    public NXJEnvVarRule(String conditionField, String conditionMatchValues, String varValue) {
        this.conditionField = conditionField;
        this.conditionMatchValues = conditionMatchValues;
        this.varValue = varValue;
    }

    public String getConditionField() {
        return conditionField;
    }

    public String getConditionMatchValues() {
        return conditionMatchValues;
    }

    public String getVarValue() {
        return varValue;
    }
}
