/*
 * Supports report editing in the IDE by finding or creating a report catalog for a source
 * directory, opening a report designer on it, and creating catalog or report files through that
 * designer. getDesigner finds a directory's catalog through getCatalog, sets the reporthome system
 * property, and returns a configured Designer, or null after showing an error. On their normal
 * paths, touchCatalog and touchReport each get a designer, do one save or create, and call exit on
 * it before returning. touchReport asks the user to pick a query in the modal QueryChooser dialog.
 * Its display call blocks until OK, Cancel or close, then returns the chosen name or null.
 */
package com.torrovo.nxj.ide.layout;

import com.torrovo.i18n.MnemonicMessage;
import com.torrovo.nxj.ide.ArrayComboBoxModel;
import com.torrovo.nxj.ide.Browser;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.NewObjectDialog;
import com.torrovo.nxj.ide.Project;
import com.torrovo.nxj.ide.UDebug;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import jet.api.CatalogAPI;
import jet.api.Designer;
import jet.api.DesignerUserInfo;

public class ReportUtils
{
   /**
    * Fallback credentials passed to every designer in getDesigner, and returned by
    * getJReportUserInfo when the license properties resource cannot be found.
    */
   private static final String UID = "ExampleUser";
   private static final String KEY = "YOUR_LICENSE_KEY";

   // Create a new catalog
   // Returns the catalog path if successfully created or null if unsuccessful
   static String createCatalog(Project project)
   {
      int i = 1;
      String catalogDir = Browser.getSourcePrefix(51);
      String catalogFileName = "Catalog";
      String catalogName = catalogDir + "/" + catalogFileName + ".cat";
      // Appends the counter while the candidate is already a project file or defined in a library.
      // The appends build on each other, so with Catalog.cat and Catalog1.cat taken, the tries are
      // Catalog1 and then Catalog12.
      while (Project.currentProject.isFileInProject(catalogName) || Project.currentProject.isFileDefinedInLibraries(catalogName))
      {
         catalogFileName += i++;
         catalogName = catalogDir + "/" + catalogFileName + ".cat";
      }
      // createObject gets the path without the .cat extension and the same type code 51 used for
      // the source prefix. The .cat path is returned only when it reports success.
      return (NewObjectDialog.createObject(project, catalogDir, catalogDir + "/" + catalogFileName, 51, false, null, true)) ? catalogName : null;
   }
   
   /**
    * Scans the project's files of type code 51 for one whose directory matches relativePath by
    * Project.isSamePath, and returns its bare file name. For example, reports/sub/Catalog.cat
    * matched against reports/sub gives Catalog.cat. The first match wins, and null means the
    * directory has no catalog.
    */
   static String getCatalog(Project project, String relativePath)
   {
      String catalogs[] = project.getFiles(51);
      for (int i = 0; i < catalogs.length; i++)
      {
         // Backslashes are turned into slashes so that lastIndexOf('/') also finds the separator
         // in Windows-style paths.
         String catalog = catalogs[i].replace('\\', '/');
         int slash = catalog.lastIndexOf('/');
         if (Project.isSamePath(catalog.substring(0, slash), relativePath))
            return catalog.substring(slash + 1);
      }
      return null;
   }
   
   static Designer getDesigner(Project project, String relativePath)
   {
      // Joins the source directory and the relative path into the absolute directory. The overload
      // below reports the error when getCatalog finds no catalog.
      return getDesigner(project.getSourceDir() + "/" + relativePath, getCatalog(project, relativePath));
   }
   
   // Returns a designer based on the passed in catalog
   static Designer getDesigner(String currentdir, String catalog)
   {
      getJReportUserInfo();
      if (catalog == null)
      {
         String msg = IDEMsg.getMessage("ReportMissingCatalog", new Object[]{currentdir});
         IDE.theFrame.displayError(msg);
         return null;
      }
      // The reporthome property is set to the ReportDesigner folder under unify.home on every
      // call, before the Designer is constructed.
      System.setProperty("reporthome", System.getProperty("unify.home") + "/ReportDesigner");
      try
      {
         Designer designer = new Designer(currentdir, catalog);
         // Each designer logs to log.txt in the system temp directory, using the ISO-8859-1
         // charset name.
         designer.setLog(new FileOutputStream(new java.io.File(System.getProperty("java.io.tmpdir"), "log.txt")),"8859_1");
         designer.setUserInfo(UID, KEY);
         return designer;
      }
      catch (Exception ex)
      {
         // Any construction or setup failure is shown to the user and becomes a null result, so
         // callers must check for null.
         IDE.theFrame.displayError(IDEMsg.getMessage("ReportErrorCreatingDesigner"));        
      }
      return null;
   }
   
   /**
    * Reads UserID and Key from the license properties resource on the classpath, using the system
    * class loader when this class has none. A missing resource yields the UID and KEY constants.
    * An IOException while loading is logged, and whatever properties were read are used, so either
    * value may be null.
    */
   private static DesignerUserInfo getJReportUserInfo()
   {
      String propsFile = "reportDesignAPILicense.properties";
      Properties props = new Properties();
      try
      {
         InputStream pis;
         ClassLoader cl = ReportUtils.class.getClassLoader();
         if (cl != null)
         {
            pis = cl.getResourceAsStream(propsFile);
         }
         else
         {
            pis = ClassLoader.getSystemResourceAsStream(propsFile);
         }
         if (pis == null)
            return new DesignerUserInfo(UID, KEY);
         props.load(pis);
         pis.close();
      }
      catch (IOException ioe)
      {
         UDebug.log(ioe);
      }
      String userinfo = props.getProperty("UserID");
      String key = props.getProperty("Key");
      return new DesignerUserInfo(userinfo, key);
   }
   // returns true if the jreport catalog is successfully saved
   // returns false if unsuccessful for any reason
   public static boolean touchCatalog(String catalogPath)
   {
      try
      {
         String fname = catalogPath.replace('\\', '/');
         int slash = fname.lastIndexOf('/');
         // replace keeps the string length, so the index found in the normalized copy is valid for
         // slicing the original path.
         String currentdir = catalogPath.substring(0, slash);
         String catalog = catalogPath.substring(slash + 1);
         Designer designer = getDesigner(currentdir, catalog);
         CatalogAPI ca = designer.getCatalogAPI();
         // saveAs writes the catalog back under the same directory and name. A null CatalogAPI
         // counts as failure, and exit still runs afterwards.
         boolean success = ca != null && ca.saveAs(currentdir, catalog);
         designer.exit();
         return success;
      }
      catch (Exception ex)
      {
         // Any exception in these steps is printed and reported as false.
         ex.printStackTrace();
         return false;
      }
   }
   
   /**
    * Creates the report file at reportPath, bound to a query the user picks from the directory's
    * catalog. Returns false when there is no designer, no query, a cancelled choice or a failed
    * create.
    */
   public static boolean touchReport(Project project, String reportPath)
   {
      int slash = reportPath.replace('\\', '/').lastIndexOf('/');
      String currentDir = reportPath.substring(0, slash);
      String reportFilename = reportPath.substring(slash + 1);
      // Makes the directory relative by dropping the source dir and its separator: source dir
      // /p/src and report /p/src/reports/a.cls give reports. reportPath must therefore lie under
      // the source dir.
      Designer designer = getDesigner(project, currentDir.substring(project.getSourceDir().length() + 1));
      if (designer == null)
         return false;
      String queries[] = designer.getCatalogAPI().getQueries();
      // The chooser preselects index 0, so it is only shown once at least one query is known to
      // exist.
      if (queries.length == 0)
      {
         IDE.theFrame.displayError(IDEMsg.getMessage("ReportAddQueryFirst"));
         designer.exit();
         return false;
      }
      String queryName = QueryChooser.display(queries);
      // A null name means the user cancelled or closed the dialog.
      if (queryName == null)
      {
         designer.exit();
         return false;
      }
      if (designer.create(reportFilename, queryName) == null)
      {
         IDE.theFrame.displayError(IDEMsg.getMessage("ReportErrorCreatingReport"));
         designer.exit();
         return false;
      }
      designer.exit();
      return true;
   }

   
   /**
    * Modal dialog owned by the IDE frame for picking one query name. display is the entry point,
    * and result holds the answer once the dialog is hidden.
    */
   static class QueryChooser extends JDialog
   {
      private static final int WIDTH = 310;
      private static final int BOTTOM_INSET = 20;
      private static final int HEIGHT = 100;
      private static final int DIALOG_TITLE_GAP = 25;
      private static final int LH_GAP = 20;
      private static final int RH_GAP = 20;
      private static final int BOTTOM_GAP = 10;
      private static final int LABEL_GAP = 20;
      private static final int BUTTON_GAP = 20;
      private static final int BUTTON_WIDTH = 90;
      private static final int BUTTON_HEIGHT = 25;
      
      /**
       * Holds the most recently created chooser; display replaces it on every call.
       */
      private static QueryChooser dialog;
      
      private InnerPanel innerPanel;
      /**
       * Stays null unless OKAction stores the selection, so closing the window returns null just
       * as Cancel does.
       */
      private String result;
      private static String TITLE = "Chooser Query";
      
      
      QueryChooser(String[] queries)
      {
         super(IDE.theFrame, TITLE, true);
         Insets insets = getInsets();
         BoxLayout box = new BoxLayout(getContentPane(), BoxLayout.Y_AXIS);
         setSize(WIDTH + insets.left + insets.right,
                HEIGHT + insets.top + insets.bottom);
         // Resizing is disabled on every platform whose os.name is not exactly Linux.
         if(!System.getProperty("os.name").equals("Linux"))
            setResizable(false);
         innerPanel = new InnerPanel(queries);
         getContentPane().add(innerPanel);
         getContentPane().setLayout(box);
      }
      
      /**
       * Restores the fixed size on every layout pass, so the content area stays WIDTH by HEIGHT
       * even where the dialog can be resized.
       */
      @Override
      public void doLayout()
      {
         Insets insets = getInsets();
         setSize(WIDTH + insets.left + insets.right,
                 HEIGHT + insets.top + insets.bottom);
         super.doLayout();
      }
      
      public static String display(String[] queries)
      {
         Rectangle frameRect = IDE.theFrame.getBounds();
         dialog = new QueryChooser(queries);
         Insets insets = dialog.getInsets();
         // Before the dialog is shown its insets can be zero, so decoration sizes of 24 above and
         // 4 below are assumed for the height.
         if (insets.top == 0)
         {
            insets.top = 24;
            insets.bottom = 4;
         }
         // Centres the dialog over the IDE frame and clamps it to 0. A frame at x=100 that is 1000
         // wide puts the dialog at 100 + (1000 - 310) / 2 = 445. A frame at x=0 narrower than 310
         // gives a negative x, which is clamped to 0.
         dialog.setBounds(Math.max(0, frameRect.x + (frameRect.width - WIDTH) / 2),
                            Math.max(0, frameRect.y + (frameRect.height - HEIGHT) / 2),
                            WIDTH, HEIGHT + insets.top + insets.bottom);
         dialog.validate();
         // Because the dialog is modal, this call blocks until OKAction or CancelAction hides it
         // or the window is closed.
         dialog.setVisible(true);
         return dialog.result;
      }
      
      /**
       * Panel with no layout manager holding the label, combo, OK and Cancel. doLayout places
       * them, and the two actions write the outer dialog's result.
       */
      class InnerPanel extends JPanel
      {
         private JLabel queryLabel = new JLabel();
         private JComboBox queryField = new JComboBox();
         private AbstractAction okAction = new OKAction();
         private AbstractAction cancelAction = new CancelAction();
         private JButton okButton = new JButton();
         private JButton cancelButton = new JButton();
         
         public InnerPanel(String[] queries)
         {
            IDEMsg.getMnemonicMessage("Line");
            MnemonicMessage okMsg = IDEMsg.getMnemonicMessage("OkMM");
            MnemonicMessage cancelMsg = IDEMsg.getMnemonicMessage("CancelMM");
            setLayout(null);
            queryLabel.setDisplayedMnemonic('Q');
            queryLabel.setText("Query");
            queryField.setModel(new ArrayComboBoxModel(queries));
            // Needs at least one query, since index 0 must exist in the model.
            queryField.setSelectedIndex(0);
            okButton.setText(okMsg.getText());
            okButton.setMnemonic(okMsg.getMnemonic());
            okButton.addActionListener(okAction);
            cancelButton.setText(cancelMsg.getText());
            cancelButton.setMnemonic(cancelMsg.getMnemonic());
            cancelButton.addActionListener(cancelAction);
            add(queryLabel);
            add(queryField);
            add(okButton);
            add(cancelButton);
            // Enter runs OK and Escape runs Cancel whenever focus is on any component inside this
            // panel.
            registerKeyboardAction(okAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            registerKeyboardAction(cancelAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
         }
         
         /**
          * Places the children by hand within the current size. The field starts after LH_GAP, the
          * label width and LABEL_GAP, and ends LH_GAP from the right, so a 35-pixel label in a
          * 310-wide panel gives x=75 and width 215. Both buttons take the wider preferred width.
          * With buttonWidth 80, Cancel sits at x=210 and OK at 310 - 160 - 20 = 130, both
          * BOTTOM_GAP above the bottom edge.
          */
         @Override
         public void doLayout()
         {
            Dimension pref;
            Dimension size = getSize();
            int labelWidth = queryLabel.getPreferredSize().width;
            pref = okButton.getPreferredSize();
            int buttonWidth = Math.max(pref.width, cancelButton.getPreferredSize().width);
            int left = LH_GAP + labelWidth + LABEL_GAP;
            queryLabel.setBounds(LH_GAP, 20, labelWidth, BUTTON_HEIGHT);
            queryField.setBounds(left, 20, size.width - LH_GAP - left, BUTTON_HEIGHT);
            okButton.setBounds(size.width - 2 * buttonWidth - BUTTON_GAP, size.height - pref.height - BOTTOM_GAP,
                                    buttonWidth, pref.height);
            cancelButton.setBounds(size.width - buttonWidth - RH_GAP, size.height - pref.height - BOTTOM_GAP, 
                                    buttonWidth, pref.height);
            queryLabel.validate();
            queryField.validate();
            okButton.validate();
            cancelButton.validate();
         }
         
         class OKAction extends AbstractAction
         {
            public void actionPerformed(ActionEvent evt)
            {
               // Stores the selection before hiding, so the blocked display call returns it.
               result = (String)queryField.getSelectedItem();
               QueryChooser.this.setVisible(false);
            }
         }
         
         class CancelAction extends AbstractAction
         {
            public void actionPerformed(ActionEvent evt)
            {
               result = null;
               QueryChooser.this.setVisible(false);
            }
         }
      }
   }
}
