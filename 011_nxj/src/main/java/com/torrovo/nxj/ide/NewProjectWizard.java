/*
 * Runs a seven-page dialog that gathers the settings for a new project and, on finish, creates the
 * project's directories, project file, optional database connection and source-control setup, then
 * opens it in the IDE. shouldPanelBeShown hides pages according to the intro choices (Lotus
 * import, extract) and whether source control is allowed. beforePageChange validates and prepares
 * pages on forward moves, and setButtonState reconfigures source control and refills the check-in
 * details while the options page is valid. While the dialog is open, Project.currentProject is
 * replaced by a temporary project; the previous one is kept in savedProject and restored on cancel
 * or before the new project is opened. Cancelling also removes a project directory that did not
 * exist when the intro page was left.
 */
package com.torrovo.nxj.ide;

import com.torrovo.nxj.ide.layout.TagManager;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Holds one instance of each page in panels, in the slot named by the *_INDEX constants; the
 * inherited currentPanel is compared against those constants throughout, so the slot order and the
 * constants must stay in step.
 */
public class NewProjectWizard extends Wizard
{
    /**
     * Minimum page width and height, passed to the Wizard constructor.
     */
    private static final int      MIN_PANEL_WIDTH  = 520;
    private static final int      MIN_PANEL_HEIGHT = 670;
    private static final int      BOTTOM_INSET     = 20;
    /**
     * One cancel action is shared by the cancel button and the Esc binding on every page and on
     * the button panel; the finish action also calls it directly when the user refuses an extract
     * rename.
     */
    private AbstractAction        cancelAction     = new CancelAction();
    /**
     * Registered with the base class through setFinishAction in the constructor.
     */
    protected AbstractAction      finishAction     = new FinishAction();

    /**
     * Help pages handed to the base class when the single-argument constructor is used.
     */
    private static String[]       HELP_FILES       = {"NewProjectWizIntro.html", "NewProjectWizIntro.html", "NewProjectWizIntro.html", "NewProjectWizIntro.html", "NewProjectWizIntro.html", "NewProjectWizIntro.html",
            "NewProjectWizIntro.html"                                          };
    /**
     * Page titles, passed to setTitles by callSetTitles, listed in the same order as the page
     * indices.
     */
    private static final String[] newProjectTitles = {IDEMsg.getMessage("NewProjectOptions"), IDEMsg.getMessage("ImportOptions"), IDEMsg.getMessage("DefaultDatabaseConn"), IDEMsg.getMessage("Libraries"),
            IDEMsg.getMessage("SourceControlOptions"), IDEMsg.getMessage("CheckInDetails"), IDEMsg.getMessage("ExtractLevel"), IDEMsg.getMessage("ExtractLevel")};

    /**
     * Allocated by setPanelCount, which a subclass can override to make room for extra pages after
     * the seven filled here.
     */
    protected JPanel[]            panels;

    private NewProjectPanel       newProjectPanel;
    private LotusImportPanel      lotusPanel;
    private ConnectionPanel       connectionPanel;
    private NewSourceControlOptionsPanel           optionsPanel;
    private CheckinDetailPanel    detailPanel;
    private ExtractPanel          extractPanel;
    private LibraryPanel          libraryPanel;

    private SourceControlArgument[] args;
    /**
     * Re-entry guard for setButtonState; it is true only while that method's own pass is running.
     */
    private boolean               settingButtonState;
    /**
     * The project that was current when the wizard was built; restored on cancel and just before
     * the new project is opened.
     */
    private Project               savedProject;
    /**
     * Set when the intro page is left and the chosen project directory did not yet exist, so
     * cancel can remove what the wizard created under it.
     */
    private String                projectRoot;
    private boolean               deleteOnCancel;
    /**
     * True once the options page has received the project path and extract mode, either on a page
     * change or during finish.
     */
    private boolean               optionsPanelInitialized;
    /**
     * Static, so successive wizards keep counting from the last free suffix found; it only ever
     * increases.
     */
    private static int            nameCounter      = 1;
    /**
     * True after the extract project name was checked against source control on leaving the
     * options page; cleared when moving back from the Lotus page, and finish re-checks when it is
     * false.
     */
    private boolean               extractValidated;
    /**
     * Repository seen on the previous valid setButtonState pass, used to carry the user's check-in
     * selections over when the repository changes.
     */
    private String                oldRepository;

    /**
     * Highest page index that a forward move has started from.
     */
    private int                   maxPanel         = 0;

    /**
     * Fixed slots in panels and titles; the shown/hidden rules and page-change logic depend on
     * these exact values.
     */
    private static final int      INTRO_INDEX             = 0;
    private static final int      LOTUS_INDEX             = 1;
    private static final int      CONNECTION_INDEX        = 2;
    private static final int      LIBRARY_INDEX           = 3;
    private static final int      SOURCE_CONTROL_INDEX    = 4;
    private static final int      DETAIL_INDEX            = 5;
    private static final int      EXTRACT_INDEX           = 6;

    /**
     * Default comment given to the check-in detail page and to the initial check-in arguments.
     */
    private static final String   GENERAL_COMMENT         = "Initial Checkin";

    /**
     * Chooses between two Japanese runtime character sets when the project is created.
     */
    private static final boolean  isWindows               = System.getProperty("os.name").startsWith("Windows");

    /**
     * Points at the most recently constructed wizard.
     */
    static NewProjectWizard       theWizard;

    /**
     * Creates a new <code>NewProjectWizard</code> object.
     * @param frame
     * @param helpFiles
     */
    public NewProjectWizard(Frame frame, String[] helpFiles)
    {
        super(frame, helpFiles, MIN_PANEL_WIDTH, MIN_PANEL_HEIGHT);
        theWizard = this;
        setTitle(IDEMsg.getMessage("NewProject"));

        // The connection page starts from a connection whose fields are all blank, so finish skips
        // the database step unless the user fills in a name.
        DatabaseConnection connection = new DatabaseConnection("", "", "", "", "", "", "", "", "", true);

        // The intro page is told whether it is being built for an ImportWizard subclass.
        newProjectPanel = new NewProjectPanel(this instanceof ImportWizard);
        lotusPanel = new LotusImportPanel(this);
        connectionPanel = new ConnectionPanel(this, null, connection, true, null, null);
        optionsPanel = new NewSourceControlOptionsPanel(this, null, null, true, IDEMsg.getMessage("InitialCheckInMessage"));

        detailPanel = new CheckinDetailPanel(this, false, false, false);
        extractPanel = new ExtractPanel();
        libraryPanel = new LibraryPanel();

        // Must run before the slots are filled; an override may return a larger array.
        setPanelCount();
        panels[INTRO_INDEX] = newProjectPanel;
        panels[LOTUS_INDEX] = lotusPanel;
        panels[CONNECTION_INDEX] = connectionPanel;
        panels[LIBRARY_INDEX] = libraryPanel;
        panels[SOURCE_CONTROL_INDEX] = optionsPanel;
        panels[DETAIL_INDEX] = detailPanel;
        panels[EXTRACT_INDEX] = extractPanel;

        // The pages are handed to the base class only after every slot is filled.
        super.setPanels(panels);
        callSetTitles();

        //
        // Allow finish button on all panels
        //
        finishButton.setEnabled(true);
        super.setFinishAction(finishAction);

        // Cancel runs the shared action, which restores the previous project and disposes the
        // dialog.
        cancelButton.addActionListener(cancelAction);

        detailPanel.setGeneralComment(GENERAL_COMMENT);

        //
        // Define Esc function
        //
        for (int i = 0; i < panels.length; i++)
        {
            JPanel panel = panels[i];
            // Esc, on key release, maps to the cancel action whenever focus is anywhere inside a
            // page.
            panel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), "escAction");
            panel.getActionMap().put("escAction", cancelAction);
        }

        // The same binding on the button panel makes Esc work when a wizard button has focus.
        buttonPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), "escAction");
        buttonPanel.getActionMap().put("escAction", cancelAction);

        setFullyPopulated(true);
        // Calls the base version directly, skipping the source-control work in the override.
        super.setButtonState();
        // Captured here, before any page change replaces Project.currentProject with a temporary
        // project.
        savedProject = Project.currentProject;
    }

    /**
     * Creates a new <code>NewProjectWizard</code> object.
     * @param frame
     */
    public NewProjectWizard(Frame frame)
    {
        this(frame, HELP_FILES);
    }

    /**
     * Allocates the pages; a subclass may allocate more and fill those after the new project's.
     */
    public void setPanelCount()
    {
        // Seven slots, one per *_INDEX constant.
        panels = new JPanel[7];
    }

    /**
     * Kept separate so a subclass can supply its own titles.
     */
    protected void callSetTitles()
    {
        super.setTitles(newProjectTitles);
    }

    /**
     * Validates and prepares the panels before a page change
     * @param forward
     * @return
     */
    protected boolean beforePageChange(boolean forward)
    {
        boolean isExtract = newProjectPanel.isExtract();
        // In extract mode the connection and library pages are hidden, so the options page is
        // prepared when leaving the intro; otherwise it is prepared when leaving the connection
        // page. In extract mode both this block and the intro block below run on the same move.
        int optionsIndex = isExtract ? INTRO_INDEX : CONNECTION_INDEX;

        //
        // Moving back from the Lotus panel invalidates the extract check
        //
        if (currentPanel == LOTUS_INDEX && !forward)
        {
            extractValidated = false;
        }

        if (forward)
        {
            maxPanel = Math.max(maxPanel, currentPanel);
        }

        //
        // If moving from the intro, update the project for preferences
        //
        if (forward && currentPanel == 0)
        {
            // Leaving the intro installs a temporary project built from its fields, so later pages
            // see the new project; e.g. directory "/work" and name "Demo" give
            // "/work/Demo/Demo.prj".
            String projectName = newProjectPanel.nameField.getText();
            String projectPath = newProjectPanel.projectDirField.getText() + '/' + projectName;
            File projectDir = new File(projectPath);
            File projectFile = new File(projectPath, projectName + ".prj");

            Project.currentProject = new Project(projectFile.getPath(), 1);
            SourceControl.reloadPending();

            //
            // If the project dir doesn't exist, make sure it gets deleted on cancel
            //
            if (!projectDir.exists())
            {
                // Once set, deleteOnCancel stays true; going back and choosing another directory
                // that does not exist only replaces projectRoot.
                deleteOnCancel = true;
                projectRoot = projectPath;
            }
        }

        //
        // If moving to the source control options panel, make sure it is getting information based on what
        // the settings in the intro panel that the user just entered.
        //
        if (forward && currentPanel == optionsIndex)
        {
            // Recomputed from the intro fields, since the user may have changed them after an
            // earlier pass.
            String projectName = newProjectPanel.nameField.getText();
            String projectDirPath = newProjectPanel.projectDirField.getText() + '/' + projectName;
            String projectFilePath = projectDirPath + '/' + projectName + ".prj";

            optionsPanel.setProjectPath(projectFilePath);
            optionsPanel.setExtract(isExtract);

            // An extract needs a real source-control system, so "none" is refused; a plain new
            // project may go without one.
            if (isExtract)
            {
                optionsPanel.setMessage(IDEMsg.getMessage("ExtractMessage"));
                optionsPanel.setAllowNone(false);
            }
            else
            {
                optionsPanel.setMessage(IDEMsg.getMessage("InitialCheckInMessage"));
                optionsPanel.setAllowNone(true);
            }

            optionsPanelInitialized = true;
        }

        //
        // Stop if the source control options are not valid
        //
        else if (forward && currentPanel == SOURCE_CONTROL_INDEX && !optionsPanel.validatePanel())
        {
            // A failed validation keeps the wizard on the options page.
            return false;
        }

        //
        // If moving forward from the source control (SC) panel and this is an extract, store the CVS defaults
        // and check the project name
        //
        else if (forward && currentPanel == SOURCE_CONTROL_INDEX && isExtract)
        {
            try
            {
                // The chosen preferences become the stored defaults for the next wizard, and the
                // source-control system is reconfigured for the temporary project before the name
                // check.
                Project.currentProject.scPreferences = optionsPanel.getSourceControlPreferences();
                
                if (Project.currentProject.scPreferences != null)
                {
                    IDEPreferences.defaultCVSProperties = Project.currentProject.scPreferences.properties;
                    IDEPreferences.store();
                }

                //
                // configure the SC system
                //
                SourceControl.configureSourceControlSystem();
                
                // May ask the user to adopt the module's project name; a refusal keeps the wizard
                // on this page.
                if (validateExtractProjectName())
                {
                    extractValidated = true;
                    extractPanel.populate(newProjectPanel.nameField.getText());
                    return true;
                }
                else
                {
                    return false;
                }
            }
            catch (SourceControlException.AuthorizationError e)
            {
                // An authorization failure blocks the move without an error message; other
                // source-control errors are shown first.
                return false;
            }
            catch (SourceControlException e)
            {
                IDE.theFrame.displayError(e.getMessage());
                return false;
            }
        }
        return true;
    }

    /**
     * Build a default Untitled<x> name if available
     * @return name
     */
    static String generateProjectName()
    {
        // Returns the first name not already present in the project directory, e.g. with
        // "Untitled" and counter 1, if "Untitled1" and "Untitled2" exist, the counter stops at 3
        // and "Untitled3" is returned.
        String name = IDEMsg.getMessage("Untitled");
        File parent = new File(IDEPreferences.projectDir);

        while (new File(parent, name + nameCounter).exists())
        {
            nameCounter++;
        }

        return name + nameCounter;
    }

    /**
     * Return lotus state
     * @return boolean
     */
    boolean isLotus()
    {
        return newProjectPanel.isLotus();
    }

    /**
     * Override of Wizard method to add source control check
     */
    public void setButtonState()
    {
        // A pass already in progress returns at once, which also ends the nested call made near
        // the end of this method.
        if (settingButtonState)
        {
            return;
        }

        // extractPanel is null only until the constructor assigns it; calls before that return
        // without updating any buttons.
        if (extractPanel == null)
        {
            return;
        }

        settingButtonState = true;
        boolean isExtract = newProjectPanel.isExtract();

        // Source-control work is done only on the options page and only while its input is valid.
        if (currentPanel == SOURCE_CONTROL_INDEX && optionsPanel.isPanelValid())
        {
            SCPreference pref = optionsPanel.getSourceControlPreferences();

            if (pref != null)
            {
                String projectName = newProjectPanel.nameField.getText();
                String projectDir = newProjectPanel.projectDirField.getText();
                // Same layout as elsewhere, e.g. "/work" and "Demo" give "/work/Demo/Demo.prj".
                String projectPath = projectDir + '/' + projectName + '/' + projectName + ".prj";

                //
                // configure source control system
                //
                try
                {
                    SourceControl.configureSourceControlSystem(pref);
                }
                catch (SourceControlException e)
                {
                    // On a configuration failure the flag is cleared and the method returns
                    // without calling the base version, so the buttons keep their previous state.
                    settingButtonState = false;
                    return;
                }

                //
                // Set the default options to those most recently used.
                //
                IDEPreferences.defaultCVSProperties = pref.properties;
                IDEPreferences.store();

                //
                // If not extract, default the initial check-in options to include all source.
                //
                if (!isExtract)
                {
                    // A throwaway project at the planned path supplies the default file list, and
                    // one check-in argument is built per file.
                    Project p = new Project(projectPath, 1);
                    String[] files = p.getDefaultFiles();
                    SourceControlArgument[] args = new SourceControlArgument[files.length];

                    for (int i = 0; i < files.length; i++)
                    {
                        args[i] = new SourceControlArgument(p, files[i]);
                    }
                    //
                    // Determine if the repository has already been selected
                    //
                    String newRepo = SourceControl.getRepository();

                    // A non-null oldRepository means an earlier pass already filled the detail
                    // page; the arguments are reset to that repository and handed with the new one
                    // to updateInitialArguments, so the user's earlier choices can be carried
                    // over.
                    if (oldRepository != null)
                    {
                        for (int i = 0; i < args.length; i++)
                        {
                            args[i].repository = oldRepository;
                        }

                        args = detailPanel.updateInitialArguments(args, GENERAL_COMMENT, oldRepository, newRepo);
                    }

                    // Remembered for the next pass, then the detail page is refilled.
                    oldRepository = newRepo;

                    detailPanel.populate(args);
                }

                this.setButtonState();
            }
        }

        //
        // Turn off setting then call super to set actual state
        //
        settingButtonState = false;
        // The flag is cleared before the base version runs, so later calls are no longer blocked.
        super.setButtonState();
    } // end method setButtonState

    /**
     * Defaults to lotus
     */
    void setLotusImportDefaults(boolean sourceExists)
    {
        connectionPanel.setLotusImportDefaults(sourceExists);
    }

    /**
     * Turn on and off panels based on user input
     */
    protected boolean shouldPanelBeShown(int index)
    {
        if (index == LOTUS_INDEX)
        {
            // The Lotus page depends only on the intro choice, whether or not source control is
            // allowed.
            return newProjectPanel.isLotus();
        }
        else if (IDE.allowSourceControl)
        {
            // With source control allowed, extract mode swaps the connection, library and detail
            // pages for the extract page.
            boolean isExtract = newProjectPanel.isExtract();

            if (index == CONNECTION_INDEX)
            {
                return !isExtract;
            }

            if (index == DETAIL_INDEX)
            {
                return (!isExtract && optionsPanel.getType() != "NONE");
            }

            if (index == EXTRACT_INDEX)
            {
                return isExtract;
            }

            if (index == LIBRARY_INDEX)
            {
                return !isExtract;
            }

            return true;
        }
        else if (index == DETAIL_INDEX || index == SOURCE_CONTROL_INDEX || index == EXTRACT_INDEX)
        {
            return false;
        }

        return true;
    }

    /**
     * Check if a CVS extract project name matches the current project name. If the CVS project name is different, prompt
     * the user for confirmation and if a change is needed update the default name and path in the dialog.
     */
    private boolean validateExtractProjectName() throws SourceControlException
    {
        //
        // If the project name does not match the module name, check if the user
        // wants to get a proper extract of this project.
        //
        String prjName = SourceControl.sourceControlSystem.getPRJName();

        // Compares the project name reported by the source-control system with the intro's name
        // field.
        if (!prjName.equals(newProjectPanel.nameField.getText()))
        {
            int opt = JOptionPane.showConfirmDialog(this, IDEMsg.getMessage("CVS_CHANGE_PROJECT_NAME", new Object[]
            {prjName}), IDEMsg.getMessage("CVS_CHANGE_PROJECT_NAME_TITLE"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null);

            // Cancel or closing the dialog leaves the names unchanged and reports failure.
            if (opt != JOptionPane.OK_OPTION) { return false; }
            //
            // Change the project name and change the project file location.
            //
            newProjectPanel.nameField.setText(prjName);
            String projectPath = newProjectPanel.projectDirField.getText() + '/' + prjName;
            String prjPath = projectPath + '/' + prjName + ".prj";
            Project.currentProject.path = prjPath;
        }

        return true;
    }

    class CancelAction extends AbstractAction
    {
        public void actionPerformed(ActionEvent ae)
        {
            //
            // If this was a new project directory, remove it
            //
            if (deleteOnCancel && (projectRoot != null))
            {
                // Removes only a directory that the intro step recorded as new.
                delete(new File(projectRoot));
            }

            // Restores the project that was open before, then reconfigures source control for it;
            // an authorization failure is ignored and other errors are shown, but cancel still
            // completes.
            Project.currentProject = savedProject;
            
            try
            {
                SourceControl.configureSourceControlSystem();
            }
            catch (SourceControlException.AuthorizationError e)
            {
            }
            catch (SourceControlException e)
            {
                IDE.theFrame.displayError(e.getMessage());
            }
            
            // Clears the reload state and closes the dialog, whatever happened above.
            SourceControl.clearReloadPending();
            NewProjectWizard.this.setVisible(false);
            NewProjectWizard.this.dispose();
        }

        /**
         * Deletes depth-first, since a directory must be empty before it can be removed;
         * File.delete reports failure by returning false, so entries that cannot be removed are
         * left in place.
         */
        private void delete(File dir)
        {
            if (dir.exists())
            {
                if (dir.isDirectory())
                {
                    // File.list returns null on an I/O error, in which case no children are
                    // visited.
                    String[] files = dir.list();

                    if (files != null)
                    {
                        for (int i = 0; i < files.length; i++)
                        {
                            delete(new File(dir, files[i]));
                        }
                    }
                    
                    new File(dir, "CVS").delete();
                }

                dir.delete();
            }
        }
    }

    /**
     * Finishes in a fixed order: check the name, confirm replacing an existing project, validate
     * and test source control, check an extract name, test the database connection, create
     * directories, build and store the project, close the old project, open the new one, then run
     * the Lotus import and the extract or initial check-in. Any failure before the store returns
     * and leaves the wizard open.
     */
    class FinishAction extends AbstractAction
    {
        /**
         * Returns true when the project file does not exist yet, or when the user agrees to replace
         * it; the existing project is then removed.
         */
        private boolean replaceExistingProject(File f, String projectPath)
        {
            if (f.exists())
            {
                // Shows the path with the platform separator, e.g. "/work/Demo" becomes
                // "\work\Demo" on Windows.
                String pathMsg = projectPath.replace('/', File.separatorChar);
                int reply = JOptionPane.showConfirmDialog(NewProjectWizard.this, IDEMsg.getMessage("ReplaceExistingProject", new Object[]
                {pathMsg}), IDEMsg.getMessage("ReplaceProjectTitle"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null);

                if (reply != JOptionPane.YES_OPTION) { return false; }

                //
                // Remove the existing project
                //
                SourceControlSystem.removeAll(new File(projectPath));
            }
            return true;
        }

        public void actionPerformed(ActionEvent ae)
        {
            String projectName = newProjectPanel.nameField.getText();

            // The name becomes both a directory name and a file name, so any path separator is
            // refused.
            if (projectName.indexOf('/') != -1 || projectName.indexOf('\\') != -1)
            {
                IDE.theFrame.displayError(IDEMsg.getMessage("InvalidProjectNameWithSlashes"));
                return;
            }

            //
            // Ensure Project Name is Not Blank
            //
            if (projectName.length() == 0)
            {
                IDE.theFrame.displayError(IDEMsg.getMessage("InvalidProjectNameBlank"));
                return;
            }

            // For directory "/work" and name "Demo": project directory "/work/Demo", with
            // "sources" and "output" beneath it and project file "/work/Demo/Demo.prj".
            String projectPath = newProjectPanel.projectDirField.getText() + '/' + projectName;
            File projectDir = new File(projectPath);
            File sourceDir = new File(projectDir, "sources");
            File outputDir = new File(projectDir, "output");
            String fileName = projectPath + '/' + projectName + ".prj";
            File f = new File(fileName);

            //
            // If file exists, check if the user wants to overwrite
            //
            if (!replaceExistingProject(f, projectPath)) { return; }

            // When finish is pressed before leaving the intro, no temporary project exists yet, so
            // one is made here for the preferences assigned below.
            if (Project.currentProject == savedProject)
            {
                Project.currentProject = new Project(fileName, 1);
            }

            //
            // Remember these panels for creating default files
            //
            NewProjectPanel p = newProjectPanel;
            LibraryPanel lib = libraryPanel;
            boolean isExtract = newProjectPanel.isExtract();

            //
            // Prepare the source control options for an extract if not done yet
            //
            optionsPanel.setExtract(isExtract);

            // An extract finished before reaching the options page gets the minimal preparation
            // that beforePageChange would have done.
            if (isExtract && !optionsPanelInitialized)
            {
                optionsPanel.setProjectPath(fileName);
                optionsPanel.setAllowNone(false);
                optionsPanelInitialized = true;
            }

            //
            // Validate the source control information and configure for the new project
            //
            if (optionsPanel.isPanelValid())
            {
                if (!optionsPanel.validatePanel())
                {
                    return;
                }
            }
            else
            {
                return;
            }

            //
            // Store the preferences, configure source control and test the connection
            //
            try
            {
                Project.currentProject.scPreferences = optionsPanel.getSourceControlPreferences();
                
                if (Project.currentProject.scPreferences != null)
                {
                    IDEPreferences.defaultCVSProperties = Project.currentProject.scPreferences.properties;
                    IDEPreferences.store();
                }

                //
                // configure the SC system
                //
                SourceControl.configureSourceControlSystem();

                if (SourceControl.sourceControlSystem != null)
                {
                    // A failed connection test keeps the wizard open; the argument asks for a
                    // non-extract test only when no extract is planned.
                    if (!SourceControl.sourceControlSystem.testConnection(!isExtract))
                    {
                        return;
                    }
                }
            }
            catch (SourceControlException.AuthorizationError e)
            {
            }
            catch (SourceControlException e)
            {
                // A general source-control error is reported but does not stop the finish; an
                // authorization failure passes silently.
                IDE.theFrame.displayError(e.getMessage());
            }

            // Reached when the name check did not run on a page change, such as finish pressed
            // early or after moving back from the Lotus page.
            if (isExtract && !extractValidated)
            {
                try
                {
                    //
                    // If the project name does not match the module name, check if the user
                    // wants to get a proper extract of this project.
                    //
                    if (!validateExtractProjectName()) 
                    { 
                        // Refusing the rename cancels the whole wizard, restoring the previous
                        // project and removing a newly made directory.
                        cancelAction.actionPerformed(null);
                        return; 
                    }

                    //
                    // Since the name may have just changed, update the project file to the new name
                    //
                    projectName = newProjectPanel.nameField.getText();
                    projectPath = newProjectPanel.projectDirField.getText() + '/' + projectName;
                    projectDir = new File(projectPath);
                    sourceDir = new File(projectDir, "sources");
                    outputDir = new File(projectDir, "output");
                    fileName = projectPath + '/' + projectName + ".prj";
                    f = new File(fileName);

                    if (!replaceExistingProject(f, projectPath)) { return; }

                    extractPanel.populate(projectName);
                }
                catch (SourceControlException.AuthorizationError e)
                {
                    return;
                }
                catch (SourceControlException e)
                {
                    IDE.theFrame.displayError(e.getMessage());
                    return;
                }
            }

            //
            // Write the default database connection, if applicable
            //
            DatabaseConnection connection = connectionPanel.getConnection();

            // A blank connection name skips the whole database step.
            if (connection.name.trim().length() != 0)
            {
                //
                // Interactively test the connection
                //
                if (!ConnectionPanel.test(connection, true)) { return; }

                //
                // Register the connection with JDBC
                //
                String dataSource = connectionPanel.getDataSource();

                // An empty data source name falls back to the trimmed connection name.
                if (dataSource == null || dataSource.length() == 0)
                {
                    dataSource = connection.name.trim();
                }

                if (!connection.createUpdateDataSource(dataSource))
                {
                    return;
                }
            }

            //
            // Create the directories
            //
            if (!sourceDir.exists() && !sourceDir.mkdirs() || (!outputDir.exists() && !outputDir.mkdirs()))
            {
                String msg = IDEMsg.getMessage("ErrorCreatingDirectoryMsg", new Object[]
                {projectPath});
                IDE.theFrame.displayError(msg);

                return;
            }

            //
            // Create the subdirectories
            //
            for (int i = 0; i < Browser.subdirNames.length; i++)
            {
                // Each name in Browser.subdirNames becomes a directory under "sources"; the first
                // failure stops the finish.
                File subdir = new File(sourceDir, Browser.subdirNames[i]);

                if (!subdir.exists() && !subdir.mkdirs())
                {
                    String msg = IDEMsg.getMessage("ErrorCreatingDirectoryMsg", new Object[]
                    {subdir});
                    IDE.theFrame.displayError(msg);

                    return;
                }
            }

            //
            // Create the new project and save the components information
            //
            int type;

            if (p.webCOption.isSelected())
            {
                type = 4;
            }
            else
            {
                type = 1;
            }

            //
            // Clear out any prior sourcesBrowser and file lists
            //
            Browser.theBrowser.clear();

            //
            // Ignore the prior project and create a new project
            //
            Project project = Project.createNewProject(f.getPath(), type, true);
            project.scPreferences = optionsPanel.getSourceControlPreferences();
            project.reuseEnabled = true;
            //
            // Create the database connection file
            //
            if (connection.name.trim().length() != 0)
            {
                // The connection file uses the name as typed, e.g. "Sales" gives the source prefix
                // plus "/Sales.cn", while the default connection stores the trimmed name.
                project.addFile(Browser.getSourcePrefix(12) + '/' + connection.name + ".cn", 12);
                project.defaultConnection = connection.name.trim();
                project.setConnection(connection);
            }

            //
            // Copy the default locales
            //
            project.addDefaultLocales();

            //
            // Create the application.properties file with the directory structure just created
            //
            try
            {
                String applicationPropertyFile = Browser.getSourcePrefix(13) + "/application.properties";
                // The property file is written under the absolute sources path; a failure is
                // reported but the project is still created.
                TagManager.createDefaultPropertyFile(sourceDir.getAbsolutePath());
                project.addFile(applicationPropertyFile, 13);
            }
            catch (IOException ioe)
            {
                IDE.theFrame.displayError(IDEMsg.getMessage("ErrorCreatingDefaultProperties"));
            }
            
            //
            // Set the Runtime Character Set
            //
            if (Locale.getDefault().equals(Locale.JAPAN))
            {
              project.runtimeCharacterSet = (isWindows ? "Shift_JIS" : "EUC-JP");
            }
            else if (Locale.getDefault().equals(Locale.KOREA))
            {
              project.runtimeCharacterSet = "EUC-KR";
            }
            else if (Locale.getDefault().equals(Locale.PRC))
            {
              project.runtimeCharacterSet = "GB2312";
            }
            else if (Locale.getDefault().equals(Locale.TAIWAN))
            {
              project.runtimeCharacterSet = "Big5";
            }

            // Library and jar options apply only to a new project; an extract leaves them as
            // createNewProject set them.
            if (!isExtract)
            {
                project.includeBPMJars = p.includeBPM.isSelected();
                project.includeWASPJars = p.includeWASP.isSelected();
                project.includeReportJars = p.includeReport.isSelected();
                project.includeInEar = p.includeInEar.isSelected();
                project.libraryNames = lib.getLibraries();
                // Master projects are reloaded only when at least one library was chosen.
                if (project.libraryNames.length != 0)
                { // if using a library
                    project.reloadMasterProjects();
                }
            }

            project.modified = true;

            //
            // Write the new project
            //
            if (!project.store()) { return; }

            // The saved project is made current again so the unconditional close acts on it before
            // the new project is opened.
            Project.currentProject = savedProject;

            if (Project.currentProject != null)
            {
                IDE.theFrame.closeProjectUnconditional();
            }

            SourceControl.clearReloadPending();
            NewProjectWizard.this.setVisible(false);
            NewProjectWizard.this.dispose();

            // Cleared before openProject, so the new project is opened with no project current.
            Project.currentProject = null;
            IDE.theFrame.openProject(project);

            // Gives the options page the final path if it was never prepared during the wizard.
            if (!optionsPanelInitialized)
            {
                NewSourceControlOptionsPanel o = optionsPanel;
                o.setProjectPath(fileName);
                o.setAllowNone(!isExtract);
            }

            //
            // Read the extract options
            //
            String extractType = extractPanel.getLevel();
            boolean reallocateLibraries = extractPanel.getExtractLibraries();

            if (isExtract)
            {
                // An extract records its chosen level on the new project and saves that state
                // before extracting.
                project.scPreferences.activeLevel = extractType;
                project.storeState();
            }

            //
            // If this was a lotus import, do it now.
            //
            if (newProjectPanel.isLotus())
            {
                lotusPanel.doImport();
            }

            //
            // Add all files and checkin
            //
            try
            {
                //
                // Configure the source control system
                //
                SourceControl.configureSourceControlSystem();

                if (SourceControl.sourceControlSystem != null)
                {
                    if (newProjectPanel.isExtract())
                    { // extract from source control
                        SourceControl.extract(extractType, reallocateLibraries, NewProjectWizard.this);
                        Browser.theBrowser.refresh();
                    }
                    else
                    {
                        // The initial check-in needs exactly one project file in the directory;
                        // any other count shows an error and skips the check-in, leaving the new
                        // project open.
                        String[] files = projectDir.list(new ProjectFilter());

                        if (files != null && files.length != 1)
                        {
                            IDE.theFrame.displayError(IDEMsg.getMessage("MaxOneProjectPerDir"));

                            return;
                        }

                        SourceControlArgument[] args = Browser.theBrowser.buildSourceControlArgumentsForRootNode(255, 16);

                        // After a Lotus import the detail page is refilled from the browser's
                        // current arguments, since the import may have added files.
                        if (newProjectPanel.isLotus())
                        {
                            detailPanel.populate(args);
                        }

                        args = detailPanel.updateArguments(args, "Initial check in");

                        SourceControl.initialCheckin(args, NewProjectWizard.this, null);
                    }

                    IDE.theFrame.updateTitle();
                }
            }
            catch (SourceControlException.AuthorizationError e)
            {
                // An authorization failure ends silently and other errors are shown; either way
                // the default connection node is not set.
                return;
            }
            catch (SourceControlException e)
            {
                IDE.theFrame.displayError(e.getMessage());

                return;
            }

            // A new, non-extract project with a connection gets its first connection set as the
            // browser's default.
            if (project.connections.length != 0 && !isExtract)
            {
                Browser.theBrowser.setDefaultConnectionNode(project.connections[0].name);
            }
        }
    }

    class ProjectFilter implements FilenameFilter
    {
        public boolean accept(File dir, String name)
        {
            // String.endsWith is case-sensitive, so only names ending in lower-case ".prj" are
            // counted.
            return name.endsWith(".prj");
        }
    }
}
