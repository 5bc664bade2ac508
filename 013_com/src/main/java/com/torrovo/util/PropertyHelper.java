package com.torrovo.util;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Helpers for configuration properties and the ports they name.
 */
public final class PropertyHelper
{
    private PropertyHelper()
    {
    }

    /**
     * Returns a copy of the properties in which every ${name} is replaced by the value of the
     * property name (from the same properties, else the system properties); a reference to a name
     * neither holds is left as it is.
     */
    public static Properties doPropertyExpansion(Properties properties)
    {
        // The copy has no defaults: propertyNames and getProperty already include any defaults, so
        // they are flattened into it.
        Properties result = new Properties();
        for (Enumeration e = properties.propertyNames(); e.hasMoreElements();)
        {
            String key = (String) e.nextElement();
            // Values are looked up in the original properties, so the result does not depend on
            // the order keys are visited.
            result.setProperty(key, expand(properties.getProperty(key), properties, 0));
        }
        return result;
    }

    private static String expand(String value, Properties properties, int depth)
    {
        StringBuffer buf = new StringBuffer();
        int pos = 0;
        while (true)
        {
            int start = value.indexOf("${", pos);
            int end = start < 0 ? -1 : value.indexOf('}', start + 2);
            // No "${" left, or one without a closing brace: the rest is copied as it is.
            if (end < 0)
            {
                buf.append(value.substring(pos));
                return buf.toString();
            }
            buf.append(value.substring(pos, start));
            String name = value.substring(start + 2, end);
            String replacement = properties.getProperty(name);
            if (replacement == null)
            {
                // Names in the properties take precedence over system properties of the same name.
                replacement = System.getProperty(name);
            }
            // A value may itself hold references; a cycle stops after a few rounds.
            if (replacement != null && depth < 8)
            {
                // Example: a=x and b=${a}/y give b=x/y; a=${a} expands eight rounds and then keeps
                // the text ${a}.
                buf.append(expand(replacement, properties, depth + 1));
            }
            else
            {
                buf.append(value.substring(start, end + 1));
            }
            pos = end + 1;
        }
    }

    /**
     * @return true when the system property is "true" (any case).
     */
    public static boolean getBooleanSystemProperty(String name)
    {
        return Boolean.valueOf(System.getProperty(name)).booleanValue();
    }

    /**
     * @return the port number in the text.
     * @throws NumberFormatException when the text is missing or not a port (0..65535).
     */
    public static int parsePort(String port)
    {
        if (port == null)
        {
            throw new NumberFormatException("null");
        }
        // Surrounding blanks are allowed; anything else unparseable throws from parseInt.
        int value = Integer.parseInt(port.trim());
        if (value < 0 || value > 65535)
        {
            throw new NumberFormatException(port);
        }
        return value;
    }

    /**
     * @return true when a server socket cannot be opened on the port of this machine.
     */
    public static boolean isPortInUse(int port)
    {
        ServerSocket socket = null;
        try
        {
            // Binds on all local addresses; the result holds only at this moment, since the socket
            // is closed again before returning.
            socket = new ServerSocket(port);
            return false;
        }
        catch (IOException e)
        {
            return true;
        }
        finally
        {
            if (socket != null)
            {
                try
                {
                    socket.close();
                }
                catch (IOException e)
                {
                }
            }
        }
    }

    /**
     * @return true when the text names a port that is in use; text that is not a port number is
     *         not in use.
     */
    public static boolean isPortInUse(String port)
    {
        int value;
        try
        {
            value = parsePort(port);
        }
        catch (NumberFormatException e)
        {
            return false;
        }
        return isPortInUse(value);
    }
}
