/*
 * String constants for file-name suffixes, each written with its leading dot, plus three arrays
 * built from them. EDITABLE_FILES and IMAGE_FILES hold suffixes without the dot, while allTypes
 * keeps the dot. PROCESS and XML are both ".xml", so that suffix alone cannot tell the two apart.
 * CATALOG_BACKUP has two dots, so any check that looks only at the last dot sees it as ".backup".
 */
package com.torrovo.nxj.ide;

public class FileExtensions {
	public static final String FS = ".fs";
	public static final String JAVA = ".java";
	public static final String JBIZ = ".fj";
	public static final String HTML = ".html";
	public static final String HTM = ".htm";
	public static final String JSP = ".jsp";
	public static final String FX = ".fx";
	public static final String CHARACTER = ".fc";
	public static final String SKIN = ".laf";
	public static final String MENU = ".mnu";
	public static final String JAR = ".jar";
	public static final String HEADER = ".h";
	public static final String PROJECT = ".prj";
	public static final String HELP = ".fh";
	public static final String TRIM = ".ft";
	public static final String CONNECTION = ".cn";
	public static final String EXPORT = ".nxj";
	public static final String SCEXPORT = ".xp";
	public static final String SCBACKUP = ".scbak";
	public static final String PROPERTY = ".properties";
	public static final String PROJECT_STATE = ".prs";
	public static final String FORM_ENTRY_INFO = ".fe";
	public static final String LOG = ".log";
	public static final String JAVASCRIPT = ".js";
	public static final String CSS = ".css";
	public static final String TOOLBAR = ".tbr";
	public static final String XML = ".xml";
	public static final String BACKUP = ".bak";
	public static final String ZIP = ".zip";
	public static final String PROCESS = ".xml";
	public static final String SECURITY = ".sec";
	public static final String REPORT = ".cls";
	public static final String PARAM_DESC = ".paramdesc";
	public static final String PARAM = ".param";
	public static final String CATALOG = ".cat";
	public static final String CATALOG_MAP = ".cmap";
	public static final String CATALOG_STL = ".stl";
	public static final String FORMULA = ".fml";
	public static final String PRE_JOINS = ".pre";
	public static final String CATALOG_BACKUP = ".cat.backup";
	public static final String TOOLTIP = ".tip";

	/**
	 * substring(1) drops the dot, so ".java" becomes "java". This depends on every listed constant
	 * starting with exactly one dot.
	 */
	public static String[] EDITABLE_FILES = new String[] { FS.substring(1), JAVA.substring(1), JBIZ.substring(1), HTML.substring(1),
			JSP.substring(1), FX.substring(1), CHARACTER.substring(1), REPORT.substring(1),
			HEADER.substring(1), HELP.substring(1), TRIM.substring(1), PROPERTY.substring(1),
			JAVASCRIPT.substring(1), TOOLBAR.substring(1), XML.substring(1)

	};

	public static String[] IMAGE_FILES = new String[] { "gif", "tif", "jpg", "png", "bmp" };

	/**
	 * Holds 24 suffixes with their dots, a subset of the constants above; HTM, LOG and ZIP, for
	 * example, are left out.
	 */
	static final String[] allTypes;

	static {
		String[] temp = new String[] { FS, JAVA, JBIZ, HTML, JSP, FX, CHARACTER, SKIN, MENU, JAR, REPORT, HEADER, PROJECT, HELP, TRIM, CONNECTION, EXPORT,
				SCEXPORT, SCBACKUP, PROPERTY, JAVASCRIPT, CSS, TOOLBAR, XML
		};
		allTypes = temp;
	}

}
