package com.torrovo.nxj.ide;

import com.torrovo.nxj.ide.layout.CustomizePaletteDialog;
import com.torrovo.nxj.ide.layout.LayoutPanel;
import com.torrovo.nxj.ide.layout.Palette;
import com.torrovo.nxj.ide.layout.TagManager;
import com.torrovo.nxj.mgr.datatypes.NXJType;
import com.torrovo.util.VersionInfo;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import javax.xml.parsers.ParserConfigurationException;
import org.xml.sax.HandlerBase;
import org.xml.sax.SAXException;

/**
 * Data for an Project (*.prj) description.
 */
public class Project extends HandlerBase {

    // Display names of the file states.
    private static final HashMap stateNames = new HashMap();
    static {
       stateNames.put(new Integer(1), "normal");
       stateNames.put(new Integer(2), "locked");
       stateNames.put(new Integer(4), "added");
       stateNames.put(new Integer(16), "conflicts");
    }

    /**
     * Static per class id used to distinguish this specific Project instance from
     * other Project instances
     */
    private static int nextObjId = 0;
    public int objId;

    // Write permission. Should only be read through canWrite().
    private boolean canWrite;

    // Specifies whether the write permission must be updated.
    private boolean mustSetCanWrite = true;

    // Version number of the project format.
    public int version = 11;

    // Specifies whether compiler reuse is enabled for this project.
    public boolean reuseEnabled = true;

    // The root directory of the project.
    public String rootDir = "";

    // The source directory of the project.
    private String sourceDir;

    // The source directory followed by "/"
    private String sourceSlash;

    // The normalized root directory of the project.
    private String normalizedRootDir = "";

    // Specifies the target platforms supported by this project.
    public int targets = 1;

    public static class FileDescriptor {

        int type; // NXJ file type.

        String path; // Relative path.

        String absPath; // Absolute path

        int language; // Project language (either LANG_STANDARD or LANG_COMPACT).

        // The descriptor for the target-specific aspects of this file.
        TargetDescriptor targetDescriptor;

        int state; // NORMAL, ADDED
        int flags; // LOCKED, CONFLICTS, COMPUTED

        long timestamp; // Last update of this file, used to detect modified times

        // File has been modified, and check-out state needs to be updated
        long checkoutTimestamp;

        String version; // Repository version of this file.

        boolean isPrivate;
        boolean isBinary;

        String checkedInPath; // Repository path from last check-out

        String baseClass; // Base class from last compile

        String tooltip; // Tooltip associated with the task in this file

        @Override
        public String toString() {
            return path;
        }
        public int getType(){
            return type;
        }
    }

    // Libraries are other projects that define useful classes.
    private Project libraries[];
    private Project immediateLibraries[];

    // Collection of FileDescriptor objects.
    private ArrayList files = new ArrayList();
    private HashMap namesToFiles = new HashMap();

    // The array of database connections in the project.
    public DatabaseConnection[] connections = new DatabaseConnection[0];

    // Classpath for code generation.
    private ClassPathEntry[] classPath = new ClassPathEntry[0];

    // The timestamp of this project, as return by System.currentTimeMillis()
    private long projectTimestamp;

    // Absolute path name of this project.
    public String path = "c:/sources/sample.prj";

    // Path to the jar or zip file from which the project was obtained, otherwise null.
    public String jarPath;

    // If this is a packaged project, the path to the directory where it has been unpacked.
    public String unpackedDirPath;

    // Path to the dynamic state of the project.
    public String statePath = "c:/sources/sample.prs";

    // The default language (either LANG_STANDARD or LANG_COMPACT)
    public int defaultLanguage = 1;

    // The classloader in which the NXJ classes in the project can be loaded.
    // Note that this is a cache of the actual class loaders associated
    // with the projects, including its libraries.
    public URLClassLoader classLoader;

    // Environment Properties
    public ArrayList environmentProperties;

    // Background Properties
    public ArrayList backgroundDescriptors;

    public PaletteItemDescriptor[] paletteItems = new PaletteItemDescriptor[0];

    // The filter for PRJ files.
    static class PRJFilter implements FilenameFilter {
        public boolean accept(File dir, String name) {
            return name.endsWith(".prj");
        }
    }

    public static class EnvironmentProperty {
        String name = "";
        String type = "";
        boolean required;
        String allowedValues = "";
        boolean multiValued;
        String defaultValue = "";
        String description = "";

        @Override
        public String toString() {
            return name;
            }
        public String getDefaultValue(){
        	return defaultValue;
        }
    }

        private static final String DEFAULT_CURRENCY_SYMBOL = NXJType.getDefaultCurrencySymbol();

        // Set while files are being extracted; suppresses palette refreshes.
        private boolean extractInProgress;

    //XML DTD tokens
    private static final String URL = "url";

    /**
     * Sets of file extensions grouped by kind of file.
     */
    private static final HashSet jbizExtensions;
    private static final HashSet javaScriptComponentExtensions;
    private static final HashSet serviceExtensions;
    private static final HashSet reportExtensions;
    private static final HashSet catalogExtensions;
	static final HashSet imageExtensions;
    static {
        serviceExtensions = new HashSet();
        serviceExtensions.add(".fj");
        serviceExtensions.add(".fx");
        reportExtensions = new HashSet();
        reportExtensions.add(".cls");
        reportExtensions.add(".param");
        reportExtensions.add(".paramdesc");
        catalogExtensions = new HashSet();
        catalogExtensions.add(".cat");
        catalogExtensions.add(".cmap");
        catalogExtensions.add(".fml");
        catalogExtensions.add(".cat.backup");
        jbizExtensions = new HashSet();
        jbizExtensions.add(".fj");
        jbizExtensions.add(".fx");
        jbizExtensions.add(".fc");
        jbizExtensions.add(".jsp");
        jbizExtensions.add(".fe");
        javaScriptComponentExtensions = new HashSet();
        javaScriptComponentExtensions.add(".fj");
        javaScriptComponentExtensions.add(".fx");
        javaScriptComponentExtensions.add(".fc");
        javaScriptComponentExtensions.add(".jsp");
        javaScriptComponentExtensions.add(".fe");
        javaScriptComponentExtensions.add(".js");
        imageExtensions = new HashSet();
        imageExtensions.add(".gif");
        imageExtensions.add(".jpg");
        imageExtensions.add(".png");
        imageExtensions.add(".bmp");
    }

    private static final boolean isWindows= System.getProperty("os.name").startsWith("Windows");
    public static final String currentNxjReleaseString = VersionInfo.getProductAndVersion(2);
    // File types whose source directories are created for a new project.
    private static final int newProjectFileTypes[] = {5, 4, 15};

    // Default CSS files
    private static final String[] defaultCSSFiles = {"default.css", "silver.css", "flat.css", "lotus.css"};

    // Default LAF files
    private static final String[] defaultLAFFiles = {"default.laf", "silver.laf", "flat.laf"};

    // String list that contains default libraries referenced for BPM
    private static final String[] classPathForBPM =
    {"BPM/lib/BPMCommon.jar", "BPM/lib/BPMPortalFramework.jar", "lib/java/jdom.jar"};

    // String list that contains default libraries referenced for Web Services Helper Project
    private static final String[] classPathForWASP =
    {"wasp/lib/wasp.jar", "wasp/lib/wsdl_api.jar", "wasp/lib/runner.jar",
     "wasp/lib/core_services_client.jar", "wasp/lib/saaj.jar", "wasp/lib/jaxrpc.jar",
     "wasp/lib/security_services_client.jar", "wasp/lib/security-ng.jar",
     "wasp/lib/security2-ng.jar", "wasp/lib/jaxm.jar", "wasp/lib/builtin_serialization.jar",
     "wasp/lib/security_providers_client.jar", "wasp/lib/jetty.jar"
     };

    // String list that contains default libraries referenced for Report Project
    private static final String[] classPathForReport =
    {"ReportServer/lib/JREngine.jar", "ReportServer/lib/JRESServlets.jar"};

    private static final String[] skins = {"default","silver"};
    private static final String[] systemImages = {"elevatorfillactive.png","elevatorfillinactive.png","gridtop.png",
                                         "menugradient.png", "datepicker.png", "tabactive.gif", "tabinactive.gif",
                                         "TreeOpen.gif", "TreeClosed.gif", "doclink.gif"};

    private static final String[] systemComponents = {"ReportScheduler.nxj","ReportRunner.nxj","LotusBaseForm.nxj"};
    private static String[] defaultFiles;
    static {
        defaultFiles = new String[5];
        defaultFiles[0] = Browser.getSourcePrefix(4) + File.separator + "default.laf";
        defaultFiles[1] = Browser.getSourcePrefix(4) + File.separator + "flat.laf";
        defaultFiles[2] = Browser.getSourcePrefix(5) + File.separator + "applications.mnu";
        defaultFiles[3] = Browser.getSourcePrefix(13) + File.separator + "application.properties";
        defaultFiles[4] = Browser.getSourcePrefix(13) + File.separator + "default.css";
    }

    public Project() {
        objId = nextObjId++;
    }

    /**
     * Construct a new project.
     * @param prjPath   The path of the project file.
     * @param targets   The target platforms supported by the project.
     */
    Project(String prjPath, int targets) {

        path = prjPath;
        statePath = getStatePath(prjPath);
        // The project root is the directory that holds the .prj file, and sources always live in
        // its "sources" subdirectory with forward slashes, so sourceSlash + relPath forms an
        // absolute path on every platform.
        rootDir = new File(prjPath).getParentFile().getAbsolutePath();
        sourceDir = rootDir.replace('\\', '/') + '/' + "sources";
        sourceSlash = sourceDir + "/";
        normalizedRootDir = getNormalizedFileName(rootDir);
        this.targets = targets;
        files = new ArrayList();
        canWrite = true;
        mustSetCanWrite = false;
        objId = nextObjId++;

        // A project with the single target 1 defaults new files to language 0 instead of the field
        // default of 1.
        if (this.targets == 1) {
            this.defaultLanguage = 0;
        }

        // Add the default environment properties.
        EnvironmentProperty defaultEnvironmentProp1 = new EnvironmentProperty();
        EnvironmentProperty defaultEnvironmentProp2 = new EnvironmentProperty();
        EnvironmentProperty defaultEnvironmentProp3 = new EnvironmentProperty();
        environmentProperties = new ArrayList();
        backgroundDescriptors = new ArrayList();

        defaultEnvironmentProp1.name = "LookAndFeel";
        defaultEnvironmentProp1.type = "String";
        defaultEnvironmentProp1.required = true;
        defaultEnvironmentProp1.allowedValues = "default";
        defaultEnvironmentProp1.defaultValue = "default";
        defaultEnvironmentProp2.name = "TmpDir";
        defaultEnvironmentProp2.type = "String";
        defaultEnvironmentProp2.required = true;
        defaultEnvironmentProp2.defaultValue = "$TMP";
        environmentProperties.add(defaultEnvironmentProp1);
        environmentProperties.add(defaultEnvironmentProp2);

        // The class path is empty at this point, so the loader holds only library URLs once
        // libraries are loaded.
        createClassLoaders();
    }

    /**
     * Load an existing project.
     * @param projectPath   The path of the project file, or of a jar or zip holding it.
     */
    public Project(String projectPath)
        throws IOException,SAXException,ParserConfigurationException {
        objId = nextObjId++;
        // If the project path is a jar or zip, then unpack it and set the path to
        // the master .prj file.
        if (projectPath.endsWith(".jar") ||
            projectPath.endsWith(".zip")) {
            String projectName = projectPath;
            // Every ':', '\\', '/' and '.' becomes '_', so each archive path maps to its own
            // directory name under user.home/unify, e.g. "c:/a/lib.jar" becomes "c__a_lib_jar".
            projectName = projectName.replace(':', '_').replace('\\', '_').replace('/', '_').replace('.', '_');
            jarPath = projectPath;
            unpackedDirPath = System.getProperty("user.home") + "/unify/" + projectName;
            synchProjectFromJar();

            // The unpacked directory must hold exactly one .prj file.
            String prjFiles[] = new File(unpackedDirPath).list(new PRJFilter());
            // list() returns null when the directory is missing; zero or several .prj files are
            // also refused, because the master project must be unambiguous.
            if (prjFiles == null || prjFiles.length != 1) {
                throw new IOException("The librray is not valid");
            }
            path = unpackedDirPath + "/" + prjFiles[0];
        } else {
            path = projectPath;
        }

        // The derived paths must be set before load(), which may rely on the root and source
        // directories.
        statePath = getStatePath(path);
        rootDir = new File(path).getParentFile().getAbsolutePath();
        normalizedRootDir = getNormalizedFileName(rootDir);
        sourceDir = rootDir.replace('\\', '/') + '/' + "sources";
        sourceSlash = sourceDir + "/";
        load();
        // Enable reuse for version 9 projects when requested by the system property
        if (version == 9 &&
            "true".equals(System.getProperty("unify.compilerReuse")))
        {
            // Moving to version 10 and storing at once means the upgrade happens only once per
            // project file.
            version = 10;
            reuseEnabled = true;
            storeProperties();
        }
    }

    /**
     * Factory method to create a new project.
     */
    public final static Project createNewProject(String projectPath,
                                                 int targets,
                                                 boolean addTemplateFiles) {
        Project project = new Project(projectPath, targets);

        // Create the default source directories, then add a default menu, laf, css and images.
        for (int i = 0; i < newProjectFileTypes.length; i++) {
            String typeSourcePrefix = Browser.getSourcePrefix(newProjectFileTypes[i]);
            String typeDirPath = project.getSourceDir() + "/" + typeSourcePrefix;
            new File(typeDirPath).mkdirs();
        }

        project.addDefaultMenu();
        project.addDefaultLAF(addTemplateFiles);
        project.addDefaultCSS(addTemplateFiles);
        project.addSystemImages(addTemplateFiles);
        // The project file is stored before the security database is created, since that database
        // is built from the stored project.
        project.store();
        SecurityDatabase securityDatabase = new SecurityDatabase(project);
        securityDatabase.store();
        // Palette items are set after store(), so they are not part of the first stored project
        // file.
        project.paletteItems = Palette.getPaletteDescriptorsForNewProject();
        return project;
    }

    /**
     * Get project name
     **/
    public final String getName() {
        String projectName = new File(path).getName();
        // Strips the last extension, e.g. "sample.prj" gives "sample"; a name with no '.' makes
        // lastIndexOf return -1 and substring throw.
        return projectName.substring(0, projectName.lastIndexOf("."));
    }

    static final void addAttribute(Writer w, String name, boolean value, int indent)
        throws IOException {
        addAttribute(w, name, (value ? "true" : "false"), indent);
    }

    static final void addAttribute(Writer w, String name, int value, int indent)
        throws IOException {
        addAttribute(w, name, Integer.toString(value), indent);
    }

    static final void addAttribute(Writer w, String name, long value, int indent)
        throws IOException {
        addAttribute(w, name, Long.toString(value), indent);
    }
    static void addAttribute(Writer w, String name, String value, int indent)
        throws IOException {
        indentWriter(w, indent);
        w.write(' ');
        w.write(name);
        w.write("=\"");
        // The value is written as given, without escaping, so a quote or '&' in it yields
        // malformed XML.
        w.write(value);
        w.write("\"\n ");
    }

   static void addAttribute(Writer w, String name, HashMap attrs, int indent)
                        throws IOException {

    // Encodes the map as "k1=v1;k2=v2" in HashMap iteration order, which is not stable; keys or
    // values holding '=' or ';' cannot be split back apart.
    StringBuilder sb = new StringBuilder();
    Iterator iterator = attrs.keySet().iterator();
    while (iterator.hasNext()) {
        String key = (String)iterator.next();
        String value = (String)attrs.get(key);
        sb.append(key);
        sb.append("=");
        sb.append(value);
        if (iterator.hasNext()) {
               sb.append(";");
         }
    }
    addAttribute(w, name, sb.toString(), indent);
  
}

    /**
     * Add a logical file to the project, using the default language.
     */
    public final FileDescriptor addFile(String relPath, int type) {
        return addFile(relPath, type, defaultLanguage);
    }

    /**
     * Add a logical file to the class path for this project.
     */
    private final void addFileToClasspath(String relPath) {

        // Entries are recorded relative to "$PROJECT/", which createClassLoaders resolves against
        // the source directory.
        relPath = "$PROJECT/" + relPath;
        for (int i = 0; i < classPath.length; i++) {
            if (isSamePath(classPath[i].classPath, relPath)) {
                return;
            }
        }

        // The array is copied and grown by one so that other holders of the old array never see it
        // change.
        ClassPathEntry newClassPath[] = new ClassPathEntry[classPath.length + 1];
        System.arraycopy(classPath, 0, newClassPath, 0, classPath.length);
        newClassPath[classPath.length] = new ClassPathEntry(relPath, true);
        classPath = newClassPath;

        // The class path is persisted straight away, apart from the state file stored by the
        // caller.
        storeProperties();
    }

    /**
     * Add a logical file to the project, optionally backing up and storing the state.
     */
    private final FileDescriptor addFileInternal(String relPath, int type, int language,
                                                 int state, boolean persistState) {

        // Normalize the relPath
        relPath = relPath.replace('\\', '/');

        // Check for duplicates
        int numFiles = files.size();
        // Duplicates are found by exact match on the slash-normalized path; differences in case
        // are not treated as duplicates here.
        for (int i = 0; i < numFiles; i++) {
            FileDescriptor descriptor = (FileDescriptor)files.get(i);
            if (descriptor.path.equals(relPath)) {
                IDE.theFrame.displayError(IDEMsg.getMessage("DuplicateFileError", new Object[] { relPath }));
                return null;
            }
        }

        // Backing up happens only when state is persisted, and a failed backup leaves the project
        // unchanged.
        if (persistState && !backup()) {
            return null;
        }

        FileDescriptor descriptor = new FileDescriptor();
        descriptor.path = relPath;
        // sourceSlash already ends in "/", so relPath must not begin with one.
        descriptor.absPath = sourceSlash + relPath;
        descriptor.type = type;
        descriptor.language = language;
        descriptor.state = state;
        descriptor.isPrivate = false;
        descriptor.isBinary = MimeTypes.isBinary(relPath);
        descriptor.version = "";
        descriptor.timestamp = System.currentTimeMillis();
        descriptor.checkedInPath = "";
        descriptor.baseClass = "";
        descriptor.tooltip = "";

        // Create the equivalent file
        String sourceDir = getSourceDir();
        String filePath = sourceDir + '/' + relPath;
        File file = new File(filePath);
        // For types 5 and 12, an existing non-empty file is loaded, while a missing or empty one
        // is written with defaults; I/O errors are only logged and the file is still added.
        if (descriptor.type == 5) {
            MenuDescriptor d = new MenuDescriptor(descriptor, BrowserNode.getBaseName(relPath));
            descriptor.targetDescriptor = d;
            try {
                if (file.exists() && file.length() > 0)
                    d.loadProperties(filePath);
                else
                    d.saveProperties(filePath);
            } catch (IOException ioe) {
                UDebug.log("IOException in save/load Properties " + ioe);
            }
        } else if (descriptor.type == 12) {
            DatabaseConnection databaseConnection =
                new DatabaseConnection(BrowserNode.getBaseName(relPath), "", "", "", "", "", "", "", "", connections.length == 0);
            DatabaseConnection newConnections[] = new DatabaseConnection[connections.length + 1];
            System.arraycopy(connections, 0, newConnections, 0, connections.length);
            newConnections[connections.length] = databaseConnection;
            connections = newConnections;
            try {
                if (file.exists() && file.length() > 0)
                    databaseConnection.loadProperties(filePath);
                else
                    databaseConnection.saveProperties(filePath);
            } catch (IOException ioe) {
                UDebug.log("IOException in load/save Properties of the connection " + ioe);
            }
            IDE.theFrame.setConnectionActionsState();
        } else if (descriptor.type == 46) {
            // Only type 46 files under their own source prefix are put on the class path.
            if (pathStartsWith(descriptor.path, Browser.getSourcePrefix(46))) {
                addFileToClasspath(descriptor.path);
            }
        }

        addFileDescriptor(descriptor);
        // Refreshing the palette for each file is skipped during bulk extraction.
        if (!this.extractInProgress) {
           Palette.thePalette.populateChooser();
           CustomizePaletteDialog.refresh();
        }
        // When the state store fails, null is returned even though the descriptor has already been
        // added in memory.
        if (persistState && !storeState()) {
            return null;
        }
        return descriptor;
    }

    /**
     * Add a logical file to the project in the "added" state.
     */
    public final FileDescriptor addFile(String relPath, int type, int language) {
        return addFile(relPath, type, language, 4);
    }

    /**
     * Add a logical file to the project and store the state.
     */
    public final FileDescriptor addFile(String relPath, int type, int language, int state) {
        return addFileInternal(relPath, type, language, state, true);
    }


    public final FileDescriptor addFile(String relPath, int type, int language, int state, boolean persistState) {
        return addFileInternal(relPath, type, language, state, persistState);
    }

    private final void addFileDescriptor(FileDescriptor descriptor) {
        files.add(descriptor);
        // Lookups by name use the normalized path, while the files list keeps the original
        // relative path.
        namesToFiles.put(getNormalizedFileName(descriptor.path), descriptor);
    }


    /**
     * Back up the project and state files to ".bak" copies.
     *
     */
    public final boolean backup() {
        // A project file that has not been stored yet needs no backup, so this counts as success.
        if (!(new File(path).exists())) {
            return true;
        }
        try {
            copyFile(new File(path), new File(path + ".bak"));
            // The state file may not exist yet; only the project file is required.
            if (new File(statePath).exists())
                copyFile(new File(statePath), new File(statePath + ".bak"));
            return true;
        }
        catch (java.io.IOException ioe) {
            IDE.theFrame.displayError(IDEMsg.getMessage("IOErrorBackingProject"));
            return false;
        }
    }

    /**
     * Copies the project file to the specified file name with ".bak" appended
     */
    public final void backup(String fileName)
         throws IOException{
      BufferedInputStream in = null;
      BufferedOutputStream out = null;
      try {
        // The copy is written to fileName + ".bak" and holds the project file, not fileName.
        fileName=fileName +".bak";
        in =
            new BufferedInputStream(new FileInputStream(new File(path)));
        out =
            new BufferedOutputStream(new FileOutputStream(
                new File(fileName)));
        int c;
        while (true) {
          c = in.read();
          if (c == -1)
            break;
          out.write( (byte) c);
        }
      }
        finally {
          try{
            // If opening the input throws, in or out is null; close() then throws
            // NullPointerException, which is swallowed here.
            in.close();  
           }catch(Throwable e){} 
            try{
              out.close();
            }catch(Throwable e){}
      }
      }
 
    /**
     * Returns whether the project can be written, testing it once by storing the project.
     */
    public final boolean canWrite() {
      // A project loaded from a jar or zip is never writable.
      if (jarPath != null) {
        return false;
      } // if

      // Write access is tested once by really storing the project and state files; the result is
      // cached until mustSetCanWrite is set again.
      if (this.mustSetCanWrite) {
        File projectFile = new File(path);
        BufferedOutputStream out = null;
        OutputStreamWriter w1 = null;
        boolean projectTimestampChanged = false;
		
        try {
          long lastModified = projectFile.lastModified();
          // Records whether the file on disk was changed by someone else before this store, so the
          // project timestamp is not advanced over that change.
          projectTimestampChanged = (lastModified > projectTimestamp);

          storeProperties();

          if (!projectTimestampChanged) {
            projectTimestamp = System.currentTimeMillis();
          }

          // Overwrite the run-state file.
          File stateFile = new File(statePath);
          FileOutputStream fos1 =
              new FileOutputStream(stateFile);
          out = new BufferedOutputStream(fos1);
          w1 = new OutputStreamWriter(out, "UTF8");
          storeState(w1);
          w1.close();

          this.canWrite = true;
        }
        catch (java.io.IOException ioe) {
          // If the stream was never opened, w1 is null and the close attempt throws, which is
          // ignored.
          this.canWrite = false;
          try {
            w1.close();
          }
          catch (Throwable ignore) {}
        }
        catch (java.lang.Throwable t) {
          // Errors other than I/O are logged, and canWrite keeps its previous value.
          UDebug.log(t);
        }
        this.mustSetCanWrite = false;
      }

      return this.canWrite;
    }

    /**
     * Returns the write permission flag for the project containing specified file.
     */
    public final boolean canWrite(String relPath) {
        Project p = getProject(relPath);
        // A file that belongs to no known project counts as writable.
        return p == null ? true : p.canWrite();
    }


    /**
     * Closes the project and its libraries
     */
    final void close() {
        // The unpacked copy of a packaged project is temporary and is deleted on close.
        if (unpackedDirPath != null)
            deleteDirectory(unpackedDirPath);

        if (immediateLibraries != null) {
            for (int i = 0; i < immediateLibraries.length; i++) {
                immediateLibraries[i].close();
            }
        }
        // The layout and tag caches are cleared once per close call, including each nested library
        // close.
        LayoutPanel.clearCache();
        TagManager.clear();
    }

    /**
    * Copy a file to a backup file.
    */
    private static final void copyFile(File source, File target)
        throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;

        try {
            in = new BufferedInputStream(new FileInputStream(source));
            out = new BufferedOutputStream(new FileOutputStream(target));

            int c;
            while (true) {
                c = in.read();
                if (c == -1)
                    break;
                out.write((byte)c);
            }
        }
        finally {
            // Closing is done separately for each stream, so a failure closing one does not
            // prevent closing the other.
            try {in.close();}
            catch (Throwable t) {}
            try {out.close();}
            catch (Throwable t) {}
        }
    }

    /**
     * Create the class loaders for the project, and all its libraries.
     */
    void createClassLoaders() {
        ArrayList classPathList = new ArrayList();
        Set classPathSet = new HashSet();
        try {

            // Project entries come first, so they take precedence over library classes in the
            // URLClassLoader search order.
            for (int i = 0; i < classPath.length; i++) {
                String uriStr = classPath[i].getClassPath();
                if (uriStr.startsWith("$PROJECT/")) {
                    String localUriStr = uriStr.substring("$PROJECT/".length());
                    uriStr = getSourceDir() + '/' + localUriStr;
                }

                URL url = new File(uriStr).toURI().toURL();
                classPathList.add(url);
                classPathSet.add(url);
            }

            // Libraries must be loaded before their class loaders and output directories are read
            // below.
            ensureLibrariesLoaded();

            // Add the webnxj directory and all paths associated with each
            // library, excluding those that are already in the array.
            if (libraries != null) {
                for (int i = 0; i < libraries.length; i++) {

                    // Insert the webnxj directory if not present
                    URL url = new File(libraries[i].getOutputDir() + "/webnxj/compilation").toURL();
                    // The set keeps each URL only once, and the list keeps the first-seen order
                    // for the loader.
                    if (!classPathSet.contains(url)) {
                        classPathSet.add(url);
                        classPathList.add(url);
                    }

                    // Insert any URL path elements from the class loader that is not present.
                    URL urls[] = libraries[i].classLoader.getURLs();
                    for (int j = 0; j < urls.length; j++) {
                        url = urls[j];
                        if (!classPathSet.contains(url)) {
                            classPathSet.add(url);
                            classPathList.add(url);
                        }
                    }
                }
            }

            URL[] urlArray = (URL[]) classPathList.toArray(new URL[classPathList.size()]);
            classLoader = new URLClassLoader(urlArray);
        }
        catch (MalformedURLException mue) {
            // On a malformed URL, classLoader keeps its previous value, which may be null.
            IDE.theFrame.displayError(IDEMsg.getMessage("InvalidClassPath"));
        }
    }

    /**
     * Delete a directory with its contents.
     */
    public final boolean deleteDirectory(String absDirName) {
        File dir = new File(absDirName);
        String[] childNames = dir.list();
        if (childNames != null) {
            for (int i = 0; i < childNames.length; ++i) {
                File childFile = new File(dir, childNames[i]);
                if (childFile.isDirectory()) {
                    // Deletion stops at the first failure, which may leave a partly deleted tree.
                    if (!deleteDirectory(childFile.getAbsolutePath()))
                        return false;
                }
                else if (!childFile.delete()) {
                    IDE.theFrame.displayError(IDEMsg.getMessage("ErrorDeletingFile",
                            new Object[]{childFile.getAbsolutePath()}));
                    return false;
                }
            }
        }
        if (!dir.delete()) {
            IDE.theFrame.displayError(IDEMsg.getMessage("ErrorDeletingFile",
                    new Object[]{dir.getAbsolutePath()}));
            return false;
        }
        return true;
    }

    /**
     * Remove a file from the project.
     * @param relPath The relative path to the file;
     * with directories separated by forward slashes.
     * @return true if its successful.
     */
    public final boolean deleteFile(String relPath) {

        // Backup the project files.
        if (!backup()) {
            return false;
        }

        // The state is stored only after a successful removal; a failure leaves the .bak copies in
        // place.
        if (!deleteFileInternal(relPath)) {
            return false;
        }

        // Store the run state.
        return storeState();
    }
	

}
