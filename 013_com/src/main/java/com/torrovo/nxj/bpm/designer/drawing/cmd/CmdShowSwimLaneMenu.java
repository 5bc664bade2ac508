/*
 * Backs one entry of the popup menu on a swimlane figure: the constructor turns a function code
 * into a localized label, and doIt selects the swimlane in the current editor and, for editACE,
 * opens the swimlane dialog. delete and view have labels but no case in doIt, so running them only
 * selects the swimlane.
 */
package com.torrovo.nxj.bpm.designer.drawing.cmd;

import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.DrawingMediator;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerEditor;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerGlobals;
import com.torrovo.nxj.bpm.designer.drawing.graphics.SwimLaneFig;
import com.torrovo.nxj.bpm.designer.listeners.DesignerFrameListener;
import com.torrovo.nxj.bpm.designer.listeners.SwimlaneDialogAdapter;

import org.tigris.gef.base.Cmd;
import org.tigris.gef.base.SelectionManager;

public class CmdShowSwimLaneMenu extends Cmd {
	
	/**
	 * The SwimLaneFig associated with this Command
	 */
	private SwimLaneFig swimlane;
	
	/**
	 * Function codes matched by both toText and doIt.
	 */
	public final static int editACE = 1;
	
	public final static int delete = 2;
	
	public final static int view = 3;
	
	private int function;
	
	/**
	 * The CmdShowSwimlaneMenu Constructor
	 * 
	 * @param fig - the SwimLaneFig associated with this Command
	 * @param function - the function (action) to be performed
	 */
	public CmdShowSwimLaneMenu(SwimLaneFig fig,int function) {
		super(toText(function));
        swimlane = fig;
        this.function = function;
	}
	
	/**
	 * Unknown codes fall back to an empty label.
	 */
	protected static String toText(int function){
		switch( function ){
			case editACE :
				return DesignerMsg.getMessage("edit_swimlane_txt");
			case delete :
				return DesignerMsg.getMessage("delete_txt");
			case view :
				return DesignerMsg.getMessage("view_subactivity_txt");
		}
		return "";
	}
	

	public void undoIt() {
		
	}

	public void doIt() {
		DesignerEditor ce = (DesignerEditor) DesignerGlobals.curEditor();
		ce.getLayerManager();
		SelectionManager sm = ce.getSelectionManager();
		sm.select(swimlane);
		switch(function) {
			case CmdShowSwimLaneMenu.editACE :
				DesignerFrameListener sfl = DesignerGlobals.
					getDesignerFrameListener();
				SwimlaneDialogAdapter sda = new SwimlaneDialogAdapter(sfl);
				DrawingMediator dm = DesignerFrameListener.
					getCurrentDrawingPanel().getDrawingMediator();
				// The dialog gets the process mediation map and the process tree from the current
				// drawing panel's mediator, so a drawing panel must be open.
				sda.showDialog(dm.getProcessMediationMap(),
					swimlane, dm.getProcessTree());
				break;
		}
	}

}
