package com.torrovo.nxj.mgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torrovo.nxj.mgr.testapp.CustomerForm;
import com.torrovo.nxj.model.DataViewTraversalInfo;
import com.torrovo.nxj.model.FieldOrder;
import com.torrovo.nxj.model.FormTraversalInfo;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;

/**
 * Runs a form the way a generated application does: a session of the test application opens
 * the form, whose data view is the table CUSTOMER of an in-memory Derby database; the form
 * finds, adds, updates and deletes rows and the fields give their values.
 */
public class DerbyDataViewTest {

	private static final String URL = "jdbc:derby:memory:nxjcust;create=true";

	private NXJSession session;

	@After
	public void leave() {
		if (session != null) {
			session.us$closeConnections();
			session.us$leave();
		}
	}

	private static FormTraversalInfo layout() {
		return new FormTraversalInfo("Customers", new FieldOrder[] {
			new FieldOrder(null, "id", null, "name", "text"),
			new FieldOrder(null, "name", null, "balance", "text"),
			new FieldOrder(null, "balance", null, "born", "text"),
			new FieldOrder(null, "born", null, "id", "text") },
			new DataViewTraversalInfo[] { new DataViewTraversalInfo("CustomerForm", 'f', 1) });
	}

	@Test
	public void findAddUpdateDeleteThroughTheForm() throws Exception {
		Connection c = DriverManager.getConnection(URL);
		Statement s = c.createStatement();
		try { s.execute("DROP TABLE CUSTOMER"); } catch (Exception e) { }
		s.execute("CREATE TABLE CUSTOMER (ID INT NOT NULL PRIMARY KEY, NAME VARCHAR(40), BALANCE DECIMAL(10,2), BORN DATE)");
		s.execute("INSERT INTO CUSTOMER VALUES (1, 'Ann', 12.50, '1970-03-04')");
		s.execute("INSERT INTO CUSTOMER VALUES (2, 'Bob', NULL, NULL)");

		session = new NXJSession(null, Locale.US, "com.torrovo.nxj.mgr.testapp", null);
		CustomerForm form = (CustomerForm) session.us$createForm("CustomerForm", null);
		session.us$setCurrentForm(form, layout());

		form.CLEAR_TO_FIND.run();
		form.FIND.run();
		assertEquals(2, form.getRecordCount());
		assertEquals("Ann", form.name.getDisplayValue());
		assertEquals("12.50", form.balance.getDisplayValue());
		assertEquals("1970-03-04", form.born.getDisplayValue());

		form.NEXT_RECORD.run();
		assertEquals("Bob", form.name.getDisplayValue());
		assertTrue(form.balance.isNull());
		assertTrue(form.born.isNull());
		assertEquals("", form.born.getDisplayValue());

		form.CLEAR_TO_ADD.run();
		form.id.setValue("3");
		form.name.setValue("Carol");
		form.balance.setValue("7.25");
		form.born.setValue("1999-12-31");
		form.ADD_UPDATE.run();
		session.commitTransaction();

		form.CLEAR_TO_FIND.run();
		form.name.setSearchRanges("Bob");
		form.FIND.run();
		assertEquals(1, form.getRecordCount());
		form.balance.setValue("1.00");
		form.ADD_UPDATE.run();
		session.commitTransaction();

		form.CLEAR_TO_FIND.run();
		form.name.setSearchRanges("Ann");
		form.FIND.run();
		form.DELETE.run();
		session.commitTransaction();

		ResultSet rs = s.executeQuery("SELECT ID, NAME, BALANCE, BORN FROM CUSTOMER ORDER BY ID");
		assertTrue(rs.next());
		assertEquals(2, rs.getInt(1));
		assertEquals(0, new BigDecimal("1.00").compareTo(rs.getBigDecimal(3)));
		assertTrue(rs.next());
		assertEquals("Carol", rs.getString(2));
		assertEquals(java.sql.Date.valueOf("1999-12-31"), rs.getDate(4));
		assertFalse(rs.next());
		c.close();
	}
}
