package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
   A modal dialog box containing user defined panels in a tabbed notebook.
   Panels that are of class PropertyDialogPanel are populated, validated
   and applied by the dialog.

   There is a tab for each panel, with tab title set by the
   tabTitles array. The size of the dialog is computed from the
   preferred size of the panels and the buttons.

   The property dialog has OK, Cancel, Apply and Help buttons, the OK button
   being set as the default button. F1 invokes the Help action.
   The escape key invokes the cancel action and the enter key the OK action.
   The Apply action invokes the <code>isPanelValid</code> and <code>apply</code>
   methods of <code>PropertyDialogPanel</code>.

   <p>A tab cannot be left while its panel is invalid.
   <p><code>setModified(true)</code> is ignored while the panels are being populated.
*/
public class PropertyDialog extends JDialog {

  private JButton okButton = new UJButton();
  private JButton cancelButton = new UJButton();
  private JButton applyButton = new UJButton();
  private JButton helpButton = new UJButton();
  private JPanel innerPanel;
  private static JFrame parent;
  private boolean opened;
  private String title;
  private String[] helpFiles;
  private boolean modified;
  private int preferredWidth;

  /** The notebook tab panel.
   */
  private JTabbedPane notebook = new MyNotebook();
  private AbstractAction okAction = new OKAction();
  private AbstractAction cancelAction = new CancelAction();
  private boolean populating;

  /**
     The property dialog panels.
  */
  protected JPanel[] tabs;
  /**
     Set if OK button pressed.
  */
  protected boolean okPressed;

  private static Thread timerThread;
  private static int timerInterval;
  private static PropertyDialog theDialog;

  private static final int TOP_BORDER = 75;
  private static final int BUTTON_WIDTH = 80;
  private static final int RH_GAP = 10;
  private static final int BUTTON_GAP = 10;

  /**
     Construct a new dialog.
     For each tab, the dialog component tooltip is set from the corresponding value in
     <code>tabToolTip</code>.
     @param parent the parent frame
     @param title the dialog title.
     @param panels the child panels
     @param tabTitles the array of tab titles
     @param tabToolTip the array of tab tooltips
     @param helpFiles the array of help files
     @param preferredWidth the preferred width (not used for sizing)
     @param preferredHeight the preferred height (not used for sizing)
  */
  public PropertyDialog(JFrame parent, String title,
			JPanel[] panels,
			String[] tabTitles,
			String[] tabToolTip,
			String[] helpFiles,
			int preferredWidth,
			int preferredHeight) {
    // Modal dialog: setVisible(true) blocks the caller until the dialog is hidden, so callers read
    // okPressed afterwards.
    super(parent, true);
    // preferredWidth and preferredHeight are only held here; this value is replaced by
    // getPreferredSize() before the dialog is sized.
    Dimension buttonSize = new Dimension(preferredWidth, preferredHeight);
    Insets insets;
    HelpAction helpAction = new HelpAction();
    int selectedTab = -1;

    this.helpFiles = helpFiles;
    tabs = panels;
    this.title = title;

    innerPanel = new JPanel();
    innerPanel.setLayout(new BoxLayout(innerPanel, BoxLayout.Y_AXIS));
    innerPanel.add(notebook);

    setTitle(title);

    setResizable(false);
    // With a null layout on the content pane, doLayout places the notebook and the buttons by
    // hand.
    getContentPane().setLayout(null);
    getContentPane().add(innerPanel);

    // Add the buttons
    MnemonicMessage mnemonicMessage;

    mnemonicMessage = IDEMsg.getMnemonicMessage("OkMM");
    okButton.setMnemonic(mnemonicMessage.getMnemonic());
    okButton.setText(mnemonicMessage.getText());
    okButton.addActionListener(okAction);
    getContentPane().add(okButton);

    mnemonicMessage = IDEMsg.getMnemonicMessage("CancelMM");
    cancelButton.setMnemonic(mnemonicMessage.getMnemonic());
    cancelButton.setText(mnemonicMessage.getText());
    cancelButton.addActionListener(cancelAction);
    getContentPane().add(cancelButton);

    mnemonicMessage = IDEMsg.getMnemonicMessage("ApplyMM");
    applyButton.setMnemonic(mnemonicMessage.getMnemonic());
    applyButton.setText(mnemonicMessage.getText());
    applyButton.addActionListener(new ApplyAction());
    getContentPane().add(applyButton);

    mnemonicMessage = IDEMsg.getMnemonicMessage("HelpMM");
    helpButton.setMnemonic(mnemonicMessage.getMnemonic());
    helpButton.setText(mnemonicMessage.getText());
    getContentPane().add(helpButton);
    helpButton.addActionListener(helpAction);

    // tabTitles and tabToolTip must be at least as long as panels, or an
    // ArrayIndexOutOfBoundsException is thrown here.
    for (int i=0; i<panels.length; i++) {
      notebook.addTab(tabTitles[i], null, panels[i], tabToolTip[i]);
    }

    // Keyboard actions
    innerPanel.registerKeyboardAction(okAction,
				      "",
				      KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true),
				      JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    innerPanel.registerKeyboardAction(cancelAction,
				      "",
				      KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true),
				      JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    innerPanel.registerKeyboardAction(helpAction,
				      "",
				      KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),
				      JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

    // Set the default button
    SwingUtilities.getRootPane(this).setDefaultButton(okButton);
    validate();

    addWindowListener(new WindowHandler());
    // Closing the window only calls WindowHandler, which asks about unsaved changes before hiding.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

    // Set the title
    setModified(false);
    // Set the size
    buttonSize = getPreferredSize();
    insets = getInsets();
    setSize(buttonSize.width + insets.right + insets.left,
	    buttonSize.height + insets.top + insets.bottom);
    // Populate the panels on initial show
    populate();
  }

  /**
     Apply the dialog to all tabs.
  */
  public void apply() {
    for (int i=0; i < tabs.length; i++) {
      if (tabs[i] instanceof PropertyDialogPanel)
	((PropertyDialogPanel)tabs[i]).apply();
    }
  }

  /**
     Populate all notebook tabs.
  */
  public void populate() {
    // While this flag is set, setModified(true) returns early, so filling the fields does not mark
    // the dialog as modified.
    populating = true;
    for (int i=0; i < tabs.length; i++) {
      if (tabs[i] instanceof PropertyDialogPanel)
	((PropertyDialogPanel)tabs[i]).populate();
    }
    populating = false;
  }


  /**
     Override doLayout to ensure buttons and panels are correctly
     located.
  */
  public void doLayout() {
    Dimension size = getSize();
    Component[] comps = getContentPane().getComponents();
    Dimension buttonSize;
    int buttonWidth = 0;
    int buttonHeight = 0;
    int panelX;
    int panelY;
    int panelHeight;
    Insets insets;

    // All four buttons get the width and height of the largest one, so the row is uniform.
    for (int i=0; i<comps.length; i++) {
      if (comps[i] instanceof JButton) {
	buttonSize = comps[i].getPreferredSize();
	buttonWidth = Math.max(buttonWidth, buttonSize.width);
	buttonHeight = Math.max(buttonHeight, buttonSize.height);
      }
    }

    insets = getInsets();
    // The buttons, with BUTTON_GAP above and below, are taken off the bottom; the rest of the
    // height goes to the notebook.
    panelHeight = size.height - buttonHeight - 2 * BUTTON_GAP -
      insets.bottom - insets.top;
    innerPanel.setBounds(0, 0, size.width - RH_GAP, panelHeight);
    innerPanel.validate();
    // Right-aligns the row of four equal buttons, RH_GAP from the right edge, with no gap between
    // them.
    panelX = size.width - RH_GAP - 4 * buttonWidth;
    panelY = panelHeight + BUTTON_GAP;
    okButton.setBounds(panelX, panelY, buttonWidth, buttonHeight);
    panelX += buttonWidth;
    cancelButton.setBounds(panelX, panelY, buttonWidth, buttonHeight);
    panelX += buttonWidth;
    applyButton.setBounds(panelX, panelY, buttonWidth, buttonHeight);
    panelX += buttonWidth;
    helpButton.setBounds(panelX, panelY, buttonWidth, buttonHeight);
    super.doLayout();
  }

  /**
     Override to ensure dialog is of correct size.

     @see JDialog#getPreferredSize
  */
  public Dimension getPreferredSize() {
    Component[] comps = getContentPane().getComponents();
    Dimension buttonSize;
    Dimension panelSize;
    int buttonWidth = 0;
    int buttonHeight = 0;
    int panelWidth;
    int panelHeight;

    for (int i=0; i<comps.length; i++) {
	if (comps[i] instanceof JButton) {
	  buttonSize = comps[i].getPreferredSize();
	  buttonWidth = Math.max(buttonWidth, buttonSize.width);
	  buttonHeight = Math.max(buttonHeight, buttonSize.height);
	}
    }

    panelSize = innerPanel.getPreferredSize();
    // RH_GAP is added on both sides, but doLayout only takes it from the right, so about RH_GAP of
    // space stays to the right of the buttons.
    panelWidth = panelSize.width + 2 * RH_GAP;
    panelHeight = panelSize.height + BUTTON_GAP + BUTTON_GAP + buttonHeight;
    return new Dimension(panelWidth, panelHeight);
  }


  /**
     Returns the panels in the dialog.
     @return an array of panels
  */
  public JPanel[] getPanels() {
    return tabs;
  }

  /**
     Returns the selected panel in the notebook.
     @return the panel.
  */
  public JPanel getSelectedPanel() {
    return (JPanel)notebook.getSelectedComponent();
  }

  /**
     Set the dialog modified state.
     While the panels are being populated, setting the state to modified has no effect.
     @param yes true if the dialog has been modified else false.
  */
  public void setModified(boolean yes) {
    // Clearing the flag always takes effect; only setting it is ignored during populate().
    if (yes && populating)
      return;
    applyButton.setEnabled(yes);
    if (yes) {
      // A trailing "*" on the title marks unsaved changes.
      setTitle(title + "*");
    }
    else
      setTitle(title);
    modified = yes;
  }

  /**
     Query the dialog modified state.
  */
  public boolean getModified() {
    return modified;
  }

  /**
     Show or hide the dialog.
     @param yes <code>true</code> to show, <code>false</code> to hide.
  */
  public void setVisible(boolean yes) {
    super.setVisible(yes);
    if (!yes) {
      // Run after every hide, including OK and Cancel, which hide and then dispose.
      System.gc();
    }
  }

  class HelpAction extends AbstractAction {
    public void actionPerformed(ActionEvent ev) {
      // helpFiles is indexed by tab, so it needs an entry for each panel; with no tab selected the
      // index is -1 and this throws.
      int i = notebook.getSelectedIndex();
      String helpFile = helpFiles[i];

      IDE.theFrame.displayHelp(helpFile);
    }
  }

  class OKAction extends AbstractAction {
    public void actionPerformed(ActionEvent ev) {
      // The dialog closes only if every PropertyDialogPanel is valid; on failure it stays open and
      // okPressed stays false.
      if (new ApplyAction().doApply()) {
	setVisible(false);
	// Set after hiding; okPressed is never set back to false, so it stays true if the dialog is
	// shown again.
	okPressed = true;
        dispose();
      }
    }
  }

  class CancelAction extends AbstractAction {
    public void actionPerformed(ActionEvent ev) {
      setVisible(false);
      dispose();
    }
  }

  class ApplyAction extends AbstractAction {
    public void actionPerformed(ActionEvent ev) {
      // Apply clears the modified state only after a successful apply; an invalid panel leaves it
      // modified.
      if (doApply())
	setModified(false);
    }
    /**
       Attempt to apply the dialog panels.
       @return true if all panels were valid and the dialog was applied.
    */
    public boolean doApply() {
      JPanel comp;

      for (int i=0; i< tabs.length; i++) {
	comp = tabs[i];
	if (comp instanceof PropertyDialogPanel) {
	   // Checks stop at the first invalid panel, and apply() runs only after all panels pass, so
	   // nothing is applied if any panel fails.
	   if (! ((PropertyDialogPanel) comp).isPanelValid(true) )
	     return false;
	}
      }
      apply();		// All is well so apply
      return true;
    }
  }

  class WindowHandler extends WindowAdapter {
    /**
       Place confirmation dialog before hiding window on close.
    */
    public void windowClosing(WindowEvent e) {
      int i = 0;

      if (modified) {
	switch (JOptionPane.showConfirmDialog(PropertyDialog.this,
					      IDEMsg.getMessage("SaveChangesText"),
					      IDEMsg.getMessage("SaveChangesTitle"),
					      JOptionPane.YES_NO_CANCEL_OPTION,
					      JOptionPane.QUESTION_MESSAGE,
					      null)) {
	// The cases fall through on purpose: YES applies and hides, NO only hides, and both end at the
	// return. CANCEL, or closing the prompt, leaves the dialog open.
	case JOptionPane.YES_OPTION:
	  // The dialog stays open if apply fails validation.
	  if (! new ApplyAction().doApply())
	    return;
	  setModified(false);
	  setVisible(false);
	case JOptionPane.NO_OPTION:
	  setVisible(false);
	case JOptionPane.CANCEL_OPTION:
	default :
	  return;
	}
      }
      setVisible(false);
    }
  }

  class MyNotebook extends TabbedPane {
    /**
       Override to check panel validity.
    */
    public void setSelectedIndex(int newIndex) {
      int oldIndex = getSelectedIndex();
      JPanel comp;

      // No tab is selected (-1) while the first tab is being added, so there is no check then.
      if (oldIndex != -1) {
	comp = (JPanel)getComponentAt(oldIndex);
	if (comp instanceof PropertyDialogPanel) {
	  // Refusing the change here keeps the user on an invalid tab; the tab index stays the same.
	  if (! ((PropertyDialogPanel) comp).isPanelValid(true) )
	    return;		// failed to leave old panel
	}
      }

      super.setSelectedIndex(newIndex);
    }
  }

}
