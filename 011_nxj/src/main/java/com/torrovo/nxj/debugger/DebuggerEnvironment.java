/*
 * Holds the settings for one debugging session: which JPDA connector to attach with and its
 * argument string, a source path, the class patterns applied to step requests, a trace level and a
 * suspend policy. The exclude and include lists and the trace level are static, so every instance
 * shares them. The excludes and trace level are seeded once from DebuggerUtil when the class
 * loads. The constructor chooses the connector at once, and the AvailableConnectors object is
 * built on first use and then reused by every connector call.
 */
package com.torrovo.nxj.debugger;

import com.sun.jdi.request.StepRequest;
import com.torrovo.nxj.ide.Project;
import com.torrovo.nxj.ide.make.NXJMake;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class
		DebuggerEnvironment
		implements
		RuntimeConstants {
	
	/* Common static data */
	
	private static int traceLevel;
	/**
	 * Static, so patterns added through appendExcludes by any instance stay in effect for later
	 * instances too.
	 */
	private static List excludes = new ArrayList();
	private static List includes = new ArrayList();
	
	static
	{
		final String[] excludeList = DebuggerUtil.excludeList;
		// Walks the array from last to first, so patterns go in reversed. The appended '*' turns
		// each entry into a prefix pattern: an entry x becomes "x*".
		for(
				int i = excludeList.length;
				--i >= 0;
				)
		{
			excludes.add(
					excludeList[i] + '*' );
			if (DebuggerUtil.SHOW_OTHER)
			{
				System.out.println("Exclude list has "
						+ excludeList[i]);
			}
		}
		traceLevel = DebuggerUtil.SHOW_JPDA;
	}
	
	private int suspendPolicy;
	private List sourcePath;
	private AvailableConnectors availableConnectors;
	private JPDAConnector connectorToUse;
	private static final String SOCKET_CONNECTOR = "com.sun.jdi.SocketAttach";
	private static final String SHARED_MEMORY_CONNECTOR = "com.sun.jdi.SharedMemoryAttach";
	
	public DebuggerEnvironment() {
		
		final String connectorHost = DebuggerUtil
				.getConnectorHost();
		final String connectorPort = DebuggerUtil
				.getConnectorPort();
		// Builds the argument string "hostname=<host>,port=<port>"; host localhost and port 8000
		// give "hostname=localhost,port=8000".
		useConnector(
				DebuggerUtil.getConnectorType(),
				"hostname=" + connectorHost + ",port="
						+ connectorPort
				);
	}
	
	void
			findDebuggableForms() {
	}
	
	static
			String
			getSMAPFilePathPrefix() {
		
		// DebuggerImpl.attach passes this to the line mapper as the SMAP root, so
		// Project.currentProject must be set before attaching.
		return NXJMake.getCompilationDir(Project
				.currentProject
				.getOutputDir());
	}
	
	/*
	 * Connector related methods
	 */
	private
			void
			availableConnectors() {
		
		if (availableConnectors == null) {
			availableConnectors = new AvailableConnectors();
		}
	}
	
	String
			listConnectors() {
		
		availableConnectors();
		return availableConnectors.toString();
	}
	
	// access to the default connector
	JPDAConnector
			connectorToUse() {
		
		return connectorToUse;
	}
	
	public
			JPDAConnector
			useConnector(
					String name,
					String parms) {
		
		availableConnectors();
		// Replaces the environment's current connector, then hands the argument string to the
		// chosen one.
		connectorToUse = availableConnectors
				.findConnector(name);
		connectorToUse.setArguments(parms);
		return connectorToUse;
	}
	
	public
			JPDAConnector
			useConnector(
					int typeConstant,
					String parms) {
		
		availableConnectors();
		connectorToUse = availableConnectors
				.getConnector(typeConstant);
		connectorToUse.setArguments(parms);
		return connectorToUse;
	}

	/*
	 * Source path related methods
	 */

	void setSourcePath(String path) {
		// Splits on both ';' and ':' and drops empty tokens, so "a;b::c" gives [a, b, c].
		StringTokenizer tokenizer = new StringTokenizer(path, ";:");
		List sp = new ArrayList();
		while (tokenizer.hasMoreTokens()) {
			String sourcePathElement = tokenizer.nextToken();
			sp.add(sourcePathElement);
		}
		sourcePath = sp;
	}

	/*
	 * scope includes/excludes methods
	 */
	void appendExcludes(String list) {
		// Patterns are added as given, without the '*' that the static seed adds.
		StringTokenizer tokenizer = new StringTokenizer(list, " ,;");
		while (tokenizer.hasMoreTokens()) {
			String spec = tokenizer.nextToken();
			excludes.add(spec);
		}
	}

	void appendIncludes(String list) {
		StringTokenizer tokenizer = new StringTokenizer(list, " ,;");
		while (tokenizer.hasMoreTokens()) {
			String spec = tokenizer.nextToken();
			includes.add(spec);
		}
	}

	/**
	 * Adds every stored pattern as a JDI class exclusion filter on the request.
	 */
	void addExcludes(StepRequest request) {
		Iterator iter = excludes.iterator();
		while (iter.hasNext()) {
			String spec = (String) iter.next();
			request.addClassExclusionFilter(spec);
		}
	}

	/**
	 * Adds every stored pattern as a JDI class filter on the request.
	 */
	void addIncludes(StepRequest request) {
		Iterator iter = includes.iterator();
		while (iter.hasNext()) {
			String spec = (String) iter.next();
			request.addClassFilter(spec);
		}
	}
	
	/*
	 * Info methods
	 */
	String sourcePathString() {
		return list2String(sourcePath);
	}

	String excludesString() {
		return list2String(excludes);
	}

	String includesString() {
		return list2String(includes);
	}

	/**
	 * Puts a comma after each element, so [a, b] gives "a,b," and an empty list gives "".
	 */
	private String list2String(List list) {
		Iterator iter = list.iterator();
		StringBuilder buf = new StringBuilder();

		while (iter.hasNext()) {
			buf.append((String) iter.next());
			buf.append(",");
		}

		return buf.toString();
	}

	void setTraceLevel(int value) {
		traceLevel = value;
	}

	int getTraceLevel() {
		return traceLevel;
	}

	void setSuspendPolicy(int value) {
		suspendPolicy = value;
	}

	int getSuspendPolicy() {
		return suspendPolicy;
	}

}
