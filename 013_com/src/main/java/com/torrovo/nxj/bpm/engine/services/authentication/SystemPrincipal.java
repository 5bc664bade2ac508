/*
 * A Principal identified only by a name, which defaults to BPM Server when none is given.
 */
package com.torrovo.nxj.bpm.engine.services.authentication;

import java.io.Serializable;
import java.security.Principal;

public class SystemPrincipal implements Principal, Serializable
{

    private String username;

	public SystemPrincipal()
	{
		this.username = "BPM Server";
	}

    /**
     * Package-private, so only code in this package can create a system principal with another
     * name.
     */
    SystemPrincipal(String username)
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
     * Equal only to another SystemPrincipal with the same name, so a UserPrincipal with that name
     * never matches. hashCode uses the name to stay consistent with this.
     */
    public boolean equals(Object o)
	{
        if (o == null)
            return false;

        if (this == o)
            return true;

        if (!(o instanceof SystemPrincipal))
            return false;
        SystemPrincipal that = (SystemPrincipal)o;

        if (this.getName().equals(that.getName()))
            return true;
        return false;
    }

    public int hashCode()
	{
        return getName().hashCode();
    }

}
