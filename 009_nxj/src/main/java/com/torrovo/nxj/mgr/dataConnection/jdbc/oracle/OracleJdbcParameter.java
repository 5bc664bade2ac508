/*
 * Extends a JDBC procedure parameter with Oracle-specific registration. An index-table OUT
 * parameter stores a maximum length and an element class, and an Oracle array parameter stores its
 * type name; the getters return what was stored. Each register method first checks the parameter's
 * extended type and throws IllegalStateException on a mismatch.
 */
package com.torrovo.nxj.mgr.dataConnection.jdbc.oracle;

import com.torrovo.nxj.mgr.NXJSession;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcParameter;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcProcedureColumn;

public class OracleJdbcParameter extends JdbcParameter {

    /**
     * -1 together with a null elemClass means no index-table registration has taken place.
     */
    private int maxLen = -1;
    private Class elemClass = null;
    private String arrayTypeName;
    /**
     * Filled with oracle.sql.Datum on the first check that reaches it, so the driver class loads
     * only then.
     */
    static Class datumClass;

    protected OracleJdbcParameter() {

        throw new IllegalStateException();
    }

    public OracleJdbcParameter(JdbcProcedureColumn procedurecolumn) {

        super(procedurecolumn);
    }

    public void registerIndexTableOutParameter(int i, Class class1) {

        if (getExtendedType() != 2 || !isOutParameter()) {
            throw new java.lang.IllegalStateException(NXJSession.us$findSession().us$getMessage("NOT_AN_INDEX_TABLE_OUT_PARAM"));
        }
        if (i < 0) {
            throw new java.lang.IllegalArgumentException("maxLen < 0");
        }
        // A null class is accepted. Otherwise it must be primitive int, long, short, float or
        // double, or exactly oracle.sql.Datum, so Integer.class or a Datum subclass is rejected.
        // Datum is looked up only after the primitive comparisons fail.
        if (class1 != null && class1 != Integer.TYPE && class1 != Long.TYPE && class1 != Short.TYPE
            && class1 != Float.TYPE && class1 != Double.TYPE && class1 != (datumClass == null ? (datumClass=loadClass("oracle.sql.Datum")) : datumClass)) {
            throw new java.lang.IllegalArgumentException("elemClass");
        } else {
            maxLen = i;
            elemClass = class1;
            return;
        }
    }

    public Class getIndexTableOutElemClass() {

        return elemClass;
    }

    public int getIndexTableOutMaxLen() {

        return maxLen;
    }

    public void registerOracleArrayParameter(String s) {

        if (getExtendedType() != 3) {
            throw new java.lang.IllegalStateException(NXJSession.us$findSession().us$getMessage("NOT_AN_ORACLE_ARRAY_PARAM"));
        }
        if (s == null) {
            throw new java.lang.IllegalArgumentException("oracleArrayTypeName");
        } else {
            arrayTypeName = s;
            return;
        }
    }

    String getOracleArrayTypeName() {

        return arrayTypeName;
    }
    
    static Class loadClass(String name) {

        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // Rethrows a missing driver class as an Error, so callers need no checked exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
