/*
 * Serves an in-memory byte array as a read-only JavaBeans Activation DataSource. Each
 * getInputStream call returns a fresh stream over the same array, so the data can be read more
 * than once. getOutputStream always throws.
 */
package com.torrovo.nxj.bpm.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import javax.activation.DataSource;

/**
 * Implements a DataSource with a byte array for data. 
 */
public class ByteArrayDataSource 
    implements DataSource
{
    private byte[] data;
    private String contentType;

    /**
     * assumes encoding is valid string parameter to data.getBytes
     */
    public ByteArrayDataSource(String data, String encoding, String contentType) 
    {
        try
        {
            // If the encoding name is unsupported, the exception is only printed. Both data and
            // contentType are then left null, so getInputStream later throws IOException.
            this.data = data.getBytes(encoding);
            this.contentType = contentType;
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
    }

    public ByteArrayDataSource(byte[] data, String contentType)
    {
        // The array is kept without copying, so the caller's later changes to it show up in reads.
        this.data = data;
        this.contentType = contentType;
    }

    public String getContentType()
    {
        return contentType;
    }

    public InputStream getInputStream()
        throws IOException 
    {
        if (data == null)
            throw new IOException("data was null");
        return new ByteArrayInputStream(data);
    }
    
    public OutputStream getOutputStream()
        throws IOException 
    {
        throw new IOException("not implemented");
    }

    public String getName()
    {
        // return an arbitrary object identifier
        return this.getClass().getName();
    }
}
