/*
 * Port on a note node. Its links use NoteFigConnectionEdge, and it accepts every target except its
 * own node and another note.
 */
package com.torrovo.nxj.bpm.designer.drawing.ports;

import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.graph.presentation.NetNode;
import org.tigris.gef.graph.presentation.NetPort;

public class NoteFigPort extends
	 org.tigris.gef.graph.presentation.NetPort {

   	public NoteFigPort(NetNode parent) {
	       super(parent);
	       setHighlight(true);
   	}

   	/**
   	 * Notes use their own edge class, separate from ordinary connection links.
   	 */
   	protected Class defaultEdgeClass(NetPort otherPort) {
       try {
           return Class
        		   .forName("com.torrovo.nxj.bpm.designer.drawing.base.NoteFigConnectionEdge");
       } catch (ClassNotFoundException ignore) {
           return null;
       }
   	}
   	
   	public boolean canConnectTo(GraphModel gm, Object anotherPort) {
		NetNode destinationNode = ((NetPort) anotherPort).getParentNode();
		// ConnectionPort and LogicPort refuse a NoteFigPort target, and TimerToolPort accepts only
		// ConnectionPort targets. So among these ports, a link between a note and another node can
		// only be started from the note.
		if(destinationNode.equals(getParent()) || anotherPort instanceof NoteFigPort ){
			return false;
		}else{
   			return true;
   		}
    	
   	}

}
