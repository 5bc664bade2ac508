package com.torrovo.nxj.bpm.audit;

import java.util.Map;

/**
 * Audit trail policy of the PolicyExecuted event: the policy that ran.
 */
public class AuditPolicyExecuted extends AuditPolicy {

    /**
     * PolicyID from the event; null when the event lacks it.
     */
    protected String getObjectId(Map attributes) {
        return attribute(attributes, "PolicyID");
    }

    protected String getDetails(Map attributes) {
        // A missing PolicyLabel prints as "policy null executed".
        return "policy " + attribute(attributes, "PolicyLabel") + " executed";
    }
}
