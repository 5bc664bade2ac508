/*
 * Maps a Domino-style database API onto a relational database reached over JDBC. Each Notes form
 * is a table whose rows become NotesDocument objects, and profile documents whose name resolves to
 * no form are stored as name/value rows in a NotesProfile table. us$findOrCreateDatabase keeps one
 * instance per connection name in the session's global data. initialize reads the form and view
 * lists from session messages, fills the lookup maps, resolves the identifier quote string and
 * caches column metadata, so it must finish before any SQL is built. Reads fan one SELECT out over
 * every listed table and merge the rows; inserts, updates and deletes commit through the session
 * after their statements succeed.
 */
package com.torrovo.nxj.mgr.notes;

import com.torrovo.nxj.mgr.NXJBeanMapper;
import com.torrovo.nxj.mgr.NXJSession;
import com.torrovo.nxj.mgr.dataConnection.NXJDataConnection;
import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;

import java.io.ByteArrayInputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class NotesDatabase
{
  /**
   * Session that supplies the NXJSession used for messages, connections, commits and security
   * roles.
   */
  private NotesSession parent;

  /**
   * Key under which the data connection is fetched and under which this instance is cached in the
   * session's global data.
   */
  private String connectionName;

  /**
   * Set in initialize; every query asks it for the current JDBC Connection rather than holding
   * one.
   */
  private NXJDataConnection connection;

  // The name must be same as one of Domino form.
  private String[] notesTables;

  // key is form name, form message or table name, value is the form name.
  private HashMap notesFormMap = new HashMap();

  /**
   * Views in the order the NotesViews message lists them; GetViewFromFormName scans them in this
   * order and the first match wins.
   */
  private NotesView[] notesViews;

  // key is view name or alias.
  private HashMap notesViewsMap = new HashMap();

  // key is lower case table name, value is the map of its columns.
  private HashMap columnMap = new HashMap();

  // Identifier quote string.
  private String quoteString = "\"";

  /**
   * The maximum number of retries for incrementing nextid.
   */
  private static final int MAX_RETRY = 50;

  /**
   * Prepended to the numeric nextid value, so a nextid of 42 yields the note ID "NXJUID42".
   */
  private static final String NOTESID_PREFIX = "NXJUID";

  /**
   * Class object for byte[], needed because a driver may report a column class as the literal
   * "byte[]", which Class.forName cannot load.
   */
  private static final Class byteArrayClass = new byte[0].getClass();

  private final boolean isDebug = false;

  // Constructor -----------------------------------------
  public NotesDatabase(String server, String filePath)
    throws NotesException
  {
    // Always throws; instances are only built through the package constructor, reached from
    // us$findOrCreateDatabase.
    throw new NotesException(
    "NXJ does not support this constructor." +
    " Use NotesSession.getCurrentDatabase instead.");
  }

  /**
   * Any failure in initialize propagates out of the constructor, so no partly built instance is
   * returned or cached.
   */
  NotesDatabase(NotesSession parent, String connectionName)
    throws NotesException
  {
    this.parent = parent;
    this.connectionName = connectionName;
    initialize();
  }

  /**
   * Reads the semicolon-separated form and view lists from the session messages, builds
   * notesFormMap, notesTables and the view lookups, then fetches the connection, resolves the
   * quote string and builds the column maps. Missing form or view lists stop construction with
   * NotesException.
   */
  void initialize()
    throws NotesException
  {
    NXJSession nxjSession = parent.nxjSession;
    String formList = nxjSession.getMessage("NotesForms");
    String viewList = nxjSession.getMessage("NotesViews");
    if (formList == null || viewList == null) {
      throw new NotesException(
      "NotesDatabase: could not find the list for Notes forms and views.");
    }

    // One list is reused, first for form names and then, after clear, for view names.
    ArrayList al = new ArrayList();

    // Each token is trimmed, so "Memo; Task" yields the forms "Memo" and "Task"; runs of
    // semicolons produce no empty tokens.
    StringTokenizer st = new StringTokenizer(formList, ";");
    while (st.hasMoreTokens()) {
      String formName = st.nextToken().trim();
      String formKey = new StringBuffer().append(
          "Forms.").append(formName).toString();
      // The message is mapped to the form only when getMessage returns a reference other than the
      // formKey object itself.
      String message = nxjSession.getMessage(formKey);
      if (message != formKey) {
        notesFormMap.put(formKey, formName);
        notesFormMap.put(message, formName);
        // A message that itself starts with "Forms." also registers its suffix and lowercase
        // suffix, so the message "Forms.Memo" adds the keys "Memo" and "memo".
        if (message.startsWith("Forms.")) {
          String message2 = message.substring(
                                      "Forms.".length());
          notesFormMap.put(message2, formName); // plus lower case
          notesFormMap.put(message2.toLowerCase(), formName);
        }
      }
      // A "Table.<form>" message, when present, lets a table name resolve back to its form.
      String formKey2 = new StringBuffer().append(
          "Table.").append(formName).
              toString();
      String message2 = nxjSession.getMessage(formKey2);
      if (message2 != formKey2) notesFormMap.put(message2, formName);
      // put the form name itself
      notesFormMap.put(formName, formName);
      // Registering the lowercase form matters because getFormName falls back to the lowercased
      // lookup: "MEMO" misses, then "memo" hits.
      notesFormMap.put(formName.toLowerCase(), formName);

      al.add(formName);
    } // while (st.hasMoreTokens())
    // notesTables keeps declaration order and is the list every multi-table query iterates.
    notesTables = (String[])al.toArray(new String[al.size()]);
    al.clear();

    StringTokenizer vst = new StringTokenizer(viewList, ";");
    while (vst.hasMoreTokens()) {
      String viewName = vst.nextToken().trim();
      al.add(viewName);
    }
    String[] vn = (String[])al.toArray(new String[al.size()]);
    notesViews = new NotesView[vn.length];

    for (int i = 0; i < vn.length; i++) {
      NotesView nv = new NotesView(this, vn[i]);
      // The service is loaded before the name and aliases are read, since those come from the
      // loaded view.
      nv.loadService();
      String viewName = nv.getName();
      String[] aliases = nv.getAliases();
      notesViews[i] = nv;
      // The name and each alias all point at the same view object; a name repeated across views
      // keeps the later view.
      notesViewsMap.put(viewName, nv);
      if (aliases != null) {
        for (int aliase = 0; aliase < aliases.length; aliase++) {
          notesViewsMap.put(aliases[aliase], nv);
        }
      }
    }

    // resolve SQL identifier quote string. The default value is double quote.
    try {
      // A connection failure is rethrown as NotesException, ending construction.
      connection = nxjSession.getConnection(connectionName);
      Connection conn = connection.getJdbcConnection();
      try {
        // When the driver throws, the double-quote default stays. JDBC reports a space when
        // quoting is unsupported, which trim turns into an empty string, leaving identifiers
        // unquoted.
        quoteString = conn.getMetaData().getIdentifierQuoteString().trim();
      }
      catch (SQLException se) {
        // ignore
      }

      // build columnMap
      for(int i = 0; i < notesTables.length; i++) {
        try {
          // A table whose metadata cannot be read is skipped here; getColumnMap retries it on
          // first use.
          buildColumnMap(conn, notesTables[i]);
        }
        catch (Exception e) {
          // ignore
        }
      } // for(int i = 0; i < notesTables.length; i++)
    }
    catch (NXJDataConnectionException ce) {
      throw new NotesException("Failed to get default connection.", ce);
    }
  } // void initialize()

  /**
   * Wraps a name in quoteString on both sides: with a double quote, "notesId" becomes "notesId" in
   * double quotes, which keeps mixed-case identifiers exact on most databases.
   */
  private String getQuotedName(String s) {
    return new StringBuffer().append(quoteString).append(s).
                  append(quoteString).toString();
  }

  // Binds the given values as string parameters, starting at index 1.
  private static void setParams(PreparedStatement pstmt, String[] params)
    throws SQLException
  {
    // A null array binds nothing, so callers whose SQL has no placeholders pass null.
    if (params == null) return;
    for (int i = 0; i < params.length; i++) {
      pstmt.setString(i + 1, params[i]);
    }
  }

  /**
   * Returns the cached instance for the connection name; only the first call for a name builds
   * one, so later callers share its maps and views.
   */
  static NotesDatabase us$findOrCreateDatabase(
                    NotesSession parent, String connectionName)
    throws NotesException
  {
    NotesGlobalData ngd = parent.nxjSession.us$getNotesGlobalData();
    NotesDatabase db = ngd.getNotesDatabase(connectionName);
    if (db == null) {
      db = new NotesDatabase(parent, connectionName);
      ngd.putNotesDatabase(connectionName, db);
    }
    return db;
  }

  // This method is NXJ specific.
  String[] us$getAllTables()
    throws NotesException
  {
    // Returns the internal array itself; changing its entries changes which tables every query
    // visits.
    return notesTables;
  }

  public long Compact() throws NotesException
  {
    // Always 0 without touching the database.
    return 0;
  }

  public static NotesDatabase Create(String server, String filePath, int fileOptions) throws NotesException
  {
    // Always throws; new databases cannot be created through this layer.
    throw new NotesException("NXJ does not support this method. " +
                              "You cannot create new domino database.");
  }

  public static NotesDatabase Create(
         String server, String filePath, int fileOptions, long maxFileSize)
    throws NotesException
  {
    // Always throws, like the shorter overload.
    throw new NotesException("NXJ does not support this method. " +
                              "You cannot create new domino database.");
  }

  public NotesDatabase CreateCopy(String server, String filePath)
    throws NotesException
  {
    // Always null; no copy is made.
    return null;
  }

  public NotesDatabase CreateCopy(
         String server, String filePath, int fileOptions)
    throws NotesException
  {
    return null;
  }

  public boolean Open(String server, String filePath) throws NotesException
  {
    // The Open variants always report false and change nothing.
    return false;
  }

  public boolean OpenByReplicaID(String server, String replicaID) throws NotesException
  {
    return false;
  }

  public boolean OpenIfModified(String server, String filePath, NotesDateTime modifiedSince) throws NotesException
  {
    return false;
  }

  public boolean OpenWithFailover(String server, String filePath) throws NotesException
  {
    return false;
  }

  public NotesDocument CreateDocument() throws NotesException
  {
    // The new document is bound to this database but nothing is written until it is saved through
    // insertDocument.
    return new NotesDocument(this);
  }

  public NotesDatabase CreateFromTemplate(
                       String server, String templateName, boolean inheritModifiedDate)
    throws NotesException
  {
    return null;
  }

  public NotesDatabase CreateFromTemplate(
                       String server, String templateName, boolean inheritModifiedDate, int fileOptions)
    throws NotesException
  {
    return null;
  }

  public NotesDatabase CreateReplica(String server, String filePath) throws NotesException
  {
    return null;
  }

  public NotesDocumentCollection FTSearch(String query, int maxDocs)
    throws NotesException
  {
    // Missing sort and other options default to 0.
    return FTSearch(query, maxDocs, 0, 0);
  }

  public NotesDocumentCollection FTSearch(String query, int maxDocs,
                                          int sortOptions)
    throws NotesException
  {
    return FTSearch(query, maxDocs, sortOptions, 0);
  }

  public NotesDocumentCollection FTSearch(String query, int maxDocs,
                                          int sortOptions, int otherOptions)
    throws NotesException
  {
    // Loads every document from every table and lets the collection do the filtering, so cost
    // grows with the whole database.
    NotesDocumentCollection documents = getAllDocuments();
    documents.FTSearch(query, maxDocs, sortOptions, otherOptions);
    return documents;
  }

  public NotesAgent GetAgent(String name) throws NotesException
  {
    return null;
  }

  public NotesDocument GetDocumentByID(String noteID)
    throws NotesException
  {
    // Null or empty IDs return null without a query.
    if (noteID == null || noteID.length() == 0) return null;
    StringBuffer sb = new StringBuffer();
    sb.append(" WHERE ");
    sb.append(getQuotedName("notesId"));
    sb.append(" = ?");

    // The WHERE clause is run against every table; tables lacking a notesId column fail, are
    // logged and skipped by getDocuments.
    NotesDocumentCollection docs = getDocuments(sb.toString(), new String[]{noteID});
    int count = docs.getCount();
    // Zero matches give null, one gives that document, and more than one is treated as an error
    // because note IDs must be unique across all tables.
    if (count == 0) {
      return null;
    }
    else if (count == 1) {
      return docs.GetFirstDocument();
    }
    else {
      System.err.println("There are multiple documents having the given notesId.");
      System.err.flush();
      throw new NotesException("There are multiple documents having the given notesId.");
    }
  }

  public NotesDocument GetDocumentByID(Object noteID)
    throws NotesException
  {
    // An array argument is reduced to its first element; other non-strings use toString, so an
    // Integer 5 is looked up as "5". A null argument reaches toString and throws
    // NullPointerException.
    if (noteID instanceof Object[]) noteID = ((Object[])noteID)[0];
    if (noteID instanceof String) {
      return GetDocumentByID((String)noteID);
    }
    else {
      return GetDocumentByID(noteID.toString());
    }
  }

  public NotesDocument GetDocumentByUNID(String id) throws NotesException
  {
    // Universal IDs and note IDs are the same value here, both stored in notesId.
    return GetDocumentByID(id);
  }

  public NotesDocument GetDocumentByUNID(Object id) throws NotesException
  {
    return GetDocumentByID(id);
  }

  public NotesDocument GetDocumentByURL(String url, boolean refresh) throws NotesException
  {
    return null;
  }

  public NotesDocument GetDocumentByURL(
  String url,
  boolean refresh,
  boolean Concurrent,
  boolean GetCharset,
  String charset,
  String webUserName,
  String webPassword,
  String proxy,
  String proxyUserName,
  boolean ShowProgress
  ) throws NotesException
  {
    return null;
  }

  public NotesForm GetForm(String formName) throws NotesException
  {
    // Always null; forms are not exposed as objects.
    return null;
  }

  public NotesDocumentCollection
  GetProfileDocCollection(String profileName) throws NotesException
  {
    // A profile name that resolves to a form reads that table; otherwise profiles come from the
    // NotesProfile rows.
    String formName = getFormName(profileName);
    if (formName == null) {
      // get profile document from NotesProfile
      NotesDocumentCollection c = new NotesDocumentCollection(this);
      // One document per distinct stored username; buildProfileDocument returns null for keys
      // without rows, which are left out.
      String[] keys = getProfileKeys(profileName);
      for (int i = 0; i < keys.length; i++) {
        NotesDocument doc = GetProfileDocument(profileName, keys[i]);
        if (doc != null) c.AddDocument(doc);
      }
      return c;
    }
    else {
      // Every row of the form's table is returned, flagged as a profile document.
      return getDocuments(new String[]{formName}, null, true);
    }
  }

  public NotesDocument
  GetProfileDocument(String profileName, String userName)
    throws NotesException
  {
    // A name resolved to a form returns the table's first row; userName plays no part on that
    // path.
    String formName = getFormName(profileName);
    if (formName == null) {
      // get profile document from NotesProfile
      return buildProfileDocument(profileName, userName);
    }
    else
    {
      NotesDocumentCollection c = getDocuments(new String[]{formName}, null, true);
      if (c != null) return c.GetFirstDocument();
      return null;
    }
  }

  public NotesDocument GetProfileDocument(String profileName)
    throws NotesException
  {
    // A null user selects the shared profile, matched in SQL with IS NULL.
    return GetProfileDocument(profileName, null);
  }

  /**
   * Turns each NotesProfile row for the profile and user into one name/value item, then adds
   * $profile and $username items so a later save routes back to the profile table.
   */
  private NotesDocument buildProfileDocument(
                        String profileName, String userName)
    throws NotesException
  {
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    try {
      Connection conn = connection.getJdbcConnection();

      // Create select query for obtaining the data
      StringBuffer sb = new StringBuffer();
      sb.append("SELECT ");
      sb.append(getQuotedName("name"));
      sb.append(", ");
      sb.append(getQuotedName("value"));
      sb.append(" FROM ");
      sb.append(getQuotedName("NotesProfile"));
      sb.append(" WHERE ");
      sb.append(getQuotedName("profile"));
      sb.append(" = ? AND ");
      sb.append(getQuotedName("username"));
      // An empty username is treated like null: the clause becomes "username IS NULL" and only
      // profileName is bound, so parameter 2 exists only for a real name.
      if (userName == null || userName.length() == 0) {
        sb.append(" IS NULL");
      }
      else {
        sb.append(" = ?");
      }

      pstmt = conn.prepareStatement(sb.toString());
      pstmt.setString(1, profileName);
      if (userName != null && userName.length() > 0) pstmt.setString(2, userName);
      rs = pstmt.executeQuery();
      ArrayList nameList = new ArrayList();
      ArrayList valueList = new ArrayList();
      while (rs.next()) {
        nameList.add(rs.getString(1));
        valueList.add(rs.getString(2));
      }

      // No rows means no such profile, reported as null rather than an empty document.
      if (nameList.size() == 0) return null;
      // Appended to both lists together so names and values stay aligned by index; the $username
      // value may be null.
      nameList.add("$profile");
      nameList.add("$username");
      valueList.add(profileName);
      valueList.add(userName);
      int count = nameList.size();
      String[] names = (String[])nameList.toArray(new String[count]);
      String[] values = (String[])valueList.toArray(new String[count]);
      Date d = new Date();
      NotesDocument doc = new NotesDocument(this, names, values);
      // Note and parent IDs stay null, form is NotesProfile, and both created and modified times
      // are set to now.
      doc.setRequiredValues(null, null, "NotesProfile", d, d);
      doc.setProfile(true);
      return doc;
    }
    catch (Exception e) {
      throw new NotesException(
      "Faild to get profile document from NotesProfile.", e);
    }
    finally {
      try {
        if (rs != null) rs.close();
        if (pstmt != null) pstmt.close();
      }
      catch (SQLException se) {
        // ignore
      }
    }
  } // private NotesDocument buildProfileDocument(String profileName, String userName)

  /**
   * Builds an unsaved profile document. Without a form mapping it gets form NotesProfile plus
   * $profile and, for a non-null user, $username items, which send a later save to
   * insertProfileDocument; with a mapping it is saved into the table named by profileName.
   */
  public NotesDocument createProfileDocument(String profileName, String userName)
  {
    String formName = getFormName(profileName);
    NotesDocument doc = new NotesDocument(this);
    if (formName == null) {
      // create profile document into NotesProfile
      doc.setForm("NotesProfile");
      doc.set("$profile", profileName);
      if (userName != null) {
        doc.set("$username", userName);
      }
    }
    else {
      // create profile document into a Notes Profile document
      doc.setForm(profileName);
    }
    doc.setProfile(true);
    return doc;
  }

  /**
   * Lists the distinct usernames stored for a profile; the shared profile appears as a null entry.
   * Any error is printed and yields an empty array instead of an exception.
   */
  private String[] getProfileKeys(String profileName)
  {
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    try {
      Connection conn = connection.getJdbcConnection();

      // Create select query for obtaining the data
      StringBuffer sb = new StringBuffer();
      sb.append("SELECT DISTINCT ");
      sb.append(getQuotedName("username"));
      sb.append(" FROM ");
      sb.append(getQuotedName("NotesProfile"));
      sb.append(" WHERE ");
      sb.append(getQuotedName("profile"));
      sb.append(" = ?");

      pstmt = conn.prepareStatement(sb.toString());
      pstmt.setString(1, profileName);
      rs = pstmt.executeQuery();
      ArrayList keys = new ArrayList();
      while (rs.next()) {
        keys.add(rs.getString(1));
      }

      int count = 0;
      // Assigns and tests the size at once; an empty result gives a fresh empty array.
      if ((count = keys.size()) == 0) return new String[0];
      return (String[])keys.toArray(new String[count]);
    }
    catch (Exception e) {
      System.err.println("NotesDatabase.getProfileKeys: "+e);
    }
    finally {
      try {
        if (rs != null) rs.close();
        if (pstmt != null) pstmt.close();
      }
      catch (SQLException se) {
        // ignore
      }
    }
    return new String[0];
  } // private String[] getProfileKeys()

  // inserts a NotesDocument that metion profile document into NotesProfile table.
  private boolean insertProfileDocument(NotesDocument doc)
    throws NotesException
  {
    try {
      NXJSession nxjSession = parent.nxjSession;

      Connection conn = connection.getJdbcConnection();
      String profileName = null;
      String userName = null;

      NotesItem[] allItems = doc.getItems();
      int nItems = allItems.length;
      // found the profile item first
      for (int i = 0; i < nItems; i++) {
        NotesItem item = allItems[i];
        String n = item.getName();
        if (n.equals("$profile")) {
          profileName = item.getText();
          // Nulling the special items in the array makes the insert loop skip them, so they are
          // stored as columns rather than as name/value rows.
          allItems[i] = null;
        }
        else if (n.equals("$username")) {
          userName = item.getText();
          allItems[i] = null;
        }
      }

      if (profileName == null) {
        // not mention profile document
        return false;
      }

      // Creating SQL Insert Query
      StringBuffer sql = new StringBuffer();
      sql.append("INSERT INTO ");
      sql.append(getQuotedName("NotesProfile"));
      sql.append(" (");
      sql.append(getQuotedName("profile"));
      sql.append(", ");
      // With no username the column is left out of the statement; with one the SQL reads INSERT
      // INTO NotesProfile (profile, username, name, value) VALUES (?, ?, ?, ?).
      if (userName != null) {
        sql.append(getQuotedName("username"));
        sql.append(", ");
      }
      sql.append(getQuotedName("name"));
      sql.append(", ");
      sql.append(getQuotedName("value"));
      sql.append(") VALUES (?, ");
      if (userName != null) {
        sql.append("?, ");
      }
      sql.append("?, ?)");

      boolean success = false;
      PreparedStatement pstmt = conn.prepareStatement(sql.toString());
      // After the fixed bindings base points at the name slot: 2 without a user, 3 with one; name
      // goes to base and value to base+1, re-bound for each item.
      int base = 1;
      pstmt.setString(base++, profileName);
      if (userName != null) pstmt.setString(base++, userName);
      for (int i = 0; i < nItems; i++) {
        NotesItem item = allItems[i];
        if (item != null) {
          pstmt.setString(base, item.getName());
          pstmt.setString(base + 1, item.getText());
          // A zero row count becomes an exception reported as NotesException; rows inserted
          // earlier in the loop are not committed by this method.
          if (pstmt.executeUpdate() == 0) {
            System.err.println(
                    "Insertion of NotesDocument failed: "+pstmt.toString());
            pstmt.close();
            throw new SQLException("insertion failed");
          }
          success = true;
        }
      }
      pstmt.close();
      // Commits only when at least one item was inserted, yet still returns true when the document
      // held nothing but $profile and $username.
      if (success) nxjSession.commitTransaction();
      return true;
    } catch (Exception e) {
      System.err.println("Failed to insert document.");
      e.printStackTrace(System.err);
      throw new NotesException("Failed to insert document.", e);
    }
  } // private boolean insertProfileDocument(NotesDocument doc)

  // updates a NotesDocument that metion profile document into NotesProfile table.
  private boolean updateProfileDocument(NotesDocument doc)
    throws NotesException
  {
    try {
      NXJSession nxjSession = parent.nxjSession;
      Connection conn = connection.getJdbcConnection();
      String profileName = null;
      String userName = null;

      NotesItem[] allItems = doc.getItems();
      int nItems = allItems.length;
      // found the profile item first
      for (int i = 0; i < nItems; i++) {
        NotesItem item = allItems[i];
        String n = item.getName();
        if (n.equals("$profile")) {
          profileName = item.getText();
          allItems[i] = null;
        }
        else if (n.equals("$username")) {
          userName = item.getText();
          allItems[i] = null;
        }
      }

      if (profileName == null) {
        // not mention profile document
        return false;
      }

      // Creating SQL Update Query
      StringBuffer sql = new StringBuffer();
      sql.append("UPDATE ");
      sql.append(getQuotedName("NotesProfile"));
      sql.append(" SET ");
      sql.append(getQuotedName("value"));
      sql.append(" = ?");
      sql.append(" WHERE ");
      sql.append(getQuotedName("profile"));
      sql.append(" = ?");
      // Parameter layout: 1 value, 2 profile, then username and name. With user "ann" and item
      // "color" the binds are value, profile, "ann", "color"; without a user the name moves to
      // slot 3.
      if (userName != null) {
        sql.append(" AND ");
        sql.append(getQuotedName("username"));
        sql.append(" = ? AND ");
      }
      else {
        sql.append(" AND ");
        sql.append(getQuotedName("username"));
        sql.append(" IS NULL AND ");
      }
      sql.append(getQuotedName("name"));
      sql.append(" = ?");

      boolean success = false;
      PreparedStatement pstmt = conn.prepareStatement(sql.toString());
      // Profile and username are bound once before the loop; only value and name change per item.
      pstmt.setString(2, profileName);
      if (userName != null) pstmt.setString(3, userName);
      for (int i = 0; i < nItems; i++) {
        NotesItem item = allItems[i];
        if (item != null && item.isModified) {
          pstmt.setString(1, item.getText());
          pstmt.setString(userName != null ? 4 : 3, item.getName());
          // Zero rows means no stored row for that name, which aborts the whole save with
          // NotesException.
          if (pstmt.executeUpdate() == 0) {
            System.err.println(
                    "Insertion of NotesDocument failed: "+pstmt.toString());
            pstmt.close();
            throw new SQLException("insertion failed");
          }
          success = true;
        }
      }
      pstmt.close();
      if (success) nxjSession.commitTransaction();
      return true;
    }
    catch (Exception e) {
      System.err.println("Failed to insert document.");
      e.printStackTrace(System.err);
      throw new NotesException("Failed to insert document.", e);
    }
  } // private boolean updateProfileDocument(NotesDocument doc)

  public String GetURLHeaderInfo(String url, String headerLine, String webUserName, String webPassword, String proxy, String proxyUserName) throws NotesException
  {
    return null;
  }

  public NotesView GetView(String viewName) throws NotesException
  {
    // Accepts a view name or alias; an unknown name gives null. Clear is called on the shared view
    // before it is returned, so each caller starts from a reset view.
    NotesView view = (NotesView)notesViewsMap.get(viewName);
    if (view != null) view.Clear();
    return view;
  }

  /**
   * Finds the view whose "Views.<first alias>" message ends with the form name minus any
   * "ViewForms." prefix. For "ViewForms.ByDate", a view whose message ends in "ByDate" matches;
   * the first such view wins. Each view must have at least one alias.
   */
  NotesView GetViewFromFormName(String formName)
  {
    NXJSession nxjSession = parent.nxjSession;

    String alias = formName;
    if (formName.startsWith("ViewForms.")) {
      alias = alias.substring("ViewForms.".length());
    }

    for (int i = 0; i < notesViews.length; i++) {
      NotesView view = notesViews[i];
      String[] aliases = view.getAliases();
      String message = nxjSession.getMessage(new StringBuffer().append(
                          "Views.").append(
                          aliases[0]).toString());
      if (message.endsWith(alias)) return view;
    }
    return null;
  }

  public void GrantAccess(String name, int level) throws NotesException
  {
    // GrantAccess, QueryAccess and Remove change nothing; QueryAccess always reports 0.
    return;
  }

  public int QueryAccess(String name) throws NotesException
  {
    return 0;
  }

  public void Remove() throws NotesException
  {
    return;
  }

  /**
   * Inserts one row into the table resolved from the document's form: six fixed columns plus one
   * per item whose lowercase name is a column. Afterwards it commits and writes the ID, parent,
   * table and times back into the document.
   */
  boolean insertDocument(
  NotesDocument doc,
  boolean saveMessageOnSend,
  boolean markRead,
  boolean sign
  ) throws NotesException
  {
    try {
      NXJSession nxjSession = parent.nxjSession;
      Connection conn = connection.getJdbcConnection();
      String form = doc.getForm();
      String tableName = getFormName(form);
      // Only a profile document with no form table is diverted to NotesProfile.
      if (tableName == null) {
        // a profile document without its own table goes to the profile table
        if (doc.getIsProfile()) {
          // insert into profile table
          return insertProfileDocument(doc);
        }
      }
      String noteID = doc.getNoteID();
      String parentID = doc.getParentDocumentUNID();
      Timestamp currentTime = new Timestamp(System.currentTimeMillis());
      
      // Creating SQL Insert Query
      StringBuffer sql = new StringBuffer();
      int itemCount = 0;
      
      // Column keys are lowercase, so an item "Subject" matches a column "SUBJECT".
      HashMap columnMap = getColumnMap(conn, tableName);
      NotesItem[] allItems = doc.getItems();
      int nItems = allItems.length;
      int dynamicIndex = 0;
      
      // A missing ID is drawn from nxjnextid and set on the document before the SQL is built, so
      // the document keeps it even if the insert then fails.
      if (noteID == null || noteID.length() == 0) {
        noteID = getNewNotesId(conn, quoteString);
        doc.setUniversalID(noteID);
      }
      
      sql.append("INSERT INTO ");
      sql.append(getQuotedName(tableName));
      sql.append(" (");
      sql.append(getQuotedName("notesId"));
      sql.append(", ");
      sql.append(getQuotedName("parentId"));
      sql.append(", ");
      sql.append(getQuotedName("formName"));
      sql.append(", ");
      sql.append(getQuotedName("createdTime"));
      sql.append(", ");
      sql.append(getQuotedName("modifiedTime"));
      sql.append(", ");
      sql.append(getQuotedName("Authors"));
      
      // This loop and the binding loop below walk the same items with the same column test, which
      // keeps placeholders aligned. Items Subject, Body and Foo on a table with subject and body
      // give eight placeholders, and Foo is not stored.
      for (int i=0; i<nItems; i++) {
        NotesItem item = allItems[i];
        DBColumn dbcol = (DBColumn)columnMap.get(item.getName().toLowerCase());
        if (dbcol != null) {
          itemCount++;
          sql.append(", ");
          sql.append(getQuotedName(dbcol.name));
        }
      }
      // Six placeholders cover notesId, parentId, formName, createdTime, modifiedTime and Authors,
      // in that order.
      sql.append(") VALUES (?, ?, ?, ?, ?, ?"); // 6 items for fixed columns
      for (int i = 0; i < itemCount; i++) {
        sql.append(", ?");
      }
      sql.append(')');

      PreparedStatement pstmt = conn.prepareStatement(sql.toString());
      
      pstmt.setString(1, noteID);
      // An empty parent ID is stored as SQL NULL, so a top-level document never matches a parentId
      // lookup.
      if (parentID == null || parentID.length() == 0) {
        pstmt.setNull(2, Types.VARCHAR);
      }
      else {
        pstmt.setString(2, parentID);
      }
      // formName holds the resolved form name, not the raw form string from the document.
      pstmt.setString(3, tableName);
      pstmt.setTimestamp(4, currentTime);
      pstmt.setTimestamp(5, currentTime);
      pstmt.setString(6, doc.authors); // fixed items has "Authors"
      // Item values start at parameter 7, right after the fixed columns.
      dynamicIndex = 7;
      
      for (int itemNo = 0; itemNo < nItems; itemNo++) {
        NotesItem item = allItems[itemNo];
        String itemName = item.getName();
        if (columnMap.containsKey(itemName.toLowerCase())) {
          setDynamicParameter(pstmt, item, dynamicIndex++, columnMap);
        }
      }
      if (pstmt.executeUpdate() == 0) {
        System.err.println("Insertion of NotesDocument failed: "+pstmt.toString());
        throw new SQLException("insertion failed");
      }
      pstmt.close();
      nxjSession.commitTransaction();
      // Runs only after the commit, so the in-memory document reflects only a stored row.
      doc.setRequiredValues(noteID, parentID, tableName, currentTime, currentTime);
    } catch (Exception e) {
      System.err.println("Failed to insert document.");
      e.printStackTrace(System.err);
      throw new NotesException("Failed to insert document.", e);
    }
    return true;
  } // boolean insertDocument(NotesDocument doc, boolean saveMessageOnSend, boolean markRead, boolean sign)

  /**
   * Writes only modified items that map to columns, always refreshing modifiedTime, and matches
   * the row by notesId. With no such item it returns true without touching the database or
   * clearing the modified flags.
   */
  boolean updateDocument(
  NotesDocument doc,
  boolean saveMessageOnSend,
  boolean markRead,
  boolean sign
  ) throws NotesException
  {
    try {
      NXJSession nxjSession = parent.nxjSession;

      String noteID = doc.getNoteID();
      String form = doc.getForm();
      String tableName = getFormName(form);
      // As in insertDocument, only profile documents without a form table are diverted.
      if (tableName == null) {
        // a profile document without its own table goes to the profile table
        if (doc.getIsProfile()) {
          // update profile table
          return updateProfileDocument(doc);
        }
      }

      Connection conn = connection.getJdbcConnection();

      // Creating SQL Update Query
      StringBuffer sql = new StringBuffer();
      int tableCount = 0;
      HashMap columnMap = getColumnMap(conn, tableName);
      NotesItem[] allItems = doc.getItems();
      int nItems = allItems.length;
      int dynamicIndex = 0;
      
      sql.append("UPDATE ");
      sql.append(getQuotedName(tableName));
      sql.append(" SET ");
      sql.append(getQuotedName("modifiedTime"));
      // The modifiedTime clause already ends in a comma, so the first item follows directly:
      // UPDATE Memo SET modifiedTime = ?, subject = ?,body = ? WHERE notesId = ?.
      sql.append(" = ?, ");
      
      for (int i = 0; i < nItems; i++) {
        NotesItem item = allItems[i];
        if (item.isModified) {
          DBColumn dbcol = (DBColumn)columnMap.get(item.getName().toLowerCase());
          if (dbcol != null) {
            if (tableCount > 0) sql.append(',');
            tableCount++;
            sql.append(getQuotedName(dbcol.name));
            sql.append(" = ?");
          }
        }
      }
      sql.append(" WHERE ");
      sql.append(getQuotedName("notesId"));
      sql.append(" = ?");
      String sqls = sql.toString();

      // do nothing when no column was modified
      if (tableCount == 0) return true;

      PreparedStatement pstmt = conn.prepareStatement(sqls);
      Timestamp currentTime = new Timestamp(System.currentTimeMillis());
      
      // Numbering: 1 is the time, item values follow from 2, and the note ID takes the next slot;
      // with two items it lands at 4.
      pstmt.setTimestamp(1, currentTime);
      dynamicIndex = 2;
      
      for (int itemNo = 0; itemNo < nItems; itemNo++) {
        NotesItem item = allItems[itemNo];
        String itemName = item.getName();
        if (item.isModified && columnMap.containsKey(itemName.toLowerCase())) {
          setDynamicParameter(pstmt, item, dynamicIndex++, columnMap);
        }
      }

      pstmt.setString(dynamicIndex, noteID);
      // Zero rows means no row with this note ID in the table, reported as NotesException.
      if (pstmt.executeUpdate() == 0) {
        throw new SQLException("update failed");
      }

      pstmt.close();
      nxjSession.commitTransaction();
      // reset isModified of NotesItem
      for (int itemNo = 0; itemNo < nItems; itemNo++) {
        allItems[itemNo].isModified = false;
      }
      doc.setLastModified(currentTime);
    } catch (Exception e) {
      throw new NotesException("Failed to save document.", e);
    }
    return true;
  } // boolean updateDocument(NotesDocument doc, boolean saveMessageOnSend, boolean markRead, boolean sign)

  /**
   * Picks the JDBC setter from the column's Java class. The first value decides SQL NULL;
   * multi-valued strings are joined through getText; an exact class match is passed through
   * setObject, and any other pair is converted by NXJBeanMapper, so "12" into an Integer column
   * becomes setLong(12).
   */
  private void setDynamicParameter(
        PreparedStatement pstmt, NotesItem item, int index, HashMap columnMap)
    throws Exception
  {
    DBColumn dbcol =
                 (DBColumn)columnMap.get(item.getName().toLowerCase());
    // The item must have a column entry; callers check columnMap before calling.
    Class type = dbcol.colClass;
    Object[] value = item.getValuesAsObject();
    Object val = value[0];
    if (val == null) {
      pstmt.setNull(index, dbcol.sqlType);
    }
    else
    {
      // set value
      if ((val instanceof String) && value.length > 1) {
        val = item.getText();
      }
      if (type == val.getClass()) {
        pstmt.setObject(index, val);
      }
      else
      {
        NXJBeanMapper mapper = new NXJBeanMapper(val);
        // Both the primitive boolean type and Boolean map to setBoolean.
        if (type == Boolean.TYPE || type == booleanClass) {
          pstmt.setBoolean(index, mapper.getBoolean());
        }
        else if (type == byteClass || type == shortClass
              || type == integerClass || type == longClass) {
          // All integral column classes are bound as long, and the driver narrows to the column
          // type.
          pstmt.setLong(index, mapper.getLong());
        }
        else if (type == floatClass || type == doubleClass) {
          pstmt.setDouble(index, mapper.getDouble());
        }
        else if (type == bigDecimalClass) {
          pstmt.setBigDecimal(index, mapper.getBigDecimal());
        }
        else if (type == stringClass || type == clobClass) {
          String str = mapper.getString();
          // Strings over 255 characters go as a character stream, so long text reaches CLOB and
          // long VARCHAR columns; a 300-character string is streamed with length 300.
          if (str.length() > 255) {
            pstmt.setCharacterStream(index, new StringReader(str), str.length());
          }
          else {
            pstmt.setString(index, str);
          }
        }
        else if (type == sqlDateClass) {
          pstmt.setDate(index, mapper.getDate());
        }
        else if (type == sqlTimeClass) {
          pstmt.setTime(index, mapper.getTime());
        }
        else if (type == sqlTimestampClass) {
          pstmt.setTimestamp(index, mapper.getTimestamp());
        }
        else if (type == byteArrayClass || type == sqlBlobClass) {
          // byte[] and Blob columns get the mapper's bytes as a binary stream of exactly their
          // length.
          byte[] bytes = mapper.getBytes();
          pstmt.setBinaryStream(index,
                      new ByteArrayInputStream(bytes), bytes.length);
        }
        else {
          // Any other column class falls back to setObject with the unconverted value.
          pstmt.setObject(index, val);
        }
      }
    }
  } // private void setDynamicParameter()...

  /**
   * Returns the cached column map for a table, building and caching it on first use; the lowercase
   * key lets "Memo" and "memo" share one entry.
   */
  private HashMap getColumnMap(
                    Connection conn, String tName)
    throws Exception
  {
    HashMap colMap = (HashMap)columnMap.get(tName.toLowerCase());
    if (colMap == null) {
      colMap = buildColumnMap(conn, tName);
    }
    return colMap;
  }

  /**
   * Reads column names, Java classes and SQL types for a table and caches them under the lowercase
   * table name. The map's keys are lowercase column names while each DBColumn keeps the driver's
   * spelling for use in SQL.
   */
  private HashMap buildColumnMap(
                    Connection conn, String tName)
    throws Exception
  {
    HashMap colMap = new HashMap();
    // "WHERE 0 = 1" matches no rows, so only metadata is needed from this statement.
    PreparedStatement pstmt = conn.prepareStatement("SELECT * FROM "
          +getQuotedName(tName)+" WHERE 0 = 1");
    ResultSetMetaData rsmd = null;
    try {
      // try to get ResultSetMetaData with prepare statement
      rsmd = pstmt.getMetaData();
    }
    catch (Throwable t) {
      // ignore
    }
    // if the driver does not support PreparedStatement.getMetaData()
    if (rsmd == null) {
      // should not cost much, but it's more costly than the above method
      pstmt.setMaxRows(1);
      // Fallback for drivers without statement metadata: executing still returns no rows, but
      // exposes the result set's metadata.
      ResultSet rs = pstmt.executeQuery();
      rsmd = rs.getMetaData();
      rs.close();
    }
    if (rsmd == null) {
      throw new NotesException("cannot get column metadata for "+tName);
    }
    try {
      int cols = rsmd.getColumnCount();
      for (int i = 1; i <= cols; i++) {
        String colName = rsmd.getColumnName(i);
        String colClassname = rsmd.getColumnClassName(i);
        if (colName == null) {
          throw new NotesException("cannot get column name from meta data");
        }
        DBColumn dbcol = new DBColumn();
        dbcol.name = colName;
        // "byte[]" cannot be loaded by name, so it maps to the prepared byte array class; any
        // other unloadable name throws.
        dbcol.colClass = colClassname.equals("byte[]")
                       ? byteArrayClass : Class.forName(colClassname);
        dbcol.sqlType = rsmd.getColumnType(i);
        colMap.put(colName.toLowerCase(), dbcol);
      }
    }
    catch(SQLException se) {
      throw se;
    }
    finally {
      pstmt.close();
    }
    // Cached only after every column is read, so a failure leaves no entry and the next lookup
    // tries again.
    columnMap.put(tName.toLowerCase(), colMap);
    return colMap;
  } // private buildColumnMap()...

  /**
   * Returns new notesId.
   * Get the next id value with incrementing nextid of nxjnextid table.
   * The nextid is represented as String.
   */
  public static String getNewNotesId(Connection conn, String quoteString)
    throws NotesException
  {
    if (quoteString == null) {
      quoteString = "\"";
      try {
        quoteString = conn.getMetaData().getIdentifierQuoteString().trim();
      }
      catch (SQLException se) {
        // ignore
      }
    }
    StringBuffer updateSql = new StringBuffer(64);
    updateSql.append("UPDATE ")
             .append(quoteString)
             .append("nxjnextid")
             .append(quoteString)
             .append(" SET ")
             .append(quoteString)
             .append("nextid")
             .append(quoteString)
             .append(" = ")
             .append(quoteString)
             .append("nextid")
             .append(quoteString)
             .append(" + 1");
    String usql = updateSql.toString();

    updateSql.setLength(0);
    updateSql.append("SELECT ")
             .append(quoteString)
             .append("nextid")
             .append(quoteString)
             .append(" FROM ")
             .append(quoteString)
             .append("nxjnextid")
             .append(quoteString);
    String ssql = updateSql.toString();

    try {
      PreparedStatement pstmt = conn.prepareStatement(usql);
      // An update touching no rows (for example an empty nxjnextid table) is retried up to 50
      // times, 100 ms apart, about 5 seconds in all; then the select runs regardless.
      for (int i = 0; i < MAX_RETRY; i++) {
        // Successful
        if (pstmt.executeUpdate() != 0) break;
        // Failed ... try again
        Thread.sleep(100);
      }
      pstmt.close();
      
      PreparedStatement psel = conn.prepareStatement(ssql);
      ResultSet rs = psel.executeQuery();
      // No row in nxjnextid ends in NotesException, whatever the retries did.
      if (!rs.next()) {
        throw new NotesException("Failed to get nextid value.");
      }
      // Only the first row is read; per JDBC a NULL nextid reads as 0.
      String nid = Long.toString(rs.getLong(1));
      rs.close();
      psel.close();

      StringBuffer sbuf = new StringBuffer(NOTESID_PREFIX.length() + nid.length());
      sbuf.append(NOTESID_PREFIX);
      sbuf.append(nid);
      return sbuf.toString();
    }
    catch(Exception e) {
      throw new NotesException("Failed to get nextid value.", e);
    }
  } // public String getNewNotesId()...

  /**
   * Deletes the row whose notesId matches, using the document's form string directly as the table
   * name. Commits even when no row matched, and returns whether any row was removed.
   */
  boolean removeDocument(NotesDocument doc, boolean removeNow)
    throws NotesException
  {
    try {
      NXJSession nxjSession = parent.nxjSession;
      Connection conn = connection.getJdbcConnection();
      String noteID = doc.getNoteID();
      String formName = doc.getForm();

      // Creating query for deleting the data
      StringBuffer sql = new StringBuffer();
      sql.append("DELETE FROM ");
      sql.append(getQuotedName(formName));
      sql.append(" WHERE ");
      sql.append(getQuotedName("notesId"));
      sql.append(" = ?");

      PreparedStatement pstmt = conn.prepareStatement(sql.toString());
      pstmt.setString(1, noteID);
      int rowCount = pstmt.executeUpdate();
      pstmt.close();
      nxjSession.commitTransaction();
      return (rowCount > 0);
    } catch (Exception e) {
      throw new NotesException("Failed to remove document.", e);
    }
  } // boolean removeDocument(NotesDocument doc, boolean removeNow)

  /*
   * This method is NOT an API method.
   */
  NotesDocumentCollection getResponses(String id)
    throws NotesException
  {
    StringBuffer sb = new StringBuffer();
    sb.append(" WHERE ");
    sb.append(getQuotedName("parentId"));
    sb.append(" = ?");

    return getDocuments(sb.toString(), new String[]{id});
  }

  public int getResponsesCount(String id)
    throws NotesException
  {
    StringBuffer sb = new StringBuffer();
    sb.append(" WHERE ");
    sb.append(getQuotedName("parentId"));
    sb.append(" = ?");

    // Sums per-table counts; the same single parameter is bound for every table.
    return getDocumentsCount(sb.toString(), new String[]{id});
  }

  public int getDescendantsCount(String id)
    throws NotesException
  {
    // Null or empty IDs count as 0 without a query.
    if (id == null || id.length() == 0) return 0;
    ArrayList idList = new ArrayList();
    idList.add(id);

    return getDescendantsCount(idList);
  }

  /**
   * Counts all descendants one generation at a time. Each table is asked for rows whose parentId
   * is in the current list, and the IDs found become the next list. A has B and C, B has D: 2 + 1
   * + 0 = 3.
   */
  private int getDescendantsCount(ArrayList idList)
    throws NotesException
  {
    int count = 0;
    StringBuffer sb = new StringBuffer();
    sb.append(" WHERE ");
    sb.append(getQuotedName("parentId"));
    // One placeholder per ID, so the IN list grows with the size of each generation.
    sb.append(" IN (");
    for (int i = 0; i < idList.size(); i++) {
      if (i > 0) sb.append(',');
      sb.append('?');
    }
    sb.append(')');
    
    try {
      Connection conn = connection.getJdbcConnection();
      StringBuffer sql = new StringBuffer();
      PreparedStatement pstmt = null;
      ResultSet rs = null;
      ArrayList list = new ArrayList();
      
      // Creating query for obtaining the data
      sql.append("SELECT ");
      sql.append(getQuotedName("notesId"));
      sql.append(" FROM ");
      // The SELECT prefix is kept and only the table and clause are replaced for each table.
      int len = sql.length();
  
      // Looping through all the forms
      // and searching has specified ids (or its responses)
      for (int j = 0; j < notesTables.length; j++) {
        sql.setLength(len);
        sql.append(getQuotedName(notesTables[j]));
        sql.append(sb);
        try {
          pstmt = conn.prepareStatement(sql.toString());
          // The same ID list is bound again for every table.
          setParams(pstmt, (String[])idList.toArray(new String[idList.size()]));
          rs = pstmt.executeQuery();
          while (rs.next()) {
            list.add(rs.getString(1));
            count++;
          }
        }
        catch (SQLException se) {
          // A table that fails the query is skipped so the remaining tables still count.
          continue; // do not break
        }
        finally {
          if (rs != null) rs.close();
          if (pstmt != null) pstmt.close();
        }
      } // for (int j = 0; j < notesTables.length; j++)
  
      if (list.size() > 0) {
        // Recursion stops when a generation finds no children.
        count += getDescendantsCount(list);
      }
    }
    catch (Exception e) {
      throw new NotesException("Faild to get all documents", e);
    }
    
    return count;
  } // private int getDescendantsCount(ArrayList idList)

  public boolean Replicate(String server) throws NotesException
  {
    // Replicate always reports false; RevokeAccess and the Search overloads do nothing or return
    // null.
    return false;
  }

  public void RevokeAccess(String name) throws NotesException
  {
    return;
  }

  public NotesDocumentCollection Search(String formula) throws NotesException
  {
    return null;
  }

  public NotesDocumentCollection
  Search(String formula, NotesDateTime startDate)
    throws NotesException
  {
    return null;
  }

  public NotesDocumentCollection
  Search(String formula, NotesDateTime startDate, int maxDocs)
    throws NotesException
  {
    return null;
  }

  public void UpdateFTIndex(boolean create) throws NotesException
  {
    // No full-text index is kept; this does nothing.
    return;
  }

  public NotesDocument
  FTDomainSearch(String query, int maxDomainDocs)
    throws NotesException
  {
    return null;
  }

  public NotesDocument
  FTDomainSearch(String query, int maxDomainDocs,
                 int sortOpt, int otherOpt,
                 int startNum, int maxDocs, String entryForm)
    throws NotesException
  {
    return null;
  }

  public NotesOutline GetOutline(String outlineName) throws NotesException
  {
    return null;
  }

  public NotesOutline CreateOutline(String outlineName) throws NotesException
  {
    return null;
  }

  public NotesOutline
  CreateOutline(String outlineName, boolean userDefault)
    throws NotesException
  {
    return null;
  }

  public void EnableFolder(String folderName) throws NotesException
  {
    return;
  }

  // ----------- original methods ------------------------
  boolean isNotesTable(String tableName)
  {
    // True when the name or its lowercase form is any key of notesFormMap, which covers form
    // names, mapped messages and table names.
    if (tableName == null) return false;
    return notesFormMap.containsKey(tableName)
         ||notesFormMap.containsKey(tableName.toLowerCase());
  }

  /**
   * Resolves a form, message or table name to its form name, trying the exact key before the
   * lowercase one; unknown names give null.
   */
  private String getFormName(String name)
  {
    String fname = (String)notesFormMap.get(name);
    if (fname == null) {
      fname = (String)notesFormMap.get(name.toLowerCase());
    }
    return fname;
  }

  public void OpenMail() {
    return;
  }

  public NotesACL getACL() throws NotesException
  {
    return null;
  }

  public NotesAgent[] getAgents() throws NotesException
  {
    return new NotesAgent[ 0 ];
  }
	
  /**
   * Every row of every listed table, not flagged as profiles.
   */
  public NotesDocumentCollection getAllDocuments() throws NotesException
  {
    return getDocuments(notesTables, null, false);
  }
  
  private NotesDocumentCollection getDocuments(String sqlClause) throws NotesException
  {
    return getDocuments(notesTables, sqlClause, false);
  }

  private NotesDocumentCollection getDocuments(String sqlClause, String[] params) throws NotesException
  {
    return getDocuments(notesTables, sqlClause, params, false);
  }
  
  private NotesDocumentCollection getDocuments(
                String[] tables, String sqlClause, boolean isProfile)
    throws NotesException
  {
    return getDocuments(tables, sqlClause, null, isProfile);
  }

  /**
   * Runs SELECT * against each table with the clause appended verbatim, so the clause must start
   * with a space, as in " WHERE notesId = ?". The same parameters are bound for every table. A
   * table whose query fails is printed and skipped, and the documents from the rest are merged
   * into one collection.
   */
  private NotesDocumentCollection getDocuments(
                String[] tables, String sqlClause, String[] params, boolean isProfile)
    throws NotesException
  {
    NotesDocumentCollection c = new NotesDocumentCollection(this);

    try {
      Connection conn = connection.getJdbcConnection();
      // Creating query for obtaining the data
      StringBuffer sql = new StringBuffer("SELECT * FROM ");
      PreparedStatement pstmt = null;
      ResultSet rs = null;
      // Looping through all the Domino table tables
      for (int j = 0; j < tables.length; j++) {
        // Truncating back to the prefix reuses one buffer for every table.
        sql.setLength("SELECT * FROM ".length());
        sql.append(getQuotedName(tables[j]));
        if (sqlClause != null) sql.append(sqlClause);

        try {
          pstmt = conn.prepareStatement(sql.toString());
          setParams(pstmt, params);
          rs = pstmt.executeQuery();
          
          // Column names and types are read once per table; the values array is allocated once per
          // table and refilled for each row.
          ResultSetMetaData metadata = rs.getMetaData();
          int colsCount = metadata.getColumnCount();
          Object[] values = new Object[colsCount];
          String[] columns = new String[colsCount];
          int[] sqlTypes = new int[colsCount];
          for (int i = 0; i < colsCount; i++) {
            columns[i] = metadata.getColumnName(i+1);
            sqlTypes[i] = metadata.getColumnType(i+1);
          }
          while (rs.next()) {
            NotesDocument doc = makeDocumentFromResultSet(
                                rs, columns, values, sqlTypes);
            // The profile flag is applied to every document, whichever table it came from.
            doc.setProfile(isProfile);
            c.AddDocument(doc);
          }
        }
        catch (SQLException se) {
          System.err.println(se);
          continue;
        }
        finally {
          if (rs != null) rs.close();
          if (pstmt != null) pstmt.close();
        }
      }
    }
    catch (Exception e) {
      System.err.println("NotesDatabase.makeDocuments: "+e);
      e.printStackTrace(System.err);
      throw new NotesException("Faild to get all documents", e);
    }
    
    return c;
  } // private NotesDocumentCollection getDocuments(String sqlClause)...

  private int getDocumentsCount(String sqlClause)
    throws NotesException
  {
    return getDocumentsCount(sqlClause, null);
  }

  /**
   * Sums COUNT(*) over every table with the given clause and parameters; tables whose query fails
   * add nothing.
   */
  private int getDocumentsCount(String sqlClause, String[] params)
    throws NotesException
  {
    int count = 0;
    
    try {
      Connection conn = connection.getJdbcConnection();
      
      // Creating query for obtaining the data
      StringBuffer sql = new StringBuffer("SELECT COUNT(*) FROM ");
      PreparedStatement pstmt = null;
      ResultSet rs = null;
  
      // Looping through all the forms and summing up the matching rows
      for (int j = 0; j < notesTables.length; j++) {
        sql.setLength("SELECT COUNT(*) FROM ".length());
        sql.append(getQuotedName(notesTables[j]));
        if (sqlClause != null) sql.append(sqlClause);
        
        try {
          pstmt = conn.prepareStatement(sql.toString());
          setParams(pstmt, params);
          rs = pstmt.executeQuery();
          // COUNT(*) always returns exactly one row, so no check on next is made.
          rs.next();
          count += rs.getInt(1);
        }
        catch (SQLException se) {
          continue; // do not break
        }
        finally {
          if (rs != null) rs.close();
          if (pstmt != null) pstmt.close();
        }
      }
    }
    catch (Exception e) {
      throw new NotesException("Faild to get all documents", e);
    }
    
    return count;
  } // private int getDocumentsCount(String sqlClause)...

  /**
   * Fills values from the current row and builds a document from the column names. CLOBs are read
   * fully into a string, and other non-binary columns come from getObject.
   */
  private NotesDocument makeDocumentFromResultSet(
  ResultSet result, String[] columns, Object[] values, int[] sqlTypes)
  throws Exception {
    for (int i = 0; i < columns.length; i++) {
      int sqlType = sqlTypes[i];
      if (sqlTypes[i] == Types.CLOB) {
        // Getting document contents
        Clob c = result.getClob(i+1);
        String contents = null;
        // A NULL CLOB is stored as a null value.
        if (c != null) {
          // The read buffer is shrunk to the CLOB length when that is positive and under 65535, so
          // a 1000-character CLOB uses a 1000-character buffer.
          long length = c.length();
          
          Reader reader = c.getCharacterStream();
          StringWriter sw = new StringWriter();
          int bufferSize = 65535;
          int bytesRead = 0; // the number of chars read
          if (length > 0 && length < bufferSize) bufferSize = (int)length;
          char[] buffer = new char[bufferSize];
          while( (bytesRead = reader.read(buffer, 0, bufferSize)) != -1) {
            sw.write(buffer, 0, bytesRead);
          }
          reader.close();
          sw.flush();
          contents = sw.toString();
          sw.close();
        }
        values[i] = (Object)contents;
      }
      else if (sqlType == Types.BINARY
            || sqlType == Types.VARBINARY
            || sqlType ==Types.LONGVARBINARY
            || sqlType == Types.BLOB) {
        // skip
      }
      else {
        values[i] = result.getObject(i+1);
      }
    }
    return new NotesDocument(this, columns, values);
  } // private NotesDocument makeDocumentFromResultSet()...

  public String getCategories() {
    // Categories, creation date, access level and delayed updates are fixed values; their setters
    // change nothing.
    return "";
  }

  public void setCategories(String categories) {
    return;
  }

  public NotesDateTime getCreated() throws NotesException {
    return null;
  }

  public int getCurrentAccessLevel() throws NotesException {
    return 0;
  }

  public boolean isDelayUpdates() {
    return false;
  }

  public void setDelayUpdates(boolean delayUpdates) {
    return;
  }

  public String getDesignTemplateName() throws NotesException {
    return "";
  }

  public String getFileName() throws NotesException
  {
    // File name and path are always empty; this database is not file based.
    return "";
  }

  public String getFilePath() throws NotesException
  {
    return "";
  }

  public boolean isFolderReferencesEnabled() throws NotesException {
    return false;
  }

  public void setFolderReferencesEnabled(boolean folderRefEnabled) throws NotesException {
    return;
  }

  public NotesForm[] getForms() throws NotesException {
    return new NotesForm[ 0 ];
  }

  public boolean getIsDirectoryCatalog() throws NotesException {
    return false;
  }

  public boolean getIsFTIndexed() throws NotesException {
    return false;
  }

  public boolean getIsMultiDbSearch() throws NotesException {
    return false;
  }

  public boolean getIsOpen() throws NotesException
  {
    // Always true; the database is open once construction succeeds.
    return true;
  }

  public boolean getIsPrivateAddressBook() throws NotesException {
    return false;
  }

  public boolean getIsPublicAddressBook() throws NotesException {
    return false;
  }

  public NotesDateTime getLastFTIndexed() throws NotesException {
    return null;
  }

  public NotesDateTime getLastModified() throws NotesException {
    return null;
  }

  public String[] getManagers() throws NotesException {
    return new String[ 0 ];
  }

  public long getMaxSize() throws NotesException
  {
    return 0;
  }

  public NotesSession getParent() throws NotesException
  {
    return parent;
  }

  NXJSession getNXJSession()
  {
    // Package access to the session wrapper for related classes.
    return parent.nxjSession;
  }

  public double getPercentUsed() throws NotesException {
    // A fixed figure; no usage is measured.
    return 50.0;
  }

  public String getReplicaID() throws NotesException
  {
    return null;
  }

  public NotesReplication getReplicationInfo() throws NotesException
  {
    // A new, unlinked object on every call.
    return new NotesReplication();
  }

  public String getServer() throws NotesException
  {
    return null;
  }

  public double getSize() throws NotesException
  {
    return 0;
  }

  public long getSizeQuota() {
    return 0;
  }

  public void setSizeQuota(long sizeQuota) {
    return;
  }

  public String getTemplateName() throws NotesException {
    return "";
  }

  public String getTitle() {
    return "";
  }

  public void setTitle(String title) {
    return;
  }

  public NotesDocumentCollection getUnprocessedDocuments() throws NotesException {
    // Always an empty collection bound to this database.
    return new NotesDocumentCollection(this);
  }

  public NotesView[] getViews() throws NotesException
  {
    // Returns the internal view array, not a copy.
    return notesViews;
  }

  /*
   * Returns the roles of the current security context; the argument is
   * not used. An empty role list yields a single empty string.
   */
  public String[] QueryAccessRoles(String blankVal)
  {
    NXJSession nxjSession = parent.nxjSession;
    // Every entry of the role list is cast to String and copied in iteration order.
    List list = nxjSession.us$getSecurityContext().getRoleList().toList();
    if (list.size() == 0) {
      return new String[] { "" };
    }
    else {
      String[] retValue = new String[list.size()];
      int n = 0;
      for (Iterator i = list.iterator(); i.hasNext();) {
        retValue[n++] = (String)i.next();
      }
      return retValue;
    }
  }

  /**
   * These Class constants are compared by identity in setDynamicParameter to choose the JDBC
   * setter.
   */
  static Class booleanClass;
  static Class byteClass;
  static Class shortClass;
  static Class integerClass;
  static Class longClass;
  static Class floatClass;
  static Class doubleClass;
  static Class bigDecimalClass;
  static Class stringClass;
  static Class clobClass;
  static Class sqlDateClass;
  static Class sqlTimeClass;
  static Class sqlTimestampClass;
  static Class sqlBlobClass;

  /**
   * Turns the checked ClassNotFoundException into an Error, so a missing class stops class
   * initialization instead of being handled quietly.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  static {
    // All of these are core JDK classes, so loading them by name is expected to succeed.
    booleanClass = classForName("java.lang.Boolean");
    byteClass = classForName("java.lang.Byte");
    shortClass = classForName("java.lang.Short");
    integerClass = classForName("java.lang.Integer");
    longClass = classForName("java.lang.Long");
    floatClass = classForName("java.lang.Float");
    doubleClass = classForName("java.lang.Double");
    bigDecimalClass = classForName("java.math.BigDecimal");
    stringClass = classForName("java.lang.String");
    clobClass = classForName("java.sql.Clob");
    sqlDateClass = classForName("java.sql.Date");
    sqlTimeClass = classForName("java.sql.Time");
    sqlTimestampClass = classForName("java.sql.Timestamp");
    sqlBlobClass = classForName("java.sql.Blob");
  }

  /**
   * Metadata for one table column as filled by buildColumnMap: the driver's spelling of the name,
   * its Java class and its java.sql.Types code.
   */
  private static final class DBColumn {
    String name;
    Class colClass;
    int  sqlType;
    int  precision;
    int  scale;
  }
}
