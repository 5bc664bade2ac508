package com.torrovo.nxj.mgr;

import static org.junit.Assert.assertEquals;

import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.EngineHost;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.client.EJBBPMProxy;
import com.torrovo.nxj.bpm.engine.processMediation.Operand;
import com.torrovo.nxj.mgr.testapp.ApproveForm;
import com.torrovo.nxj.mgr.testapp.Item;
import com.torrovo.nxj.mgr.testapp.ItemForm;
import com.torrovo.nxj.mgr.testapp.StockImpl;
import com.torrovo.nxj.model.DataViewTraversalInfo;
import com.torrovo.nxj.model.FieldOrder;
import com.torrovo.nxj.model.FormTraversalInfo;

import java.io.File;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;

/**
 * Forms over the data sources an application built with them reaches through the
 * connections/NAME.properties the make writes: the session makes the connection of the data
 * source that file names, and the form reads and writes through it.
 */
public class CustomDataSourceTest {

	private NXJSession session;

	@After
	public void leave() {
		// session stays null if open() was never reached, and then there is nothing to close.
		if (session != null) {
			session.us$closeConnections();
			session.us$leave();
		}
	}

	/** Opens a form of the test application in a new session started with the given parameters (name, value ...). */
	private NXJForm open(String formName, String field1, String field2, String... parameters) throws Exception {
		session = new NXJSession(null, Locale.US, "com.torrovo.nxj.mgr.testapp", null);
		// The parameters come in name/value pairs, so an odd count throws on the last name.
		for (int i = 0; i < parameters.length; i += 2)
			session.us$getDynamicProperties().setProperty(parameters[i], parameters[i + 1]);
		NXJForm form = session.us$createForm(formName, null);
		// Each entry names a field and the one after it, so the two fields point at each other.
		// ApproveForm passes "Amount" twice, which points the field at itself.
		session.us$setCurrentForm(form, new FormTraversalInfo(formName, new FieldOrder[] {
			new FieldOrder(null, field1, null, field2, "text"), new FieldOrder(null, field2, null, field1, "text") },
			new DataViewTraversalInfo[] { new DataViewTraversalInfo(formName, 'f', 1) }));
		return form;
	}

	/** The custom data source "stock": a Java class data source (StockImpl with the table of Stock.xml). */
	@Test
	public void javaClassDataSourceRecordsAreFoundAddedUpdatedAndDeleted() throws Exception {
		// ITEMS is static and the final checks count from an empty list. Starting from bolt 40 and
		// nut 15, the test ends with bolt 35 and washer 100 once nut is deleted.
		StockImpl.ITEMS.add(new Item("bolt", 40));
		StockImpl.ITEMS.add(new Item("nut", 15));
		ItemForm form = (ItemForm) open("ItemForm", "code", "quantity");

		form.CLEAR_TO_FIND.run();
		// ">=20" selects bolt (40) and not nut (15).
		form.quantity.setSearchRanges(">=20");
		form.FIND.run();
		assertEquals(1, form.getRecordCount());
		assertEquals("bolt", form.code.getDisplayValue());
		form.quantity.setValue("35");
		form.ADD_UPDATE.run();

		form.CLEAR_TO_ADD.run();
		form.code.setValue("washer");
		form.quantity.setValue("100");
		form.ADD_UPDATE.run();

		form.CLEAR_TO_FIND.run();
		form.code.setSearchRanges("nut");
		form.FIND.run();
		form.DELETE.run();
		// One commit covers the update, the add and the delete; ITEMS is checked only afterwards.
		session.commitTransaction();

		assertEquals(2, StockImpl.ITEMS.size());
		assertEquals(35, ((Item) StockImpl.ITEMS.get(0)).quantity);
		assertEquals("washer", ((Item) StockImpl.ITEMS.get(1)).code);
	}

	/**
	 * The BPM connection NXJBPMConnection: the operands of the process the session was started for (with
	 * the user's engine login) are the columns of the activity form's one row.
	 */
	@Test
	public void processOperandsAreReadAndWritten() throws Exception {
		EngineHost.start();
		EngineHost.bindFrontDeskBehindTheCheck();
		EJBBPMProxy engine = new EJBBPMProxy();
		String token = engine.login("alice", "alicepw");
		File definitions = new File(EngineHost.class.getResource("services/processCommand/OrderProcess.xml").toURI()).getParentFile();
		engine.deploy(null, definitions.getPath(), new String[] { "OrderProcess.xml" });
		BPMObjectId instance = engine.cloneInstance(new LabelPath(3, null, "Order"));
		engine.startProcess(instance);

		// processId and bpmAuthToken tie the form's one row to the started instance and the engine
		// login.
		ApproveForm form = (ApproveForm) open("ApproveForm", "Amount", "Amount", "processId", instance.getId(), "bpmAuthToken", token);
		form.FIND.run();
		assertEquals(1, form.getRecordCount());
		assertEquals("0", form.Amount.getDisplayValue());
		form.Amount.setValue("250");
		form.ADD_UPDATE.run();
		session.commitTransaction();

		// The operand is read back from the engine itself, not through the form.
		assertEquals("250", ((Operand) engine.get(new LabelPath("operand://" + instance.getId() + "/Amount"))).getValue());
	}
}
