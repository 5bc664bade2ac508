package com.torrovo.nxj.bpm.designer.drawing.nodes;

import com.torrovo.nxj.bpm.designer.Designer;
import com.torrovo.nxj.bpm.designer.DrawingMediator;
import com.torrovo.nxj.bpm.designer.PolicyParameterBean;
import com.torrovo.nxj.bpm.designer.ProcessMediation;
import com.torrovo.nxj.bpm.designer.ResourceLoader;
import com.torrovo.nxj.bpm.designer.drawing.base.ConnectionEdge;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerBaseEdge;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerGlobals;
import com.torrovo.nxj.bpm.designer.drawing.base.TimerToolEdge;
import com.torrovo.nxj.bpm.designer.drawing.graphics.FigProcessHolder;
import com.torrovo.nxj.bpm.designer.drawing.graphics.FigTimerTool;
import com.torrovo.nxj.bpm.designer.drawing.graphics.ProcessFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.ProcessNodeLine;
import com.torrovo.nxj.bpm.designer.drawing.graphics.StopFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.TimerToolLine;
import com.torrovo.nxj.bpm.designer.drawing.ports.TimerToolPort;
import com.torrovo.nxj.bpm.designer.graphics.DrawingPanel;
import com.torrovo.nxj.bpm.designer.graphics.ProcessTree;
import com.torrovo.nxj.bpm.designer.listeners.DesignerFrameListener;
import com.torrovo.nxj.bpm.designer.listeners.PolicyDialogAdapter;
import com.torrovo.nxj.bpm.designer.listeners.TimerToolDialogAdapter;
import com.torrovo.nxj.bpm.designer.processMediation.DesignerPolicy;
import com.torrovo.nxj.bpm.designer.processMediation.DesignerTimerSpec;
import com.torrovo.nxj.bpm.engine.BPMEvent;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.processMediation.Policy;
import com.torrovo.nxj.bpm.engine.processMediation.Process;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationObject;
import com.torrovo.nxj.bpm.engine.processMediation.Status;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.tigris.gef.base.Editor;
import org.tigris.gef.base.Layer;
import org.tigris.gef.graph.presentation.NetNode;
import org.tigris.gef.graph.presentation.NetPort;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigNode;

/**
 * The Timer tool
 *
 */
public class TimerToolNode extends DesignerNode {
    protected FigTimerTool timerToolFig = null;
    protected int _number;
    protected static int _NextNumber = 1;
    
    public final static int STATE_INSIDE_ACTIVITY = 0x01;
    public final static int STATE_OUTSIDE_ACTIVITY = 0x02;
    public final static int STATE_CONNECTED_TO_STOP = 0x04;
    public final static int STATE_OVER_AN_EDGE = 0x08;
    public final static String TYPE_TIMERTOOL="_TimerToolPolicyAction";
    private final static String DEFAULT_TIMER_EXPRESSION = "+10s";
   
    private static TimerToolDialogAdapter adapter;
    private int currentState=0;
    private HashSet timerExpiredPolicies;
    private DesignerTimerSpec myTimerSpec;
    private DrawingMediator drawingMediator;
    public boolean isConnectedToStopFig = false;
    private boolean isActive = false;
    private ProcessFig intersectingFig;
    private HashSet intersectingTransitions; //holds ProcessNodeLines

    /**
     * Returns the presentation of the figure
     * @param lay
     * @return
     */
    public FigNode makePresentation(Layer lay) {
        return timerToolFig;
    }

    /**
     * Performs the actual initialization of the Timer tool
     * @param props
     */
    public void initialize(Hashtable props) {
        netPorts = new NetPort[4];
        for (int i = 0; i < 4; i++) {
            addPort(netPorts[i] = new TimerToolPort(this));
        }
       
        timerToolFig = new FigTimerTool();
        timerToolFig.setConnectionPorts(netPorts);
        timerToolFig.setOwner(this);
        setFig(timerToolFig);

        _number = _NextNumber++;
        timerToolFig.setEnable(false); //timer tool is off by default
        this.isActive = false;
        this.myTimerSpec =  new DesignerTimerSpec();
        //create DesignerTimerSpec with default values
        DesignerTimerSpec spec = myTimerSpec;
       
        spec.setScheduleExpression(DEFAULT_TIMER_EXPRESSION);
        // its expiry is the event the timer's policies run on
        spec.setEvent(new BPMEvent("TimerExpired", "Timer"));
        	
        
    }

    /**
     * returns the unique number of this particular instance of the timer tool
     * @return
     */
    public int getNumber() {
        return _number;
    }

    public String getId() {
        return "" + _number;
    }
    
    
    /**
     * Checks whether the timer is being overlapped by any of the
     * activity figs and sets the internal flag appropriately
     * 
     * @return - gets the state of the timer tool fig
     */
    public int checkState(Editor editor) {
      
        Enumeration en = editor.figs();
        boolean isOutsideActivity=true;
        
        // Every call starts over from nothing, so the state holds only the stop flag plus what
        // this scan finds. Bits left from an earlier position never survive.
        currentState = (this.isConnectedToStopFig)? STATE_CONNECTED_TO_STOP : 0;
                
        while (en.hasMoreElements()) {
            Fig f = (Fig) en.nextElement();
            // A fig counts only if it is both a FigProcessHolder and a ProcessFig. The timer
            // tool's own fig is skipped so it never matches itself.
            if (f!=timerToolFig && f instanceof FigProcessHolder) {
                if (f instanceof ProcessFig) {
                    if (timerToolFig.getBounds().intersects(f.getBounds())) {
                         //timer tool is inside of the ProcessFig
                        currentState |= STATE_INSIDE_ACTIVITY;
                        timerToolFig.changeAppearance(currentState);
                        isOutsideActivity = false;
                        // Only the first ProcessFig whose bounds intersect is taken. Once one is
                        // found, STATE_INSIDE_ACTIVITY is set and STATE_OUTSIDE_ACTIVITY stays
                        // clear, so the two bits never appear together.
                        break;
                    }
                }
            }
        }
       
        if(isOutsideActivity){
            // The compound assignment stores the OUTSIDE bit in currentState and passes it to
            // changeAppearance in the same step. For example, a timer connected to a stop and
            // lying outside every activity gives 0x04 | 0x02 = 0x06.
            timerToolFig.changeAppearance(currentState |= STATE_OUTSIDE_ACTIVITY);
        }
       
        //are there any transitions touching this Timer Tool?
       
        if(this.intersectingTransitions == null){
            this.intersectingTransitions = new HashSet();
        }
        intersectingTransitions.clear();
       
        en=editor.figs();
       
        while(en.hasMoreElements()){
            Object o = en.nextElement();
            // TimerToolLine edges belong to the timer tool itself. They are left out so that the
            // timer's own connections never count as transitions it lies over.
            if(o!=timerToolFig && o instanceof ProcessNodeLine && !(o instanceof TimerToolLine)){
                if( ((ProcessNodeLine)o).intersects(timerToolFig) ){
                    //timerToolFig is overlapping an edge 
                    intersectingTransitions.add(o);
                } 
            }
        }
        
        if(intersectingTransitions.size()>0){
            currentState |= STATE_OVER_AN_EDGE;
        } else {
            // With no overlap, the set is set to null rather than left empty. Callers of
            // getIntersectingTransitions must therefore handle null as well as an empty set.
            intersectingTransitions=null;
        } 
        
        return currentState;
    }
    
    /**
     * a timer event is assigned to whatever the Timer tool activates. 
     *
     */
    private void rebuildPolicies(DrawingPanel drawingPanel){
        
        
        if(timerExpiredPolicies==null){
        	timerExpiredPolicies  = new HashSet();
        }
        
        
        Map mediationMap = drawingMediator.getProcessMediationMap();
        Process associatedProcess = drawingMediator.getProcessFromMap(drawingPanel);
        boolean isOverAnEdge = (this.intersectingTransitions != null && intersectingTransitions.size()!=0);
                
        
        HashMap params = new HashMap();
        String timerPolicyType=null;
        HashSet set_TimerToolEdges = getTimerToolEdges(this);
        boolean hasEdges = (set_TimerToolEdges!=null && set_TimerToolEdges.size()>0);
        int beginCount = 0;
        int activityBeginCount=0;
        
        
        // Choose the policy type and parameters from where the timer tool lies:
        // outside any activity (possibly over transitions) or inside an activity.
        if(2==(currentState&STATE_OUTSIDE_ACTIVITY)){
        	
        	
            //on top of an edge or not connected to anything
            if(isOverAnEdge){
                // This set is filled here but never read afterwards. It stops collecting once it
                // holds more than two processes.
                HashSet set_processesToStop = new HashSet();
                Iterator iter =intersectingTransitions.iterator();
                while(iter.hasNext()){
                    ProcessNodeLine pnl = (ProcessNodeLine)iter.next();
                    Fig f = pnl.getSourceFigNode();
                    if(f instanceof FigProcessHolder){
                        Process p = drawingMediator.getProcessFromMap(f);
                        set_processesToStop.add(p);
                    } else {
                        continue;
                    }
                    if(set_processesToStop.size()>2){
                        break;
                    }
                }
                PolicyParameterBean ppb =null;
                
                // The parameters are keyed by the running beginCount. Later parameter builders
                // start from the returned count, so their names do not collide with these.
                beginCount = createProcessStatusParameters(null,intersectingTransitions, params, mediationMap, beginCount);
                timerPolicyType="_TimerToolPolicyAction";
            } else {
                if(!hasEdges){
                    
                    // Outside any activity, not over a transition and with no timer edges, a
                    // custom policy is used. With timer edges, the type stays null here, and only
                    // the edge parameters added below produce a policy.
                    timerPolicyType=DesignerPolicy.TYPE_CUSTOM;
                }
                
            }
           
        } else if(1==(currentState&STATE_INSIDE_ACTIVITY)){
            
            
            //there is only one activity that the timerTool can be inside.
            
            Enumeration en = drawingPanel.getEditor().figs();
            ProcessFig intersectFig = null;
            boolean fullyInside = false;
            while(en.hasMoreElements()){
                Object o = en.nextElement();
                if(o instanceof ProcessFig){
                    // This search repeats checkState's scan but also finds whether the timer is
                    // fully inside the activity. The first intersecting ProcessFig wins, just as
                    // in checkState.
                    if(((ProcessFig)o).intersects(timerToolFig.getBounds())){
                        intersectFig = (ProcessFig)o;
                        if(intersectFig.getBounds().contains(timerToolFig.getBounds())){
                            fullyInside=true;
                        }
                        break;
                    }    
                } 
            }
            
            // Reaching here with no intersecting figure means the figures moved since checkState
            // ran. The method then returns without creating or adding any policy.
            if(intersectFig==null){
                System.out.println("TimerToolNode: Can't find the intersecting activity figure");
                return;
            }
            
            associatedProcess=drawingMediator.getProcessFromMap(intersectFig);
            
            // "Crossing the border" means the activity figure does not contain the timer's bounds.
            // In that case the activity's own process becomes the one to stop.
            boolean isIntersectingTheEdge = !intersectFig.contains(timerToolFig.getBounds());
            timerPolicyType=(isIntersectingTheEdge) ? TimerToolNode.TYPE_TIMERTOOL:DesignerPolicy.TYPE_CUSTOM; 
            // Fully inside and over transitions: stop the transitions' source processes.
            // Fully inside and not over transitions: custom policy.
            // Crossing the activity border: stop the activity's process.
            DesignerPolicy timerExpiredPolicy = null;
            if(!isIntersectingTheEdge && isOverAnEdge){
                beginCount = createProcessStatusParameters(null,intersectingTransitions, params, mediationMap, beginCount);
            } else if(!isIntersectingTheEdge && !isOverAnEdge){
            	if(!isIntersectingTheEdge)
            		timerPolicyType=DesignerPolicy.TYPE_CUSTOM;
            } else {
            	beginCount = createProcessStatusParameters(associatedProcess,intersectingTransitions, params, mediationMap, beginCount);
            }
         
            // This makes the activity figure the holder of the timer fig. setActive(false) later
            // removes it through intersectingFig.
            intersectFig.addFig(timerToolFig);
            this.intersectingFig = intersectFig;
        }
        
        
      
        //create the timer expired policy of the chosen type
        HashSet tmpTimerExpiredPolicies = createTimerExpiredPolicy(timerPolicyType,params, associatedProcess, drawingMediator);
        //this timer tool node may be attached to edges and stops, whose
        //parameters are added to a _TimerToolPolicyAction policy
        // --------------------
        if(tmpTimerExpiredPolicies==null){
        	tmpTimerExpiredPolicies = new HashSet();
        }
        // The parameter count is recorded before the edge parameters are added. Comparing it
        // afterwards shows whether any timer edge contributed parameters.
        int sizeOfParams = params.keySet().size();
        createTimerEdgeAssocParameters(params, mediationMap, beginCount);
        
        // This call always runs with TYPE_TIMERTOOL. If params is still empty, it only ensures
        // that a custom policy exists, which createTimerExpiredPolicy reuses from
        // timerExpiredPolicies instead of duplicating.
        tmpTimerExpiredPolicies.addAll(createTimerExpiredPolicy(TYPE_TIMERTOOL,params, associatedProcess, drawingMediator));
        if(sizeOfParams<params.keySet().size()){
            timerPolicyType=TYPE_TIMERTOOL;
            params = new HashMap();
        }
        //------------------
        this.timerExpiredPolicies.addAll(tmpTimerExpiredPolicies);
        
       
    }

    
    /**
     * Sets the active status and rebuilds the internal timer policy.
     * @param aFlag 
     */
    public void setActive(boolean aFlag) {
    	setActive(aFlag,true, getMyDrawingPanel());
    }
    
    /**
     * Sets the active status and optionally rebuilds the internal timer policy.
     * @param aFlag - true if you want the timer tool set active, false otherwise
     * @param rebuildPolicyFlag - true if you desire to rebuild the timer policy
     * 	indicated by this timer tool node.
     */
    public void setActive(boolean aFlag, boolean rebuildPolicyFlag) {
    	setActive(aFlag, rebuildPolicyFlag, getMyDrawingPanel());
    }
    
    public void setActive(boolean aFlag, boolean rebuildPolicyFlag,DrawingPanel drawingPanel) {
        if (aFlag == false) {
        	//Remove the timer policies
			if ((this.timerExpiredPolicies != null) && (this.timerExpiredPolicies.size() > 0)) {
		    	// The first policy's process is taken as the owner of every policy in the set. The
		    	// tree node and policies node found here are then used for all of them.
		    	DrawingMediator dm = drawingPanel.getDrawingMediator();
				Map processMediationMap = dm.getProcessMediationMap();
				
				Iterator iter = this.timerExpiredPolicies.iterator();
				Policy nextPolicy = (Policy)iter.next();
				
				BPMObjectId bo = nextPolicy.getProcess();
		        Process previousProcess = (Process)processMediationMap.get(bo);
	    		ProcessTree tree = dm.getProcessTree();
	    		DefaultMutableTreeNode processParentNode = tree.getTreeNodeForProcess(previousProcess);
	
	    		// If the process has no tree node, no policy is detached from its process. The set
	    		// is still cleared below, which drops these references while the process keeps its
	    		// policy ids.
	    		if ( processParentNode != null) {
		    		DefaultMutableTreeNode policiesNode = tree.getPoliciesNode(processParentNode);
	
					//Remove the timer policy from our processModel and from
					//the tree view
					iter = this.timerExpiredPolicies.iterator();
					while(iter.hasNext()) {

						nextPolicy = (Policy)iter.next();
						//Remove key from the process' set of policies
						BPMObjectId policyKey = new BPMObjectId(nextPolicy.getId());
						previousProcess.removePolicy(policyKey);
						previousProcess.getTimers().remove(myTimerSpec);
						
						//Remove the process from policy model
						nextPolicy.setProcess(null);
						
						//Remove policy from the process mediation map
						processMediationMap.remove(policyKey);
			    		
			    		// Remove the GUI node from the tree, .removeNodeFromParent only
			    		// removes from the tree model not from the underlying data structures
						DefaultTreeModel treeModel = (DefaultTreeModel)tree.getModel();
						
						// The loop walks backwards and stops at the first child whose user object
						// is this exact policy. Removing that one node therefore does not shift
						// the indexes still to be visited.
						if(policiesNode.getChildCount() != 0) {
							for(int i = policiesNode.getChildCount() - 1; i > -1; i--) {
								DefaultMutableTreeNode curDMTN = (DefaultMutableTreeNode)policiesNode.getChildAt(i);
								if(nextPolicy == (Policy)curDMTN.getUserObject()) {
									treeModel.removeNodeFromParent(curDMTN);
									break;
								}
				    		}
				    	 }	
						//flag that the diagram has been changed
		                nextPolicy = null;
						// This marks the current drawing panel as changed, which may differ from
						// the panel passed in.
						DesignerFrameListener.getCurrentDrawingPanel().setShouldSave(true);
					}		
	
	    		}
			}

        	// With no policy set ever created, there is no list to clear, but the state is still
        	// reset and the fig disabled below.
            
        	//clear out the internal list of timer policies
            if (this.timerExpiredPolicies != null) this.timerExpiredPolicies.clear();
            this.currentState=0;
            
            //remove from process holder, if there was one
            if(this.intersectingFig!=null){
                this.intersectingFig.removeFig(timerToolFig);
            }
            this.intersectingFig = null;
            
            //turn it off
            this.isActive = false;
            timerToolFig.setEnable(this.isActive);
            

        } else {
        	//Set the GEF editor's current state for
        	//this timer tool node
        	int currentState = this.checkState(drawingPanel.getEditor());
			//Rebuild the policies
			if (rebuildPolicyFlag)
				this.rebuildPolicies(drawingPanel);
			//set the timer tool to be active
			this.isActive = true;
            timerToolFig.setEnable(this.isActive,currentState);
        }
    }
    
    
    /**
     * returns "true" if the timer is active 
     * @return
     */
    public boolean getIsActive() {
        return isActive;
    }
    
    public HashSet getIntersectingTransitions(){
        return this.intersectingTransitions;
    }
    
    
    /**
     * Creates the timer expired policies of the given type, or adds the
     * parameters to an existing timer tool policy.
     * @param policyType
     * @param params
     * @param assocProcess
     * @param dm
     */
    private HashSet createTimerExpiredPolicy(String policyType,HashMap params, Process assocProcess,DrawingMediator dm){
   
    	if(policyType==null)
    		return null;
    	
    	// The builder works directly on timerExpiredPolicies when that set exists. New policies
    	// are therefore added to the live set, and existing ones are found there and reused.
    	HashSet createdPolicies = this.timerExpiredPolicies;
    	if(createdPolicies==null){
    		createdPolicies = new HashSet();
    	}
   
    	DesignerPolicy dp_customPolicyType=null;
        DesignerPolicy dp_timerToolPolicyType=null;
        //Determine if custom/timertool
        Iterator iter = createdPolicies.iterator();
        // Any policy whose type is not TYPE_CUSTOM counts as the timer-tool policy. If there are
        // several of either kind, the last one the iterator returns is kept.
        while(iter.hasNext()){
    		DesignerPolicy dp_next = (DesignerPolicy)iter.next();
    		if(dp_next.getPolicyType().compareTo(DesignerPolicy.TYPE_CUSTOM)==0){
    			dp_customPolicyType = dp_next;
    		} else { //policy type is timertool or something else
    			dp_timerToolPolicyType = dp_next;
    		}  	
    	}
        
       // Empty or null params means custom-policy mode. A custom policy is created only if none
       // exists yet, so repeated rebuilds add at most one.
       if(params==null || params.size()==0){
        	if(dp_customPolicyType == null) {
        		dp_customPolicyType = createTimerExpiredPolicy(true,params, assocProcess, dm);
        		dp_customPolicyType.setPolicyType(DesignerPolicy.TYPE_CUSTOM);
        		dp_customPolicyType.setTimerToolNode(this);
        		createdPolicies.add(dp_customPolicyType);
        	}
       } else {
         
          if(params!=null && params.size()>0){
        		if(dp_timerToolPolicyType!=null){
        			//there is already a timertooltype
        			dp_timerToolPolicyType.getParameters().putAll(params);
        		} else {
        			//there is no timertooltype yet, create one from the predefined template
        			Map policies = ResourceLoader.getPredefinedPolicies();
	                DesignerPolicy dp_sourceType = (DesignerPolicy) policies.get("_TimerToolPolicyAction");
	                dp_timerToolPolicyType= createTimerExpiredPolicy(false,params, assocProcess, dm);
	                dp_timerToolPolicyType.setPolicyType("_TimerToolPolicyAction");
	                // The source code is copied from the predefined "_TimerToolPolicyAction"
	                // template. Without that resource entry, dp_sourceType would be null.
	                dp_timerToolPolicyType.setSourceCode(dp_sourceType.getSourceCode());
	                dp_timerToolPolicyType.setTimerToolNode(this);
	                createdPolicies.add(dp_timerToolPolicyType);
        		}
          	}
        }
        
        return createdPolicies;
    }
    
    /**
	 * @return Returns the timerExpiredPolicy.
	 */
	public HashSet getTimerExpiredPolicies() {
		return this.timerExpiredPolicies;
	}
	
	public HashSet initializePolicySet(){
		this.timerExpiredPolicies = new HashSet();
		return this.timerExpiredPolicies;
	}
    
    
    
    /**
     * 
     * returns the last beginCount + 1 value that new attributes can be created (to ensure
     * no duplicate values)
     */
    private int createProcessStatusParameters(Process processToStop, /*activity for which timer tool is inside*/
            											HashSet intersectingEdges,/*ProcessNodeLine objects*/
            												Map params,
            													Map mediationMap,
            														int beginCount){
        
        PolicyParameterBean newBean=null;  
        PolicyParameterBean stickyBean=null;
        int newBeginCount=beginCount;
        String stopProcessMetaString="StopProcess";
        
        if(processToStop!=null){
            stickyBean=new PolicyParameterBean();
            stickyBean.setName(stopProcessMetaString);
            stickyBean.setDataType("Process");
            BPMObjectId bo = new BPMObjectId(processToStop.getId());
            stickyBean.setProcessMediationObjectId(bo);
           
            try{ 
            	stickyBean.setValue(ProcessMediation.getLabelPath(bo, mediationMap).getPath());
            } catch(NullPointerException npe){
                System.out.println("TimerToolNode: Can't find labelpath for this process: "+processToStop.getLabel());
                stickyBean.setValue("Please set this parameter");
            }
        }
             
       
        // This is entered when there are transitions to handle or when no process was given. The
        // else branch runs only when a process is given and there are no transitions.
        if(intersectingEdges!=null && intersectingEdges.size()!=0 || stickyBean==null) {
          if(intersectingEdges!=null){
           Iterator iter = intersectingEdges.iterator();
           while(iter.hasNext()){
                ProcessNodeLine pnl = (ProcessNodeLine)iter.next();
                ConnectionEdge ce = (ConnectionEdge)pnl.getOwner();
                // When a process to stop is given, every transition gets a copy of that one
                // process bean, numbered by the transition. The transitions' own source processes
                // are then ignored.
                if(stickyBean!=null){
                
                    newBean = new PolicyParameterBean();
                    newBean.copyBeanValues(stickyBean); 
                    newBean.setName(stopProcessMetaString + (newBeginCount));
                    params.put(newBean.getName(),newBean);
                    
                } else {
                    //stop the source process of the transition
                    Fig f = pnl.getSourceFigNode();
                    Process p=null;
                    if(f instanceof FigProcessHolder){
                        p=drawingMediator.getProcessFromMap(f);
                        // If a source process is missing from the map, the transition is skipped
                        // before newBeginCount is incremented. Its Status bean is also skipped, so
                        // no number is used up.
                        if(p==null) continue;
                        BPMObjectId bo = new BPMObjectId(p.getId());
                        newBean = new PolicyParameterBean();
                        newBean.setName(stopProcessMetaString+(newBeginCount));
                        newBean.setDataType("Process");
                        newBean.setProcessMediationObjectId(bo);
                        try{ 
                        	newBean.setValue(ProcessMediation.getLabelPath(bo, mediationMap).getPath());
                         } catch(NullPointerException npe){
                             System.out.println("TimerToolNode: Can't find labelpath for this process: "+p.getLabel());
                             newBean.setValue("Please set this parameter");
                        }
                        params.put(newBean.getName(),newBean);
                    }
                    
                }
               
                // The transition's Status gets the same number as its StopProcess. For example,
                // StopProcess3 pairs with Status3, and optimizePolicyParameters relies on this
                // pairing.
                Status s = (Status)ce.getProcessMediationObject();
                    if(s!=null){
                        BPMObjectId bo = new BPMObjectId(s.getId());
                        newBean = new PolicyParameterBean();
                        newBean.setName("Status"+(newBeginCount));
                        newBean.setDataType("Status");
                        newBean.setProcessMediationObjectId(bo);
                        try{ 
                            newBean.setValue(ProcessMediation.getLabelPath(bo, mediationMap).getPath());
                        } catch(NullPointerException npe){
                            System.out.println("TimerToolNode: Can't find labelpath for this status: "+s.getLabel());
                           
                            newBean.setValue("Please set this parameter");
                        }
                        
                        params.put(newBean.getName(),newBean);
                    }
                newBeginCount++;
            }
          }
           
        } else {
            //just put the one stop process bean we created earlier
            stickyBean.setName(stickyBean.getName()+newBeginCount);
            // A process given with no transitions produces a single bean, for example
            // "StopProcess0" when beginCount is 0. After the parameter is created, the counter
            // advances by one.
            params.put(stickyBean.getName(),stickyBean);
            newBeginCount++;
            
        }
        
       
        
        return newBeginCount;
    }
    
    
    
    
	public void doEdit() {
		if (adapter == null)
			adapter = new TimerToolDialogAdapter(DesignerGlobals.getDesignerFrameListener());
		DrawingPanel dp = this.getMyDrawingPanel();
        updatePolicies(dp);
		adapter.showDialog(this, this.drawingMediator);
	}
		    
	/**
	 * Launches the edit dialog on the particular policy that is passed in as a parameter
	 *  
	 * @param designerPolicy
	 */
	public void doEdit(DesignerPolicy designerPolicy) {
	    
	    DesignerFrameListener sfl = DesignerGlobals.getDesignerFrameListener();
		if (adapter == null)
			adapter = new TimerToolDialogAdapter(sfl);
		
		DrawingPanel dp = this.getMyDrawingPanel();
		if (dp == null) {
		    String errorMsg = "[TimerToolNode::doEdit] Designer was not able to find the drawing panel in which this timer tool figure resides.";
		    Designer.logger.error(errorMsg);
		    return;
		}
        
	   
	    updatePolicies(dp);
	    
		adapter.showDialog(this, this.drawingMediator, designerPolicy);
	}
	
	/**
	 * Set external drawing mediator
	 * 
	 * @param dm
	 */
	public void setDrawingMediator(DrawingMediator dm) {
		this.drawingMediator = dm;
	}

	public DesignerTimerSpec getTimerSpec() {
		return this.myTimerSpec;
	}
	
	public static HashSet getTimerToolEdges(TimerToolNode ttn){
		HashSet returnSet = new HashSet();
		FigTimerTool ftt = (FigTimerTool)ttn.getFig();
		NetPort [] ports =  ttn.getNetPorts();
		Vector edgeVector = null;
		// Edges are gathered from all four ports into a set, so an edge attached to several ports
		// is counted once. Only TimerToolEdge instances are kept.
		for(int i=0; i<ports.length; ++i){
			edgeVector = ports[i].getEdges();
			Iterator iter = edgeVector.iterator();
			while(iter.hasNext()){
				DesignerBaseEdge dbe = (DesignerBaseEdge)iter.next();
				if(dbe instanceof TimerToolEdge){
					returnSet.add(dbe);
				}
			}
		}
		
		return returnSet;
	}

	/**
	 * Creates PolicyParameters for a timerExpiredPolicy or timerEdgePolicy
     * @param params -params for putting the new parameters in 
     * @param processMediationMap -map for looking up id's
     * @param startNumber - number in which to start the count 
	 */
	private void createTimerEdgeAssocParameters(Map params, 
												  Map processMediationMap,
												  	  int startNumber) {
		int statusCount = startNumber;
		// Stop nodes and process nodes count separately from the same start. A StopProcess name
		// from here can therefore reuse a number already used by createProcessStatusParameters.
		int stopNodeCount = statusCount;
		int processCount = startNumber;
		
		PolicyParameterBean newBean = null;
		BPMObjectId bo = null;
		ProcessMediationObject pmo=null;
		
		HashSet set_edges = getTimerToolEdges(this);
		Iterator iter = set_edges.iterator();
		while(iter.hasNext()){
		    TimerToolEdge dbe = (TimerToolEdge)iter.next();
		    NetNode nn = dbe.getDestPort().getParentNode();
		    if(nn instanceof StopNode){
		        newBean = new PolicyParameterBean();
		        newBean.setName("Status"+stopNodeCount);
		        newBean.setDataType("Status");
		        StopFig sf = (StopFig)((StopNode)nn).getFig();
		        pmo = sf.getStatus();
		        this.addBeanToMap(newBean,params,processMediationMap, pmo, true);
		        DrawingPanel dp = drawingMediator.getDrawingPanel(sf);
		        pmo = drawingMediator.getProcessFromMap(dp);
		        // When the stop figure's panel has no process, the Status bean is kept but no
		        // StopProcess is added and the counter does not advance. The next stop node then
		        // reuses and overwrites that Status name.
		        if(pmo==null) continue;
		        newBean = new PolicyParameterBean();
		        newBean.setName("StopProcess"+stopNodeCount);
		        newBean.setDataType("Process");
		        this.addBeanToMap(newBean,params,processMediationMap, pmo, false);
		        
		     
		        stopNodeCount++;
		    } else if ( nn instanceof  ProcessReferencingNode){
		        newBean = new PolicyParameterBean();
		        newBean.setName("StartProcess"+processCount);
		        newBean.setDataType("Process");
		        ProcessMediationObject pmo2 = ((ProcessReferencingNode)nn).getProcess();
		        this.addBeanToMap(newBean,params,processMediationMap, pmo2, false);
		        // The number advances only when the referenced object is a Process. Otherwise the
		        // next start node reuses the same StartProcess name.
		        if(pmo2 instanceof com.torrovo.nxj.bpm.engine.processMediation.Process)
		        	processCount++;  
		    }
		    newBean = null;
		}
		
	}
	
	/**
	 * adds value and name to Map given a PolicyParameterBean and PMO which serves as a key in the
	 * mediation map to get the PolicyParameterBean value
	 * @param newBean
	 * @param params
	 * @param mediationMap
	 * @param pmo
	 * @param allowNullStatuses
	 */
	private void addBeanToMap(PolicyParameterBean newBean, Map params, Map mediationMap,ProcessMediationObject pmo, boolean allowNullStatuses){
		if(newBean!=null && pmo!=null){
			// This check can never be true, because the outer condition already requires pmo to be
			// non-null. As a result, allowNullStatuses has no effect.
			if(!allowNullStatuses && pmo==null) return;
			try{ 
		        BPMObjectId bo = new BPMObjectId(pmo.getId());
		        newBean.setProcessMediationObjectId(bo);
            	newBean.setValue(ProcessMediation.getLabelPath(bo, mediationMap).getPath());
            } catch(NullPointerException npe){
                System.out.println("TimerToolNode: Can't find labelpath for this PMO: "+pmo.getLabel());
                newBean.setValue("Please set this parameter");
                // If the label path cannot be found, the bean gets a placeholder value but is not
                // put into params.
                return;
            }
            params.put(newBean.getName(),newBean);
		}
	}
	
	
	  /**
     * Assigns non-parameter info to the policy - event, sourceCodeType, and so on
     * @param isCustom - if the policy is a custom type or a timertooltype
     * @param params
     * @param assocProcess
     * @param dm
     * 
     */
    private DesignerPolicy createTimerExpiredPolicy(boolean isCustom,Map params, Process assocProcess,DrawingMediator dm){
        DesignerPolicy timerToolPolicy = new DesignerPolicy();
        
        
        
        timerToolPolicy.setTimer(this.myTimerSpec);

        timerToolPolicy.setEventName("TimerExpired");
        String defaultLanguageName = PolicyDialogAdapter.getDefaultLanguageName();
        timerToolPolicy.setLanguage(defaultLanguageName);
          
        // Any non-custom policy, or any policy with parameters, gets source code type 1 and the
        // given parameters. Only a custom policy with no parameters gets the placeholder source
        // and type 3.
        if(!isCustom || (params!=null && params.size()!=0)){
            timerToolPolicy.setSourceCodeType(1);
            timerToolPolicy.setParameters(params);
        } else {
            timerToolPolicy.setPolicyType(DesignerPolicy.TYPE_CUSTOM);
            timerToolPolicy.setSourceCode("/* @TODO put policy code here */");
            timerToolPolicy.setSourceCodeType(3);
        }
        
        BPMObjectId bo2 = new BPMObjectId(timerToolPolicy.getId());
        // The policy is registered in four places: in the process, in the mediation map, under a
        // unique label, and as a sorted node in the tree. setActive(false) undoes the first three
        // and the tree node.
        assocProcess.addPolicy(bo2);
        // the process runs the timer, whose expiry runs the policy
        if (!assocProcess.getTimers().contains(myTimerSpec))
            assocProcess.addTimer(myTimerSpec);
        timerToolPolicy.setProcess(new BPMObjectId(assocProcess.getId()));
        dm.addToProcessMediationMap(timerToolPolicy);
        ProcessTree pt = dm.getProcessTree();
        DefaultMutableTreeNode parent = pt.getTreeNodeForProcess(assocProcess);
        DefaultMutableTreeNode childPoliciesNode = pt.getPoliciesNode(parent);
        
        // The localized label is set first because getUniqueNameForPMO derives the unique name
        // from the policy's current label.
        timerToolPolicy.setLabel(ResourceLoader.getMessage("timerToolPolicy", "TimerToolPolicy"));
        
        String newName = ProcessMediation.getUniqueNameForPMO(assocProcess, timerToolPolicy, dm.getProcessMediationMap());
        timerToolPolicy.setLabel(newName);
        
        
        DefaultMutableTreeNode policyToInsert = new DefaultMutableTreeNode(timerToolPolicy);
        ProcessTree.doSortedTreeInsert((DefaultTreeModel)pt.getModel(), childPoliciesNode, policyToInsert, pt.getDrawingMediator());
        return timerToolPolicy;
    }

	public void setText(String expression) {
		HashSet set_edges = getTimerToolEdges(this);
		Iterator iter = set_edges.iterator();
		while(iter.hasNext()){
			TimerToolEdge ttnode = (TimerToolEdge)iter.next();
			TimerToolLine ttl = (TimerToolLine)ttnode.getLine();
			ttl.updateText(expression);
		}		
	}
   
	/**
	 * Sets policy parameters to fields for easier editor use and more streamlined  
	 *
	 */
	 public void updatePolicies(DrawingPanel dp){
	    
	    //rebuild timerexpiredpolicy depending on state -- 
	    this.setActive(false);
	    // Deactivating first removes every policy this node created. The rebuild therefore starts
	    // from an empty set instead of adding to stale policies.
	    this.setActive(true, true, dp);
	    
	    //make optimizations to parameters
	    try{
	        // Any exception during optimization is printed and ignored. Metadata is then built
	        // from whatever state the parameters are in.
	        this.optimizePolicyParameters();
	    } catch(Exception e){
	        e.printStackTrace();
	    }
	    	  
	    Iterator iter = this.timerExpiredPolicies.iterator();
	    Map map = drawingMediator.getProcessMediationMap();
	    while(iter.hasNext()){
	        DesignerPolicy dp_policy = (DesignerPolicy)iter.next();
	        DesignerPolicy.buildMetaDataString(dp_policy,map);        
	    }
	    
	}
	/**
	 *  Combine repetitive entry, parameters that have to do with
	 *  StopProcess paramenter and any Status parameters that come after
	 *  a StopProcess parameter. If there are multiple parameters, this
	 *  method will add the second number into the status parameter name too.
	 *  For example, if this method were called on a designer policy where 
	 *  there are 3 StopProcess params (renamed to StopProcess0-StopProcess2),
	 *  then any status parameters that had been paired with the old StopProcess 
	 *  parameters (StopProcess0 had Status1 and Status2 (renamed to Status0.0
	 *  and Status0.1, respectively)) names of StopProcess1,2 would have their 
	 *  params renamed to Status1.0.
	 *  
	 *  Also, this method will ensure that if we have repetitive Process names
	 *  or statuses that we can eliminate any old stop process parameters that 
	 *  there is only one and update status param names appropriately.
	 */
	private void optimizePolicyParameters() {
		 if(this.timerExpiredPolicies==null || this.timerExpiredPolicies.size()==0){
		        return;
		 }
		    
        Iterator iter = this.timerExpiredPolicies.iterator();
        
        while(iter.hasNext()){
            
            DesignerPolicy dp = (DesignerPolicy)iter.next();
            Map originalParams = dp.getParameters();

            if(originalParams.size()==0){
                continue;
            }
            int stopProcessLength = "StopProcess".length(); 
     
            HashSet set_processesToStop = new HashSet();
            HashSet set_processesToStart = new HashSet();
            HashMap processDesc = new HashMap();
            HashMap map_stopProcessToStatusMap = new HashMap();
            
            Iterator iter2 = originalParams.values().iterator();
            
            while(iter2.hasNext()){
                PolicyParameterBean ppb = (PolicyParameterBean)iter2.next();
                String name = ppb.getName();
                Object key = ppb.getProcessMediationObjectId();
                
                if(name.startsWith("StartProcess")){
                    set_processesToStart.add(key);
                	processDesc.put(key,ppb.getValue());
                } else if(name.startsWith("StopProcess")){
                   
                    set_processesToStop.add(key);
                    processDesc.put(key,ppb.getValue());
                    // This assumes every StopProcess name ends in an integer, as the builders here
                    // produce. A name that is already renamed or dotted would make parseInt throw,
                    // and updatePolicies catches that.
                    String number = name.substring(stopProcessLength);
                    int stopProcessNumber = Integer.parseInt(number);
                    PolicyParameterBean statusBean = ((PolicyParameterBean)originalParams.get("Status"+stopProcessNumber));
                    
                    if(statusBean!=null){
                    	
                        // Statuses are grouped per process to stop and deduplicated by mediation
                        // object id. A process reached through several transitions thus ends up
                        // with one StopProcess and a set of distinct statuses.
                        if(map_stopProcessToStatusMap.containsKey(key)){
                            
                            HashSet set_statusValues = (HashSet)map_stopProcessToStatusMap.get(key);
                            Iterator statusIter = set_statusValues.iterator();
                            
                            boolean found=false;
                            
                            while(statusIter.hasNext() && !found){
                                PolicyParameterBean tmpPpb = (PolicyParameterBean)statusIter.next();
                                if(tmpPpb.getProcessMediationObjectId().equals(statusBean.getProcessMediationObjectId())){
                                    found=true;
                                }
                            }
                            if(!found){
                                set_statusValues.add(statusBean);
                            }
                            
                        } else {
                        
                            HashSet set_statusValues = new HashSet();
                            set_statusValues.add(statusBean);
                            map_stopProcessToStatusMap.put(key,set_statusValues);
                        }
                        
                        
                    }
                    
                }
                
            }
            
            
            //once all the different collections are created reassign values. 
    
            originalParams.clear(); //might as well use up the reference
            
            iter2 = set_processesToStart.iterator();
	        int paramNameCount=0;
	        PolicyParameterBean newPpb=null;
	        while(iter2.hasNext()){
	            BPMObjectId bo = (BPMObjectId)iter2.next();
			    newPpb= new PolicyParameterBean();
			    newPpb.setName("StartProcess"+(paramNameCount++));
	            newPpb.setProcessMediationObjectId(bo);
			    newPpb.setDataType("Process");
			    newPpb.setValue((String)processDesc.get(bo));
			    originalParams.put(newPpb.getName(),newPpb);
	        }
	        iter2 = set_processesToStop.iterator();
	        paramNameCount=0;
	        while(iter2.hasNext()){
	            BPMObjectId bo = (BPMObjectId)iter2.next();
			    newPpb= new PolicyParameterBean();
			    // Stop processes are renumbered from 0 in the set's iteration order. For example,
			    // two processes give StopProcess0 and StopProcess1, and the statuses of the first
			    // become Status0.0, Status0.1.
			    newPpb.setName("StopProcess"+(paramNameCount));
	            newPpb.setProcessMediationObjectId(bo);
			    newPpb.setDataType("Process");
			    newPpb.setValue((String)processDesc.get(bo));
			    originalParams.put(newPpb.getName(),newPpb);
	             
			    HashSet HS_statusValues = (HashSet)map_stopProcessToStatusMap.get(bo);
	            if(HS_statusValues!=null){
	                Iterator iter_statuses = HS_statusValues.iterator();
	                int subStatusCount=0;
	                while(iter_statuses.hasNext()){
	                    PolicyParameterBean statusBeanPpb = (PolicyParameterBean)iter_statuses.next();
					    //make the new naming convention for Status1.1
					    String newValue = "Status"+(paramNameCount)+"."+(subStatusCount++);
					    statusBeanPpb.setName(newValue);
					    originalParams.put(newValue,statusBeanPpb);
	                }
	            }
	           
	            paramNameCount++;
	            
	        }
		    
		}
		
		
	}
	
	/**
	 * Returns the drawingPanel,  in which this particular timerTool exists. 
	 * Be careful when calling this method. It can be expensive.
	 * 
	 * @return - the drawing panel
	 */
	private DrawingPanel getMyDrawingPanel() {
		//Find the drawing panel that holds this timer tool's figure
    	Iterator iter = drawingMediator.getDrawingPanelMap().values().iterator();
    	// This is a linear scan over every fig of every panel. It returns null when the fig is on
    	// no panel, and doEdit(DesignerPolicy) checks for that case.
    	while (iter.hasNext()) {
    	    DrawingPanel dp = (DrawingPanel)iter.next();
    	    Editor editor = dp.getEditor();
    	    Enumeration enumeration = editor.figs();
    	    while (enumeration.hasMoreElements()) {
    	        Fig f = (Fig)enumeration.nextElement();
				//Found the correct drawing panel
    	        if (f.equals((Fig)getFig())) {
    	            return dp;
    	        }
        	}
    	} 
		return null;
	}	
    
}
