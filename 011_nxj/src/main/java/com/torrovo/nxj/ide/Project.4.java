package com.torrovo.nxj.ide;
import com.torrovo.nxj.ide.layout.MiniHTMLParser;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import org.xml.sax.HandlerBase;

public class Project extends HandlerBase {

    static final boolean[] isFormType = {
            true, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
    // 0-15

            false,//16
            false,//17
            false,//18
            true,//19
            true,//20
            true,//21
            true,//22
            true,//23
            true,//24
            true,//25
            true,//26
            true,//27
            true,//28
            true,//29
            true,//30
            true,//31
            true,//32
            true,//33
            true,//34
            true,//35
            true,//36
            true,//37
            true,//38
            true,//39
            true,//40
            true,//41
            true,//42
            true,//43
            true,//44
            true,//45
            false,//46
            true,//47
            false,//48
            true,//49
            false,//50
            false,//51
            true,//52
            true,//53
    //end
    };

    public static class FileDescriptor {
        int type;
        String path;
        String absPath;
        int language;
        TargetDescriptor targetDescriptor;
        int state;
        int flags;
        long timestamp;
        long checkoutTimestamp;
        String version;
        boolean isPrivate;
        boolean isBinary;
        String checkedInPath;
        String baseClass;
        String tooltip;

        public String toString() {
            return path;
        }

        public int getType() {
            return type;
        }
    }

    private String sourceDir;
    private Project[] libraries;
    private ArrayList files = new ArrayList();
    private HashMap namesToFiles = new HashMap();

    public int projectFlags = 0;
    private long projectCheckoutTimestamp;

    public int securityFlags = 0;
    private long securityCheckoutTimestamp;

    public String path = "c:/sources/sample.prj";

    public static Project currentProject;

    private static final HashSet jbizExtensions;
    private static final HashSet javaScriptComponentExtensions;
    private static final HashSet serviceExtensions;

    static final HashSet imageExtensions;

    public String[] getExtensionsForFile(String path) {
        int dotPosition = path.lastIndexOf('.');
        int type = getType(path);
        String currentExtension = dotPosition == -1 ? "" : path.substring(dotPosition);
        // The type indexes isFormType directly, so getType must return 0 to 53 here or the lookup
        // throws. For a form type the path must also be registered in this project, since desc is
        // read without a null check.
        if (isFormType[type]) {
            FileDescriptor desc = getFile(path);
            // Types 40 and 43 get the JavaScript component extension set and every other form type
            // gets the jbiz set. The array is built from a HashSet, so its order is not fixed.
            Set extensions = (desc.type == 40 || desc.type == 43) ? javaScriptComponentExtensions : jbizExtensions;
            return (String[]) extensions.toArray(new String[extensions.size()]);
        }
        else if (type == 50) {
            return (String[]) serviceExtensions.toArray(new String[serviceExtensions.size()]);
        }
        else {
            // A path with no dot yields a single empty extension rather than an empty array.
            return new String[]{currentExtension};
        }
    }

    public int getFileCount() {
        return files.size();
    }

    public FileDescriptor[] getFileDescriptors(int type) {
        ArrayList matches = new ArrayList();
        int filesSize = files.size();
        for (int j = 0; j < filesSize; j++) {
            FileDescriptor desc = (FileDescriptor) files.get(j);
            if (desc.type == type)
                matches.add(desc);
        }
        return (FileDescriptor[]) matches.toArray(new FileDescriptor[matches.size()]);
    }

    public String[] getFiles(int type) {

        ArrayList matches = new ArrayList();
        int filesSize = files.size();
        for (int j = 0; j < filesSize; j++) {
            FileDescriptor desc = (FileDescriptor) files.get(j);
            if (desc.type == type)
                matches.add(desc.path);
        }
        return (String[]) matches.toArray(new String[matches.size()]);
    }

    public String[] getFiles(BitSet bitset) {

        ArrayList matches = new ArrayList();
        int filesSize = files.size();
        for (int j = 0; j < filesSize; j++) {
            FileDescriptor desc = (FileDescriptor) files.get(j);
            if (bitset.get(desc.type))
                matches.add(desc.path);
        }
        return (String[]) matches.toArray(new String[matches.size()]);
    }

    /**
     * Looks a path up in this project only. Both separators are accepted, and a path under
     * sourceDir may be given either absolute or relative to it.
     */
    public final FileDescriptor getFile(String name) {

        name = name.replace('\\', '/');

        // The source directory itself is never a file entry, so it maps to null.
        if (isSamePath(name, sourceDir))
            return null;

        if (pathStartsWith(name, sourceDir)) {
            // The +1 also drops the separator after sourceDir. With sourceDir "c:/s",
            // "c:/s/forms/Main.jsp" becomes "forms/Main.jsp".
            name = name.substring(sourceDir.length() + 1);
        }


        // namesToFiles is keyed by the normalized name, so the key must go through the same
        // normalization used when entries were added.
        String key = getNormalizedFileName(name);

        return (FileDescriptor) namesToFiles.get(key);
    }

    public FileDescriptor getFile(String name, boolean searchLibraries) {
        FileDescriptor desc = getFile(name);
        // The local project always wins, and libraries are searched only on a miss.
        if ((desc == null) && searchLibraries)
            desc = findLibraryFile(name);
        return desc;
    }

    /**
     * Gets a file by base name
     */
    public final FileDescriptor getFileFromBaseName(String baseName, int type) {
        FileDescriptor desc = null;
        // Returns the first entry in list order whose base name and type both match, so a
        // duplicate base name later in the list is never returned.
        for (int i = 0, size = files.size(); i < size; i++) {
            desc = (FileDescriptor) files.get(i);

            String descBase = getBaseNameFromPath(desc.path);

            //return the first thing that matches for type
            if (descBase.equals(baseName) && (desc.type == type)) {
                return desc;
            }
        }
        return null;
    }


    public String[] getDisplayNamesWithFlag(int flag) {
        ArrayList matches = new ArrayList();
        for (int i = 0, size = files.size(); i < size; i++) {
            FileDescriptor desc = (FileDescriptor) files.get(i);
            if ((desc.flags & flag) != 0) {
                String name = desc.path;
                name = name.replace('\\', '/');
                // Stored paths may use either separator. Both are first folded to '/' and then
                // turned into the platform separator for display.
                name = name.replace('/', File.separatorChar);
                matches.add(name);
            }
        }
        return (String[]) matches.toArray(new String[matches.size()]);
    }

    public String[] getDisplayNamesWithTypeAndFlag(int type, int flag) {
        ArrayList matches = new ArrayList();
        for (int i = 0, size = files.size(); i < size; i++) {
            FileDescriptor desc = (FileDescriptor) files.get(i);
            if (desc.type == type) {
                if ((desc.flags & flag) != 0) {
                    String name = desc.path;
                    name = name.replace('\\', '/');
                    name = name.replace('/', File.separatorChar);
                    matches.add(name);
                }
            }
        }
        return (String[]) matches.toArray(new String[matches.size()]);
    }

    /**
     * Gets the base name from a source path. This just gets the base names of the
     * file from the source path.
     */
    public static final String getBaseNameFromPath(String path) {
        path = path.replace('\\', '/');
        String sdir = currentProject == null ? "" : currentProject.getSourceDir();
        sdir = sdir.replace('\\', '/');
        if (path.startsWith(sdir)) {
            path = path.substring(sdir.length() + 1);
        }

        int index = path.indexOf('/');
        String name = path.substring(index + 1);
        int dotpos = name.lastIndexOf('.');
        return dotpos == -1 ? name : name.substring(0, dotpos);
    }

    private static String getBeanNameForPath(String path) {
        int lastDot = path.lastIndexOf('.');
        String name = lastDot == -1 ? path : path.substring(0, lastDot);
        Browser.getSourcePrefix(43);
        return name + "Bean" + ".java";
    }

    public String getBaseClass(String path) {
        FileDescriptor filedesc = getFile(path);
        if (filedesc == null) {
            UDebug.log("get no desc for " + path);
            return "";
        }
        // "?" marks a base class that has not been worked out yet. The result is cached on the
        // descriptor and saved, so the parse runs once per file.
        if (filedesc.baseClass.equals("?")) {
            MiniHTMLParser parser = new MiniHTMLParser();
            String name = getAbsolutePath(path);
            int seperator = name.lastIndexOf('.');
            // The base class is read from the .jsp beside the file, found by swapping the
            // extension. The absolute path must contain a dot.
            parser.parse(name.substring(0, seperator) + ".jsp", filedesc.type);
            String baseClass = parser.getBaseClass();
            // A null result is stored as "", which no longer equals "?", so the file is not parsed
            // again.
            filedesc.baseClass = baseClass == null ? "" : baseClass;
            storeState();
        }

        return filedesc.baseClass;
    }

    private static String getBeanInfoNameForPath(String path) {
        int lastDot = path.lastIndexOf('.');
        String name = lastDot == -1 ? path : path.substring(0, lastDot);
        Browser.getSourcePrefix(43);
        return name + FormNode.INFO_SUFFIX + ".java";
    }


    public final String[] getCSSNames() {
        String[] cssFiles = getAllFiles(15, true);

        String[] cssStrings = new String[cssFiles.length];

        for (int i = 0; i < cssFiles.length; i++) {
            String mod = cssFiles[i];
            if (mod.charAt(0) == '*') {
                String part = mod.substring(1);
                mod = "*" + part;
            }
            cssStrings[i] = mod;
        }

        return cssStrings;
    }

    public final MenuDescriptor[] getMenus() {
        ArrayList menus = new ArrayList();
        for (int i = 0, size = files.size(); i < size; i++) {
            FileDescriptor desc = (FileDescriptor) files.get(i);
            if (desc.type == 5) {
                menus.add((MenuDescriptor) desc.targetDescriptor);
            }
        }
        return (MenuDescriptor[]) menus.toArray(new MenuDescriptor[menus.size()]);
    }

    public String[] getAllFiles(int type, boolean includeLibraries) {
        BitSet types = new BitSet();
        HashSet matches = new HashSet();
        HashSet libFiles = new HashSet();
        HashSet visited = new HashSet();
        types.set(type);

        // The helper fills matches in place. The result is sorted, so the order is alphabetical
        // and not the project order.
        getAllFiles(types, matches, libFiles, visited, includeLibraries);

        String[] files = (String[]) matches.toArray(new String[matches.size()]);
        Arrays.sort(files);
        return files;
    }

    public String[] getAllFiles(BitSet types, boolean includeLibraries) {
        HashSet matches = new HashSet();
        HashSet libFiles = new HashSet();
        HashSet visited = new HashSet();

        getAllFiles(types, matches, libFiles, visited, includeLibraries);
        String[] files = (String[]) matches.toArray(new String[matches.size()]);
        Arrays.sort(files);
        return files;
    }

    /**
     * The visited set is keyed by the lower-cased project path. A project reached twice through
     * shared or cyclic libraries is read only once, and a case-only difference in a path counts as
     * the same project.
     */
    private void getAllFiles(BitSet types, HashSet matches, HashSet libFiles, HashSet visited, boolean includeLibraries) {

        String canPath = path.toLowerCase();
        if (visited.contains(canPath))
            return;

        visited.add(canPath);

        String[] projectFiles = getFiles(types);
        for (int i = 0; i < projectFiles.length; i++) {
            matches.add(projectFiles[i]);
        }

        if (includeLibraries) {

            // With libraries included, library results are gathered apart and then merged. A
            // library file whose name matches a local file, ignoring case, is dropped, so the
            // local file hides it.
            HashSet libReturnValues = new HashSet();
            HashSet names = new HashSet();
            for (int i = 0; i < projectFiles.length; i++) {
                names.add(projectFiles[i].toLowerCase());
            }

            getLibraryFiles(types, libReturnValues, new HashSet(), visited);

            for (Iterator iter = libReturnValues.iterator(); iter.hasNext();) {
                String file = (String) iter.next();
                String lowfile = file.toLowerCase();
                if (names.contains(lowfile))
                    continue;
                // A leading "*" marks an entry as coming from a library. Callers strip it before
                // using the name and keep it to tell the two sources apart.
                matches.add("*" + file);
                libFiles.add(lowfile);
            }

        }
        else {
            // Without the merge step, library results go straight into matches and libFiles with
            // no "*" prefix and no hiding by local names.
            getLibraryFiles(types, matches, libFiles, visited);
        }
    }


    /**
     * Follows the same visit, merge and "*" rules as getAllFiles, but selects by flag bits.
     */
    private void getAllDisplayNamesWithFlag(int flag, HashSet matches, HashSet libFiles, HashSet visited, boolean includeLibraries) {

        String canPath = path.toLowerCase();
        if (visited.contains(canPath))
            return;

        visited.add(canPath);

        String[] projectFiles = getDisplayNamesWithFlag(flag);
        for (int i = 0; i < projectFiles.length; i++) {
            matches.add(projectFiles[i]);
        }

        if (includeLibraries) {
            HashSet libReturnValues = new HashSet();
            HashSet names = new HashSet();
            for (int i = 0; i < projectFiles.length; i++) {
                names.add(projectFiles[i].toLowerCase());
            }

            getLibraryDisplayNamesWithFlag(flag, libReturnValues, new HashSet(), visited);
            for (Iterator iter = libReturnValues.iterator(); iter.hasNext();) {
                String file = (String) iter.next();
                String lowfile = file.toLowerCase();
                if (names.contains(lowfile))
                    continue;
                matches.add("*" + file);
                libFiles.add(lowfile);
            }
        }
        else {
            getLibraryDisplayNamesWithFlag(flag, matches, libFiles, visited);
        }

    }

    /**
     * Follows the same visit, merge and "*" rules as getAllFiles, but needs both the type and the
     * flag to match.
     */
    private void getAllDisplayNamesWithTypeAndFlag(int type, int flag, HashSet matches, HashSet libFiles, HashSet visited, boolean includeLibraries) {

        String canPath = path.toLowerCase();
        if (visited.contains(canPath))
            return;

        visited.add(canPath);
        String[] projectFiles = getDisplayNamesWithTypeAndFlag(type, flag);
        for (int i = 0; i < projectFiles.length; i++) {
            matches.add(projectFiles[i]);
        }

        if (includeLibraries) {

            HashSet libReturnValues = new HashSet();
            HashSet names = new HashSet();
            for (int i = 0; i < projectFiles.length; i++) {
                names.add(projectFiles[i].toLowerCase());
            }

            getLibraryDisplayNamesWithTypeAndFlag(type, flag, libReturnValues, new HashSet(), visited);

            for (Iterator iter = libReturnValues.iterator(); iter.hasNext();) {
                String file = (String) iter.next();
                String lowfile = file.toLowerCase();
                if (names.contains(lowfile))
                    continue;
                matches.add("*" + file);
                libFiles.add(lowfile);
            }

        }
        else {
            getLibraryDisplayNamesWithTypeAndFlag(type, flag, matches, libFiles, visited);
        }

    }


    public static String[] getAllFilesUnder(String path) {

        // Works from whichever project owns the path, starting at the current project. The keys it
        // scans are relative names, so the path is made relative before prefix matching.
        Project project = Project.currentProject.getProject(path);
        String libName = project.getRelativePath(path);
        ArrayList matches = new ArrayList();

        HashMap map = project.namesToFiles;
        for (Iterator iter = map.keySet().iterator(); iter.hasNext();) {
            String filePath = (String) iter.next();

            if (pathStartsWith(filePath, libName)) {
                matches.add(project.getAbsolutePath(filePath));
            }
        }
        return (String[]) matches.toArray(new String[matches.size()]);
    }


    public final HashMap getAllFormNames(boolean useDots) {
        return getAllFormNames(useDots, false);
    }

    public final HashMap getAllFormNames(boolean useDots, boolean useJava) {
        String[] jsps = getFiles(0);
        String[] javaFiles = getFiles(47);
        HashSet libJsps = new HashSet();
        HashSet libFiles = new HashSet();
        HashSet visited = new HashSet();

        BitSet jsp = new BitSet();
        jsp.set(0);
        // Only library type-0 files are collected here. Library type-47 files are never added,
        // even when useJava is set.
        getLibraryFiles(jsp, libJsps, libFiles, visited);

        HashMap map = new HashMap(jsps.length + javaFiles.length + libJsps.size());
        for (int i = 0; i < jsps.length; i++) {
            String name = getFormName(jsps[i], useDots);
            map.put(name, name);
        }
        if (useJava) {
            for (int i = 0; i < javaFiles.length; i++) {
                String name = getFormName(javaFiles[i], useDots);
                map.put(name, name);
            }
        }

        for (Iterator iter = libJsps.iterator(); iter.hasNext();) {
            String res = (String) iter.next();

            String name = getFormName(res, useDots);
            // A local name always keeps its own value. A library form is added, with the "*" on
            // the value only, only when no local form has that name.
            if (map.get(name) == null)
                map.put(name, "*" + name);
        }
        //use a key value pair
        return map;

    }

    public String[] getAllNames(int type, boolean includeLibraries) {
        String[] projectNames = getAllFiles(type, includeLibraries);
        String[] filteredNames = new String[projectNames.length];
        for (int i = 0; i < projectNames.length; i++) {
            String base = projectNames[i]; //if we add special files to this, change this.
            int dot = base.lastIndexOf('.');
            filteredNames[i] = dot == -1 ? base : base.substring(0, dot);
        }

        return filteredNames;
    }

    public String[] getAllProcesses(boolean includeLibraries) {
        String[] projectNames = getAllFiles(48, includeLibraries);
        String[] filteredNames = new String[projectNames.length];

        // The +1 skips the separator after the source prefix. For example, with prefix "p",
        // "*p/a.x" loses its star, its dot moves from 4 to 3, and the name becomes "a".
        int skip = Browser.getSourcePrefix(48).length() + 1; //so the source prefix and its separator are skipped

        for (int i = 0; i < projectNames.length; i++) {
            int dot = projectNames[i].lastIndexOf('.');
            String mod = projectNames[i];
            String star = "";
            if (mod.startsWith("*")) {
                star = "*";
                mod = mod.substring(1);
                // Removing the star shifts every index left by one, so the dot position found
                // before the strip is moved to match.
                dot--;
            }
            String nameMod = dot == -1 ? mod.substring(skip) : mod.substring(skip, dot);
            nameMod = nameMod.replace('\\', '/');
            nameMod = nameMod.replace('/', File.separatorChar); //make it correct for the platform
            filteredNames[i] = star + nameMod;
        }

        return filteredNames;
    }

    public String[] getAllComponents() {
        Set compNames = new HashSet();
        getAllComponents(compNames);
        // Libraries must be loaded before the libraries array is read. Duplicate names across
        // projects fold together in the set.
        ensureLibrariesLoaded();
        for (int i = 0; i < libraries.length; i++) {
            libraries[i].getAllComponents(compNames);
        }
        return (String[]) compNames.toArray(new String[compNames.size()]);
    }

    public void getAllComponents(Set compNames) {
        for (int i = 0, size = files.size(); i < size; i++) {
            FileDescriptor desc = (FileDescriptor) files.get(i);
            if (isFormType[desc.type] || desc.type == 9) {
                String name = desc.path.replace('\\', '/');
                // Takes the text between the first '/' and the last '.'. A path with no dot makes
                // the end index -1 and throws.
                compNames.add(name.substring(name.indexOf('/') + 1, name.lastIndexOf('.')));
            }
        }
    }

    private final String getFormName(String jsp, boolean useDots) {
        // Drops everything up to the first separator of either kind, then the extension. With
        // useDots set, "forms/sub/Main.jsp" becomes "sub.Main".
        String jsp1 = jsp.substring(jsp.replace('\\', '/').indexOf('/') + 1);
        int index = jsp1.lastIndexOf('.');
        String name = index == -1 ? jsp1 : jsp1.substring(0, index);
        if (useDots) {
            name = name.replace('\\', '.');
            name = name.replace('/', '.');
        }
        return name;
    }

    public final Set getFormNames() {
        HashSet names = new HashSet();
        for (int i = 0, size = files.size(); i < size; i++) {
            FileDescriptor desc = (FileDescriptor) files.get(i);
            if ((desc.type == 0) || (desc.type == 47)) {
                // Only '/' is searched here, so a path stored with backslashes keeps its first
                // segment.
                int pathsep = desc.path.indexOf('/');
                String jsp = desc.path.substring(pathsep + 1);
                int index = jsp.lastIndexOf('.');
                if (index == -1) {
                    names.add(jsp);
                }
                else {
                    names.add(jsp.substring(0, index));
                }
            }
        }
        return names;
    }

    public Set getFormNamesWithDots() {
        HashSet names = new HashSet();
        for (int i = 0, size = files.size(); i < size; i++) {
            FileDescriptor desc = (FileDescriptor) files.get(i);
            if ((desc.type == 0) || (desc.type == 47)) {
                int pathsep = desc.path.indexOf('/');
                String jsp = desc.path.substring(pathsep + 1);
                int index = jsp.lastIndexOf('.');
                jsp = (index == -1) ? jsp : jsp.substring(0, index);
                jsp = jsp.replace('\\', '.');
                jsp = jsp.replace('/', '.');
                if (index == -1) {
                    names.add(jsp);
                }
                else {
                    names.add(jsp);
                }
            }
        }
        return names;
    }

    public final Set getResourceNames() {
        HashSet names = new HashSet();
        for (int i = 0, size = files.size(); i < size; i++) {
            FileDescriptor desc = (FileDescriptor) files.get(i);
            if (desc.type == 6) {
                // Unlike the form names, this keeps only the last path segment, so resources with
                // the same file name in different folders collapse into one name.
                int pathsep = desc.path.lastIndexOf('/');
                String jsp = desc.path.substring(pathsep + 1);
                int index = jsp.lastIndexOf('.');
                if (index == -1) {
                    names.add(jsp);
                }
                else {
                    names.add(jsp.substring(0, index));
                }
            }
        }

        return names;
    }

    public final Set getRuleNames() {
        HashSet names = new HashSet();
        for (int i = 0, size = files.size(); i < size; i++) {
            FileDescriptor desc = (FileDescriptor) files.get(i);
            if (desc.type == 1) {
                int pathsep = desc.path.lastIndexOf('/');
                String rule = desc.path.substring(pathsep + 1);
                int index = rule.lastIndexOf('.');
                if (index == -1) {
                    names.add(rule);
                }
                else {
                    names.add(rule.substring(0, index));
                }
            }
        }

        return names;
    }

    public final Set getLFNames() {
        HashSet names = new HashSet();
        for (int i = 0, size = files.size(); i < size; i++) {
            FileDescriptor desc = (FileDescriptor) files.get(i);
            if (desc.type == 4) {
                // Exactly four characters are cut off, which assumes a dot and a three-letter
                // extension. A path shorter than four characters throws.
                names.add(desc.path.substring(0, desc.path.length() - 4));
            }
        }

        return names;
    }

    /**
     * Returns all HTML and JSP files.
     */
    public final HashMap getHTMLAndJSPNames() {
        BitSet types = new BitSet();
        HashMap matches = new HashMap();

        types.set(11);
        types.set(10);
        types.set(17);

        // Library entries arrive with a "*" prefix. The array is sorted, and '*' sorts before
        // letters and digits.
        String[] allPages = getAllFiles(types, true);

        for (int i = 0; i < allPages.length; i++) {
            String page_ = allPages[i];
            String key = "";
            if (page_.charAt(0) == '*') {
                key = "*";
                page_ = page_.substring(1);
            }
            int index = page_.replace('\\', '/').indexOf('/');
            String prunePage = index == -1 ? page_ : page_.substring(index + 1);
            // The first page seen for a pruned name wins, so sorted order decides between pages in
            // different folders with the same name.
            if (matches.get(prunePage) == null)
                matches.put(prunePage, (key + prunePage));
        }

        return matches;
    }

    public final String[] getImageNames() {

        // Libraries are left out, and names with no dot or a non-image extension are skipped.
        String[] allImages = getAllFiles(6, false);
        ArrayList matches = new ArrayList(allImages.length);

        for (int i = 0; i < allImages.length; i++) {
            int lastDot = allImages[i].lastIndexOf('.');
            if (lastDot == -1)
                continue;
            String ext = allImages[i].substring(lastDot).toLowerCase();
            if (imageExtensions.contains(ext)) {
                matches.add(allImages[i]);
            }

        }

        return (String[]) matches.toArray(new String[matches.size()]);
    }

    public final String getObjectCheckedInPath(String path) {
        String projectPath = getSourceDir();

        // The project file and the source directory have no checked-in path of their own and
        // report "".
        if (path.endsWith(".prj") || isSamePath(path, projectPath)) {
            return "";
        }

        if (path.replace('\\', '/').equals(projectPath)) {
            return "";
        }

        FileDescriptor desc = getFile(path);
        return desc == null ? "" : desc.checkedInPath;
    }

    public final long getObjectCheckoutTimestamp(String path) {
        String projectPath = getSourceDir();

        // The project and its security file have their own timestamps. These are held on Project
        // and not on any descriptor.
        if (path.endsWith(".prj") || isSamePath(path, projectPath)) {
            return projectCheckoutTimestamp;
        }

        if (path.endsWith(".sec")) {
            return securityCheckoutTimestamp;
        }

        FileDescriptor desc = getFile(path);
        return desc == null ? 0 : desc.checkoutTimestamp;
    }

    public final int getObjectFlags(String path) {
        String projectPath = getSourceDir();

        if (path.endsWith(".prj") || isSamePath(path, projectPath)) {
            return projectFlags;
        }

        if (path.endsWith(".sec")) {
            return securityFlags;
        }

        // Unlike the checked-in path and the timestamp lookups, flags are also looked up in
        // libraries. An unknown path reports 0.
        FileDescriptor desc = getFile(path, true);

        return desc == null ? 0 : desc.flags;
    }

}
