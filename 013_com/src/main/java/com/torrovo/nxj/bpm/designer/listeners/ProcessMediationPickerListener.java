package com.torrovo.nxj.bpm.designer.listeners;

import com.torrovo.nxj.bpm.designer.ProcessMediation;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.client.ClientIdToLabelPathMapper;
import com.torrovo.nxj.bpm.engine.processMediation.Process;
import com.torrovo.nxj.bpm.engine.processMediation.Status;

import java.util.Iterator;
import java.util.Map;

/**
 * Lists process objects for the pickers of the designer's dialogs.
 */
public class ProcessMediationPickerListener {

	/**
	 * Puts every status of the process and of its subprocesses (all levels) into labelPathMap,
	 * under its label path.
	 */
	public static void addStatuses(Process process, ClientIdToLabelPathMapper labelMapper, Map processMediationMap, Map labelPathMap) {
		// An unknown subprocess id arrives here as null and simply ends that branch.
		if (process == null)
			return;
		for (Iterator i = process.getStatuses().iterator(); i.hasNext();) {
			BPMObjectId id = (BPMObjectId) i.next();
			Status status = ProcessMediation.getStatus(id, processMediationMap);
			LabelPath lp = ProcessMediation.getLabelPath(id, labelMapper);
			// Statuses without a map entry or a label path are skipped. An equal path met later
			// replaces the earlier entry.
			if (status != null && lp != null)
				labelPathMap.put(lp.getPath(), status);
		}
		// This recurses once for each level of subprocess nesting.
		for (Iterator i = process.getSubprocesses().iterator(); i.hasNext();)
			addStatuses(ProcessMediation.getProcess((BPMObjectId) i.next(), processMediationMap), labelMapper, processMediationMap, labelPathMap);
	}
}
