/*
 * Port on a terminator node that never starts a link. canConnectTo refuses every target, so links
 * can reach a terminator only when the other port's own check allows it.
 */
package com.torrovo.nxj.bpm.designer.drawing.ports;

import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.graph.presentation.NetNode;
import org.tigris.gef.graph.presentation.NetPort;

public class FigTerminatorPort extends
	 org.tigris.gef.graph.presentation.NetPort {

   	public FigTerminatorPort(NetNode parent) {
	       super(parent);
	       setHighlight(true);
   	}

   	/**
   	 * ConnectionEdge is the edge type for any link drawn from this port. If the class cannot be
   	 * loaded, the method returns null.
   	 */
   	protected Class defaultEdgeClass(NetPort otherPort) {
       try {
           return Class
        		   .forName("com.torrovo.nxj.bpm.designer.drawing.base.ConnectionEdge");
       } catch (ClassNotFoundException ignore) {
           return null;
       }
   	}
   	
   	/**
   	 * Whether a link may end here is decided by the source port; for example, ConnectionPort
   	 * allows it only from a ProcessFig activity.
   	 */
   	public boolean canConnectTo(GraphModel gm, Object anotherPort) {
   			return false;
   	}
}
