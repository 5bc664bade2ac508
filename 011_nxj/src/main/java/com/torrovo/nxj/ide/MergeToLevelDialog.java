/*
 * Modal dialog that switches the project to another source-control level after running a merge
 * with it. display() asks the source-control system for the level names of the project node and
 * opens the dialog only when some level other than the active one can be offered. The panel lists
 * those other levels in a combo box and adds a check box for merging the project's libraries as
 * well. OK runs the merge for the selected level, records that level as the project's active
 * level, saves the project state and reconfigures the source-control system.
 */
package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;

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
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

public class MergeToLevelDialog extends JDialog {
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

    private static MergeToLevelDialog dialog;
    private        InnerPanel         innerPanel;
    private static String             TITLE = IDEMsg.getMessage("MergeToLevelTitle");

    /**
     * levelNames is passed through to the panel, which drops the active level from it.
     */
    MergeToLevelDialog(String levelNames[]) {
        super(IDE.theFrame, TITLE, true);

        Insets     insets;
        BoxLayout  bl;

        insets = getInsets();
        bl = new BoxLayout(getContentPane(), BoxLayout.Y_AXIS);

        setSize(WIDTH + insets.left + insets.right,
                HEIGHT + insets.top + insets.bottom);
        // The dialog has a fixed size unless os.name is exactly "Linux".
        if (! System.getProperty("os.name").equals("Linux")) {
            setResizable(false);
        }

        innerPanel = new InnerPanel(levelNames);
        getContentPane().add(innerPanel);
        getContentPane().setLayout(bl);
    }

    /**
     * Forces the fixed size on each layout pass, as the constructor does.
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
        String     activeLevel;
        SourceControlSystem source_control_interface;
        String levelNames[];

        // The names are fetched before the dialog is built, so a failure or a lack of choices
        // returns without opening anything.
        activeLevel = SourceControl.getActiveLevel();
        source_control_interface = SourceControl.sourceControlSystem;
        try {
            SourceControlArgument arg = Browser.theBrowser.buildSourceControlArgumentForProjectNode();
            levelNames = SourceControl.sourceControlSystem.getLevelNames(arg);
            // Only a single level equal to the active one is refused: {"main"} with "main" active
            // shows the error, while {"main", "dev"} opens with "dev" offered.
            if ((levelNames.length == 1) && levelNames[0].equals(activeLevel)) {
                IDE.theFrame.displayError("There are no other levels for this project");
                return;
            }
        } catch (SourceControlException sce) {
            // A source-control failure is shown as its message, and the dialog is not created.
            IDE.theFrame.displayError(sce.getMessage());
            return;
        }
        
        parentRect = IDE.theFrame.getBounds();

        dialog = new MergeToLevelDialog(levelNames);

        insets = dialog.getInsets();
        // A zero top inset is replaced by 24 and 4, so the height still includes room for the
        // decorations.
        if (insets.top == 0) {
            // No insets reported; assume default decoration sizes.
            insets.top = 24;
            insets.bottom = 4;
        }

        // Centred on the IDE frame with the origin clamped to 0; for example, a frame at y=50 that
        // is 800 tall gives 50 + (800 - 100) / 2 = 400.
        dialog.setBounds(
            Math.max(0, parentRect.x + (parentRect.width - WIDTH) / 2),
            Math.max(0, parentRect.y + (parentRect.height - HEIGHT) / 2),
            WIDTH, HEIGHT + insets.top + insets.bottom);
        dialog.validate();
        dialog.setVisible(true);
    }

    class InnerPanel extends JPanel {
        JLabel          levelLabel = new JLabel();
        JComboBox       levelField = new JComboBox();
        JCheckBox       extractLibraries = new JCheckBox();
        private AbstractAction   okAction = new OKAction();
        private AbstractAction   cancelAction = new CancelAction();
        private JButton          okButton = new JButton();
        private JButton          cancelButton = new JButton();
        
        public InnerPanel(String levelNames[]) {
            MnemonicMessage   okMnem, cancelMnem;
            MnemonicMessage levelMnem;
            int        i;
            
            okMnem = IDEMsg.getMnemonicMessage("OkMM");
            cancelMnem = IDEMsg.getMnemonicMessage("CancelMM");
            levelMnem = IDEMsg.getMnemonicMessage("MergeToLevelMM");
            
            setLayout(null);
            
            levelLabel.setText(levelMnem.getText());
            levelLabel.setDisplayedMnemonic(levelMnem.getMnemonic());
            levelLabel.setLabelFor(levelField);
            
            String activeLevel;
            
            activeLevel = SourceControl.getActiveLevel();
            
            SourceControlSystem source_control_interface;
            
            source_control_interface = SourceControl.sourceControlSystem;

            // Every name except the active level becomes a choice, in the order returned: with
            // {"main", "dev", "test"} and "main" active, the combo box holds dev then test, and
            // dev is selected.
            for (i = 0; i < levelNames.length; i++) {
                if (! activeLevel.equals(levelNames[i])) {
                	levelField.addItem(levelNames[i]);
                }
            }
            // The selection is set only when at least one level was added, because
            // setSelectedIndex(0) on an empty combo box throws.
            if (levelField.getItemCount() != 0) {
                levelField.setSelectedIndex(0);
            }
            Project projects[];
            
            projects = Project.currentProject.getLibraries();
            
            extractLibraries.setText("Merge the Libraries for this Project");
            extractLibraries.setMnemonic('l');
            // The library option can be ticked only when the current project has at least one
            // library.
            extractLibraries.setEnabled(projects.length != 0);

            add(levelLabel);
            add(levelField);
            add(extractLibraries);
            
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
         * Three rows: the label and combo box at y = 20, the check box 30 lower at y = 50, and the
         * buttons at the bottom right. textX is 20 plus the label width plus 20, and the combo box
         * ends 40 pixels short of the right edge. The buttons share the wider preferred width; at
         * 80 in a 450-wide panel they sit at x = 270 and x = 350.
         */
        public void doLayout() {
            Dimension  size;
            Dimension  levelLabelSize, extractSize;
            Dimension  okSize;
            int        buttonWidth;
            int        topPosition;
            int        textX;
            int        textWidth;
            
            size = getSize();
            levelLabelSize = levelLabel.getPreferredSize();
            extractSize = extractLibraries.getPreferredSize();
            okSize = okButton.getPreferredSize();
            buttonWidth = Math.max(okSize.width,
                                   cancelButton.getPreferredSize().width);
            topPosition = LABEL_GAP;
            textX = LH_GAP + levelLabelSize.width + LABEL_GAP;
            textWidth = size.width - RH_GAP - textX - RH_GAP;
            
            levelLabel.setBounds(LH_GAP, topPosition, levelLabelSize.width,
                    BUTTON_HEIGHT);
            levelField.setBounds(textX, topPosition, textWidth, BUTTON_HEIGHT);
            topPosition += ROW_GAP;
            extractLibraries.setBounds(LH_GAP, topPosition, extractSize.width,
                                       extractSize.height);
            
            okButton.setBounds(size.width - 2 * buttonWidth - BUTTON_GAP,
                               size.height - okSize.height - BOTTOM_GAP,
                               buttonWidth, okSize.height);
            cancelButton.setBounds(size.width - buttonWidth - BUTTON_GAP,
                               size.height - okSize.height - BOTTOM_GAP,
                               buttonWidth, okSize.height);
        }
        
        /**
         * Width is 290; height is 100 plus twice the label height plus the check box height, for
         * example 100 + 32 + 23 = 155.
         */
        public Dimension getPreferredSize() {
            Dimension  levelLabelSize, extractLibrariesSize;
            
            levelLabelSize = levelLabel.getPreferredSize();
            extractLibrariesSize = extractLibraries.getPreferredSize();
            return new Dimension(RH_GAP + LH_GAP + TEXT_WIDTH,
                                 100 +
                                 2 * levelLabelSize.height +
                                 extractLibrariesSize.height);
        }
        
        /**
         * actionPerformed does the merge and the level switch directly; run() is a separate entry
         * point that extracts and keeps any SourceControlException in exception.
         */
        class OKAction extends AbstractAction implements Runnable {
            private SourceControlException exception;

            public void actionPerformed(ActionEvent e) {
                String  levelName;
                
                // getSelectedItem gives null when the combo box is empty.
                levelName = (String) levelField.getSelectedItem();
                // Library objects are merged only when the library option is ticked.
                if (extractLibraries.isSelected()) {
                    SourceControl.autoMergeProject(levelName);
                } else {
                    // Without the library option, arguments are built for the project root node
                    // only and passed through validateSourceControlArguments with the "merge"
                    // operation; a null result skips the merge.
                    SourceControlArgument[] arguments = SourceControl.validateSourceControlArguments(
                        Browser.theBrowser.buildSourceControlArgumentsForRootNode(19, Browser.PROJECT_ONLY), "merge");
                    if (arguments != null) {
                        SourceControl.autoMerge(arguments, levelName);
                    }
                }
                // Runs whether or not a merge took place: the selected level becomes the project's
                // active level, is saved with the project state, and the source-control system is
                // reconfigured for it.
                Project.currentProject.scPreferences.activeLevel = levelName;
                Project.currentProject.storeState();
                try {
                    SourceControl.configureSourceControlSystem();
                } catch (SourceControlException exc) {
                    // A configuration failure is only shown; the title is still refreshed and the
                    // dialog still closes.
                    IDE.theFrame.displayError(exc.getMessage());
                }
                IDE.theFrame.updateTitle();
                MergeToLevelDialog.this.setVisible(false);
                dispose();
            }
            
            /**
             * Clears exception, then extracts with the library flag read from the check box. A
             * SourceControlException is kept in exception instead of propagating.
             */
            public void run() {
                boolean extractLibs;
                
                exception = null;
                extractLibs = extractLibraries.isSelected();
                try { 
                    SourceControl.sourceControlSystem.extract(false, extractLibs);
                } catch (SourceControlException e) {
                    exception = e;
                }
            }
        }

        /**
         * Cancel only hides the dialog; it does not dispose it.
         */
        class CancelAction extends AbstractAction {
            public void actionPerformed(ActionEvent e) {
                MergeToLevelDialog.this.setVisible(false);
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
