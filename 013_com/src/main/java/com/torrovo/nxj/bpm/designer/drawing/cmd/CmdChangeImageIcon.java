/*
 * Applies or clears an image icon on the selected FigProcessHolder figures of the current drawing
 * panel, depending on the function code given to the constructor. doIt dispatches on that code.
 * CHANGE_IMAGE opens the shared file chooser, loads the chosen file and sets the resulting icon on
 * each selected holder. REMOVE_IMAGE sets their icon to null. Both paths hide the shared popup and
 * mark the panel as needing a save; the chooser and popup are static, so every instance shares
 * them.
 */
package com.torrovo.nxj.bpm.designer.drawing.cmd;

import com.torrovo.nxj.bpm.designer.drawing.graphics.FigProcessHolder;
import com.torrovo.nxj.bpm.designer.graphics.DesignerFrame;
import com.torrovo.nxj.bpm.designer.graphics.DrawingPanel;
import com.torrovo.nxj.bpm.designer.graphics.ImagePickerPopup;
import com.torrovo.nxj.bpm.designer.listeners.DesignerFrameListener;
import com.torrovo.nxj.bpm.i18n.Localizer;

import java.io.File;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.tigris.gef.base.Cmd;
import org.tigris.gef.base.Editor;
import org.tigris.gef.base.SelectionManager;
import org.tigris.gef.presentation.Fig;

public class CmdChangeImageIcon extends Cmd {
   /**
    * Static, so all commands share one chooser, and it reopens in the folder the user last
    * browsed.
    */
   private static JFileChooser fileChooser = new JFileChooser();
   /**
    * Starts at -1, which matches neither code; the constructor always overwrites it.
    */
   private int function = -1;
   public static final int CHANGE_IMAGE = 0;
   public static final int REMOVE_IMAGE = 1;


   /**
    * Accepts directories so the user can navigate, plus files whose lowercased name ends in .gif,
    * .png or .jpg.
    */
   private static class ImageOnlyFilter extends FileFilter {
      private final CmdChangeImageIcon owner;

      private ImageOnlyFilter(CmdChangeImageIcon owner) {
         this.owner = owner;
      }

      public boolean accept(File file) {
         // Lowercasing makes the test case-insensitive, so "LOGO.PNG" is accepted.
         String filename = file.getName().toLowerCase();
         if (file.isDirectory() || filename.endsWith(".gif") || filename.endsWith(".png") || filename.endsWith(".jpg")) {
            return true;
         }
         return false;
      }

      public String getDescription() {
         return "Image Files (*.gif, *.jpg, *.png)";
      }

   }


   // Shared popup; hidden whenever an image is selected or removed.
   public static ImagePickerPopup theImagePickerPopup = new ImagePickerPopup();


   public CmdChangeImageIcon(int function) {
      super("CmdChangeImageIcon");
      this.function = function;
   }


   /**
    * An unknown function code falls through the switch and does nothing.
    */
   public void doIt() {
      switch (function) {
         case CHANGE_IMAGE: {
            selectImage();
            break;
         }
         case REMOVE_IMAGE: {
            removeImage();
            break;
         }
      }
   }


   /**
    * Does nothing, so an icon change cannot be reverted through this command.
    */
   public void undoIt() {
      //NOOP
   }


   /**
    * Figures that are not FigProcessHolder are skipped; an empty selection changes nothing, but
    * the popup is still hidden.
    */
   private void removeImage() {
      DrawingPanel dp = DesignerFrameListener.getCurrentDrawingPanel();
      if (dp != null) {
         Editor editor = dp.getEditor();
         SelectionManager sm = editor.getSelectionManager();
         if (sm.size() != 0) {
            Fig fig;
            Iterator iter = sm.getFigs().iterator();
            while (iter.hasNext()) {
               fig = (Fig) iter.next();
               if (fig instanceof FigProcessHolder) {
                  ((FigProcessHolder) fig).setIcon(null);
               }
            }
         }
      }

   
      // Runs even when there is no current panel.
      theImagePickerPopup.setVisible(false);
      // Saver
      if (dp != null) {
         dp.setShouldSave(true);
      }
   }




   /**
    * A visible popup is hidden before the modal chooser opens.
    */
   private void selectImage() {
      if (theImagePickerPopup.isShowing()) {
         theImagePickerPopup.setVisible(false);
      }
      String title = "Select Image";
      fileChooser.setDialogTitle(title);
      // Title and filter are set on every call because the chooser is shared between instances.
      fileChooser.setFileFilter(new ImageOnlyFilter(this));
      title = "Select";
      // The second argument is the approve button text, so the button reads "Select".
      int result = fileChooser.showDialog(DesignerFrameListener.getFrame(),title);
      
      // Only an explicit cancel returns early; any other result goes on to read the selected file.
      if(result == JFileChooser.CANCEL_OPTION) {
         return;
      }
      File imageFile = fileChooser.getSelectedFile();
      
      
      // ImageIcon loads the file at once; a file it cannot read gives a width and height of -1.
      ImageIcon imgIcon = new ImageIcon(imageFile.getAbsolutePath());
      // A negative size means the load failed, so an error dialog is shown and no figure is
      // changed.
      if (imgIcon == null || imgIcon.getIconHeight() < 0 || imgIcon.getIconWidth() < 0) {
         String errorMsg = Localizer.localize("DesignerGUIMessages", "cmdChangeImageIcon.error.message.fmt");
         JOptionPane.showMessageDialog(DesignerFrameListener.getFrame(), errorMsg, DesignerFrame.APP_NAME, JOptionPane.ERROR_MESSAGE);
      } 
      else {


         // Reached only after a successful load, so each selected holder gets the same icon
         // instance.
         DrawingPanel dp = DesignerFrameListener.getCurrentDrawingPanel();
         if (dp != null) {
            Editor editor = dp.getEditor();
            SelectionManager sm = editor.getSelectionManager();
            if (sm.size() != 0) {
               Fig fig;
               Iterator iter = sm.getFigs().iterator();
               while (iter.hasNext()) {
                  fig = (Fig) iter.next();
                  if (fig instanceof FigProcessHolder) {
                     ((FigProcessHolder) fig).setIcon(imgIcon);
                  }
               }
            }
         }



         // Saver
         if (dp != null) {
            dp.setShouldSave(true);
         }
      }
   }// end selectImage



}
