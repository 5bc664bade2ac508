package com.torrovo.nxj.bpm.designer;

import com.torrovo.nxj.bpm.engine.BPMObjectId;

import java.io.Serializable;

/**
 * One parameter of a policy: its name, the name shown for it, its data type, the parameter it
 * depends on, and its value. A parameter that names a process object (operand, status,
 * process) also keeps that object's id, and an operand parameter the operand's label path.
 */
public class PolicyParameterBean implements Serializable, Cloneable {

	private String name;
	private String displayName;
	private String dataType;
	private String dependOn;
	private String value;
	private String operandLabelPath;
	private BPMObjectId processMediationObjectId;

	public PolicyParameterBean() {
	}

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	/**
	 * Falls back to the name while no display name is set, so setting null restores the fallback.
	 */
	public String getDisplayName() { return displayName == null ? name : displayName; }
	public void setDisplayName(String displayName) { this.displayName = displayName; }
	public String getDataType() { return dataType; }
	public void setDataType(String dataType) { this.dataType = dataType; }
	public String getDependOn() { return dependOn; }
	public void setDependOn(String dependOn) { this.dependOn = dependOn; }
	public String getValue() { return value; }
	public void setValue(String value) { this.value = value; }
	public String getOperandLabelPath() { return operandLabelPath; }
	public void setOperandLabelPath(String path) { operandLabelPath = path; }
	public BPMObjectId getProcessMediationObjectId() { return processMediationObjectId; }
	public void setProcessMediationObjectId(BPMObjectId id) { processMediationObjectId = id; }

	/** Takes the value (and the object it names) of another parameter. */
	public void copyBeanValues(PolicyParameterBean other) {
		// Only the value and the object it names are taken; name, display name, data type and
		// dependency stay this bean's own.
		value = other.getValue();
		operandLabelPath = other.getOperandLabelPath();
		processMediationObjectId = other.getProcessMediationObjectId();
	}

	public Object clone() {
		try {
			// This is a shallow copy: the clone shares the same BPMObjectId and strings.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// Not reachable while the class implements Cloneable.
			throw new InternalError(e.toString());
		}
	}
}
