/*
 * Shows a modal dialog that edits a semicolon-separated list of next forms, each entry written as
 * name=mode-level-conditional. The constructor parses the incoming list into the left-hand table,
 * looking each key up in the supplied form map, and puts every map value the table does not use
 * into the sorted right-hand list. The arrow buttons move names between the two, the up and down
 * buttons reorder table rows, and one shared selection listener keeps their enabled states in
 * step. OK rebuilds the string from the table into result, which display returns once the modal
 * dialog closes; Cancel, or closing without saving, leaves it null.
 */
package com.torrovo.nxj.ide.layout;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.IconFactory;
import com.torrovo.nxj.ide.Project;
import com.torrovo.nxj.ide.Table;

import java.awt.Color;
import java.awt.Component;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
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
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

// A dialog for choosing the list of next forms
public class NextFormChooser extends JDialog implements ListSelectionListener
{
  private JScrollPane includeScroller;
  private JScrollPane excludeScroller;
  private JList excludeList;
  private JButton includeButton;
  private JButton excludeButton;
  private JButton upButton;
  private JButton downButton;
  private JButton okButton;
  private JButton cancelButton;
  private JButton helpButton;
  private JLabel includeLabel;
  private JLabel excludeLabel;
  private Table includeTable;
  private DefaultListModel excludeListModel;
  /**
   * Set only by OK, to the rebuilt list, and by Cancel, to null; display returns it after the
   * dialog closes, so it stays null if the window is closed without saving.
   */
  private String result;
  /**
   * Set by every edit through setModified; the window-closing handler asks about saving only when
   * it is true.
   */
  private boolean modified = false;

  private AbstractAction okAction = new OKAction();
  private AbstractAction cancelAction = new CancelAction();
  private AbstractAction excludeAction = new ExcludeAction();
  private AbstractAction includeAction = new IncludeAction();
  private AbstractAction helpAction = new HelpAction();
  private AbstractAction upAction = new UpAction();
  private AbstractAction downAction = new DownAction();

  private final static String
    HELP_FILE = "NextFormChooser.html",
    SEMICOLON = ";",
    TITLE = IDEMsg.getMessage("NextFormChooser");

  // The names of the table columns
  private final static String columnNames[] =
  {
    IDEMsg.getMessage("Name"),
    IDEMsg.getMessage("TransactionMode"),
    IDEMsg.getMessage("Consistency"),
    IDEMsg.getMessage("Conditional")
  };

  // The widths of the table columns
  private final static int columnWidths[] = { 100, 100, 100, 100 };
  /**
   * Choices for the mode column's combo box; levels below holds the choices for the level column.
   */
  private final static String modes[] = {"Continue", "Restart", "Start"};
  private final static String
    RESTART_MODE = "Restart",
    levels[] = {"Record", "Set", "None"},
    DEFAULT_MODE = "Continue",
    DEFAULT_LEVEL = "Record",
    DEFAULT_JRT_LEVEL = "None";
  /**
   * Template row copied over rowData before each parsed entry, so an entry that omits fields gets
   * these values rather than ones left over from the previous entry.
   */
  private final static Object defaultCells[] =
    { "", DEFAULT_MODE, DEFAULT_LEVEL, new Boolean(false) };
  private final static int NAME_COL = 0;      // Column numbers for each column...
  private final static int MODE_COL = 1;
  private final static int LEVEL_COL = 2;
  private final static int CONDITIONAL_COL = 3;

  private final static int
    BUTTON_WIDTH = 84,
    BUTTON_HEIGHT = 25,
    LH_GAP = 20,
    RH_GAP = 20,
    TOP_BOTTOM_GAP = 20,
    LABEL_FIELD_GAP = 10,
    BUTTON_GAP = 20;

  private final static int
    DEFAULT_IN_LIST_WIDTH = 400,
    DEFAULT_OUT_LIST_WIDTH = 200,
    DEFAULT_LIST_HEIGHT = 170;

  /**
   * Pseudo-form name that the constructor adds to the form map; in the table its row can only have
   * its conditional cell edited.
   */
  private final static String EXIT = "<exit>";

  /**
   * Builds and wires every component, then fills both models from nextList. formMap is changed in
   * place, because the EXIT entry is put into it before parsing.
   */
  public NextFormChooser(Frame parent, String nextList, HashMap formMap)
  {
    super(parent, true);
    includeScroller = new JScrollPane();
    excludeScroller = new JScrollPane();
    excludeList = new JList();
    includeButton = new JButton();
    excludeButton = new JButton();
    upButton = new JButton();
    downButton = new JButton();
    okButton = new JButton();
    cancelButton = new JButton();
    helpButton = new JButton();
    includeLabel = new JLabel();
    excludeLabel = new JLabel();
    includeTable = new IncludeTable(columnNames, columnWidths);
    excludeListModel = new DefaultListModel();
    JComponent contentPane = (JComponent)getContentPane();
    setTitle(TITLE);
    // With no layout manager, every component is positioned by hand in doLayout.
    contentPane.setLayout(null);
    includeLabel.setText(IDEMsg.getMessage("IncludeLabel"));
    contentPane.add(includeLabel);
    includeScroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    contentPane.add(includeScroller);
    includeScroller.getViewport().setBackground(Color.white);
    includeScroller.getViewport().setOpaque(true);
    includeScroller.setOpaque(true);
    includeScroller.getViewport().add(includeTable);
    excludeLabel.setText(IDEMsg.getMessage("ExcludeLabel"));
    contentPane.add(excludeLabel);
    excludeScroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    excludeScroller.setOpaque(true);
    contentPane.add(excludeScroller);
    excludeScroller.getViewport().add(excludeList);
    includeButton.setIcon(IconFactory.loadIcon("images/left.gif"));
    includeButton.setActionCommand("<");
    contentPane.add(includeButton);
    excludeButton.setIcon(IconFactory.loadIcon("images/right.gif"));
    excludeButton.setActionCommand(">");
    contentPane.add(excludeButton);

    ImageIcon upIcon = IconFactory.loadIcon("images/up.gif");
    upButton.setIcon(upIcon);
    upButton.setDisabledIcon(IconFactory.getStippledIcon(upIcon));
    contentPane.add(upButton);

    ImageIcon downIcon = IconFactory.loadIcon("images/down.gif");
    downButton.setIcon(downIcon);
    downButton.setDisabledIcon(IconFactory.getStippledIcon(downIcon));
    downButton.setActionCommand(">");
    contentPane.add(downButton);

    MnemonicMessage okMessage = IDEMsg.getMnemonicMessage("OkMM");
    okButton.setText(okMessage.getText());
    okButton.setMnemonic(okMessage.getMnemonic());
    okButton.setActionCommand(okMessage.getText());
    contentPane.add(okButton);
    okButton.addActionListener(okAction);

    MnemonicMessage cancelMessage = IDEMsg.getMnemonicMessage("CancelMM");
    cancelButton.setText(cancelMessage.getText());
    cancelButton.setActionCommand(cancelMessage.getText());
    cancelButton.setMnemonic(cancelMessage.getMnemonic());
    contentPane.add(cancelButton);
    cancelButton.addActionListener(cancelAction);
    MnemonicMessage helpMessage = IDEMsg.getMnemonicMessage("HelpMM");
    helpButton.setText(helpMessage.getText());
    helpButton.setActionCommand(helpMessage.getText());
    helpButton.setMnemonic(helpMessage.getMnemonic());
    contentPane.add(helpButton);
    helpButton.addActionListener(helpAction);
    // The move and reorder buttons start disabled; valueChanged enables them once something is
    // selected.
    includeButton.setEnabled(false);
    includeButton.addActionListener(includeAction);
    excludeButton.setEnabled(false);
    excludeButton.addActionListener(excludeAction);
    upButton.setEnabled(false);
    upButton.addActionListener(upAction);
    downButton.setEnabled(false);
    downButton.addActionListener(downAction);
    addWindowListener(new WindowHandler());
    // Remove default action (I want all close button
    // pushes to go through our event handler)
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    excludeList.addListSelectionListener(this);
    // One listener serves both the list and the table; valueChanged tells them apart by the event
    // source.
    includeTable.getSelectionModel().addListSelectionListener(this);
    // Setup the model...
    formMap.put(EXIT, EXIT); // Special exit form
    // Entries are split on semicolons; StringTokenizer skips empty entries between consecutive
    // semicolons.
    StringTokenizer st = new StringTokenizer(nextList, SEMICOLON);
    StringTokenizer fieldTokenizer;
    String token;
    int pos, column;
    Object[] rowData = new Object[4];
    String value;
    DefaultTableModel model = new DefaultTableModel(columnNames, 0);
    // Cleared to 0 when any entry names a key missing from formMap, so a single error is shown
    // after parsing instead of one per bad entry.
    int status = 1;
    // Every form name starts out as excluded, and names placed in the table are removed below;
    // being a set, duplicate map values appear only once.
    Set remaining = new HashSet(formMap.values());

    // Each entry is "name" or "name=mode-level-conditional"
    while(st.hasMoreTokens())
    {
      token = st.nextToken();
      pos = token.indexOf('=');
      System.arraycopy(defaultCells, 0, rowData, 0, rowData.length);

      // A key missing from formMap yields a null name; that entry is reported and left out.
      if (pos == -1) rowData[0] = formMap.get(token);
      else
      {
        column = 1;
        // For example Main=Restart-None-true gives the name mapped from Main, mode Restart, level
        // None and conditional TRUE, while Main=Start keeps the default level Record and
        // conditional false.
        rowData[0] = formMap.get(token.substring(0, pos));
        pos++;
        fieldTokenizer = new StringTokenizer(token.substring(pos), "-");

        // Only the first three dash-separated fields are read; any further fields are ignored.
        while(column < 4 && fieldTokenizer.hasMoreTokens())
        {
          value = fieldTokenizer.nextToken();

          if (column == 3)
          {
            // Any text other than true, in any letter case, gives false.
            rowData[column++] = new Boolean(value.equalsIgnoreCase("true"));
          }
          else rowData[column++] = value;
        }
      }

      if (rowData[0] == null)
      {
        status = 0;
        continue;
      }

      // A name repeated in the list adds a second row; removing it from remaining a second time
      // does nothing.
      remaining.remove(rowData[0]);
      model.addRow(rowData);
    }

    if (status == 0)
    {
      IDE.theFrame.displayError(IDEMsg.getMessage("InvalidNextFormList"));
    }

    includeTable.setModel(model);
    // The listener is attached only after all parsed rows are added, so loading the list does not
    // mark the dialog modified, while later cell edits and row moves do.
    model.addTableModelListener(new TableModelListener()
    {
      public void tableChanged(TableModelEvent e)
      {
        setModified(true);
      }
    });
    ArrayList list = new ArrayList();
    Iterator it = remaining.iterator();

    while(it.hasNext())
    {
      // The cast assumes every formMap value is a String.
      list.add((String)it.next());
    }

    Object array[] = list.toArray();
    // Natural String order, so the excluded list is alphabetical, with uppercase letters sorting
    // before lowercase.
    Arrays.sort(array);

    for(int i = 0;i < array.length;i++)
    {
      excludeListModel.addElement(array[i]);
    }

    excludeList.setModel(excludeListModel);
    // Set up keyboard listeners for all components for the buttons
    Component children[] = contentPane.getComponents();

    // Enter, Escape and F1 are bound on every child and on the content pane, so OK, Cancel and
    // Help respond wherever focus lies inside the dialog.
    for(int i = 0;i < children.length;i++)
    {
      // The cast holds because every child added above is a Swing component.
      JComponent c = (JComponent)(children[i]);
      c.registerKeyboardAction(okAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
        JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      // The true argument makes Escape fire on key release rather than on key press.
      c.registerKeyboardAction(cancelAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true),
        JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      c.registerKeyboardAction(helpAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),
        JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    // ...including the content pane
    contentPane.registerKeyboardAction(okAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
      JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    contentPane.registerKeyboardAction(cancelAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true),
      JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    contentPane.registerKeyboardAction(helpAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),
      JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
  }

  /**
   * Recomputes all bounds from the current dialog size: the include list, a column of four arrow
   * buttons, the exclude list, and OK, Cancel and Help right-aligned along the bottom.
   */
  public void doLayout()
  {
    Dimension d = getSize();
    int x = LH_GAP, y = TOP_BOTTOM_GAP;

    // Place the include label and find the widest button
    Dimension labelSize = includeLabel.getPreferredSize();
    includeLabel.setBounds(x, y, labelSize.width, labelSize.height);
    // Every button in the content pane counts, so each of the three bottom buttons gets the widest
    // preferred width of any button.
    Component[] buttons = getContentPane().getComponents();
    int maxWidth = 0;

    for(int i = 0;i < buttons.length;i++)
    {
      if (buttons[i] instanceof JButton)
      {
        maxWidth = Math.max(maxWidth, buttons[i].getPreferredSize().width);
      }
    }

    int buttonHeight = okButton.getPreferredSize().height;
    y += (labelSize.height + 5);
    includeScroller.getPreferredSize();
    Insets insets = getInsets();
    // The list height is whatever remains after the vertical gaps, the insets and the bottom
    // button row.
    int listHeight = d.height - buttonHeight - TOP_BOTTOM_GAP * 2 - insets.top - insets.bottom -
      TOP_BOTTOM_GAP - BUTTON_GAP;
    // Figure out the widths of the lists; the include list gets two thirds
    Dimension includeColumnSize = includeButton.getPreferredSize();
    // The width of the arrow-button column is taken from includeButton alone.
    int totalListWidth = d.width - LH_GAP - insets.left - insets.right -
      includeColumnSize.width - BUTTON_GAP - BUTTON_GAP;
    // Integer division, e.g. a totalListWidth of 601 gives 400 and 200 and drops the remainder of
    // 1; dividing before multiplying keeps the two widths at exactly 2:1.
    int inListWidth = totalListWidth / 3 * 2;
    int outListWidth = totalListWidth / 3;
    includeScroller.setBounds(x, y, inListWidth, listHeight);
    x += inListWidth + LABEL_FIELD_GAP;
    includeButton.setBounds(x, y, includeColumnSize.width, includeColumnSize.height);
    y += (includeColumnSize.height + BUTTON_GAP);
    excludeButton.setBounds(x, y, includeColumnSize.width, includeColumnSize.height);
    y += (includeColumnSize.height + BUTTON_GAP);
    upButton.setBounds(x, y, includeColumnSize.width, includeColumnSize.height);
    y += (includeColumnSize.height + BUTTON_GAP);
    downButton.setBounds(x, y, includeColumnSize.width, includeColumnSize.height);
    x += includeColumnSize.width + LABEL_FIELD_GAP;
    y = TOP_BOTTOM_GAP;
    Dimension labelSize2 = excludeLabel.getPreferredSize();
    excludeLabel.setBounds(x, y, labelSize2.width, labelSize2.height);
    y += (labelSize2.height + 5);
    excludeScroller.setBounds(x, y, outListWidth, listHeight);
    // Right-aligns the bottom row by measuring three maxWidth buttons and their gaps back from the
    // dialog's right edge.
    x = d.width - maxWidth * 3 - RH_GAP - LH_GAP - BUTTON_GAP;
    y += listHeight + BUTTON_GAP;
    okButton.setBounds(x, y, maxWidth, buttonHeight);
    x += maxWidth + BUTTON_GAP;
    cancelButton.setBounds(x, y, maxWidth, buttonHeight);
    x += maxWidth + BUTTON_GAP;
    helpButton.setBounds(x, y, maxWidth, buttonHeight);
    super.doLayout();
  }

  /**
   * Uses the default list widths unless a scroller asks for more, and makes the arrow column as
   * wide as the widest arrow button; with the defaults and arrow buttons w wide, the width is
   * 20+400+10+w+10+200+20 = 660+w.
   */
  public Dimension getPreferredSize()
  {
    Dimension includeColumnSize = includeButton.getPreferredSize();
    int
      inListWidth, outListWidth, width = includeColumnSize.width,
      height = includeColumnSize.height, listHeight, w = width, totalWidth,
      totalHeight;

    w = Math.max(w, excludeButton.getPreferredSize().width);
    w = Math.max(w, upButton.getPreferredSize().width);
    w = Math.max(w, downButton.getPreferredSize().width);
    inListWidth = Math.max(includeScroller.getPreferredSize().width, DEFAULT_IN_LIST_WIDTH);
    listHeight = DEFAULT_LIST_HEIGHT;
    outListWidth = Math.max(excludeScroller.getPreferredSize().width, DEFAULT_OUT_LIST_WIDTH);
    totalWidth = LH_GAP + inListWidth + LABEL_FIELD_GAP + w + LABEL_FIELD_GAP +
      outListWidth + RH_GAP;
    // The height adds the label, a 15-pixel allowance, the default 170-pixel list and one button
    // height to four vertical gaps.
    totalHeight = TOP_BOTTOM_GAP * 2 + includeLabel.getPreferredSize().height + 15 +
      listHeight + TOP_BOTTOM_GAP * 2 + height;
    return(new Dimension(totalWidth, totalHeight));
  }

  /**
   * Creates the dialog, centres it over f, clamped so it never starts left of or above the screen
   * origin, and blocks in show because the dialog is modal; it returns the rebuilt list after OK,
   * or null.
   */
  public static String display(Frame f, String nextList, HashMap formMap)
  {
    NextFormChooser fcd = new NextFormChooser(f, nextList, formMap);
    Rectangle bounds = f.getBounds();
    Dimension size = fcd.getPreferredSize();
    fcd.setBounds(Math.max(0, bounds.x + (bounds.width - size.width) / 2),
      Math.max(0, bounds.y + (bounds.height - size.height) / 2),
      size.width, size.height);
    fcd.show();
    return(fcd.result);
  }

  /**
   * Appends an asterisk to the title while there are unsaved changes.
   */
  private void setModified(boolean modified)
  {
    this.modified = modified;
    setTitle(modified ? TITLE + "*" : TITLE);
  }

  /**
   * For the table, exclude needs at least one selected row, and up or down needs exactly one
   * selected row that is not already first or last; for the list, include needs any selection.
   */
  public void valueChanged(ListSelectionEvent e)
  {
    if (e.getSource() == includeTable.getSelectionModel())
    {
      int rows[] = includeTable.getSelectedRows();
      int rowCount = includeTable.getRowCount();
      excludeButton.setEnabled(rows.length != 0);
      upButton.setEnabled(rows.length == 1 && rows[0] > 0);
      downButton.setEnabled(rows.length == 1 && rows[0] < rowCount - 1);
    }
    else
    {
      includeButton.setEnabled(!excludeList.isSelectionEmpty());
    }
  }

  // Window listener that asks whether to save changes on close
  class WindowHandler extends WindowAdapter
  {
    /**
     * This handler runs for every close-button press because the default close operation is
     * disabled.
     */
    public void windowClosing(WindowEvent e)
    {
      int returnCode, options = JOptionPane.YES_NO_CANCEL_OPTION;

      // An unmodified dialog just hides, which leaves result null.
      if (modified)
      {
        returnCode = JOptionPane.showConfirmDialog(NextFormChooser.this,
          IDEMsg.getMessage("SaveChangesTitle"), IDEMsg.getMessage("SaveChangesTitle"),
          options, JOptionPane.QUESTION_MESSAGE, null);

        switch (returnCode)
        {
          case JOptionPane.YES_OPTION:
            // Yes runs OK to store result and dispose, then falls through to hide; No hides with
            // result still null; Cancel, or dismissing the prompt, keeps the dialog open.
            okAction.actionPerformed(null);
            // fall through

          case JOptionPane.NO_OPTION:
            setVisible(false);
            break;

          case JOptionPane.CANCEL_OPTION:
            break;

          default:
            break;
        }
      }
      else NextFormChooser.this.setVisible(false);
    }
  }

  // Exclude action
  class ExcludeAction extends AbstractAction
  {
    /**
     * Moves every selected table row to the end of the excluded list, then selects the moved names
     * there.
     */
    public void actionPerformed(ActionEvent e)
    {
      Table table = includeTable;
      DefaultTableModel model = (DefaultTableModel)table.getModel();
      int[] selectedRows = table.getSelectedRows();
      int size = excludeListModel.getSize();
      int row;

      // getSelectedRows returns indices in ascending order, so for selected rows 1 and 3 the loop
      // removes row 1 and then row 3-1 = 2, which holds the old row 3.
      for(int i = 0;i < selectedRows.length;i++)
      {
        // Earlier removals shift the remaining rows up
        row = selectedRows[i] - i;
        // Store the form name and remove the row from the table
        String name = (String)model.getValueAt(row, 0);
        model.removeRow(row);
        excludeListModel.addElement(name);
      }

      // Select all the added entries in the list
      excludeList.addSelectionInterval(size, size + selectedRows.length - 1);
      setModified(true);
      // No table row remains selected after the removal, so exclude, up and down are turned off.
      includeButton.setEnabled(true);
      excludeButton.setEnabled(false);
      upButton.setEnabled(false);
      downButton.setEnabled(false);
    }
  }

  // Help action
  class HelpAction extends AbstractAction
  {
    public void actionPerformed(ActionEvent e)
    {
      IDE.theFrame.displayHelp(HELP_FILE);
    }
  }

  // Include action
  class IncludeAction extends AbstractAction
  {
    /**
     * Appends each selected excluded name to the end of the table with the default mode, the
     * default level and unconditional, removes it from the list, and selects the last row added.
     */
    public void actionPerformed(ActionEvent e)
    {
      Table table = includeTable;
      DefaultTableModel model = (DefaultTableModel)table.getModel();
      JList list = excludeList;
      Object[] selected = list.getSelectedValues();
      list.getSelectedIndices();
      int count = selected.length;
      int rowCount = table.getRowCount();
      Object[] rowData = new Object[4];
      String defaultLevel;

      // New rows get level None when neither bit 1 nor bit 2 of the project's targets is set, and
      // Record otherwise; isCellEditable applies the same test to lock the level column.
      defaultLevel = (((Project.currentProject.targets & 6) == 0) ? DEFAULT_JRT_LEVEL : DEFAULT_LEVEL);
      // The selected values were captured above, so clearing the selection here does not lose
      // them.
      excludeList.clearSelection();

      for(int i = 0;i < count;i++)
      {
        String name = (String)selected[i];
        rowData[0] = selected[i];
        rowData[1] = DEFAULT_MODE;
        rowData[2] = defaultLevel;
        rowData[3] = new Boolean(false);
        model.addRow(rowData);
        excludeListModel.removeElement(name);
      }

      // Selects the last appended row, e.g. with 3 existing rows and 2 added it selects row 4.
      table.selectCell(rowCount + count - 1, 0);
      setModified(true);
      excludeButton.setEnabled(true);
      includeButton.setEnabled(false);
      // Up becomes available once the table holds more than one row, since the selected last row
      // can then move up.
      upButton.setEnabled(rowCount + count > 1);
      downButton.setEnabled(false);
    }
  }

  // Cancel action button
  class CancelAction extends AbstractAction
  {
    public void actionPerformed(ActionEvent e)
    {
      // Discards the edits, so display returns null.
      result = null;
      NextFormChooser.this.setVisible(false);
      NextFormChooser.this.dispose();
    }
  }

  // OK action button
  class OKAction extends AbstractAction
  {
    /**
     * Writes each row as name=mode-level-conditional, joined by semicolons, e.g.
     * A=Continue-Record-false;B=Restart-None-true, which the constructor can parse back; an empty
     * table gives an empty string rather than null.
     */
    public void actionPerformed(ActionEvent e)
    {
      StringBuilder sb = new StringBuilder();
      DefaultTableModel model = (DefaultTableModel)includeTable.getModel();
      int rowCount = model.getRowCount();
      String
        name, mode, level;
      Boolean flag;

      for(int i = 0;i < rowCount;i++)
      {
        name = (String)model.getValueAt(i, NAME_COL);
        mode = (String)model.getValueAt(i, MODE_COL);
        level = (String)model.getValueAt(i, LEVEL_COL);
        flag = (Boolean)model.getValueAt(i, CONDITIONAL_COL);

        // A single leading asterisk is dropped from the written name.
        if (name.startsWith("*"))
        {
          name = name.substring(1);
        }

        // The Boolean appends as true or false, which matches the case-insensitive test in the
        // parser.
        sb.append(name).append("=").append(mode).append("-").append(
          level).append("-").append(flag);

        if (i < rowCount - 1)
        {
          sb.append(SEMICOLON);
        }
      }

      result = sb.toString();
      NextFormChooser.this.setVisible(false);
      NextFormChooser.this.dispose();
    }
  }

  // "Up" row action
  class UpAction extends AbstractAction
  {
    /**
     * Expects exactly one selected row below row 0, which holds because valueChanged enables the
     * up button only then.
     */
    public void actionPerformed(ActionEvent e)
    {
      Table table = includeTable;
      DefaultTableModel model = (DefaultTableModel)table.getModel();
      int row = table.getSelectedRow();
      table.getRowCount();
      // Do the actual move of the selected row up one
      model.moveRow(row, row, row - 1);
      table.selectCell(row - 1, table.getSelectedColumn());
      setModified(true);
      // Enable and disable the "up" and "down" buttons appropriately
      upButton.setEnabled(row != 1);
      downButton.setEnabled(true);
      setModified(true);
    }
  }

  // "Down" row action
  class DownAction extends AbstractAction
  {
    /**
     * Mirrors UpAction. After row r moves to r+1, down stays on unless r+1 is the last row, e.g.
     * with 5 rows, moving row 3 to row 4 turns it off.
     */
    public void actionPerformed(ActionEvent e)
    {
      Table table = includeTable;
      DefaultTableModel model = (DefaultTableModel)table.getModel();
      int row = table.getSelectedRow();
      int rowCount = table.getRowCount();
      // Do the actual move of the selected row down one
      model.moveRow(row, row, row + 1);
      table.selectCell(row + 1, table.getSelectedColumn());
      setModified(true);
      // Enable and disable the "up" and "down" buttons appropriately
      upButton.setEnabled(true);
      downButton.setEnabled(row + 1 != rowCount - 1);
    }
  }

  // Table of the included forms
  static class IncludeTable extends Table
  {
    IncludeTable(String[] columnNames, int[] columnWidths)
    {
      super(columnNames, columnWidths);
    }

    /**
     * The mode column offers Continue, Restart and Start; every other combo column gets the level
     * choices.
     */
    protected Object[] getComboValues(int row, int column)
    {
      column = getModelColumn(column);
      return(column == MODE_COL ? modes : levels);
    }

    // 0 = plain, 2 = check box, 3 = combo box
    protected int getStyle(int row, int column)
    {
      column = getModelColumn(column);
      // Negative rows and the name column are plain, the conditional column is a check box, and
      // mode and level are combo boxes.
      return(column == NAME_COL || row < 0 ? 0 :
        (column == CONDITIONAL_COL ? 2 :
        3));
    }

    /**
     * The name is never editable, and the EXIT row allows only its conditional cell. The level is
     * editable only when bit 1 or bit 2 of the project's targets is set and the row's mode is not
     * Restart, so a row in Restart mode keeps its level fixed.
     */
    public boolean isCellEditable(int row, int column)
    {
      DefaultTableModel model = (DefaultTableModel)getModel();
      column = getModelColumn(column);
      return(!EXIT.equals((String)model.getValueAt(row, NAME_COL)) || column == CONDITIONAL_COL) &&
        (column != LEVEL_COL || ((Project.currentProject.targets & 6) != 0 &&
        !((String)model.getValueAt(row, MODE_COL)).equals(RESTART_MODE))) &&
        column != NAME_COL;
    }

    /**
     * Every edited value is accepted.
     */
    public boolean isCellValid(Object data, int row, int column)
    {
      return(true);
    }
  }
}
