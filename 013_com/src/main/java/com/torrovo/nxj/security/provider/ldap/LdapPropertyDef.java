package com.torrovo.nxj.security.provider.ldap;

/**
 * A user property read from an attribute of the user's directory entry: its name (the attribute),
 * data type, whether it has several values, and its allowed values, either listed
 * (';'-separated) or found by a directory query. The built-in properties UserName and
 * CanonicalName have their values checked against the directory itself.
 */
public class LdapPropertyDef {

    private final String name;
    private final String dataType;
    private final boolean multiValued;
    private final boolean mustDoRemoteValidation;
    private final String allowedValues;
    private final LdapAttributeQuery allowedValuesQuery;

    /**
     * A single-valued property with no allowed-value list, no query and no directory check.
     */
    public LdapPropertyDef(String name, String dataType) {
        this(name, dataType, false, false, null, null);
    }

    /** A built-in property whose values the provider checks against the directory when asked. */
    public LdapPropertyDef(String name, String dataType, boolean mustDoRemoteValidation) {
        this(name, dataType, false, mustDoRemoteValidation, null, null);
    }

    /**
     * allowedValues is a ';'-separated list, e.g. "red;green" allows exactly two values.
     */
    public LdapPropertyDef(String name, String dataType, boolean multiValued, String allowedValues) {
        this(name, dataType, multiValued, false, allowedValues, null);
    }

    /**
     * The allowed values come from running the query instead of from a fixed list.
     */
    public LdapPropertyDef(String name, String dataType, boolean multiValued, LdapAttributeQuery allowedValuesQuery) {
        this(name, dataType, multiValued, false, null, allowedValuesQuery);
    }

    /**
     * The public constructors set at most one of mustDoRemoteValidation, allowedValues and
     * allowedValuesQuery, and the first two always leave multiValued false.
     */
    private LdapPropertyDef(String name, String dataType, boolean multiValued, boolean mustDoRemoteValidation,
                            String allowedValues, LdapAttributeQuery allowedValuesQuery) {
        this.name = name;
        this.dataType = dataType;
        this.multiValued = multiValued;
        this.mustDoRemoteValidation = mustDoRemoteValidation;
        this.allowedValues = allowedValues;
        this.allowedValuesQuery = allowedValuesQuery;
    }

    public String getName() { return name; }
    public String getDataType() { return dataType; }
    public boolean isMultiValued() { return multiValued; }
    public boolean getMustDoRemoteValidation() { return mustDoRemoteValidation; }
    /**
     * Null unless the property was made with a value list.
     */
    public String getAllowedValues() { return allowedValues; }
    public LdapAttributeQuery getAllowedValuesQuery() { return allowedValuesQuery; }
}
