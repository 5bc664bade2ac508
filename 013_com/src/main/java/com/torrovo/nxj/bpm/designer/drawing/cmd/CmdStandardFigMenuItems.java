/*
 * Menu command for actions that any figure offers; its one code, DELETE, removes the figure and
 * then marks the current drawing panel as needing a save.
 */
package com.torrovo.nxj.bpm.designer.drawing.cmd;

import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.listeners.DesignerFrameListener;

import org.tigris.gef.base.Cmd;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdge;

public class CmdStandardFigMenuItems extends Cmd {

	/**
	 * The Fig which uses this command
	 */
	private Fig fig;
	
	public final static int DELETE = 1;
	
	private int function;
	
	/**
	 * The Constructor for CmdStandardFigMenuItems
	 * 
	 * @param fig - the Fig which uses this command
	 * @param function - the function (action) to be performed
	 */
	public CmdStandardFigMenuItems(Fig fig, int function) {
		// The two-argument toText is used here, so an edge gets the delete-connector label and any
		// other figure gets the plain delete label.
		super(toText(function, fig));
		this.fig = fig;
		this.function = function;
	}

	/**
	 * Gives the plain delete label without checking the figure's type.
	 */
	protected static String toText(int function) {
		switch (function) {
		case DELETE:
			return DesignerMsg.getMessage("menuItem_delete_txt");
		}
		return "";
	}

	protected static String toText(int function, Fig fig) {
		switch (function) {
		case DELETE:
			String label = DesignerMsg.getMessage("menuItem_delete_txt");
			
			if( fig instanceof FigEdge ) {
				label = DesignerMsg.getMessage("menuItem_delete_connector_txt");
			}
			
			return label;
		}
		return "";
	}
	
	public void undoIt() {
		
	}

	public void doIt() {
		
		switch(function) {
		
			case CmdStandardFigMenuItems.DELETE:
				fig.delete();
				// Flags the panel as having unsaved changes once the figure is gone.
				DesignerFrameListener.getCurrentDrawingPanel().setShouldSave(true);
				break;
		}
	}

}
