/*
 * Builds one JPDAConnector wrapper for each connector that the default JDI VirtualMachineManager
 * reports, and keeps them in a static array that every instance shares. The array is filled the
 * first time an instance is constructed and reused afterwards. Lookups select a connector by
 * index, by name, or by transport type.
 */
package com.torrovo.nxj.debugger;

import com.sun.jdi.Bootstrap;
import com.sun.jdi.VirtualMachineManager;
import com.sun.jdi.connect.Connector;
import com.torrovo.nxj.ide.IDEMsg;

import java.util.List;
import java.util.ListIterator;

class AvailableConnectors {
    final String singleton = "";

    private static JPDAConnector[] availableConnectors;
    
    AvailableConnectors() {
	// The null check is repeated inside the lock so that only the first thread to get in fills the
	// array and later threads skip the work.
	if (availableConnectors == null)
	    synchronized(singleton) {
		if (availableConnectors == null)
		    findAvailableConnectors();
	    }
    }
    
    private void findAvailableConnectors() {
	if (availableConnectors == null) {
	    VirtualMachineManager vmManager = Bootstrap.virtualMachineManager();
	    List list = vmManager.allConnectors();
	    availableConnectors = new JPDAConnector[list.size()];
	    ListIterator li = list.listIterator();
	    for (int i = 0; li.hasNext(); i += 1) {
		availableConnectors[i] = new JPDAConnector((Connector)li.next());
	    }
	}
    }
    
    JPDAConnector[] availableConnectors() {
	return availableConnectors;
    }
    
    int length() {
	return availableConnectors.length;
    }
    
    public String toString() {
	StringBuffer ret = new StringBuffer();
	for (int i = 0, max = availableConnectors.length; i < max; i++) {
	    ret.append(availableConnectors[i].toString());
	    ret.append('\n');
	}
	return ret.toString();
    }
    
    /**
     * An index outside 0 to length minus 1 throws IllegalArgumentException instead of an array
     * index error.
     */
    JPDAConnector getConnector(int which) {
	if (which < 0 || which >= availableConnectors.length)
		throw new IllegalArgumentException(IDEMsg.getMessage("NO_SUCH_CONNECTOR_INDEX",
		    new Object[]{new Integer(which)}));
	return availableConnectors[which];
    }
    
    JPDAConnector findConnector(String connectorName) {
	JPDAConnector connector;
	int max = availableConnectors.length;
	// A null name falls back to "com.sun.jdi.SocketAttach"; when several connectors share a name,
	// the first one in the array wins.
	if (connectorName == null) {
	    connectorName = "com.sun.jdi.SocketAttach";
	}
	for (int i = 0; i < max; i++) {
	    connector = availableConnectors[i];
	    if (connectorName.equals(connector.connectorName())) {
		return connector;
	    }
	}
	throw new IllegalArgumentException(IDEMsg.getMessage("NO_SUCH_CONNECTOR",
	    new Object[]{connectorName}));
    }
    
    /**
     * Returns the first connector, in JDI's listing order, whose isOfTransportType check passes,
     * and throws if none does.
     */
    JPDAConnector findConnector(int transportType) {
	JPDAConnector connector;
	int max = availableConnectors.length;
	for (int i = 0; i < max; i++) {
	    connector = availableConnectors[i];
	    if (connector.isOfTransportType(transportType)) {
		return connector;
	    }
	}
	throw new IllegalArgumentException(IDEMsg.getMessage("NO_SUCH_CONNECTOR_TYPE"));
    }
}
