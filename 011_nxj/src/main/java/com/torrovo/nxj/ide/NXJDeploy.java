/*
 * Deploys the current project's built archive in one of two ways: it copies the ear into the local
 * JBoss deploy folder and triggers the deployment scanner, or it zips the ear with its package
 * files and sends them to a Control Center. deploy saves all editors, pairs a new NXJDeploy with
 * an NXJMake task and shows the make dialog, while the deploy work itself is this thread's run
 * method. controlCenterName, which only the second constructor sets, chooses the path. Progress
 * goes out through statusMessage and failures through exception and errorMessage. The static
 * deployFinished records a completed local deploy, and ControlCenter.deployFinished records a
 * completed Control Center deploy.
 */
package com.torrovo.nxj.ide;

import com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB;
import com.torrovo.nxj.controlcenter.ejb.IDEDeployData;
import com.torrovo.nxj.ide.layout.PropertyTable;
import com.torrovo.nxj.ide.make.CCMakeConstants;
import com.torrovo.nxj.ide.make.MakeProjectDialog;
import com.torrovo.nxj.ide.make.NXJMake;
import com.torrovo.nxj.jaslayer.jboss.JBossConfig;
import com.torrovo.util.FileHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.management.ObjectName;
import javax.management.j2ee.Management;

public final class NXJDeploy extends Thread
{
    /**
     * The project name, used as the ear file name and as the first URL segment.
     */
    private String packageName;
    private String entryPointName;
    private String statusMessage = "";
    private int progress;
    /**
     * exception is set on every failure path; run's URL and catch-all failures leave errorMessage
     * null, so a caller must check exception.
     */
    public String errorMessage;
    public Exception exception = null;
    private boolean runIt;
    private String loginError = null;
    public NXJMake makeTask;
    /**
     * Static, reset by every deploy call, and set true by run only just before the URL is shown,
     * so it stays false when run is false or an earlier step failed.
     */
    private static boolean deployFinished = false;
    /** Set for a deploy through this Control Center (ControlCenter.deploy); null for the JBoss deploy folder. */
    private String controlCenterName;
    /**
     * Set only by the Control Center constructor; it locates the ear and the package contents.
     */
    private String outputDir;
   
    public NXJDeploy(String prj, String entryPoint, boolean run) {
        packageName = prj;
        entryPointName = entryPoint;
        runIt = run;
    }

    /**
     * A deploy of the project's archive through the given Control Center, which then runs
     * deployTarget; debug needs nothing more here, the server was readied for it before the make.
     */
    public NXJDeploy(String outputDir, String prj, String controlCenter, String deployTarget, boolean debug) {
        // runIt is forced true, although the Control Center path shows the URL without consulting
        // it.
        this(prj, deployTarget, true);
        this.outputDir = outputDir;
        controlCenterName = controlCenter;
    }

    // makes and deploys the current project, returns whether the deployment finished
    static boolean deploy( String entryPoint, boolean run )
    {
        deployFinished = false;
        IDE.theFrame.saveAll();
        // make project
        final NXJDeploy deploy = new NXJDeploy( Project.currentProject.getName(), entryPoint, run );
        final NXJMake makeTask = new NXJMake(Project.currentProject.path, deploy);
        // The back reference lets deployThroughControlCenter pass the make task to the login
        // check.
        deploy.makeTask = makeTask;

        // run dialog....
        final MakeProjectDialog dialog = new MakeProjectDialog(makeTask);
        dialog.pack();
        dialog.validate();
        dialog.show();
        dialog.dispose();
        if (PropertyTable.thePropertyTable != null) {
            PropertyTable.thePropertyTable.refresh();
        }
        System.gc();
        
        // Read only after show returns and the dialog is disposed, so it holds whatever run had
        // set by then.
        return deployFinished;
    }
    
    public void run() {
  
        statusMessage = "Deploying " + packageName + "...";
        if (controlCenterName != null) {
            deployThroughControlCenter();
            return;
        }

        String unifyHome = System.getProperty("unify.home");
        String unifyWork = System.getProperty("unify.work");
        // The ear goes under unify.work, while the JBoss configuration and the web service
        // packages use unify.home.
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
            // A failed copy returns before the scan and without the finished status.
            try { FileHandler.copyFile(earSrc, earDest, new byte[32768]); }
            catch (Exception e ) {
                errorMessage = "Could not deploy ear file: " + earDest.getPath();
                exception = e;
                return;
            }

            statusMessage = "Deploying " + packageName + "...";
    
            // Asks the scanner to scan at once, so the ear just copied is picked up.
            mejb.invoke(deployer, "scan", new Object[0], new String[0]);
        
            // deploy web services
            File servicesDir = new File(Project.currentProject.getOutputDir() + File.separator + CCMakeConstants.WASP_PACKAGE_CONTENTS);
            // Runs only when the make left the service package folder; only its .jar files are
            // copied, into a per-package folder created on demand.
            if (servicesDir.exists())
            {
                statusMessage = "Deploying services...";
                            
                String wsRoot = unifyHome + "/jboss/server/default/deploy/systinet.war/app/packages/" + packageName;
                File wsRootDir = new File(wsRoot);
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
                // This local variable shadows the field, so a display problem is only logged and
                // is not stored as a deploy error.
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
            // After this the status still becomes finished, so exception is the field that tells a
            // failure apart.
            UDebug.log(e);
            exception = e;
            if (OutputPanel.theOutputPanel != null)
                OutputPanel.theOutputPanel.logMessage(e.getMessage());
        }
        statusMessage = IDEMsg.getMessage("DeployStatusFinished");
    }

    // the ear goes to the Control Center, which deploys it on its server; ControlCenter.deploy reads deployFinished
    private void deployThroughControlCenter() {
        Locale locale = Locale.getDefault();
        try
        {
            StringBuffer buf = new StringBuffer();
            // a session of the Control Center panel or of prepareToDeploy is used as it is
            if (ControlCenter.getSSOCookie() == null && !ControlCenter.canTalkToJavaApplicationServer(controlCenterName, true, makeTask, IDEMsg.getMessage("LOGIN_DEPLOY_TEXT"), buf)) {
                // buf collects the reason from the login check; when it stays empty, a generic
                // login message is used instead.
                loginError = buf.length() > 0 ? buf.toString() : IDEMsg.getMessage("DeployCCInvalidLoginError");
                // both set, so the make reports it and keeps the archives marked as not deployed
                errorMessage = loginError;
                exception = new Exception(loginError);
                return;
            }
            ControlCenterEJB cc = ControlCenter.getJASInstance(controlCenterName).getControlCenterEJB(locale);

            // the package the Control Center takes: the project's ear as its forms archive, with the
            // deploy options and process/report archives the make left in the package contents
            statusMessage = IDEMsg.getMessage( "DeployStatusFileCopy");
            File earSrc = new File(NXJMake.getJavaArchiveLocation(outputDir, packageName));
            File pd = new File(outputDir, CCMakeConstants.PACKAGE_CONTENTS);
            // Optional entries, each added only if the make left that file in the package contents
            // folder.
            String[] names = { CCMakeConstants.DEPLOY_OPT_NAME, CCMakeConstants.BPM_ARCHIVE_NAME, CCMakeConstants.REPORT_ARCHIVE_NAME };
            ByteArrayOutputStream pkg = new ByteArrayOutputStream();
            try {
                ZipOutputStream zip = new ZipOutputStream(pkg);
                // The ear is always the first entry, stored under the forms archive name.
                zip.putNextEntry(new ZipEntry(CCMakeConstants.FORMS_ARCHIVE_NAME));
                FileHandler.copyFromFile(earSrc, zip, new byte[32768]);
                for (int i = 0; i < names.length; i++) {
                    if (new File(pd, names[i]).exists()) {
                        zip.putNextEntry(new ZipEntry(names[i]));
                        FileHandler.copyFromFile(new File(pd, names[i]), zip, new byte[32768]);
                    }
                }
                // Closing writes the zip trailer, so pkg holds a complete archive before
                // toByteArray is called.
                zip.close();
            }
            catch (Exception e ) {
                errorMessage = "Could not deploy ear file: " + earSrc.getPath();
                exception = e;
                return;
            }
            statusMessage = "Deploying " + packageName + "...";
            // The cookie is read again here, so a session created by the login check above is
            // used.
            cc.ideDeploy(ControlCenter.getSSOCookie(), locale, new IDEDeployData(packageName, pkg.toByteArray()));
            // Set once ideDeploy returns, before the URL is built, so a later display error does
            // not clear it.
            ControlCenter.deployFinished = true;

            // display entry point url
            String urlText = cc.getPackageUrlPrefix(locale) + packageName;
            if (entryPointName != null) {
                urlText+= "/" + entryPointName;
            }
            statusMessage = IDEMsg.getMessage("DeployStatusDisplayURL");
            String displayError = IDE.theFrame.displayNXJApp( urlText, false );
            if (OutputPanel.theOutputPanel != null && displayError != null)
                OutputPanel.theOutputPanel.logMessage(displayError);
        }
        catch (Exception e )
        {
            UDebug.log(e);
            // Falls back to toString when the message is null, so errorMessage is never null on
            // this path.
            errorMessage = e.getMessage() != null ? e.getMessage() : e.toString();
            exception = e;
            return;
        }
        statusMessage = IDEMsg.getMessage("DeployStatusFinished");
    }

    public void cancel() {
        // Only logs the stored exception when an error was recorded; it does not stop the thread.
        if ( errorMessage != null) {
            UDebug.log(exception);
        }
    }
    
    public String getStatusMessage() {
        return statusMessage;
    }
   
    private class SynchSecurityThread extends Thread {
       public void run() {
           // Runs in its own thread, and run does not wait for it before copying the ear.
           SecurityManager.syncWithExternalDb();
        }
   }
}
