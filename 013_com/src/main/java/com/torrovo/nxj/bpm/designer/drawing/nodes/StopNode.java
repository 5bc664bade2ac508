/*
 * Builds the stop node of the diagram. The constructor already runs initialize with an empty
 * table, which creates a stop figure and four connection ports and numbers the node from a
 * class-wide counter. The second initialize adopts an existing stop figure. On a node built by the
 * constructor, it runs addPort for four more ports and takes a second number. The node also stores
 * a process through its accessors and declares mouse and key handlers that do nothing.
 */
package com.torrovo.nxj.bpm.designer.drawing.nodes;

import com.torrovo.nxj.bpm.designer.drawing.graphics.StopFig;
import com.torrovo.nxj.bpm.designer.drawing.ports.ConnectionPort;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.Serializable;
import java.util.Hashtable;

import org.tigris.gef.base.Layer;
import org.tigris.gef.graph.presentation.NetPort;
import org.tigris.gef.presentation.FigNode;

public class StopNode extends DesignerNode implements Serializable, MouseListener {
	
	protected int _number;

	private StopFig stopFig;

	private com.torrovo.nxj.bpm.engine.processMediation.Process process;

	
	
	public StopNode() {
		super();
		
		// Because of this call, every new StopNode already has a figure and a number before any
		// caller runs initialize.
		initialize(new Hashtable());
	}

	
    public void initialize(Hashtable args) {
    	
    	stopFig = new StopFig();
    	netPorts = new NetPort[4];
        for (int i = 0; i < netPorts.length; i++)
            addPort((netPorts[i] = new ConnectionPort(this)));
    	stopFig.setOwner(this);
    	// Here the number is taken before the ports reach the figure, while the other initialize
    	// takes it last; the result is the same.
    	_number = _NextNumber++;
    	stopFig.setConnectionPorts(netPorts);
        setFig(stopFig);



    }


	/**
	 * This version of the initialize method uses an already existing stop
	 * figure instead of creating a new one.
	 * 
	 * @param stopFig
	 */
	public void initialize(StopFig stopFig) {
		// Replaces the figure made by the constructor. The earlier figure still names this node as
		// its owner.
		this.stopFig = stopFig;
		stopFig.setOwner(this);
		netPorts = new NetPort[4];
		for (int i = 0; i < netPorts.length; i++)
			addPort((netPorts[i] = new ConnectionPort(this)));

		stopFig.setConnectionPorts(netPorts);
		setFig(stopFig);
		_number = _NextNumber++;
	}

	/**
	 * Each initialize call takes a value, so a constructed node passed through initialize(StopFig)
	 * skips one number: it first gets 1, then 2.
	 */
	static int _NextNumber = 1;

	public int getNumber() {
		return _number;
	}

	public String getId() {
		return "" + _number;
	}

    public FigNode makePresentation(Layer lay) {

        return stopFig;
    }
    /**
     * All mouse and key handlers are empty, so registering this node as a listener has no effect.
     */
    public void mouseEntered(MouseEvent e) {
    };

    public void mouseExited(MouseEvent e) {
    };

    public void mouseReleased(MouseEvent e) {
    };

    public void mousePressed(MouseEvent e) {
    };

    public void mouseClicked(MouseEvent e) {
    };

    public void mouseDragged(MouseEvent e) {
    };

    public void mouseMoved(MouseEvent e) {
    };

    
    public void keyTyped(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
    }


	/**
	 * The process is only held here and is not passed to the figure.
	 */
	public void setProcess(com.torrovo.nxj.bpm.engine.processMediation.Process newProcess) {
		this.process = newProcess;
	}
	public com.torrovo.nxj.bpm.engine.processMediation.Process getProcess() {
		return process;
	}

	public StopFig getStopFig() {
		return stopFig;
	}
}
