/*
 * Builds the drawing area's context menus and carries out the actions they fire. actionPerformed
 * dispatches on the action command to paste, subprocess delete and view, editing the current
 * panel's process, closing the drawing, and save or save-as, which are forwarded to the frame
 * listener's menu listener. getGeneralEditPopupItems and showProcessPopup register this object on
 * the items they create, so selecting those items comes back through actionPerformed. Most of the
 * work acts on the current drawing panel, obtained from DesignerFrameListener. Besides the frame
 * listener and the title separator, the instance keeps an AWT process menu and a paste point;
 * setPopUpLocation stores the point and doPaste uses it once.
 */
package com.torrovo.nxj.bpm.designer.listeners;

import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.DesignerTransferable;
import com.torrovo.nxj.bpm.designer.DrawingMediator;
import com.torrovo.nxj.bpm.designer.ResourceLoader;
import com.torrovo.nxj.bpm.designer.Utils;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerEditor;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerGlobals;
import com.torrovo.nxj.bpm.designer.drawing.cmd.DesignerCmdPaste;
import com.torrovo.nxj.bpm.designer.graphics.ClipPadSelection;
import com.torrovo.nxj.bpm.designer.graphics.DrawingPanel;
import com.torrovo.nxj.bpm.designer.graphics.EmptyAreaPopupMenu;
import com.torrovo.nxj.bpm.designer.graphics.MyMenuItem;
import com.torrovo.nxj.bpm.designer.graphics.ProcessSourceDialog;
import com.torrovo.nxj.bpm.designer.graphics.ProcessTree;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationObject;

import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.tigris.gef.base.SelectionManager;
import org.tigris.gef.presentation.Fig;

public class DrawingPopupListener implements ActionListener {

    private DesignerFrameListener designerFrameListener;
    /**
     * Joins ancestor labels to a subprocess tab title. It is read from config
     * "tabs.title.separator" and defaults to ":". For example, "Review" under parent "Order"
     * becomes "Order:Review".
     */
    private String strTabsTitleSeparator;
    private PopupMenu menu;
    /**
     * The point where the next paste goes; null passes no location to DesignerCmdPaste.
     */
    private Point pasteLocation=null;

    /**
     * Leaves designerFrameListener and strTabsTitleSeparator null. Methods that use those fields
     * need the other constructor.
     */
    public DrawingPopupListener() {

    }

    public DrawingPopupListener( DesignerFrameListener designerFrameListener ) {
        this.designerFrameListener = designerFrameListener;
        strTabsTitleSeparator = Utils.config.getProperty("tabs.title.separator", ":");
    }

    public void actionPerformed( ActionEvent e ) {
        String action = e.getActionCommand();
        if (action.equals("changeStatus")) {
            MyMenuItem item = (MyMenuItem)e.getSource();
            Object object = item.getMetaObject();
            if (object != null && !(object instanceof ProcessMediationObject) && object instanceof String && object.equals(DesignerMsg.getMessage("drawing_anyStatus_txt"))) {

            }
        } else if (action.equals("deleteProcess")) {
            // Deletes the node selected in the process tree, after a confirmation.
            deleteProcess();
        } else if (!action.equals("deleteConnection")) {
            if (action.equals("viewSubprocess"))
                viewSubprocess();
            else
            if (action.equals("setLogic") || action.equals("deleteLogic")) {

            } else
            if (!action.equals("cut") && !action.equals("copy"))
                if (action.equals("paste"))
                    doPaste();
                else
                if (action.equals("editDrawingPanelProcess"))
                    doEditDrawingPanelProcess();
                else
                if (action.equals("closeDrawing"))
                    doCloseCurrentDrawingPanel();
                else
                if (action.equals("saveWorkflow"))
                    doSaveWorkflow(false);
                else
                if (action.equals("saveWorkflowAs"))
                	doSaveWorkflow(true);
        }
    }

    /**
     * Sends a synthetic ActionEvent with command "save" or "saveAs" to the menu listener, so
     * saving follows the same path as the main menu.
     */
    private void doSaveWorkflow(boolean saveToAnotherFile) 
    {
    	ActionListener actionList = designerFrameListener.getDesignerMenuListener();
    	actionList.actionPerformed(new ActionEvent(this, 0, (saveToAnotherFile ? "saveAs" : "save")));
    }

    private void doCloseCurrentDrawingPanel() {
        designerFrameListener.closeDrawing();
    }

    /**
     * Selects and highlights the current panel's process in the tree before opening the process
     * dialog, so the tree shows which process is being edited. The node is looked up in the global
     * process tree, but its path is selected in the mediator's tree.
     */
    private void doEditDrawingPanelProcess() {
        DrawingPanel currentDP = DesignerFrameListener.getCurrentDrawingPanel();

        DrawingMediator drawingMediator = currentDP.getDrawingMediator();

        com.torrovo.nxj.bpm.engine.processMediation.Process dpProcess = drawingMediator.getProcessFromMap(currentDP);
        ProcessTree processTree = DesignerGlobals.getProcessTree();

        DefaultMutableTreeNode parentProcessNode = processTree.getTreeNodeForProcess(dpProcess);
        drawingMediator.getProcessTree().setSelectionPath(new TreePath(parentProcessNode.getPath()));
        drawingMediator.getProcessTree().highlight();
        new ProcessDialogAdapter(currentDP.getDesignerFrameListener()).showDialog(dpProcess, drawingMediator, drawingMediator.getProcessTree());
    }

    private void doPaste() {
        // *** Paste Figs
        DrawingPanel currentDP = DesignerFrameListener.getCurrentDrawingPanel();
        DesignerEditor editor = currentDP.getEditor();
        SelectionManager sm = editor.getSelectionManager();

        Vector selectedFigs = sm.getFigs();
        Fig selectedFig = null;

        // With two or more selected figs, the whole Vector is pasted. With exactly one, that fig
        // is passed alone. With none, selectedFig stays null and null is passed.
        if (!selectedFigs.isEmpty() && selectedFigs.size() != 1) {
            new DesignerCmdPaste(selectedFigs, currentDP, pasteLocation).doIt();
        } else {
            if (selectedFigs.size() == 1)
                selectedFig = (Fig)selectedFigs.elementAt(0);
            new DesignerCmdPaste(selectedFig, currentDP, pasteLocation).doIt();
        }
        // Cleared so that a later paste without a new popup point does not reuse an old location.
        pasteLocation = null; // reset value 
    }

    /**
     * Builds a new AWT menu on every call, replacing the one getPopupMenu returns; this method
     * does not display it. The edit item reports to the tree adapter's popup listener, while the
     * delete and view items report to this object.
     */
    public void showProcessPopup() {
        menu = new PopupMenu();

        MyMenuItem item = new MyMenuItem(DesignerMsg.getMessage("menuItem_editSubprocess_txt"));
        item.setActionCommand("editProcess");
        item.addActionListener( designerFrameListener.getTreeAdapter().getPopupActionListener() );
        menu.add(item);

        item = new MyMenuItem(DesignerMsg.getMessage("menuItem_deleteSubprocess_txt"));
        item.setActionCommand("deleteProcess");
        item.addActionListener(this);
        menu.add(item);

        item = new MyMenuItem(DesignerMsg.getMessage("menuItem_viewSubprocess_txt"));
        item.setActionCommand("viewSubprocess");
        item.addActionListener(this);
        menu.add(item);

        menu.setEnabled( true );
    }

    /**
     * Asks for a yes/no confirmation and, on yes, removes the node selected in the frame
     * listener's tree through the current panel's drawing mediator. Answering no, or closing the
     * dialog, changes nothing.
     */
    public void deleteProcess() {
        String msg = DesignerMsg.getMessage("DeleteConfirm_fmt", new Object[] { DesignerMsg.getMessage("subprocess_txt") });

        int option = JOptionPane.showConfirmDialog(DesignerFrameListener.getCurrentDrawingPanel(), msg, DesignerMsg.getMessage("DeleteProcessConfirm_title"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

        if (option == JOptionPane.YES_OPTION) {
            DefaultMutableTreeNode processNode = (DefaultMutableTreeNode)DesignerGlobals.getDesignerFrameListener().getTree().getSelectionPath().getLastPathComponent();
            DesignerFrameListener.getCurrentDrawingPanel().getDrawingMediator().removeProcess(processNode);
        }
    }

    /**
     * Same confirmation, but the caller supplies the node instead of it being taken from the tree
     * selection.
     */
    public void deleteProcess(DefaultMutableTreeNode processNode) {
        String msg = DesignerMsg.getMessage("DeleteConfirm_fmt", new Object[] { DesignerMsg.getMessage("subprocess_txt") });

        int option = JOptionPane.showConfirmDialog(DesignerFrameListener.getCurrentDrawingPanel(), msg, DesignerMsg.getMessage("DeleteProcessConfirm_title"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

        if (option == JOptionPane.YES_OPTION) {
            DesignerFrameListener.getCurrentDrawingPanel().getDrawingMediator().removeProcess(processNode);
        }
    }

    /**
     * Opens or selects the tab for a subprocess; a node without a drawing panel asks where its
     * subprocess comes from.
     */
    public void viewSubprocess( DefaultMutableTreeNode processNode ) {
        DrawingPanel drawingPanel = DesignerFrameListener.getCurrentDrawingPanel().getSubprocessDrawingPanel(processNode);

        if( drawingPanel == null )                
            new ProcessSourceDialog(designerFrameListener, true, processNode).show();
        else 
        {
        	/*
        	 * Verify we're calling setName with the right name.
        	 */
            String strTabTitle = drawingPanel.getTitle();
            // A title that already contains the separator is taken as fully qualified. Otherwise
            // the loop climbs parent ids, dereferencing each through the mediation map and
            // prefixing its label. For example, "Review" under "Order" under "Main" becomes
            // "Main:Order:Review".
            if( strTabTitle.indexOf( strTabsTitleSeparator ) == -1 ) {
                com.torrovo.nxj.bpm.engine.processMediation.Process process = drawingPanel.getProcessMediator().getProcess();
                if( process.getParent() != null ) {	
                    // get the diagram map, needed to fetch the parent process
                    Map processMediationMap = drawingPanel.getDrawingMediator().getProcessMediationMap();

                    while( process.getParent() != null ) {
                        BPMObjectId id = process.getParent();
                        process = (com.torrovo.nxj.bpm.engine.processMediation.Process)id.dereference( processMediationMap );

                        strTabTitle = process.getLabel() + strTabsTitleSeparator + strTabTitle;
                    }
                }
            }

            // The panel is renamed only when the name differs, and that name is then used as the
            // tab title.
            if( !drawingPanel.getName().equals( strTabTitle ) ) {
                drawingPanel.setName( strTabTitle );
            }

            DesignerFrameListener.getFrame().addDrawingPanel( drawingPanel.getName(), drawingPanel);
            
            DesignerFrameListener.getFrame().setSelectedTab( drawingPanel );
        }
    }

    /**
     * Uses the tree's selected node. Unlike the public overload, it titles the tab with the
     * mediator's title and does not build the ancestor path.
     */
    private void viewSubprocess() {
        DefaultMutableTreeNode processNode = (DefaultMutableTreeNode)designerFrameListener.getTree().getSelectionPath().getLastPathComponent();
        DrawingPanel subprocessDrawingPanel = DesignerFrameListener.getCurrentDrawingPanel().getSubprocessDrawingPanel(processNode);
        if (subprocessDrawingPanel == null) {
            ProcessSourceDialog processSourceDialog = new ProcessSourceDialog(designerFrameListener, true, processNode);
            processSourceDialog.show();
            return;
        }
        DesignerFrameListener.getFrame().addDrawingPanel(subprocessDrawingPanel.getDrawingMediator().getTitle(), subprocessDrawingPanel);
        DesignerFrameListener.getFrame().setSelectedTab(subprocessDrawingPanel);
    }

    public PopupMenu getPopupMenu() {
        return menu;
    }


    /**
     * Appends a separator, then Cut (only when allowCut is true), Copy and Paste, all reporting to
     * this object. Cut and Copy are enabled only when the editor has a current fig. Paste is
     * enabled only when the local clipboard holds a DesignerTransferable.
     */
    public void getGeneralEditPopupItems(JPopupMenu popup, int x, int y, boolean allowCut) {
        ProcessTree procTree = designerFrameListener.getTree();


        // *** Get Clipboard
        Transferable transferable = DesignerFrameListener.getLocalClipboard().getContents(procTree);
        DesignerTransferable cbObject = null;

        if (transferable instanceof DesignerTransferable) {
            cbObject = (DesignerTransferable)transferable;

            // *** Handle ClipPad
            if (cbObject instanceof ClipPadSelection)
                cbObject = ClipPadSelection.getInnerTransferable((ClipPadSelection)cbObject);
        }
        
        popup.addSeparator();
        
        JMenuItem item = null;

        DrawingPanel currentDP = DesignerFrameListener.getCurrentDrawingPanel();
        DesignerEditor editor = currentDP.getEditor();

        Fig fig = editor.getCurrentFig();
        boolean aFigIsUnderMe = fig != null;

        if (allowCut) {
        	
            item = ResourceLoader.getMenuItemForLabel("menuItem_cut_txt", "Cut", "cut16", "cut");
            item.setActionCommand("cut");
            item.addActionListener(this);
            item.setEnabled(aFigIsUnderMe);
            popup.add(item);
        }

        item = ResourceLoader.getMenuItemForLabel("menuItem_copy_txt", "Copy", "copy16", "copy");
        item.setActionCommand("copy");
        item.addActionListener(this);
        item.setEnabled(aFigIsUnderMe);
        popup.add(item);
        
        item = ResourceLoader.getMenuItemForLabel("menuItem_paste_txt", "Paste", "paste16", "paste");

        item.setActionCommand("paste");
        item.addActionListener(this);
        item.setEnabled(cbObject != null);
        popup.add(item);

        // Resizes the popup to fit the newly added items.
        popup.pack();
    }


	/**
	 * Shows an EmptyAreaPopupMenu built with this listener and the click point, at that point on
	 * the current editor's component. clickPoint must therefore be in that component's
	 * coordinates.
	 */
	public void showEmptyAreaPopupMenu( Point clickPoint ) {
		JPopupMenu emptyAreaPopupMenu = new EmptyAreaPopupMenu( this, clickPoint );
		JComponent drawingArea = DesignerFrameListener.getCurrentDrawingPanel().getEditor().getJComponent();
		emptyAreaPopupMenu.show( drawingArea, clickPoint.x, clickPoint.y );
	}

	/**
	 * Stores the point that the next doPaste passes to DesignerCmdPaste.
	 */
	public void setPopUpLocation( Point point ) {
		pasteLocation = point;	
	}

}
