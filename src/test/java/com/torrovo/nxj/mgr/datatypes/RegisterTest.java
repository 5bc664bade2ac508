package com.torrovo.nxj.mgr.datatypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torrovo.nxj.mgr.NXJForm;
import com.torrovo.nxj.mgr.NXJIllegalOperandException;
import com.torrovo.nxj.mgr.NXJSession;

import java.math.BigDecimal;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The rules of the registers the expressions of the applications work with: a comparison with
 * a null is null (false for a condition), numbers compare across types, amounts keep their
 * cents, text converts to the type of the variable it goes to.
 */
public class RegisterTest {

	private NXJSession session;

	@Before
	public void enter() {
		session = new NXJSession(null, Locale.US, "com.torrovo.nxj.mgr.testapp", null);
	}

	@After
	public void leave() {
		session.us$leave();
	}

	@Test
	public void comparisonWithNullIsNull() {
		final Register r = new Register().load(5).eqOp(new Register("x", NXJType.NUMERIC));
		assertTrue(r.isNull());
		assertEquals(NXJType.BOOL, r.getType());
		assertFalse(r.getBooleanValueNullOk());
	}

	@Test
	public void numbersCompareAcrossTypes() {
		assertTrue(new Register().load(2).ltOp(new Register().load(2.5)).isTrue());
		assertTrue(new Register().load(new BigDecimal("1.50")).eqOp(new Register().load(1.5)).isTrue());
		assertTrue(new Register().load(new BigDecimal("0.10")).gtOp(new Register().load(0)).isTrue());
	}

	@Test
	public void amountsKeepTheirCents() {
		final Register r = new Register().load(new BigDecimal("12.345"));
		assertEquals(1235, r.getRawLongValue());
		assertEquals("12.35", r.getStringValue());
		assertEquals(0, new BigDecimal("12.35").compareTo((BigDecimal) r.getValueAsObject()));
	}

	@Test
	public void textBecomesADate() {
		final Register r = new Register().load("1999-12-31").coerceValue(NXJType.DATE);
		assertEquals(NXJType.DATE, r.getType());
		assertEquals(java.sql.Date.valueOf("1999-12-31"), r.getDate());
	}

	@Test
	public void textThatIsNoTimeLeavesANullTimeNull() {
		final NXJTime t = new NXJTime(new NXJForm("Times", session, null), "t", false, false);
		t.setNull();
		try {
			t.assign(new Register().load("not a time"));
			fail("no time");
		} catch (NXJIllegalOperandException e) {
			// BAD_TIME
		}
		assertTrue(t.isNull());
		assertNull(t.toString());
	}
}
