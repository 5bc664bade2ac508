/*
 * Builds and reads the login request, of type "authentication_login", which carries a username and
 * password. The class keeps both values in fields and, after every change, copies them into one
 * LoginAttempt parameter, and the getters read from that parameter. parseParameters reads
 * login/username/password from XML, and paramsToXML writes the same nesting. The reply holds an
 * authentication token and its expiration.
 */
package com.torrovo.nxj.bpm.engine.requests;

import com.torrovo.nxj.bpm.engine.BPMResponse;
import com.torrovo.nxj.bpm.engine.FailedRequestException;
import com.torrovo.nxj.bpm.engine.IdToLabelPathMapper;
import com.torrovo.nxj.bpm.engine.LabelPathToIdMapper;
import com.torrovo.nxj.bpm.engine.services.authentication.LoginAttempt;
import com.torrovo.nxj.bpm.i18n.EngineMsg;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class Login extends BPMRequest {

    public static final String LOGIN_PARM_NAME = "login";

    /**
     * Both fields start as empty strings, so the first LoginAttempt built in the constructor has
     * no null fields.
     */
    private String username = "";
    private String password = "";

    public static final String REQUEST_TYPE = "authentication_login";

    public Login() {
        setRequestType(REQUEST_TYPE);

        // The LoginAttempt parameter exists from construction on, so getUsername and getPassword
        // have something to read before any setter runs.
        updateParameters();
    }

    public void setUsername(String username) {
        this.username = username;

        // Each setter rebuilds the whole LoginAttempt from both fields, so setting the password
        // keeps the username set earlier.
        updateParameters();
    }

    public String getUsername() {
        return ((LoginAttempt) getParameter(LOGIN_PARM_NAME, LoginAttempt.class)).getUsername();
    }

    public void setPassword(String password) {
        this.password = password;

        updateParameters();
    }

    public String getPassword() {
        return ((LoginAttempt) getParameter(LOGIN_PARM_NAME, LoginAttempt.class)).getPassword();
    }

    private void updateParameters() {
        setParameter(LOGIN_PARM_NAME, new LoginAttempt(username, password));
    }

    @Override
    protected void parseParameters(Element params, LabelPathToIdMapper objPathMapper) throws FailedRequestException {
        // A missing params, login or username element leaves the current values in place without
        // an error. Only a missing password, once a username is found, throws.
        if (params == null) {
            return;
        }

        Element loginEl = params.getChild("login");
        if (loginEl == null) {
            return;
        }

        Element usernameEl = loginEl.getChild("username");
        if (usernameEl == null) {
            return;
        }
        String username = usernameEl.getTextTrim();
        if (username == null) {
            username = "";
        }
        // The username is stored before the password is checked, so a request that fails for lack
        // of a password has still changed the username.
        setUsername(username);

        Element passwordEl = loginEl.getChild("password");
        if (passwordEl == null) {
            throw new FailedRequestException(
                    404,
                    EngineMsg.getMessage("no_password"));
        }
        // The password uses getText, not getTextTrim, so its leading and trailing spaces are kept,
        // unlike the username's.
        String password = passwordEl.getText();
        if (password == null) {
            password = "";
        }
        setPassword(password);
    }

    @Override
    protected Element createRtnValXML(BPMResponse res, IdToLabelPathMapper objIdMapper) {
        // Extract token, expiration from response
        String token = (String) res.getReturnValue("authentication_token", String.class);
        String expires = (String) res.getReturnValue("token_expiration", String.class);

        // A null token or expiration is written as an empty string, so both children are always
        // present.
        String[][] values = {
            {"authentication_token", token == null ? "" : token},
            {"token_expiration", expires == null ? "" : expires}
        };

        return createReturnValuesElem(values);
    }

    @Override
    public List paramsToXML() throws FailedRequestException {
        List<Element> params = new ArrayList<Element>();

        // Set username
        String username = getUsername();
        // These values are null only if a setter was called with null, because the defaults are
        // empty strings.
        if (username == null) {
            throw new FailedRequestException(
                    404, EngineMsg.getMessage("error_null_username"));
        }
        Element usernameEl = new Element("username");
        usernameEl.addContent(username);

        // Set password
        String password = getPassword();
        if (password == null) {
            throw new FailedRequestException(
                    404, EngineMsg.getMessage("error_null_password"));
        }
        Element passwordEl = new Element("password");
        passwordEl.addContent(password);

        // Username and password are nested inside a "login" element, the layout parseParameters
        // expects.
        Element loginEl = new Element(LOGIN_PARM_NAME);
        loginEl.addContent(usernameEl);
        loginEl.addContent(passwordEl);

        params.add(loginEl);

        return params;
    }

    @Override
    protected BPMResponse parseReturnValues(Element returnValues) throws FailedRequestException {
        LoginResponse response = new LoginResponse();
        if (returnValues == null) {
            return response;
        }

        // Each value is set on the response only when its child element exists.
        String token = returnValues.getChildTextTrim("authentication_token");
        if (token != null) {
            response.setAuthToken(token);
        }

        String exp = returnValues.getChildTextTrim("token_expiration");
        if (exp != null) {
            response.setTokenExpiration(exp);
        }

        return response;
    }
}
