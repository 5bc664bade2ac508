/*
 * Accepts only names ending in ".class" whose part before the final dot starts with the given
 * prefix, and rejects every other name.
 */
package com.torrovo.nxj.ide.editor;

import java.io.File;
import java.io.FilenameFilter;

class TemporaryClassFileFilter implements FilenameFilter {
	private String prefix;

	TemporaryClassFileFilter (String aPrefix) {
		prefix = aPrefix;
	}

	public boolean accept (File dir, String name){
		if (name.endsWith (".class")) {
			int index = name.lastIndexOf ('.');
			String base = name.substring (0, index);
			return base.startsWith (prefix);
		}
		else {
			return false;
		}
	}
}
