package com.torrovo.nxj.bpm.crypto;

import com.torrovo.nxj.bpm.util.AssertionException;

import java.io.Serializable;
import java.math.BigInteger;

/**
 * Holds an exponent and modulus and applies modular exponentiation to byte arrays. The string form
 * is the exponent and modulus in base 36, joined by the separator.
 */
public class AeKey implements Serializable {

	// key characteristics
    private BigInteger exponent;

    private BigInteger modulus;

    // separator and radix used to represent key in String form
    private static final String SEP_CHAR = "#";

    private final int RADIX = 36;
	 
	// Methods
    AeKey() {
    	// allow instantiation within the package only
    }

    AeKey(BigInteger exponent, BigInteger modulus) {
        this.exponent = exponent;
        this.modulus = modulus;
    }

    /**
     * Instantiates a key from the string representation generated
     * by toString.
     * 
     * @param str An AeKey in String form
     * @throws NumberFormatException  if parameter is invalid
     * @see #toString()
     */
    public AeKey(String str) {
    	// A string with no separator, or with more than one, splits into a part count other than
    	// two and is rejected. A non-base-36 digit makes the BigInteger constructor throw
    	// NumberFormatException, as documented.
    	String[] parts = str.split(SEP_CHAR);
    	if (parts.length != 2) {
    		throw new NumberFormatException("Invalid Key String: " + str );
    	}
		exponent = new BigInteger(parts[0],RADIX);
		modulus = new BigInteger(parts[1],RADIX);
    }
    
    /**
     * Raises the given value to the key's exponent modulo the key's modulus.
     * 
     * @param pre value to transform; must be smaller than the modulus
     * @return the transformed value
     */
    public byte[] transform(byte[] pre) {
        // The bytes are read as an unsigned magnitude, so a leading byte with its high bit set
        // still gives a non-negative number.
        BigInteger before = new BigInteger(1, pre);
        // Values equal to or above the modulus are refused, because reducing them modulo the
        // modulus would lose information.
        if (0 <= before.compareTo(modulus)) {
            throw new AssertionException("Plaintext too long.");
        }
        BigInteger after = before.modPow(exponent, modulus);
        
        // The result may be shorter than the input or gain a leading zero sign byte, so callers
        // cannot rely on a fixed length.
        return after.toByteArray();
    }
    
    /**
     * Generates String form of Key for storing as property.
     *  
     * @return String
     */
    public String toString() {
    	// Round-trips with the String constructor. For example, exponent 35 and modulus 36 give
    	// "z#10".
    	return exponent.toString(RADIX) + SEP_CHAR + modulus.toString(RADIX);
    }

}
