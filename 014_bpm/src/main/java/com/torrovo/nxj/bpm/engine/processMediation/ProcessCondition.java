/*
 * Condition over processes that holds a map of objects, can copy itself and supports structural
 * comparison through sameAs.
 */
package com.torrovo.nxj.bpm.engine.processMediation;

import com.torrovo.nxj.bpm.mediation.Condition;

import java.util.Map;

public interface ProcessCondition extends Condition {

	public void setObjectMap(Map objectMap);
	public Map getObjectMap();

	public ProcessCondition copy();

	public boolean sameAs(Object o);
}
