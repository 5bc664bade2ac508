package com.torrovo.nxj.bpm.audit;

import java.util.Map;

/**
 * Audit trail policy of the ProcessStarted event: the process that was started.
 */
public class AuditProcessStarted extends AuditPolicy {

    /**
     * The process comes from the event's scope node, not from an attribute. It is null when there
     * is no scope node.
     */
    protected String getObjectId(Map attributes) {
        return event.getScopeNodeId() == null ? null : event.getScopeNodeId().getId();
    }

    protected String getDetails(Map attributes) {
        // A missing ProcessLabelPath prints as "started null".
        return "started " + attribute(attributes, "ProcessLabelPath");
    }
}
