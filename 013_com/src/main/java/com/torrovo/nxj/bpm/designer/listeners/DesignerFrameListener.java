package com.torrovo.nxj.bpm.designer.listeners;

import com.torrovo.nxj.bpm.designer.DrawingFactory;
import com.torrovo.nxj.bpm.designer.FileHistoryManager;
import com.torrovo.nxj.bpm.designer.ProcessMediator;
import com.torrovo.nxj.bpm.designer.Utils;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerFigSelection;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerGlobals;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerModePlace;
import com.torrovo.nxj.bpm.designer.graphics.ClipManager;
import com.torrovo.nxj.bpm.designer.graphics.DesignerFrame;
import com.torrovo.nxj.bpm.designer.graphics.DrawingPanel;
import com.torrovo.nxj.bpm.designer.graphics.ProcessTree;
import com.torrovo.nxj.bpm.designer.server.ServerMediator;
import com.torrovo.nxj.bpm.engine.processMediation.xml.ProcessMediationObjectConstructionException;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.tigris.gef.base.FigModifyingMode;
import org.tigris.gef.presentation.Fig;

/**
 * Runs the designer's main window: opens and closes process drawings, knows the drawing in
 * front, the designer's own clipboard and ClipPad, drags between ClipPad and drawings, the
 * server connection and the recent files; shows the menus of figures on a right click.
 */
public class DesignerFrameListener {

	/**
	 * Relative to the designer home; the constructor loads the recent files from it and
	 * saveConfigurations writes them back.
	 */
	private static final String HISTORY_FILE = "conf" + File.separator + "fileHistory.txt";

	/**
	 * Static and set by the constructor, so every static method works on the frame of the most
	 * recently created listener.
	 */
	private static DesignerFrame frame;
	public static DrawingPanel currentDrawingPanel;
	/**
	 * The designer's own clipboard; a copy to it is kept apart from the system clipboard.
	 */
	private static final Clipboard localClipboard = new Clipboard("Designer");
	private static ClipManager clipViewer;
	private static boolean isDropTargetAccepted = false;
	private static boolean dragInProgress = false;
	private static Transferable currentDraggable;

	public ServerMediator serverMediator = new ServerMediator();
	/**
	 * Keeps the 8 most recent files.
	 */
	private final FileHistoryManager fileHistoryManager = new FileHistoryManager(8);
	private final DesignerMenuListener designerMenuListener;
	private final DrawingListener drawingListener = new DrawingListener();
	private LoginDialogAdapter loginDialogAdapter;

	/** Right clicks on a drawing: the menu of the figure there, or of the empty drawing. */
	public class DrawingListener extends MouseAdapter {
		private final DrawingPopupListener drawingPopupListener = new DrawingPopupListener(DesignerFrameListener.this);

		public DrawingPopupListener getDrawingPopupListener() {
			return drawingPopupListener;
		}

		/**
		 * Both press and release are checked because the event that counts as the popup trigger
		 * differs between platforms.
		 */
		public void mousePressed(MouseEvent e) {
			maybePopup(e);
		}

		public void mouseReleased(MouseEvent e) {
			maybePopup(e);
		}

		private void maybePopup(MouseEvent e) {
			if (!e.isPopupTrigger() || currentDrawingPanel == null)
				return;
			// Mouse coordinates are in pixels of the scaled view, and hit expects drawing
			// coordinates; at scale 2.0 a click at (100, 60) tests the point (50, 30).
			double scale = currentDrawingPanel.getEditor().getScale();
			Point p = new Point((int) (e.getX() / scale), (int) (e.getY() / scale));
			Fig fig = currentDrawingPanel.getEditor().hit(p);
			if (fig == null) {
				drawingPopupListener.showEmptyAreaPopupMenu(e.getPoint());
				return;
			}
			// The figure is selected before its actions are built, so those actions apply to it.
			currentDrawingPanel.getEditor().getSelectionManager().select(fig);
			Vector actions = fig.getPopUpActions(e);
			JPopupMenu popup = new JPopupMenu();
			for (Iterator i = actions.iterator(); i.hasNext();) {
				Object a = i.next();
				// The string "separator" becomes a separator; entries of any other kind are left
				// out.
				if ("separator".equals(a))
					popup.addSeparator();
				else if (a instanceof JMenu || a instanceof JMenuItem)
					popup.add((JMenuItem) a);
				else if (a instanceof Action)
					popup.add((Action) a);
			}
			// No menu opens when the figure offers no actions.
			if (popup.getComponentCount() > 0)
				popup.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	public DesignerFrameListener() {
		// The history is loaded before the frame is built, and the menu listener before the frame
		// that takes it; initOtherListeners runs only once frame is set.
		fileHistoryManager.loadHistory(ProcessMediator.getDesignerHome() + File.separator + HISTORY_FILE);
		designerMenuListener = new DesignerMenuListener(this);
		frame = new DesignerFrame(this, designerMenuListener);
		designerMenuListener.initOtherListeners();
		frame.refreshFileHistoryMenu(fileHistoryManager);
	}

	public static DesignerFrame getFrame() {
		return frame;
	}

	public static DrawingPanel getCurrentDrawingPanel() {
		return currentDrawingPanel;
	}

	/**
	 * Makes the panel current: its editor receives the drawing commands, and the tool bar shows
	 * that editor's mode (the select button when no button has it).
	 */
	public static void setCurrentDrawingPanel(DrawingPanel drawingPanel) {
		currentDrawingPanel = drawingPanel;
		if (drawingPanel != null) {
			DesignerGlobals.curEditor(drawingPanel.getEditor());
			// frame is null while the constructor has not yet built it.
			if (frame != null) {
				FigModifyingMode mode = drawingPanel.getEditor().getModeManager().top();
				// A place mode is looked up by the node class it places, every other mode by its
				// own class.
				AbstractButton button = frame.getDesignerToolbar().getAdapter().getButtonForClass(
						mode instanceof DesignerModePlace ? ((DesignerModePlace) mode).getNodeClass() : mode.getClass());
				if (button != null)
					button.setSelected(true);
				else
					frame.getDesignerToolbar().unpressAllButtons();
			}
			if (drawingPanel.getDrawingMediator() != null && drawingPanel.getDrawingMediator().getProcessTree() != null) {
				DesignerGlobals.setProcessTree(drawingPanel.getDrawingMediator().getProcessTree());
				frame.setTree(drawingPanel.getDrawingMediator().getProcessTree());
			}
		}
	}

	public static Clipboard getLocalClipboard() {
		return localClipboard;
	}

	public static ClipManager getClipViewer() {
		return clipViewer;
	}

	public static boolean getIsDropTargetAccepted() {
		return isDropTargetAccepted;
	}

	public static void setIsDropTargetAccepted(boolean accepted) {
		isDropTargetAccepted = accepted;
	}

	/** A drag from the ClipPad (or a drawing) starts (with what is dragged) or ends (null). */
	public static void setDragInProgress(boolean inProgress, Transferable draggable) {
		dragInProgress = inProgress;
		currentDraggable = draggable;
	}

	public static Transferable getCurrentDraggable() {
		return currentDraggable;
	}

	public static boolean isDragInProgress() {
		return dragInProgress;
	}

	public void initClipManager() {
		clipViewer = new ClipManager(frame);
	}

	public DesignerMenuListener getDesignerMenuListener() {
		return designerMenuListener;
	}

	public DrawingListener getDrawingListener() {
		return drawingListener;
	}

	/** Shows figure menus on right clicks in the panel. */
	public void addDrawingListener(DrawingPanel drawingPanel) {
		drawingPanel.addMouseListener(drawingListener);
	}

	public FileHistoryManager getFileHistoryManager() {
		return fileHistoryManager;
	}

	public ServerMediator getServerMediator() {
		return serverMediator;
	}

	public LoginDialogAdapter getLoginDialogAdapter() {
		return loginDialogAdapter;
	}

	public void setLoginDialogAdapter(LoginDialogAdapter adapter) {
		loginDialogAdapter = adapter;
	}

	public ProcessTree getTree() {
		return frame.getTree();
	}

	public ProcessTree.TreeAdapter getTreeAdapter() {
		return getTree() == null ? null : getTree().getTreeAdapter();
	}

	public DrawingPanel getSelectedTabDrawingPanel() {
		return frame.getSelectedTab();
	}

	public Component[] getAllParentDrawingPanels() {
		return frame.getAllParentDrawingPanels();
	}

	/** Opens a new empty process. */
	public void createNewDrawingPanel() {
		show(DrawingFactory.createNewProcessDrawingPanel(this));
	}

	/**
	 * Opens the process of a designer XML file (isNew: treat it as never saved). A file that is
	 * not a process fails with an IllegalArgumentException.
	 */
	public void createNewDrawingPanel(String xml, boolean isNew) {
		DrawingPanel dp;
		try {
			dp = DrawingFactory.createDrawingPanelFromXML(this, xml);
		} catch (ProcessMediationObjectConstructionException e) {
			// The message falls back to toString, so the exception always has text.
			throw new IllegalArgumentException(e.getMessage() == null ? e.toString() : e.getMessage());
		}
		dp.getDrawingMediator().setNew(isNew);
		show(dp);
	}

	/**
	 * The right-click listener and the current panel are set before the tab is added.
	 */
	private void show(DrawingPanel dp) {
		addDrawingListener(dp);
		setCurrentDrawingPanel(dp);
		frame.addDrawingPanel(dp.getTitle(), dp);
		frame.setTitle(DesignerFrame.APP_NAME);
	}

	/** Closes the process of the drawing in front (all its drawings). */
	public void closeDrawing() {
		DrawingPanel dp = frame.getSelectedTab();
		if (dp == null)
			return;
		// Removes the root panel, so every drawing of the process closes.
		frame.removeDrawingPanel(dp.getRootDrawingPanel());
		// The tab now in front becomes current, or null when none are left.
		setCurrentDrawingPanel(frame.getSelectedTab());
	}

	/** Cut of figures: they leave the current drawing. */
	public void delete(DesignerFigSelection selection) {
		if (currentDrawingPanel == null)
			return;
		Vector figs = currentDrawingPanel.getEditor().getSelectionManager().getFigs();
		// Iterates over a copy, so the loop is not disturbed when a deletion changes the
		// selection.
		for (Iterator i = new Vector(figs).iterator(); i.hasNext();) {
			Object fig = i.next();
			// Only designer figures are deleted; other selected figures stay.
			if (fig instanceof com.torrovo.nxj.bpm.designer.drawing.graphics.DesignerBaseFig)
				((com.torrovo.nxj.bpm.designer.drawing.graphics.DesignerBaseFig) fig).delete(false);
		}
		currentDrawingPanel.setShouldSave(true);
	}

	/** Cut of process tree items: they leave the process. */
	public void delete(ProcessTreeSelection selection) {
		if (getTree() != null)
			((TreePopupListener) getTreeAdapter().getPopupActionListener()).performDelete();
	}

	/** Writes the recent files and the graphics settings. */
	public void saveConfigurations() {
		fileHistoryManager.saveHistory(ProcessMediator.getDesignerHome() + File.separator + HISTORY_FILE);
		Utils.saveGraphicsConfig();
		Utils.saveConfig();
	}
}
