package com.torrovo.nxj.mgr.dataConnection.jdbc;

import com.torrovo.nxj.mgr.NXJSession;
import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

/**
 * This class is used to parse the target name string
 * for use by the
 * {@link com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcTargetConnection}
 * class. <br>
 * <p>
 * It will parse the fully-qualified name when provided in a "ccc.sss.ttt"
 * format, where ccc is the catalog name, sss is the schema, and ttt is the
 * table name. The delimiters for parsing this name will always be the catalog
 * separator (in "at start" format), the schema separator (always a period),
 * and the catalog separator (in "at end" format).
 * <p>
 * The schema field can be missing if you are using
 * the <code>setTargetName(String)</code> method, because if there are only
 * two fields provided then it is assumed that these are schema and table names
 * in the default catalog. The method
 * <code>setTargetName(String, String, String)</code> demands a non-empty
 * string for the table.
 * <p>
 * All names that are not provided are stored with the value <code>null</code>.
 * They are always trimmed:
 * empty catalog and schema names after trimming are silently ignored, as are
 * catalog names that contain a slash or backslash.
 * <p>
 * <i>Catalog names</i> are included as appropriate in the output of the
 * <code>getTargetName</code> method if the data source supports them in a
 * DML statement. If not supported and a catalog name is provided, then an
 * exception is thrown.
 * <p>
 * <i>Schema names</i> are used in the order {schname.}tablename.
 * <p>
 * <i>Table names</i> are always required.
 * <p>
 * For the TEXT and MetaMatrix data sources,
 * all fields are ignored except the table name. Any other values that have
 * been provided are discarded by the
 * <code>getTargetName</code> methods.
 */
public class JdbcTargetName {

    private String databaseProductName;
    private boolean isSybase;
    private boolean ignoreSchema;

    private boolean supportsCatalog;
    private boolean supportsSchema;
    private boolean isCatalogAtStart = true;

    private String catalogTerm;
    private String catalogSeparator;
    private String schemaTerm;

    private String identifierQuoteString;

    private boolean hasCatalogName;
    private String catalogName;
    private boolean hasSchemaName;
    private String schemaName;
    private String tableName;

    /**
     * Blocks construction without metadata, since every parsing and formatting rule depends on
     * values read from the driver.
     */
    private JdbcTargetName() { // Can't be used.
        throw new IllegalStateException();
    }

    /**
     * Reads the driver capabilities once. Catalog term and separator stay null when catalogs are
     * not supported in DML, so callers must check getSupportsCatalog first.
     */
    public JdbcTargetName(DatabaseMetaData metaData) throws SQLException {
        databaseProductName = metaData.getDatabaseProductName();
        supportsCatalog = metaData.supportsCatalogsInDataManipulation();
        supportsSchema = metaData.supportsSchemasInDataManipulation();
        if (supportsCatalog) {
            isCatalogAtStart = metaData.isCatalogAtStart();
            catalogSeparator = metaData.getCatalogSeparator();
            catalogTerm = metaData.getCatalogTerm();
        }
        schemaTerm = metaData.getSchemaTerm();
        // For MetaMatrix the quote string is forced to empty, so getQuotedTargetName gives the
        // same result as getTargetName.
        if (databaseProductName.startsWith("MetaMatrix")) {
            identifierQuoteString = "";
        } else {
            identifierQuoteString = metaData.getIdentifierQuoteString().trim();
        }

        // A product name starting with "Adaptive" turns off quoting of the catalog part only;
        // schema and table are still quoted.
        isSybase = databaseProductName.startsWith("Adaptive");
        // For these products the output is the table name alone, whatever catalog or schema was
        // given.
        ignoreSchema = databaseProductName.startsWith("TEXT")
                        || databaseProductName.startsWith("MetaMatrix");
    }

    public JdbcTargetName(DatabaseMetaData metaData, String targetName)
                    throws SQLException, NXJDataConnectionException {
        this(metaData);
        setTargetName(targetName);
    }

    public JdbcTargetName(DatabaseMetaData metaData,
                          String catalog, String schema, String table)
                    throws SQLException, NXJDataConnectionException {
        this(metaData);
        setTargetName(catalog, schema, table);
    }

    public JdbcTargetName(DatabaseMetaData metaData, String schema, String table)
                    throws SQLException, NXJDataConnectionException {
        this(metaData, null, schema, table);
    }

    /**
     * Any earlier name is cleared first, so a failing call leaves no part of the previous name
     * behind. A missing table raises IllegalArgumentException, while a catalog on a source without
     * catalogs raises NXJDataConnectionException.
     */
    public void setTargetName(String catalog, String schema, String table)
                    throws NXJDataConnectionException {
        hasCatalogName = false;
        hasSchemaName = false;
        catalogName = null;
        schemaName = null;
        tableName = null;

        catalogName = (catalog == null) ? null : catalog.trim();
        // A blank catalog, or one containing a slash or backslash, is dropped rather than
        // rejected, so "C:\\db" as a catalog leaves only schema and table.
        if (catalogName != null && (catalogName.length() == 0
                      || (catalogName.indexOf('\\') > -1)
                      || (catalogName.indexOf('/') > -1))) {
            catalogName = null;
        }
        schemaName = (schema == null) ? null : schema.trim();
        tableName = (table == null) ? null : table.trim();

        if (tableName == null || tableName.length() == 0) {
            throw new IllegalArgumentException(
                        "Null or zero-length table name provided.");
        }

        // By this point catalogName is never empty, so the length test always passes; the real
        // check is the one against supportsCatalog.
        if (catalogName != null) {
            hasCatalogName = (catalogName.length() != 0);
            if (!hasCatalogName) {
                catalogName = null;
            }
            if (hasCatalogName && (!supportsCatalog)) {
                throw new NXJDataConnectionException(
                    NXJSession.us$findSession().us$getMessage(
                        "CATALOG_NOT_SUPPORTED",
                        new Object[]{catalogName}
                    ), null);
            }
        }
        // A blank schema becomes null, so hasSchemaName is true only for a non-empty schema.
        if (schemaName != null) { // Schema names may be omitted.
            hasSchemaName = (schemaName.length() != 0);
            if (!hasSchemaName) {
                schemaName = null;
            }
        }
    }

    /**
     * Splits "ccc.sss.ttt" using the catalog separator and direction reported by the driver.
     * Example with "." at start: "c.s.t" gives catalog "c", schema "s", table "t", while "s.t" has
     * only one dot and gives schema "s", table "t" with no catalog.
     */
    public void setTargetName(String targetName) throws NXJDataConnectionException {
        String target = (targetName == null) ? null : targetName.trim();
        String catalog = null;
        String schema = null;
        String table = null;
        // With no catalog support the separator stays ".", but catalogAtStart is true and a
        // catalog found that way is rejected later in setTargetName(String, String, String).
        String separator = "."; // In case we do not support catalog names.
        boolean catalogAtStart = true;
        int[] dotIndex = new int[2];
        int index = -1;
        int base = -1;
        String temp = null;

        if (target != null && target.length() != 0) {
            // Now handle the catalog name, if supported.
            if (supportsCatalog) {
                separator = catalogSeparator;
                catalogAtStart = isCatalogAtStart;
            }

            // With "." as separator, a catalog is assumed only when there are two dots. At-end
            // format takes the second dot, so "s.t.c" gives catalog "c".
            if (".".equals(separator)) { // Handle here; don't use String.split
                if ((base = target.indexOf('.')) > -1) {
                    if ((index = target.indexOf('.', base + 1)) > -1) {
                        dotIndex[0] = base;
                        dotIndex[1] = index;
                        index = (catalogAtStart) ? dotIndex[0] : dotIndex[1];
                    }
                }
            } else if ((base = target.indexOf(separator)) > -1) {
                dotIndex[0] = base;
                index = dotIndex[0];
            }
            if (index > -1) {
                if (catalogAtStart) {
                    catalog = target.substring(0, index);
                    temp = target.substring(index + 1);
                } else { // Catalog is at the end
                    catalog = target.substring(index + 1);
                    temp = target.substring(0, index);
                }
            } else { // No catalog name.
                temp = target;
            }
            // Here everything left becomes the table, dots included, so "a.b" stays a single table
            // name.
            if (ignoreSchema) {
                table = temp;
            } else {
                // Only the first dot splits schema from table; "s.t.x" gives table "t.x".
                if ((index = temp.indexOf('.')) > -1) {
                    schema = temp.substring(0, index);
                    table = temp.substring(index + 1);
                } else {
                    table = temp;
                }
            }
            // Catches inputs such as "s." whose table part is empty, and reports the original
            // untrimmed string.
            if (table == null || table.length() == 0) {
                throw new NXJDataConnectionException(
                    NXJSession.us$findSession().us$getMessage(
                        "NO_TARGET_TABLE_NAME",
                        new Object[]{targetName}
                    ), null);
            }
            setTargetName(catalog, schema, table);
        } else {
            throw new IllegalArgumentException(
                        "target name provided was null or zero-length.");
        }
    }

    public boolean getSupportsCatalog() {
        return supportsCatalog;
    }

    public boolean isCatalogAtStart() {
        return isCatalogAtStart;
    }

    public String getCatalogTerm() {
        return catalogTerm;
    }

    public String getCatalogSeparator() {
        return catalogSeparator;
    }

    public String getSchemaTerm() {
        return schemaTerm;
    }

    /**
     * Returns the value to use when enclosing words in quotes. For example,
     * the supplied name {@code PUBLIC.PERSON}
     * would be sent as {@code "PUBLIC"."PERSON"}
     * if this String has the value {@code "}.
     * <p>
     * It may be empty.
     */
    public String getIdentifierQuoteString() {
        return identifierQuoteString;
    }

    /**
     * Builds the name with the given quote around each part. Example with quote '"', separator "."
     * and catalog at start: "\"c\".\"s\".\"t\"".
     */
    private String getTargetNameImpl(String quote) {
        if (ignoreSchema) {
            // Copies the table name; any catalog or schema is left out.
            return new String(tableName);
        }
        StringBuffer buffer = new StringBuffer();

        if (supportsCatalog && isCatalogAtStart && hasCatalogName) {
            if (!isSybase) { // Sybase does not use quotes for catalog names.
                buffer.append(quote);
            }
            buffer.append(catalogName);
            if (!isSybase) {
                buffer.append(quote);
            }
            buffer.append(catalogSeparator);
        }
        if (hasSchemaName) {
            buffer.append(quote);
            buffer.append(schemaName);
            buffer.append(quote);
            buffer.append('.');
        } else if (supportsSchema && buffer.length() > 0) {
            buffer.append('.');
        }
        buffer.append(quote);
        buffer.append(tableName);
        buffer.append(quote);

        // At-end catalogs go after the table, for example "t@c" when the separator is "@".
        if (supportsCatalog && (!isCatalogAtStart) && hasCatalogName) {
            buffer.append(catalogSeparator);
            if (!isSybase) {
                buffer.append(quote);
            }
            buffer.append(catalogName);
            if (!isSybase) {
                buffer.append(quote);
            }
        }
        return buffer.toString();
    }

    public String getTargetName() {
        return getTargetNameImpl("");
    }

    public String getQuotedTargetName() {
        return getTargetNameImpl(identifierQuoteString);
    }

    public boolean hasCatalogName() {
        return hasCatalogName;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public boolean hasSchemaName() {
        return hasSchemaName;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public String getTableName() {
        return tableName;
    }

}
