/*
 * A modal dialog that splits a list of strings into an "included" list and an "excluded" list and
 * returns the included items as one semicolon-joined string. The static display method builds the
 * dialog, centres it on the IDE frame and blocks in show until an action hides it, then returns
 * result. OK fills result, while Cancel and closing an unmodified window leave it null. The
 * include and exclude buttons move the selected items between the two list models, and the
 * optional up/down buttons reorder the include list. valueChanged enables each button from the
 * current selections, and every move marks the dialog modified so that closing the window asks for
 * confirmation.
 */
package com.torrovo.nxj.ide.layout;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.IconFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Registering this one object as listener on both lists lets a single valueChanged method keep all
 * four move buttons in step with the selections.
 */
public class InOutChooser extends JDialog implements ListSelectionListener
{
  private JScrollPane     includeScroller    = new JScrollPane();
  private JScrollPane     excludeScroller    = new JScrollPane();

  private JList           excludeList        = new JList();
  private JButton         includeButton      = new JButton();
  private JButton         excludeButton      = new JButton();
  private JButton         upButton           = new JButton();
  private JButton         downButton         = new JButton();
  private JButton         okButton           = new JButton();
  private JButton         cancelButton       = new JButton();
  private JButton         helpButton         = new JButton();
  private JLabel          includeLabel       = new JLabel();
  private JLabel          excludeLabel       = new JLabel();
  private JList           includeList        = new JList();

  /**
   * The two models own the items shown. Their contents are disjoint unless the inputs repeat a
   * value, and the include model's order is exactly the order written into result by OKAction.
   */
  private DefaultListModel         includeListModel   = new DefaultListModel();
  private DefaultListModel         excludeListModel   = new DefaultListModel();
   
  String                  title;
  /**
   * Stays null until OKAction assigns it, so display returns null for Cancel, Escape or a plain
   * window close.
   */
  protected String        result;
  /**
   * Set only through setModified by the move and reorder actions; WindowHandler reads it to decide
   * whether to ask before closing.
   */
  private boolean         modified           = false;

  private AbstractAction  okAction           = new OKAction();
  private AbstractAction  cancelAction       = new CancelAction();
  private AbstractAction  excludeAction      = new ExcludeAction();
  private AbstractAction  includeAction      = new IncludeAction();
  private AbstractAction  helpAction         = new HelpAction();
  private AbstractAction  upAction           = new UpAction();
  private AbstractAction  downAction         = new DownAction();

  private static final String   HELP_FILE    = "AdmRoleChooser.html";
  private static final String   SEMICOLON    = ";";
  
  private boolean showUpDown;

  private static final int LH_GAP            = 20;
  private static final int RH_GAP            = 20;
  private static final int TOP_BOTTOM_GAP    = 20;
  private static final int LABEL_FIELD_GAP   = 10;
  private static final int BUTTON_GAP        = 20;
  private static final int DEFAULT_LIST_WIDTH  = 150;
  /**
   * Evaluates to 170 pixels and serves only as the lower bound for the list height in
   * getPreferredSize.
   */
  private static final int DEFAULT_LIST_HEIGHT = 26 * 6 + 14;

  /**
   * includedValue and all must be non-null, since the tokenizer and the loop over all.length
   * dereference them; an empty includedValue simply starts with an empty include list.
   */
  public InOutChooser(Frame parent,  String label, String includedValue, String[] all, boolean showUpDownButtons)
  {
    super(parent, true);
    showUpDown = showUpDownButtons;
    Container container = getContentPane();
    this.setTitle(label);
    // With a null layout nothing is positioned automatically, so every child added below gets its
    // bounds only in doLayout.
    container.setLayout(null);
    title = label;

    // INCLUDE LIST
    includeLabel.setText(IDEMsg.getMessage("IncludeLabel"));
    container.add(includeLabel);
    
    includeScroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    container.add(includeScroller);
    includeScroller.getViewport().setBackground(Color.white);
    includeScroller.getViewport().setOpaque(true);
    includeScroller.setOpaque(true);

    includeScroller.getViewport().add(includeList);

    // EXCLUDE LIST
    excludeLabel.setText(IDEMsg.getMessage("ExcludeLabel"));
    container.add(excludeLabel);

    excludeScroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    excludeScroller.setOpaque(true);
    container.add(excludeScroller);
    excludeScroller.getViewport().add(excludeList);
    
    // BUTTONS
    includeButton.setIcon(IconFactory.loadIcon("images/left.gif"));
    includeButton.setActionCommand("<");
    container.add(includeButton);
    excludeButton.setIcon(IconFactory.loadIcon("images/right.gif"));
    excludeButton.setActionCommand(">");
    container.add(excludeButton);

    // UP DOWN BUTTONS
    if (showUpDown)
    {
      ImageIcon buttonIcon;
      
      buttonIcon = IconFactory.loadIcon("images/up.gif");
      upButton.setIcon(buttonIcon);
      container.add(upButton);
      
      buttonIcon = IconFactory.loadIcon("images/down.gif");
      downButton.setIcon(buttonIcon);
      downButton.setActionCommand(">");
      container.add(downButton);
    }

    MnemonicMessage okMsg = IDEMsg.getMnemonicMessage("OkMM");

    okButton.setText(okMsg.getText());
    okButton.setMnemonic(okMsg.getMnemonic());
    okButton.setActionCommand(okMsg.getText());
    container.add(okButton);
    okButton.addActionListener(okAction);

    MnemonicMessage cancelMsg = IDEMsg.getMnemonicMessage("CancelMM");

    cancelButton.setText(cancelMsg.getText());
    cancelButton.setActionCommand(cancelMsg.getText());
    cancelButton.setMnemonic(cancelMsg.getMnemonic());
    container.add(cancelButton);
    cancelButton.addActionListener(cancelAction);

    MnemonicMessage helpMsg = IDEMsg.getMnemonicMessage("HelpMM");
    helpButton.setText(helpMsg.getText());
    helpButton.setActionCommand(helpMsg.getText());
    helpButton.setMnemonic(helpMsg.getMnemonic());
    container.add(helpButton);

    helpButton.addActionListener(helpAction);
    // All move buttons start disabled because nothing is selected yet; valueChanged and the
    // actions enable them as selections appear.
    includeButton.setEnabled(false);
    includeButton.addActionListener(includeAction);
    excludeButton.setEnabled(false);
    excludeButton.addActionListener(excludeAction);
    upButton.setEnabled(false);
    upButton.addActionListener(upAction);
    downButton.setEnabled(false);
    downButton.addActionListener(downAction);
    
    // add a handler for closing the frame
    addWindowListener(new WindowHandler());

    // leave handling the close to the WindowHandler
    setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

    // The include listener is attached to the selection model, so its events have that model as
    // source. The exclude listener is attached to the JList itself, and valueChanged relies on
    // this difference to tell the two lists apart.
    includeList.getSelectionModel().addListSelectionListener(this);
    excludeList.addListSelectionListener(this);

    // some preselection if string is not empty
    StringTokenizer includeElements = new StringTokenizer(includedValue, SEMICOLON);
    

    // Starts as every offered value; each preselected token is removed, and what remains goes to
    // the exclude list. Tokens not in all still appear in the include list.
    Set remainingAll = new HashSet();
    for(int i = 0; i < all.length; i++)
    {
      remainingAll.add(all[i]);}
    List includeElementsAsList = new ArrayList();
    while (includeElements.hasMoreTokens())
    {
      String nextValue = includeElements.nextToken();
      remainingAll.remove(nextValue);
      includeElementsAsList.add(nextValue);
    }
    // Example: all = {c, a, b} and includedValue "b;a" give an include list a, b when sorted, or
    // b, a when up/down is shown, and an exclude list of c.
    Object buffer[] = includeElementsAsList.toArray();
    // don't sort if up/down buttons otherwise we lose their order
    if (!showUpDown)
      Arrays.sort(buffer);

    for (int i = 0; i < buffer.length; i++)
    {
      includeListModel.addElement(buffer[i]);

    }
    includeList.setModel(includeListModel);

    includeElementsAsList.clear();

    // The exclude list is filled by walking all rather than the set, so it keeps the caller's
    // order instead of the HashSet's. A value repeated in all appears once per occurrence.
    int i=0;
    for(int rowCount = 0; rowCount < all.length; rowCount++)
    {
      String nextValue = all[rowCount];
      if (remainingAll.contains(nextValue)) {
        excludeListModel.addElement(nextValue);
      }      
    }

    excludeList.setModel(excludeListModel);
    
    // Binding the keys on every direct child with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Enter,
    // Escape and F1 work wherever focus sits inside the dialog. The cast holds because only Swing
    // components were added.
    Component kids[] = container.getComponents();

    for( i = 0; i < kids.length; i++)
    {
      JComponent component = (JComponent)kids[i];
      component.registerKeyboardAction(okAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      // The true argument makes Escape fire on key release rather than on press.
      component.registerKeyboardAction(cancelAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      component.registerKeyboardAction(helpAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }
  }

  /**
   * LAYOUT MANAGEMENT
   */
  public void doLayout()
  {
    // Lays out three columns: the include list on the left, a column of arrow buttons and the
    // exclude list on the right, with the OK, Cancel and Help row under them. Both lists share one
    // computed width and height.
    Dimension dim = getSize();
    int yoffset = TOP_BOTTOM_GAP;

    Dimension labelDim = includeLabel.getPreferredSize();

    includeLabel.setBounds(LH_GAP, yoffset, labelDim.width, labelDim.height);

    Component[] components = getContentPane().getComponents();

    // The widest preferred width of any button in the content pane is used for all three bottom
    // buttons, so they come out equal in size.
    int buttonWidth = 0;
    for( int i =0; i<components.length; i++)
    {
      if (components[i] instanceof JButton)
        buttonWidth = Math.max(buttonWidth, components[i].getPreferredSize().width);
    }
    int buttonHeight = okButton.getPreferredSize().height;
    yoffset += labelDim.height + 5;

    includeScroller.getPreferredSize();
    Insets insets = getInsets();
    // The list height is the dialog height minus the bottom button row, the frame insets,
    // BUTTON_GAP and three TOP_BOTTOM_GAPs.
    int vScrollHeight = dim.height - buttonHeight - TOP_BOTTOM_GAP * 2 - insets.top - insets.bottom - BUTTON_GAP - TOP_BOTTOM_GAP;
    Dimension buttDim = includeButton.getPreferredSize();
    // Each list gets half the width left after margins, the arrow column and its two gaps.
    // Example: width 500, zero insets and a 30 px button give (500-20-30-20-20)/2 = 205.
    int hScrollWidth = (dim.width - LH_GAP - insets.left - insets.right - buttDim.width - LABEL_FIELD_GAP * 2 - RH_GAP) / 2;
    includeScroller.setBounds(LH_GAP, yoffset, hScrollWidth, vScrollHeight);

    int xoffset = LH_GAP + hScrollWidth + LABEL_FIELD_GAP;

    // Lay out the button column
    if (showUpDown)
    {
      int totHeight = vScrollHeight;
      // Four buttons and three equal gaps span the full list height from its top. Example: height
      // 170 and 26 px buttons give a gap of (170-104)/3 = 22, with tops at 0, 48, 96 and 144.
      int topMargin = (totHeight - (buttDim.height * 4)) / 3;

      includeButton.setBounds(xoffset, yoffset, buttDim.width, buttDim.height);
      yoffset += buttDim.height + topMargin;
      excludeButton.setBounds(xoffset, yoffset, buttDim.width, buttDim.height);
      yoffset += buttDim.height + topMargin;
      upButton.setBounds(xoffset, yoffset, buttDim.width, buttDim.height);
      yoffset += buttDim.height + topMargin;
      downButton.setBounds(xoffset, yoffset, buttDim.width, buttDim.height);
    }
    else
    {
      // With two buttons, one margin is left above, two between them and the remainder below.
      // Example: height 170 and 26 px buttons give 30, so the tops sit at 30 and 116.
      int topMargin = (vScrollHeight - (buttDim.height * 3)) / 3;

      yoffset += topMargin;
      includeButton.setBounds(xoffset, yoffset, buttDim.width, buttDim.height);
      yoffset += buttDim.height + topMargin + topMargin;
      excludeButton.setBounds(xoffset, yoffset, buttDim.width, buttDim.height);
    }

    xoffset += buttDim.width + LABEL_FIELD_GAP;

    // The right column restarts at the top margin, so the exclude label lines up with the include
    // label.
    yoffset = TOP_BOTTOM_GAP;
    Dimension toLabelDim = excludeLabel.getPreferredSize();
    excludeLabel.setBounds(xoffset, yoffset, toLabelDim.width, toLabelDim.height);
    yoffset += toLabelDim.height + 5;

    excludeScroller.setBounds(xoffset, yoffset, hScrollWidth, vScrollHeight);

    // Chosen so the Help button's right edge lands at width - 2*RH_GAP + BUTTON_GAP, which is 20
    // px from the edge with the current constants. The row sits BUTTON_GAP below the lists.
    xoffset = dim.width - buttonWidth * 3 - RH_GAP * 2 - BUTTON_GAP;
    yoffset += vScrollHeight + BUTTON_GAP;
    okButton.setBounds(xoffset, yoffset, buttonWidth, buttonHeight);

    xoffset += buttonWidth + BUTTON_GAP;
    cancelButton.setBounds(xoffset, yoffset, buttonWidth, buttonHeight);

    xoffset += buttonWidth + BUTTON_GAP;
    helpButton.setBounds(xoffset, yoffset, buttonWidth, buttonHeight);

    // Runs after all setBounds calls, so the container's own layout pass comes after the manual
    // positioning.
    super.doLayout();
  }

  /**
   * Example with default sizes: 20 + 150 + 10 + button + 10 + 150 + 20 = 360 plus the widest arrow
   * button. Each list is at least 150 wide, or wider if a scroller prefers more.
   */
  public Dimension getPreferredSize()
  {
    /*
     * width         = LH_GAP + list_width + LABEL_FIELD_GAP + max_button_width + LABEL_FIELD_GAP + list_width + RH_GAP
     * default_width = LH_GAP + DEFAULT_LIST_WIDTH + LABEL_FIELD_GAP + button_width + LABEL_FIELD_GAP + DEFAULT_LIST_WIDTH + RH_GAP
     */

    Dimension buttonDims = includeButton.getPreferredSize();
    int button_width = buttonDims.width;
    int button_height = buttonDims.height;
    int max_button_width = Math.max(button_width,
                                    Math.max(excludeButton.getPreferredSize().width, 
                                             Math.max(upButton.getPreferredSize().width, downButton.getPreferredSize().width)));
    
    // the width of a list is the maximum of its preferred size and
    // DEFAULT_LIST_WIDTH
    int toListWidth = Math.max(includeScroller.getPreferredSize().width, DEFAULT_LIST_WIDTH);
    
    // the height of a list is the maximum of its preferred size and
    // DEFAULT_LIST_HEIGHT
    int toListHeight = DEFAULT_LIST_HEIGHT;
    
    Dimension excludeScrollerDim = excludeScroller.getPreferredSize();
    toListWidth = Math.max(excludeScrollerDim.width, toListWidth);
    // Only the exclude scroller's preferred height raises the 170 px floor; the include scroller
    // contributes only to the width.
    toListHeight = Math.max(excludeScrollerDim.height, toListHeight);

    int width = LH_GAP + toListWidth + LABEL_FIELD_GAP + max_button_width + LABEL_FIELD_GAP + toListWidth + RH_GAP;
    
    // Adds top and bottom gaps, the label plus its 5 px spacing, the list and one row of buttons.
    int height = TOP_BOTTOM_GAP * 2 + includeLabel.getPreferredSize().height + 5 + toListHeight + TOP_BOTTOM_GAP * 2 + button_height;
    
    return new Dimension(width, height);
  }
  
  /**
   * Returns the joined included values after OK, or null otherwise. The dialog is centred on
   * IDE.theFrame rather than on parent.
   */
  public static String display(Frame parent, String label, String includedValue, String[] all, boolean showUpDownButtons)
  {   
    InOutChooser dialog = new InOutChooser(parent, label, includedValue, all, showUpDownButtons);

    // place the dialog at the center of the frame
    Rectangle frameBounds = IDE.theFrame.getBounds();

    Dimension dim = dialog.getPreferredSize();
    
    // Example: a frame at x = 100 and 800 wide holding a 400 px dialog gives x = 100 + 200 = 300.
    // Negative positions are clamped to 0.
    dialog.setBounds(Math.max(0, frameBounds.x + (frameBounds.width - dim.width)/2),
                     Math.max(0, frameBounds.y + (frameBounds.height - dim.height)/2),
                     dim.width, dim.height);
    
    // The dialog is modal, so this call blocks until an action or WindowHandler hides it, and only
    // then is result read.
    dialog.show();

   return dialog.result;
   
  }
  /**
   * Shows unsaved changes by appending an asterisk to the stored base title rather than to the
   * current one, so repeated calls never stack asterisks.
   */
  private void setModified(boolean newValue)
  {
    modified = newValue;
    if (newValue)setTitle(title + "*");
    else setTitle(title);
  }

  public void valueChanged(ListSelectionEvent e)
  {
    if (e.getSource() == includeList.getSelectionModel())
    {
      // exclude button is enabled if at least one item is selected.
      int[] sel = includeList.getSelectedIndices();
      int selIndex = includeList.getSelectedIndex();
      int include_length = includeListModel.getSize();
      excludeButton.setEnabled(sel.length !=0);
      // Reordering allows only a single selection: Up needs an item that is not first, and Down
      // needs one that is not last.
      upButton.setEnabled(sel.length == 1 && selIndex > 0);
      downButton.setEnabled(sel.length == 1 && selIndex < include_length - 1);
    }
    else 
    {
      includeButton.setEnabled(!excludeList.isSelectionEmpty());
    }
   
  }
   
  /**
   * When nothing has changed the window just hides and result stays null. After changes the user
   * picks save, discard or stay.
   */
  class WindowHandler extends WindowAdapter {
    public void windowClosing(WindowEvent e) {
      int action = JOptionPane.NO_OPTION;
      if (modified)action = JOptionPane.showConfirmDialog(
                                                          InOutChooser.this,
                                                          IDEMsg.getMessage("SaveChangesTitle"),
                                                          IDEMsg.getMessage("SaveChangesTitle"),
                                                          JOptionPane.YES_NO_CANCEL_OPTION,
                                                          JOptionPane.QUESTION_MESSAGE,
                                                          null);
      // YES deliberately falls through into NO, so OK stores result before the window hides.
      // CANCEL, or closing the confirm box (which matches default), returns and leaves the dialog
      // open.
      switch (action)
      {
        case JOptionPane.YES_OPTION :
          okAction.actionPerformed(null);
        case JOptionPane.NO_OPTION :
          InOutChooser.this.setVisible(false);
          break;
        case JOptionPane.CANCEL_OPTION :
        default :
          return;
      }
    }
  }
   
  /**
  * Cancel action: discard the selection
  */
  class CancelAction extends AbstractAction
  {
    /**
     * Clearing result makes display return null even if OK had run earlier.
     */
    public void actionPerformed(ActionEvent e)
    {
      result = null;
      InOutChooser.this.setVisible(false);
      dispose();
    }
  }
  /**
   * rearrange order: move elements down
   */
  class DownAction extends AbstractAction
  {
    /**
     * Each selected item is swapped with its lower neighbour and reselected. Example: [a, b, c]
     * with b selected becomes [a, c, b] with index 2 selected, and the new selection updates the
     * up/down buttons.
     */
    public void actionPerformed(ActionEvent e)
    {
      JList toList = includeList;
      DefaultListModel listModel = includeListModel;
      int model_length = listModel.getSize();
      
      Object[] model_selectedValues = includeList.getSelectedValues();
      int[] model_selectedIndices = includeList.getSelectedIndices();
      
      // clear selection
      includeList.clearSelection();
      
      for( int i = 0; i< model_selectedValues.length; i++)
      {
        int selIndex = model_selectedIndices[i];
        if (selIndex < model_length - 1) {
          listModel.removeElementAt(selIndex);
          listModel.add(selIndex + 1, model_selectedValues[i]);
          toList.addSelectionInterval(selIndex + 1, selIndex + 1);
        }
      }
      setModified(true);
    }
     
  }
   
  /**
   * Moved items are appended to the end of the exclude list and then selected as one block, so the
   * user sees what arrived.
   */
  class ExcludeAction extends AbstractAction
  {
    public void actionPerformed(ActionEvent e){
      // move all selections from the include list to the exclude list
      Object[] tmp = includeList.getSelectedValues();
      int[] selectedIndices = includeList.getSelectedIndices();
      
      // Example: with 3 items already excluded, moving 2 selects indices 3 to 4.
      int leftSelectionStart = excludeListModel.getSize();
      // clear selection
      includeList.clearSelection();
      excludeList.clearSelection();
      // remove them from the include list and add them to the exclude one
      for( int i=0; i<tmp.length; i++)
      {
        excludeListModel.addElement(tmp[i]);
        // removeElement drops the first equal entry, so with repeated values the removed entry may
        // not be the selected row.
        includeListModel.removeElement(tmp[i]);
      }
      excludeList.addSelectionInterval(leftSelectionStart, leftSelectionStart +tmp.length - 1);
      setModified(true);
      includeButton.setEnabled(true);
      excludeButton.setEnabled(false);
      
    }
     
  }
   
  class HelpAction extends AbstractAction
  {
    public void actionPerformed(ActionEvent e){
      IDE.theFrame.displayHelp(HELP_FILE);
    }
     
  }
   
  class IncludeAction extends AbstractAction
  {
    /**
     * Mirrors ExcludeAction: the selected excluded items are appended to the end of the include
     * list and selected there.
     */
    public void actionPerformed(ActionEvent e){
      // move all selections from the exclude list to the include list
      Object[] tmp = excludeList.getSelectedValues();
      int[] selectedIndices = excludeList.getSelectedIndices();
      int rightSelectionStart = includeListModel.getSize();
       
      // clear selection
      includeList.clearSelection();
      excludeList.clearSelection();
      for( int i=0; i<tmp.length; i++)
      {
        includeListModel.addElement(tmp[i]);
        excludeListModel.removeElement(tmp[i]);
      }
      includeList.addSelectionInterval(rightSelectionStart, rightSelectionStart +tmp.length - 1);
      setModified(true);
      excludeButton.setEnabled(true);
      includeButton.setEnabled(false);
      
    }
     
  }
   
  /**
  * OK action
  */
  class OKAction extends AbstractAction
  {
    /**
     * Joins the include items in list order with semicolons and no trailing separator. Example:
     * [b, a] gives "b;a", and an empty list gives an empty but non-null result.
     */
    public void actionPerformed(ActionEvent e)
    {
      // create the result
      StringBuilder builder = new StringBuilder();
      DefaultListModel listModel = includeListModel; 
      int listSize = listModel.getSize();
      for(int rowCount = 0; rowCount<listSize; rowCount++)
      {
        builder.append(listModel.getElementAt(rowCount));
        if (rowCount<listSize - 1) builder.append(";");
      }
      result = builder.toString();
      InOutChooser.this.setVisible(false);
      dispose();
    }
  }
  
  /**
   * rearrange order: move elements up
   */
  class UpAction extends AbstractAction
  {
    /**
     * Each selected item is swapped with its upper neighbour and reselected. Example: [a, b, c]
     * with c selected becomes [a, c, b] with index 1 selected.
     */
    public void actionPerformed(ActionEvent e)
    {
      JList toList = includeList;
      DefaultListModel listModel = includeListModel;
      int model_length = listModel.getSize();
      
      Object[] model_selectedValues = includeList.getSelectedValues();
      int[] model_selectedIndices = includeList.getSelectedIndices();
      
      // clear selection
      
      includeList.clearSelection();
      
      for( int i = 0; i< model_selectedValues.length; i++)
      {
        int selIndex = model_selectedIndices[i];
        
        if (selIndex > 0) {
          listModel.removeElementAt(model_selectedIndices[i]);
          listModel.add(model_selectedIndices[i] - 1, model_selectedValues[i]);
          toList.addSelectionInterval(model_selectedIndices[i] - 1, model_selectedIndices[i] - 1);
        }
      }
      setModified(true);
    }
      
  }
}
