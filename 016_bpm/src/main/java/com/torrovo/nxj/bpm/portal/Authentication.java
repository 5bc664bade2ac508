package com.torrovo.nxj.bpm.portal;

import java.io.Serializable;

/**
 * The engine login of a portal user, kept in the HTTP session under "engine.authentication": the
 * user's name and the authentication token the engine gave at login.
 */
public class Authentication implements Serializable
{
    private String userName;

    private String token;

    public Authentication(String userName, String token)
    {
        this.userName = userName;
        this.token = token;
    }

    public String getUserName()
    {
        return userName;
    }

    public String getToken()
    {
        return token;
    }

    /**
     * A login is usable once the engine has given it a token.
     */
    public boolean isValid()
    {
        // A null or empty token counts as not logged in, and AuthorizedAction then gives null.
        return token != null && token.length() > 0;
    }
}
