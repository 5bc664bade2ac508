package com.torrovo.nxj.ide.make;

import com.torrovo.nxj.ide.ClassPathEntry;
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.IDEPreferences;
import com.torrovo.nxj.ide.Project;
import com.torrovo.util.VersionInfo;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

public class NXJMake {
    boolean makeForTarget = false;

    private boolean generateJars = true;

    private boolean makeSelected = false;

    // Bit set of the make steps that produced changes.
    private int changeBits = 0;

    int makeTargetType = 2;

    private Project project;

    private String outputDir;

    private boolean doStopMake = false;

    private static final String UNIFY_HOME;

    /**
     * Used to filter out directories created by the make procedure. To
     * minimize maintenance, any directory created by the make should be ended
     * by "-contents".
     */
    class PrjEarFilter implements FilenameFilter {

        public PrjEarFilter() {
        }

        public boolean accept(File dir, String name) {
            // Matched by suffix only, so both files and directories ending in "-contents" are
            // excluded.
            if (name.endsWith("-contents")) {
                return false;
            }
            return true;
        }
    }

    /**
     * Used to filter out files that should not be contained in a jar file.
     * We filter out:
     * . *.java
     * . *.modified, because this is a flag file.
     * . *.jar
     */
    static class PrjEjbJarFilter implements FilenameFilter {

        public PrjEjbJarFilter() {
        }

        public boolean accept(File dir, String name) {

            // Compare the extension without regard for case.
            int lastDot = name.lastIndexOf(".");
            if (lastDot != -1) {
                String extension = name.substring(lastDot);
                if (extension.equalsIgnoreCase(".java") || extension.equalsIgnoreCase(".modified") || extension.equalsIgnoreCase(".jar")) {
                    return false;
                }
            }
            return true;
        }
    }

    private void copyWebAppFiles(ArrayList includedObjects) throws IOException {

        // The early return skips the lib synchronization below too, so removed class path entries
        // are not cleaned out of lib on a selective make.
        if (makeSelected || (makeTargetType == 0 && !generateJars)) {
            // Developers who don't make the whole project, should not
            // get the web-app files (which includes ClientCommon.js) overwritten
            // by versions from the Unify disk.
            return;
        }
        System.getProperty("unify.home", "c:/Unify/NXJ");
        String sourceWebApp = UNIFY_HOME + File.separator
                + "web-app";

        File sourceWebAppDir = new File(sourceWebApp);
        if (!sourceWebAppDir.exists()) {
            displayError(IDEMsg.getMessage("MakeMsg_DirNotFound", new Object[]{sourceWebApp}));
            return;
        }

        if (!doStopMake) {
            String warContentsDir = getWarContentsDir();
            File targetWarDir = new File(warContentsDir);
            if (IDEPreferences.generateWAR && generateJars) {
                copyDirectory(sourceWebAppDir, targetWarDir, 16);

                createCharsetFile(warContentsDir);
                createJavaAccellProperties(warContentsDir);
                createLAFFiles(warContentsDir);

                {
                    writeStringToFile(getWebXml(includedObjects), getJavaWebXmlFile(), "UTF8", 80);
                    String portletXml = getPortletXml();
                    File javaPortletXmlFile = getJavaPortletXmlFile();
                    // A null portlet descriptor means the project has no portlets. A stale
                    // portlet.xml is deleted and bit 0x10 is set so that the WAR gets rebuilt
                    // without it.
                    if (portletXml == null) {
                        if (javaPortletXmlFile.exists()) {
                            changeBits |= 0x10;
                            javaPortletXmlFile.delete();
                        }
                    } else {
                        writeStringToFile(portletXml, javaPortletXmlFile, "UTF8", 16);
                    }
                    // This is called with a null argument as well, so that makePortletWar can
                    // delete a leftover portlet WAR.
                    makePortletWar(portletXml);
                    writeStringToFile(getEjbJarXml(), getJavaEjbJarXmlFile(), "UTF8",
                            72);
                    writeStringToFile(getApplicationXml(), getJavaApplicationXmlFile(), "UTF8",
                            66);
                }
                // Extension files are regenerated only when bit 64 is set, which the ejb-jar.xml
                // and application.xml writes above can set (72 and 66 both contain 64).
                if (outOfDate(64)) {
                    NXJExtensionProvider.generateExtensionFiles(this);
                }
            }
        }
        createEntryPointMapProperties();
        createActivityFormProperties();

        HashSet<File> includedFiles = new HashSet<File>();
        String earLibDir = getEarContentsDir() + File.separator + "lib";
        ClassPathEntry[] classPath = getClassPath();
        // Entries are walked from last to first. When two included entries share a file name, both
        // map to the same target under lib, and the first entry in the class path is the one
        // copied last.
        for (int idx = classPath.length - 1; idx >= 0; idx--) {
            if (doStopMake) {
                return;
            }
            // Only copy class path entries that are marked for inclusion.
            if (classPath[idx].getIncludeFlag()) {
                File classPathItem = new File(classPath[idx].getClassPath());
                File targetLibFile = new File(earLibDir + File.separator
                        + classPathItem.getName());

                if (classPathItem.isDirectory()) {
                    copyDirectory(classPathItem, targetLibFile, 32);
                } else {
                    copyIfNecessary(classPathItem, targetLibFile, 32);
                }
                // Every target recorded here survives the cleanup below. Any other entry in lib,
                // such as a library removed from the class path, is deleted.
                includedFiles.add(targetLibFile);
            }
        }

        // Finally, delete any excess files.
        File libDir = new File(earLibDir);
        File libDirFiles[] = libDir.listFiles();
        if (libDirFiles != null) {
            for (int i = 0; i < libDirFiles.length; i++) {
                // This compares File objects, so it relies on the targets being built from the
                // same earLibDir string that listFiles returns paths under.
                if (!includedFiles.contains(libDirFiles[i])) {
                    changeBits |= 0x20;
                    deleteFileOrDirectory(libDirFiles[i]);
                }
            }
        }
    }

    private void makePortletWar(String portletXml) throws IOException {

        String portletWarFile = outputDir + File.separator + Project.currentProject.getName() + "-portlet.war";
        File portletWarFileFile = new File(portletWarFile);
        // With no portlet descriptor, no portlet WAR is produced and any existing one is removed,
        // so none stays in the output directory.
        if (portletXml == null) {
            if (portletWarFileFile.exists()) {
                portletWarFileFile.delete();
            }
            return;
        }

        String warContentsDir = outputDir + File.separator + "webnxj" + File.separator + "portlet-war-contents";
        String dirs = warContentsDir + File.separator + "WEB-INF" + File.separator;

        writeStringToFile(portletXml, new File(dirs + "portlet.xml"), "UTF8", 131072);
        copyIfNecessary(new File(getEarContentsDir() + File.separator + "nxjlib" + File.separator + "nxjweb.jar"),
                new File(dirs + "lib" + File.separator + "nxjweb.jar"), 131072);

        // Bit 131072 is set only by the two portlet writes above, so the portlet WAR is rebuilt
        // when either input changed or when the file is missing.
        if (outOfDate(131072) || !portletWarFileFile.exists()) {
            JarHandler.buildJar(portletWarFile, warContentsDir, null, null);
        }
    }


    private void listFiles(File dir, StringBuilder sb, String name) {
        File files[] = dir.listFiles();
        if (files == null) {
            return;
        }
        // Directories are recursed into, so every file below dir whose path contains name + "/" is
        // appended, each followed by ";".
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                listFiles(files[i], sb, name);
            } else {
                String namex = files[i].toString().replace('\\', '/');
                // Backslashes are normalized first, so on Windows a path like "C:\out\web\js\a.js"
                // with name "web" yields "web/js/a.js;".
                int pos = namex.indexOf(name + "/");
                if (pos != -1) {
                    sb.append(namex.substring(pos)).append(";");
                }
            }
        }
    }

    private String getClientJSVersion(String webDir) throws IOException {
        File jsFile = new File(webDir, "ClientCommon.js");

        // The version string changes whenever ClientCommon.js is modified. lastModified returns 0
        // if the file is missing, which gives "<version>_0".
        String versionString = VersionInfo.getVersion(2) + "_" + jsFile.lastModified();

        return versionString;
    }

    private void createAppClassesJar() throws IOException {
        if (!IDEPreferences.generateWAR || !generateJars || doStopMake) {
            return;
        }
        String appClassesContentsDir = getAppClassesContentsDir();

        String appClassesJarFile = getEarContentsDir() + File.separator + getAppClassesJarName();
        File appClassesJarFileFile = new File(appClassesJarFile);
        // Bit 4 marks changed application classes. A missing jar is rebuilt even when nothing
        // changed.
        if (outOfDate(4) || !appClassesJarFileFile.exists()) {
            changeBits |= 4;
            setStatus(IDEMsg.getMessage("MakeMsg_Create", new Object[]{appClassesJarFileFile.getName()}));

            Manifest usedManifest = new Manifest();
            Attributes attr = usedManifest.getMainAttributes();
            StringBuilder usedClassPath = new StringBuilder(128);
            usedClassPath.append("nxjlib/nxjweb.jar").append(" nxjlib/nxjutil.jar").append(" nxjlib/nxjmgri.jar")
                    .append(" nxjlib/nxjccutil.jar").append(" nxjlib/log4j.jar").append(" nxjlib/jdom.jar");
            // Manifest Class-Path entries are separated by spaces and resolved relative to the
            // jar, so these paths assume the jar sits next to the nxjlib directory in the EAR
            // contents.
            attr.putValue("Class-Path", usedClassPath.toString());
            JarHandler.buildJar(appClassesJarFile, appClassesContentsDir, usedManifest, new PrjEjbJarFilter());
        }
    }

    // Builds the EJB jar, the optional scheduler EJB jar, the WAR and the deployment archive.
    private void generateJavaJars() throws IOException {
        if (!IDEPreferences.generateWAR || !generateJars || doStopMake) {
            return;
        }
        String ejbJarContentsDir = getJarContentsDir();
        String ejbJarFile = getEarContentsDir() + File.separator + getEjbJarName();
        File ejbJarFileFile = new File(ejbJarFile);
        // Rebuild when any of bits 4, 8 or 32 is set (44 = 4 + 8 + 32): a new app-classes jar, new
        // EJB classes or changed lib entries all invalidate the EJB jar.
        if (outOfDate(44) || !ejbJarFileFile.exists()) {
            changeBits |= 8;
            setStatus(IDEMsg.getMessage("MakeMsg_Create", new Object[]{ejbJarFileFile.getName()}));

            ClassPathEntry[] classPath = getClassPath();  // allocate classPath only if we make the ejb-jar.
            // This is a capacity estimate of 32 characters per entry plus the fixed entries. The
            // builder grows if the estimate is exceeded.
            StringBuilder usedClassPath = new StringBuilder((classPath.length + 8) * 32);
            usedClassPath.append(getAppClassesJarName());
            usedClassPath.append(" securityMap.jar");
            usedClassPath.append(" nxjlib/nxjutil.jar");
            usedClassPath.append(" nxjlib/nxjsecProviders.jar");
            usedClassPath.append(" nxjlib/nxjmgr.jar");
            usedClassPath.append(" nxjlib/nxjmgri.jar");
            usedClassPath.append(" nxjlib/nxjccutil.jar");
            usedClassPath.append(" nxjlib/log4j.jar");
            usedClassPath.append(" nxjlib/jdom.jar");
            for (int i = 0; i < classPath.length; i++) {
                if (classPath[i].getIncludeFlag()) {
                    File extension = new File(classPath[i].getClassPath());
                    usedClassPath.append(" lib/").append(extension.getName());
                }
            }
            Manifest usedManifest = new Manifest();
            usedManifest.getMainAttributes().putValue("Class-Path", usedClassPath.toString());
            JarHandler.buildJar(ejbJarFile, ejbJarContentsDir, usedManifest, new PrjEjbJarFilter());
        }
        // The scheduler EJB is built only for target makes of projects that have background
        // descriptors, and only when the application server type is Oracle.
        if (makeForTarget && project.backgroundDescriptors.size() > 0
                && "Oracle".equals(IDEPreferences.appServerType)) {
            File schedulerConfigDir = new File(UNIFY_HOME + File.separator + "lib" + File.separator + "oracle" + File.separator + "scheduler");
            File schedulerContentDir = new File(getEarContentsDir() + File.separator + "scheduler-ejb-contents");
            // mkdir creates a single level, so this relies on the EAR contents directory already
            // existing. META-INF is created after its parent for the same reason.
            schedulerContentDir.mkdir();
            File schedulerMetaInfDir = new File(schedulerContentDir, "META-INF");
            schedulerMetaInfDir.mkdir();
            copyIfNecessary(new File(schedulerConfigDir, "ejb-jar.xml"),
                    new File(schedulerMetaInfDir, "ejb-jar.xml"), 262144);
            copyIfNecessary(new File(schedulerConfigDir, "orion-ejb-jar.xml"),
                    new File(schedulerMetaInfDir, "orion-ejb-jar.xml"), 262144);
            // Bit 262144 is set only by the two descriptor copies above, so an unchanged scheduler
            // jar is not rebuilt. Unlike the other jars, a missing file alone does not trigger a
            // rebuild.
            if (outOfDate(262144)) {
                Manifest schedulerJarManifest = new Manifest();
                schedulerJarManifest.getMainAttributes().putValue("Class-Path", "nxjlib/nxjweb.jar");
                String schedulerJarFile = getEarContentsDir() + File.separator + "scheduler-ejb.jar";
                JarHandler.buildJar(schedulerJarFile, schedulerContentDir.getPath(), schedulerJarManifest, null);
            }
        }

        // Stop requests are checked between archive steps, so a stop leaves earlier archives
        // complete and skips the later ones.
        if (doStopMake) {
            return;
        }

        String warContentsDir = getWarContentsDir();
        String warFile = getEarContentsDir() + File.separator + getWarName();
        File warFileFile = new File(warFile);
        // 48 = 16 + 32, so the WAR is rebuilt when web-app files or lib entries changed, or when
        // the WAR file is missing.
        if (outOfDate(48) || !warFileFile.exists()) {
            changeBits |= 0x10;
            setStatus(IDEMsg.getMessage("MakeMsg_Create", new Object[]{warFileFile.getName()}));

            ClassPathEntry[] classPath = getClassPath(); // allocate classPath only if we make the war file.
            StringBuilder usedClassPath = new StringBuilder((classPath.length + 9) * 32);
            usedClassPath
                    .append(getAppClassesJarName())
                    .append(" nxjlib/nxjweb.jar").append(" nxjlib/nxjmgri.jar")
                    .append(" nxjlib/nxjutil.jar")
                    .append(" nxjlib/nxjccutil.jar").append(" nxjlib/log4j.jar")
                    .append(" nxjlib/quartz-all-1.5.2.jar").append(" nxjlib/jdom.jar")
                    .append(" nxjlib/jcifs-1.2.13.jar");
            for (int i = 0; i < classPath.length; i++) {
                if (classPath[i].getIncludeFlag()) {
                    File extension = new File(classPath[i].getClassPath());
                    usedClassPath.append(" lib/").append(extension.getName());
                }
            }
            Manifest usedManifest = new Manifest();
            usedManifest.getMainAttributes().putValue("Class-Path", usedClassPath.toString());

            JarHandler.buildJar(warFile, warContentsDir, usedManifest, null);
        }
        if (doStopMake) {
            return;
        }

        getPackageContentsDir();
        String packageFile = getArchiveLocation();
        File packageFileFile = new File(packageFile);
        // 62 = 2 + 4 + 8 + 16 + 32, so any rebuilt inner archive or changed lib entry forces the
        // outer archive to be rebuilt.
        if (outOfDate(62) || !packageFileFile.exists()) {
            // The archive location may lie outside the EAR contents tree, so its parent
            // directories are created before buildJar writes the file.
            packageFileFile.getParentFile().mkdirs();
            setStatus(IDEMsg.getMessage("MakeMsg_Create", new Object[]{packageFileFile.getName()}));
            // PrjEarFilter skips every "-contents" directory, so only the built jars, the WAR and
            // copied libraries go into the archive, not their staging trees.
            JarHandler.buildJar(packageFile, getEarContentsDir(), null, new PrjEarFilter());
        }
    }
}
