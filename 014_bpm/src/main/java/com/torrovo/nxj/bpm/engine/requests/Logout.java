package com.torrovo.nxj.bpm.engine.requests;

import com.torrovo.nxj.bpm.engine.BPMResponse;
import com.torrovo.nxj.bpm.engine.FailedRequestException;
import com.torrovo.nxj.bpm.engine.LabelPathToIdMapper;
import com.torrovo.nxj.bpm.i18n.EngineMsg;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * Ends the authentication session represented by the token to expire.
 */
public class Logout extends BPMRequest {

    // Request/response parameter names.
    public static final String TOKEN_PARM_NAME = "authentication_token";
    public static final String REQUEST_TYPE = "authentication_logout";

    public Logout() {
        setRequestType(REQUEST_TYPE);
    }

    /**
     * Create a logout request that expires its own authentication token.
     * 
     * @param authToken Authentication token to log out.
     */
    public Logout(String authToken) {
        // The session's own token is also the token to expire, which makes this a normal self
        // logout.
        setRequestType(REQUEST_TYPE);
        setAuthToken(authToken);
        setTokenToExpire(authToken);
    }

    /**
     * The authenticating token and the token to expire may differ, so one session can end another.
     */
    public Logout(String authToken, String tokenToExpire) {
        setRequestType(REQUEST_TYPE);
        setAuthToken(authToken);
        setTokenToExpire(tokenToExpire);
    }

    /**
     * Set the authentication token to be forced to expire. During a normal
     * logout, this will be the same as the authentication token (ie: the one
     * being logged out).
     * 
     * @param tokenParam Authentication token to force to expire.
     */
    public void setTokenToExpire(String tokenParam) {
        setParameter(TOKEN_PARM_NAME, tokenParam);
    }

    public String getTokenToExpire() {
        return (String) getParameter(TOKEN_PARM_NAME, String.class);
    }

    @Override
    protected void parseParameters(Element params, LabelPathToIdMapper objPathMapper) throws FailedRequestException {
        if (params == null) {
            throw new FailedRequestException(400,
                    EngineMsg.getMessage("no_parameters"));
        }

        // Get token to expire
        String token = params.getChildTextTrim(TOKEN_PARM_NAME);
        // Only a missing element fails here; an empty element gives "" and is accepted.
        if (token == null) {
            throw new FailedRequestException(404,
                    EngineMsg.getMessage("no_token"), null);
        }
        setTokenToExpire(token);
    }

    @Override
    public List paramsToXML() throws FailedRequestException {
        List<Element> params = new ArrayList<Element>();

        // Get the token to expire, add it to the parameters
        String tokenToExpire = getTokenToExpire();
        // A request built with the no-argument constructor fails here until setTokenToExpire is
        // called.
        if (tokenToExpire == null) {
            throw new FailedRequestException(404,
                    EngineMsg.getMessage("no_token_specified"));
        }
        Element tokenEl = new Element(TOKEN_PARM_NAME);
        tokenEl.addContent(tokenToExpire);
        params.add(tokenEl);

        return params;
    }

    @Override
    protected BPMResponse parseReturnValues(Element returnValues) throws FailedRequestException {
        // No return values, just a success indicator
        return new LogoutResponse();
    }
}
