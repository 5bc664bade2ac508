package com.torrovo.nxj.mgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torrovo.nxj.mgr.datatypes.MultiValuedFieldDataModel;
import com.torrovo.nxj.mgr.datatypes.NXJDisplayFormatException;
import com.torrovo.nxj.mgr.datatypes.NXJVariable;
import com.torrovo.nxj.mgr.datatypes.NullableField;
import com.torrovo.nxj.mgr.datatypes.Register;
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

	private Statement table(Connection c) throws Exception {
		Statement s = c.createStatement();
		try { s.execute("DROP TABLE CUSTOMER"); } catch (Exception e) { }
		s.execute("CREATE TABLE CUSTOMER (ID INT NOT NULL PRIMARY KEY, NAME VARCHAR(40), BALANCE DECIMAL(10,2), BORN DATE)");
		s.execute("INSERT INTO CUSTOMER VALUES (1, 'Ann', 12.50, '1970-03-04')");
		s.execute("INSERT INTO CUSTOMER VALUES (2, 'Bob', NULL, NULL)");
		return s;
	}

	private CustomerForm open() throws Exception {
		session = new NXJSession(null, Locale.US, "com.torrovo.nxj.mgr.testapp", null);
		CustomerForm form = (CustomerForm) session.us$createForm("CustomerForm", null);
		session.us$setCurrentForm(form, layout());
		return form;
	}

	@Test
	public void findAddUpdateDeleteThroughTheForm() throws Exception {
		Connection c = DriverManager.getConnection(URL);
		Statement s = table(c);
		CustomerForm form = open();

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

	/** A zoom form returning the text "Zed"; its AFTER ZOOM section rejects the first return. */
	public static class PickForm extends NXJForm {
		private int returns;

		public PickForm(String formName, NXJSession session, NXJForm previousForm) {
			super(formName, session, previousForm);
			setZoomReturnExpressions(() -> new Register[] { new Register("pick").load("Zed") });
		}

		public void afterZoom() {
			if (returns++ == 0) rejectOperation();
		}
	}

	/** A zoom form left with PREVIOUS FORM returns its values to the field; when its AFTER ZOOM rejects leaving, it stays with its field. */
	@Test
	public void zoomFormLeftAfterARejectionReturnsItsValues() throws Exception {
		CustomerForm form = open();
		form.us$setCurrentField(form.name);
		session.us$zoomToNamedForm(PickForm.class.getName(), null, true, true, 0);
		session.us$getCurrentForm().PREVIOUS_FORM.run();
		assertTrue(session.us$getCurrentForm() instanceof PickForm);
		session.us$getCurrentForm().PREVIOUS_FORM.run();
		assertEquals(form, session.us$getCurrentForm());
		assertEquals("Zed", form.name.getDisplayValue());
	}

	/** A next form a script queues with a return values target is a zoom form whose values reach the target. */
	@Test
	public void queuedNextFormReturnsItsValuesToItsTarget() throws Exception {
		CustomerForm form = open();
		session.queueNextForm(PickForm.class.getName(), NXJForm.NextFormAction_CONTINUE, 0, values -> form.name.us$assignZoomValue(values[0]));
		session.us$runQueuedActions();
		session.us$zoomCancelOperation(true); // rejected by its AFTER ZOOM
		session.us$zoomCancelOperation(true);
		assertEquals(form, session.us$getCurrentForm());
		assertEquals("Zed", form.name.getDisplayValue());
	}

	/** A table whose rows a unique column tells apart, with no primary key, is updated. */
	@Test
	public void rowOfATableWithAUniqueColumnIsUpdated() throws Exception {
		Connection c = DriverManager.getConnection(URL);
		Statement s = c.createStatement();
		try { s.execute("DROP TABLE CUSTOMER"); } catch (Exception e) { }
		s.execute("CREATE TABLE CUSTOMER (ID INT NOT NULL UNIQUE, NAME VARCHAR(40), BALANCE DECIMAL(10,2), BORN DATE)");
		s.execute("INSERT INTO CUSTOMER VALUES (1, 'Ann', 12.50, '1970-03-04')");
		CustomerForm form = open();

		assertEquals(1, find(form, form.name, "Ann"));
		form.balance.setValue("1.00");
		form.ADD_UPDATE.run();
		session.commitTransaction();

		ResultSet rs = s.executeQuery("SELECT BALANCE FROM CUSTOMER");
		assertTrue(rs.next());
		assertEquals(0, new BigDecimal("1.00").compareTo(rs.getBigDecimal(1)));
		c.close();
	}

	/** Finds the rows a field's search ranges select; @return the number of records found */
	private static int find(CustomerForm form, NXJVariable field, String searchRanges) throws Exception {
		form.CLEAR_TO_FIND.run();
		field.setSearchRanges(searchRanges);
		form.FIND.run();
		return form.getRecordCount();
	}

	/** Search ranges of find mode: a range, the operators, alternatives, on numbers and text. */
	@Test
	public void searchRangesSelectTheRows() throws Exception {
		Connection c = DriverManager.getConnection(URL);
		Statement s = table(c);
		s.execute("INSERT INTO CUSTOMER VALUES (3, 'Cid', 1.00, NULL)");
		s.execute("INSERT INTO CUSTOMER VALUES (4, 'Dan', 2.00, NULL)");
		CustomerForm form = open();

		assertEquals(2, find(form, form.id, "2..3"));
		assertEquals("Bob", form.name.getDisplayValue());
		assertEquals(1, find(form, form.id, ">3"));
		assertEquals("Dan", form.name.getDisplayValue());
		assertEquals(2, find(form, form.name, "Ann|Dan"));
		assertEquals(2, find(form, form.id, ">=3"));
		assertEquals("Cid", form.name.getDisplayValue());
		assertEquals(2, find(form, form.balance, "<=2"));
		c.close();
	}

	/**
	 * Search values that are no number or date are refused with the exception the session tells
	 * the user of (NXJSession.us$applyEdits), with the message of the field's type.
	 */
	@Test
	public void badSearchValuesAreRefused() throws Exception {
		Connection c = DriverManager.getConnection(URL);
		table(c);
		CustomerForm form = open();
		NXJVariable[] fields = { form.id, form.balance, form.born };
		String[] typed = { ">=abc", "abc", "<=2025-13-45" };
		String[] told = { "The value is not a valid number.", "The value is not a valid amount.", "The value is not a valid date." };
		for (int i = 0; i < fields.length; i++) {
			try {
				fields[i].setSearchRanges(typed[i]);
				fail(typed[i] + " is refused");
			} catch (NXJIllegalOperandException e) {
				assertEquals(told[i], e.getMessage());
			}
		}
		c.close();
	}

	/** A bad date typed into an empty date field is refused and leaves it empty: the row is added without a date. */
	@Test
	public void refusedDateLeavesTheFieldEmpty() throws Exception {
		Connection c = DriverManager.getConnection(URL);
		Statement s = table(c);
		CustomerForm form = open();
		form.CLEAR_TO_ADD.run();
		form.id.setValue("3");
		for (String typed : new String[] { "xyz", "2025-13-45", "2025-02-30" }) {
			try {
				form.born.setValue(typed);
				fail(typed + " is refused");
			} catch (NXJIllegalOperandException e) {
				assertTrue(form.born.isNull());
			}
		}
		form.ADD_UPDATE.run();
		session.commitTransaction();
		ResultSet rs = s.executeQuery("SELECT BORN FROM CUSTOMER WHERE ID = 3");
		assertTrue(rs.next());
		assertEquals(null, rs.getDate(1));
		c.close();
	}

	/** A format without the year or the day takes it from the field's date: 02-29 in 2024, 2025-04 on 01-31 in April. */
	@Test
	public void formatsWithoutYearOrDayTakeThemFromTheDate() throws Exception {
		Connection c = DriverManager.getConnection(URL);
		Statement s = table(c);
		s.execute("INSERT INTO CUSTOMER VALUES (3, 'Cid', NULL, '2024-05-01')");
		s.execute("INSERT INTO CUSTOMER VALUES (4, 'Dan', NULL, '2025-01-31')");
		CustomerForm form = open();
		String[][] typed = { { "Cid", "MM-dd", "02-29" }, { "Dan", "yyyy-MM", "2025-04" } };
		for (String[] t : typed) {
			find(form, form.name, t[0]);
			form.born.setDisplayFormat(t[1]);
			form.born.setValue(t[2]);
			form.ADD_UPDATE.run();
			session.commitTransaction();
		}
		ResultSet rs = s.executeQuery("SELECT BORN FROM CUSTOMER WHERE ID > 2 ORDER BY ID");
		assertTrue(rs.next());
		assertEquals(java.sql.Date.valueOf("2024-02-29"), rs.getDate(1));
		assertTrue(rs.next());
		assertEquals(java.sql.Date.valueOf("2025-04-30"), rs.getDate(1));
		c.close();
	}

	/** A field that does not stop for input still does not once it is skipped and shown again. */
	@Test
	public void unskippedFieldKeepsItsStopForInput() throws Exception {
		Connection c = DriverManager.getConnection(URL);
		table(c);
		CustomerForm form = open();
		NullableField[] fields = { form.id, form.name, form.balance, form.born };
		for (int i = 0; i < fields.length; i++) {
			fields[i].setStopForInput(false);
			fields[i].setSkipped(true);
			fields[i].setSkipped(false);
			assertFalse(fields[i].getStopForInput());
		}
		c.close();
	}

	/** The values of a field in each record of the selected set, and display formats. */
	@Test
	public void recordValuesAndDisplayFormats() throws Exception {
		Connection c = DriverManager.getConnection(URL);
		Statement s = table(c);
		s.execute("INSERT INTO CUSTOMER VALUES (3, 'Cid', 1234.50, '2001-02-03')");
		CustomerForm form = open();

		form.CLEAR_TO_FIND.run();
		form.FIND.run();
		assertEquals(3, form.getRecordCount());
		assertTrue(session.us$isMultiValued("CustomerForm", "name"));
		String[] names = { "Ann", "Bob", "Cid" };
		for (int record = 1; record <= 3; record++) {
			MultiValuedFieldDataModel data = (MultiValuedFieldDataModel) session.us$getMultiValuedDataInRecord("CustomerForm", "name", record);
			assertEquals(names[record - 1], data.getValue());
		}

		form.NEXT_RECORD.run();
		form.NEXT_RECORD.run();
		assertEquals("Cid", form.name.getDisplayValue());
		form.balance.setDisplayFormat("#,##0.00");
		assertEquals("1,234.50", form.balance.getDisplayValue());
		form.born.setDisplayFormat("dd MMM yyyy");
		assertEquals("03 Feb 2001", form.born.getDisplayValue());
		try {
			form.balance.setDisplayFormat("0.0.0");
			fail("an invalid format is refused");
		} catch (NXJDisplayFormatException e) {
			assertTrue(e.getMessage().startsWith("balance"));
		}
		c.close();
	}
}
