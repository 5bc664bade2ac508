/*
 * Places a ScrollingTable on the left and a vertical column of buttons on the right. The column
 * starts with Add and Remove, and subclasses can insert more with addButton. The table is the
 * inner MyTable, which forwards its per-cell hooks back to overridable methods of this panel.
 * Subclasses customise the table by overriding those defaults. Add commits any edit in progress,
 * inserts a row and starts editing its first editable cell; Remove deletes the selected row. The
 * editable flag and the row count decide whether the buttons are enabled.
 */
package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.EventObject;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

/**
 * Base class for adding and deleting rows from a table. This class supplies two
 * buttons, "Add" and "Remove". "Add" inserts a row. "Remove" deletes the
 * currently selected row. Buttons "insert" and "remove" rows.
 */
public class AddDeleteTable extends JPanel {

   protected ScrollingTable table;
   protected JButton addButton = new UJButton();
   protected JButton removeButton = new UJButton();
   /**
    * Buttons in top-to-bottom layout order, with Add and Remove first.
    */
   private ArrayList buttons = new ArrayList();
   protected boolean editable = true;
   protected AbstractAction addAction = new AddAction();
   protected AbstractAction deleteAction = new DeleteAction();
   private int preferredWidth;

   private static final int BUTTON_GAP = 5;
   private static final int BUTTON_WIDTH = 80;
   private static final int BUTTON_HEIGHT = 25;
   private static final int TOP_BUTTON_Y = 25;

   /**
    * These grow to fit the widest and tallest button added, and never fall below 80 by 25.
    */
   private int buttonWidth = BUTTON_WIDTH;
   private int buttonHeight = BUTTON_HEIGHT;


   public AddDeleteTable(String[] headings, int[] widths) {
      MnemonicMessage addMM;
      MnemonicMessage deleteMM;
      int i;

      addMM = IDEMsg.getMnemonicMessage("AddMM");
      deleteMM = IDEMsg.getMnemonicMessage("RemoveMM");
      table = new ScrollingTable(new MyTable(headings, widths));
      // Preferred width is the button gap, the BUTTON_WIDTH constant, 10 and every column width:
      // widths {100, 150} give 5 + 80 + 10 + 250 = 345.
      preferredWidth = BUTTON_GAP + BUTTON_WIDTH + 10;

      for (i = 0; i < widths.length; i++) {
	 preferredWidth += widths[i];
      }
      add(table);
      add(addButton);
      add(removeButton);

      addButton.setText(addMM.getText());
      addButton.setMnemonic(addMM.getMnemonic());
      removeButton.setText(deleteMM.getText());
      removeButton.setMnemonic(deleteMM.getMnemonic());

      addButton.addActionListener(addAction);
      removeButton.addActionListener(deleteAction);
      table.getTable().setAutoInsert(true);

      buttons.add(addButton);
      buttons.add(removeButton);

      setLayout(null);
   }


   /**
    * index is the position in the button column; all buttons share the enlarged width and height.
    */
   protected void addButton(int index, JButton button) {
      Dimension prefSize;

      prefSize = button.getPreferredSize();
      buttonWidth = Math.max(buttonWidth, prefSize.width);
      buttonHeight = Math.max(buttonHeight, prefSize.height);
      buttons.add(index, button);
      add(button);
   }


   /**
    * see javax.swing.table.TableCellEditor.
    */
   protected boolean beforeCellEdit(int row, int column, EventObject evt) {
      return (true);
   }


   protected Object doAction(Object value, int row, int column) {
      return (null);
   }


   /**
    * AddAction treats a null result as no value and leaves the new cell unset.
    */
   protected Object doFloatingDialog(Object value, int row, int column) {
      return (null);
   }


   /**
    * Lay out components.
    */
   public void doLayout() {
      Dimension size;
      int b;
      int gap;
      int y;

      size = getSize();
      // The table leaves buttonWidth + 15 pixels on the right, and the buttons sit BUTTON_GAP from
      // the right edge.
      table.setBounds(0, 0, size.width - buttonWidth - 15, size.height);

      b = buttons.size();
      // "gap" is the space between buttons(b - 1) + y (distance from top and
      // bottom).
      gap = (size.height - (b * buttonHeight)) / (b + 1);
      // With height 200 and two 25-pixel buttons, gap = (200 - 50) / 3 = 50, so the buttons start
      // at y = 50 and y = 125.
      y = gap;

      for (int k = 0; k < b; k++) {
	 ((JButton) buttons.get(k)).setBounds(size.width - buttonWidth - BUTTON_GAP, y, buttonWidth, buttonHeight);
	 y += gap + buttonHeight;
      }
      table.validate();
   }


   public int getButtonWidth() {
      return (buttonWidth);
   }


   /**
    * The same x that doLayout gives every button.
    */
   public int getButtonX() {
      return (getWidth() - buttonWidth - BUTTON_GAP);
   }


   protected Object[] getComboValues(int row, int column) {
      return (new String[0]);
   }


   protected Object getDisplayValue(Object value, int row, int column) {
      return (value);
   }



   public JTableHeader getHeader() {
      return (table.getHeader());
   }


   public Dimension getPreferredSize() {
      Dimension size;

      size = table.getPreferredSize();
      return (new Dimension(preferredWidth, size.height));
   }


   /**
    * AddAction skips cells of style 2 and opens the floating dialog for style 10.
    */
   protected int getStyle(int row, int column) {
      return (0);
   }


   protected String getTextBoxTitle(int row, int column) {
      return ("");
   }


   public Table getTable() {
      return (table.getTable());
   }


   public boolean isCellEditable(int row, int column) {
      return (true);
   }


   public boolean isCellValid(Object value, int row, int column) {
      return (true);
   }


   protected void insertRow() {
      getTable().insertRow();
   }


   protected void removeRow() {
      Table table;
      int row;

      table = getTable();
      row = table.getSelectedRow();
      // Any edit in progress is cancelled before its row is removed.
      table.cancelCellEditing();
      table.removeRow(row);
      // Keeps the selection at the same position, or the new last row: removing row 2 of 3 selects
      // row 1. Removing the only row disables Remove.
      table.selectCell(Math.min(table.getRowCount() - 1, row), 0);

      if (table.getRowCount() == 0) {
	 removeButton.setEnabled(false);
      }
   }


   public void setEditable(boolean editable) {
      this.editable = editable;
      getTable().setEditable(editable);

      // Remove is enabled only when the table is editable and has at least one row.
      if (!editable) {
	 addButton.setEnabled(false);
	 removeButton.setEnabled(false);
      } else {
	 addButton.setEnabled(true);
	 removeButton.setEnabled(getTable().getRowCount() > 0);
      }
   }


   public boolean stopCellEditing() {
      return (getTable().stopCellEditing());
   }


   class AddAction extends AbstractAction {

      public void actionPerformed(ActionEvent evt) {
	 Table table;
	 int row;
	 int column;
	 Object value;

	 table = getTable();

	 // If the current edit cannot be committed, no row is added.
	 if (!table.stopCellEditing()) {
	    return;
	 }
	 AddDeleteTable.this.table.getViewport();
	 insertRow();
	 table.selectCell(table.getRowCount() - 1, 0);
	 table.requestFocus();
	 // The new row is taken to be the last one, which was selected just above.
	 row = table.getRowCount() - 1;

	 // Start editing the first editable cell of the new row
	 for (column = 0; column < table.getColumnCount(); column++) {

	    if (table.isCellEditable(row, column) && (table.getStyle(row, column) != 2)) {

	       if (table.getStyle(row, column) == 10) {
		  value = table.doFloatingDialog("", row, column);

		  if (value != null) {
		     table.setValueAt(value, row, column);
		  }
	       } else {
		  table.editCellAt(row, column);
	       }

	       break;
	    }
	 }
	 removeButton.setEnabled(editable);
	 // If no cell was editable the loop ends with column equal to the column count, so Math.min
	 // clamps it to the last column.
	 Rectangle rectangle = table.getCellRect(row, Math.min(column, table.getColumnCount() - 1), false);

	 if (rectangle != null) {
	    table.scrollRectToVisible(rectangle);
	 }
      }
   }

   class DeleteAction extends AbstractAction {

      public void actionPerformed(ActionEvent evt) {
	 removeRow();
      }
   }

   /**
    * Forwards each per-cell hook to the enclosing panel so subclasses override the panel, not the
    * table.
    */
   class MyTable extends Table {

      MyTable(String[] headings, int[] widths) {
	 super(headings, widths);
      }


      protected Object doAction(Object value, int row, int column) {
	 return (AddDeleteTable.this.doAction(value, row, column));
      }


      protected Object doFloatingDialog(Object value, int row, int column) {
	 return (AddDeleteTable.this.doFloatingDialog(value, row, column));
      }


      public boolean editCellAt(int row, int column, EventObject evt) {

	 // beforeCellEdit acts as a gate before the table's own editing starts.
	 if (beforeCellEdit(row, column, evt)) {
	    return (super.editCellAt(row, column, evt));
	 } else {
	    return (false);
	 }
      }


      protected Object[] getComboValues(int row, int column) {
	 return (AddDeleteTable.this.getComboValues(row, column));
      }


      protected Object getDisplayValue(Object value, int row, int column) {
	 return (AddDeleteTable.this.getDisplayValue(value, row, column));
      }


      protected int getStyle(int row, int column) {
	 return (AddDeleteTable.this.getStyle(row, column));
      }


      protected String getTextBoxTitle(int row, int column) {
	 return (AddDeleteTable.this.getTextBoxTitle(row, column));
      }


      public boolean isCellEditable(int row, int column) {
	 return (AddDeleteTable.this.isCellEditable(row, column));
      }


      public boolean isCellValid(Object value, int row, int column) {
	 return (AddDeleteTable.this.isCellValid(value, row, column));
      }


      public void setModel(DefaultTableModel model) {
	 super.setModel(model);

	 // An empty model disables Remove; otherwise the first cell is selected and Remove follows the
	 // editable flag.
	 if ((model.getRowCount() == 0) || (model.getColumnCount() == 0)) {
	    removeButton.setEnabled(false);
	 } else {
	    selectCell(0, 0);
	    removeButton.setEnabled(editable);
	 }
      }
   }
}
