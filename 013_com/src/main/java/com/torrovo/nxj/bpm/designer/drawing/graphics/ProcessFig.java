package com.torrovo.nxj.bpm.designer.drawing.graphics;

import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.Utils;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerGlobals;
import com.torrovo.nxj.bpm.designer.drawing.cmd.CmdShowProcessMenu;
import com.torrovo.nxj.bpm.designer.drawing.nodes.ActivityNode;
import com.torrovo.nxj.bpm.designer.graphics.DrawingPanel;
import com.torrovo.nxj.bpm.designer.graphics.ProcessTree;
import com.torrovo.nxj.bpm.designer.listeners.DesignerFrameListener;
import com.torrovo.nxj.bpm.designer.listeners.TreePopupListener;
import com.torrovo.nxj.bpm.engine.processMediation.Process;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.tigris.gef.base.SelectionManager;
import org.tigris.gef.presentation.FigGroup;
import org.tigris.gef.presentation.FigImage;
import org.tigris.gef.presentation.FigRect;
import org.tigris.gef.presentation.FigText;

/**
 * The figure of an activity: a box with the activity's label, four connection ports (0 up,
 * 1 down, 2 right, 3 left) and a plus sign when the activity has subprocesses (setLooks).
 */
public class ProcessFig extends DesignerBaseFig implements FigProcessHolder, RepaintableFig {

	/**
	 * New figures start with this width as their line thickness; loadLooks replaces it.
	 */
	public static float OUTLINE_WIDTH = 1.0f;

	private static Color TEXTCOLOR = Color.black;
	private static Color FILLCOLOR = new Color(255, 255, 204);
	private static Color OUTLINECOLOR = new Color(0, 0, 128);

	private static final int MIN_WIDTH = 60;
	private static final int MIN_HEIGHT = 36;
	private static final int PLUS_SIZE = 7;

	private FigRect figBox;
	private FigText figText;
	private FigText figPlus;
	private FigImage figIcon;
	private float lineThickness = OUTLINE_WIDTH;
	private Process process;

	public ProcessFig() {
		figBox = new FigRect(0, 0, MIN_WIDTH, MIN_HEIGHT, OUTLINECOLOR, FILLCOLOR);
		// The label starts 8 pixels smaller each way than the minimum 60x36 box.
		figText = new DesignerFigText(0, 0, MIN_WIDTH - 8, MIN_HEIGHT - 8, (Color) null, (Color) null);
		figText.setTextFilled(false);
		figText.setLineWidth(0);
		figText.setFontFamily("Dialog");
		figText.setTextColor(TEXTCOLOR);
		figText.setJustification(FigText.JUSTIFY_CENTER);
		figPlus = new FigText(0, 0, PLUS_SIZE + 4, PLUS_SIZE + 4);
		figPlus.setText("+");
		figPlus.setLineWidth(0);
		figPlus.setTextColor(OUTLINECOLOR);
		// Hidden until setLooks reports subprocesses.
		figPlus.setDisplayed(false);
		addFig(figBox);
		addFig(figText);
		addFig(figPlus);
		figIcon = new FigImage(0, 0, 16, 16, null);
		figIcon.setDisplayed(false);
		addFig(figIcon);
		// The port figures are added last, so they are drawn over the box and the label.
		portFigs = new FigRect[4];
		for (int i = 0; i < portFigs.length; i++) {
			portFigs[i] = new FigRect(0, 0, 8, 8);
			portFigs[i].setFilled(false);
			portFigs[i].setLineWidth(0);
			portFigs[i].setLineColor(Color.orange);
			addFig(portFigs[i]);
		}
		// Lays all parts out once; until then they all sit at the origin.
		setBounds(0, 0, MIN_WIDTH, MIN_HEIGHT);
	}

	public void setOwner(Object own) {
		super.setOwner(own);
		if (!(own instanceof ActivityNode))
			return;
		ActivityNode node = (ActivityNode) own;
		// A node that has no ports yet leaves the port figures unbound.
		if (node.netPorts == null)
			return;
		// Relies on the node having at least four ports, one for each port figure.
		for (int i = 0; i < portFigs.length; i++)
			bindPort(node.netPorts[i], portFigs[i]);
		setConnectionPorts(node.getNetPorts());
	}

	/** Lays out the box, the label (centred), the plus sign and the ports in the new bounds. */
	public void setBounds(int x, int y, int w, int h) {
		Rectangle oldBounds = getBounds();
		Dimension min = getMinimumSize();
		_x = x;
		_y = y;
		// Example: asking for 40x20 gives at least 60x36, and more when the label needs it.
		_w = Math.max(w, min.width);
		_h = Math.max(h, min.height);
		figBox.setBounds(_x, _y, _w, _h);
		translateToCenter(figText, figBox);
		figPlus.setLocation(_x + _w - figPlus.getWidth() - 2, _y + _h - figPlus.getHeight() - 1);
		figIcon.setLocation(_x + 3, _y + 3);
		// Each 8-pixel port figure sits in the middle of its side, inside the box.
		portFigs[0].setLocation(_x + _w / 2 - 4, _y);
		portFigs[1].setLocation(_x + _w / 2 - 4, _y + _h - 8);
		portFigs[2].setLocation(_x + _w - 8, _y + _h / 2 - 4);
		portFigs[3].setLocation(_x, _y + _h / 2 - 4);
		firePropChange("bounds", oldBounds, getBounds());
		computEdgeRoutes();
	}

	/** Its bounds are its box's: a timer it holds across its border (TimerToolNode adds it) does not widen them. */
	public void calcBounds() {
		Rectangle r = figBox.getBounds();
		_x = r.x;
		_y = r.y;
		_w = r.width;
		_h = r.height;
	}

	public Dimension getMinimumSize() {
		Dimension text = figText.getMinimumSize();
		// Example: a label needing 70x20 gives 82x36, since 70+12 exceeds 60 but 20+12 stays under
		// 36.
		return new Dimension(Math.max(MIN_WIDTH, text.width + 12), Math.max(MIN_HEIGHT, text.height + 12));
	}

	/** Shows the plus sign when the activity has subprocesses. */
	public void setLooks(boolean hasSubprocesses) {
		figPlus.setDisplayed(hasSubprocesses);
		damage();
	}

	/** Shows the picture in the box's top left corner (none for null). */
	public void setIcon(ImageIcon imageIcon) {
		figIcon.setImage(imageIcon == null ? null : imageIcon.getImage());
		figIcon.setDisplayed(imageIcon != null);
		damage();
	}

	public String getPrivateData() {
		// The label is the private data here; the inherited privateData field is not read.
		return figText.getText();
	}

	/** Sets the label; the box grows to fit it. */
	public void setPrivateData(String text) {
		figText.setText(text);
		// Setting the bounds again lets the box grow to fit the new label; it never shrinks below
		// its current size.
		setBounds(_x, _y, _w, _h);
	}

	public String getLabel() {
		return figText.getText();
	}

	public void setLabel(String label) {
		setPrivateData(label);
	}

	public Process getProcess() {
		return process;
	}

	public void setProcess(Process newProcess) {
		process = newProcess;
		// The process also becomes the meta object, which the popup commands and the tooltip read.
		setMetaObject(newProcess);
	}

	public Process getProcess(DrawingPanel drawingPanel) {
		// Read from the drawing's map, not from the field that setProcess fills.
		return drawingPanel.getDrawingMediator().getProcessFromMap(this);
	}

	public DefaultMutableTreeNode getProcessNode(ProcessTree processTree) {
		Process p = processTree.getDrawingMediator().getProcessFromMap(this);
		return processTree.getTreeNodeForProcess(p);
	}

	public DefaultMutableTreeNode getProcessNode() {
		return getProcessNode(DesignerGlobals.getDesignerFrameListener().getTree());
	}

	/** Copies the activity's process through the tree's copy action, as a decision does; no figure is returned. */
	public DesignerBaseFig copy() {
		// The process node is selected in the tree before performCopy is called; callers get null
		// and must not use the result as a figure.
		DesignerGlobals.getDesignerFrameListener().getTree().setSelectionPath(new TreePath(getProcessNode().getPath()));
		((TreePopupListener) DesignerGlobals.getDesignerFrameListener().getTreeAdapter().getPopupActionListener()).performCopy();
		return null;
	}

	/** Removes the activity and its process from the drawing and the tree without asking. */
	public void deleteRightAway() {
		SelectionManager sm = DesignerGlobals.curEditor().getSelectionManager();
		// The figure is selected only for the removeSubprocess call and deselected before it is
		// deleted.
		sm.select(this);
		DesignerFrameListener.getCurrentDrawingPanel().getProcessMediator().removeSubprocess(this);
		sm.deselect(this);
		// super.delete skips the confirmation dialog of this class's delete().
		super.delete();
	}

	public void delete() {
		int response = JOptionPane.showConfirmDialog(null,
				DesignerMsg.getMessage("DeleteConfirm_fmt", new Object[] { DesignerMsg.getMessage("process_txt") }),
				DesignerMsg.getMessage("DeleteConfirmTitle_fmt", new Object[] { DesignerMsg.getMessage("process_txt") }),
				JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		// Answering No or closing the dialog changes nothing.
		if (response == JOptionPane.YES_OPTION) {
			// Taken out of an enclosing group first, so the group no longer holds it.
			if (getGroup() instanceof FigGroup)
				((FigGroup) getGroup()).removeFig(this);
			deleteRightAway();
		}
	}

	public void delete(boolean showWarning) {
		if (showWarning) {
			delete();
		} else {
			if (getGroup() instanceof FigGroup)
				((FigGroup) getGroup()).removeFig(this);
			super.delete();
			DrawingPanel dp = DesignerFrameListener.getCurrentDrawingPanel();
			// Marks the drawing as changed only when a drawing panel is open.
			if (dp != null)
				dp.setShouldSave(true);
		}
	}

	public Vector getPopUpActions(MouseEvent me) {
		Vector popUpActions = new Vector();
		int[] functions = { CmdShowProcessMenu.EDIT, CmdShowProcessMenu.VIEW, CmdShowProcessMenu.CREATE_NEW_OPERAND,
				CmdShowProcessMenu.CREATE_NEW_STATUS, CmdShowProcessMenu.CREATE_NEW_POLICY, CmdShowProcessMenu.CREATE_NEW_ACTOR };
		for (int i = 0; i < functions.length; i++)
			popUpActions.addElement(new CmdShowProcessMenu(this, (Process) getMetaObject(), functions[i]));
		// The string "separator" marks a divider in the menu list.
		popUpActions.add("separator");
		popUpActions.addAll(super.getPopUpActions(me));
		return popUpActions;
	}

	public String getTipString(MouseEvent me) {
		Object meta = getMetaObject();
		// No tooltip when there is no process or it has no description.
		if (!(meta instanceof Process) || ((Process) meta).getDescription() == null)
			return null;
		return ((Process) meta).getDescription().trim();
	}

	public static void saveLooks(Properties config) {
		config.setProperty("PF_FILLCOLOR", Utils.makeStringFromColor(FILLCOLOR));
		config.setProperty("PF_OUTLINECOLOR", Utils.makeStringFromColor(OUTLINECOLOR));
		config.setProperty("PF_TEXTCOLOR", Utils.makeStringFromColor(TEXTCOLOR));
		config.setProperty("PF_OUTLINE_WIDTH", String.valueOf(OUTLINE_WIDTH));
	}

	public static void loadLooks(Properties config) {
		// Missing keys fall back to the built-in looks, for example "255 255 204" for the fill.
		FILLCOLOR = Utils.makeColorFromString(config.getProperty("PF_FILLCOLOR", "255 255 204"));
		OUTLINECOLOR = Utils.makeColorFromString(config.getProperty("PF_OUTLINECOLOR", "0 0 128"));
		TEXTCOLOR = Utils.makeColorFromString(config.getProperty("PF_TEXTCOLOR", "0 0 0"));
		try {
			// A malformed width falls back to 1 instead of failing the load.
			OUTLINE_WIDTH = Float.parseFloat(config.getProperty("PF_OUTLINE_WIDTH", "1"));
		} catch (NumberFormatException e) {
			OUTLINE_WIDTH = 1.0f;
		}
	}

	public void paint(Graphics g) {
		if (g instanceof Graphics2D) {
			Graphics2D g2d = (Graphics2D) g;
			java.awt.Stroke old = g2d.getStroke();
			// The stroke applies to every part of the group; the old stroke is put back
			// afterwards.
			g2d.setStroke(new BasicStroke(getLineThickness()));
			super.paint(g2d);
			g2d.setStroke(old);
		} else {
			super.paint(g);
		}
	}

	public Color getFillColor() { return figBox.getFillColor(); }
	public void setFillColor(Color c) { figBox.setFillColor(c); }
	public Color getLineColor() { return figBox.getLineColor(); }
	public void setLineColor(Color c) { figBox.setLineColor(c); }
	public Color getTextColor() { return figText.getTextColor(); }
	public void setTextColor(Color c) { figText.setTextColor(c); }
	public String getFillColorString() { return Utils.makeStringFromColor(getFillColor()); }
	public String getLineColorString() { return Utils.makeStringFromColor(getLineColor()); }
	public String getTextColorString() { return Utils.makeStringFromColor(getTextColor()); }
	public float getLineThickness() { return lineThickness; }
	public void setLineThickness(float lt) { lineThickness = lt; }
	public String getFontName() { return figText.getFont().getName(); }
	/**
	 * A null font name falls back to Dialog.
	 */
	public void setFontName(String fontName) { figText.setFontFamily(fontName == null ? "Dialog" : fontName); }
	public int getFontSize() { return figText.getFontSize(); }
	/**
	 * A size of 0 or less falls back to 11.
	 */
	public void setFontSize(int size) { figText.setFontSize(size <= 0 ? 11 : size); }
	public boolean isTextBoldened() { return figText.getBold(); }
	public void setTextBoldened(boolean b) { figText.setBold(b); }
	public boolean isTextItalicized() { return figText.getItalic(); }
	public void setTextItalicized(boolean b) { figText.setItalic(b); }
	public boolean isTextUnderlined() { return figText.getUnderline(); }
	public void setTextUnderlined(boolean b) { figText.setUnderline(b); }
}
