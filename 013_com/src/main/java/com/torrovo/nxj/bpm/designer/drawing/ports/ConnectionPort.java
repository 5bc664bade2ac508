/*
 * Decides which links may start from an ordinary connection port, and creates them through
 * ConnectionEdge. canConnectTo checks its rules in a fixed order, and the first one that matches
 * decides. It refuses self links, notes, start, swimlane and timer nodes. It refuses terminators
 * unless the source activity draws a ProcessFig. It refuses stop nodes linking to logic, stop or
 * activity nodes, and a second incoming arc to a NOT logic figure. Any other target is accepted.
 */
package com.torrovo.nxj.bpm.designer.drawing.ports;

import com.torrovo.nxj.bpm.designer.ResourceLoader;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerBaseEdge;
import com.torrovo.nxj.bpm.designer.drawing.graphics.LogicFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.ProcessFig;
import com.torrovo.nxj.bpm.designer.drawing.nodes.ActivityNode;
import com.torrovo.nxj.bpm.designer.drawing.nodes.ActivityTerminatorNode;
import com.torrovo.nxj.bpm.designer.drawing.nodes.LogicNode;
import com.torrovo.nxj.bpm.designer.drawing.nodes.StartNode;
import com.torrovo.nxj.bpm.designer.drawing.nodes.StopNode;
import com.torrovo.nxj.bpm.designer.drawing.nodes.SwimLaneNode;
import com.torrovo.nxj.bpm.designer.drawing.nodes.TimerToolNode;
import com.torrovo.nxj.bpm.designer.listeners.ConditionAdapter;
import com.torrovo.nxj.bpm.designer.listeners.DontShowAgainDialogAdapter;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.graph.presentation.NetNode;
import org.tigris.gef.graph.presentation.NetPort;

public class ConnectionPort extends
	 org.tigris.gef.graph.presentation.NetPort implements Serializable {
   
   	public ConnectionPort(NetNode parent) {
	       super(parent);
	       setHighlight(true);
   	}

   	protected Class defaultEdgeClass(NetPort otherPort) {
       // Resolves the edge class by name at run time. If the class is missing, the method returns
       // null instead of throwing.
       try {
           return Class
        		   .forName("com.torrovo.nxj.bpm.designer.drawing.base.ConnectionEdge");
       } catch (ClassNotFoundException ignore) {
           return null;
       }
   	}
   	
   	
   	public boolean canConnectTo(GraphModel gm, Object anotherPort) {
   		
   			// The argument is cast without a check, so a non-NetPort throws ClassCastException.
   			NetNode destinationNode = ((NetPort) anotherPort).getParentNode();
		
   			// Prevents links between two ports of the same node.
   			if(destinationNode.equals(getParent())){
				return false;
   			}
		   
   			NetNode parentNode = this.getParentNode();
		
   			if(anotherPort instanceof NoteFigPort ) {
   				//Don't allow connections to a Note
   				return false;
   			} else if ( destinationNode instanceof StartNode){			   		 
   		       return false;
   			} else if ( destinationNode instanceof SwimLaneNode) {			   		 
   		       return false;
   			} else if ( destinationNode instanceof TimerToolNode) {			   		 
   		       return false;
	   		} else if ( destinationNode instanceof ActivityTerminatorNode && 
	   				parentNode instanceof ActivityNode &&
	   				!(((ActivityNode)parentNode).getFig() instanceof ProcessFig)) {			   		 
	   		       // The source is an activity whose figure is not a ProcessFig, so it may not end
	   		       // at a terminator. With a ProcessFig the checks continue, and the link is
	   		       // accepted by the final else.
	   		       return false;
	   		} else if  ( parentNode instanceof StopNode && destinationNode instanceof LogicNode) {		   		
	   			// Stop nodes may link onward only to targets outside these three node types, such
	   			// as a terminator.
	   			return false;
	   		} else if  ( parentNode instanceof StopNode && destinationNode instanceof StopNode) {		   		
	   			return false;
	   		} else if  ( parentNode instanceof StopNode && destinationNode instanceof ActivityNode) {		   		
	   			return false;
   			} else if (anotherPort instanceof LogicPort && 
   					((LogicPort)anotherPort).getParentNode() instanceof LogicNode &&
   					((LogicNode)((LogicPort)anotherPort).getParentNode()).getLogicFig() instanceof LogicFig) {
   					// Reached only when the target is a logic port on a logic node whose figure is
   					// a LogicFig.
   					LogicFig logicFig = (LogicFig)((LogicNode)((LogicPort)anotherPort).getParentNode()).getLogicFig();
   					
   					//logic to enforce rule: may not connect to a NOT node more than once.
   					if(logicFig.getPrivateData().equals("NOT")) {
   						// Any line already attached to the NOT figure whose destination port
   						// belongs to that figure counts as an incoming arc. Finding one refuses
   						// this link and shows the dialog. For example, a NOT with one incoming
   						// line refuses a second one.
   						Vector vEdges = ConditionAdapter.getAttachedLinesToMe(logicFig);
   					 	//we don't allow more than one incoming connections for NOT's
    			 		for( Iterator iter = vEdges.iterator(); iter.hasNext();) {
    			 			DesignerBaseEdge edge = (DesignerBaseEdge) iter.next();  				 			
    			 			
    			 			if(edge.getLine().getDestPortFig().getGroup() == logicFig ) {
    			 				String message = ResourceLoader.getMessage(
    														"logicFigure.not.rule1", 
    														"NOT nodes may only have one incoming arc.");
    			 				DontShowAgainDialogAdapter adapter = 
    			 						new DontShowAgainDialogAdapter("message.allowMoreConnectionToNot", message, false);
    			 				// The dialog appears on each refused attempt, since canConnectTo
    			 				// runs whenever the check is made. Its key and false flag go to
    			 				// DontShowAgainDialogAdapter.
    			 				adapter.showDialog();
    			 				
    			 				return false;
    			 			}
    			 		}
   					}
   					// Non-NOT logic figures, and NOT figures with no incoming line yet, accept the
   					// link.
   					return true;
	   		} else {	
	   			return true;
   			}
   			
   	}
}
