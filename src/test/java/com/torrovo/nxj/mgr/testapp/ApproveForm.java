package com.torrovo.nxj.mgr.testapp;

import com.torrovo.nxj.mgr.NXJActivityForm;
import com.torrovo.nxj.mgr.NXJForm;
import com.torrovo.nxj.mgr.NXJSession;
import com.torrovo.nxj.mgr.datatypes.NXJNumericField;

/** The activity form of a process: its field Amount is the operand of the process, through the BPM connection. */
public class ApproveForm extends NXJActivityForm {

	public final NXJNumericField Amount = new NXJNumericField(this, "Amount", true, true);

	public ApproveForm(String formName, NXJSession session, NXJForm previousForm) {
		super(formName, session, previousForm);
		// The BPM connection maps the form's fields to the process's operands; Order is the target
		// name.
		us$setConnectionName("NXJBPMConnection");
		us$setTargetTableName("Order");
	}
}
