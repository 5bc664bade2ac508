/*
 * Builds and reads the request that fetches the current user, of type "authentication_get_user",
 * which sends no parameters and returns a single userid value. createRtnValXML turns a response's
 * userid into a return-values element, and parseReturnValues reads the same "userid" child back
 * into a GetUserResponse.
 */
package com.torrovo.nxj.bpm.engine.requests;

import com.torrovo.nxj.bpm.engine.BPMResponse;
import com.torrovo.nxj.bpm.engine.FailedRequestException;
import com.torrovo.nxj.bpm.engine.IdToLabelPathMapper;
import com.torrovo.nxj.bpm.engine.LabelPathToIdMapper;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class GetUser extends BPMRequest {

    public static final String REQUEST_TYPE = "authentication_get_user";

    public GetUser() {
        setRequestType(REQUEST_TYPE);
    }

    public GetUser(String authToken) {
        setRequestType(REQUEST_TYPE);
        setAuthToken(authToken);
    }

    @Override
    protected void parseParameters(Element params, LabelPathToIdMapper objPathMapper) throws FailedRequestException {
        // No parameters
    }

    @Override
    protected Element createRtnValXML(BPMResponse res, IdToLabelPathMapper objIdMapper) {
        // Extract user id from response
        String userId = (String) res.getReturnValue("userid", String.class);

        // A missing userid is written as an empty string, so the element always has a userid
        // child; parsing that back gives an empty id rather than no id.
        String[][] values = {
            {"userid", userId == null ? "" : userId}
        };

        return createReturnValuesElem(values);
    }

    @Override
    public List paramsToXML() throws FailedRequestException {
        List<Element> params = new ArrayList<Element>();

        // No parameters
        return params;
    }

    @Override
    protected BPMResponse parseReturnValues(Element returnValues) throws FailedRequestException {
        GetUserResponse response = new GetUserResponse();
        // With no return-values element, the response goes back with no user id set.
        if (returnValues == null) {
            return response;
        }

        String userId = returnValues.getChildTextTrim("userid");
        if (userId != null) {
            response.setUserId(userId);
        }

        return response;
    }
}
