package com.torrovo.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NamingException;

/**
 * JNDI helpers.
 */
public final class JndiUtil
{
    private JndiUtil()
    {
    }

    /**
     * The environment of a "plan two" lookup, where a bean is looked up on another naming
     * provider: the context factory and provider URL, plus the entries of the optional JNDI
     * properties file.
     */
    public static Hashtable getPlanTwoEnvironment(String factory, String providerUrl, String propertiesFile)
        throws NamingException
    {
        Hashtable env = new Hashtable();
        // A null file means only the two entries below.
        if (propertiesFile != null)
        {
            Properties props = new Properties();
            try
            {
                InputStream in = new FileInputStream(propertiesFile);
                try
                {
                    props.load(in);
                }
                finally
                {
                    in.close();
                }
            }
            catch (IOException e)
            {
                NamingException ne = new NamingException(propertiesFile + ": " + e);
                ne.setRootCause(e);
                throw ne;
            }
            // The file's entries go in first, so the factory and URL below override the same keys
            // there.
            env.putAll(props);
        }
        // Hashtable refuses null values, so factory and providerUrl must both be set.
        env.put(Context.INITIAL_CONTEXT_FACTORY, factory);
        env.put(Context.PROVIDER_URL, providerUrl);
        return env;
    }
}
