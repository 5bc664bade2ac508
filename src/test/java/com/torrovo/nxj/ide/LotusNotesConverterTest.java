package com.torrovo.nxj.ide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.Test;

/**
 * Reads a Notes database design through the Notes API stand-in (orders.nsf is the DXL export
 * orders.dxl beside it) the way the Lotus import does, and checks the table made of its form.
 */
public class LotusNotesConverterTest
{
    @Test
    public void formBecomesTable() throws Exception
    {
        File dxl = new File(LotusNotesConverterTest.class.getResource("orders.dxl").toURI());
        String nsf = new File(dxl.getParentFile(), "orders.nsf").getPath();

        LotusNotesConverter.TableDescriptor[] tables =
            LotusNotesConverter.importDB("Local", nsf, false, false, true, 1);

        // The design's one form makes one table, with the subform's fields among its columns.
        assertEquals(1, tables.length);
        LotusNotesConverter.TableDescriptor table = tables[0];
        assertEquals("Order_Form", table.name);
        assertEquals("numeric", column(table, "Amount").sqlType);
        // Compared with the exact type string the converter writes.
        assertEquals("datatime", column(table, "DueDate").sqlType);
        assertEquals("varchar(254)", column(table, "Customer").sqlType);
        // a field of the subform, asked for
        assertEquals("varchar(254)", column(table, "Street").sqlType);
        // computed for display: not stored
        assertTrue(column(table, "Total").extra);
        // the columns of the document itself
        assertEquals("varchar(32)", column(table, "notesId").sqlType);
    }

    @Test
    public void documentsBecomeRows() throws Exception
    {
        File dxl = new File(LotusNotesConverterTest.class.getResource("orders.dxl").toURI());
        LotusNotesConverter.Design design =
            LotusNotesConverter.readDesign(LotusNotesConverter.readDxl("", dxl.getPath()), true);
        // An in-memory Derby database with a name of its own per test, so the tests share no
        // tables; create=true makes it on first connect.
        Connection conn = DriverManager.getConnection("jdbc:derby:memory:lotusImport;create=true");
        try {
            // After writeData the Order_Form table exists and holds the documents.
            LotusNotesConverter.writeData(conn, design, 1);
            ResultSet rs = conn.createStatement().executeQuery(
                "SELECT \"Customer\", \"Amount\", \"Street\", \"notesId\", \"DueDate\" FROM \"Order_Form\"");
            assertTrue(rs.next());
            assertEquals("ACME Corp", rs.getString(1));
            assertEquals(125.5, rs.getDouble(2), 0);
            // The subform field's two values are joined with ';' into one column.
            assertEquals("1 Main St;Suite 2", rs.getString(3));
            // The document's 32-character id, fitting the varchar(32) column.
            assertEquals("A1B2C3D4E5F60718293A4B5C6D7E8F90", rs.getString(4));
            // Only the first 10 characters (yyyy-mm-dd) are compared; the time of day is ignored.
            assertEquals("2024-02-01", rs.getTimestamp(5).toString().substring(0, 10));
            // Exactly one document becomes one row.
            assertTrue(!rs.next());
            // new documents of the converted application draw their ids from the counter the import made
            assertEquals("NXJUID1", com.torrovo.nxj.mgr.notes.NotesDatabase.getNewNotesId(conn, null));
        } finally {
            conn.close();
        }
    }

    @Test
    public void numberListTakesItsFirstValue() throws Exception
    {
        File dxl = new File(LotusNotesConverterTest.class.getResource("orders.dxl").toURI());
        // The single number becomes a list of two; the column must still hold 125.5, the list's
        // first value.
        String text = new String(java.nio.file.Files.readAllBytes(dxl.toPath()), "UTF-8").replace(
            "<number>125.5</number>", "<numberlist><number>125.5</number><number>7</number></numberlist>");
        // Deleted when the JVM exits.
        File list = File.createTempFile("orders", ".dxl");
        list.deleteOnExit();
        java.nio.file.Files.write(list.toPath(), text.getBytes("UTF-8"));
        LotusNotesConverter.Design design =
            LotusNotesConverter.readDesign(LotusNotesConverter.readDxl("", list.getPath()), true);
        Connection conn = DriverManager.getConnection("jdbc:derby:memory:lotusNumberList;create=true");
        try {
            LotusNotesConverter.writeData(conn, design, 1);
            ResultSet rs = conn.createStatement().executeQuery("SELECT \"Amount\" FROM \"Order_Form\"");
            assertTrue(rs.next());
            assertEquals(125.5, rs.getDouble(1), 0);
        } finally {
            conn.close();
        }
    }

    private static LotusNotesConverter.ColumnDescriptor column(LotusNotesConverter.TableDescriptor table,
                                                               String item)
    {
        // Returns null when the table has no column for the item, so the caller's field access
        // then throws.
        return (LotusNotesConverter.ColumnDescriptor)table.columns.get(item);
    }
}
