package com.torrovo.nxj.security.provider.jdbc;

/**
 * The table of users: its key, the user name and password columns, the property columns, how
 * passwords are stored, and which properties hold the first and last name, e-mail and
 * salutation.
 */
public class UserTable {

    public String name;
    public JdbcConfig.Key primaryKey;
    public Column usernameColumn;
    public String passwordColumn;
    /**
     * Empty rather than null, so it can be iterated before any columns are read.
     */
    public Column[] columns = new Column[0];
    /** Character encoding of passwords before digesting (null: the platform's). */
    public String passwordEnc;
    /** Digests are stored as hex (else Base64). */
    public boolean passwordDigestEncIsHex;
    /**
     * These hold property names, not column names. They resolve through JdbcConfig.propertyMap;
     * null gives a NULL column in user queries.
     */
    public String firstNameProperty;
    public String lastNameProperty;
    public String emailProperty;
    public String salutationProperty;
}
