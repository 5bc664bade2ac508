/*
 * Copies a file in 32 KB chunks: bytes from one path or File to another, or characters from a text
 * file into a writer the caller supplies.
 */
package com.torrovo.nxj.ide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public final class FileUtils {
	public static void copyFile(String sourceFile, String actualFile) throws IOException {
		FileInputStream in = new FileInputStream(sourceFile);
		FileOutputStream out = new FileOutputStream(actualFile);
		byte[] buf = new byte[32768];
		int len;
		// The last chunk may be short, so only len bytes are written.
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
		in.close();
		out.close();
	}

	public static void copyFile(File source, File dest) throws IOException {
		FileInputStream in = new FileInputStream(source);
		FileOutputStream out = new FileOutputStream(dest);
		byte[] buf = new byte[32768];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
		in.close();
		out.close();
	}

	/**
	 * This overload closes the caller's writer after copying, so the caller cannot write to it
	 * again.
	 */
	public static void copyFile(String file, FileWriter out) throws IOException {
		FileReader in = new FileReader(file);
		char[] buf = new char[32768];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
		in.close();
		out.close();
	}
}
