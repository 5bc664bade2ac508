/*
 * Shows a Swing panel where the user names a Lotus server, picks one or more databases as a
 * semicolon-separated path list, and sets import options, then runs the import. The panel sits in
 * either a Wizard or a JDialog. In wizard mode it adds the encapsulate check box and the ntf file
 * filter, and it calls setButtonState after each change. The browse button on the database field
 * shows only while the server text is blank or "local". A file chooser fills the path list, and
 * populate splits it back into preselected files. doImport and doImportData save the server and
 * list on the current project and call LotusNotesConverter.importDB. Layout is absolute, done in
 * doLayout and getPreferredSize.
 */
package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.StringTokenizer;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class LotusImportPanel extends JPanel
  implements ActionListener, ItemListener, ApplyHook, DocumentListener {
  private JLabel serverLabel = new JLabel();
  private JTextField serverField = new JTextField();
  private JLabel dbLabel = new JLabel();
  private UActionTextField dbField = new UActionTextField();
  private JRadioButton createDB = new JRadioButton();
  private JRadioButton insertData = new JRadioButton();
  private JCheckBox skipData = new JCheckBox();
  private JCheckBox removeData = new JCheckBox();
  private JCheckBox addColumn = new JCheckBox();
  private JCheckBox encapsulateLib = new JCheckBox();
  private JCheckBox addSubformFields = new JCheckBox();
  private ButtonGroup buttonGroup = new ButtonGroup();
  private JFileChooser chooser;
  /**
   * The constructor sets exactly one of theWizard and theDialog. A non-null theWizard is the test
   * used everywhere for wizard mode.
   */
  private Wizard theWizard;
  private JDialog theDialog;
  private static LotusImportPanel thePanel;

  private static final int LABEL_GAP = 10;
  private static final int LH_GAP = 20;
  private static final int RH_GAP = 20;
  private static final int TOP_GAP = 20;
  private static final int BOTTOM_GAP = 40;
  private static final int ROW_GAP = 10;
  private static final int SROW_GAP = 5;
  private static final int FIELD_WIDTH = 250;
  private static final int FIELD_GAP = 10;
  /**
   * Always true, so doLayout always places the server row above the database row.
   */
  private static final boolean SHOW_SERVER = true;

  public LotusImportPanel(Object owner) {
    // Any owner that is not a Wizard is cast to JDialog, so any other type throws
    // ClassCastException here.
    if (owner instanceof Wizard) {
      theWizard = (Wizard) owner;
    }
    else {
      theDialog = (JDialog) owner;
    }
    thePanel = this;

    MnemonicMessage serverMM = IDEMsg.getMnemonicMessage("LotusServerMM");
    MnemonicMessage dbMM = IDEMsg.getMnemonicMessage("LotusDBMM");
    MnemonicMessage createDBMM = IDEMsg.getMnemonicMessage("LotusCreateDBMM");
    MnemonicMessage removeDataMM = IDEMsg.getMnemonicMessage("LotusRemoveDataMM");
    MnemonicMessage skipDataMM = IDEMsg.getMnemonicMessage("LotusSkipDataMM");
    MnemonicMessage insertDataMM = IDEMsg.getMnemonicMessage("LotusInsertDataMM");
    MnemonicMessage addDBColumnMM = IDEMsg.getMnemonicMessage("LotusAddDBColumnMM");
    MnemonicMessage encapsulateMM = IDEMsg.getMnemonicMessage("EncapsulateSharedLibMM");
    MnemonicMessage addSubformMM = IDEMsg.getMnemonicMessage("AddSubformFieldsMM");

    setLayout(null);
    serverLabel.setText(serverMM.getText());
    serverLabel.setDisplayedMnemonic(serverMM.getMnemonic());
    serverLabel.setLabelFor(serverField);
    // The default text matches the case-insensitive "local" test in insertUpdate and removeUpdate.
    // It is set before the listener below is attached, so it fires no event.
    serverField.setText("Local");
    serverField.getDocument().addDocumentListener(this);

    dbLabel.setText(dbMM.getText());
    dbLabel.setDisplayedMnemonic(dbMM.getMnemonic());
    dbLabel.setLabelFor(dbField.getTextField());
    // actionPerformed tells the browse button apart from the radio buttons by event source.
    dbField.addActionListener(this);
    dbField.getTextField().getDocument().addDocumentListener(this);

    add(serverLabel);
    add(serverField);
    add(dbLabel);
    add(dbField);

    createDB.setText(createDBMM.getText());
    createDB.setMnemonic(createDBMM.getMnemonic());
    createDB.addActionListener(this);
    // createDB starts selected, so removeData and addColumn start disabled to match what
    // actionPerformed would set.
    createDB.setSelected(true);

    insertData.setText(insertDataMM.getText());
    insertData.setMnemonic(insertDataMM.getMnemonic());
    insertData.addActionListener(this);

    removeData.setText(removeDataMM.getText());
    removeData.setMnemonic(removeDataMM.getMnemonic());
    removeData.setSelected(false);
    removeData.setEnabled(false);
    removeData.addItemListener(this);

    addColumn.setText(addDBColumnMM.getText());
    addColumn.setMnemonic(addDBColumnMM.getMnemonic());
    addColumn.setSelected(true);
    addColumn.setEnabled(false);
    addColumn.addItemListener(this);

    skipData.setText(skipDataMM.getText());
    skipData.setMnemonic(skipDataMM.getMnemonic());
    skipData.setSelected(false);
    skipData.setEnabled(true);
    skipData.addItemListener(this);

    encapsulateLib.setText(encapsulateMM.getText());
    encapsulateLib.setMnemonic(encapsulateMM.getMnemonic());
    encapsulateLib.setSelected(false);
    encapsulateLib.setEnabled(true);
    encapsulateLib.addItemListener(this);

    addSubformFields.setText(addSubformMM.getText());
    addSubformFields.setMnemonic(addSubformMM.getMnemonic());
    addSubformFields.setSelected(false);
    addSubformFields.setEnabled(true);
    addSubformFields.addItemListener(this);

    // The group makes create and insert mutually exclusive. Both also notify actionPerformed,
    // which enables or disables the insert-only options.
    buttonGroup.add(createDB);
    buttonGroup.add(insertData);

    add(createDB);
    add(insertData);
    add(removeData);
    add(addColumn);
    add(skipData);
    add(addSubformFields);
    // The encapsulate option exists only in wizard mode. doLayout also places it only then, but
    // doImport still reads its state (false unless set).
    if (theWizard != null) {
      add(encapsulateLib);
    }

    chooser = new OpenFileChooser();
    ExtensionFileFilter filter = new ExtensionFileFilter();

    MnemonicMessage importMM = IDEMsg.getMnemonicMessage("ImportMM");
    chooser = new JFileChooser();
    chooser.setApproveButtonMnemonic(importMM.getMnemonic());
    chooser.setApproveButtonText(importMM.getText());
    chooser.setApproveButtonToolTipText(importMM.getText());
    chooser.setDialogTitle(IDEMsg.getMessage("ImportLotusDatabase"));
    chooser.setDialogType(JFileChooser.OPEN_DIALOG);
    chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    chooser.setMultiSelectionEnabled(true);
    filter.setDescription("Lotus Databases");
    filter.addExtension("nsf");
    filter.addExtension("dxl");
    // Template files with the ntf extension can be picked only from the wizard. The dialog accepts
    // just nsf and dxl.
    if (theWizard != null) {
      filter.addExtension("ntf");
    }
    chooser.setFileFilter(filter);

    // The chooser opens in the directory from the unify.lotusData system property, or in the C:\
    // drive root when that property is unset.
    String property = System.getProperty("unify.lotusData");
    chooser.setCurrentDirectory(new File(property == null ? "C:\\" : property));
  }

  /**
   * Fills the fields from saved values and preselects the same files in the chooser. dbNames must
   * not be null, because its length is read.
   */
  public void populate(String server, String dbNames) {
    serverField.setText(server);
    dbField.setText(dbNames);

    if (dbNames.length() > 0) {
      // StringTokenizer drops empty tokens, so "a.nsf;;b.nsf" gives two files. Each token becomes
      // a File relative to the working directory unless it is absolute.
      StringTokenizer tokenizer = new StringTokenizer(dbNames, ";");
      File[] files = new File[tokenizer.countTokens()];
      int index = 0;
      while (tokenizer.hasMoreTokens()) {
        String name = tokenizer.nextToken();
        files[index++] = new File(name);
      }
      chooser.setSelectedFiles(files);
    }

    if (theWizard != null) {
      theWizard.setButtonState();
    }
  }

  /**
   * Handles both the browse button on the database field and the create and insert radio buttons.
   */
  public void actionPerformed(ActionEvent event) {
    if (event.getSource() == dbField.button) {
      if (chooser.showDialog(IDE.theFrame, IDEMsg.getMessage("Select")) ==
          JFileChooser.APPROVE_OPTION) {
        File[] selectedFiles = chooser.getSelectedFiles();

        StringBuilder builder = new StringBuilder();
        // Joins the chosen paths with ";", the same format populate splits. For example, two files
        // give "a.nsf;b.nsf".
        for (int index = 0; index < selectedFiles.length; ++index) {
          if (index > 0) {
            builder.append(";");
          }
          builder.append(selectedFiles[index].getPath());
        }
        dbField.setText(builder.toString());

        if (theWizard != null) {
          theWizard.setButtonState();
        }
      }
    }
    else {
      // removeData and addColumn apply only when inserting into an existing database. Disabling
      // them keeps their checked state, so getDatabaseOption still reads addColumn in create mode.
      removeData.setEnabled(insertData.isSelected());
      addColumn.setEnabled(insertData.isSelected());
    }
  }

  public void changedUpdate(DocumentEvent event) {
  }

  // Builds the import option flags passed to LotusNotesConverter.importDB
  private int getDatabaseOption() {
    // Worked examples: create mode with the default checked addColumn gives 1|0x10 = 0x11. Insert
    // with removeData and skipData checked gives 2|0x20 = 0x22.
    int option;
    if (createDB.isSelected()) {
      option = 1;
    }
    else if (removeData.isSelected()) {
      option = 2;
    }
    else {
      option = 4;
    }

    if (addColumn.isSelected()) {
      option |= 0x10;
    }

    if (skipData.isSelected()) {
      option |= 0x20;
    }
    return option;
  }

  /**
   * Differs from doImportData only in passing true instead of false as importDB's third argument.
   */
  void doImport() {
    String server = serverField.getText();
    String dbNames = dbField.getText();

    Project.currentProject.lotusServer = server;
    Project.currentProject.lotusDBNames = dbNames;
    LotusNotesConverter.importDB(server, dbNames, true, encapsulateLib.isSelected(),
        addSubformFields.isSelected(), getDatabaseOption());
  }

  void doImportData() {
    String server = serverField.getText();
    String dbNames = dbField.getText();

    Project.currentProject.lotusServer = server;
    Project.currentProject.lotusDBNames = dbNames;
    LotusNotesConverter.importDB(server, dbNames, false, encapsulateLib.isSelected(),
        addSubformFields.isSelected(), getDatabaseOption());
  }

  /**
   * Both documents share this listener, so an edit to either field re-evaluates the server text.
   * Blank or "local" (trimmed, any case) shows the browse button, and any other server hides it.
   */
  public void insertUpdate(DocumentEvent event) {
    String text = serverField.getText().trim();
    boolean local = text.equals("") || text.equalsIgnoreCase("local");
    dbField.showButton(local);
    if (theWizard != null) {
      theWizard.setButtonState();
    }
  }

  public void itemStateChanged(ItemEvent event) {
    if (theWizard != null) {
      theWizard.setButtonState();
    }
  }

  public void removeUpdate(DocumentEvent event) {
    String text = serverField.getText().trim();
    boolean local = text.equals("") || text.equalsIgnoreCase("local");
    dbField.showButton(local);
    if (theWizard != null) {
      theWizard.setButtonState();
    }
  }

  /**
   * Places the components in fixed positions. Labels sit at x 20, the main options at x 40, and
   * the insert sub-options (removeData, addColumn) at x 60, each row moving down by its preferred
   * height plus a gap.
   */
  public void doLayout() {
    Dimension serverLabelSize = serverLabel.getPreferredSize();
    Dimension dbLabelSize = dbLabel.getPreferredSize();
    Dimension dbFieldSize = dbField.getPreferredSize();

    int leftX = LH_GAP;
    int rightX = LH_GAP + RH_GAP;
    int thirdX = LH_GAP + RH_GAP + RH_GAP;
    int topY = TOP_GAP;
    // The field column starts after the wider label. For example, labels 60 and 80 wide give
    // fieldX = 20 + 80 + 10 = 110.
    int fieldX = Math.max(LH_GAP + dbLabelSize.width + LABEL_GAP,
        LH_GAP + serverLabelSize.width + LABEL_GAP);

    if (SHOW_SERVER) {
      serverLabel.setBounds(leftX, topY, serverLabelSize.width, serverLabelSize.height);
      serverField.setBounds(fieldX, topY, FIELD_WIDTH, dbFieldSize.height);
      topY += Math.max(serverLabelSize.height, dbFieldSize.height) + ROW_GAP;
    }
    dbLabel.setBounds(leftX, topY, dbLabelSize.width, dbLabelSize.height);
    dbField.setBounds(fieldX, topY, FIELD_WIDTH, dbFieldSize.height);
    topY += Math.max(dbLabelSize.height, dbFieldSize.height) + ROW_GAP + FIELD_GAP;

    Dimension createDBSize = createDB.getPreferredSize();
    createDB.setBounds(rightX, topY, createDBSize.width, createDBSize.height);
    topY += createDBSize.height + ROW_GAP;

    Dimension insertDataSize = insertData.getPreferredSize();
    insertData.setBounds(rightX, topY, insertDataSize.width, insertDataSize.height);
    topY += insertDataSize.height + SROW_GAP;

    Dimension removeDataSize = removeData.getPreferredSize();
    removeData.setBounds(thirdX, topY, removeDataSize.width, removeDataSize.height);
    topY += removeDataSize.height + SROW_GAP;

    Dimension addColumnSize = addColumn.getPreferredSize();
    addColumn.setBounds(thirdX, topY, addColumnSize.width, addColumnSize.height);
    topY += addColumnSize.height + ROW_GAP;

    Dimension skipDataSize = skipData.getPreferredSize();
    skipData.setBounds(rightX, topY, skipDataSize.width, skipDataSize.height);
    topY += skipDataSize.height + ROW_GAP;

    if (theWizard != null) {
      Dimension encapsulateSize = encapsulateLib.getPreferredSize();
      encapsulateLib.setBounds(rightX, topY, encapsulateSize.width, encapsulateSize.height);
      topY += encapsulateSize.height + ROW_GAP;
    }

    Dimension addSubformSize = addSubformFields.getPreferredSize();
    addSubformFields.setBounds(rightX, topY, addSubformSize.width, addSubformSize.height);
    topY += addSubformSize.height + ROW_GAP;
  }

  /**
   * Adds up the same rows and gaps as doLayout so the container sizes the panel to fit its
   * absolute layout.
   */
  public Dimension getPreferredSize() {
    Dimension serverLabelSize = serverLabel.getPreferredSize();
    Dimension dbLabelSize = dbLabel.getPreferredSize();
    Dimension dbFieldSize = dbField.getPreferredSize();
    Dimension createDBSize = createDB.getPreferredSize();
    Dimension insertDataSize = insertData.getPreferredSize();
    Dimension removeDataSize = removeData.getPreferredSize();
    Dimension addColumnSize = addColumn.getPreferredSize();
    Dimension skipDataSize = skipData.getPreferredSize();
    Dimension encapsulateSize = encapsulateLib.getPreferredSize();
    Dimension addSubformSize = addSubformFields.getPreferredSize();

    // dbRowTop and dbRowHeight both get the database row height, so the server row and the
    // database row are each sized as that row.
    int dbRowHeight, dbRowTop = dbRowHeight = Math.max(dbLabelSize.height, dbFieldSize.height);
    int labelWidth = dbLabelSize.width;

    int checkboxesTop = dbRowTop + ROW_GAP + dbRowHeight;

    int fieldColumnWidth = Math.max(labelWidth, serverLabelSize.width);
    fieldColumnWidth += LABEL_GAP + FIELD_WIDTH;

    int totalHeight = checkboxesTop + ROW_GAP + FIELD_GAP + createDBSize.height + ROW_GAP +
        insertDataSize.height + SROW_GAP + removeDataSize.height + SROW_GAP +
        addColumnSize.height + ROW_GAP + skipDataSize.height + ROW_GAP +
        encapsulateSize.height + ROW_GAP + addSubformSize.height;

    // Width is the largest of the label-plus-field column and each option's width plus its indent.
    // The side gaps are added afterwards.
    int maxWidth = Math.max(fieldColumnWidth, RH_GAP + createDBSize.width);
    maxWidth = Math.max(maxWidth, RH_GAP + insertDataSize.width);
    maxWidth = Math.max(maxWidth, RH_GAP + RH_GAP + removeDataSize.width);
    maxWidth = Math.max(maxWidth, RH_GAP + RH_GAP + addColumnSize.width);
    maxWidth = Math.max(maxWidth, RH_GAP + skipDataSize.width);
    maxWidth = Math.max(maxWidth, RH_GAP + encapsulateSize.width);
    maxWidth = Math.max(maxWidth, RH_GAP + addSubformSize.width);

    totalHeight += TOP_GAP + BOTTOM_GAP;
    maxWidth += LH_GAP + RH_GAP;

    return new Dimension(maxWidth, totalHeight);
  }

  /**
   * In wizard mode, the database list must be non-blank only when the NewProjectWizard is in Lotus
   * mode, otherwise the panel always passes. In the dialog a non-blank list is always required.
   */
  public boolean isPanelValid() {
    return theWizard != null ?
        (((NewProjectWizard) theWizard).isLotus() ? dbField.getText().trim().length() != 0 : true) :
        dbField.getText().trim().length() != 0;
  }
}
