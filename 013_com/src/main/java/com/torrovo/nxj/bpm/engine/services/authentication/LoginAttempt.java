package com.torrovo.nxj.bpm.engine.services.authentication;

import java.io.Serializable;

/**
 * The user name and password of one login request, as handed to the authentication service.
 */
public class LoginAttempt implements Serializable
{
    private String username;

    private String password;

    /**
     * Neither value is checked, so either may be null.
     */
    public LoginAttempt(String username, String password)
    {
        this.username = username;
        this.password = password;
    }

    public String getUsername()
    {
        return username;
    }

    public String getPassword()
    {
        return password;
    }

    /**
     * The password is left out.
     */
    public String toString()
    {
        return "LoginAttempt: " + username;
    }
}
