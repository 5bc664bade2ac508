package com.torrovo.nxj.bpm.engine.services.authentication;

import java.io.Serializable;
import java.security.Principal;

/**
 * The principal a login module adds to the subject of a user it has authenticated.
 */
public class UserPrincipal implements Principal, Serializable
{

    /**
     * Equality and the hash code both use only this name, so two principals with the same user
     * name count as the same principal.
     */
    private String username;

    public UserPrincipal(String username)
	{
        this.username = username;
    }

    public String getName()
	{
        return username;
    }

    public String toString()
	{
        return getName();
    }

    /**
     * Any UserPrincipal with an equal name is equal, whichever instance or subject it came from.
     */
    public boolean equals(Object o)
	{
        if (o == null)
            return false;

        if (this == o)
            return true;

        if (!(o instanceof UserPrincipal))
            return false;
        UserPrincipal that = (UserPrincipal)o;

        if (this.getName().equals(that.getName()))
            return true;
        return false;
    }

    /**
     * Must stay consistent with equals: equal names give equal hash codes.
     */
    public int hashCode()
	{
        return getName().hashCode();
    }

}
