package com.torrovo.nxj.security.provider.jdbc;

/**
 * A column of a table of the JDBC user store: its name, data type, and, for a column of the user
 * table, the user property it holds, whether rules may test it and its allowed values (a
 * ';'-separated list, or a query whose first column gives them).
 */
public class Column {

    public String name;
    public String dataType;
    /**
     * property, isRuleProperty and the allowed values are set only for user table columns. Key
     * columns keep null and false.
     */
    public String property;
    public boolean isRuleProperty;
    public String allowedValues;
    public String allowedValuesQuery;

    public Column(String name, String dataType) {
        this.name = name;
        this.dataType = dataType;
    }
}
