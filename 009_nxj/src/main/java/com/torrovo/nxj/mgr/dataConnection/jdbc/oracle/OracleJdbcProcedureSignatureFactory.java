package com.torrovo.nxj.mgr.dataConnection.jdbc.oracle;

import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcProcedureSignature;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcProcedureSignatureFactory;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * This class builds the signatures describing the parameters of
 * Oracle stored procedures.
 */
public class OracleJdbcProcedureSignatureFactory
    extends JdbcProcedureSignatureFactory {

    /**
     * A cache of procedure queries for determining whether a name
     * represents a package (i.e. package vs schema).  This cache is
     * indexed by the first part of the name (i.e. before the first
     * ".").
     */
    private final HashMap packageQueryCache =
	new HashMap(89);

    /**
     * Distinct empty arrays work as identity sentinels, so a cached entry can be told apart from a
     * missing one, which is null.
     */
    private static final Object IS_PACKAGE = new byte[0];

    private static final Object NOT_PACKAGE = new byte[0];

    /**
     * A cache of procedure queries (indexed by 'owner.package.name').
     */
    private final HashMap signatureQueryCache =
	new HashMap(89);

    /**
     * Whether compiling for runtime.
     */
    private final boolean isRuntime;

    /**
     * Creates a new instance of this class.
     *
     * @param driverName The JDBC driver being used.
     */
    public OracleJdbcProcedureSignatureFactory( String driverName ) {

	this( driverName, false/*isRuntime*/ );
    }

    /**
     * Creates a new instance of this class.
     *
     * @param driverName The JDBC driver being used.
     * @param isRuntime Whether used at runtime.
     */
    OracleJdbcProcedureSignatureFactory( String     driverName,
					 boolean    isRuntime ) {
	
	super( driverName );

	this.isRuntime = isRuntime;
    }

    /**
     *  Flush the caches.
     */
    @Override
    public void flushCache() {
	super.flushCache();
        packageQueryCache.clear();
        signatureQueryCache.clear();
    }

    /**
     * Get the JdbcProcedureSignature's for the given procedure.
     *
     * @param conn The SQL connection to use.
     * @param procedureName Name of procedure to build signature for.
     *
     * @return The signature.
     */
    @Override
    public JdbcProcedureSignature[] getSignatures( Connection conn,
						   String procedureName )
        throws SQLException {

	final DatabaseMetaData dmd = conn.getMetaData();

	// Setup procedure info.

	String ownerPattern;
	String packagePattern;
	String namePattern;

	// The name is split on dots into up to three parts; for "a.b", whether the first part is an
	// owner or a package is found out from metadata.
	final int p1 = procedureName.indexOf( '.' );
	if (p1 < 0) {

	    // [Name] - i.e. no owner or package prefix.

	    ownerPattern               = normalizeName(dmd.getUserName());
	    packagePattern             = "";
	    namePattern                = normalizeName(procedureName);
	}
	else {
	    final String part1 =
		normalizeName(procedureName.substring( 0, p1 ));
	    final int p2 = procedureName.indexOf( '.', p1 + 1 );
	    // With three or more dots, everything after the second dot becomes the name, so "o.p.x.y"
	    // gives the name "X.Y".
	    if (p2 >= 0) {

		// Owner.Package.Name

		ownerPattern               = part1;
		packagePattern             =
		    normalizeName(procedureName.substring( p1 + 1, p2 ));
		namePattern                =
		    normalizeName(procedureName.substring( p2 + 1 ));
	    }
	    else {

		// Owner.Name or Package.Name.

		namePattern                =
		    normalizeName(procedureName.substring( p1 + 1 ));
		
		// Look in package query cache.

		Object o = packageQueryCache.get(part1);

		// If we have not yet made the determination of whether
		// the prefix refers to a package...

		if (o == null) {

		    // The catalog argument carries the package, so a prefix that has procedures under the
		    // current user is taken to be a package.
		    final ResultSet pkg =
			dmd.getProcedures( part1/*catalog*/,
					   dmd.getUserName()/*schemaPattern*/,
					   "%"/*procedureNamePattern*/ );

		    // Does package have any procedures?  If so then
		    // its a package indeed.

		    o = pkg.next() ? IS_PACKAGE : NOT_PACKAGE;
		    pkg.close();

		    // Save result in cache.

		    packageQueryCache.put( part1, o );
		}

		final boolean isPackage = (o == IS_PACKAGE);
		
		if (isPackage) {

		    packagePattern             = part1;
		    ownerPattern               = normalizeName(dmd.getUserName());
		}
		else {

		    ownerPattern               = part1;
		    packagePattern             = "";
		}
	    }
	}

	// See if we can find in signature query cache.  For that we
	// need to form an index string.

	final String queryCacheKey =
	    new StringBuffer( ownerPattern )
	    .append( "." )
	    .append( packagePattern)
	    .append( "." )
	    .append( namePattern ).toString();
	// The key is built from the normalized owner.package.name, so "Foo" and "FOO" share one entry,
	// while a quoted "\"Foo\"" gets its own.
	Object o = signatureQueryCache.get( queryCacheKey );
	if (o != null) {
	    return (JdbcProcedureSignature[])o;
	}

	// Find out number of procedures (overloads).

	final ResultSet rs =
		dmd.getProcedures( packagePattern/*catalog*/,
				   ownerPattern/*schemaPattern*/,
				   namePattern/*procedureNamePattern*/ );

	// This count sets the array size; columns that turn up beyond this many overloads are dropped
	// by the break below.
	int numProcs = 0;

	while (rs.next()) {
	    ++numProcs;
	}
	rs.close();

	// Create the signatures and fill them in with info.

	JdbcProcedureSignature[] sigs =
		new JdbcProcedureSignature[numProcs];

	if (numProcs > 0) {
	    final ResultSet procInfo =
		dmd.getProcedureColumns( packagePattern,
					 ownerPattern,
					 namePattern,
					 "%" );
	    int i = 0;

	    String prevOverload  = "";
	    JdbcProcedureSignature sig = null;
	    boolean createEmptyForArraysAndIndexTables = false;

	    while (procInfo.next()) {
		final OracleJdbcProcedureColumn pc =
		   new OracleJdbcProcedureColumn( procInfo, super.driverName );

		// Remember whether any column is an index table.

		if (pc.getExtendedType() == 2) {
		    createEmptyForArraysAndIndexTables = true;
		}

		final String currOverload =
			pc.getOverload();

		// A signature is started only when the overload string changes, so this relies on columns
		// arriving grouped by overload.
		if (!prevOverload.equals( currOverload )) {
		    prevOverload = currOverload;

		    // If has info for more procedures than expected.

		    if (i == numProcs) {
			break;
		    }

		    sig = new JdbcProcedureSignature();
		    sigs[i++] = sig;
		}
               // The first row always starts a signature, because no overload string equals the
               // empty starting value, so sig is never null here.
               sig.addColumn(pc);
	    }
	    procInfo.close();

	    // Fewer groups than counted procedures means some had no columns; at most one empty
	    // signature is added to stand for them.
	    if (i < numProcs) {

		// At runtime, once an index table has been seen, the empty signature is left out; this
		// also means a rare zero-column overload is never matched.
		if (!this.isRuntime || !createEmptyForArraysAndIndexTables) {

		    // Include an empty version of the argument list, except
		    // at runtime when an index table was seen.

		    sigs[i++] = new JdbcProcedureSignature();
		}

		// Reduce the array to the size filled in.

		if (i < numProcs) {
		    final JdbcProcedureSignature[] reallocSigs =
			new JdbcProcedureSignature[i];
		    System.arraycopy( sigs, 0, reallocSigs, 0, i );
		    sigs = reallocSigs;
		}
	    }
	}

	// Store in query cache.

	signatureQueryCache.put( queryCacheKey, sigs );

	return sigs;
    }

    /**
     * An empty name throws StringIndexOutOfBoundsException at charAt(0), and a lone quote
     * character is returned as an empty string.
     */
    private String normalizeName( final String name ) {

        // Quoted names are kept as they are (without the quotes),
        // unquoted ones are upper-cased.

        if (name.charAt(0) == '\"' &&
            name.charAt(name.length() -1) == '\"') {
            return name.substring( 1, name.length() - 1 );
        }
        else {
            return name.toUpperCase();
        }
    }
}
