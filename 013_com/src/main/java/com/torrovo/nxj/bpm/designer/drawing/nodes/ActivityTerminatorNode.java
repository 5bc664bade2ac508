/*
 * Builds a terminator node for the diagram. initialize creates four terminator ports, registers
 * each on the node and hands the same array to a new terminator figure owned by this node. It then
 * takes the node's number from a class-wide counter, and getId returns that number as text.
 */
package com.torrovo.nxj.bpm.designer.drawing.nodes;

import com.torrovo.nxj.bpm.designer.drawing.graphics.FigActivityTerminator;
import com.torrovo.nxj.bpm.designer.drawing.ports.FigTerminatorPort;

import java.util.Hashtable;

import org.tigris.gef.base.Layer;
import org.tigris.gef.graph.presentation.NetPort;
import org.tigris.gef.presentation.FigNode;

public class ActivityTerminatorNode extends DesignerNode {
	
	
	
	/**
	 * Stays null until initialize runs, so makePresentation returns null before then.
	 */
	protected FigActivityTerminator terminatorFig = null;		

    //
    // constructors
    //

    
    public ActivityTerminatorNode() {
    	 super();
    }
    public FigNode makePresentation(Layer lay) {
        return terminatorFig;
    }

    public void initialize(Hashtable props) {
    	
    	netPorts = new NetPort[4];
        for (int i = 0; i < 4; i++)
            addPort((netPorts[i] = new FigTerminatorPort(this)));
    	
    	terminatorFig = new FigActivityTerminator();
    	terminatorFig.setConnectionPorts(netPorts);
    	terminatorFig.setOwner(this);
        setFig(terminatorFig);
        _number = _NextNumber++;
    }

    protected int _number;
    /**
     * Shared by every instance, so the first three nodes initialized get numbers 1, 2 and 3.
     */
    protected static int _NextNumber = 1;
    public int getNumber() { return _number; }

    public String getId() { 
    	return "" + _number; 
    }
   
    

}
