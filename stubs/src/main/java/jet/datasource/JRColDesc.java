// Stand-in for JReport's jet.datasource.JRColDesc: the description of one column of a user data source.
package jet.datasource;

public class JRColDesc {

    public String colName;
    public int sqlType;
    public int precision;
    public int scale;
    public int nullable;

    public String getColName() {
        return colName;
    }

    public int getSqlType() {
        return sqlType;
    }

    public int getPrecision() {
        return precision;
    }

    public int getScale() {
        return scale;
    }

    public int getNullable() {
        return nullable;
    }
}
