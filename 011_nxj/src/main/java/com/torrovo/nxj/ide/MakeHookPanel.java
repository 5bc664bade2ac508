/*
 * Provides a property-dialog page that edits the current project's make hook class name and its
 * key/value properties. populate loads both from Project.currentProject. isPanelValid first ends
 * any open table edit, then tries to load and instantiate a non-blank class name. apply stores the
 * class name before the table writes the properties, because MyAddDeleteTable.apply reads that
 * name back from the project and saves properties only when it is non-empty. Properties are held
 * in a two-column DefaultTableModel rebuilt on each populate.
 */
package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.nxj.ide.make.NXJMakeHook;

import java.awt.Dimension;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * GUI editing panel for make hook class properties
 */
public class MakeHookPanel extends PropertyDialogPanel
 {
   private MyAddDeleteTable addDeleteTable = new MyAddDeleteTable();
    private JLabel hookClassNameLabel = new JLabel();
    private JTextField hookClassNameField = new JTextField();
    private JLabel propertiesLabel = new JLabel();

    private static final int LABEL_GAP = 10;
    private static final int LH_GAP = 20;
    private static final int RH_GAP = 20;
    private static final int ROW_GAP = 10;
    private static final int TOP_BOTTOM_GAP = 20;
    private static final int BUTTON_GAP = 5;

    public MakeHookPanel() {

      MnemonicMessage hookClassNameMM = IDEMsg.getMnemonicMessage("MakeHookClassNameMM");
      MnemonicMessage propertiesMM = IDEMsg.getMnemonicMessage("makeHookPropertiesMM");

      hookClassNameLabel.setText(hookClassNameMM.getText());
      hookClassNameLabel.setDisplayedMnemonic(hookClassNameMM.getMnemonic());
      hookClassNameLabel.setLabelFor(hookClassNameField);
      hookClassNameField.getDocument().addDocumentListener(this);

      propertiesLabel.setText(propertiesMM.getText());
      propertiesLabel.setDisplayedMnemonic(propertiesMM.getMnemonic());
      propertiesLabel.setLabelFor(addDeleteTable);

      add(hookClassNameLabel);
      add(hookClassNameField);
      add(propertiesLabel);
      add(addDeleteTable);
     }

     /**
      * The class name field stretches to the panel width minus the right gap. The table spans the
      * full width and the remaining height above a bottom gap of ROW_GAP.
      */
     public void doLayout() {
       Dimension size = getSize();
       Dimension labelSize = hookClassNameLabel.getPreferredSize();
       Dimension fieldSize = hookClassNameField.getPreferredSize();
       Dimension propertiesLabelSize = propertiesLabel.getPreferredSize();

       int left = LH_GAP;
       int top = TOP_BOTTOM_GAP;
       int fieldX = LH_GAP + labelSize.width + LABEL_GAP;
       int fieldWidth = size.width - fieldX - RH_GAP;
       hookClassNameLabel.setBounds(left, top, labelSize.width, labelSize.height);
       hookClassNameField.setBounds(fieldX, top, fieldWidth, fieldSize.height);

       top += labelSize.height + ROW_GAP;
       propertiesLabel.setBounds(left, top, size.width - 2 * LH_GAP,
           propertiesLabelSize.height);

       top += propertiesLabelSize.height + ROW_GAP;
       addDeleteTable.setBounds(0, top, size.width, size.height - top - ROW_GAP);
       addDeleteTable.validate();
     }

     public boolean isPanelValid(boolean strict) {
       // If the table cannot finish an open cell edit, the panel is invalid and the class is not
       // checked.
       boolean stopCellEditing = addDeleteTable.stopCellEditing();
       if (!stopCellEditing) {
         return stopCellEditing;
       }

       String text = hookClassNameField.getText();
       // A blank class name is accepted without loading anything.
       if (text.trim().length() > 0) {
         return checkHookClass(text);
       }
       return true;
     }

     private boolean checkHookClass(String className) {
       // Stays false unless the class instantiates, or the user confirms keeping a name that was
       // not found. A class without a usable no-argument constructor, or not an NXJMakeHook, lands
       // in the general catch.
       boolean valid = false;

       try {
         NXJMakeHook hook = (NXJMakeHook)
             Project.currentProject.createMakeHookClassLoader().loadClass(className).newInstance();
         // At this point we have verified that the class can be loaded
         // and an instance created of the named class and assume that
         // the named class is a valid subclass of NXJMakeHook
         valid = true;
       }
       catch (MalformedURLException e) {
         // The class path is not correctly defined.
         IDE.theFrame.displayError(IDEMsg.getMessage("InvalidClassPath"));
       }
       catch (ClassNotFoundException e) {
         // The class path is OK but the named class is not found.
         // Ask user whether it is valid to have the class name
         // in this state and let them overwrite and exit the
         // make hook class panel
         if (JOptionPane.showConfirmDialog(this,
             IDEMsg.getMessage("MAKE_HOOK_CLASS_NOT_FOUND_WARNING",
             new Object[] {className}), IDEMsg.getMessage("MAKE_HOOK"),
             JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
             null) == JOptionPane.OK_OPTION) {
           valid = true;
         }
       }
       catch (Exception e) {
         // There is something wrong with the class name. Tell the user to
         // try again. They cannot override this error and leave the panel
         IDE.theFrame.displayError(IDEMsg.getMessage("MAKE_HOOK_INVALID_CLASS_ERROR",
             new Object[] {className}));
       }

       return valid;
     }

     public void apply() {
       // Must run before addDeleteTable.apply, which decides whether to save properties from the
       // class name stored here.
       Project.currentProject.setMakeHookClassName(hookClassNameField.getText());
       addDeleteTable.apply();
     }

     public void populate() {
       String makeHookClassName = Project.currentProject.getMakeHookClassName();
       hookClassNameField.setText(makeHookClassName);
       addDeleteTable.populate(this);
     }

     static class MyAddDeleteTable extends AddDeleteTable
  {
    private static final int KEY_COL = 0;
    private static final int VALUE_COL = 1;

    private static final String[] columnNames = {
        IDEMsg.getMessage(IDEMsg.getMessage("KEY")),
        IDEMsg.getMessage(IDEMsg.getMessage("VALUE"))
    };
    private static final int[] columnWidths = {
        200,
        250
    };

    /**
     * Uses two columns, key and value, 200 and 250 pixels wide.
     */
    MyAddDeleteTable() {
      super(columnNames, columnWidths);
    }

    public void apply() {
      Table table = this.table.getTable();
      DefaultTableModel model = (DefaultTableModel)table.getModel();
      int rowCount;
      int row;
      String value;
      String name;
      ArrayList<Integer> rowsToRemove = new ArrayList<Integer>();
      HashSet<String> set = new HashSet<String>();

      // An edit that cannot be committed leaves the project's saved properties unchanged.
      if (!table.stopCellEditing()) {
        return;
      }

      // When the class name is empty this stays empty and still replaces the project's properties,
      // clearing any earlier ones. A key repeated in later rows overwrites earlier values.
      Properties properties = new Properties();
      // Don't save properties if there is no make hook class name specified
      String makeHookClassName = Project.currentProject.getMakeHookClassName();
      if (makeHookClassName != null && makeHookClassName.length() > 0) {
        rowCount = table.getRowCount();
        for (row = 0; row < rowCount; ++row) {
          // Rows with an empty name or value are skipped
          name = (String) model.getValueAt(row, KEY_COL);
          value = (String) model.getValueAt(row, VALUE_COL);
          if (name.length() > 0 && value.length() > 0) {
            properties.setProperty(name, value);
          }
        }
      }

      Project.currentProject.setMakeHookProperties(properties);
    }

    protected int getStyle(int row, int column) {
      table.getTable().getModelColumn(column);
      return 0;
    }

    /**
     * Accepts any entry. Rows with an empty key or value are instead dropped in apply.
     */
    public boolean isCellValid(Object value, int row, int column) {
      return true;
    }

    protected void insertRow() {
      Table table = getTable();
      // New rows start as empty strings, which apply skips until both cells are filled.
      table.insertRow(new Object[] {"", ""});
    }

    public void populate(MakeHookPanel panel) {
      Table table = this.table.getTable();
      // A fresh model is built on every populate, so earlier rows and listeners on the old model
      // are discarded. Rows come in propertyNames order, not in any saved order.
      DefaultTableModel model = new DefaultTableModel(columnNames, 0);
      Properties makeHookProperties = Project.currentProject.getMakeHookProperties();
      String key;
      Object[] rowData = new Object[2];

      if (makeHookProperties != null) {
        // populate the datamodel
        Enumeration en = makeHookProperties.propertyNames();
        while (en.hasMoreElements()) {
          key = (String) en.nextElement();
          rowData[KEY_COL] = key;
          rowData[VALUE_COL] = makeHookProperties.getProperty(key);
          // DefaultTableModel.addRow copies the array into a new row vector, so reusing rowData
          // for each key is fine.
          model.addRow(rowData);
        }
      }

      table.setModel(model);
      // The listener is attached after the rows are added, so loading fires no change events to
      // the panel.
      model.addTableModelListener(panel);

      // Read-only projects cannot edit the properties
      if (Project.currentProject != null && !Project.currentProject.canWrite()) {
        setEditable(false);
      }
    }
  }
 }
