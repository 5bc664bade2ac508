/*
 * Copies one jar entry into an output jar, rewriting its text line by line so that the first
 * occurrence of the target on each line is replaced. transformFile opens a same-named entry on the
 * output jar and then streams the rewritten text into it, so the entry stays open for the caller.
 */
package com.torrovo.util.jar;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

public class LiteralTransformer
    implements FileTransformer
{
    private final String target;
    private final String replacement;

    //------------------------------------------------------------
    // Constructor
    //------------------------------------------------------------
    public LiteralTransformer(String target, String replacement)
    {
        this.target = target;
        this.replacement = replacement;
    }

    public boolean transformFile(
        JarFile jarFile, JarEntry je, JarOutputStream jos) throws Exception
    {
        // Only the entry name is carried over; the time and compression method of the source entry
        // are left at their defaults.
        jos.putNextEntry(new JarEntry(je.getName()));
        transformLiteral(jarFile.getInputStream(je), jos);
        return true;
    }

    private void transformLiteral(InputStream is, OutputStream os)
        throws Exception
    {
        final int len = target.length();
        // Both reader and writer use the platform default charset, so non-ASCII text comes through
        // intact only if the entry was written in that charset.
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os));

        try {
            for (;;) {
                String line = br.readLine();
                if (line == null)
                    break;
                // Only the first match on a line is replaced: with target "a" and replacement "b",
                // the line "aaa" becomes "baa". An empty target matches at index 0, so the
                // replacement is put in front of every line.
                int index = line.indexOf(target);
                if (index >= 0) {
                    line = line.substring(0, index) +
                           replacement +
                           line.substring(index + len);
                }
                bw.write(line);
                // readLine strips the original line ends, so every line, the last included, ends
                // with the platform line separator.
                bw.newLine();
            }
        }
        finally {
            // Flushes instead of closing, because closing the writer would also close the
            // JarOutputStream that the caller keeps using for later entries.
            bw.flush();
        }
    }
}
