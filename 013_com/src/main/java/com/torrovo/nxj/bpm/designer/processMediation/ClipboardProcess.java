package com.torrovo.nxj.bpm.designer.processMediation;

import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.util.UniqueId;
import com.torrovo.nxj.bpm.engine.client.ProcessNavigator;
import com.torrovo.nxj.bpm.engine.processMediation.Process;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessAssociatedObject;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationObject;

import java.awt.Dimension;
import java.awt.Point;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.tigris.gef.presentation.Fig;

/**
 * A copied activity on a clipboard: the process with copies of the objects below it (its own
 * mediation map), and the size and place its figure had.
 */
public class ClipboardProcess extends DesignerProcess {

	private Map processMediationMap = new HashMap();
	private final Dimension figDimensions;
	private final Point location;
	private Process instance;

	/** Copies the process, the objects below it in the map, and the figure's size and place. */
	public ClipboardProcess(Process process, Map sourceMap, Fig fig) {
		super(process);
		// Without a figure, size and place are zero rather than null, so the getters never return
		// null.
		figDimensions = fig == null ? new Dimension(0, 0) : fig.getSize();
		location = fig == null ? new Point(0, 0) : fig.getLocation();
		ProcessNavigator navigator = new ProcessNavigator(sourceMap);
		BPMObjectId id = new BPMObjectId(process.getId());
		// Only the descendants go into the map, not the process itself. The copies keep the ids
		// they had in the source map, and ids with no mediation object there are skipped.
		copyInto(processMediationMap, sourceMap, navigator.getDescendantProcesses(id).iterator());
		copyInto(processMediationMap, sourceMap, navigator.getDescendantAssociations(id).iterator());
	}

	/** A copy of a copied activity, placed like the given figure. */
	public ClipboardProcess(ClipboardProcess source, Fig fig) {
		super(source);
		figDimensions = source.getFigDimensions();
		location = fig == null ? source.getLocation() : fig.getLocation();
		// The map is shared with the source, not copied, so a change through either clipboard
		// process shows in both.
		processMediationMap = source.getProcessMediationMap();
	}

	private static void copyInto(Map target, Map sourceMap, Iterator ids) {
		while (ids.hasNext()) {
			Object id = ids.next();
			Object pmo = sourceMap.get(id);
			if (pmo instanceof ProcessMediationObject)
				target.put(id, ((ProcessMediationObject) pmo).copy());
		}
	}

	public Dimension getFigDimensions() {
		return figDimensions;
	}

	public Point getLocation() {
		return location;
	}

	public Map getProcessMediationMap() {
		return processMediationMap;
	}

	public void setProcessMediationMap(Map map) {
		processMediationMap = map;
	}

	/** The process to put into a drawing: a designer process like this one (same id). */
	public Process getProcessInstance() {
		// A new instance on every call. The last one is remembered so that
		// buildMyProcessMediationMap hangs the copies below it rather than below this clipboard
		// process.
		return instance = new DesignerProcess(this);
	}

	/**
	 * Fills the template's map with copies of the objects below the copied activity: each under a
	 * fresh id, with the template's process (the one its getProcessInstance gave) as its process.
	 */
	public void buildMyProcessMediationMap(ClipboardProcess template, Map sourceMap) {
		// Until getProcessInstance has been called, the copies go below the template itself.
		copyBelow(template.instance == null ? template : template.instance, template.getProcessMediationMap(), sourceMap);
	}

	private static void copyBelow(Process process, Map target, Map sourceMap) {
		BPMObjectId processId = new BPMObjectId(process.getId());
		// Each set of ids is replaced by the ids of the new copies, so the process points only at
		// copies; ids not found in sourceMap are dropped.
		process.setOperands(copies(process.getOperands(), processId, target, sourceMap));
		process.setStatuses(copies(process.getStatuses(), processId, target, sourceMap));
		process.setPolicies(copies(process.getPolicies(), processId, target, sourceMap));
		process.setSubprocesses(copies(process.getSubprocesses(), processId, target, sourceMap));
	}

	private static Set copies(Set ids, BPMObjectId processId, Map target, Map sourceMap) {
		Set newIds = new HashSet();
		for (Iterator i = ids.iterator(); i.hasNext();) {
			Object pmo = sourceMap.get(i.next());
			if (!(pmo instanceof ProcessMediationObject))
				continue;
			ProcessMediationObject copy = ((ProcessMediationObject) pmo).copy();
			// A fresh id for each copy, so pasting twice gives objects that clash neither with
			// each other nor with the originals.
			BPMObjectId id = new BPMObjectId(UniqueId.getId());
			copy.setId(id.getId());
			if (copy instanceof ProcessAssociatedObject)
				((ProcessAssociatedObject) copy).setProcess(processId);
			else if (copy instanceof Process) {
				// Wrapped before the parent is set and before recursing, so the recursion fills
				// the very object that is put into target.
				copy = new DesignerProcess((Process) copy);
				((Process) copy).setParent(processId);
				copyBelow((Process) copy, target, sourceMap);
			}
			// Keyed by the new id, which the returned set also holds.
			target.put(id, copy);
			newIds.add(id);
		}
		return newIds;
	}
}
