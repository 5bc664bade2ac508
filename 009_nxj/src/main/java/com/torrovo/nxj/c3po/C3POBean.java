package com.torrovo.nxj.c3po;

import com.torrovo.util.Trace;

import java.util.HashMap;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * C3POBean is the implementation of the C3PO enterprise bean.
 *
 * Tracing uses component 30 with the levels 1 (warning), 2 (error),
 * 8 (debug), 16 (enter), 32 (exit) and 64 (exit on error).
 */

public class C3POBean implements SessionBean {

    /**
     * SessionContext field
     */
    private SessionContext ctx;

    /**
     * HashMap in which we store all data associated with all keys for message
     * sessions.
     * Key is the <code>String</code> representing the resource associated with one
     * or more messages sessions ((MessageDrivenBeans)). Value is a KeyValue object. 
     */
    private static HashMap keyMap = new HashMap();

    /**
     * State associated with a key.
     */
    private static final int KEY_INIT = 0;

    /**
     * State associated with a key.
     */
    private static final int KEY_ORANGE_WAIT = 1;

    /**
     * State associated with a key.
     */
    private static final int KEY_BLUE_WAIT = 2;

    /**
     * State associated with a key.
     */
    private static final int KEY_BLUE_TIMEOUT = 3;

    /**
     * boolean used for tracing.  We store the value of isTraceEnabled as a 
     * boolean so we can do this check once rather than many times.
     */
    private static final boolean c3poTraceDebug = 
        Trace.isTraceEnabled((short) 30, 8);

    /**
     * Set the associated session context. The container calls this method after
     * the instance creation. The enterprise Bean instance should store the
     * reference to the context object in an instance variable. This method is
     * called with no transaction context.
     */
    public void setSessionContext(SessionContext ctx) {

        Trace.trace((short) 30, 16, 
                    "C3POBean::setSessionContext()");
        this.ctx = ctx;
        Trace.trace((short) 30, 32, 
                    "C3POBean::setSessionContext()");
    }

    /**
     * A container invokes this method before it ends the life of the session
     * object. This happens as a result of a client's invoking a remove
     * operation, or when a container decides to terminate the session object
     * after a failure to a client. This method is called with no transaction
     * context.
     */
    public void ejbRemove() {
    	
        Trace.trace((short) 30, 16, 
                    "C3POBean::ejbRemove()");

        Trace.trace((short) 30, 32, 
                    "C3POBean::ejbRemove()");
    }

    /**
     * The activate method is called when the instance is activated from its
     * "passive" state. The instance should acquire any resource that it has
     * released earlier in the ejbPassivate() method. This method is called with
     * no transaction context.
     */
    public void ejbActivate() {
    	
        Trace.trace((short) 30, 16, 
                    "C3POBean::ejbActivate()");

        Trace.trace((short) 30, 32, 
                    "C3POBean::ejbActivate()");
    }

    /**
     * The passivate method is called before the instance enters the "passive"
     * state. The instance should release any resources that it can re-acquire
     * later in the ejbActivate() method. After the passivate method completes,
     * the instance must be in a state that allows the container to use the Java
     * Serialization protocol to externalize and store away the instance's
     * state. This method is called with no transaction context.
     */
    public void ejbPassivate() {
    	
        Trace.trace((short) 30, 16, 
                    "C3POBean::ejbPassivate()");

        Trace.trace((short) 30, 32, 
                    "C3POBean::ejbPassivate()");
    }

    /**
     * Instantiates a new C3PO.
     * 
     * @throws CreateException on creation error
     */
    public void ejbCreate() throws CreateException {
    	
        Trace.trace((short) 30, 16, 
                    "C3POBean::ejbCreate()");

        Trace.trace((short) 30, 32, 
                    "C3POBean::ejbCreate()");
    }

    /**
     * Send a message and block until a response is present.
     * 
     * @param key  <code>String</code> representing the resource associated
     *             with the message sessions of one or more MessageDrivenBeans.
     * @param sequenceNumber  Identifies this message session. A monotonically
     *                        increasing sequence number associated with with
     *                        a given key.
     * @param request  <code>C3POMessage</code> from message session initialtor.
     * @param timeout  Max time to block in seconds.
     * @return Message received from some other thread through a call
     *         to the receiveMessage() method.
     * @exception C3POTimeoutException if we timed out waiting for the message.
     */
    public C3POMessage sendMessage(String key,
                                   int sequenceNumber,
                                   C3POMessage request,
                                   int timeout) throws C3POTimeoutException
    {
        Trace.trace((short) 30, 16, 
                    "C3POBean::sendMessage()");
        // Set only on normal completion, so the finally block traces level 32 on a normal exit and
        // level 64 when an exception escapes.
        boolean traceExit = false;
        C3POMessage response;
        try {
            // -1 is the initial sequence number of a KeyValue, so only non-negative numbers are
            // accepted. Any of them is at least as new as a fresh key.
            if (sequenceNumber < 0) {
                throw new IllegalArgumentException("sequenceNumber<0");
            }

            KeyValue value = findKey(key);
            if (value == null) {
                Trace.trace((short) 30, 2, 
                            "C3POBean::sendMessage() -- key not found: " + key);
                // A missing key is reported to the sender as a timeout. receiveMessage() and
                // endMessageSession() just return in this case.
                throw new C3POTimeoutException();
            }
            synchronized (value) {
                // c3poTraceDebug is fixed when the class loads, so debug tracing switched on later
                // is not picked up here.
                if (c3poTraceDebug) {
                    StringBuffer buf = new StringBuffer(128);
                    buf.append("\n").append("C3POBean::sendMessage(): ")
                    .append("sending message").append("\n")
                    .append("    ").append("key     : ").append(key).append("\n")
                    .append("    ").append("sequence: ").append(sequenceNumber).append("\n")
                    .append("    ").append("keyvalue: ").append(value).append("\n")             
                    .append("    ").append("request : ").append(request.toString());
                    Trace.trace((short) 30, 8, buf.toString());
                }

                // Sequence numbers only grow per key, so a lower number belongs to a finished
                // session and is rejected as a timeout rather than mixed into the current one.
                if (sequenceNumber < value.sequenceNumber) {
                    // Old message from a session that has since been replaced.
                    Trace.trace((short) 30, 2, 
                            "C3POBean::sendMessage() -- old session: " + key);
                    throw new C3POTimeoutException();
                }

                switch (value.state) {
                case KEY_INIT:
                    // Blue process first to get here.
                    break;
                case KEY_ORANGE_WAIT:
                    // Receive process waiting for a message.  Wake it
                    // up so it can fetch our message which we are about
                    // to put in value.message.
                    value.notify();
                    break;
                case KEY_BLUE_WAIT:
                    // We only allow 1 blue process at a time so we
                    // should never get here.
                    throw new IllegalStateException("Multiple blue waiters for key");
                // KEY_BLUE_TIMEOUT persists until a receiveMessage() or endMessageSession() call
                // changes it, so every send in that window fails at once.
                case KEY_BLUE_TIMEOUT:
                    // A previous blue process timed out in this session.
                    throw new C3POTimeoutException();
                default:
                    // Unexpected state value.
                    throw new IllegalStateException("Unknown state: " + value.state);
                }

                // Blue process has precedence.
                if (sequenceNumber > value.sequenceNumber) {
                    // New session so set sequence number accordingly.
                    value.sequenceNumber = sequenceNumber;
                }

                if (c3poTraceDebug) {
                    StringBuffer buf = new StringBuffer(128);
                    buf.append("\n").append("C3POBean::sendMessage(): ").append("\n")
                    .append("    ").append("key     : ").append(key).append("\n")
                    .append("    ").append("sequence: ").append(sequenceNumber).append("\n")
                    .append("    ").append("transition: ")
                    .append(stateToString(value.state)).append(" --> ")
                    .append(stateToString(KEY_BLUE_WAIT));
                    Trace.trace((short) 30, 8, buf.toString());
                }

                // The notify() issued above for a waiting receiver cannot take effect until this
                // thread releases the monitor inside wait(), so the woken receiver always sees
                // KEY_BLUE_WAIT and the request in value.message together.
                value.state = KEY_BLUE_WAIT;
                value.message = request;
                try {
                    // timeout is converted to milliseconds in int arithmetic, for example 30 gives
                    // 30000. A timeout of 0 waits until notified. A negative one makes wait()
                    // throw IllegalArgumentException. Values above 2147483 wrap when multiplied.
                    value.wait(timeout * 1000);
                }
                catch (InterruptedException e) {
                    // Ignored; the state is checked below.
                }
                // Any state other than KEY_BLUE_WAIT means another thread changed it while we
                // waited. receiveMessage() sets KEY_ORANGE_WAIT after storing the response, and
                // endMessageSession() sets KEY_INIT. Only an unchanged state counts as a timeout,
                // so an interrupt or an early wake-up with the state still KEY_BLUE_WAIT is
                // treated the same way.
                if (value.state == KEY_BLUE_WAIT) {
                    // Did not receive a response within timeout.
                    Trace.trace((short) 30, 2, 
                            "C3POBean::sendMessage() -- blue timeout: " + key);
                    // The sender has given up, so its request is dropped instead of being handed
                    // to a later receiver.
                    value.message = null;

                    if (c3poTraceDebug) {
                        StringBuffer buf = new StringBuffer(128);
                        buf.append("\n").append("C3POBean::sendMessage(): ").append("\n")
                        .append("    ").append("key     : ").append(key).append("\n")
                        .append("    ").append("sequence: ").append(sequenceNumber).append("\n")
                        .append("    ").append("transition: ")
                        .append(stateToString(value.state)).append(" --> ")
                        .append(stateToString(KEY_BLUE_TIMEOUT));
                        Trace.trace((short) 30, 8, buf.toString());
                    }

                    // The sender leaves its timed-out mark here, and sendMessage() stops accepting
                    // requests while it stands.
                    value.state = KEY_BLUE_TIMEOUT;
                    throw new C3POTimeoutException();
                }
                // Received response from another processor.
                response = value.response;
                // Cleared so the KeyValue no longer references the response once it has been
                // taken.
                value.response = null;

                if (c3poTraceDebug) {
                    StringBuffer buf = new StringBuffer(128);
                    buf.append("\n").append("C3POBean::sendMessage(): returning response").append("\n")
                    .append("    ").append("key     : ").append(key).append("\n")
                    .append("    ").append("sequence: ").append(sequenceNumber).append("\n")
                    .append("    ").append("keyvalue: ").append(value).append("\n")    
                    .append("    ").append("response: ").append(response.toString());
                    Trace.trace((short) 30, 8, buf.toString());
                }
            }

            traceExit = true;
        } finally {
            Trace.trace((short) 30, traceExit ? 32 : 64, 
                        "C3POBean::sendMessage()");
        }
        return response;
    }

    /**
     * Send a response and wait for the next message.  This method uses
     * a finite state machine to process each block of messages for a
     * given key.
     * 
     * @param key  <code>String</code> representing the resource associated
     *             with the message sessions of one or more MessageDrivenBeans.
     * @param sequenceNumber  Identifies this message session. A monotonically
     *                        increasing sequence number associated with with
     *                        a given key.
     * @param response  Previous response to be received in variable message.
     * @param timeout  The max time in seconds to wait for the next message.
     * @return next message to process.
     */
    public C3POMessage receiveMessage(String key,
                                      int sequenceNumber,
                                      C3POMessage response,
                                      int timeout)
    {
        Trace.trace((short) 30, 16, 
                    "C3POBean::receiveMessage()");
        // Set just before each return so an exception leaves it false and is traced at level 64.
        boolean traceExit = false;
        try {
            if (sequenceNumber < 0) {
                throw new IllegalArgumentException("sequenceNumber<0");
            }
            
            C3POMessage message = null;

            KeyValue value = findKey(key);
            if (value == null) {
                // It is possible that the key is no longer registered from
                // calls to unregisterKey() by MessageDrivenBeans.
                Trace.trace((short) 30, 2, 
                            "C3POBean::receiveMessage() -- key not found: " + key);
                traceExit = true;
                return message;
            }
            synchronized (value) {
                if (c3poTraceDebug) {
                    StringBuffer buf = new StringBuffer(128);
                    buf.append("\n").append("C3POBean::receiveMessage():").append("\n")
                    .append("    ").append("key     : ").append(key).append("\n")
                    .append("    ").append("sequence: ").append(sequenceNumber).append("\n")
                    .append("    ").append("keyvalue: ").append(value).append("\n")                
                    .append("    ").append("response: ").append(response.toString());
                    Trace.trace((short) 30, 8, buf.toString());
                }

                // Stale receivers return null without touching the state, so they cannot disturb a
                // newer session.
                if (sequenceNumber < value.sequenceNumber) {
                    // Old message that timed out long ago.
                    // Just throw it away and we're done.
                    traceExit = true;
                    return message; // =null
                }
                if (sequenceNumber >= value.sequenceNumber) {
                    // New session so set sequence number accordingly.
                    value.sequenceNumber = sequenceNumber;
                }
                if (value.sequenceNumber > sequenceNumber
                    && value.state == KEY_INIT) {
                    // Old message that timed out long ago and
                    // no new one has come in for this key yet.
                    // Just throw it away and we're done.
                    traceExit = true;
                    return message; // =null
                }

                switch (value.state) {
                case KEY_INIT:
                    // Only the orange process can change state from KEY_INIT.
                    // Nothing more to do in this state.
                    break;
                case KEY_BLUE_TIMEOUT:
                    // Blue process gave up so do nothing more in this state.
                    break;
                // The earlier receiver wakes only after this one waits. It then finds
                // KEY_ORANGE_WAIT rather than KEY_BLUE_WAIT and returns null, so the newest
                // receiver replaces it.
                case KEY_ORANGE_WAIT:
                    // Another orange process is waiting; wake it.
                    value.notify();
                    break;
                // This case covers both halves of an exchange. The first call takes the sender's
                // request, and the next call delivers the response.
                case KEY_BLUE_WAIT:
                    if (value.message != null) {
                        // Blue process has presedence.  We already have the
                        // MUTEX and there is a message waiting for us.
                        message = value.message;
                        // The state stays KEY_BLUE_WAIT, so the receiver's next call, which
                        // carries the response, finds value.message null and takes the hand-off
                        // path below.
                        value.message = null;

                        if (c3poTraceDebug) {
                            StringBuffer buf = new StringBuffer(128);
                            buf.append("\n").append("C3POBean::receiveMessage(): returning message (nowait)").append("\n")
                            .append("    ").append("key     : ").append(key).append("\n")
                            .append("    ").append("sequence: ").append(sequenceNumber).append("\n")
                            .append("    ").append("keyvalue: ").append(value).append("\n")                          
                            .append("    ").append("result  : ").append(message.toString());
                            Trace.trace((short) 30, 8, buf.toString());
                        }

                        traceExit = true;
                        return message;
                    }
                    // Hand the response to the waiting blue process and
                    // wake it.
                    value.response = response;
                    // The sender cannot run until this thread releases the monitor in wait()
                    // below. By then the state is KEY_ORANGE_WAIT, which the sender reads as
                    // "response delivered".
                    value.notify();
                    break;
                default:
                    // There is a bug somewhere in this synchronized block of code.
                    throw new IllegalStateException("Unknown state: " + value.state);
                }

                if (c3poTraceDebug) {
                    StringBuffer buf = new StringBuffer(128);
                    buf.append("\n").append("C3POBean::receiveMessage():").append("\n")
                    .append("    ").append("key     : ").append(key).append("\n")
                    .append("    ").append("sequence: ").append(sequenceNumber).append("\n")
                    .append("    ").append("transition: ")
                    .append(stateToString(value.state)).append(" --> ")
                    .append(stateToString(KEY_ORANGE_WAIT));
                    Trace.trace((short) 30, 8, buf.toString());
                }

                // Set after any notify() above. A thread woken by that notify() sees this state
                // once we release the monitor in wait().
                value.state = KEY_ORANGE_WAIT;
                try {
                    value.wait(timeout * 1000);
                }
                catch (InterruptedException e) {
                    // Ignored; the state is checked below.
                }
                // The sequence check keeps a receiver of an older session from taking a message
                // posted for a newer one. If endMessageSession() or unregisterKey() woke us, the
                // state is KEY_INIT or still KEY_ORANGE_WAIT, and null is returned.
                if (value.state == KEY_BLUE_WAIT
                    && value.sequenceNumber == sequenceNumber)
                {
                    // A blue process has posted a message for this session.
                    message = value.message;
                    value.message = null;

                    if (c3poTraceDebug) {
                        StringBuffer buf = new StringBuffer(128);
                        buf.append("\n").append("C3POBean::receiveMessage(): returning message").append("\n")
                        .append("    ").append("key     : ").append(key).append("\n")
                        .append("    ").append("sequence: ").append(sequenceNumber).append("\n")
                        .append("    ").append("keyvalue: ").append(value).append("\n")                  
                        .append("    ").append("result  : ").append(message.toString());
                        Trace.trace((short) 30, 8, buf.toString());
                    }

                    traceExit = true;
                    return message;
                }
                if (c3poTraceDebug) {
                    StringBuffer buf = new StringBuffer(128);
                    buf.append("\n").append("C3POBean::receiveMessage(): no more messages").append("\n")
                    .append("    ").append("key     : ").append(key).append("\n")
                    .append("    ").append("sequence: ").append(sequenceNumber).append("\n")
                    .append("    ").append("keyvalue: ").append(value);
                    Trace.trace((short) 30, 8, buf.toString());
                }

                traceExit = true;
                return message; // =null
            }
        } finally {
            Trace.trace((short) 30, traceExit ? 32 : 64, 
                        "C3POBean::receiveMessage()");
        }
    }

    /**
     * Terminate a message session.
     * 
     * @param key  <code>String</code> representing the resource associated
     *             with the message sessions of one or more MessageDrivenBeans.
     * @param sequenceNumber  Identifies this message session. A monotonically
     *                        increasing sequence number associated with with
     *                        a given key.
     */
    public void endMessageSession(String key, int sequenceNumber) {
        Trace.trace((short) 30, 16, 
                    "C3POBean::endMessageSession()");
        boolean traceExit = false;
        try {
            if (sequenceNumber < 0) {
                throw new IllegalArgumentException("sequenceNumber<0");
            }

            KeyValue value = findKey(key);
            if (value == null) {
                // It is possible that the key is no longer registered from
                // calls to unregisterKey() by MessageDrivenBeans.
                Trace.trace((short) 30, 2, 
                            "C3POBean::endMessageSession() -- key not found: " + key);
                traceExit = true;
                return;
            }
            synchronized (value) {
                if (c3poTraceDebug) {
                    StringBuffer buf = new StringBuffer(128);
                    buf.append("\n").append("C3POBean::endMessageSession():").append("\n")
                    .append("    ").append("key     : ").append(key).append("\n")
                    .append("    ").append("sequence: ").append(sequenceNumber).append("\n")
                    .append("    ").append("keyvalue: ").append(value);
                    Trace.trace((short) 30, 8, buf.toString());
                }

                if (sequenceNumber < value.sequenceNumber) {
                    // Old message that timed out long ago.  A new session has
                    // been started since this one so just do nothing.
                    traceExit = true;
                    return;
                }

                if (c3poTraceDebug) {
                    StringBuffer buf = new StringBuffer(128);
                    buf.append("\n").append("C3POBean::endMessageSession(): ").append("\n")
                    .append("    ").append("key     : ").append(key).append("\n")
                    .append("    ").append("sequence: ").append(sequenceNumber).append("\n")
                    .append("    ").append("transition: ")
                    .append(stateToString(value.state)).append(" --> ")
                    .append(stateToString(KEY_INIT));
                    Trace.trace((short) 30, 8, buf.toString());
                }

                // Clean up this session and prepare for the next one.
                value.state = KEY_INIT;
                value.message = null;
                // Never lowers the stored number, because older sequence numbers returned above.
                value.sequenceNumber = sequenceNumber;
                // KEY_INIT makes a woken sender return value.response, and makes a woken receiver
                // fail its KEY_BLUE_WAIT check and return null.
                value.notify(); // In case a blue process is waiting for a response.
            }
            traceExit = true;
        } finally {
            Trace.trace((short) 30, traceExit ? 32 : 64, 
                        "C3POBean::endMessageSession()");
        }
    }

    /**
     * Register a key/resource with C3POBean.  MessageDrivenBeans must
     * register a key that is unique to the resource for which it
     * processes messages.  Once the resource is closed or prevented
     * from receiving messages, unregisterKey() must be called to free up
     * system resources.
     * 
     * @param  key  <code>String</code> representing the resource associated
     *              with the message sessions of one or more MessageDrivenBeans.
     */
    public void registerKey(String key) {
        Trace.trace((short) 30, 16, 
                    "C3POBean::registerKey()");
        if (c3poTraceDebug) {
            StringBuffer buf = new StringBuffer(64);
            buf.append("\n").append("C3POBean::registerKey(): ").append(key);
            Trace.trace((short) 30, 8, buf.toString());
        }
        boolean traceExit = false;
        try {
            synchronized (keyMap) {
                // put() both checks and inserts under one lock. On a duplicate, the existing
                // KeyValue is restored so threads already synchronized on it keep working with the
                // map's entry.
                Object ret = keyMap.put(key, new KeyValue());
                if (ret != null) {
                    keyMap.put(key, ret);
                    Trace.trace((short) 30, 1, 
                                "C3POBean::registerKey(): key already registered: " + key);
                    throw new IllegalStateException("key already registered");
                }
            }
            traceExit = true;
        } finally {
            Trace.trace((short) 30, traceExit ? 32 : 64, 
                        "C3POBean::registerKey()");
        }
    }

    /**
     * Unregister a key/resource to free up memory.
     * 
     * @param  key  <code>String</code> representing the resource associated
     *              with the message sessions of one or more MessageDrivenBeans.
     */
    public void unregisterKey(String key) {
        Trace.trace((short) 30, 16, 
                    "C3POBean::unregisterKey()");
        if (c3poTraceDebug) {
            StringBuffer buf = new StringBuffer(64);
            buf.append("\n").append("C3POBean::unregisterKey(): ").append(key);
            Trace.trace((short) 30, 8, buf.toString());
        }
        // Locks are taken in the order keyMap, then KeyValue. The other methods release keyMap in
        // findKey() before locking a KeyValue, so they never hold the two locks in the opposite
        // order.
        synchronized (keyMap) {
            KeyValue value = (KeyValue)keyMap.remove(key);
            if (value != null) {
                // Waiters keep their own reference to the removed KeyValue and its state is left
                // unchanged. A woken sender therefore still sees KEY_BLUE_WAIT and times out, and
                // a woken receiver returns null.
                synchronized (value) {
                    // Wake one waiter on this key since the key is gone.
                    value.notify();
                }
            }
        }
        Trace.trace((short) 30, 32, 
                    "C3POBean::unregisterKey()");
    }

    /**
     * Find the KeyValue object associated with the resource key (a registered
     * <code>String</code>).
     * 
     * @param key  <code>String</code> representing the resource associated
     *             with the message sessions of one or more MessageDrivenBeans.
     * @return The KeyValue object associated with the resource key.
     */
    private KeyValue findKey(String key) {
        // HashMap is not thread-safe, so lookups share the keyMap lock with registerKey() and
        // unregisterKey().
        synchronized (keyMap) {
            return (KeyValue)keyMap.get(key);
        }
    }

    /**
     * Convert the int value that represents a state to a string.
     * 
     * @param s the state value.
     * @return The String representation of the state.
     */
    private static String stateToString(int s) {
        // Used for trace output only. Values outside the four states map to "UNKNOWN".
        String value;
        switch (s) {
        case KEY_INIT:
            value = "KEY_INIT";
            break;
        case KEY_ORANGE_WAIT:
            value = "KEY_ORANGE_WAIT";
            break;
        case KEY_BLUE_WAIT:
            value = "KEY_BLUE_WAIT";
            break;
        case KEY_BLUE_TIMEOUT:
            value = "KEY_BLUE_TIMEOUT";
            break;
        default:
            value = "UNKNOWN";
            break;
        }
        return value;
    }

    /**
     * Holds the per-key session state. All fields are read and written only while holding this
     * object's monitor. sequenceNumber starts at -1, below any accepted sequence number, and state
     * starts at KEY_INIT.
     */
    private static class KeyValue {
        int sequenceNumber = -1;
        int state = KEY_INIT;
        C3POMessage message = null;
        C3POMessage response = null;

        /**
         * Format is sequence,state followed by the pending message and response when present, for
         * example "3,KEY_BLUE_WAIT,hasMessage(...)".
         */
        public String toString() {
            StringBuffer buf = new StringBuffer(64);
            buf.append(sequenceNumber).append(",");
            buf.append(stateToString(state));
            if (message != null) {
                buf.append(",hasMessage").append("(" + message.toString() + ")");
            }
            if (response != null) {
                buf.append(",hasResponse").append("(" + response.toString() + ")");
            }
            return buf.toString();
        }
    }
}
