package com.torrovo.util;

import java.io.UnsupportedEncodingException;

/**
 * Base64 (RFC 2045 alphabet, '=' padding, no line breaks) of bytes and of strings. The string
 * forms use the UTF-8 bytes of the string, so an encoded "user:password" is an HTTP Basic
 * credential.
 */
public final class UBase64
{
    private static final char[] ALPHABET =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    /**
     * Indexed by chars below 128. -1 marks a character outside the alphabet, which decode skips.
     */
    private static final int[] VALUES = new int[128];

    static
    {
        java.util.Arrays.fill(VALUES, -1);
        for (int i = 0; i < ALPHABET.length; i++)
        {
            VALUES[ALPHABET[i]] = i;
        }
    }

    private UBase64()
    {
    }

    public static String encode(byte[] data)
    {
        // Four characters for each started group of three bytes: 5 bytes give ((5 + 2) / 3) * 4 =
        // 8 characters.
        StringBuffer buf = new StringBuffer(((data.length + 2) / 3) * 4);
        for (int i = 0; i < data.length; i += 3)
        {
            int b0 = data[i] & 0xff;
            // Missing bytes of the last group count as zero, so the shifts stay valid. The padding
            // below replaces the characters they would give.
            int b1 = i + 1 < data.length ? data[i + 1] & 0xff : 0;
            int b2 = i + 2 < data.length ? data[i + 2] & 0xff : 0;
            buf.append(ALPHABET[b0 >> 2]);
            buf.append(ALPHABET[((b0 & 0x03) << 4) | (b1 >> 4)]);
            // One leftover byte gives two characters and "==", two leftover bytes give three and
            // "=".
            buf.append(i + 1 < data.length ? ALPHABET[((b1 & 0x0f) << 2) | (b2 >> 6)] : '=');
            buf.append(i + 2 < data.length ? ALPHABET[b2 & 0x3f] : '=');
        }
        return buf.toString();
    }

    /**
     * Decodes Base64 text; characters outside the alphabet (line breaks, spaces) are skipped and
     * decoding ends at the first '='.
     */
    public static byte[] decode(String text)
    {
        // At most three bytes per four kept characters, plus room for a trailing partial group.
        // The result is cut to len below.
        byte[] out = new byte[text.length() * 3 / 4 + 3];
        int len = 0;
        int bits = 0;
        int count = 0;
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if (c == '=')
            {
                break;
            }
            int v = c < 128 ? VALUES[c] : -1;
            if (v < 0)
            {
                continue;
            }
            bits = (bits << 6) | v;
            count++;
            if (count == 4)
            {
                out[len++] = (byte) (bits >> 16);
                out[len++] = (byte) (bits >> 8);
                out[len++] = (byte) bits;
                bits = 0;
                count = 0;
            }
        }
        // Two leftover characters hold 12 bits: one byte and 4 padding bits. Three hold 18 bits:
        // two bytes and 2 padding bits. A single leftover character gives nothing.
        if (count == 2)
        {
            out[len++] = (byte) (bits >> 4);
        }
        else if (count == 3)
        {
            out[len++] = (byte) (bits >> 10);
            out[len++] = (byte) (bits >> 2);
        }
        byte[] result = new byte[len];
        System.arraycopy(out, 0, result, 0, len);
        return result;
    }

    public static String encodeObject(String text)
    {
        try
        {
            return encode(text.getBytes("UTF-8"));
        }
        catch (UnsupportedEncodingException e)
        {
            // Every Java platform must support UTF-8, so this is not expected to happen.
            throw new IllegalStateException(e.toString());
        }
    }

    public static String decodeObject(String text)
    {
        try
        {
            return new String(decode(text), "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e.toString());
        }
    }
}
