package com.torrovo.nxj.debugger;

import com.sun.jdi.connect.AttachingConnector;
import com.sun.jdi.connect.Connector;
import com.sun.jdi.connect.LaunchingConnector;
import com.sun.jdi.connect.ListeningConnector;
import com.torrovo.nxj.ide.IDEMsg;

import java.util.Map;
import java.util.StringTokenizer;

/**
 * Responsible for meta info of a connector. Contains conector name and
 * information about the arguments expected by it. Also contains methods to
 * identify the connector's type and transport type.
 */
class JPDAConnector {
	private final static int UNKNOWN_CONNECTOR = 0;

	private final static int LISTENING_CONNECTOR = 1;

	private final static int LAUNCHING_CONNECTOR = 2;

	private final static int ATTACHING_CONNECTOR = 3;

	private final static int UNKNOWN_TRANSPORT = 0;

	private final static int SOCKET_TRANSPORT = 2;

	private final static int SHARED_MEMORY_TRANSPORT = 1;

	private String name;

	private String description;

	private String transport;

	private Map arguments;

	private int connectorType;

	private int transportType;

	private Connector connector;

	/**
	 * Initializes a connector.
	 * 
	 * @param connector
	 */
	JPDAConnector(Connector connector) {
		this.connector = connector;
		name = connector.name();
		description = connector.description();
		// The map holds the connector's own argument objects, which setArguments(String) edits in
		// place through setValue.
		arguments = connector.defaultArguments();
		setConnectorType();
		setTransportInfo(connector.transport().name());
	} // JPDAConnector(Connector)

	/**
	 * Stores connector type for this connector.
	 */
	private void setConnectorType() {
		// Checked in this order, so a connector implementing more than one interface is recorded
		// as launching before attaching before listening.
		if (connector instanceof LaunchingConnector) {
			connectorType = LAUNCHING_CONNECTOR;
		} else if (connector instanceof AttachingConnector) {
			connectorType = ATTACHING_CONNECTOR;
		} else if (connector instanceof ListeningConnector) {
			connectorType = LISTENING_CONNECTOR;
		} else {
			connectorType = UNKNOWN_CONNECTOR;
		}
	} // setConnectorType()

	/**
	 * Stores transport type for this connector.
	 */
	private void setTransportInfo(String type) {
		this.transport = type;

		// Transport names other than these two map to UNKNOWN_TRANSPORT, so isOfTransportType only
		// matches the two known codes.
		if ("dt_shmem".equals(transport))
			transportType = JPDAConnector.SHARED_MEMORY_TRANSPORT;
		else if ("dt_socket".equals(transport))
			transportType = JPDAConnector.SOCKET_TRANSPORT;
		else
			transportType = JPDAConnector.UNKNOWN_TRANSPORT;
	} // setTransportInfo(String)

	/** @return boolean */
	boolean isOfTransportType(int type) {
		return type == transportType;
	} // isOfTransportType(int)

	/** @return String */
	String connectorName() {
		return name;
	} // connectorName()

	/** @return Connector */
	Connector getConnector() {
		return connector;
	} // getConnector()

	/** @return Map */
	Map getArguments() {
		return arguments;
	} // getArguments()

	void setArguments(Map args) {
		arguments = args;
	} // setArguments(Map)

	public String toString() {
		return "Name:" + name + "\n" + "Desc:" + description + "\n"
				+ "trasnport:" + transport;
	} // toString()

	/**
	 * Parses a comma-separated list of key=value pairs, such as "hostname=localhost,port=6000",
	 * onto a fresh copy of the connector's default arguments; a null string falls back to exactly
	 * that example.
	 */
	void setArguments(String vmArgStr) {
		if (vmArgStr == null) {
			vmArgStr = "hostname=localhost,port=6000";
		}

		// Reloading the defaults first means values from an earlier call never carry over; only
		// the keys named in vmArgStr differ from the defaults.
		arguments = connector.defaultArguments();
		// go through the argument string and set connector args

		StringTokenizer tokenizer = new StringTokenizer(vmArgStr, ",");
		while (tokenizer.hasMoreTokens()) {
			String keyValuePair = tokenizer.nextToken();
			// Only the first '=' splits, so "a=b=c" gives key "a" and value "b=c"; a pair without
			// '=' fails the whole call.
			int index = keyValuePair.indexOf('=');

			String key, value;
			if (index != -1) {
				key = keyValuePair.substring(0, index);
				value = keyValuePair.substring(index + 1);
			} else
				throw new IllegalArgumentException(IDEMsg.getMessage(
						"ILLEGAL_CONNECTOR_ARG", new Object[] { keyValuePair }));

			// Keys must match a name in the connector's default arguments exactly; an unknown key
			// throws, and any pairs already applied stay set.
			Connector.Argument arg = (Connector.Argument) arguments.get(key);

			if (arg == null)
				throw new IllegalArgumentException(IDEMsg.getMessage(
						"INVALID_CONNECTOR_ARG", new Object[] { key }));

			arg.setValue(value);
		}
	} //setArguments(String)
} // class JPDAConnector
