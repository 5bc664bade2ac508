/*
 * Keeps a 128-bit set in which each string is hashed to one bit. It converts the whole set to and
 * from a 32-digit lowercase hex string, four bits per digit, with the lowest bit index of each
 * group as the digit's low bit.
 */
package com.torrovo.nxj.ide.layout;

import java.util.BitSet;

public class BloomFilter extends BitSet
{
	static final int SIZE           = 128;
	static final int HASH_BUCKETS   = SIZE - 1;
	static final int HASH_LIMIT     = 17;
	static final int ALPHABET_SIZE  = 38; 


	private static final char[] hexDigits =
		{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
		 'e', 'f'};


	public BloomFilter() {
		super(SIZE);
	}


	public BloomFilter(String str) {
		super(SIZE);

		char[] digits = str.toCharArray();

		for (int i = 0, k = 0; i < digits.length; i++) {
			int val = 0;

			// A character not found among the lowercase hex digits, including an uppercase one,
			// counts as 0 and leaves its four bits clear.
			for (int j = 0; j < hexDigits.length; j++) {
				if (digits[i] == hexDigits[j]) {
					val = j;
					break;
				}
			}

			for (int j = 0; j < 4; j++, k++) {
				if ((val & 1) != 0) {
					set(k);
				}

				val >>= 1;
			}
		}
	}


	public boolean get(Object obj)
	{
		return get(getIndex(obj));
	}


	public int getIndex(Object obj)
	{
		String str = obj.toString();

		// Discard extension and lowercase the remainder.
		//
		int dot = str.lastIndexOf(".");
		str = (dot >= 0 ? str.substring(0, dot) : str).toLowerCase();

		int hlimit = HASH_LIMIT;
		int len = str.length();

		if (len < hlimit) {
			hlimit = len;
		}

		long sum = 0;

		for (int i = len - 1; i >= (len - hlimit); i--) {
			sum += Character.getNumericValue(str.charAt(i));

			// Apply the hashing algorithm.
			//
			if ((i % 2) == 0) {
				sum *= ALPHABET_SIZE;
			}
		}

		// Example: "ab.txt" hashes "ab"; 'b' adds 11, then 'a' adds 10 at even index 0, giving 21
		// * 38 = 798, and 798 % 127 = 36, so indices fall in 0..126.
		return (int) (Math.abs(sum) % HASH_BUCKETS);
	}


	public void set(Object obj)
	{
		set(getIndex(obj));
	}


	public String toHexString()
	{
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < SIZE; i += 4) {
			int val = 0;

			for (int j = 3; j >= 0; j--) {
				val <<= 1;

				if (get(i + j)) {
					val |= 1;
				}
			}

			sb.append(hexDigits[val]);
		}

		return sb.toString();
	}
}
