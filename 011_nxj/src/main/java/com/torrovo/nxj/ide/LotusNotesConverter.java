package com.torrovo.nxj.ide;

import com.torrovo.nxj.ide.layout.TagManager;
import com.torrovo.nxj.ide.lotusScript.ASTCompilationUnit;
import com.torrovo.nxj.ide.lotusScript.LotusParser;
import com.torrovo.nxj.ide.lotusScript.ParseException;
import com.torrovo.nxj.ide.lotusScript.TokenMgrError;
import com.torrovo.util.FileHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.HashSet;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Imports a Lotus Notes database into the current project: the LotusScript of its forms, agents
 * and script libraries is converted to Java classes (through lotusScript.LotusParser) and the
 * forms' fields are offered as database tables. The database design is read as DXL, from a .dxl
 * file or through the Notes Java API (lotus.domino).
 */
public class LotusNotesConverter
{
    /** A table made from a form: one column per stored field and the document columns. */
    public static class TableDescriptor
    {
        public String name;
        /** Name of the Notes form. */
        public String formName;
        /** The name the form's documents carry: its (last) alias, else its name. */
        String formAlias;
        /** ColumnDescriptors keyed by Notes item name, so renaming keeps their order. */
        public TreeMap columns = new TreeMap();
        /** Number of rows the import dialog shows for the columns. */
        public int ncolsUsed;

        TableDescriptor(String name, String formName)
        {
            this.name = name;
            this.formName = formName;
        }

        public void rename(String newName)
        {
            name = newName;
        }

        ColumnDescriptor addColumn(String itemName, String sqlType, boolean extra)
        {
            ColumnDescriptor column = new ColumnDescriptor();
            column.table = this;
            column.itemName = itemName;
            column.name = itemName;
            column.sqlType = sqlType;
            column.extra = extra;
            // The TreeMap sorts by item name, case-sensitively (upper case first). CREATE TABLE
            // and INSERT list columns in that order. A second column for the same item replaces
            // the first.
            columns.put(itemName, column);
            return column;
        }
    }

    /** A column made from a field of a form. */
    public static class ColumnDescriptor
    {
        public TableDescriptor table;
        public String name;
        /** Name of the Notes item the column holds. */
        public String itemName;
        public String sqlType;
        public boolean indexed;
        /** Columns kept out of the table: fields that are computed for display only. */
        public boolean extra;

        public void rename(String newName)
        {
            name = newName;
        }
    }

    /** Columns every table gets for the document itself. */
    static final String[][] DOCUMENT_COLUMNS = {
        { "formName", "varchar(254)" }, { "notesId", "varchar(32)" }, { "parentId", "varchar(32)" },
        { "createdTime", "datatime" }, { "modifiedTime", "datatime" }, { "Authors", "varchar(254)" }
    };

    /** Design elements of one database read from its DXL. */
    static class Design
    {
        String title;
        /** Script library name -> LotusScript. */
        Map libraries = new LinkedHashMap();
        /** Form or subform name -> LotusScript. */
        Map formCode = new LinkedHashMap();
        /** Agent name -> LotusScript. */
        Map agents = new LinkedHashMap();
        ArrayList tables = new ArrayList();
        /** Form name -> the DXL document elements of that form. */
        Map documents = new LinkedHashMap();
        /** Names of the views. */
        ArrayList views = new ArrayList();
    }

    /**
     * True when the Notes Java API can be loaded; a Lotus project needs it to reach the databases.
     */
    public static boolean getClassLoaderForLotus()
    {
        try {
            // initialize is false, so only the presence of the class is tested and its static code
            // does not run.
            Class.forName("lotus.domino.NotesFactory", false, LotusNotesConverter.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException ex) {
            if (IDE.theFrame != null)
                IDE.theFrame.displayError("The Lotus Notes Java API (Notes.jar) cannot be found");
            return false;
        }
    }

    /**
     * Imports the databases named in dbNames (separated by ';') from server into the current
     * project. With importDesign the LotusScript is converted into Java classes of the project
     * and the tables of the forms are shown for review; encapsulate turns each script library
     * into a class of its own instead of merging its code into its users; addSubformFields also
     * makes columns of the fields of subforms. dbOption tells how the data is to be written (1
     * create, 2 replace, 4 insert; 0x10 add missing columns, 0x20 skip the data).
     *
     * @return the reviewed tables, or null when cancelled or nothing was read
     */
    public static TableDescriptor[] importDB(String server, String dbNames, boolean importDesign,
                                             boolean encapsulate, boolean addSubformFields,
                                             int dbOption)
    {
        ArrayList tables = new ArrayList();
        ArrayList designs = new ArrayList();
        StringBuffer errors = new StringBuffer();
        // Empty names are skipped. A database that fails is reported and the others are still
        // read.
        for (StringTokenizer tokenizer = new StringTokenizer(dbNames, ";"); tokenizer.hasMoreTokens();) {
            String dbName = tokenizer.nextToken().trim();
            if (dbName.length() == 0)
                continue;
            try {
                Design design = readDesign(readDxl(server, dbName), addSubformFields);
                if (importDesign)
                    convertDesign(design, encapsulate, errors);
                tables.addAll(design.tables);
                designs.add(design);
            } catch (Exception ex) {
                errors.append(dbName).append(": ").append(ex.getMessage()).append('\n');
            }
        }
        TableDescriptor[] result = null;
        if (tables.size() > 0) {
            result = (TableDescriptor[])tables.toArray(new TableDescriptor[tables.size()]);
            if (importDesign && IDE.theFrame != null)
                result = ImportDBDialog.display(result, null);
            DatabaseConnection connection = defaultConnection();
            if (result != null && connection != null) {
                try {
                    // The first SQLException stops the remaining designs.
                    for (int idx = 0; idx < designs.size(); idx++)
                        writeData(connection.getJdbcConnection(), (Design)designs.get(idx), dbOption);
                } catch (SQLException ex) {
                    errors.append(ex.getMessage()).append('\n');
                }
            }
            if (result != null && Project.currentProject != null) {
                try {
                    writeNotesProperties(designs);
                } catch (IOException ex) {
                    errors.append(ex.getMessage()).append('\n');
                }
            }
        }
        if (errors.length() > 0)
            report(errors.toString());
        return result;
    }

    /**
     * Writes what the runtime's NotesDatabase reads of the imported databases into the project's
     * application properties: "NotesForms" lists the tables of the forms and "NotesViews" the
     * views (';' separated); per table, "Forms.<table>" is the name the form's documents carry
     * and "Table.<table>" the table.
     */
    static void writeNotesProperties(ArrayList designs) throws IOException
    {
        Project project = Project.currentProject;
        String relPath = Browser.getSourcePrefix(13) + "/application.properties";
        File file = new File(project.getSourceDir(), relPath);
        Properties props = file.exists() ? FileHandler.readProperties(file) : new Properties();
        StringBuffer forms = new StringBuffer();
        StringBuffer views = new StringBuffer();
        for (int idx = 0; idx < designs.size(); idx++) {
            Design design = (Design)designs.get(idx);
            for (int tab = 0; tab < design.tables.size(); tab++) {
                TableDescriptor table = (TableDescriptor)design.tables.get(tab);
                forms.append(forms.length() > 0 ? ";" : "").append(table.name);
                props.setProperty("Forms." + table.name, table.formAlias);
                props.setProperty("Table." + table.name, table.name);
            }
            for (int view = 0; view < design.views.size(); view++)
                views.append(views.length() > 0 ? ";" : "").append(design.views.get(view));
        }
        props.setProperty("NotesForms", forms.toString());
        props.setProperty("NotesViews", views.toString());
        file.getParentFile().mkdirs();
        TagManager.storeProperties(props, file.getPath());
        addToProject(project, relPath, 13);
        if (IDE.theFrame != null)
            TagManager.refresh();
    }

    /** The project's default database connection, which receives the tables and documents. */
    private static DatabaseConnection defaultConnection()
    {
        Project project = Project.currentProject;
        for (int idx = 0; project != null && idx < project.connections.length; idx++)
            if (project.connections[idx].isDefault())
                return project.connections[idx];
        return null;
    }

    /** SQL type of a column type of the import dialog. */
    static String sqlColumnType(String type)
    {
        String lower = type.toLowerCase();
        if (lower.equals("numeric"))
            return "NUMERIC(31, 8)";
        if (lower.equals("datatime"))
            return "TIMESTAMP";
        if (lower.equals("clob"))
            return "CLOB";
        // Only bare "char" and "varchar" get a length. "varchar(254)" passes through as it is.
        if (lower.equals("char") || lower.equals("varchar"))
            return type + "(254)";
        return type;
    }

    /**
     * Writes the tables of a design and the documents of its forms into a database, as dbOption
     * says: 1 creates the tables, 2 empties them first, 0x10 adds the columns they lack, 0x20
     * leaves the documents out.
     */
    static void writeData(Connection conn, Design design, int dbOption) throws SQLException
    {
        DatabaseMetaData meta = conn.getMetaData();
        // JDBC returns " " when the database does not quote identifiers. After trim the names go
        // unquoted.
        String quote = meta.getIdentifierQuoteString().trim();
        Statement statement = conn.createStatement();
        try {
            // the counter the runtime (NotesDatabase.getNewNotesId) draws the ids of new documents from
            ResultSet counter = meta.getTables(null, null, "nxjnextid", null);
            boolean counterExists = counter.next();
            counter.close();
            // The id counter is created once, starting at 0, and only when tables are being
            // created.
            if ((dbOption & 1) != 0 && !counterExists) {
                statement.executeUpdate("CREATE TABLE " + quote + "nxjnextid" + quote + " (" + quote + "nextid"
                    + quote + " " + sqlColumnType("numeric") + ")");
                PreparedStatement first = conn.prepareStatement("INSERT INTO " + quote + "nxjnextid" + quote + " VALUES (?)");
                first.setLong(1, 0);
                first.executeUpdate();
                first.close();
            }
            for (int idx = 0; idx < design.tables.size(); idx++) {
                TableDescriptor table = (TableDescriptor)design.tables.get(idx);
                String tableName = quote + table.name + quote;
                ArrayList columns = new ArrayList();
                for (Iterator it = table.columns.values().iterator(); it.hasNext();) {
                    ColumnDescriptor column = (ColumnDescriptor)it.next();
                    if (!column.extra)
                        columns.add(column);
                }
                // With option 1 the tables are created without checking that they exist, and
                // options 2 and 0x10 are not applied. notesId is the primary key, so a document
                // inserted twice fails the insert.
                if ((dbOption & 1) != 0) {
                    StringBuffer sql = new StringBuffer("CREATE TABLE ").append(tableName).append(" (");
                    for (int col = 0; col < columns.size(); col++) {
                        ColumnDescriptor column = (ColumnDescriptor)columns.get(col);
                        sql.append(col > 0 ? ", " : "").append(quote).append(column.name).append(quote)
                           .append(' ').append(sqlColumnType(column.sqlType));
                        if (column.name.equals("notesId"))
                            sql.append(" NOT NULL PRIMARY KEY");
                    }
                    statement.executeUpdate(sql.append(')').toString());
                } else {
                    if ((dbOption & 2) != 0)
                        statement.executeUpdate("DELETE FROM " + tableName);
                    if ((dbOption & 0x10) != 0) {
                        HashSet existing = new HashSet();
                        ResultSet rs = meta.getColumns(null, null, table.name, null);
                        while (rs.next())
                            existing.add(rs.getString("COLUMN_NAME").toLowerCase());
                        rs.close();
                        for (int col = 0; col < columns.size(); col++) {
                            ColumnDescriptor column = (ColumnDescriptor)columns.get(col);
                            if (!existing.contains(column.name.toLowerCase()))
                                statement.executeUpdate("ALTER TABLE " + tableName + " ADD " + quote +
                                    column.name + quote + " " + sqlColumnType(column.sqlType));
                        }
                    }
                }
                // Documents are grouped by their form attribute, which may hold the form name or
                // its alias, so both are tried.
                ArrayList documents = (ArrayList)design.documents.get(table.formName);
                // With 0x20 the tables are still created or altered, only the documents are left
                // out.
                if ((dbOption & 0x20) == 0)
                    insertDocuments(conn, quote, table, columns,
                        documents != null ? documents : (ArrayList)design.documents.get(table.formAlias));
            }
        } finally {
            statement.close();
        }
    }

    private static void insertDocuments(Connection conn, String quote, TableDescriptor table,
                                        ArrayList columns, ArrayList documents) throws SQLException
    {
        if (documents == null)
            return;
        StringBuffer sql = new StringBuffer("INSERT INTO ").append(quote).append(table.name).append(quote).append(" (");
        StringBuffer marks = new StringBuffer();
        for (int col = 0; col < columns.size(); col++) {
            sql.append(col > 0 ? ", " : "").append(quote).append(((ColumnDescriptor)columns.get(col)).name).append(quote);
            marks.append(col > 0 ? ", ?" : "?");
        }
        sql.append(") VALUES (").append(marks).append(')');
        PreparedStatement insert = conn.prepareStatement(sql.toString());
        try {
            for (int idx = 0; idx < documents.size(); idx++) {
                Map values = documentValues((Element)documents.get(idx));
                for (int col = 0; col < columns.size(); col++) {
                    ColumnDescriptor column = (ColumnDescriptor)columns.get(col);
                    // documentValues keys are lower case. The document columns match the keys it
                    // sets ("notesId" -> "notesid", "parentId" -> "parentid").
                    String value = (String)values.get(column.itemName.toLowerCase());
                    String type = column.sqlType.toLowerCase();
                    // Missing or empty items become NULL. The JDBC type follows the column type,
                    // so typed drivers accept the null.
                    if (value == null || value.length() == 0)
                        insert.setNull(col + 1, type.equals("numeric") ? Types.NUMERIC
                            : type.equals("datatime") ? Types.TIMESTAMP : type.equals("clob") ? Types.CLOB : Types.VARCHAR);
                    else if (type.equals("numeric"))
                        insert.setBigDecimal(col + 1, new java.math.BigDecimal(value.indexOf(';') != -1
                            ? value.substring(0, value.indexOf(';')).trim() : value));
                    else if (type.equals("datatime"))
                        insert.setTimestamp(col + 1, timestamp(value));
                    else
                        insert.setString(col + 1, value);
                }
                insert.executeUpdate();
            }
        } finally {
            insert.close();
        }
    }

    /**
     * The values of a DXL document by lower-case item name, with the document columns; the
     * entries of a list are joined with ';'.
     */
    static Map documentValues(Element document)
    {
        Map values = new java.util.HashMap();
        // DOM getAttribute gives "" for a missing attribute, which insertDocuments stores as NULL.
        values.put("formname", document.getAttribute("form"));
        NodeList infos = document.getElementsByTagName("noteinfo");
        if (infos.getLength() > 0) {
            Element info = (Element)infos.item(0);
            values.put("notesid", info.getAttribute("unid"));
            values.put("createdtime", firstText(info, "created"));
            values.put("modifiedtime", firstText(info, "modified"));
        }
        // Only direct item children are read. Within an item, all nested text, number and datetime
        // elements (list entries included) are joined with ';'.
        for (Node child = document.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (!child.getNodeName().equals("item"))
                continue;
            Element item = (Element)child;
            String name = item.getAttribute("name");
            StringBuffer value = new StringBuffer();
            NodeList parts = item.getElementsByTagName("*");
            for (int idx = 0; idx < parts.getLength(); idx++) {
                Element part = (Element)parts.item(idx);
                String tag = part.getNodeName();
                if (tag.equals("text") || tag.equals("number") || tag.equals("datetime")) {
                    if (value.length() > 0)
                        value.append(';');
                    value.append(textOf(part).trim());
                }
            }
            // The $REF item holds the parent document's id.
            if (name.equals("$REF"))
                values.put("parentid", value.toString());
            else
                values.put(name.toLowerCase(), value.toString());
        }
        return values;
    }

    private static String firstText(Element element, String tag)
    {
        NodeList list = element.getElementsByTagName(tag);
        return list.getLength() == 0 ? null : textOf(list.item(0)).trim();
    }

    /** A DXL date-time: yyyymmdd, then optionally Thhmmss with hundredths (",hh") and a zone. */
    static Timestamp timestamp(String dxl)
    {
        // The first eight characters are year, month and day. Calendar months start at 0, hence
        // the - 1. Input shorter than eight characters throws.
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the time and milliseconds, which would otherwise be the current time's.
        calendar.clear();
        calendar.set(Integer.parseInt(dxl.substring(0, 4)), Integer.parseInt(dxl.substring(4, 6)) - 1,
            Integer.parseInt(dxl.substring(6, 8)));
        int time = dxl.indexOf('T');
        // The time is read only when six digits follow 'T'. Hundredths and the zone are ignored,
        // and the value is taken in the default time zone.
        if (time != -1 && dxl.length() >= time + 7) {
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(dxl.substring(time + 1, time + 3)));
            calendar.set(Calendar.MINUTE, Integer.parseInt(dxl.substring(time + 3, time + 5)));
            calendar.set(Calendar.SECOND, Integer.parseInt(dxl.substring(time + 5, time + 7)));
        }
        return new Timestamp(calendar.getTimeInMillis());
    }

    private static void report(String text)
    {
        if (IDE.theFrame != null)
            IDE.theFrame.displayError(text);
        else
            System.err.println(text);
    }

    /** The DXL of a database: a .dxl file is read as it is, others through the Notes API. */
    static String readDxl(String server, String dbName) throws Exception
    {
        lotus.domino.Session session = lotus.domino.NotesFactory.createSession();
        try {
            // null or "local" becomes the empty server name, which the Notes API takes as the
            // local machine.
            String dbServer = server == null || server.trim().equalsIgnoreCase("local") ? "" : server.trim();
            lotus.domino.Database db = session.getDatabase(dbServer, dbName);
            if (!db.isOpen())
                throw new IOException("the database cannot be opened");
            lotus.domino.DxlExporter exporter = session.createDxlExporter();
            return exporter.exportDxl(db);
        } finally {
            // Recycled in finally so the native session is freed even when the export fails.
            session.recycle();
        }
    }

    /** Reads the forms, subforms, views, agents and script libraries out of a DXL document. */
    static Design readDesign(String dxl, boolean addSubformFields) throws Exception
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(false);
        factory.setValidating(false);
        // Stops the parser from fetching the DTD named in the DXL doctype. A parser without this
        // feature throws here.
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document document = builder.parse(new InputSource(new StringReader(dxl)));
        Element root = document.getDocumentElement();
        Design design = new Design();
        design.title = root.getAttribute("title");

        Map subformFields = new LinkedHashMap();
        // Subforms are read before forms so that subformref lookups find them. Keys are
        // lower-cased, so the lookup ignores case.
        NodeList subforms = root.getElementsByTagName("subform");
        for (int idx = 0; idx < subforms.getLength(); idx++) {
            Element subform = (Element)subforms.item(idx);
            subformFields.put(subform.getAttribute("name").toLowerCase(), subform);
            // Subform code goes with the forms, so each subform becomes a class of its own.
            putCode(design.formCode, subform);
        }
        NodeList libraries = root.getElementsByTagName("scriptlibrary");
        for (int idx = 0; idx < libraries.getLength(); idx++)
            putCode(design.libraries, (Element)libraries.item(idx));
        NodeList agents = root.getElementsByTagName("agent");
        for (int idx = 0; idx < agents.getLength(); idx++)
            putCode(design.agents, (Element)agents.item(idx));

        NodeList forms = root.getElementsByTagName("form");
        for (int idx = 0; idx < forms.getLength(); idx++) {
            Element form = (Element)forms.item(idx);
            String formName = form.getAttribute("name");
            putCode(design.formCode, form);
            TableDescriptor table = new TableDescriptor(sqlName(formName), formName);
            String alias = form.getAttribute("alias");
            // The last alias is taken: "Order|ord" gives "ord". With no '|', lastIndexOf is -1 and
            // the whole alias is kept.
            table.formAlias = alias.length() > 0 ? alias.substring(alias.lastIndexOf('|') + 1) : formName;
            for (int col = 0; col < DOCUMENT_COLUMNS.length; col++)
                table.addColumn(DOCUMENT_COLUMNS[col][0], DOCUMENT_COLUMNS[col][1], false);
            addFields(table, form);
            if (addSubformFields) {
                NodeList refs = form.getElementsByTagName("subformref");
                for (int ref = 0; ref < refs.getLength(); ref++) {
                    Element subform = (Element)subformFields.get(((Element)refs.item(ref)).getAttribute("name").toLowerCase());
                    if (subform != null)
                        addFields(table, subform);
                }
            }
            design.tables.add(table);
        }

        NodeList views = root.getElementsByTagName("view");
        for (int idx = 0; idx < views.getLength(); idx++)
            design.views.add(((Element)views.item(idx)).getAttribute("name"));

        NodeList documents = root.getElementsByTagName("document");
        for (int idx = 0; idx < documents.getLength(); idx++) {
            Element doc = (Element)documents.item(idx);
            String form = doc.getAttribute("form");
            ArrayList list = (ArrayList)design.documents.get(form);
            if (list == null)
                design.documents.put(form, list = new ArrayList());
            list.add(doc);
        }
        return design;
    }

    private static void addFields(TableDescriptor table, Element form)
    {
        NodeList fields = form.getElementsByTagName("field");
        for (int idx = 0; idx < fields.getLength(); idx++) {
            Element field = (Element)fields.item(idx);
            String name = field.getAttribute("name");
            // The first field with a name wins. The document columns are added before any field,
            // and form fields before subform fields, so a field named "Authors" keeps the document
            // column. The check is case-sensitive.
            if (name.length() == 0 || table.columns.containsKey(name))
                continue;
            boolean displayOnly = "computedfordisplay".equals(field.getAttribute("kind"));
            ColumnDescriptor column = table.addColumn(name, sqlType(field), displayOnly);
            // Only the SQL name is cleaned. The key and itemName keep the Notes name, which
            // insertDocuments looks values up by.
            column.name = sqlName(name);
        }
    }

    /** Column type of a field, among the types the import dialog offers. */
    static String sqlType(Element field)
    {
        String type = field.getAttribute("type");
        if ("number".equals(type))
            return "numeric";
        if ("datetime".equals(type))
            return "datatime";
        if ("richtext".equals(type) || "richtextlite".equals(type))
            return "clob";
        return "varchar(254)";
    }

    /** A name usable in SQL and Java: letters, digits and '_', not starting with a digit. */
    static String sqlName(String name)
    {
        StringBuffer buffer = new StringBuffer();
        for (int idx = 0; idx < name.length(); idx++) {
            char ch = name.charAt(idx);
            // The ch < 128 test drops accented letters that isLetterOrDigit accepts. A run of
            // other characters becomes one '_', and leading ones are dropped. "Order Form (2)"
            // gives "Order_Form_2_", "2nd" gives "_2nd" and "" gives "_".
            if (Character.isLetterOrDigit(ch) && ch < 128)
                buffer.append(ch);
            else if (buffer.length() > 0 && buffer.charAt(buffer.length() - 1) != '_')
                buffer.append('_');
        }
        if (buffer.length() == 0 || Character.isDigit(buffer.charAt(0)))
            buffer.insert(0, '_');
        return buffer.toString();
    }

    /** All the LotusScript of a design element, its code events one after the other. */
    private static void putCode(Map map, Element element)
    {
        NodeList scripts = element.getElementsByTagName("lotusscript");
        StringBuffer code = new StringBuffer();
        for (int idx = 0; idx < scripts.getLength(); idx++) {
            String text = textOf(scripts.item(idx));
            code.append(text);
            // Each event starts on a new line, so the next one is not glued to the last line of
            // the previous one.
            if (!text.endsWith("\n"))
                code.append('\n');
        }
        // An element without LotusScript gets no entry and so no class.
        if (code.length() > 0)
            map.put(element.getAttribute("name"), code.toString());
    }

    private static String textOf(Node node)
    {
        StringBuffer text = new StringBuffer();
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE)
                text.append(child.getNodeValue());
            else if (child.getNodeName().equals("break"))
                text.append('\n');
            else
                text.append(textOf(child));
        }
        // Newlines are normalised so the endsWith("\n") test in putCode and the reported line
        // numbers count the same.
        return text.toString().replace("\r\n", "\n");
    }

    /**
     * Converts the LotusScript of a design into Java classes of the current project. A script
     * that does not parse is reported with its line and left out.
     */
    static void convertDesign(Design design, boolean encapsulate, StringBuffer errors)
    {
        // Cleared per design so libraries of the previous database are not resolved. Keys are
        // lower case.
        LotusParser.libraryCode.clear();
        for (Iterator it = design.libraries.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry)it.next();
            LotusParser.libraryCode.put(((String)entry.getKey()).toLowerCase(), entry.getValue());
        }
        LotusParser.encapsulate = encapsulate;
        try {
            // Without encapsulate, libraries get no class. Their code is reached only through
            // libraryCode.
            if (encapsulate)
                convertAll(design.libraries, "", true, errors);
            convertAll(design.formCode, "", false, errors);
            // The suffix keeps an agent and a form of the same name from writing the same class.
            convertAll(design.agents, "Agent", false, errors);
        } finally {
            LotusParser.encapsulate = false;
        }
    }

    private static void convertAll(Map code, String suffix, boolean libraries, StringBuffer errors)
    {
        for (Iterator it = code.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry)it.next();
            String name = (String)entry.getKey();
            String className = javaClassName(name) + suffix;
            try {
                Map classes = convertScript(className, (String)entry.getValue(), libraries);
                for (Iterator cit = classes.entrySet().iterator(); cit.hasNext();) {
                    Map.Entry cls = (Map.Entry)cit.next();
                    addJavaFile((String)cls.getKey(), (String)cls.getValue());
                }
            } catch (ParseException ex) {
                // A failing element is reported and the rest of the design is still converted.
                errors.append(name).append(": ").append(ex.getMessage()).append('\n');
            } catch (TokenMgrError ex) {
                errors.append(name).append(": ").append(ex.getMessage()).append('\n');
            } catch (IOException ex) {
                errors.append(name).append(": ").append(ex.getMessage()).append('\n');
            }
        }
    }

    /** Name of the Java class made for a design element. */
    static String javaClassName(String name)
    {
        String java = sqlName(name);
        // sqlName never returns an empty string, so charAt(0) always exists. "my lib" gives
        // "My_lib".
        return Character.toUpperCase(java.charAt(0)) + java.substring(1);
    }

    /**
     * Converts one script into Java source. The result maps class names to their source: the
     * class of the script itself, and for an encapsulated library also a class per LotusScript
     * class it declares.
     *
     * @throws ParseException for a syntax error, with its line and column
     */
    public static Map convertScript(String className, String code, boolean library)
        throws ParseException
    {
        // The parser is driven through static fields, so one conversion must finish before the
        // next starts. The finally block resets them even when parsing fails.
        LotusParser.reset();
        LotusParser.parsingLibrary = library;
        LotusParser.currentLibName = className;
        Map result = new LinkedHashMap();
        try {
            ASTCompilationUnit unit = LotusParser.parse(code);
            String java = unit.getJava(1);
            String extendsClause = library ? "" : " extends NXJForm";
            int start = java.indexOf('\uFFFF');
            if (start == -1) {
                result.put(className, classSource(className, extendsClause, java));
                return result;
            }
            // Library code comes in sections: \uFFFF name \uFFFE code
            while (start != -1) {
                int end = java.indexOf('\uFFFE', start);
                int next = java.indexOf('\uFFFF', end);
                String name = java.substring(start + 1, end);
                String body = java.substring(end + 1, next == -1 ? java.length() : next);
                if (name.equals(className))
                    result.put(name, classSource(name, "", body));
                else
                    result.put(name, classSource(null, null, body.replaceAll("SERVICE ", "public class ")));
                start = next;
            }
            return result;
        } finally {
            LotusParser.parsingLibrary = false;
            LotusParser.currentLibName = null;
        }
    }

    private static String classSource(String className, String extendsClause, String body)
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("import com.torrovo.nxj.mgr.*;\n");
        buffer.append("import com.torrovo.nxj.mgr.datatypes.*;\n");
        buffer.append("import com.torrovo.nxj.mgr.notes.*;\n\n");
        if (className == null) {
            // the section holds its class declaration itself
            buffer.append(body.trim()).append('\n');
        } else {
            buffer.append("public class ").append(className).append(extendsClause).append("\n{\n");
            // forms and agents are made by the runtime (NXJSession.us$createForm) with this constructor
            if (extendsClause.length() > 0)
                buffer.append("    public ").append(className).append("(String formName, NXJSession session, NXJForm previous)\n"
                    + "    {\n        super(formName, session, previous);\n    }\n\n");
            buffer.append(body);
            buffer.append("}\n");
        }
        return buffer.toString();
    }

    /** Writes a converted class into the Java sources of the current project. */
    static void addJavaFile(String className, String source) throws IOException
    {
        Project project = Project.currentProject;
        String relPath = Browser.getSourcePrefix(Project.JAVA) + "/" + className + ".java";
        File file = new File(project.getSourceDir(), relPath);
        file.getParentFile().mkdirs();
        // Written as UTF-8 so that non-ASCII text in the scripts does not depend on the platform
        // encoding.
        Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        try {
            writer.write(source);
        } finally {
            writer.close();
        }
        addToProject(project, relPath, Project.JAVA);
    }

    /** Adds a file the import wrote to the project and its browser tree, unless it is there already. */
    private static void addToProject(Project project, String relPath, int type)
    {
        // A file already in the project is overwritten on disk but not added twice.
        if (project.getFile(relPath) == null) {
            if (Browser.theBrowser != null)
                Browser.theBrowser.insertNode(project, type, relPath);
            project.addFile(relPath, type);
        }
    }
}
