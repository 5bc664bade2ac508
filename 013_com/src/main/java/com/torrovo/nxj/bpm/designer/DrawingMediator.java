package com.torrovo.nxj.bpm.designer;

import com.torrovo.nxj.bpm.designer.drawing.graphics.FigProcessHolder;
import com.torrovo.nxj.bpm.designer.graphics.DrawingPanel;
import com.torrovo.nxj.bpm.designer.graphics.ProcessTree;
import com.torrovo.nxj.bpm.designer.listeners.ConditionAdapter;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.client.ClientIdToLabelPathMapper;
import com.torrovo.nxj.bpm.engine.client.ProcessNavigator;
import com.torrovo.nxj.bpm.engine.processMediation.Operand;
import com.torrovo.nxj.bpm.engine.processMediation.Policy;
import com.torrovo.nxj.bpm.engine.processMediation.Process;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationObject;
import com.torrovo.nxj.bpm.engine.processMediation.Status;
import com.torrovo.nxj.bpm.engine.processMediation.xml.OperandOutputter;
import com.torrovo.nxj.bpm.engine.processMediation.xml.PolicyOutputter;
import com.torrovo.nxj.bpm.engine.processMediation.xml.ProcessOutputter;
import com.torrovo.nxj.bpm.engine.processMediation.xml.StatusOutputter;
import com.torrovo.nxj.bpm.xml.XMLObject;

import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import org.jdom.Element;
import org.tigris.gef.presentation.Fig;

/**
 * The model behind one opened process: all its process mediation objects by id, which figure
 * (or drawing panel) stands for which object, the drawing panel of each process tree node, and
 * the process tree. It writes the whole process as the designer's XML file.
 */
public class DrawingMediator {

	/**
	 * Keys are BPMObjectIds; an object with an id already present replaces the entry.
	 */
	private final Map processMediationMap = new HashMap();
	/**
	 * Keys are figures or drawing panels; a value may be null.
	 */
	private final Map figProcessMap = new HashMap();
	private final Map drawingPanelMap = new HashMap();
	private final ConditionAdapter conditionAdapter = new ConditionAdapter();
	private final XMLDrawingManager xmlDrawingManager = new XMLDrawingManager(this);
	private ProcessTree processTree;
	private boolean isNew;

	public DrawingMediator(boolean isNew) {
		this.isNew = isNew;
	}

	/** True until the process is saved to or read from a file. */
	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public ProcessTree getProcessTree() {
		return processTree;
	}

	public void setProcessTree(ProcessTree processTree) {
		this.processTree = processTree;
	}

	public ConditionAdapter getConditionAdapter() {
		return conditionAdapter;
	}

	public XMLDrawingManager getXMLDrawingManager() {
		return xmlDrawingManager;
	}

	/** The root process's label. */
	public String getTitle() {
		Process root = processTree == null ? null : processTree.getRootProcess();
		return root == null ? "" : root.getLabel();
	}

	// ---- process mediation objects

	public Map getProcessMediationMap() {
		return processMediationMap;
	}

	public void addToProcessMediationMap(ProcessMediationObject pmo) {
		processMediationMap.put(new BPMObjectId(pmo.getId()), pmo);
	}

	public void removeFromProcessMediationMap(BPMObjectId id) {
		processMediationMap.remove(id);
	}

	public ProcessNavigator getProcessNavigator() {
		return new ProcessNavigator(processMediationMap);
	}

	// ---- figures and drawing panels to objects

	/** Records that the figure (or drawing panel) stands for the object (null: for none). */
	public void addToFigProcessMap(Object fig, ProcessMediationObject pmo) {
		figProcessMap.put(fig, pmo);
	}

	public void removeFromMap(Object fig) {
		figProcessMap.remove(fig);
	}

	/** The process the figure or drawing panel stands for, or null. */
	public Process getProcessFromMap(Object figOrPanel) {
		Object pmo = figProcessMap.get(figOrPanel);
		// Objects other than processes, and null, give null.
		return pmo instanceof Process ? (Process) pmo : null;
	}

	/** The figure that stands for the object, or null. */
	public Object getFigFromMap(Object pmo) {
		// Linear scan by identity. The first figure found is returned; drawing panel keys are
		// skipped.
		for (Iterator i = figProcessMap.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			if (e.getValue() == pmo && e.getKey() instanceof Fig)
				return e.getKey();
		}
		return null;
	}

	public Map getDrawingPanelMap() {
		return drawingPanelMap;
	}

	public void addToDrawingPanelMap(DefaultMutableTreeNode processNode, DrawingPanel drawingPanel) {
		drawingPanelMap.put(processNode, drawingPanel);
	}

	public DrawingPanel getFromDrawingPanelMap(DefaultMutableTreeNode processNode) {
		return (DrawingPanel) drawingPanelMap.get(processNode);
	}

	public void removeFromDrawingPanelMap(Object processNode) {
		drawingPanelMap.remove(processNode);
	}

	/** The drawing panel showing the figure, or null. */
	public DrawingPanel getDrawingPanel(Fig fig) {
		for (Iterator i = drawingPanelMap.values().iterator(); i.hasNext();) {
			DrawingPanel dp = (DrawingPanel) i.next();
			// Walks every figure of every panel.
			for (Enumeration e = dp.getEditor().figs(); e.hasMoreElements();)
				if (e.nextElement() == fig)
					return dp;
		}
		return null;
	}

	/** Adds the panel and, depth first, the drawing panels of its subprocesses to the vector. */
	public static void getAllDrawingPanels(DrawingPanel drawingPanel, Vector drawingPanels) {
		// The panel comes before its subprocess panels (pre-order).
		drawingPanels.add(drawingPanel);
		Collection subPanels = drawingPanel.getSubprocessDrawingPanels();
		for (Iterator i = subPanels.iterator(); i.hasNext();)
			getAllDrawingPanels((DrawingPanel) i.next(), drawingPanels);
	}

	/** Deletes the process of the tree node: its figure leaves the parent drawing. */
	public void removeProcess(DefaultMutableTreeNode processNode) {
		Object process = processNode.getUserObject();
		Object fig = getFigFromMap(process);
		// A process without a FigProcessHolder figure is left alone.
		if (!(fig instanceof FigProcessHolder))
			return;
		DrawingPanel parentDP = getDrawingPanel((Fig) fig);
		if (parentDP != null)
			parentDP.getProcessMediator().removeSubprocess((FigProcessHolder) fig, processNode);
	}

	// ---- the process file

	/**
	 * The whole process as the designer's XML: every drawing is stored in its process first,
	 * then the root process and all objects below it are written under one "objects" element.
	 * Objects refer to each other by label path, or by id with useIds.
	 */
	public String getXML(boolean useIds) {
		// Every drawing is stored in its process first, so the XML written below holds the current
		// figures.
		for (Iterator i = drawingPanelMap.values().iterator(); i.hasNext();)
			xmlDrawingManager.saveDrawing((DrawingPanel) i.next());
		Process root = processTree == null ? null : processTree.getRootProcess();
		// Without a root process the result is "" and isNew stays unchanged.
		if (root == null)
			return "";
		String xml = toXML(root, processMediationMap, useIds);
		// Cleared only after toXML returns; if it throws, the process still counts as new.
		isNew = false;
		return xml;
	}

	/** The process and all objects below it (from the map) as the designer's XML file. */
	public static String toXML(Process root, Map processMediationMap, boolean useIds) {
		ProcessOutputter processOutputter = new ProcessOutputter(useIds);
		StatusOutputter statusOutputter = new StatusOutputter(useIds);
		OperandOutputter operandOutputter = new OperandOutputter(useIds);
		PolicyOutputter policyOutputter = new PolicyOutputter(useIds);
		// Label paths are worked out from the same map the objects are taken from.
		if (!useIds) {
			ClientIdToLabelPathMapper mapper = new ClientIdToLabelPathMapper(processMediationMap);
			processOutputter.setMapper(mapper);
			statusOutputter.setMapper(mapper);
			operandOutputter.setMapper(mapper);
			policyOutputter.setMapper(mapper);
		}
		Element objects = new Element("objects");
		objects.setAttribute(XMLDrawingManager.KEY_DESIGNER_VERSION, XMLDrawingManager.DESIGNER_VERSION);
		if (useIds)
			objects.addContent(new Element("use_id_object_references"));
		// Changes the root process in memory, not just the output.
		root.putAttribute(XMLDrawingManager.KEY_DESIGNER_VERSION, XMLDrawingManager.DESIGNER_VERSION);
		objects.addContent(processOutputter.outputElement(root));
		try {
			// the associations hold the descendant processes again: each object is written once
			java.util.Collection ids = new java.util.LinkedHashSet(new ProcessNavigator(processMediationMap).getDescendantProcesses(new BPMObjectId(root.getId())));
			ids.addAll(new ProcessNavigator(processMediationMap).getDescendantAssociations(new BPMObjectId(root.getId())));
			for (Iterator i = ids.iterator(); i.hasNext();) {
				// An id missing from the map throws ObjectDereferencingException; it is logged and
				// thrown again as a RuntimeException. Objects of other kinds are not written.
				Object object = ((BPMObjectId) i.next()).dereference(processMediationMap);
				if (object instanceof Process)
					objects.addContent(processOutputter.outputElement((Process) object));
				else if (object instanceof Status)
					objects.addContent(statusOutputter.outputElement((Status) object));
				else if (object instanceof Operand)
					objects.addContent(operandOutputter.outputElement((Operand) object));
				else if (object instanceof Policy)
					objects.addContent(policyOutputter.outputElement((Policy) object));
			}
		} catch (com.torrovo.nxj.bpm.util.ObjectDereferencingException e) {
			Designer.logger.error(DesignerMsg.getMessage("DereferencingError_txt"), e);
			throw new RuntimeException(DesignerMsg.getMessage("DereferencingError_txt"), e);
		}
		return new XMLObject(objects).prettyString();
	}
}
