/*
 * Reads, writes and queries an XML metadata file that describes Java-class target tables, their
 * columns and their master-detail relationships, and generates a Java data-source skeleton from
 * that data. load() runs a SAX parse with this object as the handler. startElement creates the
 * current table, column or relationship, characters collects text, and endElement stores the text
 * and files finished objects into lists. load then turns those lists into the tables array that
 * every query method reads. store() rewrites the file through the static tag-writing helpers and
 * keeps the old file's modification-history block. isDataSource uses validating mode to check only
 * the root element name.
 */
package com.torrovo.nxj.ide;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Extends the SAX1 HandlerBase, so the instance is its own parse callback. The list, buffer and
 * current-object fields only hold meaningful state while load() is running.
 */
public class DataSource
    extends HandlerBase
{
    /**
     * One column of a target table, built from a target-column element and its child elements. It
     * is handed to the compiler as CompileTimeColumnMetaData through getColumnMetaDataIterator.
     */
    public static class TargetColumn
        implements com.torrovo.nxj.compiler.CompileTimeColumnMetaData
    {
        /**
         * Taken from the name attribute of target-column. findColumn matches it exactly.
         */
        String name;
        /**
         * Binding fields. store writes the field when it is non-empty, and otherwise writes the
         * getter and a non-empty setter.
         */
        String field;
        String getter;
        String setter;
        /**
         * Type name text as read. getNXJType converts it on every call and caches nothing.
         */
        String type;
        /**
         * Parsed from column-length with Integer.parseInt. The same value backs both
         * getColumnLength and getColumnSize.
         */
        int    length;
        /**
         * Both flags become true only for the text "true" in any letter case, so "TRUE" gives true
         * and "yes" or empty text gives false.
         */
        boolean findable;
        boolean updateable;

        public TargetColumn()
        {
        } // TargetColumn()

        public String getName()
        {
        return name;
        } // CompileTimeColumnMetaData.getName()

        public short getNXJType()
        {
        // The conversion is delegated each time to NXJType.parseTypeName, so an unknown type name
        // behaves however that parser treats it.
        return com.torrovo.nxj.mgr.datatypes.NXJType.parseTypeName(type);
        } // CompileTimeColumnMetaData.getNXJType()

        public int getDisplaySize()
        {
        return length;
        } // CompileTimeColumnMetaData.getDisplaySize()

    } // inner class TargetColumn

    /**
     * One master-relationship element. masterField is the relationship name and detailTable is the
     * java class name of the detail table.
     */
    public static class Relationship
    {
        String masterField;
        String detailTable;

        public Relationship()
        {
        } // Relationship()

    } // inner class Relationship

    /**
     * Tables are identified only by javaClass. findTable compares it with exact string equality.
     */
    public static class TargetTable
    {
        String        javaClass;
        /**
         * Filled when the target-table element ends, from the lists that were collected while its
         * children were parsed.
         */
        TargetColumn[] columns;
        Relationship  [] relationships;

        public TargetTable()
        {
        } // TargetTable()

    } // inner class TargetTable

    /**
     * The file that load() reads and store() overwrites.
     */
    private String path;
    /**
     * Set only in validating mode, to whether the first element was the data-source root.
     */
    private boolean   valid;
    /**
     * When true, startElement stops the parse at the first element, as isDataSource needs.
     */
    private boolean   validating;
    /**
     * Never null after construction. It holds the parsed tables or the caller's array, in file
     * order.
     */
    private TargetTable[] tables;

    /**
     * Parse-time collections. columnList and relationshipList are replaced at each target-table
     * start, so each table gets only its own children.
     */
    private ArrayList    tableList;
    private ArrayList    columnList;
    private ArrayList    relationshipList;
    /**
     * Text of the element currently being read. It is emptied at every start and end tag.
     */
    private StringBuilder  charBuffer;
    private TargetTable  currentTable;
    private TargetColumn currentColumn;
    private Relationship currentRelationship;

    /**
     * Tag and attribute names are shared by the parser and the writer, which keeps the files that
     * store() writes readable by load().
     */
    private static final String NAME                   = "name";
    private static final String JAVA_CLASS             = "java-class";
    private static final String DATA_SOURCE            = "data-source-metadata";
    private static final String TARGET_TABLE           = "target-table";
    private static final String TARGET_COLUMN          = "target-column";
    private static final String COLUMN_BINDING         = "column-binding";
    private static final String FIELD                  = "field-binding";
    private static final String GETTER                 = "getter-method";
    private static final String SETTER                 = "setter-method";
    private static final String COLUMN_TYPE            = "column-type";
    private static final String COLUMN_LENGTH          = "column-length";
    private static final String COLUMN_FINDABLE        = "column-findable";
    private static final String COLUMN_UPDATEABLE      = "column-updateable";
    private static final String MASTER_RELATIONSHIP    = "master-relationship";
    private static final String MASTER_RELATIONSHIP_NAME = "master-relationship-name";
    private static final String DETAIL_TABLE_NAME        = "detail-table-name";
    /**
     * A line in an existing file that starts with this prefix marks where the copied history
     * begins.
     */
    private static final String HISTORY_KEY =
	"* $Log";
    /**
     * Header written before the history that store() keeps or creates.
     */
    private static final String HISTORY_PREFIX =
	"<!--====================================================================*\n"+
	"* BEGIN MODIFICATION HISTORY\n"+
	"*\n"+
	"* Revision #      Date      Time    Changes By\n"+
	"* ============  ========  ========  ==========\n";
    /**
     * Closes the history block. It is appended only when the old file had no history line.
     */
    private static final String HISTORY_SUFFIX =
	"* $Log$"+
	"*\n"+
	"* END MODIFICATION HISTORY\n"+
	"*====================================================================-->\n";

    /**
     * create a default instance with no path or data
     */
    public DataSource()
    {
    // An empty array lets the query methods loop zero times and return empty or default results.
    this.tables = new TargetTable[0];
    } // DataSource()

    /**
     * create an instance from an existing path
     */
    public DataSource(String path)
	throws java.io.
                 IOException,
	       org.xml.sax.
                 SAXException,
	       javax.xml.parsers.
                 ParserConfigurationException
    {
    this.path = path;
    // Parsing happens at once, and any I/O, SAX or parser-configuration failure leaves
    // construction with that exception.
    load();
    } // DataSource()

    /**
     * create an instance from a path and table data
     */
    public DataSource(TargetTable[] tables, String path)
    {
    this.path = path;
    // The caller's array is kept as the table data that store and getJavaSource use.
    this.tables = tables;
    } // DataSource()

    /**
     * add an attribute to  data source
     */
    static final void addAttribute(
        Writer writer,
	    String name,
	     boolean value,
	     int indent
        )
	throws java.io.
                 IOException
    {
    // Booleans are written as the literal text true or false, which endElement later reads with
    // equalsIgnoreCase.
    addAttribute(
	    writer,
	    name,
	     value ? "true" : "false",
	     indent
        );
    } // addAttribute()

    /**
     * add an attribute to  data source
     */
    static final void addAttribute(
        Writer writer,
	    String name,
	     int value,
	     int indent
        )
	throws java.io.
                 IOException
    {
    // Writes the decimal form of the value through the string overload.
    addAttribute(
	    writer,
	    name,
	     Integer.toString(value),
	     indent
        );
    } // addAttribute()

    /**
     * add an attribute to  data source
     */
    static final void addAttribute(
        Writer writer,
	    String name,
	     long value,
	     int indent
        )
	throws java.io.
                 IOException
    {
    // Writes the decimal form of the value through the string overload.
    addAttribute(
            writer,
	    name,
	     Long.toString(value),
	     indent
        );
    } // addAttribute()

    /**
     * add a string  attribute to  data source
     */
    static void addAttribute(
        Writer writer,
        String          name,
        String          value,
        int             indent
        )
        throws java.io.
                 IOException
    {
    // The indent is written inside the open tag. For example, startElement(w,"target-table",1)
    // followed by addAttribute(w,"java-class","a.B",1) gives "\n    <target-table" and then four
    // spaces, a space and java-class="a.B", with the value placed between quotes as passed.
    indentWriter(writer,indent);
    writer.write(' ');
    writer.write(name);
    writer.write("=\"");
    writer.write(value);
    writer.write("\"");

    } // addAttribute()

    /**
     * add the xml stuff for a data element
     */
    private void addDataElement(
        Writer writer,
	    String name,
	     String value,
	     int indent
        )
	throws java.io.
                 IOException
    {
    // For example, addDataElement(w,"column-length","20",3) writes twelve spaces, then
    // <column-length>20</column-length> and a newline.
    indentWriter(writer,indent);
    writer.write("<");
    writer.write(name);
    writer.write(">");
    writer.write(value);
    writer.write("</");
    writer.write(name);
    writer.write(">\n");
    } // addDataElement()

    public void characters(
        char []buffer,
        int start,
        int length
        )
        throws org.xml.sax.
                 SAXException
    {
    // A parser may deliver one text node in several chunks, so the chunks are appended and read as
    // one string when the element ends.
    charBuffer.append(buffer,start,length);
    } // characters()

    /**
     * Replaces <, > and & with their entity forms and copies every other character, so "a<b&c"
     * becomes "a&lt;b&amp;c".
     */
    private static String escape(
        String text
        )
    {
    char [] ca;
    StringBuilder sb;

    ca = text.toCharArray();

    sb = new StringBuilder();
    for(int i = 0; i < ca.length; i += 1)
        {
        char c;

        c = ca[i];
        if ( (c == '<') )
            {
            sb.append("&lt;");
            }
        else
        if ( (c == '>') )
            {
            sb.append("&gt;");
            }
        else
        if ( (c == '&') )
            {
            sb.append("&amp;");
            }
        else
            {
            sb.append(c);
            }
        }

    return sb.toString();
    } // escape()

    /**
     * close an opening tag
     */
    static final void endBracket(
        Writer writer
        )
	throws java.io.
                 IOException
    {
    // Ends a tag opened by the static startElement and any attributes after it, and starts a new
    // line.
    writer.write(">\n");
    } // endBracket()

    /**
     * write the closing tag of an element
     */
    static final void endElement(
        Writer writer,
	    String key,
	     int indent
        )
	throws java.io.
                 IOException
    {
    // Indents the closing tag to the same level as its start tag.
    indentWriter(writer,indent);
    writer.write("</");
    writer.write(key);
    writer.write(">\n");
    } // endElement()

    /**
     * Takes the text collected since the last tag and stores it according to the element that is
     * ending. The field, getter, setter, type, length and flag cases write into currentColumn, and
     * the two relationship-name cases write into currentRelationship, so those elements must sit
     * inside a target-column or master-relationship. Elements such as the root and column-binding
     * match no case and only clear the buffer.
     */
    public void endElement(
        String elementName
        )
        throws org.xml.sax.
                 SAXException
    {
    String value;

    value = charBuffer.toString();
    // The buffer is emptied so the next element's text does not include this element's text.
    charBuffer.setLength(0);

        if ( elementName.equals(TARGET_TABLE) )
            {
	        int cs;
            int rs;

            cs = columnList.size();
            rs = relationshipList.size();

	        // The arrays take the contents of the lists as they stand now. startElement gives the
	        // next table new lists.
	        this.currentTable.columns = (TargetColumn[])columnList.toArray(new TargetColumn[cs]);
	        this.currentTable.relationships = (Relationship[])relationshipList.toArray(new Relationship[rs]);
	        
	        this.tableList.add(this.currentTable);
            
        	// Clearing the current table leaves no table open until the next target-table start
        	// creates one.
        	this.currentTable = null;
        	}
        else
        if (elementName.equals(TARGET_COLUMN) )
            {
            // The finished column joins the current table's list in file order, which later sets
            // the order of getColumns.
            this.columnList.add(this.currentColumn);
            
            this.currentColumn = null;
            }
        else
        if (elementName.equals(FIELD) )
            {
        	this.currentColumn.field = value;
        	}
        else
        if (elementName.equals(GETTER) )
            {
        	this.currentColumn.getter = value;
        	}
        else
        if (elementName.equals(SETTER) )
            {
        	this.currentColumn.setter = value;
        	}
        else
        if (elementName.equals(COLUMN_TYPE) )
            {
        	this.currentColumn.type = value;
        	}
        else
        if (elementName.equals(COLUMN_LENGTH) )
            {
        	try
	        	{
	        	// For example, "20" becomes 20, while "abc" turns into a SAXException that ends
	        	// load() before tables is replaced.
	        	this.currentColumn.length = Integer.parseInt(value);
	        	}
            catch (NumberFormatException e)
            	{
            	throw new SAXException(e.getMessage());
            	}
        	}
        else
        if (elementName.equals(COLUMN_FINDABLE) )
            {
        	this.currentColumn.findable = value.equalsIgnoreCase("true");
        	}
        else
        if (elementName.equals(COLUMN_UPDATEABLE) )
            {
        	this.currentColumn.updateable = value.equalsIgnoreCase("true");
        	}
        else
        if (elementName.equals(MASTER_RELATIONSHIP) )
            {
        	// Relationships are collected in file order into the current table's relationship
        	// list.
        	this.relationshipList.add(this.currentRelationship);
        	
        	this.currentRelationship = null;
        	}
        else
        if (elementName.equals(MASTER_RELATIONSHIP_NAME) )
            {
        	this.currentRelationship.masterField = value;
        	}
        else
        if (elementName.equals(DETAIL_TABLE_NAME) )
            {
        	this.currentRelationship.detailTable = value;
        	}

    } // endElement()

    /**
     * First finds the table by java class name, then scans its columns for an exact name match. It
     * returns null when either lookup fails, and the public getters map that null to their
     * defaults.
     */
    private TargetColumn findColumn(String table, String name)
    {
    TargetTable ta;

	ta = findTable(table);

	if ( ( ta == null ) )
        {
	    return null;
	    }

	for (int i=0; i < ta.columns.length; i += 1)
	    {
	    if ( (ta.columns[i].name.equals(name)) )
            {
    		return ta.columns[i];
    		}
	    }

	return null;

    } // findColumn()

    private TargetTable findTable(String name)
    {
        // Linear scan in file order. With duplicate class names the first table wins.
        for (int i=0; i < this.tables.length; i += 1)
	        {
	        if ( (this.tables[i].javaClass.equals(name)) )
	            {
		        return this.tables[i];
		        }
	        }

        return null;
    } // findTable()

    /**
     * get the display length of a column in a table
     */
    public int getColumnLength(
        String table,
        String name
        )
    {
    TargetColumn co;

        co = findColumn(table,name);

        // An unknown table or column gives 0.
        return ( co == null ) ? 0 : co.length;

    } // getColumnLength()

    /**
     * get the display length of a column in a table
     */
    public int getColumnSize(
        String table,
        String name
        )
    {
    TargetColumn co;

        co = findColumn(table,name);

	// Returns the same value as getColumnLength, with 0 when the table or column is unknown.
	return ( co == null ) ? 0 : co.length;
    } // getColumnSize()

    /**
     * get the simple type of a column in a table
     */
    public String getColumnType(
        String table,
        String name
        )
    {
    TargetColumn co;

        co = findColumn(table,name);

	    // An unknown table or column gives "char" rather than null.
	    return ( co == null ) ? "char" : co.type;

    } // getColumnType()

    /**
     * get a list of columns for a table
     */
    public String[] getColumns(
        String table
        )
    {
    TargetTable ta;

	ta = findTable(table);

	if ( ( ta == null ) )
        {
	    // An unknown table gives an empty array, so callers can loop without a null check.
	    return new String[0];
	    }

	String[] list;

	list = new String[ta.columns.length];

	for (int i=0; i < list.length; i += 1)
	    {
	    list[i] = ta.columns[i].name;
	    }

	return list;
    } // getColumns()

    /**
     * Each element of the iterator is a TargetColumn, usable as CompileTimeColumnMetaData, in file
     * order. Unlike getColumns, an unknown table gives null rather than an empty result.
     */
    public Iterator getColumnMetaDataIterator(
        String table
        )
    {
    TargetTable ta;

        ta = findTable(table);

        if ( ( ta == null ) )
            {
	        return null;
	        }

        // Arrays.asList wraps the table's own array as a fixed-size list, so the iterator's remove
        // throws UnsupportedOperationException.
        return Arrays.asList(ta.columns).iterator();

    } // getColumnMetaDataIterator()
    
    /**
     * get the source code for a java data source
     */
    String getJavaSource(
        String path
        )
    {
    // Builds the text of a class that extends NXJJavaClassDataSource. It holds a constructor and a
    // close method, one inner controller per table, and a createTargetController factory that
    // picks the controller by java class name. The class and package names come from the file path
    // relative to the project's source directory.
    String src;
    int base;
    String name;
    String pkg;

        src = com.torrovo.nxj.ide.Project.currentProject.getSourceDir();

        // Drops the ".java" ending, so path is expected to end with that suffix.
        name = path.substring(0,path.length()-".java".length());

        // The added 1 also skips the separator after the prefix. For example, if src, a slash and
        // the prefix together take 12 characters, substring(13) starts right after that separator.
        base = (src+"/"+Browser.getSourcePrefix(9)).length()+1;

	    // Backslashes are turned into slashes so that paths with either separator are split the
	    // same way below.
	    name = name.substring(base).replace('\\','/');

	    base = name.lastIndexOf('/');
	    // For example, "com/acme/Orders" gives "package com.acme;" and class Orders. A name with
	    // no slash gets no package line.
	    if ( ( base == -1 ) )
            {
	        pkg = null;
	        }
	    else
            {
            pkg = "package "+name.substring(0,base).replace('/','.')+";";
            name = name.substring(base+1);
            }

        StringBuilder sb;

        sb = new StringBuilder();
        if ( ( pkg != null ) )
            {
            sb.append(pkg).append('\n');
            }

        sb.append('\n');
        sb.append("import java.util.ArrayList;\n");
        sb.append("import java.util.Iterator;\n");
        sb.append("import java.util.List;\n");
        sb.append('\n');
        sb.append("import com.torrovo.nxj.mgr.dataConnection.javaAdapter.NXJJavaClassTargetController;\n");
        sb.append('\n');

        for(int i = 0; i < this.tables.length; i += 1)
            {
            // Nested class names use '$', and imports need '.', so "a.B$C" becomes "import
            // a.B.C;".
            sb.append("import ").append(this.tables[i].javaClass.replace('$','.')).append(";\n");
            }

        sb.append('\n');
        sb.append("public class ").append(name).append('\n');
        sb.append("    extends com.torrovo.nxj.mgr.dataConnection.javaAdapter.NXJJavaClassDataSource\n");
        sb.append("{\n");
        sb.append('\n');

        sb.append("    public ").append(name).append("() throws Exception {\n");
        // The comment text comes from the IDE message catalog, so the generated file follows its
        // language.
        sb.append("\t// ").append(IDEMsg.getMessage("DATA_SOURCE_INITIALIZE_COMMENT")).append('\n');
        sb.append('\n');
        sb.append("    } // ").append(name).append("()\n");
        sb.append('\n');

        sb.append("    public void close() throws Exception {\n");
        sb.append("\t// ").append(IDEMsg.getMessage("DATA_SOURCE_CLEANUP_COMMENT")).append('\n');
        sb.append('\n');
        sb.append("    } // close()\n");

        for(int t = 0; t < this.tables.length; t += 1)
            {
            String ja;
            String id;

            ja = this.tables[t].javaClass;

            // For example, "com.acme.Order" gives the inner class name com_acme_Order__Controller.
            id = ja.replace('.','_')+"__Controller";

            sb.append('\n');
            sb.append("    public class ").append(id).append('\n');
            sb.append("\textends NXJJavaClassTargetController\n");
            sb.append("    {\n");
            sb.append('\n');
            // Each generated controller starts with an empty findAllRecords, and its write methods
            // throw UnsupportedOperationException until a user fills them in.
            sb.append("\tpublic Iterator findAllRecords() throws Exception {\n");
            sb.append("\t    List bag = new ArrayList();\n");
            sb.append('\n');
            sb.append("\t    // ").append(IDEMsg.getMessage("DATA_SOURCE_FIND_ALL_COMMENT")).append('\n');
            sb.append("\t    // bag.add(x);\n");
            sb.append('\n');
            sb.append("\t    return bag.iterator();\n");
            sb.append("\t} // findAllRecords()\n");
            sb.append('\n');
            sb.append("\tpublic Object prepareInsertRow()\n");
            sb.append("\t    throws Exception\n");
            sb.append("\t{\n");
            sb.append("\t    throw new UnsupportedOperationException(\"prepareInsertRow\");\n");
            sb.append("\t} // prepareInsertRow()\n");
            sb.append('\n');
            sb.append("\tpublic Object insert(\n");
            sb.append("\t    Object insertRow\n");
            sb.append("\t    )\n");
            sb.append("\t    throws Exception\n");
            sb.append("\t{\n");
            sb.append("\t    throw new UnsupportedOperationException(\"insert\");\n");
            sb.append("\t} // insert()\n");
            sb.append('\n');
            sb.append("\tpublic Object prepareUpdateRow(\n");
            sb.append("\t    Object rowid\n");
            sb.append("\t    )\n");
            sb.append("\t    throws Exception\n");
            sb.append("\t{\n");
            sb.append("\t    throw new UnsupportedOperationException(\"prepareUpdateRow\");\n");
            sb.append("\t} // prepareUpdateRow()\n");
            sb.append('\n');
            sb.append("\tpublic Object update(\n");
            sb.append("\t    Object updateRow,\n");
            sb.append("\t    Object oldRow\n");
            sb.append("\t    )\n");
            sb.append("\t    throws Exception\n");
            sb.append("\t{\n");
            sb.append("\t    throw new UnsupportedOperationException(\"update\");\n");
            sb.append("\t} // update()\n");
            sb.append('\n');
            sb.append("\tpublic void delete(\n");
            sb.append("\t    Object rowid\n");
            sb.append("\t    )\n");
            sb.append("\t    throws Exception\n");
            sb.append("\t{\n");
            sb.append("\t    throw new UnsupportedOperationException(\"delete\");\n");
            sb.append("\t} // delete()\n");

            // Detail-aware methods are generated only for a table that is named as the detail of
            // some relationship. They pass the call to the plain methods and ignore the master
            // arguments.
            if ( ( isTableARelationshipDetail(ja) ) )
                {
                sb.append('\n');
                sb.append("\tpublic Object prepareDetailInsertRow(\n");
                sb.append("\t    String masterTableName,\n");
                sb.append("\t    String relationshipName,\n");
                sb.append("\t    Object masterInstance\n");
                sb.append("\t    )\n");
                sb.append("\t    throws Exception\n");
                sb.append("\t{\n");
                sb.append("\t    return this.prepareInsertRow();\n");
                sb.append("\t} // prepareDetailInsertRow()\n");
                sb.append('\n');
                sb.append("\tpublic Object insertDetail(\n");
                sb.append("\t    String masterTableName,\n");
                sb.append("\t    String relationshipName,\n");
                sb.append("\t    Object masterInstance,\n");
                sb.append("\t    Object insertRow\n");
                sb.append("\t    )\n");
                sb.append("\t    throws Exception\n");
                sb.append("\t{\n");
                sb.append("\t    return this.insert(insertRow);\n");
                sb.append("\t} // insertDetail()\n");
                sb.append('\n');
                sb.append("\tpublic Object prepareDetailUpdateRow(\n");
                sb.append("\t    String masterTableName,\n");
                sb.append("\t    String relationshipName,\n");
                sb.append("\t    Object masterInstance,\n");
                sb.append("\t    Object rowid\n");
                sb.append("\t    )\n");
                sb.append("\t    throws Exception\n");
                sb.append("\t{\n");
                sb.append("\t    return this.prepareUpdateRow(rowid);\n");
                sb.append("\t} // prepareDetailUpdateRow()\n");
                sb.append('\n');
                sb.append("\tpublic Object updateDetail(\n");
                sb.append("\t    String masterTableName,\n");
                sb.append("\t    String relationshipName,\n");
                sb.append("\t    Object masterInstance,\n");
                sb.append("\t    Object updateRow,\n");
                sb.append("\t    Object oldRow\n");
                sb.append("\t    )\n");
                sb.append("\t    throws Exception\n");
                sb.append("\t{\n");
                sb.append("\t    return this.update(updateRow, oldRow);\n");
                sb.append("\t} // updateDetail()\n");
                sb.append('\n');
                sb.append("\tpublic void deleteDetail(\n");
                sb.append("\t    String masterTableName,\n");
                sb.append("\t    String relationshipName,\n");
                sb.append("\t    Object masterInstance,\n");
                sb.append("\t    Object rowid\n");
                sb.append("\t    )\n");
                sb.append("\t    throws Exception\n");
                sb.append("\t{\n");
                sb.append("\t    this.delete(rowid);\n");
                sb.append("\t} // deleteDetail()\n");
                }

            sb.append('\n');
            sb.append("    } // class ").append(id).append('\n');
            }

        sb.append('\n');
        sb.append("    public NXJJavaClassTargetController createTargetController(\n");
        sb.append("\tString targetName\n");
        sb.append("\t)\n");
        sb.append("    {\n");

        for(int i = 0; i < this.tables.length; i += 1)
            {
            String ja;

            ja = this.tables[i].javaClass;

            // Builds a chain of exact-name checks, one per table. A name that matches none of them
            // reaches the IllegalArgumentException.
            sb.append("\tif ( \"").append(ja).append("\".equals(targetName) )\n");
            sb.append("\t    {\n");
            // This must build the same class name as the inner-class declaration above, or the
            // generated code would not compile.
            sb.append("\t    return new ").append(ja.replace('.','_')).append("__Controller();\n");
            sb.append("\t    }\n");
            }

        sb.append("\tthrow new IllegalArgumentException(targetName);\n");
        sb.append("    } // createTargetController()\n");
        sb.append('\n');
        sb.append("} // class ").append(name).append('\n');
        sb.append('\n');

        return sb.toString();

	} // getJavaSource()

    /**
     * get the master relationship names of a table, optionally limited
     * to the relationships with the given detail table
     */
    public String[] getRelationshipMethods(
        String table,
        String name
        )
    {
    TargetTable ta;
    ArrayList lst;

	// Relationship names are returned in file order. When name is null every relationship of the
	// table counts, and otherwise only those whose detail table equals name.
	ta = findTable(table);

	lst = new ArrayList();

	for (int i=0; i < ta.relationships.length; i += 1)
	    {
	    Relationship rs;

        rs = ta.relationships[i];

	    if ( ( name == null )
	    
                 ||
	    
                 ( rs.detailTable.equals(name) ) )
            {

    	    lst.add(rs.masterField);
    	    }
	    }

	return (String[])lst.toArray(new String[lst.size()]);

    } // getRelationshipMethods()
    
    /**
     * Checks the relationships of every table, not only one table's, and returns true as soon as
     * any of them names this class as its detail table.
     */
    private boolean isTableARelationshipDetail(
        String name
        )
    {
    for (int i = 0; i < this.tables.length; i += 1)
        {
        TargetTable ta;

        ta = this.tables[i];

        for(int j = 0; j < ta.relationships.length; j += 1)
            {
            if ( ( ta.relationships[j].detailTable.equals(name) ) )
                {
                return true;
                }
            }
        }

    return false;

    } // isTableARelationshipDetail()

    /**
     * get the java class names of all tables
     */
    public String[] getTables()
    {
	String[] list;

	// Java class names in file order. With no tables the result is an empty array.
	list = new String[this.tables.length];

	for (int i=0; i < list.length; i += 1)
	    {
	    list[i] = this.tables[i].javaClass;
	    }

        return list;

    } // getTables()

    /**
     * write the indentation for a nesting level
     */
    static void indentWriter(
        java.io.Writer writer,
	    int indent
        )
	throws java.io.
                 IOException
    {
        // Four spaces per level. An indent of 0 or less writes nothing.
        for (int i=0; i < indent; i += 1)
	        {
            writer.write("    ");
            }
    } // indentWriter()

    public boolean isColumnFindable(
        String table,
        String name
        )
    {
    TargetColumn ce;

        ce = findColumn(table,name);

        // An unknown table or column reads as not findable.
        return ( ce == null ) ? false : ce.findable;
    } // isColumnFindable()

    public boolean isColumnUpdateable(
        String table,
        String name
        )
    {
    TargetColumn ce;

        ce = findColumn(table,name);

        // An unknown table or column reads as not updateable.
        return ( ce == null ) ? false : ce.updateable;
    } // isColumnUpdateable()

    public static boolean isDataSource(
        String path
        )
    {
    DataSource ds;

        // An empty instance in validating mode reads only as far as the first element.
        ds = new DataSource();
        ds.path = path;
        ds.validating = true;

	try
	    {
	    // If the root element matches, valid is set and the deliberate SAXException ends load(). A
	    // missing file or malformed XML fails in the same way with valid still false.
	    ds.load();
	    }
	catch (Exception e)
	    {
        // validation always ends the parse with an exception
	    }

	return ds.valid;
    } // isDataSource()

    /**
     * Reverses escape for the three entities it produces. Any other '&' sequence is copied
     * unchanged.
     */
    private static String unescape(
        String text
        )
    {
    char [] ca;
    StringBuilder sb;

        ca = text.toCharArray();

        sb = new StringBuilder();
	for(int i = 0; i < ca.length; i += 1)
	    {
	    char c;

	    c = ca[i];
	    // The length check keeps i+3 inside the array. Only &lt;, &gt; and &amp; are decoded. For
	    // example, "a&lt;b" becomes "a<b", and a trailing "&lt" is left as is.
	    if ( ( i <= ca.length-4 )
            
                 &&
	    
                 ( c == '&' )
	    
                 &&
	    
                 ( ca[i+1] == 'l' )
	    
                 &&
	    
                 ( ca[i+2] == 't' )
	    
                 &&
	    
                 ( ca[i+3] == ';' ) )
	        {
	  	    sb.append('<');
	  	    
	  	    // Together with the loop's own step, this skips the rest of the entity, which is four
	  	    // characters in all.
	  	    i += 3;
	  	    }
	    else
	    if ( ( i <= ca.length-4 )
	    
                 &&
	    
                 ( c == '&' )
	    
                 &&
	    
                 ( ca[i+1] == 'g' )
	    
                 &&
	    
                 ( ca[i+2] == 't' )
	    
                 &&
	    
                 ( ca[i+3] == ';' ) )
	        {
	  	    sb.append('>');
	  	    
	  	    i += 3;
	  	    }
	    else
	    if ( ( i <= ca.length-5 )
	    
                 &&
	    
                 ( c == '&' )
	    
                 &&
	    
                 ( ca[i+1] == 'a' )
	    
                 &&
	    
                 ( ca[i+2] == 'm' )
	    
                 &&
	    
                 ( ca[i+3] == 'p' )
	    
                 &&
	    
                 ( ca[i+4] == ';' ) )
	        {
	  	    sb.append('&');
	  	    
	  	    // Skips the rest of "&amp;", which is five characters with the loop's step.
	  	    i += 4;
	  	    }
	    else
	        {
	        sb.append(c);
	        }
	    }

	return sb.toString();
	} // unescape()

    public void load()
	throws java.io.
                 IOException,
	       org.xml.sax.
                 SAXException,
		   javax.xml.parsers.
	             ParserConfigurationException
    {
    InputStreamReader ir;

    ir = null;

        // Fresh collections for every call, so loading again does not add to the results of a
        // previous load.
        this.tableList = new ArrayList();
        this.columnList = new ArrayList();
        this.relationshipList = new ArrayList();
        this.charBuffer = new StringBuilder();

	try
	    {
	    SAXParserFactory factory;
	    SAXParser parser;

	    // A new factory for each load. The features are set on the factory so that the parser
	    // created from it takes them.
	    factory = SAXParserFactory.newInstance();
	    // external entities are never needed by the metadata file
	    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

	    parser = factory.newSAXParser();

    	    {
	    File file;
	    FileInputStream fis;
	    BufferedInputStream bis;

	        file = new File(this.path);

	        fis = new FileInputStream(file);
	        bis = new BufferedInputStream(fis);
	        // Decodes as UTF-8 whatever the platform default is, matching the encoding store()
	        // writes.
	        ir = new InputStreamReader(bis, "UTF8");
	        }

	    // This object receives the callbacks during this call, so the lists are complete when it
	    // returns.
	    parser.parse(new InputSource(ir), this);
	    }
	finally
	    {
	    try
		{
		ir.close();
		}
	    catch (Throwable x)
		{
        // ignore failures on cleanup
		}
	    }

    // Reached only when the parse succeeds. On any exception the previous tables array is left in
    // place.
    this.tables = (TargetTable[])this.tableList.toArray(new TargetTable[this.tableList.size()]);

	} // load()

    /**
     * Reads one character at a time up to and including '\n', so lines copied by store keep their
     * line ends. For example, "ab\ncd" gives "ab\n", then "cd", then null. null means end of
     * stream with nothing read.
     */
    static String readLine(
        Reader r
        )
	throws java.io.
                 IOException
    {
    StringBuilder sb;
        boolean sw;

        sb = new StringBuilder();
        sw = false;

        for (int i=r.read(); i != -1; i = r.read())
	        {
            sb.append((char)i);
            
            sw = true;
        	
            if ( ( i == '\n' ) )
                {
                break;
                }
	        }

	return sw ? sb.toString() : null;

	} // readLine()

    public final void startElement(
        String name,
        AttributeList attributes
        )
        throws org.xml.sax.
                 SAXException
    {
	if ( ( this.validating ) )
            {
	    // valid records whether the first element is the data-source root. The exception that
	    // follows stops the parse there.
	    this.valid = name.equals(DATA_SOURCE);
	    throw new SAXException("validating"); // terminate after opening tag
	    }

    charBuffer.toString();
        // Clears the whitespace between tags, so an element's value holds only the text read after
        // its own start tag.
        charBuffer.setLength(0);

        if ( name.equals(TARGET_TABLE) )
            {
            this.currentTable = new TargetTable();
            // The table's identity comes from the java-class attribute, which every lookup and
            // every generated name uses.
            this.currentTable.javaClass = attributes.getValue(JAVA_CLASS);
            
            // New lists per table, so columns and relationships never carry over from the previous
            // table.
            this.columnList = new ArrayList();
            this.relationshipList = new ArrayList();
            }
        else
        if (name.equals(TARGET_COLUMN) )
            {
            this.currentColumn = new TargetColumn();
            // A column is identified by its name attribute. Its other values arrive later, from
            // child elements.
            this.currentColumn.name = attributes.getValue(NAME);
        	}
        else
        if (name.equals(MASTER_RELATIONSHIP) )
            {
	        // The relationship's values are filled in by the two name elements that follow inside
	        // it.
	        this.currentRelationship = new Relationship();
        	}

    } // startElement()

    /**
     * write the start of an opening tag, without its closing bracket
     */
    static final void startElement(
        Writer writer,
	    String key,
	     int indent
        )
	throws java.io.
                 IOException
    {
    // Writes a newline before every tag except the root. Because endBracket and the closing tags
    // already end their lines, this leaves an empty line before each nested start tag.
    if ( ( indent != 0 ) )
        {
        writer.write("\n");
        }

    indentWriter(writer,indent);
    writer.write("<");
    writer.write(key);
    } // startElement()

    /**
     * store the data source node information at the location given
     * by the path stored in this node
     */
    public final boolean store()    throws java.io.IOException
    {
    // Rewrites the file at path. It first keeps the old history, from the first line that starts
    // with HISTORY_KEY to the end of the file. It then overwrites the file with new XML from
    // store(Writer) and appends the header and the kept history, or the header and a new suffix.
    // It returns true or throws.
    File file;

    file = new File(DataSource.this.path);

    Writer w;
    Reader r;
    StringBuilder hb;
    boolean sw;

    w = null;
    r = null;
    sw = false;

	try
	    {
	    hb = new StringBuilder();
	    hb.append(HISTORY_PREFIX);
	    
	    if ( ( file.exists() ) )
            {
            String key;

	    r = new java.io.FileReader(file);
    	   
    	    while ( ( key = readLine(r) ) != null )
                {
                // Once the key line is found, sw stays true, so every line after it, including the
                // old closing lines, is copied.
                if ( key.startsWith(HISTORY_KEY) )
                    {
		    sw = true;
                    }

		if ( ( sw ) )
		    {
		    hb.append(key);
		    }
		}

		r.close();
		}

	    // With no old history, the suffix closes the new empty history block.
	    if ( ! sw )
                {
	        hb.append(HISTORY_SUFFIX);
	        }

	    {
	    java.io.FileOutputStream fos;
	    java.io.BufferedOutputStream bos;

		// Opening the output truncates the file. That is why the old contents are read first.
		fos = new java.io.FileOutputStream(file);
	        bos = new java.io.BufferedOutputStream(fos);
	        w = new java.io.OutputStreamWriter(bos, "UTF8");
	        }

	    store(w);
	    
	    // The history comment follows the closing root tag, at the end of the file.
	    w.write(hb.toString());

	    // Closing here flushes the buffered output, so a failed write reaches the caller.
	    w.close();

	    return true;
	    }
	finally
	    {
	    try
		{
		// The writer is normally closed already. This close covers an earlier failure, and a
		// failure here is only logged.
		w.close();
		}
	    catch (Throwable x)
		{
	    // Failures are logged here instead of thrown, so they do not hide an exception from the
	    // try block.
	    UDebug.log(x);
		}

	    try
		{
		r.close();
		}
	    catch (Throwable ignore)
		{
		}
	    }
	} // store()

    /**
     * Writes the root, then each table with its java-class attribute, its columns (binding, type,
     * length, flags) and then its relationships, in array order. It uses the same tag names that
     * the parser matches, so a later load() rebuilds these values.
     */
    public final void store(
        Writer writer
        )    throws java.io.IOException
    {
    // Indent 0 keeps the root at the very start of the output, with no leading newline.
    startElement(writer,DATA_SOURCE,0);
    endBracket(writer);

    for(int t = 0; t < this.tables.length; t += 1)
        {
        TargetTable ta;

        ta = this.tables[t];

        startElement(writer,TARGET_TABLE,1);

        addAttribute(writer,JAVA_CLASS,ta.javaClass,1);

        endBracket(writer);

        for(int c = 0; c < ta.columns.length; c += 1)
            {
            TargetColumn co;

            co = ta.columns[c];

            startElement(writer,TARGET_COLUMN,2);
            addAttribute(writer,NAME,co.name,2);
            endBracket(writer);

            // The binding elements are wrapped in column-binding. The parser ignores that wrapper
            // and reacts only to the elements inside it.
            startElement(writer,COLUMN_BINDING,3);
            endBracket(writer);

            // A non-empty field binding takes precedence. Otherwise the getter is always written
            // and the setter only when it is non-empty. field and setter may be null after a load.
            if ( ( co.field != null ) && ( co.field.length() != 0 ) )
                {
                addDataElement(writer,FIELD,co.field,4);
                }
            else
                {
                addDataElement(writer,GETTER,co.getter,4);
            
                if ( ( co.setter != null ) && ( co.setter.length() != 0 ) )
                    {
                    addDataElement(writer,SETTER,co.setter,4);
                    }
                }

            endElement(writer,COLUMN_BINDING,3);

            addDataElement(writer,COLUMN_TYPE,co.type,3);
            // Written in decimal so that Integer.parseInt in endElement reads it back.
            addDataElement(writer,COLUMN_LENGTH,Integer.toString(co.length),3);
            // The flags are written as "true" or "false", which endElement maps back to the same
            // values.
            addDataElement(writer,COLUMN_FINDABLE,co.findable?"true":"false",3);
            addDataElement(writer,COLUMN_UPDATEABLE,co.updateable?"true":"false",3);

            endElement(writer,TARGET_COLUMN,2);
            }

        // Relationships are written after all columns. The parser keeps separate lists, so this
        // order does not affect what load() builds.
        for(int r = 0; r < ta.relationships.length; r += 1)
            {
            Relationship re;

            re = ta.relationships[r];

            startElement(writer,MASTER_RELATIONSHIP,2);
        
            endBracket(writer);

            addDataElement(writer,MASTER_RELATIONSHIP_NAME,re.masterField,3);
            addDataElement(writer,DETAIL_TABLE_NAME,re.detailTable,3);

            endElement(writer,MASTER_RELATIONSHIP,2);
            }

        endElement(writer,TARGET_TABLE,1);
        }

    // Closes the root opened at the start of this method. The history is written after it by the
    // caller.
    endElement(writer,DATA_SOURCE,0);
    } // store()

} // DataSource
