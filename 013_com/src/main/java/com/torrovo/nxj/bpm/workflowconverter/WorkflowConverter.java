package com.torrovo.nxj.bpm.workflowconverter;

import com.torrovo.nxj.bpm.designer.DrawingFactory;
import com.torrovo.nxj.bpm.designer.DrawingMediator;
import com.torrovo.nxj.bpm.designer.ProcessMediator;
import com.torrovo.nxj.bpm.engine.processMediation.Process;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.Map;

/**
 * Brings a process file of an older designer version up to the current format: processes
 * without a type get one (root process, subprocess, activity) and the file is written again
 * with the current version mark.
 */
public class WorkflowConverter {

	/** Converts the file in place; a file that is not a process fails with IllegalArgumentException. */
	public static void convertProcess(String path) {
		// A process with no parent becomes the root. If several have none, the last one iterated
		// wins. Blank types count as missing, and types already set are kept. With no parent the
		// type is root process; with subprocesses it is subprocess; otherwise it is activity.
		try {
			File file = new File(path);
			Map objects = DrawingFactory.readObjects(read(file));
			Process root = null;
			for (Iterator i = objects.values().iterator(); i.hasNext();) {
				Object o = i.next();
				if (!(o instanceof Process))
					continue;
				Process p = (Process) o;
				if (p.getParent() == null)
					root = p;
				String type = p.getAttribute("Type");
				if (type == null || type.trim().length() == 0)
					p.putAttribute("Type", p.getParent() == null ? ProcessMediator.S_TYPE_ROOTPROCESS
							: p.getSubprocesses().isEmpty() ? ProcessMediator.S_TYPE_ACTIVITY : ProcessMediator.S_TYPE_SUBPROCESS);
			}
			if (root == null)
				throw new IllegalArgumentException(path);
			// The file is overwritten only after reading and converting have succeeded. It is
			// written as UTF-8.
			OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			try {
				writer.write(DrawingMediator.toXML(root, objects, false));
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			// I/O and parse failures both reach the caller as IllegalArgumentException. A parse
			// error with no message reports the path instead.
			throw new IllegalArgumentException(e.getMessage());
		} catch (com.torrovo.nxj.bpm.engine.processMediation.xml.ProcessMediationObjectConstructionException e) {
			throw new IllegalArgumentException(e.getMessage() == null ? path : e.getMessage());
		}
	}

	private static String read(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			// Reads until the buffer is full or the stream ends. A file that shrank after its
			// length was read yields only the bytes read. The bytes are decoded as UTF-8.
			byte[] b = new byte[(int) file.length()];
			int off = 0;
			for (int n; off < b.length && (n = in.read(b, off, b.length - off)) > 0;)
				off += n;
			return new String(b, 0, off, "UTF-8");
		} finally {
			in.close();
		}
	}
}
