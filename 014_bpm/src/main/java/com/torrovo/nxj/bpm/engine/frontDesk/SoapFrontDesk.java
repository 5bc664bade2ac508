package com.torrovo.nxj.bpm.engine.frontDesk;

import com.torrovo.nxj.bpm.engine.BPMProperties;
import com.torrovo.nxj.bpm.net.XMLClient;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * This is the front desk service for SOAP clients.  This service forwards
 * requests to the front desk using the URL from the BPM properties.
 */
public class SoapFrontDesk {
	
			
	// PUBLIC METHODS----------------------
	
	/**
	 * Handles the XML string passed in (from a SOAP client).
	 * The URL from which to get the actual handleRequest method will be
	 * from the BPM properties.
	 */
	public String handleRequest(String request) {
		// Errors come back as plain text in place of XML, so callers cannot tell them apart by
		// type.
		String response = null;
		try {
			// Only IOException is caught; runtime exceptions from the client still reach the
			// caller.
			response = sendRequest(request);
		} catch(IOException e) {
			response="Error occurred while talking to engine:" + e.getMessage();
    	}
		return response;
	}


	/**
	 * Sends the request to the front desk URL and returns its response.
	 * @param request	the XML request
	 * @return response	: either valid response or error
	 * @throws IOException
	 */
	protected String sendRequest(String request) throws IOException {

		// The URL is read on every call, so a change to the property takes effect on the next
		// request.
		String url = BPMProperties.getFrontDeskURL();
		URL frontDeskURL = null;
		try {
			frontDeskURL = new URL(url);		
		}catch(MalformedURLException e) {
			// A malformed URL is returned as an error string rather than thrown as IOException.
			return "Error occurred while talking to engine:" + e.getMessage();
		}
		XMLClient client = new XMLClient(frontDeskURL);
		client.sendRequest(request);
		return client.getResponse();
	}		



}
