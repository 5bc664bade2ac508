/*
 * Port on a swimlane node. canConnectTo refuses every target, so no link can start from a
 * swimlane. ConnectionPort and LogicPort refuse swimlane targets too.
 */
package com.torrovo.nxj.bpm.designer.drawing.ports;

import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.graph.presentation.NetNode;
import org.tigris.gef.graph.presentation.NetPort;

public class SwimlaneFigPort extends
	 org.tigris.gef.graph.presentation.NetPort {

   	public SwimlaneFigPort(NetNode parent) {
	       super(parent);
	       setHighlight(true);
   	}

   	protected Class defaultEdgeClass(NetPort otherPort) {
       try {
           // Uses the note edge class, which only matters if another port's own check ever lets a
           // link reach a swimlane.
           return Class
        		   .forName("com.torrovo.nxj.bpm.designer.drawing.base.NoteFigConnectionEdge");
       } catch (ClassNotFoundException ignore) {
           return null;
       }
   	}
   	
   	public boolean canConnectTo(GraphModel gm, Object anotherPort) {
   			return false;
   	}

}
