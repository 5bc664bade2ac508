/*
 * Runs the GEF command bound to a clicked toolbar button and finds buttons by the class their
 * command targets. Callers fill the button-to-command map through getButtonCommandsMap, and both
 * actionPerformed and getButtonForClass read that same map. After running a command,
 * actionPerformed leaves drag-scroll panning when the command targets any class other than
 * DesignerModeDragScroll. The default button is only stored and returned for callers.
 */
package com.torrovo.nxj.bpm.designer.listeners;

import com.torrovo.nxj.bpm.designer.drawing.base.DesignerGlobals;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerModeDragScroll;
import com.torrovo.nxj.bpm.designer.drawing.cmd.DesignerCmd;
import com.torrovo.nxj.bpm.designer.drawing.cmd.DesignerCmdCreateNode;
import com.torrovo.nxj.bpm.designer.drawing.cmd.DesignerCmdSetMode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;

import org.tigris.gef.base.Cmd;
import org.tigris.gef.base.FigModifyingMode;

public class DesignerToolbarAdapter implements ActionListener {

	public static final String CMD_SELECT = "select";
	public static final String CMD_HAND = "hand";
	public static final String CMD_ACTIVITY = "activity";
	public static final String CMD_CONNECTION = "connection";
	public static final String CMD_LOGIC = "logic";
	public static final String CMD_SWIMLANE = "swimlane";
	public static final String CMD_NOTES = "notes";
	public static final String CMD_JOINBAR = "joinbar";
	public static final String CMD_DECISION = "decision";
	public static final String CMD_TIMER = "timer";
	public static final String CMD_STOPNODE = "stopNode";

    /**
     * Keys are toolbar buttons and values are Cmd objects. The map is handed out mutable by
     * getButtonCommandsMap, and that is how entries get added, so the other methods see only what
     * callers have put there.
     */
    private HashMap map_buttonCmds =  new HashMap();
    private AbstractButton defaultButton;

    public void actionPerformed(ActionEvent e) {

        Object eventSource = e.getSource();
        Set set_buttons = map_buttonCmds.keySet();

        // Events from sources that are not registered in the map are ignored.
        if (set_buttons.contains(eventSource)) {
            Cmd cmd = (Cmd)map_buttonCmds.get(eventSource);
            cmd.doIt();
            if( cmd instanceof DesignerCmd ) {
                // Mode commands name their target in "desiredModeClass" and other DesignerCmd
                // kinds in "className". For example, a DesignerCmdSetMode targeting
                // DesignerModeDragScroll.class keeps panning on, while a command naming any other
                // class turns it off.
                Object value = ( (DesignerCmd)cmd).getArgValue( cmd instanceof DesignerCmdSetMode ? "desiredModeClass" : "className" );
                // Any command whose target class is not the drag-scroll mode ends panning, so the pan
                // mode is popped off the stack only when it is on top.
                if( value != null )
                    if( !value.equals( DesignerModeDragScroll.class ) )
                    {
                        DesignerModeDragScroll._isInPanningMode = false;
                        // The mode manager's top is checked first, so a different mode sitting
                        // above the pan mode is never popped by mistake.
                        FigModifyingMode mode = DesignerGlobals.curEditor().getModeManager().top();
                        if( mode instanceof DesignerModeDragScroll )
                            DesignerGlobals.curEditor().getModeManager().pop();
                    }
            }
        }
    }

    public Map getButtonCommandsMap() {
        return map_buttonCmds;
    }

    /**
     * Returns the first button, in HashMap iteration order, whose command's className
     * (DesignerCmdCreateNode) or desiredModeClass (DesignerCmdSetMode) equals actionType. Other
     * command types are skipped, and null is returned when nothing matches. If two buttons target
     * the same class, the one found first depends on map order.
     */
    public AbstractButton getButtonForClass( Object actionType ) {

    	Iterator iter = map_buttonCmds.keySet().iterator();
    	while (iter.hasNext()) {
    		AbstractButton btn = (AbstractButton)iter.next();
    		Cmd cmd = (Cmd)map_buttonCmds.get( btn );
    		if( cmd != null && cmd instanceof DesignerCmd)
    		{
    			Object value = null;
				if( cmd instanceof DesignerCmdCreateNode )
    				value = ( (DesignerCmd) cmd).getArgValue( "className" );
				
				else if( cmd instanceof DesignerCmdSetMode )
					value = ( (DesignerCmd) cmd).getArgValue( "desiredModeClass" );

				// equals is called on the stored value, so a null actionType simply never matches.
				if( ( value != null ) && value.equals( actionType ) ) {
					return btn;
				}
    		}
    	}

    	return null;
    }

    public void setDefaultButton( AbstractButton b ) {
        defaultButton = b;
    }

    public AbstractButton getDefaultButton() {
        return defaultButton;
    }
}
