/*
 * Backs one entry of the popup menu on a timer tool figure: the constructor picks a localized
 * label from the function code. doIt selects the figure, then either starts the edit of the timer
 * expression or switches the timer on or off, in each case through the figure's owning
 * TimerToolNode.
 */
package com.torrovo.nxj.bpm.designer.drawing.cmd;

import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerEditor;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerGlobals;
import com.torrovo.nxj.bpm.designer.drawing.graphics.FigTimerTool;
import com.torrovo.nxj.bpm.designer.drawing.nodes.TimerToolNode;

import org.tigris.gef.base.Cmd;
import org.tigris.gef.base.SelectionManager;

public class CmdShowTimerToolMenu extends Cmd {
	
	/**
	 * The TimerToolFig which uses this command
	 */
	private FigTimerTool timerToolFig;
	
	/**
	 * Function codes matched by toText and doIt; any other value gives an empty label and an
	 * action that only selects the figure.
	 */
	public final static int EDIT_EXPRESSION = 1;
	public final static int ACTIVATE = 2;
	public final static int DEACTIVATE = 3;
	
	private int function;
	
	/**
	 * Constructor for CmdShowTimerToolMenu
	 * @param fig - the TimerToolFig associated with this Action
	 * @param function - the function (action) to be performed
	 */
	public CmdShowTimerToolMenu(FigTimerTool fig, int function) {
		super(toText(function));
        timerToolFig = fig;
        this.function = function;
	}
	
	protected static String toText(int function){
		switch( function ){
			case EDIT_EXPRESSION :
				return DesignerMsg.getMessage("menu_timerTool_editTimerExpression_txt");
			case ACTIVATE :
				return DesignerMsg.getMessage("activate_timer");
			case DEACTIVATE :
				return DesignerMsg.getMessage("deactivate_timer");
			}
		return "";
	}

	public void undoIt() {
		
	}

	public void doIt() {
		DesignerEditor ce = (DesignerEditor) DesignerGlobals.curEditor();
		ce.getLayerManager();
		SelectionManager sm = ce.getSelectionManager();
		sm.select(timerToolFig);
		
		// The figure's owner must be a TimerToolNode; if it is not, the cast fails before any
		// branch runs.
		TimerToolNode parentNode = (TimerToolNode) timerToolFig.getOwner();
		switch(function) {
			case CmdShowTimerToolMenu.EDIT_EXPRESSION :
				parentNode.doEdit();
				break;
			case CmdShowTimerToolMenu.ACTIVATE:
				parentNode.setActive(true);
				break;
			case CmdShowTimerToolMenu.DEACTIVATE:
				parentNode.setActive(false);
				break;
		}
	}

	
}
