package com.torrovo.util;

import java.io.OutputStream;

/**
 * An output stream that discards everything written to it.
 */
public class BitBucketOutputStream extends OutputStream
{
    public void write(int b)
    {
    }

    /**
     * Also covers write(byte[]), which OutputStream routes through this method.
     */
    public void write(byte[] b, int off, int len)
    {
    }
}
