package com.torrovo.nxj.security.provider.jdbc;

/**
 * A table relating users to the rows of a multi-valued property table (e.g. users to groups):
 * its foreign key to the user table and its foreign key to the property table. As the nested
 * relation table of a property table it relates child rows (userForeignKey) to parent rows
 * (mvForeignKey) of that same table.
 */
public class UserRelationTable {

    public String name;
    /**
     * Columns line up by position with the primary key they refer to.
     */
    public JdbcConfig.Key userForeignKey;
    public JdbcConfig.Key mvForeignKey;
}
