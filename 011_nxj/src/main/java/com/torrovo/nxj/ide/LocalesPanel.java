/*
 * Provides a property-dialog page for editing the current project's locales in a one-column
 * add/delete table. populate loads Project.currentProject's locales into a fresh table model, and
 * apply writes the edited rows back as a new array. The panel is registered as a listener on that
 * model, and isPanelValid commits any pending cell edit before the dialog accepts. The table fills
 * the whole panel.
 */
package com.torrovo.nxj.ide;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.swing.table.DefaultTableModel;

public class LocalesPanel extends PropertyDialogPanel
{
        private MyAddDeleteTable addDeleteTable = new MyAddDeleteTable();

        public LocalesPanel()
        {
            add(addDeleteTable);
        }

        @Override
        public void doLayout()
        {
            Dimension dim = getSize();

            addDeleteTable.setBounds(0,0, dim.width, dim.height);
            addDeleteTable.validate();
        }

        @Override
        public boolean isPanelValid(boolean doingValidation)
        {
            // Returns false when the open cell editor cannot commit its value, so the panel is
            // then reported as invalid.
            return addDeleteTable.stopCellEditing();
        }

        @Override public void apply()
        {
            addDeleteTable.apply();
        }

        @Override
        public void populate()
        {
            addDeleteTable.populate(this);
        }

        /**
         * Multiple Locales
         */
        static class MyAddDeleteTable extends AddDeleteTable {
          // These defs need to be kept in sync with the model ones
          private final static int LOCALE_COL = 0;

          /**
           * Used both by the table constructor and by the fresh model built in populate.
           */
          private final static String[] columnNames =
          {
              IDEMsg.getMessage(IDEMsg.getMessage("Locale"))
          };

          private final static int[] columnWidths = {450};

          MyAddDeleteTable() {
              super(columnNames, columnWidths);
          }

          /**
           * Drops null and empty rows and keeps only the first of any duplicates, in table order.
           * Example: "en", "", "fr", "en" gives ["en", "fr"].
           */
          public void apply() {
            Table iTable = table.getTable();
            DefaultTableModel iModel = (DefaultTableModel) iTable.getModel();
            ArrayList<String> locs = new ArrayList();
            Set<String> uniqueRequests = new HashSet<String>();

            // An active cell editor may still hold an uncommitted value.
            // This next call forces the table back to the real value in that case.
            if (false == iTable.stopCellEditing()) 
              return;

            // Read all the edits to the table into the various data structures
            for (int l = 0; l < iTable.getRowCount(); l++) {
              String loc = (String) iModel.getValueAt(l, LOCALE_COL);

              if (loc != null && loc.length() > 0) {
                if (!uniqueRequests.contains(loc)) {
                  uniqueRequests.add(loc);
                  locs.add(loc);
                }
              }
            }
            // The project's locale array is replaced as a whole, not merged with the old one.
            Project.currentProject.locales = locs.toArray(new String[locs.size()]);
          }

        protected int getStyle(int row, int column)
        {
            // Every cell gets style 0.
            int style = 0;
            table.getTable().getModelColumn(column);

            return style;
        }

        public boolean isCellValid(Object value, int row, int column)
        {
            return true;
        }

        protected void insertRow()
        {
          // Appends a row holding an empty string, which apply skips unless the user fills it in.
          table.getTable().insertRow (new Object[] {"" });
        }

        protected Object[] getComboValues(int row, int column)
        {
            return  new String[0];
        }

        public void populate(LocalesPanel localePanel) {
            Table iTable = table.getTable();
            DefaultTableModel iModel =
                    new DefaultTableModel(columnNames, 0);

            // The rows are added before the panel is registered as a listener, so the initial load
            // does not notify it.
            String locs[] = Project.currentProject.getLocales();

            Object[] row = new Object[1];

            for (int i = 0; i < locs.length; i++) {
                row[0] = locs[i];
                iModel.addRow(row);
            }
            iTable.setModel(iModel);
            iModel.addTableModelListener(localePanel);

            // If the project cannot be written, the table is made read-only.
            if (Project.currentProject != null && Project.currentProject.canWrite() == false)
              setEditable (false);
          }
      }
}
