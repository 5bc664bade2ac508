package com.torrovo.nxj.ide;

import com.torrovo.nxj.ide.layout.PropertyTable;
import com.torrovo.nxj.ide.make.CCMakeConstants;
import com.torrovo.nxj.ide.make.MakeProjectDialog;
import com.torrovo.nxj.ide.make.NXJMake;
import com.torrovo.nxj.jaslayer.jboss.JBossConfig;
import com.torrovo.util.FileHandler;

import java.io.File;
import java.net.URL;
import java.util.Locale;

import javax.management.ObjectName;
import javax.management.j2ee.Management;

/**
 * Runs the deploy on its own thread after a make; the caller polls statusMessage, errorMessage and
 * exception for the outcome.
 */
public final class NXJDeploy extends Thread
{
    private String packageName;
    private String entryPointName;
    private String statusMessage = "";
    private int progress;
    public String errorMessage;
    public Exception exception = null;
    private boolean runIt;
    private String loginError = null;
    public NXJMake makeTask;
    /**
     * Static, so only one deploy at a time can report through deploy(); it is set true only once
     * the run URL step is reached.
     */
    private static boolean deployFinished = false;
   
    public NXJDeploy(String prj, String entryPoint, boolean run) {
        packageName = prj;
        entryPointName = entryPoint;
        runIt = run;
    }

    // makes and deploys the current project, returns whether the deployment finished
    static boolean deploy( String entryPoint, boolean run )
    {
        // Reset first so a previous run's result does not leak into this one.
        deployFinished = false;
        IDE.theFrame.saveAll();
        // make project
        final NXJDeploy deploy = new NXJDeploy( Project.currentProject.getName(), entryPoint, run );
        final NXJMake makeTask = new NXJMake(Project.currentProject.path, deploy);
        deploy.makeTask = makeTask;

        // run dialog....
        final MakeProjectDialog dialog = new MakeProjectDialog(makeTask);
        dialog.pack();
        dialog.validate();
        // Blocks until the make and deploy dialog closes, so deployFinished is read only after the
        // work ends.
        dialog.show();
        dialog.dispose();
        if (PropertyTable.thePropertyTable != null) {
            PropertyTable.thePropertyTable.refresh();
        }
        System.gc();
        
        return deployFinished;
    }
    
    public void run() {
  
        statusMessage = "Deploying " + packageName + "...";

        String unifyHome = System.getProperty("unify.home");
        String unifyWork = System.getProperty("unify.work");
        // The deploy directory comes from unify.work, while the server configuration comes from
        // unify.home.
        File deployDir = new File( System.getProperty("unify.work") + "/jboss/server/default/deploy");
        
        try
        {
            JBossConfig config = new JBossConfig(unifyHome + "/jboss/server/default", deployDir.getPath(), Locale.getDefault());

            // make sure we keep our security domain in sync with the embedded database
            new SynchSecurityThread().start();
             
            Management mejb = config.getMEJB(Locale.getDefault());
            ObjectName deployer = config.getDeploymentScannerObjectName();

            // copy the ear file to the deploy directory
            statusMessage = IDEMsg.getMessage( "DeployStatusFileCopy");
            String earPath = null;
            earPath = NXJMake.getArchiveLocation();
        
            File earSrc = new File(earPath);
            File earDest = new File( deployDir, packageName + ".ear" );
            // A failed copy returns at once with errorMessage set, skipping the scan and the
            // finished status.
            try { FileHandler.copyFile(earSrc, earDest, new byte[32768]); }
            catch (Exception e ) {
                errorMessage = "Could not deploy ear file: " + earDest.getPath();
                exception = e;
                return;
            }

            statusMessage = "Deploying " + packageName + "...";
    
            // Asking the deployment scanner to scan right away picks up the new ear without
            // waiting for its next pass.
            mejb.invoke(deployer, "scan", new Object[0], new String[0]);
        
            // deploy web services
            File servicesDir = new File(Project.currentProject.getOutputDir() + File.separator + CCMakeConstants.WASP_PACKAGE_CONTENTS);
            if (servicesDir.exists())
            {
                statusMessage = "Deploying services...";
                            
                String wsRoot = unifyHome + "/jboss/server/default/deploy/systinet.war/app/packages/" + packageName;
                File wsRootDir = new File(wsRoot);
                // The package folder is created before the copies; only ".jar" files go into it.
                wsRootDir.mkdirs();

                File files[] = servicesDir.listFiles();
                for (int i=0;i<files.length;i++)
                {
                    File fil = files[i];
                    String filName = fil.getName();

                    if (filName.endsWith(".jar"))
                    {
                        FileHandler.copyFile( fil, new File( wsRootDir, filName), new byte[32768]);
                    }
                }
            }
            
            // display entry point url
            if (runIt)
            {
                String urlText = "http://localhost:" + config.getHttpPort() + "/" + packageName;
                if (entryPointName != null) {
                    urlText+= "/" + entryPointName;
                }
                URL url = null;
                try { url = new URL(urlText); }
                catch (Exception e) {
                    statusMessage = "Internal error: " + e.getMessage();
                    exception = e;
                    return;
                }
                statusMessage = IDEMsg.getMessage("DeployStatusDisplayURL");
                deployFinished = true;
                // This local errorMessage hides the errorMessage field, so display errors go only
                // to the output panel.
                String errorMessage = IDE.theFrame.displayNXJApp( urlText, false );
                if (OutputPanel.theOutputPanel != null)
                {
                    if (errorMessage != null)
                        OutputPanel.theOutputPanel.logMessage(errorMessage);
                }
            }
        
        }
        catch (Exception e )
        {
            UDebug.log(e);
            exception = e;
            if (OutputPanel.theOutputPanel != null)
                OutputPanel.theOutputPanel.logMessage(e.getMessage());
        }
        // Reached after a caught exception too, so the final status does not show whether the
        // deploy succeeded.
        statusMessage = IDEMsg.getMessage("DeployStatusFinished");
    }

    public void cancel() {
        if ( errorMessage != null) {
            UDebug.log(exception);
        }
    }
    
    public String getStatusMessage() {
        return statusMessage;
    }
   
    private class SynchSecurityThread extends Thread {
       public void run() {
           SecurityManager.syncWithExternalDb();
        }
   }
}
