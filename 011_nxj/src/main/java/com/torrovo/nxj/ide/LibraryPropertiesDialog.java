/*
 * Shows a modal dialog, owned by the IDE frame, that displays the project file path for a library
 * node. The path is derived from the node's file path and shown next to a "Path:" label in an
 * inner panel with null layout. The panel positions its components itself and reports a preferred
 * size, which display uses to center the dialog over the frame. Enter and Escape are bound to
 * actions that only hide the dialog, and that ends the modal wait in display.
 */
package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class LibraryPropertiesDialog extends  JDialog
{
    /**
     * Starting content width, and also the minimum width that getPreferredSize reports.
     */
    private static final int WIDTH = 200;
    private static final int BOTTOM_INSET = 20;
   
    private static final int HEIGHT = 180;
   
    private static final int DIALOG_TITLE_GAP = 25;
    private static final int LH_GAP = 20;
    private static final int RH_GAP = 20;
    private static final int BOTTOM_GAP = 10;
    private static final int LABEL_GAP = 20;
    private static final int BUTTON_GAP = 10;
    private static final int BUTTON_WIDTH = 90;
    private static final int BUTTON_HEIGHT = 25;
    private static final int ROW_GAP = 10;
    private static final int TEXT_WIDTH = 250;
    private static final int TEXT_HEIGHT = 150;

    /**
     * Holds the most recently displayed instance; each call to display replaces it.
     */
    private static LibraryPropertiesDialog dialog ;
    private  InnerPanel innerPanel; // hold our elements

    private static String TITLE  = "Library Properties";
    
    LibraryPropertiesDialog(LibraryNode libNode)
    {
        // Modal with the IDE frame as owner, so setVisible(true) blocks the caller until the
        // dialog is hidden.
        super(IDE.theFrame, TITLE, true);
        innerPanel = new InnerPanel(libNode);
        Insets in = getInsets();
        BoxLayout box = new BoxLayout(getContentPane(), BoxLayout.Y_AXIS );
        // The insets are added so the content area starts at WIDTH by HEIGHT, but display later
        // replaces this size with the preferred size through setBounds.
        setSize(WIDTH + in.left + in.right, HEIGHT + in.top + in.bottom);

        if (!System.getProperty("os.name").equals("Linux")) {
            setResizable(false);
        }

        getContentPane().add(innerPanel);
        getContentPane().setLayout(box);
        setResizable(true);
    }


    /**
     * Builds a new dialog for the node, centers it over the IDE frame at its preferred size, and
     * blocks until it is hidden.
     */
    public static void display(LibraryNode libNode)
    {
        // Allocate dialog, size it and display it
        dialog = new LibraryPropertiesDialog(libNode);
        Rectangle rect = IDE.theFrame .getBounds();
        Dimension dim = dialog.getPreferredSize();
        // Example: a frame at x=100 that is 800 wide and a dialog 400 wide give x = 100 + (800 -
        // 400) / 2 = 300; a dialog larger than a frame at 0 would go negative and is clamped to 0.
        dialog.setBounds(
                Math.max(0, rect.x + (rect.width - dim.width) / 2), // dialog originates on screen
                Math.max(0, rect.y + (rect.height - dim.height) / 2), // dialog originates on screen
                dim.width, dim.height
        );

        dialog.validate();
        // Because the dialog is modal, this returns only after OK or Cancel hides it.
        dialog.setVisible(true);
    }
   
    class InnerPanel extends JPanel
    {
        private JLabel pathLabel = new JLabel();
        private JLabel pathField = new JLabel();
        private AbstractAction okAction = new OKAction();
        private AbstractAction cancelAction = new CancelAction();
        private JButton okButton = new JButton();
        private JButton cancelButton = new JButton();

        public InnerPanel(LibraryNode libNode)
        {
           MnemonicMessage OK = IDEMsg.getMnemonicMessage("OkMM");
           IDEMsg.getMnemonicMessage("CancelMM");
           // Example: "C:\work\mylib\x.jar" becomes "C:/work/mylib/x.jar", libDir "C:/work/mylib",
           // libName "mylib.prj", and on Windows the shown text is "C:\work\mylib\mylib.prj".
           String libPath = libNode.getFilePath().replace('\\','/');
           // The path must contain a '/' or '\', or substring(0, -1) throws
           // StringIndexOutOfBoundsException.
           String libDir = libPath.substring(0, libPath.lastIndexOf('/'));

           String libName;
           int lastSlashInd = libDir.lastIndexOf('/');
           // If the directory has no separator, the whole directory string is used as the project
           // name.
           if(lastSlashInd == -1)
           {
              libName = libDir + ".prj";
           }
           else
           {
              libName = libDir.substring(lastSlashInd + 1) + ".prj";
           }
           libDir = libDir.replace('/',File.separatorChar);
           String dispName = libDir + File.separator + libName;
           // With no layout manager, every position comes from doLayout below.
           setLayout(null);
           pathLabel.setText("Path:");
           add(pathLabel);
           pathField.setText(dispName);
           add(pathField);
           okButton.setText(OK.getText());
           okButton.setMnemonic(OK.getMnemonic());
           okButton.addActionListener(okAction);
           add(okButton);
           add(cancelButton);

           // Enter runs OK and Escape runs Cancel while focus is anywhere inside this panel; both
           // only hide the dialog.
           registerKeyboardAction(okAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                                   JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
           registerKeyboardAction(cancelAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                                   JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        }

        @Override
        public void doLayout() {
            Dimension dim = getSize();
            Dimension topDim = pathLabel.getPreferredSize();
            Dimension tfDim = pathField.getPreferredSize();
            Dimension obDim = okButton.getPreferredSize();
            Dimension cbDim = cancelButton.getPreferredSize();
            // Uses the wider of the two buttons so the OK button has a stable width.
            int buttonWidth = Math.max(obDim.width, cbDim.width);
            int lblWidth = topDim.width;
            int tfWidth = tfDim.width;
            int lx = LH_GAP, y = 40;

            pathLabel.setBounds(lx, y, lblWidth, topDim.height);
            lx += lblWidth + LABEL_GAP;
            pathField.setBounds(lx,y,tfWidth, tfDim.height);

            // Centers the OK button horizontally and keeps it BOTTOM_GAP pixels above the panel's
            // bottom edge.
            lx = (dim.width - buttonWidth) / 2;
            okButton.setBounds(lx, dim.height - obDim.height - BOTTOM_GAP, buttonWidth, obDim.height);
        }

        @Override
        public Dimension getPreferredSize() {
            Dimension topDim = pathLabel.getPreferredSize();
            Dimension tfDim = pathField.getPreferredSize();
            Dimension obDim = okButton.getPreferredSize();
            Dimension cbDim = cancelButton.getPreferredSize();
            int buttonWidth = Math.max(obDim.width, cbDim.width);
            int lblWidth = topDim.width;
            int tfWidth = tfDim.width;
            // Example: a 30-pixel label and a 300-pixel path give 20 + 30 + 20 + 300 + 20 = 390,
            // which is above the 200 minimum.
            int width = LH_GAP + lblWidth + LABEL_GAP + tfWidth + RH_GAP;
                               
            width = Math.max(WIDTH, width);
            // 60 pixels of padding above and 60 below the path row and OK button.
            return new Dimension(width, 60 + tfDim.height + obDim.height + 60);
        }
       
        class OKAction extends AbstractAction
        {
            public void actionPerformed(ActionEvent e)
            {
              LibraryPropertiesDialog.this.setVisible(false);
            }
        }

        class CancelAction extends AbstractAction
        {
            public void actionPerformed(ActionEvent e)
            {
                LibraryPropertiesDialog.this.setVisible(false);
            }
        }
    }
}
