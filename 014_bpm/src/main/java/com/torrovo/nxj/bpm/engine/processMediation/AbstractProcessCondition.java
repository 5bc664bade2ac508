/*
 * Base for process conditions that holds a shared object map and leaves copying, comparison and
 * truth evaluation to subclasses. The map is only stored and returned here, with no copy, so
 * callers and subclasses see the same instance.
 */
package com.torrovo.nxj.bpm.engine.processMediation;

import com.torrovo.nxj.bpm.mediation.CanNotEvaluateConditionException;
import com.torrovo.nxj.bpm.mediation.Change;

import java.util.Map;

public abstract class AbstractProcessCondition implements ProcessCondition {
    protected Map objectMap;

    public void setObjectMap(Map objectMap) {
        this.objectMap = objectMap;
    }

    public Map getObjectMap() {
        return objectMap;
    }

    abstract public ProcessCondition copy();

    abstract public boolean sameAs(Object o);

    abstract public boolean isMadeFalseBy(Change change, Object effectOfApplyingChangeOnModel)
            throws CanNotEvaluateConditionException;

    abstract public boolean isMadeTrueBy(Change change, Object effectOfApplyingChangeOnModel)
            throws CanNotEvaluateConditionException;

    abstract public boolean isTrue() throws CanNotEvaluateConditionException;
}
