/*
 * Provides the Oracle-specific parts of the inherited WAR generation: integrator arguments with
 * the installation type and ports, and the output file name.
 */
package com.torrovo.nxj.jaslayer.oracle;

import com.torrovo.nxj.jaslayer.impl.WaspWarGenerator;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * <p>Constructs the Wasp WAR file.
 */

public final class OracleWaspWarGenerator extends WaspWarGenerator {
    private final String httpPort;
    private final String httpsPort;

    protected OracleWaspWarGenerator() {
        //Not to be used; always throws.
        this.httpPort = null;
        this.httpsPort = null;
        throw new IllegalStateException();
    }

    OracleWaspWarGenerator(final String sourceDirectory, final String portingDirectory,
                           final String httpPort, final String httpsPort, final Locale userLocale) {

        super(sourceDirectory, portingDirectory, userLocale);
        this.httpPort = httpPort;
        this.httpsPort = httpsPort;
    }


    /**
     * httpsPort is optional: when it is null, only the installation type and HTTP port are added;
     * for example, "8888" gives --http-port=8888.
     */
    protected void appendJ2eeIntegratorArgs(final ArrayList arguments) {
        arguments.add("--installation-type=oracle");
        arguments.add("--http-port=" + httpPort);
        if (httpsPort != null) {
            arguments.add("--https-port=" + httpsPort);
        }
    }


    /**
     * The name is "oracle" followed by the inherited WASP_FILE and ".war", placed in the inherited
     * waspPortingDir.
     */
    protected File getWaspWarFile() {
        return new File(waspPortingDir, "oracle" + WASP_FILE + ".war");
    }

}
