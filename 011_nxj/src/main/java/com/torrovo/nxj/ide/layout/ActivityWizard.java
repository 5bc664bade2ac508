/*
 * Runs a three-page wizard that binds a layout region to a BPM process and activity, then
 * generates input fields and buttons for it. display builds the wizard, and its constructor fills
 * the intro page from the data region's PROCESS and ACTIVITY attributes. Choosing a process
 * refills the activity list, and choosing an activity refills the operand page and the button page
 * from the shared process object. For an existing region, those two pages offer only operands and
 * states that getVariable finds unbound in the region. Finish writes the chosen process and
 * activity back to the region attributes and passes the selected fields and buttons to
 * Generate.createActivityFields.
 */
package com.torrovo.nxj.ide.layout;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.nxj.compiler.layoutInfo.XAttribute;
import com.torrovo.nxj.ide.ApplyHook;
import com.torrovo.nxj.ide.Browser;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.Project;
import com.torrovo.nxj.ide.Wizard;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.text.AttributeSet;

public class ActivityWizard
                extends Wizard
                implements WindowListener
{
    // minimum size of the wizard panels
    private static final int           MIN_PANEL_WIDTH          = 475;
    private static final int           MIN_PANEL_HEIGHT         = 250;

    // define button panel anchors
    private static final int           BOTTOM_INSET             = 20;

    // define our major actions so they can be attached to multiple
    // controls
    //

    private AbstractAction             cancelAction             = new CancelAction();
    /**
     * Both actions are shared by several controls: cancelAction by the Cancel button and by Escape
     * on every page, finishAction through setFinishAction.
     */
    private AbstractAction             finishAction             = new FinishAction();

    // define layout metrics
    //
    private static final int           LH_GAP                   = 20;
    private static final int           RH_GAP                   = LH_GAP;
    private static final int           TOP_BOTTOM_GAP           = LH_GAP;
    private static final int           LABEL_FIELD_GAP          = 10;
    /**
     * Lower bound for the width of both pull-downs on the intro page; doLayout and
     * getPreferredSize each take the larger of this and the combos' preferred widths.
     */
    private static final int           DEFAULT_COMBO_WIDTH      = 290;

    // Various panel titles
    private static final String[]      panelTitles              = { IDEMsg.getMessage("BPMOptions"),
                    IDEMsg.getMessage("RegionPanelDefaultTitle"),
                    IDEMsg.getMessage("RegionPanelButtonTitle")  };

    private IntroPanel                 introPanel               = new IntroPanel();
    private CDFPanel                   fieldsPanel              = new CDFPanel();
    private ButtonPanel                buttonsPanel             = new ButtonPanel();
    /**
     * The three pages in wizard order; index i matches panelTitles[i] and formHelpFiles[i], so the
     * fields and buttons pages share one help file.
     */
    private JPanel[]                   panels                   = { introPanel,
                    fieldsPanel, buttonsPanel                   };

    // define help files for each panel explicitly to facilitate localization.

    private static String[]            formHelpFiles            = { "ActivityWizardIntroPanel.html",
                    "ActivityWizardFieldsPanel.html", "ActivityWizardFieldsPanel.html" };

    /**
     * The component passed in by the caller; Finish generates into this one, while region holds
     * its data region, used for attributes and binding lookups.
     */
    private JComponent                 component;
    /**
     * Drop position from the mouse, passed unchanged to Generate.createActivityFields together
     * with ypos.
     */
    private int                        xpos;
    private int                        ypos;
    private JComponent                 region;
    /**
     * True only while the constructor fills the intro page.
     */
    private boolean                    populating;
    /**
     * Error text to show once when the window opens.
     */
    private String                     startupMessage;

    private static final String[]      columnNames              = { IDEMsg.getMessage("DB_WIZARD_DB_COLUMN"),
                    IDEMsg.getMessage("DB_WIZARD_COL_COLUMN")   };

    private static final int[]         columnWidths             = { 20, 200 };

    /**
     * Result returned by display: set true by FinishAction and false by CancelAction.
     */
    private boolean                    didFinish;
    /**
     * True when the caller's region had no child components; the operand and button pages then
     * list every name instead of only unbound ones, and the operand page requires a choice.
     */
    private boolean                    isNew;
    /**
     * Process chosen on the intro page, set in IntroPanel.itemStateChanged and handed to both
     * other pages when an activity is picked.
     */
    private BPMProcess                 process;

    private static final int           GENERATE_COL             = 0;
    private static final int           NAME_COL                 = 1;

    /**
     * Most recently constructed wizard; assigned as the last step of the constructor and cleared
     * by Finish and Cancel.
     */
    private static ActivityWizard      theWizard;

    /*
     * Constructor
     * @param region  the layout panel
     * @param xpos    the mouse field location
     * @param ypos    the mouse field location
     */
    public ActivityWizard(Frame parent, JComponent region, int xpos, int ypos,
                    boolean isNewRegion)
    {
        // Instance initializers, including the panels array, run after this super call and before
        // the body below, so the pages exist when setPanels is called.
        super(parent, formHelpFiles, MIN_PANEL_WIDTH, MIN_PANEL_HEIGHT);
        this.component = region;
        this.xpos = xpos;
        this.ypos = ypos;
        // The stored region is the data region found from the passed component; attribute reads
        // and writes and the binding checks in the page populate methods use it.
        this.region = PropertyTable.getDataRegion(region);
        this.isNew = isNewRegion;

        setTitle(IDEMsg.getMessage("DatabaseWizardTitle"));

        PropertyTable.getValidMasterNames(this.region, false);
        // Here region is the constructor parameter, so this is the same data region as
        // this.region.
        JComponent masterRegion = PropertyTable.getDataRegion(region);

        super.setPanels(panels);
        super.setTitles(panelTitles);
        // populate selects a process, which through itemStateChanged refills the activity list and
        // the other two pages, so the pages must be set before this call.
        populating = true;
        introPanel.populate(masterRegion);
        populating = false;
        finishButton.setEnabled(true);
        super.setFinishAction(finishAction);

        // register kbd actions for ESC
        //
        cancelButton.addActionListener(cancelAction);
        // Escape is bound on key release for every page and for the button row, and fires while
        // focus is anywhere inside them.
        for (int i = 0; i < panels.length; i++)
            panels[i].registerKeyboardAction(cancelAction, "",
                            KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0,
                                            true),
                            JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        buttonPanel.registerKeyboardAction(cancelAction, "",
                        KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true),
                        JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // Recomputes the Wizard buttons from the pages just populated.
        setButtonState();
        addWindowListener(this);
        theWizard = this;
    }

    /**
     * Method called before changing the wizard to a new panel.
     * @param forward - flow is forward (i.e. Next or Finish)
     * @return true if the new panel is OK else false.
     */
    protected boolean beforePageChange(boolean forward)
    {
        // Every page change is allowed without further checks.
        return true;
    }

    /**
     * Display the dialog.
     * @return true if the user clicked Finish, false otherwise.
     */
    static boolean display(Frame f, JComponent r, int xpos, int ypos)
    {
        // The wait cursor covers construction, which loads the project's processes and fills all
        // pages; it is reset before the dialog is shown.
        LayoutPanel.thePanel.contentPane.setCursors(Cursor
                        .getPredefinedCursor(Cursor.WAIT_CURSOR));
        // The region counts as new when it has no child components; an empty panel gives
        // isNewRegion true.
        ActivityWizard wizard = new ActivityWizard(IDE.theFrame, r, xpos, ypos,
                        (r.getComponentCount() == 0));
        LayoutPanel.thePanel.contentPane.setCursors(Cursor
                        .getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        wizard.validate();
        wizard.setVisible(true);
        // didFinish stays false unless FinishAction ran.
        return wizard.didFinish;
    }

    public void windowActivated(WindowEvent e)
    {
    }

    public void windowClosed(WindowEvent e)
    {
    }

    public void windowClosing(WindowEvent e)
    {
    }

    public void windowDeactivated(WindowEvent e)
    {
    }

    public void windowDeiconified(WindowEvent e)
    {
    }

    public void windowIconified(WindowEvent e)
    {
    }

    public void windowOpened(WindowEvent e)
    {
        // post deferred startup message
        if (startupMessage != null)
        {
            // The message is cleared before it is displayed, so a later open event does not show
            // it a second time.
            String msg = startupMessage;
            startupMessage = null;
            IDE.theFrame.displayError(msg);
        }
    }

    /**
     * Cancel button listener
     */
    class CancelAction
                    extends AbstractAction
    {
        public void actionPerformed(ActionEvent e)
        {
            // Clears the static reference and the result, then hides and releases the dialog.
            theWizard = null;
            didFinish = false;
            setVisible(false);
            dispose();
        }
    } // end class CancelAction

    class FinishAction
                    extends AbstractAction
    {
        public void actionPerformed(ActionEvent e)
        {
            // component is the target for generation; parentRegion is the data region whose
            // attributes record the binding.
            JComponent component = ActivityWizard.this.component;
            JComponent parentRegion = ActivityWizard.this.region;
            NXJAttributeSet parentAttrs = LayoutPanel.thePanel
                            .getAttributes(parentRegion);
            int numFields = 0; // the number of fields to generate

            // Get chosen process and activity
            String process = (String) introPanel.processes.getSelectedItem();
            String activity = (String) introPanel.activities.getSelectedItem();

            // A leading '*' on a process entry is dropped, so '*Orders' is stored as 'Orders';
            // validateProject and itemStateChanged strip it the same way.
            if (process != null && process.startsWith("*"))
                process = process.substring(1);

            // An empty selection removes the attribute instead of storing null.
            if (process == null)
                parentAttrs.removeAttribute(XAttribute.PROCESS);
            else
                parentAttrs.addAttribute(XAttribute.PROCESS, process);
            if (activity == null)
                parentAttrs.removeAttribute(XAttribute.ACTIVITY);
            else
            {
                // The attribute keeps the full activity text, even when it begins with '<Start>'.
                parentAttrs.addAttribute(XAttribute.ACTIVITY, activity);
                if (activity.startsWith("<Start>"))
                    activity = "<Start>";
            }

            // Read from the intro page's check box, which starts selected.
            boolean useAbsolute = introPanel.absoluteLayout.isSelected();

            // Both come from the ';'-separated entries the pages report; a page with no entries
            // gives an empty list or array.
            ArrayList fieldNames = fieldsPanel.getSelectedColumns();
            String[] buttonSelections = buttonsPanel.getSelectedButtons();

            Generate.createActivityFields(component, xpos, ypos, useAbsolute,
                            fieldNames, buttonSelections, isNew);

            // Same teardown as Cancel, but with didFinish set so display returns true.
            theWizard = null;
            didFinish = true;
            setVisible(false);
            dispose();
        }
    }

    /**
     * First page: process and activity pull-downs plus an absolute-layout check box. Its item
     * listener drives the other pages, and addingProcesses suppresses process events while the
     * process list is being filled.
     */
    class IntroPanel
                    extends JPanel
                    implements ItemListener, ApplyHook
    {
        private JLabel                  processLabel      = new JLabel();
        private JLabel                  activityLabel     = new JLabel();
        private JComboBox<String>       processes         = new JComboBox<String>();

        private JComboBox<String>       activities        = new JComboBox<String>();

        private JCheckBox               absoluteLayout    = new JCheckBox();
        private boolean                 addingActivities;
        private boolean                 addingProcesses;
        private String                  processName;
        /**
         * Cleared by validateProject when the chosen process is not part of the current project;
         * isPanelValid requires it.
         */
        private boolean                 processValid;

        static final int                STYLE_SINGLE_OCCURRENCE = 0;

        /**
         * Constructor.
         */
        IntroPanel()
        {
            super();

            // No layout manager; doLayout places every child by hand, and getPreferredSize must
            // agree with it.
            setLayout(null);

            MnemonicMessage processMnemonic = IDEMsg
                            .getMnemonicMessage("ProcessMM");

            processLabel.setText(processMnemonic.getText());
            processLabel.setDisplayedMnemonic(processMnemonic.getMnemonic());
            processLabel.setLabelFor(processes);

            MnemonicMessage activityMnemonic = IDEMsg
                            .getMnemonicMessage("ActivityMM");
            activityLabel.setText(activityMnemonic.getText());
            activityLabel.setDisplayedMnemonic(activityMnemonic.getMnemonic());
            activityLabel.setLabelFor(activities);

            MnemonicMessage absMnemonic = IDEMsg
                            .getMnemonicMessage("AbsoluteLayoutMM");

            absoluteLayout.setText(absMnemonic.getText());
            absoluteLayout.setMnemonic(absMnemonic.getMnemonic());

            processes.addItemListener(this);
            activities.addItemListener(this);
            absoluteLayout.setSelected(true);

            add(processLabel);
            add(activityLabel);
            add(processes);
            add(activities);
            add(absoluteLayout);
        }

        @Override
        public void doLayout()
        {
            // top-down vertical reference for the panel
            //
            int panelY = TOP_BOTTOM_GAP; // Y
            Dimension tmp, procLblSize, actLblSize, fldSize;

            // compute field X position and common field width
            //
            procLblSize = processLabel.getPreferredSize();
            actLblSize = activityLabel.getPreferredSize();

            // Fields start after the wider label: labels 60 and 70 wide give fldX = 20 + 70 + 10 =
            // 100.
            int fldX = LH_GAP + Math.max(procLblSize.width, actLblSize.width)
                            + LABEL_FIELD_GAP;
            tmp = processes.getPreferredSize();
            fldSize = new Dimension(tmp.width, tmp.height);
            // Both combos get one width, the largest of 290 and the two preferred widths; the
            // height is taken from the process combo.
            fldSize.width = Math.max(fldSize.width, DEFAULT_COMBO_WIDTH);
            tmp = activities.getPreferredSize();
            fldSize.width = Math.max(fldSize.width, tmp.width);

            // layout process pull-down
            //
            processLabel.setBounds(LH_GAP, panelY, procLblSize.width, procLblSize.height);
            processes.setBounds(fldX, panelY, fldSize.width, fldSize.height);

            // layout activity pull-down
            //
            panelY += fldSize.height + LABEL_FIELD_GAP;
            activityLabel.setBounds(LH_GAP, panelY, actLblSize.width, actLblSize.height);
            activities.setBounds(fldX, panelY, fldSize.width, fldSize.height);

            // layout the absolute button
            //
            panelY += fldSize.height + LABEL_FIELD_GAP;
            // Advancing twice leaves one empty row before the check box; with a field height of 24
            // the rows sit at y = 20, 54 and 122.
            panelY += fldSize.height + LABEL_FIELD_GAP;
            tmp = absoluteLayout.getPreferredSize();
            absoluteLayout.setBounds(LH_GAP, panelY, tmp.width, tmp.height);
        }

        /**
         * @return a Dimension representing the ideal size for this panel.
         */
        @Override
        public Dimension getPreferredSize()
        {
            // Must match doLayout: four field heights and three gaps cover the two combo rows, the
            // empty row and the check box row, so height 24 gives 20 + 30 + 96 + 20 = 166.
            Dimension tmp;

            // compute field X offset from the widest label
            //
            tmp = processLabel.getPreferredSize();
            int fldX = tmp.width;
            tmp = activityLabel.getPreferredSize();
            fldX = Math.max(fldX, tmp.width);
            // Unlike doLayout, fldX here excludes LH_GAP, which fullwidth adds instead; labels 60
            // and 70 give 20 + 80 + 290 + 20 = 410 when both combos prefer less than 290.
            fldX += LABEL_FIELD_GAP;

            // activity pull-down
            //
            tmp = activities.getPreferredSize();
            int fldWidth = Math.max(tmp.width, DEFAULT_COMBO_WIDTH);
            int fldHeight = tmp.height;

            // process pull-down
            //
            tmp = processes.getPreferredSize();
            fldWidth = Math.max(fldWidth, tmp.width);

            // overall horizontal extent
            //
            int fullwidth = LH_GAP + fldX + fldWidth + RH_GAP;

            // internal vertical spacing
            //
            int fullheight = TOP_BOTTOM_GAP + (LABEL_FIELD_GAP * 3)
                            + (fldHeight * 4) + TOP_BOTTOM_GAP;
            return new Dimension(fullwidth, fullheight);
        }

        public boolean isPanelValid()
        {
            String process = (String) processes.getSelectedItem();
            String activity = (String) activities.getSelectedItem();

            // Valid only with a non-empty process and activity and a process that passed
            // validateProject.
            return (process != null && process.length() != 0 
                    && activity != null && activity.length() != 0 
                    && processValid);
        }

        // add support for direct call so single-item list behaves correctly
        public void itemStateChanged(ItemEvent e)
        {
            // A null event is the direct call from populate and is handled as the process combo
            // becoming selected, since re-selecting the item that adding already selected raises
            // no event.
            JComponent src;
            boolean selected;

            if (e == null)
            {
                src = processes;
                selected = true;
            }
            else
            {
                src = (JComponent) e.getSource();
                selected = (e.getStateChange() == ItemEvent.SELECTED);
            }
            if (src == processes && !addingProcesses && selected)
            {
                String newProj = (String) processes.getSelectedItem();

                // processValid is reset first, so only a failing validateProject leaves it false;
                // a null or failing selection returns before setButtonState.
                processValid = true;
                if (newProj == null || !validateProject(newProj))
                    return;

                processName = (newProj.startsWith("*") ? newProj.substring(1)
                                : newProj);
                // Assigns the wizard's shared process field, which the activity branch later hands
                // to the other pages.
                process = BPMProcess.findOrCreateProcess(processName);

                String replyAll[] = process.getAllActivityNames();

                // removeAllItems fires only DESELECTED events, which the activity branch ignores;
                // adding the first item selects it and fires SELECTED, which that branch handles,
                // so the other pages are filled for the first activity during this loop.
                addingActivities = true;
                activities.removeAllItems();

                for (int i = 0; i < replyAll.length; i++)
                    activities.addItem(replyAll[i]);
                addingActivities = false;
            }
            else if (src == activities && !addingProcesses)
            {
                // Only SELECTED events refill the pages; e is never null here, because a null
                // event goes to the process branch.
                if (e.getStateChange() == ItemEvent.SELECTED)
                {
                    String activityName = (String) activities.getSelectedItem();
                    fieldsPanel.populate(process, processName, activityName);
                    buttonsPanel.populate(process, processName, activityName);
                }
            }
            setButtonState();
        }

        /**
         * Populate the process and activity pull-downs, selecting the
         * process and activity stored in the region's attributes.
         * @param table the data region whose attributes are used.
         */
        void populate(JComponent table)
        {
            // Process items are added with addingProcesses set, so the selection caused by adding
            // the first item is ignored; the direct itemStateChanged(null) then fills the
            // activities for whichever process ends up selected.
            String newProj = null;
            String newActivity = null;

            AttributeSet a = LayoutPanel.thePanel.getAttributes(table);
            newProj = (String) a.getAttribute(XAttribute.PROCESS);
            newActivity = (String) a.getAttribute(XAttribute.ACTIVITY);

            addingProcesses = true;

            String[] allProcesses = Project.currentProject
                            .getAllProcesses(true);

            for (int i = 0; i < allProcesses.length; i++)
                processes.addItem(allProcesses[i]);
            addingProcesses = false;

            // With no processes nothing is selected, and the direct call below returns early on
            // the null selection.
            if (allProcesses.length != 0)
            {
                if (newProj == null)
                    processes.setSelectedIndex(0);
                else
                    processes.setSelectedItem(newProj);
            }

            // populate sub-controls
            itemStateChanged(null);

            // Selecting the stored activity fires SELECTED if it differs from the one chosen while
            // filling, which refills the field and button pages; a name missing from the list
            // leaves the selection as it was.
            if (newActivity != null)
                activities.setSelectedItem(newActivity);
        } // end populate()

        private boolean validateProject(String newName)
        {
            if (newName.startsWith("*"))
                newName = newName.substring(1);

            // The process name, stripped of '*', becomes a project path ending in '.xml' that is
            // looked up in the layout panel's project; a null result means the process is not part
            // of it.
            String newED = Browser.getSourcePrefix(48) + "/" + newName
                            + ".xml";
            Project newProj = LayoutPanel.thePanel.getProject();
            if (newProj.getProject(newED) == null)
            {
                String msg = IDEMsg.getMessage("BoundToWrongProject",
                                new Object[] { newProj.getName() });
                IDE.theFrame.displayError(msg);
                processValid = false;
                // Buttons are updated here because the caller returns early without reaching its
                // own setButtonState.
                setButtonState();
                return false;
            }
            return true;
        }
    } // end class IntroPanel

    /**
     * Third page: lists the selected activity's states for which buttons can be generated.
     */
    class ButtonPanel
                    extends InOutPanel
                    implements ApplyHook
    {

        public ButtonPanel()
        {
            super(true);
        }

        private String[] getSelectedButtons()
        {
            // StringTokenizer skips empty tokens, so 'A;;B' yields two names and an empty string
            // yields an empty array.
            ArrayList buttons = new ArrayList();
            // split the ';'-separated list of included entries
            String buttonList = getIncludedEntries();
            StringTokenizer tok = new StringTokenizer(buttonList, ";");
            while (tok.hasMoreTokens())
                buttons.add(tok.nextToken());
            return (String[]) buttons.toArray(new String[buttons
                            .size()]);
        }

        void populate(BPMProcess process, String processName, String activityName)
        {
            // allStates is always passed in full; only the first argument to super.populate is
            // narrowed.
            String[] allStates = process.getActivityStates(activityName);
            String[] stringResults = allStates;

            // For an existing region, states that already have a matching button anywhere in
            // region are dropped, using getStateVariable.
            if (!isNew)
            {

                ArrayList list = new ArrayList();
                for (int i = 0; i < stringResults.length; i++)
                {
                    String name = stringResults[i];
                    if (getStateVariable(region, name) == null)
                        list.add(name);
                }
                if (list.size() > 0)
                    stringResults = (String[]) list
                                    .toArray(new String[list.size()]);
                else
                    stringResults = new String[0];
            }

            // create the string representation 
            String namesString = "";
            // Joins the names with ';', so {"<Start>", "Approve"} becomes "<Start>;Approve"; no
            // names leave an empty string.
            if (stringResults.length != 0)
            {
                StringBuilder nameBuf = new StringBuilder();
                nameBuf.append(stringResults[0]);
                for (int l = 1; l < stringResults.length; l++)
                {
                    nameBuf.append(';').append(stringResults[l]);
                }
                namesString = nameBuf.toString();
            }

            super.populate(namesString, allStates);
        }

        public void valueChanged(ListSelectionEvent evt)
        {
            super.valueChanged(evt);
            // A selection change can change isPanelValid, so the wizard buttons are recomputed.
            setButtonState();
        }

        /**
         * True when this page or the fields page has at least one included entry.
         */
        public boolean isPanelValid()
        {
            // must include either a field or a button
            //
            return (getSelectedButtons().length != 0 
                    || fieldsPanel.getSelectedColumns().size() != 0);
        }
    } // end class ButtonPanel

    /**
     * Display name of a field bound to operand op, or null when none is found.
     */
    public static String getOperandVariable(JComponent r, String op)
    {
        return getVariable(r, op, true);
    }

    /**
     * Display name of a button whose command matches state st, or null when none is found.
     */
    public static String getStateVariable(JComponent r, String st)
    {
        return getVariable(r, st, false);
    }

    /**
     * Depth-first search of r and its children that returns the first non-null DISPLAY_NAME,
     * unwrapping Grabber first. In operand mode a field, FileField or HTMLLink answers directly by
     * comparing its OPERAND and is not searched further. A component without attributes ends that
     * branch with null, so children are searched only below components that have attributes. In
     * state mode a JButton answers directly; any other component is searched through its
     * JComponent children.
     */
    public static String getVariable(JComponent r, String name, boolean op)
    {
        if (r instanceof Grabber)
            return getVariable(((Grabber) r).getComponent(), name, op);
        if (op
                        && (PropertyTable.isField(r) || r instanceof FileField || r instanceof HTMLLink))
        {

            NXJAttributeSet a = LayoutPanel.thePanel.getAttributes(r);
            String op1 = (String) a.getAttribute(XAttribute.OPERAND);
            String var = (String) a.getAttribute(XAttribute.DISPLAY_NAME);
            return (name.equals(op1)) ? var : null;
        }
        else if (!LayoutPanel.thePanel.hasAttributes(r))
            ;
        else if (!op && r instanceof JButton)
        {
            NXJAttributeSet a = LayoutPanel.thePanel.getAttributes(r);
            String val = (String) a.getAttribute(XAttribute.COMMAND);

            String var = (String) a.getAttribute(XAttribute.DISPLAY_NAME);
            // Special states map to fixed commands, so '<Start>' matches 'Start Process'; any
            // other state matches 'Complete Activity ' plus its name, so 'Approve' matches
            // 'Complete Activity Approve'. A match without a DISPLAY_NAME still returns null.
            if (val != null
                            && (name.equals("<Cancel>")
                                            && val.equals("Cancel Activity")
                                            || name.equals("<Start>")
                                            && val.equals("Start Process")
                                            || name.equals("<Acquire>")
                                            && val.equals("Acquire Lock")
                                            || name.equals("<Release>")
                                            && val.equals("Release Lock") || val
                            .equals("Complete Activity " + name)))
                return var;
            else
                return null;
        }
        else
        {
            // see if r contains JComponents with the matching attribute
            Component [] comps = r.getComponents();
            // Returns on the first child that yields a name; children that are not JComponents are
            // skipped.
            for(int i = 0; i<comps.length; i++)
            {
                if(comps[i] instanceof JComponent)
                {
                    String var = ActivityWizard.getVariable((JComponent)comps[i], name, op);
                    if(var != null)
                        return var;
                }
            }
        }
        return null;
    }

    /**
     * Second page: lists the selected activity's operands for which fields can be generated.
     */
    class CDFPanel
                    extends InOutPanel
                    implements ApplyHook
    {

        public CDFPanel()
        {
            super(true);
        }

        private ArrayList getSelectedColumns()
        {
            // Same ';' splitting as ButtonPanel.getSelectedButtons, returned as a list for
            // Generate.
            ArrayList fields = new ArrayList();
            // split the ';'-separated list of included entries
            String fieldList = getIncludedEntries();
            StringTokenizer tok = new StringTokenizer(fieldList, ";");
            while (tok.hasMoreTokens())
                fields.add(tok.nextToken());
            return fields;
        }

        void populate(BPMProcess process, String processName, String activityName)
        {
            // incremental mirrors isNew: a new region offers every operand, otherwise operands
            // already bound to a field in region are dropped via getOperandVariable.
            boolean incremental = isNew;

            String[] allOperands = process.getOperandNames(activityName);
            String[] stringResults = allOperands;

            if (incremental)
                ;
            else
            {

                ArrayList list = new ArrayList();
                for (int i = 0; i < stringResults.length; i++)
                {
                    String name = stringResults[i];
                    if (getOperandVariable(region, name) == null)
                        list.add(name);
                }
                if (list.size() > 0)
                    stringResults = (String[]) list
                                    .toArray(new String[list.size()]);
                else
                    stringResults = new String[0];
            }

            // create the string representation
            String namesString = "";
            // Same ';' join as in ButtonPanel.populate; allOperands is still passed in full.
            if (stringResults.length != 0)
            {
                StringBuilder nameBuf = new StringBuilder();
                nameBuf.append(stringResults[0]);
                for (int l = 1; l < stringResults.length; l++)
                {
                    nameBuf.append(';').append(stringResults[l]);
                }
                namesString = nameBuf.toString();
            }

            super.populate(namesString, allOperands);
        }

        public void valueChanged(ListSelectionEvent evt)
        {
            super.valueChanged(evt);
            setButtonState();
        }

        /**
         * An existing region may finish with nothing chosen here; a new one needs at least one
         * operand included.
         */
        public boolean isPanelValid()
        {
            // if isNew then must include at least one result
            //
            return (!isNew || getIncludedEntries().length() != 0);
        }
    }

}
