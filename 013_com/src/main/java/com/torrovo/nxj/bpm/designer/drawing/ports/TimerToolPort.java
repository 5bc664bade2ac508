/*
 * Port on a timer tool node. It starts links through TimerToolEdge and only to connection ports on
 * process-referencing or stop nodes. After each connect or disconnect, it updates the parent timer
 * node's isConnectedToStopFig flag and asks the node to check its state against the current
 * editor.
 */
package com.torrovo.nxj.bpm.designer.drawing.ports;

import com.torrovo.nxj.bpm.designer.drawing.base.DesignerGlobals;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerModeCreateEdge;
import com.torrovo.nxj.bpm.designer.drawing.nodes.ProcessReferencingNode;
import com.torrovo.nxj.bpm.designer.drawing.nodes.StopNode;
import com.torrovo.nxj.bpm.designer.drawing.nodes.TimerToolNode;

import org.tigris.gef.base.FigModifyingMode;
import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.graph.presentation.NetNode;
import org.tigris.gef.graph.presentation.NetPort;

public class TimerToolPort extends
	 org.tigris.gef.graph.presentation.NetPort {

   	public TimerToolPort(NetNode parent) {
	       super(parent);
	       setHighlight(true);
   	}

   	protected Class defaultEdgeClass(NetPort otherPort) {
       try {
           return Class.forName("com.torrovo.nxj.bpm.designer.drawing.base.TimerToolEdge");
       } catch (ClassNotFoundException ignore) {
           return null;
       }
   	}
   	
   	public boolean canConnectTo(GraphModel gm, Object anotherPort) {
   		// A target with any other port type, for example a LogicPort, is refused before its node
   		// is looked at.
   		if (!(anotherPort instanceof ConnectionPort)) {
   			return false;
   		} else if (((ConnectionPort) anotherPort).getParentNode() instanceof ProcessReferencingNode) {
   			return true;
   		} else if (((ConnectionPort) anotherPort).getParentNode() instanceof StopNode) {
   			return true;
   		}

   		return false;
   	}
   	
    /**
     * Order matters: the parent records the connection first, then the flag is set, and checkState
     * runs last so it sees both. Linking to a stop node sets the flag to true; linking to a
     * process-referencing node sets it to false.
     */
    public void postConnect(GraphModel gm, Object otherPort) {
        NetPort otherNetPort = (NetPort) otherPort;
   		// The cast assumes this port always belongs to a TimerToolNode and throws otherwise.
   		TimerToolNode parent = (TimerToolNode) getParentNode();
   		parent.postConnect(gm, otherNetPort.getParentNode(), this, otherNetPort);
   		if (otherNetPort.getParent() instanceof StopNode) {
   			parent.isConnectedToStopFig = true;
   		} else {
   			parent.isConnectedToStopFig = false;
   		}
   		parent.checkState(DesignerGlobals.curEditor());
    }
    
    public void postDisconnect(GraphModel gm, Object otherPort) {
        NetPort otherNetPort = (NetPort) otherPort;
   		TimerToolNode parent = (TimerToolNode) getParentNode();
   		// The parent hears about the disconnect even when the rest of the method returns early.
   		parent.postDisconnect(gm, otherNetPort.getParentNode(), this, otherNetPort);
   		//skip the state update while an edge is being created
	    FigModifyingMode mode = DesignerGlobals.curEditor().getModeManager().top();

   		// While the top mode of the current editor is DesignerModeCreateEdge, the flag and state
   		// check are skipped, as the existing comment notes.
   		if (mode instanceof DesignerModeCreateEdge) {
   			return;
   		}	   		
   		// Only removing a stop node link clears the flag. Removing a process link leaves it as it
   		// was.
   		if (otherNetPort.getParent() instanceof StopNode) {
   			parent.isConnectedToStopFig = false;
   		}	   		
   	   	parent.checkState(DesignerGlobals.curEditor());
    }
}
