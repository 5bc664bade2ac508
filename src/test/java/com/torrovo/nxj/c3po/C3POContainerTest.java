package com.torrovo.nxj.c3po;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.ejb.EJBException;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.ejs.container.EJSContainer;
import com.ibm.ejs.container.EJSHome;

/**
 * The C3PO rendezvous bean run the way WebSphere runs it: its generated home bean is installed on the EJS
 * container, a C3PO object is created through the generated local home, and calls go through the generated
 * local wrapper to a pooled C3POBean instance.
 */
public class C3POContainerTest {

    private static C3POHome home;

    /**
     * Installed once for the class. Each test creates its own C3PO objects from the shared home,
     * so keys must not collide between tests.
     */
    @BeforeClass
    public static void installBean() throws Exception {
        EJSHome ejsHome = new EJSContainer().installBean("nxjC3PO", C3POBean.class,
                                                         EJSStatelessnxjC3POHomeBean_656c7dee.class, null);
        home = (C3POHome) ejsHome.getLocalHome();
    }

    /** A sender and a receiver meet on a key: each gets what the other handed over. */
    @Test
    public void messagesMeetThroughTheWrapper() throws Exception {
        final C3PO receiver = home.create();
        C3PO sender = home.create();
        // The nanoTime suffix keeps this key apart from keys that other tests in the same
        // container registered.
        final String key = "rendezvous-" + System.nanoTime();
        final C3POMessage request = new C3POMessage();
        final C3POMessage reply = new C3POMessage();
        final Object[] received = new Object[2];
        receiver.registerKey(key);

        // The receiver needs its own thread because receiveMessage waits for a sender on the key,
        // up to the given timeout.
        Thread orange = new Thread() {
            public void run() {
                // waits for the sender's message, then hands the reply over and waits for the session's end
                received[0] = receiver.receiveMessage(key, 1, new C3POMessage(), 5);
                received[1] = receiver.receiveMessage(key, 1, reply, 5);
            }
        };
        orange.start();
        // Gives the receiver time to be waiting on the key before the message is sent.
        Thread.sleep(200);
        C3POMessage answer = sender.sendMessage(key, 1, request, 5);
        // Ending the session releases the receiver's second receiveMessage, which then returns
        // null (checked below).
        sender.endMessageSession(key, 1);
        // The join is bounded so a receiver that never returns cannot hang the run. The assertions
        // on received then fail instead.
        orange.join(5000);

        assertSame(reply, answer);
        assertSame(request, received[0]);
        assertNull(received[1]);
        receiver.unregisterKey(key);
    }

    /** A sender of an older session does not reach the receiver of the session that replaced it. */
    @Test
    public void oldSessionMessageIsNotHandedToANewerSession() throws Exception {
        final C3PO receiver = home.create();
        C3PO sender = home.create();
        final String key = "old-session-" + System.nanoTime();
        final Object[] received = new Object[1];
        receiver.registerKey(key);

        // The receiver waits in session 2 with a timeout of 1. A sender of session 1 must find no
        // partner.
        Thread orange = new Thread() {
            public void run() {
                received[0] = receiver.receiveMessage(key, 2, new C3POMessage(), 1);
            }
        };
        orange.start();
        Thread.sleep(200);
        try {
            sender.sendMessage(key, 1, new C3POMessage(), 1);
            fail("a message of session 1 was sent in session 2");
        } catch (C3POTimeoutException expected) {
        }
        orange.join(5000);

        // The receiver gets nothing either, so received stays null when its wait ends.
        assertNull(received[0]);
        receiver.unregisterKey(key);
    }

    /** The bean's declared exception reaches the caller as it is; nobody registered the key. */
    @Test(expected = C3POTimeoutException.class)
    public void unknownKeyTimesOut() throws Exception {
        home.create().sendMessage("never-registered", 1, new C3POMessage(), 1);
    }

    /** A failure inside the bean comes back from the local wrapper as an EJBException around it. */
    @Test
    public void beanFailureBecomesEJBException() throws Exception {
        C3PO c3po = home.create();
        String key = "twice-" + System.nanoTime();
        c3po.registerKey(key);
        try {
            c3po.registerKey(key);
            fail("a key was registered twice");
        } catch (EJBException e) {
            assertTrue(e.getCause() instanceof IllegalStateException);
            assertEquals("key already registered", e.getCause().getMessage());
        }
        // Unregistered so later tests in the same container start without this key.
        c3po.unregisterKey(key);
    }
}
