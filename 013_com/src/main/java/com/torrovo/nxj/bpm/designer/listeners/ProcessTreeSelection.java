package com.torrovo.nxj.bpm.designer.listeners;

import com.torrovo.nxj.bpm.designer.DesignerTransferable;
import com.torrovo.nxj.bpm.engine.processMediation.ACE;
import com.torrovo.nxj.bpm.engine.processMediation.Operand;
import com.torrovo.nxj.bpm.engine.processMediation.Policy;
import com.torrovo.nxj.bpm.engine.processMediation.Process;
import com.torrovo.nxj.bpm.engine.processMediation.Status;

import java.awt.datatransfer.DataFlavor;
import java.util.Vector;

/**
 * Process tree objects on a clipboard: one process, status, ACE, operand or policy, or a
 * vector of them (all of one kind).
 */
public class ProcessTreeSelection extends DesignerTransferable {

	public static DataFlavor processFlavor;
	public static DataFlavor statusFlavor;
	public static DataFlavor aceFlavor;
	public static DataFlavor operandFlavor;
	public static DataFlavor policyFlavor;
	public static DataFlavor vectorFlavor;

	static {
		// The flavors are created before any instance exists, so the static fields are set as soon
		// as the class is loaded.
		createFlavors();
	}

	/** Makes the flavors (once). */
	public static void createFlavors() {
		// The null check makes repeated calls do nothing; all six flavors are set together.
		if (processFlavor != null)
			return;
		processFlavor = new DataFlavor(Process.class, "Process");
		statusFlavor = new DataFlavor(Status.class, "Status");
		aceFlavor = new DataFlavor(ACE.class, "ACE");
		operandFlavor = new DataFlavor(Operand.class, "Operand");
		policyFlavor = new DataFlavor(Policy.class, "Policy");
		vectorFlavor = new DataFlavor(Vector.class, "Tree items");
	}

	public ProcessTreeSelection(Object treeObject) {
		super(treeObject);
	}

	public DataFlavor[] getTransferDataFlavors() {
		// All six flavors are offered whatever the held object is.
		return new DataFlavor[] { processFlavor, statusFlavor, aceFlavor, operandFlavor, policyFlavor, vectorFlavor };
	}
}
