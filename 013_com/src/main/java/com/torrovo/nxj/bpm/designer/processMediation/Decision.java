package com.torrovo.nxj.bpm.designer.processMediation;

import com.torrovo.nxj.bpm.designer.DrawingMediator;
import com.torrovo.nxj.bpm.designer.PolicyParameterBean;
import com.torrovo.nxj.bpm.designer.ResourceLoader;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerBaseEdge;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerGlobals;
import com.torrovo.nxj.bpm.designer.drawing.cmd.CmdChangeStatus;
import com.torrovo.nxj.bpm.designer.drawing.graphics.DesignerBaseFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.FigDecision;
import com.torrovo.nxj.bpm.designer.drawing.graphics.ProcessNodeLine;
import com.torrovo.nxj.bpm.designer.graphics.ProcessTree;
import com.torrovo.nxj.bpm.designer.listeners.ConditionAdapter;
import com.torrovo.nxj.bpm.designer.listeners.DesignerFrameListener;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.decision.DecisionBooleanExpression;
import com.torrovo.nxj.bpm.engine.processMediation.Policy;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationObject;
import com.torrovo.nxj.bpm.engine.processMediation.Status;
import com.torrovo.nxj.bpm.util.UniqueId;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class Decision extends com.torrovo.nxj.bpm.engine.processMediation.Process {
	private static final String DECISION_NODE_POLICY_LABEL = "DecisionNodePolicy";
	public static final String R550_EXPRESSION_PARAMETER = "Expression";
	public static final String R550_STATUS_LABEL_PARAMETER = "Status Label";
	public static final String R550_OTHERWISE_STATUS_LABEL = "otherwise";
	private Status otherwiseStatus = null;
	static Class statusClass;

	/**
	 * constructor
	 *
	 */
	public Decision() {
		super(null);
		setId(UniqueId.getId());
	}


	/**
	 * constructor that makes a decision out of a process object. This should be used
	 * when converting a process to a decision
	 * @param process2copy
	 */
	public Decision(com.torrovo.nxj.bpm.engine.processMediation.Process process2copy) {
		this();	// first apply this object's default constructor
		setOperands(process2copy.getOperands());
		setStatuses(process2copy.getStatuses());
		setPolicies(process2copy.getPolicies());
		setACL(process2copy.getACL());
		setState(process2copy.getState());
		setDescription(process2copy.getDescription());
		setLabel(process2copy.getLabel());
		for(Iterator metadataKeyIter = process2copy.getMetadataKeys().iterator(); metadataKeyIter.hasNext();) {
			String key = (String)metadataKeyIter.next();
			putMetadata(key, process2copy.getMetadata(key));
		}

		for(Iterator attributeKeyIter = process2copy.getAttributeKeys().iterator(); attributeKeyIter.hasNext();) {
			String key = (String)attributeKeyIter.next();
			putAttribute(key, process2copy.getAttribute(key));
		}

		setPreconditions(process2copy.getPreconditions());
		setChangeConditions(process2copy.getChangeConditions());
		// The id is copied last so that this object replaces the old process under the same key;
		// the default constructor's generated id is discarded.
		setId(process2copy.getId());	// make sure the decision object gets the same namespace Id as the old process in the process medation objects map
		setParent(process2copy.getParent());
	}
	
	/**
	 * constructor
	 *
	 * @param parentProcessId
	 */
	public Decision(BPMObjectId parentProcessId) {
		super(parentProcessId);
		setId(UniqueId.getId());
	}
	
	/**
	 * copy constructor
	 * 
	 * @param process2copy
	 */
	public Decision(com.torrovo.nxj.bpm.engine.processMediation.Process process2copy, Map sourceMap, Map destMap) {
		this();
		
        // populate everything but status and policy objects
        this.setDescription(process2copy.getDescription());
        this.setLabel(new String(process2copy.getLabel()));
        
        for(Iterator metadataKeyIter = process2copy.getMetadataKeys().iterator(); metadataKeyIter.hasNext();) {
        	String key = (String)metadataKeyIter.next();
        	this.putMetadata(key, process2copy.getMetadata(key));
        }
                
        for(Iterator attributeKeyIter = process2copy.getAttributeKeys().iterator(); attributeKeyIter.hasNext();) {
        	String key = (String)attributeKeyIter.next();
        	this.putAttribute(key, process2copy.getAttribute(key));
        }
        
        this.putMetadata("Type", "decision");

        this.setState(process2copy.getState());
        this.setPreconditions(process2copy.getPreconditions());
        this.setChangeConditions(process2copy.getChangeConditions());

        BPMObjectId myId = new BPMObjectId(UniqueId.getId());
        this.setId(myId.toString());

        // Registered before statuses and policies are copied so that their process references
        // point at an object already present in the destination map.
        destMap.put(myId, this);
        
        // create the status and policy objects, and
        // ensure the new ids are unique and assigned this node as the parent
        Iterator iter = process2copy.getStatuses().iterator();
        while(iter.hasNext()) {
        	BPMObjectId keyId = (BPMObjectId) iter.next();
        	// Each status and policy is copied under a fresh id, so the new node shares no
        	// mediation objects with the source; every id must resolve in sourceMap.
        	Status status = (Status)((Status) sourceMap.get(keyId)).copy();
        	status.setId(new BPMObjectId(UniqueId.getId()).toString());
          	status.setProcess(myId);
        	BPMObjectId statusId = new BPMObjectId(status.getId());
           	this.addStatus(statusId);
        	destMap.put(statusId, status);
        }
        
        iter = process2copy.getPolicies().iterator();
        DesignerPolicy policyOrig = null;
        while(iter.hasNext()) {
        	BPMObjectId keyId = (BPMObjectId) iter.next();
        	policyOrig = (DesignerPolicy)sourceMap.get(keyId);
        	Policy policy = (DesignerPolicy)policyOrig.copy();
        	policy.setId(new BPMObjectId(UniqueId.getId()).toString());
        	policy.setProcess(myId);
        	BPMObjectId policyId = new BPMObjectId(policy.getId());
        	addPolicy(policyId);
        	destMap.put(policyId, policy);
        }
	}
	
	/* 
     * copy constructor
     * 
     */
    public Decision(com.torrovo.nxj.bpm.engine.processMediation.Process process2copy, Map processMediationMap) {
        this();
        
        this.setDescription(process2copy.getDescription());
        this.setLabel(new String(process2copy.getLabel()));
        
        for(Iterator metadataKeyIter = process2copy.getMetadataKeys().iterator(); metadataKeyIter.hasNext();) {
        	String key = (String)metadataKeyIter.next();
        	this.putMetadata(key, process2copy.getMetadata(key));
        }
                
        for(Iterator attributeKeyIter = process2copy.getAttributeKeys().iterator(); attributeKeyIter.hasNext();) {
        	String key = (String)attributeKeyIter.next();
        	this.putAttribute(key, process2copy.getAttribute(key));
        }

        this.putMetadata("Type", "decision");
        
        this.setState(process2copy.getState());
        this.setPreconditions(process2copy.getPreconditions());
        this.setChangeConditions(process2copy.getChangeConditions());
        
        BPMObjectId myId = new BPMObjectId(UniqueId.getId());
        this.setId(myId.toString());

        // the status and policy ids are shared with the source process
        this.setStatuses(process2copy.getStatuses());
        this.setPolicies(process2copy.getPolicies());
    }
    
    public void initialize(Map processMediationMap) {
		// find the Otherwise status (if any)
		locateOtherwiseStatus(processMediationMap);
			Vector vBoolExpr = getR550BooleanExpressions(processMediationMap);	// see if there is anything in the decision policy already defined
			// Older graphs store one policy per expression with unnumbered Expression and Status
			// Label parameters; finding any such pair triggers a conversion to the single numbered
			// decision policy.
			if(vBoolExpr.size() > 0) {
				for(Iterator i = vBoolExpr.iterator(); i.hasNext();) {
					DecisionBooleanExpression dbe = (DecisionBooleanExpression)i.next();
				}
				// if this is an R5-5.0 graph, the source node may not be attached to either a decision policy or the Otherwise status
				// so the status/policy pairs are rebuilt to bring it up-to-date
				rebuildStatusPolicyPairs(processMediationMap, vBoolExpr);
			}
    }
	/**
	 * createOtherwiseStatus() - Create the Otherwise status object and add it to the decision object.
	 * Any existing Otherwise status is removed first.
	 * @param processMediationMap - The process mediation object map.
	 */
	public void createOtherwiseStatus(Map processMediationMap) {
		// Removing first guarantees at most one Otherwise status per decision, with a fresh id
		// each time.
		removeOtherwiseStatus(processMediationMap);
		
		BPMObjectId processId = new BPMObjectId(getId());
		BPMObjectId statusId = new BPMObjectId(UniqueId.getId());
		otherwiseStatus = new Status();
		otherwiseStatus.setId(statusId.getId());
		otherwiseStatus.setLabel("(Otherwise)");
		otherwiseStatus.setDescription("This status defines a status wherein all the NOT of each co-conditions are ANDed");
		otherwiseStatus.setProcess(processId);
		addStatus(statusId);
		processMediationMap.put(statusId, otherwiseStatus);
	}

	/**
	 * getBooleanExpressions() - Return a vector of DecisionBooleanExpression objects used to populate the decision node dialog.
	 * The expressions are read from the expression parameters of the decision policy object.
	 * @param processMediationMap - The process mediation object map.
	 * @return A vector of DecisionBooleanExpression objects.
	 */
	public Vector getBooleanExpressions(Map processMediationMap) {
		Vector vBoolExpr = new Vector();
		
		DesignerPolicy decisionNodePolicy = getDecisionPolicy(processMediationMap);
		if(decisionNodePolicy == null) {
			return vBoolExpr;
		}
				
		Map parameters = decisionNodePolicy.getParameters();
		PolicyParameterBean countBean = (PolicyParameterBean)parameters.get("ExpressionCount");
		String countString = countBean.getValue();
		int exprCount = 0;
	
		try {
			// A non-numeric count yields an empty list; a count larger than the stored pairs would
			// instead fail on the missing bean below.
			exprCount = Integer.parseInt(countString);			
		} catch(NumberFormatException e) {
			System.err.println("ERROR: Could not get expression count from decision node");
			return vBoolExpr;
		}
		
		for(int i = 0; i < exprCount; i++) {
			PolicyParameterBean exprBean = (PolicyParameterBean)parameters.get("Expression" + i);
			PolicyParameterBean statusBean = (PolicyParameterBean)parameters.get("Status" + i);
			DecisionBooleanExpression dbe = new DecisionBooleanExpression(statusBean.getValue(), exprBean.getValue());
			vBoolExpr.add(dbe);
		}
		return vBoolExpr;
	}

	public Vector getR550BooleanExpressions(Map processMediationMap) {
		Vector vBoolExpr = new Vector();
		
		for(Iterator policyIter = getPolicies().iterator(); policyIter.hasNext();) {
			BPMObjectId id = (BPMObjectId)policyIter.next();
			DesignerPolicy policy = (DesignerPolicy)id.dereference(processMediationMap);
			if(policy == null) {
				continue;
			}
			DesignerPolicy.setPolicyMetaData(policy);
			Map parameters = policy.getParameters();
			String expression = null;
			PolicyParameterBean exprBean = (PolicyParameterBean)parameters.get(R550_EXPRESSION_PARAMETER);
			if(exprBean != null) {
				expression = exprBean.getValue();
			}
			String statusLabel = null;
			PolicyParameterBean statusBean = (PolicyParameterBean)parameters.get(R550_STATUS_LABEL_PARAMETER);
			if(statusBean != null) {
				statusLabel = statusBean.getValue();
			}
			if(expression != null && statusLabel != null) {
				vBoolExpr.add(new DecisionBooleanExpression(statusLabel, expression));
			}
		}
		
		return vBoolExpr;
	}

	/**
	 * rebuildStatusPolicyPairs() - This method is used when we detect the decision node implementation in an R5-5.0
	 * graph. This is done to bring them up-to-date. All prior statuses (except the Otherwise status) and policy
	 * objects are removed and replaced by one status per expression and a single decision node policy.
	 * @param processMediationMap
	 * @param vBoolExpr
	 */
	public void rebuildStatusPolicyPairs(Map processMediationMap, List vBoolExpr) {
		BPMObjectId myId = new BPMObjectId(getId()); // the decision node object id
		
		Status newStatus = null;
		DesignerPolicy newPolicy = null;
		BPMObjectId policyId = null;
		// create the decision policy object
		newPolicy = createDecisionNodePolicy(myId, DECISION_NODE_POLICY_LABEL);
		// When no template policy is available the node keeps its old statuses and policies.
		if(newPolicy == null) {
			return;
		}
	 	// remove the old statuses (except for the Otherwise status) and policies
	 	removeAllStatuses(processMediationMap);
	 	removeAllPolicies(processMediationMap);
		
		Map parameters = new HashMap();
		
		// set the number of expressions in the expression count parameter
		PolicyParameterBean countBean = new PolicyParameterBean();
		// ExpressionCount must equal the number of numbered pairs written below, since
		// getBooleanExpressions looks up exactly that many keys and dereferences each bean without
		// a null check.
		countBean.setValue(Integer.toString(vBoolExpr.size()));
		countBean.setName("ExpressionCount");
		parameters.put("ExpressionCount", countBean);

		String boolExprName = null;
		DecisionBooleanExpression dbe = null;
		BPMObjectId statusId = null;
		for(int i = 0; i < vBoolExpr.size(); i++) {
			dbe = (DecisionBooleanExpression)vBoolExpr.get(i);
			boolExprName = dbe.getExpressionName();
			// A blank or null name falls back to the expression text, so the status label and the
			// StatusN parameter never end up empty while the expression itself is non-empty.
			boolExprName = (boolExprName == null || boolExprName.trim().length() == 0) ? dbe.getBoolExpression() : boolExprName;	// set it to the expression string if expression name was blank
			newStatus = new Status();
			newStatus.setLabel(boolExprName);
			newStatus.putMetadata("boolExpr", dbe.getBoolExpression());
			newStatus.setId(UniqueId.getId()); // the status object id
			newStatus.setProcess(myId);
			statusId = new BPMObjectId(newStatus.getId());
			addStatus(statusId);

			processMediationMap.put(statusId, newStatus);
			
			// add the numbered Expression and Status parameters
			PolicyParameterBean exprBean = new PolicyParameterBean();
			exprBean.setValue(dbe.getBoolExpression());
			// Parameters are numbered from 0 (Expression0/Status0 ... ExpressionN-1/StatusN-1),
			// the same keys getBooleanExpressions reads back up to ExpressionCount; two
			// expressions give ExpressionCount "2" and keys Expression0, Expression1, Status0,
			// Status1.
			exprBean.setName(R550_EXPRESSION_PARAMETER + i);
			parameters.put(R550_EXPRESSION_PARAMETER + i, exprBean);

			PolicyParameterBean statusBean = new PolicyParameterBean();
			statusBean.setValue(boolExprName);
			statusBean.setName("Status" + i);
			parameters.put("Status" + i, statusBean);
		}		
		newPolicy.setParameters(parameters);
		DesignerPolicy.buildMetaDataString(newPolicy, processMediationMap);

		// transfer the new policy object to the processMediationMap
		policyId = new BPMObjectId(newPolicy.getId());
		addPolicy(policyId);
		processMediationMap.put(policyId, newPolicy);

		// splice the status values for connectors that are currently not using Any Status
		Map p_svStatuses = new HashMap();
		DesignerFrameListener frameListener  =  DesignerGlobals.getDesignerFrameListener();
		ProcessTree tree = frameListener.getTree();
		DrawingMediator dm = null;
		try {
		    dm = tree.getDrawingMediator();
		} catch(Exception e) {
			dm = null;
		}
		
		// first find any status objects having the same name as the status values attached to this node
		boolean hasExpressions = getBooleanExpressions(processMediationMap).size() > 0;
		if(dm != null) {	// only need to set the status field if the drawing tool is available
			DesignerBaseFig fig = (DesignerBaseFig)dm.getFigFromMap(this);
			if(fig == null || !(fig instanceof FigDecision)) {
				// Returning here also skips the Otherwise create/remove step at the end, so a node
				// without a FigDecision figure keeps whatever Otherwise status it had.
				return;
			}
			Vector vEdges = ConditionAdapter.getAttachedLinesToMe(fig);
			String finishedStatus = ResourceLoader.getMessage("drawing.anyStatus", "(Any Status)");
			for(int i = 0; i < vEdges.size(); i++) {
				DesignerBaseEdge edge = (DesignerBaseEdge)vEdges.get(i);
				// Only connectors leaving this node carry one of its statuses; incoming lines are
				// left alone.
				if(edge.getLine().getSourceFigNode() == fig) {
					String curStatus = ((ProcessNodeLine)edge.getLine()).getText();
					// see if there is a status with the same name
					Iterator iter = getStatuses().iterator();
					statusId = null;
					Status status = null;
					boolean found = false;
					// Labels are matched exactly with compareTo, so a connector whose text differs
					// in case or spacing from every rebuilt status label is reset to "(Any
					// Status)".
					while(iter.hasNext() && !found && hasExpressions) {
						statusId = (BPMObjectId)iter.next();
						// The status class is resolved by name once and cached in statusClass; an
						// unresolvable name surfaces as NoClassDefFoundError from classForName
						// rather than a checked exception.
						status = (Status)statusId.dereference(statusClass == null ? (statusClass = classForName("com.torrovo.nxj.bpm.engine.processMediation.Status")) : statusClass, processMediationMap);
						if(status.getLabel().compareTo(curStatus) == 0) {
							found = true;
						}
					}
					// if found, then use its status, else use the "Any Status" label
					Object metaObject = null;
					String metaObjectLabel = null;
					if(found) {
						metaObject = status;
						metaObjectLabel = status.getLabel();
					} else {
						metaObject = finishedStatus;
						metaObjectLabel = finishedStatus;	 
					}
					new CmdChangeStatus(((ProcessNodeLine)edge.getLine()), metaObject, metaObjectLabel).doIt();
				}
			}
		}
		
		// remove or revalidate the Otherwise status object
		if(otherwiseStatus == null && hasExpressions) {
			createOtherwiseStatus(processMediationMap);
		}
		if(otherwiseStatus != null && !hasExpressions) {
			removeOtherwiseStatus(processMediationMap);
		}
	}
	
	/**
	 * createDecisionPolicy() - Create a decision policy object given a controlling
	 * status label and the Boolean expression to be evaluated.
	 * @param processId - The object id of the source decision process.
	 * @param policyName - The label to assign to the new policy object.
	 * @param statusLabel - The status label to tag the new policy object to.
	 * @param boolExpr - The Boolean expression context.
	 * @return A policy object having the intention of acting as a decision policy.
	 */
	public static DesignerPolicy createDecisionPolicy(BPMObjectId processId, String policyName, String statusLabel, String boolExpr) {
		DesignerPolicy template_decisionPolicy = ResourceLoader.getDecisionNodePolicy();
		if(template_decisionPolicy == null) {
			return null;
		}

		// create the policy object.
		DesignerPolicy newPolicy = (DesignerPolicy)template_decisionPolicy.copy();
		newPolicy.setLabel(policyName);
		newPolicy.setProcess(processId);
		BPMObjectId policyId = new BPMObjectId(UniqueId.getId());
		newPolicy.setId(policyId.getId());
		newPolicy.setEventName("ProcessStarted");
		newPolicy.setEventSource("ProcessCommandService");
		// Parameters are filled from the template, then only the Status Label and Expression beans
		// are overwritten; other template parameters keep their default values.
		newPolicy.populateParameters(template_decisionPolicy.getParameters());
		Map myParameters = newPolicy.getParameters();
		PolicyParameterBean bean = null;
		Iterator iter = myParameters.keySet().iterator();
		Object key = null;
		while(iter.hasNext()) {
			key = iter.next();
			bean = (PolicyParameterBean)myParameters.get(key);
			if(bean.getName().compareTo(R550_STATUS_LABEL_PARAMETER) == 0) {
				bean.setValue(statusLabel);
			} else if(bean.getName().compareTo(R550_EXPRESSION_PARAMETER) == 0) {
				bean.setValue(boolExpr);
			}
		}
		// A null map is passed because this policy is not yet attached to any mediation map.
		DesignerPolicy.buildMetaDataString(newPolicy, null);

		return newPolicy;
	}
	
	public void locateOtherwiseStatus(Map processMediationMap) {
		BPMObjectId pmoId;
		Status status = null;
		for(Iterator iter = getStatuses().iterator(); iter.hasNext();) {
			pmoId = (BPMObjectId)iter.next();
			if(pmoId == null) {
				continue;
			}
			status = (Status)processMediationMap.get(pmoId);
			// Both the current "(Otherwise)" label and the older "otherwise" label are recognised;
			// only the first match is kept.
			if(status != null && (status.getLabel().compareTo("(Otherwise)") == 0 || status.getLabel().compareTo(R550_OTHERWISE_STATUS_LABEL) == 0)) {
				otherwiseStatus = status;
				break;
			}
		}
	}
	
	public static Decision createDecisionFromProcess(com.torrovo.nxj.bpm.engine.processMediation.Process process, BPMObjectId processId, Map processMediationMap) {
		Decision decision = new Decision(process);
		// Stored under the caller's id, which replaces the original process entry with this
		// decision in the map.
		processMediationMap.put(processId, decision);
		decision.locateOtherwiseStatus(processMediationMap);

		return decision;
	}
	
	/**
	 * renameOtherwiseStatus() - Used to rename the Otherwise status in all the decision objects.
	 * @param newName - The new name to assign to the Otherwise status object.
	 * @param processMediationMap - The process mediation object map.
	 */
	public static void renameOtherwiseStatus(Map processMediationMap, String newName) {
		Iterator iter = processMediationMap.values().iterator();
    	while(iter.hasNext()) {
    		ProcessMediationObject pmo = (ProcessMediationObject)iter.next();
    		if(pmo instanceof Decision) {
    			Decision decision = (Decision)pmo;
    			Status statusToRename = decision.getOtherwiseStatus();
    			if(statusToRename != null) {
    				// Renames the Otherwise status of every decision in the map, but only for
    				// decisions whose Otherwise status has already been located or created.
    				statusToRename.setLabel(newName);
    			}
    		}
    	}
	}
	
	private Status getOtherwiseStatus() {
		return otherwiseStatus;
	}
	
	private DesignerPolicy getDecisionPolicy(Map map) {
		Iterator iter = getPolicies().iterator();
		DesignerPolicy policy;
		while(iter.hasNext()) {
			policy = (DesignerPolicy)map.get(iter.next());
			// The decision policy is identified only by its label; the first policy with that
			// label wins, and every policy id is expected to resolve in the map.
			if(policy.getLabel().equals(DECISION_NODE_POLICY_LABEL)) {
				return policy;
			}
		}
		return null;
	}
	
	/**
	 * createDecisionNodePolicy() - creates a new policy object that is equivalent to the template decision node policy document
	 * @param myId
	 * @param label
	 * @return the new policy object, or null if no template decision node policy is available
	 */
	private DesignerPolicy createDecisionNodePolicy(BPMObjectId myId, String label) {
		DesignerPolicy templatePolicy = ResourceLoader.getDecisionNodePolicy();
		if(templatePolicy == null) {
			return null;
		}
		// create the policy object.
		DesignerPolicy newPolicy = (DesignerPolicy)templatePolicy.copy();
		newPolicy.setLabel(label);
		BPMObjectId policyId = new BPMObjectId(UniqueId.getId());
		newPolicy.setId(policyId.getId());
		newPolicy.setEventName("ProcessStarted");
		newPolicy.setEventSource("ProcessCommandService");
		newPolicy.setProcess(myId);

		return newPolicy;
	}
	
	private void removeAllPolicies(Map processMediationMap) {
		Iterator iter = getPolicies().iterator();
		BPMObjectId policyId = null;
		DesignerPolicy policy = null;
		Vector vPoliciesToRemove = new Vector();
		while(iter.hasNext()) {
			policy = (DesignerPolicy)processMediationMap.get(iter.next());
			policyId = new BPMObjectId(policy.getId());
			processMediationMap.remove(policyId);
			vPoliciesToRemove.add(policyId);
		}
		// Removal from this node's own lists is deferred until after iteration so the collection
		// being iterated is not modified mid-loop.
		for(int i = 0; i < vPoliciesToRemove.size(); i++) {
			removePolicy((BPMObjectId)vPoliciesToRemove.get(i));
		}
	}
	
	private void removeAllStatuses(Map processMediationMap) {
		Iterator iter = getStatuses().iterator();
		BPMObjectId statusId = null;
		Status status = null;
		Vector vStatusesToRemove = new Vector();
		while(iter.hasNext()) {
			status = (Status)processMediationMap.get(iter.next());
			// The Otherwise status survives a rebuild so that its identity, and any connector
			// using it, is kept; every other status id must resolve in the map or equals() fails
			// on null.
			if(status.equals(otherwiseStatus)) {
				continue;
			}
			statusId = new BPMObjectId(status.getId());
			processMediationMap.remove(statusId);
			vStatusesToRemove.add(statusId);
		}
		for(int i = 0; i < vStatusesToRemove.size(); i++) {
			removeStatus((BPMObjectId)vStatusesToRemove.get(i));
		}
	}
	
	private void removeOtherwiseStatus(Map processMediation) {
		if(otherwiseStatus == null) {
			return;
		}
		BPMObjectId statusId = new BPMObjectId(otherwiseStatus.getId());
		removeStatus(statusId);
		otherwiseStatus.setProcess((BPMObjectId)null);
		processMediation.remove(statusId);
		otherwiseStatus = null;
	}
	
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
