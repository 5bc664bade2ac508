// Stand-in for net.sf.hibernate.dialect.DerbyDialect, the Hibernate 2 dialect of Apache Derby
// (Cloudscape) that the BPM engine's configuration names (jaslayer EarTransformer) and that the
// last Hibernate 2 release (2.1.8) does not hold. Derby speaks DB2's SQL (identity columns,
// IDENTITY_VAL_LOCAL(), VALUES) but has no ROWNUMBER() OVER(), so row limits are applied by
// Hibernate while reading the results.
package net.sf.hibernate.dialect;

public class DerbyDialect extends DB2Dialect {

    public DerbyDialect() {
        super();
    }

    public boolean supportsLimit() {
        return false;
    }

    public boolean supportsLimitOffset() {
        return false;
    }
}
