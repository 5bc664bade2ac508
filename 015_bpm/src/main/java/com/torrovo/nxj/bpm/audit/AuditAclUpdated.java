package com.torrovo.nxj.bpm.audit;

import java.util.Map;

/**
 * Audit trail policy of the AclUpdated event: the object whose access control list changed.
 */
public class AuditAclUpdated extends AuditPolicy {

    /**
     * ObjectID from the event; null when the event lacks it.
     */
    protected String getObjectId(Map attributes) {
        return attribute(attributes, "ObjectID");
    }

    protected String getDetails(Map attributes) {
        // A missing NewACL attribute gives "ACL set to null".
        return "ACL set to " + attribute(attributes, "NewACL");
    }
}
