/*
 * JAAS Configuration backed by fixed bytes. Each lookup parses them again with ConfigParser, which
 * yields null unless the application's block ends with a closing brace.
 */
package com.torrovo.nxj.bpm.engine.services.authentication;

import java.io.ByteArrayInputStream;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;

public class DefaultConfig extends Configuration
{
	byte[] config;

	public DefaultConfig(byte[] b)
	{
		this.config = b;
	}

	/** Get an array of configuration parameters for the named application. */
	public AppConfigurationEntry[] getAppConfigurationEntry(String applicationName)
	{
		return ConfigParser.parse(new ByteArrayInputStream(config), applicationName);
	}

	/**
	 * There is nothing to reload, since the bytes never change after construction.
	 */
	public void refresh()
	{
	}
}
