/*
 * Creates designer nodes for the GEF graph and installs the mode that places them. makeNode
 * instantiates the class stored under the className argument and initialises it with the command's
 * arguments if it takes graph-node hooks. It then fills in type-specific data, mostly through the
 * current drawing panel's process mediator: process properties for activity and decision nodes, a
 * next id for terminators, the drawing mediator for timer tools, logic properties for logic and
 * join bar nodes, and stop properties for stop nodes. doIt presses the matching toolbar button and
 * installs a DesignerModePlace. makeStopNode is a stop-only variant that passes true rather than
 * false to setStopProperties.
 */
package com.torrovo.nxj.bpm.designer.drawing.cmd;

import com.torrovo.nxj.bpm.designer.DrawingMediator;
import com.torrovo.nxj.bpm.designer.ProcessMediator;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerGlobals;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerModePlace;
import com.torrovo.nxj.bpm.designer.drawing.graphics.DesignerBaseFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.FigActivityTerminator;
import com.torrovo.nxj.bpm.designer.drawing.graphics.FigDecision;
import com.torrovo.nxj.bpm.designer.drawing.graphics.JoinBarFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.LogicFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.ProcessFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.StopFig;
import com.torrovo.nxj.bpm.designer.drawing.nodes.ActivityNode;
import com.torrovo.nxj.bpm.designer.drawing.nodes.ActivityTerminatorNode;
import com.torrovo.nxj.bpm.designer.drawing.nodes.FigDecisionNode;
import com.torrovo.nxj.bpm.designer.drawing.nodes.LogicNode;
import com.torrovo.nxj.bpm.designer.drawing.nodes.StopNode;
import com.torrovo.nxj.bpm.designer.drawing.nodes.TimerToolNode;
import com.torrovo.nxj.bpm.designer.graphics.DesignerToolBar;
import com.torrovo.nxj.bpm.designer.graphics.DrawingPanel;
import com.torrovo.nxj.bpm.designer.listeners.DesignerFrameListener;
import com.torrovo.nxj.bpm.engine.processMediation.Process;

import java.util.Hashtable;

import javax.swing.AbstractButton;

import org.tigris.gef.base.CmdCreateNode;
import org.tigris.gef.base.Editor;
import org.tigris.gef.base.FigModifyingMode;
import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.graph.GraphNodeHooks;
import org.tigris.gef.graph.MutableGraphModel;

/**
 * This command shall take a User Defined Graph Model
 * and create nodes based on the Extended Designer Objects specified.
 * Each Extended Designer Object has a Fig and a Graph Model Node that
 * is to be used in the creation of an instance on screen.
 *
 *
 */
public class DesignerCmdCreateNode extends CmdCreateNode implements DesignerCmd {
	 
    public DesignerCmdCreateNode(Hashtable args, String resource, String name) {
        super(args, resource, name);
    }

    public DesignerCmdCreateNode(Hashtable args, String name) {
        // Uses DesignerBase as the resource name.
        super(args, "DesignerBase", name);
    }

    public DesignerCmdCreateNode(Class c, String resource, String name) {
	    super(c, resource, name);
    }

    public DesignerCmdCreateNode(Class c, String name) {
    	super(c,name);
    }

    public DesignerCmdCreateNode(Class c, boolean shouldBeSticky,
                         String resource, String name) {
    	super(c, shouldBeSticky, resource, name);
    }

    public DesignerCmdCreateNode(Class c, boolean shouldBeSticky, String name) {
        super(c, shouldBeSticky, name);
    }
    
    /**
     * The no-argument form always runs the property set-up, as if uponLoading were true.
     */
    public Object makeNode() {
    	return makeNode(true);
    }

    /**
     * Instantiate an arbitrary class for this Node
     * Would typically be a class implementing
     * the Designer Extension Objects framework
     * 
     * @return The graph-node that this command is to create
     */
    public Object makeNode(boolean uponLoading) {
    	
    	// Falls back to the inherited DEFAULT_NODE_CLASS when no className argument is set.
    	Class nodeClass = (Class) getArg("className", DEFAULT_NODE_CLASS);
        
    	Object newNode;
        // Needs an accessible no-argument constructor; if reflection cannot build the node, null
        // is returned and none of the set-up below runs.
        try {
            newNode = nodeClass.newInstance();
        }
        catch (IllegalAccessException ignore) {
            return null;
        }
        catch (InstantiationException ignore) {
            return null;
        }
        
        /**
         *  Get this applications Main UI Listener here
         */
        DesignerFrameListener sfListener = DesignerGlobals.getDesignerFrameListener();
        
        // Only hook-aware nodes receive the arguments, and only for them is the current drawing
        // panel, if there is one, flagged as needing a save.
        if (newNode instanceof GraphNodeHooks) {
            ((GraphNodeHooks) newNode).initialize(_args);
            if( sfListener != null && sfListener.getCurrentDrawingPanel() != null ) {
            	sfListener.getCurrentDrawingPanel().setShouldSave(true);
            }
        }
        
        /**
         * Should the Extended Designer Object be an ActivityNode (as would
         * be the case for a Sub-Process Mediation Descriptor), then create this one on
         * the ProcessTree
         */
        if(newNode instanceof ActivityNode && !(newNode instanceof FigDecisionNode)) {
        	ActivityNode actNode = (ActivityNode)newNode;
        	if(actNode.getProcessFig() != null) {
        		if( uponLoading ) {
        			// With uponLoading set, the process mediator fills in the ProcessFig's
        			// properties, and the Process it returns is stored on the node; a node without
        			// a ProcessFig is left as it is.
        			Process pro = sfListener.getCurrentDrawingPanel().
        			getProcessMediator().setProcessProperties((ProcessFig)actNode.getProcessFig());
        			actNode.setProcess(pro);
        		}
        	}
        }
        else if( newNode instanceof FigDecisionNode ){
        	FigDecisionNode node = (FigDecisionNode)newNode;
        	if(node.getFig() != null) {
        		if( uponLoading ) {
        			// The decision figure's properties are set, and the returned value is not
        			// kept.
        			sfListener.getCurrentDrawingPanel().getProcessMediator().setProcessProperties(
        					(FigDecision)node.getFig() );
        		}
        	}
        }
        else if(newNode instanceof ActivityTerminatorNode) {
        	DrawingPanel dp = sfListener.getCurrentDrawingPanel();
        	FigActivityTerminator fig = (FigActivityTerminator)
        		((ActivityTerminatorNode)newNode).getFig();
        	// Runs whatever the value of uponLoading: the terminator figure's meta object is the
        	// panel's next terminator id as text, so id 4 gives "4".
        	fig.setMetaObject(String.valueOf(dp.getNextActivityTerminatorId()));
        }
        else if(newNode instanceof TimerToolNode) {
        	// Without a frame listener the timer node gets a null mediator; otherwise it gets the
        	// current drawing panel's mediator.
        	if(sfListener == null) {
        		((TimerToolNode)newNode).setDrawingMediator(null);
        	}
        	else{
	        	DrawingMediator dm = sfListener.
	        	getCurrentDrawingPanel().getDrawingMediator();
	        	((TimerToolNode)newNode).
	        	setDrawingMediator(dm);
        	}
        }
        else if(newNode instanceof LogicNode) {
        	// A logic node or join bar placed in a drawing gets the panel's next logic id as its
        	// meta object; without a panel (the process viewer) its id comes from the file.
        	if( uponLoading && sfListener != null && sfListener.getCurrentDrawingPanel() != null ) {
        		ProcessMediator pm = sfListener.getCurrentDrawingPanel().getProcessMediator();
        		DesignerBaseFig fig = ((LogicNode)newNode).getLogicFig();
        		// The instanceof test picks the JoinBarFig overload of setLogicProperties; any
        		// other logic figure is cast to LogicFig.
        		if(fig instanceof JoinBarFig)
        			pm.setLogicProperties((JoinBarFig)fig);
        		else
        			pm.setLogicProperties((LogicFig)fig);
        	}
        }
        else if(newNode instanceof StopNode) {
        	DrawingPanel dp = sfListener.getCurrentDrawingPanel();
        	StopFig fig = (StopFig)((StopNode)newNode).getFig();
        	// Without a drawing panel the stop figure gets meta object "0" and an empty label;
        	// with one, the mediator sets its properties with the flag false.
        	if(dp == null){
        		fig.setMetaObject("0");
        		fig.setLabel("");
        	}
        	else{
	        	dp.getProcessMediator().
	        	setStopProperties(fig, false);
	        	fig.getMetaObject();
	        	fig.getLabel();
        	}
        }
        return newNode;
    }

    /**
     * If a toolbar button exists for the node class and is not pressed, it is selected, the
     * editor's top mode is popped, and the new placement mode is set on the editor; otherwise only
     * createNewMode runs.
     */
    public void doIt() {
    	DesignerToolBar tb = DesignerGlobals.getDesignerFrame().getDesignerToolbar();
    	Class c = (Class) _args.get("className");
        Editor ce = DesignerGlobals.curEditor();
        
        if(c != null) {
        	AbstractButton button = tb.getAdapter().getButtonForClass(c);
        	if( button != null && !button.getModel().isPressed() ){
	        	button.setSelected(true);
	        	ce.getModeManager().pop();
	        	FigModifyingMode fm = createNewMode(ce);
	        	fm.setEditor(ce);
	        	ce.mode(fm);
	        	return;
        	}
        }
        // The returned mode is not used here, because createNewMode has already handed it to
        // DesignerGlobals.mode.
        createNewMode(ce);	
    }
    
    /**
     * Returns null, and installs nothing, when the editor's graph model is not mutable. Otherwise
     * it stores the graph model as the graphModel argument, builds instruction text of the form
     * "Click to place" followed by the command name, and installs the placement mode. A Boolean
     * shouldBeSticky argument, when present, is passed on; when it is absent, the one-argument
     * DesignerGlobals.mode is used.
     */
    private FigModifyingMode createNewMode(Editor ce) {
    	
    	GraphModel gm = ce.getGraphModel();
        if (!(gm instanceof MutableGraphModel)) return null;
        setArg("graphModel", gm);
        String instructions = null;
        Object cmdName = getValue(NAME);
        if (cmdName != null)
            instructions = "Click to place " + cmdName.toString();
        DesignerModePlace placeMode = new DesignerModePlace(this, instructions);
        Boolean sticky = (Boolean) getArg("shouldBeSticky");
        if (sticky == null)
            DesignerGlobals.mode(placeMode);
        else
            DesignerGlobals.mode(placeMode, sticky.booleanValue());
        
        return placeMode;
    }
    
    /**
     * Builds the node the same way as makeNode but casts it to StopNode without a check, so
     * className must name a stop node class; no hook initialisation or save flag happens. With
     * uponLoading, the current panel's mediator sets the stop properties with the flag true;
     * without it, the figure gets meta object "0" and an empty label.
     */
    public Object makeStopNode(boolean uponLoading) {
    	
    	Class nodeClass = (Class) getArg("className", DEFAULT_NODE_CLASS);
        
    	Object newNode;
        try {
            newNode = nodeClass.newInstance();
        }
        catch (IllegalAccessException ignore) {
            return null;
        }
        catch (InstantiationException ignore) {
            return null;
        }
        
        if( uponLoading ) {
	        	DrawingPanel dp = DesignerFrameListener.getCurrentDrawingPanel();
	        	StopFig fig = (StopFig)((StopNode)newNode).getFig();
	        	dp.getProcessMediator().
	        	setStopProperties(fig, true);
	        	fig.getMetaObject();
	        	fig.getLabel();
        }
        else{
	        	StopFig fig = (StopFig)((StopNode)newNode).getFig();
        		fig.setMetaObject("0");
        		fig.setLabel("");
        }
        
        return newNode;
    }
    
    /**
     * Reads an argument directly and gives null when the key is absent, unlike getArg with a
     * default.
     */
    public Object getArgValue(String key) {
    	return _args.get(key);
    }
}
