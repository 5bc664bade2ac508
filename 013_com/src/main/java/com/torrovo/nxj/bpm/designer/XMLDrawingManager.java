package com.torrovo.nxj.bpm.designer;

import com.torrovo.nxj.bpm.designer.drawing.base.DesignerBaseEdge;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerGlobals;
import com.torrovo.nxj.bpm.designer.drawing.cmd.CmdAddSwimLane;
import com.torrovo.nxj.bpm.designer.drawing.graphics.DesignerBaseFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.DesignerFigEdgePoly;
import com.torrovo.nxj.bpm.designer.drawing.graphics.DesignerFigPoly;
import com.torrovo.nxj.bpm.designer.drawing.graphics.FigActivityTerminator;
import com.torrovo.nxj.bpm.designer.drawing.graphics.FigDecision;
import com.torrovo.nxj.bpm.designer.drawing.graphics.FigTimerTool;
import com.torrovo.nxj.bpm.designer.drawing.graphics.JoinBarFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.LogicFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.NoteFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.ProcessFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.ProcessNodeLine;
import com.torrovo.nxj.bpm.designer.drawing.graphics.StartFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.StopFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.SwimLaneFig;
import com.torrovo.nxj.bpm.designer.drawing.nodes.ActivityNode;
import com.torrovo.nxj.bpm.designer.drawing.nodes.FigDecisionNode;
import com.torrovo.nxj.bpm.designer.drawing.nodes.JoinBarNode;
import com.torrovo.nxj.bpm.designer.drawing.nodes.LogicNode;
import com.torrovo.nxj.bpm.designer.drawing.nodes.NoteFigNode;
import com.torrovo.nxj.bpm.designer.drawing.nodes.StartNode;
import com.torrovo.nxj.bpm.designer.drawing.nodes.StopNode;
import com.torrovo.nxj.bpm.designer.drawing.nodes.TimerToolNode;
import com.torrovo.nxj.bpm.designer.graphics.DrawingPanel;
import com.torrovo.nxj.bpm.designer.processMediation.DesignerPolicy;
import com.torrovo.nxj.bpm.engine.processMediation.xml.ProcessMediationObjectConstructionException;
import com.torrovo.nxj.bpm.designer.util.OrderedMap;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.processMediation.ACE;
import com.torrovo.nxj.bpm.engine.processMediation.Policy;
import com.torrovo.nxj.bpm.engine.processMediation.Process;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationObject;
import com.torrovo.nxj.bpm.engine.processMediation.Status;
import com.torrovo.nxj.bpm.engine.processMediation.TimerSpec;
import com.torrovo.nxj.bpm.xml.XMLObject;

import java.awt.Point;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.jdom.Element;
import org.jdom.filter.ElementFilter;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.tigris.gef.base.CmdCreateNode;
import org.tigris.gef.graph.MutableGraphModel;
import org.tigris.gef.graph.presentation.NetPort;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigNode;

/**
 * Writes the drawing of a process into the process (as its KEY_DRAWING metadata, an XML text
 * of the figures, their places and sizes and the links between them) and builds the drawing
 * again from it. Figures that stand for process objects refer to them by label path, so the
 * drawing survives a save with label paths. Also reads the helper elements shared by the
 * figures (points, sizes, label paths) and the policy parameters kept in policies.
 */
public class XMLDrawingManager {

	public static final String KEY_DRAWING = "Drawing";
	public static final String KEY_DESIGNER_VERSION = "engine-designer-version";
	/**
	 * Files whose KEY_DESIGNER_VERSION attribute is missing or lower than this need conversion;
	 * raising it marks every earlier file for conversion.
	 */
	public static final String DESIGNER_VERSION = "5.6.3";

	public static final String S_POSITION = "position";
	public static final String S_POINT = "point";
	public static final String S_SIZE = "size";
	public static final String S_CONNECTIONS = "connections";
	public static final String S_SRC_PORT = "srcPort";
	public static final String S_DEST_PORT = "destPort";
	public static final String S_CONNECTION_PORT_COUNT = "portCount";
	public static final String S_PROCESS_NODE = "process_node";
	public static final String S_START_NODE = "start_node";
	public static final String S_STOP_NODE = "stop_node";
	public static final String S_LOGIC_NODE = "logic_node";
	public static final String S_JOINBAR_NODE = "joinbar_node";
	public static final String S_SWIMLANE_NODE = "swimlane_node";
	public static final String S_NOTE_NODE = "note_node";
	public static final String S_TIMER_TOOL_NODE = "timer_tool_node";
	public static final String ELEM_ACTIVITY_TERMINATOR = "activityTerminator_node";
	public static final String S_EXPRESSION = "expression";
	public static final String S_TIMER = "timer";
	public static final String S_TIMER_INDEX = "index";
	public static final String STR_LABELPATH = "label_path";
	public static final String STR_ELEM_LABEL = "label";
	public static final String STR_ELEM_STATUS = "status";
	public static final String STR_KEY_ID = "id";

	private final DrawingMediator drawingMediator;

	public XMLDrawingManager(DrawingMediator drawingMediator) {
		this.drawingMediator = drawingMediator;
	}

	// ------------------------------------------------------------------ shared helpers

	public static Point getPointFromElement(Element point) {
		Point p = new Point();
		// A missing x or y throws NullPointerException and a non-number throws
		// NumberFormatException; fractional values are rounded to the nearest int.
		p.setLocation(Double.parseDouble(point.getAttributeValue("x")), Double.parseDouble(point.getAttributeValue("y")));
		return p;
	}

	/** The labels of the element's "label" children, in order; an empty path for null. */
	public static LabelPath getLabelPathFromElement(Element e) {
		LabelPath labelPath = new LabelPath();
		if (e == null)
			return labelPath;
		for (Iterator i = e.getChildren(STR_ELEM_LABEL).iterator(); i.hasNext();)
			labelPath.append(((Element) i.next()).getTextTrim());
		return labelPath;
	}

	/** Sets the figure's size when both width and height are given; bad values are ignored. */
	public static void setSizeFromElement(DesignerBaseFig go, Element sizeEle) {
		String height = sizeEle.getAttributeValue("height");
		String width = sizeEle.getAttributeValue("width");
		if (height != null && width != null) {
			// Width is set before height, so if the height fails the new width stays.
			try {
				go.setWidth(width);
				go.setHeight(height);
				go.damage();
			} catch (Exception e) {
				// the figure keeps its size
			}
		}
	}

	/**
	 * True for a process file written before the current format (no or an older version); text
	 * that is not XML fails with ProcessMediationObjectConstructionException.
	 */
	public static boolean doesProcessRequireConversion(String xml) throws ProcessMediationObjectConstructionException {
		Element root = new XMLObject(xml).toElement();
		// A null root is rejected rather than taken as an old file.
		if (root == null)
			throw new ProcessMediationObjectConstructionException("not a process definition");
		String version = root.getAttributeValue(KEY_DESIGNER_VERSION);
		// A file without the version attribute always needs conversion.
		return version == null || compareVersions(version, DESIGNER_VERSION) < 0;
	}

	/**
	 * Compares dotted versions part by part as numbers, with missing parts as 0: "5.10" is after
	 * "5.6.3" because 10 > 6, and "5.6" is before "5.6.3".
	 */
	private static int compareVersions(String a, String b) {
		String[] pa = a.trim().split("\\."), pb = b.trim().split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int x = i < pa.length ? parse(pa[i]) : 0, y = i < pb.length ? parse(pb[i]) : 0;
			if (x != y)
				return x < y ? -1 : 1;
		}
		return 0;
	}

	/**
	 * Any non-number, including null, reads as 0; this also supplies the defaults for missing port
	 * and timer index attributes.
	 */
	private static int parse(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Rebuilds a policy's parameters from its metadata text (see
	 * DesignerPolicy.buildMetaDataString). With resolve and a mediation map, parameters that name
	 * process objects take the objects' current label paths.
	 */
	public static void setPolicyMetaData(String metadata, DesignerPolicy policy, Map processMediationMap, boolean resolve) {
		if (metadata == null)
			return;
		Element root = new XMLObject(metadata).toElement();
		if (root == null)
			return;
		// Without a "type" attribute the policy keeps its type.
		if (root.getAttributeValue("type") != null)
			policy.setPolicyType(root.getAttributeValue("type"));
		Map parameters = new OrderedMap();
		for (Iterator i = root.getChildren("parameter").iterator(); i.hasNext();) {
			Element param = (Element) i.next();
			PolicyParameterBean bean = new PolicyParameterBean();
			bean.setName(param.getAttributeValue("name"));
			bean.setDisplayName(param.getAttributeValue("display_name"));
			bean.setDataType(param.getAttributeValue("data_type"));
			bean.setDependOn(param.getAttributeValue("depends_on"));
			bean.setOperandLabelPath(param.getAttributeValue("operand_label_path"));
			String value = param.getText();
			// Empty text becomes a null value.
			bean.setValue(value == null || value.length() == 0 ? null : value);
			if (param.getAttributeValue("id") != null) {
				BPMObjectId id = new BPMObjectId(param.getAttributeValue("id"));
				bean.setProcessMediationObjectId(id);
				// With resolution the saved value is replaced by the object's current label path,
				// so a renamed object shows its new path; an id not found keeps the saved text.
				if (resolve && processMediationMap != null) {
					LabelPath lp = ProcessMediation.getLabelPath(id, processMediationMap);
					if (lp != null)
						bean.setValue(lp.getPath());
				}
			}
			// A repeated name keeps only the later parameter.
			parameters.put(bean.getName(), bean);
		}
		policy.setParameters(parameters);
	}

	// ------------------------------------------------------------------ saving

	/** Stores the drawing of the panel in its process as KEY_DRAWING metadata. */
	public void saveDrawing(DrawingPanel drawingPanel) {
		Process process = drawingMediator.getProcessFromMap(drawingPanel);
		// A panel without a process saves nothing and leaves the old metadata in place.
		if (process == null)
			return;
		Element drawing = toDrawingElement(drawingPanel);
		process.putMetadata(KEY_DRAWING, new XMLOutputter(Format.getCompactFormat()).outputString(drawing));
	}

	/** The drawing of a panel as an element: every figure under "nodes". */
	public Element toDrawingElement(DrawingPanel drawingPanel) {
		Map pmm = drawingMediator.getProcessMediationMap();
		Element drawing = new Element("drawing");
		Element nodes = new Element("nodes");
		drawing.addContent(nodes);
		Vector figs = new Vector();
		for (Enumeration e = drawingPanel.getEditor().figs(); e.hasMoreElements();)
			figs.add(e.nextElement());
		for (int i = 0; i < figs.size(); i++) {
			Fig fig = (Fig) figs.get(i);
			Element node = null;
			// Decision figures are written as process nodes too, and on load both are found again
			// through their process's label path. A figure whose meta object is not a Process is
			// not saved.
			if (fig instanceof ProcessFig || fig instanceof FigDecision) {
				Object meta = ((DesignerBaseFig) fig).getMetaObject();
				if (!(meta instanceof Process))
					continue;
				node = new Element(S_PROCESS_NODE);
				// Saved by label path, not id, so relocateLabelPaths can move the path to another
				// process on load.
				node.addContent(labelPathElement(new BPMObjectId(((Process) meta).getId()), pmm));
			} else if (fig instanceof StartFig) {
				node = new Element(S_START_NODE);
			} else if (fig instanceof StopFig) {
				node = new Element(S_STOP_NODE);
				// The meta object's text is the id; loading reads stop ids back as strings.
				node.addContent(new Element(STR_KEY_ID).setText(String.valueOf(((StopFig) fig).getMetaObject())));
				if (((StopFig) fig).getLabel() != null)
					node.addContent(new Element(STR_ELEM_LABEL).setText(((StopFig) fig).getLabel()));
			} else if (fig instanceof LogicFig) {
				node = new Element(S_LOGIC_NODE);
				node.setAttribute("logic", ((LogicFig) fig).getPrivateData());
				// Loading parses this id with Integer.valueOf, so a logic figure's meta object
				// must print as an integer.
				node.addContent(new Element(STR_KEY_ID).setText(String.valueOf(((LogicFig) fig).getMetaObject())));
			} else if (fig instanceof JoinBarFig) {
				node = new Element(S_JOINBAR_NODE);
				node.setAttribute("orientation", String.valueOf(((JoinBarFig) fig).getOrientation()));
				node.addContent(new Element(STR_KEY_ID).setText(String.valueOf(((JoinBarFig) fig).getMetaObject())));
			} else if (fig instanceof SwimLaneFig) {
				SwimLaneFig lane = (SwimLaneFig) fig;
				node = new Element(S_SWIMLANE_NODE);
				if (lane.getLabel() != null)
					node.addContent(new Element(STR_ELEM_LABEL).setText(lane.getLabel()));
				ACE ace = lane.getACE();
				if (ace != null) {
					Element aceEle = new Element("ace");
					aceEle.setAttribute("type", String.valueOf(ace.getType()));
					if (ace.getName() != null)
						aceEle.setAttribute("name", ace.getName());
					if (ace.getRole() != null)
						aceEle.setAttribute("role", ace.getRole());
					node.addContent(aceEle);
				}
			} else if (fig instanceof NoteFig) {
				node = new Element(S_NOTE_NODE);
				node.addContent(new Element("value").setText(((NoteFig) fig).getPrivateData()));
			} else if (fig instanceof FigTimerTool) {
				node = new Element(S_TIMER_TOOL_NODE);
				TimerToolNode timerNode = (TimerToolNode) fig.getOwner();
				String expression = timerNode.getTimerSpec().getScheduleExpression();
				node.addContent(new Element(S_EXPRESSION).setText(expression == null ? "" : expression));
				node.addContent(timerElement(timerNode, pmm));
			} else if (fig instanceof FigActivityTerminator) {
				node = new Element(ELEM_ACTIVITY_TERMINATOR);
				// Unlike stop and logic nodes, the id is an attribute here; loading reads it back
				// the same way.
				node.setAttribute(STR_KEY_ID, String.valueOf(((FigActivityTerminator) fig).getMetaObject()));
			}
			// Figures of any other kind are not saved.
			if (node == null)
				continue;
			node.addContent(new Element(S_POSITION).addContent(pointElement(fig.getX(), fig.getY())));
			Element size = new Element(S_SIZE);
			size.setAttribute("width", String.valueOf(fig.getWidth()));
			size.setAttribute("height", String.valueOf(fig.getHeight()));
			node.addContent(size);
			// Stop and swim lane figures write no links of their own.
			if (fig instanceof DesignerBaseFig && !(fig instanceof StopFig) && !(fig instanceof SwimLaneFig))
				node.addContent(connectionsElement((DesignerBaseFig) fig, pmm));
			nodes.addContent(node);
		}
		return drawing;
	}

	private static Element pointElement(int x, int y) {
		Element p = new Element(S_POINT);
		p.setAttribute("x", String.valueOf(x));
		p.setAttribute("y", String.valueOf(y));
		return p;
	}

	private static Element labelPathElement(BPMObjectId id, Map pmm) {
		Element lpEle = new Element(STR_LABELPATH);
		// An id with no label path gives an empty label_path, which relocateLabelPaths leaves
		// alone.
		LabelPath lp = ProcessMediation.getLabelPath(id, pmm);
		if (lp != null) {
			String[] labels = lp.getLabelArray();
			for (int i = 0; i < labels.length; i++)
				lpEle.addContent(new Element(STR_ELEM_LABEL).setText(labels[i]));
		}
		return lpEle;
	}

	/**
	 * What a timer tool made of its own: the place of its timer among the timers of its policies'
	 * process, and the label paths of the policies.
	 */
	private static Element timerElement(TimerToolNode timerNode, Map pmm) {
		Element timer = new Element(S_TIMER);
		if (timerNode.getTimerExpiredPolicies() == null)
			return timer;
		for (Iterator i = timerNode.getTimerExpiredPolicies().iterator(); i.hasNext();) {
			Policy policy = (Policy) i.next();
			Process process = ProcessMediation.getProcess(policy.getProcess(), pmm);
			// The index is overwritten per policy, so the last policy whose process is found sets
			// it; a timer spec not in that list writes -1, which joinTimer ignores.
			if (process != null)
				timer.setAttribute(S_TIMER_INDEX, String.valueOf(process.getTimers().indexOf(timerNode.getTimerSpec())));
			timer.addContent(labelPathElement(new BPMObjectId(policy.getId()), pmm));
		}
		return timer;
	}

	/** The links leaving the figure, with their ports, points, target and status. */
	private Element connectionsElement(DesignerBaseFig fig, Map pmm) {
		Element connections = new Element(S_CONNECTIONS);
		// Loading creates this many ports before making links, so saved port indexes on a join bar
		// stay valid.
		if (fig instanceof JoinBarFig)
			connections.setAttribute(S_CONNECTION_PORT_COUNT, String.valueOf(fig.getConnectionPorts().length));
		for (Iterator i = new Vector(fig.getFigEdges()).iterator(); i.hasNext();) {
			DesignerFigEdgePoly line = (DesignerFigEdgePoly) i.next();
			// Only lines leaving this figure are written, so each link is saved once, by its
			// source.
			if (line.getSourceFigNode() != fig || !(line.getOwner() instanceof DesignerBaseEdge))
				continue;
			DesignerBaseEdge edge = (DesignerBaseEdge) line.getOwner();
			DesignerBaseFig dest = (DesignerBaseFig) line.getDestFigNode();
			Element c = new Element("connection");
			if (dest instanceof ProcessFig || dest instanceof FigDecision) {
				if (!(dest.getMetaObject() instanceof Process))
					continue;
				c.setAttribute("to", "process");
				c.addContent(labelPathElement(new BPMObjectId(((Process) dest.getMetaObject()).getId()), pmm));
			} else if (dest instanceof StopFig) {
				c.setAttribute("to", "stop");
				c.addContent(new Element(STR_KEY_ID).setText(String.valueOf(dest.getMetaObject())));
			} else if (dest instanceof LogicFig || dest instanceof JoinBarFig) {
				c.setAttribute("to", "logic");
				c.addContent(new Element(STR_KEY_ID).setText(String.valueOf(dest.getMetaObject())));
			} else if (dest instanceof FigActivityTerminator) {
				c.setAttribute("to", "terminator");
				c.setAttribute(STR_KEY_ID, String.valueOf(dest.getMetaObject()));
			} else if (dest instanceof StartFig) {
				c.setAttribute("to", "start");
			} else if (dest instanceof SwimLaneFig) {
				c.setAttribute("to", "swimlane");
			} else {
				continue;
			}
			// Ports are saved by their index in the figure's port array; a port not in the array
			// is written as 0.
			c.setAttribute(S_SRC_PORT, String.valueOf(indexOf(fig.getConnectionPorts(), edge.getSourcePort())));
			c.setAttribute(S_DEST_PORT, String.valueOf(indexOf(dest.getConnectionPorts(), edge.getDestPort())));
			if (edge.getProcessMediationObject() instanceof Status) {
				Element status = new Element(STR_ELEM_STATUS);
				status.addContent(labelPathElement(new BPMObjectId(edge.getProcessMediationObject().getId()), pmm));
				c.addContent(status);
			}
			Element points = new Element("points");
			Point[] pts = line.getPoints();
			for (int k = 0; k < pts.length; k++)
				points.addContent(pointElement(pts[k].x, pts[k].y));
			c.addContent(points);
			connections.addContent(c);
		}
		return connections;
	}

	/**
	 * Finds the port by identity; returns 0 when the port is absent or the array is null.
	 */
	private static int indexOf(NetPort[] ports, Object port) {
		for (int i = 0; ports != null && i < ports.length; i++)
			if (ports[i] == port)
				return i;
		return 0;
	}

	// ------------------------------------------------------------------ loading

	/**
	 * Builds the drawing of a process on the panel: a figure per subprocess (activity or
	 * decision), then the saved figures and links of the process's KEY_DRAWING metadata. A
	 * process without a saved drawing gets its activities in a row.
	 */
	public void loadDrawingFromProcess(Process process, DrawingPanel drawingPanel, Map pmos) {
		DesignerGlobals.curEditor(drawingPanel.getEditor());
		MutableGraphModel gm = (MutableGraphModel) drawingPanel.getGraphModel();
		StartNode startNode = new StartNode();
		gm.addNode(startNode);
		drawingPanel.getEditor().add(startNode.getStartFig());
		// Activities go in a row at y 40 from x 120, each 40 after the previous one's right edge:
		// widths of 100 give x 120, 260, 400. Saved positions move them later.
		int x = 120;
		if (process.getSubprocesses() != null) {
			for (Iterator iter = process.getSubprocesses().iterator(); iter.hasNext();) {
				Process subprocess = ProcessMediation.getProcess((BPMObjectId) iter.next(), pmos);
				// Subprocess ids missing from the map get no figure.
				if (subprocess == null)
					continue;
				boolean isDecision = "decision".equals(subprocess.getAttribute("Type"));
				// A "decision" Type makes a FigDecisionNode; the cast means it must be an
				// ActivityNode too.
				ActivityNode activity = (ActivityNode) new CmdCreateNode(isDecision ? FigDecisionNode.class : ActivityNode.class, true, "Activity").makeNode();
				DesignerBaseFig processGO = activity.getFig();
				processGO.setPrivateData(subprocess.getLabel().trim());
				// Registered so process nodes and "process" links in the saved drawing find this
				// figure through getFigFromMap.
				drawingMediator.addToFigProcessMap(processGO, subprocess);
				processGO.setMetaObject(subprocess);
				if (processGO instanceof ProcessFig) {
					((ProcessFig) processGO).setProcess(subprocess);
					((ProcessFig) processGO).setLooks(subprocess.getSubprocesses() != null && !subprocess.getSubprocesses().isEmpty());
				}
				gm.addNode(activity);
				drawingPanel.getEditor().add(processGO);
				processGO.setLocation(x, 40);
				x += processGO.getWidth() + 40;
			}
		}
		String drawingData = process.getMetadata(KEY_DRAWING);
		// Without a saved drawing the row layout stays.
		if (drawingData == null || drawingData.trim().length() == 0)
			return;
		Element plan = new XMLObject(drawingData).toElement();
		Element nodes = plan == null ? null : plan.getChild("nodes");
		if (nodes == null)
			return;
		// Label paths are moved before loadNodes resolves them.
		relocateLabelPaths(nodes, process, pmos);
		loadNodes(nodes, process, startNode, drawingPanel, gm, pmos);
	}

	/**
	 * Makes the drawing's label paths start from the process it is loaded for. They start from
	 * the top of the process it was saved for, which for a pasted activity or a process loaded
	 * from a file is another one; the shortest path of the drawing's own objects (its activities
	 * and policies, not the statuses on its links) names one of that process's objects. A status
	 * of a process above goes to the process as many levels above the one loaded.
	 */
	private static void relocateLabelPaths(Element nodes, Process process, Map pmos) {
		// A process with no label path in the map loads the drawing unchanged.
		LabelPath own = ProcessMediation.getLabelPath(new BPMObjectId(process.getId()), pmos);
		if (own == null)
			return;
		Vector paths = new Vector();
		int depth = Integer.MAX_VALUE;
		// All paths are gathered, and the depth known, before any path is changed.
		for (Iterator i = nodes.getDescendants(new ElementFilter(STR_LABELPATH)); i.hasNext();) {
			Element lp = (Element) i.next();
			paths.add(lp);
			// Empty paths and status paths don't count toward depth.
			if (lp.getChildren(STR_ELEM_LABEL).size() > 0 && !STR_ELEM_STATUS.equals(lp.getParentElement().getName()))
				depth = Math.min(depth, lp.getChildren(STR_ELEM_LABEL).size() - 1);
		}
		String[] labels = own.getLabelArray();
		for (int k = 0; k < paths.size(); k++) {
			Element lp = (Element) paths.get(k);
			// Example: loading into "A/B" (2 labels) a drawing whose activity paths are "X/P"
			// (depth 1). "X/P" gets cut 1 and keep 2, giving "A/B/P"; a status "X/S" becomes
			// "A/B/S"; a status "S" of the process above gets cut 0 and keep 1, giving "A/S".
			int cut = Math.min(lp.getChildren(STR_ELEM_LABEL).size() - 1, depth), keep = labels.length - depth + cut;
			// Empty paths (cut -1) stay as they are; with only status paths, depth stays
			// Integer.MAX_VALUE, keep goes negative and nothing changes.
			if (cut < 0 || keep < 0)
				continue;
			for (int n = 0; n < cut; n++)
				lp.getChildren(STR_ELEM_LABEL).remove(0);
			for (int n = keep - 1; n >= 0; n--)
				lp.addContent(0, new Element(STR_ELEM_LABEL).setText(labels[n]));
		}
	}

	/**
	 * Makes the saved figures first, then the links. Links wait in pending until every figure
	 * exists, since a link may point to a kind made later; only start, logic, join bar, process,
	 * note and timer figures get their links back.
	 */
	private void loadNodes(Element nodes, Process process, StartNode startNode, DrawingPanel drawingPanel,
			MutableGraphModel gm, Map pmos) {
		Map logicMap = new HashMap();
		Map stopMap = new HashMap();
		Map terminatorMap = new HashMap();
		Vector pending = new Vector();
		Vector timers = new Vector();
		StartFig startGO = startNode.getStartFig();
		for (Iterator i = nodes.getChildren(S_START_NODE).iterator(); i.hasNext();) {
			Element e = (Element) i.next();
			// Every start node moves the one start figure, so the last one wins.
			place(startGO, e);
			pending.add(new Object[] { startGO, e.getChild(S_CONNECTIONS) });
		}
		for (Iterator i = nodes.getChildren(S_LOGIC_NODE).iterator(); i.hasNext();) {
			Element e = (Element) i.next();
			LogicNode ln = (LogicNode) new CmdCreateNode(LogicNode.class, true, "Logic").makeNode();
			LogicFig fig = (LogicFig) ln.getLogicFig();
			if (e.getAttributeValue("logic") != null)
				fig.setPrivateData(e.getAttributeValue("logic"));
			// A missing or non-integer id throws NumberFormatException and stops the load.
			Integer id = Integer.valueOf(e.getChildTextTrim(STR_KEY_ID));
			fig.setMetaObject(id);
			gm.addNode(ln);
			drawingPanel.getEditor().add(fig);
			place(fig, e);
			// Join bars share this map; an id used twice keeps the later figure.
			logicMap.put(id, fig);
			pending.add(new Object[] { fig, e.getChild(S_CONNECTIONS) });
		}
		for (Iterator i = nodes.getChildren(S_JOINBAR_NODE).iterator(); i.hasNext();) {
			Element e = (Element) i.next();
			JoinBarNode jbn = (JoinBarNode) new CmdCreateNode(JoinBarNode.class, true, "JoinBar").makeNode();
			JoinBarFig fig = (JoinBarFig) jbn.getLogicFig();
			if (e.getAttributeValue("orientation") != null)
				fig.setOrientation(Integer.parseInt(e.getAttributeValue("orientation")));
			Integer id = Integer.valueOf(e.getChildTextTrim(STR_KEY_ID));
			fig.setMetaObject(id);
			gm.addNode(jbn);
			drawingPanel.getEditor().add(fig);
			place(fig, e);
			logicMap.put(id, fig);
			Element connections = e.getChild(S_CONNECTIONS);
			// Ports are made before any link uses them; without a count the figure keeps the ports
			// it was created with.
			if (connections != null && connections.getAttributeValue(S_CONNECTION_PORT_COUNT) != null)
				fig.createConnectionPorts(Integer.parseInt(connections.getAttributeValue(S_CONNECTION_PORT_COUNT)));
			pending.add(new Object[] { fig, connections });
		}
		for (Iterator i = nodes.getChildren(S_STOP_NODE).iterator(); i.hasNext();) {
			Element e = (Element) i.next();
			StopNode stopNode = new StopNode();
			StopFig fig = stopNode.getStopFig();
			String id = e.getChildTextTrim(STR_KEY_ID);
			fig.setMetaObject(id);
			String label = e.getChildTextTrim(STR_ELEM_LABEL);
			fig.setLabel(label == null ? "" : label);
			gm.addNode(stopNode);
			drawingPanel.getEditor().add(fig);
			fig.initFig(e);
			// Stop figures are looked up by their id text, which is how makeConnections reads it.
			stopMap.put(id, fig);
		}
		for (Iterator i = nodes.getChildren(ELEM_ACTIVITY_TERMINATOR).iterator(); i.hasNext();) {
			Element e = (Element) i.next();
			com.torrovo.nxj.bpm.designer.drawing.nodes.ActivityTerminatorNode tn = (com.torrovo.nxj.bpm.designer.drawing.nodes.ActivityTerminatorNode) new CmdCreateNode(
					com.torrovo.nxj.bpm.designer.drawing.nodes.ActivityTerminatorNode.class, true, "Terminator").makeNode();
			FigActivityTerminator fig = (FigActivityTerminator) tn.getFig();
			fig.setMetaObject(e.getAttributeValue(STR_KEY_ID));
			gm.addNode(tn);
			drawingPanel.getEditor().add(fig);
			fig.initFig(e);
			// A missing id is stored under null, which HashMap accepts.
			terminatorMap.put(e.getAttributeValue(STR_KEY_ID), fig);
		}
		for (Iterator i = nodes.getChildren(S_SWIMLANE_NODE).iterator(); i.hasNext();) {
			Element e = (Element) i.next();
			SwimLaneFig lane = new SwimLaneFig(e, true);
			Element ace = e.getChild("ace");
			if (ace != null) {
				lane.setAce(new ACE(Integer.parseInt(ace.getAttributeValue("type")), ace.getAttributeValue("name"), ace.getAttributeValue("role")));
				lane.setPrivateData(lane.getACE().getName());
			}
			lane.initFig(e, process, drawingPanel);
			new CmdAddSwimLane(lane).doIt();
		}
		for (Iterator i = nodes.getChildren(S_PROCESS_NODE).iterator(); i.hasNext();) {
			Element e = (Element) i.next();
			// Process nodes make no figures; they move the figures already made for the
			// subprocesses. A path that finds none is dropped together with its links.
			Process sub = processFor(e.getChild(STR_LABELPATH), pmos);
			DesignerBaseFig fig = sub == null ? null : (DesignerBaseFig) drawingMediator.getFigFromMap(sub);
			if (fig == null)
				continue;
			place(fig, e);
			pending.add(new Object[] { fig, e.getChild(S_CONNECTIONS) });
		}
		for (Iterator i = nodes.getChildren(S_NOTE_NODE).iterator(); i.hasNext();) {
			Element e = (Element) i.next();
			NoteFigNode nfn = (NoteFigNode) new CmdCreateNode(NoteFigNode.class, true, "Note").makeNode();
			NoteFig fig = (NoteFig) nfn.getFig();
			gm.addNode(nfn);
			drawingPanel.getEditor().add(fig);
			fig.initFig(e);
			pending.add(new Object[] { fig, e.getChild(S_CONNECTIONS) });
		}
		for (Iterator i = nodes.getChildren(S_TIMER_TOOL_NODE).iterator(); i.hasNext();) {
			Element e = (Element) i.next();
			TimerToolNode ttn = (TimerToolNode) new CmdCreateNode(TimerToolNode.class, true, "Timer").makeNode();
			ttn.setDrawingMediator(drawingMediator);
			FigTimerTool fig = (FigTimerTool) ttn.getFig();
			gm.addNode(ttn);
			drawingPanel.getEditor().add(fig);
			fig.initFig(e);
			String expression = e.getChildTextTrim(S_EXPRESSION);
			ttn.getTimerSpec().setScheduleExpression(expression);
			// Joined before links are made and before the timer texts are set.
			joinTimer(ttn, e.getChild(S_TIMER), pmos);
			timers.add(ttn);
			pending.add(new Object[] { fig, e.getChild(S_CONNECTIONS) });
		}
		// Links are made only now, when every figure they can point to exists.
		for (int k = 0; k < pending.size(); k++) {
			Object[] p = (Object[]) pending.get(k);
			makeConnections((DesignerBaseFig) p[0], (Element) p[1], startGO, logicMap, stopMap, terminatorMap, drawingPanel, gm, pmos);
		}
		// the timers' links are made now: they show the start
		for (int k = 0; k < timers.size(); k++)
			((TimerToolNode) timers.get(k)).setText(((TimerToolNode) timers.get(k)).getTimerSpec().getScheduleText());
	}

	/**
	 * Joins a reopened timer tool to the timer and policies saved for it (see timerElement): the
	 * timer tool's timer takes the saved timer's values and place, and the policies are its own
	 * again, so that an edit replaces them and a delete removes them.
	 */
	private static void joinTimer(TimerToolNode ttn, Element timer, Map pmos) {
		if (timer == null)
			return;
		for (Iterator i = timer.getChildren(STR_LABELPATH).iterator(); i.hasNext();) {
			LabelPath lp = getLabelPathFromElement((Element) i.next());
			lp.setType(LabelPath.POLICY_TYPE);
			DesignerPolicy policy = (DesignerPolicy) ProcessMediation.getPolicyUsingLabelPath(lp, pmos);
			Process process = policy == null ? null : ProcessMediation.getProcess(policy.getProcess(), pmos);
			if (process == null)
				continue;
			// A missing or non-numeric index reads as 0.
			int index = parse(timer.getAttributeValue(S_TIMER_INDEX));
			// The tool's spec takes the saved timer's values and then replaces it in the list, so
			// process and tool share one TimerSpec. The identity check stops a second policy of
			// the same process from copying the spec onto itself.
			if (index >= 0 && index < process.getTimers().size() && process.getTimers().get(index) != ttn.getTimerSpec()) {
				ttn.getTimerSpec().setValues((TimerSpec) process.getTimers().get(index));
				process.getTimers().set(index, ttn.getTimerSpec());
			}
			// Done even when the index was out of range; the policy then points to the tool's
			// spec.
			policy.setTimer(ttn.getTimerSpec());
			policy.setTimerToolNode(ttn);
			(ttn.getTimerExpiredPolicies() == null ? ttn.initializePolicySet() : ttn.getTimerExpiredPolicies()).add(policy);
		}
	}

	private static void place(DesignerBaseFig fig, Element e) {
		Element position = e.getChild(S_POSITION);
		// Without a saved position the figure keeps its current place, such as the row layout.
		if (position != null && position.getChild(S_POINT) != null) {
			Point p = getPointFromElement(position.getChild(S_POINT));
			fig.setLocation(p.x, p.y);
		}
		Element size = e.getChild(S_SIZE);
		if (size != null)
			setSizeFromElement(fig, size);
	}

	private static Process processFor(Element labelPathEle, Map pmos) {
		// A missing label_path element finds no process.
		if (labelPathEle == null)
			return null;
		LabelPath lp = getLabelPathFromElement(labelPathEle);
		lp.setType(LabelPath.PROCESS_TYPE);
		return ProcessMediation.getProcessUsingLabelPath(lp, pmos);
	}

	private void makeConnections(DesignerBaseFig source, Element connections, StartFig startGO, Map logicMap, Map stopMap,
			Map terminatorMap, DrawingPanel drawingPanel, MutableGraphModel gm, Map pmos) {
		// A source saved without connections gets no links.
		if (connections == null)
			return;
		for (Iterator i = connections.getChildren("connection").iterator(); i.hasNext();) {
			Element c = (Element) i.next();
			String to = c.getAttributeValue("to");
			DesignerBaseFig dest = null;
			if ("process".equals(to)) {
				Process p = processFor(c.getChild(STR_LABELPATH), pmos);
				dest = p == null ? null : (DesignerBaseFig) drawingMediator.getFigFromMap(p);
			} else if ("logic".equals(to)) {
				dest = (DesignerBaseFig) logicMap.get(Integer.valueOf(c.getChildTextTrim(STR_KEY_ID)));
			} else if ("stop".equals(to)) {
				dest = (DesignerBaseFig) stopMap.get(c.getChildTextTrim(STR_KEY_ID));
			} else if ("terminator".equals(to)) {
				dest = (DesignerBaseFig) terminatorMap.get(c.getAttributeValue(STR_KEY_ID));
			} else if ("start".equals(to)) {
				dest = startGO;
			}
			// Targets of another kind, such as "swimlane", and targets not found are skipped.
			if (dest == null)
				continue;
			// Missing port attributes read as 0.
			int src = parse(c.getAttributeValue(S_SRC_PORT));
			int dst = parse(c.getAttributeValue(S_DEST_PORT));
			// Links to ports the figures no longer have are dropped.
			if (src >= source.getConnectionPorts().length || dst >= dest.getConnectionPorts().length)
				continue;
			Object edge = gm.connect(source.getPort(src), dest.getPort(dst));
			// An edge of another type gets no points, status or new route.
			if (!(edge instanceof DesignerBaseEdge))
				continue;
			DesignerFigEdgePoly line = ((DesignerBaseEdge) edge).getLine();
			Element points = c.getChild("points");
			if (points != null) {
				// Saved bend points are set by index, in saved order.
				List pts = points.getChildren(S_POINT);
				for (int k = 0; k < pts.size(); k++)
					((DesignerFigPoly) line.getFig()).setPoint(k, getPointFromElement((Element) pts.get(k)));
			}
			Element statusEle = c.getChild(STR_ELEM_STATUS);
			// Statuses are restored only on ProcessNodeLine links; a path that finds no status
			// leaves the link without one.
			if (statusEle != null && line instanceof ProcessNodeLine) {
				LabelPath lp = getLabelPathFromElement(statusEle.getChild(STR_LABELPATH));
				lp.setType(LabelPath.STATUS_TYPE);
				Status status = ProcessMediation.getStatusUsingLabelPath(lp, pmos);
				if (status != null) {
					((DesignerBaseEdge) edge).setProcessMediationObject(status);
					drawingMediator.addToFigProcessMap(line, status);
					((ProcessNodeLine) line).setText(status.getLabel());
				}
			}
			// Routed after the points and the status text are set.
			line.computeRoute();
			line.damage();
		}
	}
}
