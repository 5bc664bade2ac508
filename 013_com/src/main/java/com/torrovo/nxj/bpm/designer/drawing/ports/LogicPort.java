/*
 * Decides which links may start from a logic node's port, and creates them through
 * LogicConnectionEdge. canConnectTo checks its rules in order, and the first match decides. It
 * refuses self links, notes, start, swimlane and timer nodes, and every terminator. It refuses a
 * start node linking to a stop node, and a second incoming arc to a NOT logic figure. Any other
 * target is accepted. Unlike ConnectionPort, it places no limits on links that start at a stop
 * node.
 */
package com.torrovo.nxj.bpm.designer.drawing.ports;

import com.torrovo.nxj.bpm.designer.ResourceLoader;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerBaseEdge;
import com.torrovo.nxj.bpm.designer.drawing.graphics.LogicFig;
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

public class LogicPort extends
							org.tigris.gef.graph.presentation.NetPort implements Serializable {
	
	
	   public LogicPort(NetNode parent) {
		       super(parent);
		       setHighlight(true);
	   	}
	
	   	protected Class defaultEdgeClass(NetPort otherPort) {
	       // Resolves LogicConnectionEdge by name. A missing class yields null, not an exception.
	       try {
	           return Class
	        		   .forName("com.torrovo.nxj.bpm.designer.drawing.base.LogicConnectionEdge");
	       } catch (ClassNotFoundException ignore) {
	           return null;
	       }
	   	}
	   	
	   	
	    public boolean canConnectTo(GraphModel gm, Object anotherPort) {
    		
			// The cast fails with ClassCastException if the argument is not a NetPort.
			NetNode destinationNode = ((NetPort) anotherPort).getParentNode();
			
			if(destinationNode.equals(getParent())){
				return false;
			}
	   	
			if(anotherPort instanceof NoteFigPort ) {
				//Don't allow connections to a Note
				return false;
			} else if ( destinationNode instanceof StartNode){			   		 
		       return false;
			} else if ( destinationNode instanceof SwimLaneNode) {			   		 
		       return false;
			} else if ( destinationNode instanceof TimerToolNode) {			   		 
		       return false;
				   
			} else if ( destinationNode instanceof ActivityTerminatorNode)  {			   		 
			       // Terminators are refused from every logic port, whatever the source node's
			       // figure.
			       return false;
			} else if  ( getParentNode() instanceof StartNode && destinationNode instanceof StopNode) {		   		
				return false;
			} else if (anotherPort instanceof LogicPort &&
					((LogicPort)anotherPort).getParentNode() instanceof LogicNode &&
					((LogicNode)((LogicPort)anotherPort).getParentNode()).getLogicFig() instanceof LogicFig) {
					LogicFig logicFig = (LogicFig)((LogicNode)((LogicPort)anotherPort).getParentNode()).getLogicFig();
					
					//logic to enforce rule: may not connect to a NOT node more than once.
					if(logicFig.getPrivateData().equals("NOT")) {
						Vector vEdges = ConditionAdapter.getAttachedLinesToMe(logicFig);
					 	//we don't allow more than one incoming connections for NOT's
					 		for( Iterator iter = vEdges.iterator(); iter.hasNext();) {
					 			DesignerBaseEdge edge = (DesignerBaseEdge) iter.next();  				 			
					 			
					 			// An attached line counts as incoming when its destination port
					 			// belongs to the NOT figure. One such line is enough to refuse the
					 			// link and show the message.
					 			if(edge.getLine().getDestPortFig().getGroup() == logicFig ) {
					 				String message = ResourceLoader.getMessage(
					 														"logicFigure.not.rule1", 
					 														"NOT nodes may only have one incoming arc.");
					 				DontShowAgainDialogAdapter adapter = 
					 						new DontShowAgainDialogAdapter("message.allowMoreConnectionToNot", message, false);
					 				adapter.showDialog();
					 				
					 				return false;
					 			}
					 		}
					}
					// Reached for non-NOT logic figures and for NOT figures with no incoming line
					// yet.
					return true;
			} else {	
				return true;
			}
		
		}
}
