package com.torrovo.nxj.mgr.testapp;

import com.torrovo.nxj.mgr.NXJForm;
import com.torrovo.nxj.mgr.NXJSession;
import com.torrovo.nxj.mgr.datatypes.NXJAmountField;
import com.torrovo.nxj.mgr.datatypes.NXJDateField;
import com.torrovo.nxj.mgr.datatypes.NXJNumericField;
import com.torrovo.nxj.mgr.datatypes.NXJStringField;

/**
 * A form as the IDE generates one for an application: a data view of the table CUSTOMER of
 * the connection "cust", its columns as target fields kept per record.
 */
public class CustomerForm extends NXJForm {

	/**
	 * Each field's name is the CUSTOMER column it holds; the field class gives the column's type.
	 */
	public final NXJNumericField id = new NXJNumericField(this, "id", true, true);

	public final NXJStringField name = new NXJStringField(this, "name", true, true);

	public final NXJAmountField balance = new NXJAmountField(this, "balance", true, true);

	public final NXJDateField born = new NXJDateField(this, "born", true, true);

	public CustomerForm(String formName, NXJSession session, NXJForm previousForm) {
		// The fields above are created only after this call returns, as Java runs field
		// initializers after the superclass constructor.
		super(formName, session, previousForm, "cust", "CUSTOMER");
	}
}
