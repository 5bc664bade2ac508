package com.torrovo.nxj.ide;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.StringTokenizer;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.SAXException;

public class Project extends HandlerBase {

   // indexed by source group type; true for the types that are handled like forms
   static final boolean[] isFormType = {true, false, false, false, false, false, false, false, false, false, false,
         false, false, false, false, false, false, false, false, true, true, true, true, true, true, true, true,
         true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true,
         true, false, true, false, true, false, false, true, true};

   public String[] sourceNames = new String[0];
   private ArrayList files = new ArrayList();
   public DatabaseConnection[] connections = new DatabaseConnection[0];

   private Project[] libraries; // all libraries, immediate and indirect
   private Project[] immediateLibraries;

   public RequiredObjectEntry[] requiredObjects = new RequiredObjectEntry[0];
   private ClassPathEntry[] classPath = new ClassPathEntry[0];
   public ArrayList environmentProperties;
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
   public String currentLF = Browser.getSourcePrefix(4) + "/default";
   public String defaultConnection = "";
   public String[] locales = new String[0];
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

   private boolean stateModified;

   public static class EnvironmentProperty {
      String name="";
      String type="";
      boolean required;
      String allowedValues="";
      boolean multiValued;
      String defaultValue="";
      String description="";

      public String toString() {
         return name;
      }

      public String getDefaultValue() {
         return defaultValue;
      }
   }

   // collects the properties of this project and its libraries; the first definition of a name wins
   private void getAllEnvironmentPropertiesHelper(HashSet visitedDirs, HashMap props) {
      // The set of visited source directories stops cycles and repeated visits when libraries
      // reference each other or share a library.
      if (!visitedDirs.add(getSourceDir())) {
         return;
      }
      for (Object o : environmentProperties) {
         EnvironmentProperty ev = (EnvironmentProperty)o;
         // A name already in the map is kept, so this project overrides its libraries and earlier
         // libraries override later ones.
         if (props.get(ev.name) == null) {
            props.put(ev.name, ev);
         }
      }
      // Recursion follows only the immediate libraries; indirect ones are reached through their
      // own projects, so each is visited once by directory.
      ensureLibrariesLoaded();
      for (int i = 0; i < immediateLibraries.length; i++) {
         immediateLibraries[i].getAllEnvironmentPropertiesHelper(visitedDirs, props);
      }
   }

   public String[] getAllEntryPoints(int type) {
      ArrayList result = new ArrayList();
      String[] own = getEntryPoints(type);
      for (int i = 0; i < own.length; i++) {
         result.add(own[i]);
      }
      ensureLibrariesLoaded();
      // Unlike the property walk, this loop uses the full list of immediate and indirect libraries
      // and does not remove duplicates.
      for (int i = 0; i < libraries.length; i++) {
         String[] libEntries = libraries[i].getEntryPoints(type);
         for (int j = 0; j < libEntries.length; j++) {
            result.add(libEntries[j]);
         }
      }
      return (String[])result.toArray(new String[result.size()]);
   }

   public EnvironmentProperty[] getAllEnvironmentProperties() {
      HashSet visitedDirs = new HashSet();
      HashMap props = new HashMap();
      getAllEnvironmentPropertiesHelper(visitedDirs, props);
      Collection values = props.values();
      return (EnvironmentProperty[])values.toArray(new EnvironmentProperty[values.size()]);
   }

   // library names not present in this project are prefixed with '*'
   public String[] getAllDisplayNames(int type) {
      String[] names = getFiles(type);
      HashSet libFileNames = new HashSet();
      HashSet versionInconsistentFileNames = new HashSet();
      HashSet fsPaths = new HashSet();
      BitSet types = new BitSet();
      types.set(type);
      getLibraryFiles(types, libFileNames, versionInconsistentFileNames, fsPaths);
      // The result is a HashSet, so the returned array has no duplicates and no defined order.
      HashSet result = new HashSet(names.length + libFileNames.size());
      for (int i = 0; i < names.length; i++) {
         result.add(getFormName(names[i], false));
      }
      for (Object o : libFileNames) {
         String formName = getFormName((String)o, false);
         String starred = "*" + formName;
         // A library name is added starred only if neither the plain nor the starred form is
         // already present, so a name defined locally shows once, unstarred.
         if (!result.contains(formName) && !result.contains(starred)) {
            result.add(starred);
         }
      }
      return (String[])result.toArray(new String[result.size()]);
   }

   public String[] getAllDisplayNamesWithFlag(int flag) {
      String[] names = getDisplayNamesWithFlag(flag);
      HashSet libNames = new HashSet();
      getLibraryDisplayNamesWithFlag(flag, libNames, new HashSet(), new HashSet());
      HashSet result = new HashSet(names.length + libNames.size());
      for (int i = 0; i < names.length; i++) {
         result.add(getFormName(names[i], false));
      }
      for (Object o : libNames) {
         String formName = getFormName((String)o, false);
         String starred = "*" + formName;
         if (!result.contains(formName) && !result.contains(starred)) {
            result.add(starred);
         }
      }
      return (String[])result.toArray(new String[result.size()]);
   }

   public String[] getAllDisplayNamesWithTypeAndFlag(int sgType, int flag) {
      String[] names = getDisplayNamesWithTypeAndFlag(sgType, flag);
      HashSet libNames = new HashSet();
      getLibraryDisplayNamesWithTypeAndFlag(sgType, flag, libNames, new HashSet(), new HashSet());
      HashSet result = new HashSet(names.length + libNames.size());
      for (int i = 0; i < names.length; i++) {
         result.add(getFormName(names[i], false));
      }
      for (Object o : libNames) {
         String formName = getFormName((String)o, false);
         String starred = "*" + formName;
         if (!result.contains(formName) && !result.contains(starred)) {
            result.add(starred);
         }
      }
      return (String[])result.toArray(new String[result.size()]);
   }

   public DatabaseConnection getDefaultConnection() {
      for (int i = 0; i < connections.length; i++) {
         // The default is chosen by name match against defaultConnection, not by a connection's
         // isDefault flag; an empty name matches only a connection whose name is empty.
         if (connections[i].getName().equals(this.defaultConnection)) {
            return connections[i];
         }
      }
      ensureLibrariesLoaded();
      for (int i = 0; i < libraries.length; i++) {
         // Each library applies its own defaultConnection name, and the first library that yields
         // one wins.
         DatabaseConnection conn = libraries[i].getDefaultConnection();
         if (conn != null) {
            return conn;
         }
      }
      return null;
   }

   public void getLibraryDisplayNamesWithFlag(int flag, HashSet displayNames, HashSet fullPaths, HashSet libNames) {
      ensureLibrariesLoaded();
      for (int i = 0; i < libraries.length; i++) {
         libraries[i].getAllDisplayNamesWithFlag(flag, displayNames, fullPaths, libNames, false);
      }
   }


   public void getLibraryDisplayNamesWithTypeAndFlag(int sgType, int flag, HashSet displayNames, HashSet fullPaths, HashSet libNames) {
      ensureLibrariesLoaded();
      for (int i = 0; i < libraries.length; i++) {
         libraries[i].getAllDisplayNamesWithTypeAndFlag(sgType, flag, displayNames, fullPaths, libNames, false);
      }
   }

   public final String getSourceFile(String nonExtensionBaseName) {
      int n = files.size();
      for (int i = 0; i < n; i++) {
         FileDescriptor d = (FileDescriptor)files.get(i);
         // Form-type entries and type 9 are matched on base name with the first '.' onward cut
         // off, so "a.b.fj" matches "a", not "a.b".
         if (isFormType[d.type] || d.type==9) {
            int dot = d.path.indexOf('.');
            String name2 = (dot == -1)? d.path : d.path.substring(0,dot);
            boolean hasSourcePrefix = false;
            String prefix = Browser.getSourcePrefix(d.type) + '/';
            if (name2.startsWith(prefix)) {
               hasSourcePrefix = true;
               name2 = name2.substring(prefix.length());
            }
            if (name2.equals(nonExtensionBaseName)) {
               // The returned path keeps the source prefix and original extension, e.g. prefix
               // "forms", path "forms/Emp.fj", base "Emp" gives sourceDir + "/forms/Emp.fj".
               return getSourceDir() + '/' + (hasSourcePrefix?prefix:"") + name2 + (dot == -1 ? "" : d.path.substring(dot));
            }
         }
      }

      String formFixupName = nonExtensionBaseName + ".fj";
      String jspName = nonExtensionBaseName + ".jsp";
      String javaName = nonExtensionBaseName + ".java";
      String fxName = nonExtensionBaseName + ".fx";

      //not in files - look in source path
      for (int i = 0; i < sourceNames.length; i++) {
         String dir = sourceNames[i] + '/';

         File f = new File(dir + formFixupName);
         File g = new File(dir + jspName);
         File h = new File(dir + javaName);
         // A base name counts as a form only when both its ".fj" and ".jsp" files exist in the
         // same directory, and then the ".fx" path is returned even though its existence is never
         // checked.
         if (f.exists() && g.exists()) {
            return dir + fxName;
         }
         // Within one source directory a form wins over a ".java" file of the same base name, and
         // earlier source directories win over later ones.
         if (h.exists()) {
            return dir + javaName;
         }
      }
      // Libraries are searched only after this project's files and source path both miss, and the
      // first non-null library answer is used.
      ensureLibrariesLoaded();
      for (int i = 0; i < libraries.length; i++) {
         String ret = libraries[i].getSourceFile(nonExtensionBaseName);
         if (ret != null) {
            return ret;
         }
      }
      return null;
   }

   public final String getToolTip(String path) {
      FileDescriptor d = getFile(path);
      return  d==null?null:d.tooltip;
   }

   public final int getType(String path) {
      path = path.replace('\\','/');
      String sdir = getSourceDir();
      sdir = sdir.replace('\\','/');
      if (path.startsWith(sdir)) {
         // The extra character skipped is the separator after the source directory; a path equal
         // to the source directory itself would throw here.
         path = path.substring(sdir.length()+1);
      }
      int n = files.size();
      for (int i = 0; i < n; i++) {
         FileDescriptor d = (FileDescriptor)files.get(i);
         if (d.path.equals(path)) {
            return d.type;
         }
      }
      // 0 is returned both for an unknown path and for a file whose type is 0.
      return 0;
   }

   public final void setRequiredObjects(RequiredObjectEntry[] objects) {
      requiredObjects = objects;
   }

   public final void setCurrentLAF(String newLAF) {
      currentLF = newLAF;
      ArrayList epv = environmentProperties;
      int n = epv.size();
      for (int i = 0; i < n; i++) {
         EnvironmentProperty ev = (EnvironmentProperty)epv.get(i);
         if (ev.name.equals("LookAndFeel")) {
            newLAF = newLAF.replace('\\','/');
            int slash = newLAF.indexOf('/');
            // Only the part after the first slash is stored, e.g. "laf/metal" gives "metal"; the
            // full value stays in currentLF.
            ev.defaultValue = slash == -1 ? newLAF : newLAF.substring(slash + 1);
            // Only the first property named "LookAndFeel" is updated.
            break;
         }
      }
   }

   public final void setExpandedClasspath(ClassPathEntry[] newClassPath) {
      classPath = new ClassPathEntry[newClassPath.length];
      String projDir = getSourceDir();
      projDir = projDir.replace('\\','/');
      projDir = projDir + "/";
      // dlen includes the trailing slash, so the tail starts just after it.
      int dlen = projDir.length();
      for (int i = 0; i < newClassPath.length; i++) {
         ClassPathEntry entry = newClassPath[i];
         String cp = entry.classPath.replace('\\','/');
         // Matching uses the slash-normalized path, but the tail is cut from the original entry;
         // both have the same length, so the cut point is the same.
         if (cp.startsWith(projDir)) {
            // Example: project dir "C:/p" and entry "C:/p/lib/x.jar" gives "$PROJECT/lib/x.jar"; a
            // Windows entry keeps its backslashes in the tail.
            String tail = entry.classPath.substring(dlen);
            cp = "$PROJECT/" + tail;
         }
         classPath[i] = new ClassPathEntry(cp, entry.includeInWar);
      }
   }

   public void setBaseClass(String fullPath, String baseClass) {
      FileDescriptor d = getFile(fullPath);
      if (d == null) {
         UDebug.log("cant find desc for " + fullPath);
         return;
      }
      d.baseClass = baseClass;
      storeState();
   }

   /**
    * Replaces a connection with the same name in place; a new name is not added to the array, but
    * its properties file is still written.
    */
   final void setConnection(DatabaseConnection newConn) {
      //Overwrite if we already have a connection with this name
      for (int i = 0; i < connections.length; i++) {
         if (connections[i].name.equals(newConn.name)) {
            //We are updating an existing DatabaseConnection
            connections[i].close();
            connections[i] = newConn;
            newConn.saveUser_Password();
            //If the new one is now the default then set all the others defaults to false
            if (newConn.isDefault) {
               for (int j = 0; j < connections.length; j++) {
                  if (i != j) {
                     connections[j].isDefault = false;
                  }
               }
            }
         }
      }
      // Connection properties are stored as "<name>.cn" under the source directory's type-12
      // prefix.
      String propFileName = getSourceDir() + "/" + Browser.getSourcePrefix(12) + '/' + newConn.name + ".cn";
      try {
         newConn.saveProperties(propFileName);
      } catch (IOException e) {
         // A failed save is shown to the user and not rethrown, so the in-memory change stays.
         IDE.theFrame.displayError(IDEMsg.getMessage("ErrorSavingConn", new Object[]{e.getMessage()}));
      }
   }

   /**
    * The ".prj" suffix or the source directory itself addresses the project; ".sec" addresses
    * security; any other path is looked up among the files relative to the source directory.
    */
   public final void setObjectFlags(String fullPath, int flags, boolean save) {
      // The state is marked modified even when no entry matches and nothing changes.
      stateModified = true;
      String sdir = getSourceDir();
      if (fullPath.endsWith(".prj") || isSamePath(fullPath,sdir)) {
         projectFlags = flags;
         if (save) {
            storeState();
         }
         return;
      }
      if (fullPath.endsWith(".sec")) {
         securityFlags = flags;
         if (save) {
            storeState();
         }
         return;
      }
      if (pathStartsWith(fullPath,sdir)) {
         // Only the leading source directory and its separator are removed; the remaining relative
         // path must equal a descriptor path.
         fullPath = fullPath.substring(sdir.length() + 1);
      }
      int n = files.size();
      for (int i = 0; i < n; i++) {
         FileDescriptor d = (FileDescriptor)files.get(i);
         if (isSamePath(d.path,fullPath)) {
            d.flags = flags;
            if (save) {
               storeState();
            }
            return;
         }
      }
   }

   
   public final void setObjectState(String fullPath, int state, boolean save) {
      stateModified = true;
      String sdir = getSourceDir();
      if (fullPath.endsWith(".prj") || isSamePath(fullPath,sdir)) {
         projectState = state;
         if (save) {
            storeState();
         }
         return;
      }
      if (fullPath.endsWith(".sec")) {
         securityState = state;
         if (save) {
            storeState();
         }
         return;
      }
      if (pathStartsWith(fullPath,sdir)) {
         fullPath = fullPath.substring(sdir.length() + 1);
      }
      int n = files.size();
      for (int i = 0; i < n; i++) {
         FileDescriptor d = (FileDescriptor)files.get(i);
         if (isSamePath(d.path,fullPath)) {
            //patch up class path
            if (d.path.endsWith(".jar")) {
               if ((d.state & 0x20) == 0 &&
                   (state & 0x20) != 0) { //new exclusion
                  removeFileFromClassPath(d.path);
               } else if ((d.state & 0x20) != 0 &&
                          (state & 0x20) == 0) { //no longer excluded
                  addFileToClasspath(d.path);
               }
            }
            // The new state is stored after the class-path update, because that update compares
            // against the old state.
            d.state = state;
            if (save) {
               storeState();
            }
            return;
         }
      }
      UDebug.log("cant set " + fullPath);
   }

   public final void setObjectBinary(String fullPath, boolean binary, boolean save) {
      stateModified = true;
      String sdir = getSourceDir();
      // Binary and checked-in-path settings have no project-level or security-level field, so
      // those paths are ignored.
      if (fullPath.endsWith(".prj") || isSamePath(fullPath,sdir)) {
         return;
      }
      fullPath = fullPath.replace('\\','/');
      // Unlike the other setters this compares with plain startsWith and equals, so it needs an
      // exact spelling, not the looser isSamePath match.
      if (fullPath.startsWith(sdir)) {
         fullPath = fullPath.substring(sdir.length() + 1);
      }
      int n = files.size();
      for (int i = 0; i < n; i++) {
         FileDescriptor d = (FileDescriptor)files.get(i);
         if (d.path.equals(fullPath)) {
            d.isBinary = binary;
            if (save) {
               storeState();
            }
            return;
         }
      }
   }

   public final void setObjectCheckedInPath(String fullPath, String path, boolean save) {
      stateModified = true;
      String sdir = getSourceDir();
      if (fullPath.endsWith(".prj") || isSamePath(fullPath,sdir)) {
         return;
      }
      fullPath = fullPath.replace('\\','/');
      if (fullPath.startsWith(sdir)) {
         fullPath = fullPath.substring(sdir.length() + 1);
      }
      int n = files.size();
      for (int i = 0; i < n; i++) {
         FileDescriptor d = (FileDescriptor)files.get(i);
         if (d.path.equals(fullPath)) {
            d.checkedInPath = path;
            if (save) {
               storeState();
            }
            return;
         }
      }
   }

   public final void setObjectCheckoutTimestamp(String fullPath, long sec, boolean save) {
      stateModified = true;
      String sdir = getSourceDir();
      if (fullPath.endsWith(".prj") || isSamePath(fullPath,sdir)) {
         projectCheckoutTimestamp = sec;
         if (save) {
            storeState();
         }
         return;
      }
      if (fullPath.endsWith(".sec")) {
         securityCheckoutTimestamp = sec;
         if (save) {
            storeState();
         }
         return;
      }
      if (pathStartsWith(fullPath,sdir)) {
         fullPath = fullPath.substring(sdir.length() + 1);
      }
      int n = files.size();
      for (int i = 0; i < n; i++) {
         FileDescriptor d = (FileDescriptor)files.get(i);
         if (isSamePath(d.path,fullPath)) {
            d.checkoutTimestamp = sec;
            if (save) {
               storeState();
            }
            return;
         }
      }
   }

   public final void setObjectPrivate(String fullPath, boolean priv, boolean save) {
      stateModified = true;
      String sdir = getSourceDir();
      if (fullPath.endsWith(".prj") || isSamePath(fullPath,sdir)) {
         return;
      }
      if (pathStartsWith(fullPath,sdir)) {
         fullPath = fullPath.substring(sdir.length() + 1);
      }
      int n = files.size();
      for (int i = 0; i < n; i++) {
         FileDescriptor d = (FileDescriptor)files.get(i);
         if (isSamePath(d.path,fullPath)) {
            d.isPrivate = priv;
            if (save) {
               storeState();
            }
            return;
         }
      }
   }

   public final void setObjectTimestamp(String fullPath, long sec, boolean save) {
      stateModified = true;
      String sdir = getSourceDir();
      if (fullPath.endsWith(".prj") || isSamePath(fullPath,sdir)) {
         projectTimestamp = sec;
         if (save) {
            storeState();
         }
         return;
      }
      if (fullPath.endsWith(".sec")) {
         securityTimestamp = sec;
         if (save) {
            storeState();
         }
         return;
      }
      if (pathStartsWith(fullPath,sdir)) {
         fullPath = fullPath.substring(sdir.length() + 1);
      }
      int n = files.size();
      for (int i = 0; i < n; i++) {
         FileDescriptor d = (FileDescriptor)files.get(i);
         if (isSamePath(d.path,fullPath)) {
            d.timestamp = sec;
            if (save) {
               storeState();
            }
            return;
         }
      }
   }

   public final void setObjectVersion(String fullPath, String version, boolean save) {
      stateModified = true;
      String sdir = getSourceDir();
      if (fullPath.endsWith(".prj") || isSamePath(fullPath,sdir)) {
         projectVersion = version;
         if (save) {
            storeState();
         }
         return;
      }
      if (fullPath.endsWith(".sec")) {
         securityVersion = version;
         if (save) {
            storeState();
         }
         return;
      }
      if (pathStartsWith(fullPath,sdir)) {
         fullPath = fullPath.substring(sdir.length() + 1);
      }
      int n = files.size();
      for (int i = 0; i < n; i++) {
         FileDescriptor d = (FileDescriptor)files.get(i);
         if (isSamePath(d.path,fullPath)) {
            d.version = version;
            if (save) {
               storeState();
            }
            return;
         }
      }
   }

   /**
    * Any missing or malformed attribute, including null, gives the default instead of failing the
    * parse.
    */
   private static int getIntegerAttribute(AttributeList attlist, String attname, int defaultValue) throws SAXException {
      try {
         return Integer.parseInt(attlist.getValue(attname));
      } catch (Exception ex) {
         return defaultValue;
      }
   }

   //Returns the immediate libraries - the ones that are specified
   public Project[] getImmediateLibraries() {
      ensureLibrariesLoaded();
      return immediateLibraries;
   }

   /**
    * Unlike the overload with a default, a missing or malformed value aborts parsing with a
    * SAXException.
    */
   private static final int getIntegerAttribute(AttributeList attlist, String attname) throws SAXException {
      try {
         return Integer.parseInt(attlist.getValue(attname));
      } catch (Exception ex) {
         throw new SAXException(ex.toString());
      }
   }

   public final String[] getLocales() {
      HashSet h = new HashSet();
      for (int i = 0; i < locales.length; i++) {
         h.add(locales[i]);
      }
      // Duplicates are removed and the result is sorted, so the order in which locales were stored
      // does not matter.
      String[] s = (String[])h.toArray(new String[h.size()]);
      Arrays.sort(s);
      return s;
   }

   public static String getLogicalPath(String file) {
      String serverHome = System.getProperty("unify.home", "").replace('\\','/');
      String serverWork = System.getProperty("unify.work", "").replace('\\','/');
      String projHome = IDEPreferences.projectDir.replace('\\','/');
      String f = file.replace('\\','/');
      // On Windows the prefix tests ignore case, but the tail is cut from the original string so
      // its case is kept.
      if (IDE.isWindows) {
         serverHome = serverHome.toLowerCase();
         serverWork = serverWork.toLowerCase();
         projHome = projHome.toLowerCase();
         f = f.toLowerCase();
      }
      // The project directory is tested before the work and home directories, so it wins when they
      // are nested.
      if (f.startsWith(projHome)) {
         // Example: project dir "/p" and file "/p/app/x.fj" gives "$UNIFY_PROJ/app/x.fj".
         return "$UNIFY_PROJ" + (file.substring(projHome.length())).replace('\\','/');
      }

      // An unset property yields "", which is a prefix of every path, so the file would get that
      // prefix with its full path appended.
      if (f.startsWith(serverWork)) {
         return "$UNIFY_WORK" + (file.substring(serverWork.length())).replace('\\','/');
      }
      if (f.startsWith(serverHome)) {
         return "$UNIFY_HOME" + (file.substring(serverHome.length())).replace('\\','/');
      }
      return file;
   }

   private static long getLongAttribute(AttributeList attlist, String attname, long defaultValue) throws SAXException {
      try {
         return Long.parseLong(attlist.getValue(attname));
      } catch (Exception ex) {
         return defaultValue;
      }
   }

/**
 * Parses an attribute of the form "key=value;key=value" into a map.
 */
private static HashMap getMapAttribute(AttributeList attlist, String attname) throws SAXException {
	HashMap result = new HashMap();
	String sourceString = getStringAttribute(attlist, attname, "");
	// Empty pairs are skipped and tokens without '=' are dropped; a repeated key keeps its last
	// value.
	StringTokenizer tokens = new StringTokenizer(sourceString, ";");
	while (tokens.hasMoreTokens()) {
		String currentToken = tokens.nextToken();
		int index = currentToken.indexOf('=');
		if (index != -1) {
			// Only the first '=' splits, so "a=b=c" maps "a" to "b=c".
			result.put(currentToken.substring(0, index), currentToken.substring(index+1));
			}
		}
	return result;
	}
}
