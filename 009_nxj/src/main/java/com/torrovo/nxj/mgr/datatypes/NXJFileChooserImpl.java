package com.torrovo.nxj.mgr.datatypes;

import com.torrovo.nxj.mgr.NXJContainer;
import com.torrovo.nxj.mgr.NXJControlScriptException;
import com.torrovo.nxj.mgr.NXJDataView;
import com.torrovo.nxj.mgr.NXJFileUploadException;
import com.torrovo.nxj.mgr.NXJForm;
import com.torrovo.nxj.mgr.NXJProxyNullable;
import com.torrovo.nxj.mgr.NXJProxyObject;
import com.torrovo.nxj.mgr.NXJProxyString;
import com.torrovo.nxj.mgr.NXJSession;
import com.torrovo.nxj.model.FileUploadStream;
import com.torrovo.util.DynamicReferenceHelper;
import com.torrovo.util.Trace;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class NXJFileChooserImpl extends NXJFontAwareControlImpl
	implements NXJFileChooserControl {

	private String storageVariable;
	private String allowedMimeTypes;
	private String sizeLimit;
	private boolean fileUploadTraceDebug;

	@SuppressWarnings("unused")
	private NXJFileChooserImpl() {
		// not instantiable
		throw new IllegalStateException();
	}

	public NXJFileChooserImpl(NXJContainer container, String name,
			boolean isPrivate) {
		super(container, name, isPrivate);
		// Trace category 31 level 8 is checked once here. Later reads use this cached flag, so
		// changes to tracing after construction are not seen.
		fileUploadTraceDebug = Trace.isTraceEnabled((short) 31, 8);
	}

	/**
	 * Entry point to execute ON UPLOAD and WHEN UPLOAD COMPLETE.
	 * 
	 * The upload stream is closed after ON UPLOAD has run, even if it failed.
	 * 
	 * @param uploadStream - InputStream containing the uploaded file
	 * @param mimeType - String mime type
	 * @param length - int byte size of the uploaded file
	 * @param charset - encoding of the uploaded file as specified by the client
	 * @param locale - client locale
	 * @return true if the operation succeeded, false if it was rejected or
	 *         failed
	 */
	public final boolean us$handleUpload(FileUploadStream uploadStream,
			String mimeType, int length, String charset, String locale) {

		// This starts as true so that an exception in ON UPLOAD leaves it set and the method
		// returns false. It is cleared only when the script returns normally and the operation was
		// not rejected.
		boolean cancelOperation = true;

		NXJDataView dataView = getContainingDataView();

		// call ON UPLOAD
		String tracePoint0 = "onUpload"; //$NON-NLS-1$
		try {
			us$traceCodeSectionBegin(tracePoint0);
			// clear flags
			dataView.us$setOperationRejected(false);

			// execute the script, if it throws an exception stop
			onUpload(uploadStream, mimeType, length, charset, locale);

			// if the script returned successfully check the flags for a cancel.
			cancelOperation = dataView.us$isOperationRejected();
			us$traceCodeSectionEnd(tracePoint0);
		} catch (Exception e) {
			// trace
			Trace.trace((short) 31, 1, "NXJFileChooserImpl.us$handleUpload() - Exception: " + e);

			// report the exception
			NXJSession session = dataView.getContainingForm().getSession();
			NXJControlScriptException ce = new NXJControlScriptException(this, "ON UPLOAD", e, session.getClientLocale()); //$NON-NLS-1$
			us$traceCodeSectionEnd(tracePoint0, ce);
			session.us$reportSystemError(ce);
		}

		// ensure we close the stream even in case of exceptions.
		try {
			// The stream is closed before the cancel check, so it is closed whether ON UPLOAD
			// succeeded, was rejected or threw. Failures on close are ignored.
			uploadStream.close();
		} catch (IOException e) {
		}

		if (cancelOperation) {
			return false;
		}

		// Call WHEN UPLOAD COMPLETE
		String tracePoint1 = "whenUploadComplete"; //$NON-NLS-1$
		try {
			us$traceCodeSectionBegin(tracePoint1);
			// clear flags
			dataView.us$setOperationRejected(false);

			// execute the script, if it throws an exception stop
			whenUploadComplete(mimeType);
			us$traceCodeSectionEnd(tracePoint1);
		} catch (Exception e) {
			// trace
			Trace.trace((short) 31, 1, "NXJFileChooserImpl.us$handleUpload() - Exception: " + e);

			// report the exception
			NXJSession session = dataView.getContainingForm().getSession();
			NXJControlScriptException ce = new NXJControlScriptException(this,
					"WHEN UPLOAD COMPLETE", e, session.getClientLocale()); //$NON-NLS-1$
			us$traceCodeSectionEnd(tracePoint1, ce);
			session.us$reportSystemError(ce);
		}

		// The rejected flag was cleared before WHEN UPLOAD COMPLETE. Here it reports only a
		// rejection made by that script. An exception from it is reported but does not by itself
		// make this method return false.
		if (dataView.us$isOperationRejected()) {
			return false;
		}

		return true;
	}

	/**
	 * <p>
	 * Consumes all bytes for the current file, reads them into a byte array and
	 * returns the byte array.
	 * </p>
	 * 
	 * @param inputStream - stream of file content from the client
	 * @return byte array of read in contents
	 */
	private byte[] readBinaryStream(InputStream inputStream) throws IOException {
		if (fileUploadTraceDebug) {
			Trace.trace((short) 31, 8, "NXJFileChooserImpl.readBinaryStream():"); //$NON-NLS-1$
		}

		// read the stream in chunks
		final int bytesize = 32768;
		// A 32768-byte buffer is reused for every read. Each read may return fewer bytes, and only
		// bytesread bytes are copied.
		byte[] byteBuffer = new byte[bytesize];
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		ByteArrayOutputStream baos = null; 

		// read all of the stream into a new buffer
		try {
			// read it in chunks
			in = new BufferedInputStream(inputStream);
			baos = new ByteArrayOutputStream();
			out = new BufferedOutputStream(baos);

			if (fileUploadTraceDebug) {
				Trace.trace((short) 31, 8,
					"NXJFileChooserImpl.readBinaryStream() - calling read(" + bytesize + ")"); //$NON-NLS-1$
			}
			while (true) {
				int bytesread = in.read(byteBuffer, 0, bytesize);
				if (bytesread == -1) {
					break;
				}

				if (fileUploadTraceDebug) {
					Trace.trace((short) 31, 8,
						"NXJFileChooserImpl.readBinaryStream() - read " //$NON-NLS-1$
							+ bytesread + " bytes."); //$NON-NLS-1$
				}

				out.write(byteBuffer, 0, bytesread);

				if (fileUploadTraceDebug) {
					Trace.trace((short) 31, 8,
						"NXJFileChooserImpl.readBinaryStream() - calling read(" + bytesize + ")"); //$NON-NLS-1$
				}
			}
			if (fileUploadTraceDebug) {
				Trace.trace((short) 31, 8,
					"NXJFileChooserImpl.readBinaryStream() - read returned -1"); //$NON-NLS-1$
			}

			// The BufferedOutputStream must be flushed before toByteArray, or up to its buffer's
			// worth of trailing bytes would still be missing from baos.
			out.flush();

			// convert to a byte array.
			return baos.toByteArray();
		} finally {
			// cleanup
			try {
				// Only the output side is closed. The caller's input stream stays open and is
				// closed by us$handleUpload. If an exception occurs before out is assigned, out is
				// still null here.
				out.close();
			} catch (IOException e) {
			}
		}
	}
	
	/**
	 * <p>
	 * Consumes bytes for the current file, reads them into a char array and
	 * returns the char array.
	 * </p>
	 * <p>
	 * Note that this method needs to convert the byte[],
	 * as obtained by readBinaryStream(), to the char[]
	 * using the character encoding specified in charEncoding.
	 * ISO-8859-1 is used when no encoding is given.
	 * </p>
	 * 
	 * @param inputStream - stream of file content from the client
	 * @param charEncoding - The name of Java encoding to be used for the character conversion.
	 * @return char array of read in contents
	 */
	@SuppressWarnings("resource")
	private char[] readTextStream(InputStream inputStream, String charEncoding) throws IOException {
		
		// If no encoding is given, ISO-8859-1 is used, which maps each byte to one char.
		if (charEncoding == null) charEncoding = "ISO-8859-1";
		
		byte[] contents = readBinaryStream(inputStream);
		
		String text;
		try {
			text = new String(contents, charEncoding);
		} catch (UnsupportedEncodingException e) {
			// If the Java specific character encoding is unsupported 
			// then use platform default encoding
			text = new String(contents);
		} catch (Exception e) {
			// If the defined character encoding produces any other error
			// fall back to converting each byte directly to a char
			char[] tempText = new char[contents.length];
			for (int i = 0; i < contents.length; i++) {
				// The cast sign-extends, so bytes 0x80 to 0xFF become chars 0xFF80 to 0xFFFF
				// rather than ISO-8859-1 values.
				tempText[i] = (char)contents[i];
			}
			return tempText;
		}
		
		return text.toCharArray();
	}

	// ---------- Public non-API scripting definitions ---------- //

	/**
	 * Script method called by runtime on uploading a file.
	 * Stores the uploaded contents in the storage variable.
	 * 
	 * charEncoding is used to decode the contents for text targets.
	 */

	public void onUpload(InputStream uploadStream, String mimeType, int length,
			String charEncoding) throws Exception {
		// the storage variable must be defined; the contents are
		// stored there according to the variable's type.

		NXJSession session = getSession();

		// An empty or unset storage variable fails the upload before any of the stream is read.
		if (storageVariable == null || storageVariable.length() == 0) {
			throw new NXJFileUploadException(session.us$getMessage(
				"STORAGE_VARIABLE_NOT_SET", new Object[] { getName() })); //$NON-NLS-1$
		}

		// resolve variable
		NXJForm form = getContainingDataView().getContainingForm();

		NullableVariable var = null;

		Register varNullable = null;

		try {
			var = form.us$findQualifiedVariable(storageVariable);
		} catch (IllegalArgumentException e) {
			// not found
			throw new NXJFileUploadException(session.us$getMessage(
				"STORAGE_VARIABLE_NOT_FOUND", //$NON-NLS-1$
				new Object[] { storageVariable, getName() }));
		}

		byte[] contentsBinary = null;
		char[] contentsText = null;

		// The branches are tested in order, and the first matching type decides how the contents
		// are read. Binary targets get raw bytes, and text targets get chars decoded with
		// charEncoding. Each target also records the mime type where it supports one.
		if (var instanceof NXJBinary) {

			NXJBinary binVar = (NXJBinary) var;

			try {
				contentsBinary = readBinaryStream(uploadStream);
			} catch (IOException e) {
				throw new NXJFileUploadException(session.us$getMessage(
					"UNABLE_TO_READ_UPLOAD_STREAM", //$NON-NLS-1$
					new Object[] { getName() }), e);
			}
			binVar.setByteArray(contentsBinary);
			binVar.setMimeType(mimeType);

		} else if (var instanceof NXJText) {

			NXJText textVar = (NXJText) var;

			try {
				contentsText = readTextStream(uploadStream, charEncoding);
			} catch (IOException e) {
				throw new NXJFileUploadException(session.us$getMessage(
					"UNABLE_TO_READ_UPLOAD_STREAM", //$NON-NLS-1$
					new Object[] { getName() }), e);
			}
			textVar.setCharArray(contentsText);
			textVar.setMimeType(mimeType);

		} else if (var instanceof NXJProxyNullable) {

			// only binary and text types are accepted, the mime type is
			// stored along with the contents

			NXJProxyNullable nullVar = (NXJProxyNullable) var;
			short type = nullVar.getNXJType();

			try {
				varNullable = (Register) nullVar.getNullableVariable();
			} catch (IllegalAccessException e) {
				throw new NXJFileUploadException(session.us$getMessage(
					"UNABLE_TO_ASSIGN_VALUE", //$NON-NLS-1$
					new Object[] { storageVariable }), e);
			}
			// Only NXJ types 10 (binary) and 8 (text) are accepted for a nullable proxy. Any other
			// type is rejected with its type name in the message.
			switch (type) {
			case 10:
				// binary
				try {
					contentsBinary = readBinaryStream(uploadStream);
				} catch (IOException e) {
					throw new NXJFileUploadException(session.us$getMessage(
						"UNABLE_TO_READ_UPLOAD_STREAM", //$NON-NLS-1$
						new Object[] { getName() }), e);
				}
				varNullable.setByteArray(contentsBinary);
				varNullable.setMimeType(mimeType);
				break;

			case 8:
				// text
				try {
					contentsText = readTextStream(uploadStream, charEncoding);
				} catch (IOException e) {
					throw new NXJFileUploadException(session.us$getMessage(
						"UNABLE_TO_READ_UPLOAD_STREAM",//$NON-NLS-1$
						new Object[] { getName() }), e);
				}
				varNullable.setCharArray(contentsText);
				varNullable.setMimeType(mimeType);
				break;

			default:
				throw new NXJFileUploadException(session.us$getMessage(
					"STORAGE_VARIABLE_WRONG_TYPE", //$NON-NLS-1$
					new Object[] { storageVariable,
						getName(),
						NXJType.getNXJTypeName(type) }));
			}

		} else if (var instanceof NXJProxyString) {

			// the contents are decoded as text and stored as a string

			NXJProxyString prxStr = (NXJProxyString) var;

			try {
				contentsText = readTextStream(uploadStream, charEncoding);
			} catch (IOException e) {
				throw new NXJFileUploadException(session.us$getMessage(
					"UNABLE_TO_READ_UPLOAD_STREAM", //$NON-NLS-1$
					new Object[] { getName() }), e);
			}
			try {
				prxStr.setStringValue(new String(contentsText));
			} catch (IllegalAccessException e) {
				throw new NXJFileUploadException(session.us$getMessage(
					"UNABLE_TO_ASSIGN_VALUE", //$NON-NLS-1$
					new Object[] { storageVariable }), e);
			}

		} else if (var instanceof NXJProxyObject) {

			// if an object is already set, it must be a byte array;
			// if not, the type must be binary or not defined

			NXJProxyObject prxObj = (NXJProxyObject) var;

			byte[] contentsBytes = null;

			Object value = prxObj.getValueAsObject();
			if (value != null) {
				// something is set
				Class cls = value.getClass();
				// An existing value must be a byte[]. Any other object, including other array
				// types, is rejected and is not overwritten.
				if (!cls.isArray() || cls.getComponentType() != Byte.TYPE) {
					// the stored value is not a byte array
					throw new NXJFileUploadException(session.us$getMessage(
						"STORAGE_VARIABLE_WRONG_TYPE", //$NON-NLS-1$
						new Object[] { storageVariable,
							getName(),
							cls.getName() }));
				}
			} else {
				// nothing set
				short type = prxObj.getNXJType();
				switch (type) {
				case 10:
					// binary, nothing to initialize
					break;

				// For type 0 an empty byte array is set first, so the object has a byte[] type
				// before the uploaded bytes are assigned.
				case 0:
					// type not defined, initialize it with an empty byte array
					byte[] anyEmptySeed = { };
					try {
						prxObj.setObjectValue(anyEmptySeed);
					} catch (Exception e) {
						throw new NXJFileUploadException(session.us$getMessage(
							"STORAGE_VARIABLE_WRONG_TYPE", //$NON-NLS-1$
							new Object[] { storageVariable, getName(), "<unknown>" }), //$NON-NLS-1$
							e);
					}
					break;

				default:
					throw new NXJFileUploadException(session.us$getMessage(
						"STORAGE_VARIABLE_WRONG_TYPE", //$NON-NLS-1$
						new Object[] { storageVariable,
							getName(),
							NXJType.getNXJTypeName(type) }));
				}

			}

			try {
				// The stream is read only after the type checks pass, so a rejected target leaves
				// the stream unconsumed.
				contentsBytes = readBinaryStream(uploadStream);
			} catch (IOException e) {
				throw new NXJFileUploadException(session.us$getMessage(
					"UNABLE_TO_READ_UPLOAD_STREAM", //$NON-NLS-1$
					new Object[] { getName() }), e);
			}

			// finally set the value, a write to the object
			try {
				prxObj.setObjectValue(contentsBytes);
			} catch (IllegalAccessException e) {
				throw new NXJFileUploadException(session.us$getMessage(
					"UNABLE_TO_ASSIGN_VALUE", //$NON-NLS-1$
					new Object[] { storageVariable }), e);
			}

		} else {
			// not supported
			throw new NXJFileUploadException(session.us$getMessage(
				"STORAGE_VARIABLE_WRONG_TYPE", //$NON-NLS-1$
				new Object[] { storageVariable,
					getName(),
					var.getClass().getName() }));
		}
	}

	/**
	 * Script method called by runtime on uploading a file; delegates to
	 * the four-argument form, the locale is not used.
	 */
	public void onUpload(InputStream uploadStream, String mimeType, int length,
			String charEncoding , String locale) throws Exception {
		onUpload(uploadStream, mimeType, length, charEncoding);
	}

	/**
	 * Script method called by runtime after onUpload() script is executed.
	 */
	public void whenUploadComplete(String mimeType) throws Exception {
		// does nothing by default
	}

	public final String getStorageVariable() {
		return storageVariable;
	}

	/**
	 * <p>
	 * Resolves the storage variable name relative to this control,
	 * converting old-style ':dataview' references as needed.
	 * </p>
	 * 
	 * @param string
	 *            storage variable
	 * @return the storage variable after processing
	 * @throws IllegalArgumentException if caller-error causes an invalid
	 * 			storage variable specifier
	 */
	public final String setStorageVariable(String string)
		throws IllegalArgumentException {

		String stVar;

		// Only the surrounding whitespace is trimmed. A null, empty or whitespace-only name clears
		// the storage variable.
		if (string != null) {
			stVar = string.trim();

		} else {
			stVar = string;
		}

		if ((stVar == null) || (stVar.length() == 0)) {
			storageVariable = null;
			return storageVariable;
		}

		// pick up some references to get things done in this method
		NXJDataView dataView = getContainingDataView();
		NXJSession session = dataView.getContainingForm().getSession();
		// get the fully qualified name of this control
		String thisName = getQualifiedName();

		// parse the reference
		DynamicReferenceHelper dyn = new DynamicReferenceHelper(
			stVar, session.getClientLocale());

		// This method takes the provided string and combines it with the
		// name of the container of this control
		String nameFromHere = dyn.getQualifiedNameRelativeTo(thisName);

		// if it is an old-style name check for use of :dataview
		if (dyn.isOldStyleReference()) {
			// check if we have something that looks like old-style ':dataview'
			int colon = nameFromHere.indexOf(':');
			// An old-style name with a colon whose prefix names a data view of the containing form
			// has that prefix replaced by the view's qualified container name. The colon and
			// everything after it are kept.
			if (colon != -1) {
				// collect the embedded data view name
				String dvName = nameFromHere.substring(0, colon);
				// test if we can resolve it against the containing form
				NXJDataView dv = dataView.getContainingForm().us$getDataView(dvName);
				// If no data view matches the prefix, the relative name is kept unchanged.
				if (dv != null) {
					// looks like ':dataview' so resolve the name
					StringBuffer refName = new StringBuffer(
						dv.getQualifiedContainerName());
					// append all the remaining components from the ':dataview'
					// position in the name.
					refName.append(nameFromHere.substring(colon));
					nameFromHere = refName.toString();
				}
			}
		}
		
		// assign the parsed name to the form element
		storageVariable = nameFromHere;

		return storageVariable;
	}

	public final String getAllowedMimeTypes() {
		return allowedMimeTypes;
	}

	public final String setAllowedMimeTypes(String allowedMimeTypes) {
		this.allowedMimeTypes = allowedMimeTypes;
		return allowedMimeTypes;
	}

	public final String getSizeLimit() {
		return sizeLimit;
	}

	public final String setSizeLimit(String sizeLimit)
		throws IllegalArgumentException {
		// The value is parsed only so invalid text fails early with IllegalArgumentException. The
		// field keeps the raw string, not the byte count.
		parseSizeLimit(sizeLimit);
		this.sizeLimit = sizeLimit;
		return sizeLimit;
	}

	/**
	 * <p>
	 * Parse a size limit as a shorthand integer string.
	 * </p>
	 * <p>
	 * This method returns an integer size in bytes. A trailing k or m
	 * (case-insensitive) multiplies the value by 1024 or 1024 * 1024.
	 * 
	 * <pre>
	 *  Examples:
	 *  
	 *   10      = 10 bytes
	 *   1K      = 1024 bytes
	 *   1M      = 1,048,576 bytes
	 * </pre>
	 * 
	 * </p>
	 * 
	 * @param str the string representation of the limit to parse
	 * @return int number of bytes, 0 if str was null or empty
	 * @throws IllegalArgumentException if the value is not a number or
	 * 			is outside the range 0 to Integer.MAX_VALUE
	 */
	public static int parseSizeLimit(String str)
		throws IllegalArgumentException {

		// the unmodified input, used in error messages
		final String original = str;

		if (str != null) {
			str = str.toLowerCase().trim();
		}

		if ((str == null) || (str.length() == 0)) {
			// null or empty gives a size limit of zero
			return 0;
		}

		// look for a trailing k or m
		int multiplier = 1;
		long longResult = 0L;

		// Only the last character is checked for a unit, after lowercasing and trimming. For
		// example, "2M" gives multiplier 1024 * 1024 and value 2, so 2,097,152 bytes. "1.5k" keeps
		// a suffix, but "1.5" then fails Long.parseLong.
		char tail = str.charAt(str.length() - 1);
		switch (tail) {
		// There is deliberately no break here. 'm' multiplies by 1024 and then falls into 'k' for
		// a second 1024, which gives 1,048,576.
		case 'm':
			// str is interpreted as power(2,20), note fall to next line
			multiplier *= 1024L;

		case 'k':
			// str is interpreted as power(2,10)
			multiplier *= 1024L;
			break;

		default:
			break;
		}

		// The suffix is stripped only when a k or m was seen. Any other trailing letter stays in
		// str and makes the parse below throw.
		if (multiplier > 1) {
			// chop off the K or M
			str = str.substring(0, str.length() - 1);
		}

		try {
			longResult = Long.parseLong(str);
		} catch (NumberFormatException e) {
			String message;

			// In debug mode the message is built without a session, so main() can run with no
			// NXJSession. Otherwise the message is localized through the current session.
			if (debug) {
				message = "Invalid Size Limit: " + original; //$NON-NLS-1$
			} else {
				message = NXJSession.us$findSession().us$getMessage(
					"INVALID_SIZE_LIMIT", new Object[] { original }); //$NON-NLS-1$
			}
			throw new IllegalArgumentException(message);
		}

		// compute the size in bytes
		longResult = longResult * multiplier;

		// integer range test
		if (longResult >= 0 && longResult <= ((1L << 31) - 1)) {
			return (int) longResult;
		}

		String message;

		if (debug) {
			message = "Invalid Size Limit Magnitude: " + original; //$NON-NLS-1$
		} else {
			message = NXJSession.us$findSession().us$getMessage(
				"INVALID_SIZE_LIMIT_MAGNITUDE",//$NON-NLS-1$
				new Object[] { original });
		}
		throw new IllegalArgumentException(message);
	}

	private static boolean debug = false;

	public static void main(String[] args) {
		debug = true;
		// This entry point only parses one size-limit argument in debug mode. With any other
		// argument count it does nothing.
		if (args.length == 1) {
			int limit = parseSizeLimit(args[0]);
			System.out.println("Input: \"" + args[0] + "\", value: " + limit); 
			System.exit(0);
		}
	}
}
