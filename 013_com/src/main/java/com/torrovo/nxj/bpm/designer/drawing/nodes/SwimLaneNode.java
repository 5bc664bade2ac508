/*
 * Builds a swimlane node for the diagram. Both initialize methods create four swimlane ports,
 * attach them to a figure owned by this node, and number the node from this class's own counter.
 * They store the ports in different places. The table version fills the four named fields and
 * leaves netPorts untouched. The figure version fills netPorts and leaves the named fields null.
 */
package com.torrovo.nxj.bpm.designer.drawing.nodes;

import com.torrovo.nxj.bpm.designer.drawing.graphics.SwimLaneFig;
import com.torrovo.nxj.bpm.designer.drawing.ports.SwimlaneFigPort;

import java.awt.event.KeyEvent;
import java.io.Serializable;
import java.util.Hashtable;

import org.tigris.gef.base.Layer;
import org.tigris.gef.graph.presentation.NetPort;
import org.tigris.gef.presentation.FigNode;

public class SwimLaneNode extends DesignerNode implements Serializable {
	
	
	/**
	 * Set only by initialize(Hashtable). After initialize(SwimLaneFig) all four stay null.
	 */
	public SwimlaneFigPort portN,portE,portW,portS;
		
    protected int _number;
    static int _NextNumber = 1;
    
    private SwimLaneFig swimlaneFig;

    //
    // constructors
    //

    public SwimLaneNode() {
        super();
    }
    
    public FigNode makePresentation(Layer lay) {
        return swimlaneFig;
    }

    public void initialize(Hashtable args) {
    	
    	// Ports are added in north, south, east, west order, and the figure gets them in that same
    	// order.
    	addPort(portN = new SwimlaneFigPort(this));
   	    addPort(portS = new SwimlaneFigPort(this));
   	    addPort(portE = new SwimlaneFigPort(this));
   	    addPort(portW = new SwimlaneFigPort(this));
    	    	
    	swimlaneFig = new SwimLaneFig();
    	swimlaneFig.setOwner(this);
    	
    	SwimlaneFigPort[] nfp = {portN,portS,portE,portW};
    	swimlaneFig.setConnectionPorts(nfp);
    	
    	setFig(swimlaneFig);
    	_number = _NextNumber++;
    }
    
    /**
     * This version of the initialize method uses an already existing swimlane
     * figure instead of creating a new one.
     * 
     * @param slf
     */
    public void initialize(SwimLaneFig slf) {
	    	
    	// This version uses netPorts instead of the named fields, so code that reads portN and the
    	// others must know which initialize was called.
    	netPorts = new NetPort[4];
           for (int i = 0; i < 4; i++)
               addPort((netPorts[i] = new SwimlaneFigPort(this)));
    	
    	swimlaneFig = slf;
    	swimlaneFig.setOwner(this);
    	slf.setConnectionPorts(netPorts);
        setFig(swimlaneFig);
        
        // Taken last, after the figure is wired, just as in the table version.
        _number = _NextNumber++;    	
    }
    
    public int getNumber() { return _number; }

    public String getId() { 
    	return "" + _number; 
    }

    /**
     * These key handlers are empty, and the class declares no key listener interface.
     */
    public void keyTyped(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyPressed(KeyEvent e) {
	}

}
