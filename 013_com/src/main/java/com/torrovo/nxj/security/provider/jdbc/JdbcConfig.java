package com.torrovo.nxj.security.provider.jdbc;

import com.torrovo.nxj.security.SecurityMsg;

import java.io.Reader;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The configuration of the JDBC user store (jdbcConfig.xml) and the queries built from it.
 * <pre>
 * &lt;jdbcProvider passwordDigest="SHA-1" neverUsePasswordDigest="false"&gt;
 *   &lt;userTable name="USERS" usernameColumn="USERNAME" passwordColumn="PASSWORD"
 *              passwordEncoding="UTF-8" passwordDigestEncoding="base64|hex"
 *              firstNameProperty=".." lastNameProperty=".." emailProperty=".." salutationProperty=".."&gt;
 *     &lt;primaryKey&gt;&lt;column name="USER_ID" dataType="Integer"/&gt;&lt;/primaryKey&gt;
 *     &lt;column name="FIRST_NAME" property="FirstName" dataType="String" ruleProperty="false"/&gt;
 *   &lt;/userTable&gt;
 *   &lt;mvPropertyTable name="GROUPS" property="Group" valueColumn="GROUP_NAME" valueDataType="String"
 *                    allowedValues=".." allowedValuesQuery=".."&gt;
 *     &lt;primaryKey&gt;...&lt;/primaryKey&gt;
 *     &lt;userRelationTable name="USER_GROUPS"&gt;
 *       &lt;userForeignKey&gt;...&lt;/userForeignKey&gt;&lt;mvForeignKey&gt;...&lt;/mvForeignKey&gt;
 *     &lt;/userRelationTable&gt;
 *     &lt;nestedRelationTable name="GROUP_GROUPS"&gt; (child rows: userForeignKey, parent rows: mvForeignKey)
 *   &lt;/mvPropertyTable&gt;
 * &lt;/jdbcProvider&gt;
 * </pre>
 * Data types: Integer, String, BigDecimal.
 */
public class JdbcConfig {

    /** The columns of a key. */
    public static class Key {
        /**
         * The order of columns is significant. Foreign keys are joined to the primary key by
         * position: column i to column i. An mvForeignKey needs at least as many columns as that
         * table's primary key.
         */
        public Column[] columns;

        Key(Column[] columns) {
            this.columns = columns;
        }
    }

    public UserTable userTable;
    public MvPropertyTable[] mvPropertyTables;
    /** Rule property name to the Column or MvPropertyTable holding it. */
    public HashMap propertyMap = new HashMap();
    /**
     * The initial capacity of a HashMap that can hold every property of a user without rehashing
     * at the default load factor 0.75.
     */
    public int propertyHashCapacity;
    /**
     * Null when the root has no passwordDigest attribute.
     */
    public MessageDigest passwordMessageDigest;
    public boolean neverUsePasswordDigest;

    public String qAuthenticate;
    public String qGetUserRecordQuery;
    public String qGetAllUsernames;
    public String qGetUsernames;
    public String qUserExists;
    public String qQueryUsersSelectFromPart;

    /** Reads and checks a configuration document. */
    public static JdbcConfig parse(Reader reader) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(reader));
        JdbcConfig cfg = new JdbcConfig();
        cfg.read(doc.getDocumentElement());
        return cfg;
    }

    private void read(Element root) throws Exception {
        // An unknown algorithm name makes MessageDigest.getInstance throw, so the whole parse
        // fails.
        String digest = attr(root, "passwordDigest", false);
        if (digest != null) {
            passwordMessageDigest = MessageDigest.getInstance(digest);
        }
        // Only "true" (in any case) turns this on; an absent attribute or any other value leaves
        // it false.
        neverUsePasswordDigest = "true".equalsIgnoreCase(attr(root, "neverUsePasswordDigest", false));

        Element ut = child(root, "userTable", true);
        userTable = new UserTable();
        userTable.name = attr(ut, "name", true);
        // The user name column is always typed String, whatever the file says.
        userTable.usernameColumn = new Column(attr(ut, "usernameColumn", true), "String");
        userTable.usernameColumn.property = "UserName";
        userTable.passwordColumn = attr(ut, "passwordColumn", true);
        userTable.passwordEnc = attr(ut, "passwordEncoding", false);
        // Only "hex" (in any case) selects hex. An absent attribute or any other value means
        // Base64.
        userTable.passwordDigestEncIsHex = "hex".equalsIgnoreCase(attr(ut, "passwordDigestEncoding", false));
        userTable.firstNameProperty = attr(ut, "firstNameProperty", false);
        userTable.lastNameProperty = attr(ut, "lastNameProperty", false);
        userTable.emailProperty = attr(ut, "emailProperty", false);
        userTable.salutationProperty = attr(ut, "salutationProperty", false);
        userTable.primaryKey = key(child(ut, "primaryKey", true));
        ArrayList cols = new ArrayList();
        // Only direct children named column are read. The key columns sit inside primaryKey, so
        // they are not listed here.
        for (Element c = first(ut, "column"); c != null; c = next(c, "column")) {
            Column col = column(c);
            col.property = attr(c, "property", true);
            col.isRuleProperty = "true".equalsIgnoreCase(attr(c, "ruleProperty", false));
            col.allowedValues = attr(c, "allowedValues", false);
            col.allowedValuesQuery = attr(c, "allowedValuesQuery", false);
            cols.add(col);
            // If two columns name the same property, the later one wins in propertyMap, but both
            // stay in columns.
            propertyMap.put(col.property, col);
        }
        userTable.columns = (Column[]) cols.toArray(new Column[cols.size()]);
        // This runs after the column loop, so UserName and CanonicalName always map to the user
        // name column, even if a column claims one of those names.
        propertyMap.put("UserName", userTable.usernameColumn);
        propertyMap.put("CanonicalName", userTable.usernameColumn);

        ArrayList mvs = new ArrayList();
        for (Element m = first(root, "mvPropertyTable"); m != null; m = next(m, "mvPropertyTable")) {
            MvPropertyTable mv = new MvPropertyTable();
            mv.name = attr(m, "name", true);
            mv.property = attr(m, "property", true);
            mv.valueColumn = attr(m, "valueColumn", true);
            // valueDataType defaults to String.
            mv.valueDataType = dataType(attr(m, "valueDataType", false));
            mv.allowedValues = attr(m, "allowedValues", false);
            mv.allowedValuesQuery = attr(m, "allowedValuesQuery", false);
            mv.primaryKey = key(child(m, "primaryKey", true));
            mv.userRelationTable = relation(child(m, "userRelationTable", true));
            Element nested = child(m, "nestedRelationTable", false);
            if (nested != null) {
                mv.nestedRelationTable = relation(nested);
            }
            // Needs primaryKey and the relation tables, which are set just above.
            buildQueries(mv);
            mvs.add(mv);
            // Mv tables are added after the columns, so an mv table whose property matches a
            // column's replaces that column in propertyMap.
            propertyMap.put(mv.property, mv);
        }
        mvPropertyTables = (MvPropertyTable[]) mvs.toArray(new MvPropertyTable[mvs.size()]);
        // The +2 counts the UserName and CanonicalName entries. Example: 3 columns and 2 mv tables
        // give (3 + 2 + 2) * 4 / 3 + 1 = 10, and 10 * 0.75 = 7.5 holds all 7 entries.
        propertyHashCapacity = (userTable.columns.length + mvPropertyTables.length + 2) * 4 / 3 + 1;
        // Must run last: propertyColumn looks the name properties up in the finished propertyMap.
        buildQueries();
    }

    private void buildQueries() {
        String ut = userTable.name;
        String un = userTable.usernameColumn.name;
        // Only the stored password is selected; the single argument is the user name.
        qAuthenticate = "SELECT " + userTable.passwordColumn + " FROM " + ut + " WHERE " + un + " = ?";
        StringBuffer sb = new StringBuffer("SELECT ");
        Column[] key = userTable.primaryKey.columns;
        for (int i = 0; i < key.length; i++) {
            // The result has the key columns first, then userTable.columns in order. Example:
            // "SELECT USER_ID, FIRST_NAME FROM USERS WHERE USERNAME = ?".
            sb.append(i > 0 ? ", " : "").append(key[i].name);
        }
        for (int i = 0; i < userTable.columns.length; i++) {
            sb.append(", ").append(userTable.columns[i].name);
        }
        qGetUserRecordQuery = sb.append(" FROM ").append(ut).append(" WHERE ").append(un).append(" = ?").toString();
        qGetAllUsernames = "SELECT " + un + " FROM " + ut + " ORDER BY " + un;
        qGetUsernames = "SELECT " + un + " FROM " + ut + " WHERE " + un + " LIKE ? ORDER BY " + un;
        qUserExists = "SELECT " + un + " FROM " + ut + " WHERE " + un + " = ?";
        // Always five columns in the same order: user name, first name, last name, e-mail,
        // salutation. This holds whether or not the name properties are configured. A is the alias
        // of the user table.
        qQueryUsersSelectFromPart = "SELECT A." + un + ", " + propertyColumn(userTable.firstNameProperty) + ", "
            + propertyColumn(userTable.lastNameProperty) + ", " + propertyColumn(userTable.emailProperty) + ", "
            + propertyColumn(userTable.salutationProperty) + " FROM " + ut + " A";
    }

    /** The user-table column of a property for the user query, or a typed NULL. */
    private String propertyColumn(String property) {
        // A null property, an unknown one, one held by an mv table, or the user name itself all
        // give a NULL with a declared type. This keeps the column count and order fixed.
        Object o = property == null ? null : propertyMap.get(property);
        if (o instanceof Column && o != userTable.usernameColumn) {
            return "A." + ((Column) o).name;
        }
        return "CAST(NULL AS VARCHAR(254))";
    }

    private void buildQueries(MvPropertyTable mv) {
        // Selects the value, then the table's key columns. The key is what qParentQuery takes as
        // arguments.
        StringBuffer sb = new StringBuffer("SELECT M.").append(mv.valueColumn);
        Column[] pk = mv.primaryKey.columns;
        for (int i = 0; i < pk.length; i++) {
            sb.append(", M.").append(pk[i].name);
        }
        // This prefix is reused by qParentQuery.
        String selectValueAndKey = sb.toString();
        UserRelationTable r = mv.userRelationTable;
        sb.append(" FROM ").append(mv.name).append(" M, ").append(r.name).append(" R WHERE ");
        Column[] uk = r.userForeignKey.columns;
        for (int i = 0; i < uk.length; i++) {
            // There is one argument per user foreign key column, bound with the user's primary key
            // values in key order.
            sb.append(i > 0 ? " AND " : "").append("R.").append(uk[i].name).append(" = ?");
        }
        for (int i = 0; i < pk.length; i++) {
            // Example: "SELECT M.GROUP_NAME, M.GROUP_ID FROM GROUPS M, USER_GROUPS R WHERE
            // R.USER_ID = ? AND M.GROUP_ID = R.GROUP_ID".
            sb.append(" AND M.").append(pk[i].name).append(" = R.").append(r.mvForeignKey.columns[i].name);
        }
        mv.qUserToMvPropertyQuery = sb.toString();

        UserRelationTable n = mv.nestedRelationTable;
        if (n != null) {
            // the parents of a child row: M is the parent
            sb = new StringBuffer(selectValueAndKey).append(" FROM ").append(mv.name).append(" M, ").append(n.name).append(" N WHERE ");
            // The nested table's userForeignKey is the child side. Its arguments are the child's
            // key, as selected by the previous query.
            for (int i = 0; i < pk.length; i++) {
                sb.append(i > 0 ? " AND " : "").append("N.").append(n.userForeignKey.columns[i].name).append(" = ?");
            }
            for (int i = 0; i < pk.length; i++) {
                sb.append(" AND M.").append(pk[i].name).append(" = N.").append(n.mvForeignKey.columns[i].name);
            }
            mv.qParentQuery = sb.toString();
            // the children of parent rows given by value: C child, P parent
            sb = new StringBuffer("SELECT C.").append(mv.valueColumn).append(" FROM ").append(mv.name).append(" C, ")
                .append(n.name).append(" N, ").append(mv.name).append(" P WHERE ");
            // Each condition ends with " AND ", so the value test appended below closes the WHERE
            // clause.
            for (int i = 0; i < pk.length; i++) {
                sb.append("C.").append(pk[i].name).append(" = N.").append(n.userForeignKey.columns[i].name).append(" AND ");
                sb.append("P.").append(pk[i].name).append(" = N.").append(n.mvForeignKey.columns[i].name).append(" AND ");
            }
            // The caller must append the values or placeholders and the closing ")". Example
            // ending: "... AND P.GROUP_NAME IN (".
            mv.qChildQuery = sb.append("P.").append(mv.valueColumn).append(" IN (").toString();
        }
    }

    private static UserRelationTable relation(Element e) throws Exception {
        UserRelationTable r = new UserRelationTable();
        r.name = attr(e, "name", true);
        r.userForeignKey = key(child(e, "userForeignKey", true));
        r.mvForeignKey = key(child(e, "mvForeignKey", true));
        return r;
    }

    private static Key key(Element e) throws Exception {
        ArrayList cols = new ArrayList();
        for (Element c = first(e, "column"); c != null; c = next(c, "column")) {
            cols.add(column(c));
        }
        // A key with no columns is rejected. buildQueries places its separators on the assumption
        // that there is at least one column.
        if (cols.isEmpty()) {
            throw error("JDBC_CONFIG_MISSING_ELEMENT", "column", e.getTagName());
        }
        return new Key((Column[]) cols.toArray(new Column[cols.size()]));
    }

    private static Column column(Element c) throws Exception {
        return new Column(attr(c, "name", true), dataType(attr(c, "dataType", false)));
    }

    /**
     * An absent type means String. Only these three names are accepted, with case significant.
     */
    private static String dataType(String s) throws Exception {
        if (s == null) {
            return "String";
        }
        if (s.equals("String") || s.equals("Integer") || s.equals("BigDecimal")) {
            return s;
        }
        throw error("JDBC_CONFIG_BAD_DATA_TYPE", s, null);
    }

    private static String attr(Element e, String name, boolean required) throws Exception {
        String v = e.getAttribute(name);
        // DOM getAttribute returns "" for an absent attribute, so absent and empty are treated
        // alike.
        if (v == null || v.length() == 0) {
            if (required) {
                throw error("JDBC_CONFIG_MISSING_ATTRIBUTE", name, e.getTagName());
            }
            return null;
        }
        return v;
    }

    private static Element child(Element e, String tag, boolean required) throws Exception {
        // Only the first child with this tag is used; any later ones are ignored.
        Element c = first(e, tag);
        if (c == null && required) {
            throw error("JDBC_CONFIG_MISSING_ELEMENT", tag, e.getTagName());
        }
        return c;
    }

    private static Element first(Element parent, String tag) {
        return sibling(parent.getFirstChild(), tag);
    }

    private static Element next(Element e, String tag) {
        return sibling(e.getNextSibling(), tag);
    }

    private static Element sibling(Node n, String tag) {
        for (; n != null; n = n.getNextSibling()) {
            // Looks only at siblings, so nested descendants are not found. Text and comment nodes
            // are skipped.
            if (n instanceof Element && ((Element) n).getTagName().equals(tag)) {
                return (Element) n;
            }
        }
        return null;
    }

    private static Exception error(String key, String a, String b) {
        // The message uses the server's default locale; b may be null.
        return new Exception(SecurityMsg.getMessage(Locale.getDefault(), key, new Object[] { a, b }));
    }
}
