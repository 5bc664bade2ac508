/*
 * Authenticates users and reads their properties from a relational database for the security
 * framework, working as a session bean whose queries all come from the configuration loaded in
 * ejbCreate. Database operations borrow a pooled connection from the JNDI data source, run
 * prepared statements and release result set, statement and connection in finally blocks through
 * the JDBC_finally overloads. Authentication fetches the stored password and, when a digest
 * applies, hashes the given password before a constant-time comparison. User properties come from
 * one user-table row plus one query per multi-valued property table, optionally widened through
 * parent links. User searches assemble SQL from the configured select/from part, joining relation
 * and property tables and binding values positionally. ejbCreate must run before the other
 * methods, since config and datasource are set only there.
 */
package com.torrovo.nxj.security.provider.jdbc;

import com.torrovo.nxj.controlcenter.pub.NXJFieldDef;
import com.torrovo.nxj.security.SecurityMsg;
import com.torrovo.nxj.security.SecurityUtil;
import com.torrovo.nxj.security.provider.AuthData;
import com.torrovo.nxj.security.provider.NameCollector;
import com.torrovo.nxj.security.provider.QueryRule;
import com.torrovo.nxj.security.provider.RulePropertyDef;
import com.torrovo.nxj.security.provider.SecurityProvider;
import com.torrovo.nxj.security.provider.UserCollector;
import com.torrovo.util.Pad;
import com.torrovo.util.UBase64;

import java.io.Serializable;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
* <p>This session bean implements the <code>SecurityProvider</code> interface
* on top of a JDBC data source.
*/
public class JdbcProviderBean
       implements SecurityProvider,
                  SessionBean
{   static final long serialVersionUID = -7073452195632891266L;
/*-----------------------------------------------------------------------------
Constants and Statics */
private static final Logger log = Logger.getLogger(JdbcProviderBean.class);

/*-----------------------------------------------------------------------------
Instance attributes */
protected SessionContext ctx;

/**
 * Configuration from JdbcProviderFactory.getJdbcConfig(), set in ejbCreate; it supplies every
 * query string, the user table mapping, the multi-valued property tables and the map from property
 * names to columns or tables.
 */
private JdbcConfig config;
/**
 * Connections are taken from this data source per operation and closed by that operation, so none
 * is held across calls.
 */
private DataSource datasource;  // Looked up through JNDI in ejbCreate()

/*=============================================================================
SessionBean implementation */
//------------------------------------------------------------------------------

public void setSessionContext(SessionContext ctx)
{   this.ctx = ctx;
}
//------------------------------------------------------------------------------

public void ejbCreate()
      throws CreateException
{   config = JdbcProviderFactory.getJdbcConfig();
    // The lookup uses the component environment namespace, so the deployment must bind this
    // resource reference for creation to succeed.
    try
    {   InitialContext ic = new InitialContext();
        datasource = (DataSource)ic.lookup("java:comp/env/jdbc/JdbcProviderDS");
    }
    catch (NamingException ex)
    {   CreateException ce = new CreateException();
        // The NamingException is attached as the cause so the container's CreateException still
        // carries the JNDI failure details.
        ce.initCause(ex);
        throw ce;
    }
}
//------------------------------------------------------------------------------

public void ejbActivate()
{
}
//------------------------------------------------------------------------------

public void ejbPassivate()
{
}
//------------------------------------------------------------------------------

public void ejbRemove()
{
}

/*=============================================================================
SecurityProvider implementation */
// Cache of MessageDigest instances, keyed by algorithm name
private static final HashMap messageDigestCache = new HashMap();
//------------------------------------------------------------------------------

public AuthData authenticate(String username, String password)
      throws Exception
{   Connection cnx = getConnection();
    // Statement and result set start as null so the finally block can close whatever was opened
    // before a failure.
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    try
    {   if (log.isDebugEnabled())
        {   log.debug("*** authenticate ***");
            log.debug("query: "+config.qAuthenticate);
            log.debug("arg 1: "+username);
        }
        // The authenticate query takes the username as its only parameter and must return the
        // stored password in column 1.
        pstmt = cnx.prepareStatement(config.qAuthenticate);
        pstmt.setString(1, username);
        rs = pstmt.executeQuery();
        // Only the first row is read; no row means an unknown user, which falls through to the
        // null result at the end.
        if (rs.next())
        {   // The first column holds the stored password, which is compared
            // with the provided one below.
            String pwdStored = rs.getString(1);
            // A null or empty stored password is decided here without any digest, so an empty
            // stored value accepts only an empty given password.
            if ((pwdStored == null) || (pwdStored.length() == 0))
            {   if (password.length() == 0)
                {   log.debug("rslt : authenticated");
                    // The username is passed for both AuthData arguments; no canonical form is
                    // looked up.
                    return new AuthData(username, username);
                }
                else
                {   // A stored empty password matches only the empty password.
                    log.debug("rslt : auth failed");
                    return null;
                }
            }
            // A stored password of the form "{algorithm}digest" names its
            // digest algorithm, unless a digest is configured or disabled.
            MessageDigest mdgst = config.passwordMessageDigest;
            // The prefix is parsed only when no digest is configured and digests are not disabled;
            // a configured digest is applied with the stored string kept whole, braces included.
            // pwdStored is non-empty here, so charAt(0) is valid.
            if ( (mdgst == null) &&
                 (!config.neverUsePasswordDigest) &&
                 (pwdStored.charAt(0) == '{') )
            {   int index = pwdStored.indexOf('}', 1);
                // The search for '}' starts at index 1; without a closing brace no digest is
                // chosen and the stored value is compared literally. For example "{MD5}xyz" gives
                // digestName "MD5" and a stored digest of "xyz".
                if (index >= 0)
                {   String digestName = pwdStored.substring(1, index);
                    // From here the stored value holds only the encoded digest, the form the
                    // hashed password is encoded into below.
                    pwdStored = pwdStored.substring(index+1);
                    // Reuse MessageDigest instances per algorithm name
                    synchronized (messageDigestCache)
                    {   MessageDigest mDigest = (MessageDigest)messageDigestCache.get(digestName);
                        // Instances are shared through the static cache by every bean instance,
                        // which is why the lookup and insert are done under the cache lock and
                        // digesting later locks the instance itself.
                        if (mDigest != null)
                        {   mdgst = mDigest;
                        }
                        else
                        {   mdgst = MessageDigest.getInstance(digestName);
                            // MessageDigest.getInstance throws NoSuchAlgorithmException for an
                            // unknown name, which propagates out of authenticate; nothing is
                            // cached in that case.
                            messageDigestCache.put(digestName, mdgst);
                        }
                    }
                }
            }
            // If password digester has been established, encode our password
            // before comparison.
            if (mdgst != null)
            {   // Make a byte array from our password-string based on specified
                // encoding, or otherwise on the platform default encoding
                String pwdEnc = config.userTable.passwordEnc;
                // Without a configured encoding the platform default charset is used, so the same
                // password can hash differently on servers with different defaults; an unknown
                // encoding name throws UnsupportedEncodingException.
                byte[] pwdBytes = ((pwdEnc == null)?
                                      password.getBytes() :
                                      password.getBytes(pwdEnc));
                // The digest may be shared with other threads through the cache or the config, so
                // digest() runs under the instance lock; digest() also resets the instance for the
                // next caller.
                byte[] digestBytes;
                // Make a digest from the byte array
                synchronized (mdgst)
                {   digestBytes = mdgst.digest(pwdBytes);
                }
                // Encode the digest as hex if so configured, otherwise as
                // Base64.
                if (config.userTable.passwordDigestEncIsHex)
                {   // Put the digest byte array into a hex-string
                    // toHexString emits uppercase digits, so the stored value is uppercased next
                    // to make hex comparison case-insensitive; Base64 is compared exactly as
                    // stored.
                    password = toHexString(digestBytes);
                    // Hex digests are compared in uppercase
                    pwdStored = pwdStored.toUpperCase();
                }
                else
                {   password = UBase64.encode(digestBytes);
                }
            }
            // Authenticated only if the (digested) password matches the stored one
            if (constantTimeEquals(password, pwdStored))
            {   log.debug("rslt : authenticated");
                // On a match the same AuthData form as the empty-password case is returned; a
                // mismatch falls through the finally to the null result.
                return new AuthData(username, username);
            }
        }
    }
    finally
    {   JDBC_finally(cnx, pstmt, rs);
    }
    // No matching user or password
    log.debug("rslt : null");
    // Reached both for an unknown user and for a wrong password, so callers cannot tell the two
    // apart from the result.
    return null;
}

//------------------------------------------------------------------------------

public AuthData createAuthData(String username)
       throws Exception
{   if (userExists(username))
    {   return new AuthData(username, username);
    }
    else
    {   return null;
    }
}
//------------------------------------------------------------------------------

public void close()
{
}
//------------------------------------------------------------------------------

public Serializable getUserProperty(AuthData authData,
                                    String   propertyName)
       throws Exception
{   return (Serializable)getDefaultUserProperties(authData).get(propertyName);
}
//------------------------------------------------------------------------------
// Unknown property names are mapped to null.

public HashMap getUserProperties(AuthData authData,
                                 String[] rulePropertyNames)
       throws Exception
{   HashMap defaultUserProperties = getDefaultUserProperties(authData);
    // The whole user record and every multi-valued property are read on each call, however few
    // names are asked for.
    HashMap userProperties = new HashMap();
    // Each requested name becomes a key in the result, so the result has one entry per distinct
    // requested name, duplicates collapsing into one.
    for (int n = 0; n < rulePropertyNames.length; n++)
    {   userProperties.put(rulePropertyNames[n],
                           defaultUserProperties.get(rulePropertyNames[n]));
    }
    // The returned map is newly built, so callers may change it without affecting later reads.
    return userProperties;
}
//------------------------------------------------------------------------------

public HashMap getDefaultUserProperties(AuthData authData)
              throws Exception
{   Connection cnx = getConnection();
    PreparedStatement pstmt = null;
    ResultSet rs = null;

    // The column arrays fix the order of the record query's select list, read by position below.
    UserTable     userTable     = config.userTable;
    MvPropertyTable[] mvPropertyTables = config.mvPropertyTables;
    Column[]      keyColumns    = userTable.primaryKey.columns;
    // Key values are kept so the multi-valued property queries can be bound with this user's
    // primary key.
    Object[]      keyValues     = new Object[keyColumns.length];
    Column[]      columns       = userTable.columns;
    // Initial capacity comes from the configuration so that maps with many properties need no
    // rehashing.
    HashMap userMap             = new HashMap(config.propertyHashCapacity);
    // These two entries are set first, so a configured column whose property is also named
    // UserName or CanonicalName replaces them.
    userMap.put("UserName",      authData.getUsername());
    userMap.put("CanonicalName", authData.getUsername());

    try
    {   // Read the user record.
        if (log.isDebugEnabled())
        {   log.debug("*** getDefaultUserProperties ***");
            log.debug("query: "+config.qGetUserRecordQuery);
            log.debug("arg 1: "+authData.getUsername());
        }
        // The record query takes the username as its single parameter.
        pstmt = cnx.prepareStatement(config.qGetUserRecordQuery);
        pstmt.setString(1, authData.getUsername());
        rs = pstmt.executeQuery();
        // A missing record is an error here, unlike authenticate, which returns null for an
        // unknown user.
        if (!rs.next())
        {   // The user record must exist.
            // The message text comes from SecurityMsg under the JDBC_USER_NOT_FOUND key, formatted
            // with the username in the default locale.
            throw new Exception(SecurityMsg.getMessage(
                                       Locale.getDefault(),
                                      "JDBC_USER_NOT_FOUND",
                                       new Object[] { authData.getUsername() }
                                    )
                               );
        }

        // Key columns come first, followed by the property columns.
        int cx = 0; // JDBC column index, incremented before each use
        // The record query must select the primary key columns first and then the property
        // columns, each in configured order. With one key column and three property columns the
        // key is read from index 1 and the properties from 2, 3 and 4.
        for (int n = 0; n < keyColumns.length; n++)
        {   keyValues[n] = getValueAsObject(rs, ++cx, keyColumns[n].dataType);
        }
        // SQL NULL values are stored as SecurityProvider.NULL_VALUE by getValueAsObject, never as
        // a null map value.
        for (int n = 0; n < columns.length; n++)
        {   userMap.put(columns[n].property,
                        getValueAsObject(rs, ++cx, columns[n].dataType)
                       );
        }
        // All done with the user table!
        rs.close();
        // Closing now frees the user-table statement before the per-table queries open more
        // statements on the same connection, and nulling the references keeps the finally block
        // from closing them a second time.
        rs = null;
        pstmt.close();
        pstmt = null;
        // Add properties from the multi-valued property tables, one query each.
        for (int n =  0; n < mvPropertyTables.length; n++)
        {   userMap.put(mvPropertyTables[n].property,
                        getMultiValuedProperty(
                           cnx, keyColumns, keyValues, mvPropertyTables[n]
                        )
                   );
        }
    }
    finally
    {   JDBC_finally(cnx, pstmt, rs);
    }
    // Every configured multi-valued property is present in the map, holding an empty typed array
    // when the user has no rows.
    return userMap;
}
//------------------------------------------------------------------------------
// Collects the values of a multi-valued property for the user with the given
// key, including parent entries if the table has a parent query.
private Object[] getMultiValuedProperty(
                    Connection cnx,
                    Column[] userTableKeyColumns,
                    Object[] userTableKeyValues,
                    MvPropertyTable mvPropTable
                 )
        throws Exception
{   HashMap mvMap = new HashMap(); // arrayList key may have var number of members

    // Only the query is logged; setPositionalArg logs each bound argument.
    if (log.isDebugEnabled())
    {   log.debug("*** getMultiValuedProperty ***");
        log.debug("query: "+mvPropTable.qUserToMvPropertyQuery);
    }
    // The connection belongs to the caller, so only this statement and its result set are closed
    // below, through the two-argument JDBC_finally.
    PreparedStatement mvPstmt = cnx.prepareStatement(mvPropTable.qUserToMvPropertyQuery);
    // The statement is prepared before the try, so a failing prepare leaves nothing for this
    // method to close.
    ResultSet mvRs = null;
    try
    {   for (int n = 0; n < userTableKeyValues.length; n++)
        {   setPositionalArg(
               mvPstmt, n+1, userTableKeyColumns[n].dataType, userTableKeyValues[n]
            );
        }
        // The query must take the user table's key columns as parameters, in the same order as
        // userTableKeyColumns.
        mvRs = mvPstmt.executeQuery();
        // Each row gives the value in column 1 and the property table's primary key in columns 2
        // onward.
        while (mvRs.next())
        {   Object obj = getValueAsObject(mvRs, 1, mvPropTable.valueDataType);
            // assert: mvPropTable.primaryKey... is same as ...foreignKey
            Column[] keyColumns = mvPropTable.primaryKey.columns;
            // An ArrayList key compares by content, so rows with the same key values collapse into
            // one entry and the last value read wins.
            ArrayList key = new ArrayList(keyColumns.length);
            for (int n = 0; n < keyColumns.length; n++)
            {   key.add(getValueAsObject(mvRs, n+2, keyColumns[n].dataType));
            }
            // The map is keyed by row key rather than by value, so two rows with equal values but
            // different keys both survive.
            mvMap.put(key, obj);
        }
    }
    finally
    {   JDBC_finally(mvPstmt, mvRs);
    }
    // Add parent entries level by level until no new ones are found.
    if ( (mvPropTable.qParentQuery != null) && (mvMap.size() > 0) )
    {   Set tempSet = ((HashMap)mvMap.clone()).keySet();
        // Each pass looks up only the keys added by the previous pass; the loop ends when a level
        // adds nothing, which also ends it when parent links form a cycle.
        do
        {   tempSet = addParentEntries(cnx, mvPropTable, mvMap, tempSet);
        }
        while (tempSet.size() > 0);
    }
    // Return the values as an array typed for the property's data type
    return mvMap.values().toArray(
              SecurityUtil.getTypedArray(
                 mvPropTable.valueDataType, mvMap.size() )
           );
}
//------------------------------------------------------------------------------
// Breadth-first: looks up the parents of all given keys, adds them to the
// target map and returns the keys that were newly added.
private final Set addParentEntries(
                     Connection cnx,
                     MvPropertyTable mvPropTable,
                     HashMap dataValuesTarget,  // HashMap< ArrayList<keyElem> => Object >
                     Set mapKeysSource          // Set < ArrayList<Object,..> >
                  )
        throws Exception
{   HashSet rset = new HashSet();
    // Child and parent keys use the same key columns, so one column list serves both binding and
    // reading.
    Column[] mvKeyColumns = mvPropTable.primaryKey.columns;
    if (log.isDebugEnabled())
    {   log.debug("*** addParentEntries ***");
        log.debug("query: "+mvPropTable.qParentQuery);
    }
    // One prepared statement is reused for every child key, rebinding its parameters each time.
    PreparedStatement     pstmt  = cnx.prepareStatement(mvPropTable.qParentQuery);
    ResultSet             rs     = null;
    // The source set is only read here; new keys go into a separate set so iterating it is not
    // disturbed.
    Iterator              it     = mapKeysSource.iterator();
    int                   n;
    try
    {   while (it.hasNext())
        {   ArrayList childKey = (ArrayList)it.next();

            // Each child key's values are bound in key-column order, through the Object overload
            // of setPositionalArg because the list elements are typed as Object.
            for (n = 0; n < mvKeyColumns.length; n++)
            {   setPositionalArg(
                    pstmt, n+1, mvKeyColumns[n].dataType, childKey.get(n)
                );
            }
            // The parent query returns the parent's value in column 1 and the parent's key in
            // columns 2 onward, the same layout as the property query.
            rs = pstmt.executeQuery();
            while (rs.next())
            {   Object obj = getValueAsObject(rs, 1, mvPropTable.valueDataType);
                // assert: mvPropTable.primaryKey... is same as ...foreignKey
                ArrayList parentKey = new ArrayList(mvKeyColumns.length);
                // Inner index p is separate from n, which is still in use for the binding loop of
                // the current child.
                for (int p = 0; p < mvKeyColumns.length; p++)
                {   parentKey.add(
                         getValueAsObject(rs, p+2, mvKeyColumns[p].dataType)
                    );
                }
                // put returns the previous value, which is never null because SQL NULL is stored
                // as NULL_VALUE, so only keys new to the map enter the next frontier; an existing
                // key still has its value replaced.
                if (dataValuesTarget.put(parentKey, obj) == null)
                {   rset.add(parentKey);
                }
            }
            // Close the result set before the next execution of the statement.
            rs.close();
            // Nulling the reference keeps the finally block from closing this result set a second
            // time after the last iteration.
            rs = null;
        }
    }
    finally
    {   JDBC_finally(pstmt, rs);
    }
    // An empty result tells getMultiValuedProperty to stop expanding.
    return rset;
}
//------------------------------------------------------------------------------

private final
void setPositionalArg(PreparedStatement pstmt,
                      int parmIndex, String dataTypeString, Object value)
        throws Exception
{   if (value == SecurityProvider.NULL_VALUE)
    {   throw new IllegalStateException();
    }
    // Pad.pad supplies padding so the index and type line up in the debug log.
    if (log.isDebugEnabled())
    {   log.debug("arg"+Pad.pad(parmIndex,2)+parmIndex+": "+
                          dataTypeString+Pad.pad(dataTypeString,10)+": "+
                          value
                          );
    }
    // The type string is mapped to a numeric code by SecurityUtil; the value's runtime class must
    // match the code (Integer, String or BigDecimal), otherwise the cast throws
    // ClassCastException, and unmapped types throw IllegalStateException.
    switch (SecurityUtil.getDataTypeFromString(dataTypeString))
    {case 1000: // integer
        pstmt.setInt(parmIndex, ((Integer)value).intValue());
        break;
     case 1001: // string
        pstmt.setString(parmIndex, (String)value);
        break;
     case 1007: // big decimal
        pstmt.setBigDecimal(parmIndex, (BigDecimal)value);
        break;
     default:
        throw new IllegalStateException();
    }
}
//------------------------------------------------------------------------------

private final
void setPositionalArg(PreparedStatement pstmt,
                      int parmIndex, String dataTypeString, String value)
        throws Exception
{   if (log.isDebugEnabled())
    {   log.debug("arg"+Pad.pad(parmIndex,2)+parmIndex+": "+
                          dataTypeString+Pad.pad(dataTypeString,10)+": "+
                          value
                          );
    }
    // This overload is chosen when the value's static type is String, as in the user queries and
    // the child-value query; numeric types are parsed, so malformed text throws
    // NumberFormatException.
    switch (SecurityUtil.getDataTypeFromString(dataTypeString))
    {case 1000: // integer
        pstmt.setInt(parmIndex, Integer.parseInt(value));
        break;
     case 1001: // string
        pstmt.setString(parmIndex, value);
        break;
     case 1007: // big decimal
        pstmt.setBigDecimal(parmIndex, new BigDecimal(value));
        break;
     default:
        throw new IllegalStateException();
    }
}
//------------------------------------------------------------------------------

private Object getValueAsObject(ResultSet rs, int colIndex, String dataTypeString)
        throws Exception
{   Object o;
    // getInt returns 0 for SQL NULL, which is why wasNull is checked after every read rather than
    // testing the returned value.
    switch(SecurityUtil.getDataTypeFromString(dataTypeString))
    {case 1000: // integer
        o = new Integer(rs.getInt(colIndex));
        break;
     case 1001: // string
        o = rs.getString(colIndex);
        break;
     case 1007: // big decimal
        o = rs.getBigDecimal(colIndex);
        break;
     default:
        throw new IllegalStateException();
    }
    // NULL_VALUE replaces SQL NULL for all three types, so callers and map entries never see a
    // plain null from this method.
    if (rs.wasNull())
    {   o = SecurityProvider.NULL_VALUE;
    }
    // Integers are returned as new Integer objects; strings and big decimals are returned as the
    // driver supplied them.
    return o;
}
//------------------------------------------------------------------------------

public RulePropertyDef[] getRulePropertyDefs()
              throws Exception
{   ArrayList arr = new ArrayList();
    // The two name properties always come first and are the only definitions built with the final
    // flag set to true.
    arr.add(new RulePropertyDef("UserName",      "String", null, true));
    arr.add(new RulePropertyDef("CanonicalName", "String", null, true));
    // Only user-table columns marked as rule properties are offered, while every multi-valued
    // property table is.
    Column[] colAr = config.userTable.columns;
    for (int n = 0; n < colAr.length; n++)
    {   Column col = colAr[n];
        // An allowed-values query, when configured, takes precedence over the static allowedValues
        // spec and runs on each call.
        if (col.isRuleProperty)
        {   String allowedValuesSpec = ( (col.allowedValuesQuery == null) ?
                                            col.allowedValues :
                                            doAllowedValuesQuery(col.allowedValuesQuery) );
            arr.add(new RulePropertyDef(col.property, col.dataType, allowedValuesSpec, false));
        }
    }
    // Multi-valued properties follow the user-table columns, in configured order.
    MvPropertyTable[] mvPropTableAr = config.mvPropertyTables;
    for (int n = 0; n < mvPropTableAr.length; n++)
    {   MvPropertyTable mvPropTable = mvPropTableAr[n];
        // The same query-over-static choice applies here as for the user-table columns.
        String allowedValuesSpec = ( (mvPropTable.allowedValuesQuery == null) ?
                                         mvPropTable.allowedValues :
                                         doAllowedValuesQuery(mvPropTable.allowedValuesQuery) );

        arr.add(new RulePropertyDef(mvPropTable.property, mvPropTable.valueDataType, allowedValuesSpec, false));
    }
    // The result order is the order of addition: names, then rule columns, then multi-valued
    // tables.
    return (RulePropertyDef[])arr.toArray(new RulePropertyDef[arr.size()]);
}
//------------------------------------------------------------------------------

private final String doAllowedValuesQuery(String query)
              throws Exception
{   Connection  cnx = getConnection();
    // This opens its own connection, so each allowed-values query in getRulePropertyDefs costs a
    // separate checkout from the pool.
    Statement  stmt = null;
    ResultSet    rs = null;
    try
    {   if (log.isDebugEnabled())
        {   log.debug("*** doAllowedValuesQuery ***");
            log.debug("query: "+query);
        }
        // A plain Statement is used because the query comes whole from the configuration and has
        // no parameters.
        stmt = cnx.createStatement();
        rs = stmt.executeQuery(query);
        // Every value is prefixed with ';', so rows "A" and "B" build ";A;B" and the leading
        // separator is dropped below, giving "A;B".
        StringBuffer sb = new StringBuffer(1024);
        while (rs.next())
        {   sb.append(';').append(rs.getString(1));
        }
        // An empty result yields null rather than an empty spec.
        if (sb.length() > 0)
        {   return sb.substring(1);
        }
        else
        {   return null;
        }
    }
    finally
    {   JDBC_finally(cnx, stmt, rs);
    }
}
//------------------------------------------------------------------------------

public String[] validateRulePropertyValues(String propertyName,
                                           String values)
       throws Exception
{   if ( "UserName".equals(propertyName) ||
         "CanonicalName".equals(propertyName) )
    {   ArrayList badArayList = new ArrayList();
        // The values text is split by NXJFieldDef.parseValues, and each name is then checked with
        // its own userExists query and connection.
        String[] valAr = NXJFieldDef.parseValues(values);
        for (int n = 0; n < valAr.length; n++)
        {   if (!userExists(valAr[n]))
            {   badArayList.add(valAr[n]);
            }
        }
        // Only names with no matching user are returned, in input order; duplicates are reported
        // as often as they appear.
        if (badArayList.size() > 0)
        {   return (String[])badArayList.toArray(new String[badArayList.size()]);
        }
    }
    // null means either that every name exists or that the property is not one of the two name
    // properties, which are not validated.
    return null;
}
//------------------------------------------------------------------------------

public void queryUsers(UserCollector output,
                       String oneRulePropertyName, String oneRulePropertyValue)
        throws Exception
{   queryUsers(output, null, null, oneRulePropertyName, oneRulePropertyValue);
}
//------------------------------------------------------------------------------

public void queryUsers(UserCollector output,
                       String rulePropertyName01, String rulePropertyValue01,
                       String rulePropertyName02, String rulePropertyValue02)
        throws Exception
{   Connection cnx = getConnection();
    // The connection is taken before the SQL is built, so it is checked out during query assembly
    // as well.
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    // Build the query from the configured select/from part plus one equals
    // condition per configured rule property.
    StringBuffer qbuf = new StringBuffer(1024);
    // The configured select/from part must name the user table with alias A and end in a FROM
    // list, since table names are appended with commas and conditions refer to "A.".
    qbuf.append(config.qQueryUsersSelectFromPart);

    // propertyMap yields a Column for user-table properties or an MvPropertyTable for multi-valued
    // ones; a name not in the map adds no condition.
    Object rule01mapItem = config.propertyMap.get(rulePropertyName01);
    if (rule01mapItem instanceof MvPropertyTable )
    {   appendFromTables(qbuf, (MvPropertyTable)rule01mapItem);
    }
    // When both rules refer to the same table it is added to the FROM list once, so both
    // conditions then apply to the same joined row.
    Object rule02mapItem = config.propertyMap.get(rulePropertyName02);
    if (rule02mapItem instanceof MvPropertyTable )
    {   if (rule01mapItem != rule02mapItem)
        {   appendFromTables(qbuf, (MvPropertyTable)rule02mapItem);
        }
    }

    // Each data type is recorded while its condition is appended, so binding below uses the same
    // types in the same order.
    String  rule01dataType = null;
    String  rule02dataType = null;
    // Without any mapped rule no WHERE clause is added and the query returns every row of the
    // select/from part.
    boolean rules_exist =  ( (rule01mapItem != null) ||  (rule02mapItem != null));
    if (rules_exist)
    {   qbuf.append(" where ");
        // Example: rule 1 a Column DEPT and rule 2 a table ROLES give "... where A.DEPT=? AND
        // ROLES.VAL=? AND" followed by the join conditions.
        if (rule01mapItem != null)
        {   rule01dataType = appendEqualsCondition(qbuf, rule01mapItem);
            // Both rules present: join their conditions with AND
            if (rule02mapItem != null)
            {   qbuf.append(" AND ");
            }
        }
        if (rule02mapItem != null)
        {   rule02dataType = appendEqualsCondition(qbuf, rule02mapItem);
        }
    }

    // Only the values are bound as parameters; table and column names come from the configuration
    // as text.
    String query = qbuf.toString();
    try
    {   if (log.isDebugEnabled())
        {   log.debug("*** queryUsers ***");
            log.debug("query: "+query);
        }
        // n is pre-incremented, so the first bound parameter gets index 1, in the same order the
        // conditions were appended.
        int n = 0;
        pstmt = cnx.prepareStatement(query);
        // A rule whose name did not map to a configured property gets neither a condition nor a
        // bound value.
        if (rules_exist)
        {   if (rule01mapItem != null)
            {   setPositionalArg(pstmt, ++n, rule01dataType, rulePropertyValue01);
            }
            if (rule02mapItem != null)
            {   setPositionalArg(pstmt, ++n, rule02dataType, rulePropertyValue02);
            }
        }
        // Columns are read by position, so the select/from part must select at least the five
        // columns read by processQueryUsersResultSet.
        rs = pstmt.executeQuery();
        processQueryUsersResultSet(output, rs);
    }
    finally
    {   JDBC_finally(cnx, pstmt, rs);
    }
}
//------------------------------------------------------------------------------

private void appendFromTables(StringBuffer qbuf, MvPropertyTable mvPropTable)
{   qbuf.append(',').append(mvPropTable.userRelationTable.name);
    // The relation table comes before the property table; both are unaliased, so conditions refer
    // to them by their full names.
    qbuf.append(',').append(mvPropTable.name);
}
//------------------------------------------------------------------------------
// Appends "<column>=?" for the given column or multi-valued property table,
// including the joins needed for the latter; returns the value's data type.
private String appendEqualsCondition(StringBuffer qbuf, Object tableAndColumn)
{   String dataType;
    // A Column lives in the user table, so its condition uses the A alias and needs no join.
    if (tableAndColumn instanceof Column)
    {   Column keyColumn = (Column)tableAndColumn;
        // For a Column DEPT this appends "A.DEPT=?".
        qbuf.append("A").append('.').append(keyColumn.name).append("=?");
        dataType = keyColumn.dataType;
    }
    else
    if (tableAndColumn instanceof MvPropertyTable)
    {   MvPropertyTable mvPropTable = (MvPropertyTable)tableAndColumn;
        // For a property table the condition needs the value match plus join conditions linking
        // property table, relation table and user table.
        UserRelationTable urTable = mvPropTable.userRelationTable;
        Column[] mvPropTableKeyColAr = mvPropTable.primaryKey.columns;
        Column[] relationTableForeignKeyColAr = urTable.mvForeignKey.columns;
        // The value column is compared first, so its placeholder is the only '?' this call adds.
        qbuf.append(mvPropTable.name).append('.').append(mvPropTable.valueColumn).append("=?");
        // Property table key columns pair by position with the relation table's foreign key to it,
        // so both arrays must be the same length and order.
        for (int n = 0; n < mvPropTableKeyColAr.length; n++)
        {   qbuf.append(" AND ").append(mvPropTable.name).append('.').append(mvPropTableKeyColAr[n].name);
            qbuf.append('=').append(urTable.name).append('.').append(relationTableForeignKeyColAr[n].name);
        }
        // Join the user table to the relation table
        Column[] userTableKeyColAr = config.userTable.primaryKey.columns;
        Column[] userTableForeignKeyColAr = urTable.userForeignKey.columns;
        // User table key columns pair by position with the relation table's foreign key to the
        // user table.
        for (int n = 0; n < userTableKeyColAr.length; n++)
        {   qbuf.append(" AND ").append("A").append('.').append(userTableKeyColAr[n].name);
            qbuf.append('=').append(urTable.name).append('.').append(userTableForeignKeyColAr[n].name);
        }
        // The value data type of the table is returned for binding, not the type of any key
        // column.
        dataType = mvPropTable.valueDataType;
    }
    else
    {   throw new IllegalStateException();
    }
    return dataType;
}
//------------------------------------------------------------------------------
// The returned values array may be the same array as input, or it might be
// an array with children added.
private String[] appendRuleCondition(Connection cnx, StringBuffer qbuf, Object tableAndColumn, String[] values)
               throws Exception
{   if (tableAndColumn instanceof Column)
    {   Column keyColumn = (Column)tableAndColumn;
        // One placeholder is written per value, so values ["a","b","c"] give "A.COL IN (?,?,?)".
        qbuf.append("A").append('.').append(keyColumn.name).append(" IN (?");
        // The first '?' was written with the opening parenthesis, so the loop starts at 1.
        for (int n = 1; n < values.length; n++) //not 0!
        {   qbuf.append(",?");
        }
        qbuf.append(')');
    }
    else
    if (tableAndColumn instanceof MvPropertyTable)
    {   MvPropertyTable mvPropTable = (MvPropertyTable)tableAndColumn;
        UserRelationTable urTable = mvPropTable.userRelationTable;
        // Nesting is configured per table; without it the values are matched as given.
        if (mvPropTable.nestedRelationTable != null)
        {   // assert: 'childQuery' != null
            // Expand the values with all nested child values, level by level.
            // The Set collects the unique values found so far.
            HashSet set = new HashSet(Arrays.asList(values));
            // Each pass queries children only of the values found in the previous pass;
            // addChildValues returns null once a pass finds nothing new.
            do
            {   values = addChildValues(cnx, mvPropTable, set, values);
            }
            while (values != null);
            // Match against the full set of unique values
            values = (String[])set.toArray(new String[set.size()]);
        }
        // The IN list is built from the possibly expanded values, so the caller must bind the
        // returned array rather than its own.
        Column[] mvPropTableKeyColAr = mvPropTable.primaryKey.columns;
        Column[] relationTableForeignKeyColAr = urTable.mvForeignKey.columns;
        // The set was turned into an array in no particular order, which does not matter for IN
        // but fixes the binding order to this returned array.
        qbuf.append(mvPropTable.name).append('.').append(mvPropTable.valueColumn).append(" IN (?");
        for (int n = 1; n < values.length; n++) //not 0!
        {   qbuf.append(",?");
        }
        qbuf.append(')');
        // The join conditions match those in appendEqualsCondition.
        for (int n = 0; n < mvPropTableKeyColAr.length; n++)
        {   qbuf.append(" AND ").append(mvPropTable.name).append('.').append(mvPropTableKeyColAr[n].name);
            qbuf.append('=').append(urTable.name).append('.').append(relationTableForeignKeyColAr[n].name);
        }
        // Join the user table to the relation table
        Column[] userTableKeyColAr = config.userTable.primaryKey.columns;
        Column[] userTableForeignKeyColAr = urTable.userForeignKey.columns;
        for (int n = 0; n < userTableKeyColAr.length; n++)
        {   qbuf.append(" AND ").append("A").append('.').append(userTableKeyColAr[n].name);
            qbuf.append('=').append(urTable.name).append('.').append(userTableForeignKeyColAr[n].name);
        }
    }
    else
    {   throw new IllegalStateException();
    }
    return values;
}
//------------------------------------------------------------------------------
// Adds the children of the given values to the set; returns the newly added
// values, or null if there were none.

private final String[] addChildValues(Connection cnx,
                                      MvPropertyTable mvPropTable,
                                      HashSet set,
                                      String[] values)
       throws Exception
{   HashSet addSet = new HashSet();
    // The child query is built per call with one placeholder per value, so a new statement is
    // prepared for each level.
    int valuesCount = values.length;
    // Capacity allows ",?" for each value on top of the configured text.
    StringBuffer qbuf = new StringBuffer(valuesCount * 2 + mvPropTable.qChildQuery.length());
    // The configured child query must end where the first placeholder goes, since this appends '?'
    // and closes the list with ')'.
    qbuf.append(mvPropTable.qChildQuery).append('?');
    for (int n = 1; n < valuesCount; n++) //not 0!
    {   qbuf.append(",?");
    }
    qbuf.append(')');
    String query = qbuf.toString();
    if (log.isDebugEnabled())
    {   log.debug("*** addChildValues ***");
        log.debug("query: "+query);
    }
    // The connection belongs to the caller and stays open; only this statement and its result set
    // are closed here.
    PreparedStatement pstmt = cnx.prepareStatement(query);
    ResultSet rs = null;
    try
    {   for (int n = 0; n < valuesCount; n++)
        {   setPositionalArg(pstmt, n+1, mvPropTable.valueDataType, values[n]);
        }
        // Column 1 of each row holds a child value.
        rs = pstmt.executeQuery();
        while (rs.next())
        {   String child = getValueAsObject(rs, 1, mvPropTable.valueDataType).toString();
            // HashSet.add returns false for a value already seen, so only new children enter the
            // next level and a cycle cannot repeat a value.
            if (set.add(child))
            {   addSet.add(child);
            }
        }
        // Nulling after close keeps the finally block from closing the result set a second time.
        rs.close();
        rs = null;
    }
    finally
    {   JDBC_finally(pstmt, rs);
    }
    // null, not an empty array, tells the caller to stop expanding.
    if (addSet.size() == 0)
    {   return null;
    }
    else
    {   return (String[])addSet.toArray(new String[addSet.size()]);
    }
}
//------------------------------------------------------------------------------

private void processQueryUsersResultSet(UserCollector output, ResultSet rs)
        throws Exception
{   while (rs.next())
    {   String username = rs.getString(1);
        // The username is passed for both name arguments, followed by result columns 2 to 5 in
        // order.
        output.add(
           username, username,
           rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5)
        );
    }
}
//------------------------------------------------------------------------------

public void queryUsers(UserCollector output, ArrayList rules,
                       String setRuleMapProperty, String setRuleMapValue)
        throws Exception
{   Connection cnx = getConnection();
    // Statement and result set start as null so the finally block can close whatever was opened.
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    // Query building is inside the try here, so an exception for an unconfigured property still
    // releases the connection.
    try
    {
    // Build the query from the configured select/from part; the set rule (if
    // any) is intersected with the OR-combined query rules.
    StringBuffer qbuf = new StringBuffer(1024);
    // The select/from part is appended again after "intersect" when a set rule exists, so both
    // halves have the same columns.
    qbuf.append(config.qQueryUsersSelectFromPart);

    // ----------------------------------------------------------------------
    String  setRuleDataType = null;
    // An unmapped or null set-rule property simply omits the intersected half.
    Object  setRuleMapItem = config.propertyMap.get(setRuleMapProperty);
    boolean setRuleExists = (setRuleMapItem != null);
    if (setRuleExists)
    {   if (setRuleMapItem instanceof MvPropertyTable)
        {   appendFromTables(qbuf, (MvPropertyTable)setRuleMapItem);
        }
        qbuf.append(" where ");
        setRuleDataType = appendEqualsCondition(qbuf, setRuleMapItem);
        // Multi-valued tables of the rules below are appended after this second select/from part,
        // so they join only the half the rules restrict.
        qbuf.append(" intersect ").append(config.qQueryUsersSelectFromPart);
    }
    // ----------------------------------------------------------------------

    HashSet distinctFromTable = new HashSet();
    // One slot per rule holds its mapping, data type and value list, and all three are indexed
    // together.
    Object[]  tablesAndColumnsAr = new Object[rules.size()];
    String[]  dataTypesAr = new String[tablesAndColumnsAr.length];
    String[][]  valueArrays = new String[tablesAndColumnsAr.length][];
    // Every rule's property must be configured, unlike in the two-rule queryUsers, which ignores
    // unmapped names.
    for (int n = 0; n < tablesAndColumnsAr.length; n++)
    {   QueryRule rule = (QueryRule)rules.get(n);
        Object mapItem = config.propertyMap.get(rule.getPropertyName());
        if (mapItem == null)
        {   // The rule's property is not configured
            throw new Exception(
                         SecurityMsg.getMessage(
                             Locale.getDefault(),
                             "JDBC_PROPERTY_NOT_CONFIGURED",
                             new Object[] { rule.getPropertyName() }
                         )
                      );
        }
        String rule_dataType;
        if (mapItem instanceof MvPropertyTable)
        {   rule_dataType = ((MvPropertyTable)mapItem).valueDataType;
            // A table used by several rules is added to the FROM list once, and its conditions
            // then share the same joined rows.
            if (distinctFromTable.add(mapItem))
            {   appendFromTables(qbuf, (MvPropertyTable)mapItem);
            }
        }
        else
        {   rule_dataType = ((Column)mapItem).dataType;
        }
        tablesAndColumnsAr[n] = mapItem;
        dataTypesAr[n] = rule_dataType;
        // Match values are split by NXJFieldDef.parseValues into one array per rule.
        valueArrays[n] = NXJFieldDef.parseValues(rule.getMatchValues());
    }

    // The first rule's condition is written without a leading "or"; the rest follow it.
    qbuf.append(" where ");
    Object colItem = tablesAndColumnsAr[0];
    // The array is replaced with the returned one so that binding below matches the placeholders,
    // including child values added by nesting.
    valueArrays[0] = appendRuleCondition(cnx, qbuf, colItem, valueArrays[0]);
    // Rules are OR-combined, so a user matches when any rule matches.
    for (int n = 1; n < tablesAndColumnsAr.length; n++)
    {   qbuf.append(" or ");
        colItem = tablesAndColumnsAr[n];
        valueArrays[n] = appendRuleCondition(
                            cnx, qbuf, colItem, valueArrays[n]
                         );
    }
    // At this point the query text is complete and only the parameter values remain to be bound.
    String query = qbuf.toString();
    {   if (log.isDebugEnabled())
        {   log.debug("*** queryUsers ***");
            log.debug("query: "+query);
        }
        pstmt = cnx.prepareStatement(query);
        int n = 0;
        // The set rule's single value comes first because its condition appears before
        // "intersect".
        if (setRuleExists)
        {   setPositionalArg(pstmt, ++n, setRuleDataType, setRuleMapValue);
        }
        // Values are then bound rule by rule in the order of their IN lists, each with its rule's
        // data type.
        for (int v = 0; v < valueArrays.length; v++)
        {   String[] vals = valueArrays[v];
            for (int i = 0; i < vals.length; i++)
            {   setPositionalArg(pstmt, ++n, dataTypesAr[v], vals[i]);
            }
        }
        // Rows are handled as in processQueryUsersResultSet: username twice, then columns 2 to 5.
        rs = pstmt.executeQuery();
        while (rs.next())
        {   String username = rs.getString(1);
            output.add(
                username, username,
                rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5)
            );
        }
    }
    }
    finally
    {   JDBC_finally(cnx, pstmt, rs);
    }
}
//------------------------------------------------------------------------------

public void getUsernames(NameCollector output, String wildcardStringMatch)
        throws Exception
{   Connection cnx = getConnection();
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    // A null or empty pattern lists every username through a separate query with no parameters.
    if ((wildcardStringMatch == null) || (wildcardStringMatch.length() == 0))
    {   try
        {   if (log.isDebugEnabled())
            {   log.debug("*** getUsernames ***");
                log.debug("query: "+config.qGetAllUsernames);
            }
            pstmt = cnx.prepareStatement(config.qGetAllUsernames);
            rs = pstmt.executeQuery();
            while (rs.next())
            {   output.add(rs.getString(1));
            }
        }
        finally
        {   JDBC_finally(cnx, pstmt, rs);
        }
    }
    else
    {   try
        {   boolean wildFront = (wildcardStringMatch.charAt(0) == '*');
            // Only a leading or trailing '*' is treated as a wildcard; characters such as '%' and
            // '_' in the pattern reach LIKE unchanged.
            boolean wildBack = (wildcardStringMatch.charAt(wildcardStringMatch.length()-1) == '*');
            // A pattern with no '*' at either end is treated as a prefix, so "abc" becomes "abc%".
            if (!wildFront && !wildBack)
            {   // No wildcard given: match as a prefix.
                wildBack = true;
            }
            else
            {   // Strip the given wildcard characters.
                // Examples: "*abc" gives "%abc", "abc*" gives "abc%", "*abc*" gives "%abc%".
                int begin = (wildFront?1:0);
                int end = (wildBack?wildcardStringMatch.length()-1:wildcardStringMatch.length());
                // For "*" begin is 1 and end is 0; raising end to begin gives an empty middle, and
                // both flags set yield "%%".
                if (end < begin)
                {   end = begin; // a lone "*"
                }
                wildcardStringMatch = wildcardStringMatch.substring(begin, end);
            }
            // Capacity leaves room for the two possible '%' signs.
            StringBuffer sbuf = new StringBuffer(wildcardStringMatch.length()+2);
            if (wildFront)
            {   sbuf.append('%');
            }
            sbuf.append(wildcardStringMatch);
            if (wildBack)
            {   sbuf.append("%");
            }
            // The LIKE pattern is bound as a parameter to the configured username query.
            String likeString = sbuf.toString();
            if (log.isDebugEnabled())
            {   log.debug("*** getUsernames ***");
                log.debug("query: "+config.qGetUsernames);
                log.debug("arg 1: "+likeString);
            }
            pstmt = cnx.prepareStatement(config.qGetUsernames);
            // The query takes the pattern as its only parameter.
            pstmt.setString(1, likeString);
            rs = pstmt.executeQuery();
            while (rs.next())
            {   output.add(rs.getString(1));
            }
        }
        finally
        {   JDBC_finally(cnx, pstmt, rs);
        }
    }
}
//------------------------------------------------------------------------------

public boolean userExists(String username)
       throws Exception
{   Connection cnx = getConnection();
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    try
    {   if (log.isDebugEnabled())
        {   log.debug("*** userExists ***");
            log.debug("query: "+config.qUserExists);
            log.debug("arg 1: "+username);
        }
        pstmt = cnx.prepareStatement(config.qUserExists);
        pstmt.setString(1, username);
        rs = pstmt.executeQuery();
        // Any row counts as existence, so the query need not return a count.
        if (rs.next())
        {   // If at least one row: exists
            log.debug("rslt : true");
            return true;
        }
        // If no rows of username match, return false
    }
    finally
    {   JDBC_finally(cnx, pstmt, rs);
    }
    log.debug("rslt : false");
    return false;
}
//------------------------------------------------------------------------------

public String getFirstNamePropertyName()
{   return config.userTable.firstNameProperty;
}
//------------------------------------------------------------------------------

public String getLastNamePropertyName()
{   return config.userTable.lastNameProperty;
}
//------------------------------------------------------------------------------

public String getEmailPropertyName()
{   return config.userTable.emailProperty;
}
//------------------------------------------------------------------------------

public String getSalutationPropertyName()
{   return config.userTable.salutationProperty;
}

/*=============================================================================
Utility functions */
/**
* Compares two strings in time that depends only on their length, not on
* the position of the first differing character.
*/
private static boolean constantTimeEquals(String a, String b)
{   if (a.length() != b.length())
    {   return false;
    }
    // XOR gives zero only for equal characters, and OR-ing each result in keeps any difference, so
    // one mismatch leaves diff non-zero.
    int diff = 0;
    // The loop always runs to the end, with no early exit on a mismatch.
    for (int n = 0; n < a.length(); n++)
    {   diff |= a.charAt(n) ^ b.charAt(n);
    }
    // Example: "AB" and "AC" give 0 for the first pair and 'B'^'C' = 1 for the second, so diff is
    // 1 and the result is false.
    return diff == 0;
}
//------------------------------------------------------------------------------
private static final char[] hexChars =
   {'0','1','2','3','4','5','6','7','8','9',
    'A','B','C','D','E','F' };
/**
* Converts bytes from a byte array into a string that is echoing their value
* as hex numbers in string format.  If necessary, pad with leading zeros to
* two hex digits per byte.
*/
private static final String toHexString(byte[] b)
{   int limit = b.length;
    // Each byte becomes exactly two characters, so the buffer is sized to twice the byte count.
    StringBuffer s = new StringBuffer(limit*2);
    for (int n = 0; n < limit; n++)
    {   int v = (int) b[n];
        // Example: byte -1 (0xFF) gives v = -1; (v>>4)&0x0F and v&0x0F are both 15, so "FF" is
        // appended; byte 0x0A gives "0A", with the leading zero kept.
        s.append(hexChars[(byte)((v>>4) & 0x0F)]);
        s.append(hexChars[(byte)(v & 0x0F)]);
    }
    // The digits are uppercase, which is what authenticate relies on when it uppercases the stored
    // hex digest.
    return s.toString();
}

/*=============================================================================
JDBC utility functions */
private final
Connection getConnection()
  throws SQLException
{   return datasource.getConnection();
}
//------------------------------------------------------------------------------

private final
void JDBC_finally(ResultSet rs)
{   try
    {   if (rs != null)
        {   rs.close();
        }
    }
    catch (Exception exIgnore)
    {   log.debug("Ignoring exception", exIgnore);
    }
}
//------------------------------------------------------------------------------

private final
void JDBC_finally(Statement s)
{   try
    {   if (s != null)
        {   s.close();
        }
    }
    catch (Exception exIgnore)
    {   log.debug("Ignoring exception", exIgnore);
    }
}

/**
 * This overload does not check for null; callers reach it only after getConnection returned a
 * connection.
 */
private final
void JDBC_finally(Connection cnx)
{   try
    {   cnx.close();
    }
    catch (Exception exIgnore)
    {   log.debug("Ignoring exception", exIgnore);
    }
}
//------------------------------------------------------------------------------

private final
void JDBC_finally(Statement s, ResultSet rs)
{   JDBC_finally(rs);
    // The result set is closed before its statement; this pair is used where the connection
    // belongs to the caller and must stay open.
    JDBC_finally(s);
}
//------------------------------------------------------------------------------

private final
void JDBC_finally(Connection cnx, Statement s, ResultSet rs)
{   JDBC_finally(rs);
    // Closing runs from result set to statement to connection, each close catching and logging its
    // own exception so a failure in one does not stop the next.
    JDBC_finally(s);
    JDBC_finally(cnx);
}
}
