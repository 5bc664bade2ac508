/*
 * Shows a modal dialog that asks for a source-control release level and whether to include
 * libraries, then retrieves sources and reloads the project. display() fetches the level names,
 * builds the dialog, centers it over the main frame and shows it; because the dialog is modal,
 * setVisible blocks until OK or Cancel hides it. The OK action switches the project's active level
 * if it changed, then passes itself to BackgroundHandler.doBackground as the Runnable. Its run()
 * performs the extract and stores any SourceControlException in a field that actionPerformed
 * reports once doBackground returns. Afterwards the project is reloaded, and open editors are
 * either reloaded or closed depending on whether the level changed.
 */
package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

/**
 * This class is used to extract sources from source control.
* A dialog is displayed that allows the user to select a release level and the
* operation is then performed.  If an error occurs, a message is posted.
 */

public class ExtractDialog extends JDialog
{   private static final int WIDTH = 350;
    private static final int BOTTOM_INSET = 20;
    private static final int HEIGHT = 200;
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
    /**
     * TEXT_HEIGHT only feeds InnerPanel.getPreferredSize; the message area itself is laid out at
     * its own preferred height.
     */
    private static final int TEXT_HEIGHT = 150;

    /**
     * Holds the most recently created dialog; each display() call replaces it with a new instance.
     */
    private static ExtractDialog dialog;

    private InnerPanel innerPanel;
    private static String TITLE = IDEMsg.getMessage("RetrieveTitle");

    /** This is the constructor. It builds the modal dialog for the given release levels. */
    ExtractDialog(String[] levels)
    {   super(IDE.theFrame, TITLE, true);

        // The size adds the frame insets so the content area keeps WIDTH by HEIGHT; display()
        // later replaces these bounds with its own.
        Insets in = getInsets();
        BoxLayout layout = new BoxLayout(getContentPane(), BoxLayout.Y_AXIS);

        setSize(WIDTH + in.left + in.right, HEIGHT + in.top + in.bottom);

        // Resizing stays enabled only when the os.name property is exactly "Linux".
        if (!System.getProperty("os.name").equals("Linux"))
            setResizable(false);

        innerPanel = new InnerPanel(levels);
        getContentPane().add(innerPanel);
        // BoxLayout stacks the single inner panel vertically so that it fills the content pane.
        getContentPane().setLayout(layout);
    }

    /** The layout manager method for the dialog. */
    public void doLayout()
    {   Insets in = getInsets();
        // Resetting the size on every layout pass pulls the dialog back to its fixed size even
        // where resizing is allowed.
        setSize(WIDTH + in.left + in.right, HEIGHT + in.top + in.bottom);
        super.doLayout();
    }

    /** This method causes the dialog to display and defines the processing
         that occurs when it is closed. */
    public static void display()
    {   SourceControlSystem sc = SourceControl.sourceControlSystem;
        Browser browser = Browser.theBrowser;
        String[] levels;

        // AuthorizationError is caught before its general SourceControlException handler and ends
        // silently; any other failure shows its message, and in both cases no dialog opens.
        try {levels = sc.getLevelNames(browser.buildSourceControlArgumentForProjectNode());
        } catch (SourceControlException.AuthorizationError ex) {return;
        } catch (SourceControlException ex)
        {   IDE.theFrame.displayError(ex.getMessage());
            return;
        }

        Rectangle bounds = IDE.theFrame.getBounds();

        dialog = new ExtractDialog(levels);

        Insets in = dialog.getInsets();

        // When no insets are reported yet, 24 and 4 are assumed, giving a height of 200 + 24 + 4 =
        // 228.
        if (in.top == 0)
        {   in.top = 24; // fall back to default insets when none are reported
            in.bottom = 4;
        }

        // Centers over the main frame, e.g. frame x=100, width=800 gives x = 100 + (800 - 350)/2 =
        // 325; Math.max keeps the dialog from starting off-screen when the frame is narrower than
        // the dialog.
        dialog.setBounds(
            Math.max(0, bounds.x + (bounds.width - WIDTH)/2),
            Math.max(0, bounds.y + (bounds.height - HEIGHT)/2),
            WIDTH, HEIGHT + in.top + in.bottom);
        dialog.validate();
        // Blocks here until one of the actions hides the modal dialog.
        dialog.setVisible(true);
    }

    /** Inner panel. */
    class InnerPanel extends JPanel
    {
        /**
         * Focus traversal skips this read-only text, so keyboard focus moves straight to the input
         * fields.
         */
        private UnfocusableTextArea messageArea = new UnfocusableTextArea();
        JLabel levelLabel = new JLabel();
        JComboBox levelField = new JComboBox();
        JCheckBox extractLibraries = new JCheckBox();
        private AbstractAction okAction = new OKAction();
        private AbstractAction cancelAction = new CancelAction();
        private JButton okButton = new JButton();
        private JButton cancelButton = new JButton();

        public InnerPanel(String[] levels)
        {
            MnemonicMessage okMsg = IDEMsg.getMnemonicMessage("OkMM");
            MnemonicMessage cancelMsg = IDEMsg.getMnemonicMessage("CancelMM");

            messageArea.setText(IDEMsg.getMessage("ExtractDialogText"));
            messageArea.setLineWrap(true);
            messageArea.setWrapStyleWord(true);
            messageArea.setOpaque(false);
            messageArea.setFont(getFont());
            messageArea.setEditable(false);

            add(messageArea);

            // Use no layout manager - components are positioned manually
            setLayout(null);

            MnemonicMessage msg = IDEMsg.getMnemonicMessage("RetrieveFromLevel");

            levelLabel.setText(msg.getText());
            levelLabel.setDisplayedMnemonic(msg.getMnemonic());

            // The active level is preselected; if it is not among the listed levels, a
            // non-editable JComboBox keeps its current selection, which is the first item added.
            String lvl = SourceControl.getActiveLevel();

            for (int i=0; i<levels.length; i++) levelField.addItem(levels[i]);

            levelField.setSelectedItem(lvl);

            msg = IDEMsg.getMnemonicMessage("ExtractLibrariesMM");
            extractLibraries.setText(msg.getText());
            extractLibraries.setMnemonic(msg.getMnemonic());

            // Configure OK button
            okButton.setText(okMsg.getText());
            okButton.setMnemonic(okMsg.getMnemonic());
            okButton.addActionListener(okAction);

            // Configure Cancel button
            cancelButton.setText(cancelMsg.getText());
            cancelButton.setMnemonic(cancelMsg.getMnemonic());
            cancelButton.addActionListener(cancelAction);

            // Add fields
            add(levelLabel);
            add(levelField);
            add(extractLibraries);
            add(okButton);
            add(cancelButton);

            // Register keyboard accelerators
            registerKeyboardAction(okAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            registerKeyboardAction(cancelAction, "", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        }

        /** The layout manager for the inner panel of the dialog. */
        public void doLayout()
        {   Dimension size = getSize();
            Dimension txtDim = messageArea.getPreferredSize();
            Dimension levelDim = levelLabel.getPreferredSize();
            Dimension okDim = okButton.getPreferredSize();
            Dimension labelDim = okButton.getPreferredSize();
            Dimension extractDim = extractLibraries.getPreferredSize();
            // Both buttons share the wider preferred width, e.g. 60 and 80 give 80 each, placing
            // OK at size.width - 160 - 20 and Cancel directly after it.
            int buttonWidth = Math.max(labelDim.width, cancelButton.getPreferredSize().width);
            // The combo box starts after the label plus LABEL_GAP and stretches to the right-hand
            // gap.
            int levelX = LH_GAP + levelDim.width + LABEL_GAP;
            int y = 20; // Leave 20-pixel gap at top

            // Prompt area
            messageArea.setBounds(LH_GAP, y, size.width - LH_GAP - RH_GAP, txtDim.height);
            y += txtDim.height + ROW_GAP;

            // Release level field
            levelLabel.setBounds(LH_GAP, y, levelDim.width, levelDim.height);
            // The combo box takes the OK button's height so that the row matches the button
            // height.
            levelField.setBounds(levelX, y, size.width - RH_GAP - levelX, okDim.height);

            y += ROW_GAP;

            // Extract libraries checkbox
            extractLibraries.setBounds(LH_GAP, y, extractDim.width, extractDim.height);

            // Buttons
            okButton.setBounds(size.width - 2 * buttonWidth - RH_GAP, size.height - okDim.height - BOTTOM_GAP, buttonWidth, okDim.height);
            cancelButton.setBounds(size.width - buttonWidth - RH_GAP, size.height - okDim.height - BOTTOM_GAP, buttonWidth, okDim.height);

            levelLabel.validate();
            levelField.validate();
            okButton.validate();
            cancelButton.validate();
        }

        /** This method returns the current preferred size of this
        container. */
        public Dimension getPreferredSize()
        {   Dimension txtDim = messageArea.getPreferredSize();
            Dimension levelDim = levelLabel.getPreferredSize();
            Dimension extractDim = extractLibraries.getPreferredSize();
            // Width is fixed at 290; the height sums the text, the fixed TEXT_HEIGHT allowance, a
            // 40-pixel margin, two row gaps and the checkbox and label heights.
            int prefHeight = txtDim.height + TEXT_HEIGHT + 40
                    + (ROW_GAP * 2) + extractDim.height + levelDim.height;

            return new Dimension(290, prefHeight);
        }

        /** This class defines the action to be performed when the OK button is clicked. */
        class OKAction extends AbstractAction implements Runnable
        {   private SourceControlException exception;

            public void actionPerformed(ActionEvent event)
            {   SourceControl.reloadPending();
                // Hiding the dialog first returns control from the blocked setVisible call in
                // display() before the long-running retrieval starts.
                ExtractDialog.this.setVisible(false);

                // The level is captured before any change so that the final step can decide
                // between reloading editors and closing all frames.
                String currentLevel = SourceControl.getActiveLevel();
                String level = (String)levelField.getSelectedItem();

                // A changed level is stored in the project preferences and persisted before source
                // control is reconfigured against it.
                if (!level.equals(SourceControl.getActiveLevel()))
                {   Project.currentProject.scPreferences.activeLevel = level;
                    Project.currentProject.storeState();

                    try
                    {   SourceControl.configureSourceControlSystem();
                    } catch (SourceControlException.AuthorizationError ex) {}
                    catch (SourceControlException ex)
                    {   IDE.theFrame.displayError(ex.getMessage());
                    }
                }

                IDE.theFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                // The file count is passed to doBackground as the amount of work; library files
                // are added only for libraries whose preferences share the project's repository.
                int fileCount = Project.currentProject.getFileCount();
                SCPreference prefs = Project.currentProject.scPreferences;

                if (extractLibraries.isSelected())
                {   Project[] libs = Project.currentProject.getLibraries();

                    for (int i=0; i<libs.length; i++)
                    {   Project lib = libs[i];
                        SCPreference p  = lib.scPreferences;

                        if (p != null && prefs.hasSameRepository(p))
                            fileCount += lib.getFileCount();
                    }
                }

                boolean completed = BackgroundHandler.doBackground(this, IDEMsg.getMessage("RetrieveSources"),
                        IDEMsg.getMessage("Retrieved"), fileCount);

                IDE.theFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

                // If the background task did not complete, the method stops here, so no reload or
                // editor change happens.
                if (!completed) return;

                // Authorization errors are not shown; multiline exceptions go to a notice box and
                // others to a plain error message, and processing continues to the reload either
                // way.
                if (exception != null)
                    if (!(exception instanceof SourceControlException.AuthorizationError))
                        if (exception.isMultiline())
                            MultilineNoticeBox.display(exception);
                        else IDE.theFrame.displayError(exception.getMessage());

                Browser.theBrowser.setAllTimestamps();

                // Reload the project
                try {Project.currentProject.load();
                } catch (Exception ex)
                {   IDE.theFrame.displayError(IDEMsg.getMessage("ErrorLoadingProperties1"));
                    return;
                }

                IDE.theFrame.updateTitle();

                // With the same level, open editors are reloaded; with a different level, every
                // internal frame is closed without saving, since its contents belong to the
                // previous level.
                if (currentLevel.equals(level))
                    SourceControl.reloadAllEditors();
                else
                {   InternalFrame[] frames = IDE.theFrame.getAllFrames();

                    for (int i=0; i<frames.length; i++)
                    {   InternalFrame f = frames[i];

                        IDE.theFrame.closeInternalFrameWithoutSave(f, true);
                    }
                }
            }

            public void run()
            {   exception = null;

                // The checkbox is read again here, so the extract uses the same libraries choice
                // that set the file count.
                boolean extractLibs = extractLibraries.isSelected();

                try
                {   SourceControl.sourceControlSystem.extract(false, extractLibs);
                } catch (SourceControlException ex) {exception = ex;}
            }
        }

        /** This class defines the action to be performed when the Cancel button is clicked. */
        class CancelAction extends AbstractAction
        {   public void actionPerformed(ActionEvent event)
            {   ExtractDialog.this.setVisible(false);
            }
        }
    }

    /** JTextArea that cannot take the focus. */
    class UnfocusableTextArea extends JTextArea
    {   public boolean isFocusTraversable() {return false;}
    }
}
