/*
 * Shows the current project's source control settings in a properties tab: the provider's title,
 * the repository and the active level, each as a read-only label. Below them sit the provider's
 * own configuration panel, inside a holder with no layout manager, and a button that tests the
 * connection. The constructor asks the active source control system for that panel and stores its
 * preferred size in holderSize. It also computes fieldX, and doLayout and getPreferredSize both
 * depend on these two values. populate fills the labels from the project's preferences and raises
 * the populating flag, so that setModified calls made while filling do not mark the dialog as
 * changed.
 */
package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This panel is the panel set in the "Source Control" tab of the Properties 
 * Dialog.  The panel has the following fields:<ul>
 * <li>Type: is the name of the source control provider.
 * <li>Repository: is the source control repository name.
 * <li>Active Level: is the active level name.
 * <li>Other details: panel specific configuration information is in a further 
 * panel.
 * <li>Test Connection: this button tests the connection
 * </ul>
 * @see PropertyDialogPanel
 * @see SourceControlSystem.ConfigurationPanel
 */
public class SourceControlPanel extends PropertyDialogPanel
   implements ActionListener, SourceControlSystem.ControlListener {
  private static SourceControlPanel theDialog;
  private static final int TOP_BORDER = 75;
  private static final int BUTTON_WIDTH  = 80, LH_GAP = 20, RH_GAP = 10,
                           BUTTON_GAP = 10, ROW_GAP = 10, TOP_BOTTOM_GAP = 20;
  private static final int LABEL_GAP = 20;
  private static final int FIELD_WIDTH = 255 ;
  private static final int LIST_GAP = 20;
  private static final int ESCAPE_KEY = 27, ENTER_KEY = '\n';
  private static final String ARCHIVE = "archive";
  private static final String TITLE;
  private JLabel typeLabel = new JLabel(), type = new JLabel();
  private JLabel 
    repositoryLabel = new JLabel(), repositoryField = new JLabel();
  private JLabel levelLabel = new JLabel(), levelField = new JLabel();
  private JButton testButton = new JButton();

  private JPanel holder;
  private Dimension holderSize;
  private SourceControlSystem.ConfigurationPanel currentOptionsPanel;
  /**
   * X coordinate where all three value labels start, fixed once in the constructor from the widest
   * caption.
   */
  private int fieldX;
  private String currentType;
  private boolean settingModel;
  private boolean
    restoringSelection,
    populating;
  private SCPreference pref;
  private boolean editing;
  private DefaultListModel listModel;
  private OpenFileChooser chooser;
  private int editRow = -1;

  /**
   * Parallel arrays: the type name stored in the preferences at index i is shown as the localized
   * title at the same index, and populate looks titles up this way.
   */
  private static final String
    typeNames[] = {"NONE", "CVS"},
    typeTitles[] =
      { IDEMsg.getMessage("None"),
	IDEMsg.getMessage("CVS"),
      };

  private HashMap sourceControlSystems = new HashMap();

  SourceControlPanel() {


    MnemonicMessage
      typeLabelMM = IDEMsg.getMnemonicMessage("ConnectionPanelTypeLabelMM"),
      repositoryMM = IDEMsg.getMnemonicMessage("RepositoryMM"),
      levelMM = IDEMsg.getMnemonicMessage("ActiveLevelMM"),
      testMM = IDEMsg.getMnemonicMessage("TestMM");
    typeLabel.setText(typeLabelMM.getText());
    typeLabel.setLabelFor(type);
    add(typeLabel);
    add(type);

    repositoryLabel.setText(repositoryMM.getText());
    add(repositoryLabel);
    add(repositoryField);

    levelLabel.setText(levelMM.getText());
    add(levelLabel);
    add(levelField);

    testButton.setText(testMM.getText());
    testButton.setMnemonic(testMM.getMnemonic());
    testButton.addActionListener(this);
    add(testButton);

    // A configuration panel is fetched only when a source control system is active; otherwise
    // holderSize is zero, so neither doLayout nor getPreferredSize reserves space for it.
    SourceControlSystem ce = SourceControl.sourceControlSystem;
    if (ce == null) {
      currentOptionsPanel = null;
      holderSize = new Dimension(0, 0);
    } else {
      currentOptionsPanel = ce.getConfigurationPanel(this, true);
      holderSize = currentOptionsPanel.getPreferredSize();
    }

    holder = new JPanel();
    holder.setLayout(null);
    if (currentOptionsPanel != null)
      holder.add(currentOptionsPanel);
    // Left gap plus widest caption plus LABEL_GAP; for caption widths 60, 80 and 70 this gives
    // 20+80+20 = 120.
    fieldX = LH_GAP+Math.max(
                    repositoryLabel.getPreferredSize().width, 
		    Math.max(typeLabel.getPreferredSize().width,
			     levelLabel.getPreferredSize().width))
               + LABEL_GAP;
    add(holder);
  }
  /**
   * Runs testConnection synchronously on the event thread and shows the success message on true,
   * otherwise the message of the caught exception; it does nothing when no system is active.
   */
  public void actionPerformed(ActionEvent ev) {
    if (SourceControl.sourceControlSystem != null) {
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      boolean result=false;
      SourceControlException ex = null;
      try {
        result = SourceControl.sourceControlSystem.testConnection(false);
      } catch (SourceControlException e) {
        ex = e;
      }
      // The cursor is restored after the call whether it returned or threw, because the exception
      // is caught here rather than propagated.
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      if (result) {
        IDE.theFrame.displayInfo(IDEMsg.getMessage("SourceControlConnectionSuccessMsg"));
      } else {
        IDE.theFrame.displayError(ex.getMessage());
      }
    }
  }
  public void apply() {
  }
  /**
   * Stacks three caption/value rows, each one sample-text height tall with ROW_GAP between them,
   * then the holder, then the test button centred under the holder.
   */
  public void doLayout() {
    Dimension 
      dim = getSize(),
      labelDim = typeLabel.getPreferredSize(),
      typeDim = type.getPreferredSize(),
      rLabelDim = repositoryLabel.getPreferredSize(),
      rDim = levelField.getPreferredSize(),
      lLabelDim = levelLabel.getPreferredSize(),
      lDim = levelField.getPreferredSize(),
      butDim = testButton.getPreferredSize();

      // get height of a typical charater: 'x'
    JLabel lab = new JLabel("xyz");
    int top = ROW_GAP,
        stringHeight = lab.getPreferredSize().height;

    // width of field unless container is too narrow
    int fieldWidth = 
      (currentOptionsPanel == null)
        ? dim.width-LH_GAP
        : LH_GAP+holderSize.width;

    // Values span fieldWidth-fieldX; with a 300-wide options panel, fieldWidth is 20+300 = 320, so
    // values starting at x = 120 get 200 pixels and end flush with the holder.
    typeLabel.setBounds(LH_GAP, top, labelDim.width, stringHeight);
    type.setBounds(
      fieldX, top, fieldWidth-fieldX, stringHeight);
    // move down
    top += stringHeight+ROW_GAP;

    repositoryLabel.setBounds(LH_GAP, top, rLabelDim.width, stringHeight);
    repositoryField.setBounds(
      fieldX, top, fieldWidth-fieldX, stringHeight);
    // move down
    top += stringHeight+ROW_GAP;

    levelLabel.setBounds(LH_GAP, top, lLabelDim.width, stringHeight);
    levelField.setBounds(
      fieldX, top, fieldWidth-fieldX, stringHeight);
    // move down
    top += stringHeight+ROW_GAP;

    holder.setBounds(LH_GAP, top, holderSize.width, holderSize.height);

    // The test button is placed only when an options panel exists, centred under it: for a
    // 300-wide holder and an 80-wide button, x = 20+(300-80)/2 = 130.
    if (currentOptionsPanel != null) {
      currentOptionsPanel.setBounds(0, 0, holderSize.width, holderSize.height);
      currentOptionsPanel.doLayout();
      top += holderSize.height+ROW_GAP;
      testButton.setBounds(
	LH_GAP+(holderSize.width-butDim.width)/2, top,
	  butDim.width, butDim.height);
    }
  }
  /**
   * Width is the larger of the caption-plus-field layout and the holder plus a gap on each side.
   * Height sums the gaps, the row heights, the holder and the button.
   */
  public Dimension getPreferredSize() {

    Dimension
      typeLabelDim = typeLabel.getPreferredSize(),
      repositoryLabelDim = repositoryLabel.getPreferredSize(),
      levelLabelDim = levelLabel.getPreferredSize(),
      typeDim = type.getPreferredSize(),
      repositoryDim = repositoryField.getPreferredSize(),
      levelDim = levelField.getPreferredSize();
    Dimension butDim = testButton.getPreferredSize();
    int 
      width = 0, height = 0;

    /* what is the necessary width? */
    int lab = Math.max(typeLabelDim.width,
                       Math.max(repositoryLabelDim.width,
				levelLabelDim.width));

    // For an 80-wide widest caption: 80+20+20+255+20 = 395.
    width = lab+LH_GAP+LABEL_GAP+FIELD_WIDTH+LH_GAP;

    /* what width if options panel choses the width? */
    width = Math.max(width, holderSize.width+LH_GAP+LH_GAP);
    /* what is the necessary height? */
    height = TOP_BOTTOM_GAP+typeDim.height+ROW_GAP+
             holderSize.height+ROW_GAP+
	     levelDim.height+ROW_GAP+levelDim.height+ROW_GAP+
	     butDim.height;

    return new Dimension(width, height);
  }
  /**
   * Always accepted, because the panel only shows values and takes no input to check.
   */
  public boolean isPanelValid(boolean checkImmediately) {
    return true;
  }
  public void mouseClicked(MouseEvent e) {}

  /**
   * Without a project, only the type label is disabled and the holder hidden before returning, so
   * the other labels keep their previous text.
   */
  public void populate() {

    if (Project.currentProject == null) {
      type.setEnabled(false);
      holder.setVisible(false);
      return;
    }
    SCPreference sp = Project.currentProject.scPreferences;
    // Missing preferences are replaced by a "NONE" entry with empty properties, repository and
    // level.
    if (sp == null) sp =
      new SCPreference(Project.currentProject.path, "NONE", new HashMap(), "", "");
      
    pref = sp;
    String
      typeTitle = "",
      typeName = "";
    // A stored type not found in typeNames leaves typeTitle empty, so the type label shows
    // nothing.
    for (int i=0; i<typeNames.length; i++) {
      if (typeNames[i].equals(sp.type)) {
	typeTitle = typeTitles[i];
	break;
      }
    }

    // Kept true across the calls below that may report modifications, so filling the panel does
    // not count as a user change.
    populating = true;
    repositoryField.setText(sp.repository);
    levelField.setText(sp.activeLevel);
    type.setText(typeTitle);
    itemStateChanged(null);

    // Only the repository and level captions are hidden; their value labels still receive text
    // above.
    if (currentOptionsPanel == null) {
      repositoryLabel.setVisible(false);
      levelLabel.setVisible(false);
    } else {
      currentOptionsPanel.populate(sp.properties);
    }
    populating = false;
  }
  /**
   * Modification reports are dropped while populate is running.
   */
  public void setModified(boolean modified) {
    if (!populating)
      super.setModified(modified);
  }

  static {
    // Loaded once when the class is initialized.
    TITLE = IDEMsg.getMessage("SourceControlPropertiesTitle");
  }
}
