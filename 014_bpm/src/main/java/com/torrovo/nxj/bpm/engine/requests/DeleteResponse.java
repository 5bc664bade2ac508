package com.torrovo.nxj.bpm.engine.requests;

import com.torrovo.nxj.bpm.engine.BPMResponse;

/** 
* <p><strong>Object Description</strong>
*
* <p><strong>Description</strong>: This class is used for the response to
* a <code>Delete</code> request. It currently does not have any content.
**/
public class DeleteResponse extends BPMResponse {

	/**
	* <p><strong>Constructor</strong>
	* </p>
	*
	* <p><strong>Description:</strong>
	* Constructs a new DeleteResponse object for success.</p>
	**/
    public DeleteResponse() {
		// 200 is the result code that marks a successful delete.
		super(200);
    }

	/**
	* <p><strong>Constructor</strong>
	* </p>
	*
	* <p><strong>Description:</strong> Constructs a DeleteResponse object for failure.
    *
	*  @param resultCode An integer return code.
	*
	*  @param userMessage Additional error information, provided by the server.
	*
	*  @param err The Throwable that generated the error, if any.
	*
	**/
	public DeleteResponse(int resultCode, String userMessage, Throwable err)
	{
		// Failure responses keep the server code, message and cause for the caller to inspect.
		super(resultCode, userMessage, err);
	}

	/**
	* <p><strong>Constructor</strong>
	* </p>
	*
	* <p><strong>Description:</strong> Constructs a DeleteResponse object for failure.
    *
	*  @param resultCode An integer return code.
	*
	*  @param debugInfo Additional debugging information.
	**/
	public DeleteResponse(int resultCode, String debugInfo)
	{
		super(resultCode, debugInfo);
	}
}
