package com.torrovo.nxj.ide.make;

import com.torrovo.nxj.ide.Browser;
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.Project;
import com.torrovo.nxj.ide.UDebug;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

/**
 * Methods to build or expand .JAR or .ZIP files.
 *
 */

public class JarHandler {

	/**
	 * The size of the copy buffers
	 */
	private static final int BUFFER_SIZE = 8 * 4096;

	/**
	 * Reset at the start of each buildJar call.
	 */
	private static int totalFiles = 0;

	/**
	 * Used when expanding jars to normalize the case of the WEB-INF folder.
	 */
	private final static boolean IS_WINDOWS = System.getProperty("os.name").startsWith("Windows");

	/**
	 * Digits used to hex-encode .js sources.
	 */
	private static final String[] hexDigits = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d",
			"e", "f" };

	/*
	 * getEncryptedSource() Read a '.js' source file and return each character
	 * encoded as four hex digits.
	 */
	private static String getEncryptedSource(File myFIle) throws IOException {

		// FileReader decodes with the platform default charset.
		Reader reader = new BufferedReader(new FileReader(myFIle));
		StringBuilder myText = new StringBuilder();
		int charThis;
		while ((charThis = reader.read()) != -1) { // read till eof
			String scChar = "";
			// Each char is written as four hex digits, high nibble first. For example, 'A' (0x41)
			// becomes "0041".
			for (int i = 0; i < 4; i++) {  
				scChar = hexDigits[charThis & 0x0f] + scChar;
				charThis >>= 4;
			}
			myText.append(scChar);
		}
		reader.close();
		return myText.toString();
	}

	/**
	 * Add all of the files in a directory and its subdirectories to a Jar file.
	 * 
	 * @param outStream an output stream opened for the new Jar file.
	 * @param dir the directory to extract the resources from.
	 * @param filter restricts which files are used from the directory. May be
	 *            null.
	 * @param rpath the system (dependent) relative path in the directory to the
	 *            file to enter into the stream.
	 */
	private static void addFilesToZip(JarOutputStream outStream, File dir, FilenameFilter filter, String rpath,
			String target, Callback callback, boolean tempTargetServer) throws IOException, GenerateCancelledException

	{
		String[] entries = null;
		String sourcePrefix = "";

		if (filter == null) {
			entries = dir.list();
		} else {
			entries = dir.list(filter);
		}
		// Computed for every directory visited; it is used only to pick out JSP and HTML files in
		// temp-server deploys.
		if (Project.currentProject != null) {
			sourcePrefix = Project.currentProject.getSourceDir(target) + "/"
					+ Browser.getSourcePrefix(11);
		}

		// list() returns null when dir is not a directory or cannot be read, and the directory is
		// then skipped.
		if (entries == null) {
			return;
		}

		/*
		 * Add the items within this directory.
		 */

		String newPrefix = "";

		if (!rpath.equals("")) {
			newPrefix = rpath + "/";
		}

		for (int i = 0; i < entries.length; i++) {
			String e = entries[i];
			File myFile = new File(dir, e);
			String entryPath = newPrefix + e;

			if (myFile.isDirectory()) {
				addFilesToZip(outStream, myFile, filter, entryPath, target, callback, tempTargetServer);
			} else {
				if (!myFile.canRead()) {
					String S = IDEMsg.getMessage("ReadError", new Object[] { myFile.getPath() });
					throw new IOException(S);
				}

				try {
					InputStream in = null;
					// Jar entry names need '/' separators, so Windows separators are replaced.
					ZipEntry entry = new JarEntry(entryPath.replace('\\', '/'));

					/*
					 * When deploying for a temporary test server, JSP and HTML
					 * files under the source prefix are written as empty
					 * entries.
					 */

					if ((tempTargetServer) && rpath.replace('\\', '/').startsWith(sourcePrefix)
							&& ((e.endsWith(".jsp")) || (e.endsWith(".html")))) {

						byte[] me = new byte[0];
						in = new ByteArrayInputStream(me);
					}
					/*
					 * JavaScript files are written hex-encoded.
					 */
					else if (tempTargetServer && e.endsWith(".js")) {

						String myEncodedSource = getEncryptedSource(myFile);
						in = new ByteArrayInputStream(myEncodedSource.getBytes());
					}

					else {
						in = new FileInputStream(myFile);
					}

					outStream.putNextEntry(entry);
					copyStream(in, outStream);

					// The callback runs after the data is copied but before the input stream is
					// closed.
					if (callback != null) {
						callback.fileProcessed(entryPath);
					}
					in.close();
				} catch (IOException IoEx) {
					// Wraps any read or write error with the file path; buildJar() rethrows it as
					// it is.
					throw new CopyException(myFile, IoEx);
				}
			}

		}

	}

	public static interface Callback {
		public void fileProcessed(String filePath);
	}

	/**
	 * Build a jar file (could also be a .zip file). Files are taken from the
	 * specified directory and from all subdirectories.
	 * 
	 * <p>
	 * Exceptions are thrown for any error, including but not limited to error
	 * reading from the input directory or writing to the new Jar file. If there
	 * aren't any files to use, a ZIP file with no entries is created.
	 * 
	 * <p>
	 * An attempt is made to use a temporary file in the parent directory of the
	 * receiving file and then to rename it, while renaming the original file to
	 * a '.bak' extension to the directory containing the receiving file.
	 */
	public static void buildJar(String file, String dir, Manifest manifest, FilenameFilter filter) throws IOException {
		buildJar(file, dir, manifest, filter, null, false);
	}

	/**
	 * @param tempTargetServer If true, we're deploying for a temporary test
	 *            server: JSP and HTML files under the source prefix are left
	 *            empty and .js files are hex-encoded.
	 */
	public static void buildJar(String file, String dir, Manifest manifest, FilenameFilter filter,
			Callback fileProcessedCallback, boolean tempTargetServer) throws IOException {

		File outFile = null;
		FileOutputStream fstream = null;
		JarOutputStream outJarFile = null;

		File oldFile = new File(file);
		// Records whether a target already existed, so it can be kept as a .bak until the new file
		// is in place.
		boolean didDeleteOld = oldFile.exists();

		// The file name must contain a '.'; otherwise lastIndexOf gives -1 and substring throws.
		String ext = file.substring(file.lastIndexOf('.'));

		try {
			File oldFileAbsolute = new File(oldFile.getAbsolutePath());
			File dest = oldFileAbsolute.getParentFile();
			/*
			 * Create the temporary file in the destination directory rather
			 * than in the default temp dir.
			 */
			outFile = File.createTempFile("uvtemp", ext, dest);

			try {
				fstream = new FileOutputStream(outFile);
			} catch (IOException ioex) {
				String S = IDEMsg.getMessage("IOError_creating_temp_file", new Object[] { ioex.toString() });

				throw new IOException(S);
			}

			if (manifest == null) {
				outJarFile = new JarOutputStream(fstream);
			} else {
				// A Manifest-Version is set because JarOutputStream writes the main attributes
				// only when it is present.
				manifest.getMainAttributes().putValue("Manifest-Version", "1.0");
				outJarFile = new JarOutputStream(fstream, manifest);
			}

			/*
			 * Reset total count of files
			 */
			totalFiles = 0;

			/*
			 * Add the files in the root directory into the temporary file.
			 */
			File inDir = new File(dir);
			String inDirAbsolute = inDir.getAbsolutePath();
			// inDirAbsolute is passed as the target used to look up the source prefix.
			addFilesToZip(outJarFile, inDir, filter, "", inDirAbsolute, fileProcessedCallback, tempTargetServer);

			/*
			 * Close the output file
			 */

			try {
				outJarFile.close();
				fstream.close();
			} catch (IOException e) {
				fstream.close();
				throw e;
			}
			File bakFile = null;
			// Order matters: the old file becomes name.bak before the temp file takes its name.
			// For example, app.jar becomes app.bak.
			if (didDeleteOld) {
				String name = oldFile.getName();
				name = name.substring(0, name.length() - ext.length());
				bakFile = new File(dest, name + ".bak");
				if (bakFile.exists()) {
					bakFile.delete();
				}
				renameTo(oldFile, bakFile);
			}
			/*
			 * Try to rename the temporary file to become the new file. We have
			 * renamed the previous jar file to .bak file
			 */
			if (!renameTo(outFile, oldFile)) {
				/*
				 * report an Exception if we can't rename
				 */
				String S;
				// The message names the .bak path, if any, so the previous file can be recovered.
				if (bakFile == null) {
					S = IDEMsg.getMessage("ErrorRenamingTempFile");
				} else {
					S = IDEMsg.getMessage("ErrorRenamingTempFileWithBackup", new Object[] { bakFile.getPath() });
				}
				outFile.delete();
				throw new GenerateIOException(S);
			}
			// The backup is deleted only after the rename succeeds.
			if (bakFile != null) {
				bakFile.delete();
			}

		} catch (GenerateCancelledException gce) {
			try {
				fstream.close();
				outFile.delete();
			} catch (Exception ex) {
			}
			return;
		} catch (CopyException iue) {
			try {
				fstream.close();
				outFile.delete();
			} catch (Exception ex) {
			}
			throw iue;
		} catch (GenerateIOException iue) {
			// the message of iue is already properly formatted
			try {
				fstream.close();
				outFile.delete();
			} catch (Exception ex) {
			}
			throw iue;
		} catch (IOException ioe) {
			try {
				fstream.close();
				outFile.delete();
			} catch (Exception ex) {
			}
			String S = ioe.getMessage();
			// Only the message is kept in the rethrown exception, not its type or cause.
			throw new IOException(S);
		}
	} // end buildJar

	/**
	 * Add the files of a directory to an already opened jar stream.
	 */
	public static void buildJar(JarOutputStream outJarFile, String dir, FilenameFilter filter) throws IOException {

		/*
		 * Add the files in the root directory into the jar stream.
		 */

		File inDir = new File(dir);

		try {

			addFilesToZip(outJarFile, inDir, filter, "", inDir.getAbsolutePath(), null, false);
		} catch (GenerateCancelledException gce) {
			UDebug.NXJAssert(gce != null);
			return;
		}
	}

	/**
	 * Utility to copy stream
	 * 
	 * @param in Input stream to read from
	 * @param out Output stream to write to
	 */
	private static void copyStream(InputStream in, OutputStream out) throws IOException {
		int count;
		byte[] buf = new byte[BUFFER_SIZE];

		// Writes go through a buffer wrapped around out and are flushed at the end without
		// closing, so a JarOutputStream stays open for the next entry.
		BufferedInputStream bin = new BufferedInputStream(in, BUFFER_SIZE);
		BufferedOutputStream bout = new BufferedOutputStream(out, BUFFER_SIZE);
		while ((count = bin.read(buf, 0, BUFFER_SIZE)) > 0) {
			bout.write(buf, 0, count);
		}

		// Important: flush the data to avoid silent data loss
		bout.flush();
	}

	/**
	 * Count the number of files contained in a given directory and its
	 * decendent directories.
	 * 
	 * @param dir the directory to count the contents of.
	 * @return the total number of files.
	 */
	public static int countFiles(File dir, FilenameFilter filter) throws IOException {

		// Assumes dir exists and can be listed; otherwise entries is null and the loop throws.
		String[] entries = dir.list(filter);
		int count = 0;

		for (int i = 0; i < entries.length; i++) {
			File myFile = new File(dir, entries[i]);

			if (myFile.isDirectory()) {
				count = count + countFiles(myFile, filter);
			} else {
				count++;
			}
		}
		return count;
	}

	/**
	 * Expand a Jar file - reading from a file and writing to a the specified
	 * path.
	 * 
	 */
	public static void expandJar(String file, String dir) throws IOException {
		InputStream in = null;

		File inFile = new File(file);
		in = new FileInputStream(inFile);
		expandJar(in, dir);
		in.close();
	}

	/**
	 * @param in the jar input stream
	 * @param dir the directory into which to expand the jar (or jar/zip) files
	 *            (relative paths are OK)
	 */
	public static void expandJar(InputStream in, String dir) throws IOException {

		// Made canonical so that resolveEntry can compare it by prefix with canonical entry paths.
		File sysDir = new File(dir).getCanonicalFile();
		JarInputStream jis = new JarInputStream(in);
		ZipEntry entry;

		while ((entry = jis.getNextEntry()) != null) {
			String name = entry.getName();

			if (entry.isDirectory()) {
				/*
				 * Do nothing. We will create the directory right before copying
				 * the file.
				 */
			} else {
				// On Windows, entries under "web-inf/" are written to an
				// upper case "WEB-INF/" folder.
				if (IS_WINDOWS) {
					String WEB_INF = "WEB-INF/";

					// Matches only the lower-case "web-inf/"; other mixed-case forms keep their
					// name.
					if (name.startsWith("web-inf/")) {
						name = WEB_INF + name.substring(WEB_INF.length());
					}
				}

				File newFile = resolveEntry(sysDir, name);

				File parent = newFile.getParentFile();
				// Parent folders are created here because directory entries are skipped.
				parent.mkdirs();

				OutputStream fout = new BufferedOutputStream(new FileOutputStream(newFile));

				// copyStream reads only up to the end of the current entry.
				copyStream(jis, fout);

				fout.close();
			}
		}
		jis.close();

	} // expandJar

	/**
	 * Resolve a jar entry name against the expansion directory and make sure
	 * the result lies within that directory.
	 */
	private static File resolveEntry(File baseDir, String name) throws IOException {
		File target = new File(baseDir, name).getCanonicalFile();
		String basePath = baseDir.getPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		// Rejects entries whose canonical path lies outside baseDir, for example "../x".
		if (!target.getPath().startsWith(basePath)) {
			throw new IOException("Jar entry is outside of the target directory: " + name);
		}
		return target;
	}

	/**
	 * Remove everything contained under the specified directory. Removal
	 * failures (e.g. one of the files not existing) are silently ignored.
	 * 
	 */
	public static void purgeDirectory(File dir) throws IOException {

		File[] entries = dir.listFiles();

		if (entries == null) {
			/*
			 * Doesn't exist.
			 */
			return;
		}

		/*
		 * Remove all of the entries.
		 */

		for (int i = 0; i < entries.length; i++) {
			File myFile = entries[i];

			// Subdirectories are emptied first because delete() fails on a non-empty directory.
			if (myFile.isDirectory()) {
				purgeDirectory(myFile);
			}
			myFile.delete();
		}
	}

	public static class GenerateIOException extends IOException {
		GenerateIOException(String msg) {
			super(msg);
		}
	};

	public static class GenerateCancelledException extends Exception {
	};

	public static class CopyException extends IOException {
		/**
		 * Constructor
		 */
		CopyException(File file, IOException ioer) {

			super(IDEMsg.getMessage("IOError_copying", new Object[] { file.getPath() }) + ioer.getMessage());
		}
	};

	private static boolean renameTo(File source, File dest) {
		boolean ret = false;

		/*
		 * Rename using the absolute paths of both files.
		 */
		File source2 = new File(source.getAbsolutePath());
		File dest2 = new File(dest.getAbsolutePath());

		ret = source2.renameTo(dest2);

		return ret;
	}
};
