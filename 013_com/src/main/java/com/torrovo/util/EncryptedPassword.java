package com.torrovo.util;

import java.io.Serializable;

/**
 * A password kept only in encrypted form. Each character is mixed with the characters of a key
 * (the key the caller names, e.g. the data source name, or a built-in one for a null key) and a
 * running value, so the same password under another key gives other characters. The stored form
 * (getEncryptedPassword) can be written out and wrapped again with EncryptedPassword(char[]).
 */
public class EncryptedPassword implements Serializable
{
    private static final long serialVersionUID = 1L;
    private static final String DEFAULT_KEY = "com.torrovo.util.EncryptedPassword";

    private final char[] encrypted;

    /**
     * Encrypts the password under the key.
     */
    public EncryptedPassword(String key, char[] password)
    {
        encrypted = crypt(key, password, true);
    }

    /**
     * Wraps an already encrypted password.
     */
    public EncryptedPassword(char[] encryptedPassword)
    {
        // Copied, so later changes to the caller's array leave the stored form alone.
        encrypted = encryptedPassword.clone();
    }

    public char[] getEncryptedPassword()
    {
        return encrypted.clone();
    }

    /**
     * @return the clear password, given the key it was encrypted under.
     */
    public char[] decrypt(String key)
    {
        return crypt(key, encrypted, false);
    }

    /**
     * @return the clear password as a string, given the key it was encrypted under.
     */
    public String getPassword(String key)
    {
        return new String(decrypt(key));
    }

    private static char[] crypt(String key, char[] in, boolean encrypt)
    {
        // A null key and an empty key both map to the built-in key, so either one decrypts the
        // other's output.
        String k = (key == null || key.length() == 0) ? DEFAULT_KEY : key;
        char[] out = new char[in.length];
        // The running value starts at the key length, so keys "ab" and "abab" give different
        // masks.
        int chain = k.length();
        for (int i = 0; i < in.length; i++)
        {
            // Only the low byte changes, so ASCII stays below 0x100 and no character becomes half
            // of a surrogate pair: the encrypted text survives being stored as UTF-8.
            int mask = (k.charAt(i % k.length()) * 31 + chain * 7 + i) & 0xff;
            // Example: key "ab", first character 'p' (0x70): mask = (97*31 + 2*7 + 0) & 0xff =
            // 0xCD, giving 0xBD; the running value becomes 2 + 0x70 = 114.
            out[i] = (char) (in[i] ^ mask);
            // The running value follows the clear text, so it is the same both ways.
            chain = (chain + (encrypt ? in[i] : out[i])) & 0xffff;
        }
        return out;
    }
}
