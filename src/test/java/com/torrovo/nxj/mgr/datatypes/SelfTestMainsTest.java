package com.torrovo.nxj.mgr.datatypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The self tests of the datatypes, run as their mains run them.
 */
public class SelfTestMainsTest {

	/** NXJString's main formats and parses its sample values with picture formats. */
	@Test
	public void stringFormatRoundTripsPass() throws Exception {
		// Restored in finally, so a failing main does not leave later output captured.
		final PrintStream out = System.out;
		final ByteArrayOutputStream b = new ByteArrayOutputStream();
		System.setOut(new PrintStream(b, true));
		try {
			NXJString.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		final String report = b.toString();
		assertFalse(report, report.contains("FAILED"));
		// The -1 limit keeps trailing empty pieces, so pieces minus one counts the "Passed":
		// seven.
		assertEquals(7, report.split("Passed", -1).length - 1);
	}

	/** NXJFileChooserImpl's main reads a size limit: a number with an optional K or M unit. */
	@Test
	public void sizeLimitsAreRead() {
		// 2M is 2 × 1024 × 1024; 512k is 512 × 1024.
		assertEquals(2097152, NXJFileChooserImpl.parseSizeLimit("2M"));
		assertEquals(524288, NXJFileChooserImpl.parseSizeLimit("512k"));
	}
}
