/*
 * Command-line tool that encodes its first argument with UBase64 and prints it, or prints the
 * usage line when the argument is missing, empty or starts with "-h".
 */
package com.torrovo.util;

/**
 * Encodes a password with UBase64 and prints the result.
 */
public class EncryptUtil
{
    private static final String USAGE = "usage: EncryptUtil passwordToEncrypt";

    public static void main(String[] args)
    {
        // validate the incoming args
        if (args.length == 0 || args[0] == null || args[0].startsWith("-h") || args[0].length() == 0) {
            System.out.println(USAGE);
        } else {
            if (args[0].length() > 0) {
                String encryptedPassword = UBase64.encodeObject(args[0]);
                System.out.println("Encrypted Password = " + encryptedPassword);
            } 
        }                           
        // Exit status is 0 on both paths, so it does not show whether usage was printed.
        System.exit(0);
    }
}
