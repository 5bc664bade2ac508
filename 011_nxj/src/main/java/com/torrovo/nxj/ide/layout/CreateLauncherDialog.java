/*
 * Shows a modal dialog that creates a launcher form for a report file, letting the user choose a
 * run or schedule launcher and whether parameter fields use absolute layout. On OK, the dialog
 * finds a free form name by appending a counter and creates the form. It may then add system
 * components and ask about report jars, and hands generate to BackgroundHandler before hiding
 * itself. generate reads the report's parameters from its catalog through a Designer and builds a
 * layout with a notebook tab of parameter fields and a Run or Schedule button. It saves that
 * layout to a .jsp file and writes a matching script to a .fj file.
 */
package com.torrovo.nxj.ide.layout;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.nxj.compiler.layoutInfo.XAttribute;
import com.torrovo.nxj.ide.BackgroundHandler;
import com.torrovo.nxj.ide.Browser;
import com.torrovo.nxj.ide.BrowserNode;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.IDEPreferences;
import com.torrovo.nxj.ide.NewObjectDialog;
import com.torrovo.nxj.ide.PopupWithCheckBox;
import com.torrovo.nxj.ide.Project;
import com.torrovo.nxj.ide.UDebug;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;
import javax.swing.text.html.HTML;

import jet.api.CatalogAPI;
import jet.api.Designer;
import jet.api.ParameterInfo;

/**
 * Modal dialog owned by the IDE frame; each display call builds a new instance that keeps the
 * report path it was opened for.
 */
public class CreateLauncherDialog extends JDialog
{
    /**
     * Client-area size in pixels; the constructor adds the frame insets to both, while display
     * adds them only to HEIGHT.
     */
    private static final int        WIDTH              = 250;
    private static final int        BOTTOM_INSET       = 20;
    private static final int        HEIGHT             = 230;
    private static final int        DIALOG_TITLE_GAP   = 25; // vertical space between title of form and top of panel

    /**
     * Left and right margins of the type panel inside InnerPanel.
     */
    private static final int        LH_GAP             = 20;
    private static final int        RH_GAP             = 20;
    /**
     * Space left between the OK and Cancel row and the bottom edge of InnerPanel.
     */
    private static final int        BOTTOM_GAP         = 10;

    private static final int        LABEL_GAP          = 20; // vertical space between labels and inputs

    private static final int        BUTTON_GAP         = 20; // space between panel and button; space between buttons

    private static final int        BUTTON_WIDTH       = 90;
    private static final int        BUTTON_HEIGHT      = 25;
    private InnerPanel innerPanel;      // all components

    /**
     * Set by display to the newly built dialog; each call replaces the previous instance.
     */
    private static CreateLauncherDialog          dialog;
    /**
     * Report file path the launcher is created for; OKAction and generate both read it.
     */
    private String path;

    private static String      TITLE = "Create Launcher";
    
    /**
     * Project paths of the system classes a launcher builds on: the scheduler path when Schedule
     * is chosen, the runner path otherwise. generate drops the chosen one into the layout and
     * turns it into a dotted class name for the script.
     */
    private static final String SCHEDULER_CLASS = "Classes/system/ReportScheduler.fx";
    private static final String RUNNER_CLASS    = "Classes/system/ReportRunner.fx";
    
    /**
     * Extensions formExists looks for in the source directory; a name counts as taken if a file
     * with any of them exists.
     */
    private static String[] formExtensions= {".fx", ".fc", ".jsp", ".fs", ".fj"};
    
    /**
     * Builds the dialog around one InnerPanel; on systems other than Linux the window cannot be
     * resized.
     */
    CreateLauncherDialog(String path)
    {
        super(IDE.theFrame, TITLE, true);
        
        this.path = path;

        // These insets size the window here; display sets the bounds again before showing it.
        Insets insets  = this.getInsets();
        BoxLayout layout = new BoxLayout(getContentPane(), BoxLayout.Y_AXIS);
        
        this.setSize(WIDTH + insets.left + insets.right, HEIGHT + insets.top + insets.bottom);
        if (!System.getProperty("os.name").equals("Linux")) {
            this.setResizable(false);
        }

        innerPanel = new InnerPanel(path);
        getContentPane().add(innerPanel);
        // The BoxLayout built above for the content pane is installed only now, after the inner
        // panel has been added.
        getContentPane().setLayout(layout);
    }

    /**
     * Holds every control of the dialog; because its layout manager is null, doLayout positions
     * each child by hand.
     */
    class InnerPanel extends JPanel
    {
        /**
         * Run and Schedule share one ButtonGroup, so only one is selected at a time; Run starts
         * selected.
         */
        JRadioButton runButton      = new JRadioButton();
        JRadioButton scheduleButton = new JRadioButton();
        private AbstractAction      okAction     = new OKAction();
        private AbstractAction      cancelAction = new CancelAction();
        private JButton             okButton     = new JButton();
        private JButton             cancelButton = new JButton();
        private ButtonGroup         buttonGroup  = new ButtonGroup();
        /**
         * Passed to generate as the absolute flag for the parameter fields; starts checked.
         */
        private JCheckBox           absoluteLayout=new JCheckBox();
        private JPanel              typePanel    = new JPanel();
        /**
         * Copy of the report path; OKAction reads the outer dialog's path instead.
         */
        private String              path;

        public InnerPanel(String inPath)
        {
            MnemonicMessage ok       = IDEMsg.getMnemonicMessage("OkMM");
            MnemonicMessage cancel   = IDEMsg.getMnemonicMessage("CancelMM");
            MnemonicMessage absolute = IDEMsg.getMnemonicMessage("AbsoluteLayoutMM");
            MnemonicMessage runRpt   = IDEMsg.getMnemonicMessage("RunReportMM");
            MnemonicMessage sched    = IDEMsg.getMnemonicMessage("ScheduleReportMM");
            
            path = inPath;
            // With no layout manager, children get their bounds only from doLayout.
            this.setLayout(null);
            
            // The type panel also has no layout manager; its radio buttons are placed by doLayout
            // in the panel's own coordinates.
            typePanel.setLayout(null);
            TitledBorder border = new TitledBorder(IDEMsg.getMessage("LauncherType"));
            typePanel.setBorder(border);
            typePanel.add(runButton);
            typePanel.add(scheduleButton);
            
            okButton.setText(ok.getText());
            okButton.setMnemonic(ok.getMnemonic());
            okButton.addActionListener(okAction);
            cancelButton.setText(cancel.getText());
            cancelButton.setMnemonic(cancel.getMnemonic());
            cancelButton.addActionListener(cancelAction);
            
            runButton.setText(runRpt.getText());
            runButton.setMnemonic(runRpt.getMnemonic());
            buttonGroup.add(runButton);

            scheduleButton.setText(sched.getText());
            scheduleButton.setMnemonic(sched.getMnemonic());
            buttonGroup.add(scheduleButton);

            runButton.setSelected(true);

            absoluteLayout.setText(absolute.getText());
            absoluteLayout.setMnemonic(absolute.getMnemonic());
            absoluteLayout.setSelected(true);

            add(typePanel);
            add(absoluteLayout);
            add(okButton);
            add(cancelButton);
            // Enter and Escape fire the OK and Cancel actions whenever focus is inside this panel.
            this.registerKeyboardAction(okAction,     "", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            this.registerKeyboardAction(cancelAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        }

        /**
         * Works from the bottom up: the button row sits BOTTOM_GAP above the bottom edge, the
         * checkbox sits above that, and the type panel takes the remaining height. E.g. a panel
         * 230 high with buttons 25 high and a checkbox 20 high gives 230 - 25 - 10 - 60 - 20 = 115
         * for the type panel.
         */
        public void doLayout()
        {
            int y;
            Dimension size       = this.getSize();
            Dimension rDim       = runButton.getPreferredSize();
            Dimension sDim       = scheduleButton.getPreferredSize();
            Dimension okDim      = okButton.getPreferredSize();
            // Both buttons get the wider of the OK and Cancel preferred widths, so they end up the
            // same size.
            int       buttonWidth= okDim.width;
            Dimension absDim     = absoluteLayout.getPreferredSize();

            buttonWidth= Math.max(buttonWidth, cancelButton.getPreferredSize().width);
            
            y = size.height - okDim.height - BOTTOM_GAP;

            // The three LABEL_GAPs cover the type panel's top offset, the gap between panel and
            // checkbox, and the gap between checkbox and buttons.
            y = y - (LABEL_GAP * 3);
            y -= absDim.height;

            int panelHeight = y;
            
            Insets      tpInsets = ((TitledBorder)typePanel.getBorder()).getBorderInsets(typePanel);
            int lh;
            
            // lh splits the type panel's inner height into thirds and is used both as the Run
            // button's top offset and as the spacing after each radio button; e.g. height 115 with
            // border insets 20 top and 5 bottom gives lh 30.
            lh = (panelHeight - tpInsets.top - tpInsets.bottom) / 3;
            y = lh;
            
            // The panel starts 5 pixels above DIALOG_TITLE_GAP, at y 20, and spans the width
            // between the two side gaps.
            typePanel.setBounds(LH_GAP, DIALOG_TITLE_GAP - 5, size.width - LH_GAP - RH_GAP, panelHeight);
            
            runButton.setBounds(LH_GAP, y, rDim.width, rDim.height);
            y += rDim.height + lh;
            
            scheduleButton.setBounds(LH_GAP, y, sDim.width, sDim.height);
            y += sDim.height + lh;
            
            // The checkbox is placed from panelHeight rather than y, because y now holds a
            // position inside the type panel's coordinates.
            absoluteLayout.setBounds(LH_GAP, panelHeight + 2 * LABEL_GAP, absDim.width, absDim.height);
            
            y = size.height - okDim.height - BOTTOM_GAP;
            
            // Buttons are right-aligned: Cancel ends BUTTON_GAP from the right edge and OK sits
            // directly to its left; e.g. width 250 and buttonWidth 80 put OK at x 70 and Cancel at
            // x 150.
            okButton.setBounds(size.width - 2 * buttonWidth - BUTTON_GAP, y, buttonWidth, okDim.height);
            cancelButton.setBounds(size.width - buttonWidth - BUTTON_GAP, y, buttonWidth, okDim.height);
        }

        /**
         * Resolves the launcher's form name, creates the form and prepares the project, then hands
         * generation to a background task and hides the dialog.
         */
        class OKAction extends AbstractAction
        {
            public void actionPerformed(ActionEvent e)
            {
                boolean     schedule   = scheduleButton.isSelected();
                boolean     absolute   = absoluteLayout.isSelected();
                String      inPath     = CreateLauncherDialog.this.path;
                Project     project    = Project.currentProject.getProject(inPath);
                String      relPath    = project.getRelativePath(inPath).replace('\\', '/');
                // The file name without folder or extension, e.g. "reports/Sales.rpt" gives
                // "Sales".
                String      baseName   = relPath.substring(relPath.lastIndexOf('/') + 1, relPath.lastIndexOf('.'));
                int         index      = 1;
                String      sourceDir  = project.getSourceDir();
                String      formBase   = baseName + "Launcher";
                String      sourcePrefix = Browser.getSourcePrefix(0);
                // The first candidate is the first source prefix, a slash, and the base name plus
                // "Launcher".
                String      theFormName= sourcePrefix + "/" + formBase;
                String      theScriptName=formBase;

                // Tries "SalesLauncher" first, then "SalesLauncher1", "SalesLauncher2" and so on
                // until formExists finds nothing; the script name takes the same numeric suffix.
                while (formExists(theFormName))
                {
                    theFormName = sourcePrefix + "/" + formBase + index;
                    theScriptName=formBase + index;
                    index++;
                }

                // If the form cannot be created, nothing else happens and the dialog stays
                // visible.
                if (!NewObjectDialog.createForm(theFormName))
                {
                    return;
                }

                // Fixed copies of the names chosen by the loop, so the Runnable can capture them.
                final String        finalFormName     =theFormName;
                final String        finalScriptName   =theScriptName;
                Runnable r = new Runnable()
                {
                    public void run()
                    {
                        try
                        {
                            generate(schedule, absolute, finalFormName, finalScriptName);
                        }
                        catch (Throwable exc)
                        {
                            // Any Throwable escaping generate is only logged here.
                            UDebug.log(exc);
                        }
                    }
                };
                // System components are added when the project resolves the chosen system class
                // path to a project.
                Project systemProject=project.getProject(schedule ? SCHEDULER_CLASS : RUNNER_CLASS);
                
                if (systemProject != null)
                {
                    project.addSystemComponents(true);
                }
                // The report-jar question is asked on this thread, before the background task is
                // started.
                checkIncludeReportJars();
                BackgroundHandler.doBackground(r, "Creating Launcher", "Creating " + finalFormName, 1, 1, false, true, false);
                CreateLauncherDialog.this.setVisible(false);
            }
        }

        /**
         * Hides the dialog without creating a form or writing any file.
         */
        class CancelAction extends AbstractAction
        {
            public void actionPerformed(ActionEvent e)
            {
                CreateLauncherDialog.this.setVisible(false);
            }
        }
    }

    /**
     * Acts only when the current project reports that report jars must be included. With
     * askIncludeJars off, the jars are included unasked; otherwise a popup asks, and a Yes sets
     * includeReportJars and stores the project properties.
     */
    private void checkIncludeReportJars()
    {
        if (Project.currentProject.needToIncludeReportJars())
        {
            if (IDEPreferences.askIncludeJars)
            {
                MnemonicMessage title     = IDEMsg.getMnemonicMessage("IncludeReportJarsMM");
                String          question  = IDEMsg.getMessage("confirmIncludeReportJars");
                // Button index 0 is Yes and index 1 is No, which the checks below rely on.
                PopupWithCheckBox                dialog    = new PopupWithCheckBox(title.getText(), 
                                                     question,
                                                     new MnemonicMessage[] {IDEMsg.getMnemonicMessage("YesMM"), IDEMsg.getMnemonicMessage("No")},
                                                     0, 1, 3);

                dialog.display(this);
                // The "never show again" choice is saved even when the answer is No. Only a Yes stops
                // the question (later launchers include the jars unasked); a No is kept by the
                // dialog under its title and given again without showing it.
                if (dialog.getNeverShowAgain())
                {
                    IDEPreferences.askIncludeJars = dialog.getButtonIndex() != 0;
                    IDEPreferences.store();
                }
                
                if (dialog.getButtonIndex() == 0)
                {
                    Project.currentProject.includeReportJars = true;
                    Project.currentProject.storeProperties();
                }
            }
            else
            {
                Project.currentProject.includeReportJars = true;
                Project.currentProject.storeProperties();
            }
        }
    }

    /**
     * Entry for the IDE.SAVE_ACTION key in the form table that generate passes to each LayoutPanel
     * it builds.
     */
    class SaveAction extends AbstractAction
    {
        SaveAction()
        {
            super(IDE.SAVE_ACTION);
        }

        public void actionPerformed(ActionEvent e)
        {
            
        }
    }

    /**
     * Builds a new dialog for the path, centres it on the IDE frame and shows it; because the
     * dialog is modal, setVisible blocks until the dialog is hidden.
     */
    public static void display(String inPath)
    {
        Rectangle bounds = IDE.theFrame.getBounds();

        dialog = new CreateLauncherDialog(inPath);
        
        Insets    insets  = dialog.getInsets();
                
        // Zero insets are replaced by 24 pixels at the top and 4 at the bottom, so the height
        // still leaves room for the window border.
        if (insets.top == 0)
        {
            insets.top = 24;
            insets.bottom = 4;
        }

        // Centred on the frame and clamped at 0, e.g. a frame at x 100 that is 1000 wide gives x =
        // 100 + (1000 - 250) / 2 = 475; the width here is WIDTH alone, without insets.
        dialog.setBounds(Math.max(0, bounds.x + (bounds.width - WIDTH) / 2),
                         Math.max(0, bounds.y + (bounds.height - HEIGHT) / 2),
                         WIDTH, HEIGHT + insets.top + insets.bottom);
        dialog.validate();
        dialog.setVisible(true);
    }
    
    /**
     * A name counts as taken if its .fx or .java file is in the project or defined in its
     * libraries, or if a file with any of formExtensions exists under the source directory.
     */
    private boolean formExists(String formName)
    {
        String  inForm  = formName + ".fx";
        String  form    = formName + ".java";

        if (Project.currentProject.isFileInProject(inForm)
        ||  Project.currentProject.isFileDefinedInLibraries(inForm)
        ||  Project.currentProject.isFileInProject(form)
        ||  Project.currentProject.isFileDefinedInLibraries(form))
        {
            return true;
        }
        
        String      sourceDir = Project.currentProject.getSourceDir();

        for (int i = 0; i < formExtensions.length; i++)
        {
            String      extension = formExtensions[i];

            if (new File(sourceDir + "/" + formName + extension).exists())
            {
                return true;
            }
        }

        return false;
    }
    
    /**
     * Runs inside the background task. It reads the parameters from the report's catalog, builds
     * the launcher layout and saves it to the .jsp file, then writes the .fj script.
     * LayoutPanel.thePanel is always put back as it was on entry.
     */
    private void generate(boolean   schedule, boolean  absolute, String  formName, String scriptName)
    {
        String      inPath    = path;
        Project     project   = Project.currentProject.getProject(inPath);
        String      relPath   = project.getRelativePath(inPath).replace('\\', '/');
        int         lastSlash = relPath.lastIndexOf('/');
        // dir is the report's folder inside the project, so relPath is expected to contain a
        // slash.
        String      dir       = relPath.substring(0, lastSlash);
        // The Designer opens the catalog for that folder and is exited on the failure path, or
        // once every parameter has been read.
        Designer    designer = ReportUtils.getDesigner(project, dir);
        CatalogAPI  catalogAPI=designer.getCatalogAPI();
        
        if (catalogAPI == null)
        {
            UDebug.log(designer.getError());
            designer.exit();
            IDE.theFrame.displayError(IDEMsg.getMessage("UnableToAccessCatalog"));
            return;
        }
        // One ParameterInfo per parameter id, in catalog order; the script later pairs
        // paramInfo[i] with fields[i] by index.
        String[]              paramIds=catalogAPI.getParameter();
        ParameterInfo[]  paramInfo=new ParameterInfo[paramIds.length]; 
        
        for (int i = 0; i < paramIds.length; i++)
        {
            paramInfo[i] = catalogAPI.getParameterInfo(catalogAPI.getHandle(paramIds[i], 11));
        }
        designer.exit();

        int         lastDot    = relPath.lastIndexOf('.');
        String      className  = relPath.substring(lastSlash + 1, lastDot);
        String      sourceDir  = project.getSourceDir();
        String      theFormName= formName;
        String      jspFormPath= sourceDir + "/" + theFormName + ".jsp";
        String      forms      = sourceDir + "/" + theFormName + ".fj";
        String      form       = sourceDir + "/" + theFormName + ".fx";
        // The browser node of the new .fx form is selected before the layout is built.
        BrowserNode node       = Browser.theBrowser.findNode(form);
        
        Browser.theBrowser.select(node);

        // LayoutPanel.thePanel is saved here and restored in finally, so the panel that was
        // current before generation is current again afterwards.
        LayoutPanel restoreMe = LayoutPanel.thePanel;
        Writer                 writer = null;
        
        try
        {
            FormInfo   formInfo   = new FormInfo(form);
            HashMap    formTable  = new HashMap();

            try
            {
                formInfo.load();
            }
            catch (Exception e)  //cannot load the form file : it may not exist.
            {
                // A load failure is rethrown as an IOException, so the outer handler logs it and
                // shows ErrorCreatingForm1.
                throw new IOException("");  //this function will catch the exception.
            }

            formTable.put(IDE.SAVE_ACTION, new SaveAction());
            // The property table is emptied before the new layout panel is built.
            PropertyTable.thePropertyTable.removeAll();
            
            LayoutPanel layoutPanel = new LayoutPanel(jspFormPath, formInfo, null, formTable, null, true, false, 0);
            
            // The panel stays in loading mode while components are dropped, and gets a fixed 800
            // by 600 size for both itself and its content pane.
            layoutPanel.setLoading(true);
            Dimension       size= new Dimension(800, 600);
            layoutPanel.setSize(size);
            layoutPanel.contentPane.setSize(size);

            Palette.PaletteItem setItem;
            Dimension           dim      = null;
            String              sysClass = schedule ? SCHEDULER_CLASS : RUNNER_CLASS;
            Notebook            notebook;
            DivPanel            container=null;
            String              tabName  = "";
            
            setItem = Palette.getPaletteItemForFoundationClass(37);
            // The system class is dropped at 10,10 on the top-level component. The result is cast
            // to Notebook and its parent to DivPanel, and the notebook's display name becomes the
            // tab set name in the script.
            notebook = (Notebook)Palette.thePalette.dropComponent(sysClass, 38, layoutPanel.topLevelComponent, 10, 10);
            if (notebook != null)
            {
                container = (DivPanel)notebook.getParent();
                tabName = (String)layoutPanel.getAttributes(notebook).getAttribute(XAttribute.DISPLAY_NAME); 
            }
            
            // Without a notebook, or later without a tab, generate returns early and writes
            // neither the .jsp nor the .fj file.
            if (notebook == null)
            {
                return;
            }
            
            JComponent tab = setItem.drop(notebook, 0, 0, 0, 0);
            
            if (tab == null)
            {
                return;
            }

            // The new tab is titled "Parameters"; its parent is a Grabber, which is sized to the
            // notebook's width and 25 pixels less than its height.
            layoutPanel.getAttributes(tab).addAttribute(XAttribute.NOTEBOOK_TITLE, "Parameters");
            Grabber grabber=(Grabber)tab.getParent();
            
            // Layout runs from the notebook's parent through the grabber, the content pane and the
            // container before the parameter fields are created in the tab.
            notebook.getParent().doLayout();
            grabber.setSize(notebook.getWidth(), notebook.getHeight() - 25);
            grabber.doLayout();
            
            layoutPanel.contentPane.doLayout();
            container.doLayout();
            
            // fields[i] is the field name used for paramInfo[i] in the script below.
            String[]            fields=Generate.createParameterFields(tab, 0, 0, absolute, paramInfo);
            int                 width         = 0;
            int                 height        = 0;
            
            layoutPanel.setComponentAttribute(layoutPanel.contentPane, XAttribute.AUD_ON_ENTRY, Boolean.TRUE);
            
            NXJAttributeSet attribs=layoutPanel.getAttributes(layoutPanel.contentPane);
            String  widthStr =(String)attribs.getAttribute(XAttribute.FORM_WIDTH);
            String  heightStr=(String)attribs.getAttribute(XAttribute.FORM_HEIGHT); 
            
            // The stored form width and height act as minimums; a missing or unparsable value
            // leaves 0, and if only the height fails, the parsed width is kept.
            try
            {
                width  = Integer.parseInt(widthStr);
                height = Integer.parseInt(heightStr);
            }
            catch (NumberFormatException nfe)
            {
            }
            
            // This first preferred size places the button at x 10, 10 pixels below the current
            // content, with a size of 125 by 25.
            dim = Generate.getPreferredSize(layoutPanel.contentPane);
            
            JButton             button = new JButton();
            String              commandName = schedule ? "ScheduleReport" : "RunReport";
            String              pushlabel   = schedule ? "Schedule" : "Run";
            
            setItem = Palette.getPaletteItemForFoundationClass(28);
            
            button = (JButton)setItem.drop(layoutPanel.topLevelComponent, 10, dim.height + 10, 125, 25);
            // The button is named RunButton or ScheduleButton, labelled Run or Schedule, and bound
            // to the RunReport or ScheduleReport command, which is also set as the top-level
            // component's commands and becomes the script's COMMAND block.
            layoutPanel.setComponentAttribute(button, HTML.Attribute.NAME,  pushlabel + "Button");
            layoutPanel.setComponentAttribute(button, HTML.Attribute.VALUE, pushlabel);
            layoutPanel.setComponentAttribute(button, XAttribute.COMMAND,   commandName);

            layoutPanel.setComponentAttribute(layoutPanel.topLevelComponent, XAttribute.COMMANDS, commandName);
          
            // The form is made at least its content plus a 20-pixel margin, e.g. content of 300 by
            // 180 and a stored width of 0 give 320 by 200.
            dim    = Generate.getPreferredSize(layoutPanel.contentPane);
            width  = Math.max(width,  dim.width  + 20);
            height = Math.max(height, dim.height + 20);

            layoutPanel.setComponentAttribute(layoutPanel.contentPane, XAttribute.FORM_WIDTH,  Integer.toString(width));
            layoutPanel.setComponentAttribute(layoutPanel.contentPane, XAttribute.FORM_HEIGHT, Integer.toString(height));
      
            // Field order is saved before the form info is stored and the layout text is written
            // to the .jsp file.
            layoutPanel.saveFieldOrder();
                
            try
            {
                layoutPanel.formInfo.store();
                write(jspFormPath, layoutPanel.getText());
            }
            catch (java.io.IOException ioe)
            {
                // On a save failure, the panel is removed from the cache and no script is written.
                IDE.theFrame.displayError(IDEMsg.getMessage("ErrorSavingAttributes"));
                layoutPanel.removeFromCache();
                
                return;
            }

            layoutPanel.setLoading(false);
            layoutPanel.removeFromCache();

            layoutPanel = new LayoutPanel(jspFormPath, formInfo, null, formTable, null, true, false, 0);
            
            String                lines = "";
            
            // The base indent is shiftWidth spaces, and each deeper level adds four; e.g.
            // shiftWidth 2 gives 2, 6, 10 and 14 spaces for indent2, indent4, indent8 and
            // indent10.
            for (int i = 0; i < IDEPreferences.shiftWidth; i++)
            {
                lines += " ";
            }

            String indent2 = lines;
            String indent4 = lines + "    ";
            String indent6 = indent4;
            String indent8 = indent6 + "    ";
            String indent10= indent8 + "    ";

            File     file    = new File(forms);
            // The .fj script is written as UTF-8 over this stream and replaces any existing file.
            OutputStream bout    = new FileOutputStream(file);

            try
            {
                writer = new OutputStreamWriter(bout, "UTF8");
            }
            catch (UnsupportedEncodingException exc)
            {
                //Should never occur: UTF8 is required to be supported
            }

            theFormName.replace('\\', '/').lastIndexOf('/');
            theFormName.lastIndexOf('.');

            String primaryClass = className;
            String parentName   = className;
            // baseName is the catalog name, prefixed with the folder path minus its first segment
            // when dir has a slash; e.g. dir "Reports/sales" and catalog "cat1" give "sales/cat1".
            String helpFile     = ReportUtils.getCatalog(project, dir);
            int    slash        = dir.indexOf('/');
            String baseName     = slash == -1 ? helpFile : (dir.substring(slash + 1) + "/" + helpFile);

           writer.write("import java.util.HashMap;\n\n");
         
           // The script opens with a FORM block named after the script name, holding one COMMAND
           // that calls the tab set's runReport or scheduleReport.
           writer.write("FORM " + scriptName + "\n{\n");
           if (schedule)
           {
               writer.write(indent2 + "COMMAND ScheduleReport\n");
               writer.write(indent2 + "{\n");
               writer.write(indent4 + tabName + ".scheduleReport();\n");
               writer.write(indent2 + "}\n\n");
           }
           else
           {
               writer.write(indent2 + "COMMAND RunReport\n");
               writer.write(indent2 + "{\n");
               writer.write(indent4 + tabName + ".runReport();\n");
               writer.write(indent2 + "}\n\n");
           }
           
           // Drops the first path segment and the extension and turns slashes into dots, e.g.
           // "Classes/system/ReportScheduler.fx" gives "system.ReportScheduler".
           sysClass=sysClass.substring(sysClass.indexOf("/") + 1, sysClass.indexOf('.')).replace('/', '.');
           
           // The tab set extends the system class and defines that same method. It puts each
           // parameter value into a HashMap under its catalog name, then passes the map, the
           // report class file name and baseName to the superclass method.
           writer.write(indent2 + "TAB SET " + tabName + " extends " + sysClass + "\n" + indent2 + "{\n");
           
           String  function=schedule ? "scheduleReport" : "runReport";
           
           writer.write(indent4 +"void ");
           writer.write(function);
           writer.write("()\n");
           
           writer.write(indent4 + "{\n");
           writer.write(indent4 + "    HashMap   map = new HashMap();\n");
           writer.write("\n");
           
           for (int i = 0; i < fields.length; i++)
           {
               writer.write(indent4 + "    map.put(\"");
               
               writer.write(paramInfo[i].getName());
               writer.write("\", ");
               writer.write(fields[i]);
               writer.write(");\n");
           }
           writer.write("\n");
           writer.write(indent4 + "    super.");
           writer.write(function);
           writer.write("(map, \"");
           writer.write(primaryClass);
           writer.write(".cls\", \"");
           writer.write(baseName);
           writer.write("\");\n");
           writer.write(indent4 + "}\n");
           
           // Each field gets an INIT FIELD block when its parameter has a usable default, and an
           // ON DATA ACCEPT block that rejects values outside the limits when either limit is set.
           for (int i = 0; i < fields.length; i++)
           {
               ParameterInfo   info     = paramInfo[i];
               String              field=fields[i];
               String              lowLimit=info.getLimit(0);
               String              highLimit=info.getLimit(1);
               String              defaultValue = getDefaultNXJValue(info);
               
              
               writer.write(indent6 + "FIELD " + field + "\n" + indent6 + "{\n");
               
               if (defaultValue != null)
               {
                   writer.write("\n" + indent8 + "INIT FIELD" + "\n" + indent8 + "{\n");
                   writer.write(indent10 + "this.clearAddExp = " + defaultValue + ";\n");
                   writer.write(indent8 + "}\n");
               }
               
               if (lowLimit != null || highLimit != null)
               {
                   writer.write("\n" + indent8 + "ON DATA ACCEPT" + "\n" + indent8 + "{\n");
                   writer.write(indent10 + "if (this < " + lowLimit + " )\n");
                   writer.write(indent10 + "    " + "{\n");
                   writer.write(indent10 + "    " + "reject operation;");
                   writer.write(indent10 + "    " + "}\n\n");
                   writer.write(indent10 + "if (this > " + highLimit + " )\n");
                   writer.write(indent10 + "    " + "{\n");
                   writer.write(indent10 + "    " + "reject operation;");
                   writer.write(indent10 + "    " + "}\n");
                   writer.write(indent8 + "}\n");
               }
               
               writer.write(indent6 + "}\n\n");
           }
           
           writer.write(indent2 + "}\n");
           writer.write("\n}\n");
           // A modification-history trailer ends the script.
           writer.write("/*----------------------------------------------------------------------*\n"
                    + "* BEGIN MODIFICATION HISTORY\n*\n"
                    + "* Revision #      Date      Time    Changes By\n"
                    + "* ------------  --------  --------  ----------\n"
                    + "* $Log$"+ "*\n"
                    + "* END MODIFICATION HISTORY\n*----------------------------------------------------------------------*/\n");

            // The writer is closed before the underlying stream, and the finally block closes the
            // writer once more.
            writer.close();
            bout.close();
        }
        catch (IOException e)
        {
            UDebug.log(e);
            IDE.theFrame.displayError(IDEMsg.getMessage("ErrorCreatingForm1"));
        }
        finally
        {
            // Runs on every exit path, including the early returns, so the saved panel is always
            // restored.
            LayoutPanel.thePanel = restoreMe;

            try
            {
                writer.close();
            }
            catch (Throwable exc) {}
        }
    }
    
    /**
     * Uses only the first default value; a parameter with no defaults gives null, and so no INIT
     * FIELD block.
     */
    private static final String getDefaultNXJValue(ParameterInfo info)
    {
        String[]    defValues = info.getDefaultValues();
        String      value     = defValues.length == 0 ? null : getNXJValue(info.getType(), defValues[0]);
        
        return value;
    }
    
    /**
     * Date, DateTime, Time and String-like types become a cast of the quoted raw value, e.g.
     * String "abc" gives (NullableString)"abc".
     */
    private static final String getNXJValue(String type, String value)
    {
        if (type.equals("Date"))
        {
            return "(NullableDate)\"" + value + "\"";
        }
        else if (type.equals("DateTime"))
        {
            return "(NullableDateTime)\"" + value + "\"";
        }
        else if (type.equals("Time"))
        {
            return "(NullableTime)\"" + value + "\"";
        }
        else if (type.equals("String") || type.equals("Paramater"))
        {
            return "(NullableString)\"" + value + "\"";
        }
        else
        {
            // Any other type keeps only its digits, minus signs and decimal points, e.g. "-12.5"
            // stays "-12.5"; a value with no digits, such as "abc", yields null.
            char[]          chars   = value.toCharArray();
            StringBuilder   buffer  = new StringBuilder(chars.length);
            boolean         hasDigit = false;
            
            for (int i = 0; i < chars.length; i++)
            {
                char  c=chars[i];
                
                if (Character.isDigit(c) || c == '-' || c == '.')
                {
                    hasDigit |= Character.isDigit(c);
                    buffer.append(c);
                }
            }
            
            return hasDigit ? buffer.toString() : null;
        }
    }
    
    /**
     * Writes str to pathName as UTF-8 through a buffered stream, replacing the file. An
     * IOException is shown as WriteError with the path and is not passed on, so callers never see
     * the failure.
     */
    private static void write(String pathName, String str)
    {
        FileOutputStream       fileOut    = null;
        BufferedOutputStream   bufferedOut= null;
        Writer                 writer     = null;

        try
        {
            File f = new File(pathName);

            fileOut    = new FileOutputStream(f);
            bufferedOut= new BufferedOutputStream(fileOut);
            writer     = new OutputStreamWriter(bufferedOut, "UTF8");

            writer.write(str);
        }
        catch (IOException e)
        {
            IDE.theFrame.displayError(IDEMsg.getMessage("WriteError", new Object[]{pathName}), e);
        }
        finally
        {
            // Closing the writer flushes the buffered bytes to the file.
            try { writer.close(); bufferedOut.close(); } catch (Throwable exc) {}
        }
    }
}
