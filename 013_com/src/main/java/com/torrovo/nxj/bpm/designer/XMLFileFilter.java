package com.torrovo.nxj.bpm.designer;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the names of *.xml files (process definitions in a folder).
 */
public class XMLFileFilter implements FilenameFilter {

	public boolean accept(File dir, String name) {
		// The suffix test ignores case, and directories named *.xml are rejected.
		return name.toLowerCase().endsWith(".xml") && new File(dir, name).isFile();
	}
}
