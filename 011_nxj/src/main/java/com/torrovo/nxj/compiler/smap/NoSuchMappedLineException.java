/*
 * Checked SMAP exception for a line-mapping failure, recording whichever of source line,
 * destination line and file name its chosen constructor receives; unset fields stay zero or null.
 */
package com.torrovo.nxj.compiler.smap;

public class NoSuchMappedLineException extends SMAPException {
	private int srcLineNumber;
	private int dstLineNumber;
	private String fileName;

	private NoSuchMappedLineException() {
		super();
	}

	public NoSuchMappedLineException(int srcLineNumber, int dstLineNumber) {
		this.srcLineNumber = srcLineNumber;
		this.dstLineNumber = dstLineNumber;
	}

	/**
	 * Stores the given line as the source line, leaving the destination line at zero.
	 */
	NoSuchMappedLineException(String fileName, int jBizLineNum) {
		super();
		this.fileName = fileName;
		srcLineNumber = jBizLineNum;
	}

	public NoSuchMappedLineException(String message) {
		super(message);
	}

	NoSuchMappedLineException(Exception e) {
		super(e);
	}
}
