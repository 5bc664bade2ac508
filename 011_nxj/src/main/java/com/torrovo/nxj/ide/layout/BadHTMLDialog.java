/*
 * Shows a modal dialog centred on the IDE frame that offers the entries of
 * Generate.styleDescriptions in a combo box with Yes and Cancel. display builds a new dialog,
 * sizes it from the inner panel's preferred size and blocks while it is visible, because the
 * dialog is modal. The button actions and the Enter and Escape keys store the outcome in the
 * shared result field and hide the dialog, which lets display return it. The inner panel uses
 * absolute positioning and works out both its own size and its children's bounds.
 */
package com.torrovo.nxj.ide.layout;

import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEMsg;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

 public class BadHTMLDialog extends JDialog
 {
  private static final int WIDTH = 400, BOTTOM_INSET = 20, HEIGHT = 200, DIALOG_TITLE_GAP = 25, LH_GAP = 20, RH_GAP = 20, TOP_BOTTOM_GAP = 20, LABEL_FIELD_GAP = 10, BUTTON_GAP = 20, BUTTON_WIDTH = 90, BUTTON_HEIGHT = 25;

  private static BadHTMLDialog dialog;
  private JButton okButton = new JButton(IDEMsg.getMessage("OK"));
  private JButton cancelButton = new JButton(IDEMsg.getMessage("Cancel"));
  private InnerPanel innerPanel;
  private int result = -1;

  private static String TITLE = IDEMsg.getMessage("BadHTMLTitle");

  BadHTMLDialog()
  {
   super(IDE.theFrame, TITLE, true);
   BoxLayout boxLayout = new BoxLayout(getContentPane(), BoxLayout.Y_AXIS);

   // The dialog stays resizable only when the os.name property is exactly "Linux".
   if (!System.getProperty("os.name").equals("Linux")) setResizable(false);
   innerPanel = new InnerPanel();
   getContentPane().add(innerPanel);
   getContentPane().setLayout(boxLayout);
  }

  /**
   * Forces the window to its preferred size before each layout pass.
   */
  public void doLayout()
  {
   Dimension preferredSize = getPreferredSize();
   setSize(preferredSize.width, preferredSize.height);
   super.doLayout();
  }

  /**
   * Insets may read zero before the window is shown; 24 and 4 stand in for the title bar and
   * bottom edge in that case.
   */
  public Dimension getPreferredSize()
  {
   Insets insets = getInsets();
   Dimension prefSizeInner = innerPanel.getPreferredSize();
   if (insets.top == 0) {insets.top = 24; insets.bottom = 4;} //no insets reported, assume a title bar
   return new Dimension(prefSizeInner.width + insets.left + insets.right, prefSizeInner.height + insets.top + insets.bottom);
  }

  public static int display()
  {
   Rectangle rFrame = IDE.theFrame.getBounds(); //the current frame bounds, we'll position in it's center

   dialog = new BadHTMLDialog();
   Dimension prefSize = dialog.getPreferredSize();
   // Centres on the frame and clamps at 0: a frame at x 100 and width 800 with a 400-wide dialog
   // gives x 300.
   dialog.setBounds(Math.max(0, rFrame.x + (rFrame.width - prefSize.width) / 2), Math.max(0, rFrame.y + (rFrame.height - prefSize.height) / 2), prefSize.width, prefSize.height);
   dialog.validate();
   dialog.setVisible(true);
   // The selected index in Generate.styleDescriptions, or -1 for cancel. Closing the window by
   // other means leaves the default -1.
   return dialog.result;
  }


  class InnerPanel extends JPanel
  {
   private JLabel label1 = new JLabel(), label2 = new JLabel(), label3 = new JLabel();
   private JComboBox styles = new JComboBox();
   private JButton cancelButton = new JButton(), yesButton = new JButton();

   class YesAction extends AbstractAction
   {
    public void actionPerformed(ActionEvent ev)
    {
     // The selected index is the position in Generate.styleDescriptions, since the items were
     // added in that order.
     result = styles.getSelectedIndex();
     BadHTMLDialog.this.setVisible(false);
    }
   }

   class CancelAction extends AbstractAction
   {
    public void actionPerformed(ActionEvent ev)
    {
     result = -1; //cancelled
     BadHTMLDialog.this.setVisible(false);
    }
   }

   public InnerPanel()
   {
    YesAction yesAction = new YesAction();
    CancelAction cancelAction = new CancelAction();

    setLayout(null); //absolute positioning
    label1.setText(IDEMsg.getMessage("BadHTMLLabel1"));
    label2.setText(IDEMsg.getMessage("BadHTMLLabel2"));
    label3.setText(IDEMsg.getMessage("BadHTMLLabel3"));
    for (int i = 0; i < Generate.styleDescriptions.length; i++)
    {
     styles.addItem(Generate.styleDescriptions[i]);
    }
    cancelButton.setText(IDEMsg.getMessage("Cancel"));
    yesButton.setText(IDEMsg.getMessage("YesLabel"));

    add(label1);
    add(label2);
    add(label3);
    add(styles);
    add(cancelButton);
    add(yesButton);

    yesButton.addActionListener(yesAction);
    add(yesButton);

    cancelButton.addActionListener(cancelAction);
    add(cancelButton);

    registerKeyboardAction(yesAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT); //done on the panel so it works while any child has focus
    registerKeyboardAction(cancelAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT); //done on the panel so it works while any child has focus
   }

   /**
    * Stacks the three labels and the combo at the left gap, then places both buttons on one row
    * with the shared width maxW. For a 440-wide panel and maxW 90, yes starts at 440-20-20-180-20
    * = 200 and cancel at 310.
    */
   public void doLayout()
   {
    Dimension prefSize = getPreferredSize();
    Dimension buttonSize = yesButton.getPreferredSize();
    int w = buttonSize.width;
    int h = buttonSize.height;
    int maxW = Math.max(w, cancelButton.getPreferredSize().width);
    
    Dimension pref = label1.getPreferredSize();
    int x = LH_GAP, y = TOP_BOTTOM_GAP;
    label1.setBounds(x, y, pref.width, pref.height);
    y += pref.height + LABEL_FIELD_GAP;
    pref = label2.getPreferredSize();
    label2.setBounds(x, y, pref.width, pref.height);
    y += pref.height + LABEL_FIELD_GAP;
    pref = label3.getPreferredSize();
    label3.setBounds(x, y, pref.width, pref.height);
    y += pref.height + LABEL_FIELD_GAP;
    pref = styles.getPreferredSize();
    styles.setBounds(x, y, pref.width, pref.height); 
    x = prefSize.width - RH_GAP - BUTTON_GAP - 2 * maxW - BUTTON_GAP;
    y += pref.height + TOP_BOTTOM_GAP; //one gap
    yesButton.setBounds(x, y, maxW, h); 
    x += maxW + BUTTON_GAP;
    cancelButton.setBounds(x, y, maxW, h); 
   }

   /**
    * Budgets every child as tall as the tallest one plus a button gap: six children 25 high give
    * 6*25 + 40 + 6*20 = 310. The width is the widest child plus both side gaps.
    */
   public Dimension getPreferredSize()
   {
    Component[] components = getComponents();
    int h = 0, maxW = 0, i = 0;
    for (; i < components.length; i++)
    {
     Dimension pref = components[i].getPreferredSize();
     h = Math.max(h, pref.height); //tallest component
     maxW = Math.max(maxW, pref.width);
    }
    int y = i * h + 2 * TOP_BOTTOM_GAP + i * BUTTON_GAP;
    return new Dimension(maxW + LH_GAP + RH_GAP, y);
   }
  }
 }
