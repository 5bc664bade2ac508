/*
 * Runs a two-page Swing wizard that generates activity forms. The first page picks a process and
 * layout options, and the second lists that process's activities with a checkbox each. Choosing a
 * process on the first page refills the second page's table. Finishing runs the jar-inclusion
 * check, then the generation pass, then closes the dialog. Generation reserves a unique source
 * path for each checked activity, then builds a layout panel for each one, fills it from the
 * process's operands, and writes the attribute, JSP and script files.
 */
package com.torrovo.nxj.ide.layout;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.nxj.compiler.layoutInfo.XAttribute;
import com.torrovo.nxj.ide.ApplyHook;
import com.torrovo.nxj.ide.Browser;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.IDEPreferences;
import com.torrovo.nxj.ide.NewObjectDialog;
import com.torrovo.nxj.ide.PopupWithCheckBox;
import com.torrovo.nxj.ide.Project;
import com.torrovo.nxj.ide.Table;
import com.torrovo.nxj.ide.UDebug;
import com.torrovo.nxj.ide.Wizard;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableModel;

/**
 * This class implements the new activity forms wizard.
 */
public class GenerateActivityWizard extends Wizard 
{
   /**
    * Minimum page size handed to the Wizard constructor.
    */
   private static final int MIN_PANEL_WIDTH = 575;
   private static final int MIN_PANEL_HEIGHT = 200;

   private static final int BOTTOM_INSET = 20;
   /**
    * Gaps in pixels used by IntroPanel's manual layout and preferred-size calculation.
    */
   private static final int LH_GAP = 20;
   private static final int RH_GAP = 20;
   private static final int TOP_BOTTOM_GAP = 20;
   private static final int LABEL_FIELD_GAP = 10;
   private static final int BUTTON_GAP = 20;
   private static final int DEFAULT_COMBO_WIDTH = 220;

   private static final int currentPanel = 0;
   /**
    * Cancel is wired to the Cancel button and to Escape; finish is handed to the Wizard through
    * setFinishAction.
    */
   private AbstractAction cancelAction = new CancelAction();
   private AbstractAction finishAction = new FinishAction();

   /**
    * While true, checkIncludeBPMJars returns at once. FinishAction holds it true only for the
    * length of the generation pass.
    */
   private static boolean dontShowIncludeBPMJarsPopup = false;

   /**
    * One help page per panel, in the same order as panels; both entries name the same page.
    */
   private static String[] HELP_FILES = {"NewProjectWizIntro.html", // NON-NLS
                                         "NewProjectWizIntro.html"  // NON-NLS
                                        };

   /**
    * Page titles, indexed like panels: the process page first, then the activities page.
    */
   private static final String[] panelTitles = { IDEMsg.getMessage("ProcessDefinitions"),
                                                 IDEMsg.getMessage("Activities")
                                               };

   private IntroPanel introPanel = new IntroPanel();
   private ActivitesPanel activitesPanel = new ActivitesPanel();
   private JPanel[] panels = {introPanel, activitesPanel};

   /**
    * Column headings, indexed by GENERATE_COL and NAME_COL.
    */
   private static final String[] columnNames = { IDEMsg.getMessage("GenerateWizColumn1"),
                                                 IDEMsg.getMessage("Activities")
                                               };

   private static final int[] columnWidths = {80, 300};

   /**
    * The generate column holds a Boolean checkbox value and the name column holds the activity
    * name String.
    */
   private static final int GENERATE_COL = 0;
   private static final int NAME_COL = 1;

   /**
    * Suffixes checked by formExists; an existing file with any of these suffixes makes a form name
    * count as taken.
    */
   private static String[] formExtensions = { ".fx", ".fc", ".jsp", ".fs", ".fj" };

   /**
    * Create this wizard.
    * @param frame the parent frame.
    */
   public GenerateActivityWizard(Frame frame)                 
   {
      super(frame, HELP_FILES, MIN_PANEL_WIDTH, MIN_PANEL_HEIGHT);

      setTitle(IDEMsg.getMessage("DatabaseWizardTitle"));
      super.setPanels(panels);
      super.setTitles(panelTitles);
      // Fills the process combo, which in turn fills the activities table, so the wizard opens
      // with the first process's activities already listed.
      introPanel.populate();

      // Finish is enabled from the start, so forms can be generated from the first page with no
      // activities checked.
      finishButton.setEnabled(true);
      super.setFinishAction(finishAction);

      cancelButton.addActionListener(cancelAction);

      // Escape runs the cancel action from anywhere inside a page or the button row.
      for (int i = 0; i < panels.length; i++)                // for each panel
         panels[i].registerKeyboardAction(cancelAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

      buttonPanel.registerKeyboardAction(cancelAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      setButtonState();
   }

   /**
    * Offers to add the BPM jars to the current project. It returns at once when the static flag is
    * set or the project does not need them. If the preference still asks, a Yes/No popup decides;
    * otherwise the jars are included silently and the project properties are stored.
    */
   public static void checkIncludeBPMJars(Window parent)
   {
      if (dontShowIncludeBPMJarsPopup) return;
      if (!Project.currentProject.needToIncludeBPMJars())
         return;
      if (IDEPreferences.askIncludeJars)
      {
         MnemonicMessage msg = IDEMsg.getMnemonicMessage("IncludeBPMJarsMM");
         PopupWithCheckBox popup;
         popup = new PopupWithCheckBox(msg.getText(), 
                                       IDEMsg.getMessage("confirmIncludeBPMJars"), 
                                       new MnemonicMessage[] {IDEMsg.getMnemonicMessage("YesMM"), 
                                                              IDEMsg.getMnemonicMessage("No")}, 
                                       0, 1, JOptionPane.QUESTION_MESSAGE);
         popup.display(parent);
         // "Never show again" is saved to preferences whichever button was pressed. Only a Yes
         // stops the question; a No is kept by the dialog under its title.
         if (popup.getNeverShowAgain())
         {
            // A false value sends later calls straight to the else branch below, which includes
            // the jars without showing the popup.
            IDEPreferences.askIncludeJars = popup.getButtonIndex() != 0;
            IDEPreferences.store();
         }
         // Index 0 is the Yes entry, the first element of the button array passed to the popup.
         if (popup.getButtonIndex() == 0)
         {
            Project.currentProject.includeBPMJars = true;
            Project.currentProject.storeProperties();
         }
      }
      else
      {
         Project.currentProject.includeBPMJars = true;
         Project.currentProject.storeProperties();
      }
   }

   /**
    * Hides and disposes the wizard without generating anything.
    */
   class CancelAction extends AbstractAction
   {
      public void actionPerformed(ActionEvent ae)
      {
         setVisible(false);
         dispose();
      }
   }

   /**
    * Runs the jar check, generates the checked forms with a wait cursor, then closes. doGenerate
    * returns normally even when it stops early, so the cursor is still reset and the dialog still
    * closed.
    */
   class FinishAction extends AbstractAction
   {
      public void actionPerformed(ActionEvent ae)
      {
         // Remind the user that the required jars haven't been added and
         // add them if desired.
         checkIncludeBPMJars(GenerateActivityWizard.this);
         // Set after the check so that any call to checkIncludeBPMJars made during generation
         // returns without prompting again; cleared before closing.
         dontShowIncludeBPMJarsPopup = true;
         setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
         Browser.theBrowser.tree.clearSelection();
         activitesPanel.doGenerate();
         GenerateActivityWizard.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
         dontShowIncludeBPMJarsPopup = false;
         setVisible(false);
         dispose();
      }
   }

   /**
    * First page: the process combo plus the absolute-layout and localize options that doGenerate
    * reads for every form.
    */
   class IntroPanel extends JPanel implements ItemListener, ApplyHook
   {
      private JLabel processLabel = new JLabel();
      private JComboBox processes = new JComboBox();
      private JCheckBox absoluteLayout = new JCheckBox();
      private JCheckBox localize = new JCheckBox();

      IntroPanel()
      {
         // No layout manager; all positions are set by hand in doLayout.
         setLayout(null);

         MnemonicMessage mmp = IDEMsg.getMnemonicMessage("ProcessMM");
         MnemonicMessage mma = IDEMsg.getMnemonicMessage("AbsoluteLayoutMM");
         MnemonicMessage mml = IDEMsg.getMnemonicMessage("LOCALIZE_ACTION");

         processLabel.setText(mmp.getText());
         absoluteLayout.setText(mma.getText());
         absoluteLayout.setMnemonic(mma.getMnemonic());
         localize.setText(mml.getText());
         localize.setMnemonic(mml.getMnemonic());

         // Every selection change in the combo refills the activities page.
         processes.addItemListener(this);

         // Absolute layout starts checked and localize starts unchecked.
         absoluteLayout.setSelected(true);

         add(processLabel);
         add(processes);
         add(absoluteLayout);
         add(localize);
      }

      /**
       * Places the label and combo on one row, with the combo at least DEFAULT_COMBO_WIDTH wide,
       * and stacks the two checkboxes below. For example, a label with preferred width 60 puts the
       * combo at x = 20 + 60 + 10 = 90.
       */
      public void doLayout()
      {
         int x = LH_GAP;
         int y = TOP_BOTTOM_GAP;
         Dimension size = processLabel.getPreferredSize();
         processLabel.setBounds(x, y, size.width, size.height);

         x += size.width + LABEL_FIELD_GAP;
         size = processes.getPreferredSize();
         processes.setBounds(x, y, Math.max(size.width, DEFAULT_COMBO_WIDTH), size.height);
         
         x = LH_GAP;
         // The next row starts below the combo's height, not the label's.
         y += size.height + LABEL_FIELD_GAP;
         size = absoluteLayout.getPreferredSize();
         absoluteLayout.setBounds(x, y, size.width, size.height);
         
         y += size.height + LABEL_FIELD_GAP;
         size = localize.getPreferredSize();
         localize.setBounds(x, y, size.width, size.height);
      }

      /**
       * Width is the left gap, label, label-field gap, combo (at least 220) and right gap. For
       * example, label 60 and combo 150 give 20 + 60 + 10 + 220 + 20 = 330. Height counts the
       * combo row with its gaps, so a combo height of 24 gives 20 + 24 + 10 + 20 = 74.
       */
      public Dimension getPreferredSize()
      {
         int width = LH_GAP;
         Dimension size = processLabel.getPreferredSize();
         width += size.width + LABEL_FIELD_GAP;
         size = processes.getPreferredSize();
         width += Math.max(size.width, DEFAULT_COMBO_WIDTH) + RH_GAP;

         int height = TOP_BOTTOM_GAP + size.height + LABEL_FIELD_GAP
                    + TOP_BOTTOM_GAP;

         return new Dimension(width, height);
      }

      /**
       * @see com.torrovo.nxj.ide.ApplyHook#isPanelValid
       */
      public boolean isPanelValid()
      {
         // Valid once the combo has a selection, which is null while the combo is empty.
         return (String)processes.getSelectedItem() != null;
      }

      /**
       * Reads the combo's current selection rather than the event's item, so selection and
       * deselection events both refill the table with the current process.
       */
      public void itemStateChanged(ItemEvent e)              
      {
         String process = (String)processes.getSelectedItem();
         // A leading '*' is dropped before the lookup, so "*Orders" becomes "Orders".
         if (process != null && process.startsWith("*"))
            process = process.substring(1);
         activitesPanel.populate(process);
      }

      /**
       * Adding the first item to an empty JComboBox selects it and fires itemStateChanged, so the
       * table may already be filled before the explicit call below.
       */
      void populate()    
      {
         String[] names = Project.currentProject.getAllProcesses(true);
         for (int i = 0; i < names.length; i++)
            processes.addItem(names[i]);
         // Unlike itemStateChanged, the first name is passed as given, including any leading '*'.
         // An empty process list gives "".
         activitesPanel.populate(names.length == 0 ? "" : names[0]);
      }
   }

   /**
    * Save action handed to the layout panel; it does nothing.
    */
   class SaveAction extends AbstractAction
   {
      SaveAction()
      {
         // Named by IDE.SAVE_ACTION and stored under that key in the actions map given to each
         // generated LayoutPanel.
         super(IDE.SAVE_ACTION);
      }

      public void actionPerformed(ActionEvent ae)
      {
      }
   }

   /**
    * This panel lets the user indicate which activities he wishes to
    * create forms for.
    */
   class ActivitesPanel extends JPanel implements ActionListener
   {
      private JLabel description = new JLabel();
      private JScrollPane scroller;
      private Table table;
      /**
       * True only while table.setModel runs inside populate.
       */
      private boolean settingModel;
      /**
       * Process name as last passed to populate, possibly with a leading '*'. It is used for the
       * <Start> form name and the PROCESS attribute.
       */
      private String processName;
      private JButton selectAllButton = new JButton();
      private JButton deselectAllButton = new JButton();


      public ActivitesPanel()
      {
         setLayout(null);

         MnemonicMessage mmSA = IDEMsg.getMnemonicMessage("SelectAll");
         MnemonicMessage mmDS = IDEMsg.getMnemonicMessage("DeselectAll");

         description.setText(IDEMsg.getMessage("IndicateActivitiesLabel"));

         table = new ActivitiesTable();

         scroller = new JScrollPane(table);

         selectAllButton.setText(mmSA.getText());
         selectAllButton.setMnemonic(mmSA.getMnemonic());
         selectAllButton.addActionListener(this);

         deselectAllButton.setText(mmDS.getText());
         deselectAllButton.setMnemonic(mmDS.getMnemonic());
         deselectAllButton.addActionListener(this);

         add(description);
         add(scroller);
         add(selectAllButton);
         add(deselectAllButton);
      }

      /**
       * ActionListener signature
       */
      public void actionPerformed(ActionEvent ae)
      {
         // The Select All button sets every row's checkbox to true; any other source, here
         // Deselect All, sets them all to false.
         boolean selected = ae.getSource() == selectAllButton;
         Boolean bool = new Boolean(selected);
         DefaultTableModel model = (DefaultTableModel)table.getModel();
         for (int i = 0, n = model.getRowCount(); i < n; i++)
            model.setValueAt(bool, i, GENERATE_COL);
      }

      /**
       * Generate the requested forms.
       */
      void doGenerate()   
      {
         // Works in two passes over the checked rows: first it reserves a unique source path for
         // each, then it creates and writes the forms. A source directory that cannot be written
         // stops everything before any file is made.
         String srcPackage = Project.currentProject.getSourceDir();
         File theSrcPackage = new File(srcPackage);
         if (!theSrcPackage.canWrite())
         {
            IDE.theFrame.displayError(IDEMsg.getMessage("ErrorCreatingForm"));
            return;
         }

         //---------------------------------------------------------------------
         // Choose a unique form name for each selected activity.
         //---------------------------------------------------------------------

         HashSet usedNames = new HashSet();
         HashMap formNames = new HashMap();
         DefaultTableModel model = (DefaultTableModel)table.getModel();
         for (int i = 0, n = model.getRowCount(); i < n; i++)
         {
            if (((Boolean)model.getValueAt(i, GENERATE_COL)).booleanValue())
            {
               String activityName = (String)model.getValueAt(i, NAME_COL);
               String name;
               // The <Start> row is named after the process itself, without its '*' marker.
               if (activityName.equals("<Start>"))
               {
                  // The entry form for a process must have the same name as the process.
                  if (this.processName.startsWith("*"))
                     name = this.processName.substring(1);
                  else
                     name = this.processName;
               }
               else
               {
                  // Any character that is not legal at its position in a Java identifier becomes
                  // '_'. For example, "Review order" gives "Review_order" and "1st" gives "_st".
                  char[] chars = activityName.toCharArray();
                  for (int j = 0; j < chars.length; j++)
                  {
                     char ch = chars[j];
                     if (j == 0 && !Character.isJavaIdentifierStart(ch))
                        ch = '_';
                     else if (!Character.isJavaIdentifierPart(ch))
                        ch = '_';
                     chars[j] = ch;
                  }
                  name = new String(chars);
               }
               // A name that URLEncoder would change falls back to "ActivityForm". For example,
               // "Cost$" encodes the '$' as %24, so it gets the fallback name.
               if (!name.equals(URLEncoder.encode(name)))
                  name = "ActivityForm";
               // The suffix is appended to the base name each time rather than stacked. If
               // "forms/Review" is taken, the loop tries "forms/Review1", then "forms/Review2". A
               // name counts as taken if it matches, ignoring case, a name reserved earlier in
               // this run, or if formExists finds it.
               int num = 1;
               String sourcePrefix = Browser.getSourcePrefix('/');
               String srcFileName = sourcePrefix + "/" + name;
               while (usedNames.contains(srcFileName.toUpperCase()) || formExists(srcFileName))
                  srcFileName = sourcePrefix + "/" + name + num++;
               usedNames.add(srcFileName.toUpperCase());
               // Maps activity name to its reserved path, which includes the source prefix but no
               // extension; the second pass reads it back.
               formNames.put(activityName, srcFileName);
            }
         }

         //---------------------------------------------------------------------
         // Create the forms under control of the layout panel
         //---------------------------------------------------------------------

         LayoutPanel savedPanel = LayoutPanel.thePanel;
         for (int i = 0, n = model.getRowCount(); i < n; i++)
         {
            if (((Boolean)model.getValueAt(i, GENERATE_COL)).booleanValue())
            {
               String activityName = (String)model.getValueAt(i, NAME_COL);
               boolean absoluteLayout 
                  = introPanel.absoluteLayout.isSelected();
               boolean localize = introPanel.localize.isSelected();
               String srcFileName = (String)formNames.get(activityName);
               // srcFileName already carries the source prefix. A prefix "forms" and name "Review"
               // give "<src>/forms/Review.fx" and "<src>/forms/Review.jsp".
               String attributeFileName = srcPackage + "/" + srcFileName + ".fx";
               String jspFileName = srcPackage + "/" + srcFileName + ".jsp";

               // If createForm fails, or either step below fails, the method returns and the
               // remaining checked rows are skipped; forms already written stay on disk.
               if (!NewObjectDialog.createForm(srcFileName, '/'))
                  return;
               FormInfo formInfo = new FormInfo(attributeFileName);
               LayoutPanel panel = null;
               HashMap actions = new HashMap();
               //Necessary when creating formInfo
               try
               {
                  // The attribute file created by createForm must be loaded before the LayoutPanel
                  // is built around it.
                  formInfo.load();
               }
               catch (Exception ex)
               {
                  IDE.theFrame.displayError(IDEMsg.getMessage("ErrorAccessingAttributeFile"));
                  return;
               }
               // Gives the panel a save action that does nothing, so building the form does not
               // save anything by itself.
               actions.put(IDE.SAVE_ACTION, new SaveAction());
               PropertyTable.thePropertyTable.removeAll();
               try
               {
                  panel = new LayoutPanel(jspFileName, formInfo, null, actions, null, true, false, '/');
               }
               catch (IOException ex)
               {
                  UDebug.log(ex);
               }
               // Loading mode is switched on before the content pane's attributes and fields are
               // set.
               panel.setLoading(true);
               panel.setComponentAttribute(panel.contentPane, XAttribute.PROCESS, this.processName);
               panel.setComponentAttribute(panel.contentPane, XAttribute.ACTIVITY, activityName);
               // Generated forms get no header and no menu, and are marked localized only when the
               // option was checked.
               panel.setComponentAttribute(panel.contentPane, XAttribute.HEADER, "none");
               panel.setComponentAttribute(panel.contentPane, XAttribute.MENU, "none");
               if (localize)
                  panel.setComponentAttribute(panel.contentPane, XAttribute.LOCALIZED, "true");
               // Both the panel and its content pane get the same fixed 800x600 size before fields
               // are generated.
               Dimension size = new Dimension(800, 600);
               panel.setSize(size);
               panel.contentPane.setSize(size);
               BPMProcess process = BPMProcess.findOrCreateProcess(processName);
               String[] operandNames = process.getOperandNames(activityName);
               String[] activityStates = process.getActivityStates(activityName);
               // Need to make it a simple list of all operands
               ArrayList simpleList = new ArrayList();
               // Don't generate Form fields for binary operands
               HashSet names = new HashSet();
               HashMap controlHashMap = new HashMap();
               // simpleList keeps every operand for field generation, controlHashMap records each
               // operand's control, and names leaves out operands whose type is binary.
               for (int j = 0; j < operandNames.length; j++)
               {
                  String operand = operandNames[j];
                  BPMProcess.OperandInfo theOperand = process.getOperand(operand); 
                  simpleList.add(operand);
                  controlHashMap.put(operand, theOperand.control);
                  if (!theOperand.nxjType.equalsIgnoreCase("binary"))
                     names.add(operand);
               }
               // Fields are laid out from the content pane's origin, in absolute or flowing layout
               // as chosen on the first page.
               Generate.createActivityFields(panel.contentPane, 0, 0, absoluteLayout, simpleList, activityStates, true);
               panel.saveFieldOrder();
               try
               {
                  // write reports its own errors, so only a failure in formInfo.store reaches the
                  // catch below.
                  formInfo.store();
                  write(jspFileName, panel.getText());
               }
	       catch (IOException e)
	       {
                  IDE.theFrame.displayError(IDEMsg.getMessage("ErrorSavingAttributes"));
                  return;
	       }
               String scriptFileName;
               // Language 1 gives a .fs script; any other value gives .fj.
               if (Project.currentProject.defaultLanguage == 1)
                  scriptFileName = srcPackage + "/" + srcFileName + ".fs";
               else
                  scriptFileName = srcPackage + "/" + srcFileName + ".fj";
               Writer writer = null;
               OutputStream os = null;
               try
               {
                  // The indent is shiftWidth spaces; for example, a shift width of 3 gives "   ".
                  String PREFIX = "";
                  int shiftWidth = IDEPreferences.shiftWidth;
                  for (int j = 0; j < shiftWidth; j++)
                     PREFIX += " ";
                  File file = new File(scriptFileName);
                  os = new FileOutputStream(file);
                  String encoding = "UTF8";
                  try {
                     writer = new OutputStreamWriter(os, encoding);
                  } catch (UnsupportedEncodingException e) {
                     // Ignore it
                  }
                  // The form name is the last path segment after backslashes are turned into
                  // slashes, so "forms/Review1" gives "Review1".
                  int p = srcFileName.replace('\\', '/').lastIndexOf('/');
                  String formName = p == -1 ? srcFileName : srcFileName.substring(p + 1);
                  // Collects the field names created for this form, so each call to
                  // createActivityFieldName sees the names already used.
                  HashSet ids = new HashSet();
                  writer.write("ACTIVITY FORM " + formName + "\n{\n");
                  for (int j = 0; j < operandNames.length; j++)
                  {
                     String operand = operandNames[j];
                     
                     String control = (String)controlHashMap.get(operand);
                     String fieldName = Generate.createActivityFieldName(operand, ids, control);
                     // FileChooser operands always get a variable plus a FILE CHOOSER block, even
                     // when their type is binary.
                     if (control.equals("FileChooser"))
                     {
                        // write a NullableBinaryVariable and a FILE CHOOSER field
                        writer.write(PREFIX + "NullableBinaryVariable " + fieldName + "_var;\n");
                        writer.write(PREFIX + "NXJ FILE CHOOSER " + " " + fieldName + "\n"
                            + PREFIX + "{\n\n"
                            + PREFIX + "}\n\n");
                     }
                     else if (names.contains(operand) && !control.equals("Link") && !control.equals("IFrame"))
                        writer.write(PREFIX + "FIELD " + fieldName + "\n"
                            + PREFIX + "{\n\n"
                            + PREFIX + "}\n\n");
                  }
                  writer.write("\n}\n");
                  // Every script ends with an empty modification-history comment block carrying
                  // the $Log$ keyword.
                  writer.write("/*----------------------------------------------------------------------*\n"
                         + "* BEGIN MODIFICATION HISTORY\n"
                         + "*\n"
                         + "* Revision #      Date      Time    Changes By\n"
                         + "* ------------  --------  --------  ----------\n"
                         + "* $Log$"
                         + "*\n"
                         + "* END MODIFICATION HISTORY\n"
                         + "*----------------------------------------------------------------------*/\n");
                  writer.close();
                  os.close();
               }
               catch (IOException e)
               {
                  IDE.theFrame.displayError(IDEMsg.getMessage("ErrorWritingScript"));
                  try
                  {
                     writer.close();
                     os.close();
                  }
                  catch (Throwable t)
                  {
                  }
               }
               // Clears the selection in whatever panel LayoutPanel.thePanel refers to after this
               // form is built.
               LayoutPanel.thePanel.contentPane.deselectAll();
            }
         }
         // After the loop, the shared panel is reassigned and the property table shows that
         // panel's selection again. With no saved panel, the property table is left as generation
         // left it.
         LayoutPanel.thePanel = savedPanel;
         if (savedPanel != null)
         {
            Set selection = savedPanel.contentPane.getSelection();
            PropertyTable.thePropertyTable.setComponents(selection);
         }
      }


      /**
       * @see java.awt.Container#doLayout
       */
      public void doLayout()
      {
         // Lays out the description, the table, and the two buttons to the table's right, spread
         // evenly down the table's height. Both buttons use the Deselect All button's preferred
         // size. For example, a height of 475 gives a table height of 400; with 25-pixel buttons
         // the spacing is (400 - 50) / 3 = 116, so the buttons sit at y = 171 and y = 312.
         Dimension size = getSize();

         // The table fills the available space and the buttons sit to its right.
         Dimension buttonPreferredSize = deselectAllButton.getPreferredSize();
         int tableWidth = size.width - buttonPreferredSize.width - 30;
         int tableHeight = size.height - 75;

         description.setBounds(10, 10, 400, 25);

         scroller.setBounds(10, 55, tableWidth, tableHeight);

         int buttonY = 55 + (tableHeight - 2 * buttonPreferredSize.height) / 3;
         selectAllButton.setBounds(15 + tableWidth + 10, buttonY, buttonPreferredSize.width, buttonPreferredSize.height);

         buttonY += buttonPreferredSize.height + (tableHeight - 2 * buttonPreferredSize.height) / 3;
         deselectAllButton.setBounds(15 + tableWidth + 10, buttonY, buttonPreferredSize.width, buttonPreferredSize.height);
      }

      /**
       * Determine whether the given form already exists. 
       * @param formName the name of the form.
       * @return true if the form exists, false if it doesn't.
       */
      private boolean formExists(String formName)            
      {
         // formName includes the source prefix. The name is taken if its .fx file is in the
         // project or its libraries, or if a file with any listed suffix exists under the source
         // directory.
         String srcFileName = formName + ".fx";
         if (Project.currentProject.isFileInProject(srcFileName) 
             || Project.currentProject.isFileDefinedInLibraries(srcFileName))
            return true;

         String path = Project.currentProject.getSourceDir();

         for (int i = 0; i < formExtensions.length; i++)
         {
            String file = formExtensions[i];
            if (new File(path + "/" + formName + file).exists())
               return true;
         }
         return false;
      }

      /**
       * Populate this panel.
       */
      void populate(String processName)
      {
         // The name is stored before the lookup, so if the lookup throws, the old table model
         // stays but processName already holds the new name.
         this.processName = processName;
         DefaultTableModel model;
         String[] activityNames;
         // One row array is reused for every row, because DefaultTableModel.addRow copies the
         // array into a new Vector.
         Object[] row = new Object[2];

         // Populate the model
         try
         {
            BPMProcess process = BPMProcess.findOrCreateProcess(processName);
            activityNames = process.getAllActivityNames();
            model = new DefaultTableModel(columnNames, 0);
         }
         catch (Exception e)
         {
            return;
         }
         for (int i = 0; i < activityNames.length; i++)
         {
            // Every activity starts unchecked.
            row[GENERATE_COL] = new Boolean(false);
            row[NAME_COL] = activityNames[i];
            model.addRow(row);
         }

         settingModel = true;
         table.setModel(model);
         settingModel = false;
      }

      /**
       * Writes text as UTF-8 through a buffered stream. A failure is shown to the user together
       * with the file name, and any error while closing is ignored.
       */
      private void write(String fileName, String text)
      {
         Writer writer = null;
         BufferedOutputStream os = null;
         try
         {
            File file = new File(fileName);
            FileOutputStream ios = new FileOutputStream(file);
            os = new BufferedOutputStream(ios);
            String encoding = "UTF8";
            writer = new OutputStreamWriter(os, encoding);
            writer.write(text);
         }
         catch (IOException e)
         {
            IDE.theFrame.displayError(IDEMsg.getMessage("WriteError", new Object[]{fileName}), e);
         }
         finally
         {
            try
            {
               writer.close();
               os.close();
            }
            catch (Throwable e)
            {
            }
         }
      }

      /**
       * This class creates a table to show activities and boolean
       * values indicating whether or not a form is to be generated for each
       * activity.
       */
      class ActivitiesTable extends Table
      {
         ActivitiesTable()
         {
            // Two columns, a checkbox and a name, with widths 80 and 300.
            super(columnNames, columnWidths);
         }

         /**
          * @see com.torrovo.nxj.ide.Table#getStyle
          */
         protected int getStyle(int row, int col)             
         {
            // Compared as a model column index, so the rule follows the column and not its
            // position on screen. The name column gets style 0 and every other column gets style
            // 2.
            col = getModelColumn(col);
            if (col == NAME_COL)
               return 0;
            return 2;
         }

         /**
          * @see com.torrovo.nxj.ide.Table#getComboValues
          */
         protected Object[] getComboValues(int row, int col)
         {
            // The same list is returned for every row and column.
            return Generate.styleDescriptions;
         }

         /**
          * @see com.torrovo.nxj.ide.Table#isCellEditable
          */
         public boolean isCellEditable(int row, int col)
         {
            col = getModelColumn(col);
            // Activity names are read-only; only the checkbox column can be edited.
            if (col == NAME_COL)
               return false;
            return true;
         }
      }
   }
}
