package com.torrovo.nxj.mgr.testapp;

import com.torrovo.nxj.mgr.NXJForm;
import com.torrovo.nxj.mgr.NXJSession;
import com.torrovo.nxj.mgr.datatypes.NXJNumericField;
import com.torrovo.nxj.mgr.datatypes.NXJStringField;

/** A form over the table Item of the connection "stock", a Java class data source. */
public class ItemForm extends NXJForm {

	public final NXJStringField code = new NXJStringField(this, "code", true, true);

	public final NXJNumericField quantity = new NXJNumericField(this, "quantity", true, true);

	public ItemForm(String formName, NXJSession session, NXJForm previousForm) {
		// The table name is the record class's full name, the one createTargetController accepts.
		super(formName, session, previousForm, "stock", "com.torrovo.nxj.mgr.testapp.Item");
	}
}
