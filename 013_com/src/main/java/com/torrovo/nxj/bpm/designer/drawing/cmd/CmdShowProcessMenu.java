/*
 * Backs one entry of the popup menu on a process figure: the constructor turns a function code
 * into a localized label, and adds an icon for EDIT, and doIt carries the entry out. doIt first
 * selects the figure in the current editor and reads its Process from the figure's meta object. It
 * then switches on the code to edit the process through the tree's popup listener, to open its
 * subprocess view, or to open a creation dialog for a new operand, status, policy or ACE bound to
 * that process. Codes with no case in doIt only select the figure. All context comes from
 * DesignerGlobals and the current drawing panel.
 */
package com.torrovo.nxj.bpm.designer.drawing.cmd;

import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.DrawingMediator;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerGlobals;
import com.torrovo.nxj.bpm.designer.drawing.graphics.DesignerBaseFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.FigProcessHolder;
import com.torrovo.nxj.bpm.designer.graphics.ProcessTree;
import com.torrovo.nxj.bpm.designer.listeners.ACLDialogAdapter;
import com.torrovo.nxj.bpm.designer.listeners.DesignerFrameListener;
import com.torrovo.nxj.bpm.designer.listeners.OperandDialogAdapter;
import com.torrovo.nxj.bpm.designer.listeners.PolicyDialogAdapter;
import com.torrovo.nxj.bpm.designer.listeners.StatusDialogAdapter;
import com.torrovo.nxj.bpm.designer.listeners.TreePopupListener;
import com.torrovo.nxj.bpm.designer.processMediation.DesignerOperand;
import com.torrovo.nxj.bpm.designer.processMediation.DesignerPolicy;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.processMediation.ACE;
import com.torrovo.nxj.bpm.engine.processMediation.Process;
import com.torrovo.nxj.bpm.engine.processMediation.Status;
import com.torrovo.nxj.bpm.util.UniqueId;

import org.tigris.gef.base.Cmd;
import org.tigris.gef.base.Editor;
import org.tigris.gef.base.SelectionManager;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.util.ResourceLoader;

/**
 * Command that should be called when a 
 * ProcessFig in the Drawing View
 * 
 *
 */
public class CmdShowProcessMenu extends Cmd {
	
	/**
	 * Figure the menu was opened on; doIt casts it to Fig and to DesignerBaseFig and expects its
	 * meta object to be a Process.
	 */
	private FigProcessHolder fig;
	
	/**
	 * Function codes: the constructor argument picks one, and both toText and doIt switch on it.
	 */
	public final static int EDIT = 1;
	
	public final static int DELETE= 2;
	
	public final static int VIEW = 3;
	
	public final static int CREATE_FROM_FILE = 4;
	
	public final static int CREATE_FROM_DOWNLOAD = 5;
	
	public final static int CREATE_FROM_NEW = 6;
	
	public final static int CREATE_NEW_OPERAND = 7;
	
	public final static int CREATE_NEW_STATUS = 8;
	
	public final static int CREATE_NEW_POLICY = 9;
	
	public final static int CREATE_NEW_ACTOR = 10;
	
	/**
	 * Set once in the constructor; it picks the branch that doIt runs.
	 */
	private int function;
	
	/**
	 * The Constructor for the CmdShowProcessMenu Class
	 * 
	 * @param fig - the ProcessFig associated with this Action
	 * @param function - the function (action) to be performed
	 */
	public CmdShowProcessMenu(FigProcessHolder fig, Process pro, int function) {
		// The label has to be built before the fields are set, because super must come first; pro
		// is read only for VIEW, so for any other code it may be null.
		super(toText(function, pro));
        this.fig = fig;
        this.function = function;
        // Only EDIT carries an icon; the other entries show text only.
        if(function == EDIT){
        	putValue(SMALL_ICON,ResourceLoader.lookupIconResource("edit16"));
        }
	}
	
	/**
	 * Maps a function code to a message key; an unknown code gives an empty label.
	 */
	protected static String toText( int function, Process pro){
		switch( function ){
			case EDIT :
				return DesignerMsg.getMessage("process_edit");
			case DELETE:
				return DesignerMsg.getMessage("process_delete");
			case VIEW:
				// VIEW doubles as create: a process with an empty subprocess list gets the
				// create-subprocess label, and one with any subprocess gets the view label.
				if( pro.getSubprocesses().isEmpty() )
					return DesignerMsg.getMessage("process_createSub");
				else
					return DesignerMsg.getMessage("process_viewSub");	
			case CREATE_FROM_FILE:
				return DesignerMsg.getMessage("process_create_file");	
			case CREATE_FROM_DOWNLOAD:
				return DesignerMsg.getMessage("process_create_download");	
			case CREATE_FROM_NEW:
				return DesignerMsg.getMessage("process_create_new");
			case CREATE_NEW_OPERAND:
				return DesignerMsg.getMessage("operand_create_new_title");
			case CREATE_NEW_STATUS:
				return DesignerMsg.getMessage("status_create_new_title");
			case CREATE_NEW_POLICY:
				return DesignerMsg.getMessage("policy_create_new_title");
			case CREATE_NEW_ACTOR:
				return DesignerMsg.getMessage("actor_create_new_title");
		}
		return "";
	}
	
	/**
	 * Nothing is undone; the command keeps no record of what doIt changed.
	 */
	public void undoIt() {
		
	}

	public void doIt() {
	   ProcessTree pt = DesignerGlobals.getProcessTree();
	   Editor ce = DesignerGlobals.curEditor();
	   ce.getLayerManager();
	   SelectionManager sm = ce.getSelectionManager();
	   // The figure is selected before any dialog opens, so every code, including those with no
	   // case below, selects it.
	   sm.select((Fig) fig);
	   DrawingMediator dm = DesignerFrameListener.
		getCurrentDrawingPanel().getDrawingMediator();
	   // This is read before the switch, so every code needs a Process meta object, not just the
	   // creation cases that use it.
	   Process pro = 
		   (Process)((DesignerBaseFig)fig).getMetaObject();
	   switch(function) {
			case CmdShowProcessMenu.EDIT :
						TreePopupListener tpl = (TreePopupListener)
								DesignerGlobals.getDesignerFrameListener().
								getTreeAdapter().getPopupActionListener(); 
						tpl.editProcess((Process)((DesignerBaseFig)fig).
								getMetaObject());
						// After editProcess returns, the figure's private data is refreshed from
						// the process's toString, so it follows any change the edit made.
						fig.setPrivateData(((Process)((DesignerBaseFig)fig).
								getMetaObject()).toString());
						break;
			case CmdShowProcessMenu.VIEW :
						// The subprocess view is opened for this figure's node in the process
						// tree.
						DesignerGlobals.getDesignerFrameListener().getDrawingListener().
							getDrawingPopupListener().viewSubprocess(fig.getProcessNode(pt));
						break;
			case CmdShowProcessMenu.CREATE_NEW_OPERAND: 
					 	tpl = (TreePopupListener)
							DesignerGlobals.getDesignerFrameListener().
							getTreeAdapter().getPopupActionListener(); 
					 	// The new operand gets a fresh unique id, is tied to this process through
					 	// a BPMObjectId of the process id, and starts with the default operand
					 	// label before the dialog shows it.
					 	DesignerOperand op = new DesignerOperand();
					 	op.setId(UniqueId.getId());
					 	op.setProcess(new BPMObjectId(pro.getId()));
					 	op.setLabel(DesignerMsg.getMessage("operand_txt"));
					 	OperandDialogAdapter oda = new OperandDialogAdapter(DesignerGlobals.
												getDesignerFrameListener());
					 	oda.showDialog(op,dm,pt,true);
							break;
			case CmdShowProcessMenu.CREATE_NEW_STATUS: 
					 	tpl = (TreePopupListener)
					 				DesignerGlobals.getDesignerFrameListener().
					 				getTreeAdapter().getPopupActionListener(); 
					 	// Same set-up as the operand case, but the status dialog is also handed
					 	// the process itself.
					 	Status st = new Status();
					 	st.setId(UniqueId.getId());
					 	st.setProcess(new BPMObjectId(pro.getId()));
					 	st.setLabel(DesignerMsg.getMessage("status_txt"));
					 	StatusDialogAdapter sda = new StatusDialogAdapter(DesignerGlobals.
										getDesignerFrameListener());
					 	sda.showDialog(st,dm,pt,true,pro);
							break;						
			case CmdShowProcessMenu.CREATE_NEW_POLICY: 
					 	tpl = (TreePopupListener)
					 				DesignerGlobals.getDesignerFrameListener().
					 				getTreeAdapter().getPopupActionListener(); 
					 	// Same set-up again, this time for a policy.
					 	DesignerPolicy pol = new DesignerPolicy();
					 	pol.setId(UniqueId.getId());
					 	pol.setProcess(new BPMObjectId(pro.getId()));
					 	pol.setLabel(DesignerMsg.getMessage("policy_txt"));
					 	PolicyDialogAdapter pda = new PolicyDialogAdapter(DesignerGlobals.
								  getDesignerFrameListener());
					 	pda.showDialog(pol,dm,pt,true);
							break;							
			case CmdShowProcessMenu.CREATE_NEW_ACTOR: 
					 	tpl = (TreePopupListener)
					 				DesignerGlobals.getDesignerFrameListener().
					 				getTreeAdapter().getPopupActionListener();
					 	// The ACE is built from the constructor values shown; it is not linked to
					 	// the process here, but the ACL dialog is built with the process.
					 	ACE ace = new ACE(3, "", "");
					 	ACLDialogAdapter ada = new ACLDialogAdapter(
					 			DesignerGlobals.getDesignerFrameListener(), pro);
					 	ada.showDialog(ace,pt,true,false);
							break;							
			
			}
	   
	}

	
}
