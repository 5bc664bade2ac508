package com.torrovo.nxj.bpm.designer;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter for process files: folders and *.xml files.
 */
public class DesignerFileFilter extends FileFilter {

	public boolean accept(File f) {
		// Folders pass so the chooser can browse into them; the extension is compared ignoring
		// case, so "a.XML" passes.
		return f.isDirectory() || "xml".equalsIgnoreCase(Utils.getFileExtension(f));
	}

	public String getDescription() {
		return DesignerMsg.getMessage("fileFilter_xml_txt");
	}
}
