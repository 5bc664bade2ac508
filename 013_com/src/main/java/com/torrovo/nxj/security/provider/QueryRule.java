package com.torrovo.nxj.security.provider;

import java.io.Serializable;

/**
 * A condition of a user query: the user property and the ';'-separated values it may have.
 */
public class QueryRule implements Serializable {

    private final String propertyName;
    private final String matchValues;

    /**
     * matchValues is kept as given, a ';'-separated list; the rule holds when the property has any
     * of these values.
     */
    public QueryRule(String propertyName, String matchValues) {
        this.propertyName = propertyName;
        this.matchValues = matchValues;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getMatchValues() {
        return matchValues;
    }
}
