package com.torrovo.nxj.mgr.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torrovo.nxj.mgr.NXJSession;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Locale;

import org.junit.Test;

/**
 * Notes documents over the application's connection, the way converted LotusScript uses them:
 * a document of the form Memo is written to the table Memo and read back with its items.
 */
public class NotesDocumentTest {

	@Test
	public void documentIsWrittenAndReadBack() throws Exception {
		// An in-memory Derby database lasts as long as the JVM, so tables from an earlier run may
		// still be there.
		Connection c = DriverManager.getConnection("jdbc:derby:memory:nxjcust;create=true");
		Statement s = c.createStatement();
		// The Notes tables have the quoted (case kept) names the emulation uses.
		try { s.execute("DROP TABLE \"Memo\""); } catch (Exception e) { }
		// Dropping a table that is not there fails; that failure is ignored.
		try { s.execute("DROP TABLE \"nxjnextid\""); } catch (Exception e) { }
		// The id table holds a single row, starting at 100.
		s.execute("CREATE TABLE \"nxjnextid\" (\"nextid\" BIGINT)");
		s.execute("INSERT INTO \"nxjnextid\" VALUES (100)");
		// The first six columns are bookkeeping; subject and amount are the document's items.
		s.execute("CREATE TABLE \"Memo\" (\"notesId\" VARCHAR(32), \"parentId\" VARCHAR(32), \"formName\" VARCHAR(32),"
			+ " \"createdTime\" TIMESTAMP, \"modifiedTime\" TIMESTAMP, \"Authors\" VARCHAR(200), \"subject\" VARCHAR(100),"
			+ " \"amount\" DECIMAL(10,2))");

		// The session is made before the Notes classes are used.
		NXJSession session = new NXJSession(null, Locale.US, "com.torrovo.nxj.mgr.testapp", null);
		try {
			NotesDatabase db = new NotesSession().getCurrentDatabase();
			NotesDocument doc = db.CreateDocument();
			doc.setForm("Memo");
			doc.ReplaceItemValue("subject", "Hello");
			doc.ReplaceItemValue("amount", new BigDecimal("2.50"));
			assertTrue(doc.Save(true, false));

			ResultSet rs = s.executeQuery("SELECT \"notesId\", \"formName\", \"subject\", \"amount\" FROM \"Memo\"");
			assertTrue(rs.next());
			assertTrue(rs.getString(1).length() > 0);
			assertEquals("Hello", rs.getString(3));
			assertEquals(0, new BigDecimal("2.50").compareTo(rs.getBigDecimal(4)));

			NotesDocument read = db.getAllDocuments().GetFirstDocument();
			assertEquals("Hello", read.GetFirstItem("subject").getText());
			// The form's table holds only the one saved document.
			assertNull(db.getAllDocuments().GetNextDocument(read));
		} finally {
			// Closed in the reverse order of opening.
			session.us$closeConnections();
			session.us$leave();
			c.close();
		}
	}
}
