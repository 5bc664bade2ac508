/*
 * Read-only holder for three configuration results: messages for automatic configuration, a
 * must-restart message, and messages for manual configuration. They are set once in the
 * constructor and returned as passed, with the lists not copied.
 */
package com.torrovo.nxj.jaslayer.impl;

import com.torrovo.nxj.jaslayer.JASLayerWaspConfig;

import java.util.ArrayList;

public class WaspConfig
	implements JASLayerWaspConfig
{
	private final ArrayList autoConfigMessages;
	private final String mustRestartMessage;
	private final ArrayList manualConfigMessages;
	
	/**
	 * Always throws, so only the three-argument constructor yields an object.
	 */
	protected WaspConfig() {
		this.autoConfigMessages = null;
		this.mustRestartMessage = null;
		this.manualConfigMessages = null;
		throw new UnsupportedOperationException();
	}
	
	public WaspConfig(
		ArrayList autoConfigMessages,
		String mustRestartMessage,
		ArrayList manualConfigMessages
	) {
		this.autoConfigMessages = autoConfigMessages;
		this.mustRestartMessage = mustRestartMessage;
		this.manualConfigMessages = manualConfigMessages;
	}
	
	public ArrayList getAutoConfigMessages() {return autoConfigMessages;}
	public String getMustRestartMessage() {return mustRestartMessage;}
	public ArrayList getManualConfigMessages() {return manualConfigMessages;}
}
