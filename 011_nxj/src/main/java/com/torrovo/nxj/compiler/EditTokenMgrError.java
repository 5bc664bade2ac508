package com.torrovo.nxj.compiler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * Copies the code between the start and end pattern of the old file into the
 * LexicalError method of the new file.
 * Name of files: old: arg[0], new: arg[1]. After the code following the
 * method start the method end "}" will be automatically be added.
 * @implNote Note 1: code from the old file will always be used, even if it is
 *           empty. In the new file the method body will be replaced.
 *           Note 2: the lines holding the start and end pattern are not copied.
 */

class EditTokenMgrError {
	private static final String startPattern = "--START--";
	private static final String endPattern = "--END--";
	private static final String methodStart = "private static final String LexicalError(boolean EOFSeen";
	private static final String methodEnd = "   }";

	/**
	 * Runs the edit. Result: Exit status, 0: success, 1: error, no files or incorrect format
	 * @param args name of the old file and new file. The old file must have the start and end
	 * pattern and contain the method body to be inserted into the new file.
	 */
	public static void main(String[] args) throws Exception {
		// check args
		if (args.length != 2) {
			System.out.println("EditTokenMgrError: two arguments required!");
			System.exit(1);
		}
		// open old file
		File oldFile = new File(args[0]);
		File newFile = new File(args[1]);
		StringBuilder oldSb = new StringBuilder();
		StringBuilder newSb = new StringBuilder();
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(new FileInputStream(oldFile)));
		} catch (IOException e) {
			System.out.println("EditTokenMgrError: Could not open " + oldFile);
			e.printStackTrace();
			System.exit(1);
		}
		// start pattern search
		int ok = -1;
		int found = 0;
		String line;
		while ((line = in.readLine()) != null) {
			ok = line.indexOf(startPattern);
			// indexOf returns 0 when the pattern starts the line, so a pattern in column 0 is not
			// taken as found; it must follow at least one character, such as a comment sign.
			if (ok > 0) {
				found = 1;
				break;
			}
		}
		if (found == 0) {
			System.out.println("EditTokenMgrError:Start pattern '" + startPattern + "' not found in " + oldFile);
			System.exit(1);
		}
		// end pattern search 
		found = 0;
		while ((line = in.readLine()) != null) {
			ok = line.indexOf(endPattern);
			// Same rule as the start search: a line starting with the end pattern is copied as
			// body code instead of ending the block.
			if (ok > 0) {
				found = 1;
				break;
			} else {
				// Only lines strictly between the two pattern lines are kept, each closed with
				// "\n" whatever the old line ending was.
				oldSb.append(line).append("\n");
			}
		}
		if (found == 0) {
			System.out.println("EditTokenMgrError:End pattern '" + endPattern + "' not found in " + oldFile);
			System.exit(1);
		}
		in.close();
		
		// open target file
		try {
			in = new BufferedReader(new InputStreamReader(new FileInputStream(newFile)));
		} catch (IOException e) {
			System.out.println("EditTokenMgrError: Could not open " + newFile);
			e.printStackTrace();
			System.exit(1);
		}
		// pattern before method
		found = 0;
		while ((line = in.readLine()) != null) {
			newSb.append(line).append("\n");
			// The method start line itself is kept; as with the patterns, it must not start in
			// column 0.
			if (line.indexOf(methodStart) > 0) {
				found = 1;
				break;
			}
		}
		if (found == 0) {
			System.out.println("EditTokenMgrError:Method not found '" + methodStart + "' in " + newFile);
			System.exit(1);
		}
		// method end "}" pattern search
		found = 0;
		// Lines of the old body are skipped, not copied; the first line exactly equal to methodEnd
		// ends it, so a nested "}" with the same three-space indent would end the body early.
		while ((line = in.readLine()) != null) {
			if (line.equals(methodEnd)) {
				found = 1;
				break;
			}
		}
		if (found == 0) {
			System.out.println("EditTokenMgrError: Method end not found");
			System.exit(1);
		}
		// insert the old file (without start, end pattern) into the new file
		newSb.append(oldSb);
		newSb.append(methodEnd).append("\n");
		// fill file with rest code from TokenMager if present
		while ((line = in.readLine()) != null) {
			newSb.append(line).append("\n");			
		}
		in.close();
		// The new file is overwritten in place only after it has been fully read and closed; any
		// earlier exit leaves it unchanged.
		OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(newFile));
		out.write(newSb.toString());
		out.flush();
		out.close();
		System.exit(0);
	}
	
}
