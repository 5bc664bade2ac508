package com.torrovo.nxj.debugger;

import com.sun.jdi.VirtualMachine;
import com.sun.jdi.connect.AttachingConnector;
import com.sun.jdi.connect.Connector;
import com.sun.jdi.connect.IllegalConnectorArgumentsException;
import com.torrovo.nxj.ide.IDEMsg;

import java.io.IOException;
import java.util.Map;

/**
 *	A connection to the remote virtual machine.
 *	Only one connection is opened per application server which has NXJ forms being debugged.
 */
class VMConnection {

	/** I18N error messages */ 
	private static final String cantAttach = IDEMsg.getMessage("CANT_ATTACH_2_DEBUG_SERVER");
	private static final String debuggerError = IDEMsg.getMessage("INTERNAL_DEBUGGER_ERROR");
	private static final String invalidConnector = IDEMsg.getMessage("NO_SUCH_CONNECTOR_TYPE"); 
	
	/** The connector being used */
	private Connector		  connector;
	/** Arguments for the connector being used */
	private Map				  connectorArgs;

	/** Connection to a virtual machine, null if not connected */
	private VirtualMachine    appServerVM;
	/** Environment being debugged */
	private DebuggerEnvironment appServerEnvironment;

	/** Construct a vm connection for the specified application server. */
	VMConnection( DebuggerEnvironment appServerEnvironment ){
	
		this.appServerEnvironment = appServerEnvironment;
		JPDAConnector jpdaConnector =	appServerEnvironment.connectorToUse();
		
		if( jpdaConnector == null ){
			
			// When no connector has been chosen, useConnector(null, null) is called to obtain one,
			// which is assumed to be non-null.
			jpdaConnector = appServerEnvironment.useConnector( null, null );
		}
		
		this.connector = jpdaConnector.getConnector();	
		this.connectorArgs = jpdaConnector.getArguments();	
	}

	/** Open a connection to the virtual machine and return it. */  
	synchronized VirtualMachine open() throws VMNotConnectedException {
	
		// The trace level is read before attaching and applied to the new VM.
		int traceFlags = appServerEnvironment.getTraceLevel();

		VirtualMachine vm;
		// Only attaching connectors are supported; any other kind fails before appServerVM is set.
		if (connector instanceof AttachingConnector) {
			vm = attachTarget();
		} else {
			throw new VMNotConnectedException(invalidConnector);
		}

		// appServerVM is recorded here, so isOpen reports true from this point on.
		this.appServerVM = vm;

		vm.setDebugTraceMode(traceFlags);

		// A VM started suspended stays so at its start event until the debugger resumes it, once
		// its sentinels and breakpoints are in place.
		return vm;
	}

	/** The virtual machine being used. */
	VirtualMachine appServerVM(){
		
		return appServerVM;
	}

	/** Is the vm connection open? */
	boolean isOpen() { 
	
		return (appServerVM != null); 
	}

	/** Close the vm connection */
	void close() {

		if( appServerVM != null ){

			appServerVM.dispose();
			// Clearing the field makes close idempotent and makes isOpen report false afterwards.
			appServerVM = null;
		}
	}

	/** Connect to the application server. */
	private VirtualMachine attachTarget() throws VMNotConnectedException {
		
		AttachingConnector ac = (AttachingConnector) connector;
		
		try {
			
			VirtualMachine vm = ac.attach(connectorArgs);

			return vm;
		} catch (IOException e) {
			e.printStackTrace();
			throw new VMNotConnectedException(cantAttach);
		} catch (IllegalConnectorArgumentsException e) {
			e.printStackTrace();
			throw new VMNotConnectedException(debuggerError);
		}
	}

}
