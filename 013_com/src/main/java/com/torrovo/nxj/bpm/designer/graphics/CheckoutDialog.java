/*
 * Shows a dialog where the user picks a process from a sorted list or types a process name,
 * optionally with an application package. The caller supplies a CheckoutDialogAdapter, which
 * receives both the OK button and the Enter key; the dialog does not close itself on OK. The usual
 * order is: construct it, fill the list with addProcesses, call showDialog, then read getLabel,
 * getAppPackage or getSelectedProcess. Cancel blanks the text fields, so getLabel then returns
 * null. When a process has an application package, its list entry is a ProcessWrapper, and every
 * accessor unwraps it back to the Process.
 */
package com.torrovo.nxj.bpm.designer.graphics;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.listeners.CheckoutDialogAdapter;
import com.torrovo.nxj.bpm.designer.util.DesignerTextField;
import com.torrovo.nxj.bpm.engine.processMediation.Process;
import com.torrovo.util.PropertyHelper;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class CheckoutDialog extends JDialog
  implements EnterEscapeListeningDialog
{

  /**
   * Field initializers run before the constructor body, so this is already set when initComponents
   * runs. When it is false, the package field is never created and stays null, which is why every
   * use of jTextFieldAppPackage checks for null first. Processes that have a package are also left
   * out of the list.
   */
  private boolean showAppPackages = (DesignerFrame.calledFromIDE || PropertyHelper.getBooleanSystemProperty("unify.bpm.designer.showAppPackages"));

  /**
   * Receives the OK button's action events and the synthetic event built in doEnterKeyPressed.
   */
  private CheckoutDialogAdapter checkoutDialogAdapter;

  public CheckoutDialog(JFrame parent, boolean modal, CheckoutDialogAdapter checkoutDialogAdapter)
  {
    super(parent, modal);

    this.checkoutDialogAdapter = checkoutDialogAdapter;

    initComponents();
    // pack must come first so that getSize returns the laid-out size used to centre the dialog.
    pack();

    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dialogSize = getSize();
    // For example, a 1920x1080 screen and a 340x420 dialog give the location (790, 330).
    setLocation((screenSize.width - dialogSize.width) / 2,
                (screenSize.height - dialogSize.height) / 2);

    // OK goes straight to the adapter, which is responsible for reading the fields and closing the
    // dialog.
    jButtonOK.addActionListener(checkoutDialogAdapter);

    listProcesses.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent evt)
      {
        listProcessesValueChanged(evt);
      }
    });
    // Single selection means getSelectedValue identifies exactly one entry for the selection
    // listener and getSelectedProcess.
    listProcesses.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

  }

  /**
   * Replaces the list contents with the given Process objects, sorted case-insensitively. Two
   * entries whose lower-cased keys match collide, and the later one replaces the earlier, so
   * "Order" and "order" show up once.
   */
  public void addProcesses(Collection processes)
  {
    // "processes" contains Process objects, however since we
    // want to display them in alpha order (ignoring case) we'll
    // stick 'em into a TreeMap, using the process label as the key
    // (converted to lower case):
    TreeMap sortedTree = new TreeMap();
    Iterator iter = processes.iterator();
    while (iter.hasNext()) {
      Process proc = (Process) iter.next();
      String label = proc.getLabel();
      Object value;
      String appPkg = proc.getAppPackage();
      if (appPkg != null) {
        if (!showAppPackages)
          continue;
        // For example, package "sales" and label "Invoice" give the key "sales/invoice" and the
        // displayed text "sales/Invoice", through the wrapper's toString.
        label = appPkg + "/" + label;
        value = new ProcessWrapper(label, proc);
      } else {
        value = proc; // just use Process as elem value
      }
      sortedTree.put(label.toLowerCase(), value);
    }
    listProcesses.setListData(sortedTree.values().toArray());
  }

  /**
   * Returns the trimmed name text, or null when it is blank. The field starts as " ", so a field
   * the user never touched also yields null.
   */
  public String getLabel()
  {
    String theLabel = jTextFieldSelectedProcess.getText();
    if (theLabel != null) {
      theLabel = theLabel.trim();
      if (theLabel.length() == 0)
        theLabel = null;
    }
    return theLabel;
  }

  public void setLabel(String label)
  {
    jTextFieldSelectedProcess.setText(label);
  }

  /**
   * Returns null when the package field was never created or holds only whitespace.
   */
  public String getAppPackage()
  {
    String appPkg = null;
    if (jTextFieldAppPackage != null) {
      appPkg = jTextFieldAppPackage.getText();
      if (appPkg != null) {
        appPkg = appPkg.trim();
        if (appPkg.length() == 0)
          appPkg = null;
      }
    }
    return appPkg;
  }

  public void setAppPackage(String appPkg)
  {
    if (jTextFieldAppPackage != null)
      jTextFieldAppPackage.setText(appPkg);
  }

  // Returns the selected Process, unwrapping it if the list entry is a wrapper
  public Process getSelectedProcess()
  {
    // Single selection mode means this is the only selected entry, or null when nothing is
    // selected.
    Object selectedProcess = listProcesses.getSelectedValue();
    if (selectedProcess != null) {
      Process proc;
      if (selectedProcess instanceof ProcessWrapper)
        proc = ((ProcessWrapper) selectedProcess).getProcess();
      else
        proc = (Process) selectedProcess;
      return proc;
    }
    return null;
  }

  private void initComponents()
  {

    listProcesses = new JList();
    listProcesses.setModel(new DefaultListModel());

    jLabelSelectedProcess = new JLabel();
    // The single space makes an untouched field read as blank, and getLabel turns that into null.
    jTextFieldSelectedProcess = new DesignerTextField(" ");
    jTextFieldSelectedProcess.setPreferredSize(new Dimension(200, 30));

    if (showAppPackages) {
      // Pre-filled with the designer's current project name until a list selection overwrites it.
      jTextFieldAppPackage = new DesignerTextField(DesignerFrame.nxjProjectName);
      jTextFieldAppPackage.setPreferredSize(new Dimension(200, 30));
    }

    jPanel5 = new JPanel();

    Dimension btn_dimension = new Dimension(60, 24);
    jButtonOK = new JButton();
    jButtonOK.setPreferredSize(btn_dimension);
    Insets btnInsets = new Insets(2, 2, 2, 2);
    jButtonOK.setMargin(btnInsets);

    jButtonCancel = new JButton();
    jButtonCancel.setPreferredSize(btn_dimension);
    jButtonCancel.setMargin(btnInsets);

    // The grid has four rows: the list spanning the full width, the name row, the optional package
    // row, and the button row. REMAINDER ends each row.
    getContentPane().setLayout(new GridBagLayout());

    setTitle(DesignerMsg.getMessage("dialog_browseProcess_title"));
    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent evt)
      {
        closeDialog(evt);
      }
    });

    listProcesses.setBorder(new BevelBorder(BevelBorder.LOWERED));
    JScrollPane scrollPane = new JScrollPane(listProcesses);
    scrollPane.setPreferredSize(new Dimension(300, 300));
    GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
    gridBagConstraints1.fill = GridBagConstraints.BOTH;
    gridBagConstraints1.weightx = 1.0;
    gridBagConstraints1.weighty = 1.0;
    gridBagConstraints1.insets = new Insets(10, 5, 5, 5);
    getContentPane().add(scrollPane, gridBagConstraints1);

    MnemonicMessage selProcMM = DesignerMsg.getMnemonicMessage("dialog_checkout_label_selectedProcess_txt");
    jLabelSelectedProcess.setText(selProcMM.getText());
    jLabelSelectedProcess.setDisplayedMnemonic(selProcMM.getMnemonic());
    jLabelSelectedProcess.setLabelFor(jTextFieldSelectedProcess);
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.insets = new Insets(5, 5, 5, 2);
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.gridwidth = 1;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.weightx = 0.0;
    gridBagConstraints1.weighty = 0.0;
    getContentPane().add(jLabelSelectedProcess, gridBagConstraints1);

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
    gridBagConstraints1.insets = new Insets(5, 2, 5, 5);
    getContentPane().add(jTextFieldSelectedProcess, gridBagConstraints1);

    if (jTextFieldAppPackage != null) {
      JLabel appPackageLabel = new JLabel();
      MnemonicMessage appPackageMM = DesignerMsg.getMnemonicMessage("dialog_checkout_label_applicationPackage");
      appPackageLabel.setText(appPackageMM.getText());
      appPackageLabel.setDisplayedMnemonic(appPackageMM.getMnemonic());
      appPackageLabel.setLabelFor(jTextFieldAppPackage);
      gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.insets = new Insets(5, 5, 5, 2);
      gridBagConstraints1.anchor = GridBagConstraints.WEST;
      gridBagConstraints1.gridwidth = 1;
      gridBagConstraints1.weightx = 0.0;
      gridBagConstraints1.weighty = 0.0;
      getContentPane().add(appPackageLabel, gridBagConstraints1);

      gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
      gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints1.insets = new Insets(5, 2, 5, 5);
      gridBagConstraints1.weightx = 1.0;
      gridBagConstraints1.weighty = 0.0;
      getContentPane().add(jTextFieldAppPackage, gridBagConstraints1);
    }

    jPanel5.setPreferredSize(new Dimension(120, 34));
    jPanel5.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 0));

    jButtonOK.setText(DesignerMsg.getMessage("dialog_checkout_btn_ok_txt"));
    // As the default button, OK is triggered by Enter while focus is inside the dialog.
    getRootPane().setDefaultButton(jButtonOK);
    jPanel5.add(jButtonOK);

    jButtonCancel.setText(DesignerMsg.getMessage("dialog_checkout_btn_cancel_txt"));
    jButtonCancel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        jButtonCancelActionPerformed(evt);
      }
    });
    jPanel5.add(jButtonCancel);
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
    gridBagConstraints1.anchor = GridBagConstraints.EAST;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.insets = new Insets(5, 2, 5, 5);
    getContentPane().add(jPanel5, gridBagConstraints1);

  }

  private void jButtonCancelActionPerformed(ActionEvent evt)
  {
    // Blanking the fields lets a caller that reads getLabel after the dialog closes see null and
    // treat the result as cancelled.
    jTextFieldSelectedProcess.setText(""); // wipe out process name
    if (jTextFieldAppPackage != null)
      jTextFieldAppPackage.setText("");
    setVisible(false);
    dispose();
  }

  /**
   * Closing the window hides and disposes the dialog but, unlike Cancel, leaves the field text as
   * it was.
   */
  final void closeDialog(WindowEvent evt)
  {
    setVisible(false);
    dispose();
  }

  /**
   * The flag enables or disables editing of the text fields. For a modal dialog, show blocks until
   * the dialog is hidden.
   */
  public void showDialog(boolean b)
  {
    jTextFieldSelectedProcess.setEnabled(b);
    if (jTextFieldAppPackage != null)
      jTextFieldAppPackage.setEnabled(b);
    show();
  }

  /**
   * Copies the selected process into the text fields: its toString into the name field and its
   * package into the package field.
   */
  private void listProcessesValueChanged(ListSelectionEvent evt)
  {
    Object object = listProcesses.getSelectedValue();
    if (object != null) {
      Process proc;
      if (object instanceof ProcessWrapper)
        proc = ((ProcessWrapper) object).getProcess();
      else
        proc = (Process) object;
      // Uses toString rather than getLabel, so the name field shows whatever text Process produces
      // there.
      jTextFieldSelectedProcess.setText(proc.toString());
      if (jTextFieldAppPackage != null)
        jTextFieldAppPackage.setText(proc.getAppPackage());
    }
  }

  public void doEnterKeyPressed()
  {
    // Source is this dialog and the command is "OK", so the adapter sees the same kind of event as
    // a button press.
    ActionEvent event = new ActionEvent(this, 0, "OK");
    checkoutDialogAdapter.actionPerformed(event);
  }

  public void doEscapeKeyPressed()
  {
    // Escape only disposes the dialog; the fields keep their text, unlike with Cancel.
    dispose();

  }

  // Override JDialog's method to intercept escape:
  protected JRootPane createRootPane()
  {
    // JDialog's constructor calls this before CheckoutDialog's fields are assigned, so the actions
    // call back into methods instead of capturing components. WHEN_IN_FOCUSED_WINDOW makes Escape
    // work whichever child has focus.
    JRootPane rootPane = new JRootPane();
    rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke
      .getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escPressed");
    rootPane.getActionMap().put("escPressed", new AbstractAction("escPressed")
    {
      public void actionPerformed(ActionEvent actionEvent)
      {
        doEscapeKeyPressed();
      }
    });
    rootPane.getActionMap().put("enterPressed", new AbstractAction("enterPressed")
    {
      public void actionPerformed(ActionEvent actionEvent)
      {
        doEnterKeyPressed();
      }
    });
    return rootPane;
  }  // end createRootPane()

  // return the processes found in the process listing:
  public Set getProcesses()
  {
    ListModel model = listProcesses.getModel();
    Set processNames = new HashSet();
    // Reads every entry in the current model, which addProcesses last replaced, and unwraps any
    // ProcessWrapper.
    for (int i = 0; i < model.getSize(); i++) {
      Object object = model.getElementAt(i);
      Process proc;
      if (object instanceof ProcessWrapper)
        proc = ((ProcessWrapper) object).getProcess();
      else
        proc = (Process) object;
      processNames.add(proc);
    }
    return processNames;
  }

  private JList listProcesses;
  private JLabel jLabelSelectedProcess;
  private DesignerTextField jTextFieldSelectedProcess;
  /**
   * Null whenever showAppPackages was false at construction.
   */
  private DesignerTextField jTextFieldAppPackage;
  private JPanel jPanel5;
  private JButton jButtonOK;
  private JButton jButtonCancel;

  /**
   * Pairs the "package/label" display text with its Process, because the list renders each entry
   * by its toString.
   */
  static final class ProcessWrapper
  {
    private String name;
    private Process wrappedProcess;

    private ProcessWrapper()
    {
      // Throws immediately, so a wrapper can only be built through the constructor that takes a
      // name and a process.
      throw new IllegalStateException();
    }

    ProcessWrapper(String name, Process process)
    {
      this.name = name;
      wrappedProcess = process;
    }

    public Process getProcess()
    {
      return wrappedProcess;
    }

    /**
     * The text the list displays for this entry, for example "sales/Invoice".
     */
    public String toString()
    {
      return name;
    }
  }
}
