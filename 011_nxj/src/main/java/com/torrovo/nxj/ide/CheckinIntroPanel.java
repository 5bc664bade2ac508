/*
 * Builds the first page of a checkin wizard: a read-only intro message, a scrolled box for the
 * default checkin comment and, for a normal checkin only, a log file field with a chooser, an
 * append checkbox and any options panel the current source control system supplies. The panel has
 * no layout manager, so doLayout stacks these rows top to bottom using fixed gaps, and
 * getPreferredSize reports a matching size. Edits to the comment and item changes call back into
 * the wizard so it can refresh its buttons. isPanelValid says whether the page is complete, and
 * the wizard reads the results through getComment, getLogFile, getAppendFlag and getOptions.
 */
package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;

class CheckinIntroPanel
  extends JPanel
  implements ApplyHook, ActionListener, SourceControlSystem.ControlListener
{
  // Sizes
  private static final int MIN_PANEL_WIDTH = 500;
  private static final int MIN_PANEL_HEIGHT = 275;
  private static final int INITIAL_CHECKIN_HEIGHT = 400;
  private static final int BOTTOM_INSET = 20;
  private static final int DIALOG_TITLE_GAP = 25;
  private static final int LH_GAP = 20;
  private static final int RH_GAP = 20;
  private static final int TOP_BOTTOM_GAP = 20;
  private static final int LABEL_GAP = 20;
  private static final int BUTTON_GAP = 20;
  private static final int BUTTON_WIDTH = 90;
  private static final int BUTTON_HEIGHT = 25;
  private static final int TEXT_WIDTH = 250;
  private static final int TEXT_HEIGHT = 150;
  private static final int ROW_GAP = 30;

  private SourceControlArgument[] args;
  private boolean initialCheckin;

  private JTextArea comment = new JTextArea();
  private UnfocusableTextArea messageArea = new UnfocusableTextArea(this);
  private JLabel logLabel = new JLabel();
  private UActionTextField logField = new UActionTextField();
  private JCheckBox appendCheckBox = new JCheckBox();
  private JScrollPane scroller;

  private Wizard wizard;
  /**
   * Stays null when the source control system offers no options, and also for an initial checkin,
   * because the constructor only fetches it for a normal checkin.
   */
  private SourceControlSystem.CheckinOptionsPanel options;

  CheckinIntroPanel(Wizard wizard, boolean initialCheckin)
  {
    MnemonicMessage logFileMM = IDEMsg.getMnemonicMessage("LogFileMM");
    MnemonicMessage appendMM = IDEMsg.getMnemonicMessage("AppendMM");

    this.wizard = wizard;
    this.initialCheckin = initialCheckin;
    // With absolute positioning, every child gets its bounds only in doLayout, so any child added
    // here also needs a setBounds call there.
    setLayout(null);
    messageArea.setText(IDEMsg.getMessage("CheckinIntroMessage"));
    messageArea.setLineWrap(true);
    messageArea.setWrapStyleWord(true);
    messageArea.setOpaque(false);
    // Uses the panel's font, so the message reads like label text rather than editor text.
    messageArea.setFont(getFont());
    messageArea.setEditable(false);
    add(messageArea);
    scroller = new JScrollPane(comment,
                               ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                               ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    scroller.setBorder(new TitledBorder(IDEMsg.getMessage("DefaultComments")));
    add(scroller);
    comment.registerKeyboardAction(this,
                                   "",
                                   KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true),
                                   JComponent.WHEN_FOCUSED);
    // insertUpdate and removeUpdate keep the wizard's buttons in step with whether the comment is
    // empty.
    comment.getDocument().addDocumentListener(this);
    if (!this.initialCheckin) {
      // Log file selection and checkin options only for a normal checkin
      logLabel.setText(logFileMM.getText());
      logLabel.setDisplayedMnemonic(logFileMM.getMnemonic());
      logLabel.setLabelFor(logField);
      add(logLabel);
      // The field and checkbox start from the last saved preferences, so a repeat checkin reuses
      // the previous log file and append choice.
      logField.setText(IDEPreferences.lastLogFile);
      logField.addActionListener(new ChooseAction());
      add(logField);
      appendCheckBox.setText(appendMM.getText());
      appendCheckBox.setSelected(IDEPreferences.appendToLog);
      appendCheckBox.setMnemonic(appendMM.getMnemonic());
      add(appendCheckBox);
      configureOptionsPanel();
    }
  }

  public void actionPerformed(ActionEvent e)
  {
  }

  public void changedUpdate(DocumentEvent e)
  {
  }

  void configureOptionsPanel()
  {
    // Passes this panel to the source control system. A null result leaves options unset, and
    // layout, sizing and validation then work without it.
    options = SourceControl.sourceControlSystem.getCheckinOptionsPanel(this);
    if (options != null)
      add(options);
  }

  public void doLayout()
  {
    Dimension size = getSize();
    Dimension pref = getPreferredSize();
    Dimension labelSize = logLabel.getPreferredSize();
    Dimension logFieldSize = logField.getPreferredSize();
    Dimension checkboxSize = appendCheckBox.getPreferredSize();
    Dimension textSize = messageArea.getPreferredSize();

    int gapLeft = LH_GAP;
    int gapTop = TOP_BOTTOM_GAP;
    int gapButton = BUTTON_GAP;
    int gapRight = RH_GAP;
    int gapLabel = LABEL_GAP;
    int gapBottom = TOP_BOTTOM_GAP;
    int rowGap = ROW_GAP;
    int y = gapTop;
    // The comment area takes whatever height is left after the message, log row, options panel and gaps; on
    // a short panel this can go to zero or below, so the comment box shrinks first while the
    // message keeps its full preferred height.
    int commentsHeight = size.height - gapTop - textSize.height - rowGap - gapBottom;
    // Example: height 400, message 40, log field 20, options 50 gives 400-20-40-30-20 = 290, minus
    // 50 = 240, minus 80 = 160. The rows then fall at y = 20, 90, 280 and 330, and the options end
    // at 380, leaving the 20 bottom gap.
    if (!initialCheckin)
      commentsHeight -= logFieldSize.height + rowGap;
    int optionsHeight = 0;
    int optionsWidth = 0;
    if (options != null) {
      Dimension dimension = options.getPreferredSize();
      optionsWidth = dimension.width;
      optionsHeight = dimension.height;
      commentsHeight -= optionsHeight + rowGap;
    }

    messageArea.setBounds(gapLeft,
                          y,
                          size.width - (gapLeft + gapRight),
                          textSize.height);
    messageArea.validate();
    y += textSize.height + rowGap;

    scroller.setBounds(gapLeft,
                       y,
                       size.width - (gapLeft + gapRight),
                       commentsHeight);
    y += commentsHeight + rowGap;

    logLabel.setBounds(gapLeft,
                       y,
                       labelSize.width,
                       labelSize.height);
    // The log field fills the space between the label and the right-aligned checkbox. With width
    // 500, label 60 and checkbox 80: x = 100, logLimit = 400 and the field is 280 wide, leaving a
    // 20 gap before the checkbox.
    int x = gapLeft + labelSize.width + gapLabel;
    int logLimit = size.width - gapRight - checkboxSize.width;
    if (!initialCheckin) {
      int fieldWidth = logLimit - x - gapButton;
      logField.setBounds(x,
                         y,
                         fieldWidth,
                         logFieldSize.height);
      appendCheckBox.setBounds(logLimit,
                               y,
                               checkboxSize.width,
                               checkboxSize.height);
      y += logFieldSize.height + rowGap;
    }
    if (options != null) {
      Dimension dimension = options.getPreferredSize();
      // The options panel keeps its preferred width instead of stretching across the panel.
      // validate then lays out its children at the new bounds.
      options.setBounds(gapLeft, y, optionsWidth, optionsHeight);
      options.validate();
    }
  }

  public boolean getAppendFlag()
  {
    return appendCheckBox.isSelected();
  }

  public String getComment()
  {
    return comment.getText();
  }

  public Dimension getMimimumSize()
  {
    return getPreferredSize();
  }

  public String getLogFile()
  {
    return logField.getText().trim();
  }

  public SourceControlSystem.CheckinOptionsPanel getOptions()
  {
    return options;
  }

  public Dimension getPreferredSize()
  {
    Dimension textSize = messageArea.getPreferredSize();

    // Example: with a 40-high message and no options, this gives 20+250+20 = 290 by 40+150+120 =
    // 310. A 300×100 options panel gives max(250,300)+40 = 340 by 40+150+60+100 = 350.
    if (options == null) {
      return new Dimension(RH_GAP + TEXT_WIDTH + LH_GAP,
                           textSize.height + TEXT_HEIGHT + 120);
    }
    else {
      Dimension prefs = options.getPreferredSize();
      int width = Math.max(TEXT_WIDTH, prefs.width) + RH_GAP + LH_GAP;
      int height = textSize.height + TEXT_HEIGHT + 60 + prefs.height;
      return new Dimension(width, height);
    }
  }

  public boolean isPanelValid()
  {
    // A comment of only whitespace counts as empty. When options exist, their own check decides
    // the result.
    if (comment.getText().trim().length() == 0)
      return false;
    else if (options != null)
      return options.isPanelValid();
    else
      return true;
  }

  public void insertUpdate(DocumentEvent e)
  {
    // Each of these listener callbacks lets the wizard re-evaluate its button state after any
    // change to the comment or an item.
    wizard.setButtonState();
  }

  public void itemStateChanged(ItemEvent e)
  {
    wizard.setButtonState();
  }

  public void removeUpdate(DocumentEvent e)
  {
    wizard.setButtonState();
  }

  void setComment(String c)
  {
    comment.setText(c);
  }

  void windowOpened()
  {
    // Puts the caret in the comment box so the user can type straight away when the dialog opens.
    comment.requestFocus();
  }

  class ChooseAction
    implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      JFileChooser chooser = new JFileChooser();
      String lastFile = IDEPreferences.lastLogFile;
      // Normalises separators to '/' so the directory part can be cut at the last slash, then
      // converts back to the platform separator. The project path therefore needs at least one
      // separator.
      String proj = Project.currentProject.path.replace('\\', '/');
      String projDir = proj.substring(0, proj.lastIndexOf('/')).replace('/', File.separatorChar);
      chooser.setDialogTitle(IDEMsg.getMessage("choose"));
      chooser.setDialogType(JFileChooser.CUSTOM_DIALOG);
      chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
      chooser.setMultiSelectionEnabled(false);
      chooser.setCurrentDirectory(new File(projDir));
      // With no remembered log file, nothing is preselected and the chooser opens in the project
      // directory.
      if (lastFile.length() != 0)
        chooser.setSelectedFile(new File(lastFile));
      chooser.setFileFilter(new ExtensionFileFilter(new String[] {".txt"},
                                                    IDEMsg.getMessage("Text Files")));
      if (chooser.showDialog(IDE.theFrame, IDEMsg.getMessage("choose")) == JFileChooser.APPROVE_OPTION) {
        File dir = chooser.getSelectedFile();
        // The log field receives an absolute path; getLogFile later trims it before returning it.
        logField.setText(dir.getAbsolutePath());
      }
    }
  }

  static class UnfocusableTextArea
    extends JTextArea
  {
    private final CheckinIntroPanel owner;

    UnfocusableTextArea(CheckinIntroPanel owner)
    {
      this.owner = owner;
    }

    /**
     * Keeps Tab traversal from stopping on the read-only message, so focus moves between the
     * editable controls.
     */
    public boolean isFocusTraversable()
    {
      return false;
    }
  }
}
