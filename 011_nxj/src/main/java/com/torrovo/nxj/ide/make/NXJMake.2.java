package com.torrovo.nxj.ide.make;

import com.torrovo.nxj.awebView.FormWidget;
import com.torrovo.nxj.compiler.NXJCompilerSwitch;
import com.torrovo.nxj.ide.Browser;
import com.torrovo.nxj.ide.BrowserNode;
import com.torrovo.nxj.ide.ClassPathEntry;
import com.torrovo.nxj.ide.CompilerErrorList;
import com.torrovo.nxj.ide.DatabaseConnection;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.IDEPreferences;
import com.torrovo.nxj.ide.NXJConverter;
import com.torrovo.nxj.ide.NXJDeploy;
import com.torrovo.nxj.ide.OutputPanel;
import com.torrovo.nxj.ide.Project;
import com.torrovo.nxj.ide.ServletEntry;
import com.torrovo.nxj.ide.UDebug;
import com.torrovo.nxj.ide.layout.BPMProcess;
import com.torrovo.nxj.ide.layout.BloomFilter;
import com.torrovo.nxj.ide.layout.LayoutPanel;
import com.torrovo.nxj.security.xml.NxjAppSecurityDocument;
import com.torrovo.nxj.security.xml.NxjAppSecurityMapFactory;
import com.torrovo.util.EncryptedPassword;
import com.torrovo.util.FileHandler;
import com.torrovo.util.UBase64;
import com.torrovo.util.UClassLoader;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.servlet.Servlet;

public class NXJMake
{
   private static final String CLASSES_STR = com.torrovo.nxj.ide.Browser.subdirNames[0];
   private static final String PROCESS_STR = com.torrovo.nxj.ide.Browser.subdirNames[5];
   
   private String projectPath = null;
   private String projectAppName = null;
   private String formPath = null;
   private boolean makeAll = true;
   boolean makeForTarget = false;
   private boolean gui = true;
   private boolean sawCompileErrors = false;
   private String runtimeErrorMessage = IDEMsg.getMessage("DeployStatus_UnmappedRuntimeDataSource");
   private boolean generateJars = true;
   private boolean makeSelected = false;
   int makeTargetType = 2;
   private Project project;
   private String outputDir;
   private String statusMessage = "";
   private boolean doStopMake = false;
   private Project saveProject = null;
   private int[] containerTypes = new int[]{};
   private int[] nonContainerTypes = new int[]{};
   private HashMap srcDir2JbizFilesMap = new HashMap(89);
   private DatabaseConnection[] connections = null;
   private Hashtable dbconnUserPassMap = null;
   private boolean isCmdline = false;
   private boolean autoMigrate = false;
   private boolean doingDeploy = false;
   private NXJDeploy deployTask = null;
   public boolean loginDialogCanceled;
   private HashSet madeFiles = new HashSet();
   private HashSet changedFiles = new HashSet();
   private HashSet requiredBaseClasses = new HashSet();
   private static boolean createDeployTask;
   private String[] processFileList;
   private String[] bpmProcessesToDeploy;
   private String[] bpmProcessesToRemove;
   private static final String UNIFY_HOME;


   public void doMake() throws Exception
   {
      saveProject = Project.currentProject;

      if (OutputPanel.theOutputPanel != null)
      {
         OutputPanel.theOutputPanel.clearErrors();
         OutputPanel.theOutputPanel.activateCompilerPanel();
      }

      // The ".prj" suffix is added when it is missing, so "app" and "app.prj" name the same
      // project.
      if (!projectPath.endsWith(".prj"))
      {
         projectPath = projectPath + ".prj";
      }

      File project_file = new File(projectPath);
      if (!project_file.isAbsolute())
      {
         project_file.getAbsolutePath();
         project_file = new File(projectPath);
      }
      if (!project_file.exists())
      {
         throw new IOException(IDEMsg.getMessage("MakeMsg_DoesNotExist", new Object[] {projectPath}));
      }

      projectAppName = project_file.getName();
      int periodPos = projectAppName.lastIndexOf(".");
      // This assumes a dot in the name, which the ".prj" suffix added above always supplies.
      // "app.prj" gives "app".
      projectAppName = projectAppName.substring(0, periodPos);

      // The IDE reuses the open project. The command line always loads from disk and runs the
      // version check, which may migrate the project if autoMigrate is set.
      if (Project.currentProject != null && !isCmdline)
         project = Project.currentProject;
      else
      {
         project = new Project(projectPath);
         NXJConverter.projectVersionCheck(project, autoMigrate);
      }
      if (Project.currentProject == null)
      {
         Project.currentProject = project;
      }

      // These are numeric file-type codes. Containers are made after every non-container, since
      // they depend on them. With compiler reuse enabled, more types take part.
      containerTypes = Project.currentProject.isCompilerReuseEnabled() ?
            new int[] {0, 47, 33, 34, 35, 36, 37, 38} :
            new int[] {0};
      nonContainerTypes = Project.currentProject.isCompilerReuseEnabled() ?
            new int[] {1, 51, 3, 6, 7, 8, 9, 10, 11, 14, 15, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29,
            30, 31, 32, 39, 40, 41, 42, 43, 44, 45, 50, 49, 52, 53} :
            new int[] {1, 51, 3, 6, 7, 8, 9, 10, 11, 14, 15, 17, 18};

      if (!IDEPreferences.currentProject.equals(projectPath))
         IDEPreferences.currentProject = projectPath;
      outputDir = project.getOutputDir();

      if (IDE.commandLineMode && createDeployTask)
         deployTask = new NXJDeploy(project.getName(), null, false);

      // Any old ear file is deleted first, so a failed make cannot leave a stale archive that
      // looks current.
      File earFile = new File(outputDir, Project.currentProject.getName() + ".ear");
      if (earFile.exists())
         earFile.delete();

      String sourceDir = project.getSourceDir().replace('\\', '/');  // Forward slash
      String srcDirs[] = project.getSourceDirectoriesInOrder();
      int f;

      for (f = 0; f < srcDirs.length; f++)
      {
         //make sure "/" is always used.
         srcDirs[f] = ((String)srcDirs[f]).replace('\\', '/');

         // Keys use forward slashes only, so every lookup must apply the same replace; otherwise
         // get returns null and the addAll below fails.
         srcDir2JbizFilesMap.put(srcDirs[f], new HashSet(89));
      }

      HashSet tmpHashSet = new HashSet(89);
      // Files produced during the make into the compilation directory get their own set. They are
      // compiled after all source directories.
      srcDir2JbizFilesMap.put(getCompilationDir().replace('\\', '/'), tmpHashSet);

      String compDir = getCompilationDir();
      // A missing compilation directory means the output tree is not usable as it stands. The
      // whole output directory is purged before the directory is created again.
      if (!new File(compDir).exists())
      {
         JarHandler.purgeDirectory(new File(outputDir));
         new File(compDir).mkdirs();
      }

      if (formPath != null)            // make a single form or directory, otherwise the whole project
      {
         File form = new File(formPath);
         if (form.isDirectory())
         {
            makeTargetType = 1;
            makeDirectory(form, sourceDir);
         }

         else
         {
            makeTargetType = 0;
            int type;
            Project.FileDescriptor fileDescriptor = project.getProject(formPath).getFile(formPath);
            if (fileDescriptor != null)
            {
               type = fileDescriptor.getType();
               makeFile(formPath, Project.currentProject.getSourceDir(formPath), isContainer(fileDescriptor), type);
               String tmp = formPath.replace('\\', '/');  // Forward slash
               if (tmp.startsWith(sourceDir.replace('\\', '/')))
                  tmp = tmp.substring(sourceDir.length() + 1);
               madeFiles.add(tmp);
            }
            else
            {
               displayError(IDEMsg.getMessage("MakeMsg_DoesNotExist", new Object[] {formPath}));
            }
         }
      }
      else
      {
         makeTargetType = 2;

         // Libraries of a master project are loaded on demand before entry points and files are
         // looked at.
         if (project.masterProjectPath != null && project.masterProjectPath.length() > 0 && project.masterProject == null)
            project.ensureLibrariesLoaded();

         if (project.masterProject != null)
            sourceDir = project.masterProject.getSourceDir().replace('\\', '/'); // Forward slash

         // A missing entry-point form is only a warning, and only when no library has one either.
         if (!project.hasEntryPoint(0))
         {
            boolean hasEntryPoint = false;
            Project[] libs = project.getLibraries();
            for (int i = 0; i < libs.length; i++)
            {
               if (libs[i].hasEntryPoint(0))
               {
                  hasEntryPoint = true;
                  break;
               }
            }
            if (!hasEntryPoint)
            {
               displayWarning(IDEMsg.getMessage("MakeMsg_NoEntryPointForm"));
            }
         }

         // Purge the output directory for a full make unless migrate.flag exists
         if (makeAll && !makeSelected && !new File(outputDir, "migrate.flag").exists())
            FileHandler.purgeDirectory(new File(outputDir));

         copyNxjJarIfNecessary("nxjmgr.jar");
         copyNxjJarIfNecessary("nxjmgri.jar");
         copyNxjJarIfNecessary("nxjsecProviders.jar");
         copyNxjJarIfNecessary("nxjutil.jar");
         copyNxjJarIfNecessary("nxjccutil.jar");
         copyNxjJarIfNecessary("nxjweb.jar");
         copyNxjJarIfNecessary("nxjapplets.jar");
         copyJavaJarIfNecessary("jcifs-1.2.13.jar");
         copyJavaJarIfNecessary("jdom.jar");
         if (makeForTarget && !"JBoss".equals(IDEPreferences.appServerType))
            copyJavaJarIfNecessary("log4j.jar");
         // The scheduler jar is only needed when background tasks exist.
         if (project.backgroundDescriptors.size() > 0)
            copyIfNecessary(new File(UNIFY_HOME + File.separator + "BPM" + File.separator + "lib" + File.separator + "quartz-all-1.5.2.jar"),
                            new File(getEarContentsDir() + File.separator + "nxjlib" + File.separator + "quartz-all-1.5.2.jar"), 2);


         nxjJarModificationCheck("nxjtools.jar");
         nxjJarModificationCheck("nxjPizzaCompiler.jar");

         String[] fileList;
         int i;

         // Make non-container files first
         for (int type = 0; type < nonContainerTypes.length && !doStopMake; type++)
         {
            f = nonContainerTypes[type];

            fileList = project.getAllFiles(f, false);

            //make all files

            for (i = 0; i < fileList.length && !doStopMake; i++)
            {
               // A file found both in the project and in a library is made from the library first
               // and then from the project. The project copy is made last and wins.
               if (project.isFileInProject(fileList[i]) && project.isFileInLibrary(fileList[i]))
               {
                  if (IDEPreferences.nameConflictWarnings)
                     displayWarning(IDEMsg.getMessage("NameConflictWarning", new Object[] {fileList[i]}));
                  Project[] libs = project.getLibraries();
                  for (int l = 0; l < libs.length; l++)
                  {
                     if (libs[l].isFileInProject(fileList[i]))
                     {
                        // The relative name is removed from the absolute path to get the library's
                        // source root, for example "/lib/src/a/B.jbiz" minus "/a/B.jbiz" gives
                        // "/lib/src".
                        String workDir = libs[l].getAbsolutePath(fileList[i]).replaceFirst("/" + fileList[i], "");  // Forward slash
                        makeFile(fileList[i], workDir, true, f);
                        break;
                     }
                  }
               }
               String fileName = project.getAbsolutePath(fileList[i]);
               String workDir = project.getProject(fileList[i]).getSourceDir();
               // In a selective make, files whose browser node is neither selected nor under a
               // selection are skipped, and so are files with no node at all.
               if (makeSelected)
               {
                  BrowserNode node = Browser.theBrowser.findNode(fileName);
                  if (node == null ||
                      (!Browser.theBrowser.isSelected(node) && !Browser.theBrowser.isUnderSelection(node)))
                     continue;
               }

               makeFile(fileList[i], workDir, false, f);
               madeFiles.add(fileList[i].replace('\\', '/'));
            }
         }

         // Property files are made between the two passes, so they exist before any container is
         // built.
         makePropertyFiles(srcDirs);

         // Now make container files.
         for (int type = 0; type < containerTypes.length && !doStopMake; type++)
         {
            f = containerTypes[type];

            fileList = project.getAllFiles(f, false);

            for (i = 0; i < fileList.length && !doStopMake; i++)
            {
               if (project.isFileInProject(fileList[i]) && project.isFileInLibrary(fileList[i]))
               {
                  if (IDEPreferences.nameConflictWarnings)
                     displayWarning(IDEMsg.getMessage("NameConflictWarning", new Object[] {fileList[i]}));
                  Project[] libs = project.getLibraries();
                  for (int l = 0; l < libs.length; l++)
                  {
                     if (libs[l].isFileInProject(fileList[i]))
                     {
                        String workDir = libs[l].getAbsolutePath(fileList[i]).replaceFirst("/" + fileList[i], "");  // Forward slash
                        makeFile(fileList[i], workDir, true, f);
                        break;
                     }
                  }
               }
               String fileName = project.getAbsolutePath(fileList[i]);
               String workDir = fileName.replaceFirst("/" + fileList[i], ""); // Forward slash

               if (makeSelected)
               {
                  BrowserNode node = Browser.theBrowser.findNode(fileName);
                  if (node == null ||
                      (!Browser.theBrowser.isSelected(node) && !Browser.theBrowser.isUnderSelection(node)))
                     continue;
               }
               makeFile(fileList[i], workDir, true, f);
               madeFiles.add(fileList[i].replace('\\', '/'));
            }
         }
      }
      System.gc();
      System.gc();

      // Make any required base classes
      if (!doStopMake && !requiredBaseClasses.isEmpty())
      {
         // Base classes are made with makeAll off, so only out-of-date ones are rebuilt, and the
         // caller's setting is put back afterwards.
         boolean tempMakeAll = makeAll;
         makeAll = false;
         makeRequiredBaseClasses();
         makeAll = tempMakeAll;
      }

      // The pass over affected containers is skipped for a selective make, and also for a
      // single-file make that produces no jars.
      if (!doStopMake && !makeSelected && (makeTargetType != 0 || generateJars))
      {
         BitSet filter = new BitSet();
         for (int containerType = 0; containerType < containerTypes.length; containerType++)
            filter.set(containerTypes[containerType]);
         String[] files = project.getFiles(filter);
         boolean savedMakeAll = makeAll;
         // makeAll is forced on so that an affected container is rebuilt even if its own
         // timestamps look current. The caller's value is restored afterwards.
         makeAll = true;
         BloomFilter changedFilesFilter = new BloomFilter();
         // The Bloom filter may report false positives but never false negatives. A container that
         // used none of the changed files is then at most rebuilt without need, and one that did
         // use them is never skipped.
         for (Iterator it = changedFiles.iterator(); it.hasNext(); )
            changedFilesFilter.set(it.next());
         for (int i = 0; i < files.length; i++)
         {
            String fileName = files[i].replace('\\', '/');
            // Files already changed in this run were made above, so only the others are tested
            // against the filter.
            if (!changedFiles.contains(fileName))
               makeIfAffected(fileName, changedFilesFilter);
         }
         makeAll = savedMakeAll;
      }

      ArrayList servletList = new ArrayList();
      project.buildMergedServletList(servletList, new HashSet(), new HashSet());

      if (!doStopMake)
         copyWebAppFiles(servletList);

      int i;

      // Now create and update any data sources required.
      DatabaseConnection[] connections = getConnections();
      if (!doStopMake)
      {
         HashMap connectionMap = new HashMap();
         // Connections are processed in order until the first one with an empty name. A password
         // from the command line overrides the stored one only when it is non-empty.
         for (i = 0; i < connections.length && connections[i].name.length() > 0; i++)
         {
            //retrieve password passed for cmdline mode to use
            if (dbconnUserPassMap != null)
            {
               String password = (String)dbconnUserPassMap.get(connections[i].name);
               if (password != null && password.length() > 0)
                  connections[i].setUser_Password(password);
            }
            else if (gui)
               connections[i].setMake(this);
            connectionMap.put(connections[i].name, connections[i]);
            String dataSourceName = connections[i].datasource == null || connections[i].datasource.length() == 0 ?
                                    connections[i].name : connections[i].datasource;
            connections[i].createUpdateDataSource(dataSourceName);
         }
         // The BPM process object is given to the compiler under a fixed name next to the database
         // connections.
         connectionMap.put("NXJBPMConnection", new BPMProcess());

         // Collect the source files to compile

         HashSet jbizFiles = new HashSet(89);

         for (i = 0; i < srcDirs.length; i++)
         {
            jbizFiles.addAll((HashSet)srcDir2JbizFilesMap.get(((String)srcDirs[i]).replace('\\', '/')));
         }

         StringBuilder strBuffer = new StringBuilder();

         // The array is taken once here and used again below to find the class files to copy. Its
         // order follows the HashSet and is not stable.
         String[] sourceFiles = (String[])(String[])jbizFiles.toArray(new String[jbizFiles.size()]);

         if (!jbizFiles.isEmpty())
         {
            int numFiles = jbizFiles.size();
            String tempStr;
            // Above five files only a count is shown, so the status line stays short.
            if (numFiles > 5)
            {
               tempStr = IDEMsg.getMessage("MakeMsg_Compiling_n_files", new Object[]{Integer.toString(numFiles)});
            }
            else
            {
               StringBuilder buf = new StringBuilder(numFiles * 32);
               buf.append(IDEMsg.getMessage("MakeMsg_Compiling")).append(':');
               for (i = 0; i < sourceFiles.length; i++)
               {
                  buf.append(' ').append(sourceFiles[i]);
               }
               tempStr = buf.toString();
            }

            setStatus(tempStr);

            ClassPathEntry[] classPath = getClassPath();

            for (i = 0; i < classPath.length; i++)
            {
               strBuffer.append(classPath[i].getClassPath());
               strBuffer.append(File.pathSeparator);
            }

            HashMap switchMap = new HashMap();
            // -1 means no limit, so no switch is passed.
            if (IDEPreferences.maxErrors != -1)
            {
               switchMap.put("-maxErrors", Integer.toString(IDEPreferences.maxErrors));
            }
            if (!IDEPreferences.showWarnings)
               switchMap.put("-nowarn", "");
            if (IDEPreferences.showDeprecated)
               switchMap.put("-deprecation", "");
            if (IDEPreferences.emitComments)
               switchMap.put("-emitComments", "");
            if (project.lotusDataModel)
               switchMap.put("-lotusDataModel", "");

            if (IDEPreferences.enableJDK1_5)
            {
               switchMap.put("-enablejdk1_5", "");
            }
            switchMap.put("-d", compDir);
            switchMap.put("-g", "");
            switchMap.put("-encoding", "UTF8");
            if (strBuffer.length() > 0)
               switchMap.put("-classpath", strBuffer.toString());

            // Source directories are compiled last to first. Each pass writes into the same
            // compilation directory, so classes from a later directory are already there when an
            // earlier directory refers to them.
            for (i = srcDirs.length - 1; i >= 0; i--)
            {
               HashSet filesSet = (HashSet)srcDir2JbizFilesMap.get(((String)srcDirs[i]).replace('\\', '/'));
               String[] files = (String[])(String[])filesSet.toArray(new String[filesSet.size()]);

               if (files.length > 0)
               {
                  NXJCompilerSwitch compiler = NXJCompilerSwitch.createNXJCompiler(switchMap, connectionMap,
                        ((String)srcDirs[i]) + File.separator + CLASSES_STR,
                        OutputPanel.theOutputPanel);
                  compiler.setBPMImports(project.includeBPMJars);
                  compiler.setWASPImports(project.includeWASPJars);
                  compiler.setNotesImports(IDE.allowLotus);
               
                  if (IDEPreferences.enableJDK1_5)
                  {
                     //files will contain both jbiz and java files that are mixed together
                     //sort out the java files and compile them first
                     ArrayList javaFiles = new ArrayList();
                     ArrayList nonJavaFiles = new ArrayList();
                     for (int j = 0; j < files.length; j++)
                     {
                        if (files[j].endsWith(".java"))
                        {
                           javaFiles.add(files[j]);
                        }
                        else
                        {
                           nonJavaFiles.add(files[j]);
                        }
                     }
                  
                     //compile the java files first.
                     if (javaFiles.size() > 0)
                     {
                        if (!compiler.compile((String[]) (String[]) javaFiles.toArray(new String[javaFiles.size()])))
                        {
                           sawCompileErrors = true;
                           if (deployTask == null)
                              doStopMake = true;
                        }
                        else
                        {
                           // The jbiz pass below then sees only the non-Java files, so the Java
                           // sources are never compiled twice. On failure files keeps the mixed
                           // list and the compile below is skipped.
                           files = (String[]) (String[]) nonJavaFiles.toArray(new String[nonJavaFiles.size()]);
                        }
                     }
                  }
               
                  // A failed Java pass has already set sawCompileErrors, so the jbiz files of this
                  // directory are not compiled; the temp cleanup below still runs over the
                  // Java-only list. If there were no Java files, or they all compiled, files now
                  // holds only the non-Java files.
                  if (sawCompileErrors || files.length <= 0 || (files.length > 0 && compiler.compile(files)))
                  {
                     // Delete .class files in temp that are older than the
                     // ones just written to the compilation directory.
                     String tempDir = project.rootDir + "/temp";

                     // A class in temp that is older than the freshly compiled one in the
                     // compilation directory is removed, so the stale copy cannot shadow it.
                     for (int j = 0; j < files.length; j++)
                     {
                        String tempStr1 = (String)files[j];
                        int extIndex = tempStr1.lastIndexOf(".");

                        tempStr1 = tempStr1.substring(0, extIndex) + ".class";

                        File tempClassFileName = new File(tempDir + "/" + tempStr1);

                        if (tempClassFileName.exists())
                        {
                           File classFileName = new File(getCompilationDir() + "/"
                                                         + tempStr1);
                           if (classFileName.exists()
                               && classFileName.lastModified() > tempClassFileName.lastModified())
                              removeClassesFromDir(tempDir, tempStr1);
                        }
                     }
                  }
                  else
                  {
                     sawCompileErrors = true;
                     if (deployTask == null)
                        doStopMake = true;
                  }
               }
            }

            // Compile the files collected under the compilation directory
            HashSet fileList = (HashSet)srcDir2JbizFilesMap.get(getCompilationDir().replace('\\', '/'));
            String[] files = (String[])(String[])fileList.toArray(new String[fileList.size()]);

            if (files.length > 0)
            {
               String appClassesContentsDir = getAppClassesContentsDir();
               new File(appClassesContentsDir).mkdirs();
               // Files gathered under the compilation directory are plain Java. They are compiled
               // straight into the app classes directory, with no database connections.
               switchMap.put("-d", appClassesContentsDir);
               // Adding the web jar here changes strBuffer itself. Later use of strBuffer, such as
               // the service EJB generation, sees this classpath too.
               strBuffer.append(UNIFY_HOME).append(File.separator).append("lib").append(File.separator).append("nxjweb.jar");
               switchMap.put("-classpath", strBuffer.toString());
               switchMap.put("-justjava", "true");

               NXJCompilerSwitch compiler = NXJCompilerSwitch.createNXJCompiler(switchMap, new HashMap(),
                  compDir, OutputPanel.theOutputPanel);
               if (!compiler.compile(files))
               {
                  sawCompileErrors = true;
                  if (deployTask == null)
                     doStopMake = true;
               }
            }

         }

         // Runtime JSPs are made again only when the war is out of date and reuse is on. Layouts
         // and layout templates are both scanned.
         if (!doStopMake && outOfDate(44) && project.reuseEnabled)   // regenerate runtime JSPs for layouts
         {
            UClassLoader classLoader = new UClassLoader(new URL[] {new URL("file", null, getAppClassesContentsDir() + "/")});
            String[] layouts = project.getAllFiles(0, false);
            String[] layoutTemplates = project.getAllFiles(47, false);
            String[] allLayouts = new String[layouts.length + layoutTemplates.length];
            System.arraycopy(layouts, 0, allLayouts, 0, layouts.length);
            System.arraycopy(layoutTemplates, 0, allLayouts, layouts.length, layoutTemplates.length);

            for (i = 0; i < allLayouts.length && !doStopMake; i++)
            {
               String layoutName = allLayouts[i];
               String className = removeClassesDirFromString(layoutName.substring(0, layoutName.lastIndexOf(".")));
               String attrName = ("nxjLayout/" + className + "_nxjLayoutAttr").replace('\\', '/'); // Forward slash
               // Only layouts that have a compiled attribute class get a JSP.
               if (new File(getAppClassesContentsDir() + "/" + attrName + ".class").exists())
               {
                  attrName = attrName.replace('/', '.');    // loadClass() needs class names in packageName.className format
                  FormWidget form = null;
                  try
                  {
                     form = (FormWidget)classLoader.loadClass(attrName).newInstance();
                  }
                  catch (ClassCastException e)
                  {
                     StringBuilder buf = new StringBuilder();
                     buf.append(IDEMsg.getMessage("ErrorLoadingClass", new Object[] {className}));
                     buf.append("  ").append(IDEMsg.getMessage("MakeMsg_VerifyBaseClass"));
                     displayWarning(buf.toString());
                  }

                  if (form != null && form.hasJSP())
                  {
                     String javaCode;
                     LayoutPanel panel = LayoutPanel.getLayoutPanel(allLayouts[i]);
                     javaCode = panel.getRuntimeJSPForClass(attrName, form);
                     String jspName = getWarContentsDir() + File.separator + "JSP" + File.separator +
                           className + ".jsp";
                     File file = new File(jspName);
                     writeStringToFile(javaCode, file, project.runtimeCharacterSet, 16);
                     // The timestamp is set to now, so the JSP counts as newer than the archive it
                     // goes into.
                     file.setLastModified(System.currentTimeMillis());
                  }
               }
            }
         }

         // Write the runtime security XML file and the security maps
         if (!doStopMake && project.enableSecurity &&
             (makeTargetType != 0 || generateJars))
         {
            File file = new File(getPackageContentsDir() + File.separator + "nxj-app-security.xml");
            String nxjAppSecurityXML = null;
            try
            {
               StringWriter writer = new StringWriter(32000);
               com.torrovo.nxj.ide.SecurityManager.buildRuntimeXMLFile(writer);
               nxjAppSecurityXML = writer.toString();
               // The security maps are written only when the XML file was actually written.
               if (writeStringToFile(nxjAppSecurityXML, file, "UTF8", 8192))
               {
                  //create the map file from the file
                  StringBuilder errors = new StringBuilder();
                  NxjAppSecurityMapFactory app = NxjAppSecurityDocument.getNxjAppSecurityMapFactory(new StringReader(nxjAppSecurityXML), errors);
                  if (errors.length() != 0)
                  {
                     UDebug.log("*** Errors parsing file: " + file);
                     UDebug.log(errors.toString());
                  }
                  File securityDir = new File(outputDir + File.separator + CCMakeConstants.SECURITY_MAPS);
                  securityDir.mkdirs();
                  app.writeSecurityMaps(securityDir);
               }
            }
            catch (Exception e)
            {
               file.delete();
               if (nxjAppSecurityXML != null)
                  UDebug.log(nxjAppSecurityXML);
               displayError(IDEMsg.getMessage("ErrorCreatingSecurityDatabase"));
               UDebug.log(e);
            }
         }

         // write property files for the datasources to be used at runtime
         if (!doStopMake)
         {
            for (i = 0; i < connections.length && connections[i].name.length() > 0; i++)
            {
               DatabaseConnection connection = connections[i];
               if ("Custom Data Source".equals(connection.type))
               {
                  writeConnectionPropertiesFile(connection);
               }
            }

            writeBPMConnectionPropertiesFile();
         }

         // Load the servlets to catch problems early
         if (!doStopMake && !makeSelected &&
             (makeTargetType != 0 || generateJars))
         {
            int cnt = servletList.size();
            if (cnt > 0)
            {
               URLClassLoader classLoader = null;
               try
               {
                  classLoader = project.createServletClassLoader();
               }
               catch (MalformedURLException e)
               {
                  displayError(com.torrovo.nxj.ide.IDEMsg.getMessage("InvalidClassPath"));
                  doStopMake = true;
               }
               if (!doStopMake)
               {
                  HashMap servletNameHash = new HashMap();
                  for (i = 0; i < cnt; i++)
                  {
                     ServletEntry entry = (ServletEntry)servletList.get(i);
                     String servletName = entry.getName();
                     // Duplicate servlet names stop the make. Each servlet class is loaded and
                     // instantiated here so that problems show up before deploy.
                     if (servletNameHash.get(servletName) != null)
                     {
                        displayError(IDEMsg.getMessage("SERVLET_DUPLICATE_NAME_ERROR", new Object[] {servletName}));
                        doStopMake = true;
                        break;
                     }
                     servletNameHash.put(servletName, servletName);
                     String className = entry.getClassName();

                     try
                     {
                        Servlet servlet = (Servlet)classLoader.loadClass(className).newInstance();
                     }
                     catch (ClassNotFoundException e)
                     {
                        displayError(IDEMsg.getMessage("SERVLET_CLASS_NOT_FOUND_ERROR", new Object[] {className}));
                        doStopMake = true;
                     }
                     catch (Exception e)
                     {
                        displayError(IDEMsg.getMessage("SERVLET_INVALID_CLASS_ERROR", new Object[] {className}));
                        doStopMake = true;
                     }
                  }
               }
            }
         }

         // Determine the BPM processes to deploy and to remove
         if (!doStopMake && !makeSelected &&
             (makeTargetType != 0 || generateJars))
         {
            // Read the process names written by the previous make
            HashSet deletedProcesses = new HashSet();
            File file = new File(outputDir + File.separator + CCMakeConstants.PROCESS_LIST_FILE);
            if (file.exists())
            {
               try
               {
                  BufferedReader r = new BufferedReader(new FileReader(file));
                  try
                  {
                     while (true)
                     {
                        String line = r.readLine();
                        if (line != null)
                           deletedProcesses.add(line);
                        else
                           break;
                     }
                  }
                  finally
                  {
                     try
                     {
                        r.close();
                     }
                     catch (Throwable ignore)
                     {}
                  }
               }
               catch (IOException e)
               {
                  displayWarning(IDEMsg.getMessage("IOErrorReadingFile", new Object[] {file.getPath()}));
                  UDebug.log(e);
               }
            }

            // lastModified returns 0 when the stamp file is missing, so on the first deploy every
            // process file counts as newer.
            long lastDeployTime = new File(outputDir + File.separator + "bpmDeploy.stamp").lastModified();
            ArrayList bpmProcessesToDeployList = new ArrayList();

            // Get the array of BPM project files and the names of the corresponding processes
            String propsDir = getProcessContentsDir();
            String[] processFiles = project.getAllFiles(48, false);
            int numberOfProcesses = processFiles.length;
            String[] processes = new String[numberOfProcesses];
            StringBuilder processList = new StringBuilder(numberOfProcesses*64);
            int processDirLength = PROCESS_STR.length()+1;
            for (i = 0; i < numberOfProcesses; i++)
            {
               String processFile = processFiles[i];
               if (IDEPreferences.nameConflictWarnings &&
                   project.isFileInProject(processFile) && project.isFileInLibrary(processFile))
               {
                  displayWarning(IDEMsg.getMessage("NameConflictWarning", new Object[] {processFile}));
               }
               File source = new File(project.getAbsolutePath(processFile));
               File destination = new File(propsDir + processFile.substring(PROCESS_STR.length()));
               copyIfNecessary(source, destination, makeAll, 128);
               String process = BPMProcess.findOrCreateProcess(project.getAbsolutePath(processFile)).getBPMProcessName();
               processes[i] = process;
               // The stripped name is, for example, "orders.bpm" from the process directory name
               // plus "/orders.bpm". It is what goes into the deploy list, while the process name
               // goes into the list file.
               processFile = processFile.substring(processDirLength);   // remove leading process directory and separator

               // Add the name of the current process to the processList
               processList.append(process).append('\n');

               // If the process is newer than the lastDeployTime or if it wasn't in the list
               // read from the file above, add it to the list for deployment.
               if (source.lastModified() > lastDeployTime ||
                   !deletedProcesses.remove(process)) // what stays in the set is no longer in the project
                  bpmProcessesToDeployList.add(processFile);
            }

            // Save the list of BPM processes
            File aFile = new File(outputDir + File.separator + CCMakeConstants.PROCESS_LIST_FILE);
            // The process list written here is read back by the next make to find the processes
            // that were removed from the project.
            writeStringToFile(processList.toString(), aFile, 128);

            // Get the list of processes to deploy
            processFileList = processFiles;
            bpmProcessesToDeploy = (String[])bpmProcessesToDeployList.toArray(new String[bpmProcessesToDeployList.size()]);
            // A full make removes every process before redeploying, so processes holds all current
            // names. Otherwise only the names that dropped out of the project are removed.
            bpmProcessesToRemove = makeAll ? processes : // on a full make remove all processes, else those no longer in the project
                                   (String[])deletedProcesses.toArray(new String[deletedProcesses.size()]);
         }

         // Create background-tasks.xml
         if (!doStopMake && !makeSelected &&
             (makeTargetType != 0 || generateJars))
         {
            ArrayList bgDscs = project.backgroundDescriptors;
            int cnt = bgDscs.size();
            if (cnt > 0)
            {
               StringBuilder taskBuf = new StringBuilder(128);
               taskBuf.append("<background-tasks>\n");
               for (Iterator it = bgDscs.iterator();
                    it.hasNext(); )
               {
                  Project.BackgroundDescriptor d = (Project.BackgroundDescriptor)it.next();
                  taskBuf.append("  <task>\n")
                     .append("    <service>").append(d.service.replace('\\', '.')).append("</service>\n")
                     .append("    <method>").append(d.method).append("</method>\n")
                     .append("    <run-as-role>").append(d.role).append("</run-as-role>\n")
                     .append("    <run-as-user>").append(d.roleUser).append("</run-as-user>\n")
                     .append("    <ical-expression>").append(d.interval.iCalExpression).append("</ical-expression>\n")
                     .append("    <cron-expression>").append(d.interval.cronExpression).append("</cron-expression>\n")
                     .append("  </task>\n");
               }
               Properties extProperties = IDEPreferences.appServerProperties;
               // JNDI properties are added only for a target make.
               if (extProperties != null && makeForTarget)
               {
                  taskBuf.append("  <jndi-props>\n");
                  for (Iterator it = extProperties.entrySet().iterator(); it.hasNext(); )
                  {
                     Map.Entry entry = (java.util.Map.Entry)it.next();
                     String key = (String)entry.getKey();
                     String val = (String)entry.getValue();
                     // The naming credential is written encrypted and Base64-encoded, not in clear
                     // text.
                     if (key.equals("java.naming.security.credentials"))
                     {
                        EncryptedPassword tmpEP = new EncryptedPassword(null, val.toCharArray());
                        val = UBase64.encode(new String(tmpEP.getEncryptedPassword()).getBytes());
                     }
                     taskBuf.append("    <prop name=\"").append(key).append("\" value=\"").append(val).append("\"/>\n");
                  }
                  taskBuf.append("  </jndi-props>\n");
               }
               taskBuf.append("</background-tasks>\n");
               File bgTasks = new File(getAppClassesContentsDir() + File.separator + "background-tasks.xml");

               writeStringToFile(taskBuf.toString(), bgTasks, "UTF8", 0);
            }
         }

         // Run optional MakeHook
         if (!doStopMake && !makeSelected)
         {
            String hookClassName = project.getMakeHookClassName();
            if (hookClassName != null && hookClassName.length() > 0)
            {
               NXJMakeHook hook = null;

               URLClassLoader classLoader = null;
               try
               {
                  classLoader = project.createMakeHookClassLoader();
               }
               catch (MalformedURLException e)
               {
                  displayError(IDEMsg.getMessage("InvalidClassPath"));
                  doStopMake = true;
               }
               if (!doStopMake)
               {
                  Throwable classLoadException = null;
                  try
                  {
                     hook = (NXJMakeHook)classLoader.loadClass(hookClassName).newInstance();
                  }
                  catch (ClassNotFoundException e)
                  {
                     displayError(IDEMsg.getMessage("MAKE_HOOK_CLASS_NOT_FOUND_ERROR", new Object[] {hookClassName}));
                     doStopMake = true;
                  }
                  catch (Exception e)
                  {
                     displayError(IDEMsg.getMessage("MAKE_HOOK_INVALID_CLASS_ERROR", new Object[] {hookClassName}));
                     doStopMake = true;
                  }
               }
               // hook is non-null here: every load failure set doStopMake above.
               if (!doStopMake)
               {
                  try
                  {
                     hook.makeHook(new File(getEarContentsDir()),
                                   project.getMakeHookProperties(),
                                   new NXJMakeHookCallbackImpl(this));
                  }
                  catch (Exception e)
                  {
                     String errMsg;
                     String internalMsg = e.getMessage();
                     // Exceptions without a message are reported by their string form.
                     if (internalMsg == null)
                        errMsg = IDEMsg.getMessage("MAKE_HOOK_GENERIC_EXCEPTION_MSG", new Object[] {hookClassName, e});
                     else
                        errMsg = IDEMsg.getMessage("MAKE_HOOK_EXCEPTION_OCCURED", new Object[] {hookClassName, e.getMessage()});
                     displayError(errMsg);
                     doStopMake = true;
                  }
               }
            }
         }

         // copy compiled .class files into the archive content directories
         if (!doStopMake && !makeSelected)
         {
            // Class files are copied only after a clean compile. Classes from .java files go to
            // the app classes directory and all others to the jar contents directory.
            if (!jbizFiles.isEmpty() && !sawCompileErrors)
            {
               // .java files go to the app classes dir, the rest to the jar contents dir
               String webClientDirStr = getAppClassesContentsDir();
               String ejbDirStr = getJarContentsDir();

               // collect the inner class name patterns per source directory
               HashMap wcFilters = new HashMap(11);
               HashMap bizFilters = new HashMap(11);

               for (int fileNum = 0;
                    fileNum < sourceFiles.length;
                    fileNum++)
               {
                  String filename = sourceFiles[fileNum];
                  int extIndex = filename.lastIndexOf(".");
                  String suffix = filename.substring(extIndex);
                  String name = filename.substring(0, extIndex);
                  String classFileName = name + ".class";

                  File src = new File(compDir + File.separator + classFileName);

                  File dest;
                  boolean isJava = suffix.equalsIgnoreCase(".java");

                  HashMap targetFilters = isJava ? wcFilters : bizFilters;

                  if (isJava)
                     dest = new File(webClientDirStr + File.separator + classFileName);
                  else
                     dest = new File(ejbDirStr + File.separator + classFileName);

                  copyFile(src, dest, isJava ? 4 : 8);

                  File key = src.getParentFile();
                  HashSet targetFilter = (HashSet)targetFilters.get(key);
                  if (targetFilter == null)
                  {
                     targetFilter = new HashSet(89);
                     targetFilters.put(key, targetFilter);
                  }

                  String baseName = src.getName();
                  // The 6 characters of ".class" are dropped, so "Foo.class" gives "Foo$". The
                  // filter then picks up inner classes such as "Foo$1.class".
                  String pattern =
                     baseName.substring(0, baseName.length() - 6) + '$';

                  targetFilter.add(pattern);
               }

               // copy the inner classes matching the collected patterns
               HashMap[] allFilters = new HashMap[] {wcFilters, bizFilters};
               String[] targetDirs = new String[] {webClientDirStr, ejbDirStr};

               for (int inc = 0; inc < allFilters.length; inc++)
               {
                  HashMap targetFilter = allFilters[inc];

                  if (targetFilter.size() > 0)
                  {
                     String targetDir = targetDirs[inc];

                     InnerClassFilter fileFilter = new InnerClassFilter();

                     for (Iterator iter = targetFilter.entrySet().iterator();
                          iter.hasNext(); )
                     {
                        Map.Entry entry = (Map.Entry)iter.next();

                        File key = (File)entry.getKey();
                        HashSet pSet = (HashSet)entry.getValue();

                        String path = key.getPath();
                        int len = compDir.length();

                        // the part of the path below the compilation
                        // directory, including the leading separator,
                        // or "" for the compilation directory itself
                        String relativePart = (path.length() == len) ? "" : path.substring(len);

                        fileFilter.setPatternSet(pSet);
                        File[] list = key.listFiles(fileFilter);

                        int max = list.length;
                        for (int j = 0; j < max; j++)
                        {
                           File parent = list[j];

                           copyFile(parent, new File(targetDir + relativePart + File.separator + parent.getName()), 0);

                        }
                     }
                  }
               }
            }

            // Now create jars
            createAppClassesJar();

            // Service EJBs are made again only when the war is out of date, using the classpath
            // built for the compiles.
            if (!doStopMake && outOfDate(44) && !generateServiceEJBs(strBuffer.toString()))
               displayError(IDEMsg.getMessage("ErrorCreatingServiceWrapper"));

            generateJavaJars();
         }

         for (i = 0; i < connections.length && connections[i].name.length() > 0; i++)
         {
            connections[i].setMake(null);
         }
      }
      // show the first compiler error in the output panel
      if (sawCompileErrors && OutputPanel.theOutputPanel != null)
         CompilerErrorList.theList.firstMessage();

      if (!doStopMake)
      {
         if (formPath == null)
            new File(outputDir, "migrate.flag").delete();
         // With jars turned off, the finished message has an empty archive path.
         String archiveFile = generateJars ? getArchiveLocation() : "";
         setStatus(outOfDate(-1) ? IDEMsg.getMessage("MakeMsg_MakeFinished", new Object[] {archiveFile}) : IDEMsg.getMessage("MakeMsg_MakeFinishedNoChanges"));
         if (deployTask == null)
         {
            displayWarning(statusMessage);
            // Without jar generation, archives that are out of date are removed, so no archive
            // older than its classes is left behind.
            if (!generateJars)
            {
               removeIfOutOfDate(getJavaArchiveLocation(outputDir, projectAppName), -1);
               removeIfOutOfDate(getPackageContentsDir() + File.separator + "NxjBPM.zip", 128);
               removeIfOutOfDate(getPackageContentsDir() + File.separator + "NxjReport.zip", 256);
               removeIfOutOfDate(getPackageContentsDir() + File.separator + "NxjForm.ear", 62);
               removeIfOutOfDate(getEarContentsDir() + File.separator + getEjbJarName(), 48);
               removeIfOutOfDate(getEarContentsDir() + File.separator + getWarName(), 44);
               removeIfOutOfDate(getEarContentsDir() + File.separator + getAppClassesJarName(), 4);
            }
         }
      }
      // Close all open connections
      for (i = 0; i < connections.length && connections[i].name.length() > 0; i++)
      {
         if (connections[i].isOpen())
            connections[i].close();
      }

      // The project that was current on entry is restored, because a command-line make installs
      // its own Project as the current one.
      if (saveProject != null)
      {
         Project.currentProject = saveProject;
         saveProject = null;
      }

      if (OutputPanel.theOutputPanel != null)
         OutputPanel.theOutputPanel.dumpMessages();

      if (deployTask != null)
      {
         boolean makeOK = false;
         // Only status 0 leads to a deploy; 1 and 3 only report a message, and any other value
         // does nothing.
         int status = getStatus();
         if (status == 0)
         {
            doingDeploy = true;
            // mark the archives changed since their last deploy

            File ub = new File(outputDir + File.separator + "webnxj");
            File pd = new File(getPackageContentsDir());
            File far = new File(pd, "NxjForm.ear");
            File fft = new File(ub, "appDeploy.stamp");
            File bpmp = new File(pd, "NxjBPM.zip");
            File bft = new File(ub, "bpmDeploy.stamp");
            File rpr = new File(pd, "NxjReport.zip");
            File rft = new File(ub, "rptDeploy.stamp");
            File opf = new File(pd, "deploy.opt");
            File oft = new File(ub, "optDeploy.stamp");
            // Each archive is compared with the stamp from its last deploy; if it is newer, the
            // given change bit is set so that the deploy task includes it.
            setChangeBitIfModified(far, fft, 1024);
            setChangeBitIfModified(bpmp, bft, 2048);
            setChangeBitIfModified(rpr, rft, 16384);
            setChangeBitIfModified(opf, oft, 512);
            deployTask.run();
            Throwable exception = deployTask.exception;
            String msg = deployTask.errorMessage;
            // Only a failure with both an error message and an exception counts as a deploy error.
            // A message without an exception falls through to the success branch below.
            if (msg != null && exception != null)
            {
               makeOK = false;
               if (exception != null)
                  UDebug.log(exception);
               displayWarning(msg);
            }
            else if (loginDialogCanceled)
               stop();
            else
            {
               displayWarning(deployTask.getStatusMessage());
               makeOK = true;
            }

            //update file stamps
            if (makeOK)
            {
               // The stamps are written only after a successful deploy, so archives that failed to
               // deploy stay marked as changed for the next run.
               updateTimeStamp(9218, fft);
               updateTimeStamp(2176, bft);
               updateTimeStamp(16384, rft);
               updateTimeStamp(512, oft);
            }
         }
         else if (status == 1)
         {
            makeOK = false;
            displayWarning(IDEMsg.getMessage("DeployStatus_MakeFailed"));
         }
         else if (status == 3)
         {
            makeOK = false;
            displayWarning(runtimeErrorMessage);
         }
      }
      // doStopMake is left set after every make, so a stop request that comes in late has no
      // effect on a finished run.
      doStopMake = true;
      LayoutPanel.clearCache();
      System.gc();
      System.gc();
    }
}
