package com.torrovo.nxj.mgr.testapp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.torrovo.nxj.mgr.dataConnection.javaAdapter.NXJJavaClassDataSource;
import com.torrovo.nxj.mgr.dataConnection.javaAdapter.NXJJavaClassTargetController;

/**
 * The Java class data source Stock of the test application, in the form the IDE's data source
 * wizard generates (Stock.xml describes its table): the items are kept in a list.
 */
public class StockImpl extends NXJJavaClassDataSource {

	/**
	 * Static, so the items are shared by every controller and outlive each one.
	 */
	public static final List ITEMS = new ArrayList();

	public class com_torrovo_nxj_mgr_testapp_Item__Controller extends NXJJavaClassTargetController {

		public Iterator findAllRecords() {
			// Iterates a copy, so inserts and deletes during a read leave the iterator valid.
			return new ArrayList(ITEMS).iterator();
		}

		public Object prepareInsertRow() {
			return new Item();
		}

		public Object insert(Object insertRow) {
			ITEMS.add(insertRow);
			return insertRow;
		}

		public Object prepareUpdateRow(Object rowid) {
			// A copy, so changes stay off the stored row until update.
			return new Item(((Item) rowid).code, ((Item) rowid).quantity);
		}

		public Object update(Object updateRow, Object oldRow) {
			// Item keeps Object's equals, so oldRow must be in ITEMS itself; otherwise indexOf
			// gives -1 and set throws.
			ITEMS.set(ITEMS.indexOf(oldRow), updateRow);
			return updateRow;
		}

		public void delete(Object rowid) {
			ITEMS.remove(rowid);
		}
	}

	public NXJJavaClassTargetController createTargetController(String targetName) {
		if ("com.torrovo.nxj.mgr.testapp.Item".equals(targetName))
			return new com_torrovo_nxj_mgr_testapp_Item__Controller();
		throw new IllegalArgumentException(targetName);
	}
}
