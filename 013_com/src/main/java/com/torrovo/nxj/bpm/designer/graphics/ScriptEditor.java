/*
 * Modal-capable dialog for editing a block of script text, seeded by showEditor and read back with
 * getText and getResultCode after it closes. Done copies the text pane into text; when allowEmpty
 * is false it rejects blank text with an error box and keeps the dialog open. Cancel and the
 * window close button hide and dispose the dialog. Enter and Escape are bound in createRootPane to
 * the same Done and Cancel handlers. The load button replaces the pane content with a file decoded
 * as UTF-8, which reaches text only when Done is pressed.
 */
package com.torrovo.nxj.bpm.designer.graphics;

import com.torrovo.nxj.bpm.designer.Designer;
import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.util.DesignerTextArea;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultStyledDocument;

public class ScriptEditor extends javax.swing.JDialog implements EnterEscapeListeningDialog{
 
    /**
     * CANCEL_OPTION is the starting value, OK_OPTION is set by an accepted Done, and ERROR by a
     * Done rejected for blank text.
     */
    public final static int ERROR = -1;
    public final static int OK_OPTION=0;
    public final static int CANCEL_OPTION=1;
    /**
     * When false, Done refuses text that is empty after trimming. Only the two-argument showEditor
     * changes it, and the value carries over to later calls.
     */
    public boolean allowEmpty=true;
    private int resultCode=CANCEL_OPTION;
    /**
     * Holds the text passed to showEditor and is overwritten on every Done press, including one
     * rejected as blank.
     */
    private String text;
    private JFileChooser fc ;
    /** Creates new form ScriptEditor */
    public ScriptEditor(JDialog parent, boolean modal) {
        // A JDialog creates its root pane during super, so the Enter and Escape bindings exist
        // before initComponents builds the form.
        super(parent, modal);
        initComponents();
        jTextPaneEditor.setDocument(new DefaultStyledDocument());
        
        // pack runs first so getSize returns the laid-out size used for centering.
        this.pack();
        //Get/use the screen Size to centre frame.
        Dimension screenSize =   Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = this.getSize();
        
        
        // Centers on the screen: a 1920 by 1080 screen and a 440 by 320 dialog give the point 740,
        // 380.
        this.setLocation(
                (screenSize.width - frameSize.width)/2,
                (screenSize.height - frameSize.height)/2);
        
        // The first entry is a localized prompt, followed by fixed type names.
        jComboBoxEditorType.addItem(DesignerMsg.getMessage("dialog_scriptEditor_combo_title"));
        jComboBoxEditorType.addItem("HTML");
        jComboBoxEditorType.addItem("Text");
        jComboBoxEditorType.addItem("Java");
        jComboBoxEditorType.addItem("Perl");
        // the editor type selection is not in use
        jComboBoxEditorType.setVisible(false);
        jButtonEditor.setVisible(false);
    
    }
    
    /**
     * A null text is shown as empty. For a modal dialog, show blocks until the dialog is hidden,
     * so the caller can read getResultCode and getText right afterwards.
     */
    public void showEditor(String text){
    	if (text==null) text="";
    	this.text=text;
        jTextPaneEditor.setText(this.text);
        show();
    }
    
    /**
     * Works like the one-argument form but also sets allowEmpty, which stays in effect for later
     * calls.
     */
    public void showEditor(String text, boolean allowEmpty){
    	if (text==null) text="";
    	this.text=text;
        jTextPaneEditor.setText(this.text);
        this.allowEmpty=allowEmpty;
        show();
    }

    /**
     * Returns the text last passed to showEditor, or, after a Done press, the pane content at that
     * press; Cancel restores nothing.
     */
    public String getText(){
        return this.text;
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {
        // One chooser is kept per dialog, so repeated loads reopen in the folder last browsed.
        fc = new JFileChooser();
        jPanel1 = new javax.swing.JPanel();
        jButtonDone = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextPaneEditor = new DesignerTextArea();
        jTextPaneEditor.setFont(new Font("Monospaced", Font.PLAIN, 11));

        jPanel2 = new javax.swing.JPanel();
        jComboBoxEditorType = new javax.swing.JComboBox();
        jButtonEditor = new javax.swing.JButton();
        jButtonFileLoad = new javax.swing.JButton();

        getContentPane().setLayout(new java.awt.GridBagLayout());

        java.awt.GridBagConstraints gridBagConstraints1;
        String title=DesignerMsg.getMessage("dialog_scriptEditor_title");
        setTitle(title);

        addWindowListener(new java.awt.event.WindowAdapter()
        {
            public void windowClosing(java.awt.event.WindowEvent evt)
            {
                closeDialog(evt);
            }
        });

        // FlowLayout alignment 2 is RIGHT, so Done and Cancel sit at the right edge.
        jPanel1.setLayout(new java.awt.FlowLayout(2, 5, 5));

        jButtonDone.setText(DesignerMsg.getMessage("dialog_scriptEditor_btn_done_txt"));
        // As the default button, Done is also the target of the root pane's Enter handling.
        this.getRootPane().setDefaultButton(jButtonDone);
        jButtonDone.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jButtonDoneActionPerformed(evt);
            }
        });

        jPanel1.add(jButtonDone);

        jButtonCancel.setText(DesignerMsg.getMessage("dialog_scriptEditor_btn_cancel_txt"));
        jButtonCancel.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jButtonCancelActionPerformed(evt);
            }
        });

        jPanel1.add(jButtonCancel);

        // The button panel takes column 1 of the bottom row and all spare width there.
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new java.awt.Insets(3, 3, 3, 3);
        gridBagConstraints1.weightx = 1.0;
        getContentPane().add(jPanel1, gridBagConstraints1);

        jScrollPane1.setPreferredSize(new java.awt.Dimension(400, 250));
        jScrollPane1.setViewportView(jTextPaneEditor);

        // gridwidth 0 is REMAINDER, so the editor spans the whole top row; with both weights at 1
        // it takes all extra space when the dialog grows.
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridwidth = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.insets = new java.awt.Insets(10, 10, 10, 10);
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        getContentPane().add(jScrollPane1, gridBagConstraints1);

        // FlowLayout alignment 0 is LEFT, so the load button sits at the left of the bottom row.
        jPanel2.setLayout(new java.awt.FlowLayout(0, 5, 5));

        jComboBoxEditorType.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(java.awt.event.ItemEvent evt)
            {
                jComboBoxEditorTypeItemStateChanged(evt);
            }
        });

        jPanel2.add(jComboBoxEditorType);

        jButtonEditor.setActionCommand("openEditor");
        jButtonEditor.setText(DesignerMsg.getMessage("dialog_scriptEditor_btn_editor_txt"));
        jPanel2.add(jButtonEditor);

        jButtonFileLoad.setText(DesignerMsg.getMessage("dialog_scriptEditor_btn_loadFromFile_txt"));
        jButtonFileLoad.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jButtonFileLoadActionPerformed(evt);
            }
        });

        jPanel2.add(jButtonFileLoad);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new java.awt.Insets(3, 3, 3, 3);
        getContentPane().add(jPanel2, gridBagConstraints1);

    }

    /**
     * Opens the chooser with no parent and, on approval, replaces the pane content with the file;
     * text and resultCode stay unchanged until Done. Dismissing the chooser does nothing.
     */
    private void jButtonFileLoadActionPerformed(java.awt.event.ActionEvent evt)
    {
        try
        {
            int returnValue = fc.showOpenDialog(null);
            if (returnValue==JFileChooser.APPROVE_OPTION)
            {
                
                File fileToOpen = fc.getSelectedFile();
                BufferedInputStream in=new BufferedInputStream(new FileInputStream(fileToOpen));
                ByteArrayOutputStream content=new ByteArrayOutputStream();
                
                int bufSize=8192;
                byte[] chunk=new byte[bufSize];
                
                // read the whole file into memory before decoding it
                int bytes=in.read(chunk, 0, bufSize);
                // read returns -1 only at end of file, and each pass appends just the bytes
                // actually read, which may be fewer than 8192.
                while (bytes!=-1)
                {
                    content.write(chunk, 0, bytes);
                    bytes=in.read(chunk, 0, bufSize);
                }
                
                in.close();
                
                // Decoding once after all bytes are collected keeps a multi-byte UTF-8 character
                // from being split across two chunks.
                jTextPaneEditor.setText(new String(content.toByteArray(), "UTF8"));
            }
            
        } catch (FileNotFoundException e)
        {
            // FileNotFoundException must be caught before IOException because it is a subclass.
            // Each branch shows its own message with the stack trace as details and logs that same
            // message.
            ErrorDialog errorDialog=new ErrorDialog(this, true);
            errorDialog.setMessage(DesignerMsg.getMessage("ErrorLoadingFile1_txt"));
            
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            
            errorDialog.setDetails(sw.toString());
            errorDialog.show();
            
            Designer.logger.error(DesignerMsg.getMessage("ErrorLoadingFile1_txt"), e);
        } catch (java.io.IOException e)
        {
            ErrorDialog errorDialog=new ErrorDialog(this, true);
            errorDialog.setMessage(DesignerMsg.getMessage("ErrorLoadingFile2_txt"));
            
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            
            errorDialog.setDetails(sw.toString());
            errorDialog.show();
            
            Designer.logger.error(DesignerMsg.getMessage("ErrorLoadingFile2_txt"), e);
        }
        
    }

    private void jComboBoxEditorTypeItemStateChanged(java.awt.event.ItemEvent itemevent)
    {
    }

    /**
     * Hides, disposes and marks the result as cancelled; called by the Cancel button and by Escape
     * with a null event.
     */
    private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt)
    {
        this.setVisible(false);
        this.dispose();
        resultCode=CANCEL_OPTION;
        
    }

    private void jButtonDoneActionPerformed(java.awt.event.ActionEvent evt)
    {
       
        // Called by Done and by Enter with a null event, which is never read.
        this.text=jTextPaneEditor.getText();
       // Example: with allowEmpty false, text of only spaces trims to length 0, so an error box
       // appears, resultCode becomes ERROR and the dialog stays open for editing.
       if (!this.allowEmpty){ 
    	   if (text.trim().length()<1) {
        	   JOptionPane.showMessageDialog(this, 
        			   DesignerMsg.getMessage("scripteditor_warn_empty_txt"),
        			   DesignerMsg.getMessage("BPMDesigner_title"), JOptionPane.ERROR_MESSAGE);
        	   resultCode=ERROR;
        	   return;
           }
       }
       this.setVisible(false);
        this.dispose();
        resultCode=OK_OPTION;
    }

    /** Closes the dialog */
    final void closeDialog(java.awt.event.WindowEvent evt)
    {
        // Closing from the title bar leaves resultCode as it was: CANCEL_OPTION at first, ERROR
        // after a rejected Done, or a value left from an earlier use.
        this.setVisible(false);
        this.dispose();
    }

    /**
     * @return result of user action
     */
    public int getResultCode(){
        return resultCode;
    }
    
    // Variables declaration
    private javax.swing.JPanel jPanel1;
    private javax.swing.JButton jButtonDone;
    private javax.swing.JButton jButtonCancel;
    private javax.swing.JScrollPane jScrollPane1;
    private DesignerTextArea jTextPaneEditor;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JComboBox jComboBoxEditorType;
    private javax.swing.JButton jButtonEditor;
    private javax.swing.JButton jButtonFileLoad;
    // End of variables declaration

    
    public void doEnterKeyPressed() {
    	// Enter behaves exactly like pressing Done.
    	jButtonDoneActionPerformed(null);
    	
    }

    
    public void doEscapeKeyPressed() {
    	jButtonCancelActionPerformed(null);
    	
    }
    
	/**
	 * Escape and Enter are bound at WHEN_IN_FOCUSED_WINDOW so they fire whichever child has focus,
	 * unless the focused component has its own binding for that key.
	 */
	protected JRootPane createRootPane() 
	{
		JRootPane rootPane = new JRootPane();
		rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escPressed");
		rootPane.getActionMap().put("escPressed", new AbstractAction("escPressed") 
							{
								public void actionPerformed(ActionEvent actionEvent) 
								{
									doEscapeKeyPressed();
								}
							});
		
		rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enterPressed");
		rootPane.getActionMap().put("enterPressed", new AbstractAction("enterPressed") 
							{
								public void actionPerformed(ActionEvent actionEvent) 
								{
									doEnterKeyPressed();
								}
							});
		return rootPane;
	}
}
