package com.torrovo.nxj.mgr.datatypes;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * A compiled numeric display format: a DecimalFormat for the client's locale that remembers
 * the display format it was built from (its toString).
 */
public class NXJDecimalFormat extends DecimalFormat {

	public NXJDecimalFormat(String theFormat, Locale theLocale) {
		// A null locale falls back to the JVM default locale, which then decides the decimal and
		// grouping symbols.
		super(theFormat, new DecimalFormatSymbols(theLocale == null ? Locale.getDefault() : theLocale));
		// Kept so toString gives the format exactly as given.
		format = theFormat;
	}

	/** @return the display format this formatter was built from */
	public String toString() { return format; }

	private final String format;
}
