/*
 * Steps through an array of SourceControlArgument entries in a modal dialog. For each entry it
 * shows the display name under a prompt, with five buttons. The inner panel keeps the current
 * index: Yes calls the subclass's doIt for that index and moves on, and No moves on without
 * calling it. Yes to All calls doIt for the current and every later index, while No to All and
 * Cancel close at once. display() centres the dialog on IDE.theFrame and blocks in
 * setVisible(true) because the dialog is modal, then returns the result that the actions or the
 * window-closing handler set. populate swaps in a new array and restarts at the first entry.
 */
package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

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
 * A dialog that gives a yes to all, yes, no, no to all, and cancel. The user
 * can select which and set of invocations to perform.
 */
public abstract class AbstractDoAllDialog extends JDialog implements WindowListener {

   /**
    * Starting content size only; display() later replaces the bounds with the preferred size.
    */
   private static final int WIDTH = 490;
   private static final int HEIGHT = 125;
   private static final int LH_GAP = 20;
   private static final int GAP = 10;
   private SourceControlArgument[] args;
   private InnerPanel innerPanel;
   /**
    * True when the dialog hides after the last entry, after Yes to All or after No to All; false
    * after Cancel, Escape or closing the window.
    */
   private boolean result;


   /**
    * The dialog is modal over IDE.theFrame, and promptName is a message key that IDEMsg resolves
    * into the prompt text.
    */
   AbstractDoAllDialog(SourceControlArgument[] args, String title, String promptName) {
      super(IDE.theFrame, title, true);
      BoxLayout layout;
      Insets insets;

      this.args = args;

      innerPanel = new InnerPanel(args, promptName);

      insets = getInsets();
      layout = new BoxLayout(getContentPane(), BoxLayout.Y_AXIS);
      // The frame insets are added to the fixed content size so the client area starts at WIDTH by
      // HEIGHT.
      setSize(WIDTH + insets.left + insets.right, HEIGHT + insets.top + insets.bottom);

      // On any os.name other than "Linux" the dialog cannot be resized.
      if (!System.getProperty("os.name").equals("Linux")) {
	 setResizable(false);
      }
      getContentPane().add(innerPanel);
      getContentPane().setLayout(layout);

      // The dialog listens to itself so that closing it from the title bar records a false result.
      addWindowListener(this);
   }


   /**
    * Centres on the IDE frame: a frame at x=100 with width 800 and a preferred width of 500 gives
    * 100 + 150 = 250. Math.max keeps the corner at zero or more when the dialog is larger than the
    * frame. Returns only after an action or window close hides the modal dialog.
    */
   public boolean display() {
      Rectangle fBounds;
      Dimension preferredSize;
      int frameX;
      int frameY;

      fBounds = IDE.theFrame.getBounds();
      preferredSize = getPreferredSize();
      frameX = Math.max(0, fBounds.x + (fBounds.width - preferredSize.width) / 2);
      frameY = Math.max(0, fBounds.y + (fBounds.height - preferredSize.height) / 2);
      setBounds(frameX, frameY, preferredSize.width, preferredSize.height);
      validate();
      setVisible(true);
      return (result);
   }


   /**
    * Performs the operation for args[indx]. Yes calls it once for the shown entry, and Yes to All
    * calls it for the shown entry and each later one in order.
    */
   protected abstract void doIt(int indx);


   /**
    * Get the preferred size.
    * 
    * @return The preferred size.
    */
   public Dimension getPreferredSize() {
      Insets insets;
      Dimension preferredSize;

      insets = getInsets();
      preferredSize = innerPanel.getPreferredSize();

      // When the window reports no top inset, a 24-pixel top and 4-pixel bottom are used instead,
      // so the size still leaves room for decorations.
      if (insets.top == 0) {
	 insets.top = 24;
	 insets.bottom = 4;
      }
      return (new Dimension(preferredSize.width + insets.left + insets.right, preferredSize.height + insets.top + insets.bottom));
   }


   /**
    * Replaces the array here and in the panel, which also resets the panel to the first entry;
    * call this before display() for a new batch.
    */
   protected void populate(SourceControlArgument[] args) {
      this.args = args;
      innerPanel.populate(args);
   }


   /**
    * Every time this dialog becomes the active window it calls ReloadAllDialog.display().
    */
   public void windowActivated(WindowEvent evt) {
      ReloadAllDialog.display();
   }


   public void windowClosed(WindowEvent evt) {
   }


   /**
    * Closing from the title bar counts as a cancel, so display() returns false once the dialog
    * hides.
    */
   public void windowClosing(WindowEvent evt) {
      result = false;
   }


   public void windowDeactivated(WindowEvent evt) {
   }


   public void windowDeiconified(WindowEvent evt) {
   }


   public void windowIconified(WindowEvent evt) {
   }


   public void windowOpened(WindowEvent evt) {
   }


   /**
    * Uses absolute positioning set in doLayout; index is the position in args of the entry whose
    * name is shown.
    */
   class InnerPanel extends JPanel {

      private JLabel prompt = new JLabel();
      private JLabel name = new JLabel();
      private JButton yesButton = new JButton();
      private JButton yesToAllButton = new JButton();
      private JButton noButton = new JButton();
      private JButton noToAllButton = new JButton();
      private JButton cancelButton = new JButton();
      private SourceControlArgument[] args;
      private String promptName;
      private int index;
      /**
       * This order sets the left-to-right order in doLayout; the order of the add calls in the
       * constructor does not affect position.
       */
      private JButton[] buttons = { yesButton, yesToAllButton, noButton, noToAllButton, cancelButton };


      public InnerPanel(SourceControlArgument[] args, String promptName) {
         MnemonicMessage yesMM;
         MnemonicMessage yesToAllMM;
         MnemonicMessage noMM;
         MnemonicMessage noToAllMM;
         MnemonicMessage cancelMM;
         YesAction yesAction;
         CancelAction cancelAction;

         this.args = args;
         yesMM = IDEMsg.getMnemonicMessage("YesMM");
         yesToAllMM = IDEMsg.getMnemonicMessage("YesToAll");
         noMM = IDEMsg.getMnemonicMessage("No");
         noToAllMM = IDEMsg.getMnemonicMessage("NoToAll");
         cancelMM = IDEMsg.getMnemonicMessage("CancelMM");
         yesAction = new YesAction();
         cancelAction = new CancelAction();

         this.promptName = promptName;
         setLayout(null);
         prompt.setText(IDEMsg.getMessage(promptName));
         prompt.setHorizontalAlignment(SwingConstants.CENTER);
         yesButton.setText(yesMM.getText());
         yesButton.setMnemonic(yesMM.getMnemonic());
         yesButton.addActionListener(yesAction);
         yesToAllButton.setText(yesToAllMM.getText());
         yesToAllButton.setMnemonic(yesToAllMM.getMnemonic());
         yesToAllButton.addActionListener(new YesToAllAction());
         noButton.setText(noMM.getText());
         noButton.setMnemonic(noMM.getMnemonic());
         noButton.addActionListener(new NoAction());
         noToAllButton.setText(noToAllMM.getText());
         noToAllButton.setMnemonic(noToAllMM.getMnemonic());
         noToAllButton.addActionListener(new NoToAllAction());
         cancelButton.setText(cancelMM.getText());
         cancelButton.setMnemonic(cancelMM.getMnemonic());
         cancelButton.addActionListener(cancelAction);

         add(name);
         add(prompt);
         add(yesButton);
         add(yesToAllButton);
         add(noToAllButton);
         add(noButton);
         add(cancelButton);

         // Enter triggers Yes and Escape triggers Cancel while focus is anywhere inside the panel.
         registerKeyboardAction(yesAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
         registerKeyboardAction(cancelAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

         index = 0;
         setName();
      }


      /**
       * Name and prompt go at the top left, LH_GAP in from the edges. The button row is centred
       * horizontally with its bottom LH_GAP above the panel's bottom edge.
       */
      public void doLayout() {
         Dimension size;
         Dimension nameSize;
         Dimension promptSize;
         int height;
         int b;
         int x;
         Dimension buttonSize;

         size = getSize();
         nameSize = name.getPreferredSize();
         promptSize = prompt.getPreferredSize();
         height = 0;

         for (b = 0; b < buttons.length; b++) {
            height = buttons[b].getPreferredSize().height;
         }
         name.setBounds(LH_GAP, LH_GAP, nameSize.width, nameSize.height);
         prompt.setBounds(LH_GAP, LH_GAP + nameSize.height + GAP, promptSize.width, promptSize.height);
         x = 0;

         for (b = 0; b < buttons.length; b++) {
            buttonSize = buttons[b].getPreferredSize();
            height = buttonSize.height;
            x += buttonSize.width;

            if (b < buttons.length - 1) {
               x += GAP;
            }
         }
         // Five 80-pixel buttons with four 10-pixel gaps take 440 pixels; in a 500-pixel panel the
         // first button starts at x = 30.
         x = (size.width - x) / 2;

         for (b = 0; b < buttons.length; b++) {
            buttonSize = buttons[b].getPreferredSize();
            buttons[b].setBounds(x, size.height - LH_GAP - height, buttonSize.width, height);
            x += buttonSize.width + GAP;
         }
      }


      public Dimension getPreferredSize() {
         int maxNameHeight;
         int maxNameWidth;
         Dimension nameSize;
         Dimension promptSize;
         int height;
         int width;
         int savedIndex;
         int b;
         Dimension buttonPreferredSize;
         int buttonsWidth;

         maxNameHeight = 0;
         maxNameWidth = 0;
         promptSize = prompt.getPreferredSize();
         height = 0;
         // The label text is temporarily set to each entry in turn to measure it, so the saved
         // index is restored afterwards.
         savedIndex = index;
         index = 0;

         // Measure every name so the panel fits the widest one
         while (index < args.length) {
            setName();
            nameSize = name.getPreferredSize();
            maxNameHeight = Math.max(maxNameHeight, nameSize.height);
            maxNameWidth = Math.max(maxNameWidth, nameSize.width);
            index++;
         }
         index = savedIndex;
         setName();
         // LH_GAP on both sides, plus button widths and the gaps between them: five 80-pixel
         // buttons give 20 + 400 + 40 + 20 = 480.
         buttonsWidth = LH_GAP;

         for (b = 0; b < buttons.length; b++) {
            buttonPreferredSize = buttons[b].getPreferredSize();
            height = buttonPreferredSize.height;
            buttonsWidth += buttonPreferredSize.width;

            if (b < buttons.length - 1) {
               buttonsWidth += GAP;
            }
         }
         buttonsWidth += LH_GAP;
         width = Math.max(Math.max(2 * LH_GAP + maxNameWidth, LH_GAP + maxNameHeight + GAP + promptSize.width), buttonsWidth);
         // Height is four LH_GAP margins plus the tallest name, the prompt and the last button
         // measured; 16, 16 and 26 give 80 + 58 = 138.
         height = 4 * LH_GAP + maxNameHeight + promptSize.height + height;
         return (new Dimension(width, height));
      }


      /**
       * On the last entry the dialog hides with result true; otherwise the next name is shown.
       * With three entries, index 2 closes the dialog.
       */
      private void advance() {

         if (index == args.length - 1) {
            AbstractDoAllDialog.this.result = true;
            AbstractDoAllDialog.this.setVisible(false);
         } else {
            index++;
            setName();
         }
      }


      /**
       * Restarts at the first entry of the new array.
       */
      private void populate(SourceControlArgument[] args) {
         this.args = args;
         index = 0;
         setName();
      }


      private void setName() {
         String displayName;

         // With an empty array the label keeps whatever text it had.
         if (args.length != 0) {
            displayName = args[index].getDisplayName();
            name.setText(displayName);
         }
      }


      class CancelAction extends AbstractAction {
         public void actionPerformed(ActionEvent evt) {
            // A false result makes display() report a cancel.
            AbstractDoAllDialog.this.result = false;
            AbstractDoAllDialog.this.setVisible(false);
         }
      }

      class NoAction extends AbstractAction {
         public void actionPerformed(ActionEvent evt) {
            advance();
         }
      }

      /**
       * Hides with result true without calling doIt for this or any later entry.
       */
      class NoToAllAction extends AbstractAction {
         public void actionPerformed(ActionEvent evt) {
            result = true;
            AbstractDoAllDialog.this.setVisible(false);
         }
      }

      class YesAction extends AbstractAction {
         public void actionPerformed(ActionEvent evt) {
            // doIt runs before advance, so it gets the index of the entry the user was shown.
            doIt(index);
            advance();
         }
      }

      class YesToAllAction extends AbstractAction {

         public void actionPerformed(ActionEvent evt) {
            int i;

            // Runs from the current index to the end, so entries already handled with Yes or
            // skipped with No are not touched again.
            for (i = index; i < args.length; i++) {
               doIt(i);
            }
            result = true;
            AbstractDoAllDialog.this.setVisible(false);
         }
      }
   }
}
