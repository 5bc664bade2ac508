package com.torrovo.nxj.security.provider.jdbc;

/**
 * A table holding the values of a multi-valued user property (e.g. groups), related to users
 * through a relation table and, when the values nest (groups in groups), to its own rows through
 * a nested relation table. Its queries are built from the configuration.
 */
public class MvPropertyTable {

    public String name;
    public String property;
    /**
     * Its columns line up by position with mvForeignKey of the relation tables and, for nesting,
     * with the nested table's userForeignKey.
     */
    public JdbcConfig.Key primaryKey;
    public String valueColumn;
    public String valueDataType;
    public String allowedValues;
    public String allowedValuesQuery;
    public UserRelationTable userRelationTable;
    /**
     * Null when values do not nest; qParentQuery and qChildQuery then stay null.
     */
    public UserRelationTable nestedRelationTable;

    /** Values (and keys) of a user's rows; one argument per user table key column. */
    public String qUserToMvPropertyQuery;
    /** Values (and keys) of the parents of a row; one argument per key column. */
    public String qParentQuery;
    /** Values of the children of rows whose value is in the list; ends with "IN (" for the caller to complete. */
    public String qChildQuery;
}
