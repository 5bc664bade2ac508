package com.torrovo.nxj.security.provider;

import java.io.File;

/**
 * Makes the security providers of one kind of user store, set up once from its configuration
 * file.
 */
public interface SecurityProviderFactory {

    /**
     * Called once, before getInstance. A failure here leaves the factory unable to hand out
     * providers for this store.
     */
    void init(File configFile) throws Exception;

    SecurityProvider getInstance();
}
