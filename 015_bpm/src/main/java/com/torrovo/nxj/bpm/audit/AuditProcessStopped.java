package com.torrovo.nxj.bpm.audit;

import java.util.Map;

/**
 * Audit trail policy of the ProcessFinished event: the process that finished.
 */
public class AuditProcessStopped extends AuditPolicy {

    /**
     * The process comes from the event's scope node, not from an attribute. It is null when there
     * is no scope node.
     */
    protected String getObjectId(Map attributes) {
        return event.getScopeNodeId() == null ? null : event.getScopeNodeId().getId();
    }

    protected String getDetails(Map attributes) {
        // A missing ProcessLabelPath prints as "finished null".
        return "finished " + attribute(attributes, "ProcessLabelPath");
    }
}
