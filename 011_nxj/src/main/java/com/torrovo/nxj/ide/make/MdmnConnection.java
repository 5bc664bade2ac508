/*
 * Talks to a remote daemon over one TCP socket using a line-based text protocol. The constructor
 * connects and logs in, then reads one reply string. Every later command writes a code line
 * followed by arguments framed as a decimal length, a newline and the text. Replies come back
 * either as a one-character status or as length-prefixed strings read by readNumBytes and
 * readStringOfLength. All methods share the single reader and writer, so calls must run one at a
 * time and in protocol order. closedownServerSocket ends the session.
 */
package com.torrovo.nxj.ide.make;

import com.torrovo.nxj.ide.IDEMsg;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.Socket;

public class MdmnConnection {

	/**
	 * Sent as decimal text in the start request, right after the header characters.
	 */
	private int MDMN_COM_VERSION = 1;

	/**
	 * Used when the mdmn.port system property is not set.
	 */
	private final static String DEFAULT_DAEMON_PORT = "4034";

	private final static String DAEMON_MAGIC1 = "A";
	private final static String DAEMON_MAGIC2 = "J";
	private final static String DAEMON_START_RDMN = "4";

	/**
	 * Command codes; each goes out as its own line before the command's framed arguments.
	 */
	private final static String RDMN_CMD_GET_FILE = "2";
	private final static String RDMN_CMD_SET_EXPORT_DIR = "6";
	private final static String RDMN_CMD_EXPORT_FILE = "7";
	private final static String RDMN_CMD_RUN_COMMAND = "8";
	private final static String RDMN_CMD_GET_DBNAME = "9";
	private final static String RDMN_CMD_GET_DBPATH = "10";
	private final static String RDMN_CMD_PUT_ENV = "11";
	private final static String RDMN_CMD_LIST_FILES = "12";
	private final static String RDMN_CMD_GET_ENV = "13";

	private final static String DAEMON_COMMAND_LINE = "ADMN -port ";

	/**
	 * One-character status replies. startMDMN turns several of these into distinct exceptions,
	 * while the other commands only compare against ADMN_SUCCESS.
	 */
	private final static char ADMN_SUCCESS = 'S';
	private final static char ADMN_LOGIN_FAILURE = 'L';
	private final static char ADMN_FORK_FAILURE = 'F';
	private final static char ADMN_EXEC_FAILURE = 'E';
	private final static char ADMN_BAD_MANAGER = 'B';
	private final static char ADMN_BAD_SETUID = 'U';
	private final static char ADMN_CANT_RUN_AS_ROOT = 'R';
	private final static char ADMN_BAD_UNIFY = 'u';
	private final static char ADMN_BAD_MESSAGE = 'm';
	private final static char ADMN_VER_OLDER = 'o';
	private final static char ADMN_VER_NEWER = 'n';
	private final static char ADMN_OUT_OF_MEMORY = 'M';
	private final static char ADMN_BAD_WORKING_DIR = 'W';
	private final static char ADMN_EXPORT_FAILURE = 'x';

	private Socket socket;
	private Reader reader;
	private OutputStreamWriter writer;

	/**
	 * Set true only when the whole handshake in the constructor succeeds.
	 */
	private boolean isConnected = false;
	/**
	 * Set by startMDMN for the login-failure and run-as-root replies.
	 */
	private boolean loginFailed = false;
	private String encryptedPassword = null;

	/**
	 * Any IOException is swallowed and leaves isConnected false, so callers must check
	 * isConnected() and loginFailed() afterwards. Only interrupted I/O is logged.
	 */
	public MdmnConnection(String hostname, String username, String password) {
		try {
			// open up a socket to MDMN on remote machine
			socket = openMDMNConnection(hostname);

			// Both streams use the platform default charset, and every length in the protocol
			// counts chars of these streams.
			reader = new InputStreamReader(socket.getInputStream());
			writer = new OutputStreamWriter(socket.getOutputStream());

			// send Unify magic cookies, username, password
			startMDMN(username, password);
			encryptedPassword = readDisplayString();

			isConnected = true;
		} catch (InterruptedIOException e) {
			System.err.println("InterruptedIOException: " + e.getMessage());
		} catch (IOException e) {
		}
	}

	// set up TCP port connection
	private Socket openMDMNConnection(String hostname) throws IOException {
		Socket socket = null;
		// by default port = "4034"; the setting mdmn.port names another
		String portStr = System.getProperty("mdmn.port", DEFAULT_DAEMON_PORT);

		// A port property that is not a number becomes an IOException with a localized message;
		// socket failures are rewrapped, keeping only their message.
		int port = 0;
		try {
			port = Integer.parseInt(portStr);
		} catch (NumberFormatException e) {
			throw createMdmnException(IDEMsg
					.getMessage("MdmnConnectionInvalidPortNumber"));
		}

		try {
			socket = new Socket(hostname, port);
		} catch (IOException e) {
			throw createMdmnException(e.getMessage());
		}

		return socket;
	} // end openMDMNConnection()

	// Start MDMN up by sending it our Unify credentials
	private void startMDMN(String username, String password)
			throws IOException {
		// build the username/password payload
		StringBuilder sbUserPassLen = new StringBuilder();

		// The payload length is counted in chars: for username "ab" and password "xyz" it is 2 + 1
		// + 3 + 1 = 7, sent as the line "7".
		sbUserPassLen.append(username);
		sbUserPassLen.append("\n");
		sbUserPassLen.append(password);
		sbUserPassLen.append("\n");

		writer.write(DAEMON_MAGIC1);
		writer.write(DAEMON_MAGIC2);
		writer.write(DAEMON_START_RDMN);
		writer.write(Integer.toString(MDMN_COM_VERSION));
		writer.write("\n");
		writer.write(Integer.toString(sbUserPassLen.length()));
		writer.write("\n");
		writer.write(sbUserPassLen.toString());
		writer.flush();

		// Read the one-char status reply
		int iV = reader.read();

		// Login failure and the run-as-root refusal set loginFailed before throwing; the other
		// codes only throw. End of stream (-1) matches no code and reaches the final branch.
		if (iV == ADMN_LOGIN_FAILURE) {
			loginFailed = true;
			throw new IOException(IDEMsg.getMessage("MdmnConnectionLoginFailed"));

		} else if (iV == ADMN_BAD_SETUID) {
			throw createMdmnException(IDEMsg.getMessage("MdmnConnectionBadUID"));

		} else if (iV == ADMN_CANT_RUN_AS_ROOT) {
			loginFailed = true;
			throw createMdmnException(IDEMsg.getMessage("MdmnConnectionRoot"));

		} else if (iV == ADMN_BAD_UNIFY) {
			throw createMdmnException(IDEMsg
					.getMessage("MdmnConnectionUnifyNotSet"));

		} else if (iV == ADMN_BAD_MESSAGE) {
			throw createMdmnException(IDEMsg
					.getMessage("MdmnConnectionBadMessage"));

		} else if (iV == ADMN_VER_NEWER) {
			throw createMdmnException(IDEMsg
					.getMessage("MdmnConnectionNewerVar"));

		} else if (iV == ADMN_VER_OLDER) {
			throw createMdmnException(IDEMsg
					.getMessage("MdmnConnectionOlderVar"));

		} else if (iV == ADMN_OUT_OF_MEMORY) {
			throw createMdmnException(IDEMsg
					.getMessage("MdmnConnectionOutOfMem"));

		} else if (iV == ADMN_BAD_WORKING_DIR) {
			// The server follows this code with the directory text, which is read in one call of
			// at most 1024 chars for the message.
			char buf[] = new char[1024];
			int len = 0;
			len = reader.read(buf);
			String wdir = new String(buf, 0, len);
			throw createMdmnException(IDEMsg
					.getMessage("MdmnConnectionBadWorkingDirectory", new Object[] { wdir }));

		} else if (iV != ADMN_SUCCESS) {
			throw createMdmnException("Unable to start MDMN");
		}

	} // end startMDMN()

	// stuff for accessing MDMN once connected
	public boolean isConnected() {
		return isConnected;
	}

	public boolean loginFailed() {
		return loginFailed;
	}

	public String getEncryptedPassword() {
		return encryptedPassword;
	}

	// transfer a file from the server
	public String importFile(String filename) throws IOException {
		// Sends the filename, then reads one length-prefixed reply. A leading count of 0 is
		// skipped and a second count read, so "0\n5\nhello" gives "hello". A non-numeric count
		// throws, and end of stream yields a shorter string.
		String fileContents = "";

		writer.write(RDMN_CMD_GET_FILE);
		writer.write("\n");
		writer.flush();

		writer.write(Integer.toString(filename.length()));
		writer.write("\n");
		writer.write(filename);
		writer.flush();

		// read and act on values returned from server
		int lengthToRead;
		lengthToRead = readNumBytes();
		if (lengthToRead == -1) {
			throw new IOException(IDEMsg.getMessage(
					"ImportFileInvalidByteCount", new Object[] { filename }));
		}
		if (lengthToRead == 0) {
			lengthToRead = readNumBytes();
			if (lengthToRead == -1) {
				throw new IOException(IDEMsg.getMessage(
						"ImportFileInvalidByteCount", new Object[] { filename }));
			}
		}

		fileContents = readStringOfLength(lengthToRead);

		return fileContents;
	}

	// Misc. MDMN Tasks
	public boolean setExportDir(String directory) {
		// A non-success reply and I/O errors are only logged to standard error; the result is true
		// on every path.
		try {
			writer.write(RDMN_CMD_SET_EXPORT_DIR);
			writer.write("\n");
			writer.flush();

			writer.write(Integer.toString(directory.length()));
			writer.write("\n");
			writer.write(directory);
			writer.flush();

			// read and act on values returned from server
			int readVal;
			readVal = reader.read();
			if (readVal != ADMN_SUCCESS) {
				System.err.println("Unable to set export dir");
			}
		} catch (IOException e) {
			System.err.println("IOException: " + e.getMessage());
		}
		return true;
	}

	/**
	 * Asks the server to open remoteFileName, then streams the local file one line at a time. Each
	 * byte becomes one char and carriage returns are dropped. Each line, with its newline, goes as
	 * a framed chunk that must be answered with 'S'. For "ab\r\ncd" the chunks are "3\nab\n" and
	 * "2\ncd", then "0\n" ends the file and one final acknowledgement is awaited. The local file
	 * is closed before each throw.
	 */
	public boolean exportFile(String localFileName, String remoteFileName)
			throws IOException {
		// open stream to local file, throws exception
		// if cannot find file
		FileInputStream fi = new FileInputStream(localFileName);
		String fileContents;
		int nextChar;

		int readVal;
		writer.write(RDMN_CMD_EXPORT_FILE);
		writer.write("\n");
		writer.flush();

		writer.write(Integer.toString(remoteFileName.length()));
		writer.write("\n");
		writer.write(remoteFileName);
		writer.flush();

		// read and act on values returned from server
		readVal = reader.read();
		if (readVal != ADMN_SUCCESS) {
			fi.close();
			throw createMdmnException("CantExportFile");
		}

		fileContents = "";
		while ((nextChar = fi.read()) != -1) {
			if ((char) nextChar == '\r') {
				continue;
			}

			fileContents = fileContents.concat(String.valueOf((char) nextChar));

			if ((char) nextChar == '\n') {
				writer.write(Integer.toString(fileContents.length()));
				writer.write("\n");
				writer.write(fileContents);
				writer.flush();

				// Remember to reset the file contents to empty string!
				fileContents = "";

				// Wait for response from reader
				readVal = reader.read();
				if (readVal != ADMN_SUCCESS) {
					fi.close();
					throw createMdmnException("CantWriteExportFile");
				}
			}
		}
		// Sends text left after the last newline, so a file without a trailing newline is still
		// complete.
		if (fileContents.length() > 0) {
			writer.write(Integer.toString(fileContents.length()));
			writer.write("\n");
			writer.write(fileContents);
			writer.flush();

			// Wait for response from reader
			readVal = reader.read();
			if (readVal != ADMN_SUCCESS) {
				fi.close();
				throw createMdmnException("CantWriteExportFile");
			}
		}

		// server recognizes end of file by 0 length
		writer.write(Integer.toString(0));
		writer.write("\n");
		writer.flush();

		// close local file
		fi.close();

		// wait for the final acknowledgement from the server
		readVal = reader.read();
		if (readVal != ADMN_SUCCESS) {
			throw createMdmnException("CantExportFile");
		}

		return true;
	}

	/**
	 * Collects length-prefixed chunks until a zero count: "3\nabc2\nde0\n" gives "abcde". A
	 * non-numeric count throws.
	 */
	public String runCommand(String command) throws IOException {
		writer.write(RDMN_CMD_RUN_COMMAND);
		writer.write("\n");
		writer.flush();

		writer.write(Integer.toString(command.length()));
		writer.write("\n");
		writer.write(command);
		writer.flush();

		int lengthToRead;
		String theOutput = "";

		lengthToRead = readNumBytes();
		while (lengthToRead != 0) {
			if (lengthToRead == -1) {
				throw createMdmnException("Invalid byte count");
			}
			theOutput = theOutput.concat(readStringOfLength(lengthToRead));
			lengthToRead = readNumBytes();
		}
		return theOutput;
	}

	/**
	 * Reads a single chunk; a zero count gives "". A non-numeric count of -1 reaches
	 * readStringOfLength, which reads nothing for it.
	 */
	public String getDbname() throws IOException {
		writer.write(RDMN_CMD_GET_DBNAME);
		writer.write("\n");
		writer.flush();

		int lengthToRead;
		String theOutput = "";

		lengthToRead = readNumBytes();
		if (lengthToRead != 0) {
			theOutput = theOutput.concat(readStringOfLength(lengthToRead));
		}
		return theOutput;
	}

	public String getDbpath() throws IOException {
		writer.write(RDMN_CMD_GET_DBPATH);
		writer.write("\n");
		writer.flush();

		int lengthToRead;
		String theOutput = "";

		lengthToRead = readNumBytes();
		if (lengthToRead != 0) {
			theOutput = theOutput.concat(readStringOfLength(lengthToRead));
		}
		return theOutput;
	}

	/**
	 * Sends "DBNAME=" plus the name as an environment setting and reads no reply; I/O errors are
	 * only logged.
	 */
	public void setDbname(String name) {
		try {
			String fullString = "DBNAME=" + name;
			writer.write(RDMN_CMD_PUT_ENV);
			writer.write("\n");
			writer.flush();

			writer.write(Integer.toString(fullString.length()));
			writer.write("\n");
			writer.write(fullString);
			writer.flush();
		} catch (IOException e) {
			System.err.println("IOException: " + e.getMessage());
		}
	}

	/**
	 * Same framing as setDbname with the DBPATH prefix.
	 */
	public void setDbpath(String path) {
		try {
			String fullString = "DBPATH=" + path;
			writer.write(RDMN_CMD_PUT_ENV);
			writer.write("\n");
			writer.flush();

			writer.write(Integer.toString(fullString.length()));
			writer.write("\n");
			writer.write(fullString);
			writer.flush();
		} catch (IOException e) {
			System.err.println("IOException: " + e.getMessage());
		}
	}

	/**
	 * General form of setDbname and setDbpath, sending name=value with no reply read.
	 */
	public void setEnvVal(String name, String value) {
		try {
			String fullString = name + "=" + value;
			writer.write(RDMN_CMD_PUT_ENV);
			writer.write("\n");
			writer.flush();

			writer.write(Integer.toString(fullString.length()));
			writer.write("\n");
			writer.write(fullString);
			writer.flush();
		} catch (IOException e) {
			System.err.println("IOException: " + e.getMessage());
		}

	}

	/**
	 * Returns "" on a zero count or on an I/O error, which is logged.
	 */
	public String getEnvVal(String name) {
		String value = "";
		try {
			int lengthToRead;

			writer.write(RDMN_CMD_GET_ENV);
			writer.write("\n");
			writer.flush();

			writer.write(Integer.toString(name.length()));
			writer.write("\n");
			writer.write(name);
			writer.flush();

			lengthToRead = readNumBytes();
			if (lengthToRead != 0) {
				value = value.concat(readStringOfLength(lengthToRead));
			}
		} catch (IOException e) {
			System.err.println("IOException: " + e.getMessage());
		}
		return value;
	}

	/**
	 * An empty directory becomes "." and an empty pattern "*" before framing, so neither argument
	 * is sent empty. The reply is read as chunks until a zero count, as in runCommand.
	 */
	public String listFiles(String dirname, String wildcard) throws IOException {
		writer.write(RDMN_CMD_LIST_FILES);
		writer.write("\n");
		writer.flush();
		if (dirname.length() == 0)
			dirname = ".";
		writer.write(Integer.toString(dirname.length()));
		writer.write("\n");
		writer.write(dirname);
		writer.flush();
		if (wildcard.length() == 0)
			wildcard = "*";
		writer.write(Integer.toString(wildcard.length()));
		writer.write("\n");
		writer.write(wildcard);
		writer.flush();

		int lengthToRead;
		String fileListing = "";

		lengthToRead = readNumBytes();
		while (lengthToRead != 0) {
			if (lengthToRead == -1) {
				throw createMdmnException("Invalid byte count");
			}
			fileListing = fileListing.concat(readStringOfLength(lengthToRead));
			lengthToRead = readNumBytes();
		}
		return fileListing;
	}

	// Utility Methods

	// reads a newline-terminated decimal count; -1 if it is not a number
	private int readNumBytes() throws IOException {
		// Consumes the terminating newline without keeping it; "12\n" gives 12. End of stream
		// before any digit leaves nothing to parse, which also gives -1.
		int retVal = 0;
		String intVal = "";
		int nextChar;
		while ((nextChar = reader.read()) != -1) {
			if ((char) nextChar == '\n') {
				break;
			}
			intVal = intVal.concat(String.valueOf((char) nextChar));
		}
		try {
			retVal = Integer.parseInt(intVal);
		} catch (NumberFormatException e) {
			retVal = -1;
		}

		return retVal;
	}

	/**
	 * Reads len chars one at a time and stops early at end of stream, so the result may be
	 * shorter; a zero or negative len gives "".
	 */
	private String readStringOfLength(int len) throws IOException {
		String result = "";
		int i = 0;
		int nextChar = 0;
		while (i < len) {
			nextChar = reader.read();
			if (nextChar == -1) {
				break;
			}
			result = result.concat(String.valueOf((char) nextChar));
			i++;
		}
		return result;
	}

	/**
	 * Returns null when the count line is not a number.
	 */
	private String readDisplayString() throws IOException {
		int lenStr = readNumBytes();
		String theString = null;
		if (lenStr != -1) {
			theString = readStringOfLength(lenStr);
		}

		return theString;
	}

	/**
	 * Writes the code "3" once, since count starts at 1, then pauses one second unless the write
	 * failed. It then closes the socket and sets it to null, so a later call skips the close;
	 * close errors are ignored.
	 */
	public void closedownServerSocket() {
		if (writer != null) {
			int count = 1;
			while (count-- > 0) {
				try {
					writer.write("3");
					writer.flush();
				} catch (IOException ioe) {
					break;
				}
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException ie) {
				}
			}

		}

		if (socket != null) {
			try {
				socket.close();
				socket = null;
			} catch (Throwable e) {
			}
		}
	}

	/**
	 * Every protocol error is a plain IOException carrying the given text unchanged.
	 */
	private static IOException createMdmnException(String message) {
		return new IOException(message);
	}

	/**
	 * Runs a fixed sequence against the host named by the mdmn.host property (default localhost):
	 * set an export directory, export one file, run "ls ", print the output and close. An
	 * exception prints only its message.
	 */
	public static void main(String args[]) {
		String hostname = System.getProperty("mdmn.host", "localhost");
		String username = "user";
		String password = "pass";
		int num_read = 0;
		int file_contents_idx = 0;

		MdmnConnection conn = new MdmnConnection(hostname, username, password);
		if (conn.isConnected()) {
			String fileName = "Public/sample.properties";
			String dir = "/home/someuser/tmp";
			String oldfile = "C:\\Someuser\\rnlog.txt";
			String newfile = "foo2/rnlog.txt";

			try {
				conn.setExportDir(dir);
				conn.exportFile(oldfile, newfile);
				String exportOutput = conn.runCommand("ls ");

				System.out.println("command output = \n" + exportOutput);

				conn.closedownServerSocket();
			} catch (Exception e) {
				System.err.println(e.getMessage());
			}
		}
	}

}
