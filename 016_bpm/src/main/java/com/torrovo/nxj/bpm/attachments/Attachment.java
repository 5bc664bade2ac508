/*
 * Holds an attachment's handle, title, content type, filename and size, with its body kept as a
 * String, as a transient InputStream, or both. getContent reads a stream-only body to its end into
 * the String on first use and then keeps returning that String. writeObject forces the same
 * conversion, so the body survives Java serialization even though the stream field is dropped.
 * Reading the body uses up the stream, so setContentStream must come before the first getContent
 * or serialization.
 */
package com.torrovo.nxj.bpm.attachments;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Attachment implements Serializable
{
    protected AttachmentHandle handle;
    protected String title;
    protected String contentType;
    protected String filename;
    /**
     * Starts at -1 until setSize is called; nothing in this class derives it from the content.
     */
    protected long size = -1;
    protected String content;
    /**
     * Skipped by serialization, so a body kept only here would be lost without the conversion in
     * writeObject.
     */
    protected transient InputStream contentStream;

    public Attachment()
    {
    }

    public void setHandle(AttachmentHandle value)
    {
        handle = value;
    }

    public AttachmentHandle getHandle()
    {
        return handle;
    }

    public void setTitle(String value)
    {
        title = value;
    }

    public String getTitle()
    {
        return title;
    }

    public void setContentType(String value)
    {
        contentType = value;
    }

    public String getContentType()
    {
        return contentType;
    }

    public void setFilename(String value)
    {
        filename = value;
    }

    public String getFilename()
    {
        return filename;
    }

    public void setSize(long value)
    {
        size = value;
    }

    public long getSize()
    {
        return size;
    }

    public void setContent(String value)
    {
        content = value;
    }

    public String getContent() throws AttachmentException
    {
        // The conversion runs once: after it content is non-null, so a stream set later is ignored
        // by this getter.
        if (content == null && contentStream != null) {
            makeContentString();
        }
        return content;
    }

    public void setContentStream(InputStream value)
    {
        contentStream = value;
    }

    public InputStream getContentStream() throws AttachmentException
    {
        if (content == null && contentStream != null) {
            makeContentStream();
        }
        return contentStream;
    }

    protected void makeContentStream() throws AttachmentException
    {
        // String.getBytes uses the platform default charset, the same one makeContentString
        // decodes with.
        InputStream in = new ByteArrayInputStream((content == null) ? new byte[0] : content.getBytes());
        setContentStream(in);
    }

    protected void makeContentString() throws AttachmentException
    {
        // With no stream, an empty stream is installed and content stays null.
        if (contentStream == null) {
            setContentStream(new ByteArrayInputStream(new byte[0]));
            return;
        }
        BufferedInputStream in;
        // An existing BufferedInputStream is used as is instead of being wrapped a second time.
        if (contentStream instanceof BufferedInputStream) {
            in = (BufferedInputStream) contentStream;
        } else {
            in = new BufferedInputStream(contentStream);
        }
        ByteArrayOutputStream contentBuf = new ByteArrayOutputStream();
        int readbufsize = 8192;
        byte[] readbuf = new byte[readbufsize];
        try {
            int nread = in.read(readbuf, 0, readbufsize);
            // The loop reads until read returns -1 at end of stream; the stream is not closed
            // here, and once drained it cannot be read again.
            while (nread > 0) {
                // Chunks are collected as bytes and decoded once at the end with the default
                // charset.
                contentBuf.write(readbuf, 0, nread);
                nread = in.read(readbuf, 0, readbufsize);
            }
        } catch (IOException e) {
            throw new AttachmentException("error reading input stream", e);
        }
        setContent(contentBuf.toString());
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        // The stream is not serializable: a stream-only attachment is sent as its String.
        try {
            getContent();
        } catch (AttachmentException e) {
            throw new IOException("error reading input stream", e);
        }
        // Runs after getContent so that the content field already holds the body when the fields
        // are written.
        out.defaultWriteObject();
    }

    @Override
    public String toString()
    {
        // The body is left out, so printing an attachment never reads or converts its stream.
        return "Attachment["
                +"title='"+title+"'"
                +" handle='"+handle+"'"
                +" filename='"+filename+"'"
                +"]";
    }

}
