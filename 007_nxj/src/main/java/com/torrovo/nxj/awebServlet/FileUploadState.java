package com.torrovo.nxj.awebServlet;

import com.torrovo.util.Trace;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;

public class FileUploadState {
	
	private static final int BOUNDARY_FUDGE = 100;

	private ServletInputStream iStream;
	private String enc;
	private String boundary;
	private byte[] buffer;
	private int start;
	private int count;
	//This is used to determine end of buffer for the overflow chars that get saved in buffer.
	private boolean savedCR; 
	private boolean savedNL;
	private boolean streamEOF = false;
	private int boundaryLen;
	
	//Debug lines
	private boolean fileUploadTraceDebug;
	private int byteCount;
	
	FileUploadState(ServletInputStream iStream, String enc, String boundary)
		throws ServletException
	{
		this.iStream = iStream;
		this.enc = enc;
		this.boundary = boundary;
		// Used as a lower length bound: a line no longer than the boundary string cannot contain
		// it.
		this.boundaryLen = boundary.length();
		
		this.fileUploadTraceDebug = Trace.isTraceEnabled((short) 31, 8);
		
		this.start = 0;
		this.count = 0;
		this.savedCR = false;
		this.savedNL = false;
		
		//Debug lines
		byteCount = 0;
		
		// Fills the buffer up front so the first read() can be served without a stream call.
		this.loadBuffer(4096);
	}
	
	private void loadBuffer(int requestLen) 
		throws ServletException
	{
		if (fileUploadTraceDebug) {
			Trace.trace((short) 31, 8,
						"FileUploadState.loadBuffer() - requestLen = " + requestLen);
		}

		//First check to see if the steam is already at the EOF.
		if (streamEOF) {
			if (fileUploadTraceDebug) {
				Trace.trace((short) 31, 8,
							"FileUploadState.loadBuffer() - The stream is at EOF - returning");
			}
			return;
		}
		
		byte[] newBuf = null;
		
		//We think we need a buffer - check to see if the existing buffer is
		//large enough for the request length.  We also account for
		//what we consider to be an extra amount we might need for any
		//boundary lines we will encounter - BOUNDARY_FUDGE.
		if (this.buffer != null &&
			requestLen + BOUNDARY_FUDGE <= this.buffer.length) {
			//We don't need to create a new buffer - the existing buffer is large
			//enough.
			if (fileUploadTraceDebug) {
				Trace.trace((short) 31, 8,
							"FileUploadState.loadBuffer() - Using the existing buffer.");
			}
			// The existing buffer is reused whenever it already fits the request plus the margin.
			// The copy below then shifts data left within the same array.
			newBuf = this.buffer;
		} else {
			//We need to create a new buffer - there is not enough room in the
			//existing one.
			if (fileUploadTraceDebug) {
				Trace.trace((short) 31, 8,
							"FileUploadState.loadBuffer() - Existing buffer size is not large enough. " +
							"Creating a new buffer");
			}
			// The buffer is sized by the request plus BOUNDARY_FUDGE, so the last line read can
			// overshoot requestLen by up to that amount without overflowing.
			newBuf = new byte[requestLen + BOUNDARY_FUDGE];
		}
		
		if (start > 0 || this.buffer != null) {
			if (fileUploadTraceDebug) {
				Trace.trace((short) 31, 8,
							"FileUploadState.loadBuffer() - this.start = " + start + ", so there is existing " +
							"data in the buffer.");
			}
			//We have data in the existing buffer.  We need to copy that data into the
			//new buffer.
			if (count > 0) {
				if (fileUploadTraceDebug) {
					Trace.trace((short) 31, 8,
								"FileUploadState.loadBuffer() - Copying " + count + " bytes of data from " +
								"the original location to the start of the buffer.");
				}
				// Unconsumed bytes from start onward are moved to index 0, so the following reads
				// append at count.
				System.arraycopy(this.buffer, start, newBuf, 0, count);
			}
			
			//put a CR or NL back *only* if we actually have some data saved from
			//the previous read
			if (savedCR) {
				if (fileUploadTraceDebug) {
					Trace.trace((short) 31, 8,
								"FileUploadState.loadBuffer() -   adding a CR back in...");
				}
				newBuf[count++] = 0x0D;
				savedCR = false;
			}
			if (savedNL) {
				if (fileUploadTraceDebug) {
					Trace.trace((short) 31, 8,
								"FileUploadState.loadBuffer() -   adding a NL back in...");
				}
				newBuf[count++] = 0x0A;
				savedNL = false;
			}
		} else if (savedCR || savedNL) {
			//We have a defect - this condition should not occur as it indicates that we
			//are about to read data into the beginning of the buffer, but we have already
			//detected that we should have a CR or NL back again.
			Trace.trace((short) 31, 1,
					   "FileUploadState.loadBuffer() - this.start is zero, but savedCR = " + savedCR + ", and " +
					   "savedNL = " + savedNL);
			return;
		}
		this.buffer = newBuf;
		//we are going to read data into the buffer starting at the offset of this.count within
		//it because if we reach this point and this.start is > 0, then the data from the old buffer has
		//been moved into the buffer and count needs to be set accordingly, if not, this.count value
		//should be zero.
		this.start = 0;

		//Debug output
		if (fileUploadTraceDebug) {
			Trace.trace((short) 31, 8,
					   "FileUploadState.loadBuffer() - There is now " + this.count + " bytes of data in the buffer.");
		}

		//Read lines into the buffer until the requested length is reached, the boundary
		//line is found or the stream ends.
		int lenRead = requestLen + BOUNDARY_FUDGE - this.count;
		// Each readLine may return up to lenRead bytes, so the loop stops while at least
		// BOUNDARY_FUDGE bytes remain free. For example, requestLen 4096 gives a 4196-byte buffer,
		// and reading continues until count passes 4096.
		while (lenRead > BOUNDARY_FUDGE) {
			//Debug output
			if (fileUploadTraceDebug) {
				Trace.trace((short) 31, 8,
						   "FileUploadState.loadBuffer() - Need to read " + lenRead + " bytes to satisfy the request.");
			}
			int read;
			try {
				read = iStream.readLine(buffer, count, lenRead);
			} catch (IOException ioe) {
				Trace.trace((short) 31, 1,
						   "FileUploadState.loadBuffer() - " + ioe);
				// An I/O error is treated as end of stream, so callers see -1 once the buffered
				// bytes have been drained rather than an exception.
				streamEOF = true;
				return;
			}
			
			//We encountered EOF according to the servlet API.
			if (read == -1) {
				Trace.trace((short) 31, 2,
						   "FileUploadState.loadBuffer() - readLine returned -1 " +
						   "and we haven't seen the boundary line - setting the streamEOF to true.");
				streamEOF = true;
				return;
			}
			
			//Debug output
			if (fileUploadTraceDebug) {
				Trace.trace((short) 31, 8,
						   "FileUploadState.loadBuffer() - We read " + read + " bytes from the input stream.");
			}
			
			// Only lines longer than the boundary and shorter than BOUNDARY_FUDGE are decoded and
			// searched; longer or shorter lines are taken as data without a string conversion.
			if (read < BOUNDARY_FUDGE && read > boundaryLen) {
				//The length of the line allows it to be the boundary line.
				if (fileUploadTraceDebug) {
					Trace.trace((short) 31, 8,
							   "FileUploadState.loadBuffer() - The size is not too large/small to be the boundary line.");
				}
				
				String fromBuffer;
				try {
					// Decodes only this one line, which starts at offset count and is not yet
					// counted in count, so the boundary test never spans earlier lines.
					fromBuffer = new String(buffer, this.count, read, enc);
				} catch (UnsupportedEncodingException uee) {
					Trace.trace((short) 31, 1,
							   "FileUploadState.loadBuffer() - " + uee);
						streamEOF = true;
						return;
				}
				if (fromBuffer.indexOf(boundary) != -1) {
					//We found the boundary line in the buffer - mark the stream EOF as true.
					if (fileUploadTraceDebug) {
						Trace.trace((short) 31, 8,
								   "FileUploadState.loadBuffer() - The last line read contained the " +
								   	"boundary line.  Checking for line terminators that need to be removed.");
					}
					//Backup the count and make sure we are getting rid of the line terminator characters.
					if (count > 0 && this.buffer[count - 1] == 0x0A) {
						if (fileUploadTraceDebug) {
							Trace.trace((short) 31, 8,
										"FileUploadState.loadBuffer() - removing a NL character.");
						}
						count--;
						if (count > 0 && this.buffer[count - 1] == 0x0D) {
							if (fileUploadTraceDebug) {
								Trace.trace((short) 31, 8,
											"FileUploadState.loadBuffer() - removing a CR character.");
							}
							count--;
						}
					}
					//Set a flag indicating that we found the end of this string.
					if (fileUploadTraceDebug) {
						Trace.trace((short) 31, 8,
								   "FileUploadState.loadBuffer() - Marking the streamEOF as true.");
						Trace.trace((short) 31, 8,
								   "FileUploadState.loadBuffer() - returning: this.count = " + count);
					}
					streamEOF = true;
					return;
				}
			}

			this.count += read;
			//Debug output
			if (fileUploadTraceDebug) {
				Trace.trace((short) 31, 8,
						   "FileUploadState.loadBuffer() - The buffer now contains " + count + " bytes.");
			}
			
			lenRead = requestLen + BOUNDARY_FUDGE - this.count;
		} //end of while loop
		if (fileUploadTraceDebug) {
			Trace.trace((short) 31, 8,
					   "FileUploadState.loadBuffer() - We've read all the lines we could without exceeding our request length.");
		}
		if (fileUploadTraceDebug) {
			Trace.trace((short) 31, 8,
					   "FileUploadState.loadBuffer() - Checking for line terminators...");
		}
		
		//Check to see if the buffer contains data.  If it has not read any data, then there is no
		//need to check whether the last data read ended in a line terminator.
		if (count > 0 && this.buffer[count - 1] == 0x0A) {
			//Hold back a trailing NL; it is put back on the next load unless the boundary follows.
			count--;
			if (fileUploadTraceDebug) {
				Trace.trace((short) 31, 8,
						   "FileUploadState.loadBuffer() - Setting this.savedNL to true");
				Trace.trace((short) 31, 8,
						   "FileUploadState.loadBuffer() - value in buffer was " + this.buffer[count]);
			}
			//This should never happen - a possible defect in the code.
			if (savedNL) {
				Trace.trace((short) 31, 1,
						   "FileUploadState.loadBuffer() - Setting savedNL to true when it is already true.");
			}
			savedNL = true;
		}
		
		//Again, check to see if the buffer contains data, and then check for the CR.
		if (count > 0 && this.buffer[count - 1] == 0x0D) {
			count--;
			if (fileUploadTraceDebug) {
				Trace.trace((short) 31, 8,
						   "FileUploadState.loadBuffer() - Setting this.savedCR to true");
				Trace.trace((short) 31, 8,
						   "FileUploadState.loadBuffer() - value in buffer was " + this.buffer[count]);
			}
			//This should never happen - a possible defect in the code.
			if (savedCR) {
				Trace.trace((short) 31, 1,
						   "FileUploadState.loadBuffer() - Setting savedCR to true when it is already true.");
			}
			savedCR = true;
		}
		
		//Debug output
		if (fileUploadTraceDebug) {
			Trace.trace((short) 31, 8,
					   "FileUploadState.loadBuffer() - returning: this.count = " + count);
		}
	}
	
	int read(byte[] buffer, int offset, int len)
		throws ServletException
	{
		//Debug output
		if (fileUploadTraceDebug) {
			Trace.trace((short) 31, 8,
					   "FileUploadState.read() - offset: " + offset + ", len: " + len);
		}
		
		// A negative length is rejected; a zero length passes and returns 0 without touching the
		// buffer.
		if (len < 0) {
			final String METHOD_CALL = "FileUploadState.read(byte[], int, int) - The supplied length is negative.";
			Trace.trace((short) 31, 1, METHOD_CALL);
			throw new ServletException(METHOD_CALL);
		}
		
		// The caller's array must hold offset + len bytes. A negative offset is not rejected here
		// and would fail in arraycopy.
		if (buffer == null || buffer.length < offset + len) {
			final String METHOD_CALL = "FileUploadState.read(byte[], int, int) - The supplied buffer is not " +
										"large enough for the request.";
			Trace.trace((short) 31, 1, METHOD_CALL);
			throw new ServletException(METHOD_CALL);
		}
		
		//The first step is to check to see how much data we have read into our buffer
		//at the moment.  If it is less than the requested number of bytes (len) 
		//and the input stream is not yet at the EOF, then we need to read more
		//data from the input stream and put it into our read buffer.
		//That checking logic is in the loadBuffer() method.
		int available = this.count;
		// A load is attempted only when the buffer holds less than asked. Afterwards available may
		// still be below len, because loading stops at the boundary, at EOF, or when the line
		// limit is reached.
		if (len > available && !streamEOF) {
			//Debug output
			if (fileUploadTraceDebug) {
				Trace.trace((short) 31, 8,
					   "FileUploadState.read() - Request size is more than we have in the buffer. calling loadBuffer()");
			}
			loadBuffer(len);
			available = this.count;
		}
		//Debug output
		if (fileUploadTraceDebug) {
			Trace.trace((short) 31, 8,
					   "FileUploadState.read() - available is now " + available + " bytes.");
		}
		
		//We have no data - check to see if the stream is at EOF
		if (available == 0 && streamEOF) {
			if (fileUploadTraceDebug) {			
				Trace.trace((short) 31, 8,
										"FileUploadState.read() - returning -1 to indicate EOF.");
			}
			return -1;
		}
		
		int resultSize = len;
		if (available < len) {
			resultSize = available;
			//Debug output
			if (fileUploadTraceDebug) {
				Trace.trace((short) 31, 8,
						   "FileUploadState.read() - Not enough data. Adjusting resultSize to " + resultSize +
						   " bytes.");
			}
		}
		//Move the data to the user's buffer
		byte[] destination = buffer;
		
		//Debug output
		if (fileUploadTraceDebug) {
			Trace.trace((short) 31, 8,
					   "FileUploadState.read() - [" + byteCount + "] " +
					   	"Before copy of " + resultSize + " bytes to user.");
		}
		
		System.arraycopy(this.buffer, start, destination, offset, resultSize);
		
		byteCount += resultSize;
		//Debug output
		if (fileUploadTraceDebug) {
			Trace.trace((short) 31, 8,
					   "FileUploadState.read() - [" + byteCount + "] " +
						"After copy of " + resultSize + " bytes to user.");
		}
		
		//We are removing data from the beginning of the buffer, so change our pointer to the
		//data and decrease the amount we think we have.
		this.start += resultSize;
		this.count -= resultSize;
		
		//Debug output
		if (fileUploadTraceDebug) {
			Trace.trace((short) 31, 8,
					   "FileUploadState.read() - this.start now = " + this.start + ", this.count now = " + this.count);
			Trace.trace((short) 31, 8,
					   "FileUploadState.read() - returning " + resultSize);
		}
		
		return resultSize;
	}
	
	long skip(long n)
		throws ServletException
	{
		int op;
		long res = 0L;
		byte[] skipBuf = null;
		
		long left = n;
		
		while (left > 0L) {
			op = 0;
			
			// Work is done in chunks of at most 32 KB. skipBuf is sized on the first pass only,
			// because later chunks are never larger than the first.
			if (left > 32768L) op = 32768;
			else op = (int)left;
			
			if (skipBuf == null) skipBuf = new byte[op];
			
			int read = read(skipBuf, 0, op);
			// Stops at end of part, so the result may be less than n. A non-positive n skips
			// nothing and returns 0.
			if (read == -1) {
				break;
			}
			res += read;
			left -= read;
		}
		
		return res;
	}
	
	/**
	 * True once the boundary line, end of input or an error was hit. Bytes may still be buffered,
	 * so this does not mean read() will return -1.
	 */
	boolean isStreamEOF() {
		return streamEOF;
	}

}
