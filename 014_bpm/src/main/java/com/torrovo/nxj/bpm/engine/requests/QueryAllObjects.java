/*
 * Builds the query that asks for every object. Both constructors fix the "type" parameter to
 * "all_objects", and incoming parameters are ignored. paramsToXML emits an optional id-reference
 * flag and then the query element.
 */
package com.torrovo.nxj.bpm.engine.requests;

import com.torrovo.nxj.bpm.engine.FailedRequestException;
import com.torrovo.nxj.bpm.engine.LabelPathToIdMapper;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * Query request for all objects.
 */
public class QueryAllObjects extends QueryRequest {

    // Query types, request parameter
    public static final String ALL_OBJECTS = "all_objects";
    public static final String TYPE_PARM_NAME = "type";
    public static final String REQUEST_TYPE = "process_object_query";

    public QueryAllObjects() {
        setRequestType(REQUEST_TYPE);

        // The type is set here because parseParameters never sets it.
        setParameter(TYPE_PARM_NAME, ALL_OBJECTS);
    }

    public QueryAllObjects(String authToken) {
        setRequestType(REQUEST_TYPE);

        setParameter(TYPE_PARM_NAME, ALL_OBJECTS);

        setAuthToken(authToken);
    }

    @Override
    protected void parseParameters(Element params, LabelPathToIdMapper objPathMapper) throws FailedRequestException {
        // Query request has no parameters, do nothing
    }

    @Override
    public List paramsToXML() throws FailedRequestException {
        List<Element> params = new ArrayList<Element>();

        // Ask for id object references when label paths are not used
        if (!getUseLabelPaths()) {
            // When label paths are off, an empty use_id_object_references element comes before the
            // query to ask for id references.
            Element luToRef = new Element("use_id_object_references");
            params.add(luToRef);
        }

        // The query holds one empty child, giving <query><all_objects/></query>.
        Element q = new Element("query");
        Element qt = new Element(ALL_OBJECTS);
        q.addContent(qt);
        params.add(q);

        return params;
    }
}
