/*
 * Modal dialog that hosts a ConnectionPanel to edit one DatabaseConnection. The static display
 * method blocks in setVisible until OKAction, CancelAction or WindowHandler disposes the dialog.
 * It then returns the static currentConnection: OK sets it to the panel's connection, and Cancel
 * sets it to null. The static displaying flag makes a nested display call return null at once.
 * setModified keeps the Apply button state and the title's asterisk in line with unsaved edits.
 */
package com.torrovo.nxj.ide;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 *  A dialog that allows the user to edit the particulars of a database
 *  connection.
 */
public class ConnectionDialog extends JDialog {
   private JButton okButton = new UJButton();
   private JButton cancelButton = new UJButton();
   private JButton applyButton = new UJButton();
   private ConnectionPanel connectionPanel;
   private static JFrame parent;
   private boolean opened;
   private boolean modified;
   private int preferredWidth;
   private AbstractAction okAction = new ConnectionDialog.OKAction(this);
   private AbstractAction cancelAction = new ConnectionDialog.CancelAction(this);
   /**
    * True only while the ConnectionPanel is being constructed, so setModified(true) calls made
    * during that time are ignored.
    */
   private boolean populating = true;
   private boolean ok;
   private DatabaseConnection conn;
   private String windowTitle;
   /**
    * Set for the whole time display is showing a dialog; a second call made meanwhile returns
    * null.
    */
   private static boolean displaying;
   
   private static final int TOP_BORDER = 75;   
   private static final int BUTTON_WIDTH = 80;
   private static final int RHS_GAP = 10;
   private static final int WIDTH = 500;
   private static final int HEIGHT = 375;
   private static final int MINIMUM_WIDTH = 400;
   private static final int MINIMUM_HEIGHT = 400;

   /**
    * Result handed back by display, shared by OKAction and CancelAction.
    */
   private static DatabaseConnection currentConnection = null;

   
   public ConnectionDialog(String windowTitle, DatabaseConnection conn, boolean editByCard, boolean cardsSupported) {      
      super(IDE.theFrame, true);
      connectionPanel = new ConnectionPanel(null, this, conn, cardsSupported, okAction, cancelAction);
      populating = false;
      this.windowTitle = windowTitle;
      this.conn = conn;
      UDebug.NXJAssert(this.conn != null);
      getContentPane().setBackground(Color.green);
      getContentPane().add(connectionPanel);
      setModified(false);   
      setSize(WIDTH, HEIGHT + 50);
      addWindowListener(new WindowHandler(this));
      setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
      populate();
   }
    
   /**
    * Keeps the width at least the current width and sets the height to the panel's preferred
    * height plus insets. Example: panel 480x360, insets 24 top and 4 bottom, size 500x425 gives
    * 500x388. setSize is called only when the size differs.
    */
   public void doLayout() {
      Dimension corrected = new Dimension(1, 1);
      super.doLayout();
      Dimension size = getSize();
      Insets insets = getInsets();
      Dimension panel_pref = connectionPanel.getPreferredSize();
      corrected.width = Math.max(panel_pref.width + insets.left + insets.right, size.width);
      corrected.height = panel_pref.height + insets.top + insets.bottom;
      if (size.width != corrected.width || size.height != corrected.height)
         setSize(corrected); 
   }   
   
   public void apply() {     
   }
   
   /**
    * Centers the dialog on the IDE frame. Example: a frame at x=100 and 1000 wide gives x = 100 +
    * (1000 - 500) / 2 = 350. Math.abs keeps the coordinates non-negative.
    */
   public static DatabaseConnection display(String windowTitle, DatabaseConnection conn, boolean isNew,
                                            boolean editByCard) {
      if (displaying) return null;
      displaying = true;
      ConnectionDialog dialog = new ConnectionDialog(windowTitle, conn, isNew, editByCard);
      Rectangle bounds = IDE.theFrame.getBounds();
      Insets dlgInsets = dialog.getInsets();
      // A dialog that reports no top inset is sized as if its insets were 24 on top and 4 on the
      // bottom.
      if (dlgInsets.top == 0) {
         dlgInsets.top = 24;
         dlgInsets.bottom = 4;
      }
      dialog.setBounds(Math.abs(bounds.x + (bounds.width - WIDTH) / 2),
                       Math.abs(bounds.y + (bounds.height - HEIGHT) / 2),
                       WIDTH,
                       HEIGHT + dlgInsets.top + dlgInsets.bottom);
      dialog.validate();
      // The dialog is modal, so this returns only after one of the actions disposes it; displaying
      // is then cleared.
      dialog.setVisible(true);
      displaying = false;
      return currentConnection;
   }
    
   public void populate() {
   }
   
    /**
     *  Set the modification flag for this editor.
     */
   public void setModified(boolean newValue) {
      // While populating, setting the flag is ignored, but clearing it still goes through.
      if (newValue && populating) return;
      applyButton.setEnabled(newValue ? true : false);
      if (newValue)
         setTitle(IDEMsg.getMessage("GenerateWizDatabasePanelTitle") + " " + windowTitle + "*");
      else
         setTitle(IDEMsg.getMessage("GenerateWizDatabasePanelTitle") + " " + windowTitle);
      modified = newValue;
   }   
   
   /**
    * Closes the dialog with a null result.
    */
   static class CancelAction extends AbstractAction {
      private final ConnectionDialog dialog;
      
      CancelAction(ConnectionDialog theDialog) {
         this.dialog = theDialog;
      }
      
      public void actionPerformed(ActionEvent event) {
         dialog.setVisible(false);
         dialog.dispose();
         currentConnection = null;
      }
   }
      
   static class OKAction extends AbstractAction {
      private final ConnectionDialog dialog;
      
      OKAction(ConnectionDialog theDialog) {
         this.dialog = theDialog;
      }
      
      /**
       * The connection is stored before validation, so an invalid panel returns with the dialog
       * still open. A chosen default connection becomes the project's default. With a non-empty
       * data source the connection is tested. If the test passes, the dialog closes only if
       * createUpdateDataSource returns true; if the test fails, close stays true and the dialog
       * closes anyway.
       */
      public void actionPerformed(ActionEvent event) {
         String dataSource = dialog.connectionPanel.getDataSource();
         currentConnection = dialog.connectionPanel.getConnection();
                        
         boolean close = true;

         if (!dialog.connectionPanel.isPanelValid()) 
            return;

         if (currentConnection.isDefault)
            Project.currentProject.defaultConnection = currentConnection.name;
            
         if (dataSource != null && dataSource.length() != 0) {
            if (ConnectionPanel.test(currentConnection, false))
               close = currentConnection.createUpdateDataSource(dataSource);
         }
         if (close) {
            dialog.setVisible(false);
            dialog.dispose();
         }
      }
   }
   
   static class WindowHandler extends WindowAdapter {
      private final ConnectionDialog dialog;
      
      WindowHandler(ConnectionDialog theDialog) {
         this.dialog = theDialog;
      }
      
      /**
       * Closing is handled here because the default close operation does nothing. An unmodified
       * dialog just cancels. If modified, Yes runs OKAction, which can leave the dialog open on
       * invalid input. No cancels and falls through to the Cancel case's break. Cancel, or
       * dismissing the prompt, keeps the dialog open.
       */
      public void windowClosing(WindowEvent event) {
         int response;
         
         if (dialog.modified) {
            response = JOptionPane.showConfirmDialog(dialog, 
                                                     IDEMsg.getMessage("SaveChangesText"),
                                                     IDEMsg.getMessage("SaveChangesTitle"),
                                                     JOptionPane.YES_NO_CANCEL_OPTION,
                                                     JOptionPane.QUESTION_MESSAGE, 
                                                     null);
            switch (response) {
               case JOptionPane.YES_OPTION: 
                  new OKAction(dialog).actionPerformed(null); 
                  break;
               case JOptionPane.NO_OPTION:   
                  new CancelAction(dialog).actionPerformed(null); 
               case JOptionPane.CANCEL_OPTION: 
                  break;
            } 
         } else 
         new CancelAction(dialog).actionPerformed(null);
      }
   }
   
}
