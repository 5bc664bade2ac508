package com.torrovo.nxj.bpm.engine.requests;

import com.torrovo.nxj.bpm.engine.BPMNamespaces;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.FailedRequestException;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.LabelPathToIdMapper;
import com.torrovo.nxj.bpm.engine.processMediation.ACE;
import com.torrovo.nxj.bpm.engine.processMediation.xml.ACEBuilder;
import com.torrovo.nxj.bpm.engine.processMediation.xml.ACEConstructionException;
import com.torrovo.nxj.bpm.engine.processMediation.xml.ACEOutputter;
import com.torrovo.nxj.bpm.i18n.EngineMsg;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * Base class providing common locking business logic.
 */
public abstract class LockingBase extends BPMRequest {

    // Request/response parameter names.
    public static final String OBJECT_ID_PARM_NAME = "objectId";
    public static final String OBJECT_LP_PARM_NAME = "objectLabelPath";
    public static final String LOCK_ACE_PARM_NAME = "lockAce";
    public static final String ELIGIBLE_ROLE_PARM_NAME = "eligibleRole";
    public static final String STANDBY_ROLE_PARM_NAME = "standbyRole";
    public static final String STATUS_ID_PARM_NAME = "statusId";
    public static final String STATUS_LP_PARM_NAME = "statusLabelPath";

    /* ===== Request/response parameter manipulators. ===== */
    public void setObjectId(BPMObjectId id) {
        // Setting an id clears the label path, and setting a label path clears the id, so at most
        // one of the pair is ever stored. Passing null clears only this field and leaves the other
        // untouched.
        setParameter(OBJECT_ID_PARM_NAME, id);
        if (id == null) {
            return;
        }

        // Objects can be identified by id or label path but not both
        setObjectLabelPath(null);
    }

    public BPMObjectId getObjectId() {
        return (BPMObjectId) getParameter(OBJECT_ID_PARM_NAME, BPMObjectId.class);
    }

    /**
     * Setting the label path to null does not recurse, which stops the two setters from calling
     * each other endlessly.
     */
    public void setObjectLabelPath(LabelPath lp) {
        setParameter(OBJECT_LP_PARM_NAME, lp);
        if (lp == null) {
            return;
        }

        // Objects can be identified by id or label path but not both
        setObjectId(null);
    }

    public LabelPath getObjectLabelPath() {
        return (LabelPath) getParameter(OBJECT_LP_PARM_NAME, LabelPath.class);
    }

    public void setLockACE(ACE ace) {
        setParameter(LOCK_ACE_PARM_NAME, ace);
    }

    public ACE getLockACE() {
        return (ACE) getParameter(LOCK_ACE_PARM_NAME, ACE.class);
    }

    public void setEligibleRole(String role) {
        setParameter(ELIGIBLE_ROLE_PARM_NAME, role);
    }

    public String getEligibleRole() {
        return (String) getParameter(ELIGIBLE_ROLE_PARM_NAME, String.class);
    }

    public void setStandbyRole(String role) {
        setParameter(STANDBY_ROLE_PARM_NAME, role);
    }

    public String getStandbyRole() {
        return (String) getParameter(STANDBY_ROLE_PARM_NAME, String.class);
    }

    /**
     * Status follows the same rule as the object reference: id and label path exclude each other.
     */
    public void setStatusId(BPMObjectId statId) {
        setParameter(STATUS_ID_PARM_NAME, statId);
        if (statId == null) {
            return;
        }

        // Objects can be identified by id or label path but not both
        setStatusLabelPath(null);
    }

    public BPMObjectId getStatusId() {
        return (BPMObjectId) getParameter(STATUS_ID_PARM_NAME, BPMObjectId.class);
    }

    public void setStatusLabelPath(LabelPath lp) {
        setParameter(STATUS_LP_PARM_NAME, lp);
        if (lp == null) {
            return;
        }

        // Objects can be identified by id or label path but not both
        setStatusId(null);
    }

    public LabelPath getStatusLabelPath() {
        return (LabelPath) getParameter(STATUS_LP_PARM_NAME, LabelPath.class);
    }

    @Override
    protected void parseParameters(Element params, LabelPathToIdMapper objPathMapper) throws FailedRequestException {
        if (params == null) {
            throw new FailedRequestException(400,
                    EngineMsg.getMessage("no_parameters"));
        }

        // Get object reference
        Element objRefElem = params.getChild("object_reference", BPMNamespaces.BPM_COMMON);
        // The object_reference element must be present, yet the id and label path are read from
        // params itself rather than from this element.
        if (objRefElem == null) {
            throw new FailedRequestException(404,
                    EngineMsg.getMessage("no_object_reference"));
        }
        // Check for ID
        BPMObjectId procId = getObjectId(params);
        LabelPath lp = null;
        // The id wins when both are given; the label path is only looked at when no id is found.
        if (procId == null) {
            // Check for label path
            lp = getLabelPath(params);
            if (lp == null) {
                throw new FailedRequestException(404,
                        EngineMsg.getMessage("invalid_id_ACE_lock"));
            }
        }

        // Get lock ACE
        ACE lockACE = null;
        Element aceElem = params.getChild("ace", BPMNamespaces.BPM_COMMON);
        if (aceElem == null) {
            throw new FailedRequestException(404,
                    EngineMsg.getMessage("no_ACE"));
        }
        // Any ACE build failure is rethrown as a 404 carrying the builder's message.
        ACEBuilder aceBuilder = new ACEBuilder();
        try {
            lockACE = aceBuilder.build(aceElem);
        } catch (ACEConstructionException err) {
            throw new FailedRequestException(404,
                    EngineMsg.getMessage("cant_parse_lock_ACE",
                    new Object[]{err.getMessage()}));
        }

        // Get process eligible role
        String eligibleRole = null;
        // The role and status elements are looked up with no namespace, unlike object_reference
        // and ace, which use BPM_COMMON.
        Element eligibleElem = params.getChild("eligible_role");
        if (eligibleElem != null) {
            eligibleRole = eligibleElem.getTextTrim();
        }

        // Get process standby role
        String standbyRole = null;
        Element standbyElem = params.getChild("standby_role");
        if (standbyElem != null) {
            // A standby role is accepted only with an eligible role; an empty eligible_role
            // element still counts because its trimmed text is "" and not null.
            if (eligibleRole == null) {
                throw new FailedRequestException(404,
                        EngineMsg.getMessage("no_eligible_role"));
            }
            standbyRole = standbyElem.getTextTrim();
        }

        // Get process status
        BPMObjectId statusId = null;
        LabelPath statusLabelPath = null;
        Element statusElem = params.getChild("status");
        // A status element holding neither an id nor a label path leaves both null, and it is then
        // left out when the request is written back out.
        if (statusElem != null) {
            // Try to extract status id
            statusId = getObjectId(statusElem);
            if (statusId == null) {
                // Try to extract status label path
                statusLabelPath = getLabelPath(statusElem);
            }
        }

        // Store the parsed values
        setObjectId(procId);
        setObjectLabelPath(lp);
        setLockACE(lockACE);
        setEligibleRole(eligibleRole);
        setStandbyRole(standbyRole);
        setStatusId(statusId);
        setStatusLabelPath(statusLabelPath);
    }

    @Override
    protected List paramsToXML() throws FailedRequestException {
        List<Element> params = new ArrayList<Element>();

        // Get, verify object specification
        BPMObjectId objectId = getObjectId();
        LabelPath objectLabelPath = getObjectLabelPath();

        // Writing out needs at least one object reference; the lock ACE is required as well.
        if (objectId == null && objectLabelPath == null) {
            throw new FailedRequestException(404,
                    EngineMsg.getMessage("no_object_specified"));
        }
        // Make object reference element, add it to the parms
        Element objectRef = makeReferenceElement(objectId, objectLabelPath);
        // makeReferenceElement may return null, and in that case the reference is left out rather
        // than failing.
        if (objectRef != null) {
            params.add(objectRef);
        }

        // Get, verify the lock Ace
        ACE lockACE = getLockACE();
        if (lockACE == null) {
            throw new FailedRequestException(404,
                    EngineMsg.getMessage("no_ACE_lock_specified"));
        }
        // Get ACE, encode it and add it to parms
        ACEOutputter aceOutputter = new ACEOutputter();
        params.add(aceOutputter.outputElement(lockACE));

        // Extract and add eligible role
        String eligibleRole = getEligibleRole();
        if (eligibleRole != null) {
            Element eligibleEl = new Element("eligible_role");
            eligibleEl.addContent(eligibleRole);
            params.add(eligibleEl);
        }

        // Extract and add standby role
        String standbyRole = getStandbyRole();
        if (standbyRole != null) {
            Element standbyEl = new Element("standby_role");
            standbyEl.addContent(standbyRole);
            params.add(standbyEl);
        }

        // Extract status
        BPMObjectId statusId = getStatusId();
        LabelPath statusLabelPath = getStatusLabelPath();
        // If neither status id nor label path are given, don't add status element
        if (statusId != null || statusLabelPath != null) {
            // Make status reference
            Element statusRef = makeReferenceElement(statusId, statusLabelPath);

            // Insert status ref into status element
            Element statusEl = new Element("status");
            if (statusRef != null) {
                statusEl.addContent(statusRef);
            }
            // Add the status element to the parameters
            params.add(statusEl);
        }

        // Everything created, done.
        return params;
    }
}
