package com.torrovo.nxj.bpm.designer.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torrovo.nxj.bpm.designer.DrawingMediator;
import com.torrovo.nxj.bpm.designer.FieldSet;
import com.torrovo.nxj.bpm.designer.OperandDisplaySpecs;
import com.torrovo.nxj.bpm.designer.graphics.EditFieldSetDialog;
import com.torrovo.nxj.bpm.designer.processMediation.DesignerOperand;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.processMediation.Process;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class EditFieldSetDialogAdapterTest {

	/** The field set dialog offers the process's operand; Add then OK puts it in the field set. */
	@Test(timeout = 10000)
	public void addAndOkPutsTheOperandInTheFieldSet() throws Exception {
		DrawingMediator dm = new DrawingMediator(true);
		Process process = new Process();
		process.setId("p1");
		process.setLabel("Order");
		DesignerOperand operand = new DesignerOperand();
		operand.setId("o1");
		operand.setLabel("Amount");
		operand.setProcess(new BPMObjectId("p1"));
		process.addOperand(new BPMObjectId("o1"));
		dm.addToProcessMediationMap(process);
		dm.addToProcessMediationMap(operand);
		FieldSet fieldSet = new FieldSet();
		fieldSet.setFieldSetLabel("Customer");

		final EditFieldSetDialogAdapter adapter = new EditFieldSetDialogAdapter(null);
		Thread user = new Thread() {
			public void run() {
				try {
					while (findDialog() == null)
						Thread.sleep(50);
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							EditFieldSetDialog dialog = findDialog();
							adapter.actionPerformed(new ActionEvent(dialog, 0, "addOp"));
							adapter.actionPerformed(new ActionEvent(dialog, 0, "dialog.worklist.ok"));
						}
					});
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		};
		user.start();
		assertTrue(adapter.showDialog(fieldSet, process, dm, false, "Field set"));
		OperandDisplaySpecs[] specs = fieldSet.getOperandDisplaySpecs();
		assertEquals(1, specs.length);
		assertEquals(new BPMObjectId("o1"), specs[0].getOperandId());
		assertEquals("Amount", adapter.getOperandName(specs[0], false));
		assertEquals("Customer", fieldSet.getFieldSetLabel());
	}

	private static EditFieldSetDialog findDialog() {
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++)
			if (windows[i] instanceof EditFieldSetDialog && windows[i].isShowing())
				return (EditFieldSetDialog) windows[i];
		return null;
	}
}
