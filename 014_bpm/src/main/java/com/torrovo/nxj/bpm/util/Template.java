package com.torrovo.nxj.bpm.util;

import java.util.HashSet;
import java.util.Set;

/**
 * Template replaces tokens of a particular format with user defined values. The
 * user must define which values get translated.
 * <p>
 * Tokens have the form ${key}; each call to set replaces every token with the
 * given key by the given value.
 * <p>
 * <em>Design pattern:</em> Template object
 * <p>
 * <em>To do list:</em>
 * <ul>
 * <li>
 * add getTemplateLabels(String template)?
 * <li>
 * refactor to use a prefix that's a different design pattern
 * </ul>
 */
public class Template
{
    /**
     * Creates a template engine for the passed in contents string.
     * @param contents the contents of the template
     */
    public Template(String contents)
    {
        this.contents = contents;
    }
    
    /**
     * Replaces every token with the given key by the given value. A null key is
     * ignored and a null value is treated as an empty string.
     */
    public void set(String key, String value)
    {
        // Each call rebuilds the whole contents string. Inserted values are not scanned again in
        // the same call.
        if (key == null)
            return;
        if (value == null)
            value = "";
        StringBuffer newContents = new StringBuffer();
        String target = START_TOKEN + key + END_TOKEN;
        int targetLength = target.length();
        // Example: contents "a${k}b${k}" with set("k","X") gives "aXbX".
        for (int offset = 0; offset < contents.length(); )
        {
            int targetStart = contents.indexOf(target, offset);
            if (targetStart == -1)
            {
                newContents.append(contents.substring(offset));
                break;
            }
            newContents.append(contents.substring(offset, targetStart));
            newContents.append(value);
            // Scanning resumes after the replaced token, so a value can't match itself.
            offset = targetStart + targetLength;
        }
        contents = newContents.toString();
    }
    
    /**
     * Gets the template with the values that have been replaced.
     */
    public String toString()
    {
        return contents;
    }
    
    /**
     * Returns the distinct keys of well-formed ${...} tokens still present. An empty key is
     * possible from "${}".
     */
    public Set keySet()
    {
        int off = 0;
        // Index of the last character; contents shorter than two characters give an empty set.
        int contentsEnd = contents.length() - 1;
        Set keySet = new HashSet();
        while (off < contentsEnd)
        {
            // find start of possible token
            int start = contents.indexOf(START_TOKEN, off);
            
            // don't have room for a full token?
            if ((start == -1) || (start + 1 >= contentsEnd))
                break;

            // find its end
            int end = contents.indexOf(END_TOKEN, start);
            
            // no end found?
            if (end == -1)
                break;
            
            // there's another start before this one?
            int nextStart = contents.indexOf(START_TOKEN, start + 1);
            // Handles "${a ${b}": the inner token is taken and the outer start is skipped.
            if ((nextStart != -1) && (nextStart < end))
            {
                // try to start from the next start
                off = nextStart;
                continue;
            }
            
            // found token?
            String key = contents.substring(start + START_TOKEN.length(), end);
            keySet.add(key);
            
            // try to match after last token
            off = end;
        }
        return keySet;
    }

    protected String contents = null;

    public static final String START_TOKEN = "${";
    public static final String END_TOKEN = "}";
    
    // a test driver
    public static void main(String[] args)
    {
        Template t = new Template("[" + START_TOKEN + "start}" +
            " and " + START_TOKEN + "middle}" + START_TOKEN + "dots}" +
            " and " + START_TOKEN + "end}]");
        t.set("start", "THE START");
        t.set("middle", "THE MIDDLE");
        t.set("dots", "...");
        t.set("end", "THE END");
        String expected = "[THE START and THE MIDDLE... and THE END]";
        String actual = t.toString();
        if (expected.equals(actual))
            System.out.println("Test passed.");
        else
        {
            System.out.println("Expected: " + expected);
            System.out.println("Actual:   " + actual);
            System.out.println("Test failed.");
        }
    }
}
