package com.torrovo.util;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A JSON object: a map, in insertion order, whose toString is its JSON text. Values: strings are
 * quoted and escaped, JSONObject and JSONArray nest, null is null, and anything else (numbers,
 * booleans, objects that render themselves) is written as its toString.
 */
public class JSONObject extends LinkedHashMap
{
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        write(buf);
        return buf.toString();
    }

    void write(StringBuffer buf)
    {
        buf.append('{');
        for (Iterator i = entrySet().iterator(); i.hasNext();)
        {
            Map.Entry e = (Map.Entry) i.next();
            writeString(buf, String.valueOf(e.getKey()));
            buf.append(':');
            writeValue(buf, e.getValue());
            if (i.hasNext())
            {
                buf.append(',');
            }
        }
        buf.append('}');
    }

    static void writeValue(StringBuffer buf, Object value)
    {
        if (value == null)
        {
            buf.append("null");
        }
        else if (value instanceof String)
        {
            writeString(buf, (String) value);
        }
        else if (value instanceof JSONObject)
        {
            ((JSONObject) value).write(buf);
        }
        else if (value instanceof JSONArray)
        {
            ((JSONArray) value).write(buf);
        }
        else
        {
            buf.append(value.toString());
        }
    }

    static void writeString(StringBuffer buf, String s)
    {
        buf.append('"');
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
                case '"':
                    buf.append("\\\"");
                    break;
                case '\\':
                    buf.append("\\\\");
                    break;
                case '\n':
                    buf.append("\\n");
                    break;
                case '\r':
                    buf.append("\\r");
                    break;
                case '\t':
                    buf.append("\\t");
                    break;
                case '/':
                    // Keeps "</script>" out of JSON that is embedded in a page.
                    buf.append("\\/");
                    break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029')
                    {
                        String hex = Integer.toHexString(c);
                        buf.append("\\u0000".substring(0, 6 - hex.length())).append(hex);
                    }
                    else
                    {
                        buf.append(c);
                    }
            }
        }
        buf.append('"');
    }
}
