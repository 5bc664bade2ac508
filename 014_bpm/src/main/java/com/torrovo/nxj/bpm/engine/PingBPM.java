package com.torrovo.nxj.bpm.engine;

import com.torrovo.nxj.bpm.engine.services.ServiceRequestObj;
import com.torrovo.nxj.bpm.engine.services.ServiceResponseObj;

/** 
 * This utility class provides a runnable main method and corresponding
 * methods for testing the availability of the bpm processEngine server.
 *
 * The command syntax is:
 * PingBPM [-q]
 *
 *  A single -q argument suppresses the request and response output.
 *
 *  Exit codes:
 *  0 for success,
 *  1 for failure.
 */

public class PingBPM {
	private boolean verbose = false;


	/** 
	 * Send an admin_ping_all request to the AdminService and return
	 * true or false based on whether the response failed.
	 */
	public boolean ping() {
		
		// The string "test" is passed as the second argument of the request.
		ServiceRequestObj request = new ServiceRequestObj("admin_ping_all",
			"test");
		
		log( "Sending request: '" + request + "'" );
		ServiceResponseObj response = request.send("AdminService");
		log( "Got response: '" + response + "'" );
		
		// Only a failed response counts as failure.
		if (response.failed()) {
		   return false;
		}
		return true;
	}

	
	public void setVerbose(boolean value) {
		verbose = value;
	}

	/**
	 * This main method supports the -q command line flag which runs
	 * without writing the request and response to System.err.
	 *
	 * @param args a String[] array of command line arguments
	 */
	public static void main(String[] args) {

		// Verbose defaults to false but is always set from the arguments below.
		PingBPM test = new PingBPM();

		// Quiet only when the single argument is -q.
		test.setVerbose(args.length != 1 || !args[0].equals("-q"));

		// Success exits with 0 and failure with 1, so scripts can test the result.
		if (test.ping()) {
			System.err.println("Ping Succeeded.");
			System.exit(0);
		}
		else{
			System.err.println("Ping Failed.");
			System.exit(1);
		}
			
	}

	protected void log(String message) {
		// Output goes to System.err so that it stays apart from standard output.
		if ( verbose ) System.err.println(message);
	}
	
}
