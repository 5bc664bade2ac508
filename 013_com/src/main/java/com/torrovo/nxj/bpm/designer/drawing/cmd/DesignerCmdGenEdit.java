/*
 * Runs the designer's edit menu actions on figures of a drawing panel, chosen by an operation
 * code. The constructors store a target figure or a selection vector, the code, the panel and an
 * optional cursor point, and toText and setIcon turn the code into a menu label and an icon. doIt
 * switches on the code. It deletes a figure directly. Copy, cut and paste are delegated to new
 * DesignerCmdCopy, DesignerCmdCut and DesignerCmdPaste commands built on the same panel. Edit
 * opens a dialog that matches the type of the one selected figure, and add-to-clippad sends a copy
 * of the figure to the clip viewer. Most paths end by resetting the static CURRENT_OPERATION flag
 * and marking the current drawing panel as needing a save.
 */
package com.torrovo.nxj.bpm.designer.drawing.cmd;

import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.DrawingMediator;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerFigSelection;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerGlobals;
import com.torrovo.nxj.bpm.designer.drawing.graphics.DesignerBaseFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.FigDecision;
import com.torrovo.nxj.bpm.designer.drawing.graphics.FigProcessHolder;
import com.torrovo.nxj.bpm.designer.drawing.graphics.NoteFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.ProcessFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.SwimLaneFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.TimerToolLine;
import com.torrovo.nxj.bpm.designer.graphics.DrawingPanel;
import com.torrovo.nxj.bpm.designer.graphics.ProcessTree;
import com.torrovo.nxj.bpm.designer.listeners.DecisionDialogAdapter;
import com.torrovo.nxj.bpm.designer.listeners.DesignerFrameListener;
import com.torrovo.nxj.bpm.designer.listeners.NoteEditorDialogAdapter;
import com.torrovo.nxj.bpm.designer.listeners.ProcessDialogAdapter;
import com.torrovo.nxj.bpm.designer.listeners.SwimlaneDialogAdapter;
import com.torrovo.nxj.bpm.designer.listeners.TreePopupListener;
import com.torrovo.nxj.bpm.designer.processMediation.Decision;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.tigris.gef.base.Cmd;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.util.ResourceLoader;

public class DesignerCmdGenEdit extends Cmd {

	/**
	 * Target of single-click commands; the EDIT case overwrites it with the one selected figure.
	 */
	private Fig fig;

	/**
	 * Same value as the starting value of CURRENT_OPERATION.
	 */
	public static final int NO_OPERATION = -1;

	/**
	 * Delete The Selected Fig
	 */
	public static final int DELETE = 0;

	/**
	 * Copy the selected Figs
	 */
	public static final int COPY = 1;

	/**
	 * Cut the selected Figs
	 */
	public static final int CUT = 2;

	/**
	 * Paste the selected Figs
	 */
	public static final int PASTE = 3;

	/**
	 * Edit/modify the selected Fig(s)
	 */
	public static final int EDIT = 4;

	/**
	 * Add To Clip Pad
	 */
	public static final int ADD_TO_CLIPPAD = 5;

	/**
	 * Nudge Offset
	 */
	private int NUDGE_OFFSET = 0;


	/**
	 * Constants
	 */
	private static final int MEGA_NUDGE_OFFSET = 100;

	/**
	 * For other codes the label is empty, the icon is null, and doIt only resets the flag and
	 * marks the panel for saving.
	 */
	private int function;
	private DrawingPanel currentDP;
	/**
	 * Cursor point given to the single-click constructor, possibly null; only PASTE reads it.
	 */
	private Point figLocation;
	/**
	 * Static initializer, so it keeps the listener that DesignerGlobals returned when this class
	 * was first loaded.
	 */
	private static DesignerFrameListener sfListener =
		DesignerGlobals.getDesignerFrameListener();
	private Vector vFigs;
	/**
	 * Shared across commands: set to CUT by DesignerCmdCut and to ADD_TO_CLIPPAD here, and reset
	 * to NO_OPERATION when doIt finishes normally.
	 */
	public static int CURRENT_OPERATION = -1;

	/**
	 * Constructor for a single click
	 */
	public DesignerCmdGenEdit(Fig fig, int f, DrawingPanel dp, Point cursor) {
		super(toText(f));
		this.fig = fig;
		function = f;
		currentDP = dp;
		figLocation = cursor;
		setIcon();

		// A null figure disables the command; the vector constructor never disables it.
		if (fig == null) {
			this.setEnabled(false);
		}
	}

	/**
	 * Constructor for multiple clicks
	 */
	public DesignerCmdGenEdit(Vector selFigs, int f, DrawingPanel dp) {
		super(toText(f));
		// fig stays null here, so DELETE, and ADD_TO_CLIPPAD for a figure that is not a process
		// holder, need the single-figure constructors.
		vFigs = selFigs;
		function = f;
		currentDP = dp;
		setIcon();
	}

	/**
	 * Settt icon for this command
	 */
	protected void setIcon() {
		Icon icon = null;
		if (function == CUT)
			icon = ResourceLoader.lookupIconResource("cut16");
		else if (function == COPY)
			icon = ResourceLoader.lookupIconResource("copy16");
		else if (function == PASTE)
			icon = ResourceLoader.lookupIconResource("paste16");
		else if (function == DELETE)
			icon = ResourceLoader.lookupIconResource("delete16");
		else if (function == EDIT)
			icon = ResourceLoader.lookupIconResource("edit16");
		else if (function == ADD_TO_CLIPPAD)
			icon = ResourceLoader.lookupIconResource("add2ClipPad");

		// Codes with no matching branch get a null icon.
		putValue(SMALL_ICON, icon);
	}

	/** constructor 
	 * 
	 * @param fig
	 * @param f
	 */
	public DesignerCmdGenEdit(Fig fig, int f) {
		// Passes no cursor, so PASTE falls back to the centre of the visible area.
		this(fig, f, DesignerFrameListener.getCurrentDrawingPanel(), null);
	}

	/** constructor including enable flag
	 * 
	 * @param fig
	 * @param f
	 * @param enable
	 */
	public DesignerCmdGenEdit(Fig fig, int f, boolean enable) {
		this(fig, f, DesignerFrameListener.getCurrentDrawingPanel(), null);
		// Runs after the delegated constructor, so this flag overrides the disabling that a null
		// figure would cause.
		this.setEnabled(enable);
	}

	/**
	 * 
	 * @param f
	 * @return
	 */
	protected static String toText(int f) {
		// EDIT has no case here, so, like any unknown code, it gets an empty label.
		switch (f) {
			case DELETE :
				return DesignerMsg.getMessage("menuItem_delete_txt");
			case COPY :
				return DesignerMsg.getMessage("menuItem_copy_txt");
			case CUT :
				return DesignerMsg.getMessage("menuItem_cut_txt");
			case PASTE :
				return DesignerMsg.getMessage("menuItem_paste_txt");
			case ADD_TO_CLIPPAD :
				return DesignerMsg.getMessage("menuItem_copyToClipPad_txt");

            default :
        }
        return "";
    }


	/**
	 * Excute "this"
	 * <p>Example of <code>function<code/>values:
	 * DELETE, COPY, CUT, PASTE
	 */
	public void doIt() {
        ProcessTree processTree = DesignerGlobals.getProcessTree();
        com.torrovo.nxj.bpm.engine.processMediation.Process process;
        DesignerFigSelection selFig = null;

        switch (function) {
            case DELETE :

                // A TimerToolLine is deleted through delete(true), every other figure through
                // plain delete; fig must not be null.
                if (fig instanceof TimerToolLine)
                    ((TimerToolLine) fig).delete(true);
                else
                    fig.delete();

                // Marks the listener's current panel, not necessarily currentDP.
                DesignerFrameListener.getCurrentDrawingPanel().setShouldSave(
                    true);
                break;

            case COPY :
                // Declared in this case and reused by PASTE and CUT, because all cases of a switch
                // share one scope.
                org.tigris.gef.base.Cmd cmd = new DesignerCmdCopy(
                        null, currentDP);
                cmd.doIt();
                break;

            case PASTE :
            	Rectangle visibleRect = null;
            	// The test reads as null OR (x is 0 AND y is 0). Either way the location becomes
            	// the centre of the visible rectangle's size: an 800 by 600 view gives (400, 300).
            	// The result is stored back in the field.
            	if (figLocation == null || figLocation.x == 0 && figLocation.y == 0) {
                	visibleRect = currentDP.getVisibleRect();
                	figLocation = new Point(visibleRect.width / 2, visibleRect.height / 2);
            	}
            	cmd = new DesignerCmdPaste(fig, currentDP, figLocation);
                cmd.doIt();
                break;

            case CUT :
                // Passes no vector; DesignerCmdCut reads the editor's selection itself.
                cmd = new DesignerCmdCut(
                null, currentDP);
                cmd.doIt();
                break;

            case EDIT :

                // Reads the selection of DesignerGlobals' current editor, not necessarily
                // currentDP's editor.
                Vector vSelectedFigs =
                    DesignerGlobals
                    .curEditor()
                    .getSelectionManager()
                    .getFigs();
                DrawingMediator drawingMediator =
                    currentDP.getDrawingMediator();

                // Editing applies only when exactly one figure is selected.
                if (vSelectedFigs.size() != 1) {
                    break;
                }

                fig = (Fig) (vSelectedFigs.get(0));

                // If the mediator map has no process for this figure, doIt returns, so the flag
                // reset and save marking at the end do not run.
                if (fig instanceof ProcessFig) {
                    process = drawingMediator.getProcessFromMap(fig);

                    if (process == null) {
                        return;
                    }

                    DefaultMutableTreeNode treeNode =
                        processTree.getTreeNodeForProcess(process);

                    // Selects the process's node in the tree before the dialog opens.
                    TreePath path = new TreePath(treeNode.getPath());
                    processTree.setSelectionPath(path);

                    ProcessDialogAdapter adapter =
                        new ProcessDialogAdapter(
                                DesignerGlobals.getDesignerFrameListener());
                    adapter.showDialog(process, drawingMediator, processTree);
                    break;
                }

                if (fig instanceof FigDecision) {
                    // Decisions are looked up in the same process map, and the result is cast to
                    // Decision.
                    Decision decision =
                        (Decision) drawingMediator.getProcessFromMap(fig);

                    if (decision == null) {
                        return;
                    }

                    DefaultMutableTreeNode decisionNode =
                        processTree.getTreeNodeForProcess(decision);

                    TreePath decisionPath = new TreePath(decisionNode.getPath());
                    processTree.setSelectionPath(decisionPath);

                    DecisionDialogAdapter decisionAdapter =
                        new DecisionDialogAdapter(
                                DesignerGlobals.getDesignerFrame(),
                                processTree);
                    decisionAdapter.showDialog(
                            decision,
                            processTree);
                    break;
                }

                if (fig instanceof SwimLaneFig) {
                    SwimlaneDialogAdapter swimAdapter =
                        new SwimlaneDialogAdapter(sfListener);
                    // The swimlane dialog receives the whole process mediation map.
                    swimAdapter.showDialog(
                            drawingMediator.getProcessMediationMap(),
                            (SwimLaneFig) fig,
                            processTree);
                    break;
                }

                if (fig instanceof NoteFig) {
                    NoteEditorDialogAdapter noteEditorDialogAdapter =
                        new NoteEditorDialogAdapter(sfListener, (NoteFig) fig);

                    noteEditorDialogAdapter.showDialog((NoteFig) fig);
                    break;
                }
                break;

            case ADD_TO_CLIPPAD :

            	CURRENT_OPERATION = ADD_TO_CLIPPAD;

                // Process holders are copied through the tree popup listener instead of copying
                // the figure.
                if (fig != null && fig instanceof FigProcessHolder) {
                    ((TreePopupListener) DesignerGlobals
                            .getDesignerFrameListener()
                            .getTreeAdapter()
                            .getPopupActionListener())
                            .performCopyToClipPad();
                    
                    break;
                }

                // Any other figure must be a DesignerBaseFig; a null copy ends the case without
                // touching the clip viewer.
                DesignerBaseFig copy = ((DesignerBaseFig) fig).copy();

                if (copy == null) {
                    break;
                }
                selFig = new DesignerFigSelection(copy);

                DesignerFrameListener.getClipViewer().paste(selFig);

                break;
        }

        // Also runs after COPY and EDIT, so those mark the current panel as needing a save too.
        CURRENT_OPERATION = DesignerCmdGenEdit.NO_OPERATION;
        DesignerFrameListener.getCurrentDrawingPanel().setShouldSave(true);
    }

	/**
	 * Undo THis Commmand
	 */
	public void undoIt() {
	}
}
