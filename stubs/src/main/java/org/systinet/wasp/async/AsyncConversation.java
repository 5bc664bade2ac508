// Stand-in for Systinet WASP's org.systinet.wasp.async.AsyncConversation: an asynchronous call to a web service,
// started by a port's beginX method and finished by its endX method.
package org.systinet.wasp.async;

public interface AsyncConversation {

    /** How long, in seconds, the end method waits for the answer (0 or less: no limit). */
    void setTimeout(long timeout);
}
