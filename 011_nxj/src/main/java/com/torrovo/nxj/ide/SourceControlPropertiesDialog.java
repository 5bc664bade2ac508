/*
 * Shows a modal dialog of source control details for one file or folder: the active level, the
 * latest and working version numbers, and a status. The status is derived from the node's private
 * flag, its state bits, local modification and a version comparison. display builds the dialog,
 * and the InnerPanel constructor fetches the data and may throw; display then centres the dialog
 * over the IDE frame at its preferred size and shows it. Authorization errors abandon the display
 * silently, while other source control errors show a generic message. Enter and key code 27 are
 * bound to OK and Cancel, which hide the dialog, and OK also refreshes the browser's command state
 * when a system is active.
 */
package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.HashSet;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Display information about a source controlled file or folder.
 */
public class SourceControlPropertiesDialog extends JDialog {
  private static final int 
    WIDTH = 200,
    BOTTOM_INSET = 20,
    HEIGHT = 180,
    DIALOG_TITLE_GAP = 25,
    LH_GAP = 20,
    RH_GAP = 20,
    BOTTOM_GAP = 10,
    LABEL_GAP = 20,
    BUTTON_GAP = 10,
    BUTTON_WIDTH = 90,
    BUTTON_HEIGHT = 25,
    ROW_GAP = 10,
    TEXT_WIDTH = 250,
    TEXT_HEIGHT = 150;
  /**
   * Holds the most recently built dialog; each display call replaces it.
   */
  private static SourceControlPropertiesDialog dialog;
  private InnerPanel innerPanel;
  private static String TITLE;

  SourceControlPropertiesDialog(SourceControlArgument arg)
      throws SourceControlException {
    super(IDE.theFrame, TITLE, true);

    // Built before any sizing because it queries the source control system and may throw, which
    // aborts construction.
    innerPanel = new InnerPanel(arg);

    Insets x = this.getInsets();
    BoxLayout boxlayout = new BoxLayout(this.getContentPane(), BoxLayout.Y_AXIS);

    // Provisional size of WIDTH by HEIGHT plus insets; display later replaces it with the
    // preferred size through setBounds.
    this.setSize(WIDTH+x.left+x.right, HEIGHT+x.top+x.bottom);

    if(!System.getProperty("os.name").equals("Linux"))
      this.setResizable(false);

    getContentPane().add(innerPanel);
    getContentPane().setLayout(boxlayout);
    setResizable(true);
  }
  public static void display(SourceControlArgument arg) {
    try {
      dialog = new SourceControlPropertiesDialog(arg);
    } catch (SourceControlException.AuthorizationError ignored) {
      return;
    } catch (SourceControlException ex) {
      IDE.theFrame.displayError(IDEMsg.getMessage("ErrorRetrievingProperties"));
      return;
    }
    Rectangle r = IDE.theFrame.getBounds();
    Dimension dim = dialog.getPreferredSize();
    // Centres over the frame and clamps at 0: a 400-wide dialog over an 800-wide frame at x 0 gets
    // x = 200, and a dialog wider than the frame at x 0 gets x = 0.
    dialog.setBounds(
      Math.max(0, r.x+(r.width-dim.width)/2),
      Math.max(0, r.y+(r.height-dim.height)/2),
      dim.width, dim.height);
    dialog.validate();
    // Because the dialog is modal, this call blocks until OK or Cancel hides it.
    dialog.setVisible(true);
  }
  class InnerPanel extends JPanel {
    private JLabel activeLevelLabel = new JLabel();
    private JLabel activeLevelField = new JLabel();
    private JLabel latestVersionLabel = new JLabel();
    private JLabel latestVersionField = new JLabel();
    private JLabel workingCopyLabel = new JLabel();
    private JLabel workingCopyField = new JLabel();
    private JLabel statusLabel = new JLabel();
    private JLabel statusField = new JLabel();
    private JCheckBox isPrivate = new JCheckBox();

    /**
     * Captions in this set determine the left column width; every other JLabel on the panel counts
     * toward the value column width.
     */
    private HashSet leftHandLabels = new HashSet();

    private SourceControlArgument arg;
    private AbstractAction
      okAction = new OKAction(),
      cancelAction = new CancelAction();

    private JButton okButton = new JButton();
    private JButton cancelButton = new JButton();

    public InnerPanel(SourceControlArgument arg) throws SourceControlException {
      super();
      MnemonicMessage
	okMM = IDEMsg.getMnemonicMessage("OkMM"),
	cancelMM = IDEMsg.getMnemonicMessage("CancelMM");

      this.arg = arg;
      setLayout(null);
      activeLevelLabel.setText(IDEMsg.getMessage("ActiveLevel"));
      add(activeLevelLabel);
      add(activeLevelField);
      latestVersionLabel.setText(IDEMsg.getMessage("LatestVersionC"));
      add(latestVersionLabel);
      add(latestVersionField);
      workingCopyLabel.setText(IDEMsg.getMessage("WorkingCopyC"));
      add(workingCopyLabel);
      add(workingCopyField);
      statusLabel.setText(IDEMsg.getMessage("StatusC"));
      add(statusLabel);
      add(statusField);
      okButton.setText(okMM.getText());
      okButton.setMnemonic(okMM.getMnemonic());
      okButton.addActionListener(okAction);
      add(okButton);
      add(cancelButton);
      // The branches are checked in order: a private node first, then a node whose versions are
      // queried when a system is active and the state is not 4, and otherwise the node is shown as
      // New.
      int arg_state = arg.node.getState();
      boolean arg_isPrivate = arg.node.isPrivate();
      SourceControlSystem sys = SourceControl.sourceControlSystem;
      if (arg_isPrivate) {
	latestVersionField.setText(IDEMsg.getMessage("None"));
	workingCopyField.setText(IDEMsg.getMessage("None"));
	statusField.setText(IDEMsg.getMessage("Private"));
      } else if (sys!=null && arg_state != 4) { 
	// The version queries take arrays, so a one-element array is passed and element 0 of each
	// result belongs to arg.
	SourceControlArgument argArray[] = new SourceControlArgument[1];
	argArray[0] = arg;
	String latest[] = sys.getLatestVersionNumbers(argArray);
	String working[] = sys.getWorkingVersionNumbers(argArray);
	latestVersionField.setText(latest[0]);
	workingCopyField.setText(working[0]);
	// setting a status
	if ((arg_state & 0x20) != 0) {
	  statusField.setText(IDEMsg.getMessage("Deleted"));
	} else if ((arg_state & 0x40) != 0) {
	  statusField.setText(IDEMsg.getMessage("Removed"));
	} else if (arg.node.isModified()) {
	  statusField.setText(IDEMsg.getMessage("Modified"));
	} else if (compareVersions(working[0], latest[0]) < 0) {
	  statusField.setText(IDEMsg.getMessage("ModifiedInSourceControl"));
	} else {
	  statusField.setText(IDEMsg.getMessage("NotModified"));
	}
	isPrivate.setSelected(false);
	isPrivate.setEnabled(false);
      } else {
	latestVersionField.setText(IDEMsg.getMessage("None"));
	workingCopyField.setText(IDEMsg.getMessage("None"));
	statusField.setText(IDEMsg.getMessage("New"));
	isPrivate.setSelected(false);
      }

      // The active level is filled in only when a system is active.
      if (sys != null) {
	String curLevel = SourceControl.getActiveLevel();
	activeLevelField.setText(curLevel);
      }
      // Enter triggers OK and key code 27 (Escape) triggers Cancel whenever focus is anywhere
      // inside this panel.
      registerKeyboardAction(
	okAction, "",
        KeyStroke.getKeyStroke('\n',0), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      registerKeyboardAction(
	cancelAction, "", KeyStroke.getKeyStroke(27,0),
        WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

      leftHandLabels.add(latestVersionLabel);
      leftHandLabels.add(workingCopyLabel);
      leftHandLabels.add(statusLabel);
    }
    /**
     * Compares dot-separated fields numerically when both parse as long and lexicographically
     * otherwise; the first unequal field decides, so "1.10" vs "1.9" is positive. When all shared
     * fields are equal, the version with more fields is larger, so "1.2" vs "1.2.1" gives -1. The
     * caller only tests whether the result is below zero.
     */
    private int compareVersions(String a, String b) {
      String pa[] = a.split("\\."), pb[] = b.split("\\.");
      for (int i = 0; i < Math.min(pa.length, pb.length); i++) {
	int c;
	try {
	  long x = Long.parseLong(pa[i]), y = Long.parseLong(pb[i]);
	  c = x < y ? -1 : (x > y ? 1 : 0);
	} catch (NumberFormatException e) {
	  c = pa[i].compareTo(pb[i]);
	}
	if (c != 0) return c;
      }
      return pa.length - pb.length;
    }
    public void doLayout() {
      Dimension
        dim = getSize();
      int
        rh = 0, lh = 0, vgap, lgap;
      Dimension
        checkDim = isPrivate.getPreferredSize(),
        okDim = okButton.getPreferredSize(),
        cancelDim = cancelButton.getPreferredSize();
      // The OK button gets the wider of the OK and Cancel preferred widths.
      vgap = Math.max(okDim.width, cancelDim.width);
      lgap = LABEL_GAP;

      int y = LH_GAP;
      Component cs[] = getComponents();

      // what is the height of a line of messages
      // what is the LH gap width?
      int rowHeight = 0;
      // Row height is the tallest JLabel, and each column width is the widest label assigned to
      // that column.
      for (int i=0; i<cs.length; i++) {
	if (cs[i] instanceof JLabel) {
	  JLabel l = (JLabel)cs[i];
	  Dimension d = l.getPreferredSize();
	  rowHeight = Math.max(d.height, rowHeight);
	  if (leftHandLabels.contains(cs[i]))
	    lh = Math.max(d.width, lh);
	  else 
	    rh = Math.max(d.width, rh);
	}
      }
      // The value column starts after the left column and LABEL_GAP; a 90-wide left column gives
      // 20+90+20 = 130.
      int rhlx = LH_GAP+lh+lgap;

      // for each line in set
      activeLevelLabel.setBounds(
        LH_GAP, y, lh, rowHeight);
      activeLevelField.setBounds(
        rhlx, y, rh, rowHeight);
      y += rowHeight+ROW_GAP;
      latestVersionLabel.setBounds(
        LH_GAP, y, lh, rowHeight);
      latestVersionField.setBounds(
        rhlx, y, rh, rowHeight);
      y += rowHeight+ROW_GAP;
      workingCopyLabel.setBounds(
        LH_GAP, y, lh, rowHeight);
      workingCopyField.setBounds(
        rhlx, y, rh, rowHeight);
      y += rowHeight+ROW_GAP;
      statusLabel.setBounds(
        LH_GAP, y, lh, rowHeight);
      statusField.setBounds(
        rhlx, y, rh, rowHeight);
      // Centred horizontally, BOTTOM_GAP above the bottom edge; a 400-wide panel and an 80-wide
      // button give x = 160.
      okButton.setBounds(
        (dim.width-vgap)/2, 
        dim.height-okDim.height-BOTTOM_GAP,
	vgap, okDim.height);
    }
    /**
     * Measures the labels the same way as doLayout. Height is a fixed 40 plus four rows plus
     * BOTTOM_INSET and the button; with 16-high rows and a 25-high button that is 40+4*26+20+25 =
     * 189.
     */
    public Dimension getPreferredSize() {
      int
        rh = 0, lh = 0;
      int y = LH_GAP;
      Component cs[] = getComponents();
      int rowHeight = 0;
      for (int i=0; i<cs.length; i++) {
	if (cs[i] instanceof JLabel) {
	  JLabel l = (JLabel)cs[i];
	  Dimension d = l.getPreferredSize();
	  rowHeight = Math.max(d.height, rowHeight);
	  if (leftHandLabels.contains(cs[i]))
	    lh = Math.max(d.width, lh);
	  else 
	    rh = Math.max(d.width, rh);
	}
      }
      Dimension
        okDim = okButton.getPreferredSize();
      return new Dimension(
        LH_GAP+lh+LABEL_GAP+rh+RH_GAP,
        40+
	 4*(rowHeight+ROW_GAP)+
        BOTTOM_INSET+okDim.height);
    }
    /**
     * Hiding the dialog ends the blocking setVisible call in display.
     */
    class OKAction extends AbstractAction {
      public void actionPerformed(ActionEvent e) {
        SourceControlPropertiesDialog.this.setVisible(false);
	if (SourceControl.sourceControlSystem!=null)
	  Browser.theBrowser.updateCommandState();
      }
    }
    /**
     * Hides the dialog without refreshing any browser state.
     */
    class CancelAction extends AbstractAction {
      public void actionPerformed(ActionEvent e) {
        SourceControlPropertiesDialog.this.setVisible(false);
      }
    }
  }
  static {
    // Set at class initialization, so it is already available when the constructor passes it to
    // the superclass.
    TITLE = IDEMsg.getMessage("SourceControlPropertiesTitle");
  }
}
