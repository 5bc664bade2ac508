package com.torrovo.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

/**
 * A jar output stream that also unpacks ("explodes") every entry as a file below a directory.
 * Given an output stream it writes the jar there as usual; without one only the files are made.
 * With the skip flag set, entries still go into the jar but no file is made for them (the caller
 * explodes that entry some other way).
 */
public class ExplodingJarOutputStream extends JarOutputStream
{
    private final File explodeDir;
    private final Locale locale;
    private OutputStream file;
    private boolean inEntry;
    private boolean skipFlag;

    public ExplodingJarOutputStream(File explodeDir, Locale locale) throws IOException
    {
        this(null, explodeDir, null, locale);
    }

    public ExplodingJarOutputStream(OutputStream out, File explodeDir, Locale locale) throws IOException
    {
        this(out, explodeDir, null, locale);
    }

    public ExplodingJarOutputStream(File explodeDir, Manifest manifest, Locale locale) throws IOException
    {
        this(null, explodeDir, manifest, locale);
    }

    public ExplodingJarOutputStream(OutputStream out, File explodeDir, Manifest manifest, Locale locale)
            throws IOException
    {
        // Without a target stream the jar bytes are discarded and only the exploded files remain.
        super(out == null ? new BitBucketOutputStream() : out);
        this.explodeDir = explodeDir;
        this.locale = locale;
        makeDirectory(explodeDir);
        if (manifest != null)
        {
            // The manifest is written as the first entry, so it is also exploded as a file.
            putNextEntry(new JarEntry(JarFile.MANIFEST_NAME));
            manifest.write(this);
            closeEntry();
        }
    }

    public void setSkipFlag(boolean skip)
    {
        // Applies to entries started after this call; an entry already open keeps its file.
        skipFlag = skip;
    }

    private void makeDirectory(File dir) throws IOException
    {
        if (!dir.isDirectory() && !dir.mkdirs())
        {
            throw new IOException(UtilMsg.getMessage(locale, UtilMsg.couldNotCreateDirectory,
                    new Object[] {dir.getPath()}));
        }
    }

    public void putNextEntry(ZipEntry entry) throws IOException
    {
        // Closes the previous entry's file even when the caller skipped closeEntry.
        closeFile();
        super.putNextEntry(entry);
        inEntry = true;
        File target = new File(explodeDir, entry.getName());
        if (entry.isDirectory())
        {
            makeDirectory(target);
        }
        else if (!skipFlag)
        {
            // Missing parent directories are created because entries may arrive without their
            // directory entries.
            makeDirectory(target.getParentFile());
            file = new BufferedOutputStream(new FileOutputStream(target));
        }
    }

    public void write(byte[] b, int off, int len) throws IOException
    {
        // Writes outside an entry are rejected here, before anything reaches the jar or a file.
        if (!inEntry)
        {
            throw new IOException(UtilMsg.getMessage(locale, UtilMsg.noCurrentZipEntry));
        }
        super.write(b, off, len);
        if (file != null)
        {
            file.write(b, off, len);
        }
    }

    public void closeEntry() throws IOException
    {
        closeFile();
        inEntry = false;
        super.closeEntry();
    }

    public void finish() throws IOException
    {
        closeFile();
        super.finish();
    }

    private void closeFile() throws IOException
    {
        if (file != null)
        {
            OutputStream f = file;
            // Cleared before closing, so a failing close is not retried on the next entry.
            file = null;
            f.close();
        }
    }
}
