package com.torrovo.nxj.bpm.audit;

import java.util.Map;

/**
 * Audit trail policy of the StatusAddition event: the status set on the process.
 */
public class AuditStatusAdded extends AuditPolicy {

    /**
     * StatusID from the event; null when the event lacks it.
     */
    protected String getObjectId(Map attributes) {
        return attribute(attributes, "StatusID");
    }

    protected String getDetails(Map attributes) {
        // Missing label paths print as "null" in the detail text.
        return "status " + attribute(attributes, "StatusLabelPath") + " added to " + attribute(attributes, "ProcessLabelPath");
    }
}
