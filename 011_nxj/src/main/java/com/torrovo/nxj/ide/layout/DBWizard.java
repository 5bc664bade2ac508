/*
 * Runs a modal, multi-page dialog that binds a layout region or form to a data source, then
 * generates fields and script for it. The constructor picks two pages (intro and columns) for the
 * top-level component, or three (adding master/detail) for a nested region. It fills them from the
 * region's attributes, and display then waits for the dialog to close. Choices on the intro page
 * rebuild the static desc descriptor, which the column page reads. On finish, FinishAction
 * rewrites the region's binding attributes, has Generate add components, and walks the new
 * children to build script text for OutlineTree. MasterDetailDialog reuses the master/detail page
 * on its own to edit only those attributes, recording an undo entry first.
 */
package com.torrovo.nxj.ide.layout;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.nxj.compiler.layoutInfo.XAttribute;
import com.torrovo.nxj.ide.ApplyHook;
import com.torrovo.nxj.ide.ArrayComboBoxModel;
import com.torrovo.nxj.ide.Browser;
import com.torrovo.nxj.ide.DatabaseConnection;
import com.torrovo.nxj.ide.EditableComboBox;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.IconFactory;
import com.torrovo.nxj.ide.Project;
import com.torrovo.nxj.ide.UActionTextField;
import com.torrovo.nxj.ide.Wizard;
import com.torrovo.nxj.ide.editor.OutlineTree;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicLabelUI;
import javax.swing.text.AttributeSet;

/**
 * The wizard listens to its own window events, but only windowOpened does anything: it shows a
 * startupMessage saved during construction. The static fields desc, signatureToMethod,
 * signatureToArgNames and theWizard are shared by the nested panels and by MasterDetailDialog.
 * Each new wizard, chooser change or dialog overwrites them.
 */
public class DBWizard extends Wizard implements WindowListener {

    /**
     * Pixel sizes for the hand-written doLayout and getPreferredSize methods. Every page here uses
     * a null layout, so these gaps alone decide where components sit.
     */
    private static final int MIN_PANEL_WIDTH = 450;
    private static final int MIN_PANEL_HEIGHT = 350;
    private static final int BOTTOM_INSET = 20;
    private static final int LH_GAP = 20;
    private static final int RH_GAP = 20;
    private static final int TOP_BOTTOM_GAP = 20;
    private static final int LABEL_FIELD_GAP = 10;
    private static final int DEFAULT_COMBO_WIDTH = 290;

    /**
     * The pages are built in field initializers, before the constructor body runs.
     * masterDetailPanel receives this wizard as its dialog so its listeners can call
     * setButtonState.
     */
    private IntroPanel introPanel = new IntroPanel();
    private MasterDetailPanel masterDetailPanel = new MasterDetailPanel(this);
    private CDFPanel cdfPanel = new CDFPanel();

    /**
     * Page orders. The region sequence puts master/detail between the intro and column pages; the
     * form sequence leaves it out. Each array lines up by index with the matching help-file and
     * title arrays below.
     */
    private JPanel[] regionPanels = {introPanel, masterDetailPanel, cdfPanel};
    private JPanel[] formPanels = {introPanel, cdfPanel};

    private static final boolean TRACE_ERROR = false;
    /**
     * Index-matched with regionPanels. The constructor installs it only for nested regions; forms
     * keep the formHelpFiles passed to the super constructor.
     */
    private static String[] reigonHelpFiles = {"DBWizardIntroPanel.html",
        "DBWizardMasterDetailPanel.html", "DBWizardcdfPanel.html"};
    private static String[] formHelpFiles = {"DBWizardIntroPanel.html",
        "DBWizardcdfPanel.html"};

    /**
     * Page titles, index-matched with regionPanels and formPanels. Both sequences share the first
     * and last titles.
     */
    private static final String[] regionPanelTitles
            = {IDEMsg.getMessage("DataBinding"),
                IDEMsg.getMessage("RegionPanelMasterTitle"),
                IDEMsg.getMessage("RegionPanelDefaultTitle")};
    private static final String[] formPanelTitles
            = {IDEMsg.getMessage("DataBinding"),
                IDEMsg.getMessage("RegionPanelDefaultTitle")};

    /**
     * The page sequence actually in use, chosen in the constructor. beforePageChange indexes it
     * with the base class's currentPanel.
     */
    private JPanel[] panels;

    private JComponent component;
    /**
     * Where generated fields are placed. FinishAction passes them to Generate.createTargetFields.
     */
    private int xpos, ypos;
    /**
     * The data region that contains component, found with PropertyTable.getDataRegion. Binding
     * attributes are read from and written to this region, not the component itself.
     */
    private JComponent region;
    /**
     * True only while the constructor populates the pages. While it is set, populateChooser2
     * connects explicitly and turns connection failures into startupMessage instead of letting
     * them escape.
     */
    private boolean populating;
    /**
     * Holds one error raised before the window is visible. windowOpened shows it and clears it, so
     * it appears once.
     */
    private String startupMessage;
    /**
     * The current data source description, replaced whenever a chooser selection changes. The
     * column page, FinishAction, ChooseDetailsAction and MasterDetailDialog.display all read or
     * set this one static value.
     */
    private static DataSourceDescriptor desc;
    /**
     * Fresh maps are created for each method chosen on a non-database service. They are handed to
     * the DataSourceDescriptor constructor and later to Generate.createWebServiceRegion.
     */
    private static HashMap signatureToMethod;
    private static HashMap signatureToArgNames;

    private AbstractAction cancelAction = new CancelAction();
    private AbstractAction finishAction = new FinishAction();

    /**
     * A chooser entry for an inherited connection. populateChooser2 resolves it to the project's
     * default connection for the top-level component, or to the content pane's connection
     * otherwise.
     */
    private static final String INHERIT = "<inherit>";

    private static final String[] columnNames = {
        IDEMsg.getMessage("DB_WIZARD_DB_COLUMN"),
        IDEMsg.getMessage("DB_WIZARD_COL_COLUMN")};

    private static final int[] columnWidths = {20, 200};

    private boolean didFinish;
    private boolean isNew;

    private static final int GENERATE_COL = 0;
    private static final int NAME_COL = 1;

    /**
     * Maps a binding mode key to its chooser label. A mode missing from a map hides that label and
     * chooser in setMode. For example, "class" has no chooser2 entry, so class mode shows one
     * chooser only.
     */
    private static final HashMap chooser1LabelText = new HashMap();
    private static final HashMap chooser2LabelText = new HashMap();

    static {
        chooser1LabelText.put("connection", IDEMsg.getMnemonicMessage("Connection1MM"));
        chooser1LabelText.put("class", IDEMsg.getMnemonicMessage("ClassMM"));
        chooser1LabelText.put("service_method", IDEMsg.getMnemonicMessage("ServiceMM"));
        chooser1LabelText.put("property", IDEMsg.getMnemonicMessage("OuterDataViewMM"));

        chooser2LabelText.put("connection", IDEMsg.getMnemonicMessage("TableMM"));
        chooser2LabelText.put("property", IDEMsg.getMnemonicMessage("FieldOrPropertyMM"));
        chooser2LabelText.put("service_method", IDEMsg.getMnemonicMessage("MethodMM"));
    }

    /**
     * Cleared at finish before the new mode's values are added, so a value from an earlier binding
     * mode does not linger. For example, switching from class to connection removes BINDING_CLASS.
     */
    private static final XAttribute[] bindingAttributes = new XAttribute[]{
        XAttribute.CONNECTION, XAttribute.TARGET_TABLE, XAttribute.BINDING_TYPE,
        XAttribute.BINDING_CLASS, XAttribute.BINDING_PROPERTY,
        XAttribute.BINDING_SERVICE
    };

    // Reference to the most recently created wizard; cleared when it is
    // finished or cancelled
    static private DBWizard theWizard = null;

    /**
     * Order matters. The region must be resolved before the page set is chosen, the pages must be
     * installed before they are populated, and populating must surround the populate calls so load
     * failures are deferred until the window opens.
     */
    public DBWizard(JComponent component, int xpos, int ypos, boolean isNew) {
        // The form help files are the default. The nested-region branch below replaces them with
        // the region list.
        super(IDE.theFrame, formHelpFiles, MIN_PANEL_WIDTH, MIN_PANEL_HEIGHT);
        this.component = component;
        this.xpos = xpos;
        this.ypos = ypos;

        // Save a reference to the region and compile the valid names for
        // master regions
        region = PropertyTable.getDataRegion(component);
        this.isNew = isNew;
        setTitle(IDEMsg.getMessage("DatabaseWizardTitle"));
        // Master names for the master/detail combo use the false variant. Property mode's outer
        // chooser uses the true variant of the same call.
        String[] validMasterNames = PropertyTable.getValidMasterNames(region, false);

        // Update the wizard pages based on whether or not the containg component
        // is a region or a form.
        if (region == LayoutPanel.thePanel.topLevelComponent) {
            // The top-level component gets the two-page form sequence with no master/detail page.
            super.setPanels(formPanels);
            super.setTitles(formPanelTitles);
            panels = formPanels;
        } else {
            super.setPanels(regionPanels);
            super.setTitles(regionPanelTitles);
            super.setHelpFiles(reigonHelpFiles);
            panels = regionPanels;
        }

        populating = true;
        // Enabling the mode buttons selects the first usable one. That selection fires
        // IntroPanel.itemStateChanged, which calls setMode and fills the choosers. populate then
        // switches to the stored BINDING_TYPE if the region is already bound.
        introPanel.setButtonStates();
        introPanel.populate();
        // Filled from the region's MASTER_REGION, key and cascade attributes whether or not the
        // master/detail page is part of this sequence, since FinishAction reads its fields either
        // way.
        masterDetailPanel.populate(region, validMasterNames);
        populating = false;

        // bind the buttons to their actions
        finishButton.setEnabled(true);
        // Finish is left enabled from the start; the base class hooks finishAction to it. Cancel
        // is wired directly to the button.
        super.setFinishAction(finishAction);
        cancelButton.addActionListener(cancelAction);

        // Escape fires on key release (the true argument) while focus is anywhere inside a page or
        // the button row, and runs the same cancel as the button.
        for (int i = 0; i < panels.length; i++) {
            panels[i].registerKeyboardAction(cancelAction, "",
                    KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true),
                    JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        }
        buttonPanel.registerKeyboardAction(cancelAction, "",
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // Finally, setup button states
        setButtonState();
        addWindowListener(this);
        // Publishes this wizard so MasterDetailPanel.populateRelalationships can read the chosen
        // detail table from introPanel.chooser2.
        theWizard = this;
    }

    /**
     * Only the master/detail page blocks leaving when the move is validating; every other page
     * passes. The currentPanel check keeps panels from being indexed with -1.
     */
    protected boolean beforePageChange(boolean isValidating) {
        if (isValidating && currentPanel != -1 && panels[currentPanel] == masterDetailPanel) {
            return masterDetailPanel.validatePanel();
        }

        return true;
    }

    /**
     * Display the Database wizard. Returns true if the wizard was finished
     * rather than cancelled.
     *
     * @param component the component to bind
     * @param xPos component horizontal position
     * @param yPos component vertical position
     * @param isNew true if component is new
     */
    static boolean display(JComponent component, int xPos, int yPos,
            boolean isNew) {
        // Construction can connect to databases and load classes, so the layout shows a wait
        // cursor only around the constructor.
        LayoutPanel.thePanel.contentPane.setCursors(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        DBWizard wizard = new DBWizard(component, xPos, yPos, isNew);
        LayoutPanel.thePanel.contentPane.setCursors(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        wizard.validate();
        // didFinish stays false unless FinishAction runs, so closing the window by other means
        // also reports a cancel.
        wizard.setVisible(true);
        // the modal wizard has been closed by now
        return wizard.didFinish;
    }

    /**
     * Lets other editors open the standalone master/detail editor without creating a wizard.
     */
    public static Object displayMasterDetailDialog(JComponent component, String[] masters, Object attributeName) {
        return MasterDetailDialog.display(component, masters, attributeName);
    }

    public void windowActivated(WindowEvent e) {
    }

    public void windowClosed(WindowEvent e) {
    }

    public void windowClosing(WindowEvent e) {
    }

    public void windowDeactivated(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    /**
     * The message is cleared before it is shown, so a second open event does not repeat it.
     */
    public void windowOpened(WindowEvent e) {
        if (startupMessage != null) {
            String message = startupMessage;
            startupMessage = null;
            IDE.theFrame.displayError(message);
        }
    }

    /**
     * Cancel leaves the region's attributes untouched; only FinishAction writes them.
     */
    class CancelAction extends AbstractAction {

        public void actionPerformed(java.awt.event.ActionEvent e) {
            // Clear the static reference
            theWizard = null;
            didFinish = false;
            setVisible(false);
            dispose();
        }
    }

    class FinishAction extends AbstractAction {

        /**
         * Runs in four steps: read every page's controls, rewrite the binding attributes on the
         * region, generate components and script, then close with didFinish true. The script step
         * counts only children added during generation.
         */
        public void actionPerformed(java.awt.event.ActionEvent e) {
            JComponent component = DBWizard.this.component;
            JComponent region = DBWizard.this.region;
            NXJAttributeSet attributes = LayoutPanel.thePanel.getAttributes(region);

            // read the information from the panels
            String mode = introPanel.mode;
            // In property mode the master is shown as a read-only label instead of the combo, so
            // the value comes from whichever one is visible.
            String master = masterDetailPanel.masterRegion.isVisible()
                    ? (String) masterDetailPanel.masterRegion.getSelectedItem()
                    : masterDetailPanel.masterRegionName.getText();
            String option1 = (String) introPanel.chooser1.getSelectedItem();
            String option2 = (String) introPanel.chooser2.getSelectedItem();
            int styleIndex = introPanel.styles.getSelectedIndex();
            boolean useAbsolute = introPanel.absoluteLayout.isSelected();
            boolean includeNavBar
                    = introPanel.navigationBar.isSelected();

            // Now set all the binding attributes to what they should be
            for (int i = 0; i < bindingAttributes.length; i++) {
                attributes.removeAttribute(bindingAttributes[i]);
            }

            attributes.addAttribute(XAttribute.BINDING_TYPE, mode);

            // Based on the binding mode, generate the necessary components
            // and set the appropriate attributes.
            if (mode.equals("connection")) {
                String conn = option1;
                String table = option2;

                // Strip off the leading * from the connection name if necessary
                if (conn != null && conn.startsWith("*")) {
                    // A leading "*" marks a connection from the master project in setMode's list.
                    // It is display-only, so "*Orders" is stored as "Orders".
                    conn = conn.substring(1);
                }

                if (conn != null) {
                    attributes.addAttribute(XAttribute.CONNECTION, conn);
                }
                if (table != null) {
                    String oldTable = (String) attributes.getAttribute(XAttribute.TARGET_TABLE);
                    attributes.addAttribute(XAttribute.TARGET_TABLE, table);

                    // default AUD_ON_ENTRY to false when no table was set before
                    if (oldTable == null || oldTable.length() == 0) {
                        attributes.addAttribute(XAttribute.AUD_ON_ENTRY, "false");
                    }
                }
            } else if (mode.equals("class")) {
                if (option1 != null && option1.length() != 0) {
                    attributes.addAttribute(XAttribute.BINDING_CLASS, option1);
                }
            } else if (mode.equals("service_method")) {
                if (option1 != null && option1.length() != 0) {
                    attributes.addAttribute(XAttribute.BINDING_SERVICE, option1);
                }
            } else if (mode.equals("property") && DBWizard.desc != null) {
                // Property mode stores three values: the class name of the field's type from desc,
                // the property chosen in chooser2 and the outer data view chosen in chooser1.
                attributes.addAttribute(XAttribute.BINDING_CLASS, desc.getClassName());
                attributes.addAttribute(XAttribute.BINDING_PROPERTY, option2);
                attributes.addAttribute(XAttribute.BINDING_OUTER, option1);
            }

            // Set master region and related attributes
            if (master != null && master.length() != 0) {
                String oldMaster = (String) attributes.getAttribute(XAttribute.MASTER_REGION);
                // MASTER_KEYS, DETAIL_KEYS and RELATIONSHIP_METHOD are copied straight from the
                // master/detail page. validatePanel has already checked that the key counts match
                // when that page was left.
                attributes.addAttribute(XAttribute.MASTER_REGION, master);

                // default AUTO_FIND to true if we're setting the master region
                if (oldMaster == null || oldMaster.length() == 0) {
                    attributes.addAttribute(XAttribute.AUTO_FIND, "true");
                }

                // set the master/detail keys and the relationship method
                attributes.addAttribute(XAttribute.MASTER_KEYS, masterDetailPanel.masterKeys.getText());
                attributes.addAttribute(XAttribute.DETAIL_KEYS, masterDetailPanel.detailKeys.getText());
                attributes.addAttribute(XAttribute.RELATIONSHIP_METHOD,
                        masterDetailPanel.relationship.getText());
            } else {
                attributes.removeAttribute(XAttribute.MASTER_REGION);
                attributes.removeAttribute(XAttribute.MASTER_KEYS);
                attributes.removeAttribute(XAttribute.DETAIL_KEYS);
            }

            try {
                // See how many components are in the component, so that we 
                // can start scripting from this point on.
                int n = component.getComponentCount();
                StringBuilder scriptBuffer = new StringBuilder();

                // Field insertion in the outline is switched off while components are generated,
                // and the finally block switches it back on even if generation throws.
                OutlineTree.theTree.setInsertFieldEnabled(false);

                // For a non-database service, generate the region and a
                // command that calls the service method
                if (mode.equals("service_method") && !introPanel.isDBService) {
                    // A command name unique within component, based on "submitCommand". It is used
                    // both for the generated region and for the COMMAND block written below.
                    String commandName = OutlineTree.theTree.getUniqueCommandName(component, "submitCommand");

                    // This will add the text fields to the region and add to the data source
                    Generate.createWebServiceRegion(LayoutPanel.thePanel, component, commandName, desc, styleIndex,
                            useAbsolute, false, signatureToMethod, signatureToArgNames);

                    option1.replace('\\', '.').replace('/', '.');
                    // Takes the text between the first space and the first parenthesis. For
                    // example, "String getName(int)" gives "getName". With no space, indexOf
                    // returns -1, so the name starts at index 0.
                    String methodName = option2.substring(option2.indexOf(" ") + 1, option2.indexOf('('));
                    // The indentation is the method's indent as a count of spaces. The generated
                    // declaration and COMMAND block start at that many spaces.
                    int indent = OutlineTree.theTree.getIndentationForMethod(component);
                    String indentation = "";
                    for (int i = 0; i < indent; i++) {
                        indentation += " ";
                    }

                    // Emits a private service declaration, then a COMMAND block named commandName
                    // whose body comes from desc.getWebServiceCall for the chosen method.
                    scriptBuffer.append("\n");
                    scriptBuffer.append(indentation).append("private ").append(desc.getWebServiceDeclaration()).append("\n\n");
                    scriptBuffer.append(indentation).append("COMMAND ").append(commandName).append("\n");
                    scriptBuffer.append(indentation).append("{\n");
                    scriptBuffer.append(desc.getWebServiceCall(methodName, indentation)).append("\n");
                    scriptBuffer.append(indentation).append("}\n");
                } else {
                    // The columns ticked on the column page, in page order. In the service branch
                    // above they are not used.
                    ArrayList cols = cdfPanel.getSelectedColumns();
                    Generate.createTargetFields(component, desc, xpos, ypos, styleIndex,
                            useAbsolute, cols, isNew, includeNavBar);
                }

                // Now add the text fields to the script using all components in
                // the component that were added as subcomponents.
                Component[] children = component.getComponents();
                // Each new top-level child starts at the method's indent. addScriptToBuffer adds
                // one space per nested outline component.
                int indent = OutlineTree.theTree.getIndentationForMethod(component);
                for (int i = n; i < children.length; i++) {
                    if (children[i] instanceof JComponent) {
                        addScriptToBuffer((JComponent) children[i], scriptBuffer, indent);
                    }
                }

                // The whole script is inserted in one call, after every child has been visited.
                OutlineTree.theTree.insertFields(component, scriptBuffer.toString());
            } finally {
                OutlineTree.theTree.setInsertFieldEnabled(true);
            }

            // Clear the static reference
            theWizard = null;
            // display returns this flag after the modal dialog closes.
            didFinish = true;
            setVisible(false);
            dispose();
        }

        // Recursively search the components that are children of the parent and
        // add suitable script elements
        private void addScriptToBuffer(JComponent parent, StringBuilder scriptBuffer, int indent) {
            String repRow = (String) LayoutPanel.thePanel.getAttributes(parent).getAttribute(XAttribute.REP_ROW);
            boolean createBlock = LayoutPanel.thePanel.isOutlineComponent(parent);
            int nextIndent = indent;

            // Skip components that have a REP_ROW attribute
            if (repRow != null && repRow.length() != 0) {
                return;
            }

            String indentString = "";
            for (int i = 0; i < indent; i++) {
                indentString += " ";
            }

            // If we've got an outline component, add a scripting block
            if (createBlock) {
                String scriptPrefix = LayoutPanel.thePanel.getScriptPrefix(parent);
                String displayName = LayoutPanel.thePanel.getDisplayName(parent);
                scriptBuffer.append("\n");
                scriptBuffer.append(indentString).append(scriptPrefix).append(" ").append(displayName).append("\n");
                scriptBuffer.append(indentString).append("{\n");
                nextIndent++;
            }

            // Don't scan into the HTML parser's scroll panes
            if (!(parent instanceof HTMLParser.MyScrollPane)) {
                Component children[] = parent.getComponents();
                for (int i = 0; i < children.length; i++) {
                    if (children[i] instanceof JComponent) {
                        addScriptToBuffer((JComponent) children[i], scriptBuffer, nextIndent);
                    }
                }
            }

            if (createBlock) {
                scriptBuffer.append("\n");
                scriptBuffer.append(indentString).append("}\n");
            }
        }
    }

    /**
     * First page: mode toggle buttons, two choosers whose meaning depends on the mode, a style
     * combo, two checkboxes and an import button. Every selection change runs
     * itemStateChanged(JComponent), which rebuilds desc, refills the column page and refreshes the
     * wizard buttons.
     */
    class IntroPanel extends JPanel implements ItemListener, ApplyHook {

        private JLabel chooser1Label = new JLabel();
        private JLabel chooser2Label = new JLabel();
        private JLabel styleLabel = new JLabel();
        private JComboBox chooser1 = new JComboBox();
        private JComboBox chooser2 = new JComboBox();
        private JComboBox styles = new JComboBox();
        private JCheckBox absoluteLayout = new JCheckBox();
        private JCheckBox navigationBar = new JCheckBox();
        /**
         * Set while chooser models are rebuilt so the item events fired by setModel and
         * setSelectedIndex are ignored. The caller then invokes itemStateChanged once directly.
         */
        private boolean populatingChoosers;
        private JToggleButton connectionButton;
        private JToggleButton classButton;
        private JToggleButton serviceButton;
        private JToggleButton fieldPropertyButton;
        private ButtonGroup buttonGroup = new ButtonGroup();
        private ButtonPanel buttonPanel = new ButtonPanel();
        private int maxLabelWidth;
        /**
         * One of the keys "connection", "class", "service_method" or "property" once a button is
         * chosen; empty before that. It is assigned inside setMode after the choosers are rebuilt.
         */
        private String mode = ""; // binding mode
        private JButton importButton = new JButton();
        /**
         * Set from the object flags of the chosen service. It selects between generating a
         * web-service region with a command and generating data-bound fields from desc.
         */
        private boolean isDBService;

        // Track the last error mode and selections from the chooser so that
        // we only report the error once!.
        private String lastErrorMode = "";
        private String lastErrorChoice1 = "";
        private String lastErrorChoice2 = "";

        /**
         * Set to true on each chooser1 change and to false when validateProject rejects the
         * choice. isPanelValid returns it as its last test.
         */
        private boolean chooser1Valid;

        /**
         * Index 0 of the styles combo. Selecting it also disables the navigation bar checkbox.
         */
        static final int STYLE_SINGLE_OCCURRENCE = 0;

        IntroPanel() {
            MnemonicMessage mess;

            setLayout(null);

            // Initialize buttons and add to button group
            mess = IDEMsg.getMnemonicMessage("Connection1MM");
            // buttonPanel.add builds a toggle button with its caption label and returns the
            // button. The string key becomes the button's mode.
            connectionButton = buttonPanel.add(IDEMsg.getMessage("DatabaseTable"),
                    "images/datastore.gif", "connection");
            connectionButton.addItemListener(this);
            buttonGroup.add(connectionButton);

            serviceButton = buttonPanel.add(IDEMsg.getMessage("Service"),
                    "images/newService.gif", "service_method");
            serviceButton.addItemListener(this);
            buttonGroup.add(serviceButton);

            classButton = buttonPanel.add(IDEMsg.getMessage("JavaClass"),
                    "images/newJava.gif", "class");
            classButton.addItemListener(this);
            buttonGroup.add(classButton);

            fieldPropertyButton = buttonPanel.add(IDEMsg.getMessage("FieldOrProperty"),
                    "images/newTrim.gif", "property");
            fieldPropertyButton.addItemListener(this);
            buttonGroup.add(fieldPropertyButton);

            // Initialize the choosers
            chooser1Label.setText(mess.getText());
            chooser1Label.setDisplayedMnemonic(mess.getMnemonic());
            chooser1Label.setLabelFor(chooser1);
            mess = IDEMsg.getMnemonicMessage("TableMM");
            chooser2Label.setText(mess.getText());
            chooser2Label.setDisplayedMnemonic(mess.getMnemonic());
            chooser2Label.setLabelFor(chooser2);

            // Initialize the styles combo
            mess = IDEMsg.getMnemonicMessage("StyleMM");
            styleLabel.setText(mess.getText());
            styleLabel.setDisplayedMnemonic(mess.getMnemonic());
            styleLabel.setLabelFor(styles);

            // Add checkbox to control absolute mode
            mess = IDEMsg.getMnemonicMessage("AbsoluteLayoutMM");
            absoluteLayout.setText(mess.getText());
            absoluteLayout.setMnemonic(mess.getMnemonic());
            // Add checkbox to control inclusion of nav bar
            mess = IDEMsg.getMnemonicMessage("IncludeNavigationBarMM");
            navigationBar.setText(mess.getText());
            navigationBar.setMnemonic(mess.getMnemonic());

            chooser1.addItemListener(this);
            chooser2.addItemListener(this);
            styles.addItemListener(this);

            absoluteLayout.setSelected(true);
            navigationBar.setSelected(true);

            // Add import button
            importButton.setText(IDEMsg.getMessage("Import"));
            importButton.addActionListener(new ImportAction());

            // Add the panels
            buttonPanel.add(connectionButton);
            buttonPanel.add(classButton);
            buttonPanel.add(serviceButton);

            add(buttonPanel);
            add(chooser1Label);
            add(chooser2Label);
            add(styleLabel);
            add(chooser1);
            add(chooser2);
            add(styles);
            add(absoluteLayout);
            add(navigationBar);
            add(importButton);

            // Find the largest label
            Dimension d;
            Component[] components = getComponents();

            maxLabelWidth = 0;
            for (int i = 0; i < components.length; i++) {
                Component c = components[i];
                if (c instanceof JLabel && c != chooser1Label && c != chooser2Label) {
                    d = c.getPreferredSize();
                    maxLabelWidth = Math.max(maxLabelWidth, d.width);
                }
            }

            for (Object modeKey : DBWizard.chooser1LabelText.keySet()) {
                mess = (MnemonicMessage) DBWizard.chooser1LabelText.get(modeKey);
                // This overwrites the label's text while it is measured. setMode sets the text for
                // the active mode again later.
                chooser1Label.setText(mess.getText());
                d = chooser1Label.getPreferredSize();
                maxLabelWidth = Math.max(maxLabelWidth, d.width);
            }

            for (Object modeKey : DBWizard.chooser2LabelText.keySet()) {
                mess = (MnemonicMessage) DBWizard.chooser2LabelText.get(modeKey);
                chooser2Label.setText(mess.getText());
                d = chooser2Label.getPreferredSize();
                maxLabelWidth = Math.max(maxLabelWidth, d.width);
            }

            // Style indices are positions in Generate.styleDescriptions. itemStateChanged and
            // CDFPanel.populate test them by number.
            styles.setModel(new ArrayComboBoxModel(Generate.styleDescriptions));
            styles.setSelectedIndex(STYLE_SINGLE_OCCURRENCE);
        }

        /**
         * Clear out memory of the last error that occurred.
         */
        public void clearClassLoadingError() {
            lastErrorMode = "";
            lastErrorChoice1 = "";
            lastErrorChoice2 = "";
        }

        /**
         * Report an error that occurred while attempting to load a class for
         * possible binding to a region. If this message has already been
         * reported then the error will not be shown. Also, if we are called
         * before the wizard has been displayed, save the message to be
         * displayed later.
         *
         * @param message the error message to display
         */
        public void displayClassLoadingError(String message) {
            String choice1 = (String) chooser1.getSelectedItem();
            String choice2 = (String) chooser2.getSelectedItem();

            if (choice1 == null) {
                choice1 = "";
            }
            if (choice2 == null) {
                choice2 = "";
            }

            if (lastErrorMode.equals(mode)
                    && lastErrorChoice1.equals(choice1)
                    && (lastErrorChoice2.equals(choice2) || !chooser2.isEnabled())) {
                return;
            }

            lastErrorMode = mode;
            lastErrorChoice1 = choice1;
            lastErrorChoice2 = choice2;

            // During construction the wizard is not visible yet, so the message is kept for
            // windowOpened. Only the latest such message is kept.
            if (!DBWizard.this.isVisible()) {
                startupMessage = message;
            } else {
                IDE.theFrame.displayError(message);
            }
        }

        /**
         * Stacks rows top to bottom: button panel, checkbox row, styles, chooser1 with the import
         * button to its right, then chooser2. The field column starts at maxLabelWidth + 30. For
         * example, a 100-pixel label gives fieldX 130 and panelWidth 420, and the navigation
         * checkbox is right-aligned to that width.
         */
        public void doLayout() {
            int y = 0;
            int x = LH_GAP;
            Dimension d;

            Dimension c1l = chooser1Label.getPreferredSize();
            Dimension c1 = chooser1.getPreferredSize();
            Dimension c2l = chooser2Label.getPreferredSize();
            Dimension c2 = chooser2.getPreferredSize();
            Dimension sl = styleLabel.getPreferredSize();
            Dimension s = styles.getPreferredSize();

            int fieldX = maxLabelWidth + LH_GAP + LABEL_FIELD_GAP;
            int fieldWidth = DEFAULT_COMBO_WIDTH;
            int panelWidth = fieldX + fieldWidth;

            d = buttonPanel.getPreferredSize();
            buttonPanel.setBounds(x, y, panelWidth - x, d.height);

            y += d.height + LABEL_FIELD_GAP;

            x = LH_GAP;
            d = absoluteLayout.getPreferredSize();
            absoluteLayout.setBounds(x, y, d.width, d.height);
            d = navigationBar.getPreferredSize();
            x = panelWidth - d.width;
            navigationBar.setBounds(x, y, d.width, d.height);

            x = LH_GAP;
            // The step after the checkbox row uses the navigation checkbox's height, since d was
            // last set from it.
            y += d.height + LABEL_FIELD_GAP;
            styleLabel.setBounds(LH_GAP, y, sl.width, sl.height);
            d = styles.getPreferredSize();
            styles.setBounds(fieldX, y, fieldWidth, d.height);

            y += d.height + LABEL_FIELD_GAP;
            c1l = chooser1Label.getPreferredSize();
            chooser1Label.setBounds(x, y, c1l.width, c1l.height);
            c1 = chooser1.getPreferredSize();
            chooser1.setBounds(fieldX, y, fieldWidth, c1.height);

            // Set the import button position
            d = importButton.getPreferredSize();
            importButton.setBounds(fieldX + fieldWidth + LABEL_FIELD_GAP, y,
                    d.width, d.height);

            y += c1.height + LABEL_FIELD_GAP;

            c2l = chooser2Label.getPreferredSize();
            chooser2Label.setBounds(LH_GAP, y, c2l.width, c2l.height);
            c2 = chooser2.getPreferredSize();
            chooser2.setBounds(fieldX, y, fieldWidth, c2.height);

        }

        /**
         * Width is 40 plus the larger of the label, combo and import-button row and the button
         * panel. For example, a 100-pixel label and an 80-pixel import button give
         * 100+10+290+10+80 = 490, so 530. Height adds 40 of margins, four field heights, three
         * gaps, the button panel and one more gap.
         */
        public Dimension getPreferredSize() {
            Dimension b = buttonPanel.getPreferredSize();

            int fieldHeight = chooser2.getPreferredSize().height;
            Dimension impD = importButton.getPreferredSize();

            int panelWidth = LH_GAP + RH_GAP + Math.max(maxLabelWidth + LABEL_FIELD_GAP
                    + DEFAULT_COMBO_WIDTH + LABEL_FIELD_GAP + impD.width, b.width);
            int panelHeight = TOP_BOTTOM_GAP + TOP_BOTTOM_GAP + (4 * fieldHeight) + 3 * LABEL_FIELD_GAP
                    + b.height + LABEL_FIELD_GAP;
            return new Dimension(panelWidth, panelHeight);
        }

        /**
         * A mode's chooser only counts when the mode has label text for it, since only then is it
         * shown. A remembered load error fails the page even if both choosers have a selection.
         */
        public boolean isPanelValid() {
            MnemonicMessage mess;

            mess = (MnemonicMessage) DBWizard.chooser1LabelText.get(mode);
            MnemonicMessage mess2 = (MnemonicMessage) DBWizard.chooser2LabelText.get(mode);

            if (lastErrorMode.length() != 0) {
                return false;
            }

            if (mess != null && chooser1.getSelectedItem() == null) {
                return false;
            }
            if (mess2 != null && chooser2.getSelectedItem() == null) {
                return false;
            }

            return chooser1Valid;
        }

        public void itemStateChanged(ItemEvent e) {
            // Only SELECTED events pass. Switching toggle buttons in a group fires a DESELECTED
            // for the old one, which would otherwise run the dispatcher twice.
            if (populatingChoosers || (e != null && e.getStateChange() == ItemEvent.DESELECTED)) {
                return;
            }
            itemStateChanged((JComponent) e.getSource());
        }

        /**
         * Central dispatcher, called from item events and directly by setMode and
         * populateChooser2. A chooser1 change loads or validates the main source and refills
         * chooser2. A styles change adjusts the checkboxes. A toggle button switches mode. Any
         * other source is treated as a chooser2 change for the current mode and rebuilds desc from
         * both choices.
         */
        public void itemStateChanged(JComponent component) {
            String choice1 = (String) chooser1.getSelectedItem();
            String choice2 = (String) chooser2.getSelectedItem();

            // if this is the first chooser, we populate the second chooser
            // or update the data source of the region depending upon the mode
            if (component == chooser1) {
                this.chooser1Valid = true;

                if (mode.equals("class")) {
                    // On a rejected project, validateProject has already shown an error and
                    // refreshed the buttons, so nothing else is updated.
                    if (!validateProject(choice1, 9)) {
                        return;
                    }
                    // Remove leading "*" if necessary                    
                    String className = choice1.startsWith("*") ? choice1.substring(1) : choice1;
                    try {
                        // If loading fails, desc becomes an empty descriptor, so the column page
                        // is populated with no columns rather than stale ones.
                        desc = new DataSourceDescriptor(className);
                        clearClassLoadingError();
                    } catch (ClassNotFoundException ex) {
                        displayClassLoadingError(IDEMsg.getMessage("ErrorLoadingClassPleaseCompile", new Object[]{className}));
                        desc = new DataSourceDescriptor();
                    }
                    cdfPanel.populate();
                } else if (mode.equals("property")) {
                    // Show the outer dataset as a read-only master region name
                    // in place of the dropdown.
                    if (masterDetailPanel != null) {
                        masterDetailPanel.setReadOnlyMasterRegion(choice1);
                    }
                    clearClassLoadingError();
                    populateChooser2();
                } else if (mode.equals("service_method")) {
                    if (!validateProject(choice1, 50)) {
                        return;
                    }

                    String serviceName = choice1.startsWith("*") ? choice1.substring(1) : choice1;
                    // When flag bit 4 is clear the service takes the non-database path: styles are
                    // forced to single occurrence and locked, and chooser2 lists the service's
                    // methods.
                    int objectFlags = Project.currentProject.getObjectFlagsForDisplayName(serviceName);
                    if ((objectFlags & 4) == 0) {
                        isDBService = false;
                        styles.setSelectedIndex(STYLE_SINGLE_OCCURRENCE);
                        styles.setEnabled(false);
                        populateChooser2();
                    } else {
                        isDBService = true;
                        styles.setEnabled(true);
                        try {
                            desc = new DataSourceDescriptor(serviceName);
                            clearClassLoadingError();
                        } catch (ClassNotFoundException ex) {
                            displayClassLoadingError(ex.getMessage());
                            desc = new DataSourceDescriptor();
                        }
                        populateChooser2();
                        cdfPanel.populate();
                    }
                } else {
                    if (!validateProject(choice1, 12)) {
                        return;
                    }
                    clearClassLoadingError();
                    populateChooser2();
                }
            } else if (component == styles) {
                int selectedIndex = styles.getSelectedIndex();
                // Styles 2, 3 and 4 force absolute layout on and lock the checkbox. Any other
                // style unlocks it but keeps its current value.
                if (selectedIndex == 2
                        || selectedIndex == 3
                        || selectedIndex == 4) {
                    absoluteLayout.setSelected(true);
                    absoluteLayout.setEnabled(false);
                } else {
                    absoluteLayout.setEnabled(true);
                }

                navigationBar.setEnabled(selectedIndex != 0);

            } else if (component instanceof MyToggleButton) {
                MyToggleButton myButton = (MyToggleButton) component;
                setMode(myButton.mode);
            } else if (mode.equals("connection")) {
                // strip the leading "*" from choice1
                String connection = choice1.startsWith("*") ? choice1.substring(1) : choice1;

                desc = new DataSourceDescriptor(connection, choice2, false);
                clearClassLoadingError();

                if (cdfPanel != null) {
                    cdfPanel.populate();
                }

            } else if (mode.equals("service_method") && isDBService) {
                clearClassLoadingError();
            } else if (mode.equals("service_method")) {
                // Strip off the leadin * from choice1 if necessary
                String serviceName = choice1.startsWith("*") ? choice1.substring(1) : choice1;

                // New maps for each method chosen. desc and FinishAction both use this pair.
                signatureToMethod = new HashMap();
                signatureToArgNames = new HashMap();

                // create a DataSourceDescriptor for this service and method
                // and repopulate the CDF panel for this data source
                try {
                    desc = new DataSourceDescriptor(serviceName, choice2, DBWizard.signatureToMethod,
                            DBWizard.signatureToArgNames, false);
                    clearClassLoadingError();
                    if (cdfPanel != null) {
                        cdfPanel.populate();
                    }
                } catch (ClassNotFoundException ex) {
                    this.displayClassLoadingError(ex.getMessage());
                    return;
                }
            } else {
                // Property mode: find the outer region named in chooser1, load its descriptor,
                // then build desc from the type of the property chosen in chooser2. If either is
                // missing, desc is left empty.
                String regionName = (String) chooser1.getSelectedItem();
                DataSourceDescriptor descriptor;
                JComponent masterRegion = PropertyTable.getDataRegion(LayoutPanel.thePanel.contentPane, regionName);

                try {
                    descriptor = DataSourceDescriptor.getDescriptor(masterRegion);
                    clearClassLoadingError();
                } catch (ClassNotFoundException ex) {
                    descriptor = null;
                    this.displayClassLoadingError(ex.getMessage());
                }

                // Compute the type of the property.  If a type is found, create
                // a DataSourceDescriptor for it and generate the CDF Panel.
                String propertyName = (String) chooser2.getSelectedItem();
                desc = (descriptor == null || propertyName == null)
                        ? new DataSourceDescriptor()
                        : descriptor.getCompositeFieldType(propertyName);
                if (cdfPanel != null) {
                    cdfPanel.populate();
                }
            }

            // Every branch that falls through refreshes the wizard's Next and Finish states. The
            // early returns after validateProject have already done so themselves.
            setButtonState();
        }

        /**
         * Select the binding mode stored in the region's attributes if the
         * region is already bound.
         */
        void populate() {
            NXJAttributeSet attributes = LayoutPanel.thePanel.getAttributes(region);
            String mode = (String) attributes.getAttribute(XAttribute.BINDING_TYPE);

            // An unbound region keeps the mode chosen by setButtonStates. select highlights the
            // stored mode's button and setMode rebuilds the choosers for it.
            if (DataSourceDescriptor.isBound(region)) {
                buttonPanel.select(mode);
                setMode(mode);
            }
        }

        /**
         * Fills chooser2 according to the mode, then enables it only if it has items. Class mode
         * changes nothing here. The connection branch returns early and disables chooser2 when no
         * connection is chosen.
         */
        void populateChooser2() {
            String[] choices;

            if (mode.equals("connection")) {
                DatabaseConnection connection = null;
                clearClassLoadingError();

                String connectionName = (String) chooser1.getSelectedItem();
                if (connectionName == null || connectionName.length() == 0) {
                    chooser2.setEnabled(false);
                    return;
                }
                // When getting info describing the tables that correspond to the
                // database connection, we need to strip the leadin * if necessary
                if (connectionName.startsWith("*")) {
                    connectionName = connectionName.substring(1);
                }

                DBWizard.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                // If we're at the root level, just use the default connection 
                if (connectionName.equals(INHERIT)) {
                    if (DBWizard.this.component == LayoutPanel.thePanel.topLevelComponent) {
                        DatabaseConnection[] conns = Project.currentProject.getAllConnections();
                        for (int i = 0; i < conns.length; i++) {
                            DatabaseConnection c = conns[i];
                            if (c.isDefault()) {
                                connection = c;
                                break;
                            }
                        }
                    } else {
                        connection = PropertyTable.getConnection(LayoutPanel.thePanel.contentPane);
                    }
                } else {
                    connection = PropertyTable.getConnection(connectionName);
                }

                DBWizard.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

                if (connection != null) {
                    DBWizard.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    // While the wizard is being populated, connect first and
                    // keep any error to show once the wizard is opened.
                    if (populating) {
                        try {
                            connection.connect(false);
                            choices = connection.getTables();
                        } catch (Exception ex) {
                            startupMessage = ex.getMessage();
                            choices = new String[0];
                        }
                    } else {
                        choices = connection.getTables();
                    }
                    DBWizard.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

                    // Events are muted while the model is replaced. The stored TARGET_TABLE is
                    // preferred over the first sorted table.
                    populatingChoosers = true;
                    Arrays.sort(choices);
                    chooser2.setModel(new ArrayComboBoxModel(choices));
                    populatingChoosers = false;
                    if (choices.length > 0) {
                        String tableName = choices[0];
                        // See if the table was specified in the attributes
                        // and use that as the default
                        if (DBWizard.this.region != null) {
                            String parameterTable = (String) LayoutPanel.thePanel.getAttributes(DBWizard.this.region).getAttribute(XAttribute.TARGET_TABLE);
                            if (parameterTable != null
                                    && parameterTable.length() != 0) {
                                tableName = parameterTable;
                            }
                        }

                        chooser2.setSelectedItem(tableName);
                        // call itemStateChanged to setup the new fields
                        itemStateChanged(chooser2);
                    }
                }
            } else if (mode.equals("property")) {
                // Based on the selected region, create the proper list of choices
                String regionName = (String) chooser1.getSelectedItem();
                JComponent masterRegion = PropertyTable.getDataRegion(LayoutPanel.thePanel.contentPane, regionName);
                DataSourceDescriptor descriptor;

                try {
                    descriptor = DataSourceDescriptor.getDescriptor(masterRegion);
                    clearClassLoadingError();

                    // Choices are the composite field names of the outer region's descriptor. A
                    // stored BINDING_PROPERTY is selected if present, else the first name.
                    choices = descriptor.getCompositeFieldNames();

                    Arrays.sort(choices);
                    chooser2.setModel(new ArrayComboBoxModel(choices));

                    // Search the attributes for the selected item and make that
                    // the default
                    JComponent boundRegion = DBWizard.this.region;
                    String property = (String) LayoutPanel.thePanel.getAttributes(boundRegion).getAttribute(XAttribute.BINDING_PROPERTY);

                    if (property != null && property.length() != 0) {
                        chooser2.setSelectedItem(property);
                    } else if (choices.length != 0) {
                        chooser2.setSelectedIndex(0);
                    }

                    // call itemStateChanged to setup the new fields
                    itemStateChanged(chooser2);

                } catch (ClassNotFoundException ex) {

                    this.displayClassLoadingError(ex.getMessage());
                }

            } else if (mode.equals("service_method")
                    && isDBService) {
                // A database service has no method choice, so chooser2 shows one fixed entry.
                choices = new String[]{"<Database Access>"};
                clearClassLoadingError();
                Arrays.sort(choices);
                chooser2.setModel(new ArrayComboBoxModel(choices));
                chooser2.setSelectedIndex(0);
            } else if (mode.equals("service_method")) {
                String serviceName;
                // Any failure while listing methods, including errors, shows the same
                // "ServiceNotCompiled" message and leaves chooser2 empty.
                try {
                    serviceName = (String) chooser1.getSelectedItem();

                    // Get the list of methods for the service.
                    choices = DataSourceDescriptor.getServiceMethods(serviceName.startsWith("*") ? serviceName.substring(1) : serviceName, false);
                    clearClassLoadingError();
                } catch (Throwable ex) {
                    this.displayClassLoadingError(IDEMsg.getMessage("ServiceNotCompiled"));
                    choices = new String[0];
                }

                // Sort the methods, set the model and select the first method
                Arrays.sort(choices);
                chooser2.setModel(new ArrayComboBoxModel(choices));
                if (choices.length != 0) {
                    chooser2.setSelectedIndex(0);
                }
            }

            chooser2.setEnabled(chooser2.getItemCount() != 0);
        }

        /**
         * Rebuilds chooser1 for the new mode with item events muted, and restores the saved
         * selection. It then calls itemStateChanged(chooser1) directly, so chooser2, desc and the
         * column page follow. this.mode is assigned after the rebuild but before that call, so the
         * dispatcher sees the new mode.
         */
        private void setMode(String mode) {
            NXJAttributeSet attributes = LayoutPanel.thePanel.getAttributes(region);
            MnemonicMessage mess1 = (MnemonicMessage) DBWizard.chooser1LabelText.get(mode);
            MnemonicMessage mess2 = (MnemonicMessage) DBWizard.chooser2LabelText.get(mode);
            XAttribute attribute = null;
            String[] choices;

            setMode(chooser1Label, chooser1, mess1);
            setMode(chooser2Label, chooser2, mess2);

            importButton.setVisible(mode.equals("service_method"));

            // The chooser setup below generates several item events, which
            // are ignored while populatingChoosers is set.  itemStateChanged
            // is called directly afterwards.
            populatingChoosers = true;
            styles.setEnabled(true);

            // Remove any master region that is set
            if (masterDetailPanel != null) {
                // Any mode switch restores the editable master combo. Property mode hides it again
                // when its chooser1 branch runs.
                masterDetailPanel.setReadOnlyMasterRegion(null);
            }

            // Builds the connection list. Nested regions get "<inherit>" up front. At the top
            // level, "<inherit>" is added only when a default connection exists.
            if (mode.equals("connection")) {

                int defaultWasInherted = -1;
                int connectionIndex = -1;
                String topLevelDataSource = "";
                String selectedDataSource = "";
                ArrayList list = new ArrayList();
                String prefix;

                boolean isTopLevel = (DBWizard.this.region == LayoutPanel.thePanel.topLevelComponent);
                // get the connection name of the top level component
                topLevelDataSource = (String) LayoutPanel.thePanel.getAttributes(LayoutPanel.thePanel.topLevelComponent).getAttribute(XAttribute.CONNECTION);

                if (DBWizard.this.region != null) {
                    // get the connection name in the component
                    selectedDataSource = (String) attributes.getAttribute(XAttribute.CONNECTION);
                }

                // Add inherit for components that aren't at the top level
                if (!isTopLevel) {
                    list.add(INHERIT);
                }

                // add all database connections to the list of choices
                DatabaseConnection[] sortedConnections = Project.currentProject.getSortedConnections();
                DatabaseConnection conn;
                for (int i = 0; i < sortedConnections.length; i++) {
                    conn = sortedConnections[i];
                    prefix = conn.isFromMaster ? "*" : "";
                    list.add(prefix + conn.name);

                    // At the top level, add inherit along with the default
                    // connection
                    if (isTopLevel && conn.isDefault()) {
                        list.add(INHERIT);
                    }
                }

                // Convert the list of choices back into an array. Sort the
                // connections and get ready to setup and select the first connection
                choices = (String[]) list.toArray(new String[list.size()]);

                // After sorting, "*" names come before "<inherit>" ('*' sorts before '<'). With no
                // "*" names, a nested region's list looks like ["<inherit>", "Main", "Sales"].
                Arrays.sort(choices);
                // Now find the index of the selected data source
                prefix = "*";
                // One pass finds both the project default connection's index and the stored
                // CONNECTION, matching it with or without the "*" prefix.
                for (int i = 0; i < choices.length; i++) {
                    if (choices[i].equals(Project.currentProject.defaultConnection)) {
                        defaultWasInherted = i;
                    }

                    if (choices[i].equals(selectedDataSource)
                            || choices[i].equals(prefix + selectedDataSource)) {
                        connectionIndex = i;
                    }
                }

                // Now set the list in one shot.  Select the currently selected
                // choice if appropriate, or select the first choice
                chooser1.setModel(new ArrayComboBoxModel(choices));
                // Selection order: the stored connection, then "<inherit>" for a nested region
                // when the top level has a connection, then the project default, then the first
                // entry. In the example list a nested region falls back to index 1, "Main",
                // skipping "<inherit>".
                if (selectedDataSource != null && selectedDataSource.length() != 0
                        && connectionIndex != -1) {
                    chooser1.setSelectedIndex(connectionIndex);
                } else if (!isTopLevel
                        && topLevelDataSource != null && topLevelDataSource.length() != 0) {
                    chooser1.setSelectedItem(INHERIT);
                } else if (defaultWasInherted != -1) {
                    chooser1.setSelectedIndex(defaultWasInherted);
                } else if (chooser1.getItemCount() != 0) {
                    chooser1.setSelectedIndex((isTopLevel) ? 0 : 1);
                }
            } else if (mode.equals("class")) {
                // associate the choice list and parameter name with the chooser

                choices = Project.currentProject.getAllDisplayNamesWithTypeAndFlag(9, 32);
                // Sort the classes and set the model
                Arrays.sort(choices);
                chooser1.setModel(new ArrayComboBoxModel(choices));
                attribute = XAttribute.BINDING_CLASS;
            } else if (mode.equals("service_method")) {
                // associate the choice list and parameter name with the chooser
                choices = Project.currentProject.getAllDisplayNamesWithFlag(6);
                // Sort the services and set the model
                Arrays.sort(choices);
                chooser1.setModel(new ArrayComboBoxModel(choices));

                // With no services the non-database path is set up at once, so chooser2 is emptied
                // and styles are locked.
                if (choices.length == 0) {
                    isDBService = false;
                    styles.setSelectedIndex(STYLE_SINGLE_OCCURRENCE);
                    styles.setEnabled(false);
                    this.populateChooser2();
                }
                attribute = XAttribute.BINDING_SERVICE;

            } else if (mode.equals("property")) {
                // Determine the valid masters for this region.

                choices = PropertyTable.getValidMasterNames(region, true);
                Arrays.sort(choices);
                chooser1.setModel(new ArrayComboBoxModel(choices));

                // Select the outer binding variable if possible
                attribute = XAttribute.BINDING_OUTER;
            }
            populatingChoosers = false;
            this.mode = mode;

            // With no choices, chooser2 is emptied and itemStateChanged is not called, so desc and
            // the column page keep what they held before.
            if (chooser1.getItemCount() == 0) {
                chooser2.setModel(new ArrayComboBoxModel(new String[0]));
                chooser2.setEnabled(false);
            } else {
                // Now see if a specific combobox entry should be selected
                if (attribute != null) {
                    String dataName = (String) attributes.getAttribute(attribute);
                    int n = chooser1.getItemCount();

                    for (int i = 0; i < n; i++) {
                        String text = (String) chooser1.getItemAt(i);
                        if (text.equals(dataName)) {
                            chooser1.setSelectedIndex(i);
                            break;
                        }
                    }
                }

                if (chooser1.getSelectedIndex() == -1) {
                    chooser1.setSelectedIndex(0);
                }

                // The rebuild's own events were muted, so the dispatcher runs here once for the
                // final selection.
                itemStateChanged(chooser1);
            }

            chooser1.setEnabled(chooser1.getItemCount() != 0);
        }

        /**
         * Re-evaluates which modes are usable and selects the first. Selecting it fires the item
         * event that calls setMode.
         */
        private void setButtonStates() {
            MyToggleButton firstEnabledButton = buttonPanel.setButtonStates();
            if (firstEnabledButton != null) {
                firstEnabledButton.setSelected(true);
            }
        }

        // Select the first enabled binding button.
        void setInitialMode() {
            MyToggleButton b = buttonPanel.findEnabledButton();
            if (b != null) {
                b.setSelected(true);
            }
        }

        /**
         * Show the label and chooser with the given text, or hide both if
         * there is no text.
         *
         * @param label the label associated with the chooser
         * @param chooser the chooser to show or hide
         * @param mess the label text
         */
        private void setMode(JLabel label, JComboBox chooser, MnemonicMessage mess) {
            if (mess == null) {
                label.setVisible(false);
                chooser.setVisible(false);
            } else {
                label.setText(mess.getText());
                label.setDisplayedMnemonic(mess.getMnemonic());
                label.setVisible(true);
                chooser.setVisible(true);
            }
        }

        /**
         * Builds the expected source path for name under the prefix for the given flag, then
         * checks that the layout's own project contains it. For example, flag 9 with "*Customer"
         * checks prefix(9)/Customer.java. On failure it shows an error, marks chooser1 invalid and
         * refreshes the buttons. Any flag other than 12, 9 or 48 tries an .fx path first, then
         * falls back to a .java path.
         */
        private boolean validateProject(String chooser1, int majorFlag) {
            // If the choice starts with *, strip it off
            String name = chooser1.startsWith("*") ? chooser1.substring(1) : chooser1;

            // Build the source path of name to see if it belongs to the
            // current project.
            String path;
            if (majorFlag == 12) {
                path = Browser.getSourcePrefix(12) + "/" + name + ".cn";
            } else if (majorFlag == 9) {
                path = Browser.getSourcePrefix(9) + "/" + name + ".java";
            } else if (majorFlag == 48) {
                path = Browser.getSourcePrefix(48) + "/" + name + ".xml";
            } else {
                // A service may be an .fx file or a .java file, so try both
                path = Browser.getSourcePrefix(50) + "/" + name + ".fx";
                // The fallback to .java is decided by the current project, while the final check
                // below uses the layout panel's project.
                if (Project.currentProject.getProject(path) == null) {
                    path = Browser.getSourcePrefix(9) + "/" + name + ".java";
                }
            }
            // Safety check!
            //
            Project project = LayoutPanel.thePanel.getProject();
            if (project.getProject(path) == null) {
                String error = IDEMsg.getMessage("BoundToWrongProject", new Object[]{project.getName()});
                IDE.theFrame.displayError(error);
                chooser1Valid = false;
                setButtonState();
                return false;
            }

            return true;
        }

        // A special toolbar panel which holds radio buttons with a fixed size
        // with a label next to each radio button
        class ButtonPanel extends JToolBar implements ItemListener {

            /**
             * A toggle button paired with its caption label. pairs keeps them in insertion order,
             * which is also the row order and search order.
             */
            class Pair {

                MyToggleButton button;
                JLabel label;
            }
            private ArrayList pairs = new ArrayList();
            /**
             * The caption to underline. itemStateChanged sets it and MyLabelUI reads it.
             */
            private JLabel selectedLabel;

            {
                setLayout(null);
                setFloatable(false);
                setBorder(new TitledBorder(IDEMsg.getMessage("BindTo")));
            }

            /**
             * Creates the button and label, joins the button to the intro panel's group, and
             * listens to it here only to track the underlined caption.
             */
            private JToggleButton add(String label, String icon, String key) {
                Pair p = new Pair();
                p.button = new MyToggleButton(icon, key);
                p.label = new MyLabel();

                buttonGroup.add(p.button);
                p.button.addItemListener(this);
                p.label.setText(label);
                p.label.setHorizontalAlignment(SwingConstants.CENTER);
                pairs.add(p);
                add(p.button);
                add(p.label);

                return p.button;
            }

            /**
             * Every button sits in a column 20 pixels in, sized to the largest button. Labels
             * start at 20 + buttonWidth + 20 and are centred vertically. For example, a 40-pixel
             * button with a 16-pixel label puts the label 12 pixels down. Rows advance by
             * buttonHeight + 10.
             */
            public void doLayout() {
                Pair p;
                Dimension bSize, sSize;
                int buttonWidth = 0;
                int buttonHeight = 0;
                int y = BOTTOM_INSET;
                int x;

                // Get the maximum button dimensions
                int n = pairs.size();
                for (int i = 0; i < n; i++) {
                    p = (Pair) pairs.get(i);
                    bSize = p.button.getPreferredSize();
                    buttonWidth = Math.max(buttonWidth, bSize.width);
                    buttonHeight = Math.max(buttonHeight, bSize.height);
                }

                x = BOTTOM_INSET + buttonWidth + BOTTOM_INSET;

                n = pairs.size();
                for (int i = 0; i < n; i++) {
                    p = (Pair) pairs.get(i);
                    sSize = p.label.getPreferredSize();
                    int lableY = y + (buttonHeight - sSize.height) / 2;
                    p.button.setBounds(BOTTOM_INSET, y, buttonWidth, buttonHeight);
                    p.label.setBounds(x, lableY, sSize.width, sSize.height);

                    y += buttonHeight + LABEL_FIELD_GAP;
                }
            }

            /**
             * Returns the first enabled button in insertion order, or null when none is enabled.
             */
            public MyToggleButton findEnabledButton() {
                int n = pairs.size();
                for (int i = 0; i < n; i++) {
                    Pair p = (Pair) pairs.get(i);
                    if (p.button.isEnabled()) {
                        return p.button;
                    }
                }
                return null;
            }

            /**
             * Width adds 120 pixels of fixed gaps to buttonWidth, labelWidth and the titled
             * border's left and right insets. Height allows buttonHeight + 10 per row plus the top
             * and bottom insets. For example, four 40-pixel rows need 200 plus insets.
             */
            public Dimension getPreferredSize() {
                int n;
                int buttonWidth = 0;
                int buttonHeight = 0;
                int labelWidth = 0;
                Pair p;
                Dimension bSize, sSize;
                TitledBorder b = (TitledBorder) getBorder();
                Insets insets = b.getBorderInsets(this);

                n = pairs.size();
                for (int i = 0; i < n; i++) {
                    p = (Pair) pairs.get(i);
                    bSize = p.button.getPreferredSize();
                    sSize = p.button.getPreferredSize();
                    buttonWidth = Math.max(buttonWidth, bSize.width);
                    buttonHeight = Math.max(buttonHeight, bSize.height);
                    labelWidth = Math.max(labelWidth, sSize.width);
                }

                int dlgWidth = 4 * BOTTOM_INSET + buttonWidth
                        + 2 * BOTTOM_INSET + labelWidth
                        + insets.left + insets.right;
                n = pairs.size();
                int dlgHeight = n * (buttonHeight + LABEL_FIELD_GAP)
                        + insets.top + insets.bottom;
                return new Dimension(dlgWidth, dlgHeight);
            }

            /**
             * Moves the underline to the newly selected button's caption and repaints the panel.
             */
            public void itemStateChanged(ItemEvent evt) {
                if (evt.getStateChange() != ItemEvent.SELECTED) {
                    return;
                }

                MyToggleButton button = (MyToggleButton) evt.getSource();
                Pair p;
                int n = pairs.size();
                for (int i = 0; i < n; i++) {
                    p = (Pair) pairs.get(i);
                    if (p.button == button) {
                        selectedLabel = p.label;
                        repaint();
                        return;
                    }
                }
            }

            /**
             * Sets each button's enabled state from shouldBeEnabled and returns the first one
             * enabled, or null. It does not select anything itself.
             */
            public MyToggleButton setButtonStates() {
                MyToggleButton firstEnabledButton = null;
                int n = pairs.size();
                for (int i = 0; i < n; i++) {
                    MyToggleButton button = ((Pair) pairs.get(i)).button;
                    boolean enable = button.shouldBeEnabled();
                    button.setEnabled(enable);
                    if (enable && firstEnabledButton == null) {
                        firstEnabledButton = button;
                    }
                }

                return firstEnabledButton;
            }

            /**
             * Selects the first button whose mode equals the key. An unknown key leaves the
             * selection unchanged.
             */
            private void select(String mode) {
                int n = pairs.size();
                for (int i = 0; i < n; i++) {
                    Pair p = (Pair) pairs.get(i);
                    if (p.button.mode.equals(mode)) {
                        p.button.setSelected(true);
                        break;
                    }
                }
            }

            class MyLabel extends JLabel {

                MyLabel() {
                    setUI(new MyLabelUI());
                }

                // Label UI which underlines the label of the selected button
                class MyLabelUI extends BasicLabelUI {

                    /**
                     * Draws the text with its mnemonic as usual, then draws a line along the
                     * baseline across the full text width when this label belongs to the selected
                     * button.
                     */
                    protected void paintEnabledText(JLabel l, Graphics g, String s, int textX, int textY) {
                        int mnemIndex = l.getDisplayedMnemonic();
                        int textWidth = g.getFontMetrics().stringWidth(s);

                        g.setColor(l.getForeground());
                        BasicGraphicsUtils.drawString(g, s, mnemIndex, textX, textY);

                        if (MyLabel.this == selectedLabel) {
                            g.drawLine(textX, textY, textX + textWidth, textY);
                        }

                    }
                }
            }
        }

        class ImportAction extends AbstractAction {

            /**
             * A null result from the import dialog means nothing was imported. Otherwise setMode
             * rebuilds chooser1 so the new service is listed, and then selects it.
             */
            public void actionPerformed(ActionEvent evt) {
                String service = ImportServiceDialog.display();
                if (service != null) {
                    IntroPanel.this.setMode(IntroPanel.this.mode);
                    IntroPanel.this.chooser1.setSelectedItem(service);
                }

            }
        }

        class MyToggleButton extends JToggleButton {

            String mode;

            MyToggleButton(String icon, String key) {
                this.mode = key;
                setHorizontalAlignment(CENTER);
                setIcon(IconFactory.loadIcon(icon));
                setPressedIcon(IconFactory.loadIcon(icon));
                // Enablement is decided at construction and decided again by
                // ButtonPanel.setButtonStates.
                setEnabled(shouldBeEnabled());
            }

            /**
             * Connection mode needs at least one connection, and class mode a display name
             * matching the type and flag arguments. Service mode is always available. Any other
             * key is enabled when there is no region or when the region has at least one valid
             * master.
             */
            private boolean shouldBeEnabled() {
                if (mode.equals("connection")) {
                    return Project.currentProject.getSortedConnections().length != 0;
                } else if (mode.equals("class")) {
                    return Project.currentProject.getAllDisplayNamesWithTypeAndFlag(9, 8).length != 0;
                } else if (mode.equals("service_method")) {
                    return true;
                } else if (mode.equals("process")) {
                    return Project.currentProject.getAllProcesses(true).length != 0;
                }
                if (region == null) {
                    return true;
                }
                return PropertyTable.getValidMasterNames(region, true).length != 0;
            }
        }
    }

    /**
     * Static so it serves both the wizard and MasterDetailDialog. dialog is used only to refresh
     * the wizard's buttons, which happens only when dialog is a Wizard.
     */
    static class MasterDetailPanel extends JPanel implements ItemListener, DocumentListener, ApplyHook {

        private JLabel masterRegionLabel = new JLabel();
        private JLabel masterKeyLabel = new JLabel();
        private JLabel relationshipLabel = new JLabel();
        /**
         * Occupies the same bounds as the masterRegion combo. setReadOnlyMasterRegion shows
         * exactly one of the two.
         */
        private JLabel masterRegionName = new JLabel();
        private EditableComboBox masterRegion = new EditableComboBox();
        private UActionTextField masterKeys = new UActionTextField();
        private EditableComboBox relationship = new EditableComboBox();
        private JLabel detailKeyLabel = new JLabel();
        private UActionTextField detailKeys = new UActionTextField();
        private JCheckBox cascadeDeletes = new JCheckBox();
        private JCheckBox cascadeUpdates = new JCheckBox();
        private JDialog dialog;

        MasterDetailPanel(JDialog dialog) {
            MnemonicMessage mess;
            setLayout(null);

            // May be called from Wizard or Dialog
            mess = IDEMsg.getMnemonicMessage("MasterDataMM");
            this.dialog = dialog;
            masterRegionLabel.setText(mess.getText());
            masterRegionLabel.setDisplayedMnemonic(mess.getMnemonic());
            masterRegionLabel.setLabelFor(masterRegion.getTextField());

            mess = IDEMsg.getMnemonicMessage("MasterKeysMM");
            masterKeyLabel.setText(mess.getText());
            masterKeyLabel.setDisplayedMnemonic(mess.getMnemonic());
            masterKeyLabel.setLabelFor(masterKeys.getTextField());

            mess = IDEMsg.getMnemonicMessage("RelationshipMethodMM");
            relationshipLabel.setText(mess.getText());
            relationshipLabel.setDisplayedMnemonic(mess.getMnemonic());

            mess = IDEMsg.getMnemonicMessage("MasterDetailKeysMM");
            detailKeyLabel.setDisplayedMnemonic(mess.getMnemonic());
            detailKeyLabel.setText(mess.getText());
            detailKeyLabel.setLabelFor(detailKeys.getTextField());

            // Add checkboxes for cascasde operations
            mess = IDEMsg.getMnemonicMessage("MasterCascadeDeleteMM");
            cascadeDeletes.setText(mess.getText());
            cascadeDeletes.setMnemonic(mess.getMnemonic());
            mess = IDEMsg.getMnemonicMessage("MasterCascadeUpdateMM");
            cascadeUpdates.setText(mess.getText());
            cascadeUpdates.setMnemonic(mess.getMnemonic());

            // add listeners
            masterRegion.getTextField().getDocument().addDocumentListener(this);
            masterKeys.getTextField().getDocument().addDocumentListener(this);
            detailKeys.getTextField().getDocument().addDocumentListener(this);
            masterRegion.addItemListener(this);
            masterKeys.addActionListener(new ChooseMastersAction());
            detailKeys.addActionListener(new ChooseDetailsAction());

            add(masterRegionLabel);
            add(masterKeyLabel);
            add(relationshipLabel);
            add(masterRegion);
            add(masterRegionName);
            add(masterKeys);
            add(relationship);
            add(detailKeyLabel);
            add(detailKeys);
        }

        /**
         * Only text inserts and removals matter for button state; attribute changes are ignored.
         */
        @Override
        public void changedUpdate(DocumentEvent e) {
        }

        /**
         * The field column starts after the widest of the four labels plus 30 pixels. For example,
         * a 120-pixel widest label puts the fields at x = 150. The relationship row is placed only
         * when IDE.allowUserDefinedDataSources is set; otherwise the detail keys move up into that
         * row.
         */
        public void doLayout() {
            int x = LH_GAP;
            int y = TOP_BOTTOM_GAP;

            Dimension ml = masterRegionLabel.getPreferredSize();
            Dimension m = masterRegion.getPreferredSize();
            Dimension kl = masterKeyLabel.getPreferredSize();
            Dimension k = masterKeys.getPreferredSize();
            Dimension rml = relationshipLabel.getPreferredSize();
            Dimension rm = relationship.getPreferredSize();
            Dimension dl = detailKeyLabel.getPreferredSize();
            Dimension dk = detailKeys.getPreferredSize();
            Dimension nameSize = masterRegionName.getPreferredSize();

            int maxWidth = Math.max(ml.width, kl.width);
            maxWidth = Math.max(maxWidth, dl.width);
            maxWidth = Math.max(maxWidth, rml.width);
            maxWidth += LH_GAP + LABEL_FIELD_GAP;

            int fieldWidth = DEFAULT_COMBO_WIDTH;
            int fieldHeight = m.height;

            masterRegionLabel.setBounds(x, y, ml.width, ml.height);
            masterRegion.setBounds(maxWidth, y, fieldWidth, fieldHeight);
            // The read-only name uses its own preferred width but the combo's height, so both sit
            // in the same row.
            masterRegionName.setBounds(maxWidth, y, nameSize.width, fieldHeight);
            y += fieldHeight + LABEL_FIELD_GAP;

            // assume the keylabel, keyname, relationship method and detail
            // key label are all the same
            masterKeyLabel.setBounds(x, y, kl.width, kl.height);
            masterKeys.setBounds(maxWidth, y, fieldWidth, fieldHeight);

            if (IDE.allowUserDefinedDataSources) {
                y += fieldHeight + LABEL_FIELD_GAP;
                relationshipLabel.setBounds(x, y, rml.width, rml.height);
                relationship.setBounds(maxWidth, y, fieldWidth, fieldHeight);

            }
            y += fieldHeight + LABEL_FIELD_GAP;
            detailKeyLabel.setBounds(x, y, dl.width, dl.height);
            detailKeys.setBounds(maxWidth, y, fieldWidth, fieldHeight);

        }

        @Override
        public void insertUpdate(DocumentEvent e) {
            if (dialog instanceof Wizard) {
                Wizard d = (Wizard) dialog;
                d.setButtonState();
            }
        }

        /**
         * The page never blocks Next or Finish by itself. The key-count check runs in
         * validatePanel when a validating page change leaves it.
         */
        public boolean isPanelValid() {
            return true;
        }

        /**
         * Key fields and cascade options are enabled only while a master is chosen. The
         * relationship list also needs the master region to exist and to be in a custom data
         * source.
         */
        @Override
        public void itemStateChanged(ItemEvent e) {
            // Get the selected region.
            String selectedRegion = masterRegion.isVisible()
                    ? (String) masterRegion.getSelectedItem()
                    : masterRegionName.getText();
            JComponent symbol;

            boolean selected = selectedRegion != null && selectedRegion.length() != 0;
            masterKeys.setEnabled(selected);
            detailKeys.setEnabled(selected);
            cascadeDeletes.setEnabled(selected);
            cascadeUpdates.setEnabled(selected);

            // Enable relationship list only if the master region exists and
            // is in a custom data source.
            if (selected) {
                symbol = PropertyTable.getDataRegion(LayoutPanel.thePanel.contentPane, selectedRegion);
                relationship.setEnabled(symbol != null && PropertyTable.isInCustomDataSource(symbol));
            } else {
                relationship.setEnabled(false);
            }

            populateRelalationships();

            if (dialog instanceof Wizard) {
                Wizard d = (Wizard) dialog;
                d.setButtonState();
            }
        }

        /**
         * Sorts validMasterNames in place, so the caller's array is reordered. Then loads the
         * stored master, keys, relationship method and cascade flags into the controls.
         */
        void populate(JComponent component, String[] validMasterNames) {
            String name;

            if (component == LayoutPanel.thePanel.topLevelComponent) {
                name = (LayoutPanel.thePanel.type == 0
                        || LayoutPanel.thePanel.type == 47)
                        ? "<form>"
                        : "<component>";
            } else {
                AttributeSet attributes = LayoutPanel.thePanel.getAttributes(component);
                name = (String) attributes.getAttribute(XAttribute.DISPLAY_NAME);
            }

            // sort the valid master names and use them as the choices
            Arrays.sort(validMasterNames);
            masterRegion.setModel(new ArrayComboBoxModel(validMasterNames));

            // fill in the fields in the panel
            AttributeSet attributes = LayoutPanel.thePanel.getAttributes(component);
            String masterRegionName = (String) attributes.getAttribute(XAttribute.MASTER_REGION);
            String masterKeys = (String) attributes.getAttribute(XAttribute.MASTER_KEYS);
            String detailKeys = (String) attributes.getAttribute(XAttribute.DETAIL_KEYS);
            String relationshipMethod = (String) attributes.getAttribute(XAttribute.RELATIONSHIP_METHOD);

            String doCascadeDeletes = (String) attributes.getAttribute(XAttribute.CASCADE_DELETES);
            String doCascadeUpdates = (String) attributes.getAttribute(XAttribute.CASCADE_UPDATES);
            masterRegion.setSelectedItem(masterRegionName);
            this.masterKeys.setText(masterKeys);
            relationship.setText(relationshipMethod);
            this.detailKeys.setText(detailKeys);
            populateRelalationships();
            // equalsIgnoreCase on the literal handles a missing attribute: null gives false.
            cascadeDeletes.setSelected("true".equalsIgnoreCase(doCascadeDeletes));
            cascadeUpdates.setSelected("true".equalsIgnoreCase(doCascadeUpdates));

            // We will disable or selectively enable relationship method
            // in the code below.
            boolean selected = masterRegionName != null && masterRegionName.length() != 0;
            this.masterKeys.setEnabled(selected);
            this.detailKeys.setEnabled(selected);
            cascadeDeletes.setEnabled(selected);
            cascadeUpdates.setEnabled(selected);
            // Enable the relationship method only if a master region is set
            // and the component is in a custom data source.
            if (selected) {
                PropertyTable.getDataRegion(LayoutPanel.thePanel.contentPane, masterRegionName);
                boolean inCDS = PropertyTable.isInCustomDataSource(component);
                relationship.setEnabled(inCDS);
            } else {
                relationship.setEnabled(false);
            }
        }

        /**
         * Lists relationship methods between the master region's target table and the detail table
         * chosen in the live wizard. The detail table is null when no wizard is open, for example
         * in MasterDetailDialog. Without a master, connection or table, the current list is left
         * as it is.
         */
        private void populateRelalationships() {
            // Compute the list of relationships
            String masterRegionName = (String) masterRegion.getSelectedItem();
            if (masterRegionName == null || masterRegionName.length() == 0) {
                return;
            }

            // Look up the table of the current data region
            JComponent symbol = PropertyTable.getDataRegion(LayoutPanel.thePanel.contentPane, masterRegionName);
            NXJAttributeSet attributes = LayoutPanel.thePanel.getAttributes(symbol);
            DatabaseConnection connection = PropertyTable.getConnection(symbol);
            String table = (String) attributes.getAttribute(XAttribute.TARGET_TABLE);
            String detailTable;

            if (DBWizard.theWizard == null) {
                detailTable = null;
            } else {
                detailTable = (String) DBWizard.theWizard.introPanel.chooser2.getSelectedItem();
            }

            if (connection == null || table == null || table.length() == 0) {
                return;
            }
            String[] choices = connection.getRelationshipMethods(table, detailTable);
            Arrays.sort(choices);
            relationship.setModel(new ArrayComboBoxModel(choices));
        }

        /**
         * A null argument restores the editable combo. Any other text shows that name as a fixed
         * label in its place.
         */
        private void setReadOnlyMasterRegion(String text) {
            if (text == null) {
                masterRegionName.setVisible(false);
                masterRegion.setVisible(true);
            } else {
                masterRegionName.setText(text);
                masterRegionName.setVisible(true);
                masterRegion.setVisible(false);

            }
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            if (dialog instanceof Wizard) {
                Wizard d = (Wizard) dialog;
                d.setButtonState();
            }
        }

        // Ensure that the number of master keys and detailKey fields are the same.
        boolean validatePanel() {
            StringTokenizer t1 = new StringTokenizer(masterKeys.getText(), ";");
            StringTokenizer t2 = new StringTokenizer(detailKeys.getText(), ";");
            int n1 = t1.countTokens();
            int n2 = t2.countTokens();

            // Get the selected region.
            String selectedRegion = masterRegion.isVisible()
                    ? (String) masterRegion.getSelectedItem()
                    : masterRegionName.getText();
            if (selectedRegion == null || selectedRegion.trim().length() == 0) {
                return true;
            }

            if (n1 != n2) {
                IDE.theFrame.displayError(IDEMsg.getMessage("WrongMasters"));
                return false;
            }

            return true;
        }

        class ChooseMastersAction extends AbstractAction {

            /**
             * Offers the master region's columns as key choices. When the master is the top-level
             * component and the layout type is 47, it instead offers the process activity's
             * operands, each mapped to its bound variable or its normalized name.
             */
            public void actionPerformed(java.awt.event.ActionEvent e) {
                String outerRegion = (String) masterRegion.getSelectedItem();
                JComponent symbol = PropertyTable.getDataRegion(LayoutPanel.thePanel.contentPane, outerRegion);
                String[] cols;
                if (symbol == LayoutPanel.thePanel.topLevelComponent && LayoutPanel.thePanel.type == 47) {
                    // for BPM prcesses, grab the operand names associated with
                    // the process to present a list of choices
                    NXJAttributeSet attr = LayoutPanel.thePanel.getAttributes(symbol);
                    String process = (String) attr.getAttribute(XAttribute.PROCESS);
                    String activity = (String) attr.getAttribute(XAttribute.ACTIVITY);

                    if (process.trim().length() == 0 || activity.trim().length() == 0) {
                        cols = new String[0];
                    } else {
                        BPMProcess p = BPMProcess.findOrCreateProcess(process);
                        String[] names = p.getOperandNames(activity);
                        cols = new String[names.length];
                        for (int i = 0; i < names.length; i++) {
                            String var = ActivityWizard.getOperandVariable(symbol, names[i]);
                            cols[i] = var != null
                                    ? var
                                    : Generate.getNormalizedName(names[i]).toString();
                        }
                    }
                } else {
                    cols = PropertyTable.getDataRegionColumns(symbol);
                }

                Arrays.sort(cols);

                // Let the user choose the master keys
                String keys = masterKeys.getText();
                String badMasters;
                // A null result leaves the current keys unchanged; otherwise the returned text
                // replaces them.
                badMasters = InOutChooser.display(IDE.theFrame,
                        IDEMsg.getMessage("MasterKeyTitle"), keys, cols, true);
                if (badMasters != null) {
                    masterKeys.setText(badMasters);
                }
            }
        }

        class ChooseDetailsAction extends AbstractAction {

            public void actionPerformed(java.awt.event.ActionEvent e) {
                DBWizard dbWizard = DBWizard.theWizard;

                // Offer the scalar fields of the current data source
                String[] symbols = desc.getScalarFieldNames();
                Arrays.sort(symbols);
                String keys = detailKeys.getText();
                String badMasters;
                badMasters = InOutChooser.display(IDE.theFrame,
                        IDEMsg.getMessage("DetailKeyLabel"), keys, symbols, true);
                if (badMasters != null) {
                    detailKeys.setText(badMasters);
                }

            }
        }
    }

    /**
     * Column selection page. The chosen columns travel as one ";"-joined string through
     * InOutPanel's included entries.
     */
    class CDFPanel extends InOutPanel implements ApplyHook {

        private boolean hasColumns;

        public CDFPanel() {
            super(true);
        }

        /**
         * Splits the included entries on ";" into a list in page order. An empty string gives an
         * empty list.
         */
        private ArrayList getSelectedColumns() {
            ArrayList selected = new ArrayList();
            String label = getIncludedEntries();

            StringTokenizer tok = new StringTokenizer(label, ";");

            while (tok.hasMoreTokens()) {
                selected.add(tok.nextToken());
            }

            return selected;
        }

        /**
         * All scalar fields of desc are offered. When the region already has children, only those
         * PropertyTable still reports as available start out included. Styles 3 and 4 also leave
         * out fields typed "text". For example, columns a, b and c, with b typed text and style 3,
         * start with "a;c" included.
         */
        void populate() {
            String[] columns = desc == null
                    ? new String[0]
                    : desc.getScalarFieldNames();

            // Determine if the region is empty.
            boolean isEmpty = DBWizard.this.component.getComponentCount() == 0;

            // Array of included fields
            String[] included;
            int style = DBWizard.this.introPanel.styles.getSelectedIndex();

            // If the region already has components, include only the
            // columns still available for it
            if (!isEmpty) {
                included = PropertyTable.getAvailableColumnsForRegion(DBWizard.this.component, columns);
            } else {
                included = columns;
            }

            // Remember whether the data source has any columns at all
            hasColumns = columns.length != 0;

            // For these styles, leave out fields whose type is text.
            if (style == 3
                    || style == 4) {
                ArrayList values = new ArrayList();
                for (int i = 0; i < included.length; i++) {
                    String column = included[i];
                    String datatype = desc.getScalarFieldType(column);
                    if (!datatype.equalsIgnoreCase("text")) {
                        values.add(column);
                    }
                }
                included = (String[]) values.toArray(new String[values.size()]);
            }

            // Convert the the array to a string
            String label;
            if (included.length != 0) {
                StringBuilder buffer = new StringBuilder();
                buffer.append(included[0]);
                for (int i = 1; i < included.length; i++) {
                    buffer.append(';');
                    buffer.append(included[i]);
                }
                label = buffer.toString();
            } else {
                label = "";
            }

            super.populate(label, columns);

        }

        /**
         * Each change to the included list refreshes the wizard's Next and Finish states.
         */
        public void valueChanged(ListSelectionEvent e) {
            super.valueChanged(e);
            DBWizard.this.setButtonState();
        }

        /**
         * Valid when at least one column is included, or when the source has none to include. For
         * example, columns exist but none are ticked means invalid.
         */
        public boolean isPanelValid() {
            return getIncludedEntries().length() != 0 || !hasColumns;
        }
    }

    // Dialog for editing the master/detail settings of a region
    static class MasterDetailDialog extends JDialog {

        private InnerPanel innerPanel;
        private JComponent component;
        /**
         * Set only by a successful apply. display returns null when it is still false after the
         * modal dialog closes.
         */
        private boolean applied;
        private static final int WIDTH = 475;
        private static final int BOTTOM_INSET = 20;
        private static final int HEIGHT = 200;
        private static final int DIALOG_TITLE_GAP = 25;
        private static final int LH_GAP = 20;
        private static final int RH_GAP = 20;
        private static final int BOTTOM_GAP = 10;
        private static final int LABEL_GAP = 20;
        private static final int BUTTON_GAP = 20;
        private static final int BUTTON_WIDTH = 90;
        private static final int BUTTON_HEIGHT = 25;

        /**
         * Modal, so display's setVisible(true) returns only after OK or Cancel hides the dialog.
         */
        MasterDetailDialog(JComponent component) {
            super(IDE.theFrame, IDEMsg.getMessage("MasterDetailDialogTitle"),
                    true);
            this.component = component;
            Insets insets = getInsets();
            // The BoxLayout is created before the panel is added and installed afterwards; it
            // stacks the single inner panel vertically.
            BoxLayout layout = new BoxLayout(getContentPane(), BoxLayout.Y_AXIS);

            setSize(WIDTH + insets.left + insets.right,
                    HEIGHT + insets.top + insets.bottom);

            // Turn off resizability except on Linux.
            if (!System.getProperty("os.name").equals("Linux")) {
                setResizable(false);
            }
            innerPanel = new InnerPanel();
            getContentPane().add(innerPanel);
            getContentPane().setLayout(layout);
        }

        /**
         * Checks the entries, then writes all seven master/detail attributes in one undoable step.
         * Returning false keeps the dialog open. When the master name is empty, empty keys are
         * stored.
         */
        private boolean apply() {
            // Get the attributes we want to modify
            String masterRegionName, oldMaster, oldAutoFind;
            MasterDetailPanel panel = innerPanel.masterDetailPanel;
            NXJAttributeSet attributes = LayoutPanel.thePanel.getAttributes(component);

            oldMaster = (String) attributes.getAttribute(XAttribute.MASTER_REGION);
            oldAutoFind = (String) attributes.getAttribute(XAttribute.AUTO_FIND);

            String relationshipMethod = (String) innerPanel.masterDetailPanel.relationship.getSelectedItem();

            String masterKeys = innerPanel.masterDetailPanel.masterKeys.getText().trim();
            StringTokenizer t1 = new StringTokenizer(masterKeys, ";");
            int n1 = t1.countTokens();

            String detailKeys = innerPanel.masterDetailPanel.detailKeys.getText().trim();
            StringTokenizer t2 = new StringTokenizer(detailKeys, ";");
            int n2 = t2.countTokens();

            if (panel.masterRegion.isVisible()) {
                masterRegionName = panel.masterRegion.getText().trim();
            } else {
                masterRegionName = panel.masterRegionName.getText();
            }
            if (masterRegionName.length() == 0) {
                masterKeys = "";
                detailKeys = "";
            }

            if (n1 != n2) {
                IDE.theFrame.displayError(IDEMsg.getMessage("MasterDetailKeysMismatch"));
                return false;
            }

            // A master with no keys and no relationship method asks for confirmation. Any answer
            // but Yes cancels the apply.
            if (masterRegionName.length() != 0 && n1 == 0) {
                if (relationshipMethod == null) {
                    int result = JOptionPane.showConfirmDialog(this,
                            IDEMsg.getMessage("MasterDetailMissingKeysError"),
                            IDEMsg.getMessage("MasterDetailMissingKeysTitle"),
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.QUESTION_MESSAGE, null);
                    if (result != JOptionPane.YES_OPTION) {
                        return false;
                    }
                }

            }

            // Set the master/detail keys and the fact that we should auto find the record
            Object bindingAttributes[] = new Object[]{
                XAttribute.MASTER_REGION,
                XAttribute.MASTER_KEYS,
                XAttribute.DETAIL_KEYS,
                XAttribute.CASCADE_DELETES,
                XAttribute.CASCADE_UPDATES,
                XAttribute.AUTO_FIND,
                XAttribute.RELATIONSHIP_METHOD
            };

            // The undo log records these attributes before the writes below change them, so one
            // undo restores all seven.
            LayoutPanel.thePanel.undoLog.changeAttributes(component, bindingAttributes);
            LayoutPanel.thePanel.setComponentAttribute(component,
                    XAttribute.MASTER_REGION, masterRegionName
            );
            LayoutPanel.thePanel.setComponentAttribute(component,
                    XAttribute.RELATIONSHIP_METHOD,
                    relationshipMethod == null ? "" : relationshipMethod
            );
            LayoutPanel.thePanel.setComponentAttribute(component,
                    XAttribute.MASTER_KEYS, masterKeys
            );
            LayoutPanel.thePanel.setComponentAttribute(component,
                    XAttribute.DETAIL_KEYS, detailKeys
            );
            boolean selected = innerPanel.masterDetailPanel.cascadeDeletes.isSelected();
            boolean updateSelected = innerPanel.masterDetailPanel.cascadeUpdates.isSelected();
            LayoutPanel.thePanel.setComponentAttribute(component,
                    XAttribute.CASCADE_DELETES, selected ? "true" : "false"
            );
            LayoutPanel.thePanel.setComponentAttribute(component,
                    XAttribute.CASCADE_UPDATES, updateSelected ? "true" : "false"
            );
            // Default AUTO_FIND to true if we're setting the master for the
            // first time.
            if (masterRegionName.length() != 0 && (oldMaster == null || oldMaster.length() == 0)) {
                oldAutoFind = "true";
            }

            LayoutPanel.thePanel.setComponentAttribute(component,
                    XAttribute.AUTO_FIND, oldAutoFind);

            // Update Property Table
            PropertyTable.thePropertyTable.populate();
            applied = true;

            return true;
        }

        // Static method to instantiate a MasterDetailDialog and then to display 
        // it
        public static Object display(JComponent component, String[] validMasterNames,
                Object attributeName) {
            Rectangle r = IDE.theFrame.getBounds();
            MasterDetailDialog dialog = new MasterDetailDialog(component);

            NXJAttributeSet attributes = LayoutPanel.thePanel.getAttributes(component);
            String mode = (String) attributes.getAttribute(XAttribute.BINDING_TYPE);
            String masterRegion = (String) attributes.getAttribute(XAttribute.BINDING_OUTER);

            // Use default insets if the dialog reports none
            Insets in = dialog.getInsets();
            // A dialog not yet shown can report zero insets, so 24 and 4 are used for the height
            // calculation.
            if (in.top == 0) {
                in.top = 24;
                in.bottom = 4;
            }

            dialog.setBounds(Math.max(0, r.x + (r.width - WIDTH) / 2),
                    Math.max(0, r.y + (r.height - HEIGHT) / 2),
                    WIDTH,
                    HEIGHT + in.top + in.bottom);

            // Populate the master/detail dialog and show it
            dialog.innerPanel.masterDetailPanel.populate(component, validMasterNames);
            // A property binding shows its outer data view as a fixed master name instead of the
            // combo.
            if ("property".equals(mode)) {
                dialog.innerPanel.masterDetailPanel.setReadOnlyMasterRegion(masterRegion);
            }
            // In order to use the DataSourceDescriptor.getScalarFieldNames method, we have to first
            // set the static data source, which may throw a ClassNotFoundException if the
            // thing is not compiled
            try {
                // If the component's descriptor cannot be loaded, the dialog is never shown. The
                // error is displayed and null is returned.
                desc = DataSourceDescriptor.getDescriptor(component);
                dialog.validate();
                dialog.setVisible(true);
                if (!dialog.applied) {
                    return null;
                }
                return attributes.getAttribute(attributeName);

            } catch (ClassNotFoundException ex) {
                IDE.theFrame.displayError(ex.getMessage());
                return null;
            }
        }

        class InnerPanel extends JPanel {

            private MasterDetailPanel masterDetailPanel = new MasterDetailPanel(MasterDetailDialog.this);
            private AbstractAction okAction;
            private AbstractAction cancelAction;
            private JButton okButton = new JButton();
            private JButton cancelButton = new JButton();
            private JButton helpButton = new JButton();

            {
                okAction = new OKAction();
                cancelAction = new CancelAction();

            }

            public InnerPanel() {
                MnemonicMessage ok = IDEMsg.getMnemonicMessage("OkMM");
                MnemonicMessage cancel = IDEMsg.getMnemonicMessage("CancelMM");
                MnemonicMessage help = IDEMsg.getMnemonicMessage("HelpMM");

                setLayout(null);
                okButton.setText(ok.getText());
                okButton.setMnemonic(ok.getMnemonic());
                okButton.addActionListener(okAction);

                cancelButton.setText(cancel.getText());
                cancelButton.setMnemonic(cancel.getMnemonic());
                cancelButton.addActionListener(cancelAction);

                helpButton.setText(help.getText());
                helpButton.setMnemonic(help.getMnemonic());

                add(masterDetailPanel);

                add(okButton);
                add(cancelButton);
                add(helpButton);

                // Enter anywhere in the panel acts as OK and Escape as Cancel. Both fire on key
                // press.
                registerKeyboardAction(okAction, "",
                        KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                        JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
                registerKeyboardAction(cancelAction, "",
                        KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                        JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            }

            /**
             * The master/detail page fills the area above the button row. The three buttons share
             * the widest preferred width and are right-aligned. For example, a width of 475 and
             * buttons 80 wide put OK at 215, Cancel at 295 and Help at 375.
             */
            public void doLayout() {
                Dimension d = getSize();
                Dimension ok = okButton.getPreferredSize();
                Dimension cancel = cancelButton.getPreferredSize();
                Dimension help = helpButton.getPreferredSize();

                int maxWidth = Math.max(ok.width, help.width);
                maxWidth = Math.max(maxWidth, cancel.width);

                masterDetailPanel.setBounds(0, 0, d.width, d.height - ok.height - BOTTOM_INSET);
                okButton.setBounds(d.width - 3 * maxWidth - BOTTOM_INSET,
                        d.height - ok.height - BOTTOM_GAP,
                        maxWidth, ok.height);
                cancelButton.setBounds(d.width - 2 * maxWidth - BOTTOM_INSET,
                        d.height - ok.height - BOTTOM_GAP,
                        maxWidth, ok.height);
                helpButton.setBounds(d.width - maxWidth - BOTTOM_INSET,
                        d.height - ok.height - BOTTOM_GAP,
                        maxWidth, ok.height);
                okButton.validate();
                cancelButton.validate();
                helpButton.validate();
            }

            class OKAction extends AbstractAction {

                public void actionPerformed(java.awt.event.ActionEvent e) {

                    // The dialog stays open when apply rejects the entries.
                    if (apply()) {
                        MasterDetailDialog.this.setVisible(false);
                    }
                }
            }

            class CancelAction extends AbstractAction {

                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // Hiding ends the modal wait in display. applied stays false, so display
                    // returns null.
                    MasterDetailDialog.this.setVisible(false);
                }
            }
        }
    }
}
