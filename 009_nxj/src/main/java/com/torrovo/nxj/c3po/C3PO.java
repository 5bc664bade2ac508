package com.torrovo.nxj.c3po;

import javax.ejb.EJBLocalObject;

/**
 * The C3PO rendezvous bean: a thread sends a message under a key and waits for the answer,
 * which another thread gives when it receives the message under the same key.
 */
public interface C3PO extends EJBLocalObject {
	/** Sends a message and waits (at most timeout seconds) for the answer. */
	C3POMessage sendMessage(String key, int sequenceNumber, C3POMessage request, int timeout) throws C3POTimeoutException;
	/** Answers the last message sent under the key (response may be null) and waits (at most timeout seconds) for the next one. */
	C3POMessage receiveMessage(String key, int sequenceNumber, C3POMessage response, int timeout);
	/** Ends the exchange of a sequence number under the key. */
	void endMessageSession(String key, int sequenceNumber);
	/**
	 * Both take the key alone, unlike the other methods, which also take a sequence number.
	 */
	void registerKey(String key);
	void unregisterKey(String key);
}
