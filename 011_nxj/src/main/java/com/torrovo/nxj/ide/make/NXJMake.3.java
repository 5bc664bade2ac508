package com.torrovo.nxj.ide.make;
import com.torrovo.nxj.ide.Browser;
import com.torrovo.nxj.ide.ClassPathEntry;
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.IDEPreferences;
import com.torrovo.nxj.ide.Project;
import com.torrovo.nxj.ide.UDebug;
import com.torrovo.nxj.ide.layout.BloomFilter;
import com.torrovo.nxj.ide.layout.LayoutPanel;
import com.torrovo.util.FileHandler;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.ParserConfigurationException;
import org.xml.sax.SAXException;

public class NXJMake {
   
   private final static String CLASSES_STR = Browser.subdirNames[0];
   private final static String STATIC_CONTENT_STR = Browser.subdirNames[3];
   private final static String REPORTS_STR = Browser.subdirNames[6];
   private boolean makeAll = true;
   private boolean forceRecompile = false;
   private int changeBits = 0;
   int makeTargetType = 2;
   private Project project;

   /* Cache the project's class path here.  It should be the same for the entire
    * make.
    */
   private ClassPathEntry projectClassPath[] = null;
   private ClassPathEntry projectClassPathNoEx[] = null;
   private String outputDir;
   private boolean doStopMake = false;
   private int[] containerTypes = new int[0];    // none
   /* Maps each source directory to the set of jbiz files that need to be
    * compiled from it.
    */
   private HashMap srcDir2JbizFilesMap = new HashMap(89);
   private HashSet madeFiles = new HashSet();
   private HashSet changedFiles = new HashSet();
   private HashSet requiredBaseClasses = new HashSet();
   private static final Pattern bloomFilterPattern;

   /**
    * This filter accepts report catalog files (.cat) and ignores case.
    */
   static class ReportCatalogFilter implements FilenameFilter {

      public ReportCatalogFilter() {
      }

      public boolean accept(File dir, String name) {
         int i = name.lastIndexOf(".");
         // Only the final extension is checked, so "a.CAT" is accepted but "a.cat.bak" is not.
         if (i != -1 && name.substring(i).equalsIgnoreCase(".cat")) {
            return true;
         }
         return false;
      }
   }

   /**
    * This filter accepts the .fml, .pre and _stl.xml members of a report
    * catalog and ignores case.
    */
   static class ReportCatalogMemberFilter implements FilenameFilter {
      String catalog;

      public ReportCatalogMemberFilter(String catalog) {
         this.catalog = catalog.toLowerCase();
      }

      public boolean accept(File dir, String name) {
         name = name.toLowerCase();
         // Members match by a case-insensitive prefix, so a catalog named "ab" also picks up
         // "abc.fml".
         if (name.startsWith(catalog) &&
                 (name.endsWith(".fml") || name.endsWith(".pre") || name.endsWith("_stl.xml"))) {
            return true;
         }
         return false;
      }
   }

   private void removeIfOutOfDate(String fileName, int type) {
      // The file is removed only when the given type is out of date. A file that does not exist is
      // left alone.
      if (outOfDate(type)) {
         File file = new File(fileName);
         if (file.exists()) {
             file.delete();
         }
     }
   }

   private void setChangeBitIfModified(File source, File dest, int bit) {
      if (dest.lastModified() < source.lastModified()) {
         changeBits |= bit;
      }
   }

   private void updateTimeStamp(int type, File file) throws IOException {
      // A missing marker file is created, and an existing one gets the current time.
      if (outOfDate(type)) {
         if (file.exists()) {
            file.setLastModified(System.currentTimeMillis());
         } else {
            file.createNewFile();
         }
      }
   }

   private void makeRequiredBaseClasses() throws Exception {
      int size = requiredBaseClasses.size();
      // The set is copied to an array first because makeFile can add to it while the loop runs.
      String[] keys = (String[]) requiredBaseClasses.toArray(new String[size]);
      if (project.masterProjectPath != null &&
              project.masterProjectPath.length() > 0 &&
              project.masterProject == null) {
         project.ensureLibrariesLoaded();
      }
      for (int i = 0; i < size; i++) {
         if (doStopMake) {
            /* Get out fast and clean. */
            break;
         }
         /* Create a file path from dot separated name. Try the project fx
          * file in the classes directory first.
          */
          String relativeBasePath = keys[i].replace('.','/');
          String fxPath = CLASSES_STR+"/"+relativeBasePath+".fx";
          if (!madeFiles.contains(fxPath)) {
              Project.FileDescriptor file;
              if ((file =  project.getFile(fxPath)) != null) {
                  makeFile(fxPath, project.getSourceDir(), isContainer(file), file.getType());
                  madeFiles.add(fxPath);
              } else if (project.masterProject != null) {
                  /* Otherwise make it from the master project's sources. */
                  String path = project.getAbsolutePath(fxPath);
                  // A base class not in this project is made from the master project's source
                  // directory, found by stripping the relative fx path from its absolute path.
                  makeFile(fxPath,
                          path.replaceFirst("/"+fxPath,""),
                          false,
                          project.getType(path));
                  madeFiles.add(fxPath);
              }
          }
      }
      /* Making these may have required further base classes. */
      if (!doStopMake && requiredBaseClasses.size() > size) {
         makeRequiredBaseClasses();
      }
   }

   /* Returns true if the type of the file is one of the container types. */
    private boolean isContainer(Project.FileDescriptor file) {
       boolean isContainer = false;
       for (int i = 0; i < containerTypes.length; i++) {
          if (file.getType() == containerTypes[i]) {
             isContainer = true;
             break;
          }
       }
       return isContainer;
    }

    /**
     * Makes the file again if the bloom filter recorded in its .jsp
     * intersects the filter of changed files.
     */
   private void makeIfAffected(String file, BloomFilter changedFilter)
   throws Exception {
       // The bloom filter tag is read from the generated .jsp beside the .fx file, not from the
       // .fx itself.
       String jspPath = (project.getSourceDir() + "/" + file).replaceFirst("\\.fx", ".jsp");
       File src = new File(jspPath);
       String contents = readStringFromFile(src, null);
       if (contents != null) {
           Matcher m = bloomFilterPattern.matcher(contents);
           if (m.find()) {
               /* Found one change bloom tag filter */
               String filterCsvFile = m.group(1);
               if (filterCsvFile != null) {
                  BloomFilter filter = new BloomFilter(filterCsvFile);
                  // The filter is cleared to the bits shared with the changed-files filter. A
                  // non-empty result means the page may use a changed file and is made again.
                  filter.and(changedFilter);
                  int type = project.getType(jspPath);
                  if (!filter.isEmpty()) {
                     makeFile(file, project.getSourceDir(), false, type);
                     madeFiles.add(file);
                  }
               }
           }
       }
   }
   
   
   
   /**
    * Traverse the directory calling makeFile for all files.
    */
   public void makeDirectory(File dir, String sourcePath)
   throws IOException, SAXException, ParserConfigurationException {
      File[] files = dir.listFiles();
      // Subdirectories are made recursively. Files that are not part of the project are skipped,
      // and a stop request ends the traversal after the current entry.
      for (int ii = 0; ii < files.length; ii++) {
         if (files[ii].isDirectory()) {
            makeDirectory(files[ii], sourcePath);
         } else {
        	 String path = files[ii].getPath();
        	 Project.FileDescriptor file = project.getFile(path);
        	 if ( file != null) {
        		 makeFile(path, sourcePath, isContainer(file), file.getType());
        	 }
         }
         if (doStopMake) {
            /* Get out fast and clean. */
            break;
         }
      }
   }

   /**
    * Makes one source file of the project: its runtime outputs are generated
    * or copied into the output and war directories when they are out of date,
    * and its jbiz sources are registered for compilation.
    */
   public void makeFile(String fileName, String sourcePath, boolean isContainer, int fileTypeCode)
   throws IOException, SAXException, ParserConfigurationException {
      boolean isFx = true;
      String ext = "";

      File file;
      String coreNameFull;
      int indexDot = fileName.lastIndexOf(".");
      if (indexDot == -1) {
         /* Without an extension the file is taken as a .jsp file. */
         fileName = fileName + ".jsp";
         file = new File(fileName);
         if (!file.exists()) {
            /* Ignore these. */
            return;
         }
      } else {
         /* File name without its extension. */
         coreNameFull = fileName.substring(0,indexDot);
         ext = fileName.substring(indexDot);
         if (ext.equalsIgnoreCase(".fx")) {
             // Files of type 50 are built from their .fj source and are not treated as layouts, so
             // isFx is cleared.
             if (fileTypeCode == 50) {
                 fileName = coreNameFull + ".fj";
                 isFx = false;
             } else {
                 fileName = coreNameFull + ".jsp";
             }
             file = new File(fileName);
         } else if (ext.equalsIgnoreCase(".fc")) {
             // .fc files are never made.
             return;
         } else {
            /* Look to see if this file is one we will build from .fx so we
             * can skip it.
             */
            isFx = false;
            if (ext.equalsIgnoreCase(".jsp") ||
            ext.equalsIgnoreCase(".fs") || ext.equalsIgnoreCase(".fj") ) {
                // A .jsp, .fs or .fj file that has a sibling .fx is produced from that .fx and is
                // skipped here, so it is not made twice.
                if (new File(coreNameFull + ".fx").exists()) {
                return;
            }
            }
            file = new File(fileName);
         }
      }
      
      int indexDot2 = fileName.lastIndexOf('.');
      String fileNameWithoutExt = indexDot2 == -1 ? fileName : fileName.substring(0,indexDot2);

      /* The path to the .fx layout file. */
      String fxPath = fileNameWithoutExt + ".fx";
      /* Make the path of the file absolute. */
      if (!file.isAbsolute()) {
         fileName = sourcePath + File.separator + fileName;
         file = new File(fileName);
      }
      // Missing .mnu and .cn files are tolerated. Every other missing source stops the make with
      // an error.
      if (!file.exists() && !ext.equals(".mnu") && !ext.equals(".cn")) {
         throw new IOException(IDEMsg.getMessage("MakeMsg_DoesNotExist", new Object[] { fileName }));
      }
      /* Path to file relative to source folder. */
      String fileRelativeName = fileName.substring(sourcePath.length() + 1);
      /* Extension of source file; .jsp, .fj, .fx ... */
      int coreNameBaseTmp1 = fileRelativeName.lastIndexOf(".");
      String coreNameBaseTmp2 = fileRelativeName.substring(coreNameBaseTmp1);
      /* Relative path without extensions .jsp, .fx, .java, ... */
      String coreNameRelative = removeClassesDirFromString(fileRelativeName.substring(0,coreNameBaseTmp1));

      // Three output locations are used. .fs and .h go under accell, layouts go under web-app/JSP,
      // and everything else goes under web-app, each keeping its relative path and extension.
      String destName = (coreNameBaseTmp2.equalsIgnoreCase(".fs") || coreNameBaseTmp2.equalsIgnoreCase(".h"))
         ? outputDir + File.separator + "accell" + File.separator + coreNameRelative + coreNameBaseTmp2
         : isFx
          ? outputDir + File.separator + "web-app" + File.separator + "JSP" + File.separator + coreNameRelative + coreNameBaseTmp2
          : outputDir + File.separator + "web-app" + File.separator + coreNameRelative + coreNameBaseTmp2;
      File dest = new File(destName);
      boolean missingDestFile = !dest.exists();
      boolean outOfDate = false;

      if (isFx ||
              coreNameBaseTmp2.equalsIgnoreCase(".fs") ||
              coreNameBaseTmp2.equalsIgnoreCase(".fj") ||
              coreNameBaseTmp2.equalsIgnoreCase(".java")) {
         /* Compare the compiled class with the source file. */
         String compiledFile = getCompilationDir() + File.separator + coreNameRelative + ".class";
         File compiledFileFile = new File(compiledFile);
         // A source is out of date when its class is missing or older than the source.
         // forceRecompile overrides this check.
         outOfDate = !compiledFileFile.exists() || compiledFileFile.lastModified() < file.lastModified();
         if (forceRecompile) {
            outOfDate = true;
         }
          // With compiler reuse, a layout whose class is current is still out of date if its
          // generated attribute source is missing or older than the .fx.
          if (isFx && !outOfDate ) {
              if (Project.currentProject.isCompilerReuseEnabled()) {
                  String compiledAttrFile = getCompilationDir() + File.separator + "nxjLayout" + File.separator + coreNameRelative + "_nxjLayoutAttr" + ".java";
                  File compiledAttrFileFile = new File(compiledAttrFile);
                  outOfDate =  !compiledAttrFileFile.exists() ||
                          compiledAttrFileFile.lastModified() < file.lastModified();
              }
          }
      }
      if (makeAll ||
              missingDestFile ||
              dest.lastModified() < file.lastModified() ||
              outOfDate) {
         
         if (isFx || coreNameBaseTmp2.equalsIgnoreCase(".fs") || coreNameBaseTmp2.equalsIgnoreCase(".fj") || coreNameBaseTmp2.equalsIgnoreCase(".java")) {
            /* Register the jbiz source of this file, if there is one, for compilation. */
            String sourceBase = sourcePath + File.separator + CLASSES_STR + File.separator + coreNameRelative;
            String javaExt = coreNameBaseTmp2;
            // For a layout the dest extension is .jsp, so its jbiz source is looked up as .fj
            // first and then as .fs.
            if (coreNameBaseTmp2.equalsIgnoreCase(".jsp")) {
               javaExt = ".fj";
               if (!new File(sourceBase+javaExt).exists()) {
                  javaExt = ".fs";
               }
            }
            String jbizFilePath = sourceBase + javaExt;
            if (new File(jbizFilePath).exists()) {
               // The map holds one set per source directory under a forward-slash key. A directory
               // that was not registered only gets logged before the add.
               HashSet filesFc = (HashSet)srcDir2JbizFilesMap.get(sourcePath.replace('\\', '/'));
               if (filesFc == null) {
                  UDebug.log("no files for " + sourcePath + " in " + srcDir2JbizFilesMap.keySet());
               }
               filesFc.add(coreNameRelative + javaExt);
            }
         }
         /* Sources that are compiled later are copied to the output directory
          * as they are.
          */
         if (coreNameBaseTmp2.equalsIgnoreCase(".fs") || coreNameBaseTmp2.equalsIgnoreCase(".fj")
                 || coreNameBaseTmp2.equalsIgnoreCase(".java") || coreNameBaseTmp2.equalsIgnoreCase(".h")) {
            copyFile(file, dest, 0);
         } else if (isFx) {
            if (Project.currentProject.isCompilerReuseEnabled()) {
               LayoutPanel layout = LayoutPanel.getLayoutPanel(fxPath);
               String etouch = layout.getRuntimeJava(makeAll);
               if (!layout.htmlValid) {
                  StringBuilder b = new StringBuilder(IDEMsg.getMessage("IOParseError"));
                  b.append(" ");
                  b.append(fileName);
                  throw new IOException(b.toString());
               }
               /* Always rewrite the layout attribute source. */
               String destAttrName = getCompilationDir() + File.separator + "nxjLayout" + File.separator + coreNameRelative + "_nxjLayoutAttr" + ".java";
               File destAttrFile = new File(destAttrName);
               // The attribute source is deleted and rewritten on every make of the layout. It is
               // then registered for compilation under the compilation directory's key.
               destAttrFile.delete();
               writeStringToFile(etouch, destAttrFile, "UTF8", 4);
               ((HashSet)srcDir2JbizFilesMap.get(getCompilationDir().replace('\\', '/'))).add("nxjLayout"+File.separator+coreNameRelative + "_nxjLayoutAttr" + ".java");
               /* Record containers as changed files. */
               if (isContainer) {
                  // Containers are recorded as changed so that pages depending on them can be
                  // checked against the changed-files filter.
                  changedFiles.add(CLASSES_STR + "/" + coreNameRelative.replace('\\', '/') + ".fx");
               }
               /* Generate any needed base classes as support for the generated
               * attributes file.
               */
               Iterator it = layout.getImportClasses().iterator();
               while (it.hasNext()) {
                  requiredBaseClasses.add(it.next());
               }
               /* Copy the page's JS file for these layout types. */
               if (layout.type == 40
                       || layout.type == 43) {
                  String dest2Name = getWarContentsDir() + File.separator + "js" + File.separator + coreNameRelative + ".js";
                  String jsSrcName = fileName.replaceFirst("\\" + coreNameBaseTmp2, ".js");
                  File jsSrcFile = new File(jsSrcName);
                  File dest2File = new File(dest2Name);
                  copyFile(jsSrcFile, dest2File, 16);
               }
               /* Touch the dest just so it can be checked to see if it has been
                * updated relative to the source files.
                */
               writeStringToFile("", dest, project.runtimeCharacterSet, 0);
               dest.setLastModified(file.lastModified());
            } else {
               /* Without compiler reuse, generate the runtime JSP. */
               String runtimeJSP = LayoutPanel.getRuntimeJSP(fileName);
               /* Write the JSP file into the exploded content directory */
               writeStringToFile(runtimeJSP, dest, project.runtimeCharacterSet, 0);
               dest.setLastModified(file.lastModified());
               /* Write the JSP file into the war directory */
               String warDestName = getWarContentsDir() + File.separator + "JSP" + File.separator + coreNameRelative + ".jsp";
               File warDestFile = new File(warDestName);
               writeStringToFile(runtimeJSP, warDestFile, project.runtimeCharacterSet, 16);
               warDestFile.setLastModified(file.lastModified());
            }
         } else if (fileTypeCode != 51 && fileTypeCode != 3) {
            if (coreNameRelative.startsWith(REPORTS_STR)) {
               coreNameRelative = coreNameRelative.substring(REPORTS_STR.length());
               destName = getReportContentsDir() + File.separator + coreNameRelative + coreNameBaseTmp2;
               File inWarFile = new File(destName);
               copyFile(file, inWarFile, 256);
            } else
            if (!coreNameBaseTmp2.equals(".mnu") &&
                    !coreNameBaseTmp2.equals(".cn")) {
               // A .tbr file is published as a .jsp with a page directive for the runtime
               // character set put in front of its content.
               destName = getWarContentsDir() + File.separator + coreNameRelative + (coreNameBaseTmp2.equalsIgnoreCase(".tbr") ? ".jsp" : coreNameBaseTmp2);
               File warFile = new File(destName);
               /* XML files outside the static content go into the jar. */
               if (coreNameBaseTmp2.equalsIgnoreCase(".xml")
                && !coreNameRelative.startsWith(STATIC_CONTENT_STR)) {
                  File jarDestFile = new File(getJarContentsDir() + File.separator + coreNameRelative + ".xml");
                  copyFile(file, jarDestFile, 8);
               } else if (coreNameBaseTmp2.equalsIgnoreCase(".tbr")) {
                  String content = readStringFromFile(file, "UTF8");
                  writeStringToFile("<%@ page contentType=\"text/html; charset=" + project.runtimeCharacterSet + "\" %>\n" +
                          content,
                          warFile,
                          project.runtimeCharacterSet,
                          16);
               } else {
                  copyFile(file, warFile, 16);
               }
               /* Copy the source to the output directory so its time stamp
                * can be compared with the source.
                */
               copyFile(file, dest, 0);
            }
         } else {
            UDebug.NXJAssert(coreNameRelative.startsWith(REPORTS_STR));
            coreNameRelative = coreNameRelative.substring(REPORTS_STR.length());
            destName = getReportContentsDir() + File.separator + coreNameRelative + coreNameBaseTmp2;
            File inWarFile = new File(destName);
            copyFile(file, inWarFile, 256);
            copyFile(file, dest, 0);
            if (fileTypeCode == 3) {
               File catalog = inWarFile.getParentFile();
               File[] catalogFiles = catalog.listFiles(new ReportCatalogFilter());
               if (catalogFiles == null || catalogFiles.length == 0) {
                  String msg = IDEMsg.getMessage("MakeMsg_ReportCatalogMissing", new Object[] {coreNameRelative.substring(1)});
                  // A missing report catalog is an error that ends this file's make unless
                  // makeTargetType is 0, in which case it is only a warning.
                  if (makeTargetType != 0) {
                     displayError(msg);
                     /* Don't try to make anything else. */
                     return;
                  } else {
                     displayWarning(msg);
                  }
               }
            } else {
               /* Copy the catalog member files into the report directory. */
               File releaseDir = new File(getReportContentsDir());
               File relativeTo = file.getParentFile();
               String catalogMinusExtension = file.getName();
               catalogMinusExtension = catalogMinusExtension.substring(0,
                       catalogMinusExtension.length()-4); // strip the extension
               String[] meFiles = relativeTo.list(new ReportCatalogMemberFilter(catalogMinusExtension));
               if (meFiles != null) {
                  for (int i = 0; i < meFiles.length; i++) {
                     copyFile(relativeTo, meFiles[i], releaseDir);
                  }
               }
            }
         }
      }
            
      // This also runs when the file is up to date. copyIfNecessary decides on its own whether to
      // copy, and a .fj is registered for compilation only when it was copied.
      if (isFx || coreNameBaseTmp2.equalsIgnoreCase(".fj")) {
         if (doStopMake) {
            return;
         }
         /* If there is a non-empty .fj file for this page, copy it to the
          * output directory and register it for compilation.
          */
         int indexDot3 = fileName.lastIndexOf(".");
         String fxCore = fileName.substring(0, indexDot3);
         fileName = fxCore + ".fj";
         file = new File(fileName);
         // An empty .fj file is ignored.
         if (file.exists() && file.length() > 0) {
            destName = outputDir + File.separator + "web-app" + File.separator + coreNameRelative + ".fj";
            dest = new File(destName);
            if (copyIfNecessary(file, dest, makeAll, 0)) {
               ((HashSet)srcDir2JbizFilesMap.get(sourcePath.replace('\\', '/'))).add(coreNameRelative + ".fj");
            }
         }

           if (doStopMake) {
               return;
           }
           /* Copy the .fx file of the page to the output and war directories. */
           String fx2Core = fileName.substring(0, indexDot3);
           fileName = fx2Core + ".fx";
           file = new File(fileName);
           destName = outputDir + File.separator + "web-app" + File.separator + "JSP" + File.separator + coreNameRelative + ".fx";
           dest = new File(destName);
           if (copyIfNecessary(file, dest, makeAll, 0)) {
           String warDestName = getWarContentsDir() + File.separator + "JSP" + File.separator + coreNameRelative + ".fx";
           File warDestFile = new File(warDestName);
               copyFile(file, warDestFile, 16);
           }
      }

   }

   private ClassPathEntry[] getClassPath() {
      return getClassPath(true);
   }

   private ClassPathEntry[] getClassPath(boolean includePlatform) {
      // Each variant is computed once per make and cached. A master project's class path follows
      // the project's own entries, so entries from this project come first.
      if (includePlatform && projectClassPath != null) {
         return projectClassPath;
      }
      if (!includePlatform && projectClassPathNoEx != null) {
         return projectClassPathNoEx;
      }
      ClassPathEntry[] ret;
      if (project.masterProject != null) {
         /* The project's own class path comes first, followed by the master
          * project's class path.
          */
         ClassPathEntry[] masterProjectClassPath = project.masterProject.getExpandedClasspath(includePlatform);
         ClassPathEntry[] inherits = project.getExpandedClasspath(includePlatform);
         ret = new ClassPathEntry[masterProjectClassPath.length+inherits.length];
         System.arraycopy(inherits, 0, ret, 0, inherits.length);
         System.arraycopy(masterProjectClassPath, 0, ret, inherits.length, masterProjectClassPath.length);
      } else {
         /* If no master is present
          */
         ret = project.getExpandedClasspath(includePlatform);
      }
      if (includePlatform) {
         projectClassPath = ret;
      } else {
         projectClassPathNoEx = ret;
      }
      return ret;
   }

   private void makePropertyFiles(String[] sourcePath)
   throws IOException {
      /* Each property file is merged from all source paths. It is rebuilt if
       * a source is newer than the list file in the output directory or if
       * the list of merged sources has changed.
       */
      ArrayList list = new ArrayList(sourcePath.length);
      String [] propertyFiles = project.getAllFiles(13,false);
      for(int j = 0; j < propertyFiles.length; j++) {
          String fileName = propertyFiles[j];
          File out = new File(outputDir + File.separator + "web-app" + File.separator + fileName );
          File dest2 = new File(getWarContentsDir() + File.separator + fileName );
          // A rebuild is forced when everything is made or when either the merged war file or the
          // list file is missing. Otherwise only a newer source or a changed list of sources
          // triggers it.
          boolean doIt = !makeAll && dest2.exists() && out.exists() ? false : true;
          list.clear();
          long outTime = out.lastModified();
          // Sources are visited from the last path to the first and merged in that order, so a key
          // in an earlier source path overrides the same key from a later one.
          for(int i = sourcePath.length -1; i >= 0; --i) {
              String path = sourcePath[i];
              String fullPath = path + "/" + fileName;
              File propertyFile = new File(fullPath);
              if(propertyFile.exists()) {
                  if (outTime < propertyFile.lastModified()) {
                      doIt = true;
                  }
                  list.add(fullPath);
              }
          }
          String all = list.toString();
          // The list file holds the list of merged source paths as text. If the set or order of
          // sources changed since the last make, the file is merged again even though no source is
          // newer.
          if (!doIt) {
             String existing = readStringFromFile(out, null);
             doIt = !all.equals(existing);
          }
          if(doIt) {
              Properties props = new Properties();
              Iterator it = list.iterator();
              while(it.hasNext()) {
                  String fullPath =(String) it.next();
                  mergeProperties(props,fullPath);
              }
              dest2.getParentFile().mkdirs();
              FileHandler.writeProperties(dest2,props, "Merged property file: " + all);

			  File resourceBundleFile = getResourceBundleFileFromStaticContentPropertyFile(dest2);
			  copyFile(dest2, resourceBundleFile, 4);
              out.getParentFile().mkdirs();
              // The list file is written last so that its time stamp is newer than every source
              // merged into it.
              writeStringToFile(all, out, 16);
          }
      }
   }

   private void mergeProperties(Properties props,String fullPath) throws IOException {
       File f = new File(fullPath);
       Properties new_props = FileHandler.readProperties(f);
       boolean warnings = IDEPreferences.nameConflictWarnings;
       for(final Iterator<Map.Entry<Object, Object>> it2 = new_props.entrySet().iterator(); it2.hasNext();) {
           Map.Entry<Object, Object> entry = it2.next();
           String key = entry.getKey().toString();
           if(warnings && props.getProperty(key) != null) {
             displayWarning(IDEMsg.getMessage("NameConflictTagWarning",new Object[] {key,f.getName()}));
          }
          // Later sources replace earlier values for the same key. The warning is only a notice
          // and the merge continues.
          props.setProperty(key, entry.getValue().toString() );
       }
   }
   
   /**
    * Get the resource bundle file in the application classes directory for a
    * static content property file.
    */
   private File getResourceBundleFileFromStaticContentPropertyFile(File propertyFile) {
	   return getResourceBundleFileFromStaticContentPropertyFile(
			   getAppClassesContentsDir(), propertyFile);
   }
   
   /**
    * Get the resource bundle file in the given classes directory for a static
    * content property file. The names of the directories between the static
    * content directory and the file are appended to the file name, each
    * preceded by an underscore.
    */
   private static File getResourceBundleFileFromStaticContentPropertyFile(String classesDir, File propertyFile) {
	  File canonicalFile = propertyFile.getParentFile();
	  String resouceBundleSuffix = "";
      for( ; canonicalFile != null; canonicalFile = canonicalFile.getParentFile()) {
    	  String parentName = canonicalFile.getName();
    	  if (parentName.equals(STATIC_CONTENT_STR)) {
    		  break;
    	  }
    	  // Each directory between the file and the static content directory is prepended, so
    	  // content/de/CH/msg.properties yields the suffix "_de_CH" and the bundle
    	  // msg_de_CH.properties. If no ancestor has the static content name, every ancestor up to
    	  // the root is included.
    	  resouceBundleSuffix = "_" + parentName + resouceBundleSuffix;
      }
      String propertyFileName = propertyFile.getName();
      propertyFileName = propertyFileName.substring(0,propertyFileName.lastIndexOf("."));
      return new File(classesDir + File.separator + propertyFileName + resouceBundleSuffix + ".properties");
   }
}
