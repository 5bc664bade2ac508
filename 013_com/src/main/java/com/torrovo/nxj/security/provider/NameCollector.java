package com.torrovo.nxj.security.provider;

/**
 * Receives the user names a provider finds.
 */
public interface NameCollector {

    /**
     * Called once for each user name the provider finds.
     */
    void add(String username);
}
