package com.torrovo.util.jar;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

/**
 * Rewrites a .properties entry: each key of the settings gets the setting's value (a value of
 * DELETE_KEY removes the key); keys the entry lacks are added at its end. Comments and the other
 * lines stay as they are. With a map of defaults, a key whose value in the entry is neither its
 * default nor already the setting has been changed by hand and is kept.
 */
public class PropertiesTransformer implements FileTransformer
{
    /**
     * The setting value that removes the key.
     */
    public static final String DELETE_KEY = new String("<delete key>");

    private final Map settings;
    private final Map defaults;

    public PropertiesTransformer(Map settings)
    {
        this(settings, null);
    }

    public PropertiesTransformer(Map settings, Map defaults)
    {
        this.settings = settings;
        this.defaults = defaults;
    }

    public boolean transformFile(JarFile jarFile, JarEntry entry, JarOutputStream out) throws Exception
    {
        BufferedReader in = new BufferedReader(new InputStreamReader(jarFile.getInputStream(entry), "ISO-8859-1"));
        out.putNextEntry(new JarEntry(entry.getName()));
        Writer w = new OutputStreamWriter(out, "ISO-8859-1");
        Set seen = new HashSet();
        String line;
        // continued: the line read before ended a line continuation. dropping: the current
        // property is being removed or replaced, so its continuation lines are not written.
        boolean continued = false;
        boolean dropping = false;
        while ((line = in.readLine()) != null)
        {
            if (continued)
            {
                // Continuation lines belong to the property above.
                continued = endsWithContinuation(line);
                if (!dropping)
                {
                    w.write(line);
                    w.write('\n');
                }
                continue;
            }
            dropping = false;
            String trimmed = line.trim();
            // Blank and comment lines never continue, even when they end in a backslash, as with
            // Properties.
            if (trimmed.length() == 0 || trimmed.charAt(0) == '#' || trimmed.charAt(0) == '!')
            {
                w.write(line);
                w.write('\n');
                continue;
            }
            continued = endsWithContinuation(line);
            String key = keyOf(trimmed);
            if (settings.containsKey(key))
            {
                // Marked even when the key is deleted or kept, so it is not added again at the
                // end.
                seen.add(key);
                Object value = settings.get(key);
                if (value == DELETE_KEY)
                {
                    dropping = true;
                    continue;
                }
                // valueOf sees only the first line, so a value that spans several lines is never
                // compared and is always replaced.
                if (!continued && isHandChanged(key, valueOf(trimmed, key), value))
                {
                    w.write(line);
                    w.write('\n');
                    continue;
                }
                // The replacement is written on one line with '='. The old continuation lines are
                // then dropped.
                w.write(escape(key, true) + "=" + escape(String.valueOf(value), false));
                w.write('\n');
                dropping = true;
                continue;
            }
            w.write(line);
            w.write('\n');
        }
        // Keys the entry did not have, in a stable order.
        for (Iterator i = new TreeMap(settings).entrySet().iterator(); i.hasNext();)
        {
            Map.Entry e = (Map.Entry) i.next();
            if (!seen.contains(e.getKey()) && e.getValue() != DELETE_KEY && e.getValue() != null)
            {
                w.write(escape((String) e.getKey(), true) + "=" + escape(String.valueOf(e.getValue()), false));
                w.write('\n');
            }
        }
        // Flushed, not closed: closing the writer would close the jar stream. The entry is left
        // for the caller to close.
        w.flush();
        return true;
    }

    private boolean isHandChanged(String key, String current, Object setting)
    {
        // Without a default for the key, the setting always replaces the value.
        if (defaults == null || !defaults.containsKey(key))
        {
            return false;
        }
        // With default "8080" and setting "80": an entry of "9090" is kept, while an entry of
        // "8080" becomes "80".
        return !current.equals(defaults.get(key)) && !current.equals(setting);
    }

    private static boolean endsWithContinuation(String line)
    {
        // An even run of trailing backslashes is escaped backslashes. Two do not continue the
        // line, three do.
        int slashes = 0;
        for (int i = line.length() - 1; i >= 0 && line.charAt(i) == '\\'; i--)
        {
            slashes++;
        }
        return slashes % 2 == 1;
    }

    private static int keyEnd(String line)
    {
        for (int i = 0; i < line.length(); i++)
        {
            char c = line.charAt(i);
            if (c == '\\')
            {
                // The escaped character is skipped over, so the key of "a\=b" is "a=b".
                i++;
            }
            else if (c == '=' || c == ':' || Character.isWhitespace(c))
            {
                return i;
            }
        }
        // A line with no separator is all key, with an empty value.
        return line.length();
    }

    private static String keyOf(String line)
    {
        return unescape(line.substring(0, keyEnd(line)));
    }

    private static String valueOf(String line, String key)
    {
        // The line must already be trimmed. "k = v", "k:v" and "k v" all give "v".
        String rest = line.substring(keyEnd(line)).trim();
        if (rest.length() > 0 && (rest.charAt(0) == '=' || rest.charAt(0) == ':'))
        {
            rest = rest.substring(1).trim();
        }
        return unescape(rest);
    }

    private static String unescape(String s)
    {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length())
            {
                c = s.charAt(++i);
                if (c == 'u' && i + 4 < s.length())
                {
                    c = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                    i += 4;
                }
                else if (c == 't')
                {
                    c = '\t';
                }
                else if (c == 'n')
                {
                    c = '\n';
                }
                else if (c == 'r')
                {
                    c = '\r';
                }
            }
            buf.append(c);
        }
        return buf.toString();
    }

    private static String escape(String s, boolean isKey)
    {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            // Keys escape '=', ':' and spaces. Values escape only a leading space, because
            // Properties strips leading whitespace from a value.
            if (c == '\\' || ((c == '=' || c == ':' || c == ' ') && (isKey || (c == ' ' && i == 0))))
            {
                buf.append('\\').append(c);
            }
            else if (c == '\n')
            {
                buf.append("\\n");
            }
            else if (c < 0x20 || c > 0x7e)
            {
                String hex = Integer.toHexString(c);
                buf.append("\\u");
                for (int j = hex.length(); j < 4; j++)
                {
                    buf.append('0');
                }
                buf.append(hex);
            }
            else
            {
                buf.append(c);
            }
        }
        return buf.toString();
    }
}
