package com.torrovo.nxj.bpm.engine.requests;

import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.BPMResponse;
import com.torrovo.nxj.bpm.engine.FailedRequestException;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.LabelPathToIdMapper;
import com.torrovo.nxj.bpm.i18n.EngineMsg;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.jdom.Element;

/**
*   Creates a new status and bind it to the specified process 
*/
public class AddStatus extends BPMRequest {

    /** The name of the 'process id' parameter. */
    public static final String PROCESS_ID_PARM_NAME = "processId";

    /** The name of the 'process label path' parameter. */
    public static final String PROCESS_LP_PARM_NAME = "processLabelPath";

    /** The name of the 'status id' parameter. */
    public static final String STATUS_ID_PARM_NAME = "statusId";

    /** The name of the 'status label path' parameter. */
    public static final String STATUS_LP_PARM_NAME = "statusLabelPath";

    /** Request type constant. */
    public static final String REQUEST_TYPE = "process_command_add_status";


    /**
    *   Default Constructor. 
    */
    public AddStatus() {
        setRequestType(REQUEST_TYPE);
    }

    /**
    *   Constructor 
    */
    public AddStatus(String authToken) {
        setRequestType(REQUEST_TYPE);
        setAuthToken(authToken);
    }

    /**
    *   record the Id of the argument 'process' 
    */
    public void setProcessId(BPMObjectId procId) {
        // Storing null still overwrites any earlier id, so the label path is left as it was only
        // in that case.
        setParameter( PROCESS_ID_PARM_NAME, procId );
        // A non-null id clears the label path, which keeps at most one form of process reference
        // set. makeReferenceElement throws if both are present.
        if ( null == procId )
            return;
        // ensure that the label path is null
        setProcessLabelPath( null );
    }

    /**
    *   return the Id of the argument 'process'
    */
    public BPMObjectId getProcessId() {
        // The Class object is cached lazily in a static field. A type mismatch logs an error in
        // getParameter and returns null rather than throwing.
        return (BPMObjectId) getParameter( PROCESS_ID_PARM_NAME, bpmObjectIdClass == null ? (bpmObjectIdClass = classForName("com.torrovo.nxj.bpm.engine.BPMObjectId")) : bpmObjectIdClass );
    }

    /**
    *   record the process label path 
    */
    public void setProcessLabelPath(LabelPath lp) {
        // This mirrors setProcessId. Each setter clears the other only when given a non-null
        // value, so the two calls do not recurse past one level.
        setParameter( PROCESS_LP_PARM_NAME, lp );
        if ( null == lp )
            return;
        // ensure that the BPMObjectID is null
        setProcessId( null );
    }

    /**
    *   return the label path of the process 
    */
    public LabelPath getProcessLabelPath() {
        return (LabelPath) getParameter( PROCESS_LP_PARM_NAME, labelPathClass == null ? (labelPathClass = classForName("com.torrovo.nxj.bpm.engine.LabelPath")) : labelPathClass );
    }

    /**
    *   record the status id 
    */
    public void setStatusId(BPMObjectId statId) {
        // The status id and status label path exclude each other in the same way as the two
        // process setters.
        setParameter( STATUS_ID_PARM_NAME, statId );
        if ( null == statId )
            return;
        // ensure that the label path is null
        setStatusLabelPath( null );
    }

    /**
    *   return the status id 
    */
    public BPMObjectId getStatusId() {
        return (BPMObjectId) getParameter( STATUS_ID_PARM_NAME, bpmObjectIdClass == null ? (bpmObjectIdClass = classForName("com.torrovo.nxj.bpm.engine.BPMObjectId")) : bpmObjectIdClass );
    }

    /**
    *   record the status label path 
    */
    public void setStatusLabelPath(LabelPath lp) {
        setParameter( STATUS_LP_PARM_NAME, lp );
        if ( null == lp )
            return;
        // ensure that the BPMObjectID is null
        setStatusId( null );
    }

    /**
    *   return the label path of the status 
    */
    public LabelPath getStatusLabelPath() {
        return (LabelPath) getParameter( STATUS_LP_PARM_NAME, labelPathClass == null ? (labelPathClass = classForName("com.torrovo.nxj.bpm.engine.LabelPath")) : labelPathClass );
    }

    /**
     * A missing parameters element gives 400. A missing process or status element, or one with
     * neither an id nor a label path, gives 404.
     */
    protected void parseParameters(Element params, LabelPathToIdMapper mapper)
    throws FailedRequestException {
        if (params == null)
            throw new FailedRequestException(HttpServletResponse.SC_BAD_REQUEST,
                                             EngineMsg.getMessage("no_parameters"));

        //Get the process
        Element procElem = params.getChild("process");
        if (procElem == null)
            throw new FailedRequestException(HttpServletResponse.SC_NOT_FOUND,
                                             EngineMsg.getMessage("no_process_tag"));
        // The id is preferred. The label path is read only when no id is present, so at most one
        // of procId and lp is non-null.
        BPMObjectId procId = getObjectId(procElem);
        LabelPath lp = null;
        if (procId == null) {
            lp = getLabelPath(procElem);
            if (lp == null)
                throw new FailedRequestException(HttpServletResponse.SC_NOT_FOUND,
                                             EngineMsg.getMessage("invalid_format_add_a_status"));
        }

        //Get the status
        Element statusElem = params.getChild("status");
        if (statusElem == null)
            throw new FailedRequestException(HttpServletResponse.SC_NOT_FOUND, 
                                             EngineMsg.getMessage("no_status_tag"), null);
        BPMObjectId statusId = getObjectId(statusElem);
        LabelPath slp = null;
        if (statusId == null) {
            slp = getLabelPath(statusElem);
            if (slp == null)
                throw new FailedRequestException(HttpServletResponse.SC_NOT_FOUND,
                                             EngineMsg.getMessage("invalid_format_status_add"));
        }

        // set the values
        setProcessId( procId );
        setProcessLabelPath( lp );
        setStatusId( statusId );
        setStatusLabelPath( slp );
    }

    /**
    *   translate the parameters of this command object into a list of XML elements which can be interpreted. 
    */
    protected List paramsToXML()
    throws FailedRequestException {
        List params = new ArrayList();

        // the process
        BPMObjectId processId = getProcessId();
        LabelPath processLabelPath = getProcessLabelPath();
        // Both must be checked because the setters allow both to be null. makeReferenceElement
        // would then return null and emit an empty process element.
        if ( processId == null && processLabelPath == null )
            throw new FailedRequestException(HttpServletResponse.SC_NOT_FOUND,
                                             EngineMsg.getMessage("no_process"));
        Element processRef = makeReferenceElement( processId, processLabelPath );
        Element processEl = new Element("process");
        if ( null != processRef )
            processEl.addContent( processRef );
        // The process element is added before the status element, and the receiver reads them by
        // name.
        params.add( processEl );

        // the status
        BPMObjectId statusId = getStatusId();
        LabelPath statusLabelPath = getStatusLabelPath();
        // Same rule as for the process: one of the id or the label path must be set before
        // serialising.
        if ( statusId == null && statusLabelPath == null )
            throw new FailedRequestException(HttpServletResponse.SC_NOT_FOUND,
                                             EngineMsg.getMessage("no_status_specified"));
        Element statusRef = makeReferenceElement( statusId, statusLabelPath );
        Element statusEl = new Element("status");
        if ( null != statusRef )
            statusEl.addContent( statusRef );
        params.add( statusEl );

        return params;
    }

    protected BPMResponse parseReturnValues(Element returnValues)
    throws FailedRequestException {
        // The return values are ignored. Success is always reported with code 200, and the result
        // code from the reply is applied afterwards by parseResponse.
        return new AddStatusResponse();
    }

    static Class bpmObjectIdClass;
    static Class labelPathClass;
}
