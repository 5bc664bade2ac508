/*
 * Runs a command line tool that moves form sources between the source-controlled repository and
 * editable export copies of a project. main checks the arguments, the licence, the preferences,
 * the project file and the source-control setup, in that order, and exits with code 1 at the first
 * failure. It then hands the whole argument array to exportFiles or importFiles. Both helpers read
 * file paths from index 3 on, accept only files under the project's Classes folder, and carry on
 * after a failing file, so the exit code is 1 if any file failed and 0 otherwise.
 * Project.currentProject and SourceControl.sourceControlSystem are static state that main fills
 * before either helper reads them.
 */
package com.torrovo.nxj.ide;

import com.torrovo.license.LicenseException;
import com.torrovo.util.CacheBuffer;

import java.io.File;

/*
 * Command line NXJ administration routines.
 */
public class NXJAdmin
{
    /**
     * Printed to stderr when the argument count, option or command is wrong; one or more file
     * paths follow the command.
     */
    private static final String USAGE = "nxjadmin -p project command files";
    
    /**
     * Process exit codes: the helpers return them and main passes them to System.exit.
     */
    private static final int SUCCESS = 0;
    private static final int FAILURE = 1;
    
    // helper routine to export files from the source controlled repository
    public static int exportFiles(String[] args)
    {
        // Separators are turned into / so that the string prefix test below can compare against
        // absolute paths normalised the same way.
        String srcPath = Project.currentProject.getSourceDir().replace('\\', '/');
        // The trailing slash admits only files inside Classes, so a sibling such as ClassesOld/x
        // does not pass.
        String classesPath = srcPath + "/Classes/";
        
        int result = SUCCESS;
        
        // Indexes 0 to 2 hold -p, the project file and the command, so the file list starts at 3.
        for(int i = 3; i < args.length; i++)
        {
            String filePath = args[i];
            
            // absolutize the path to the file and replace file separator with /
            String absPath = new File(filePath).getAbsolutePath().replace('\\', '/');
            // The test ignores case, so a path that differs from the source directory only in
            // letter case still counts as inside it; a file outside fails here without any
            // message.
            if(!absPath.toLowerCase().startsWith(classesPath.toLowerCase()))
            {
                result = FAILURE;
            }
            else
            {
                // For example, srcPath "C:/work/src" and absPath "C:/work/src/Classes/Order.fx"
                // give "/Classes/Order.fx".
                String relPath = absPath.substring(srcPath.length());
                int dotIdx = relPath.lastIndexOf('.');
                
                // A name without an extension is taken as the .fx source, so "Classes/Order"
                // exports Order.fx; any other extension than .fx is rejected.
                if(dotIdx == -1)
                {
                    relPath = relPath + ".fx";
                }
                else if(!filePath.endsWith(".fx"))
                {
                    // hmm ... not a source file
                    result = FAILURE;
                    continue;
                }

                // export the file
                SourceControlArgument scArg = new SourceControlArgument(relPath);
                scArg.node = new FormNode(absPath, absPath);
                
                try
                {
                    SourceControl.sourceControlSystem.exportFile(scArg);
                
                    // Strips the extension so that "/Classes/Order.fx" becomes "/Classes/Order"
                    // and the copy is written as Order.xp in that folder under the source
                    // directory, the name importFiles maps back to Order.fx.
                    relPath = relPath.substring(0, relPath.lastIndexOf('.'));
                    String destPath = Project.currentProject.getSourceDir() + "/" + relPath + ".xp";

                    FileUtils.copyFile(scArg.getExportFile(), destPath);
                }
                catch(Exception e)
                {
                    // An export or copy failure is reported for this file alone, and the loop goes
                    // on with the next one.
                    String msg = IDEMsg.getMessage("NXJADMIN_EXPORT_ERROR", new Object[] {args[i], e.getMessage()});
                    System.out.println(msg);
                    result = FAILURE;
                }
            }
        }
        
        return result;
    }

    // helper routine to import files from exported into the source controlled repository
    public static int importFiles(String[] args)
    {
        String srcPath = Project.currentProject.getSourceDir().replace('\\', '/');
        String classesPath = srcPath + "/Classes/";
        
        int result = SUCCESS;
        
        for(int i = 3; i < args.length; i++)
        {
            String filePath = args[i];
            
            // absolutize the path to the file and replace file separator with /
            String absPath = new File(filePath).getAbsolutePath().replace('\\', '/');
            
            // Unlike exportFiles, a file outside Classes is reported by name before it counts as a
            // failure.
            if(!absPath.toLowerCase().startsWith(classesPath.toLowerCase()))
            {
                String msg = IDEMsg.getMessage("NXJADMIN_UNDER_SOURCES", new Object[] {args[i]});
                System.out.println(msg);
                result = FAILURE;
            }
            else
            {
                // The relative path ends in ".xp" or has no extension at all, and is turned into
                // the source name that goes to source control.
                String relPath = absPath.substring(srcPath.length());
                int dotIdx = relPath.lastIndexOf('.');
                
                // make source filename from import filename
                if(dotIdx == -1)
                {
                    relPath = relPath + ".fx";
                }
                else if(filePath.endsWith(".xp"))
                {
                    // Reverses the naming of exportFiles: "/Classes/Order.xp" becomes
                    // "/Classes/Order.fx".
                    relPath = relPath.substring(0, dotIdx) + ".fx";
                }
                else
                {
                    // hmm ... not an export file
                    String msg = IDEMsg.getMessage("NXJADMIN_NOT_EXPORT", new Object[] {args[i]});
                    System.out.println(msg);
                    result = FAILURE;
                    continue;
                }
                
                SourceControlArgument scArg = new SourceControlArgument(relPath);
                scArg.node = new FormNode(absPath, absPath);
                
                try
                {
                    // move the user's source into export so we can import
                    FileUtils.copyFile(absPath, scArg.getExportFile());

                    // import the file into source control
                    SourceControl.sourceControlSystem.importFile(scArg, false);
                }
                catch(Exception e)
                {
                    String msg = IDEMsg.getMessage("NXJADMIN_EXPORT_ERROR", new Object[] {args[i], e.getMessage()});
                    System.out.println(msg);
                    System.out.println(e.getMessage());
                    result = FAILURE;
                }
            }
        }
        
        return result;
    }
    
    public static void main(String[] args) 
    {
        // Four arguments is the minimum, so at least one file must be named.
        if(args.length < 4)
        {
            System.err.println(USAGE);
            System.exit(FAILURE);
        }
        
        String option = args[0];
        String projectFile = args[1];
        String action = args[2];
        
        // Each of these checks exits with code 1, so nothing below runs on bad arguments.
        if(!action.equals("export") && !action.equals("import"))
        {
            System.err.println(USAGE);
            System.exit(FAILURE);
        }
        
        if(!option.equals("-p"))
        {
            System.err.println(USAGE);
            System.exit(FAILURE);
        }
        
        // The licence decides what is allowed (source control among it), as when the IDE starts.
        try
        {
            IDE.initBufferFlags();
            // A false result and a LicenseException both end the run with code 1; the exception's
            // text goes into the message.
            if (!CacheBuffer.enumGlobalBuffer(0))
            {
                System.out.println(IDEMsg.getMessage("LicenseError"));
                System.exit(FAILURE);
            }
        }
        catch(LicenseException ex)
        {
            System.out.println(IDEMsg.getMessage("LicenseError1", new Object[] {ex.getMessage()}));
            System.exit(FAILURE);
        }

        try
        {
            IDEPreferences.load();
        }
        catch(Exception e)
        {
            System.out.println(IDEMsg.getMessage("NXJADMIN_PREFS"));
            System.exit(FAILURE);
        }
        
        try
        {
            // Sets the shared current project that both helpers read the source directory from, so
            // it must be assigned before they run.
            Project.currentProject = new Project(projectFile);
        }
        catch(Exception e)
        {
            System.out.println(IDEMsg.getMessage("NXJADMIN_PROJECT"));
            System.exit(FAILURE);
        }

        try
    {
        SourceControl.configureSourceControlSystem();
    }
    catch(SourceControlException ex)
    {
        System.out.println(ex.getMessage());
            System.exit(FAILURE);
    }
        
        SourceControlSystem sourceControl = SourceControl.sourceControlSystem;
        
        // A configuration that leaves no system in place also ends the run with code 1.
        if(SourceControl.sourceControlSystem == null)
        {
            System.out.println(IDEMsg.getMessage("NXJADMIN_NO_SC"));
            System.exit(FAILURE);
        }
        
        int srcLen = ".fx".length();
        if(action.equals("export"))
        {
            int result = exportFiles(args);
            // The helper's code becomes the process exit status.
            System.exit(result);
        }
        else // "import" and already verified arg[2] is one or the other
        {
            int result = importFiles(args);
            System.exit(result);
        }
    }
}
