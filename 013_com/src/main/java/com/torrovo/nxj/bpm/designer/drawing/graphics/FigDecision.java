/*
 * Draws a decision node as a 40 by 40 diamond with a text label just below it and four connection
 * ports. It links the figure to a Decision process held by the current drawing panel's mediator
 * and shown in the process tree. Layout is fixed-size: setBounds always resets the size to the
 * minimum and repositions the diamond, label and ports, and setPrivateData reruns it after a text
 * change. Mouse handlers keep the tree selection in step with the figure, and a double click opens
 * the decision dialog for the mapped Decision. Deletion either asks for confirmation and then
 * removes the subprocess through the process mediator, or removes the figure without asking and
 * flags the panel for saving.
 */
package com.torrovo.nxj.bpm.designer.drawing.graphics;

import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.Utils;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerEditor;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerGlobals;
import com.torrovo.nxj.bpm.designer.drawing.cmd.CmdShowProcessMenu;
import com.torrovo.nxj.bpm.designer.drawing.nodes.FigDecisionNode;
import com.torrovo.nxj.bpm.designer.graphics.DrawingPanel;
import com.torrovo.nxj.bpm.designer.graphics.ProcessTree;
import com.torrovo.nxj.bpm.designer.listeners.DecisionDialogAdapter;
import com.torrovo.nxj.bpm.designer.listeners.DesignerFrameListener;
import com.torrovo.nxj.bpm.designer.listeners.TreePopupListener;
import com.torrovo.nxj.bpm.designer.processMediation.Decision;
import com.torrovo.nxj.bpm.engine.processMediation.Process;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.tigris.gef.base.SelectionManager;
import org.tigris.gef.presentation.FigGroup;
import org.tigris.gef.presentation.FigPoly;
import org.tigris.gef.presentation.FigRect;
import org.tigris.gef.presentation.FigText;

public class FigDecision extends DesignerBaseFig implements FigProcessHolder, RepaintableFig
{
	//	the diamond part of the decision
	private FigPoly figDiamond;

	//	the text below the diamond
	private FigText figText;

	private static final String DEFAULT_TEXT = "Decision";

	private static Color TEXTCOLOR = Color.black;

	/**
	 * These colors are read when the diamond is created, so a loadLooks call affects only figures
	 * built afterwards.
	 */
	private static Color FILLCOLOR = new Color(136, 211, 67);

	private static Color OUTLINECOLOR = new Color(0, 85, 0);

	private static int MIN_WIDTH = 40;

	private static int MIN_HEIGHT = 40;

	/**
	 * Gap in pixels between the bottom of the diamond and the top of the label.
	 */
	private static final int textIconSpace = 3;
	
	/**
	 * Stroke width used by paint. It stays 0 until setLineThickness is called, and a zero-width
	 * BasicStroke draws the thinnest possible line.
	 */
	private float lineThickness;


	public FigDecision()
	{
		initialize();
	}

	private void initialize()
	{
		int[] xPoints =
		{ 20, 40, 20, 0, 20 };
		int[] yPoints =
		{ 0, 20, 40, 20, 0 };
		Polygon polygon = new Polygon(xPoints, yPoints, 5);
		figDiamond = new FigPoly(OUTLINECOLOR, FILLCOLOR);

		figDiamond.setPolygon(polygon);

		figText = new DesignerFigText(0, 0, 24, 10, null, null);
		figText.setTextFilled(false);
		figText.setText(DEFAULT_TEXT);
		figText.setBotMargin(0);
		figText.setLineWidth(0);
		figText.setFontFamily("Dialog");
		figText.setTextColor(TEXTCOLOR);
		figText.setJustification(2);

		// The setBounds call at the end of this method fixes the size at 40 by 40 and lays
		// everything out, so these fields only seed the position at the origin.
		_w = MIN_WIDTH;
		_y = MIN_HEIGHT;
		_y = 0;
		_x = 0;

		addFig(figDiamond);
		translateToCenter(figDiamond, this);

		translateToCenter(figText, figDiamond);
		// Moves the label to start textIconSpace pixels under the diamond, e.g. a diamond at y 0
		// with height 40 puts the label at y 43.
		figText.setY(figDiamond.getY() + figDiamond.getHeight() + textIconSpace);

		addFig(figText);

		// Ports
		portFigs = new FigRect[4];
		// Port indices are top 0, bottom 1, right 2, left 3, matching the order of the node's
		// netPorts that setOwner binds by index.
		portFigs[0] = new FigRect((MIN_WIDTH - 8) / 2, 0, 8, 8);
		portFigs[1] = new FigRect((MIN_WIDTH - 8) / 2, MIN_HEIGHT - 8, 8, 8);
		portFigs[3] = new FigRect(0, (MIN_HEIGHT - 8) / 2, 8, 8);
		portFigs[2] = new FigRect(MIN_WIDTH - 8, (MIN_HEIGHT - 8) / 2, 8, 8);
		for (int i = 0; i < portFigs.length; i++)
		{
			portFigs[i].setFilled(false);
			portFigs[i].setLineWidth(0);
			portFigs[i].setLineColor(Color.orange);
			addFig(portFigs[i]);
		}

		setBounds(_x, _y, _w, _h);
	}

	public void delete(boolean showWarning)
	{
		// With a warning, deletion goes through the confirming delete(). Without one, the figure
		// leaves its group and the inherited delete runs directly, skipping the subprocess removal
		// that deleteRightAway does, and the current panel is marked as needing a save.
		if (showWarning)
		{
			delete();
		}
		else
		{
			if (getGroup() instanceof FigGroup)
			{
				((FigGroup) getGroup()).removeFig(this);
			}
			super.delete();
			DesignerFrameListener.getCurrentDrawingPanel().setShouldSave(true);
		}
	}

	public void setOwner(Object own)
	{
		super.setOwner(own);
		if (!(own instanceof FigDecisionNode)) return;
		FigDecisionNode node = (FigDecisionNode) own;
		for (int i = 0; i < portFigs.length; i++)
		{
			bindPort(node.netPorts[i], portFigs[i]);
		}
		setConnectionPorts(node.getNetPorts());

	}

	public void setBounds(int x, int y, int w, int h)
	{
		Rectangle oldBounds = getBounds();

		// Requested width and height are discarded; the figure is always MIN_WIDTH by MIN_HEIGHT,
		// and only x and y move.
		_w = MIN_WIDTH;
		_h = MIN_HEIGHT;
		_x = x;
		_y = y;

		translateToCenter(figDiamond, this);
		translateToCenter(figText, figDiamond);
		figText.setY(figDiamond.getY() + figDiamond.getHeight() + textIconSpace);

		// With _x 100 and _y 50, the ports land at top (116, 50), bottom (116, 82), left (100, 66)
		// and right (132, 66).
		portFigs[0].setLocation(_x + (_w - 8) / 2, _y);
		portFigs[1].setLocation(_x + (_w - 8) / 2, _y + _h - 8);
		portFigs[3].setLocation(_x, _y + (_h - 8) / 2);
		portFigs[2].setLocation(_x + _w - 8, _y + (_h - 8) / 2);

		firePropChange("bounds", oldBounds, getBounds());

		// Runs only after the ports have moved and the bounds change has been announced.
		computEdgeRoutes();

	}

	public void mouseClicked(MouseEvent me)
	{
		// Any click selects and highlights this figure's process in the tree. A double click
		// passes both checks, so it also opens the decision dialog.
		if (me.getClickCount() >= 1)
		{
			ProcessTree processTree = DesignerGlobals.getProcessTree();
			processTree.setSelectionPath(new TreePath(processTree.getTreeNodeForProcess(getProcess()).getPath()));
			processTree.highlight();
		}

		if (me.getClickCount() == 2)
		{
			DesignerFrameListener sfl = DesignerGlobals.getDesignerFrameListener();
			// The Decision is looked up in the mediator map using this figure as the key, and the
			// whole map goes to the dialog with it.
			Decision myDecision = (Decision) DesignerFrameListener.getCurrentDrawingPanel().getDrawingMediator().getProcessFromMap(this);
			Map processMediationMap = DesignerFrameListener.getCurrentDrawingPanel().getDrawingMediator().getProcessMediationMap();
			new DecisionDialogAdapter(DesignerFrameListener.getFrame(), sfl.getTree()).showDialog(myDecision, processMediationMap);
		}
		// Consumed whether or not either block ran.
		me.consume();
	}

	public void mouseReleased(MouseEvent me)
	{
		// right-click selects this figure and its process in the tree
		DesignerEditor ce = (DesignerEditor) DesignerGlobals.curEditor();
		// Mask 4 is the legacy third-mouse-button bit. Clearing the selection first leaves this
		// figure as the only selected one before the tree follows it.
		if ((me.getModifiers() & 4) == 4)
		{
			ce.getSelectionManager().deselectAll();
			ce.getSelectionManager().select(this);

			ProcessTree processTree = DesignerGlobals.getProcessTree();
			processTree.setSelectionPath(new TreePath(processTree.getTreeNodeForProcess(getProcess()).getPath()));
		}
	}

	public String getPrivateData()
	{
		// Produces text="..." with the label inserted as is, e.g. text="Decision" for the default
		// label.
		return "text=\"" + figText.getText() + "\"";
	}

	public void setPrivateData(String text)
	{
		figText.setText(text);
		// Reruns the layout so the new label is placed again under the diamond.
		setBounds(_x, _y, _w, _h);
	}

	public DefaultMutableTreeNode getProcessNode()
	{
		ProcessTree processTree = DesignerGlobals.getDesignerFrameListener().getTree();
		return getProcessNode(processTree);
	}

	public DefaultMutableTreeNode getProcessNode(ProcessTree processTree)
	{
		// Maps the figure to its Process through the tree's drawing mediator, then maps that
		// Process to its tree node.
		Process p = processTree.getDrawingMediator().getProcessFromMap(this);
		return processTree.getTreeNodeForProcess(p);
	}

	public Vector getPopUpActions(MouseEvent me)
	{
		Vector popUpActions = new Vector();
		// The process-menu command comes first, followed by a separator marker and then every
		// inherited action.
		popUpActions.addElement(new CmdShowProcessMenu(this, (Process) this.getMetaObject(), 1));
		popUpActions.add("separator");
		popUpActions.addAll(super.getPopUpActions(me));
		return popUpActions;
	}

	public DesignerBaseFig copy()
	{
		// Copies by selecting this figure's process node in the tree and asking the tree popup
		// listener to copy it. The null return means no figure copy is handed back to the caller.
		ProcessTree processTree = DesignerGlobals.getDesignerFrameListener().getTree();
		processTree.setSelectionPath(new TreePath(getProcessNode()));
		((TreePopupListener) DesignerGlobals.getDesignerFrameListener().getTreeAdapter().getPopupActionListener()).performCopy();
		return null;
	}

	public Process getProcess(DrawingPanel drawingPanel)
	{
		return drawingPanel.getDrawingMediator().getProcessFromMap(this);
	}

	public Process getProcess()
	{
		// Resolves against whichever drawing panel is current at call time.
		return getProcess(DesignerFrameListener.getCurrentDrawingPanel());
	}

	public void deleteRightAway()
	{
		// The figure stays selected only while removeSubprocess runs and is deselected before the
		// inherited delete removes it.
		DesignerEditor ce = (DesignerEditor) DesignerGlobals.curEditor();
		SelectionManager sm = ce.getSelectionManager();
		sm.select(this);
		DesignerFrameListener.getCurrentDrawingPanel().getProcessMediator().removeSubprocess(this);
		sm.deselect(this);
		super.delete();
	}

	public void delete()
	{
		// Only an explicit Yes deletes; No or closing the dialog leaves the figure untouched.
		int response = JOptionPane.showConfirmDialog(null, DesignerMsg.getMessage("DeleteConfirm_fmt", new Object[]
		{ DesignerMsg.getMessage("decision_node_txt") }), DesignerMsg.getMessage("DeleteConfirmTitle_fmt", new Object[]
		{ DesignerMsg.getMessage("decision_node_txt") }), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		if (response == JOptionPane.YES_OPTION)
		{
			if (getGroup() instanceof FigGroup)
				((FigGroup) getGroup()).removeFig(this);
			deleteRightAway();
		}
	}

	public org.jdom.Element toElement()
	{
		return null;
	}

	public boolean isEditable()
	{
		return true;
	}

	public static void saveLooks(Properties config)
	{                
		config.setProperty("DECISION_FILLCOLOR", Utils.makeStringFromColor(FILLCOLOR));               
		config.setProperty("DECISION_OUTLINECOLOR", Utils.makeStringFromColor(OUTLINECOLOR));
	}

	public static void loadLooks(Properties config)
	{
		
		FILLCOLOR = Utils.makeColorFromString(config.getProperty("DECISION_FILLCOLOR", "136 211 67"));		
		OUTLINECOLOR = Utils.makeColorFromString(config.getProperty("DECISION_OUTLINECOLOR", "0 85 0"));	
	}
	
	public String getTipString(MouseEvent me)
	{
		// The meta object is cast to Process. A null process or a null description gives no tip
		// instead of an exception.
		Process myProcess = (Process) this.getMetaObject();
		try
		{
			if (myProcess == null) return null;
			else
			return myProcess.getDescription().trim();
		}
		catch (NullPointerException npe)
		{
			return null;
		}
	}

	public void setIcon(ImageIcon imageIcon)
	{
	}

	public String getFillColorString() {
		Color color = figDiamond.getFillColor();
		return Utils.makeStringFromColor(color);
	}
	
	public String getTextColorString() {
		
		Color color = figText.getTextColor();
		return Utils.makeStringFromColor(color);
	}

	
	public String getLineColorString() {
		// Uses the inherited line color, not the diamond's line color that getLineColor below
		// returns.
		Color color = super.getLineColor();
		return Utils.makeStringFromColor(color);
	}

	public void setLineThickness(float lineThickness) {
		this.lineThickness = lineThickness;
	}
	
	public float getLineThickness(){
		return lineThickness;
	}
	
	public void paint(Graphics g)
	{	
		Graphics2D g2d = (Graphics2D)g;
        // The stroke is set on the Graphics before the inherited painting runs, so that painting
        // uses lineThickness.
        BasicStroke bs = new BasicStroke(getLineThickness());
        g2d.setStroke(bs);       
        
        super.paint(g2d);
	}
	
	public Color getLineColor() {
		return figDiamond.getLineColor();
	}
	
	public Color getTextColor() {
		return figText.getTextColor();
	}
	
	public Color getFillColor() {
		return figDiamond.getFillColor();
	}
	
	public String getFontName() {
		String fontName = figText.getFont().getName();
		// Falls back to Dialog, the family set in initialize.
		return fontName == null? "Dialog" : fontName;
	}
	
	public void setFontName(String fontName) {
		figText.setFontFamily(fontName == null? "Dialog" : fontName);
	}
	
	public void setTextBoldened(boolean shouldBeBoldened) {
		figText.setBold(shouldBeBoldened);
	}
	
	public boolean isTextBoldened() {
		return figText.getBold();
	}
	
	public void setTextItalicized(boolean shouldBeItalicized) {
		figText.setItalic(shouldBeItalicized);
	}

	public boolean isTextItalicized() {
		return figText.getItalic();
	}
	
	public void setTextUnderlined(boolean shouldBeUnderlined) {
		figText.setUnderline(shouldBeUnderlined);
	}
	
	public boolean isTextUnderlined() {
		return figText.getUnderline();
	}
	
	public int getFontSize() {
		return figText.getFontSize();
	}
	
	public void setFontSize(int size) {
		// Non-positive sizes fall back to 11, e.g. setFontSize(0) sets 11 while setFontSize(14)
		// sets 14.
		figText.setFontSize(size <= 0? 11 : size);
	}
	
}
