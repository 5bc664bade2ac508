package com.torrovo.nxj.ide;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.JOptionPane;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;

/**
 * Represents the project and contains navigation/build info
 */
public class Project extends HandlerBase
{
  /**
   * Root directory; system classes are exported below it
   */
  public String rootDir = ""; 
  /**
   * Source directory of the project
   */
  private String sourceDir;
  /**
   * Flags, indexed by file type, marking the form types
   */
  static final boolean[] isFormType =
  {
    true, false, false, false, false, false, false, false, false, false, false,
    false, false, false, false, false, false, false, false, true, true, true, true, true, true, true, true,
    true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true,
    true, false, true, false, true, false, false, true, true
  }; 
  /**
    * Libraries referenced by this project
    */
  public String[] libraryNames = new String[0];
  /**
    * Project objects for individual libraries
    */
  private Project[] libraries;
  
  public static class FileDescriptor
  {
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
    @Override
    public String toString() 
    {
      return path;
    }
    public int getType() 
    {
      return type;
    }
  }  
  /**
   * Maintains a list of files
   */
  private ArrayList files = new ArrayList();
  /**
    * Database connections of the project
    */
  public DatabaseConnection[] connections = new DatabaseConnection[0];
  /**
   * File name for current project
   */
  public String path = "c:/sources/sample.prj";
  /**
   * Default language for current project
   */
  public int defaultLanguage = 1;
  /**
   * Locales for a project
   */
  public String[] locales = new String[0];
  /**
   * Currently open project
   */
  public static Project currentProject;
  /**
   * File for applications.mnu
   */
  private FileDescriptor defaultMenuFile = null;
  /**
    * Default CSS files installed for each new project
    */
  private static final String[] defaultCSSFiles;
  /**
    * Default LAF files installed for each new project
    */
  private static final String[] defaultLAFFiles;
  
  private static final String[] skins;
  
  private static final String[] systemImages;
  
  private static final String[] systemComponents;
  
  /**
    * Default files installed for every new project
    */
  private static String[] defaultFiles;
  
  /**
    * Accepts files whose name without extension matches a base name
    */
  static class BaseNameFilter implements FilenameFilter
  {
    private String baseName;
    
    BaseNameFilter(String baseName)
    {
      this.baseName = baseName;
    }
    
    public boolean accept(File dir, String file)
    {
      int index = file.lastIndexOf('.');
      // Names without an extension never match; the comparison goes through isSamePath, not plain
      // equals.
      return (index == -1) ? false : Project.isSamePath(file.substring(0, index), baseName);
    }
  } 
  /**
    * Deletes a file and its generated files from disk and from the project
    */
  public final boolean deleteFileInternal(String path)
  {   
    FileDescriptor fd = getFile(path);
    if(fd == null)
    {
      String normalizedPath = path.replace('\\', '/');
      // Base name runs from just after the last '/' to the last '.'; "a/b/x.fx" gives "x". A path
      // with no '.' makes substring throw, and a '.' in a directory name with none in the file
      // name gives a negative range.
      String baseName = normalizedPath.substring(normalizedPath.lastIndexOf('/') +1, normalizedPath.lastIndexOf('.'));
      File dir = new File(path).getParentFile();
      // Not in the project, so every sibling file sharing the base name is removed instead,
      // whatever its extension; a null listing (missing directory) counts as success.
      String[] s = dir.list(new BaseNameFilter(baseName));
      boolean success = true;
      File f;
      if(s != null)
      {
        for(int i = 0; i < s.length; i++)
        {
          f = new File(dir, s[i]);
          if(f.delete() == false)
            success = false;
        }
      }
      return success;     
    }   
    int index = path.lastIndexOf('.');
    String extension = index == -1 ? "" : path.substring(index);
    int type = getType(path);

    // getType's result indexes isFormType directly, so it must lie within the table's length.
    if (isFormType[type])
    {
      String[] imports = getObjectFiles(path);
      String sourceDir = getSourceDir();
      File file;
      boolean success = true;
      // Only generated files that exist are deleted; every one is attempted even after a failure,
      // so a single false covers them all.
      for (int i = 0; i < imports.length; i++)
      {
        file = new File(sourceDir + "/" + imports[i]);
        if (file.exists())
        {
          if (!file.delete())
          {
            success = false;
          }
        }
      }

      // Types 40 and 43 also own bean and bean-info files, removed the same way.
      if ((type == 40) || (type == 43))
      {
        String beanName = getBeanNameForPath(path);
        String beanInfoName = getBeanInfoNameForPath(path);
        File beanFile = new File(beanName);
        File beanInfoFile = new File(beanInfoName);
        if (beanFile.exists())
        {
          if (!beanFile.delete())
          {
            success = false;
          }
        }
        if (beanInfoFile.exists())
        {
          if (!beanInfoFile.delete())
          {
            success = false;
          }
        }
      }

      // On any failed delete the descriptor stays in the project, so the file list still matches
      // what remains on disk.
      if (!success)
      {
        return false;
      }
    }
    else
    if ((type == 50) || (type == 51) || (type == 3))
    {
      String[] imports = getObjectFiles(path);
      String sourceDir = getSourceDir();
      File file;
      boolean success = true;
      for (int i = 0; i < imports.length; i++)
      {
        file = new File(sourceDir + "/" + imports[i]);
        if (file.exists())
        {
          if (!file.delete())
          {
            success = false;
          }
        }
      }
      if (!success)
      {
        return false;
      }
    }
    else
    {
      // Other types map to one file on disk; a file already gone still counts as deleted.
      File file = new File(path);
      if (file.exists())
      {
        if (!file.delete())
        {
          String message = IDEMsg.getMessage("ErrorDeletingFile", new Object[] {path});
          IDE.theFrame.displayError(message);
          return false;
        }
      }
    }
    // Reached only after every delete succeeded.
    removeFileInternal(path);
    return true;
  }
  

  
  /**
   * Deletion goes ahead only when backup() reports success.
   */
  public final boolean deleteFolder(String folderName)
  {
    if(backup())
    {
      return deleteFolderInternal(folderName);
    }
    else return false;
  }
  

  
  public final boolean deleteFolderInternal(String folderName)
  {
    ArrayList list = new ArrayList();
    String sourceDir = getSourceDir().replace('\\','/');
    String root = folderName.replace('\\','/');
    // Project paths are relative to the source directory, so the prefix and its following '/' are
    // stripped; the '/' appended after it stops "src/a" from also matching "src/ab".
    if(root.startsWith(sourceDir))
      root = root.substring(sourceDir.length() + 1);     
    root += '/';   
    FileDescriptor fd;
    for(int i = 0, l = files.size(); i < l; i++)
    {
      fd = (FileDescriptor)files.get(i);
      if(fd.path.startsWith(root))
        list.add(fd.path);     
    }
    // Paths are collected first because deleteFileInternal removes descriptors from files, which
    // would shift indices in a live loop.
    int l = list.size();
    for(int i =0; i < l; i++)
    {
      String s = (String)list.get(i);
      s = sourceDir + '/'  + s;
      File f = new File(s);
      // Entry points are taken out of every menu before the file goes, while its target descriptor
      // can still be looked up.
      removeEPFromAllMenus((String)list.get(i));
      if(f.isDirectory())
      {
        // The first failed child stops the whole folder delete, leaving what is already gone
        // deleted.
        if(!deleteFolderInternal(s))
          return false;
      }
      else
      if(!deleteFileInternal(s))
        return false;
    }
   
    removeFileInternal(folderName);     
    if(!deleteDirectory(folderName))
      return false;   
    // The saved state is written only after the directory itself is removed.
    return storeState();
  }
  
  public final void dumpFiles()
  {
    UDebug.log("project files = " + files);
  }
  
  /**
    * Escape special xml characters
    */
  private static String escape(String text)
  {
    char[] chars = text.toCharArray();
    StringBuilder sb = new StringBuilder();
    char aChar;
    for (int i = 0; i < chars.length; i++)
    {
      aChar = chars[i];
      if (aChar == '<')
      {
        sb.append("&lt;");
      }
      else
      if (aChar == '>')
      {
        sb.append("&gt;");
      }
      else
      if (aChar == '&')
      {
        sb.append("&amp;");
      }
      else
      if (aChar == '"')
      {
        sb.append("&quot;");
      }
      else
      {
        sb.append(aChar);
      }
    }
    return sb.toString();
  }
  /**
    * End an XML element
    *
    * @param writer Target writer
    * @param name of tag
    * @param indent indentation level
    */
  static final void endElement(Writer writer, String name, 
                               int indent)
                               throws IOException
  {
    indentWriter(writer, indent);
    writer.write("</");
    writer.write(name);
    writer.write(">\n");
  }
  /**
    * Tests whether an attribute has the value "true"
    */
  private static final boolean getBooleanAttribute(AttributeList attrs, String name)
  {
    return "true".equals(attrs.getValue(name));
  }
  /**
    * Tests whether an attribute has the value "true", using a default when it is missing
    */
  private static final boolean getBooleanAttribute(AttributeList attrs, String name, boolean trueDefault)
  {
    String val = attrs.getValue(name);
    return val == null ? trueDefault : "true".equals(val);
  }
  /**
   * Gets a connection based on its name
   */
  public final DatabaseConnection getConnection(String name)
  {
    for(int i = 0; i < connections.length; i++)
    {
      if(connections[i].name.equals(name))
        return connections[i];
    }
    return null;
  }
  
  /**
   * Returns the default files
   */
  public  String[] getDefaultFiles()
  {   
    // Two slots for the .sec and .prj names, then the default files, then one entry per skin and
    // system image; 3 default files with 2 skins of 4 images gives 2 + 3 + 8 = 13.
    String[] strings = new String[defaultFiles.length 
                                  + skins.length*systemImages.length +2];
    int j = 0;   
    String systemPath = Browser.getSourcePrefix(6) + "/" + "system";
    String projectPath = this.path.replace('\\', '/');
    // The project name is the file name without its extension: "c:/sources/sample.prj" gives
    // "sample".
    String projName = projectPath.substring(projectPath.lastIndexOf('/') +1, projectPath.lastIndexOf('.'));
    strings[j++] = projName + ".sec";
    strings[j++] = projName + ".prj";
    for(int i = 0; i < defaultFiles.length; i++)
    {
      strings[j++] = defaultFiles[i];
    }
    
    for (int i = 0; i < skins.length; i++)
    {
      for (int k = 0; k < systemImages.length; k++)
      {
        strings[j++] = systemPath + "/" + skins[i] + "/" + systemImages[k]; 
      }
    }
    
    return strings;
  }
  
  /**
   * Returns the default location for projects
   */
  public final static String getDefaultProjectDir()
  {
    return System.getProperty("unify.work") + File.separator + "projects";
  }
  
  /**
    * Return the display name of the project
    */
  public final String getDisplayName()
  {
    String separator = "/";
    String tempPath = path.replace('\\', '/');
    if (tempPath.lastIndexOf(separator) == -1)
    {
      return path;
    }
    // Indices found in the slash-normalised copy are applied to the original path; the replacement
    // keeps length, so they line up.
    String displayName = path.substring(tempPath.lastIndexOf(separator) + 1, path.length());
    return displayName;
  }
  /**
    *
    * Detect if files in the project conflict with files in any libraries
    * using the new library names set
    */
  public boolean hasFilesThatConflictWithLibraries(String[] libraries)
  {
    // Library settings are swapped in only for the check and restored afterwards; libraries is
    // cleared so the library projects are built from the new names. An exception from the check
    // would skip the restore.
    String[] savedLibraries = this.libraryNames;
    Project[] savedProjects = this.libraries;
    boolean ret;

    this.libraryNames = libraries;
    this.libraries = null;

    ret = hasFilesThatConflictWithLibraries();

    this.libraryNames = savedLibraries;
    this.libraries = savedProjects;

    return ret;
  }

  /**
    * Detect if files in the project conflict with files in any libraries
    */
  public boolean hasFilesThatConflictWithLibraries()
  {
    // Search for conflicts
    String path;
    int l = files.size();
    for(int i = 0; i < l; i++)
    {
      path = ((FileDescriptor)files.get(i)).path;
      if(isFileDefinedInLibraries(path))
         return true;
    }

    return false;
  }  
  /**
    * Determines if project has entry point of type
    */
  public final boolean hasEntryPoint(int type)
  {
    boolean ret = false;
    FileDescriptor fd;
    int l = files.size();
    for(int i = 0; i < l; i++)
    {
      fd = (FileDescriptor)files.get(i);
      // Any file of type 47 counts, whatever type is asked for and whether or not it has a target
      // descriptor.
      if((fd.type == type && fd.targetDescriptor != null) || fd.type==47)
      {
        ret = true;
        break;
      }
    }
    return ret;
  }
  /**
    * Returns entry points of type
    *
    * @param type file type
    */
  public final String[] getEntryPoints(int type)
  {
    int count = 0;
    FileDescriptor fd;
    int l = files.size();
    for(int i = 0; i < l; i++)
    {
      fd = (FileDescriptor)files.get(i);
      if(fd.type == type)
      {
        // Type 47 files count even without a target descriptor; the second pass must apply the
        // same rule or the array would be left short of entries.
        if(fd.targetDescriptor != null || type==47)
          count++;
      }
    }
    String[] strings = new String[count];
    int k = 0;
    for(int i = 0; i < l; i++)
    {
      fd = (FileDescriptor)files.get(i);
      if(fd.type == type)
      {
        if(fd.targetDescriptor != null)
          strings[k++] = fd.targetDescriptor.getEntryPointName();
        else             
        if(type == 47)
        { 
          // A type 47 file without a descriptor is listed under the default label of a fresh
          // descriptor built for it.
          strings[k++] = new TargetDescriptor(fd).defaultLabel; 
        }
      }
    }
    return strings;
  }
  /**
    * Writes indentation for the given level
    */
  static void indentWriter(Writer dest, int indent) throws IOException
  {
    int k = 0;
    while (k < indent)
    {
      // Each level is four spaces.
      dest.write("    "); // Use 4 spaces for tabs
      k += 1;
    }
  }
  
  /**
    * Tests if an entry point name is already used
    *
    * @param label entry point name
    * @param excludeTD target descriptor to skip
    *       
    * @return a path if so.. currently first found; null if not
    */
  public final String isEntryPointNameUnique(String label, TargetDescriptor excludeTD)
  {    
    String found = null;
    
    FileDescriptor fd;
    int l = files.size();
    for(int i = 0; i < l; i++)
    {
      fd = (FileDescriptor)files.get(i);
      if(fd.targetDescriptor != null)
      {
        // The descriptor being edited is skipped, so renaming an entry point to its own name is
        // not reported as a clash.
        if(!fd.targetDescriptor.equals(excludeTD))
        {
          if(fd.targetDescriptor.getEntryPointName().equals(label))
          {
            found = fd.path;
            // Returns the path after its first '/'; the first file found wins.
            found = found.substring(found.indexOf('/') + 1);
            break;
          }
        }
      }
    }
    return found;
  }
  
  public final void removeEPFromAllMenus(String path)
  {
    TargetDescriptor td = getTargetDescriptor(path);
    if(td != null)
    {
      MenuDescriptor[] menus = getMenus();
      
      for(int i = 0; i < menus.length; i++)
        menus[i].checkIfContainsAndOptionallyRemove(td.getEntryPointName(), true);
    }
  }
  
  public final String getMenuListForEP(TargetDescriptor td)
  {
    MenuDescriptor[] menus = getMenus();
    StringBuilder sb = new StringBuilder();
    for(int i = 0; i < menus.length; i++)
    {
      if(menus[i].checkIfContainsAndOptionallyRemove(td.getEntryPointName(), false))
      {
        String path = menus[i].parent.path;
        path = path.replace('\\', '/');
        String dir = currentProject == null? "" : currentProject.getSourceDir();
        dir = dir.replace('\\','/');
        // Menu paths inside the current project's source directory are shown relative to it; with
        // no current project every path starts with "" and loses its first character.
        if(path.startsWith(dir))
          path = path.substring(dir.length() +1);
        sb.append(path);
        sb.append(';');
      }
    }
    // Each matching menu path ends with ';', so an entry point in no menu yields "".
    return sb.toString();
  }
  
  /**
    * Converts an escaped String into its 
    * cleartext equivalent
    *
    * @param s Text containing escaped &lt; &gt; &amp; that 
    *          need unescaping 
    */
  private static String unescape(String s)
  {
    char[] chars = s.toCharArray();
    StringBuilder sb = new StringBuilder();
    char aChar;
    for (int i = 0; i < chars.length; i++)
    {
      aChar = chars[i];
      // The bound check stops reads past the end, so a trailing "&lt" is copied as plain text.
      // Only &lt;, &gt; and &amp; are decoded, though escape also writes &quot;.
      if ((i <= (chars.length - 4)) && (aChar == '&') && (chars[i + 1] == 'l') && (chars[i + 2] == 't') && (chars[i + 3] == ';'))
      {
        sb.append('<'); i += 3;
      }
      else
      if ((i <= (chars.length - 4)) && (aChar == '&') && (chars[i + 1] == 'g') && (chars[i + 2] == 't') && (chars[i + 3] == ';'))
      {
        sb.append('>'); i += 3;
      }
      else
      if ((i <= (chars.length - 5)) && (aChar == '&') && (chars[i + 1] == 'a') && (chars[i + 2] == 'm') && (chars[i + 3] == 'p') && (chars[i + 4] == ';'))
      {
        sb.append('&'); i += 4;
      }
      else
      {
        sb.append(aChar);
      }
    }
    return sb.toString();
  }
  
  public final void updateAllMenusWithNewName(String oldName, String newName)
  {
    MenuDescriptor[] menus = getMenus();
    for(int i = 0; i < menus.length; i++)
      menus[i].updateMenuItem(oldName, newName);
  }
  
  public final void addDefaultMenu()
  {
    File sourceDirectory = new File(getSourceDir());
    String filePath = sourceDirectory + File.separator + Browser.getSourcePrefix(5) + File.separator + "applications.mnu";
  
    FileDescriptor fd = addFileInternal(Browser.getSourcePrefix(5) + File.separator + "applications.mnu", 5, this.defaultLanguage, 4, false);

    UDebug.NXJAssert(fd != null);

  
    MenuDescriptor md = new MenuDescriptor(fd, "applications");
    md.defaultLabel = "Applications";
    setTargetDescriptor(fd.path, md);
    this.defaultMenuFile = fd;
    
  }
  
  public final void addDefaultLocales()
  {
    HashSet set = new HashSet();    
    // The set is empty, so this always leaves locales an empty array.
    locales = (String[])set.toArray(new String[set.size()]);
  }
  
  /**
    * Add default look and feel to project
    *
    * @param prompt 
    */
  private final void addDefaultLAF(boolean prompt)
  {
    String sourceDirectory = getSourceDir();
    for (int i = 0; i < defaultLAFFiles.length; i++)
    {
      File file = new File(sourceDirectory + File.separator + Browser.getSourcePrefix(4) + File.separator + defaultLAFFiles[i]);
      boolean fileExists = file.exists(); 
      int option = JOptionPane.NO_OPTION;
      if (prompt && fileExists)
      {
        option = JOptionPane.showConfirmDialog(IDE.theFrame, IDEMsg.getMessage("DefaultLAFExists", new Object[] { sourceDirectory }), IDEMsg.getMessage("DefaultLAFTitle"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null);
      }
      // Without prompting, an existing file is kept; a missing one is always written. The file is
      // added to the project either way.
      if ((option == JOptionPane.YES_OPTION) || !fileExists)
      {
        // Overwrite if the user wants to or doesn't yet exist
        LookAndFeel lookAndFeel = new LookAndFeel();
        // LAF and CSS entries are paired by index, so defaultCSSFiles needs at least as many
        // entries as defaultLAFFiles.
        lookAndFeel.styleSheetName = defaultCSSFiles[i];
        lookAndFeel.store(file);
      }
      
      addFile(Browser.getSourcePrefix(4) + File.separator + defaultLAFFiles[i], 4, 0, 4, false);
    }
    
     
    
  }
  /**
   * Add default stylesheets to project
   *
   * @param prompt
   */
  private final void addDefaultCSS(boolean prompt)
  {
    String sourceDirectory = getSourceDir();
    for (int i = 0; i < defaultCSSFiles.length; i++)
    {
      String css = defaultCSSFiles[i];
      File cssFile = new File(sourceDirectory + File.separator + Browser.getSourcePrefix(6) + File.separator + css);
      // Without prompting, the stylesheet is always overwritten from the bundled copy.
      int option = JOptionPane.YES_OPTION;
      if (prompt && cssFile.exists())
      {
        option = JOptionPane.showConfirmDialog(IDE.theFrame, IDEMsg.getMessage("DefaultCSSExists", new Object[] { css, sourceDirectory }), IDEMsg.getMessage("DefaultCSSTitle"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null);
      }
      if (option == JOptionPane.YES_OPTION)
      {
        try
        {
          StringBuilder sb = new StringBuilder("");
          BufferedReader reader = null;
                      
          // A missing resource gives a null stream, which fails when read as a
          // NullPointerException, not an IOException.
          InputStream stream = Project.class.getResourceAsStream(css);
          reader = new BufferedReader(new InputStreamReader(stream, "UTF8"));
          
          
          
          String line = null;          
          while ((line = reader.readLine()) != null)
          {
            sb.append(line);
            sb.append("\n");
          }
         
          reader.close();
          
          
          BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(cssFile));
          Writer writer = new OutputStreamWriter(out, "UTF8");

          writer.write(sb.toString());
          writer.close();    
        }
        catch(IOException io)
        {
         
          UDebug.log(io);
          
          if (prompt)
          {
            IDE.theFrame.displayError(IDEMsg.getMessage("DefaultCSSCopyFailed"));
          }
          else
          {
            UDebug.log(io);
          }
          
        }
        // The file is added even when the copy failed.
        addFile(Browser.getSourcePrefix(6) + File.separator + css, 15, this.defaultLanguage, 4, false);
      }
    }
  }
    
  /**
    * Adds system components to the project
   *
    * @param prompt 
   */  
  
  public final void addSystemComponents(boolean prompt)
  {
    
    String separator = "/";
    String projectPath = (rootDir 
                          + separator 
                          + "exports" 
                          + separator 
                          + "Classes" 
                          + separator 
                          + "system");
    
    
    String sourceDirectory = getSourceDir();    
    
    String systemFilePrexix = Browser.getSourcePrefix(0);
    String systemPath = sourceDirectory
                        + separator
                        + systemFilePrexix 
                        + separator 
                        + "system" 
                        + separator;
    
    
    File directory = new File(systemPath);
    
    ArrayList aaImportList = new ArrayList();
    ArrayList systemImportList = new ArrayList();
    
    directory.mkdirs();    
    
    File exportFolder = new File(projectPath);
    exportFolder.mkdirs();
    
    // currentProject is pointed at this project while the files are imported and restored
    // afterwards; the early return on error skips the restore.
    Project previousProject = Project.currentProject;
    Project.currentProject = this;
    
    for (int i = 0; i < systemComponents.length; i++)
    {
      String systemComponent = systemComponents[i];
      InputStream inStream = null;
      BufferedOutputStream outStream = null;
      String pathForComponent = projectPath + separator + systemComponent;
      
      File classFile = new File(pathForComponent);
      String systemFxName = systemComponent.substring(0, systemComponent.lastIndexOf('.'));
      
      String systemComponentPath = systemPath + systemFxName + ".fx";
      
      // Components whose .fx is already in the project are left alone and are not imported again.
      if(getFile(systemComponentPath) == null)
      {
        try
        {
          inStream = Project.class.getResourceAsStream(systemComponent);
          
  
          // The output file is opened before the null check, so a missing resource still leaves an
          // empty file.
          outStream = new BufferedOutputStream(new FileOutputStream(pathForComponent));
          if(inStream == null)
            throw new IOException("cant find " + systemComponent);
          int b;
  
          while((b = inStream.read()) != -1)
          {
            // Copies byte by byte; the char cast loses nothing because write keeps only the low
            // eight bits.
            outStream.write((char) b);
          }          
        }
        catch(IOException exception)
        {
          // The message names the project path, not the component that failed.
          String message = IDEMsg.getMessage("CantCreate", new Object[] { path });
          IDE.theFrame.displayError(message);
          return;
        }
        finally 
        {
          // Either stream may still be null here; the Throwable catch hides the resulting
          // NullPointerException.
          try { inStream.close(); } catch(Throwable t) {}
          try {outStream.close(); } catch(Throwable t) { }
        }  
        systemImportList.add(systemComponentPath);  
        aaImportList.add(pathForComponent);     
      }
    }
    
    Browser.importFiles(systemImportList, aaImportList);
    currentProject = previousProject;
      
    
  }
  
  /**
    * Add system images to project
   *
    * @param prompt 
   */
  private final void addSystemImages(boolean prompt)
  {
    String sourceDirectory = getSourceDir();
    String systemFilePrexix = Browser.getSourcePrefix(6);
    String projectPath = null;
    
    String separator = "/";
    
    for(int j = 0; j < skins.length; j++)
    {
      projectPath = sourceDirectory
                    + separator
                    + systemFilePrexix 
                    + separator 
                    + "system"
                    + separator
                    + skins[j];
      
      File directory = new File(projectPath);
      directory.mkdirs();
      
      
      for (int i = 0; i < systemImages.length; i++)
      {
        // Bundled images are named skin + "_" + image, under "images/" relative to this class.
        String systemImagePath = "images/" + skins[j] + "_" + systemImages[i] ;
        String pathForImage = directory  + separator + systemImages[i];
        
        String singleImportForExport = systemFilePrexix 
                                                + separator
                                                + "system"
                                                + separator
                                                + skins[j]
                                                + separator 
                                                + systemImages[i]; 
        InputStream inStream = null;
        BufferedOutputStream outStream = null;
        
        File imageFile = new File(pathForImage);
        try
        {
          inStream = Project.class.getResourceAsStream(systemImagePath);
          
  
          outStream = new BufferedOutputStream(new FileOutputStream(pathForImage));
          if(inStream == null)
            throw new IOException("cant find " + systemImagePath);
          int b;
  
          while((b = inStream.read()) != -1)
          {
            outStream.write((char) b);
          }
        }
        catch(IOException exception)
        {
          String message = IDEMsg.getMessage("CantCreate", new Object[] { pathForImage });
          IDE.theFrame.displayError(message);
          // The first failure stops the copy, leaving earlier images copied and added.
          return;
        }
        finally 
        {
          try { inStream.close(); } catch(Throwable t) {}
          try {outStream.close(); } catch(Throwable t) { }
        }  
        
        addFile(singleImportForExport, 6, defaultLanguage, 4, false);     
      }    
    }
    
  }  
  
  /**
   * Lookup path based on entrypointName
   */
  public final String getPathForEntryPoint(String name)
  {
    String s = null;
    FileDescriptor fd;
    TargetDescriptor td;
    int l = files.size();
    for(int i = 0; i < l; i++)
    {
      fd = (FileDescriptor)files.get(i);
      if(fd.targetDescriptor != null)
      {
        td = fd.targetDescriptor;
        if(td.getEntryPointName().equals(name))
        {
          s = td.parent.path;
          break;
        }
      }
    }
    return s;
  }
  /**
   * Returns paths for all entrypoints of specified type
   */
  public String[] getPathsForEntryPoints(int type)
  {
    ArrayList temp = new ArrayList();
    FileDescriptor fd;
    int l = files.size();
    for(int i = 0; i < l; i++)
    {
      fd = (FileDescriptor)files.get(i);
      if(fd.type == type)
      {
        if(fd.targetDescriptor != null || type == 47)
          temp.add(fd.path);
      }
    }
    String[] names = new String[temp.size()];
    return (String[])temp.toArray(names);
  }  
  /**
    * Parse out expanded Unix-style paths
    */
  private static String getExpandedPath(String path)
  {
    String ret = path;
    int ihome =
      path.indexOf(
        "$UNIFY_HOME");
    int iwork =
      path.indexOf("$UNIFY_WORK");
    int iproj =
      path.indexOf("$UNIFY_PROJ");
    String value;
    // Only one variable is expanded, first occurrence only, in the order $UNIFY_HOME, $UNIFY_PROJ,
    // $UNIFY_WORK; an unset property is inserted as "null".
    if(ihome >= 0)
    {
      value
        = System.getProperty("unify.home");
      ret =
        path.substring(0, ihome) + value
        + path.substring(
          ihome + "$UNIFY_HOME".length());
    }
    else
    if(iproj >= 0)
    {
      value=IDEPreferences.projectDir;
      
      ret =
       path.substring(0, iproj) + value
       + path.substring(
          iproj + "$UNIFY_PROJ".length());
    }
    else
    if(iwork >= 0)
    {
      value =
        System.getProperty("unify.work");

      ret =
        path.substring(0, iwork) + value
        + path.substring(
          iwork + "$UNIFY_WORK".length());
    }
    return ret;
  }  
  
}
