/*
 * Base ServletJASLayer that gives common answers. It ends sessions by invalidating the request's
 * session, reports that groups are supported, and builds entry point URLs from the context path.
 * It reports that logoff forms are not supported.
 */
package com.torrovo.nxj.jaslayer.impl;

import com.torrovo.nxj.jaslayer.ServletJASLayer;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class ServletJASLayerImpl
	implements ServletJASLayer
{
	public void invalidateAllSessions( HttpServletRequest request )
	{
		request.getSession().invalidate();
	}

	public boolean supportsGroups()
	{
		return true;
	}

	public String getEntryPointUrl(
		HttpServletRequest request, String entryPoint )
	{
		// No separator is inserted. For example, context path "/app" with entry point "/start"
		// gives "/app/start", so the entry point must carry its own leading slash.
		return new StringBuffer()
			.append( request.getContextPath() )
			.append( entryPoint )
			.toString();
	}

	public boolean supportsLogoffForm()
	{
		return false;
	}

	public void emitLogoffForm(
		HttpServletRequest req, HttpServletResponse res, String action )
		throws IOException
	{
		// Always throws, which matches supportsLogoffForm returning false.
		throw new UnsupportedOperationException();
	}
}
