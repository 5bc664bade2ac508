/*
 * Builds the first page of the new-project wizard: a project name field, a project directory field
 * with a directory chooser, a target-mode group shown only for new projects, and a column of
 * source radio buttons (create, extract, Lotus import) with jar-inclusion checkboxes. Every
 * container uses a null layout, and doLayout places each component by hand from preferred sizes.
 * Button, checkbox and text events call back into NewProjectWizard.theWizard so it can refresh its
 * button state. The wizard reads the page back through isPanelValid, isExtract and isLotus.
 */
package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Acts as its own listener for four event kinds: the directory field and the three source radio
 * buttons (action), the four inclusion checkboxes (item), and both text documents (document).
 */
public class NewProjectPanel extends JPanel implements ActionListener, ApplyHook, ItemListener, DocumentListener {

    private JLabel nameLabel = new JLabel();
    private JLabel projectDirLabel = new JLabel();
    private JPanel optionPanel = new JPanel();
    private boolean importWizard;

    /**
     * Starts true so that a create or extract choice passes isPanelValid. actionPerformed
     * recomputes it from LotusNotesConverter only while the Lotus button is selected, and resets
     * it to true for any other source choice.
     */
    private boolean isLotusValid = true;
    UActionTextField projectDirField = new UActionTextField();
    /**
     * NameField filters what the user types or pastes. The owner reference is this panel.
     */
    JTextField nameField = new NameField(this);
    JCheckBox characterModeOption = new JCheckBox();
    JRadioButton webCOption = new JRadioButton();
    JRadioButton webJavaOption = new JRadioButton();
    JRadioButton createButton = new JRadioButton();
    JCheckBox includeBPM = new JCheckBox();
    JCheckBox includeWASP = new JCheckBox();
    JCheckBox includeReport = new JCheckBox();
    JCheckBox includeInEar = new JCheckBox();
    JCheckBox enableReuse = new JCheckBox();
    JRadioButton extractButton = new JRadioButton();
    JRadioButton lotusButton = new JRadioButton();
    private ButtonGroup buttonGroup = new ButtonGroup();
    private ButtonGroup sourceControlGroup = new ButtonGroup();
    private OpenFileChooser chooser;
    private JPanel sourceControlPanel = new JPanel();
    /**
     * LH_GAP serves as the left margin. doLayout doubles it to 40 to indent the checkboxes under
     * the radio buttons.
     */
    private final static int LABEL_GAP = 10;
    private final static int LH_GAP = 20;
    private final static int TOP_BOTTOM_GAP = 20;
    private final static int RH_GAP = 20;

    private final static int ROW_GAP = 10;
    private final static int ROW_HEIGHT = 35;
    private final static int FIELD_WIDTH = 300;
    private final static int BUTTON_GAP = 20;
    private final static int DEFAULT_FIELD_WIDTH = 280;
    private final static int DEFAULT_FIELD_HEIGHT = 25;

    private final static boolean JAVA_RUNTIME_SUPPORTS_NXJ_SCRIPT = false;

    public NewProjectPanel(boolean importWizard) {
        MnemonicMessage nameMsg = IDEMsg.getMnemonicMessage("NameC");
        MnemonicMessage projectDirMsg = IDEMsg.getMnemonicMessage("ProjectDirectory");
        MnemonicMessage characterModeMsg = IDEMsg.getMnemonicMessage("CharacterMode");
        MnemonicMessage cWebModeMsg = IDEMsg.getMnemonicMessage("CWebMode");
        MnemonicMessage webModeMsg = IDEMsg.getMnemonicMessage("WebMode");
        MnemonicMessage createMsg = IDEMsg.getMnemonicMessage("CreateMM");
        MnemonicMessage lotusMsg = IDEMsg.getMnemonicMessage("ImportFromLotusMM");
        MnemonicMessage extractMsg = IDEMsg.getMnemonicMessage("ExtractMM");
        MnemonicMessage bpmMsg = IDEMsg.getMnemonicMessage("IncludeBPMJarsMM");
        MnemonicMessage waspMsg = IDEMsg.getMnemonicMessage("IncludeWASPJarsMM");
        MnemonicMessage reportMsg = IDEMsg.getMnemonicMessage("IncludeReportJarsMM");
        MnemonicMessage includeInEarMsg = IDE.isBasicProduct ? IDEMsg.getMnemonicMessage("IncludeInEar2MM")
                : IDEMsg.getMnemonicMessage("IncludeInEarMM");
        MnemonicMessage enableReuseMsg = IDEMsg.getMnemonicMessage("EnableReuse");

        // check to see if this a new project or importing
        this.importWizard = importWizard;

        // With no layout manager, only the setBounds calls in doLayout give components a size. A
        // component added here but never given bounds stays zero-sized.
        this.setLayout(null);

        // New Project name label and text entry field
        nameLabel.setText(nameMsg.getText());
        nameLabel.setDisplayedMnemonic(nameMsg.getMnemonic());
        nameLabel.setLabelFor(nameField);

        // The generated default name is selected, so the first keystroke replaces it rather than
        // appending.
        String projectName = NewProjectWizard.generateProjectName();
        nameField.setText(projectName);
        nameField.selectAll();
        // insertUpdate and removeUpdate forward every edit to the wizard, so its buttons track
        // whether the fields are empty.
        nameField.getDocument().addDocumentListener(this);

        projectDirField.setText(IDEPreferences.projectDir);
        projectDirLabel.setText(projectDirMsg.getText());
        projectDirLabel.setDisplayedMnemonic(projectDirMsg.getMnemonic());
        projectDirLabel.setLabelFor(projectDirField);
        // actionPerformed treats any source other than the three radio buttons as a request for
        // the directory chooser, so this field's action opens the dialog.
        projectDirField.addActionListener(this);
        projectDirField.getTextField().getDocument().addDocumentListener(this);

        TitledBorder border = new TitledBorder(IDEMsg.getMessage("TargetOptionsTitle"));

        optionPanel.setBorder(border);
        optionPanel.setLayout(null);

        characterModeOption.setText(characterModeMsg.getText());
        characterModeOption.setMnemonic(characterModeMsg.getMnemonic());

        webCOption.setText(cWebModeMsg.getText());
        webCOption.setMnemonic(cWebModeMsg.getMnemonic());

        webJavaOption.setText(webModeMsg.getText());
        webJavaOption.setMnemonic(webModeMsg.getMnemonic());

        webJavaOption.setSelected(true);

        buttonGroup.add(webCOption);
        buttonGroup.add(webJavaOption);

        optionPanel.add(webCOption);
        optionPanel.add(webJavaOption);

        this.add(nameLabel);
        this.add(nameField);
        this.add(projectDirLabel);
        this.add(projectDirField);

        createButton.setText(createMsg.getText());
        createButton.setMnemonic(createMsg.getMnemonic());
        createButton.setSelected(true);
        createButton.addActionListener(this);

        extractButton.setText(extractMsg.getText());
        extractButton.setMnemonic(extractMsg.getMnemonic());
        extractButton.addActionListener(this);

        lotusButton.setText(lotusMsg.getText());
        lotusButton.setMnemonic(lotusMsg.getMnemonic());
        lotusButton.addActionListener(this);
        // When allowLotus is off, the button is only hidden. It is still added to the group and
        // the panel, and doLayout then skips its row.
        lotusButton.setVisible(IDE.allowLotus);

        sourceControlGroup.add(createButton);
        sourceControlGroup.add(extractButton);
        sourceControlGroup.add(lotusButton);

        includeBPM.addItemListener(this);
        includeBPM.setText(bpmMsg.getText());
        includeBPM.setMnemonic(bpmMsg.getMnemonic());
        includeBPM.setEnabled(IDE.allowBPMIntegration);

        includeWASP.addItemListener(this);
        includeWASP.setText(waspMsg.getText());
        includeWASP.setMnemonic(waspMsg.getMnemonic());
        includeWASP.setEnabled(IDE.allowWebServices);

        includeReport.addItemListener(this);
        includeReport.setText(reportMsg.getText());
        includeReport.setMnemonic(reportMsg.getMnemonic());
        includeReport.setEnabled(IDE.allowReports);

        includeInEar.addItemListener(this);
        includeInEar.setText(includeInEarMsg.getText());
        includeInEar.setMnemonic(includeInEarMsg.getMnemonic());
        // Starts selected but disabled because no jar checkbox is selected yet. itemStateChanged
        // enables it once one is.
        includeInEar.setSelected(true);
        includeInEar.setEnabled(false);

        enableReuse.setText(enableReuseMsg.getText());
        enableReuse.setMnemonic(enableReuseMsg.getMnemonic());
        enableReuse.setSelected(true);

        // The extract button joins the panel only when source control is allowed. doLayout still
        // sets its bounds, but a component that was never added is not shown.
        if (IDE.allowSourceControl) {
            sourceControlPanel.add(extractButton);
        }
        sourceControlPanel.add(createButton);
        sourceControlPanel.add(lotusButton);
        sourceControlPanel.add(includeWASP);
        // The BPM and report boxes are left out of the basic product, matching the rows doLayout
        // skips under the same test.
        if (!IDE.isBasicProduct) {
            sourceControlPanel.add(includeBPM);
            sourceControlPanel.add(includeReport);
        }
        sourceControlPanel.add(includeInEar);
        sourceControlPanel.add(enableReuse);
        sourceControlPanel.setLayout(null);

        this.add(sourceControlPanel);
        // the target options panel is only shown for a new project
        if (importWizard) {
            webJavaOption.setSelected(false);
            webCOption.setSelected(true);

        } else {
            this.add(optionPanel);
        }

        chooser = new OpenFileChooser();

        MnemonicMessage selectMsg = IDEMsg.getMnemonicMessage("SelectMM");

        chooser.setApproveButtonMnemonic(selectMsg.getMnemonic());
        chooser.setApproveButtonText(selectMsg.getText());
        chooser.setApproveButtonToolTipText(selectMsg.getText());
        chooser.setDialogTitle(IDEMsg.getMessage("SelectDirectoryDialogTitle"));
        chooser.setDialogType(JFileChooser.CUSTOM_DIALOG);

        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        // The chooser opens in the projects folder under the unify.work system property. If that
        // property is unset, string concatenation yields the relative path "null/projects".
        String workDir = System.getProperty("unify.work");
        File projectsDir = new File(workDir + "/projects");
        chooser.setCurrentDirectory(projectsDir);
    }

    /**
     * Handles two kinds of source. A source-button choice updates the dependent checkboxes, Lotus
     * validity and the wizard. Anything else opens the directory chooser.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == createButton || source == extractButton || source == lotusButton) {
            // enable is false only for extract, which disables every option box. For example,
            // choosing create with WASP checked re-enables all boxes, and includeInEar becomes
            // enabled because WASP counts.
            boolean enable = source != extractButton;
            includeBPM.setEnabled(enable);
            includeWASP.setEnabled(enable);
            includeReport.setEnabled(enable);
            includeInEar.setEnabled(enable && ((IDE.allowBPMIntegration && includeBPM.isSelected())
                    || includeWASP.isSelected() || includeReport.isSelected()));
            enableReuse.setEnabled(enable);
            // The Lotus class-loader check runs only when Lotus is chosen. Its result alone can
            // make isPanelValid fail even when both fields are filled.
            this.isLotusValid = lotusButton.isSelected() ? LotusNotesConverter.getClassLoaderForLotus() : true;
            NewProjectWizard.theWizard.setLotusImportDefaults(lotusButton.isSelected());
            // Called after isLotusValid is updated, so the wizard sees the new validity.
            NewProjectWizard.theWizard.setButtonState();
            return;
        }

        // Approving replaces the directory text. That fires document events, which in turn refresh
        // the wizard buttons.
        if (chooser.showDialog(IDE.theFrame, IDEMsg.getMessage("Select")) == JFileChooser.APPROVE_OPTION) {
            projectDirField.setText(chooser.getSelectedFile().getPath());
        }
    }

    // Document Listener interface methods - called when text is typed in the field
    public void changedUpdate(DocumentEvent e) {
    }

    public void insertUpdate(DocumentEvent e) {
        NewProjectWizard.theWizard.setButtonState();
    }

    /**
     * Same rule as in actionPerformed: BPM counts only when BPM integration is allowed. For
     * example, with only BPM checked and integration disallowed, includeInEar stays disabled.
     */
    public void itemStateChanged(ItemEvent e) {
        if ((IDE.allowBPMIntegration && includeBPM.isSelected()) || includeWASP.isSelected()
                || includeReport.isSelected()) {
            includeInEar.setEnabled(true);
        } else {
            includeInEar.setEnabled(false);
        }
    }

    public void removeUpdate(DocumentEvent e) {
        NewProjectWizard.theWizard.setButtonState();
    }

    /**
     * Lays out two labelled rows, then the source panel below them. Example: label widths 60 and
     * 90 give labelWidth 90 and fieldXPos 20+90+10 = 120. Both fields are a fixed 300 wide,
     * whatever the panel width.
     */
    public void doLayout() {

        Dimension d1 = nameLabel.getPreferredSize();
        Dimension d2 = projectDirLabel.getPreferredSize();

        int labelWidth = Math.max(d1.width, d2.width);
        int fieldXPos = LH_GAP + labelWidth + LABEL_GAP;
        int yPos = TOP_BOTTOM_GAP;

        Dimension size = getSize();
        int labelHeight = d1.height;
        int fieldHeight = 0;

        int fieldWidth = size.width - labelWidth - LABEL_GAP - RH_GAP * 2 - LH_GAP;

        fieldHeight = nameField.getPreferredSize().height;

        nameLabel.setBounds(LH_GAP, yPos, labelWidth, labelHeight);
        nameField.setBounds(fieldXPos, yPos, FIELD_WIDTH, fieldHeight);

        // With fieldHeight 25, the directory row starts at 20+25+10 = 55, and the source panel
        // starts at 55+25+10+20 = 110.
        yPos += fieldHeight + ROW_GAP;

        projectDirLabel.setBounds(LH_GAP, yPos, labelWidth, labelHeight);
        projectDirField.setBounds(fieldXPos, yPos, FIELD_WIDTH, fieldHeight);

        yPos += fieldHeight + ROW_GAP + BUTTON_GAP;

        d1 = extractButton.getPreferredSize();
        Dimension d5 = lotusButton.getPreferredSize();
        d2 = createButton.getPreferredSize();
        Dimension d3 = includeBPM.getPreferredSize();
        Dimension d4 = includeWASP.getPreferredSize();
        Dimension d8 = includeReport.getPreferredSize();
        Dimension d9 = includeInEar.getPreferredSize();
        Dimension d99 = enableReuse.getPreferredSize();

        // The source panel is as wide as its widest button plus 40, and as tall as the summed
        // button heights plus 60.
        int buttonWidth = Math.max(
                Math.max(Math.max(Math.max(Math.max(Math.max(d1.width, d2.width), d3.width), d4.width), d8.width),
                        d9.width),
                d99.width);

        int buttonHeight = d1.height + d2.height + d3.height + d4.height + d8.height + d9.height + d99.height;

        // The Lotus row adds its height and a row gap only when that button is shown.
        if (IDE.allowLotus) {
            buttonWidth = Math.max(buttonWidth, d5.width);
            buttonHeight += d5.height + ROW_GAP;
        }

        sourceControlPanel.setBounds(LH_GAP, yPos, buttonWidth + 2 * RH_GAP, buttonHeight + BUTTON_GAP * 3);

        // Child bounds are relative to sourceControlPanel, so y restarts at its top.
        yPos = 0;

        // Radio buttons sit at x 20, and checkboxes at 40, indented beneath them.
        createButton.setBounds(20, yPos, d2.width, d2.height);
        yPos += d2.height + ROW_GAP;

        if (IDE.allowLotus) {
            lotusButton.setBounds(20, yPos, d1.width, d1.height);
            yPos += d2.height + ROW_GAP;
        }

        if (!IDE.isBasicProduct) {
            includeBPM.setBounds(LH_GAP * 2, yPos, d3.width, d3.height);
            yPos += d3.height + ROW_GAP;
        }

        includeWASP.setBounds(LH_GAP * 2, yPos, d4.width, d4.height);
        yPos += d4.height + ROW_GAP;

        if (!IDE.isBasicProduct) {
            includeReport.setBounds(LH_GAP * 2, yPos, d8.width, d8.height);
            yPos += d4.height + ROW_GAP;
        }

        includeInEar.setBounds(LH_GAP * 2, yPos, d9.width, d9.height);
        yPos += d9.height + ROW_GAP;

        enableReuse.setBounds(LH_GAP * 2, yPos, d99.width, d99.height);
        yPos += d99.height + ROW_GAP;

        // The extract row comes last, below all the option checkboxes.
        extractButton.setBounds(20, yPos, d1.width, d1.height);
        yPos += d1.height + ROW_GAP;
    }

    /**
     * Width is the field start plus the larger of the name field's preferred width and 280, plus
     * 70 of margins. Example: labelWidth 90 and a 50-wide field give 120+280+70 = 470. Height is
     * 160 plus nine field heights, so a height of 25 gives 385.
     */
    public Dimension getPreferredSize() {
        Dimension d1 = nameLabel.getPreferredSize();
        Dimension d2 = projectDirLabel.getPreferredSize();

        int labelWidth = Math.max(d1.width, d2.width);
        int fieldXPos = LH_GAP + labelWidth + LABEL_GAP;

        d1 = nameField.getPreferredSize();

        fieldXPos += Math.max(d1.width, DEFAULT_FIELD_WIDTH);

        int fieldHeight = d1.height;

        int totalHeight = TOP_BOTTOM_GAP * 4 + fieldHeight * 9 + TOP_BOTTOM_GAP * 4;

        return new Dimension(fieldXPos + LH_GAP + LABEL_GAP + RH_GAP * 2, totalHeight);
    }

    /**
     * Read by the wizard to choose the source-control path.
     */
    boolean isExtract() {
        return extractButton.isSelected();
    }

    boolean isLotus() {
        return lotusButton.isSelected();
    }

    /**
     * Both fields are trimmed first, so a name of only spaces fails. The Lotus check must also
     * pass.
     */
    public boolean isPanelValid() {
        String name = nameField.getText().trim();
        String projectDir = projectDirField.getText().trim();

        return name.length() != 0 && projectDir.length() != 0 && isLotusValid;
    }

    /**
     * Swing sends typed and pasted text through replaceSelection, but setText bypasses it, so the
     * generated default name is not filtered.
     */
    static class NameField extends JTextField {
        private final NewProjectPanel owner;

        NameField(NewProjectPanel owner) {
            this.owner = owner;
        }

        public void replaceSelection(String str) {
            if (str != null) {
                char[] chars = str.toCharArray();
                char ch;

                for (int i = 0; i < chars.length; i++) {
                    ch = chars[i];

                    // One bad character rejects the whole insertion with a beep. For example,
                    // pasting "ab-c" inserts nothing, because '-' is not an identifier part, and
                    // any character above 0xff is refused outright.
                    if (ch == '/' || ch == '\\' || ch > 0xff || !Character.isJavaIdentifierPart(ch)) {
                        getToolkit().beep();
                        return;
                    }
                }
            }

            // A null string skips the check and goes straight to the superclass.
            super.replaceSelection(str);
        }

    }
}
