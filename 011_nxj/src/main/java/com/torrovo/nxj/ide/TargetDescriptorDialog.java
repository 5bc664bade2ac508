/*
 * Shows a two-tab properties dialog that edits either an entry point's TargetDescriptor or a
 * MenuDescriptor. The constructor chosen picks the tab set: a general tab with an entry-point-name
 * tab, or a general tab with a menu-items table. Every panel is given the same descriptor object,
 * and each panel's apply writes its edits into it. The static display methods build a dialog,
 * center it over IDE.theFrame and show it. The dialog's own apply then either stores the edited
 * descriptor in the current project or, for a new item, keeps it in result, which displayNewMenu
 * reads once setVisible returns.
 */
package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.pub.NameValuePair;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * A class to show Target Properties dialogs.
 */

public class TargetDescriptorDialog extends PropertyDialog {
    /**
     * Project path of the item being edited; apply uses it to find the owning project and to key
     * the stored descriptor.
     */
    private String path;
    /**
     * Descriptor shared with the panels, so whatever they write in their apply methods is what the
     * dialog's apply stores or returns.
     */
    private TargetDescriptor desc;
    /**
     * Stays null unless apply runs on a dialog built with isNew true.
     */
    private TargetDescriptor result;
    /**
     * Chooses between saving into the project (false) and handing the descriptor back through
     * result (true).
     */
    private boolean isNew;

//*****************************************************************************
//
//   The static part of this class
//
//*****************************************************************************

    private static TargetDescriptorDialog theDialog;

    /**
     * Title prefix for entry point dialogs; the constructor appends the base name of the path.
     */
    private static final String ENTRY_TITLE = IDEMsg.getMessage("ENTRY_TITLE");

    /**
     * Title prefix for menu dialogs, used the same way as ENTRY_TITLE.
     */
    private static final String MENU_TITLE = IDEMsg.getMessage("MENU_TITLE");

    /**
     * The tab titles, tooltips and help files are parallel arrays whose order must follow the
     * panel array in the entry point constructor: index 0 is GeneralPanel, index 1 is
     * EntryPointNamePanel.
     */
    private static final String[] titles = {
        IDEMsg.getMessage("Target_Properties"),
        IDEMsg.getMessage("EntryPointNameTab")
    };

    /**
     * Pixel spacings shared by the manual doLayout methods of the panels below, which all use a
     * null layout.
     */
    private static final int LABEL_GAP = 10;
    private static final int LH_GAP = 20;
    private static final int RH_GAP = 20;
    private static final int ROW_GAP = 10;
    private static final int TOP_BOTTOM_GAP = 20;


    /**
     * Tooltips for the entry point tabs, in the same order as titles.
     */
    private static final String[] tooltips = {
        IDEMsg.getMessage("Target_Properties"),
        IDEMsg.getMessage("EntryPointNameTab")
    };

    /**
     * Help pages for the entry point tabs, in the same order as titles.
     */
    private static final String[] helpFiles = {
        "EntryPointProperties.html",
        "EntryPointName.html"
    };

    /**
     * Menu-dialog counterparts of titles, tooltips and helpFiles, ordered to match GeneralPanel
     * followed by MenuPanel.
     */
    private static final String[] menuTitles = {
        IDEMsg.getMessage("Target_Properties"),
        IDEMsg.getMessage("Menu_Items")
    };
    private static final String[] menuTooltips = {
        IDEMsg.getMessage("Target_Properties"),
        IDEMsg.getMessage("Menu_Items")
    };

    /**
     * Help pages for the menu tabs, in the same order as menuTitles.
     */
    private static final String[] menuHelpFiles = {
        "EntryPointProperties.html",
        "MenuItems.html"
    };

    /**
     * Content size passed to the base dialog and also used for centering; the display methods add
     * the window insets to HEIGHT when setting the bounds.
     */
    private static final int WIDTH = 500;
    private static final int HEIGHT = 350;

//*****************************************************************************
//
//   The methods
//
//*****************************************************************************

    public TargetDescriptorDialog(String path,
                                  TargetDescriptor desc, boolean isNew) {
        // Both panels get the same desc, so edits from either tab land on one object.
        super(IDE.theFrame, ENTRY_TITLE + " " +
                BrowserNode.getBaseName(path),
                new JPanel[] { new GeneralPanel(desc),
                new EntryPointNamePanel(desc) },
                titles, tooltips, helpFiles,
                WIDTH, HEIGHT);

        this.path = path;
        this.desc = desc;
        this.isNew = isNew;
        result = null;
        // Each constructor overwrites the static theDialog, so it refers to the dialog built most
        // recently.
        theDialog = this;
    }

    /**
     * isNew is true when a new menu item is being created.
     */

    public TargetDescriptorDialog(String path,
                                  MenuDescriptor desc, boolean isNew) {
        // The menu descriptor goes to GeneralPanel, which takes a TargetDescriptor, so the general
        // tab edits the menu's label, description and portlet flag just as it does for an entry
        // point.
        super(IDE.theFrame, MENU_TITLE + " " +
                BrowserNode.getBaseName(path),
                new JPanel[] { new GeneralPanel(desc),
                new MenuPanel(desc) },
                menuTitles, menuTooltips, menuHelpFiles,
                WIDTH, HEIGHT);

        this.path = path;
        this.desc = desc;
        this.isNew = isNew ;
        // result is not assigned here; as an instance field it starts as null.
        theDialog = this;
    }

    // Keeps the descriptor as the result for a new item, otherwise
    // stores it in the project.
    public void apply() {
        // The base dialog's apply runs first, before the descriptor is either kept or saved.
        super.apply();

        if (isNew) {

            // The same descriptor instance the panels edited is kept, not a copy.
            result = desc;

        } else {

            // Looks up the project that owns path through Project.currentProject, then writes the
            // descriptor and persists it with store.
            Project prj = Project.currentProject.getProject(path);

            prj.setTargetDescriptor(path, desc);
            prj.store();

        }
    }


    /**
     * Opens the dialog for an existing entry point; isNew is false, so apply saves straight into
     * the project.
     */
    public static void display(String path, TargetDescriptor descriptor) {

        TargetDescriptorDialog d =
            new TargetDescriptorDialog(path, descriptor, false);

        Rectangle r = IDE.theFrame.getBounds();
        Insets i = d.getInsets();

        // When the dialog reports a zero top inset, fixed values of 24 pixels on top and 4 below
        // are used so the window height still leaves room for decorations.
        if (i.top == 0) {
            i.top = 24;
            i.bottom = 4;
        }

        // Centers the dialog on the main frame and clamps it to 0. For example, a frame at x=100
        // with width 800 gives 100+(800-500)/2=250, while a frame at x=0 only 400 wide gives -50,
        // which becomes 0. With the fallback insets the height is 350+24+4=378.
        d.setBounds(Math.max(0, r.x + (r.width - WIDTH)/2),
                    Math.max(0, r.y + (r.height - HEIGHT)/2),
                    WIDTH, HEIGHT + i.top + i.bottom);
        d.validate();
        d.setVisible(true);
    }


    /**
     * Shows the properties dialog for an existing menu.
     */

    public static void display(String path, MenuDescriptor descriptor) {

        boolean isNew = false;

        // Delegates to the three-argument form with isNew false.
        display(path, descriptor, isNew);
    }


    /**
     * Same sizing and centering as the entry point display, but builds the menu variant; isNew
     * decides whether apply saves or returns.
     */
    public static void display(String path, MenuDescriptor descriptor,
                               boolean isNew) {

        TargetDescriptorDialog d = new
            TargetDescriptorDialog(path, descriptor, isNew);

        Rectangle r = IDE.theFrame.getBounds();
        Insets i = d.getInsets();

        if (i.top == 0) {
            i.top = 24;
            i.bottom = 4;
        }

        d.setBounds(Math.max(0, r.x + (r.width - WIDTH)/2),
                    Math.max(0, r.y + (r.height - HEIGHT)/2),
                    WIDTH, HEIGHT + i.top + i.bottom);
        d.validate();
        d.setVisible(true);
    }


    /*
     * Create New Menu Item
     */

    public static MenuDescriptor displayNewMenu(String path) {

        // Builds a file descriptor for the menu that is about to be created. Type 5 is the code
        // that MyAddDeleteTable.getType returns for the Menu label.
        Project.FileDescriptor fd = new Project.FileDescriptor();

        fd.path = path;
        fd.type = 5;

        // The menu descriptor is created from that file descriptor, using the base name of path.
        MenuDescriptor descriptor = new MenuDescriptor(fd, BrowserNode.getBaseName(path));

        // isNew true makes apply leave the project alone and put the descriptor in result.
        TargetDescriptorDialog d = new
            TargetDescriptorDialog(path, descriptor, true);

        Rectangle r = IDE.theFrame.getBounds();
        Insets i = d.getInsets();

        if (i.top == 0) {
            i.top = 24;
            i.bottom = 4;
        }

        d.setBounds(Math.max(0, r.x + (r.width - WIDTH)/2),
                    Math.max(0, r.y + (r.height - HEIGHT)/2),
                    WIDTH, HEIGHT + i.top + i.bottom);
        d.validate();
        d.setVisible(true);

        // Reads result once setVisible returns; it is null unless apply ran. The cast holds
        // because result can only be the MenuDescriptor built above.
        return (MenuDescriptor)d.result;
    }

//*****************************************************************************
//
//   GeneralPanel class
//
//*****************************************************************************
    static class GeneralPanel extends PropertyDialogPanel {
        /**
         * Descriptor read by populate and written by apply; it is shared with the dialog and the
         * other tab.
         */
        private TargetDescriptor desc;

        private JLabel defaultLabelLabel = new JLabel();
        private JTextField defaultLabel = new JTextField();

        private JLabel descriptionLabel = new JLabel();
        private JCheckBox exposeAsPortlet = new JCheckBox();
        private JTextField description = new JTextField();

        /**
         * The panel registers itself as the document listener for both text fields and as the item
         * listener for the check box, so the base panel class sees every edit.
         */
        GeneralPanel(TargetDescriptor desc) {
            this.desc = desc;

            // With a null layout, component positions come only from doLayout below.
            setLayout(null);

            MnemonicMessage msgDefLabel     = IDEMsg.getMnemonicMessage("Default_Label");
            MnemonicMessage msgExPortlet    = IDEMsg.getMnemonicMessage("ExposeAsPortletMM");
            MnemonicMessage msgDesc         = IDEMsg.getMnemonicMessage("DescriptionMM");
            MnemonicMessage msgAddEntry     = IDEMsg.getMnemonicMessage("AddEntryPointMM");

            defaultLabelLabel.setText(msgDefLabel.getText());
            defaultLabelLabel.setDisplayedMnemonic(msgDefLabel.getMnemonic());
            defaultLabelLabel.setLabelFor(defaultLabel);
            defaultLabel.getDocument().addDocumentListener(this);

            exposeAsPortlet.setText(msgExPortlet.getText());
            exposeAsPortlet.setMnemonic(msgExPortlet.getMnemonic());
            exposeAsPortlet.addItemListener(this);

            descriptionLabel.setText(msgDesc.getText());
            descriptionLabel.setDisplayedMnemonic(msgDesc.getMnemonic());
            descriptionLabel.setLabelFor(description);
            description.getDocument().addDocumentListener(this);

            add(defaultLabelLabel);
            add(descriptionLabel);
            add(exposeAsPortlet);
            add(defaultLabel);
            add(description);
        }

        /**
         * Copies the field values into the descriptor without checking them; blank checks happen
         * separately in isPanelValid.
         */
        public void apply() {
            desc.defaultLabel = defaultLabel.getText();
            desc.exposeAsPortlet = exposeAsPortlet.isSelected();
            desc.description = description.getText();
        }

        /**
         * Places three rows: description, then default label, then the portlet check box. Example:
         * if the widest label is 80 px wide, the field column starts at x=20+80+10=110, and in a
         * 500 px panel each field is 500-110-20=370 px wide.
         */
        public void doLayout() {
            Dimension sz = getSize();
            Component[] children = getComponents();
            int x, y, width, height, widestLabelWidth = 0, labelHeight = 0;

            // Find the size of the widest and tallest label
            for (int i = 0; i < children.length; i++) {

                Dimension ps = children[i].getPreferredSize();

                // Only JLabel children count here. labelHeight takes the preferred height of the
                // last JLabel in child order, which is descriptionLabel.
                if (children[i] instanceof JLabel) {

                    widestLabelWidth = Math.max(widestLabelWidth, ps.width);
                    labelHeight = ps.height;

                }
            }

            x = LH_GAP + widestLabelWidth + LABEL_GAP;
            width = sz.width - x - RH_GAP;
            // Both text fields use the default label field's preferred height.
            height = defaultLabel.getPreferredSize().height;

            y = TOP_BOTTOM_GAP;

            descriptionLabel.setBounds(LH_GAP, y, widestLabelWidth, labelHeight);
            description.setBounds(x, y, width, height);

            y += height + ROW_GAP;

            defaultLabelLabel.setBounds(LH_GAP, y, widestLabelWidth,
                                        labelHeight);
            defaultLabel.setBounds(x, y, width, height);

            Dimension ps = exposeAsPortlet.getPreferredSize();

            // The check box sits in the label column, one row below the default label field, at
            // its preferred size.
            exposeAsPortlet.setBounds(LH_GAP, y + height + ROW_GAP, ps.width, ps.height);

        }

        /**
         * Only an empty string is rejected; a label made of spaces, such as "  " with length 2,
         * passes. With showMessage false the check runs silently.
         */
        public boolean isPanelValid(boolean showMessage) {
            // The default Label cannot be blank, check for these here
            if (defaultLabel.getText().length() == 0) {
                if (showMessage) {
                    IDE.theFrame.displayError(
                        IDEMsg.getMessage("BlankLabelError")
                        );
                }
                return false;
            }

            return true;
        }

        /**
         * Loads the descriptor into the fields. When a current project exists and cannot be
         * written, all three controls become read-only; with no current project they stay
         * editable.
         */
        public void populate() {
            defaultLabel.setText(desc.defaultLabel);
            exposeAsPortlet.setSelected(desc.exposeAsPortlet);
            description.setText(desc.description);

            if (Project.currentProject != null && !Project.currentProject.canWrite()) {
                defaultLabel.setEditable(false);
                exposeAsPortlet.setEnabled(false);
                description.setEditable(false);
            }
        }
    }

//*****************************************************************************
//
//   EntryPointNamePanel class
//
//   Shows the default entry point name and lets the user override it.
//   apply sets ivars in the desc passed in on construction and renames
//   the entry point in all menus when it changes.
//*****************************************************************************
    static class EntryPointNamePanel extends PropertyDialogPanel {
        /**
         * Shows the generated default name, which populate fills in and apply falls back to when
         * override is off.
         */
        private JLabel defaultEntryPointNameLabel = new JLabel();
        private JLabel defaultEntryPointName = new JLabel();
        private JCheckBox overrideEntryCheckBox = new JCheckBox();
        /**
         * A NameField, so characters typed or pasted into the override name are filtered before
         * they reach the document.
         */
        private JTextField entryPointNameField = new NameField();

        /**
         * Wrapped, read-only explanatory text placed above the name rows.
         */
        private UnfocusableTextArea messageArea1 = new UnfocusableTextArea();
        private UnfocusableTextArea messageArea2 = new UnfocusableTextArea();

        /**
         * Descriptor whose override flag and user entry point name this tab edits.
         */
        private TargetDescriptor desc;

        /**
         * The panel listens to the override check box and to the name field's document, the same
         * way GeneralPanel does.
         */
        EntryPointNamePanel(TargetDescriptor desc) {
            this.desc = desc;

            setLayout(null);

            MnemonicMessage msgOverrideEntry = IDEMsg.getMnemonicMessage("OverrideEntryPointMM");

            defaultEntryPointNameLabel.setText(IDEMsg.getMessage("DefaultEntryPoint"));

            overrideEntryCheckBox.setText(msgOverrideEntry.getText());
            overrideEntryCheckBox.setMnemonic(msgOverrideEntry .getMnemonic());
            overrideEntryCheckBox.addItemListener(this);

            entryPointNameField.getDocument().addDocumentListener(this);

            messageArea1.setText(IDEMsg.getMessage("EntryPointTabMsg1"));
            messageArea1.setLineWrap(true);
            messageArea1.setWrapStyleWord(true);
            messageArea1.setOpaque(false);
            messageArea1.setEditable(false);
            // The text areas take the panel's font, so the explanatory text matches the
            // surrounding labels.
            messageArea1.setFont(getFont());

            messageArea2.setText(IDEMsg.getMessage("EntryPointTabMsg2"));
            messageArea2.setLineWrap(true);
            messageArea2.setWrapStyleWord(true);
            messageArea2.setOpaque(false);
            messageArea2.setEditable(false);
            messageArea2.setFont(getFont());

            add(messageArea1);
            add(messageArea2);
            add(defaultEntryPointNameLabel);
            add(defaultEntryPointName);
            add(overrideEntryCheckBox);
            add(entryPointNameField);
        }

        /**
         * The old name is read before the override flag changes, so it reflects the descriptor as
         * loaded. Turning the override off does not clear the stored user name; the default
         * label's text is used as the new name instead.
         */
        public void apply(){
            String oldPointName = desc.getEntryPointName() ;
            boolean isOverRidden = overrideEntryCheckBox.isSelected() ;
            desc.setOverrideFlag(isOverRidden) ;
            String newName = null ;

            if (isOverRidden) {
                newName = entryPointNameField.getText() ;
                desc.setUserEntryPointName(newName) ;

            } else {

                newName = defaultEntryPointName.getText() ;
            }

            UDebug.NXJAssert(newName != null) ;

            // Menus are updated only when the effective name changed. For example, "orders"
            // becoming "orders2" makes the project rewrite every menu entry that refers to
            // "orders". oldPointName must be non-null for this comparison.
            if (!oldPointName.equals(newName)) {

                Project.currentProject.updateAllMenusWithNewName(oldPointName,
                                                                 newName) ;
            }
        }

        /**
         * Puts two full-width message areas at the top, then the default-name row and the override
         * row. The label column is as wide as the wider of the check box and the label. Example:
         * 140 and 120 give a column of 140, so the value column starts at x=20+140+10=170.
         */
        public void doLayout() {
            Dimension sz = getSize();
            Component[] children = getComponents();
            int x, y, width, textWidth, height, widestLabelWidth = 0,
                                                 defaultEntryPointNameHeight = 0,
                                                 overrideEntryCheckBoxWidth = 0;

            textWidth = sz.width - LH_GAP - RH_GAP;

            // Both message areas are given messageArea1's preferred height.
            height = messageArea1.getPreferredSize().height;

            widestLabelWidth =
                defaultEntryPointNameLabel.getPreferredSize().width;
            overrideEntryCheckBoxWidth = Math.max(overrideEntryCheckBox
                                                  .getPreferredSize().width,
                                                  widestLabelWidth);
            x = LH_GAP + overrideEntryCheckBoxWidth + LABEL_GAP;
            width = sz.width - x - RH_GAP;

            defaultEntryPointNameHeight =
                defaultEntryPointName.getPreferredSize().height;

            // The first row starts at LH_GAP, and after the second message area the gap is LH_GAP
            // as well, not ROW_GAP.
            y = LH_GAP;
            messageArea1.setBounds(LH_GAP, y, textWidth, height);

            y += height + ROW_GAP;
            messageArea2.setBounds(LH_GAP, y, textWidth, height);

            y += height + LH_GAP;

            int labelHeight =
                defaultEntryPointNameLabel.getPreferredSize().height;
            defaultEntryPointNameLabel.setBounds(LH_GAP, y, overrideEntryCheckBoxWidth,
                                                 labelHeight);
            defaultEntryPointName.setBounds(x, y, width, labelHeight);

            // The next row is moved down by the default name's preferred height, while the bounds
            // above use the label's height.
            y += defaultEntryPointNameHeight + ROW_GAP;
            overrideEntryCheckBox.setBounds(LH_GAP, y, overrideEntryCheckBoxWidth,
                                            labelHeight);

            // The override field is given a fixed height of 20 px.
            entryPointNameField.setBounds(x, y, width, 20);
        }

        /**
         * Starts from the descriptor's current entry point name and switches to the field text
         * only when override is checked. The blank check therefore applies only to an override,
         * while the slash/space check and the uniqueness check apply to whichever name is in
         * effect.
         */
        public boolean isPanelValid(boolean showMessage) {
            // The Entry Point cannot be blank and must be unique,
            // check for these here
            String entryPoint = desc.getEntryPointName() ;

            if (overrideEntryCheckBox.isSelected()) {

                entryPoint = entryPointNameField.getText() ;

                if (entryPoint.length() == 0)  {

                    if (showMessage) {
                        IDE.theFrame.displayError(
                            IDEMsg.getMessage("BlankEntryPointError")) ;
                    }

                    return false ;
                }
            }

            // A slash or a space anywhere in the name rejects it. For example, "a b" and "x/y"
            // both fail.
            if( (entryPoint.indexOf("/") != -1) ||
                (entryPoint.indexOf(" ") != -1))
            { // The entryPoint cannot have "/" or " "

                if (showMessage) {
                    IDE.theFrame.displayError(
                        IDEMsg.getMessage("InvalidEntryPoint")) ;
                }

                return false ;
            }

            // The project returns a non-null name when entryPoint clashes with another entry point
            // (desc is passed in), and that name is quoted in the error message.
            String notUniqueEntryPointName =
                Project.currentProject.isEntryPointNameUnique(entryPoint, desc) ;

            if (notUniqueEntryPointName != null && showMessage) {

                String message = IDEMsg.getMessage("EntryPointNotUnique",
                                                   new Object[] {notUniqueEntryPointName}) ;
                boolean isOverride = overrideEntryCheckBox.isSelected() ;
                // With ge set to true, an overridden name keeps the EntryPointNotUnique message,
                // and a default name gets defaultEntryPointNotUnique.
                boolean ge = true ;

                if (isOverride) {

                    if (!ge) {
                        message =
                            IDEMsg.getMessage("OverridenEntryPointNotUniqueOnEPTab",
                                              new Object[] {notUniqueEntryPointName}) ;
                    }

                } else {

                    if (ge) {
                        message =  IDEMsg.getMessage("defaultEntryPointNotUnique",
                                                     new Object[] {notUniqueEntryPointName}) ;
                    } else {
                        message = IDEMsg.getMessage("defaultEntryPointNotUniqueOnEPTab",
                                                    new Object[] {notUniqueEntryPointName}) ;
                    }
                }

                IDE.theFrame.displayError(message) ;

                return false ;
            }

            return true ;
        }

        // Called when the override check box is checked/unchecked: enables
        // either the override field or the default name.

        public void itemStateChanged(ItemEvent e) {
            super.itemStateChanged(e);

            if (e.getSource().equals(overrideEntryCheckBox)) {

                if (overrideEntryCheckBox.isSelected()) {

                    defaultEntryPointName.setEnabled(false) ;
                    entryPointNameField.setEnabled(true) ;

                } else {

                    defaultEntryPointName.setEnabled(true) ;
                    entryPointNameField.setEnabled(false) ;
                }
            }
        }

        /**
         * The default label always shows the freshly generated name, while the override field is
         * filled only when the descriptor is already overridden. This sets up the same enabled
         * state that itemStateChanged maintains later.
         */
        public void populate() {

            defaultEntryPointName.setText(desc.makeDefaultEntryPointName());

            boolean isOverRidden = desc.getOverrideFlag() ;
            overrideEntryCheckBox.setSelected(isOverRidden) ;

            if (isOverRidden) {

                entryPointNameField.setText(desc.getEntryPointName()) ;
                defaultEntryPointName.setEnabled(false) ;
                entryPointNameField.setEnabled(true) ;

            } else {

                defaultEntryPointName.setEnabled(true) ;
                entryPointNameField.setEnabled(false) ;
            }

            // In a read-only project, the check box is disabled and the field made non-editable.
            // The enabled state chosen above stays as it is.
            if (Project.currentProject != null &&
                                          !Project.currentProject.canWrite()) {
                overrideEntryCheckBox.setEnabled(false);
                entryPointNameField.setEditable(false);
            }
        }

        /**
         * A TextArea which can not get the focus.
         */
        class UnfocusableTextArea extends JTextArea {

            /**
             * Returning false keeps keyboard focus traversal from stopping on the explanatory
             * text.
             */
            public boolean isFocusTraversable() {
                return false ;
            }
        }

        /**
         * A field that only accepts Java identifier characters other than
         * slash and backslash in the override Entry Point field; any other
         * inserted text is rejected with a beep. Typed and pasted text both
         * go through replaceSelection, so checking it there is enough.
         */

        class NameField extends JTextField {

            /**
             * One bad character rejects the whole insertion. Pasting "ab/c" inserts nothing and
             * beeps, and a space is rejected because it is not an identifier part. An empty string
             * passes the loop and reaches super, so deleting a selection still works.
             */
            public void replaceSelection(String content) {

                if (content != null) {

                    char[] selected = content.toCharArray();

                    for (int i = 0; i < selected.length; i++) {

                        if ((selected[i] == '/' || selected[i] == '\\') ||
                            !Character.isJavaIdentifierPart(selected[i])) {
                            getToolkit().beep();
                            return;
                        }
                    }
                }

                super.replaceSelection(content);
            }
        }
    }

//*****************************************************************************
//
//   MenuPanel class
//
//*****************************************************************************

    static class MenuPanel extends PropertyDialogPanel {

        /**
         * The table that holds the menu items as rows of type label and base name.
         */
        private MyAddDeleteTable addDeleteTable;
        private MenuDescriptor desc;

        /**
         * The table gets the same MenuDescriptor, which it uses when choosing default names in
         * isCellValid.
         */
        MenuPanel(MenuDescriptor desc) {
            this.desc = desc;

            setLayout(null);

            addDeleteTable = new MyAddDeleteTable(desc);
            add(addDeleteTable);
        }

        /**
         * Hands this panel to the table so it can write the built item array into panel.desc.
         */
        public void apply() {
            addDeleteTable.apply(this, desc);
        }

        /**
         * The table fills the whole panel and is validated right away so its children lay out at
         * the new size.
         */
        public void doLayout() {
            Dimension sz = getSize();

            addDeleteTable.setBounds(0, 0, sz.width, sz.height);
            addDeleteTable.validate();
        }

        /**
         * Scans the name column from the model and stops at the first row that is null or
         * whitespace-only, showing one error for it.
         */
        public boolean isPanelValid(boolean showMessage) {
            boolean ret = true;
            DefaultTableModel m = (DefaultTableModel)
                addDeleteTable.table.getTable().getModel();
            int size = m.getRowCount();

            for (int i = 0; i < size; ++i) {

                String s = (String)m.getValueAt(i, 1);

                if ((s == null || s.trim().length() == 0) && showMessage) {

                    IDE.theFrame.displayError(
                        IDEMsg.getMessage("BlankEntryPointError")
                        );

                    ret = false;
                    break;
                }
            }

            return ret;
        }

        /**
         * Rebuilds the table from the descriptor; the table also registers this panel as listener
         * on the new model.
         */
        public void populate() {
            addDeleteTable.populate(this, desc);
        }

//*****************************************************************************
//
//   MyAddDeleteTable class
//
//*****************************************************************************
        static class MyAddDeleteTable extends AddDeleteTable
                                  implements ListSelectionListener {

            /**
             * Model column indices: 0 holds the type label, 1 the base name.
             */
            private static final int TYPE_COL = 0;
            private static final int NAME_COL = 1;

            /**
             * Indices into typeNames and types, so typeNames[i] is displayed for types[i].
             */
            private static final int TYPENAMES_FORM = 0;
            private static final int TYPENAMES_MENU = 1;

            private static final String[] typeNames = {
                IDEMsg.getMessage("Form"), IDEMsg.getMessage("Menu")
            };

            // The order of types must match typeNames, i.e.
            // types[0] is rendered by typeNames[0], types[1] by typeNames[1].

            private static final int[] types = {
                0, 5
            };

            private static final String[] columnNames = {
                IDEMsg.getMessage("Type"), IDEMsg.getMessage("Name")
            };
            /**
             * Initial widths in pixels for the Type and Name columns.
             */
            private static final int[] columnWidths = { 100, 150 };

            private JButton upButton = new JButton();
            private JButton downButton = new JButton();

            private MenuDescriptor desc;

            MyAddDeleteTable(MenuDescriptor desc) {
                super(columnNames, columnWidths);

                // Automatic row insertion is turned off on the underlying table; new rows come
                // from the insertRow override below.
                table.getTable().setAutoInsert(false);
                this.desc = desc;

                // Each arrow button gets a stippled copy of its icon to show while disabled.
                ImageIcon up = IconFactory.loadIcon("images/up.gif");
                ImageIcon down = IconFactory.loadIcon("images/down.gif");

                upButton.setIcon(up);
                upButton.setDisabledIcon(IconFactory.getStippledIcon(up));
                upButton.addActionListener(new UpAction());

                downButton.setIcon(down);
                downButton.setDisabledIcon(IconFactory.getStippledIcon(down));

                downButton.addActionListener(new DownAction());

                // The up and down buttons are added to the base table's button set with indices 2
                // and 3.
                addButton(2, upButton);
                addButton(3, downButton);
            }

            /**
             * Builds one NameValuePair per row, named "entry" and holding the entry point name of
             * the file the row resolves to. A row with an empty name leaves a null slot; for
             * example, rows [Form "orders"] and [Menu ""] give {entry=orders' entry point, null}.
             */
            public void apply(MenuPanel panel, TargetDescriptor desc) {
                DefaultTableModel m = (DefaultTableModel)
                    table.getTable().getModel();
                int size = m.getRowCount();
                NameValuePair[] nvp = new NameValuePair[size];

                for (int i = 0; i < size; ++i) {
                    String name = (String)m.getValueAt(i, NAME_COL);
                    int type = getType(i);

                    String fName = "entry";

                    if (name.length() != 0) {
                        Project.FileDescriptor fd =
                            Project.currentProject.getFileFromBaseName(name,
                                                                       type);

                        // If any name cannot be resolved, an error quoting the zero-based row
                        // index is shown and the method returns before desc.menuItems is touched,
                        // so the menu keeps its previous items.
                        if (fd == null) {

                            Integer I = new Integer(i);

                            IDE.theFrame.displayError(
                                IDEMsg.getMessage("InvalidMenuItem",
                                    new Object[] {I})
                                );
                            return;
                        }

                        String fValue = fd.targetDescriptor.getEntryPointName();
                        nvp[i] = new NameValuePair(fName, fValue);

                    }
                }

                // The whole item array is replaced, so row order becomes menu order.
                panel.desc.menuItems = nvp;
            }

            /**
             * The type column offers the two type labels, and the name column offers the base
             * names of every entry point of the type chosen in that row.
             */
            protected Object[] getComboValues(int row, int col) {
                Table tbl = table.getTable();
                DefaultTableModel m = (DefaultTableModel)tbl.getModel();

                if (tbl.getModelColumn(col) == TYPE_COL) {
                    return typeNames;
                }

                return getDisplayNames(getType(row));
            }

            /**
             * Converts the project's paths to base names in place, inside the array returned by
             * getPathsForEntryPoints.
             */
            public String[] getDisplayNames(
                int fileType) {
                String[] names =
                    Project.currentProject.getPathsForEntryPoints(fileType) ;

                for (int i = 0; i < names.length; ++i) {
                    names[i] = Project.getBaseNameFromPath(names[i]);
                }

                return names ;
            }

            protected int getStyle(int row, int col) {
                Table tbl = table.getTable();

                if (tbl.getModelColumn(col) == TYPE_COL) {
                    return 3;
                }

                return 3;
            }

            /**
             * Reads the row's type label from the model and maps it to a file type code.
             */
            private final int getType(int row) {
                DefaultTableModel m = (DefaultTableModel)
                    table.getTable().getModel();
                return getType((String)m.getValueAt(row, TYPE_COL));
            }

            /**
             * "Menu" maps to 5 and "Form" to 0. Any other label, including null-free text that
             * matches neither, falls back to 0.
             */
            private final int getType(String type) {
                if (type.equals(typeNames[TYPENAMES_FORM])) {
                    return 0;
                }

                if (type.equals(typeNames[TYPENAMES_MENU])) {
                    return 5;
                }

                return 0;
            }

            /**
             * When the type cell changes, the name cell is refilled with the first candidate of
             * the new type. For a Menu whose first candidate equals this menu's own entry point
             * name, the second candidate is used instead, when one exists. If there are no
             * candidates, the name is left unchanged.
             */
            public boolean isCellValid(Object value, int row, int col) {
                Table tbl = table.getTable();
                DefaultTableModel m = (DefaultTableModel)tbl.getModel();

                if (tbl.getModelColumn(col) == TYPE_COL) {
                    String[] names = getDisplayNames(getType((String)value));

                    if (names.length != 0) {

                        if ((names.length > 1) &&
                            ((String)value).equals(typeNames[TYPENAMES_MENU]) &&
                            names[0].equals(desc.getEntryPointName()) ) {
                            m.setValueAt(names[1], row, NAME_COL) ;
                        } else {
                            m.setValueAt(names[0], row, NAME_COL);
                        }
                    }

                } else {
                    // Check to see if the names are valid
                    if (((String)value).trim().length() == 0) {

                        IDE.theFrame.displayError(
                            IDEMsg.getMessage("BlankEntryPointError")
                            );
                        return false;
                    }
                }

                return true;
            }

            /**
             * The new row's type is the literal "Form". Because getType maps any unmatched label
             * to 0, the row is read as a form even if the localized label differs. Its name is the
             * first form's base name, or empty when there is no form.
             */
            protected void insertRow() {
                Table t = table.getTable();
                String typeFirst = "Form" ;
                String fname1st = "" ;
                String[] names = getDisplayNames(0);
                if (names.length != 0) {
                    fname1st = names[0] ;
                }

                Object[] row = {typeFirst, fname1st} ;

                t.insertRow(row) ;
            }

            /**
             * Builds a fresh model from desc.menuItems. Each value is an entry point name, which
             * is turned into a file base name, or empty when no path is found. Reusing the row
             * array is fine because DefaultTableModel.addRow copies the array into a new Vector.
             */
            public void populate(MenuPanel panel, MenuDescriptor desc) {

                Table t = table.getTable();
                DefaultTableModel m = new DefaultTableModel(columnNames, 0);

                int size = desc.menuItems.length;
                Object[] row = new Object[2] ;

                for (int i = 0; i < size; ++i) {

                    String s ;

                    String fName = desc.menuItems[i].getName();
                    String fValue = desc.menuItems[i].getValue();

                    String name = Project.currentProject.getPathForEntryPoint(fValue);

                    if(name != null) {
                        s = Project.getBaseNameFromPath(name) ;
                    } else {
                        s = "" ;
                    }

                    // A loaded row is given the Menu type label when its name resolves to a menu
                    // with this entry point, otherwise the Form type label.
                    Project.FileDescriptor mfd = (s.length() == 0) ? null :
                        Project.currentProject.getFileFromBaseName(s, types[TYPENAMES_MENU]);
                    row[0] = (mfd != null &&
                              mfd.targetDescriptor.getEntryPointName().equals(fValue)) ?
                        typeNames[TYPENAMES_MENU] : typeNames[TYPENAMES_FORM] ;
                    row[1] = s ;

                    m.addRow(row);
                }

                // The model is installed first so the listeners below attach to the model that is
                // now in use.
                t.setModel(m);

                m.addTableModelListener(panel);
                t.getSelectionModel().addListSelectionListener(this);

                // Calling valueChanged with null sets the initial up/down button state for the
                // freshly loaded rows.
                valueChanged(null);

                if (Project.currentProject != null && !Project.currentProject.canWrite()) {
                    setEditable(false);
                }
            }

            /**
             * Computes the button state from the current selection. Example with 3 rows: row 0
             * gives up off and down on, row 2 gives up on and down off, and no selection (-1)
             * turns both off. Focus is moved only when a button's state actually changes, and only
             * when the other button stays enabled.
             */
            public void valueChanged(ListSelectionEvent e) {
                Table t = table.getTable();
                DefaultTableModel dtm = (DefaultTableModel)t.getModel();
                int row = t.getSelectedRow() ;
                int size = dtm.getRowCount() ;
                boolean enabled1 = upButton.isEnabled() ;
                boolean enabled2 = downButton.isEnabled() ;
                // Up is disabled on the first row and Down on the last. Both are disabled when the
                // table is empty, not editable, or has no selected row.
                boolean up1 = (editable && (size > 0) && (row > 0)) ;
                boolean down1 = (editable && (size > 0) && (row >= 0) && (row < size - 1)) ;

                if (enabled1 != up1) {
                    upButton.setEnabled(up1) ;
                    if (!up1 && down1) {
                        downButton.requestFocus() ;
                    }
                }

                if (enabled2 != down1) {
                    downButton.setEnabled(down1) ;
                    if (!down1 && up1) {
                        upButton.requestFocus() ;
                    }
                }

            }

            /**
             * Moves the selected row one place down. It relies on the Down button being enabled
             * only when a row is selected and is not the last one.
             */
            class DownAction extends AbstractAction {

                public void actionPerformed(ActionEvent ae) {
                    Table t = table.getTable();
                    DefaultTableModel dtm = (DefaultTableModel)t.getModel();
                    int col = t.getSelectedColumn();
                    int rowRemove = t.getSelectedRow() ;
                    Object[] row = new Object[2];

                    // Any open edit is committed, or cancelled if committing fails, so the values
                    // copied below are the ones in the model.
                    if (!t.stopCellEditing()) {
                        t.cancelCellEditing();
                    }

                    row[0] = dtm.getValueAt(rowRemove, 0) ;
                    row[1] = dtm.getValueAt(rowRemove, 1) ;
                    // The row is removed and reinserted one index lower, and the same column is
                    // reselected on it, which in turn updates the buttons through valueChanged.
                    t.removeRow(rowRemove);
                    t.insertRow(rowRemove + 1, row);
                    t.selectCell(rowRemove + 1, col);
                }
            }

            /**
             * Mirror of DownAction. It relies on the Up button being enabled only when the
             * selected row is above index 0.
             */
            class UpAction extends AbstractAction {

                public void actionPerformed(ActionEvent ae) {
                    Table t = table.getTable();
                    DefaultTableModel dtm = (DefaultTableModel)t.getModel();
                    int col = t.getSelectedColumn();
                    int rowRemove = t.getSelectedRow() ;
                    Object[] row = new Object[2];

                    if (!t.stopCellEditing()) {
                        t.cancelCellEditing();
                    }

                    row[0] = dtm.getValueAt(rowRemove, 0) ;
                    row[1] = dtm.getValueAt(rowRemove, 1) ;
                    t.removeRow(rowRemove);
                    t.insertRow(rowRemove - 1, row);
                    t.selectCell(rowRemove - 1, col);
                }
            }
        }
    }
}
