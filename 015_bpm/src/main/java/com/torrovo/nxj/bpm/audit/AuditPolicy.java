package com.torrovo.nxj.bpm.audit;

import com.torrovo.nxj.bpm.engine.BPMEvent;
import com.torrovo.nxj.bpm.engine.BPMProperties;
import com.torrovo.nxj.bpm.engine.PolicyAction;
import com.torrovo.nxj.bpm.engine.client.NavigatorProxy;
import com.torrovo.nxj.bpm.engine.processMediation.Policy;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.Map;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A system event policy of the audit trail: the AdminService adds one per event that
 * AuditTrail.properties switches on. When its event fires it writes one row to the AUDIT_TRAIL
 * table of the data source named by audit.ds.name: time, event, source, process, user, the object
 * the event is about and the event's details.
 */
public abstract class AuditPolicy implements PolicyAction {

    private static Log log = LogFactory.getLog(AuditPolicy.class);

    private static final String INSERT_SQL = "INSERT INTO AUDIT_TRAIL "
        + "(EVENT_TIME, EVENT_NAME, EVENT_SOURCE, PROCESS_ID, USER_ID, OBJECT_ID, DETAILS) "
        + "VALUES (?, ?, ?, ?, ?, ?, ?)";

    protected BPMEvent event;

    protected Policy policy;

    protected NavigatorProxy navigator;

    public void setTriggeringEvent(BPMEvent event) {
        this.event = event;
    }

    public void setPolicy(Policy policy) {
        this.policy = policy;
    }

    public void setNavigator(NavigatorProxy navigator) {
        this.navigator = navigator;
    }

    /** The id of the object the event is about. */
    protected abstract String getObjectId(Map attributes);

    /** What happened to it. */
    protected abstract String getDetails(Map attributes);

    /**
     * Text of an event attribute; null when the event lacks it.
     */
    protected static String attribute(Map attributes, String name) {
        // A null map and a missing key both give null.
        Object value = attributes == null ? null : attributes.get(name);
        return value == null ? null : value.toString();
    }

    public void run() {
        // This is read outside the try, so a failure here is not caught by the logging below.
        Map attributes = event.getEventAttributes();
        try {
            // The properties and the data source are looked up on every run. Nothing is cached
            // between events.
            Properties props = BPMProperties.getProperties("AuditTrail.properties");
            DataSource ds = (DataSource) new InitialContext().lookup(props.getProperty("audit.ds.name"));
            Connection connection = ds.getConnection();
            try {
                PreparedStatement ps = connection.prepareStatement(INSERT_SQL);
                // The time recorded is when the policy runs, not when the event was raised.
                ps.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
                ps.setString(2, event.getEventName());
                ps.setString(3, event.getEventSource());
                // The process column is null when the event has no scope node.
                ps.setString(4, event.getScopeNodeId() == null ? null : event.getScopeNodeId().getId());
                ps.setString(5, attribute(attributes, "User"));
                ps.setString(6, getObjectId(attributes));
                ps.setString(7, getDetails(attributes));
                ps.executeUpdate();
                ps.close();
            }
            finally {
                // The connection is closed even when the insert fails.
                connection.close();
            }
        }
        catch (Exception e) {
            // Every failure inside the try is logged and not rethrown, so run never throws for it
            // and the row is simply absent.
            log.error("Could not write the audit trail entry for " + event, e);
        }
    }
}
