package com.torrovo.nxj.ide;
import com.torrovo.nxj.ide.make.JarHandler;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.SAXException;

public class Project extends HandlerBase
{
    private String sourceSlash;	    // source folder, with trailing slash
    private String libraryName;		// name of this library, as used by the project

    private static final String[] languageNames = {
        "jbiz", "nxjscript"
    };

    public int version = 11;			// version of this file, for updates
    public static class FileDescriptor {
        int type;				// index into typeNames, -1 if unknown
        String path;				// path relative to source folder
        String absPath;
        int language;				// jbiz or nxjscript;
        TargetDescriptor targetDescriptor;      // if a target, non-null
        int state;				// unmodified, modified, ...
        int flags;
        long timestamp;				// timestamp of local copy
        long checkoutTimestamp;                 // timestamp of server copy
        String version;				// if modified, original version number
        boolean isPrivate;			// if so, don't check in
        boolean isBinary;			// if so, don't translate lf's
        String checkedInPath;			// blank if same as path, otherwise old checked-in path
        String baseClass;			// class name of component
        String tooltip;				// tooltip in component palette

        public String toString() {
            return path;
        }

        public int getType() {
            return type;
        }
    }

    public static class PaletteItemDescriptor {                 // item in palette, descriptor
        public int type;
        public String baseClass;							// class name of item
    }
    public String[] libraryNames = new String[0];	    // libraries used by project
    private Project libraries[];		// all library projects, including indirect ones
    private HashSet missingLibraries = new HashSet();   // one-shot warnings for missing libraries
    private Project immediateLibraries[];	// immediate child libraries
    public int projectState = 4;
    public int projectFlags = 0;
    private long projectTimestamp;
    private long projectCheckoutTimestamp;
    private String projectVersion = "";
    public int securityState = 4;
    public int securityFlags = 0;
    private long securityTimestamp;
    private long securityCheckoutTimestamp;
    private String securityVersion = "";
    public String path = "c:/sources/sample.prj";
    public String jarPath;
    public String unpackedDirPath;
    public int defaultLanguage = 1;
    public String defaultConnection = "";		    // name of default connection
    public SCPreference scPreferences;
    public String CEntryPoint = "";				    // C entry point in path format, empty string if no C entry point
    private TargetDescriptor currentTarget;	    // while parsing target
    public String componentChooserSelection = "";

    public String componentChooserExpanded = "";
    private ArrayList connectionList;
    private ArrayList colorsList;
    private ArrayList paletteList;

    /**
     * Only projects loaded from a jar have jarPath set. For them the jar is expanded into
     * unpackedDirPath whenever the directory is missing or older than the jar, so a stale unpacked
     * copy is replaced.
     */
    private void synchProjectFromJar() throws IOException {
        if (jarPath == null) {
            return ; // it is a project
        }
        File f = new File(jarPath);
        File d = new File(unpackedDirPath);
        // if jar is newer than directory path, delete directory path
        if ((d.exists() && f.lastModified() > d.lastModified())) {
            deleteDirectory(unpackedDirPath);
        }
        if (!d.exists()) {
            {
                JarHandler.expandJar(jarPath, unpackedDirPath);
            }
        }
    }
    final class LoadException extends SAXException {
        LoadException(String name) {
            super(name);
        }
    }

    static class BaseNameFilter implements FilenameFilter {
        private String baseName;

        BaseNameFilter(String baseName) {
            this.baseName = baseName;
        }

        /**
         * Names without a dot are rejected. Only the part before the last dot is compared, so
         * "a.b.txt" is matched as "a.b".
         */
        public boolean accept(File dir, String name) {
            int i = name.lastIndexOf('.');
            return i == -1 ? false : isSamePath(name.substring(0, i), baseName);
        }
    }

    static class ConnectionComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            DatabaseConnection c1 = (DatabaseConnection) o1;
            DatabaseConnection c2 = (DatabaseConnection) o2;
            return c1.name.compareTo(c2.name);

        }

        /**
         * This two-argument equals does not override Object.equals, so collections never call it.
         */
        public boolean equals(Object o1, Object o2) {
            DatabaseConnection c1 = (DatabaseConnection) o1;
            DatabaseConnection c2 = (DatabaseConnection) o2;
            return c1.name.equals(c2.name);

        }
    }

    // Accepts *.fs files.
    static class FSFilter implements FilenameFilter {
        public boolean accept(File dir, String name) {
            return name.endsWith(".fs");
        }
    }

    // Accepts *.prj files.
    static class PRJFilter implements FilenameFilter {
        public boolean accept(File dir, String name) {
            return name.endsWith(".prj");
        }
    }

    // All libraries, including indirect libraries.
    public Project[] getLibraries() {
        ensureLibrariesLoaded();
        return libraries;
    }
    // Finds a possibly indirect library by its library name; empty name means this project

    public final Project getLibrary(String name) {
        // A null name throws here, because only the empty string is handled.
        if (name.length() == 0) {
            return this;
        }
        ensureLibrariesLoaded();
        for (int i = 0; i < libraries.length; i++) {
            // Compares against the library's name as seen from this project, which can be a joined
            // name for an indirect library.
            if (isSamePath(getLibraryName(libraries[i].path), name)) {
                return libraries[i];
            }
        }
        return null;
    }
    // collect the files of all libraries

    public void getLibraryFiles(BitSet classpath, HashSet jspHash, HashSet sourceHash, HashSet includeHash) {
        ensureLibrariesLoaded();
        for (int i = 0; i < libraries.length; i++) {
            libraries[i].getAllFiles(classpath, jspHash, sourceHash, includeHash, false);
        }
    }

    /**
     * Returns the first match in library order, which puts each immediate library before its own
     * libraries. Returns null if no library has the path.
     */
    public FileDescriptor findLibraryFile(String path) {
        ensureLibrariesLoaded();
        FileDescriptor f = null;
        for (int i = 0; i < libraries.length; i++) {
            f = libraries[i].getFile(path);
            if (f != null) {
                break;
            }
        }
        return f;
    }

    public final String getLibraryName() {
        return libraryName;
    }

    /** Return the library name of the given project, or an empty string if it is
    this project.
     */
    public final String getLibraryName(Project other) {
        // The empty string stands for this project. getLibrary maps "" back to this project.
        return other == this ? "" : getLibraryName(other.path);
    }

    /**
     * Returns null for a path inside this project or inside no known library. For a nested
     * library, the result joins the names of the libraries along the way with File.pathSeparator,
     * for example "core;util" on Windows. Immediate libraries are searched in order, and the first
     * match wins.
     */
    public final String getLibraryName(String path) {
        if (isPathInProject(path)) {
            return null;
        }
        ensureLibrariesLoaded();
        for (int i = 0; i < immediateLibraries.length; i++) {
            Project proj = immediateLibraries[i];
            if (proj.isPathInProject(path)) {
                return proj.libraryName;
            } else {
                String name = proj.getLibraryName(path);
                if (name != null) {
                    return proj.libraryName + File.pathSeparator + name;
                }
            }
        }

        return null;
    }

    /**
     * Splits "lang_COUNTRY_variant" at the first two underscores. For example "en_US_WIN" gives
     * language "en", country "US" and variant "WIN". Anything after the second underscore stays in
     * the variant.
     */
    public static final Locale getLocaleFromString(String nameStr) {
        int i1 = nameStr.indexOf('_');
        if (i1 < 0) {
            return new Locale(nameStr, "");
        }
        String lang = nameStr.substring(0, i1);
        String next = nameStr.substring(i1 + 1);
        i1 = next.indexOf('_');
        if (i1 < 0) {
            return new Locale(lang, next);
        } else {
            return new Locale(lang, next.substring(0, i1), next.substring(i1 + 1));
        }
    }

    public final void ensureLibrariesLoaded() {
        ensureLibrariesLoaded(0);
    }

    /**
     * level only builds indent, which nothing here reads, so nesting depth has no effect on the
     * result.
     */
    private final void ensureLibrariesLoaded(int level) {
        // sync projects from JAR
        String filePath = null;
        String indent = "";
        for (int i = 0; i < level; i++) {
            indent += "    ";
        }
        // Library loading runs once per Project instance. Later calls only resynchronize the
        // unpacked directories from their jars.
        if (libraries == null) {
            ArrayList libs = new ArrayList(libraryNames.length);
            ArrayList immediate = new ArrayList(libraryNames.length);
            try {
                for (int i = 0; i < libraryNames.length; i++) {
                    if (!missingLibraries.contains(libraryNames[i])) {
                        filePath = libraryNames[i];
                        Project p = new Project(filePath);
                        libs.add(p);
                        immediate.add(p);
                        // Loads the child's own libraries first, so that p.libraries is non-null
                        // when it is copied below. A library reachable along two paths is loaded
                        // and added once per path.
                        p.ensureLibrariesLoaded(level + 1);
                        for (int j = 0; j < p.libraries.length; j++) {
                            libs.add(p.libraries[j]);
                        }

                    }
                }
            }
            catch (Exception e) {
                String s = IDEMsg.getMessage("ErrorLoadingLibrary", new Object[]{filePath});
                IDE.theFrame.displayError(s);
                // Records the failing name so later calls skip it and the error shows only once.
                // filePath is null if the failure came before any library name was read.
                missingLibraries.add(filePath);
            } finally {
                libraries = (Project[]) (Project[]) libs.toArray(new Project[libs.size()]);
                immediateLibraries = (Project[]) (Project[]) immediate.toArray(new Project[immediate.size()]);

                // Compute libraryName's of the immediate libraries.

                HashSet libraryNames = new HashSet();
                for (int i = 0; i < immediateLibraries.length; i++) {
                    int num = 1;
                    String name0 = immediateLibraries[i].path.replace('\\', '/');
                    // Takes the file name between the last slash and the last dot as the base
                    // name, so "c:/libs/core.prj" gives "core". Backslashes are turned into
                    // slashes first so Windows paths split the same way. A path with no dot makes
                    // the end index -1 and throws.
                    name0 = name0.substring(name0.lastIndexOf('/') + 1, name0.lastIndexOf('.'));
                    String name = name0;
                    // Duplicate base names get a counter appended, so two libraries both named
                    // "core" become "core" and "core1". Names are unique only among the immediate
                    // libraries of this project.
                    while (libraryNames.contains(name)) {
                        name = name0 + num++;
                    }
                    immediateLibraries[i].libraryName = name;
                    libraryNames.add(name);
                }
            }
        }
        // Synchronization runs on every call, not just the first. The first failure stops the loop
        // for the remaining libraries, and the error names this project's path rather than the
        // library that failed.
        try {
            synchProjectFromJar();
            // for each libraries sync projects from JARs
            for (int i = 0; i < libraries.length; i++) {
                libraries[i].synchProjectFromJar();
            }
        } catch (Exception e) {
            String s = IDEMsg.getMessage("ErrorLoadingLibrary", new Object[]{path});
            IDE.theFrame.displayError(s);
        }

    }

    class StateFileHandler extends HandlerBase {
        /**
         * Element names "project", "security", "sc-pref" and "source" are matched ignoring case.
         * Other element names must match exactly.
         */
        public final void startElement(String name, AttributeList attrs)
                throws SAXException {
            if (name.equalsIgnoreCase("project")) {
                projectState = getIntegerAttribute(attrs, "state", 4);
                projectFlags = getIntegerAttribute(attrs, "flags", 0);
                projectTimestamp = getLongAttribute(attrs, "timestamp", 0);
                projectCheckoutTimestamp = getLongAttribute(attrs, "ctimestamp", 0);
                projectVersion = getStringAttribute(attrs, "scversion", "");
                componentChooserSelection = getStringAttribute(attrs, "component-chooser-selection", "");
                componentChooserExpanded = getStringAttribute(attrs, "component-chooser-expanded", "");
            } else if (name.equalsIgnoreCase("security")) {
                securityState = getIntegerAttribute(attrs, "state", 4);
                securityFlags = getIntegerAttribute(attrs, "flags", 0);
                securityTimestamp = getLongAttribute(attrs, "timestamp", 0);
                securityCheckoutTimestamp = getLongAttribute(attrs, "ctimestamp", 0);
                securityVersion = getStringAttribute(attrs, "scversion", "");
            } else if (name.equals("file")) {
                String type = attrs.getValue("type");
                String path = attrs.getValue("path");
                int state = getIntegerAttribute(attrs, "state", 4);
                int flags = getIntegerAttribute(attrs, "flags", 0);
                long timestamp = getLongAttribute(attrs, "timestamp", 0);
                long ctimestamp = getLongAttribute(attrs, "ctimestamp", 0);
                String version = getStringAttribute(attrs, "scversion", "");
                boolean isPrivate = getBooleanAttribute(attrs, "private");
                boolean isBinary = getBooleanAttribute(attrs, "binary");
                String oldCheckedInPath = getStringAttribute(attrs, "checked-in-path", "");
                String baseClass = getStringAttribute(attrs, "base-class", "?");
                String tooltip = getStringAttribute(attrs, "tooltip", "");
                // The "source" type is read as "form". A missing type attribute throws a
                // NullPointerException here, before the null check on path below.
                if (type.equalsIgnoreCase("source")) {
                    type = "form";
                }
                // For files in state 4, the stored binary flag is ignored and recomputed from the
                // file's MIME type.
                if (state == 4) {
                    isBinary = MimeTypes.isBinary(path);
                }
                FileDescriptor fd = new FileDescriptor();
                // Files with no path, and menu files, are dropped without adding a descriptor.
                if (path == null) {
                    return;
                }
                if (type.equalsIgnoreCase("menu")) {
                    return;
                }
                fd.path = path;
                fd.absPath = sourceSlash + path;
                fd.type = -1;
                fd.language = defaultLanguage;
                fd.state = state;
                fd.flags = flags;
                fd.version = version;
                fd.isPrivate = isPrivate;
                fd.isBinary = isBinary;
                fd.timestamp = timestamp;
                fd.checkoutTimestamp = ctimestamp;
                fd.checkedInPath = oldCheckedInPath;
                fd.baseClass = baseClass;
                fd.tooltip = tooltip;
                // Matching ignores case. If typeNames lists a type twice, the last index wins.
                // Unknown types stay at -1.
                for (int i = 0; i < typeNames.length; i++) {
                    if (typeNames[i].equalsIgnoreCase(type)) {
                        fd.type = i;
                    }
                }
                // The file extension overrides the declared type: .css gives 15 and .js gives 14.
                if (fd.path.toLowerCase().endsWith(".css")) {
                    fd.type = 15;
                }
                else if (fd.path.toLowerCase().endsWith(".js")) {
                    fd.type = 14;
                }
                // The language attribute is read only for these types. Other types, and unknown
                // language names, keep defaultLanguage.
                if (fd.type == 0
                    || fd.type == 47
                    || fd.type == 1) { // convert type to language
                    String languageString = attrs.getValue("language");
                    for (int i = 0; i < languageNames.length; i++) {
                        if (languageNames[i].equalsIgnoreCase(languageString)) {
                            fd.language = i;
                        }
                    }
                }
                String entryPoint = attrs.getValue("default-label");
                if (entryPoint != null) {
                    int entryPointType = getIntegerAttribute(attrs, "target-type", 0);
                    String desc = getStringAttribute(attrs, "description", "");
                    // The default entry point name is the path with its slashes turned into dots.
                    // It is applied only when override-entry-point-name is true.
                    String entryPointName = getStringAttribute(attrs, "user-entry-point-name", fd.path.replace('/', '.'));
                    boolean addToMenu = getBooleanAttribute(attrs, "add_to_menu");
                    boolean hideEntryPoint = getBooleanAttribute(attrs, "hide-entry-point");
                    boolean overrideEntryPointName = getBooleanAttribute(attrs, "override-entry-point-name");
                    boolean exposeAsPortlet = getBooleanAttribute(attrs, "expose-as-portlet");
                    fd.targetDescriptor = new TargetDescriptor(fd, entryPoint, entryPointType, desc, exposeAsPortlet);
                    if (overrideEntryPointName) {
                      fd.targetDescriptor.setOverrideFlag(overrideEntryPointName);
                      fd.targetDescriptor.setUserEntryPointName(entryPointName);
                    }
                    fd.targetDescriptor.addToMenu = addToMenu;
                    fd.targetDescriptor.hideEntryPoint = hideEntryPoint;
                    currentTarget = fd.targetDescriptor;
                    // A type-0 target becomes the C entry point. If there are several, the last
                    // one parsed wins.
                    if (fd.type == 0) {
                        CEntryPoint = fd.path;
                    }
                }
                addFileDescriptor(fd);
            } else if (name.equals("color")) {
                String color = getStringAttribute(attrs, "rgb", null);
                if (color != null) {
                    colorsList.add(color);
                }
            } else if (name.equals("connection")) {
                String connectionName = getStringAttribute(attrs, "name", "");
                // Whether this connection is the default depends on defaultConnection being set
                // before this element is parsed.
                DatabaseConnection dbc = new DatabaseConnection(connectionName, getStringAttribute(attrs, "path", ""), getStringAttribute(attrs, "db-type", ""), getStringAttribute(attrs, "db-jar", ""), getStringAttribute(attrs, "driver", ""), unescape(getStringAttribute(attrs, "url", "")), getStringAttribute(attrs, "datasource", ""), connectionName.equals(defaultConnection));
                connectionList.add(dbc);
                String cn = getSourceDir() + "/" + Browser.getSourcePrefix(12) + "/" + dbc.name + ".cn";
                File cFile = new File(cn);
                try {
                    // A missing or empty .cn file is written out from the parsed attributes.
                    // Otherwise its stored properties are loaded over them. I/O failures are only
                    // logged.
                    if (cFile.exists() && cFile.length() != 0) {
                        dbc.loadProperties(cn);
                    } else {
                        dbc.saveProperties(cn);
                    }
                } catch (IOException e) {
                    UDebug.log("IOException in load/save properties of connection" + e);
                }
            } else if (name.equals("palette-item")) {
                PaletteItemDescriptor pid = new PaletteItemDescriptor();
                pid.type = getIntegerAttribute(attrs, "type", 22);
                pid.baseClass = getStringAttribute(attrs, "base-class", "");
                paletteList.add(pid);
            }else if (name.equalsIgnoreCase("sc-pref")) {
                String scName = getStringAttribute(attrs, "sc-name", "");
                String scType = getStringAttribute(attrs, "sc-type", "");
                HashMap scProperties = getMapAttribute(attrs, "sc-properties");
                String scRepo = getStringAttribute(attrs, "sc-repository", "");
                String scLevel = getStringAttribute(attrs, "sc-level", "");
                scPreferences = new SCPreference(scName, scType, scProperties, scRepo, scLevel);
            } 
        }
    }

}
