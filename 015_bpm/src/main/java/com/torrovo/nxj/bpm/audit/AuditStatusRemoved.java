package com.torrovo.nxj.bpm.audit;

import java.util.Map;

/**
 * Audit trail policy of the StatusRemoval event: the status taken from the process.
 */
public class AuditStatusRemoved extends AuditPolicy {

    /**
     * StatusID from the event; null when the event lacks it.
     */
    protected String getObjectId(Map attributes) {
        return attribute(attributes, "StatusID");
    }

    protected String getDetails(Map attributes) {
        // Missing label paths print as "null" in the detail text.
        return "status " + attribute(attributes, "StatusLabelPath") + " removed from " + attribute(attributes, "ProcessLabelPath");
    }
}
