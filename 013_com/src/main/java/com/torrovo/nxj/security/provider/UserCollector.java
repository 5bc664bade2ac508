package com.torrovo.nxj.security.provider;

/**
 * Receives the users a provider's user query finds.
 */
public interface UserCollector {

    /**
     * firstName to salutation can be null when the store has no value for them or no property is
     * configured for them.
     */
    void add(String canonicalName, String username, String firstName, String lastName, String email, String salutation);
}
