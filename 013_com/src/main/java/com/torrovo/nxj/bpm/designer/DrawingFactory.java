package com.torrovo.nxj.bpm.designer;

import com.torrovo.nxj.bpm.designer.graphics.DrawingPanel;
import com.torrovo.nxj.bpm.designer.graphics.ProcessTree;
import com.torrovo.nxj.bpm.designer.listeners.DesignerFrameListener;
import com.torrovo.nxj.bpm.designer.processMediation.DesignerOperand;
import com.torrovo.nxj.bpm.designer.processMediation.DesignerPolicy;
import com.torrovo.nxj.bpm.designer.processMediation.DesignerProcess;
import com.torrovo.nxj.bpm.engine.client.ClientLabelPathToIdMapperAndCreator;
import com.torrovo.nxj.bpm.engine.processMediation.Operand;
import com.torrovo.nxj.bpm.engine.processMediation.Policy;
import com.torrovo.nxj.bpm.engine.processMediation.Process;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationObject;
import com.torrovo.nxj.bpm.engine.processMediation.xml.ProcessMediationObjectConstructionException;
import com.torrovo.nxj.bpm.engine.processMediation.xml.OperandBuilder;
import com.torrovo.nxj.bpm.engine.processMediation.xml.PolicyBuilder;
import com.torrovo.nxj.bpm.engine.processMediation.xml.ProcessBuilder;
import com.torrovo.nxj.bpm.engine.processMediation.xml.StatusBuilder;
import com.torrovo.nxj.bpm.util.UniqueId;
import com.torrovo.nxj.bpm.xml.XMLObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;

import org.jdom.Element;

/**
 * Makes the drawings of processes: a new empty process, a process read from the designer's
 * XML file, and the drawing of a subprocess of an open process.
 */
public class DrawingFactory {

	/**
	 * Shared by all new processes and never reset. The first gets the process_txt message followed
	 * by 1, the next one 2, and so on.
	 */
	private static int newProcessCount = 1;

	/** A new process (with start and stop) in a new drawing mediator. */
	public static DrawingPanel createNewProcessDrawingPanel(DesignerFrameListener listener) {
		// The engine process is wrapped as a designer process, as the ones read from files are.
		Process root = new DesignerProcess(new Process());
		root.setId(UniqueId.getId());
		root.setLabel(DesignerMsg.getMessage("process_txt") + newProcessCount++);
		root.setIsDefinition(true);
		root.setState(1);
		root.putAttribute("Type", ProcessMediator.S_TYPE_ROOTPROCESS);
		DrawingMediator dm = new DrawingMediator(true);
		dm.addToProcessMediationMap(root);
		// isNew true: no saved drawing is loaded.
		return createRootDrawingPanel(listener, root, dm, true);
	}

	/** The process of a designer XML file (see DrawingMediator.getXML) with its drawings. */
	public static DrawingPanel createDrawingPanelFromXML(DesignerFrameListener listener, String xml)
			throws ProcessMediationObjectConstructionException {
		DrawingMediator dm = new DrawingMediator(false);
		Process rootProcess = null;
		// The map keeps file order. With several top-level processes, the last one becomes the
		// root; all of them are added to the mediator.
		Map objects = readObjects(xml);
		for (Iterator i = objects.values().iterator(); i.hasNext();) {
			ProcessMediationObject pmo = (ProcessMediationObject) i.next();
			if (pmo instanceof Process && ((Process) pmo).getParent() == null)
				rootProcess = (Process) pmo;
			dm.addToProcessMediationMap(pmo);
		}
		if (rootProcess == null)
			throw new ProcessMediationObjectConstructionException("no top level process");
		return createRootDrawingPanel(listener, rootProcess, dm, false);
	}

	/**
	 * The objects of a designer XML file by id, as the designer edits them (designer
	 * processes, operands and policies). References are label paths unless the file says ids.
	 */
	public static Map readObjects(String xml) throws ProcessMediationObjectConstructionException {
		Element root = new XMLObject(xml).toElement();
		if (root == null)
			throw new ProcessMediationObjectConstructionException("could not get root element");
		// A use_id_object_references child of the root element makes the builders read references
		// as ids. Otherwise the mapper resolves label paths.
		boolean useIds = root.getChild("use_id_object_references") != null;
		ClientLabelPathToIdMapperAndCreator mapper = new ClientLabelPathToIdMapperAndCreator();
		ProcessBuilder processBuilder = new ProcessBuilder();
		OperandBuilder operandBuilder = new OperandBuilder();
		StatusBuilder statusBuilder = new StatusBuilder();
		PolicyBuilder policyBuilder = new PolicyBuilder();
		if (!useIds) {
			processBuilder.setMapper(mapper);
			operandBuilder.setMapper(mapper);
			statusBuilder.setMapper(mapper);
			policyBuilder.setMapper(mapper);
		}
		Map objects = new LinkedHashMap();
		for (Iterator i = root.getChildren().iterator(); i.hasNext();) {
			Element e = (Element) i.next();
			ProcessMediationObject pmo = null;
			// Elements of other names are skipped. Statuses stay as built; processes, operands and
			// policies are wrapped as designer objects.
			if (e.getName().equals("process"))
				pmo = new DesignerProcess(processBuilder.build(e));
			else if (e.getName().equals("operand"))
				pmo = new DesignerOperand(operandBuilder.build(e));
			else if (e.getName().equals("status"))
				pmo = statusBuilder.build(e);
			else if (e.getName().equals("policy"))
				pmo = asDesignerPolicy(policyBuilder.build(e));
			if (pmo != null)
				objects.put(new com.torrovo.nxj.bpm.engine.BPMObjectId(pmo.getId()), pmo);
		}
		return objects;
	}

	/**
	 * Copies every field into a new DesignerPolicy. setPolicyMetaData runs last, after the
	 * metadata and attributes are copied.
	 */
	private static DesignerPolicy asDesignerPolicy(Policy policy) {
		DesignerPolicy dp = new DesignerPolicy();
		dp.setId(policy.getId());
		dp.setLabel(policy.getLabel());
		dp.setDescription(policy.getDescription());
		dp.setACL(policy.getACL());
		dp.setEventSource(policy.getEventSource());
		dp.setEventName(policy.getEventName());
		dp.setEventAttributes(policy.getEventAttributes());
		dp.setLanguage(policy.getLanguage());
		dp.setSecurityPolicy(policy.getSecurityPolicy());
		dp.setSourceCode(policy.getSourceCode());
		dp.setSourceCodeType(policy.getSourceCodeType());
		dp.setProcess(policy.getProcess());
		for (Iterator i = policy.getMetadataKeys().iterator(); i.hasNext();) {
			String key = (String) i.next();
			dp.putMetadata(key, policy.getMetadata(key));
		}
		for (Iterator i = policy.getAttributeKeys().iterator(); i.hasNext();) {
			String key = (String) i.next();
			dp.putAttribute(key, policy.getAttribute(key));
		}
		DesignerPolicy.setPolicyMetaData(dp);
		return dp;
	}

	private static DrawingPanel createRootDrawingPanel(DesignerFrameListener listener, Process root, DrawingMediator dm, boolean isNew) {
		ProcessTree tree = new ProcessTree(root, dm);
		DrawingPanel dp = new DrawingPanel(listener, isNew);
		// The tree is built before the panel is set up, because the panel is bound to the tree's
		// root node.
		initDrawingPanel(dp, tree.getRootNode(), root, dm);
		if (!isNew) {
			// Only a process read from a file has saved drawings; its subprocess drawings are
			// built below it.
			dm.getXMLDrawingManager().loadDrawingFromProcess(root, dp, dm.getProcessMediationMap());
			createSubprocessDrawingPanels(listener, dp);
		}
		// A freshly built or loaded drawing counts as unchanged.
		dp.setShouldSave(false);
		return dp;
	}

	private static void initDrawingPanel(DrawingPanel dp, DefaultMutableTreeNode processNode, Process process, DrawingMediator dm) {
		dp.setDrawingMediator(dm);
		dp.setProcessNode(processNode);
		ProcessMediator pm = dp.getProcessMediator();
		pm.setDrawingMediator(dm);
		pm.setProcessNode(processNode);
		// The panel itself maps to its process, the way figures map to their objects.
		dm.addToFigProcessMap(dp, process);
		dm.addToDrawingPanelMap(processNode, dp);
	}

	/** The drawing of a subprocess, opened below its parent's drawing. */
	public static DrawingPanel createNewSubprocessDrawingPanel(DesignerFrameListener listener, DefaultMutableTreeNode processNode,
			DrawingPanel parentDrawingPanel) {
		return createNewSubprocessDrawingPanel(listener, processNode, parentDrawingPanel, false);
	}

	/**
	 * The drawing of a subprocess whose content comes from a process file: the file's top
	 * process lends the subprocess its objects (statuses, operands, policies, subprocesses) and
	 * its drawing.
	 */
	public static DrawingPanel createNewSubprocessDrawingPanel(DesignerFrameListener listener, DefaultMutableTreeNode processNode,
			DrawingPanel parentDrawingPanel, String xml, boolean useIds) throws ProcessMediationObjectConstructionException {
		DrawingMediator dm = parentDrawingPanel.getDrawingMediator();
		// The node's user object must be a Process.
		Process target = (Process) processNode.getUserObject();
		com.torrovo.nxj.bpm.engine.BPMObjectId targetId = new com.torrovo.nxj.bpm.engine.BPMObjectId(target.getId());
		Map objects = readObjects(xml);
		Process fileRoot = null;
		for (Iterator i = objects.values().iterator(); i.hasNext();) {
			Object o = i.next();
			if (o instanceof Process && ((Process) o).getParent() == null)
				fileRoot = (Process) o;
		}
		if (fileRoot == null)
			throw new ProcessMediationObjectConstructionException("no top level process");
		com.torrovo.nxj.bpm.engine.BPMObjectId rootId = new com.torrovo.nxj.bpm.engine.BPMObjectId(fileRoot.getId());
		// Only objects directly under the file's root move to the target, and it lists them.
		// Deeper objects keep their parents. The file root itself is never added to the mediator.
		for (Iterator i = objects.values().iterator(); i.hasNext();) {
			ProcessMediationObject pmo = (ProcessMediationObject) i.next();
			if (pmo == fileRoot)
				continue;
			com.torrovo.nxj.bpm.engine.BPMObjectId id = new com.torrovo.nxj.bpm.engine.BPMObjectId(pmo.getId());
			// Ids are taken from the file unchanged, so an object with an id already in the map
			// replaces that entry.
			if (pmo instanceof Process && rootId.equals(((Process) pmo).getParent())) {
				((Process) pmo).setParent(targetId);
				target.addSubprocess(id);
			} else if (pmo instanceof com.torrovo.nxj.bpm.engine.processMediation.Status && rootId.equals(((com.torrovo.nxj.bpm.engine.processMediation.Status) pmo).getProcess())) {
				((com.torrovo.nxj.bpm.engine.processMediation.Status) pmo).setProcess(targetId);
				target.addStatus(id);
			} else if (pmo instanceof Operand && rootId.equals(((Operand) pmo).getProcess())) {
				((Operand) pmo).setProcess(targetId);
				target.addOperand(id);
			} else if (pmo instanceof Policy && rootId.equals(((Policy) pmo).getProcess())) {
				((Policy) pmo).setProcess(targetId);
				target.addPolicy(id);
			}
			dm.addToProcessMediationMap(pmo);
		}
		// The target takes the file root's drawing, which is loaded below.
		if (fileRoot.getMetadata(XMLDrawingManager.KEY_DRAWING) != null)
			target.putMetadata(XMLDrawingManager.KEY_DRAWING, fileRoot.getMetadata(XMLDrawingManager.KEY_DRAWING));
		ProcessTree tree = dm.getProcessTree();
		// Each child of the node is emptied, while the children themselves stay; populateTree then
		// fills them again from the map.
		for (int k = processNode.getChildCount() - 1; k >= 0; k--)
			((DefaultMutableTreeNode) processNode.getChildAt(k)).removeAllChildren();
		tree.populateTree(processNode, dm.getProcessMediationMap());
		((javax.swing.tree.DefaultTreeModel) tree.getModel()).reload(processNode);
		// The target's drawing is loaded like a saved one, since isNew is false.
		return createNewSubprocessDrawingPanel(listener, processNode, parentDrawingPanel, false);
	}

	/** As above; isNew makes an empty drawing (with start and stop) instead of loading the saved ones. */
	public static DrawingPanel createNewSubprocessDrawingPanel(DesignerFrameListener listener, DefaultMutableTreeNode processNode,
			DrawingPanel parentDrawingPanel, boolean isNew) {
		DrawingMediator dm = parentDrawingPanel.getDrawingMediator();
		Process process = (Process) processNode.getUserObject();
		org.tigris.gef.base.Editor current = com.torrovo.nxj.bpm.designer.drawing.base.DesignerGlobals.curEditor();
		DrawingPanel dp = new DrawingPanel(listener, isNew);
		initDrawingPanel(dp, processNode, process, dm);
		parentDrawingPanel.addSubprocessDrawingPanel(processNode, dp);
		dp.setParentDrawingPanel(parentDrawingPanel);
		if (!isNew) {
			dm.getXMLDrawingManager().loadDrawingFromProcess(process, dp, dm.getProcessMediationMap());
			// Calls back into this method for deeper subprocesses, so the whole subtree is built
			// depth first.
			createSubprocessDrawingPanels(listener, dp);
		}
		// the drawing in front keeps the tool bar's commands until this one is shown
		com.torrovo.nxj.bpm.designer.drawing.base.DesignerGlobals.curEditor(current);
		listener.addDrawingListener(dp);
		return dp;
	}

	/** The saved drawing of each subprocess below the panel that has activities or a drawing of its own, at any depth. */
	private static void createSubprocessDrawingPanels(DesignerFrameListener listener, DrawingPanel dp) {
		// Null when the node has no subprocesses folder; the loop then does nothing.
		DefaultMutableTreeNode folder = dp.getDrawingMediator().getProcessTree().getSubprocessesNode(dp.getProcessNode());
		for (int k = 0; folder != null && k < folder.getChildCount(); k++) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) folder.getChildAt(k);
			Process process = (Process) node.getUserObject();
			// A subprocess with no subprocesses and no saved drawing gets no panel here.
			if (!process.getSubprocesses().isEmpty() || process.getMetadata(XMLDrawingManager.KEY_DRAWING) != null)
				createNewSubprocessDrawingPanel(listener, node, dp, false);
		}
	}
}
