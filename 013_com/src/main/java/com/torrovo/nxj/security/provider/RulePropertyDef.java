package com.torrovo.nxj.security.provider;

import java.io.Serializable;

/**
 * A user property rules may test: its name, data type, the allowed values (';'-separated, or null
 * for any value) and whether values must be checked by the provider itself.
 */
public class RulePropertyDef implements Serializable {

    private final String name;
    private final String dataType;
    private final String allowedValues;
    private final boolean mustDoRemoteValidation;

    /**
     * A null allowedValues accepts any value. When mustDoRemoteValidation is true, values are
     * checked by the provider (validateRulePropertyValues), not against a fixed list.
     */
    public RulePropertyDef(String name, String dataType, String allowedValues, boolean mustDoRemoteValidation) {
        this.name = name;
        this.dataType = dataType;
        this.allowedValues = allowedValues;
        this.mustDoRemoteValidation = mustDoRemoteValidation;
    }

    public String getName() { return name; }
    public String getDataType() { return dataType; }
    public String getAllowedValues() { return allowedValues; }
    public boolean getMustDoRemoteValidation() { return mustDoRemoteValidation; }
}
