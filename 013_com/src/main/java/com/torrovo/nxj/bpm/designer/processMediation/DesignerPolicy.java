package com.torrovo.nxj.bpm.designer.processMediation;

import com.torrovo.nxj.bpm.designer.PolicyParameterBean;
import com.torrovo.nxj.bpm.designer.ProcessMediation;
import com.torrovo.nxj.bpm.designer.XMLDrawingManager;
import com.torrovo.nxj.bpm.designer.drawing.graphics.SwimLaneFig;
import com.torrovo.nxj.bpm.designer.drawing.nodes.TimerToolNode;
import com.torrovo.nxj.bpm.designer.util.OrderedMap;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.processMediation.Policy;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationObject;

import java.util.Iterator;
import java.util.Map;

import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * A policy as the designer edits it: a policy of a predefined type (or a custom one) with
 * named parameters (PolicyParameterBeans). The parameters are written into the policy twice:
 * each one's value as an attribute under its name (what the script reads), and all of
 * them as one XML text in the KEY_POLICY_METADATA attribute (what the designer reads back).
 * A policy may belong to a timer tool or a swim lane of the drawing.
 */
public class DesignerPolicy extends Policy {

	public static final String KEY_POLICY_METADATA = "policyMetaData";

	/** Operand labels may not start with this: it marks swim lanes resolved by an operand. */
	public static final String OPERAND_PREFIX = "@";

	public static final String TYPE_CUSTOM = "Custom";

	private String policyType = TYPE_CUSTOM;
	private Map parameters = new OrderedMap();
	private DesignerTimerSpec timer;
	private transient TimerToolNode timerToolNode;
	/**
	 * Drawing figures, transient, so they are not serialized and have to be set again after
	 * reading back.
	 */
	private transient SwimLaneFig swimLaneFig;

	public DesignerPolicy() {
	}

	public String getPolicyType() { return policyType; }
	public void setPolicyType(String policyType) { this.policyType = policyType; }
	public Map getParameters() { return parameters; }
	public void setParameters(Map parameters) { this.parameters = parameters; }
	public DesignerTimerSpec getTimer() { return timer; }
	public void setTimer(DesignerTimerSpec timer) { this.timer = timer; }
	public TimerToolNode getTimerToolNode() { return timerToolNode; }
	public void setTimerToolNode(TimerToolNode node) { timerToolNode = node; }
	public SwimLaneFig getSwimLaneFig() { return swimLaneFig; }
	public void setSwimLaneFig(SwimLaneFig fig) { swimLaneFig = fig; }

	/** Takes copies of the template's parameters (name to PolicyParameterBean). */
	public void populateParameters(Map template) {
		parameters = new OrderedMap();
		for (Iterator i = template.keySet().iterator(); i.hasNext();) {
			Object key = i.next();
			// Each bean is cloned so that editing this policy's parameters leaves the template
			// unchanged; every value must be a PolicyParameterBean.
			parameters.put(key, ((PolicyParameterBean) template.get(key)).clone());
		}
	}

	/** A copy with its own copies of the parameters. */
	public ProcessMediationObject copy() {
		Policy base = (Policy) super.copy();
		// The result of super.copy is only read; a new DesignerPolicy takes its fields one by one,
		// so the copy has this class and its designer fields.
		DesignerPolicy copy = new DesignerPolicy();
		copy.setId(base.getId());
		copy.setLabel(base.getLabel());
		copy.setDescription(base.getDescription());
		copy.setACL(base.getACL());
		copy.setEventSource(base.getEventSource());
		copy.setEventName(base.getEventName());
		copy.setEventAttributes(base.getEventAttributes());
		copy.setLanguage(base.getLanguage());
		copy.setSecurityPolicy(base.getSecurityPolicy());
		copy.setSourceCode(base.getSourceCode());
		copy.setSourceCodeType(base.getSourceCodeType());
		copy.setProcess(base.getProcess());
		for (Iterator i = base.getMetadataKeys().iterator(); i.hasNext();) {
			String key = (String) i.next();
			copy.putMetadata(key, base.getMetadata(key));
		}
		for (Iterator i = base.getAttributeKeys().iterator(); i.hasNext();) {
			String key = (String) i.next();
			copy.putAttribute(key, base.getAttribute(key));
		}
		copy.policyType = policyType;
		// The timer and the figures are shared with the original, not copied; only the parameters
		// are cloned.
		copy.timer = timer;
		copy.timerToolNode = timerToolNode;
		copy.swimLaneFig = swimLaneFig;
		copy.parameters = new OrderedMap();
		for (Iterator i = parameters.keySet().iterator(); i.hasNext();) {
			Object key = i.next();
			copy.parameters.put(key, ((PolicyParameterBean) parameters.get(key)).clone());
		}
		return copy;
	}

	/**
	 * Writes the parameters into the policy: each value as an attribute under the parameter's name
	 * and all of them as XML in the KEY_POLICY_METADATA attribute. With a mediation map, the
	 * label paths of parameters that name process objects are brought up to date first.
	 */
	public static void buildMetaDataString(DesignerPolicy policy, Map processMediationMap) {
		Element root = new Element("policy_metadata");
		// A null type is written as Custom.
		root.setAttribute("type", policy.getPolicyType() == null ? TYPE_CUSTOM : policy.getPolicyType());
		for (Iterator i = policy.getParameters().values().iterator(); i.hasNext();) {
			PolicyParameterBean bean = (PolicyParameterBean) i.next();
			// Only with a map: the value becomes the object's current label path, so a renamed
			// object is written under its new path. If no path is found, the old value stays.
			if (processMediationMap != null && bean.getProcessMediationObjectId() != null) {
				LabelPath lp = ProcessMediation.getLabelPath(bean.getProcessMediationObjectId(), processMediationMap);
				if (lp != null)
					bean.setValue(lp.getPath());
			}
			Element param = new Element("parameter");
			param.setAttribute("name", bean.getName());
			if (bean.getDisplayName() != null)
				param.setAttribute("display_name", bean.getDisplayName());
			if (bean.getDataType() != null)
				param.setAttribute("data_type", bean.getDataType());
			if (bean.getDependOn() != null)
				param.setAttribute("depends_on", bean.getDependOn());
			if (bean.getProcessMediationObjectId() != null)
				param.setAttribute("id", bean.getProcessMediationObjectId().getId());
			if (bean.getOperandLabelPath() != null)
				param.setAttribute("operand_label_path", bean.getOperandLabelPath());
			if (bean.getValue() != null)
				param.setText(bean.getValue());
			root.addContent(param);
			// A parameter with no value removes its attribute, so a cleared value leaves no stale
			// attribute behind.
			if (bean.getValue() != null)
				policy.putAttribute(bean.getName(), bean.getValue());
			else
				policy.removeAttribute(bean.getName());
		}
		// Written after the loop, so it holds the label paths just brought up to date. The compact
		// format gives one line with no indentation.
		policy.putAttribute(KEY_POLICY_METADATA, new XMLOutputter(Format.getCompactFormat()).outputString(root));
	}

	/** Rebuilds the parameters of a policy from its own KEY_POLICY_METADATA attribute. */
	public static void setPolicyMetaData(DesignerPolicy policy) {
		String metadata = policy.getAttribute(KEY_POLICY_METADATA);
		// Without the attribute, the parameters are left as they are.
		if (metadata != null)
			XMLDrawingManager.setPolicyMetaData(metadata, policy, null, false);
	}
}
