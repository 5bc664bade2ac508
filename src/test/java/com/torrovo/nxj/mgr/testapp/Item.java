package com.torrovo.nxj.mgr.testapp;

/** A record of the test application's Java class data source Stock: an item and the quantity in stock. */
public class Item {

	public String code;

	public long quantity;

	/**
	 * prepareInsertRow starts a new row from this empty constructor.
	 */
	public Item() {
	}

	public Item(String theCode, long theQuantity) {
		code = theCode;
		quantity = theQuantity;
	}
}
