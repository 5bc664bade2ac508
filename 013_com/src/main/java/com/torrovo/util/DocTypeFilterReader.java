package com.torrovo.util;

import java.io.File;
import java.io.FileReader;
import java.io.FilterReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * A FilterReader which removes any DOCTYPE from the beginning of the content
 * supplied in the constructor, optionally replacing it with another string.
 * The start of the content is held in an internal buffer; if the whole content
 * fits in that buffer the reader can be reset and marked.
 */
public final class DocTypeFilterReader extends FilterReader {
    /**
     * Holds the first characters of the content after the DOCTYPE has been removed or replaced;
     * reads are served from here before the wrapped reader.
     */
    private final char[] buf;
    private final int bufCount;
    private int nextChar = 0;
    /**
     * Stays -1 until mark() is called, so reset() can tell that no mark was set.
     */
    private int markedChar = -1;

    private static final int DEFAULT_BUFFER_SIZE = 8096;
    private static final int SCAN_LIMIT = 1024;
    /**
     * True once the wrapped reader hit end of input during construction, so buf is the whole
     * content; only then do reset and mark work.
     */
    private final boolean bufferContainsFile;

    /**
     * Create a new DocTypeReader with an default sized buffer (8k) from a File.
     * @param file The file to read.
     * @throws IOException If an error occurs when reading from the the file.
     */
    public DocTypeFilterReader(File file) throws IOException {
        this(file, DEFAULT_BUFFER_SIZE);
    }
    
    /**
     * Create a new DocTypeReader from a File.
     * @param file The file to read.
     * @param bufferSize The size of the internal buffer.
     * @throws IOException If an error occurs when reading from the the file.
     */
    public DocTypeFilterReader(File file, int bufferSize) throws IOException {
        this(new FileReader(file), null, bufferSize);
    }

    /**
     * Create a new DocTypeReader from a File.
     * @param file The file to read.
     * @param doctypeReplacement The bytes to replace the DOCTYPE with.
     * @param bufferSize The size of the internal buffer.
     * @throws IOException If an error occurs when reading from the the file.
     */
    public DocTypeFilterReader(File file, String doctypeReplacement, int bufferSize) throws IOException {
        this(new FileReader(file), doctypeReplacement, bufferSize);
    }
    
    /**
     * Create a new DocTypeReader with a default sized buffer (8k) from a stream.
     * @param stream The stream to read, will create a Reader object using the default mapping and filter it.
     * @throws IOException If an error occurs when reading from the stream.
     */
    public DocTypeFilterReader(InputStream stream) throws IOException {
        this(stream, null, DEFAULT_BUFFER_SIZE);
    }

    /**
     * Create a new DocTypeReader with a default sized buffer (8k) from a stream.
     * @param stream The stream to read, will create a Reader object using the default mapping and filter it.
     * @param bufferSize The size of the internal buffer.
     * @throws IOException If an error occurs when reading from the stream.
     */
    public DocTypeFilterReader(InputStream stream, int bufferSize) throws IOException {
        this(stream, null, bufferSize);
    }

    /**
     * Create a new DocTypeReader with a default sized buffer (8k) from a stream.
     * @param stream The stream to read, will create a Reader object using the default mapping and filter it.
     * @param doctypeReplacement The bytes to replace the DOCTYPE with.
     * @throws IOException If an error occurs when reading from the the file.
     */
    public DocTypeFilterReader(InputStream stream, String doctypeReplacement) throws IOException {
        this(stream, doctypeReplacement, DEFAULT_BUFFER_SIZE);
    }

    /**
     * Create a new DocTypeReader from a stream.
     * @param stream The stream to read, will create a Reader object using the default mapping and filter it.
     * @param doctypeReplacement The bytes to replace the DOCTYPE with.
     * @param bufferSize The size of the internal buffer.
     * @throws IOException If an error occurs when reading from the the file.
     */
    public DocTypeFilterReader(InputStream stream, String doctypeReplacement, int bufferSize) throws IOException {
        this(new InputStreamReader(stream), doctypeReplacement, bufferSize);
    }
    
    /**
     * Create a new DocTypeReader with a default sized buffer (8k) from a Reader.
     * @param reader The reader to filter.
     * @throws IOException If an error occurs when reading from the stream.
     */
    public DocTypeFilterReader(Reader reader) throws IOException {
        this(reader, null, DEFAULT_BUFFER_SIZE);
    }
    
    /**
     * Create a new DocTypeReader with a default sized buffer (8k) from a Reader.
     * @param reader The reader to filter.
     * @param docTypeReplacement The bytes to replace the DOCTYPE with.
     * @throws IOException If an error occurs when reading from the stream.
     */
    public DocTypeFilterReader(Reader reader, String docTypeReplacement) throws IOException {
        this(reader, docTypeReplacement, DEFAULT_BUFFER_SIZE);
    }
    
    /**
     * Create a new DocTypeReader with a default sized buffer (8k) from a Reader.
     * @param reader The reader to filter.
     * @param bufferSize The size of the internal buffer.
     * @throws IOException If an error occurs when reading from the stream.
     */
    public DocTypeFilterReader(Reader reader, int bufferSize) throws IOException {
        this(reader, null, bufferSize);
    }
    
    /**
     * Create a new DocTypeReader from a Reader.
     * @param reader The reader to filter.
     * @param docTypeReplacement The bytes to replace the DOCTYPE with.
     * @param bufferSize The size of the internal buffer.
     * @throws IOException If an error occurs when reading from the stream.
     */
    public DocTypeFilterReader(Reader reader, String docTypeReplacement, int bufferSize) throws IOException {
        super(reader);
        // The DOCTYPE is only searched for in the first SCAN_LIMIT characters.
        if (bufferSize < SCAN_LIMIT) {bufferSize = SCAN_LIMIT;}
        char[] buf = new char[bufferSize];
        int bufCount = 0;
        boolean bufferContainsFile = false;
        int r;
        do {
            // Only the first SCAN_LIMIT characters are read at first, even when buf is larger, so
            // the search stays inside that window.
            r = reader.read(buf, bufCount, SCAN_LIMIT - bufCount);
            if (r < 0) {
               bufferContainsFile = true;
               break;
            }
            bufCount += r;
        } while (bufCount < SCAN_LIMIT);
        int dt = 0;
        // The match needs nine characters from dt, so the search stops eight short of bufCount;
        // fewer than nine characters read means the DOCTYPE can never be found.
        int scanLimit = bufCount - 8;
        while (dt < scanLimit && (buf[dt] != '<' || buf[dt + 1] != '!' ||
                                buf[dt + 2] != 'D' || buf[dt + 3] != 'O' ||
                                buf[dt + 4] != 'C' || buf[dt + 5] != 'T' ||
                                buf[dt + 6] != 'Y' || buf[dt + 7] != 'P' ||
                                buf[dt + 8] != 'E')) 
        {
            dt++;
        }
        int stripCount = 0;
        int offset = 0;
        if (dt < scanLimit) {
            // Found!
            // Now find the closing >
            int depth = 0;
            for (int i = dt + 9; i < bufCount; i++) {
                if (buf[i] == '[') {
                    depth++;
                } else if (buf[i] == ']') {
                    depth--;
                } else if (buf[i] == '>' && depth <= 0) {
                    // The count covers everything from '<' through '>'; with the DOCTYPE at 10 and
                    // '>' at 60 it is 51 characters.
                    stripCount = i - dt + 1;
                    break;
                }
            }
            
            // A DOCTYPE that starts but has no '>' within the characters read makes construction
            // fail rather than pass on a partial declaration.
            if (stripCount == 0) {
                throw new IllegalStateException("Can't find end of DOCTYPE declaration within the first " + SCAN_LIMIT + " characters of file.");
            }
            // Shrink the contents we already read
            offset = dt + stripCount;
            // bufCount now counts what remains after removal, so the copies below move bufCount -
            // dt characters that follow the DOCTYPE.
            bufCount -= stripCount;
            if (docTypeReplacement == null) {
                System.arraycopy(buf, offset, buf, dt, bufCount - dt);
            } else {
                // A strictly shorter replacement goes into buf in place; one of equal length or
                // longer needs a new array.
                if (docTypeReplacement.length() < stripCount) {
                    // docTypeReplacement will fit inside buf
                    System.arraycopy(docTypeReplacement.toCharArray(), 0, buf, dt, docTypeReplacement.length());
                    System.arraycopy(buf, offset, buf, dt + docTypeReplacement.length(), bufCount - dt);
                    bufCount += docTypeReplacement.length();
                } else {
                    // We need a larger buffer than buf
                    char[] buf2 = new char[bufCount + docTypeReplacement.length()];
                    System.arraycopy(buf, 0, buf2, 0, dt);
                    System.arraycopy(docTypeReplacement.toCharArray(), 0, buf2, dt, docTypeReplacement.length());
                    System.arraycopy(buf, offset, buf2, dt + docTypeReplacement.length(), bufCount - dt);
                    bufCount = buf2.length;
                    buf = buf2;
                }
                // Cleared so the step below does not add the replacement a second time.
                docTypeReplacement = null;
            }
        }
        
        // Reached only when no DOCTYPE was found; the replacement is then put before the start of
        // the content.
        if (docTypeReplacement != null) {
            // No DOCTYPE was found, so put the replacement in front of what was read
            StringBuffer buffer = new StringBuffer(docTypeReplacement);
            buffer.append(buf, offset, bufCount);
            String str = buffer.toString();
            // buf is replaced by an array of exactly the combined length, so the filling step is
            // skipped on this path.
            buf = str.toCharArray();
            bufCount = str.length();
        } else {
            // If theres more data - fill the buffer completely
            if (!bufferContainsFile) {
               // Uses the space beyond SCAN_LIMIT; if the rest of the input fits,
               // bufferContainsFile becomes true and the reader can be reset.
               while (bufCount < buf.length) {
                   r = reader.read(buf, bufCount, buf.length - bufCount);
                   if (r < 0) {
                       bufferContainsFile = true;
                       break;
                   }
                   bufCount += r;
               }
            }
        }
        
        this.buf = buf;
        this.bufCount = bufCount;
        this.bufferContainsFile = bufferContainsFile;
    }
    
    /**
     * Goes back to the first buffered character; allowed only when the whole content is in the
     * buffer.
     */
    public void resetReader() {
        if (bufferContainsFile) {
            nextChar = 0;
        } else {
            throw new IllegalStateException();
        }
    }
    
    public boolean resetReaderSupported() {
        return bufferContainsFile;
    }
    
    /**
     * Records the position even when marking is not supported; reset() checks for that case.
     */
    public void mark(int readAheadLimit) throws IOException {
        markedChar = nextChar;
    }
    
    public boolean markSupported() {
        return bufferContainsFile;
    }

    public int read() throws IOException {
        if (nextChar < bufCount) {
            return buf[nextChar++];
        }
        if (bufferContainsFile) {
            return -1;
        }
        // Only past the buffer is the wrapped reader used, and it continues right after the
        // characters already buffered.
        return super.read();
    }
    
    public int read(char[] cbuf) throws IOException {
        return read(cbuf, 0, cbuf.length);
    }

    public int read(char[] cbuf, int off, int len) throws IOException {
        if (nextChar >= bufCount) {
            if (bufferContainsFile) {
                return -1;
            } else {
                return super.read(cbuf, off, len);
            }
        }
        int dataInBuf = bufCount - nextChar;
        // Returns at most what is left in the buffer, without also reading from the wrapped
        // reader, so a short count does not mean end of input.
        if (dataInBuf < len) {
            len = dataInBuf;
        }
        System.arraycopy(buf, nextChar, cbuf, off, len);
        nextChar = nextChar + len;
 
        return len;
    }

    public boolean ready() throws IOException {
        if (nextChar < bufCount) {
            return true;
        } else {
            return super.ready();
        }
    }
    
    public void reset() throws IOException {
        if (bufferContainsFile) {
            if (markedChar < 0) {
                throw new IllegalStateException("No mark established");
            }
            // With the whole content buffered, going back to the mark needs no read-ahead limit.
            nextChar = markedChar;
        } else {
            throw new IllegalStateException("This instance doesn't support mark()");
        }
    }
 
    public long skip(long n) throws IOException {
        if (nextChar >= bufCount) {
            // Skipping past the buffered content goes to the wrapped reader; within the buffer a
            // skip stops at the buffer's end.
            return super.skip(n);
        }
        int dataInBuf = bufCount - nextChar;
        if (dataInBuf < n) {
            n = dataInBuf;
        }
        
        nextChar = nextChar + (int) n;
        return n;
    }
}
