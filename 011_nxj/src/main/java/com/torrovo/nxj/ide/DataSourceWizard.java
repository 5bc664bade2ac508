package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.nxj.ide.DataSource.Relationship;
import com.torrovo.nxj.ide.DataSource.TargetColumn;
import com.torrovo.nxj.ide.DataSource.TargetTable;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

// ======================================================================
// This class brings up the NewDataSourceProject dialog box.
// ======================================================================
public class DataSourceWizard extends Wizard {

  // --------------------------------------------------------------------
  // Various calculated positions and gaps that have to be known in
  // advance.
  // --------------------------------------------------------------------
  private static final int      MIN_PANEL_WIDTH  = 520;
  private static final int      MIN_PANEL_HEIGHT = 300;
  private static final int      BOTTOM_INSET     = 20;

  // --------------------------------------------------------------------
  // The help filenames and help titles.
  // --------------------------------------------------------------------
  private static String[]       HELP_FILES       = {
    "NewProjectWizIntro.html",
    "NewProjectWizIntro.html",
    "NewProjectWizIntro.html",
    "NewProjectWizIntro.html",
    "NewProjectWizIntro.html",
  };

  private static final String[] titles           =
    new String[]{
      IDEMsg.getMessage("NewDataSource"),
      IDEMsg.getMessage("NewDataSourceClasspath"),
      IDEMsg.getMessage("Classes"),
      IDEMsg.getMessage("NewDataSourceMasterDetail"),
      IDEMsg.getMessage("NewDataSourceTypes")
    };

  // --------------------------------------------------------------------
  // The panels that make up the wizard.
  // --------------------------------------------------------------------
  private JPanel[]                 panels;
  private IntroPanel               introPanel;
  private ClasspathPanel           classpathPanel;
  private ClassPanel               classPanel;
  private RelationshipPanel        relationshipPanel;
  private TypeMappingPanel         typePanel;
  private boolean                  result;
  private boolean                  typesAndRelationshipsPopulated;

  /**
   * One CancelAction serves the cancel button and the Escape binding on every panel.
   */
  private AbstractAction           cancelAction     = new CancelAction();
  private AbstractAction           finishAction     = new FinishAction();

  private static final int         INTRO_INDEX      = 0;
  private static final int         CLASSPATH_INDEX  = 1;
  private static final int         CLASS_INDEX      = 2;
  private static final int         MASTER_DETAIL_INDEX = 3;
  private static final int         TYPES_INDEX      = 4;

  /**
   * The nested panels and tables reach the open wizard through this field to refresh its buttons.
   */
  static DataSourceWizard          theWizard;

  // --------------------------------------------------------------------
  // The wizard page layout constants.
  // --------------------------------------------------------------------
  private static final int         LH_GAP           = 20;
  private static final int         RH_GAP           = 20;
  private static final int         ICON_PANEL_GAP   = 10;
  private static final int         TOP_BOTTOM_GAP   = 20;
  private static final int         ROW_GAP          = 20;

  private static final String      OUTPUT_SUFFIX      = "/webnxj/ear-contents/appClasses-contents";

  // ====================================================================
  // The DataSourceWizard panel constructor.
  // ====================================================================
  public DataSourceWizard() {
    super(IDE.theFrame, HELP_FILES, MIN_PANEL_WIDTH, MIN_PANEL_HEIGHT);

    // --------------------------------------------------------------------
    // Create the panels that make up the wizard.
    // --------------------------------------------------------------------
    theWizard = this;
    setTitle(IDEMsg.getMessage("NewDataSource"));
    setResizable(true);
    introPanel = new IntroPanel();
    classpathPanel = new ClasspathPanel();
    classPanel = new ClassPanel();
    relationshipPanel = new RelationshipPanel();
    typePanel = new TypeMappingPanel();
    panels = new JPanel[5];
    panels[INTRO_INDEX] = introPanel;
    panels[CLASSPATH_INDEX] = classpathPanel;
    panels[CLASS_INDEX] = classPanel;
    panels[MASTER_DETAIL_INDEX] = relationshipPanel;
    panels[TYPES_INDEX] = typePanel;
    super.setPanels(panels);
    super.setTitles(titles);
    finishButton.setEnabled(false);
    super.setFinishAction(finishAction);
    cancelButton.addActionListener(cancelAction);

    // --------------------------------------------------------------------
    // Capture the escape key and make it function like the cancel
    // button on all the panels and the button panel.
    // --------------------------------------------------------------------
    for (int i = 0; i < panels.length; i++) {
      JPanel panel = panels[i];
      // The binding fires on key release.
      panel
        .getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
        .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), "escAction");
      panel.getActionMap().put("escAction", cancelAction);
    }
    buttonPanel
      .getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
      .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), "escAction");
    buttonPanel.getActionMap().put("escAction", cancelAction);

    // --------------------------------------------------------------------
    // Set the wizard into the correct button state.
    // --------------------------------------------------------------------
    super.setFullyPopulated(true);
    super.setButtonState();
  }

  // --------------------------------------------------------------------
  // Make sure the apply hook on the old panel is called, conditionally.
  // --------------------------------------------------------------------
  protected boolean beforePageChange(boolean up) {
    if (up) {
      if (currentPanel == INTRO_INDEX && !introPanel.validatePanel()) {
        return false;
      }
      if (currentPanel == CLASSPATH_INDEX) {
        // The classes searched are this project's output plus the table entries, then the master
        // project's output and classpath, joined by ';'.
        StringBuilder classpath = new StringBuilder();

        // --------------------------------------------------------------------
        // Commit the table edit and build up the classpath to search.
        // --------------------------------------------------------------------
        if (!classpathPanel.stopCellEditing()) {
          return false;
        }
        classpath.append(Project.currentProject.getOutputDir());
        classpath.append(OUTPUT_SUFFIX);
        classpath.append(";");
        classpath.append(classpathPanel.getClasspath());
        // The libraries are loaded before the master project is read, since its classpath is taken
        // from it.
        Project.currentProject.ensureLibrariesLoaded();
        Project masterProject = Project.currentProject.masterProject;
        if (masterProject != null) {
          classpath.append(";");
          classpath.append(masterProject.getOutputDir());
          classpath.append(OUTPUT_SUFFIX);
          ClassPathEntry[] mtot = masterProject.getExpandedClasspath();
          for (int j = 0; j < mtot.length; j++) {
            classpath.append(";");
            classpath.append(mtot[j].classPath);
          }
        }
        // --------------------------------------------------------------------
        // Populate the class chooser with that classpath.
        // --------------------------------------------------------------------
        classPanel.populate(classpath.toString());
      } else if (currentPanel == CLASS_INDEX) {

        // --------------------------------------------------------------------
        // Populate for other tables that need repopulation.
        // --------------------------------------------------------------------
        populateTypesAndRelationships();

        // --------------------------------------------------------------------
        // Make sure every chosen class has at least one mappable column.
        // --------------------------------------------------------------------
        String cl = classPanel.getClasses();
        StringTokenizer st = new StringTokenizer(cl, ";");
        // The first item is the heading, so a size above 1 means at least one class has no
        // mappable columns.
        ArrayList l = new ArrayList();
        l.add(IDEMsg.getMessage("CreateDataSourceBadClass"));
        while (st.hasMoreTokens()) {
          String classname = st.nextToken();
          TargetColumn[] targetColumns = typePanel.getTargetColumns(classname);
          if (targetColumns.length == 0) {
            l.add(classname);
          }
        }
        if (l.size() > 1) {
          MultilineNoticeBox.display(
            IDEMsg.getMessage("DataSourceErrorTitle"),
            IDEMsg.getMessage("DataSourceErrorLabel"),
            new SourceControlException(l).getMessage());
          return false;
        }
      }
    }
    return true;
  }

  // ====================================================================
  // This is the method that brings up the dialog box.
  // ====================================================================
  static boolean display() {
    DataSourceWizard wizard = new DataSourceWizard();
    wizard.validate();
    wizard.setVisible(true);
    // setVisible returns only after the dialog closes; result is true only when Finish completes.
    return wizard.result;
  }

  // --------------------------------------------------------------------
  // Populate the data controlled by later panels.
  // --------------------------------------------------------------------
  private void populateTypesAndRelationships() {

    // --------------------------------------------------------------------
    // Create a classloader based on the classpath in the classpath
    // panel and the master project's output and classpath.
    // --------------------------------------------------------------------
    String classpath = classpathPanel.getClasspath();
    Project.currentProject.ensureLibrariesLoaded();
    Project masterProject = Project.currentProject.masterProject;
    if (masterProject != null) {
      classpath += ";" + masterProject.getOutputDir() + OUTPUT_SUFFIX;
      ClassPathEntry[] mtot = masterProject.getExpandedClasspath();
      for (int j = 0; j < mtot.length; j++) {
        classpath += ";" + mtot[j].classPath;
      }
    }
    StringTokenizer st = new StringTokenizer(classpath, ";");
    int count = st.countTokens();
    // The extra final slot holds the project output directory. If building any URL fails, the
    // later slots stay null.
    URL[] urls = new URL[count + 1];
    try {
      for (int i = 0; i < count; ++i) {
        String entry = st.nextToken();
        // Archive entries are opened as jar: URLs ending in "!/", so that classes are looked up
        // inside the archive.
        if (entry.endsWith(".jar") || entry.endsWith(".zip")) {
          urls[i] = new URL("jar:file:" + entry + "!/");
        } else {
          // ----------------------------------------------------------------
          // The slash must be at the end of this url to treat it as a
          // directory.
          // ----------------------------------------------------------------
          urls[i] = new URL("file", null, entry + '/');
        }
      }
      File outputDir = new File(Project.currentProject.getOutputDir() + OUTPUT_SUFFIX + "/");
      urls[count] = new URL("file", null, Project.currentProject.getOutputDir() + OUTPUT_SUFFIX + "/");
    } catch (MalformedURLException e) {
      IDE.theFrame.displayError(IDEMsg.getMessage("InvalidClassPath"));
    }
    ClassLoader cl = new URLClassLoader(urls);

    // --------------------------------------------------------------------
    // Load the classes and populate the class names tables.
    // --------------------------------------------------------------------
    HashSet classes = new HashSet();
    try {
      String cn = classPanel.getClasses();
      // A class that is not found stops the loop, and the classes loaded before it are still used.
      st = new StringTokenizer(cn, ";");
      while (st.hasMoreTokens()) {
        classes.add(cl.loadClass(st.nextToken()));
      }
    } catch (ClassNotFoundException e) {
    }
    relationshipPanel.populate(classes);
    typePanel.populate(classes);
    typesAndRelationshipsPopulated = true;
  }

  // ====================================================================
  // This class listens for the cancel button on the wizard dialog.
  // ====================================================================
  class CancelAction extends AbstractAction {
    public void actionPerformed(ActionEvent ev) {
      setVisible(false);
      dispose();
    }
  }

  // ====================================================================
  // This panel gathers the classes to build the data source from.
  // ====================================================================
  static class ClassPanel extends JPanel implements ApplyHook, DocumentListener {

    // --------------------------------------------------------------------
    // The message text and the class chooser.
    // --------------------------------------------------------------------
    private UnfocusableTextArea    messageArea;
    private ClassChooser.InnerPanel panel;

    // ====================================================================
    // The ClassPanel constructor.
    // ====================================================================
    ClassPanel() {
      messageArea = new UnfocusableTextArea();
      messageArea.setText(IDEMsg.getMessage("CreateDataSourceClassMessage"));
      messageArea.setLineWrap(true);
      messageArea.setWrapStyleWord(true);
      messageArea.setOpaque(false);
      messageArea.setFont(getFont());
      messageArea.setEditable(false);
      add(messageArea);
      panel = new ClassChooser.InnerPanel("", true, false);
      panel.getTextField().getDocument().addDocumentListener(this);
      add(panel);
    }

    // ====================================================================
    // The code that gets executed when this panel is made visible.
    // ====================================================================
    @Override
    public void doLayout() {
      Dimension dim = getSize();
      Dimension messageSize = messageArea.getPreferredSize();
      messageArea.setBounds(0, TOP_BOTTOM_GAP, dim.width, messageSize.height);
      // The lower part takes what remains of the height after the top gap, the message and two
      // bottom insets.
      panel.setBounds(0, TOP_BOTTOM_GAP + messageSize.height + ROW_GAP, dim.width, dim.height - messageSize.height - TOP_BOTTOM_GAP - BOTTOM_INSET * 2);
    }

    public void changedUpdate(DocumentEvent ev) {
      theWizard.setButtonState();
    }

    public void insertUpdate(DocumentEvent ev) {
      theWizard.setButtonState();
    }

    // --------------------------------------------------------------------
    // Get the classes in semicolon seperated string form.
    // --------------------------------------------------------------------
    private String getClasses() {
      return panel.getClasses();
    }

    // ====================================================================
    // The isPanelValid method is use to enable/disable the finish
    // button.
    // ====================================================================
    public boolean isPanelValid() {
      return (panel.getClasses().length() != 0);
    }

    // --------------------------------------------------------------------
    // Populate the class chooser from the given classpath.
    // --------------------------------------------------------------------
    public void populate(String classpath) {
      panel.populate(classpath);
    }

    public void removeUpdate(DocumentEvent ev) {
      theWizard.setButtonState();
    }
  }

  // ====================================================================
  // This panel gathers the classpath.  It is coupled with a Project
  // object for the clients that want to use it.
  // ====================================================================
  class ClasspathPanel extends JPanel implements ApplyHook {

    // --------------------------------------------------------------------
    // The message text and the classpath table.
    // --------------------------------------------------------------------
    private UnfocusableTextArea    messageArea;
    private ClasspathTable         table;

    // ====================================================================
    // The ClasspathPanel constructor.
    // ====================================================================
    ClasspathPanel() {
      messageArea = new UnfocusableTextArea();
      table = new ClasspathTable();
      messageArea.setText(IDEMsg.getMessage("CreateDataSourceClasspathMessage"));
      messageArea.setLineWrap(true);
      messageArea.setWrapStyleWord(true);
      messageArea.setOpaque(false);
      messageArea.setFont(getFont());
      messageArea.setEditable(false);
      add(messageArea);
      add(table);
    }

    // ====================================================================
    // The code that gets executed when this panel is made visible.
    // ====================================================================
    @Override
    public void doLayout() {
      Dimension dim = getSize();
      Dimension messageSize = messageArea.getPreferredSize();
      messageArea.setBounds(0, TOP_BOTTOM_GAP, dim.width, messageSize.height);
      table.setBounds(0, TOP_BOTTOM_GAP + messageSize.height + ROW_GAP, dim.width, dim.height - messageSize.height - TOP_BOTTOM_GAP - BOTTOM_INSET * 2);
    }

    // ====================================================================
    // Get the classpath from the table in the panel.
    // ====================================================================
    private String getClasspath() {
      return table.getClasspath();
    }

    // ====================================================================
    // The isPanelValid method is use to enable/disable the finish
    // button.
    // ====================================================================
    public boolean isPanelValid() {
      return true;
    }

    // ====================================================================
    // The project update method.
    // ====================================================================
    public void updateProject() {
      table.updateProject();
    }

    // ====================================================================
    // The stopCellEditing method is used to commit cell edits.
    // ====================================================================
    public boolean stopCellEditing() {
      return table.stopCellEditing();
    }
  }

  // ====================================================================
  // This class can be used to chose and edit the class paths for a
  // project.
  // ====================================================================
  static class ClasspathTable extends AddDeleteTable implements TableModelListener, ListSelectionListener {

    // ====================================================================
    // Private instance data.
    // ====================================================================
    private static final int       INCLUDE_COL     = 0;
    private static final int       JAR_COL         = 1;
    private static final String[]  columnNames     = { IDEMsg.getMessage("IncludeInWar"), IDEMsg.getMessage("ClasspathEntry") };
    private static final int[]     columnWidths    = new int[] { 100, 300 };
    private OpenFileChooser        chooser;
    private String                 lastPath;
    private JButton                upButton        = new JButton();
    private JButton                downButton      = new JButton();

    // ====================================================================
    // Constructor.
    // ====================================================================
    ClasspathTable() {
      super(columnNames, columnWidths);

      // --------------------------------------------------------------------
      // Setup the file chooser.
      // --------------------------------------------------------------------
      chooser = new OpenFileChooser();
      chooser.setDialogTitle(IDEMsg.getMessage("ChooseLabel")); //$NON-NLS-1$
      chooser.setDialogType(JFileChooser.OPEN_DIALOG);
      chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
      chooser.setMultiSelectionEnabled(false);

      // --------------------------------------------------------------------
      // Setup the up and down buttons.
      // --------------------------------------------------------------------
      ImageIcon upIcon = IconFactory.loadIcon("images/up.gif");
      ImageIcon downIcon = IconFactory.loadIcon("images/down.gif");
      upButton.setIcon(upIcon);
      upButton.setDisabledIcon(IconFactory.getStippledIcon(upIcon));
      upButton.setEnabled(false);
      upButton.addActionListener(new UpAction());
      downButton.setIcon(downIcon);
      downButton.setEnabled(false);
      downButton.setDisabledIcon(IconFactory.getStippledIcon(downIcon));
      downButton.addActionListener(new DownAction());
      addButton(2, upButton);
      addButton(3, downButton);
      getTable().getSelectionModel().addListSelectionListener(this);

      // --------------------------------------------------------------------
      // Populate the initial results.
      // --------------------------------------------------------------------
      populate();
    }

    @Override
    protected Object doAction(Object oldValue, int row, int col) {
      String path = lastPath;
      File file = null;

      // --------------------------------------------------------------------
      // Build up a default directory.
      // --------------------------------------------------------------------
      String sourceDir = Project.currentProject.getSourceDir();
      if (path == null || path.length() == 0) {
        file = new File(sourceDir);
      } else {
        file = new File(path);
        if (!file.isAbsolute()) {
          file = new File(sourceDir + "/" + path);
        }
      }
      chooser.setCurrentDirectory(file);

      // --------------------------------------------------------------------
      // Set the button text and display the dialog box.
      // --------------------------------------------------------------------
      String buttonTxt = IDEMsg.getMessage("Add");
      if (chooser.showDialog(IDE.theFrame, buttonTxt) == JFileChooser.APPROVE_OPTION) {
        path = chooser.getSelectedFile().getAbsolutePath();
        lastPath = path;
      }
      return path;
    }

    // ====================================================================
    // Build the semicolon separated classpath from the table.
    // ====================================================================
    private String getClasspath() {
      DefaultTableModel dm;
      int sz;

      StringBuilder classPath = new StringBuilder();

      // --------------------------------------------------------------------
      // Get the underlying table model.
      // --------------------------------------------------------------------
      dm = (DefaultTableModel) table.getTable().getModel();

      // --------------------------------------------------------------------
      // Collect all of the classpath entries from the table.
      // --------------------------------------------------------------------
      sz = dm.getRowCount();
      for (int i = 0; i < sz; i++) {
        // Column 1 holds the path. Rows are joined with ';' whatever the platform separator is,
        // and the include flag is ignored.
        String path = (String) dm.getValueAt(i, 1);
        if (i > 0) {
          classPath.append(";");
        }
        classPath.append(path);
      }

      return classPath.toString();
    }

    @Override
    protected int getStyle(int row, int column) {
      return (table.getTable().getModelColumn(column) == 0) ? 2 : 4;
    }

    @Override
    protected void insertRow() {
      Table t = getTable();
      Object[] row = new Object[2];
      row[0] = new Boolean(true);
      row[1] = ""; //$NON-NLS-1$
      t.insertRow(row);
    }

    @Override
    public boolean isCellValid(Object obj, int row, int col) {
      DefaultTableModel dm = (DefaultTableModel) table.getTable().getModel();
      int type = table.getTable().getModelColumn(col);
      if (type == JAR_COL) {
        String jarpath = (String) obj;
        if (jarpath.trim().length() == 0) {
          IDE.theFrame.displayError(IDEMsg.getMessage("ClassPathEmpty"));
          return false;
        }
        // One row must hold a single entry, so a platform path separator is refused.
        if (jarpath.indexOf(System.getProperty("path.separator")) != -1) {
          IDE.theFrame.displayError(IDEMsg.getMessage("ClassPathSingleEntry"));
          return false;
        }
        File file = new File(jarpath);
        if (!file.exists()) {
          String msg = IDEMsg.getMessage("FileNotFoundError", new Object[] {
            jarpath
          });
          IDE.theFrame.displayError(msg);

          return false;
        }
        if (!file.canRead()) {
          String msg = IDEMsg.getMessage("FileNotReadable", new Object[] {
            jarpath
          });
          IDE.theFrame.displayError(msg);
          return false;
        }
      }
      return true;
    }

    // ====================================================================
    // Populate the classpath table.
    // ====================================================================
    public void populate() {
      Table t = table.getTable();
      DefaultTableModel dm = new DefaultTableModel(columnNames, 0);
      Object[] row = new Object[2];
      ClassPathEntry[] paths = Project.currentProject.getExpandedClasspath();
      for (int i = 0; i < paths.length; i++) {
        ClassPathEntry entry = paths[i];
        row[1] = entry.getClassPath();
        row[0] = new Boolean(entry.getIncludeFlag());
        dm.addRow(row);
      }
      t.setModel(dm);
      dm.addTableModelListener(this);

      // --------------------------------------------------------------------
      // Set the widths of the columns.
      // --------------------------------------------------------------------
      TableColumn tc = t.getColumnModel().getColumn(0);
      int save = tc.getPreferredWidth();
      // The checkbox column is fixed at its preferred width plus 20 pixels.
      save += 20;
      tc.setMinWidth(save);
      tc.setMaxWidth(save);
    }

    @Override
    protected void removeRow() {
      Table t = getTable();
      DefaultTableModel dm = (DefaultTableModel) t.getModel();
      int row = t.getSelectedRow();
      String sourceDir = Project.currentProject.getSourceDir();
      // Both paths are normalized to '/' before the prefix test, so Windows separators still
      // match.
      sourceDir = sourceDir.replace('\\', '/');
      t.cancelCellEditing();
      String oldPath = (String) dm.getValueAt(row, 1);
      oldPath = oldPath.replace('\\', '/');

      // --------------------------------------------------------------------
      // Entries inside the source tree may also be removed from the
      // project.
      // --------------------------------------------------------------------
      if (oldPath.startsWith(sourceDir + "/")) {
        int value =
          JOptionPane.showConfirmDialog(
            IDE.theFrame,
            IDEMsg.getMessage("REMOVE_JAR_MESSAGE"),
            IDEMsg.getMessage("REMOVE_JAR_TITLE"),
            JOptionPane.YES_NO_CANCEL_OPTION,
            JOptionPane.QUESTION_MESSAGE,
            null);
        switch (value) {
          case JOptionPane.YES_OPTION : {
            // The delete-prompt preference is saved and then put back around node removal.
            boolean promptForDelete = IDEPreferences.promptForDelete;
            BrowserNode node = Browser.theBrowser.findNode(oldPath);
            node.remove();
            IDEPreferences.promptForDelete = promptForDelete;
            break;
          }
          case JOptionPane.NO_OPTION :
            break;
          case JOptionPane.CANCEL_OPTION :
            // Cancel keeps the row; Yes and No both remove it from the table.
            return;
        }
      }

      super.removeRow();
    }

    public void tableChanged(TableModelEvent ev) {
      theWizard.setButtonState();
    }

    // ====================================================================
    // Update the project from the data.
    // ====================================================================
    public void updateProject() {
      DefaultTableModel dm = (DefaultTableModel) table.getTable().getModel();
      ClassPathEntry[] paths = new ClassPathEntry[dm.getRowCount()];

      // --------------------------------------------------------------------
      // Recreate the paths.
      // --------------------------------------------------------------------
      for (int i = 0; i < paths.length; i++) {
        Boolean b = (Boolean) dm.getValueAt(i, 0);
        String classPath = (String) dm.getValueAt(i, 1);
        paths[i] = new ClassPathEntry(classPath, b);
      }
      Project.currentProject.setExpandedClasspath(paths);
      Project.currentProject.store();
    }

    public void valueChanged(ListSelectionEvent e) {
      Table t = table.getTable();
      DefaultTableModel dm = (DefaultTableModel) t.getModel();
      int row = t.getSelectedRow();
      int count = dm.getRowCount();

      // --------------------------------------------------------------------
      // Disable or enable up and down buttons.
      // --------------------------------------------------------------------
      upButton.setEnabled(editable && (count > 0) && (row > 0));
      // Down needs a selected row that is not the last; up needs a row below the first.
      downButton.setEnabled(editable && (count > 0) && (row >= 0) && (row < count - 1));
    }

    // ====================================================================
    // Nested class to move selected rows down.
    // ====================================================================
    class DownAction extends AbstractAction {

      // ====================================================================
      // The action listener.
      // ====================================================================
      public void actionPerformed(ActionEvent e) {
        Table t = table.getTable();
        if (!t.stopCellEditing()) {
          return;
        }

        // --------------------------------------------------------------------
        // Move the selected row down one position.
        // --------------------------------------------------------------------
        DefaultTableModel dm = (DefaultTableModel) t.getModel();
        int col = t.getSelectedColumn();
        int row = t.getSelectedRow();
        // The row is moved by removing it and inserting it again one place lower, after the edit
        // has been committed.
        Object[] rowData = new Object[2];
        rowData[0] = dm.getValueAt(row, 0);
        rowData[1] = dm.getValueAt(row, 1);
        t.removeRow(row);
        t.insertRow(row + 1, rowData);
        t.selectCell(row + 1, col);
      }
    }

    // ====================================================================
    // Nested class to move selected rows up.
    // ====================================================================
    class UpAction extends AbstractAction {

      // ====================================================================
      // The action listener.
      // ====================================================================
      public void actionPerformed(ActionEvent e) {
        Table t = table.getTable();
        if (!t.stopCellEditing()) {
          return;
        }

        // --------------------------------------------------------------------
        // Move the selected row up one position.
        // --------------------------------------------------------------------
        DefaultTableModel dm = (DefaultTableModel) t.getModel();
        int col = t.getSelectedColumn();
        int row = t.getSelectedRow();
        // The row is moved by removing it and inserting it again one place higher, and the
        // selection follows it.
        Object[] rowData = new Object[2];
        rowData[0] = dm.getValueAt(row, 0);
        rowData[1] = dm.getValueAt(row, 1);
        t.removeRow(row);
        t.insertRow(row - 1, rowData);
        t.selectCell(row - 1, col);
      }
    }
  }

  // ====================================================================
  // This listens for the finish botton.
  // ====================================================================
  class FinishAction extends AbstractAction {

    // --------------------------------------------------------------------
    // Generate the data source files and add them to the project.
    // --------------------------------------------------------------------
    public void actionPerformed(ActionEvent ev) {
      classpathPanel.updateProject();
      // Finish may be pressed on or before the class page, so the tables are populated here
      // from the current class choice in that case.
      if (!typesAndRelationshipsPopulated || currentPanel <= CLASS_INDEX) {
        populateTypesAndRelationships();
      }

      TargetTable[] targets;

      // --------------------------------------------------------------------
      // Get TargetTable data from all panels.
      // --------------------------------------------------------------------
      int i = 0;
      String cl = classPanel.getClasses();
      StringTokenizer st = new StringTokenizer(cl, ";");
      // The token count sizes the array, so it holds one TargetTable per class name, in the order
      // the names were chosen.
      targets = new TargetTable[st.countTokens()];
      while (st.hasMoreTokens()) {
        TargetTable t = new TargetTable();
        String classname = st.nextToken();
        t.javaClass = classname;
        t.columns = typePanel.getTargetColumns(classname);
        t.relationships = relationshipPanel.getRelationships(classname);
        targets[i++] = t;
      }

      // --------------------------------------------------------------------
      // Save out the XML file and JAVA file and create the connect
      // object.
      // --------------------------------------------------------------------
      String xmlFile = introPanel.getXMLFile();
      String javaFile = introPanel.getJavaFile();
      String connectionFile = introPanel.getConnectionFile();

      // --------------------------------------------------------------------
      // Create and persist the data under the XML output folder.
      // --------------------------------------------------------------------
      DataSource dataSource = new DataSource(targets, xmlFile);
      try {
        // A failure to store the XML is only logged, and the Java source and connection file are
        // still written.
        dataSource.store();
      } catch (Exception e) {
        UDebug.log(e);
      }

      // --------------------------------------------------------------------
      // Get the java source and write it out in the source tree.
      // --------------------------------------------------------------------
      String javaSource = dataSource.getJavaSource(javaFile);
      write(javaFile, javaSource);

      // --------------------------------------------------------------------
      // Create and persist the data under the connections directory.
      // --------------------------------------------------------------------
      String fileNameTail = connectionFile.replace('\\', '/');
      // This is the connection file's base name without its extension; "a/b/Name.cn" gives "Name".
      String name = fileNameTail.substring(fileNameTail.lastIndexOf('/') + 1, fileNameTail.lastIndexOf('.'));
      // The first connection in a project becomes the default connection.
      boolean isDefaultConnection = (Project.currentProject.connections.length == 0);
      String url = "custom:" + introPanel.getDataSourceName();
      DatabaseConnection conn = new DatabaseConnection(name, connectionFile, "Custom Data Source", "", "", "", "", url, "", (isDefaultConnection));
      try {
        conn.saveProperties(connectionFile);
      } catch (IOException ioe) {
        String msg = IDEMsg.getMessage("ErrorSaving", new Object[] {
          connectionFile
        });
        IDE.theFrame.displayError(msg);
      }

      // --------------------------------------------------------------------
      // Finally add all of the source file into the project, put them
      // in the tree and select them.
      // --------------------------------------------------------------------
      Browser.theBrowser.clearSelection();
      // The numbers are the browser node types, matching the source prefixes used to build each
      // file's path in IntroPanel.
      addFile(xmlFile, 18);
      addFile(javaFile, 9);
      addFile(connectionFile, 12);
      theWizard.result = true;
      theWizard.setVisible(false);

      theWizard.dispose();
    }

    // --------------------------------------------------------------------
    // The helper routine the extract the relative file name and put it
    // in the browser file tree.
    // --------------------------------------------------------------------
    private void addFile(String fileName, int type) {
      // The file name must start with the source directory plus a separator, and that prefix is
      // cut off to give the project-relative path.
      String rp = fileName.substring(Project.currentProject.getSourceDir().length() + 1);
      BrowserNode n = Browser.theBrowser.insertNode(Project.currentProject, type, rp);
      Project.currentProject.addFile(rp, type);
      n.setState(Project.currentProject.getObjectState(rp), false);
      n.setCheckedInPath(rp, false);
      Browser.theBrowser.tree.addNodeToSelection(n);
    }

    // ====================================================================
    // Helper file for writing out a java file.
    // ====================================================================
    private void write(String fileName, String contents) {
      Writer writer = null;
      BufferedOutputStream fos = null;

      try {
        File file = new File(fileName);
        FileOutputStream stream = new FileOutputStream(file);
        fos = new BufferedOutputStream(stream);
        // The Java source is always written as UTF-8, whatever the platform encoding is.
        writer = new OutputStreamWriter(fos, "UTF8"); //$NON-NLS-1$
        writer.write(contents);
      } catch (IOException e) {
        IDE.theFrame.displayError(IDEMsg.getMessage("IOErrorWritingFile", new Object[] {
          fileName
        }), e);
      } finally {
        try {
          // If the stream failed to open, writer is null; the resulting exception is swallowed
          // here.
          writer.close();
          fos.close();
        } catch (Throwable ignore) {
        }
      }
    }
  }

  // ====================================================================
  // This panel gathers the name of the data source, from which the
  // names of the generated files are derived.
  // ====================================================================
  static class IntroPanel extends JPanel implements ApplyHook, DocumentListener {

    // --------------------------------------------------------------------
    // This panel contains the "name" field; a JTextField that only
    // accepts identifier characters and slashes.
    // --------------------------------------------------------------------
    private UnfocusableTextArea messageArea;
    private JLabel              nameLabel;
    private JTextField          nameField;

    // --------------------------------------------------------------------
    // The field key and field layout constants.
    // --------------------------------------------------------------------
    private static final int    FIELD_GAP   = 20;
    private static final int    FIELD_WIDTH = 350;

    // ====================================================================
    // The constructor for the intro panel.
    // ====================================================================
    IntroPanel() {

      messageArea = new UnfocusableTextArea();
      nameLabel = new JLabel();
      nameField = new NameField();

      messageArea.setText(IDEMsg.getMessage("CreateDataSourceIntroMessage"));
      messageArea.setLineWrap(true);
      messageArea.setWrapStyleWord(true);
      messageArea.setOpaque(false);
      messageArea.setFont(getFont());
      messageArea.setEditable(false);
      add(messageArea);

      // --------------------------------------------------------------------
      // Add labels and text fields one by one.
      // --------------------------------------------------------------------
      MnemonicMessage mm = IDEMsg.getMnemonicMessage("NameMM");
      nameLabel.setText(mm.getText());
      nameLabel.setDisplayedMnemonic(mm.getMnemonic());
      nameLabel.setLabelFor(nameField);
      add(nameLabel);
      nameField.getDocument().addDocumentListener(this);
      add(nameField);

      int count = 1;
      // The default name is the first of DataSource1, DataSource2, ... for which none of the three
      // generated files is already in the project.
      nameField.setText("DataSource" + count);
      for (; !isNameUnique(); ) {
        nameField.setText("DataSource" + ++count);
      }
    }

    // ====================================================================
    // The code that gets executed when this panel is made visible.
    // ====================================================================
    @Override
    public void doLayout() {
      Dimension dim = getSize();
      Dimension messageSize = messageArea.getPreferredSize();
      Dimension nameLabelSize = nameLabel.getPreferredSize();
      Dimension nameFieldSize = nameField.getPreferredSize();
      // The name row sits one BOTTOM_INSET below the message.
      int y = TOP_BOTTOM_GAP + messageSize.height + BOTTOM_INSET;
      int x = LH_GAP + nameLabelSize.width + FIELD_GAP;
      messageArea.setBounds(0, TOP_BOTTOM_GAP, dim.width, messageSize.height);
      nameLabel.setBounds(0, y, nameLabelSize.width, nameLabelSize.height);
      nameField.setBounds(x, y, FIELD_WIDTH, nameFieldSize.height);
    }

    public void changedUpdate(DocumentEvent ev) {
      theWizard.setButtonState();
    }

    // --------------------------------------------------------------------
    // Get the file name spec for the connection file.
    // --------------------------------------------------------------------
    private String getConnectionFile() {

      // --------------------------------------------------------------------
      // Fix the path up for separators on client.
      // --------------------------------------------------------------------
      String sourceDir = Project.currentProject.getSourceDir();
      String name = nameField.getText().trim();
      name = name.replace('\\', '/');

      // --------------------------------------------------------------------
      // Only the last path segment names the connection file.
      // --------------------------------------------------------------------
      int modelIndex = name.lastIndexOf('/');
      // Only the last path segment names the connection file. The XML and Java paths keep the
      // whole name, subfolders included.
      String simpleName = (modelIndex == -1) ? name : name.substring(modelIndex + 1);

      // --------------------------------------------------------------------
      // Return the fully normalized path.
      // --------------------------------------------------------------------
      return sourceDir + '/' + Browser.getSourcePrefix(12) + '/' + simpleName + ".cn";
    }

    // --------------------------------------------------------------------
    // Get the name of the data source.
    // --------------------------------------------------------------------
    private String getDataSourceName() {
      return nameField.getText().trim();
    }

    // --------------------------------------------------------------------
    // Get the java file name spec for the generated java file.
    // --------------------------------------------------------------------
    private String getJavaFile() {
      String sourceDir = Project.currentProject.getSourceDir();
      String name = nameField.getText().trim();
      return sourceDir + '/' + Browser.getSourcePrefix(9) + '/' + name + "Impl" + ".java";
    }

    // --------------------------------------------------------------------
    // Get the XML file name spec for the data source xml file.
    // --------------------------------------------------------------------
    private String getXMLFile() {
      String sourceDir = Project.currentProject.getSourceDir();
      String name = nameField.getText().trim();
      return sourceDir + '/' + Browser.getSourcePrefix(18) + '/' + name + ".xml";
    }

    public void insertUpdate(DocumentEvent ev) {
      theWizard.setButtonState();
    }

    // --------------------------------------------------------------------
    // Return true if none of the three files is in the project.
    // --------------------------------------------------------------------
    private boolean isNameUnique() {
      return !Project.currentProject.isFileInProject(getXMLFile()) && !Project.currentProject.isFileInProject(getJavaFile()) && !Project.currentProject.isFileInProject(getConnectionFile());
    }

    // ====================================================================
    // The isPanelValid method is use to enable/disable the finish
    // button.
    // ====================================================================
    public boolean isPanelValid() {
      return (nameField.getText().trim().length() != 0);
    }

    public void removeUpdate(DocumentEvent ev) {
      theWizard.setButtonState();
    }

    // ====================================================================
    // The apply method see if named already exists in the project or
    // the file system.
    // ====================================================================
    private boolean validatePanel() {

      // --------------------------------------------------------------------
      // Get the three filenames and make sure they are free.
      // --------------------------------------------------------------------
      String connFile = getConnectionFile();
      String javacFile = getJavaFile();
      String xmlFile = getXMLFile();
      // The checks stop at the first conflict, so only one error is shown.
      if (validateFile(connFile) && validateFile(javacFile) && validateFile(xmlFile)) {
        return true;
      }
      return false;
    }

    private boolean validateFile(String fileName) {

      // --------------------------------------------------------------------
      // Return false if the file exists in the project.
      // --------------------------------------------------------------------
      String prettyPath = fileName.replace('/', File.separatorChar);
      if (Project.currentProject.isFileInProject(fileName)) {
        String msg = IDEMsg.getMessage("CreateDataSourceFileInProject", new Object[] {
          prettyPath
        });
        IDE.theFrame.displayError(msg);
        return false;
      }

      // --------------------------------------------------------------------
      // Return false if the file exists in the file file system.
      // --------------------------------------------------------------------
      File file = new File(fileName);
      if (file.exists()) {
        String msg = IDEMsg.getMessage("CreateDataSourceFileInFS", new Object[] {
          prettyPath
        });
        IDE.theFrame.displayError(msg);

        return false;
      }

      return true;
    }
  }

  // --------------------------------------------------------------------
  // This makes sure that the user only types identifier characters
  // and slashes in the name field.
  // --------------------------------------------------------------------
  static class NameField extends JTextField {

    public void replaceSelection(String txt) {
      if (txt != null) {
        char[] chars = txt.toCharArray();
        for (int i = 0; i < chars.length; ++i) {
          char c = chars[i];
          // Paste or typing that contains any character which is neither an identifier part nor a
          // slash is refused as a whole, with a beep.
          if (c != '/' && c != '\\' && !Character.isJavaIdentifierPart(c)) {
            getToolkit().beep();
            return;
          }
        }
      }
      super.replaceSelection(txt);
    }
  }

  // ====================================================================
  // This panel displays and collects relationships between the
  // selected tables.
  // ====================================================================
  static class RelationshipPanel extends JPanel {

    // --------------------------------------------------------------------
    // Strings and other stuff put on the panel.
    // --------------------------------------------------------------------
    private UnfocusableTextArea messageArea;
    private RelationshipTable   table;

    // ====================================================================
    // The constructor for the relationship panel.
    // ====================================================================
    RelationshipPanel() {
      messageArea = new UnfocusableTextArea();
      table = new RelationshipTable();
      messageArea.setText(IDEMsg.getMessage("CreateDataSourceMasterDetailMessage"));
      messageArea.setLineWrap(true);
      messageArea.setWrapStyleWord(true);
      messageArea.setOpaque(false);
      messageArea.setFont(getFont());
      messageArea.setEditable(false);
      add(messageArea);
      add(table);
    }

    // ====================================================================
    // The code that gets executed when this panel is made visible.
    // ====================================================================
    public void doLayout() {
      Dimension dim = getSize();
      Dimension messageSize = messageArea.getPreferredSize();

      messageArea.setBounds(0, TOP_BOTTOM_GAP, dim.width, messageSize.height);
      table.setBounds(0, TOP_BOTTOM_GAP + messageSize.height + ROW_GAP, dim.width, dim.height - messageSize.height - TOP_BOTTOM_GAP - BOTTOM_INSET * 2);
    }

    // --------------------------------------------------------------------
    // Find all of the relationships that contain class with the
    // provided name.
    // --------------------------------------------------------------------
    public Relationship[] getRelationships(String className) {
      return table.getRelationships(className);
    }

    // --------------------------------------------------------------------
    // Populate the relationships table with the appropriate data.
    // --------------------------------------------------------------------
    public void populate(Set classes) {
      table.populate(classes);
    }
  }

  // ====================================================================
  // This is an extension of the table that keeps track of what
  // columns are connected to what masters etc.
  // ====================================================================
  static class RelationshipTable extends AddDeleteTable implements TableModelListener {

    // --------------------------------------------------------------------
    // Column names and constants.
    // --------------------------------------------------------------------
    private static final String[] columnNames   = new String[] { IDEMsg.getMessage("MasterTable"), IDEMsg.getMessage("Method"), IDEMsg.getMessage("DetailTable") };
    private static final int[]    columnWidths  = new int[] { 100, 100, 100 };
    private static final int      MASTER_COL    = 0;
    private static final int      METHOD_COL    = 1;
    private static final int      DETAIL_COL    = 2;
    private static final int      NONE          = -1;

    // --------------------------------------------------------------------
    // Lookup tables.
    // --------------------------------------------------------------------
    private String[]              classNames;
    private Set                   classes;
    private HashMap               namesToClasses;
    private HashMap               classesToMembers;
    private HashSet               collectionMembers;
    private HashSet               allMembers;

    // --------------------------------------------------------------------
    // Guards against reacting to the table's own changes.
    // --------------------------------------------------------------------
    private boolean               changing;

    // ====================================================================
    // The constructor.
    // ====================================================================
    RelationshipTable() {
      super(columnNames, columnWidths);
      Table t = getTable();
      DefaultTableModel dm = new DefaultTableModel(columnNames, 0);
      t.setModel(dm);
      dm.addTableModelListener(this);
    }

    // --------------------------------------------------------------------
    // Create an empty row.
    // --------------------------------------------------------------------
    protected void insertRow() {
      Table t = getTable();
      Object[] txt = new Object[3];
      txt[0] = ""; //$NON-NLS-1$
      txt[1] = ""; //$NON-NLS-1$
      txt[2] = ""; //$NON-NLS-1$
      t.insertRow(txt);
    }

    // --------------------------------------------------------------------
    // protected method used to find values in combo boxes in the
    // cells.
    // --------------------------------------------------------------------
    protected Object[] getComboValues(int row, int modelCol) {
      Table t = getTable();
      DefaultTableModel dm = (DefaultTableModel) t.getModel();
      // The return value is not used; modelCol is switched on as it is given.
      t.getModelColumn(modelCol);
      HashSet validValues = new HashSet();
      Iterator iterator;
      String master = (String) dm.getValueAt(row, 0);
      String method = (String) dm.getValueAt(row, 1);
      String detail = (String) dm.getValueAt(row, 2);
      String className;
      switch (modelCol) {
        case MASTER_COL :
          for (int i = 0; i < classNames.length; i++) {
            className = classNames[i];
            // ----------------------------------------------------------------
            // Make sure this is a valid set of settings for the row.
            // ----------------------------------------------------------------
            if (isValidRow(className, method, detail, 0)) {
              validValues.add(className);
            }
          }
          break;

        case METHOD_COL :
          Collection c2;
          // With no master chosen, members of every class are offered, and one name may appear
          // from several classes.
          if (master.length() == 0) {
            c2 = allMembers;
          } else {
            Class cl = (Class) namesToClasses.get(master);
            HashMap methods = (HashMap) classesToMembers.get(cl);
            c2 = methods.values();
          }
          iterator = c2.iterator();
          while (iterator.hasNext()) {
            Member mem = (Member) iterator.next();
            String name = mem.getName();

            // ----------------------------------------------------------------
            // Make sure this is a valid set of settings for the row.
            // ----------------------------------------------------------------
            if (isValidRow(master, name, detail, METHOD_COL)) {
              validValues.add(name);
            }
          }
          break;

        case DETAIL_COL :
          for (int i = 0; i < classNames.length; i++) {
            className = classNames[i];

            // ----------------------------------------------------------------
            // Make sure this is a valid set of settings for the row.
            // ----------------------------------------------------------------
            if (isValidRow(master, method, className, DETAIL_COL)) {
              validValues.add(className);
            }
          }
          break;
      }

      // The HashSet removes duplicate member names, and sorting gives a stable combo order.
      String[] results = (String[]) validValues.toArray(new String[validValues.size()]);
      Arrays.sort(results);
      return results;
    }

    // --------------------------------------------------------------------
    // Return the table contents formated as relationships object with
    // only the pertinent data that mention the string passed into the
    // methods.
    // --------------------------------------------------------------------
    public Relationship[] getRelationships(String className) {
      DefaultTableModel dm;
      int rowCount;
      String method;
      String detail;

      // ----------------------------------------------------------------
      // Gather all relationship info for the selected className.
      // ----------------------------------------------------------------
      dm = (DefaultTableModel) getTable().getModel();
      rowCount = dm.getRowCount();
      ArrayList list = new ArrayList();
      for (int i = 0; i < rowCount; i++) {
        // Only complete rows for this master become relationships; rows with an empty method or
        // detail are dropped.
        if (((String) dm.getValueAt(i, MASTER_COL)).equals(className)) {
          method = (String) dm.getValueAt(i, METHOD_COL);
          detail = (String) dm.getValueAt(i, DETAIL_COL);
          if (method.length() != 0 && detail.length() != 0) {
            Relationship r = new Relationship();
            r.masterField = method;
            r.detailTable = detail;
            list.add(r);
          }
        }
      }

      return (Relationship[]) list.toArray(new Relationship[list.size()]);
    }

    // --------------------------------------------------------------------
    // protected method used to find a cell's appearance.
    // --------------------------------------------------------------------
    protected int getStyle(int row, int modelCol) {
      return 3;
    }

    // --------------------------------------------------------------------
    // Check to make sure that the relationship data in the table is
    // consistent.
    // --------------------------------------------------------------------
    public boolean isCellValid(Object obj, int row, int modelCol) {
      Table t = getTable();
      DefaultTableModel dm = (DefaultTableModel) t.getModel();
      int colIndx = t.getModelColumn(modelCol);
      String master = (String) dm.getValueAt(row, MASTER_COL);
      String method = (String) dm.getValueAt(row, METHOD_COL);
      String detail = (String) dm.getValueAt(row, DETAIL_COL);
      switch (colIndx) {
        case MASTER_COL :
          master = (String) obj;
          break;
        case METHOD_COL :
          method = (String) obj;
          break;
        case DETAIL_COL :
          detail = (String) obj;
          break;
      }
      // The edited value replaces its column before checking, and the row being edited is excluded
      // from the duplicate search.
      if (!isUniqueRow(master, method, detail, row)) {
        IDE.theFrame.displayError(IDEMsg.getMessage("DuplicateRelationship"));
        return false;
      }
      if (!isValidRow(master, method, detail, NONE)) {
        IDE.theFrame.displayError(IDEMsg.getMessage("InvalidRelationship"));
        return false;
      }

      return true;
    }

    // --------------------------------------------------------------------
    // Check the data in all of the rows make sure there are no
    // duplicates.
    // --------------------------------------------------------------------
    private boolean isUniqueRow(String mast, String meth, String detl, int row) {
      DefaultTableModel dm;
      int rows;
      String master;
      String method;
      String detail;

      // --------------------------------------------------------------------
      // Extract all of the rows from the underlying table and check
      // them.
      // --------------------------------------------------------------------
      if (mast.length() == 0 || meth.length() == 0 || detl.length() == 0)
        return true;
      dm = (DefaultTableModel) getTable().getModel();
      rows = dm.getRowCount();
      for (int i = 0; i < rows; i++) {
        if (i != row) {
          master = (String) dm.getValueAt(i, MASTER_COL);
          method = (String) dm.getValueAt(i, METHOD_COL);
          detail = (String) dm.getValueAt(i, DETAIL_COL);
          if (master.equals(mast) && method.equals(meth) && detail.equals(detl)) {
            return false;
          }
        }
      }
      return true;
    }

    // --------------------------------------------------------------------
    // Check the data in the row to see if it forms a viable
    // relationship.
    // --------------------------------------------------------------------
    private boolean isValidRow(String mast, String meth, String detl, int labelIndx) {
      Class masterClass;

      // --------------------------------------------------------------------
      // Count the columns that are set, ignoring the one being chosen.
      // --------------------------------------------------------------------
      int count = 0;
      if (mast.length() != 0 && labelIndx != MASTER_COL)
        ++count;
      if (meth.length() != 0 && labelIndx != METHOD_COL)
        ++count;
      if (detl.length() != 0 && labelIndx != DETAIL_COL)
        ++count;

      // --------------------------------------------------------------------
      // A master may not be its own detail. With fewer than two columns
      // set or no method there is nothing more to check.
      // --------------------------------------------------------------------
      if (mast.length() != 0 && mast.equals(detl))
        return false;
      // With fewer than two columns set, or no master or method yet, any combination still counts
      // as possible, so combo lists stay open while the row is being filled in.
      if (count < 2 || mast.length() == 0 || meth.length() == 0)
        return true;

      masterClass = (Class) namesToClasses.get(mast);
      Member member = (Member) ((HashMap) classesToMembers.get(masterClass)).get(meth);
      if (member == null) {
        return false;
      }
      // Collection members and members typed as one of the chosen classes can point at any detail
      // class, so the return type is not matched against the detail.
      if (collectionMembers.contains(member)) {
        return true;
      }
      Class returnType;
      if (member instanceof Method) {
        Method methodObj = (Method) member;
        returnType = methodObj.getReturnType();
      } else {
        Field fieldObj = (Field) member;
        returnType = fieldObj.getType();
      }

      // --------------------------------------------------------------------
      // Return false if the classes identified by the methods do not
      // match.
      // --------------------------------------------------------------------
      if (returnType.isArray()) {
        returnType = returnType.getComponentType();
      }
      String returnTypeName = returnType.getName();
      // An array member is valid only when its component type is named as the detail, or the
      // detail is still empty. For example, an Order[] getter allows only the Order class, so
      // the component type's name is compared.
      return (detl.length() == 0 || returnTypeName.equals(detl));
    }

    // --------------------------------------------------------------------
    // Build the lookup tables from the given classes.
    // --------------------------------------------------------------------
    public void populate(Set cls) {

      // --------------------------------------------------------------------
      // Set up the list of simple names and a mapping from those name
      // to Class objects.
      // --------------------------------------------------------------------
      int numClasses = cls.size();
      classNames = new String[numClasses];
      classes = cls;
      namesToClasses = new HashMap(numClasses);
      classesToMembers = new HashMap(numClasses);
      collectionMembers = new HashSet();
      allMembers = new HashSet();
      int i = 0;
      Iterator iterator = classes.iterator(); // Returns Class
      while (iterator.hasNext()) {
        Class c = (Class) iterator.next();
        String name = c.getName();
        classNames[i++] = name;
        // The class is already in the set, so this add has no effect. It does change the set the
        // iterator is walking, but because nothing is added no concurrent-modification failure
        // occurs.
        classes.add(c);
        namesToClasses.put(name, c);
      }

      // --------------------------------------------------------------------
      // Reflect the member data from the loaded classes.
      // --------------------------------------------------------------------
      iterator = classes.iterator();
      while (iterator.hasNext()) {
        try {
          Class cls2 = (Class) iterator.next();
          Method[] methods = cls2.getMethods();
          Field[] fields = cls2.getFields();
          HashMap members = new HashMap();
          HashSet methodNames = new HashSet();
          classesToMembers.put(cls2, members);

          // --------------------------------------------------------------------
          // Scan the methods for getter methods.
          // --------------------------------------------------------------------
          for (int j = 0; j < methods.length; j++) {
            Method m = methods[j];
            int modifiers = m.getModifiers();
            Class returnType = m.getReturnType();
            Class[] params = m.getParameterTypes();
            // Only public, non-static, no-argument methods can act as relationship getters.
            if (!Modifier.isPublic(modifiers) || Modifier.isStatic(modifiers) || params.length != 0) {
              continue;
            }
            // Collection returns and returns of a chosen class are recorded as unconstrained
            // members. An array of a chosen class falls through and is kept; any other type is
            // skipped.
            if (Collection.class.isAssignableFrom(returnType)) {
              collectionMembers.add(m);
            } else if (classes.contains(returnType)) {
              collectionMembers.add(m);
            } else if (!returnType.isArray() || !classes.contains(returnType.getComponentType())) {
              continue;
            }

            // --------------------------------------------------------------------
            // It looks like the method may be a relationship method.
            // Add it in for now and we will filter it later.
            // --------------------------------------------------------------------
            String mn = m.getName();
            members.put(mn, m);
            allMembers.add(m);
            methodNames.add(mn);

            // --------------------------------------------------------------------
            // Update the relationship table.
            // --------------------------------------------------------------------
            if (Collection.class.isAssignableFrom(returnType)) {
              collectionMembers.add(m);
            }
          }

          // --------------------------------------------------------------------
          // Go ahead and add all of the fields in the slot as well.
          // --------------------------------------------------------------------
          for (int j = 0; j < fields.length; j++) {
            Field m = fields[j];
            String mn = m.getName();
            int modifiers = m.getModifiers();
            Class type = m.getType();
            // A field is skipped when a getter with the same name has already been kept, so the
            // method takes the slot in the members map.
            if (methodNames.contains(mn) || !Modifier.isPublic(modifiers) || Modifier.isStatic(modifiers)) {
              continue;
            }
            if (Collection.class.isAssignableFrom(type)) {
              collectionMembers.add(m);
            } else if (classes.contains(type)) {
              collectionMembers.add(m);
            } else if (!type.isArray() || !classes.contains(type.getComponentType())) {
              continue;
            }

            // --------------------------------------------------------------------
            // It looks like the field may be a relationship method.
            // Add it in for now and we will filter it later.
            // --------------------------------------------------------------------
            members.put(mn, m);
            allMembers.add(m);

            // --------------------------------------------------------------------
            // Update the relationship table.
            // --------------------------------------------------------------------
            if (Collection.class.isAssignableFrom(type)) {
              collectionMembers.add(m);
            }
          }

        } catch (NoClassDefFoundError e) {
          // This takes the class name out of the error message, dropping its first two characters.
          // The classes reflected before the error keep their entries.
          String cName = e.getMessage().substring(2);
          IDE.theFrame.displayError(IDEMsg.getMessage("ErrorLoadingClass", new Object[] {
            cName
          }));
        }
      }
    }

    // --------------------------------------------------------------------
    // Using the user's table change to provide some somewhat intuitive
    // values in the table and ergo some pre-reflected data.
    // --------------------------------------------------------------------
    public void tableChanged(TableModelEvent ev) {
      // Only cell edits are handled, and the changing flag stops the DETAIL_COL write below from
      // re-entering this method through its own model event.
      if (ev.getType() != TableModelEvent.UPDATE || changing) {
        return;
      }
      changing = true;
      DefaultTableModel dm = (DefaultTableModel) table.getTable().getModel();
      int row = ev.getFirstRow();
      String master = (String) dm.getValueAt(row, MASTER_COL);
      String meth = (String) dm.getValueAt(row, METHOD_COL);
      if (meth.length() == 0 || master.length() == 0) {
        changing = false;
        return;
      }
      Class cn = (Class) namesToClasses.get(master);
      // The master and method must come from the reflected lookup tables; a name typed that is not
      // there gives a null member and a null class here.
      Member member = (Member) ((HashMap) classesToMembers.get(cn)).get(meth);
      Class returnType;
      if (member instanceof Method) {
        Method methodObj = (Method) member;
        returnType = methodObj.getReturnType();
      } else {
        Field fieldObj = (Field) member;
        returnType = fieldObj.getType();
      }
      // When the chosen member returns an array, its component class becomes the detail
      // automatically, unless that would duplicate another row.
      if (returnType.isArray()) {
        String otherClass = returnType.getComponentType().getName();
        if (isUniqueRow(master, meth, otherClass, row)) {
          dm.setValueAt(otherClass, row, DETAIL_COL);
        }
      }
      changing = false;
    }
  }

  // ====================================================================
  // This panel displays and edits the column type mappings of the
  // selected classes.
  // ====================================================================
  static class TypeMappingPanel extends JPanel {

    // --------------------------------------------------------------------
    // Strings and other stuff put on the panel.
    // --------------------------------------------------------------------
    private UnfocusableTextArea messageArea;
    private TypeMappingTable    table;
    private ScrollingTable scroller;

    // ====================================================================
    // The constructor for the type mapping panel.
    // ====================================================================
    TypeMappingPanel() {
      messageArea = new UnfocusableTextArea();
      table = new TypeMappingTable();
      scroller = new ScrollingTable(table);
      messageArea.setText(IDEMsg.getMessage("CreateDataSourceTypeMappingMessage"));
      messageArea.setLineWrap(true);
      messageArea.setWrapStyleWord(true);
      messageArea.setOpaque(false);
      messageArea.setFont(getFont());
      messageArea.setEditable(false);
      add(messageArea);
      add(scroller);
    }

    // ====================================================================
    // The code that gets executed when this panel is made visible.
    // ====================================================================
    public void doLayout() {
      Dimension dim = getSize();
      Dimension messageSize = messageArea.getPreferredSize();

      messageArea.setBounds(0, TOP_BOTTOM_GAP, dim.width, messageSize.height);
      scroller.setBounds(0, TOP_BOTTOM_GAP + messageSize.height + ROW_GAP, dim.width, dim.height - messageSize.height - TOP_BOTTOM_GAP - BOTTOM_INSET * 2);
    }

    // --------------------------------------------------------------------
    // Find all of the type mappings that contain class with the
    // provided name.
    // --------------------------------------------------------------------
    public TargetColumn[] getTargetColumns(String className) {
      return table.getTargetColumns(className);
    }

    // --------------------------------------------------------------------
    // Populate the type mapping table with the appropriate data.
    // --------------------------------------------------------------------
    public void populate(Set classes) {
      table.populate(classes);
    }
  }

  // ====================================================================
  // This is an extension of the table that inforces the editing of
  // individual cells.
  // ====================================================================
  static class TypeMappingTable extends Table {

    // --------------------------------------------------------------------
    // Column names and constants.
    // --------------------------------------------------------------------
    private static final String[]  columnNames     = new String[] { IDEMsg.getMessage(
      "ClassStr"), IDEMsg.getMessage(
      "Field"), IDEMsg.getMessage(
      "Type"), IDEMsg.getMessage(
      "Length"), IDEMsg.getMessage(
      "Findable"), IDEMsg.getMessage(
      "Updateable")                          };
    private static final int[]     columnWidths    = new int[] { 100, 100, 100, 100, 50, 50 };
    private static final int       CLASS_COL       = 0;
    private static final int       FIELD_COL       = 1;
    private static final int       TYPE_COL        = 2;
    private static final int       SIZE_COL        = 3;
    private static final int       FINDABLE_COL    = 4;
    private static final int       UPDATEABLE_COL  = 5;

    // --------------------------------------------------------------------
    // There is one type map for fields that will be casted this
    // function to a thier default type. There is also another map with
    // legal types. Finally, there is a length map.
    // --------------------------------------------------------------------
    private final static HashMap   defaultTypeMap  = new HashMap();
    private final static HashMap   compatibleTypes = new HashMap();
    private final static HashMap   typeToLength    = new HashMap();
    static {
      defaultTypeMap.put(String.class, "String");
      defaultTypeMap.put(Long.class, "Numeric");
      defaultTypeMap.put(Long.TYPE, "Numeric");
      defaultTypeMap.put(Integer.class, "Numeric");
      defaultTypeMap.put(Integer.TYPE, "Numeric");
      defaultTypeMap.put(Short.class, "Numeric");
      defaultTypeMap.put(Short.TYPE, "Numeric");
      defaultTypeMap.put(Float.TYPE, "Float");
      defaultTypeMap.put(Float.class, "Float");
      defaultTypeMap.put(Double.TYPE, "Float");
      defaultTypeMap.put(Double.class, "Float");
      defaultTypeMap.put(BigDecimal.class, "Amount");
      defaultTypeMap.put(Date.class, "Date");
      defaultTypeMap.put(Time.class, "Time");
      defaultTypeMap.put(Timestamp.class, "Datetime");
      defaultTypeMap.put(Byte.TYPE, "Numeric");
      defaultTypeMap.put(Byte.class, "Numeric");
      defaultTypeMap.put((new byte[0]).getClass(), "Binary");
      defaultTypeMap.put((new Byte[0]).getClass(), "Binary");
      defaultTypeMap.put(Character.class, "String");
      defaultTypeMap.put(Character.TYPE, "String");
      defaultTypeMap.put(Object.class, "Object");
      defaultTypeMap.put(Boolean.class, "Bool");
      defaultTypeMap.put(Boolean.TYPE, "Bool");

      compatibleTypes.put(String.class, new String[] { "String", "Text" });
      compatibleTypes.put(Long.class, new String[] { "Numeric" });
      compatibleTypes.put(Long.TYPE, new String[] { "Numeric" });
      compatibleTypes.put(Integer.class, new String[] { "Numeric" });
      compatibleTypes.put(Integer.TYPE, new String[] { "Numeric" });
      compatibleTypes.put(Short.class, new String[] { "Numeric" });
      compatibleTypes.put(Short.TYPE, new String[] { "Numeric" });
      compatibleTypes.put(Float.TYPE, new String[] { "Amount", "Float" });
      compatibleTypes.put(Float.class, new String[] { "Amount", "Float" });
      compatibleTypes.put(Double.TYPE, new String[] { "Amount", "Float" });
      compatibleTypes.put(Double.class, new String[] { "Float" });
      compatibleTypes.put(BigDecimal.class, new String[] { "Amount", "Float", "Numeric" });
      compatibleTypes.put(Date.class, new String[] { "Date", "String" });
      compatibleTypes.put(Time.class, new String[] { "Time", "String" });
      // This Timestamp entry is replaced by the next line, so only "Datetime" takes effect.
      compatibleTypes.put(Timestamp.class, new String[] { "Datetime", "Date", "Time", "String" });
      compatibleTypes.put(Timestamp.class, new String[] { "Datetime" });
      compatibleTypes.put(Byte.TYPE, new String[] { "Numeric" });
      compatibleTypes.put(Byte.class, new String[] { "Numeric" });
      compatibleTypes.put((new byte[0]).getClass(), new String[] { "Binary" });
      compatibleTypes.put((new Byte[0]).getClass(), new String[] { "Binary" });
      compatibleTypes.put(Character.class, new String[] { "String", "Text" });
      compatibleTypes.put(Character.TYPE, new String[] { "String", "Text" });
      compatibleTypes.put(Boolean.class, new String[] { "Bool" });
      compatibleTypes.put(Boolean.TYPE, new String[] { "Bool" });

      typeToLength.put(Byte.TYPE, new Integer(2));
      typeToLength.put(Byte.class, new Integer(2));
      typeToLength.put(Short.TYPE, new Integer(6));
      typeToLength.put(Short.class, new Integer(6));
      typeToLength.put(Integer.TYPE, new Integer(11));
      typeToLength.put(Integer.class, new Integer(11));
      typeToLength.put(Float.TYPE, new Integer(24));
      typeToLength.put(Float.class, new Integer(24));
      typeToLength.put(Double.TYPE, new Integer(24));
      typeToLength.put(Double.class, new Integer(24));
      typeToLength.put(BigDecimal.class, new Integer(24));
      typeToLength.put(Long.TYPE, new Integer(21));
      typeToLength.put(Long.class, new Integer(21));
      typeToLength.put(Date.class, new Integer(10));
      typeToLength.put(Time.class, new Integer(12));
      typeToLength.put(Timestamp.class, new Integer(24));
      typeToLength.put(Character.TYPE, new Integer(1));
      typeToLength.put(Character.class, new Integer(1));
      typeToLength.put(Boolean.TYPE, new Integer(1));
      typeToLength.put(Boolean.class, new Integer(1));
      typeToLength.put(String.class, new Integer(20));
      // Binary types get a length of 0.
      typeToLength.put((new byte[0]).getClass(), new Integer(0));
      typeToLength.put((new Byte[0]).getClass(), new Integer(0));
    }

    // --------------------------------------------------------------------
    // Combo value table indixed by the concatinated class name and the
    // field value.
    // --------------------------------------------------------------------
    private HashMap keyToTypes = new HashMap();

    // --------------------------------------------------------------------
    // Sets of field names and is-properties for a given class, indexed
    // by the class name.
    // --------------------------------------------------------------------
    private HashMap classesToFieldNames = new HashMap();
    private HashMap classesToIsProperties = new HashMap();

    // --------------------------------------------------------------------
    // Constants.
    // --------------------------------------------------------------------
    private static final String    KEY_DELIMITER   = ".";  //$NON-NLS-1$

    // ====================================================================
    // The constructor.
    // ====================================================================
    TypeMappingTable() {
      super(columnNames, columnWidths);
      DefaultTableModel dm = new DefaultTableModel(columnNames, 0);
      setModel(dm);
    }

    // --------------------------------------------------------------------
    // protected method used to find values in combo boxes in the
    // cells.
    // --------------------------------------------------------------------
    protected Object[] getComboValues(int row, int modelCol) {
      DefaultTableModel dm = (DefaultTableModel) getModel();
      int colIndx = getModelColumn(modelCol);
      String className = (String) dm.getValueAt(row, CLASS_COL);
      String field = (String) dm.getValueAt(row, FIELD_COL);
      String key = className + KEY_DELIMITER + field;
      return (String[]) keyToTypes.get(key);
    }

    // --------------------------------------------------------------------
    // Method used to find a cell's appearance.
    // --------------------------------------------------------------------
    public int getStyle(int row, int modelCol) {
      int colIndx = getModelColumn(modelCol);
      switch (colIndx) {
        case FINDABLE_COL :
        case UPDATEABLE_COL :
          return 2;
        case TYPE_COL :
          return 3;
        case CLASS_COL :
        case SIZE_COL :
        default:
          return 0;
      }
    }

    // --------------------------------------------------------------------
    // Return the table contents formated as target columns with only
    // the rows that belong to the class passed into the method.
    // --------------------------------------------------------------------
    public TargetColumn[] getTargetColumns(String className) {
      DefaultTableModel dm;
      int rowCount;
      String field;
      String name;
      String type;
      String getter;
      String setter;
      Set fieldNames;
      Set isProperties;
      Integer length;
      Boolean findable;
      Boolean updateable;

      // --------------------------------------------------------------------
      // Gather all column info for the selected className.
      // --------------------------------------------------------------------
      dm = (DefaultTableModel) getModel();
      rowCount = dm.getRowCount();
      ArrayList colList = new ArrayList();
      for (int i = 0; i < rowCount; i++) {
        // Only rows of the given class are gathered. An empty result is what makes the wizard
        // refuse the class before the last pages.
        if (((String) dm.getValueAt(i, CLASS_COL)).equals(className)) {
          getter = ""; //$NON-NLS-1$
          setter = ""; //$NON-NLS-1$
          field = ""; //$NON-NLS-1$
          fieldNames = (Set) classesToFieldNames.get(className);
          isProperties = (Set) classesToIsProperties.get(className);

          // ----------------------------------------------------------------
          // Get the values from the table.
          // ----------------------------------------------------------------
          name = (String) dm.getValueAt(i, FIELD_COL);
          type = (String) dm.getValueAt(i, TYPE_COL);
          length = (Integer) dm.getValueAt(i, SIZE_COL);
          findable = (Boolean) dm.getValueAt(i, FINDABLE_COL);
          updateable = (Boolean) dm.getValueAt(i, UPDATEABLE_COL);

          // ----------------------------------------------------------------
          // Create the getter and setter methods.
          // ----------------------------------------------------------------
          if (fieldNames.contains(name)) {
            field = name;
          } else {
            String prefix = (isProperties.contains(name)) ? "is" : "get";
            // charAt(0) is called before the length check, so an empty name fails here.
            getter = prefix + Character.toUpperCase(name.charAt(0));
            if (name.length() > 0) {
              // The length check comes after charAt(0), so it never prevents an empty name.
              getter += name.substring(1);
            }

            // ----------------------------------------------------------------
            // Build up the setter method if it is updateable.
            // ----------------------------------------------------------------
            if (updateable.booleanValue()) {
              setter = "set" + Character.toUpperCase(name.charAt(0));
              if (name.length() > 0) {
                setter += name.substring(1);
              }
            }
          }

          TargetColumn targetColumn = new TargetColumn();
          targetColumn.name = name;
          targetColumn.field = field;
          targetColumn.getter = getter;
          targetColumn.setter = setter;
          targetColumn.type = type;
          targetColumn.length = length;
          targetColumn.findable = findable.booleanValue();
          targetColumn.updateable = updateable.booleanValue();
          colList.add(targetColumn);
        }
      }

      return (TargetColumn[]) colList.toArray(new TargetColumn[colList.size()]);
    }

    // --------------------------------------------------------------------
    // Introspect the member and produce a table row for it, or null if
    // the member cannot be mapped.
    // --------------------------------------------------------------------
    public Object[] introspectMember(Class c, Member m) {
      boolean hasGet;
      boolean hasIs;
      Class returnType;
      String setterMethodName;
      String memberName;
      boolean updateable;
      Object length;
      Class[] param;
      Method setter;
      int modifiers;
      String simpleType;

      // --------------------------------------------------------------------
      // Only public instance members are mapped.
      // --------------------------------------------------------------------
      String methodName = m.getName();
      modifiers = m.getModifiers();
      if (!Modifier.isPublic(modifiers) || Modifier.isStatic(modifiers)) {
        return null;
      }
      updateable = false;
      if (m instanceof Method) {
        Method methodObj = (Method) m;
        Class[] types = methodObj.getParameterTypes();
        if (types.length != 0) {
          return null;
        }
        // A getter needs an upper-case letter after "get" or "is"; "get" alone or "getaway" is
        // refused here even when populate mapped it.
        hasGet = (methodName.startsWith("get") && (methodName.length() > 3 && Character.isUpperCase(methodName.charAt(3))));
        hasIs = (methodName.startsWith("is") && (methodName.length() > 2 && Character.isUpperCase(methodName.charAt(2))));
        if (!hasGet && !hasIs) {
          return null;
        }
        returnType = methodObj.getReturnType();

        // --------------------------------------------------------------------
        // Build up the name of the setter method for the projected via
        // getter.
        // --------------------------------------------------------------------
        if (hasGet) {
          // "getFirstName" gives the property "firstName" and the setter "setFirstName".
          // "isActive" gives "active" and "setActive".
          memberName = methodName.substring(3, 4).toLowerCase() + methodName.substring(4);
          setterMethodName = "set" + methodName.substring(3);
        } else {
          memberName = methodName.substring(2, 3).toLowerCase() + methodName.substring(3);
          setterMethodName = "set" + methodName.substring(2);
        }

        // --------------------------------------------------------------------
        // The property is updateable if a public setter exists.
        // --------------------------------------------------------------------
        param = new Class[] {
          returnType
        };
        setter = null;
        try {
          // The setter must take exactly the getter's return type. An overload with a wider
          // parameter is not found, and the property is then read-only.
          setter = c.getMethod(setterMethodName, param);
          modifiers = setter.getModifiers();
          if (Modifier.isPublic(modifiers) && !Modifier.isStatic(modifiers)) {
            updateable = true;
          }
        } catch (NoSuchMethodException e1) {
        }
      } else {
        Field fieldObj = (Field) m;
        returnType = fieldObj.getType();
        memberName = methodName;

        // --------------------------------------------------------------------
        // The field is updateable if it is not final.
        // --------------------------------------------------------------------
        updateable = !Modifier.isFinal(modifiers);
      }

      // --------------------------------------------------------------------
      // If the get is found on the type map, add an entry for the
      // member.
      // --------------------------------------------------------------------
      simpleType = (String) defaultTypeMap.get(returnType);
      length = typeToLength.get(returnType);
      // A member is mapped only when its type appears in both defaultTypeMap and typeToLength.
      // Object has a default type but no length, so Object members are left out.
      if (simpleType != null && length != null) {
        Object[] vals = new Object[6];
        String cn = c.getName();
        String key = cn + KEY_DELIMITER + memberName;
        vals[CLASS_COL] = cn;
        vals[FIELD_COL] = memberName;
        vals[TYPE_COL] = simpleType;
        vals[SIZE_COL] = length;
        vals[FINDABLE_COL] = Boolean.TRUE;
        vals[UPDATEABLE_COL] = new Boolean(updateable);
        // This records which types the TYPE_COL combo may offer for this member, keyed by class
        // and member name.
        keyToTypes.put(key, compatibleTypes.get(returnType));
        return vals;
      }

      return null;
    }

    // --------------------------------------------------------------------
    // Method used to test whether a cell can be edited.
    // --------------------------------------------------------------------
    public boolean isCellEditable(int row, int modelCol) {
      int columnIndx = getModelColumn(modelCol);
      switch (columnIndx) {
        case CLASS_COL :
        case FIELD_COL :
          return false;
        case TYPE_COL :
          Object[] values = getComboValues(row, modelCol);
          // When a type has only one compatible choice, its cell cannot be edited.
          return (values.length != 1);
        case UPDATEABLE_COL :
          return false;
        default:
          return true;
      }
    }

    // --------------------------------------------------------------------
    // Scan all of the classes, find all of the mappable fields and
    // properties and add a row for each of them.
    // --------------------------------------------------------------------
    private void populate(Set classes) {

      // --------------------------------------------------------------------
      // Set up the list of simple names and a mapping from those name
      // to Class objects.
      // --------------------------------------------------------------------
      DefaultTableModel dm = (DefaultTableModel) getModel();
      dm.setRowCount(0);
      int numClasses = classes.size();
      HashMap collectionMap = new HashMap(numClasses);
      String[] classNames = new String[numClasses];
      int i = 0;
      Iterator iterator = classes.iterator(); // Returns Class
      while (iterator.hasNext()) {
        Class c = (Class) iterator.next();
        String name = c.getName();
        collectionMap.put(name, c);
        classNames[i++] = name;
      }

      // --------------------------------------------------------------------
      // Sort the names of the classes and reflect the member data from
      // the loaded classes.
      // --------------------------------------------------------------------
      Arrays.sort(classNames);
      for (i = 0; i < classNames.length; i++) {
        String className = classNames[i];
        Class c = (Class) collectionMap.get(className);
        try {
          Method[] methods = c.getMethods();
          Field[] fields = c.getFields();
          HashMap members = new HashMap(methods.length);
          HashSet fieldNames = new HashSet();
          HashSet isProperties = new HashSet();
          classesToFieldNames.put(className, fieldNames);
          classesToIsProperties.put(className, isProperties);

          // --------------------------------------------------------------------
          // First save the fields in the slot on the object.
          // --------------------------------------------------------------------
          for (int j = 0; j < fields.length; j++) {
            Field m = fields[j];
            String mn = m.getName();
            members.put(mn, m);
            fieldNames.add(mn);
          }

          // --------------------------------------------------------------------
          // Map getter and is-property methods by their property names.
          // --------------------------------------------------------------------
          for (int j = 0; j < methods.length; j++) {
            Method m = methods[j];
            String mn = null;
            String methodName = m.getName();
            // A four-letter "getX" gives the property "x". Longer names lower only the first
            // letter, so "getURL" becomes "uRL".
            boolean hasGet = (methodName.startsWith("get") && methodName.length() == 4);
            boolean hasGet2 = (methodName.startsWith("get") && methodName.length() > 4);
            boolean hasIs = (methodName.startsWith("is") && methodName.length() == 3);
            boolean hasIs2 = (methodName.startsWith("is") && methodName.length() > 3);
            if (hasGet) {
              mn = methodName.substring(3).toLowerCase();
            } else if (hasGet2) {
              mn = methodName.substring(3, 4).toLowerCase() + methodName.substring(4);
            } else if (hasIs) {
              mn = methodName.substring(2).toLowerCase();
              isProperties.add(mn);
            } else if (hasIs2) {
              mn = methodName.substring(2, 3).toLowerCase() + methodName.substring(3);
              isProperties.add(mn);
            } else {
              continue;
            }
            members.put(mn, m);
          }

          // --------------------------------------------------------------------
          // Add a row for each mappable member in name order.
          // --------------------------------------------------------------------
          Collection c2 = members.keySet();
          // Rows are sorted by member name, and classes are sorted by name above, so the row order
          // does not depend on hash order.
          String[] sortedNames = (String[]) c2.toArray(new String[c2.size()]);
          Arrays.sort(sortedNames);
          for (int j = 0; j < sortedNames.length; j++) {
            Object[] vals = introspectMember(c, (Member) members.get(sortedNames[j]));
            if (vals != null) {
              dm.addRow(vals);
            }
          }
        } catch (NoClassDefFoundError e) {
        }
      }
    }
  }

  // ====================================================================
  // A text area that is skipped during focus traversal.
  // ====================================================================
  static class UnfocusableTextArea extends JTextArea {
    public boolean isFocusTraversable() {
      // The read-only message area is skipped in focus traversal, so Tab goes straight to the
      // input fields.
      return false;
    }
  }
}
