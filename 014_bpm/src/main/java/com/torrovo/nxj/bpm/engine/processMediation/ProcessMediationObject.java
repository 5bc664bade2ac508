/*
 * A contract for objects that carry an id, label, description, ACL and two string key-value
 * stores, metadata and attributes, each listed by its key set. Implementers also copy themselves,
 * report a root process id and accept a ProcessMediationObjectSet.
 */
package com.torrovo.nxj.bpm.engine.processMediation;

import java.util.Set;

public interface ProcessMediationObject
{

	void setId(String id);
	String getId();
	void setLabel(String label);
	String getLabel();
	void setDescription(String description);
	String getDescription();
	void setACL(ACL acl);
	ACL getACL();
	String getMetadata(String key);
	void putMetadata(String key, String value);
	void removeMetadata(String key);
	Set getMetadataKeys();
	String getAttribute(String key);
	void putAttribute(String key, String value);
	void removeAttribute(String key);
	Set getAttributeKeys();

	ProcessMediationObject copy();
	String getRootProcessId();
	void addToProcessMediationObjectSet(ProcessMediationObjectSet processMediationObjectSet);

}
