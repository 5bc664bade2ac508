/*
 * Modal dialog that asks for a log file and merges it through the source-control system. display()
 * builds the dialog, stores it in the static dialog field and centres it on the IDE frame. The
 * inner panel places a label, a path field and OK and Cancel buttons by hand. Activating the path
 * field opens a file chooser that writes the chosen path back into the field. OK counts the log's
 * newline characters, hands its own run() to BackgroundHandler with that count, and then reports
 * either the source-control exception or the merge arguments that run() stored.
 */
package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

public class MergeFromLogDialog extends JDialog {
    /**
     * Layout constants in pixels; WIDTH and HEIGHT are the client area before the window
     * decorations are added.
     */
    private static final int WIDTH = 450;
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
    private static final int ROW_GAP = 30;
    private static final int TEXT_WIDTH = 250;
    private static final int TEXT_HEIGHT = 150;

    /**
     * Set by display() and read by OKAction to switch the cursor, so OKAction uses this field
     * rather than the enclosing instance, and display() must have run first.
     */
    private static MergeFromLogDialog dialog;
    private        InnerPanel         innerPanel;
    private static String             TITLE = IDEMsg.getMessage("MergeFromLogTitle");

    MergeFromLogDialog() {
        super(IDE.theFrame, TITLE, true);

        Insets     insets;
        BoxLayout  bl;

        insets = getInsets();
        bl = new BoxLayout(getContentPane(), BoxLayout.Y_AXIS);

        // Outer size is the fixed client size plus the decoration insets; display() covers the
        // case where the insets are reported as zero.
        setSize(WIDTH + insets.left + insets.right,
                HEIGHT + insets.top + insets.bottom);
        // The dialog has a fixed size on every system except when os.name is exactly "Linux".
        if (! System.getProperty("os.name").equals("Linux")) {
            setResizable(false);
        }

        innerPanel = new InnerPanel();
        getContentPane().add(innerPanel);
        // The content pane stacks its children vertically; here it holds only the inner panel.
        getContentPane().setLayout(bl);
    }

    /**
     * Re-applies the fixed size on every layout pass, so a resize by the user, which is possible
     * on Linux, is undone the next time the dialog lays out.
     */
    public void doLayout() {
        Insets     insets;

        insets = getInsets();
        setSize(WIDTH + insets.left + insets.right,
                HEIGHT + insets.top + insets.bottom);
        super.doLayout();
    }

    public static void display() {
        Insets     insets;
        Rectangle  parentRect;

        parentRect = IDE.theFrame.getBounds();

        dialog = new MergeFromLogDialog();

        insets = dialog.getInsets();
        // When the top inset is 0, 24 and 4 are used for the title bar and the bottom border, so
        // the height still leaves HEIGHT pixels inside.
        if (insets.top == 0) {
            // No insets reported; assume default decoration sizes.
            insets.top = 24;
            insets.bottom = 4;
        }

        // Centres the dialog on the IDE frame and clamps it to 0: a frame at x=100 and 1000 wide
        // gives 100 + (1000 - 450) / 2 = 375, while a 300-wide frame at x=0 gives -75, which is
        // clamped to 0. The width ignores the side insets; the height adds the top and bottom
        // insets.
        dialog.setBounds(
            Math.max(0, parentRect.x + (parentRect.width - WIDTH) / 2),
            Math.max(0, parentRect.y + (parentRect.height - HEIGHT) / 2),
            WIDTH, HEIGHT + insets.top + insets.bottom);
        // validate() lays the dialog out before setVisible, which blocks here until the modal
        // dialog is hidden.
        dialog.validate();
        dialog.setVisible(true);
    }

    /**
     * Hand-placed contents of the dialog; the panel is also the path field's action listener, and
     * that listener opens the file chooser.
     */
    class InnerPanel extends JPanel implements ActionListener {
        JLabel          logLabel = new JLabel();
        UActionTextField  logField = new UActionTextField();
        private AbstractAction   okAction = new OKAction();
        private AbstractAction   cancelAction = new CancelAction();
        private JButton          okButton = new JButton();
        private JButton          cancelButton = new JButton();
        
        public InnerPanel() {
            MnemonicMessage   okMnem, cancelMnem;
            MnemonicMessage   logMnem;
            
            okMnem = IDEMsg.getMnemonicMessage("OkMM");
            cancelMnem = IDEMsg.getMnemonicMessage("CancelMM");
            logMnem = IDEMsg.getMnemonicMessage("MergeFromLogMM");
            
            setLayout(null);
            
            logLabel.setText(logMnem.getText());
            logLabel.setDisplayedMnemonic(logMnem.getMnemonic());
            logLabel.setLabelFor(logField);
            
            // Starts from the last log file remembered in the preferences, preselected so that
            // typing replaces it.
            logField.setText(IDEPreferences.lastLogFile);
            logField.addActionListener(this);
            logField.getTextField().selectAll();
            
            add(logLabel);
            add(logField);
            
            okButton.setText(okMnem.getText());
            okButton.setMnemonic(okMnem.getMnemonic());
            okButton.addActionListener(okAction);
            
            cancelButton.setText(cancelMnem.getText());
            cancelButton.setMnemonic(cancelMnem.getMnemonic());
            cancelButton.addActionListener(cancelAction);
            
            add(okButton);
            add(cancelButton);
            
            // Enter and Escape anywhere inside the panel trigger OK and Cancel, the same actions
            // the buttons use.
            registerKeyboardAction(okAction, "",
                    KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                    WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            registerKeyboardAction(cancelAction, "",
                    KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                    WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        }
        
        /**
         * Opens a single-file chooser filtered to .log files and starting in the directory of the
         * current project file. The absolute path of an approved choice is copied into the field;
         * cancelling the chooser leaves the field unchanged.
         */
        public void actionPerformed(ActionEvent e) {
            OpenFileChooser  chooser;
            String          projectPath;
            String           dirPath;
            
            chooser = new OpenFileChooser();
            // Backslashes become slashes so that one lastIndexOf finds the directory on any
            // platform: C:\work\app.prj becomes C:/work/app.prj, then C:/work, then C:\work on
            // Windows. The path must contain a separator, because otherwise lastIndexOf returns -1
            // and substring(0, -1) throws.
            projectPath = Project.currentProject.path.replace('\\', '/');
            dirPath = projectPath.substring(0, projectPath.lastIndexOf('/')).replace('/', File.separatorChar);

            chooser.setDialogTitle(IDEMsg.getMessage("ChooseLogTitle"));
            chooser.setDialogType(JFileChooser.OPEN_DIALOG);
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            chooser.setMultiSelectionEnabled(false);
            chooser.setCurrentDirectory(new File(dirPath));
            
            chooser.setFileFilter(new ExtensionFileFilter(
                new String []{ ".log" }, IDEMsg.getMessage("Log Files")));
            
            if (chooser.showDialog(IDE.theFrame,
                                   IDEMsg.getMessage("ChooseLabel")) ==
                   JFileChooser.APPROVE_OPTION) {
                File selectedFile = chooser.getSelectedFile();
                
                logField.setText(selectedFile.getAbsolutePath());
            }
        }
        
        /**
         * Puts the label and the field on one row at the top and the two buttons at the bottom
         * right. With a 450-wide panel and an 80-wide label, textX = 20 + 80 + 20 = 120 and
         * textWidth = 450 - 20 - 120 - 20 = 290. Both buttons take the wider of the two preferred
         * widths; at 80 they sit at x = 270 and x = 350, touching each other, 20 from the right
         * edge and 10 above the bottom.
         */
        public void doLayout() {
            Dimension  size;
            Dimension  logLabelSize;
            Dimension  okSize;
            int        buttonWidth;
            int        topPosition;
            int        textX;
            int        textWidth;
            
            size = getSize();
            logLabelSize = logLabel.getPreferredSize();
            okSize = okButton.getPreferredSize();
            buttonWidth = Math.max(okSize.width,
                                   cancelButton.getPreferredSize().width);
            topPosition = LABEL_GAP;
            textX = LH_GAP + logLabelSize.width + LABEL_GAP;
            textWidth = size.width - RH_GAP - textX - RH_GAP;
            
            logLabel.setBounds(LH_GAP, topPosition, logLabelSize.width,
                    BUTTON_HEIGHT);
            logField.setBounds(textX, topPosition, textWidth, BUTTON_HEIGHT);
            
            okButton.setBounds(size.width - 2 * buttonWidth - BUTTON_GAP,
                               size.height - okSize.height - BOTTOM_GAP,
                               buttonWidth, okSize.height);
            cancelButton.setBounds(size.width - buttonWidth - BUTTON_GAP,
                               size.height - okSize.height - BOTTOM_GAP,
                               buttonWidth, okSize.height);
        }
        
        /**
         * Width is 20 + 20 + 250 = 290; height is 70 plus twice the label height, for example 102
         * for a 16-pixel label.
         */
        public Dimension getPreferredSize() {
            Dimension  logLabelSize;
            
            logLabelSize = logLabel.getPreferredSize();
            return new Dimension(RH_GAP + LH_GAP + TEXT_WIDTH,
                                 70 + 2 * logLabelSize.height);
        }
        
        /**
         * run() performs the merge and leaves its outcome in exception and args; actionPerformed
         * starts it and reports that outcome afterwards.
         */
        class OKAction extends AbstractAction implements Runnable {
            private SourceControlException exception;
            private SourceControlArgument  args[];

            public void actionPerformed(ActionEvent e) {
                Reader  reader = null;
                int     lines = 0;
                int     ch;
                String  filename;
                
                SourceControl.reloadPending();
                
                filename = logField.getText().trim();
                
                // The log is read only to count its '\n' characters, and that count is passed to
                // BackgroundHandler. A last line without a newline is not counted, and an empty
                // file gives 0.
                try {
                    reader = new FileReader(filename);

                    while ((ch = reader.read()) != -1) {
                        if (ch == '\n') {
                            lines++;
                        }
                    }
                } catch (IOException ex) {
                    // Any read failure, including a missing file, shows an error and leaves the
                    // dialog open; the finally block still closes the reader.
                    IDE.theFrame.displayError(IDEMsg.getMessage("CantReadLog"));
                    return;
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (Throwable t) {
                            // Ignore
                        }
                    }
                }
                
                // The wait cursor is shown on the dialog only and is restored once doBackground
                // returns.
                dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                BackgroundHandler.doBackground(
                    this,
                    IDEMsg.getMessage("MergeCheckin"),
                    IDEMsg.getMessage("Merged"), lines);
                dialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                
                // exception and args are the fields that run() sets; args is read only when no
                // exception was stored.
                if (exception != null) {
                    if (exception.isMultiline()) {
                        MultilineNoticeBox.display(exception);
                    } else {
                        IDE.theFrame.displayError(exception.getMessage());
                    }
                } else {
                    // An empty array is reported with the MergedAutomatically message; a non-empty
                    // one is passed to MergeDialog with the auto-merge action.
                    if (args.length == 0) {
                        IDE.theFrame.displayInfo(
                                IDEMsg.getMessage("MergedAutomatically"));
                    } else {
                        MergeDialog.display(args, IDE.AUTO_MERGE_ACTION);
                    }
                    
                    SourceControl.reloadAllEditors();
                    
                    // On success the dialog is hidden and disposed. dispose() resolves to the
                    // enclosing dialog because neither the action nor the panel declares one.
                    // After an error the dialog stays open.
                    MergeFromLogDialog.this.setVisible(false);
                    dispose();
                }
            }
            
            public void run() {
                String  logName;
                
                // Cleared first so that an exception left by an earlier attempt is not reported
                // again.
                exception = null;
                logName = logField.getText().trim();

                try { 
                    args = SourceControl.sourceControlSystem.mergeFromLog(
                                logName);
                } catch (SourceControlException e) {
                    exception = e;
                }
            }
        }

        /**
         * Cancel only hides the dialog; unlike a successful OK, it does not dispose it.
         */
        class CancelAction extends AbstractAction {
            public void actionPerformed(ActionEvent e) {
                MergeFromLogDialog.this.setVisible(false);
            }
        }
    }

    /**
     * A text area that reports itself as not focus-traversable, so Tab focus movement skips it.
     */
    class UnfocusableTextArea extends JTextArea {
        public boolean isFocusTraversable() {
            return false;
        }
    }
}
