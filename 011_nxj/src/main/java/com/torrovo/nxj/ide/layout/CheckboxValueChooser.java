/*
 * Modal dialog that shows a semicolon-separated list as rows in the first column of a table, lets
 * the user edit them, and hands back the edited list joined by semicolons. The static display
 * method builds the dialog, centres it over the parent and blocks in show until OK, Cancel or the
 * close box hides it, then returns result. The constructor splits the input into rows, and
 * OKAction joins the first column back into one string. Placement is manual: getPreferredSize
 * gives the initial size and doLayout positions the table and the three buttons.
 */
package com.torrovo.nxj.ide.layout;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.nxj.ide.AddDeleteTable;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.Table;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collection;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

public class CheckboxValueChooser extends JDialog {
  private AddDeleteTable addDeleteTable;

  private JButton okButton = new JButton();

  private JButton cancelButton = new JButton();

  private JButton helpButton = new JButton();

  String title;

  private AbstractAction okAction = new OKAction();
  private AbstractAction cancelAction = new CancelAction();
  private AbstractAction helpAction = new HelpAction();
  /**
   * Stays null unless OKAction completes, so Cancel and a plain window close both yield null from
   * display.
   */
  private String result;
  private Collection comps;
  private Object key;
  /**
   * Only when this is true does closing the window ask whether to save.
   */
  private boolean modified = false;
  private static final String HELP_FILE = "CheckboxValueChooser.html";
  private static final String SEMICOLON=";";
  private static final int TABLE_WIDTH = 270;
  private static final int TABLE_HEIGHT = 270;
  private static final int LH_GAP = 20;
  private static final int RH_GAP = 20;
  private static final int TOP_BOTTOM_GAP = 30;
  private static final int LABEL_FIELD_GAP = 10;
  private static final int ROW_GAP = 10;
  private static final int BUTTON_GAP = 20;
  private static final int NAME_COL = 0;
  private static final int VALUE_COL = 1;

  /** Creates a new CheckboxValueChooser dialog filled with the semicolon-separated values */
  public CheckboxValueChooser(Frame parent, String title, Collection comps,
      Object key, String values, String[] names, int[] types) {
    super(parent, true);
    Container contentPane = getContentPane();
    setTitle(title);
    // With no layout manager, doLayout must set every component's bounds.
    contentPane.setLayout(null);
    this.comps = comps;
    this.key = key;
    this.title = title;
    addDeleteTable = new MyAddDeleteTable(names, types);
    contentPane.add(addDeleteTable);
    // Sizing needs addDeleteTable, so it must follow the table's creation.
    Dimension size = getPreferredSize();
    setSize(size.width, size.height);
    MnemonicMessage mToolTip = IDEMsg.getMnemonicMessage("OkMM");
    okButton.setText(mToolTip.getText());
    okButton.setMnemonic(mToolTip.getMnemonic());
    okButton.setActionCommand(mToolTip.getText());
    contentPane.add(okButton);
    okButton.addActionListener(okAction);
    mToolTip = IDEMsg.getMnemonicMessage("CancelMM");
    cancelButton.setText(mToolTip.getText());
    cancelButton.setActionCommand(mToolTip.getText());
    cancelButton.setMnemonic(mToolTip.getMnemonic());
    contentPane.add(cancelButton);
    cancelButton.addActionListener(cancelAction);
    mToolTip = IDEMsg.getMnemonicMessage("HelpMM");
    helpButton.setText(mToolTip.getText());
    helpButton.setActionCommand(mToolTip.getText());
    helpButton.setMnemonic(mToolTip.getMnemonic());
    contentPane.add(helpButton);
    helpButton.addActionListener(helpAction);
    addWindowListener(new WindowHandler());
    // Routes the close box through WindowHandler instead of hiding the dialog directly.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    // StringTokenizer skips empty tokens, so "a;;b" gives two rows and an empty string gives none.
    StringTokenizer st = new StringTokenizer(values, SEMICOLON);
    DefaultTableModel model = new DefaultTableModel(names, 0);
    // Only column 0 is filled; DefaultTableModel pads any further columns of each row with null.
    Object[] data = new Object[1];
    Table table = addDeleteTable.getTable();
    while (st.hasMoreTokens()) {
      data[NAME_COL] = st.nextToken();
      model.addRow(data);
    }
    table.setModel(model);
  }

  public void doLayout() {
    int buttonY;
    int xOffset;
    int x = LH_GAP;
    int y = TOP_BOTTOM_GAP;
    Dimension size = getSize();
    Dimension okSize = okButton.getPreferredSize();
    int okWidth = okSize.width;
    int okHeight = okSize.height;
    Dimension cancelSize = cancelButton.getPreferredSize();
    int width = Math.max(cancelSize.width, okWidth);
    int height = Math.max(cancelSize.height, okHeight);
    Dimension helpSize = helpButton.getPreferredSize();
    width = Math.max(helpSize.width, width);
    height = Math.max(helpSize.height, height);
    // The table fills what is left above the button row, e.g. a 330x400 dialog with 26-pixel
    // buttons gives 400-20-26-30 = 324.
    int tableHeight = size.height - LH_GAP - height - TOP_BOTTOM_GAP;
    int tableWidth = size.width - RH_GAP;
    // Layout the table
    addDeleteTable.setBounds(0, 0, tableWidth, tableHeight);
    addDeleteTable.validate();
    // Right-aligns three equal-width buttons: with width 330 and 80-pixel buttons, 330-240-40-20 =
    // 30, so OK, Cancel and Help start at 30, 130 and 230 and end at 310, leaving RH_GAP free.
    xOffset = size.width - 3 * width - 2 * BUTTON_GAP - RH_GAP;
    buttonY = tableHeight + LABEL_FIELD_GAP;
    okButton.setBounds(xOffset, buttonY, width, height);
    xOffset += width + BUTTON_GAP;
    cancelButton.setBounds(xOffset, buttonY, width, height);
    xOffset += width + BUTTON_GAP;
    helpButton.setBounds(xOffset, buttonY, width, height);
    super.doLayout();
  }

  /**
   * Determines the preferred size of the <code>Container</code> component
   */
  public Dimension getPreferredSize() {
    // Only the OK button's height is used here, not the tallest of the three buttons.
    int height = okButton.getPreferredSize().height;
    Insets insets = getInsets();
    Dimension tableSize = addDeleteTable.getPreferredSize();
    // Each table dimension is floored at 270, even when the table asks for less.
    tableSize.width = Math.max(tableSize.width, TABLE_WIDTH);
    tableSize.height = Math.max(tableSize.height, TABLE_HEIGHT);
    int width = LH_GAP + tableSize.width + RH_GAP + insets.right + insets.left;
    // With zero insets and 26-pixel buttons this is 60+270+20+26+20 = 396, and the width is
    // 20+270+20 = 310.
    int iHeight = 2 * TOP_BOTTOM_GAP + tableSize.height + RH_GAP + height
        + insets.top + insets.bottom + BUTTON_GAP;
    return new Dimension(width, iHeight);
  }

  /**
   * Shows the dialog centered over the parent frame and returns the
   * semicolon-separated values, or null if cancelled.
   */
  public static String display(Frame parent, String title, Collection comps,
      Object key, String values, String[] names, int[] types) {
    Rectangle r = parent.getBounds();
    CheckboxValueChooser dialog = new CheckboxValueChooser(parent, title,
        comps, key, values, names, types);
    Dimension size = dialog.getSize();
    // Clamping at 0 keeps a dialog larger than its parent from being placed at negative screen
    // coordinates.
    dialog.setLocation(Math.max(0, r.x + (r.width - size.width) / 2), Math
        .max(0, r.y + (r.height - size.height) / 2));
    dialog.show();
    // Read only after show returns, which for a modal dialog is after one of the actions has
    // hidden it.
    return dialog.result;
  }

  class CancelAction extends AbstractAction {
    public void actionPerformed(ActionEvent ev) {
      // A null result tells display's caller the edit was cancelled.
      result = null;
      setVisible(false);
      dispose();
    }
  }

  class OKAction extends AbstractAction {
    public void actionPerformed(ActionEvent ev) {
      StringBuilder buf = new StringBuilder();
      String value;
      // Stops editing so values in table model are up to date
      if (!addDeleteTable.stopCellEditing())
        return;
      Table table = addDeleteTable.getTable();
      DefaultTableModel model = (DefaultTableModel) table.getModel();
      int rows = table.getRowCount();
      for (int i = 0; i < rows; i++) {
        // Joins only column 0: rows "a" and "b" give "a;b", and a table with no rows gives "".
        value = (String) model.getValueAt(i, NAME_COL);
        buf.append(value);
        if (i < rows - 1) buf.append(SEMICOLON);
      }
      result = buf.toString();
      setVisible(false);
      dispose();
    }
  }

  class WindowHandler extends WindowAdapter {
    /**
     * What to do on close of a window
     */
    public void windowClosing(WindowEvent e) {
      int action = JOptionPane.NO_OPTION;
      // Without changes, closing just hides the dialog, so display returns whatever result already
      // holds.
      if (modified) {
        action = JOptionPane.showConfirmDialog(CheckboxValueChooser.this,
            IDEMsg.getMessage("SaveChangesTitle"), IDEMsg
                .getMessage("SaveChangesTitle"), JOptionPane.YES_NO_CANCEL_OPTION,
            JOptionPane.QUESTION_MESSAGE, null);
        switch (action) {
          case JOptionPane.YES_OPTION:
            // OKAction ignores its event, so passing null is acceptable here.
            okAction.actionPerformed(null);
            // falls through to hide the dialog
          case JOptionPane.NO_OPTION:
            setVisible(false);
            break;
          // Cancel keeps the dialog open. Dismissing the confirm box returns CLOSED_OPTION, which
          // matches no case and also leaves it open.
          case JOptionPane.CANCEL_OPTION:
            break;
        }
      }
      else {
        setVisible(false);
      }
    }
  }

  class HelpAction extends AbstractAction {
    public void actionPerformed(ActionEvent ev) {
      // Opens the dialog's fixed help page through the IDE's main frame.
      IDE.theFrame.displayHelp(HELP_FILE);
    }
  }

  /**
   * Both overrides just forward to AddDeleteTable, so cell style and display value behave as in
   * the base table.
   */
  class MyAddDeleteTable extends AddDeleteTable {
    public MyAddDeleteTable(String[] names, int[] types) {
      super(names, types);
    }

    protected int getStyle(int row, int col) {
      return super.getStyle(row, col);
    }

    protected Object getDisplayValue(Object value, int row, int col) {
      return super.getDisplayValue(value, row, col);
    }
  }
}
