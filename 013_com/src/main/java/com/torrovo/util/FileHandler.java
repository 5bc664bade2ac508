package com.torrovo.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Locale;
import java.util.Properties;
import java.util.zip.Checksum;

/**
 * File and directory helpers: copying, purging, properties, serialized objects.
 */
public final class FileHandler
{
    private FileHandler()
    {
    }

    /**
     * Copies everything from in to out through the caller's buffer; neither stream is closed.
     */
    public static void copyBytes(InputStream in, OutputStream out, byte[] buffer) throws IOException
    {
        int n;
        while ((n = in.read(buffer)) != -1)
        {
            out.write(buffer, 0, n);
        }
        // Flushed but not closed: the caller owns both streams.
        out.flush();
    }

    /**
     * Copies the file's contents to out; out stays open.
     */
    public static void copyFromFile(File file, OutputStream out, byte[] buffer) throws IOException
    {
        InputStream in = new FileInputStream(file);
        try
        {
            copyBytes(in, out, buffer);
        }
        finally
        {
            in.close();
        }
    }

    /**
     * Writes everything from in into the file (replacing it); in stays open.
     */
    public static void copyToFile(InputStream in, File file, byte[] buffer) throws IOException
    {
        OutputStream out = new FileOutputStream(file);
        try
        {
            copyBytes(in, out, buffer);
        }
        finally
        {
            out.close();
        }
    }

    /**
     * Copies one file; the copy keeps the source's modification time.
     */
    public static void copyFile(File src, File dest, byte[] buffer) throws IOException
    {
        OutputStream out = new FileOutputStream(dest);
        try
        {
            copyFromFile(src, out, buffer);
        }
        finally
        {
            out.close();
        }
        // Set after the stream is closed so the final write does not overwrite the copied time;
        // the result of setLastModified is not checked.
        dest.setLastModified(src.lastModified());
    }

    /**
     * Copies the files of src into dest (created when missing); with recursive set the
     * subdirectories are copied too.
     */
    public static void copyDirectory(File src, File dest, boolean recursive, Locale locale) throws IOException
    {
        if (!src.isDirectory())
        {
            throw new IOException(UtilMsg.getMessage(locale, UtilMsg.directoryNotFound,
                    new Object[] {src.getPath()}));
        }
        if (!dest.isDirectory() && !dest.mkdirs())
        {
            throw new IOException(UtilMsg.getMessage(locale, UtilMsg.couldNotCreateDirectory,
                    new Object[] {dest.getPath()}));
        }
        // One 32 KB buffer serves all files of this level; each subdirectory call allocates its
        // own.
        byte[] buffer = new byte[32768];
        File[] files = src.listFiles();
        for (int i = 0; i < files.length; i++)
        {
            File target = new File(dest, files[i].getName());
            if (files[i].isDirectory())
            {
                // Without recursive, subdirectories are skipped entirely, not even created in
                // dest.
                if (recursive)
                {
                    copyDirectory(files[i], target, true, locale);
                }
            }
            else
            {
                copyFile(files[i], target, buffer);
            }
        }
    }

    /**
     * Deletes everything inside dir (files and subdirectories); dir itself stays.
     *
     * @return true when all of it was deleted.
     */
    public static boolean purgeDirectory(File dir)
    {
        boolean all = true;
        File[] files = dir.listFiles();
        // listFiles gives null when dir is not a readable directory; that counts as nothing left
        // to delete.
        if (files == null)
        {
            return all;
        }
        for (int i = 0; i < files.length; i++)
        {
            if (files[i].isDirectory())
            {
                // Contents first, since a directory with entries cannot be deleted.
                all &= purgeDirectory(files[i]);
            }
            // The &= keeps going after a failed delete, so as much as possible is removed.
            all &= files[i].delete();
        }
        return all;
    }

    /**
     * Deletes the empty directories below dir, deepest first (a directory emptied that way goes
     * too); dir itself stays.
     */
    public static void purgeEmptyDirectories(File dir)
    {
        File[] files = dir.listFiles();
        if (files == null)
        {
            return;
        }
        for (int i = 0; i < files.length; i++)
        {
            if (files[i].isDirectory())
            {
                // Children first, so a directory emptied by the inner call is seen as empty here.
                purgeEmptyDirectories(files[i]);
                String[] left = files[i].list();
                // A null list (unreadable directory) is left alone.
                if (left != null && left.length == 0)
                {
                    files[i].delete();
                }
            }
        }
    }

    /**
     * Adds the file's bytes to the checksum and returns its value.
     */
    public static long computeChecksum(Checksum checksum, File file, byte[] buffer) throws IOException
    {
        InputStream in = new FileInputStream(file);
        try
        {
            int n;
            while ((n = in.read(buffer)) != -1)
            {
                checksum.update(buffer, 0, n);
            }
        }
        finally
        {
            in.close();
        }
        // The checksum is not reset, so the value covers whatever was added before plus this file;
        // pass a fresh one for the file alone.
        return checksum.getValue();
    }

    public static Properties readProperties(File file) throws IOException
    {
        Properties props = new Properties();
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try
        {
            // Read as ISO 8859-1, matching writeProperties.
            props.load(in);
        }
        finally
        {
            in.close();
        }
        return props;
    }

    public static void writeProperties(File file, Properties props, String header) throws IOException
    {
        OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
        try
        {
            // Properties.store writes ISO 8859-1 with escapes, the header as a comment line.
            props.store(out, header);
        }
        finally
        {
            out.close();
        }
    }

    /**
     * Writes the text in the platform's default encoding, replacing the file.
     */
    public static void writeStringToFile(File file, String text) throws IOException
    {
        Writer out = new OutputStreamWriter(new FileOutputStream(file));
        try
        {
            out.write(text);
        }
        finally
        {
            out.close();
        }
    }

    public static void writeObjectToFile(File file, Object object) throws IOException
    {
        ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
        try
        {
            out.writeObject(object);
        }
        finally
        {
            // Closing the object stream flushes the buffer; without it the file could be left
            // short.
            out.close();
        }
    }

    public static Object readObjectFromFile(File file) throws IOException, ClassNotFoundException
    {
        ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
        try
        {
            return in.readObject();
        }
        finally
        {
            in.close();
        }
    }
}
