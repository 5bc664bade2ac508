package com.torrovo.nxj.ide;

import com.torrovo.nxj.bpm.workflowconverter.WorkflowConverter;
import com.torrovo.nxj.ide.editor.EditorPanel;
import com.torrovo.nxj.ide.editor.OutlineTree;
import com.torrovo.nxj.ide.editor.ReuseScriptConverter;
import com.torrovo.nxj.ide.layout.FormInfo;
import com.torrovo.nxj.ide.layout.LayoutPanel;
import com.torrovo.nxj.ide.make.JarHandler;
import com.torrovo.nxj.ide.make.NXJMake;
import com.torrovo.util.FileHandler;
import com.torrovo.util.Trace;

import java.awt.Cursor;
import java.io.BufferedOutputStream;
import java.io.CharArrayReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.html.StyleSheet;

/**
 * Class NXJConverter provides functionality that convert between different
 * MVC NXJ releases.
 */

public class NXJConverter
{

	/**
	 * jbizChanges list changes that need to be made to Java Business
	 * logic Files. The first element of the array is the string to be
	 * removed, the second element is the string to be inserted.
	 */

	private static final String[][] jbizChanges = { {
			"com.torrovo.spring.mgr", "com.torrovo.nxj.mgr"
	}, {
			"SpringClearToAddExpression", "NXJClearToAddExpression"
	}, {
			"SpringClearToFindExpression",
					"NXJClearToFindExpression"
	}, {
			"SpringCommand", "NXJCommand"
	}, {
			"SpringDataConnection", "NXJDataConnection"
	}, {
			"SpringDataView", "NXJDataView"
	}, {
			"SpringForm", "NXJForm"
	}, {
			"SpringSession", "NXJSession"
	}, {
			"SpringType", "NXJType"
	}, {
			"SpringUndefinedValueException",
					"NXJUndefinedValueException"
	}, {
			"SpringZoomReturnExpressions",
					"NXJZoomReturnExpressions"
	},

	};

	/**
	 * jspChanges list changes that need to be made to JSP Files. The
	 * first element of the array is the string to be removed, the
	 * second element is the string to be inserted.
	 */

	private static final String[][] jspChanges = {

	{
			"SpringForm", "NXJForm"
	}, {
			"springOnLoad", "nxjOnLoad"
	}, {
			"com.torrovo.spring.", "com.torrovo.nxj."
	},

	};

	private static Comparator comparator = new AttributeNameComparator();
	private static final String BOGUS_DEFAULT = "default";
	private static final String SELECTED_ROW = ".SELECTED_ROW\n        {\n        background-color: #c1b377;\n        color: White\n        }\n";
	private static boolean SHOW_VARIABLES = false;
	private static boolean convertingFrom91C;

	/**
	 * 
	 * Display an error in a message dialog box.
	 * 
	 * @param msg
	 */

	private static void displayError(String msg) {
		if (IDE.theFrame == null)
			System.out.println(msg);
		else
			IDE.theFrame.displayError(msg);
	}

	static boolean isConvertingFrom91C() {
		return convertingFrom91C;
	}

	/**
	 * migrateProject: Migrate a project up to the latest version.
	 * Migrates its library projects too.
	 * 
	 * @param project
	 *            the project to migrate.
	 * @param showProgress
	 *            count progress if true.
	 * @throws Exception
	 */
	private static void migrateProject(Project project, boolean showProgress) throws Exception {
		// Captured before any step runs so the trace on failure can report the version the project
		// started at, even after later steps have advanced project.version.
		int savedVersion = project.version;
		Project savedCurrentProject = null;

		try {
			savedCurrentProject = Project.currentProject;
			Project.currentProject = project;

			// Each step moves the version up by exactly one and the checks run in order, so a
			// project at any older version passes through every later step in sequence; a new
			// format version needs a new block here and a new target number below.
			if (project.version == 0) {
				convertFromSpringToNXJ(project);
				project.version = 1;
			}
			if (project.version == 1) {
				convertFromNXJTo91C(project);
				project.version = 2;
			}
			if (project.version == 2) {
				// The flag stays true only while this step runs and is read through
				// isConvertingFrom91C(); if the step throws, the reset below is skipped and the
				// flag stays true.
				convertingFrom91C = true;
				convertFrom91CToSourceControl(project, showProgress);
				project.version = 3;
				convertingFrom91C = false;
			}
			if (project.version == 3) {
				convertFromNXJToCSS(project);
				project.version = 4;
			}
			if (project.version == 4) {
				convertFromNXJToToolBars(project);
				project.version = 5;
			}
			if (project.version == 5) {
				convertFrom91CToNestedContainers(project, showProgress);
				project.version = 6;
			}
			// Versions 6 and 7 need no file changes; only the number advances.
			if (project.version == 6) {
				project.version = 7;
			}
			if (project.version == 7) {
				project.version = 8;
			}

			if (project.version == 8) {
				convertFrom92ToWeightedFieldOrder(project, showProgress);
				updateConnections(project);
				project.version = 9;
			}

			if (project.version == 9) {
				upgradeToReuse(project, showProgress);
				project.version = 10;
			}

			if (project.version == 10) {
				upgradeToSecurity(project, showProgress);
				project.version = 11;
			}
			// Guards against a target version raised elsewhere without a matching step here; the
			// project is not stored in that case.
			if (project.version != 11)
				throw new IllegalStateException(
						"Internal Error: project format version changed without corresponding migration code in NXJConverter.migrateProject()");

			// The project is stored only after every step has succeeded, so a failure part way
			// leaves the stored version unchanged even though some files may already be rewritten.
			project.store();
			Project[] subProjects = project.getImmediateLibraries();
			for (int i = 0; i < subProjects.length; i++) {
				// Library projects are migrated after their parent is stored, each with its own
				// save and restore of Project.currentProject.
				migrateProject(subProjects[i], showProgress);
			}

		}
		catch (Exception e) {
			Trace.trace((short) 28, 1, "NXJConverter::migrateProject:"
					+ "\nMigration error: " + "\n    " + "original version: " + savedVersion + "\n    "
					+ "current  version: " + project.version + "\n    " + "target   version: " + 11,
					e);
			throw e;
		}
		finally {
			// Restored on success and on failure, because the steps rely on Project.currentProject
			// naming the project being migrated.
			Project.currentProject = savedCurrentProject;
		}
	}

	/**
	 * Migrate the project if version is too old, or give an exception
	 * if it is too new.
	 * 
	 * @param project
	 * @param showProgress
	 *            count progress if true.
	 * @throws Exception
	 */

	public static void projectVersionCheck(Project project, boolean showProgress) throws Exception {
		if (project.version == 11)
			return;
		// A project newer than this converter cannot be downgraded, so it is refused outright.
		if (project.version > 11) {
			throw new IllegalStateException(IDEMsg.getMessage("ProjectVersionMismatch", new Object[] {
					project.getDisplayName(), project.nxjRelease
			}));
		}
		// Migration runs only when showProgress is true, and it then runs without counting
		// progress; without it, an old project is an error.
		if (showProgress) {
			NXJConverter.migrateProject(project, false);
		} else {
			throw new IllegalStateException(IDEMsg.getMessage("CmdLineMakeOldProject", new Object[] {
				project.getDisplayName()
			}));
		}
	}

	/**
	 * 
	 * Convert the given project if it needs conversion and get the
	 * user's confirmation.
	 * 
	 * @param project
	 * @return false if an error occurs or the user does not wish to
	 *         convert the project.
	 */

	static boolean convertIfNeeded(Project project) {

		if (project.version == 11)
			return true;
		if (project.version > 11) {
			displayError(IDEMsg.getMessage("ProjectVersionMismatch", new Object[] {
					project.getDisplayName(), project.nxjRelease
			}));
			return false;
		}

		// With this system property set, a version 9 project is marked as reuse enabled and moved
		// to 10, so only the security step remains.
		if ("true".equals(System.getProperty("unify.assumeReuse")) && project.version == 9) {
			// Allows specifying that the project is already reuse enabled,
			// so the reuse conversion step is skipped.
			project.version = 10;
			project.reuseEnabled = true;
			project.storeProperties();
		}
		boolean convert = JOptionPane.showConfirmDialog(IDE.theFrame, IDEMsg.getMessage("ConvertProjectConfirm",
				new Object[] {
					project.getDisplayName()
				}), IDEMsg.getMessage("ConvertProjectTitle"), JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE, null) == JOptionPane.YES_OPTION;
		if (!convert)
			return false;

		// Before version 6, an existing state file at the project's state path is taken as a sign
		// of an earlier upgrade, and conversion stops.
		if (project.version < 6) {
			String pathName = Project.getStatePath(project.path);
			File file = new File(pathName);
			if (file.exists()) {
				displayError(IDEMsg.getMessage("AlreadyUpgraded"));
				return false;
			}
		}

		NXJMake.setMigrateFlag(project);
		IDE.theFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		MyRunnable runnable = new MyRunnable(project);

		int numFiles;
		int factor; // estimate of how much a particular conversion
		// costs

		if (project.version == 10) {
			// estimate for security conversion:
			numFiles = project.getAllFiles(0, false).length
					+ project.getAllFiles(47, false).length
					+ project.getAllFiles(36, false).length
					+ project.getAllFiles(48, false).length + project.connections.length;
			factor = 1;
		} else {
			// Other steps advance the progress once per form, estimated here with factor 2.
			numFiles = project.getFormNames().size(); // number of
			// form descriptors
			factor = 2;
		}
		BackgroundHandler.doBackground(runnable, IDEMsg.getMessage("Upgrading"), IDEMsg.getMessage("Upgraded"),
				numFiles, factor, false);
		IDE.theFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

		// MyRunnable keeps any exception raised in the background instead of throwing it, so
		// failure is found only through this field.
		if (runnable.exception != null) {

			displayError(IDEMsg.getMessage("ConversionError", new Object[] {
				runnable.exception.getMessage()
			}));
			return false;
		}
		return true;
	}

	/**
	 * Convert from Spring to NXJ by performing renaming of data
	 * structures.
	 * 
	 * @param project
	 * @throws IOException
	 */

	private static void convertFromSpringToNXJ(Project project) throws IOException {
		Set formNames = project.getFormNames();
		String srcPath = project.getSourceDir();

		// for each form, update the Java Business Logic, JSP
		// descriptor and Unify form file:

		for (Iterator i = formNames.iterator(); i.hasNext();) {
			String formName = (String) i.next();

			String fullFormName = srcPath + '/' + Browser.getSourcePrefix(0) + '/' + formName;

			// Update JSP:

			convertFile(fullFormName + ".jsp", jspChanges);

			// Update Unify Form descriptor file:

			convertFile(fullFormName + ".fc", jspChanges);

			// Update Java Business Logic file:

			convertFile(fullFormName + ".fj", jbizChanges);
		}
	}

	/**
	 * Load the file into a string, replace the changes and write the
	 * file.
	 * 
	 * @param fileName
	 * @param changes
	 * @throws IOException
	 */

	private static void convertFile(String fileName, String[][] changes) throws IOException {
		String str = readString(fileName);
		for (int i = 0; i < changes.length; i++) {
			// The pairs are applied in array order, each to the output of the one before, so an
			// earlier pair can change text a later pair would match.
			str = replaceString(str, changes[i][0], changes[i][1]);
		}
		writeString(str, fileName);
	}

	/**
	 * Do a jar file backup of the current project
	 * 
	 * @return true if successful
	 */

	private static boolean doBackup(Project project) {

		// Backup goes to a jar in the user's home directory named after the project file; for
		// example project path "C:\work\demo.prj" gives "<home>/demo.jar".
		final String jarFileName = NXJConverter.getBackupFilename(project);

		BackupRunnable runnable = new BackupRunnable(jarFileName, project.rootDir);
		BackgroundHandler.doBackground(runnable, IDEMsg.getMessage("Backup", new Object[] {
			jarFileName
		}), "", runnable.countFiles(), 1, false, false);
		if (runnable.exception != null) {
			String msg = IDEMsg.getMessage("BackupSourcesError", new Object[] {
				runnable.exception.getMessage()
			});
			IDE.theFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			displayError(msg);
			return false;
		}
		return true;
	}

	/**
	 * 
	 * Enable the customer to upgrade to Reuse. This will convert the
	 * form descriptors in the project.
	 * 
	 */

	static void enableReuse() {

		if (JOptionPane.showConfirmDialog(IDE.theFrame, IDEMsg.getMessage("UpgradeConfirm"), IDEMsg
				.getMessage("UpgradeConfirmTitle"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null) != JOptionPane.YES_OPTION)
			return;

		// Nothing is converted unless the backup jar was written without an exception.
		if (!doBackup(Project.currentProject))
			return;

		EnableReuseRunnable runnable = new EnableReuseRunnable();

		Set formNames = Project.currentProject.getFormNames();
		BackgroundHandler.doBackground(runnable, IDEMsg.getMessage("Upgrading"), IDEMsg.getMessage("Upgraded"),
				formNames.size(), 2, false);

		// The browser is refreshed and the customize action enabled even if conversion failed; the
		// reuse flag and the success message depend on success.
		Browser.theBrowser.refresh();
		((AbstractAction) IDEActions.getActions().get(IDE.CUSTOMIZE_ACTION)).setEnabled(true);

		SourceControl.reloadAllEditors();

		IDE.theFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

		if (runnable.exception != null) {
			displayError(IDEMsg.getMessage("ConversionError", new Object[] {
				runnable.exception.getMessage()
			}));
			return;
		}
		Project.currentProject.reuseEnabled = true;
		Project.currentProject.storeProperties();
		SourceControl.reloadAllEditors();
		OutlineTree.theTree.repopulate();
		if (IDE.theFrame != null) {
			String msg = IDEMsg.getMessage("UpgradeSuccessful", new Object[] {
				getBackupFilename(Project.currentProject)
			});
			IDE.theFrame.displayInfo(msg);
		}
	}

	static String getBackupFilename(Project project) {
		// create the backup filename in the user's home directory
		String path = project.path;
		path = path.replace('\\', '/');
		int lastSlash = path.lastIndexOf('/');
		// The name is cut from after the last slash up to the last period, so the project path
		// must have a period after its last slash.
		int lastPeriod = path.lastIndexOf('.');
		String userHome = System.getProperty("user.home");
		return userHome + File.separatorChar + path.substring(lastSlash + 1, lastPeriod) + ".jar";
	}

	/**
	 * Read a String from a file.
	 * 
	 * @param pathName
	 * @return the String.
	 * @throws IOException
	 */

	private static String readString(String pathName) throws IOException {

		Reader reader = null;

		try {
			StringBuilder sb = new StringBuilder();
			reader = new InputStreamReader(new FileInputStream(pathName), "UTF8");
			int c;
			while ((c = reader.read()) != -1) {
				// Reads one char at a time through the UTF-8 decoder; the text is kept whole in
				// memory.
				sb.append((char) c);
			}
			reader.close();
			return sb.toString();
		}
		catch (IOException e) {
			try {
				reader.close();
			}
			catch (Throwable thr) {
			}
			throw e;
		}
	}

	/**
	 * Replace old with new in the str and return the result.
	 * 
	 * @param str
	 * @param oldStr
	 * @param newStr
	 * @return the modified str.
	 * @throws IOException
	 */

	private static String replaceString(String str, String oldStr, String newStr) throws IOException {
		StringBuilder sb = new StringBuilder();
		int length = str.length();
		int stringLength = oldStr.length();
		int pos;
		int lastPos = 0;

		// Matches do not overlap: searching resumes after each replaced match. For example
		// replacing "aa" with "b" in "aaa" gives "ba".
		for (; lastPos < length;) {

			pos = str.indexOf(oldStr, lastPos);
			if (pos == -1) {
				sb.append(str.substring(lastPos));
				break;
			}
			sb.append(str.substring(lastPos, pos));
			sb.append(newStr);
			lastPos = pos + stringLength;
		}
		return sb.toString();
	}

	/**
	 * Write a rule.
	 * 
	 * @param writer
	 * @param ss
	 * @param ruleName
	 * @throws IOException
	 */

	static void storeRule(Writer writer, StyleSheet ss, String ruleName) throws IOException {
		AttributeSet as = ss.getStyle(ruleName);
		ArrayList attributes = new ArrayList();
		if (as != null) {
			writer.write("\t");
			writer.write(ruleName);
			writer.write("\n\t\t{\n ");
			for (Enumeration e = as.getAttributeNames(); e.hasMoreElements();) {
				Object attr = e.nextElement();
				// The "name" attribute is left out so that it is not written as a CSS property.
				if (attr.toString().equals("name"))
					continue;
				attributes.add(attr);
			}
			Object[] ar = attributes.toArray(new Object[attributes.size()]);
			// Attributes are written sorted by their string form so that the output is the same
			// from run to run.
			Arrays.sort(ar, comparator);
			for (int i = 0; i < ar.length; i++) {
				Object attr = ar[i];
				Object value = as.getAttribute(attr);
				writer.write("\t\t");
				writer.write(attr.toString());
				writer.write(": ");
				writer.write(value.toString());
				// A semicolon goes between declarations only, not after the last one.
				if (i < ar.length - 1)
					writer.write(";\n");
			}
			writer.write("\n\t\t}\n");
		}
	}

	/**
	 * Write the rules for the stylesheet in alpha order, except the default.
	 * 
	 * @param ss
	 * @param writer
	 * @throws IOException
	 */

	static void storeRules(StyleSheet ss, Writer writer) throws IOException {
		Enumeration styles = ss.getStyleNames();
		Comparator comparator = new NXJConverter.AttributeNameComparator();
		ArrayList al = new ArrayList();
		while (styles.hasMoreElements()) {
			al.add((String) styles.nextElement());
		}
		String[] names = (String[]) al.toArray(new String[al.size()]);
		// Rule names are sorted so that the CSS file has a stable order; the "default" style is
		// skipped.
		Arrays.sort(names);
		for (int i = 0; i < names.length; i++) {
			String name = names[i];
			if (name.equals(BOGUS_DEFAULT))
				continue;
			NXJConverter.storeRule(writer, ss, name);
		}
	}

	/**
	 * Write a string to a file.
	 * 
	 * @param str
	 * @param pathName
	 * @throws IOException
	 */

	private static void writeString(String str, String pathName) throws IOException {
		Writer writer = null;
		try {
			writer = new OutputStreamWriter(new FileOutputStream(pathName), "UTF8");
			writer.write(str);
			writer.close();
		}
		catch (IOException e) {
			try {
				writer.close();
			}
			catch (Throwable thr) {
			}
			throw e;
		}
	}

	/**
	 * Conversion step from version 1 to version 2 of the project format.
	 * 
	 * @param project
	 * @throws Exception
	 */
	private static void convertFromNXJTo91C(Project project) throws Exception {
		// nothing to do for now;
	}

	/**
	 * Move the inline CSS stylesheets of the Look and Feel files into
	 * separate CSS files, let the Look and Feel files refer to them and
	 * add the CSS files to the project.
	 * 
	 * @param project
	 * @throws Exception
	 */
	private static void convertFromNXJToCSS(Project project) throws Exception {
		Set resourceNames = project.getResourceNames();
		String[] lookAndFeelFileNames = project.getLAFNames();
		String cssDirName = Browser.getSourcePrefix(15);
		String srcPath = project.getSourceDir();
		String fullCssDirName = srcPath + '/' + cssDirName;

		// for each lookAndFeelFile, replace the StyleSheet definitions with a
		// reference to a CSS file, if any.

		for (int i = 0; i < lookAndFeelFileNames.length; i++) {
			String currentFile = "";
			try {
				currentFile = lookAndFeelFileNames[i].replace('\\', '/');
				String baseLookAndFeelName = currentFile.substring(currentFile.lastIndexOf('/') + 1, currentFile
						.lastIndexOf('.'));

				String newName = baseLookAndFeelName;

				// if the name is already used by an existing resource,
				// append the first number that gives an unused name.

				if (resourceNames.contains(newName)) {
					// Ends at the first unused suffix; for example, if "blue" and "blue1" are
					// taken, the CSS file becomes "blue2.css".
					for (int j = 1; true; j++) {
						if (!resourceNames.contains(newName + j)) {
							newName = newName + j;
							break;
						}
					}
				}

				String filePath = fullCssDirName + '/' + newName + ".css";
				String relPath = cssDirName + '/' + newName + ".css";

				String fullHarmonyLAFFileName = project.getSourceDir() + '/' + currentFile;
				LookAndFeel lf = new LookAndFeel(fullHarmonyLAFFileName);
				String styleSheetText = lf.getStyleSheetAsString();
				StyleSheet styleSheet = new StyleSheet();
				boolean loadedProperly = false;
				boolean selectRowOverridden = false;
				// If the stylesheet text does not parse, the raw text is copied into the CSS file
				// unchanged.
				try {
					char[] charValue = styleSheetText.toCharArray();
					styleSheet.loadRules(new CharArrayReader(charValue), null);
					loadedProperly = true;
					AttributeSet as = styleSheet.getStyle(".SELECTED_ROW");
					selectRowOverridden = (as != null);
				}
				catch (Throwable thr) {
				}

				FileOutputStream fos = new FileOutputStream(filePath);
				Writer writer = new OutputStreamWriter(fos);
				if (loadedProperly) {
					storeRules(styleSheet, writer);
					// A default .SELECTED_ROW rule is added only when the parsed sheet does not
					// define its own.
					if (!selectRowOverridden)
						writer.write(SELECTED_ROW);
				} else {
					writer.write(styleSheetText);
				}
				writer.close();

				// now save the Look and Feel with the reference to the CSS file
				lf.styleSheetName = newName + ".css";
				lf.store();

				project.addFile(relPath, 15);
			}
			catch (Exception ex) {
				displayError(IDEMsg.getMessage("CSSErrorUpgrading", new Object[] {
					currentFile
				}));
			}
		}
	}

	/**
	 * Upgrade the layout panels (i.e. forms and zooms) from 9.1B to
	 * support nested containers.
	 * 
	 * @param project
	 * @throws Exception
	 */
	private static void convertFrom91CToNestedContainers(Project project, boolean showProgress) throws Exception {

		if (IDE.theFrame == null)
			return;

		// SHOW_VARIABLES is false and never set in this class, so this step returns before
		// changing any file.
		if (!SHOW_VARIABLES) {
			return;
		}

		Set formParent = project.getFormNames();
		String filePath = project.getSourceDir() + "/" + Browser.getSourcePrefix(0) + "/";

		for (Iterator i = formParent.iterator(); i.hasNext();) {
			String formName = (String) i.next();
			String lfuFileName = filePath + formName + ".fx";
			String propFileName = filePath + formName + ".fe"; // properties file
			TargetDescriptor descriptor = project.getTargetDescriptor(lfuFileName);

			Project savedProject = Project.currentProject;
			Project.currentProject = project;
			try {
				LayoutPanel.upgradeToNestedContainers(lfuFileName);
				// A form with no valid descriptor gets an empty properties file, so each form
				// still has its .fe file after the step.
				if (descriptor == null) {
					// invalid or non-existent descriptor
					FileWriter writer = new FileWriter(propFileName);
					writer.close();
				} else {
					descriptor.saveProperties(propFileName);
				}
				// The collection requests come after each form is converted, before the next one
				// is loaded.
				System.gc();
				System.gc();

				if (showProgress)
					BackgroundHandler.incrementCount();
			}

			catch (IOException ex) {
				NXJConverter
						.displayError(IDEMsg.getMessage("CSSErrorUpgrading", new Object[] {
							formName.replace('/', File.separatorChar)
						}));
			}
			finally {
				Project.currentProject = savedProject;
			}
		}
	}

	/**
	 * Convert the form layouts to the weighted field order.
	 * 
	 * @param project
	 * @param showProgress
	 * @throws Exception
	 */
	private static void convertFrom92ToWeightedFieldOrder(Project project, boolean showProgress) throws Exception {

		// Without the IDE frame, as in a command-line make, the form layouts are left as they are,
		// but the version number still advances.
		if (IDE.theFrame == null)
			return;

		Set formParent = project.getFormNames();
		String filePath = project.getSourceDir() + "/" + Browser.getSourcePrefix(0) + "/";

		for (Iterator i = formParent.iterator(); i.hasNext();) {
			String formName = (String) i.next();
			String lfuFileName = filePath + formName + ".fx";

			try {
				LayoutPanel.upgradeToWeightedFieldOrder(lfuFileName);
				System.gc();
				System.gc();

				if (showProgress)
					BackgroundHandler.incrementCount();
			}

			catch (IOException ex) {
				NXJConverter
						.displayError(IDEMsg.getMessage("CSSErrorUpgrading", new Object[] {
							formName.replace('/', File.separatorChar)
						}));
			}
		}
	}

	/**
	 * Upgrade the layout panels (i.e. forms and zooms) to
	 * support source-control merge friendliness.
	 * 
	 * @param project
	 * @throws Exception
	 */
	private static void convertFrom91CToSourceControl(Project project, boolean showProgress) throws Exception {

		Set formParent = project.getFormNames();
		String filePath = project.getSourceDir() + "/" + Browser.getSourcePrefix(0) + "/";

		for (Iterator i = formParent.iterator(); i.hasNext();) {
			String formName = (String) i.next();
			String lfuFileName = filePath + formName + ".fx";
			String propFileName = filePath + formName + ".fe"; // properties file
			TargetDescriptor descriptor = project.getTargetDescriptor(lfuFileName);

			try {
				LayoutPanel.upgradeToSourceControl(lfuFileName);
				if (descriptor == null) {
					// invalid or non-existent descriptor
					FileWriter writer = new FileWriter(propFileName);
					writer.close();
				} else {
					descriptor.saveProperties(propFileName);
				}
				System.gc();
				System.gc();

				if (showProgress)
					BackgroundHandler.incrementCount();
			}

			catch (IOException ex) {
				NXJConverter
						.displayError(IDEMsg.getMessage("CSSErrorUpgrading", new Object[] {
							formName.replace('/', File.separatorChar)
						}));
			}
		}
	}

	/**
	 * Migrate old toolbars to the .tbr format and update the Look and
	 * Feel references to them.
	 * 
	 * @param project
	 * @throws Exception
	 */
	private static void convertFromNXJToToolBars(Project project) throws Exception {
		// upgrade Toolbars
		{
			String[] toolbarNames = project.getObjectNames(10);
			String toolbarPrefix = Browser.getSourcePrefix(10) + '/';
			String toolbarPath = project.getSourceDir() + '/' + toolbarPrefix;
			String toolbarDirPrefix = Browser.getSourcePrefix(10);
			String sourceDir = project.getSourceDir();

			for (int i = 0; i < toolbarNames.length; i++) {

				// Convert Toolbar:

				String toolbarName = toolbarPath + toolbarNames[i];

				if (LayoutPanel.isOldToolBar(toolbarName)) {

					// Only the extension after the last period is replaced with ".tbr", in the
					// file, in its project entry and in its content.
					int period = toolbarName.lastIndexOf('.');
					String newName = toolbarName.substring(0, period) + ".tbr";

					// Assumes the toolbar path starts with the source directory plus one
					// separator, giving a path relative to the source directory.
					String relName = newName.substring(sourceDir.length() + 1);

					// The project entry is switched to type 17 before the rename, so a failed
					// rename is only logged and the new entry names a file that may not exist.
					project.removeFile(toolbarName);
					project.addFile(relName, 17);

					File oldFile = new File(toolbarName);
					File newFile = new File(newName);
					if (!oldFile.renameTo(newFile)) {
						UDebug.log("bad rename");
					}
					// The toolbar is loaded from its new name and written back, so the .tbr file
					// has the layout's own output.
					LayoutPanel panel = new LayoutPanel(newName, new FormInfo(""), null, new HashMap(), null, false,
							false, 0);
					String str = panel.getText();
					writeString(str, newName);
				}
			}
		}
		// ------------------------------------------------
		{
			// fix up Look and Feel files that may point to toolbars:
			String[] laneNames = project.getObjectNames(4);
			String laneDirName = Browser.getSourcePrefix(4);
			String srcDir = project.getSourceDir();
			String fullLaneDirName = srcDir + '/' + laneDirName + '/';
			String toolbarDirName = Browser.subdirNames[3] + '/';

			for (int i = 0; i < laneNames.length; i++) {
				final String fileName = fullLaneDirName + laneNames[i];
				LookAndFeel laf = new LookAndFeel(fileName);
				String mainMenu = laf.mainWindowMenu.trim();
				String zoomMenu = laf.zoomWindowMenu.trim();
				String mainHeader = laf.mainWindowHeader.trim();
				String zoomHeader = laf.zoomWindowHeader.trim();
				String mainFooter = laf.mainWindowFooter.trim();
				String zoomFooter = laf.zoomWindowFooter.trim();

				int index;

				// A reference is changed only when a .tbr file of the same base name is now in the
				// toolbar directory of the project; other references stay as they are.
				if (mainMenu.length() != 0 && (index = mainMenu.lastIndexOf('.')) != -1) {
					String newName = mainMenu.substring(0, index) + ".tbr";
					if (project.getFile(toolbarDirName + newName) != null)
						laf.mainWindowMenu = newName;
				}
				if (zoomMenu.length() != 0 && (index = zoomMenu.lastIndexOf('.')) != -1) {
					String newName = zoomMenu.substring(0, index) + ".tbr";
					if (project.getFile(toolbarDirName + newName) != null)
						laf.zoomWindowMenu = newName;
				}
				if (mainHeader.length() != 0 && (index = mainHeader.lastIndexOf('.')) != -1) {
					String newName = mainHeader.substring(0, index) + ".tbr";
					if (project.getFile(toolbarDirName + newName) != null)
						laf.mainWindowHeader = newName;
				}
				if (zoomHeader.length() != 0 && (index = zoomHeader.lastIndexOf('.')) != -1) {
					String newName = zoomHeader.substring(0, index) + ".tbr";
					if (project.getFile(toolbarDirName + newName) != null)
						laf.zoomWindowHeader = newName;
				}
				if (mainFooter.length() != 0 && (index = mainFooter.lastIndexOf('.')) != -1) {
					String newName = mainFooter.substring(0, index) + ".tbr";
					if (project.getFile(toolbarDirName + newName) != null)
						laf.mainWindowFooter = newName;
				}
				if (zoomFooter.length() != 0 && (index = zoomFooter.lastIndexOf('.')) != -1) {
					String newName = zoomFooter.substring(0, index) + ".tbr";
					if (project.getFile(toolbarDirName + newName) != null)
						laf.zoomWindowFooter = newName;
				}
				// Every Look and Feel file is stored again, even when no reference changed.
				laf.store();
			}

		}
	}

	/**
	 * We need to update the driver names and jar paths of the connections.
	 * 
	 * @param project
	 */
	public static void updateConnections(Project project) {

		final String relativePathOld = "$UNIFY_HOME/lib/jdbcDrivers/";
		final String relativePathOld2 = "$UNIFY_HOME\\lib\\jdbcDrivers\\";
		final String relativePathNew = "$UNIFY_HOME" + File.separator + "lib" + File.separator + "jdbcDrivers"
				+ File.separator;

		// dirty is never reset inside the loop, so once one connection changes, every later
		// connection is saved again as well.
		boolean dirty = false;
		int i = 0;
		while (i < project.connections.length) {
			DatabaseConnection conn = project.connections[i++];
			// Both separator forms of the old path are matched, and the new path uses this
			// platform's separator.
			if (conn.jarName.equals(relativePathOld + "classes12.zip")
					|| conn.jarName.equals(relativePathOld + "classes12.jar")
					|| conn.jarName.equals(relativePathOld2 + "classes12.zip")
					|| conn.jarName.equals(relativePathOld2 + "classes12.jar")) {
				conn.jarName = relativePathNew + "ojdbc14.jar";
				dirty = true;
			}
			if (conn.driverName.equals("oracle.jdbc.driver.OracleDriver")) {
				conn.driverName = "oracle.jdbc.OracleDriver";
				dirty = true;
			}

			if (conn.jarName.equals(relativePathOld + "jtds-0.5.jar")
					|| conn.jarName.equals(relativePathOld2 + "jtds-0.5.jar")
					|| conn.jarName.equals(relativePathOld + "jtds-0.7.1.jar")
					|| conn.jarName.equals(relativePathOld2 + "jtds-0.7.1.jar")) {
				conn.jarName = relativePathNew + "jtds-0.8.1.jar";
				dirty = true;
			}
			if (dirty) {
				String sourceDir = project.getSourceDir();
				String name = sourceDir + '/' + Browser.getSourcePrefix(12) + '/' + conn.name
						+ ".cn";
				try {
					conn.saveProperties(name);
				}
				catch (IOException e) {
					IDE.theFrame.displayError(IDEMsg.getMessage("ErrorSavingConn", new Object[] {
						e.getMessage()
					}));
				}

			}
		}

	}

	/**
	 * Update the jTDS driver jar paths of the connections.
	 * 
	 * @param project
	 */
	public static void updateConnectionsToNxj11(Project project, boolean showProgress) {

		final String relativePathOld = "$UNIFY_HOME/lib/jdbcDrivers/";
		final String relativePathOld2 = "$UNIFY_HOME\\lib\\jdbcDrivers\\";
		final String relativePathNew = "$UNIFY_HOME" + File.separator + "lib" + File.separator + "jdbcDrivers"
				+ File.separator;

		// As above, dirty stays true after the first match, so every later connection is saved
		// too.
		boolean dirty = false;
		int i = 0;
		while (i < project.connections.length) {
			DatabaseConnection conn = project.connections[i++];
			if (conn.jarName.equals(relativePathOld + "jtds-0.8.1.jar")
					|| conn.jarName.equals(relativePathOld2 + "jtds-0.8.1.jar")) {
				conn.jarName = relativePathNew + "jtds-1.1.jar";
				dirty = true;
			}
			if (dirty) {
				String sourceDir = project.getSourceDir();
				String name = sourceDir + '/' + Browser.getSourcePrefix(12) + '/' + conn.name
						+ ".cn";
				try {
					conn.saveProperties(name);
				}
				catch (IOException e) {
					IDE.theFrame.displayError(IDEMsg.getMessage("ErrorSavingConn", new Object[] {
						e.getMessage()
					}));
				}
			}
			// Progress is counted once per connection, matching the per-connection estimate in
			// convertIfNeeded.
			if (showProgress)
				BackgroundHandler.incrementCount();
		}
	}

	/**
	 * Upgrade the dynamic expressions of the form layouts.
	 * 
	 * @param currentProject
	 * @param showProgress
	 * @throws Exception
	 */

	public static void upgradeToReuse(Project currentProject, boolean showProgress) throws Exception {

		if (IDE.theFrame == null)
			return;

		Set formParent = currentProject.getFormNames();
		String filePath = currentProject.getSourceDir() + "/" + Browser.getSourcePrefix(0) + "/";

		for (Iterator i = formParent.iterator(); i.hasNext();) {
			String formName = (String) i.next();
			String lfuFileName = filePath + formName + ".fx";

			String propFileName = filePath + formName + ".fe"; // properties file

			Project savedProject = Project.currentProject;
			Project.currentProject = currentProject;
			try {
				LayoutPanel.upgradeDynamicExpressions(lfuFileName);
				System.gc();
				System.gc();

				if (showProgress)
					BackgroundHandler.incrementCount();
			}

			catch (IOException ex) {
				displayError(IDEMsg.getMessage("CSSErrorUpgrading", new Object[] {
					formName.replace('/', File.separatorChar)
				}));
			}
			finally {
				Project.currentProject = savedProject;
			}
		}
		// Upgrading dynamic expressions does not turn reuse on; enableReuse sets it after its own
		// conversion.
		currentProject.reuseEnabled = false;
	}

	/**
	 * Upgrade the workflows, regenerate the JSPs of the other file types,
	 * update the connections and the LookAndFeel environment property and
	 * create the default security database.
	 * 
	 * @param currentProject
	 * @param showProgress
	 * @throws Exception
	 */

	public static void upgradeToSecurity(Project currentProject, boolean showProgress) throws Exception {

		if (IDE.theFrame == null)
			return;

		try {
			// Each step here counts progress per file or per connection, matching the estimate
			// made in convertIfNeeded for version 10.
			upgradeBpmToSecurity(currentProject, showProgress, 48);
			upgradeToSecurity(currentProject, showProgress, 0);
			upgradeToSecurity(currentProject, showProgress, 47);
			upgradeToSecurity(currentProject, showProgress, 36);

			updateConnectionsToNxj11(currentProject, showProgress);

			ArrayList properties = currentProject.environmentProperties;

			// Strip a leading "Look_and_Feels/" directory from the LookAndFeel property default.
			for (int i = 0; i < properties.size(); i++) {
				Project.EnvironmentProperty property = (Project.EnvironmentProperty) properties.get(i);

				// Only the first LookAndFeel property is changed; for example
				// "Look_and_Feels/blue.lf" becomes "blue.lf".
				if (property.name.equals("LookAndFeel") && property.defaultValue.startsWith("Look_and_Feels/")) {
					property.defaultValue = property.defaultValue.substring("Look_and_Feels/".length());
					break;
				}
			}

			SecurityManager.createDefaultDatabase(currentProject);
		}
		catch (Exception ex) {
			UDebug.log(ex);
			throw ex;
		}
	}

	/**
	 * Convert the workflow processes of the given file type.
	 * 
	 * @param project
	 * @param showProgress
	 * @param fileType
	 * @throws Exception
	 */

	public static void upgradeBpmToSecurity(Project project, boolean showProgress, int fileType) throws Exception {
		String[] files = project.getAllFiles(fileType, false);
		for (int i = 0; i < files.length; i++) {
			WorkflowConverter.convertProcess(project.getAbsolutePath(files[i]));
			if (showProgress)
				BackgroundHandler.incrementCount();
		}
	}

	/**
	 * Regenerate the JSP files of the given file type after saving the
	 * command names of their layouts.
	 * 
	 * @param project
	 * @param showProgress
	 * @param fileType
	 * @throws Exception
	 */

	public static void upgradeToSecurity(Project project, boolean showProgress, int fileType) throws Exception {
		String outputDir = project.getOutputDir();
		String nxjlibDir = NXJMake.getEarContentsDir(outputDir) + File.separator + "nxjlib";
		// The nxjlib folder in the output is emptied before each file type is regenerated.
		FileHandler.purgeDirectory(new File(nxjlibDir));
		String[] files = project.getAllFiles(fileType, false);
		for (int i = 0; i < files.length; i++) {
			String absolutePath = project.getAbsolutePath(files[i]);
			String basePath = absolutePath.substring(0, absolutePath.lastIndexOf('.'));
			String jspFileName = basePath + ".jsp";
			String businessLogicFileName = basePath + ".fj";
			EditorPanel editor = new EditorPanel(businessLogicFileName, null, new HashMap(), false, true);
			LayoutPanel layout = LayoutPanel.getLayoutPanel(absolutePath);
			// The outline is filled in and the command names saved before the layout text is
			// taken, so the JSP is generated with those names in place.
			editor.populateOutline();
			layout.saveCommandNames();
			Writer writer = null;
			BufferedOutputStream bos = null;
			try {
				File file = new File(jspFileName);
				FileOutputStream fos = new FileOutputStream(file);
				bos = new BufferedOutputStream(fos);
				writer = new OutputStreamWriter(bos, "UTF8");
				writer.write(layout.getText());
			}
			finally {
				try {
					// If the stream could not be opened, writer is null and the close throws,
					// which is ignored here; an exception from the opening still propagates.
					writer.close();
					bos.close();
				}
				catch (Throwable thr) {
				}
			}
			if (showProgress)
				BackgroundHandler.incrementCount();
		}
	}

	/**
	 * Orders objects by their string form.
	 */

	static class AttributeNameComparator
		implements Comparator
	{
		public int compare(Object o1, Object o2) {
			return o1.toString().compareTo(o2.toString());
		}
	}

	static class BackupRunnable
		implements Runnable, JarHandler.Callback, FilenameFilter
	{

		public boolean accept(File dir, String name) {
			// Every file under the project root goes into the backup.
			return true; // back up everything!
		}

		private String zipFile;
		private String dir; // top level directory
		private Exception exception;

		BackupRunnable(String zipFile, String dir) {
			this.zipFile = zipFile;
			this.dir = dir;
		}

		private int countFiles() {
			try {
				// A failure while counting gives a count of 0, so the progress bar has no total
				// but the backup still runs.
				return JarHandler.countFiles(new File(dir), this);
			}
			catch (Throwable thr) {
				return 0;
			}
		}

		// callback from JarHandler

		public void fileProcessed(String fileName) {
			// increment the progress bar:
			BackgroundHandler.incrementCount();
		}

		public void run() {
			// create the jar file

			try {
				// Errors are kept for the caller in exception, not thrown, since this runs on the
				// background thread.
				JarHandler.buildJar(zipFile, dir, null, null, this, false);
			}
			catch (Exception ex) {
				exception = ex;
				UDebug.log(ex);
			}
		}
	}

	static class EnableReuseRunnable
		implements Runnable
	{

		Exception exception;

		EnableReuseRunnable() {
		}

		public void run() {

			try {
				Set formParent = Project.currentProject.getFormNames();
				String filePath = Project.currentProject.getSourceDir() + "/" + Browser.getSourcePrefix(0) + "/";

				for (Iterator i = formParent.iterator(); i.hasNext();) {
					String formName = (String) i.next();
					String lfuFileName = filePath + formName + ".fx";
					ReuseScriptConverter.convert(lfuFileName);
					System.gc();
					System.gc();

					BackgroundHandler.incrementCount();

				}
				// Set only after every form has converted; doing this again after success is
				// harmless.
				Project.currentProject.reuseEnabled = true;
			}

			catch (Exception ex) {
				exception = ex;
				UDebug.log(ex);
			}
		}
	}

	/**
	 * Inner class for use in the background runner.
	 */

	static class MyRunnable
		implements Runnable
	{

		private Project project;
		private Exception exception;

		MyRunnable(Project project) {
			this.project = project;
		}

		public void run() {
			try {
				migrateProject(project, true);
			}
			catch (Exception e) {
				// Kept for convertIfNeeded, which reads it after the background work ends and
				// shows it to the user.
				exception = e;
				UDebug.log(e);
			}
		}
	}

}
