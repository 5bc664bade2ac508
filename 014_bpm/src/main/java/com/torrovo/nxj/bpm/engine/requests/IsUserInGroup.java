/*
 * Builds and reads the request that checks group membership, of type "directory_is_user_in_group".
 * It carries one parameter, "group", which parseParameters reads from XML and paramsToXML writes
 * back as an element of the same name. The answer travels as a "result" value: createRtnValXML
 * writes it from a response, and parseReturnValues turns it back into an IsUserInGroupResponse.
 */
package com.torrovo.nxj.bpm.engine.requests;

import com.torrovo.nxj.bpm.engine.BPMResponse;
import com.torrovo.nxj.bpm.engine.FailedRequestException;
import com.torrovo.nxj.bpm.engine.IdToLabelPathMapper;
import com.torrovo.nxj.bpm.engine.LabelPathToIdMapper;
import com.torrovo.nxj.bpm.i18n.EngineMsg;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class IsUserInGroup extends BPMRequest {

    public static final String REQUEST_TYPE = "directory_is_user_in_group";
    public static final String GROUP_PARM_NAME = "group";

    public IsUserInGroup() {
        setRequestType(REQUEST_TYPE);
    }

    public IsUserInGroup(String authToken) {
        setRequestType(REQUEST_TYPE);
        setAuthToken(authToken);
    }

    @Override
    protected void parseParameters(Element params, LabelPathToIdMapper objPathMapper) throws FailedRequestException {
        // A request with no parameters element is rejected with code 400 before any lookup.
        if (params == null) {
            throw new FailedRequestException(
                    400,
                    EngineMsg.getMessage("no_parameters"));
        }

        // Get group
        String value = params.getChildTextTrim(GROUP_PARM_NAME);
        // getChildTextTrim gives null when there is no group child, and that null is stored as is.
        setGroup(value);
    }

    @Override
    protected Element createRtnValXML(BPMResponse res, IdToLabelPathMapper objIdMapper) {
        // Extract result from response
        Boolean rslt = (Boolean) res.getReturnValue("result", Boolean.class);

        // A null result is written as "false", so the element always has a result child.
        String[][] values = {
            {"result", rslt == null ? "false" : rslt.toString()}
        };

        return createReturnValuesElem(values);
    }

    @Override
    public List paramsToXML() throws FailedRequestException {
        List<Element> params = new ArrayList<Element>();

        // Set group
        Element groupEl = new Element(GROUP_PARM_NAME);
        groupEl.addContent(getGroup());
        params.add(groupEl);

        return params;
    }

    @Override
    protected BPMResponse parseReturnValues(Element returnValues) throws FailedRequestException {
        IsUserInGroupResponse response = new IsUserInGroupResponse();
        if (returnValues == null) {
            return response;
        }

        String resultStr = returnValues.getChildTextTrim("result");
        if (resultStr != null) {
            // new Boolean(String) is true only for "true" in any letter case, so text such as
            // "yes" or "1" becomes false.
            response.setResult(new Boolean(resultStr));
        }

        return response;
    }

    /**
     * The group is kept in the request's parameters under "group", the same name paramsToXML uses
     * for its element.
     */
    public void setGroup(String group) {
        setParameter(GROUP_PARM_NAME, group);
    }

    public String getGroup() {
        return (String) getParameter(GROUP_PARM_NAME, String.class);
    }
}
