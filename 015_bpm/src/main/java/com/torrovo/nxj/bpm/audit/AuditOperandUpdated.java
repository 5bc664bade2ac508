package com.torrovo.nxj.bpm.audit;

import java.util.Map;

/**
 * Audit trail policy of the OperandUpdated event: the operand and its new value.
 */
public class AuditOperandUpdated extends AuditPolicy {

    /**
     * OperandID from the event; null when the event lacks it.
     */
    protected String getObjectId(Map attributes) {
        return attribute(attributes, "OperandID");
    }

    protected String getDetails(Map attributes) {
        // Missing attributes print as "null", for example "null = null".
        return attribute(attributes, "OperandLabel") + " = " + attribute(attributes, "OperandIndexValue");
    }
}
