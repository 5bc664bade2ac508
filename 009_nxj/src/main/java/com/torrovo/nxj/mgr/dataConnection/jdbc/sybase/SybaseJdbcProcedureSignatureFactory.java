package com.torrovo.nxj.mgr.dataConnection.jdbc.sybase;

import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcProcedureColumn;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcProcedureSignature;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcProcedureSignatureFactory;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

// Sybase/Version-Specific procedure signature factory subclass.

// This subclass adjusts the parameter column types reported for
// Sybase ASE 12.5 versions before 12.5.3.

public class SybaseJdbcProcedureSignatureFactory
  extends JdbcProcedureSignatureFactory {

  /* Cache management for procedure signature queries */
  private final HashMap signatureQueryCache;

  /**
   * Our constructor
   */

  public SybaseJdbcProcedureSignatureFactory( String driverName )
  {
    super( driverName );
    // The cache is keyed by qualified procedure name and is never evicted; only flushCache empties
    // it.
    signatureQueryCache = new HashMap(89);
  }

  /**
   * flushCache
   * <p>
   * Clear out the super's cache and ours.
   */

  public void flushCache()
  {
    // Both caches are cleared together so that neither one keeps signatures the other has dropped.
    super.flushCache();
    signatureQueryCache.clear();
  }

  /**
   * getSignatures
   * <p>
   * Get the signatures for the specified procedure.
   */

  private final String ASE_125 = "Adaptive Server Enterprise/12.5";

  public JdbcProcedureSignature[] getSignatures(
    Connection jdbcConnection,
    String procedureName )
  throws SQLException
  {
    DatabaseMetaData metaData = jdbcConnection.getMetaData();
    /* For ASE 12.5.0 through 12.5.2, parameters of unknown column type
       are treated as input parameters; otherwise they are skipped. */
    boolean allInputParameters = true;
    // The version string must start with ASE_125 and have at least two more characters; otherwise
    // charAt throws. For example, "Adaptive Server Enterprise/12.5.2" gives '2', which is below
    // '3'.
    String driverVersion = metaData.getDatabaseProductVersion();
    if( driverVersion.startsWith( ASE_125 )) {
      char nextCharAfter125 = driverVersion.charAt(ASE_125.length()+1);
      if( Character.isDigit( nextCharAfter125 ) && nextCharAfter125 < '3' ) {
        allInputParameters = false;
      } /* endif */
    } /* endif */
    int firstPeriod      = procedureName.indexOf('.');
    String catalog       = null;
    String schema        = null;
    String plainProcName = null;
    /*
     *  if no period, then no qualifiers, just put
     *  the procedurename into the plain proc name slot.
     */
    if( firstPeriod < 0 ) {
      plainProcName = procedureName;
    /*
     *  if second period non-existant, then we have a schema
     *  name, separate the schema name from the proc name.
     */
    } else {
      int secondPeriod = procedureName.indexOf( '.', firstPeriod + 1 );
      if(secondPeriod < 0) {
        schema        = procedureName.substring( 0, firstPeriod );
        plainProcName = procedureName.substring( firstPeriod + 1 );
      /*
       *  Three parts?  Then grab 'em.
       */
      } else {
        catalog       = procedureName.substring( 0, firstPeriod );
        schema        = procedureName.substring( firstPeriod + 1, secondPeriod );
        plainProcName = procedureName.substring( secondPeriod + 1);
      } /* endif */
    } /* endif */
    /* an empty schema (e.g. "db..proc") defaults to the current user name */
    if( schema != null && schema.length() == 0 ) {
      schema = metaData.getUserName();
    } /* endif */
    // The key does not depend on the version flag. A null schema shows as "null", e.g.
    // "null.myproc".
    String key = (catalog == null ? "" : (catalog + ".")) + schema + "." + plainProcName;
    JdbcProcedureSignature[] results = (JdbcProcedureSignature[])signatureQueryCache.get(key);
    // A cached hit returns the same shared array, so callers must not modify it.
    if( results != null ) return results;
    ArrayList tmpSigList = new ArrayList();
    ResultSet resultSet =
      metaData.getProcedureColumns( catalog, schema, plainProcName, null );
    JdbcProcedureSignature newSig = null;
    while( resultSet.next() ) {
      JdbcProcedureColumn column = new JdbcProcedureColumn( resultSet, driverName );
      switch( column.getColumnType() ) {
        /* columns of unknown type become input parameters on the
           affected ASE 12.5 versions and are skipped otherwise */
        case DatabaseMetaData.procedureColumnUnknown:
           // Despite its name, allInputParameters is false only for versions 12.5.0 through
           // 12.5.2, and only then are unknown columns kept as input parameters.
           if( !allInputParameters ) {
             column.setColumnType( DatabaseMetaData.procedureColumnIn );
             // newSig is set only by a return row. If any parameter row comes before a return row,
             // addColumn is called on null and throws.
             newSig.addColumn( column );
           } /* endif */
           break;
         /* result columns are not part of the signature */
         case DatabaseMetaData.procedureColumnResult:
           break;
         /* a return value starts a new signature, with a placeholder
            column in position 0 */
         case DatabaseMetaData.procedureColumnReturn:
           newSig = new JdbcProcedureSignature(true);
           tmpSigList.add(newSig);
           // The empty column fills position 0, so parameter columns start at index 1.
           newSig.addColumn(new JdbcProcedureColumn());
           break;
         default:
           newSig.addColumn(column);
           break;
      } /* endswitch */
    } /* endwhile */
    resultSet.close();

    results = new JdbcProcedureSignature[ tmpSigList.size() ];
    for( int i = 0; i < tmpSigList.size(); ++i ) {
      results[i] = (JdbcProcedureSignature)tmpSigList.get(i);
    } /* endfor */
    // A procedure with no columns caches an empty array, so later calls skip the query as well.
    signatureQueryCache.put(key, results);
    return results;
  } /* getSignatures() */

} /* SybaseJdbcProcedureSignatureFactory */
