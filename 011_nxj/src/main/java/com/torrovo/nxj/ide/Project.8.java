package com.torrovo.nxj.ide;

import com.torrovo.nxj.ide.layout.CustomizePaletteDialog;
import com.torrovo.nxj.ide.layout.Palette;
import com.torrovo.nxj.ide.make.NXJMake;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Project extends HandlerBase {
	public int version = 11; // project version
	private String sourceSlash; // absolute source path with slashes
	public int targets = 1;
	static final boolean[] isFormType = { true, false, false, false, false, false, false, false, false, false, false,
			false, false, false, false, false, false, false, false, true, true, true, true, true, true, true, true,
			true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true,
			true, false, true, false, true, false, false, true, true };
	public ArrayList environmentProperties;
	public ArrayList backgroundDescriptors;

	public static class FileDescriptor {
		int type; // file type, as an int
		String path; // relative to the source folder, e.g. "Forms\Form1.fx"
		String absPath; // absolute path with slashes, e.g. "c:\sources/Forms\Form1.fx"
		int language;
		TargetDescriptor targetDescriptor; // target descriptor
		int state; // state flags
		int flags; // more flags

		long timestamp; // modification timestamp
		long checkoutTimestamp; // timestamp of source file when last checked out

		String version;
		boolean isPrivate;
		boolean isBinary;
		String checkedInPath; // like FileDescriptor.path, but first component can be a folder
		String baseClass;
		String tooltip;

		public String toString() {
			return path;
		}

		public int getType() {
			return type;
		}
	};

	public static class EnvironmentProperty {
		String name = "";
		String type = ""; // String
		boolean required;
		String allowedValues = ""; // String description or comma-separated values list
		boolean multiValued;
		String defaultValue = ""; // String
		String description = ""; // optional

		public String toString() {
			return name;
		}

		public String getDefaultValue() {
			return defaultValue;
		}
	};

	static public class PaletteItemDescriptor {
		public String baseClass;
		public int type;
	};

	public String[] recentColors = { "#c79800", "#e3D599", "#d1bB59", "#f1eacc", "#d4d0c8", "#7d7d7d", "#666600",
			"#bb99dc", "#551A8B", "#ff0000", "#999999", "#aa99bb", "Gray", "Black", "White" };
	public PaletteItemDescriptor[] paletteItems = new PaletteItemDescriptor[0];
	public String[] libraryNames = new String[0];
	private Project[] libraries; // as in linked libraries
	public String[] sourceNames = new String[0];
	private ArrayList files = new ArrayList();
	private HashMap namesToFiles = new HashMap(); // FileDescriptor objects keyed on normalized names
	public DatabaseConnection[] connections = new DatabaseConnection[0];
	public RequiredObjectEntry[] requiredObjects = new RequiredObjectEntry[0];
	private ClassPathEntry[] classPath = new ClassPathEntry[0];
	public String path = "c:/sources/sample.prj";
	public String statePath = "c:/sources/sample.prs";
	public String currentLF = Browser.getSourcePrefix(4) + "/default";
	public String[] locales = new String[0];
	public String tempDirectory = "$TMP";
	public String masterProjectPath = "";

	private boolean extractInProgress;

	private static final HashSet jbizExtensions; // extensions for JBiz form slices
	private static final HashSet javaScriptComponentExtensions;
	private static final HashSet serviceExtensions; // extensions for services

	private ArrayList connectionList;
	private ArrayList requiredObjectsList;
	private ArrayList classPathList;
	private ArrayList servletList;
	private ArrayList localesList;
	private ArrayList colorsList;
	private ArrayList paletteList;
	private ArrayList libraryList;
	private ArrayList sourceList;

	public void load() throws IOException, SAXException, ParserConfigurationException {
		connectionList = new ArrayList();
		requiredObjectsList = new ArrayList();
		classPathList = new ArrayList();
		localesList = new ArrayList();
		colorsList = new ArrayList();
		libraryList = new ArrayList();
		sourceList = new ArrayList();
		paletteList = new ArrayList();

		InputStreamReader reader = null;
		loadProperties();

		statePath = getStatePath(path);
		// The state file is read for version 3 and later; a version 2 project reads it only if one
		// exists, and otherwise keeps whatever list of files it already holds.
		if (version >= 3 || (version == 2 && (new File(statePath)).exists())) {
			files = new ArrayList();
			paletteList = new ArrayList();

			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				// do not resolve external entities
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				SAXParser saxParser = factory.newSAXParser();
				File file = new File(statePath);
				FileInputStream fis = new FileInputStream(file);
				BufferedInputStream bis = new BufferedInputStream(fis);
				reader = new InputStreamReader(bis, "UTF8");
				saxParser.parse(new InputSource(reader), new StateFileHandler());
			} finally {
				try {
					reader.close();
				} catch (Throwable e) {
				}
			}
		}

		// connectionList, colorsList and paletteList are filled while the state file is parsed.
		// When that parse is skipped, the connections, colors and palette items come out empty.
		connections = (DatabaseConnection[]) connectionList.toArray(new DatabaseConnection[connectionList.size()]);
		// This overwrites the recentColors array that loadProperties just set. If the state file
		// adds no colors, the list loaded from the properties is lost here.
		recentColors = (String[]) colorsList.toArray(new String[colorsList.size()]);
		paletteItems = (PaletteItemDescriptor[]) paletteList.toArray(new PaletteItemDescriptor[paletteList.size()]);
		// An empty palette after loading, whether never saved or holding no items, falls back to
		// the default palette for new projects.
		if (paletteItems.length == 0) {
			paletteItems = Palette.getPaletteDescriptorsForNewProject();
		}

		// Restoring from ".bak" copies runs after the whole file list is known, so every described
		// file is checked once on each load.
		int n = files.size();
		for (int i = 0; i < n; i++)
			recoverFileIfNeeded((FileDescriptor) files.get(i));
	}

	/**
	 * Returns each line with its trailing '\n' kept; the last line may have none if the input does
	 * not end in one. Characters are read one at a time, so the reader should be buffered. Returns
	 * null only when nothing at all was read, so an empty last line never appears as "".
	 */
	static String readLine(Reader in) throws IOException { // reads up to and including '\n', null at end of input

		StringBuilder b = new StringBuilder();
		boolean something = false;
		int c;
		while ((c = in.read()) != -1) {
			something = true;
			b.append((char) c);
			if (c == '\n')
				break;
		}

		return something ? b.toString() : null;
	}

	/**
	 * The project file is parsed with this object as the SAX handler, so the callbacks fill the
	 * *List fields reset here. The lists must be new before parse() runs, or a reload would append
	 * to the old entries.
	 */
	public void loadProperties() throws IOException, SAXException, ParserConfigurationException {
		InputStreamReader reader = null;
		requiredObjectsList = new ArrayList();
		classPathList = new ArrayList();
		colorsList = new ArrayList();
		localesList = new ArrayList();
		libraryList = new ArrayList();
		sourceList = new ArrayList();
		servletList = new ArrayList();
		environmentProperties = new ArrayList();
		backgroundDescriptors = new ArrayList();

		// The folder is made before parsing so that later code can rely on it being there. If it
		// already exists, mkdir() simply returns false.
		String lovsDir = getSourceDir() + '/' + Browser.getSourcePrefix(5); // create the folder if needed
		(new File(lovsDir)).mkdir();

		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser saxParser = factory.newSAXParser();
			File file = new File(path);
			FileInputStream fis = new FileInputStream(file);
			BufferedInputStream bis = new BufferedInputStream(fis);
			reader = new InputStreamReader(bis, "UTF8");
			saxParser.parse(new InputSource(reader), this);
		} finally {
			// If the file could not be opened, reader is still null here. The NullPointerException
			// from close() is swallowed by the catch, so the original exception is the one that
			// propagates.
			try {
				reader.close();
			} catch (Throwable e) {
			}
		}

		requiredObjects = (RequiredObjectEntry[]) requiredObjectsList
				.toArray(new RequiredObjectEntry[requiredObjectsList.size()]);
		classPath = (ClassPathEntry[]) classPathList.toArray(new ClassPathEntry[classPathList.size()]);
		locales = (String[]) localesList.toArray(new String[localesList.size()]);
		recentColors = (String[]) colorsList.toArray(new String[colorsList.size()]);

		// The master project is always kept as a library. Below, if the first library name ends in
		// ".prj", it becomes the master path, so the order of entries in libraryList matters.
		if (masterProjectPath.length() != 0 && !libraryList.contains(masterProjectPath))
			libraryList.add(masterProjectPath);
		libraryNames = (String[]) libraryList.toArray(new String[libraryList.size()]);
		sourceNames = (String[]) sourceList.toArray(new String[sourceList.size()]);
		if (libraryNames.length != 0 && libraryNames[0].endsWith(".prj"))
			masterProjectPath = libraryNames[0];

		libraries = null; // defer creation of libraries till ensureLibrariesLoaded is called

		// A project that declares no environment properties gets two required defaults,
		// LookAndFeel and TmpDir, built from the current look-and-feel and temp directory values.
		if (environmentProperties.size() == 0) {
			EnvironmentProperty lf = new EnvironmentProperty();
			EnvironmentProperty tmpDir = new EnvironmentProperty();
			environmentProperties = new ArrayList();
			lf.name = "LookAndFeel";
			lf.type = "String";
			lf.required = true;
			lf.allowedValues = "default";
			lf.defaultValue = currentLF;
			tmpDir.name = "TmpDir";
			tmpDir.type = "String";
			tmpDir.required = true;
			tmpDir.defaultValue = tempDirectory;
			environmentProperties.add(lf);
			environmentProperties.add(tmpDir);
		}

		// Class loaders are not built while an extract is in progress. A caller doing an extract
		// has to create them itself afterwards.
		if (!extractInProgress)
			createClassLoaders();
	}

	/**
	 * Types 0 and 47 (JBiz form slices) and type 50 (services) are stored as several sibling files
	 * sharing one base name, so every extension is checked. Any other type maps to its single
	 * path. A path without a dot uses the whole path as the base.
	 */
	private void recoverFileIfNeeded(FileDescriptor fd) {
		String sourceDir = getSourceDir();

		String[] backups;
		if (fd.type == 0 || fd.type == 47) {
			int dot = fd.path.lastIndexOf('.');
			String base = (dot == -1) ? fd.path : fd.path.substring(0, dot);
			Set<String> set = jbizExtensions;
			int i = 0;
			backups = new String[jbizExtensions.size()];
			for (String ext : set)
				backups[i++] = sourceDir + '/' + base + ext;
		} else {
			if (fd.type == 50) {
				int dot = fd.path.lastIndexOf('.');
				String base = (dot == -1) ? fd.path : fd.path.substring(0, dot);
				Set<String> set = serviceExtensions;
				int i = 0;
				backups = new String[serviceExtensions.size()];
				for (String ext : set)
					backups[i++] = sourceDir + '/' + base + ext;
			} else
				backups = new String[] { sourceDir + '/' + fd.path };
		}

		// restore any file that still has a ".bak" copy
		for (int i = 0; i < backups.length; i++) {
			File f = new File(backups[i]);
			File backup = new File(backups[i] + ".bak");
			// The ".bak" copy wins over the current file. The current file is deleted first so
			// that renameTo can succeed on platforms that will not overwrite.
			if (backup.exists()) {
				f.delete();
				backup.renameTo(f);
			}
		}
	}

	public final boolean removeAll() {
		files.clear();
		connections = new DatabaseConnection[0];
		IDE.theFrame.setConnectionActionsState();
		return storeState();
	}

	private static final boolean isWindows;

	/**
	 * Backslashes become '/', and runs of slashes collapse to one, so "a//b\\c" compares as
	 * "a/b/c". The comparison ignores case only on Windows. This is a plain string prefix test, so
	 * "Forms2/x" starts with "Forms".
	 */
	public static boolean pathStartsWith(String a, String b) {
		a = a.replace('\\', '/');
		b = b.replace('\\', '/');
		StringBuilder sb = new StringBuilder();
		char c, lastChar = ' ';
		char[] arr = a.toCharArray();
		for (int i = 0; i < arr.length; ++i) {
			c = arr[i];
			if (lastChar == '/' && c == '/')
				continue;
			sb.append(lastChar = c);
		}
		a = sb.toString();
		sb.setLength(0);
		arr = b.toCharArray();
		lastChar = ' ';
		for (int i = 0; i < arr.length; ++i) {
			c = arr[i];
			if (lastChar == '/' && c == '/')
				continue;
			sb.append(lastChar = c);
		}
		b = sb.toString();

		if (isWindows) { // must be case-insensitive
			a = a.toLowerCase();
			b = b.toLowerCase();
		}
		return a.startsWith(b);
	}

	public final boolean removeAll(File folder) {
		String rootNorm = folder.getAbsolutePath();
		String sourceDir = getSourceDir();
		// This assumes the folder lies inside the source directory. If it equals the source
		// directory, base is "" and every file matches.
		String base = (rootNorm.length() == sourceDir.length()) ? "" : rootNorm.substring(sourceDir.length() + 1)
				.replace('\\', '/');

		int i = 0;
		// i is not advanced after a removal, because removeFileInternal takes the entry out of
		// files and the next entry shifts into slot i.
		while (i < files.size()) {
			FileDescriptor fd = (FileDescriptor) files.get(i);
			if (fd.path.startsWith(base))
				removeFileInternal(fd.path);
			else
				++i;
		}
		return storeState();
	}

	final boolean removeFile(String fileName) {
		return removeFile(fileName, true);
	}

	/**
	 * With backup false, the state is neither backed up nor stored, so the caller must persist it
	 * later.
	 */
	final boolean removeFile(String fileName, boolean backup) {
		if (backup)
			if (!backup())
				return false;
		removeFileInternal(fileName);
		return backup ? storeState() : true;
	}

	private final void removeFileFromClassPath(String fileName) {
		ArrayList copy = new ArrayList(classPath.length);
		String cp = ("$PROJECT/" + fileName.replace('\\', '/'));
		boolean changed = false;

		for (int i = 0; i < classPath.length; i++) {
			ClassPathEntry entry = classPath[i];
			if (!cp.equals(entry.classPath.replace('\\', '/')))
				copy.add(entry);
			else
				changed = true;
		}

		if (changed) {
			classPath = (ClassPathEntry[]) copy.toArray(new ClassPathEntry[copy.size()]);
			storeProperties();
		}
	}

	private final void removeFileInternal(String fileName) {
		String base = getSourceDir().replace('\\', '/');
		fileName = fileName.replace('\\', '/');
		if (fileName.startsWith(base))
			fileName = fileName.substring(base.length() + 1);

		int n = files.size(), j;
		DatabaseConnection conn;
		for (int i = 0; i < n; i++) {
			FileDescriptor fd = (FileDescriptor) files.get(i);
			if (fd.path.equals(fileName)) {
				files.remove(i);
				namesToFiles.remove(getNormalizedFileName(fd.path));
				if (fd.type == 12) {
					String connectionName = BrowserNode.getBaseName(fileName);
					int j0 = 0;
					// This assumes exactly one connection has the file's base name. The new array
					// is one shorter than the old one.
					DatabaseConnection[] conns = new DatabaseConnection[connections.length - 1];
					for (j = 0; j < connections.length; j++) {
						conn = connections[j];
						if (!conn.name.equals(connectionName))
							conns[j0++] = conn;
					}
					connections = conns;
					IDE.theFrame.setConnectionActionsState();
				}
				if (fd.type == 46)
					removeFileFromClassPath(fd.path);

				NXJMake.removeFromOutputDir(targets, getOutputDir(), fileName, fd.type);
				// After the descriptor is removed, the palette and the customize dialog are
				// refreshed so they drop any item from the removed file.
				if (!extractInProgress) { // refresh palette populator and customize palette dialog
					Palette.thePalette.populateChooser();
					CustomizePaletteDialog.refresh();
				}
				return;
			}
		}
	}

	final boolean removeFolder(String folder) {
		ArrayList list = new ArrayList();
		String base = getSourceDir().replace('\\', '/');
		folder = folder.replace('\\', '/');
		if (folder.startsWith(base))
			folder = folder.substring(base.length() + 1);

		int n = files.size();
		for (int i = 0; i < n; i++) {
			final FileDescriptor fd = (FileDescriptor) files.get(i);
			if (fd.path.startsWith(folder))
				list.add(fd.path);
		}

		if (!backup())
			return false;

		n = list.size();
		for (int i = 0; i < n; i++) {
			String fileName = (String) list.get(i);
			removeFileInternal(base + ' ' + fileName);
		}

		return storeState();
	}

	private final void renameConnection(String oldPath, String newPath) {
		String oldName = BrowserNode.getBaseName(oldPath);
		String newName = BrowserNode.getBaseName(newPath);

		for (int i = 0; i < connections.length; i++)
			if (connections[i].name.equals(oldName)) {
				connections[i].name = newName;
				break;
			}
	}

	final boolean renameFile(String oldPath, String newPath) {
		if (!backup())
			return false;
		int dot = oldPath.lastIndexOf('.');
		String ext = (dot == -1) ? "" : oldPath.substring(dot);
		String sourceDir = getSourceDir();
		String oldPathNorm = oldPath.replace('\\', '/');
		String newPathNorm = newPath.replace('\\', '/');
		int type = getType(oldPath);

		// A rename that only changes letter case on Windows moves no files and only updates the
		// descriptor. Every other rename moves each companion file that shares the base name.
		if (!(isWindows ? oldPathNorm.equalsIgnoreCase(newPathNorm) : oldPathNorm.equals(newPathNorm))) { // files move
																											// unless only
																											// the case
																											// differs on
																											// Windows
			Set<String> extensions;
			if (type == 40 || type == 43)
				extensions = javaScriptComponentExtensions;
			else if (isFormType[type])
				extensions = jbizExtensions;
			else if (type == 50)
				extensions = serviceExtensions;
			else {
				extensions = new HashSet<String>();
				extensions.add(ext);
			}
			String oldBasePath = sourceDir + File.separator + ((dot == -1) ? oldPath : oldPath.substring(0, dot));
			dot = newPath.lastIndexOf('.');
			String newBasePath = sourceDir + File.separator + ((dot == -1) ? newPath : newPath.substring(0, dot));
			new File(newBasePath).getParentFile().mkdirs(); // create new subfolders if needed

			for (String extension : extensions) {
				boolean error = false;
				File fileOld = new File(oldBasePath + extension);
				File fileNew = new File(newBasePath + extension);
				// A failed rename stops at the first failure. Companion files already moved stay
				// moved, and the backup taken above is the way to recover them.
				if (!fileOld.renameTo(fileNew)) {
					// A missing ".fc" companion is tolerated. Any other failed rename aborts the
					// whole operation.
					if (extension.equals(".fc"))
						continue; // just ignore this error if <code> file renaming fails - there may be no .fc file
					else if (!error) {
						error = true;
						IDE.theFrame.displayError(IDEMsg.getMessage("FileRenameError", new Object[] {
								fileOld.getPath(), fileNew.getAbsolutePath() }));
					}
				}
				if (error)
					return false;
			}

			// rename the bean's Java and BeanInfo sources as well
			if (type == 40 || type == 43) {
				String old_java_file = getSourceDir() + "/" + getBeanNameForPath(oldPath);
				String new_java_file = getSourceDir() + "/" + getBeanNameForPath(newPath);
				String old_bean_info_file = getSourceDir() + "/" + getBeanInfoNameForPath(oldPath);
				String new_bean_info_file = getSourceDir() + "/" + getBeanInfoNameForPath(newPath);
				File fileOld = new File(old_java_file);
				File fileNew = new File(new_java_file);
				if (!fileOld.renameTo(fileNew)) {
					IDE.theFrame.displayError(IDEMsg.getMessage("FileRenameError", new Object[] { old_java_file,
							new_java_file }));
					return false;
				}
				fileOld = new File(old_bean_info_file);
				fileNew = new File(new_bean_info_file);
				if (!fileOld.renameTo(fileNew)) {
					IDE.theFrame.displayError(IDEMsg.getMessage("FileRenameError", new Object[] {
							old_bean_info_file, new_bean_info_file }));
					return false;
				}
			}

			// For ".fx" files the generated .java file is moved too, using the path relative to
			// the form source prefix. The result of that renameTo is ignored.
			if (oldPath.endsWith(".fx")) { // rename the compiled .java files as well
				String prefix = sourceDir + "/" + Browser.getSourcePrefix(0);
				String outputDir = NXJMake.getCompilationDir(getOutputDir());
				(new File(outputDir + "/" + oldBasePath.substring(prefix.length()) + ".java")).renameTo(new File(outputDir
						+ "/" + newBasePath.substring(prefix.length()) + ".java"));
			}
		}

		FileDescriptor fd;
		for (int i = 0, n = files.size(); i < n; i++) {
			fd = (FileDescriptor) files.get(i);
			if (fd.path.equals(oldPath)) {
				renameFileDescriptor(fd, newPath);
				// If the target's default label named the old file (for example "Forms.Form1"
				// against "Forms/Form1.fx"), it is reset to the target's entry point name.
				if (fd.targetDescriptor != null && fd.targetDescriptor.defaultLabel != null) { // rename default label if
																								// needed
					String defaultLabel = fd.targetDescriptor.defaultLabel.replace('.', '/');
					String pathNoExt = oldPathNorm;
					int idx;
					if ((idx = pathNoExt.lastIndexOf('.')) != -1)
						pathNoExt = pathNoExt.substring(0, idx);
					if (pathNoExt.endsWith(defaultLabel)) {
						fd.targetDescriptor.defaultLabel = fd.targetDescriptor.getEntryPointName(); // change the entry
																									// point
					}
				}
				break;
			}
		}

		if (oldPath.endsWith(".cn"))
			renameConnection(oldPath, newPath);
		// Only the first class path entry matching "$PROJECT/<old path>" is rewritten. The
		// properties are saved for every ".jar" rename, even when no entry matched.
		if (oldPath.endsWith(".jar")) {
			String oldClassPath = "$PROJECT/" + oldPath.replace('\\', '/');
			for (int i = 0; i < classPath.length; i++) {
				ClassPathEntry entry = classPath[i];
				if (oldClassPath.equals(entry.classPath.replace('\\', '/'))) {
					entry.classPath = "$PROJECT/" + newPath;
					break;
				}
			}
			storeProperties();
		}

		if (!extractInProgress) { // refresh palette populator and customize palette dialog
			Palette.thePalette.populateChooser();
			CustomizePaletteDialog.refresh();
		}

		return storeState();
	}

	/**
	 * The name index must be rekeyed before path changes, because the old key is derived from the
	 * old path.
	 */
	final void renameFileDescriptor(FileDescriptor fd, String newPath) {
		namesToFiles.remove(getNormalizedFileName(fd.path));
		namesToFiles.put(getNormalizedFileName(newPath), fd);
		fd.path = newPath;
		fd.absPath = sourceSlash + newPath;
	}

	final boolean renameFolder(String oldFolder, String newFolder) {
		String folderName = oldFolder;
		String sourceDir = getSourceDir().replace('\\', '/');
		oldFolder = oldFolder.replace('\\', '/');
		newFolder = newFolder.replace('\\', '/');
		if (oldFolder.startsWith(sourceDir))
			oldFolder = oldFolder.substring(sourceDir.length() + 1);
		if (newFolder.startsWith(sourceDir))
			newFolder = newFolder.substring(sourceDir.length() + 1);
		String oldBase = sourceDir + '/' + oldFolder, newBase = sourceDir + '/' + newFolder;
		File dirOld = new File(oldBase), dirNew = new File(newBase);
		// The folder is renamed on disk before the backup is taken. If backup() fails, the disk
		// has changed but the descriptors have not.
		if (!dirOld.renameTo(dirNew)) {
			IDE.theFrame.displayError(IDEMsg.getMessage("ErrorRenamingFolder", new Object[] { folderName }));
			return false;
		}
		if (!backup())
			return false;

		FileDescriptor fd;
		int n = oldFolder.length();
		for (int i = 0, size = files.size(); i < size; i++) {
			fd = (FileDescriptor) files.get(i);
			String fdPathNorm = fd.path.replace('\\', '/');
			// The '/' is appended to the prefix so that a sibling such as "Forms2" does not match
			// the folder "Forms".
			if (pathStartsWith(fdPathNorm, oldFolder + '/')) {
				String newPath = newFolder + '/' + fd.path.substring(n + 1);
				if (fd.path.endsWith(".cn"))
					renameConnection(fd.path, newPath);
				renameFileDescriptor(fd, newPath);

			} else if (isSamePath(fdPathNorm, oldFolder))
				renameFileDescriptor(fd, newFolder);
		}
		return storeState();
	}

	/**
	 * Given a ".prj" path, both the ".prs.bak" and the ".prj.bak" copy are restored when the state
	 * backup exists. Otherwise an old-style "<base>.bak" is used, but only if no ".prs" file is
	 * present. Returns false when nothing was restored or a copy failed.
	 */
	static boolean restoreFromBackup(String path) {
		int dot = path.lastIndexOf('.');
		String basePath = (dot == -1) ? path : path.substring(0, dot);
		String completePath = basePath + ".prj";
		String backupStatePath = basePath + ".prs";
		File backupState = new File(backupStatePath + ".bak");
		File backupProject = new File(basePath + ".bak");

		File restoreProject = new File(backupStatePath);
		File restorePrj = new File(path);

		if (backupState.exists()) {
			File complBackup = new File(path + ".bak");

			try {
				copyFile(backupState, restoreProject);
				copyFile(complBackup, restorePrj);
			} catch (IOException ioe) {
				return false;
			}
			return true;
		}

		if (backupProject.exists())
			if (!restoreProject.exists()) { // .prs is not needed for this old-style project
				if (restorePrj.exists())
					restorePrj.delete();

				try {
					copyFile(backupProject, restorePrj);
				} catch (IOException ioe) {
					return false;
				}
				return true;
			}

		return false;
	}

	/**
	 * Setting libraries to null forces ensureLibrariesLoaded to reload them before the class
	 * loaders are rebuilt.
	 */
	public final void reloadMasterProjects() {
		libraries = null;
		ensureLibrariesLoaded();
		createClassLoaders();
	}
}
