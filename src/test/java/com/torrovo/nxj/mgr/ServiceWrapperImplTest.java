package com.torrovo.nxj.mgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torrovo.util.ServiceWrapperException;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The service and policy wrapper beans call application classes by name. */
public class ServiceWrapperImplTest {

	public static class PriceService {
		/**
		 * The latch is static with a count of 1. Once nightly has run, later awaits in this JVM
		 * return at once.
		 */
		static final CountDownLatch done = new CountDownLatch(1);
		/**
		 * calls is per instance, so getCalls returning 2 shows both add calls reached the one
		 * instance created by ejbCreate.
		 */
		private int calls;
		public int add(int a, int b) { calls++; return a + b; }
		public int getCalls() { return calls; }
		public void reject(String why) { throw new IllegalStateException(why); }
		public void nightly() { done.countDown(); }
	}

	public static class CountingPolicy implements Runnable {
		static int runs;
		public void run() { runs++; }
	}

	@Test
	public void serviceMethodsRunOnOneInstance() throws Exception {
		ServiceWrapperImpl bean = new ServiceWrapperImpl();
		bean.ejbCreate(PriceService.class.getName());
		Object sum = bean.invokeMethod("add", new Object[] { 2, 3 }, new Class[] { int.class, int.class }, null);
		assertEquals(5, sum);
		bean.invokeVoidMethod("add", new Object[] { 1, 1 }, new Class[] { int.class, int.class }, null);
		// A method without arguments is called with null for both the arguments and the types.
		assertEquals(2, bean.invokeMethod("getCalls", null, null, null));
		try {
			bean.invokeVoidMethod("reject", new Object[] { "closed" }, new Class[] { String.class }, null);
			fail("the service's exception must come back");
		} catch (ServiceWrapperException e) {
			// The service's own exception comes back as the cause of the ServiceWrapperException.
			assertTrue(e.getCause() instanceof IllegalStateException);
			assertEquals("closed", e.getCause().getMessage());
		}
		bean.invokeBackgroundTaskMethod("nightly", null);
		// The background task runs on its own; the test waits up to ten seconds for it.
		assertTrue(PriceService.done.await(10, TimeUnit.SECONDS));
	}

	@Test
	public void policyClassIsRun() throws Exception {
		PolicyWrapperImpl bean = new PolicyWrapperImpl();
		bean.ejbCreate();
		// runs is static and never reset, so the check compares against the count before this
		// call.
		int before = CountingPolicy.runs;
		bean.runBPMPolicy(CountingPolicy.class.getName(), null, null, "token");
		assertEquals(before + 1, CountingPolicy.runs);
		try {
			bean.runBPMPolicy("no.such.Policy", null, null, "token");
			fail();
		} catch (ServiceWrapperException e) {
			// assertSame requires exactly ClassNotFoundException, not a subclass.
			assertSame(ClassNotFoundException.class, e.getCause().getClass());
		}
	}
}
