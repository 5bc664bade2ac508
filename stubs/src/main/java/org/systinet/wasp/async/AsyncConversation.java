// Stand-in for Systinet WASP's org.systinet.wasp.async.AsyncConversation: an asynchronous call to a web service.
package org.systinet.wasp.async;

public interface AsyncConversation {
}
