package com.torrovo.nxj.mgr.datatypes;

/**
 * Makes the temporary values the string functions return: null registers of the result's
 * type, named for the function that makes them.
 */
public final class NullableFactory {

	private NullableFactory() {}

	public static NullableString createNullableString(String name) {
		// The register has no pool, so freeing it only clears it.
		return new Register(name, NXJType.STRING);
	}

	public static NullableNumeric createNullableNumeric(String name) {
		return new Register(name, NXJType.NUMERIC);
	}
}
