/*
 * Carries a Properties object to a login module; the callback handler fills it through setConfig.
 */
package com.torrovo.nxj.bpm.engine.services.authentication;

import java.util.Properties;

import javax.security.auth.callback.Callback;

public class ConfigCallback implements Callback
{
	private Properties config;

	public void setConfig(Properties config)
	{
		this.config = config;
	}

	public Properties getConfig()
	{
		return config;
	}

}
