package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
   Dialog asking the user whether to reload editor frames whose files have changed.
   <p>Frames whose reload mode asks for a plain reload are reloaded directly; frames
   whose reload mode asks for a prompt are shown one at a time with Yes, Yes to All,
   No and No to All buttons.

   <code>ReloadAllDialog.display()</code> only shows the dialog if some frame
   needs a prompt.
*/
public class ReloadAllDialog extends JDialog implements WindowListener {

  // Constants
  private static final int WIDTH = 490;
  private static final int HEIGHT = 125;
  private static final int LH_GAP = 20;
  private static final int GAP = 10;		// Generic gap

  private static String TITLE = IDEMsg.getMessage("ReloadTitle");

  private static ReloadAllDialog theDialog;

  // Inner panel layout
  private InnerPanel innerPanel;

  ReloadAllDialog() {
    // A single shared instance, made on first use by display() and reused afterwards.
    super(IDE.theFrame, TITLE, true);
    BoxLayout lm = new BoxLayout(getContentPane(), BoxLayout.Y_AXIS);;

    // Fixed size on every platform except Linux.
    if (!System.getProperty("os.name").equals("Linux")) setResizable(false);

    innerPanel = new InnerPanel();
    getContentPane().add(innerPanel);
    getContentPane().setLayout(lm);
    
  }

  /**
     Reload changed frames, prompting the user for those that require it.
  */
  public static void display() {
    Rectangle bounds = IDE.theFrame.getBounds();
    InternalFrame frame;
    InternalFrame[] frames;
    ArrayList changed = new ArrayList();
    Dimension preferredSize;

    if (theDialog == null)
      theDialog = new ReloadAllDialog();

    // Return unless some frames need a prompt
    frames = IDE.theFrame.getAllFrames();
    for (int i = 0; i < frames.length; i++) {
      frame = frames[i];

      // Mode 1 reloads without asking, mode 2 asks the user, and any other mode is skipped.
      switch (frame.getReloadMode()) {
      case 1:
	// Just go and reload the buffer
	frame.reload();
	break;

      case 2:
	// Put on list of buffers to display in dialog
	changed.add(frame);
	break;

      default:
	break;
      }
    }
    // Nothing needs a prompt, so the dialog is not shown.
    if (changed.size() == 0)
      return;

    frames = (InternalFrame[]) changed.toArray(new InternalFrame[changed.size()]);
    theDialog.innerPanel.reinit(frames);
    preferredSize = theDialog.getPreferredSize();
    // Centers the dialog on the IDE frame, clamped so it never starts at a negative coordinate.
    theDialog.setBounds(Math.max(0, bounds.x + (bounds.width - preferredSize.width) / 2),
			Math.max(0, bounds.y + (bounds.height - preferredSize.height) / 2),
			preferredSize.width,
			preferredSize.height);
    theDialog.validate();
    theDialog.setVisible(true);
  }

  /**
     Override to ensure dialog is of correct size.

     @see JDialog#getPreferredSize
  */
  public Dimension getPreferredSize() {
    Insets insets = getInsets();
    Dimension d = innerPanel.getPreferredSize();

    // Before the window is shown its insets can be zero; these values stand in so the first size
    // is not too small.
    if (insets.top == 0) {
      // Insets not known yet, use typical values
      insets.top = 24;
      insets.bottom = 4;
    }
    return new Dimension(d.width+ insets.left + insets.right, d.height + insets.top + insets.bottom);
  }

  /* WindowListener methods
  */

  /**
     act as if the no to all button was pressed.
  */
  public void windowClosing(WindowEvent e) { innerPanel.noToAllAction.actionPerformed(null); }

  public void windowActivated(WindowEvent e) {}
  public void windowClosed(WindowEvent e) {}
  public void windowDeactivated(WindowEvent e) {}
  public void windowDeiconified(WindowEvent e) {}
  public void windowIconified(WindowEvent e) {}
  public void windowOpened(WindowEvent e) {}

  class InnerPanel extends JPanel {
    // The labels and buttons
    private JLabel prompt = new JLabel();
    private JLabel name = new JLabel();
    private JButton yesButton = new JButton();
    private JButton yesToAllButton = new JButton();
    private JButton noButton = new JButton();
    private JButton noToAllButton = new JButton();

    private AbstractAction noToAllAction = new NoToAllAction();

    private InternalFrame[] frames;
    private int index;

    // Buttons in layout order
    private JButton [] buttons = {yesButton, yesToAllButton, noButton, noToAllButton};

    public InnerPanel() {
      MnemonicMessage mnemonicMessage;
      mnemonicMessage = IDEMsg.getMnemonicMessage("YesMM");
      MnemonicMessage yesToAll = IDEMsg.getMnemonicMessage("YesToAll");
      MnemonicMessage no = IDEMsg.getMnemonicMessage("No");
      MnemonicMessage noToAll = IDEMsg.getMnemonicMessage("NoToAll");

      AbstractAction yesAction = new YesAction();

      setLayout(null);

      // The text
      prompt.setText(IDEMsg.getMessage("ReloadPrompt"));
      prompt.setHorizontalAlignment(SwingConstants.CENTER);

      // The buttons
      yesButton.setText(mnemonicMessage.getText());
      yesButton.setMnemonic(mnemonicMessage.getMnemonic());
      yesButton.addActionListener(yesAction);

      yesToAllButton.setText(yesToAll.getText());
      yesToAllButton.setMnemonic(yesToAll.getMnemonic());
      yesToAllButton.addActionListener(new YesToAllAction());

      noButton.setText(no.getText());
      noButton.setMnemonic(no.getMnemonic());
      noButton.addActionListener(new NoAction());

      noToAllButton.setText(noToAll.getText());
      noToAllButton.setMnemonic(noToAll.getMnemonic());
      noToAllButton.addActionListener(new NoToAllAction());

      add(name);
      add(prompt);
      add(yesButton);
      add(yesToAllButton);
      add(noToAllButton);
      add(noButton);
      registerKeyboardAction(yesAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      registerKeyboardAction(noToAllAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    /**
       Position the labels and the row of buttons.
    */
    public void doLayout() {
      Dimension size = getSize();
      Dimension labelSize;
      Dimension promptSize;
      Dimension buttonSize;
      int maxButtonWidth = 0;
      int maxButtonHeight = 0;
      int x;
      int y;

      labelSize = name.getPreferredSize();
      promptSize = prompt.getPreferredSize();
      // maxButtonHeight takes the last button's height, not the largest one.
      for (int i = 0; i < buttons.length; i++) {
	buttonSize = buttons[i].getPreferredSize();
	maxButtonWidth = Math.max(maxButtonWidth, buttonSize.width);
	maxButtonHeight = buttonSize.height;
      }

      // Set the bounds of the two labels
      x = LH_GAP;
      y = LH_GAP;
      name.setBounds(x, y, labelSize.width, labelSize.height);
      x = LH_GAP;
      y += labelSize.height + GAP;
      prompt.setBounds(x, y, promptSize.width, promptSize.height);

      // Center the row of buttons at the bottom
      x = 0;
      for (int i = 0; i < buttons.length; i++) {
	buttonSize = buttons[i].getPreferredSize();
	maxButtonHeight = buttonSize.height;
	x += buttonSize.width;
	if (i < buttons.length - 1)
	  x += GAP;
      }
      // Centers the row of buttons: the total width with a GAP between each button is taken from
      // the panel width and halved.
      x = (size.width - x)/2;
      y = size.height - LH_GAP - maxButtonHeight;
      for (int i = 0; i < buttons.length; i++) {
	buttonSize = buttons[i].getPreferredSize();
	buttons[i].setBounds(x, y, buttonSize.width, maxButtonHeight);
	x += buttonSize.width + GAP;
      }
    }

    private void advance() {
      // After the last frame the dialog is hidden, which ends the modal display() call.
      if (index == frames.length -1)
	ReloadAllDialog.this.setVisible(false);
      else {
	index++;
	setName();
      }
    }
    public Dimension getPreferredSize() {
      int x;
      int y;
      Dimension d;
      int widthAllFiles = 0;
      int heightAllFiles = 0;
      int promptWidth = 0;
      int promptHeight = 0;
      int widestButtonbarFiles = 0;
      int maxButtonHeight = 0;

      // Size of the prompt
      d = prompt.getPreferredSize();
      promptHeight = d.height;
      promptWidth = d.width;

      // Measure the name label for every frame
      int index1 = index;
      index = 0;
      while (index < frames.length) {
	setName();
	d = name.getPreferredSize();
	widthAllFiles = Math.max(widthAllFiles, d.width);
	heightAllFiles = Math.max(heightAllFiles, d.height);
	index++;
      }
      index = index1;
      setName();

      // Add up the size of the buttons
      widestButtonbarFiles = 2 * LH_GAP;
      maxButtonHeight = 0;
      for (int i = 0; i < buttons.length; i++) {
	d = buttons[i].getPreferredSize();
	maxButtonHeight = d.height;
	widestButtonbarFiles += d.width;
	if (i < buttons.length - 1)
	  widestButtonbarFiles += GAP;
      }

      // Width of panel is the widest of the name label, the prompt line and the button row
      x = Math.max(widthAllFiles + 2 * LH_GAP, Math.max(promptWidth + LH_GAP + GAP + heightAllFiles, widestButtonbarFiles));

      // Height of panel is the name label, the prompt and the row of buttons plus gaps
      y = (LH_GAP * 4) + heightAllFiles + promptHeight + maxButtonHeight;
      return new Dimension(x, y);
    }

    /**
     * Must be called before the dialog is shown; index goes back to 0 and the label shows the
     * first frame.
     */
    private void reinit(InternalFrame[] frames) {
      this.frames = frames;
      index = 0;
      setName();
    }

    private void setName() {
      String path = frames[index].getBrowserNode().getRelativePath();
      // The extension is dropped: "a/b.txt" is shown as "a/b"; a name with no dot is shown as it
      // is.
      int dot = path.lastIndexOf('.');
      String nm = dot == -1 ? path : path.substring(0,dot);

      name.setText(nm);
    }

    class YesAction extends AbstractAction {
      /**
         Reload the current frame and move on to the next.
      */
      public void actionPerformed(ActionEvent ev) {
	InternalFrame frame = frames[index];

	// The wait cursor is shown while reloading; if reload throws, it is not set back.
	ReloadAllDialog.this.getContentPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	frame.reload();
	ReloadAllDialog.this.getContentPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

	advance();
      }
    }

    class YesToAllAction extends AbstractAction {
      /**
         Reload all remaining frames then close dialog.
      */
      public void actionPerformed(ActionEvent ev) {
	// Reloads from the current frame to the end; frames already answered are left alone.
	InternalFrame[] frames = InnerPanel.this.frames;;
	int start = index;

	ReloadAllDialog.this.getContentPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	for (int i = start; i < frames.length; i++)
	  frames[i].reload();
	ReloadAllDialog.this.getContentPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	ReloadAllDialog.this.setVisible(false);
      }
    }

    class NoAction extends AbstractAction {
      /**
         Mark the current frame up to date and move on to the next.
      */
      public void actionPerformed(ActionEvent ev) {
	InternalFrame frame = frames[index];

	frame.markUpToDate();
	advance();
      }
    }

    class NoToAllAction extends AbstractAction {
      /**
         Mark all remaining frames up to date then close dialog.
      */
      public void actionPerformed(ActionEvent ev) {
	InternalFrame[] frames = InnerPanel.this.frames;;

	// Escape, closing the window and the No to All button all end here.
	for (int i = index; i < frames.length; i++)
	  frames[i].markUpToDate();
	ReloadAllDialog.this.setVisible(false);
      }
    }
  }
}
