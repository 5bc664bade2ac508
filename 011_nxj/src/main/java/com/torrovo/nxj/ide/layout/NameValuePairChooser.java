/*
 * Shows a modal dialog that edits a semicolon-separated list of name=value pairs as rows of a
 * two-column table, and returns the edited list as a string. The static display method builds the
 * dialog, centres it on the parent and blocks in show until one of the actions hides it. The
 * constructor splits the input string into table rows. OKAction joins the rows back into the same
 * format and stores it in result, while CancelAction leaves result null. The inner table subclass
 * adds up and down buttons to reorder rows, shows names localized, and opens TagEditor for cell
 * editing with the comps and key given to the dialog.
 */
package com.torrovo.nxj.ide.layout;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.nxj.ide.AddDeleteTable;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.IconFactory;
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
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class NameValuePairChooser extends JDialog {
  private MyAddDeleteTable addDeleteTable;
  private JButton okButton = new JButton();
  private JButton cancelButton = new JButton();
  private JButton helpButton = new JButton();
  /**
   * Only assigned in the constructor.
   */
  String title;
  private AbstractAction okAction = new OKAction();
  private AbstractAction cancelAction = new CancelAction();
  private AbstractAction helpAction = new HelpAction();
  /**
   * Null unless OKAction completed; display returns it after the modal show ends.
   */
  private String result;
  /**
   * Passed to TagEditor each time a cell is edited through the floating dialog; refreshComps
   * replaces it so later edits see the new collection.
   */
  private Collection comps;
  private Object key;
  /**
   * Gates the save-changes prompt in WindowHandler; while false, closing the window just hides the
   * dialog.
   */
  private boolean modified = false;

  private static final String HELP_FILE = "NameValuePairChooser.html";

  private static final String SEMICOLON = ";";

  /*\
   * Default size for dialog
  \*/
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

  public NameValuePairChooser(Frame frame,
                              String title,
                              Collection comps,
                              Object key,
                              String nameValuePairs,
                              String[] columnLabels,
                              int[] columnWidths) {
    super(frame, true);
    Container contentPane = getContentPane();

    setTitle(title);
    // With no layout manager, the overridden doLayout places the table and buttons by absolute
    // bounds.
    contentPane.setLayout(null);
    this.comps = comps;
    this.key = key;
    this.title = title;
    addDeleteTable = new MyAddDeleteTable(columnLabels, columnWidths);
    contentPane.add(addDeleteTable);

    Dimension size = getPreferredSize();
    setSize(size.width, size.height);

    MnemonicMessage msg;
    msg = IDEMsg.getMnemonicMessage("OkMM");
    okButton.setText(msg.getText());
    okButton.setMnemonic(msg.getMnemonic());
    okButton.setActionCommand(msg.getText());
    contentPane.add(okButton);
    okButton.addActionListener(okAction);

    msg = IDEMsg.getMnemonicMessage("CancelMM");
    cancelButton.setText(msg.getText());
    cancelButton.setActionCommand(msg.getText());
    cancelButton.setMnemonic(msg.getMnemonic());
    contentPane.add(cancelButton);
    cancelButton.addActionListener(cancelAction);

    msg = IDEMsg.getMnemonicMessage("HelpMM");
    helpButton.setText(msg.getText());
    helpButton.setActionCommand(msg.getText());
    helpButton.setMnemonic(msg.getMnemonic());
    contentPane.add(helpButton);
    helpButton.addActionListener(helpAction);

    addWindowListener(new WindowHandler());
    // Closing the window is left entirely to WindowHandler, so the save prompt can veto it.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

    // StringTokenizer skips empty tokens, so "a=1;;b" yields two rows, the same as "a=1;b".
    StringTokenizer tok = new StringTokenizer(nameValuePairs, SEMICOLON);
    DefaultTableModel model = new DefaultTableModel(columnLabels, 0);
    Object[] row = new Object[2];
    Table table = addDeleteTable.getTable();

    while (tok.hasMoreTokens()) {
      String nvpair = tok.nextToken();
      // Only the first '=' splits a pair, so "c=x=y" becomes name "c" and value "x=y", and a token
      // with no '=' becomes a name with an empty value.
      int equalSign = nvpair.indexOf('=');
      if (equalSign == -1) {
        row[NAME_COL] = nvpair;
        row[VALUE_COL] = "";
      }
      else {
        row[NAME_COL] = nvpair.substring(0, equalSign);
        row[VALUE_COL] = nvpair.substring(equalSign + 1);
      }
      model.addRow(row);
    }
    table.setModel(model);
    table.getSelectionModel().addListSelectionListener(addDeleteTable);
    // Sets the initial enabled state of the up and down buttons; valueChanged never reads its
    // event argument, so null is accepted.
    addDeleteTable.valueChanged(null);
  }

  public void doLayout() {
    int left = LH_GAP;
    int right = RH_GAP;
    int top = TOP_BOTTOM_GAP;
    Dimension containerSize = getSize();
    Dimension buttonSize = okButton.getPreferredSize();
    int buttonWidth = buttonSize.width;
    int buttonHeight = buttonSize.height;

    buttonSize = cancelButton.getPreferredSize();
    // All three buttons take the widest and tallest preferred size, so they come out the same
    // size.
    buttonWidth = Math.max(buttonSize.width, buttonWidth);
    buttonHeight = Math.max(buttonSize.height, buttonHeight);
    buttonSize = helpButton.getPreferredSize();
    buttonWidth = Math.max(buttonSize.width, buttonWidth);
    buttonHeight = Math.max(buttonSize.height, buttonHeight);

    // The table fills the area above the button row, which sits BUTTON_GAP plus one button height
    // above the bottom.
    int tableHeight = containerSize.height - top - buttonHeight - BUTTON_GAP;
    int tableWidth = containerSize.width - left;
    addDeleteTable.setBounds(0, 0, tableWidth, tableHeight);
    addDeleteTable.validate();

    // Right-aligns the row of three buttons: with width 400, buttonWidth 80, BUTTON_GAP 20 and
    // right 20, OK starts at 100, Cancel at 200 and Help at 300, ending at 380.
    int currentX = containerSize.width - buttonWidth * 3 - BUTTON_GAP * 2 - right;
    int currentY = tableHeight + LABEL_FIELD_GAP;
    okButton.setBounds(currentX,
                       currentY,
                       buttonWidth,
                       buttonHeight);
    currentX += buttonWidth + BUTTON_GAP;
    cancelButton.setBounds(currentX,
                           currentY,
                           buttonWidth,
                           buttonHeight);
    currentX += buttonWidth + BUTTON_GAP;
    helpButton.setBounds(currentX,
                         currentY,
                         buttonWidth,
                         buttonHeight);
    super.doLayout();
  }

  public Dimension getPreferredSize() {
    int buttonHeight = okButton.getPreferredSize().height;
    Insets insets = getInsets();
    Dimension size = addDeleteTable.getPreferredSize();
    // The table's preferred size is raised to at least 270 by 270, then the gaps, insets and one
    // button row are added around it.
    int preferredWidth = Math.max(size.width, TABLE_WIDTH);
    int preferredHeight = Math.max(size.height, TABLE_HEIGHT);
    return new Dimension(LH_GAP + preferredWidth + RH_GAP +
                         insets.right + insets.left,
                         TOP_BOTTOM_GAP * 2 + preferredHeight + BUTTON_GAP +
                         buttonHeight + insets.top + insets.bottom + RH_GAP);
  }

  public static String display(Frame parent, String title, Collection comps, Object key,
                               String nameValuePairs, String[] columnNames,
                               int[] columnWidths) {
    Rectangle rc = parent.getBounds();
    // Kept in the static chooser field, which is shared by every call.
    chooser = new NameValuePairChooser(parent, title, comps, key,
      nameValuePairs, columnNames, columnWidths
    );
    Dimension dlgSize= chooser.getSize();
    // Centres the dialog over the parent, clamped so it never starts left of or above the screen
    // origin: a 600-wide parent at x 100 and a 300-wide dialog give x 250.
    chooser.setLocation(
                   Math.max(0,rc.x+(rc.width -dlgSize.width)/2),
                   Math.max(0,rc.y+(rc.height-dlgSize.height)/2));
    // The dialog is modal, so show blocks until an action hides it, and result is read only after
    // that.
    chooser.show();
    return chooser.result;
  }

  void refreshComps(Collection comps) {
    this.comps = comps;
  }

  class OKAction extends AbstractAction {
    public void actionPerformed(ActionEvent ae) {
      StringBuilder nvp = new StringBuilder();

      // If the cell being edited refuses to stop, the dialog stays open and result is unchanged.
      if (!addDeleteTable.stopCellEditing()) {
        return;
      }

      Table table = addDeleteTable.getTable();
      DefaultTableModel model = (DefaultTableModel) table.getModel();
      int rowCount = table.getRowCount();
      // Reverses the constructor's parsing: rows (a,"1") and (b,"") give "a=1;b", with '=' omitted
      // for an empty value and no trailing semicolon. Cells must hold Strings for the casts to
      // succeed.
      for (int i = 0; i < rowCount; i++) {
        String name = (String) model.getValueAt(i, NAME_COL);
        String value = (String) model.getValueAt(i, VALUE_COL);
        nvp.append(name);
        if (value.length() != 0) {
          nvp.append("=");
          nvp.append(value);
        }
        if (i < rowCount-1) {
          nvp.append(SEMICOLON);
        }
      }
      result = nvp.toString();
      setVisible(false);
      dispose();
    }
  }

  class CancelAction extends AbstractAction {
    public void actionPerformed(ActionEvent ae) {
      result = null;
      setVisible(false);
      dispose();
    }
  }

  class HelpAction extends AbstractAction {
    public void actionPerformed(ActionEvent ae) {
      IDE.theFrame.displayHelp(HELP_FILE);
    }
  }

  class WindowHandler extends WindowAdapter {
    public void windowClosing(WindowEvent ev) {
      int choice = JOptionPane.NO_OPTION;
      if (modified) {
        choice = JOptionPane.showConfirmDialog
          (NameValuePairChooser.this, IDEMsg.getMessage("SaveChangesTitle"),
           IDEMsg.getMessage("SaveChangesTitle"),
           JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
           null
          );
        // YES runs the OK action and then falls through to the NO case, which hides the dialog;
        // CANCEL only breaks, so the dialog stays open.
        switch (choice) {
          case JOptionPane.YES_OPTION:
            // Save the changes.
            okAction.actionPerformed(null);
          case JOptionPane.NO_OPTION:
            // Close the dialog.
            setVisible(false);
          case JOptionPane.CANCEL_OPTION:
            // Ignore the close event.
            break;
        }
      }
      else {
        // Close the dialog.
        setVisible(false);
      }
    }
  }

  class MyAddDeleteTable
    extends AddDeleteTable
    implements ListSelectionListener {

    private JButton upButton = new JButton();
    private JButton downButton = new JButton();

    public MyAddDeleteTable(String[] columns, int[] widths) {
      super(columns, widths);

      // Turns off automatic row insertion on the inner table.
      table.getTable().setAutoInsert(false);

      ImageIcon icon = IconFactory.loadIcon("images/up.gif");
      ImageIcon disabledIcon = IconFactory.getStippledIcon(icon);
      upButton.setIcon(icon);
      upButton.setDisabledIcon(disabledIcon);
      upButton.addActionListener(new UpAction());
      icon = IconFactory.loadIcon("images/down.gif");
      disabledIcon = IconFactory.getStippledIcon(icon);
      downButton.setIcon(icon);
      downButton.setDisabledIcon(disabledIcon);
      downButton.addActionListener(new DownAction());
      // Puts the up and down buttons at positions 2 and 3 among the base table's buttons.
      addButton(2, upButton);
      addButton(3, downButton);
    }

    protected Object doFloatingDialog(Object value, int row, int col) {
      return TagEditor.display(comps, key, (String) value);
    }

    protected Object getDisplayValue(Object value, int row, int col) {
      // The view column is mapped to the model column, so this still finds the name column if
      // columns are reordered. Only the displayed text is localized; the model keeps the raw name,
      // which is what OKAction writes out.
      if (getTable().getModelColumn(col) == NAME_COL) {
        return TagManager.getLocalizedString((String) value);
      }
      return value;
    }

    /*\
     * @overriden
    \*/
    protected int getStyle(int row, int column) {
      int editCol = getTable().getModelColumn(column);
      // When the layout panel is in localized mode, name cells get style 10; all other cells keep
      // the base style.
      if (LayoutPanel.thePanel.localized) {
        if (editCol == NAME_COL) {
          return 10;
        }
      }
      return super.getStyle(row, column);
    }

    // Enables the up/down buttons according to the current selection and
    // keeps the focus on a button that is still enabled.
    public void valueChanged(ListSelectionEvent event) {
      Table table = this.table.getTable();
      DefaultTableModel model = (DefaultTableModel) table.getModel();
      int selectedRow = table.getSelectedRow();
      int rowCount = model.getRowCount();
      boolean upOldEnable = upButton.isEnabled();
      boolean downOldEnable = downButton.isEnabled();
      // Up needs a selected row above the first and down needs one above the last: with 3 rows and
      // row 0 selected, up is disabled and down enabled; with no selection (row -1) both are
      // disabled.
      boolean upNewEnable = editable && (rowCount > 0) && (selectedRow > 0);
      boolean downNewEnable = editable &&
        (rowCount > 0) && (selectedRow >= 0) && (selectedRow < rowCount - 1);

      if (upOldEnable != upNewEnable) {
        upButton.setEnabled(upNewEnable);

        // Focus moves to the other button only when this one has just become disabled and the
        // other is still enabled.
        if (!upNewEnable) {
          if (downNewEnable) {
            downButton.requestFocus();
          }
        }
      }

      if (downOldEnable != downNewEnable) {
        downButton.setEnabled(downNewEnable);

        if (!downNewEnable) {
          if (upNewEnable) {
            upButton.requestFocus();
          }
        }
      }
    }

    class UpAction extends AbstractAction {
      public void actionPerformed(ActionEvent ae) {
        Table table = MyAddDeleteTable.this.table.getTable();
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        int col = table.getSelectedColumn();
        int row = table.getSelectedRow();
        Object[] rowData = new Object[2];
        // Committing the edit first means the copied row holds the value being typed; if the
        // editor refuses, the edit is discarded instead.
        if (!table.stopCellEditing()) {
          table.cancelCellEditing();
        }
        rowData[NAME_COL] = model.getValueAt(row, NAME_COL);
        rowData[VALUE_COL] =   model.getValueAt(row, VALUE_COL);
        // Moves the row by removing it and reinserting it one place higher, then reselects it in
        // the same column. It relies on the button being enabled only while the selected row is
        // above 0, so row - 1 is a valid index.
        table.removeRow(row);
        table.insertRow(row - 1, rowData);
        table.selectCell(row - 1, col);
      }
    }

    class DownAction extends AbstractAction {
      public void actionPerformed(ActionEvent ae) {
        Table table = MyAddDeleteTable.this.table.getTable();
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        int col = table.getSelectedColumn();
        int row = table.getSelectedRow();
        Object[] rowData = new Object[2];
        if (!table.stopCellEditing()) {
          table.cancelCellEditing();
        }
        rowData[NAME_COL] = model.getValueAt(row, NAME_COL);
        rowData[VALUE_COL] = model.getValueAt(row, VALUE_COL);
        // Same remove-and-reinsert as UpAction, one place lower; the button is enabled only while
        // row + 1 is still within the table.
        table.removeRow(row);
        table.insertRow(row + 1, rowData);
        table.selectCell(row + 1, col);
      }
    }
  }

  /**
   * Holds the most recently created dialog; display assigns it and reads result from it.
   */
  static NameValuePairChooser chooser;
}
