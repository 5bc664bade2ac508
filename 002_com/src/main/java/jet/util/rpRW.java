/*
 * Reads and writes a binary file of string key/value pairs. The layout is four signature bytes
 * equal to magic, a 4-byte big-endian version, a 4-byte pair count, and then, for each pair, the
 * key and the value, each stored as a 4-byte length followed by its bytes XORed with magic. write
 * merges new pairs into an existing file by reading it first and then rewrites the whole file.
 * read returns null when the signature or version does not match.
 */
package jet.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public class rpRW
{
    public static final String UID = "uid";
    public static final String PASSWORD = "password";
    public static final String REC_VER = "regVer";
    public static final String REG_CODE = "regCode";
    public static final String INSTALL_TIME = "instTime";
    public static final String FIRST_TRY = "firstTry";
    public static final String MAC_NUM = "macNum";
    public static final String APP_NAME = "appname";
    public static final String FIRST_CAT = "firstCat";
    
    /**
     * Relative path, resolved against the working directory; it is public and not final, so it can
     * be reassigned.
     */
    public static String FILE_PATH = "bin" + File.separator + "jslc.dat";
    
    /**
     * Also used as the XOR mask; because the compound assignment narrows to byte, only its low
     * eight bits take part.
     */
    public static final int magic = 0xac0facc0;
    public static final int version = 1;

    public static void write(String fileName, Hashtable params) throws IOException
    {
        Hashtable tmp = null;

        if ((new File(fileName)).exists()) {//append
            FileInputStream fis = new FileInputStream(fileName);

            // read closes this stream itself.
            tmp = rpRW.read(fis);//Load existing

            Enumeration enu = params.keys();
            while (enu.hasMoreElements()) {//Append new
                Object key  = enu.nextElement();
                Object o    = params.get(key);
                // Pairs from params replace existing pairs that have the same key.
                tmp.put(key, o);
            }
        } else  {
            tmp = params;
        }

        int     index   = 0;
        int     size    = tmp.size();
        // Holds keys and values alternately, two slots per pair.
        String  m[]     = new String[size * 2];
        Enumeration enu = tmp.keys();

        while (enu.hasMoreElements()) {
            m[index++] = (String) enu.nextElement();
            // The left index is evaluated first. With index 0, the key goes into m[0], index
            // reaches 2, and m[index - 2] reads that same key back.
            m[index++] = (String) tmp.get(m[index - 2]);
        }

        FileOutputStream fos = new FileOutputStream(fileName);

        /*
         * Writes the magic signature, version and entry count
         */
        fos.write(0xac);
        fos.write(0x0f);
        fos.write(0xac);
        fos.write(0xc0);
        // write(int) keeps only the low eight bits, so these four calls emit the value big-endian:
        // version 1 becomes 00 00 00 01.
        fos.write(version >> 24);
        fos.write(version >> 16);
        fos.write(version >>  8);
        fos.write(version);
        fos.write(size >> 24);
        fos.write(size >> 16);
        fos.write(size >>  8);
        // The count is the number of pairs, while m holds twice as many strings.
        fos.write(size);

        for (int i = 0; i < m.length; i++) {
            // Encoded with the platform default charset; read decodes with the same default, so
            // both sides must run with matching defaults.
            byte b[] = m[i].getBytes();
            int len = b.length;

            fos.write(len >> 24);
            fos.write(len >> 16);
            fos.write(len >>  8);
            fos.write(len);

            for (int j = 0; j < len; j++){//Encrypt
                b[j] ^= magic;
            }

            fos.write(b);
        }

        fos.close();
    }

    /*
     * jslc.dat, key/value pairs.
     */
    public static Hashtable read(InputStream is) throws IOException
    {
        /*
         * Read magic
         */
        byte    buf[]   = new byte[4]; // for reading 4 bytes
        is.read(buf);

        // Example: the bytes 00 00 00 01 build 1. Sign extension of the first byte is shifted out
        // by the later shifts, so the signature bytes rebuild the negative int magic exactly.
        int     i       = buf[0]<<8;

        i =  i | (buf[1] & 0xff); i <<=8;
        i =  i | (buf[2] & 0xff); i <<=8;
        i =  i | (buf[3] & 0xff);

        if (i != magic) {
            return null;
        }

        /*
         * read version
         */
        is.read(buf);
        i =  buf[0]<<8;
        i =  i | (buf[1] & 0xff); i <<= 8;
        i =  i | (buf[2] & 0xff); i <<= 8;
        i =  i | (buf[3] & 0xff);

        if (i != version) {
            return null;
        }

        /*
         * length
         */
        is.read(buf);
        i = buf[0] << 8;
        i = i | (buf[1] & 0xff); i <<= 8;
        i = i | (buf[2] & 0xff); i <<= 8;
        i = i | (buf[3] & 0xff);

        // n is the pair count, and each pair is two length-prefixed byte strings.
        int n = i;
        Hashtable table = new Hashtable();

        for (i = 0; i < n; i++) { // for n tuples
            byte[][] obs = new byte[2][];

            for (int k = 0; k < 2; k++) { // for key/val
                is.read(buf);                 // len for key/val
                int len = buf[0] << 8;

                len  = len | (buf[1] & 0xff); len <<= 8;
                len  = len | (buf[2] & 0xff); len <<= 8;
                len  = len | (buf[3] & 0xff);
                obs[k] = new byte[len];
                is.read(obs[k]);

                for (int j = 0; j < obs[k].length; j++) {//Decrypt
                    // XOR with the same mask restores the original bytes.
                    obs[k][j] ^= magic;
                }
            }

            table.put(new String(obs[0]), new String(obs[1]));
        }

        // The caller's stream is closed here once all pairs are read.
        is.close();

        return table;
    }
}
