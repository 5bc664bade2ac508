package com.torrovo.nxj.jaslayer.websphere;

import com.torrovo.nxj.jaslayer.impl.WaspWarGenerator;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Utility to perform the steps to generate the WASP WAR file.
 */
public final class WebSphereWaspWarGenerator extends WaspWarGenerator
{
	private final String httpPort;
	private final String httpsPort;

	protected WebSphereWaspWarGenerator()
	{
		httpPort  = null;
		httpsPort = null;
		// Always throws, so instances can only come from the package constructor that supplies
		// ports and directories.
		throw new IllegalStateException();
	}
	WebSphereWaspWarGenerator(String portingDir, String waspConfigDir,
		String httpPort, String httpsPort, Locale locale)
	{
		super(portingDir, waspConfigDir, locale);
		this.httpPort  = httpPort;
		this.httpsPort = httpsPort;
	}

	/**
	 * Appends the arguments that are unique to the WebSphere installation.
	 *
	 * @param argList The J2EE integrator arguments. The WebSphere-specific
	 * command-line parameters will be appended to this list.
	 */
	protected void appendJ2eeIntegratorArgs(ArrayList argList)
	{
		argList.add("--installation-type=websphere");
		argList.add("--http-port=" + httpPort);
		// A null port is written literally as "null" by string concatenation.
		argList.add("--https-port=" + httpsPort);
	}

	/**
	 * Returns the location of the generated WASP EAR file.
	 */
	protected File getWaspWarFile()
	{
		// Despite the method name, the file is an EAR with the name "websphere" plus WASP_FILE.
		return new File(waspPortingDir,
			"websphere" + WASP_FILE + ".ear");
	}
}
