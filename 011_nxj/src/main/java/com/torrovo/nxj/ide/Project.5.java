package com.torrovo.nxj.ide;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import org.xml.sax.HandlerBase;

public class Project extends HandlerBase {

    public static class FileDescriptor {
        int type;				// file type
        String path;			// relative path, separator=/
        String absPath;			// absolute path
        int language;			// target language
        TargetDescriptor targetDescriptor; // info about the targets in the object
        int state;				// state of the file
        int flags;				// object flags
        long timestamp;			// modification time of file
        long checkoutTimestamp; // modification time of file when it was last checked out
        String version;			// version# of file
        boolean isPrivate;		// file is in the private folder
        boolean isBinary;		// file is a binary
        String checkedInPath;	// relative to the current source folder
        String baseClass;		// base class
        String tooltip;
        @Override
        public String toString() { return path; }
        public int getType() { return type; }
    }

    // project info
    public boolean reuseEnabled = true;
    public String rootDir = "";
    private ArrayList files = new ArrayList();
    public DatabaseConnection[] connections = new DatabaseConnection[0];
    public RequiredObjectEntry[] requiredObjects = new RequiredObjectEntry[0];
    private ClassPathEntry[] classPath = new ClassPathEntry[0];
    public int projectState = 4;
    private long projectTimestamp;
    private String projectVersion = "";
    public int securityState = 4;
    private long securityTimestamp;
    private String securityVersion = "";

    public String path = "c:/sources/sample.prj";
    public static Project currentProject;
    
    // misc
    public boolean includeBPMJars = false;
    public boolean includeWASPJars = false;
    public boolean includeReportJars = false;
    public boolean includeInEar = true;
    private static final HashSet jbizExtensions;
    private static final HashSet javaScriptComponentExtensions;
    private static final HashSet serviceExtensions;
    private static final HashSet reportExtensions;
    private static final HashSet catalogExtensions;
    static final boolean[] isFormType = {
		true, false, false, false, false, false, false, false, false, false, //  0
		false, false, false, false, false, false, false, false, false, true, // 10
		true, true, true, true, true, true, true, true, true, true, // 20
		true, true, true, true, true, true, true, true, true, true, // 30
		true, true, true, true, true, true, false, true, false, true, // 40
		false, false, true, true, // 50
    };
    
    private Project[] libraries;
    private Project[] immediateLibraries;

    private static final boolean isWindows;
    private static final String[] classPathForBPM;
	private static final String[] classPathForWASP;
	private static final String[] classPathForReport;
	
    static class ConnectionComparator implements Comparator {
	public int compare(Object o1, Object o2) {
	    DatabaseConnection c1 = (DatabaseConnection)o1;
	    DatabaseConnection c2 = (DatabaseConnection)o2;
	    return c1.name.compareTo(c2.name);
	}
	public boolean equals(Object o1, Object o2) {
	    DatabaseConnection c1 = (DatabaseConnection)o1;
	    DatabaseConnection c2 = (DatabaseConnection)o2;
	    return c1.name.equals(c2.name);
	}
    }

    /**
     * Looks up object flags by display name, first in this project's own files, then in each
     * loaded library. Returns 0 when nothing matches, so a match whose flags are 0 is skipped and
     * the search goes on.
     */
    public final int getObjectFlagsForDisplayName(String name) {
	if(name == null || name.length() == 0) {
	    return 0;
	}
	int n;
	// remove leading asterisk for dirty files
	if(name.startsWith("*")) {
	    name = name.substring(1);
	}
	// The display name is resolved under the prefix for type 9, with backslashes turned into '/'.
	// Either a ".java" or a ".fx" file with that base path counts as a match.
	String path = Browser.getSourcePrefix(9) + "/" + name.replace('\\','/');
	String p1 = path + ".java";
	String p2 = path + ".fx";
	for(n=0; n < files.size(); n++) {
	    FileDescriptor fd = (FileDescriptor)files.get(n);
	    if((fd.path.equals(p1) || fd.path.equals(p2)) && fd.flags != 0) {
		return fd.flags;
	    }
	}	
	ensureLibrariesLoaded();	
	for(n=0; n < libraries.length; n++) {
	    int flags = libraries[n].getObjectFlagsForDisplayName(name);
	    if(flags != 0) {
		return flags;
	    }
	}
	return 0;
    }

    public final String[] getObjectNames(int fileType) {
	String[] paths = getAllFiles(fileType, false);
	String[] names = new String[paths.length];
	for(int n=0; n < paths.length; n++) {
	    // Drops everything up to and including the first '/', for example "classes/a/B.fx" becomes
	    // "a/B.fx". A path with no '/' gives -1, so k+1 is 0 and the whole path is kept.
	    int k = paths[n].replace('\\','/').indexOf('/');
	    names[n] = paths[n].substring(k+1);
	}
	return names;
    }

    public final int getObjectState(String path) {
	String sourceDir = getSourceDir();
	// The project file and the source directory itself report the project's own state rather than
	// a file descriptor's. An unknown path reports state 1.
	if(path.endsWith(".prj") || isSamePath(path, sourceDir)) {
	    return projectState;
	}
	if(path.endsWith(".sec")) {
	    return securityState;
	}
	FileDescriptor fd = getFile(path);
	return fd == null? 1 : fd.state;
    }

    public final long getObjectTimestamp(String path) {
	String sourceDir = getSourceDir();
	if(path.endsWith(".prj") || isSamePath(path, sourceDir)) {
	    return projectTimestamp;
	}
	if(path.endsWith(".sec")) {
	    return securityTimestamp;
	}
	FileDescriptor fd = getFile(path);
	return fd == null? 0 : fd.timestamp;
    }

    /**
     * Returns -1 both for the source directory itself and for a path that neither this project nor
     * any library defines. Libraries are tried in order and the first type other than -1 wins.
     */
    public final int getObjectType(String path) {
	String givenPath = path;
	path = path.replace('\\','/');
	String sourceDir = getSourceDir().replace('\\','/');	   	    
	if(path.equals(sourceDir)) {
	    return -1;
	}
	if(path.startsWith(sourceDir)) {
	    // The +1 skips the '/' after the source directory. The trimmed path is not used
	    // afterwards; the lookup below uses the path as given.
	    path = path.substring(sourceDir.length() + 1);
	}
	FileDescriptor fd = getFile(givenPath);
	if(fd != null) {
	    return fd.type;
	}
	ensureLibrariesLoaded();	
	for(int n=0; n < libraries.length; n++) {
	    int type = libraries[n].getObjectType(givenPath);
	    if(type != -1) {
		return type;
	    }
	}
	return -1;
    }

    public final String getObjectVersion(String path) {
	String sourceDir = getSourceDir();
	if(path.endsWith(".prj") || isSamePath(path, sourceDir)) {
	    return projectVersion;
	}
	if(path.endsWith(".sec")) {
	    return securityVersion;
	}
	FileDescriptor fd = getFile(path);
	return fd == null? "" : fd.version;
    }
    
    public final boolean isObjectBinary(String path) {
	String sourceDir = getSourceDir();
	if(path.endsWith(".prj") || isSamePath(path, sourceDir)) {
	    return false;
	}
	if(path.replace('\\','/').equals(sourceDir)) {
	    return false;
	}
	FileDescriptor fd = getFile(path);
	boolean isBinary = (fd == null? false : fd.isBinary);
	return isBinary;
    }

    private boolean isFileDefined(String relPath) {
	String path = relPath.replace('\\','/');
	boolean isAbsolute = new File(path).isAbsolute();
	if(!isAbsolute) {
	    String sourceDir = getSourceDir();
	    sourceDir = sourceDir.replace('\\','/');
	    if(path.startsWith(sourceDir)) {
		path = path.substring(sourceDir.length() + 1);
	    }
	}
	    
	for(int n=0; n < files.size(); n++) {
	    FileDescriptor fd = (FileDescriptor)files.get(n);
	    // On Windows, paths compare without regard to case. Elsewhere they must match exactly,
	    // because stored paths always use '/'.
	    if(isWindows? fd.path.equalsIgnoreCase(path) : fd.path.equals(path)) {
		return true;
	    }
	}
	return false;
    }

    public boolean isFileDefinedInLibraries(String relPath) {
	String path = relPath.replace('\\','/');
	boolean isAbsolute = new File(path).isAbsolute();
	// Only an absolute path is trimmed to be relative to this project's source directory. A
	// relative path is passed to each library unchanged.
	if(isAbsolute) {
	    // determine if the given absolute path is in the current project
	    String sourceDir = getSourceDir(relPath);
	    sourceDir = sourceDir.replace('\\','/');
	    if(path.startsWith(sourceDir)) {
		path = path.substring(sourceDir.length() + 1);
	    }
	}	    
	ensureLibrariesLoaded();
	for(int n=0; n < libraries.length; n++) {
	    if(libraries[n].isFileDefined(path)) {
		return true;
	    }
	}
	return false;
    }

    public final boolean isObjectPrivate(String path) {
	String sourceDir = getSourceDir();
	if(path.endsWith(".prj") || isSamePath(path, sourceDir)) {
	    return false;
	}
	path = path.replace('\\','/');
	if(path.startsWith(sourceDir)) {
	    path = path.substring(sourceDir.length() + 1);
	}
	for(int n=0; n < files.size(); n++) {
	    FileDescriptor fd = (FileDescriptor)files.get(n);
	    if(fd.path.equals(path)) {
		return fd.isPrivate;
	    }
	}	
	return false;
    }

    /**
     * Always asks the current project, not this one, whether a ".fx" class under "classes/" is
     * defined. Types 9 and 50 count as classes, and so does any type marked as a form type. The
     * type index must stay within the isFormType table, which covers 0 to 53.
     */
    public boolean isClassInProject(String className) {
	String name = "classes/" + className.replace('.','/') + ".fx";
	int type = currentProject.getObjectType(name);
	if(type == -1) {
	    return false;
	}
	if(type == 9 || type == 50) {
	    return true;
	}
	return isFormType[type];
    }

    public boolean isCompilerReuseEnabled() {
	return reuseEnabled;
    }
    
    /**
     * When no project owns the name, compiler reuse is treated as enabled.
     */
    public boolean isCompilerReuseEnabled(String name) {
	Project p = getProject(name);
	if(p == null) {
	    return true;
	}
	return p.reuseEnabled;
    }

    /**
     * Returns the relative paths of every file that makes up one object. Form types expand into
     * their base path plus each JBiz extension, or each JavaScript component extension for types
     * 40 and 43. Type 50 uses the service extensions. Types 3 and 51 keep only the companions that
     * exist on disk, except ".cls", which is always listed. Every other type is just its own path.
     * The order of extensions follows HashSet iteration, so it is not fixed.
     */
    public final String[] getObjectFiles(String path) {
	String givenPath = path;
	path = path.replace('\\','/');
	String sourceDir = getSourceDir().replace('\\','/');
	if(path.startsWith(sourceDir)) {
	    path = path.substring(sourceDir.length() + 1);
	}

	for(int n=0; n < files.size(); n++) {
	    FileDescriptor fd = (FileDescriptor)files.get(n);
	    if(fd.path.equals(path) == false) {
		continue;
	    }
	    if(isFormType[fd.type]) {
		ArrayList v = new ArrayList();
		int k = path.lastIndexOf('.');
		String basePath = (k == -1 ? path : path.substring(0, k));

		HashSet set;
		// For JavaScript components, the bean name and bean info name are added when their path
		// exists. Both paths are built from the source directory alone.
		if(fd.type == 40 || fd.type == 43) {
		    set = javaScriptComponentExtensions;			
		    String prefix = Browser.getSourcePrefix(fd.type) + "/";

		    String beanName = getBeanNameForPath(path);
		    String beanPath = sourceDir + "/";
		    String infoName = getBeanInfoNameForPath(path);
		    String infoPath = sourceDir + "/";

		    if(new File(beanPath).exists()) {
			v.add(beanName);
		    }
		    if(new File(infoPath).exists()) {
			v.add(infoName);
		    }
		} else {
		    set = jbizExtensions;			
		}
		Iterator iter = set.iterator();
		while(iter.hasNext()) {
		    Object ext = iter.next();
		    v.add(basePath + ext);
		}
		String[] paths = new String[v.size()];
		v.toArray(paths);
		return paths;
	    }
	    if(fd.type == 50) {
		ArrayList v = new ArrayList();
		int k = path.lastIndexOf('.');
		String basePath = (k == -1 ? path : path.substring(0, k));
		Iterator iter = serviceExtensions.iterator();
		while(iter.hasNext()) {
		    Object ext = iter.next();
		    v.add(basePath + ext);
		}
		String[] paths = new String[v.size()];
		v.toArray(paths);
		return paths;
	    }
	    if(fd.type == 3) {
		ArrayList files = new ArrayList();
		int k = path.lastIndexOf('.');
		String basePath = (k == -1 ? path : path.substring(0, k));
		Iterator iter = reportExtensions.iterator();
		while(iter.hasNext()) {
		    String ext = (String)iter.next();
		    String p = basePath + ext;
		    String f = sourceDir + "/" + p;
		    File file = new File(f);
                    if(ext.equals(".cls") || file.exists()) {
			files.add(p);
		    }
		}
		String[] sfiles = new String[files.size()];
		files.toArray(sfiles);
		return sfiles;
	    }
	    if(fd.type == 51) {
		ArrayList files = new ArrayList();
		int k = path.lastIndexOf('.');
		String basePath = (k == -1 ? path : path.substring(0, k));
		Iterator iter = catalogExtensions.iterator();
		while(iter.hasNext()) {
		    String ext = (String)iter.next();
		    String p = basePath + ext;
		    String f = sourceDir + "/" + p;
		    File file = new File(f);
                    if(ext.equals(".cls") || file.exists()) {
			files.add(p);
		    }
		}
		String[] sfiles = new String[files.size()];
		files.toArray(sfiles);
		return sfiles;
	    } else {
	    	// The first descriptor whose path matches always returns here, so the library search
	    	// below runs only when no local file matches.
	    	return new String[]{path};
	    }
	}
	
	// check if the object is in a library
	ensureLibrariesLoaded();	
	for(int n=0; n < libraries.length; n++) {
	    String[] files = libraries[n].getObjectFiles(givenPath);
	    if(files.length != 0) {
		return files;
	    }
	}
	return new String[0];
    }

    public final String[] getPortlets() {
	ArrayList v = new ArrayList();
	for(int n=0; n < files.size(); n++) {
	    FileDescriptor fd = (FileDescriptor)files.get(n);
	    if(fd.type == 0 && fd.targetDescriptor != null && fd.targetDescriptor.exposeAsPortlet) {
		v.add(fd.targetDescriptor.defaultLabel);
	    }
	}
	return (String[])v.toArray(new String[v.size()]);
    }

    /**
     * Returns the project that defines the name: this one, the first library that has it, or null.
     * A project known to have no libraries, or an empty name, always resolves to this project.
     */
    public final Project getProject(String name) {
	if((libraries != null && libraries.length == 0) || name.length() == 0) {
	    return this;
	}
	// On Windows a path counts as absolute only when it has a drive letter, such as "c:...".
	// Elsewhere File.isAbsolute decides.
	boolean isAbsolute = isWindows? name.length() > 1 && name.charAt(1) == ':' : new File(name).isAbsolute();
	if(isAbsolute) {
	    if(isPathInProject(name)) {
		return this;
	    }
	    ensureLibrariesLoaded();	    
	    for(int n=0; n < libraries.length; n++) {
		Project p = libraries[n];
		if(p.isPathInProject(name)) {
		    return p;
		}
	    }
	} else {
	    if(getFile(name) != null) {
		return this;
	    }
	    ensureLibrariesLoaded();	    
	    for(int n=0; n < libraries.length; n++) {
		Project p = libraries[n];
		if(p.getFile(name) != null) {
		    return p;
		}
	    }
	}
	return null;
    }

    /**
     * Returns the chain of projects from this one down to the project that holds the file, for
     * example {this, lib, sublib}. Returns null when no project holds it. Only immediate libraries
     * are walked, one level per call.
     */
    public Project[] getProjectsToFile(String name) {
	if(getFile(name) == null) {
	    ensureLibrariesLoaded();	    
	    for(int n=0; n < immediateLibraries.length; n++) {
	    	Project proj = immediateLibraries[n];
	    	Project[] projs = proj.getProjectsToFile(name);
	    	if(projs != null) {
	    		Project[] results = new Project[projs.length+1];
	    		results[0] = this;
	    		System.arraycopy(projs, 0, results, 1, projs.length);
	    		return results;
	    	}
	    }
	    return null;	    
	} else {
	    return new Project[]{this};
	}
    }
    
    public String getRelativePath(String name) {
	if(new File(name).isAbsolute() == false) {
	    return name;
	}
	String sourceDir = getSourceDir();
	if(pathStartsWith(name, sourceDir)) {
	    return name.substring(sourceDir.length() + 1);
	}
	// check if the target is in the work directory
	String workDir = rootDir + "/work/";
	// Paths under "work/" skip their first directory. What follows "sources/" is returned, and
	// anything else gives "". The +1 skips the character after "work/".
	if(pathStartsWith(name, workDir)) {
	    String p = name.substring(workDir.length() + 1).replace('\\','/');
	    p = p.substring(p.indexOf('/') + 1);
	    return p.startsWith("sources/")? p.substring("sources/".length()) : "";
	}	
	// The visited set holds source directories so that libraries which refer to each other in a
	// cycle do not recurse without end. A library's answer is taken only when it differs from the
	// input name.
	HashSet visited = new HashSet();
	visited.add(getSourceDir());
	ensureLibrariesLoaded();	
	for(int n=0; n < libraries.length; n++) {
	    String path = libraries[n].getRelativePath(name, visited);
	    if(isSamePath(path, name) == false) {
		return path;
	    }
	}
	return name;
    }

    private String getRelativePath(String name, HashSet visited) {
	String sourceDir = getSourceDir();
	// The source directory itself maps to "". Any other path under it loses the directory and its
	// following '/'.
	if(isSamePath(name, sourceDir)) {
	    return "";
	}
	if(pathStartsWith(name, sourceDir)) {
	    return name.substring(sourceDir.length() + 1);
	}
	if(visited.contains(sourceDir)) {
	    return name;
	}
	visited.add(getSourceDir());	
	ensureLibrariesLoaded();
	for(int n=0; n < libraries.length; n++) {
	    String path = libraries[n].getRelativePath(name, visited);
	    if(path.equals(name) == false) {
		return path;
	    }
	}
	return name;
    }

    public RequiredObjectEntry[] getRequiredObjects() {
	return requiredObjects;
    }

    public final String getClassPath() {
	ClassPathEntry[] classPath = getExpandedClasspath();
	StringBuilder sb = new StringBuilder();
	String pathSeparator = System.getProperty("path.separator");
	for(int n=0; n < classPath.length; n++) {
	    String path = classPath[n].getClassPath();
	    if(sb.length() != 0) {
		sb.append(pathSeparator);
	    }
	    sb.append(path);
	}
	return sb.toString();
    }

    public final ClassPathEntry[] xgetClassPath() {
	return classPath;
    }
    
    public final ClassPathEntry[] getExpandedClasspath() {
	return getExpandedClasspath(true);
    }
    
    /**
     * Replaces a "$PROJECT/" prefix with this project's source directory, then appends the
     * optional BPM, WASP and report jars resolved under the "unify.home" property. The array is
     * sized in advance, so the conditions used when counting and when filling must stay identical,
     * or k overruns or leaves null slots.
     */
    public final ClassPathEntry[] getExpandedClasspath(boolean expandJars) {
	String unifyDir = System.getProperty("unify.home");
	int extraCount = 0;
	if(expandJars) {
	    if(IDE.allowBPMIntegration && includeBPMJars) {
		extraCount += classPathForBPM.length;
	    }
	    if(includeWASPJars) {
		extraCount += classPathForWASP.length;
	    }
	    if(includeReportJars) {
		extraCount += classPathForReport.length;
	    }
	}
	ClassPathEntry[] paths = new ClassPathEntry[classPath.length + extraCount];
	String sourceDir =getSourceDir();
	String projPattern = "$PROJECT/";
	int n, patternLength = projPattern.length();
	int k = 0;
	for(n=0; n < classPath.length; n++) {
	    ClassPathEntry entry = classPath[n];
	    if(entry.classPath.startsWith(projPattern)) {
		String name = entry.classPath.substring(patternLength);
		entry = new ClassPathEntry(sourceDir + "/" + name, entry.includeInWar);
	    }
	    paths[k++] = entry;
	}
	
	if(expandJars) {
		if(IDE.allowBPMIntegration && includeBPMJars) {
		    for(n=0; n < classPathForBPM.length; n++) {
			String name = classPathForBPM[n];
			paths[k++] = new ClassPathEntry(unifyDir + "/" + name, includeInEar);
		    }
		}
		if(includeWASPJars) {
		    for(n=0; n < classPathForWASP.length; n++) {
			String name = classPathForWASP[n];
			paths[k++] = new ClassPathEntry(unifyDir + "/" + name, includeInEar);
		    }
		}
		if(includeReportJars) {
		    for(n=0; n < classPathForReport.length; n++) {
			String name = classPathForReport[n];
			paths[k++] = new ClassPathEntry(unifyDir + "/" + name, includeInEar);
		    }
		}
	}
	return paths;
    }

    /**
     * Returns true when jars are not yet included and any one jar in the set is missing from the
     * classpath, compared by path suffix. An empty classpath always needs them.
     */
    public boolean needToIncludeBPMJars() {
	if(includeBPMJars) {
	    return false;
	}
	int classPathLength = classPath.length;
	if(classPathLength == 0) {
	    return true;
	}
	int bpmLength = classPathForBPM.length;
	for(int n=0; n < bpmLength; n++) {
	    String pattern = classPathForBPM[n];
	    int i;
	    for(i=0; i < classPathLength; i++) {
		if(classPath[i].classPath.endsWith(pattern)) {
		    break;
		}
	    }
	    if(i == classPathLength) {
		return true;
	    }
	}
	return false;
    }
    
    public boolean needToIncludeWASPJars() {
	if(includeWASPJars) {
	    return false;
	}
	int classPathLength = classPath.length;
	if(classPathLength == 0) {
	    return true;
	}
	int waspLength = classPathForWASP.length;
	for(int n=0; n < waspLength; n++) {
	    String pattern = classPathForWASP[n];
	    int i;
	    for(i=0; i < classPathLength; i++) {
		if(classPath[i].classPath.endsWith(pattern)) {
		    break;
		}
	    }
	    if(i == classPathLength) {
		return true;
	    }
	}
	return false;
    }

    public boolean needToIncludeReportJars() {
	if(includeReportJars) {
	    return false;
	}
	int classPathLength = classPath.length;
	if(classPathLength == 0) {
	    return true;
	}
	int reportLength = classPathForReport.length;
	for(int n=0; n < reportLength; n++) {
	    String pattern = classPathForReport[n];
	    int i;
	    for(i=0; i < classPathLength; i++) {
		if(classPath[i].classPath.endsWith(pattern)) {
		    break;
		}
	    }
	    if(i == classPathLength) {
		return true;
	    }
	}
	return false;
    }
    
    public DatabaseConnection[] getSortedConnections() {
	DatabaseConnection[] connections = getAllConnections();
	Arrays.sort(connections, new ConnectionComparator());
	return connections;
    }

    /**
     * A local descriptor's stored absolute path wins. Otherwise libraries are searched, skipping
     * source directories already visited. The name comes back unchanged when it is not found.
     */
    public String getAbsolutePath(String name) {

	// first check to see if it is a local file
	FileDescriptor fd = getFile(name);
	if(fd != null && fd.absPath != null) {
	    return fd.absPath;
	}
	HashSet visited = new HashSet();
	visited.add(getSourceDir());
	ensureLibrariesLoaded();	
	for(int n=0; n < libraries.length; n++) {
	    String path = libraries[n].getAbsolutePath(name, visited);
	    if(path.equals(name) == false) {
		return path;
	    }
	}
	return name;
    }
    
    private String getAbsolutePath(String name, HashSet visited) {
	if(visited.contains(getSourceDir())) {
	    return name;
	}
	visited.add(getSourceDir());
	// first check to see if it is a local file
	FileDescriptor fd = getFile(name);
	if(fd != null) {
	    String p = getSourceDir().replace('\\','/');
	    p += "/" + name;
	    return p;
	}
	ensureLibrariesLoaded();
	for(int n=0; n < libraries.length; n++) {
	    String path = libraries[n].getAbsolutePath(name, visited);
	    if(path.equals(name) == false) {
		return path;
	    }
	}
	return name;
    }
    
    /**
     * The first connection seen for a name is kept, so this project's connections shadow its
     * libraries' and earlier libraries shadow later ones. Every connection in a library is marked
     * as coming from the master, even when a same-named one already exists in the map.
     */
    private void getAllConnections(HashMap map, HashSet visited, boolean isLib) {
	if(visited.contains(getSourceDir())) {
	    return;
	}
	visited.add(getSourceDir());

	for(int n=0; n < connections.length; n++) {
	    String name = connections[n].getName();
	    if(map.get(name) == null) {
		map.put(name, connections[n]);
	    }
	    if(isLib) {
		connections[n].isFromMaster = true;
	    }
	}
	ensureLibrariesLoaded();
	for(int n=0; n < libraries.length; n++) {
	    libraries[n].getAllConnections(map, visited, true);
	}
    }

    public DatabaseConnection[] getAllConnections() {
	HashMap map = new HashMap();
	HashSet visited = new HashSet();
	getAllConnections(map, visited, false);
	Collection c = map.values();
	// The result order follows the HashMap, so it is arbitrary. getSortedConnections orders it by
	// name.
	DatabaseConnection[] connections = (DatabaseConnection[])c.toArray(new DatabaseConnection[c.size()]);
	return connections;
    }
        
}
