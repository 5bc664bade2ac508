/*
 * Shows an error as a one-line read-only message above a hidden, scrollable details area that the
 * Details button reveals or hides. Both constructors build the widgets, hide the details panel,
 * pack and center the window on screen. Callers then fill in text with setMessage and setDetails
 * and show the dialog, and the show override packs again before display. Toggling details repacks
 * and recenters the dialog. The Close button, the window close box, Enter and Escape all dispose
 * the dialog.
 */
package com.torrovo.nxj.bpm.designer.graphics;

import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.util.DesignerTextArea;
import com.torrovo.nxj.bpm.designer.util.DesignerTextField;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

public class ErrorDialog extends javax.swing.JDialog implements com.torrovo.nxj.bpm.designer.graphics.EnterEscapeListeningDialog {

    private com.torrovo.nxj.bpm.designer.util.DesignerTextField txt_message;
    /**
     * Holds the scrolled details area; its visibility is the only state the Details toggle reads
     * and flips.
     */
    private javax.swing.JPanel jPanel3;
    private javax.swing.JScrollPane jScrollPaneDetails;
    private com.torrovo.nxj.bpm.designer.util.DesignerTextArea txtArea_details;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JButton jButtonClose;
    private javax.swing.JButton jButtonDetails;

    /** Creates new form ErrorDialog */
    public ErrorDialog(javax.swing.JFrame parent, boolean modal) {
        super(parent, modal);        
        initComponents();
        // The dialog starts in its compact form, so pack here measures only the message row and
        // the button row.
        jPanel3.setVisible(false);
        pack();
        java.awt.Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        java.awt.Dimension dialogSize = this.getSize();

        // Centers the packed dialog on the screen: for a 1920 by 1080 screen and a 520 by 110
        // dialog the location is (700, 485).
        this.setLocation((screenSize.width-dialogSize.width)/2, (screenSize.height-dialogSize.height)/2);
    }

    /**
     * Same setup as the frame-owned constructor, for a dialog opened on top of another dialog.
     */
    public ErrorDialog(javax.swing.JDialog parent, boolean modal) {
        super(parent, modal);
        initComponents();
        jPanel3.setVisible(false);
        pack();

        java.awt.Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        java.awt.Dimension dialogSize = this.getSize();

        this.setLocation((screenSize.width-dialogSize.width)/2, (screenSize.height-dialogSize.height)/2);
    }

    /**
     * Text set after construction still gets room on screen, because show calls pack again before
     * display.
     */
    public void setMessage(String message) {
        this.txt_message.setText(message);
    }

    public void setDetails(String details) {
        this.txtArea_details.setText(details);
    }

    /**
     * Lays out three rows in a GridBagLayout: the message field, the hidden details panel and the
     * button row. Only the details row has vertical weight, so it alone takes extra height when
     * the dialog grows.
     */
    private void initComponents() {
        txt_message = new DesignerTextField();
        jPanel3 = new javax.swing.JPanel();
        jScrollPaneDetails = new javax.swing.JScrollPane();
        txtArea_details = new DesignerTextArea();
        jPanel1 = new javax.swing.JPanel();
        jButtonClose = new javax.swing.JButton();
        jButtonDetails = new javax.swing.JButton();
        java.awt.GridBagConstraints gridBagConstraints1;

        getContentPane().setLayout(new java.awt.GridBagLayout());

        setTitle("Error");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        // The preferred width of 500 sets the dialog's packed width, since the field spans its
        // whole row and fills it horizontally.
        txt_message.setPreferredSize(new java.awt.Dimension(500, 20));
        txt_message.setEditable(false);
        txt_message.setMinimumSize(new java.awt.Dimension(500, 40));
        txt_message.setBackground(Color.WHITE);
        txt_message.setAllowCut(false);
        txt_message.setAllowPaste(false);
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        // REMAINDER ends the grid row, so the next component added starts a new row below.
        gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        gridBagConstraints1.weightx = 1.0;
        getContentPane().add(txt_message, gridBagConstraints1);

        jPanel3.setLayout(new java.awt.BorderLayout());

        // The width here is overridden by the BOTH fill across the row, so the 400 height is what
        // matters: it sets how tall the details area asks to be when shown.
        jScrollPaneDetails.setPreferredSize(new java.awt.Dimension(12, 400));
        jScrollPaneDetails.setBorder(new javax.swing.border.TitledBorder(DesignerMsg.getMessage("dialog_error_border_details_txt")));
        jScrollPaneDetails.setAutoscrolls(true);

        // With line wrapping on, long detail lines break at the viewport width and the area
        // scrolls only vertically.
        txtArea_details.setLineWrap(true);
        txtArea_details.setEditable(false);
        txtArea_details.setAllowCut(false);
        txtArea_details.setAllowPaste(false);


        jScrollPaneDetails.setViewportView(txtArea_details);

        jPanel3.add(jScrollPaneDetails, java.awt.BorderLayout.CENTER);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        getContentPane().add(jPanel3, gridBagConstraints1);


        jButtonClose.setText(DesignerMsg.getMessage("dialog_error_btn_close_txt"));
        jButtonClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCloseActionPerformed(evt);
            }
        });

        jPanel1.add(jButtonClose);

        jButtonDetails.setText(DesignerMsg.getMessage("dialog_error_btn_details_txt"));

        jButtonDetails.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonDetailsActionPerformed(evt);
            }
        });

        jPanel1.add(jButtonDetails);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        gridBagConstraints1.weightx = 1.0;
        getContentPane().add(jPanel1, gridBagConstraints1);
    }

    /**
     * Flips the details panel and relabels the button for the next click: it reads Less Details
     * while the panel shows and Details while it is hidden.
     */
    private void jButtonDetailsActionPerformed (java.awt.event.ActionEvent evt) {
        String title = "";
        if (jPanel3.isVisible()) {
            jPanel3.setVisible(false);
            title = com.torrovo.nxj.bpm.designer.ResourceLoader.getMessage("dialog.error.btn.details", "Details");
        } else {
            jPanel3.setVisible(true);
            title = com.torrovo.nxj.bpm.designer.ResourceLoader.getMessage("dialog.error.btn.lessDetails", "Less Details");
        }
        jButtonDetails.setText(title);
        // Repacking is needed because showing or hiding the panel changes the preferred height.
        // Recentering then keeps the resized dialog in the middle of the screen.
        this.pack();

        java.awt.Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        java.awt.Dimension dialogSize = this.getSize();

        this.setLocation((screenSize.width-dialogSize.width)/2, (screenSize.height-dialogSize.height)/2);
    }

    /**
     * Hides and then disposes, the same sequence the window close box uses.
     */
    private void jButtonCloseActionPerformed (java.awt.event.ActionEvent evt) {
        setVisible(false);
        dispose();
    }

    /** Closes the dialog */
    final void closeDialog(java.awt.event.WindowEvent evt) {                                     
        setVisible(false);
        dispose();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        // Opens a modal test dialog with no message, owned by a new frame that is never shown;
        // because the dialog is modal, show blocks until it closes.
        new ErrorDialog(new javax.swing.JFrame(), true).show();
    }

    @Override
    public void doEnterKeyPressed() {
        // Enter closes the dialog without any other action, the same as Escape.
        this.dispose();
    }

    @Override
    public void doEscapeKeyPressed() {
        this.dispose();
    }

    @Override
    protected JRootPane createRootPane ()
    {
        // JDialog calls this during its own construction, before initComponents runs, so every
        // instance gets these key bindings. Each action calls back into the dialog only when its
        // key is pressed.
        JRootPane rootPane = new JRootPane();

        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes the key work whichever child inside the dialog
        // has focus.
        rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escPressed");

        rootPane.getActionMap().put("escPressed", new AbstractAction("escPressed")
        {
            public void actionPerformed (ActionEvent actionEvent)
            {
                ErrorDialog.this.doEscapeKeyPressed();
            }
        });

        rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enterPressed");

        rootPane.getActionMap().put("enterPressed", new AbstractAction("enterPressed")
        {
            public void actionPerformed (ActionEvent actionEvent)
            {
                ErrorDialog.this.doEnterKeyPressed();
            }
        });

        return rootPane;
    }

    @Override
    public void show() {
        // Packing on every show fits the dialog to whatever message and details were set since
        // construction; the position set earlier is kept.
        this.pack();
        super.show();
    }
}
