package com.torrovo.nxj.bpm.servlet;

import com.torrovo.nxj.bpm.engine.BPMResponse;
import com.torrovo.nxj.bpm.engine.FailedRequestException;
import com.torrovo.nxj.bpm.engine.IdToLabelPathMapper;
import com.torrovo.nxj.bpm.engine.XMLBPMResponse;
import com.torrovo.nxj.bpm.engine.frontDesk.FrontDeskIdToLabelPathMapper;
import com.torrovo.nxj.bpm.engine.frontDesk.FrontDeskLabelPathToIdMapper;
import com.torrovo.nxj.bpm.engine.requests.AddStatus;
import com.torrovo.nxj.bpm.engine.requests.BPMRequest;
import com.torrovo.nxj.bpm.engine.requests.CloneInstance;
import com.torrovo.nxj.bpm.engine.requests.Create;
import com.torrovo.nxj.bpm.engine.requests.Delete;
import com.torrovo.nxj.bpm.engine.requests.Get;
import com.torrovo.nxj.bpm.engine.requests.GetOperandIdsByLabelAndValue;
import com.torrovo.nxj.bpm.engine.requests.GetProcessIdsForOperandsByLabelAndValue;
import com.torrovo.nxj.bpm.engine.requests.GetUser;
import com.torrovo.nxj.bpm.engine.requests.IsUserInGroup;
import com.torrovo.nxj.bpm.engine.requests.Lock;
import com.torrovo.nxj.bpm.engine.requests.Login;
import com.torrovo.nxj.bpm.engine.requests.Logout;
import com.torrovo.nxj.bpm.engine.requests.QueryAllObjects;
import com.torrovo.nxj.bpm.engine.requests.QueryGeneral;
import com.torrovo.nxj.bpm.engine.requests.QueryProcessTree;
import com.torrovo.nxj.bpm.engine.requests.QueryProcesses;
import com.torrovo.nxj.bpm.engine.requests.RemoveStatus;
import com.torrovo.nxj.bpm.engine.requests.SetACL;
import com.torrovo.nxj.bpm.engine.requests.SetObjects;
import com.torrovo.nxj.bpm.engine.requests.Start;
import com.torrovo.nxj.bpm.engine.requests.Stop;
import com.torrovo.nxj.bpm.engine.requests.Unlock;
import com.torrovo.nxj.bpm.engine.requests.UpdateAppPackages;
import com.torrovo.nxj.bpm.engine.requests.WorklistQuery;
import com.torrovo.nxj.bpm.xml.XMLObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Element;

/**
 * The XML front desk over HTTP: an engine_request document is read into the BPMRequest of its
 * request_type (configureFromXML, label paths mapped to ids through the front desk), sent to the
 * front desk, and its response written back as an engine_response document (createResponseXML).
 * Object references in the response are label paths unless the request's parameters ask for id
 * references.
 */
public class FrontDeskServlet extends XMLServlet {

    private static Log log = LogFactory.getLog(FrontDeskServlet.class);

    /** request_type -> request class; the query types share one request_type, see QUERY_TYPES. */
    private static final Map REQUEST_TYPES = new HashMap();

    /** name of the child of parameters/query -> query request class */
    private static final Map QUERY_TYPES = new HashMap();

    static {
        // Every request class needs a public no-argument constructor: its request_type is read
        // from a fresh instance, and a failure here stops this class from loading.
        Class[] requests = { Login.class, Logout.class, GetUser.class, IsUserInGroup.class,
            Create.class, Delete.class, SetObjects.class, CloneInstance.class, AddStatus.class,
            RemoveStatus.class, Start.class, Stop.class, Lock.class, Unlock.class,
            UpdateAppPackages.class, SetACL.class, Get.class, GetOperandIdsByLabelAndValue.class,
            GetProcessIdsForOperandsByLabelAndValue.class };
        for (int i = 0; i < requests.length; i++) {
            // Two classes with the same request_type would leave only the later one in the map.
            REQUEST_TYPES.put(newRequest(requests[i]).getRequestType(), requests[i]);
        }
        QUERY_TYPES.put(WorklistQuery.WORKLIST_QUERY, WorklistQuery.class);
        QUERY_TYPES.put(QueryGeneral.GENERAL_QUERY, QueryGeneral.class);
        QUERY_TYPES.put(QueryProcesses.PROCESSES, QueryProcesses.class);
        QUERY_TYPES.put(QueryProcessTree.PROCESS_TREE, QueryProcessTree.class);
        QUERY_TYPES.put(QueryAllObjects.ALL_OBJECTS, QueryAllObjects.class);
    }

    /**
     * Any failure of newInstance becomes an IllegalStateException; thrown from the static block,
     * it fails the class's initialization.
     */
    private static BPMRequest newRequest(Class type) {
        try {
            return (BPMRequest) type.newInstance();
        }
        catch (Exception e) {
            throw new IllegalStateException("Cannot create request " + type.getName() + ": " + e);
        }
    }

    /**
     * Always answers with an engine_response document. 400 means nothing was posted, 407 means the
     * XML did not parse, and 405 means an unknown type; a configuration failure answers with the
     * exception's own response.
     */
    public String handleXMLRequest(String requestString) {
        if (requestString == null) {
            return new XMLBPMResponse(400, "No engine_request was posted").toString();
        }
        XMLObject xml = new XMLObject(requestString);
        Element root = xml.toElement();
        if (root == null) {
            return new XMLBPMResponse(407, "Unable to parse request XML: " + xml.getJDOMException()).toString();
        }
        String type = root.getChildTextTrim("request_type");
        Element params = root.getChild("parameters");
        Class requestClass = (Class) REQUEST_TYPES.get(type);
        // All query requests share process_object_query. The class is picked by the name of the
        // first child of parameters/query that is a known query; unknown children are skipped.
        if (requestClass == null && "process_object_query".equals(type)) {
            Element query = params == null ? null : params.getChild("query");
            if (query != null) {
                for (Iterator i = query.getChildren().iterator(); i.hasNext() && requestClass == null;) {
                    requestClass = (Class) QUERY_TYPES.get(((Element) i.next()).getName());
                }
            }
        }
        // This also covers a missing request_type, and a query element with no known child.
        if (requestClass == null) {
            return new XMLBPMResponse(405, "Unsupported request type: " + type).toString();
        }

        BPMRequest request = newRequest(requestClass);
        try {
            // Label paths in the request become ids here, before the request is sent.
            request.configureFromXML(xml, new FrontDeskLabelPathToIdMapper());
        }
        catch (FailedRequestException e) {
            return new XMLBPMResponse(e).toString();
        }
        if (log.isDebugEnabled()) {
            log.debug("XML front desk request: " + request);
        }
        BPMResponse response = request.send();

        // The mapper turns ids back into label paths. Either use_id_references or
        // use_id_object_references among the parameters keeps it null, so references stay ids.
        IdToLabelPathMapper mapper = null;
        if (params == null || (params.getChild("use_id_references") == null
                               && params.getChild("use_id_object_references") == null)) {
            mapper = new FrontDeskIdToLabelPathMapper();
        }
        return request.createResponseXML(response, mapper).toString();
    }
}
