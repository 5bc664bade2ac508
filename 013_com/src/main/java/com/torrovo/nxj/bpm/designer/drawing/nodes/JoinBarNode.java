/*
 * Builds a join bar node. initialize creates a join bar figure and gives it a fresh id from
 * UniqueId, wires it to this node, and numbers the node from the inherited counter.
 */
package com.torrovo.nxj.bpm.designer.drawing.nodes;

import com.torrovo.nxj.bpm.designer.drawing.graphics.JoinBarFig;
import com.torrovo.nxj.bpm.util.UniqueId;

import java.util.Hashtable;

import org.tigris.gef.base.Layer;
import org.tigris.gef.presentation.FigNode;

public class JoinBarNode extends LogicNode {
	 
	 
	    public JoinBarNode() {
	    	super();
	      
	    }
	    
	  

	 
	    
		public void initialize(Hashtable args) {
	       	logicFig = new JoinBarFig();
	       	((JoinBarFig)logicFig).setFigId(UniqueId.getId());
    		
	      	// No ports are created here; the figure receives the netPorts field exactly as the
	      	// parent class leaves it.
	      	logicFig.setConnectionPorts(netPorts);
	    	logicFig.setOwner(this);
	        setLogicFig((JoinBarFig)logicFig);
	        _number = _NextNumber++;		
	    }
	  
	     public FigNode makePresentation(Layer lay) {
	    
	         // Returns null until initialize has created the figure.
	         return (JoinBarFig) logicFig;
	     }
	     
}
