package com.torrovo.nxj.ide.make;
import com.torrovo.nxj.compiler.layoutInfo.XAttribute;
import com.torrovo.nxj.ide.Browser;
import com.torrovo.nxj.ide.DatabaseConnection;
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.IDEPreferences;
import com.torrovo.nxj.ide.Project;
import com.torrovo.nxj.ide.TargetDescriptor;
import com.torrovo.nxj.ide.UDebug;
import com.torrovo.nxj.ide.layout.BPMProcess;
import com.torrovo.nxj.ide.layout.LayoutPanel;
import com.torrovo.nxj.ide.layout.NXJAttributeSet;
import com.torrovo.util.Debug;
import com.torrovo.util.FileHandler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

public class NXJMake {
    //
    // private tools used by public functions
    //
	private String projectAppName = null;
	
    /** Bits are set as changes are made */
    private int changeBits = 0;

    private Project project;

    /** Used to create property file. */ 
    private DatabaseConnection[] connections = null;

    private static final String UNIFY_HOME;
		  
      
    /**
	 * Copies a library file, or the compiled class files of an object (including its inner classes
	 * unless purging), into the WASP-INF/classes directory under the given war directory.
	 */
    private void copyToWASPContents(String pathName, String warName, int fileType, boolean purge, String outputDirectory) throws IOException {
        File s, d;
        // Type 6 files are copied straight from their own project's source directory with the path
        // kept as is, and no timestamp check is made.
        if (fileType == 6) {
            String sourceDir = Project.currentProject.getProject(pathName).getSourceDir(pathName);
            s = new File(sourceDir + "/" + pathName);
            d = new File(warName + "/WASP-INF/classes/" + pathName);
            copyFile(s, d, 0x1000); // always copy a library
            return;
        }
        pathName = pathName.replace('\\','/');
        // Drops everything up to the first '/' and the extension; e.g. "src/com/x/Foo.fx" gives
        // "com/x/Foo". A path with no '/' starts at index 0.
        String className = pathName.substring(pathName.indexOf('/') + 1,pathName.lastIndexOf('.'));

        // split the class name into directory path and file name
        //
        String subPackage;
        String fileName;
        int i = className.lastIndexOf('/');
        if (i == -1) { // no subpackage?
            subPackage = "";
            fileName = className;
        } else {
            subPackage = className.substring(0, i);
            fileName = className.substring(i + 1);
        }

        // copy the ".class" file for this object
        s = new File(outputDirectory + "/" + subPackage);
        d = new File(warName + "/WASP-INF/classes/" + subPackage);

        // get a list of all class files
        //
        String pathOfClassFileName = fileName + ".class";
        String innerClassName = fileName + "$";
        // copy all related files that match the current object name
        String[] l = s.list();
        // list() returns null for a missing directory; nothing is copied then and no warning is
        // shown.
        if (l == null) { // the directory does not exist
            return;
        }
        for (i = 0; i < l.length; ++i) {
            String n = l[i];
            // Inner class files such as "Foo$1.class" and "Foo$Bar.class" are copied only when not
            // purging; "Foo.class" itself is always copied.
            if (n.equals(pathOfClassFileName) || (n.startsWith(innerClassName) && n.endsWith(".class") && !purge))
                copyFile(new File(s, n), new File(d, n), 0x1000);
        }
        
    }//end copyToWASPContents
    
    
    /**
     * Convert a Java Class to its source-style type name (nested classes with '.',
     * arrays with "[]").
     */
    private static String typeToString(Class c) {
        Class<?> elementClass = c.getComponentType();
        // Recursion handles nested arrays: a String[][] gives "java.lang.String[][]", and a nested
        // class "a.B$C" gives "a.B.C".
        return (elementClass == null) ?
                c.getName().replace('$', '.')
              : typeToString(elementClass) + "[]";
    } //end typeToString

    /**
     * Build a jar at 'file' that includes the files in 'fileList' which are
     * relative to 'dir'. Each path in fileList has 'prefixLength' characters
     * stripped from the left to form the entry name.
     * @param file file to create
     * @param dir base directory
     * @param fileList list of files (relative to the base)
     * @param prefixLength characters to drop from each path in file list
     * @param manifest or null
     */
    private void buildJarFromList(final File file, final File dir, final String[] fileList, final int prefixLength, final Manifest manifest) throws IOException {
        final byte[] buffer = new byte[4098];
        final OutputStream dest = new BufferedOutputStream(new FileOutputStream(file));
        try {
            // Only dest is closed in the finally block, which flushes and closes the file; on
            // success finish() has already written the jar's central directory.
            final JarOutputStream jout = (manifest == null) ? new JarOutputStream(dest) : new JarOutputStream(dest, manifest);

            for (int i = 0; i < fileList.length; i++) {
                // create new JarEntry (strip off the prefix)
                final String path = fileList[i].substring(prefixLength);
                final JarEntry entry = new JarEntry(path);
                jout.putNextEntry(entry);
                // copy the files into the archive
                FileHandler.copyFromFile(new File(dir, path), jout, buffer);
            }

            jout.finish();

        } finally {
            dest.close();
        }
    } //end buildJarFromList

    /**
     * Returns the name of the NXJ web archive.
     */
    private final String getWarName() {
        return "NxjWebApp.war";
    } //end getWarName

    /**
     * Returns the name of the NXJ EJB JAR file
     */
    private final String getEjbJarName() {
        return "NxjEjb.jar";
    } //end getEjbJarName

    /**
     * Returns the name of the NXJ AppClassesJAR file
     */
    private final String getAppClassesJarName() {
        return "AppClasses.jar";
    } //end getAppClassesJarName

    /**
     * Returns the connection to use for this deployment
     */
    DatabaseConnection[] getConnections() {
        // The connections are fetched once and cached; later calls return the same array even if
        // the project's connections change.
        if (connections == null)
            connections = project.getAllConnections();
        return connections;
    } //end getConnections
    
    /**
     * @return the project App Name
     */
    public String getProjectAppName() {
    	return projectAppName;
    }

    /**
     * Returns the abstract File for the application.xml
     */
    public File getJavaApplicationXmlFile() {
        String filePath = getEarContentsDir() + File.separator + "META-INF" + File.separator + "application.xml";
        return new File(filePath);
    }

    /**
     * Returns the abstract File for the ejb-jar.xml
     */
    public File getJavaEjbJarXmlFile() {
        String filePath = getJarContentsDir() + File.separator + "META-INF" + File.separator + "ejb-jar.xml";
        return new File(filePath);
    }

    /**
     * Returns the abstract File for the web.xml
     */
    public File getJavaWebXmlFile() {
        String filePath = getWarContentsDir() + File.separator + "WEB-INF" + File.separator + "web.xml";
        return new File(filePath);
    }

    /**
     * Returns the abstract File for the portlet.xml
     */
    public File getJavaPortletXmlFile() {
        String filePath = getWarContentsDir() + File.separator + "WEB-INF" + File.separator + "portlet.xml";
        return new File(filePath);
    }
    
    /**
     * Check to see if it is necessary to copy a specified jar file from the "lib" directory to the nxjlib
     * directory of the ear contents (nxjapplets.jar goes to the lib directory of the war contents). If the
     * destination file exists and is not older, it is not copied again.
     */
    private void copyNxjJarIfNecessary(String jarName) throws IOException {
        File nxjJar = new File(UNIFY_HOME + File.separator + "lib" + File.separator + jarName);
        File destFile = new File(getEarContentsDir() + File.separator + "nxjlib" + File.separator + jarName);
        // nxjapplets.jar goes to the war's lib directory with change type 16; every other jar goes
        // to nxjlib with type 2. The results of copyIfNecessary are not used.
        if ("nxjapplets.jar".equals(jarName)) {
            if (copyIfNecessary(nxjJar, new File(getWarContentsDir() + File.separator + "lib" + File.separator + jarName), 16)) {
            } //end if
            return;
        }
        if (copyIfNecessary(nxjJar, destFile, 2)) {
        } //end if
    } //end copyNxjJarIfNecessary

    /**
     * Check to see if it is necessary to copy a specified jar file from the "lib/java" directory to the nxjlib
     * directory of the ear contents. If the nxjlib version of the file exists and is not older, it is not
     * copied again.
     */
    private void copyJavaJarIfNecessary(String jarName) throws IOException {
        File nxjLibJar = new File(UNIFY_HOME + File.separator + "lib" + File.separator + "java" + File.separator + jarName);
        File destFile = new File(getEarContentsDir() + File.separator + "nxjlib" + File.separator + jarName);
        if (copyIfNecessary(nxjLibJar, destFile, 2)) {
        } //end if
    } //end copyJavaJarIfNecessary

    /**
     * Check to see if one of the NXJ jar files in the lib dir has been modified by comparing the jar date with the
     * .modified file date. If the .modified file does not exist, create it and set the file date for .modified file.
     */
    private void nxjJarModificationCheck(String jarName) throws IOException {
        final File nxjLibJar = new File(UNIFY_HOME + File.separator + "lib" + File.separator + jarName);
        final File trigger = new File(getCompilationDir() + File.separator + jarName + ".modified");
        if (!trigger.exists()) {
            trigger.getParentFile().mkdirs(); // make dir if necessary
            trigger.createNewFile();
            // The marker takes the jar's timestamp, not the current time, so a later comparison of
            // the two dates reflects only changes to the jar itself.
            trigger.setLastModified(nxjLibJar.lastModified());
        } else {
            // The marker's date only moves forward: an older jar put back in lib does not reset
            // it.
            if (trigger.lastModified() < nxjLibJar.lastModified())
                trigger.setLastModified(nxjLibJar.lastModified());
        }
    } //end nxjJarModificationCheck

    /** Create the laf.properties and keymap.properties files. */
    private void createLAFFiles(String jarDir) {
        File datFile = new File(jarDir + File.separator + "laf.properties");
        File kmapFile = new File(jarDir + File.separator + "keymap.properties");
        String lafName = project.currentLF + ".laf";
        String libDir = project.getSourceDir();
        Map<String, String> lafs = new HashMap<String, String>(89);
        final String[] lafFiles = project.getAllFiles(4, false);
        for (int i = 0; i < lafFiles.length; i++) {
            if (IDEPreferences.nameConflictWarnings && project.isFileInProject(lafFiles[i])
                    && project.isFileInLibrary(lafFiles[i])) {
                displayWarning(IDEMsg.getMessage("NameConflictWarning", new Object[] { lafFiles[i] }));
            }
            String absPath = project.getAbsolutePath(lafFiles[i]);
            // The value is the base directory: the relative path is removed from the absolute
            // path, e.g. "/p/src/lookandfeel/X.laf" with key "lookandfeel/X.laf" becomes "/p/src".
            lafs.put(lafFiles[i], absPath.replaceFirst("/" + lafFiles[i], ""));
        }
        boolean currentFound = false;
        for (Iterator<Map.Entry<String, String>> it = lafs.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, String> nxt = it.next();
            if (nxt.getKey().equals(lafName)) {
                currentFound = true;
                break;
            }
        }
        // The current look and feel is always written, even when no project file matches; it then
        // falls back to the project source directory.
        if (!currentFound) // not among the project files; add it with the source directory
            lafs.put(lafName, libDir);

        // On Windows the static directory name is compared without regard to case, matching how
        // that file system treats names.
        boolean isWin = System.getProperty("os.name").startsWith("Windows");
        String defStaticDir = Browser.subdirNames[3];

        final String staticTag = "STATIC_CONTENT_DIR=";
        // loop through all of the lookandfeel files
        for (Iterator<Map.Entry<String, String>> it = lafs.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, String> nxt = it.next();
            String key = nxt.getKey();
            String basePath = nxt.getValue();
            // strip the 'lookandfeel' from the name (and the leading /)
            String ename = key.substring(Browser.subdirNames[2].length() + 1);
            ename = ename.substring(0, ename.lastIndexOf("."));
            // laf and keymap property files for this look and feel
            final File datEntry = new File(jarDir + File.separator + "laf" + ename + ".properties");
            final File kmapEntry = new File(jarDir + File.separator + "keymap" + ename + ".properties");
            String dat = Project.getLafPropsAsString(basePath + "/" + key);
            if (dat == null)
                dat = "";
 
            /*
             * Look for a STATIC_CONTENT_DIR entry in the laf. If it names a non-default directory that
             * exists, write a .nxj marker file into that directory of the war contents.
             */
            int t = dat.indexOf(staticTag);
            if (t != -1) { // a definition for a static content file
                String b = dat.substring(t + staticTag.length());
                int eon = b.indexOf('\n');
                // A STATIC_CONTENT_DIR value on the last line with no trailing newline is ignored,
                // and no marker is written.
                if (eon != -1) {
                    String staticDir = b.substring(0, eon);
                    if (isWin ? !defStaticDir.equalsIgnoreCase(staticDir) : !defStaticDir.equals(staticDir)) {
                        // not the default. look for a directory in the laf subdir
                        String source = basePath + File.separator + defStaticDir + File.separator + staticDir;
                        if (!(new File(source).exists())) {
                            displayWarning(ename + " " + IDEMsg.getMessage("LAFStaticContentDirLabel")
                                    + " " + IDEMsg.getMessage("MakeMsg_DirNotFound", new Object[] {staticDir}));
                        } else { // write the marker file
                            String marker = getWarContentsDir() + File.separator + defStaticDir +
                                            File.separator + staticDir + File.separator + ".nxj";
                            File md = new File(marker);
                            try {
                                writeStringToFile(".nxj", md, 16);
                            } catch (Exception e) {
                                displayWarning(IDEMsg.getMessage("IOErrorWritingFile", new Object[] { marker }));
                            }
                        }
                    }
                }
            }

            String map = Project.getKeyMapAsString(basePath + "/" + key);
            if (map == null)
                map = "";
            try {
                writeStringToPropFile(dat, datEntry, 16);
                writeStringToPropFile(map, kmapEntry, 16);
                // The current look and feel is also written to the plain laf.properties and
                // keymap.properties files.
                if (key.equals(lafName)) { // also write to laf.properties and keymap.properties
                    writeStringToPropFile(dat, datFile, 16);
                    writeStringToPropFile(map, kmapFile, 16);
                }
            } catch (Exception e) {
                displayWarning(IDEMsg.getMessage("IOErrorWritingFile", new Object[] { datEntry.getName() }));
                UDebug.log(e);
            }
        }
    } //end createLAFFiles

    /**
     * Creates the accell.properties file in the given directory.
     */
    private void createJavaAccellProperties(String jarDir) {
        File datFile = new File(jarDir + File.separator + "accell.properties");
        try {
            final StringBuilder buf = new StringBuilder(256);
            buf.append("unify.nxj.mgrConnector.className=com.torrovo.nxj.mgrConnector.jmgr.JavaRuntime\n");
            buf.append("Accell.ExitURL=");
            buf.append(project.exitURL);
            buf.append("\n");
            // The logout URL is written only when it is set and not empty; the exit URL and
            // character encoding are always written, even when null, which appends "null".
            if (project.logoutURL != null && !"".equals(project.logoutURL)) {
                buf.append("Accell.LogoutURL=");
                buf.append(project.logoutURL);
                buf.append("\n");
            }
            buf.append("Accell.CharEncoding=");
            buf.append(project.runtimeCharacterSet);
            buf.append("\n");
            // A negative delay leaves out the property entirely.
            if (project.progressDialogDelay >= 0) {
                buf.append("Accell.ProgressDialogDelay=");
                buf.append(project.progressDialogDelay);
                buf.append("\n");
            }

            // These checks test for the empty string only; a null field is still written, as the
            // text "null".
            if (!"".equals(project.timeoutPage)) {
                buf.append("unify.nxj.timeoutPage");
                buf.append('=');
                buf.append(project.timeoutPage);
                buf.append("\n");
            }
            if (!"".equals(project.startupErrorPage)) {
                buf.append("unify.nxj.startupErrorPage");
                buf.append('=');
                buf.append(project.startupErrorPage);
                buf.append("\n");
            }
            if (!"".equals(project.servletErrorPage)) {
                buf.append("unify.nxj.awebErrorPage");
                buf.append('=');
                buf.append(project.servletErrorPage);
                buf.append("\n");
            }
            if (!"".equals(project.loginForm)) {
                buf.append("unify.nxj.loginForm");
                buf.append('=');
                buf.append(project.loginForm);
                buf.append("\n");
            }
            if (!"".equals(project.notAuthorizedForm)) {
                buf.append("unify.nxj.notAuthorizedForm");
                buf.append('=');
                buf.append(project.notAuthorizedForm);
                buf.append("\n");
            }

            writeStringToPropFile(buf.toString(), datFile, 16);
        } catch (IOException e) {
            UDebug.log(e);
            displayWarning(IDEMsg.getMessage("IOErrorWritingFile", new Object[] { datFile.getPath() }));
        }
    } //end createJavaAccellProperties
    
    /** Writes entryPointMap.properties mapping each entry point name to its form class. */
    private void createEntryPointMapProperties() {    	
    	StringBuilder buf = new StringBuilder();
    	
    	String[] entryFormFileNames = project.getPathsForEntryPoints(0);
    	Project[] libraryProjects = project.getLibraries();
    	if (libraryProjects.length > 0) {
	    	ArrayList list = new ArrayList();
	    	for (int i = 0; i < entryFormFileNames.length; i++) {
	    		list.add(entryFormFileNames[i]);
	    	}
    		for (int i = 0; i < libraryProjects.length; i++) {
	    		String[] fileNames = libraryProjects[i].getPathsForEntryPoints(0);
	    		for (int j = 0; j < fileNames.length; j++) {
	    			list.add(fileNames[j]);
	    		}
	    	}
    		// merge the library entry points with the project's
    		entryFormFileNames = (String[]) list.toArray(new String[list.size()]); 
	    }
    	
    	int entryFormFilesCount = entryFormFileNames.length;
		for (int i = 0; i < entryFormFilesCount; i++) {
			String fileName = entryFormFileNames[i];
			String prefix = Browser.getSourcePrefix(0);
			Debug.NXJAssert(fileName.startsWith(prefix));
			Debug.NXJAssert(fileName.endsWith(".fx"));
			// Strips the source prefix, its separator and ".fx"; e.g. with prefix "forms",
			// "forms/a/B.fx" becomes "a.B".
			String javaClassName = fileName.substring(prefix.length() + 1, fileName.length() - ".fx".length());
			javaClassName = javaClassName.replace('/', '.').replace('\\', '.'); // unix, wind style
			TargetDescriptor td = project.getTargetDescriptor(fileName);
			if (td == null) {
				// A form not described by the project is looked up in each library in turn; the
				// first match wins.
				for (int j = 0; j < libraryProjects.length; j++) {
					td = libraryProjects[j].getTargetDescriptor(fileName);
					if (td != null) {
						break;
					}
				}
			}
			Debug.NXJAssert(td != null);
			Debug.NXJAssert(td.getType() == 0);
			// A leading '@' marks an entry point as hidden.
			if (td.hideEntryPoint)
				buf.append('@');
			buf.append(td.getEntryPointName());
			buf.append('=');
			buf.append(javaClassName);
			buf.append('\n');
		}
		
		File entryPointMapPropertiesFile = new File(getAppClassesContentsDir() + File.separator + "entryPointMap.properties");
        try {
            writeStringToPropFile(buf.toString(), entryPointMapPropertiesFile, 4);
        } catch (IOException e) {
            displayWarning(IDEMsg.getMessage("IOErrorWritingFile", new Object[] { entryPointMapPropertiesFile.getPath() }));
            UDebug.log(e);
        }
    }
    
    /** Writes activityFormMap.properties, adding the BPM process name for start activity forms. */
    private void createActivityFormProperties() {    	
    	StringBuilder buf = new StringBuilder();
    	
		Project.FileDescriptor[] descriptors = project.getFileDescriptors(47);
		for (Project.FileDescriptor descriptor : descriptors) {
			TargetDescriptor td = new TargetDescriptor(descriptor);
			String fileName = descriptor.toString();
			String startString = null;
			boolean isStart = false;
    		try {
    			LayoutPanel panel = LayoutPanel.getLayoutPanel(fileName);
    			NXJAttributeSet attrs = panel.getAttributes(panel.contentPane);
    			String activity = (String) attrs.getAttribute(XAttribute.ACTIVITY);
    			startString = (String) attrs.getAttribute(XAttribute.PROCESS);
    			// Any failure in reading the layout leaves the form as a non-start form with no
    			// process name; the line is still written.
    			isStart = "<Start>".equals(activity);
    		} catch (Exception ex) {
    			
    		}
			buf.append(td.defaultLabel);
			buf.append('=');
			buf.append(td.defaultLabel);
			if (isStart) {
				BPMProcess bpmProcess = new BPMProcess();
				// The process name is appended after ';' only when the start form's process is
				// found, e.g. "Form=Form;Proc".
				String processName = bpmProcess.getBPMProcessName(startString, "<Start>");
				if (processName != null) {
					buf.append(';');
					buf.append(processName);
				}
			}
			buf.append('\n');
		}
		
		File activityFormMapPropertiesFile = new File(getAppClassesContentsDir() + File.separator + "activityFormMap.properties");
        try {
            writeStringToPropFile(buf.toString(), activityFormMapPropertiesFile, 4);
        } catch (IOException e) {
            displayWarning(IDEMsg.getMessage("IOErrorWritingFile", new Object[] { activityFormMapPropertiesFile.getPath() }));
            UDebug.log(e);
        }
    }

    /** Write a connection properties file for the connection. */
    private void writeConnectionPropertiesFile(DatabaseConnection dbc) {
        String className = dbc.url;
        final String adapterTag = "custom:";
        // A "custom:" prefix is removed so that only the class name remains; other URLs are used
        // as they are.
        if (className.startsWith(adapterTag))
            className = className.substring(adapterTag.length());

        StringBuilder sb = new StringBuilder();

        sb.append("unify.nxj.dataSourceFactoryClass");
        sb.append('=');
        sb.append("com.torrovo.nxj.mgr.dataConnection.javaAdapter.NXJJavaClassDataSourceAdapter");
        sb.append('\n');

        sb.append("unify.nxj.javaClassDataSource");
        sb.append('=');
        sb.append(className);
        sb.append('\n');
        
        // Each connection gets its own file named after dbc.name, so two connections with the same
        // name write to the same file.
        final File f = new File(getJarContentsDir() + File.separator + "connections" + File.separator + dbc.name + ".properties");

        try {
            writeStringToPropFile(sb.toString(), f, 8);
        } catch (IOException e) {
            UDebug.log(e);
            displayWarning(IDEMsg.getMessage("IOErrorWritingFile", new Object[] { f.getPath() }));
        }
    } //end writeConnectionPropertiesFile

    /** Write the connection properties file for the BPM connection. */
    private void writeBPMConnectionPropertiesFile() {
        StringBuilder sb = new StringBuilder();

        sb.append("unify.nxj.dataSourceFactoryClass");
        sb.append("=com.torrovo.nxj.mgr.dataConnection.bpm.BPMDataSource\n");

        sb.append("unify.nxj.javaClassDataSource");
        sb.append("=NXJBPMConnection\n");
        
        final File f = new File(getJarContentsDir() + File.separator + "connections" + File.separator + "NXJBPMConnection.properties");

        try {
            writeStringToPropFile(sb.toString(), f, 8);
        } catch (IOException e) {
            UDebug.log(e);
            displayWarning(IDEMsg.getMessage("IOErrorWritingFile", new Object[] { f.getPath() }));
        }
    } //end writeBPMConnectionPropertiesFile

    /**
     * Given a string and a string to find, replace the rest of the line after findString with the
     * third string; if findString is not found, append it with the third string on a new line.
     */
    private String insertString(String base, String findString, String insertString) {
        String str = null;
        int i = base.indexOf(findString);
        // Only the first occurrence is replaced. Text from the end of findString to the end of the
        // line is replaced, and the newline and following lines are kept.
        if (i != -1) { // insert it there
            String s = base.substring(0, i);
            final int eon = base.indexOf("\n", i);
            String s2;
            if (eon == -1) {
                // With no newline after the match, s2 is empty and the value runs to the end of
                // the string.
                s2 = base.substring(base.length());
            } else {
                // extract the remainder after the line
                s2 = base.substring(eon);
            }
            // Insert it there
            str = s + findString + insertString + s2;
        } else { // just add it to the end of the file
            // A missing key is appended on a new line with a trailing newline, even when base
            // already ends in one.
            str = base + "\n" + findString + insertString + "\n";
        }
        return str;
    } //end insertString

    //
    // File Sync/copy utilities
    //

    /**
     * Copy all files/directories under 'src' dir to 'dst'. If necessary update the changeBits to indicate
     * rebuild.
     */
    private void copyDirectory(File src, File dst, int changeType) throws IOException {
        // copy everything in the source directory to the destination directory

        File[] files = src.listFiles();
        // listFiles() returns null when src is not a readable directory.
        for (int i = 0; i < files.length; i++) {
            File f = new File(dst.getPath() + File.separator + files[i].getName());
            if (files[i].isDirectory()) {
                copyDirectory(files[i], f, changeType);
            } else {
                copyIfNecessary(files[i], f, changeType);
            }
        }
    } //end copyDirectory

    /**
     * Recursively delete all files under source directory and the directory itself (i.e. rm -r)
     */
    private void deleteFileOrDirectory(File src) throws IOException {
        if (src.isDirectory()) {
            File[] files = src.listFiles();
            // Children are deleted before the directory, since File.delete() fails on a directory
            // that is not empty; the results of delete() are not checked.
            for (int i = 0; i < files.length; i++) {
                deleteFileOrDirectory(files[i]);
            }
        }
        src.delete();
    } //end deleteFileOrDirectory

    /**
     * Copy file based on <lastModified> from src to dst. if (dst is missing or dst.lastModified < src.lastModified)
     * then (copy src to dst).
     */
    private final boolean copyIfNecessary(File src, File dst, int changeType) throws IOException {
        return copyIfNecessary(src, dst, false, changeType);
    }

    /**
     * Copy file based on <lastModified> from src to dst. if (forceFlag) then (copy src to dst). elseif
     * (dst.exists and dst.lastModified >= src.lastModified) then (return without copying) else (copy)
     */
    private final boolean copyIfNecessary(File src, File dst, boolean forceFlag, int changeType) throws IOException {
        // A destination with the same timestamp counts as current, so a file copied by copyFile
        // (which copies the timestamp) is never copied again until the source is touched.
        if (!forceFlag && dst.exists() && dst.lastModified() >= src.lastModified())
            return false; // file on disk is not older
        copyFile(src, dst, changeType);
        return true;
    }

    private void copyFile(File src, File dst, int changeType) throws IOException {
        setStatus(IDEMsg.getMessage("MakeMsg_CopyFile", new Object[] { src.getName() }));
        try { // Make sure the destination directory and file exist
            (new File(dst.getParent())).mkdirs();

            InputStream in = new BufferedInputStream(new FileInputStream(src));
            OutputStream out = new BufferedOutputStream(new FileOutputStream(dst));
            // Only the shown code reads the whole source through a 64 KB buffer; the stream is
            // closed after the loop, so a read or write failure skips both close calls and goes to
            // the catch below.
            byte[] buf = new byte[65536];
            int len = 0;
            while ((len = in.read(buf)) != -1)
                out.write(buf, 0, len);
            in.close();
            out.close();
            // The copy takes the source timestamp so copyIfNecessary later sees dst.lastModified()
            // >= src.lastModified() and skips it; a fresh timestamp would work too, but a copied
            // timestamp keeps the comparison exact.
            dst.setLastModified(src.lastModified());
            // The change bit is set only after a copy completes without an exception; a failed
            // copy logs a warning and leaves changeBits unchanged.
            changeBits |= changeType;
        } catch (Exception e) {
            UDebug.log(e);
            displayWarning(IDEMsg.getMessage("IOError_copying", new Object[] { src.getName() }));
        }
    } //end copyFile

    /*
     * copy just one filename from the source path to the destination path. path
     * will be appended to the source path and to the destination path
     */
    private void copyFile(File srcPath, String path, File dstPath) throws IOException {
        File src = new File(srcPath, path);
        File dst = new File(dstPath, path);
        // A missing source is skipped with no warning; unlike the other copyFile, this one leaves
        // changeBits unchanged and always overwrites.
        if (!src.exists())
            return;
        try { // Make sure the destination directory and file exist
            dstPath.mkdirs();

            InputStream in = new BufferedInputStream(new FileInputStream(src));
            OutputStream out = new BufferedOutputStream(new FileOutputStream(dst));
            byte[] buf = new byte[65536];
            int len = 0;
            while ((len = in.read(buf)) != -1)
                out.write(buf, 0, len);
            in.close();
            out.close();
            dst.setLastModified(src.lastModified());
        } catch (Exception e) {
            UDebug.log(e);
            displayWarning(IDEMsg.getMessage("IOError_copying", new Object[] { src.getName() }));
        }
    } //end copyFile

    /** Create the charset.jsp file (which contains the output encoding). */
    private void createCharsetFile(String jarDir) throws IOException {
        String charEncoding = project.runtimeCharacterSet;

        // An empty or missing encoding falls back to iso-8859-1 in the page directive.
        if (charEncoding == null || charEncoding.equals(""))
            charEncoding = "iso-8859-1";

        String filePath = jarDir + File.separator + "charset.jsp";

        FileOutputStream fos = new FileOutputStream(new File(filePath));
        // The writer uses the platform default encoding; the directive text is ASCII, so this only
        // matters for an unusual encoding name.
        OutputStreamWriter osw = new OutputStreamWriter(fos);
        osw.write("<%@ page contentType=\"text/html; charset=");
        osw.write(charEncoding);
        osw.write("\" %>");
        osw.close();
    } //end createCharsetFile

  
} //end class NXJMake
