package com.torrovo.nxj.mgr.dataConnection.bpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.client.BPMProxy;
import com.torrovo.nxj.bpm.engine.client.BPMProxyException;
import com.torrovo.nxj.bpm.engine.processMediation.Operand;
import com.torrovo.nxj.bpm.engine.processMediation.Process;
import com.torrovo.nxj.mgr.dataConnection.NXJSessionContext;
import com.torrovo.nxj.mgr.dataConnection.spi.NXJRelationalTargetController;
import com.torrovo.nxj.mgr.dataConnection.spi.NXJRelationalTargetResultSet;
import com.torrovo.nxj.mgr.dataConnection.spi.NXJRelationalTargetRow;
import com.torrovo.nxj.mgr.dataConnection.spi.NXJRelationalTargetRowUpdater;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

/** A process seen through the BPM data connection: its operands are the columns of one row. */
public class BPMDataSourceTest {

	private final Map objects = new HashMap();
	/**
	 * Names of the proxy methods called, plus "set:" entries; checked after the update and the
	 * lock calls.
	 */
	private final List calls = new ArrayList();

	/**
	 * A JDK dynamic proxy of the one interface, every call going to h.
	 */
	private Object stub(Class type, InvocationHandler h) {
		return java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { type }, h);
	}

	private Operand operand(String processId, String label, String value, short access) {
		Operand o = new Operand();
		o.setId(processId + "/" + label);
		o.setLabel(label);
		o.setValue(value);
		o.setAccessLevel(access);
		// Registered under the key the proxy's get looks up, not under the operand's own id.
		objects.put("operand://" + processId + "/" + label, o);
		return o;
	}

	@Test
	public void operandsReadAndWrittenAsOneRow() throws Exception {
		// The cast picks the constructor taking a parent id; null leaves this process without a
		// parent.
		final Process parent = new Process((BPMObjectId) null);
		parent.setId("root");
		final Process child = new Process(new BPMObjectId("root"));
		child.setId("root.1");
		objects.put("root", parent);
		objects.put("root.1", child);
		operand("root.1", "amount", "12.50", Operand.READ_WRITE);
		// "due" belongs to the parent, so the child's row has to find it up the process chain.
		operand("root", "due", "2026-12-31", Operand.READ_WRITE);
		// Read-only, and its value holds two entries separated by a comma.
		operand("root.1", "region", "North,South", Operand.READ);

		BPMProxy proxy = (BPMProxy) stub(BPMProxy.class, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] a) throws BPMProxyException {
				calls.add(m.getName());
				if (m.getName().equals("get")) {
					Object o = objects.get(a[0].toString());
					// Only a missing operand fails; a missing process comes back as null.
					if (o == null && a[0].toString().startsWith("operand:")) {
						throw new BPMProxyException("no operand " + a[0]);
					}
					return o;
				}
				if (m.getName().equals("setObjects")) {
					calls.add("set:" + ((Set) a[0]).size());
					return a[0];
				}
				if (m.getName().equals("getUser")) return "ann";
				return null;
			}
		});
		NXJSessionContext ctx = (NXJSessionContext) stub(NXJSessionContext.class, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] a) {
				if (m.getName().equals("us$getLocale")) return Locale.US;
				// Messages come back as their keys.
				if (m.getName().equals("us$getMessage")) return a[0];
				return null;
			}
		});

		BPMDataSource source = new BPMDataSource(ctx, proxy, new BPMObjectId("root.1"));
		// "missing" has no operand anywhere in the chain, yet still counts as a column.
		source.setTableColumns("WORK", new String[] { "amount", "due", "missing" });
		NXJRelationalTargetController controller = source.getTargetController("WORK");
		assertEquals(3, source.getTargetMetaData("WORK").getColumnCount());

		// With no conditions the process gives exactly one row.
		NXJRelationalTargetResultSet rs = controller.find(null, null, null, null, null);
		assertTrue(rs.hasNextRow());
		NXJRelationalTargetRow row = rs.fetchNextRow();
		assertFalse(rs.hasNextRow());
		assertEquals(new java.math.BigDecimal("12.50"), row.getBigDecimal(0));
		assertEquals(java.sql.Date.valueOf("2026-12-31"), row.getDate(1));
		// The failed operand lookup reads as null, not as an error.
		assertNull(row.getString(2));

		NXJRelationalTargetRowUpdater updater = controller.prepareUpdateRow(null, null, row.getRowIdentifier());
		updater.updateBigDecimal(0, new java.math.BigDecimal("99.95"));
		updater.updateDate(1, java.sql.Date.valueOf("2027-01-15"));
		NXJRelationalTargetRow updated = controller.update(null, null, updater);
		// One setObjects call carried both changed operands.
		assertTrue(calls.contains("set:2"));
		assertEquals("99.95", updated.getString(0));
		assertEquals(java.sql.Date.valueOf("2027-01-15"), updated.getDate(1));

		// the list values of a free text operand come from the process chain
		assertEquals(2, ((BPMTargetController) controller).getListValue("region").size());

		((BPMTargetController) controller).us$acquireLock();
		assertEquals("LOCKED", ((BPMTargetController) controller).us$getLockState());
		((BPMTargetController) controller).us$releaseLock();
		assertEquals("UNLOCKED", ((BPMTargetController) controller).us$getLockState());
		// The lock state follows the proxy's lock and unlock calls.
		assertTrue(calls.contains("lock") && calls.contains("unlock"));
	}
}
