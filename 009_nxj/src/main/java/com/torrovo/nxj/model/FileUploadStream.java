package com.torrovo.nxj.model;

import com.torrovo.nxj.mgr.ManagerMsg;
import com.torrovo.nxj.mgr.NXJSession;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/**
 * The contents of a file the user uploaded, as the web tier hands it to the manager: the bytes
 * read from the request and whether they are the whole file.
 */
public class FileUploadStream extends InputStream implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The array is held as given, not copied. Reads walk it from position to the end.
	 */
	private final byte[] data;

	/**
	 * This does not affect reading, which ends at the array's end either way.
	 */
	private final boolean eof;

	private int position;

	private boolean closed;

	public FileUploadStream(byte[] theData, boolean isEOF) {
		data = theData;
		eof = isEOF;
	}

	/** @return true if the bytes are the whole file */
	public boolean isEOF() { return eof; }

	private void checkOpen() throws IOException {
		if (closed) throw new IOException(ManagerMsg.getMessage(NXJSession.us$findLocale(), ManagerMsg.FILE_UPLOAD_STREAM_CLOSED));
	}

	public int read() throws IOException {
		checkOpen();
		// The mask gives 0..255, so byte 0xFF reads as 255 rather than -1, which means end of
		// stream.
		return position < data.length ? data[position++] & 0xff : -1;
	}

	public int read(byte[] b, int off, int len) throws IOException {
		checkOpen();
		if (position >= data.length) return -1;
		// Copies at most what is left. Example: 10 bytes left and len 64 gives 10.
		final int n = Math.min(len, data.length - position);
		System.arraycopy(data, position, b, off, n);
		position += n;
		return n;
	}

	public int available() throws IOException {
		checkOpen();
		return data.length - position;
	}

	/**
	 * This only marks the stream closed. Later reads and available throw IOException, and closing
	 * twice is allowed.
	 */
	public void close() throws IOException { closed = true; }
}
