package com.torrovo.util.jar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import com.torrovo.util.FileHandler;
import com.torrovo.util.UtilMsg;

/**
 * Rewrites a jar held inside the jar being copied: each of its entries named in the map (entry
 * name to FileTransformer) goes through that transformer, the others are copied as they are.
 */
public class JarTransformer implements FileTransformer
{
    private final Map transformers;

    public JarTransformer(Map transformers)
    {
        this.transformers = transformers;
    }

    public boolean transformFile(JarFile jarFile, JarEntry entry, JarOutputStream out) throws Exception
    {
        // The inner jar's transformers read it as a JarFile, which needs a file of its own.
        File temp = File.createTempFile("xform", ".jar");
        JarFile inner = null;
        try
        {
            // One buffer serves both the copy to the temp file and the copies of the inner
            // entries.
            byte[] buffer = new byte[4096];
            InputStream in = jarFile.getInputStream(entry);
            try
            {
                FileHandler.copyToFile(in, temp, buffer);
            }
            finally
            {
                in.close();
            }
            inner = new JarFile(temp);
            // The whole inner jar becomes the data of a single outer entry under the same name.
            out.putNextEntry(new JarEntry(entry.getName()));
            // The inner jar ends inside the outer entry, so closing it must not close the outer
            // stream.
            OutputStream keepOpen = new FilterOutputStream(out)
            {
                // Passes block writes straight through. FilterOutputStream's own version writes
                // one byte at a time.
                public void write(byte[] b, int off, int len) throws IOException
                {
                    out.write(b, off, len);
                }

                public void close() throws IOException
                {
                    flush();
                }
            };
            // The JarOutputStream constructor writes this manifest first, so the manifest entry is
            // skipped in the loop to avoid writing it twice.
            Manifest manifest = inner.getManifest();
            JarOutputStream innerOut = manifest == null ? new JarOutputStream(keepOpen)
                                                        : new JarOutputStream(keepOpen, manifest);
            for (Enumeration e = inner.entries(); e.hasMoreElements();)
            {
                JarEntry innerEntry = (JarEntry) e.nextElement();
                if (JarFile.MANIFEST_NAME.equalsIgnoreCase(innerEntry.getName()))
                {
                    continue;
                }
                FileTransformer transformer = (FileTransformer) transformers.get(innerEntry.getName());
                // A transformer that returns false must not have opened an entry, because the
                // entry is opened here again.
                if (transformer == null || !transformer.transformFile(inner, innerEntry, innerOut))
                {
                    // Only the name is carried over. The time, comment and method of the inner
                    // entry are not.
                    innerOut.putNextEntry(new JarEntry(innerEntry.getName()));
                    if (!innerEntry.isDirectory())
                    {
                        InputStream data = inner.getInputStream(innerEntry);
                        try
                        {
                            FileHandler.copyBytes(data, innerOut, buffer);
                        }
                        finally
                        {
                            data.close();
                        }
                    }
                }
                // closeEntry does nothing when no entry is open, so a transformer that leaves its
                // entry out needs no special case.
                innerOut.closeEntry();
            }
            // finish, not close: the inner jar's directory is written and out stays open. The
            // outer entry is left for the caller to close.
            innerOut.finish();
            return true;
        }
        catch (Exception e)
        {
            // Any failure, including one from an inner transformer, becomes an IOException that
            // names the outer entry and carries the cause.
            Exception wrapped = new IOException(UtilMsg.getMessage(Locale.getDefault(), UtilMsg.CANT_XFORM_JAR,
                    new Object[] {entry.getName(), e.toString()}));
            wrapped.initCause(e);
            throw wrapped;
        }
        finally
        {
            // The JarFile is closed before the delete, because an open file may not be deletable.
            if (inner != null)
            {
                inner.close();
            }
            temp.delete();
        }
    }
}
