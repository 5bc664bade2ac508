/*
 * Edits the grid and layout preferences for the IDE. The constructor labels the check boxes and
 * numeric fields from localized messages and registers the panel as document and item listener on
 * them. populate copies IDEPreferences into the widgets, isPanelValid checks the spacing ranges,
 * and apply writes the values back to IDEPreferences. Because the layout is null, doLayout places
 * every component and getPreferredSize estimates the room they need.
 */
package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class LayoutOptionsPanel extends PropertyDialogPanel {
    private JCheckBox showGridOption = new JCheckBox();
    private JCheckBox snapToGridOption = new JCheckBox();
    /**
     * Web-layout grid spacing: isPanelValid accepts 8 to 100 when the grid is shown, or 1 to 100
     * when only snapping is on.
     */
    private JTextField gridSpacingField = new NumericTextField();
    private JLabel webGridLabel = new JLabel();
    /**
     * Character-layout grid spacing, accepted from 4 to 100 whenever either grid box is selected.
     */
    private JTextField charGridSpacingField = new NumericTextField();
    private JLabel charGridLabel = new JLabel();
    private JCheckBox preserveAspectRatio = new JCheckBox();
    private JCheckBox autoResizeColumns = new JCheckBox();

    /**
     * Pixel gaps shared by doLayout and getPreferredSize, so a change here affects both the
     * placement and the size estimate.
     */
    private static final int LABEL_GAP = 10;
    private static final int LH_GAP = 20;
    private static final int RH_GAP = 20;
    private static final int ROW_GAP = 10;
    private static final int TOP_BOTTOM_GAP = 20;

    public LayoutOptionsPanel() {
        MnemonicMessage showGridMsg = IDEMsg.getMnemonicMessage("ShowGrid");
        MnemonicMessage snapToGridMsg = IDEMsg.getMnemonicMessage("SnapToGrid");
        MnemonicMessage webGridMsg = IDEMsg.getMnemonicMessage("GridSpacingForWebLayout");
        MnemonicMessage charGridMsg = IDEMsg.getMnemonicMessage("GridSpacingForCharLayout");
        MnemonicMessage preserveAspectRatioMsg = IDEMsg.getMnemonicMessage("PreserveAspectRatio");
        MnemonicMessage autoResizeColumnsMsg = IDEMsg.getMnemonicMessage("AutoResizeColumns");

        // With no layout manager, a component is shown only at the bounds doLayout gives it; a
        // component added without bounds there stays at zero size.
        setLayout(null);

        showGridOption.setText(showGridMsg.getText());
        showGridOption.setMnemonic(showGridMsg.getMnemonic());
        snapToGridOption.setText(snapToGridMsg.getText());
        snapToGridOption.setMnemonic(snapToGridMsg.getMnemonic());
        webGridLabel.setText(webGridMsg.getText());
        webGridLabel.setDisplayedMnemonic(webGridMsg.getMnemonic());
        // setLabelFor makes the label's mnemonic move focus to the field beside it.
        webGridLabel.setLabelFor(gridSpacingField);
        charGridLabel.setText(charGridMsg.getText());
        charGridLabel.setDisplayedMnemonic(charGridMsg.getMnemonic());
        charGridLabel.setLabelFor(charGridSpacingField);

        preserveAspectRatio.setText(preserveAspectRatioMsg.getText());
        preserveAspectRatio.setMnemonic(preserveAspectRatioMsg.getMnemonic());

        autoResizeColumns.setText(autoResizeColumnsMsg.getText());
        autoResizeColumns.setMnemonic(autoResizeColumnsMsg.getMnemonic());

        add(showGridOption);
        add(snapToGridOption);
        add(webGridLabel);
        add(charGridLabel);
        add(gridSpacingField);
        add(charGridSpacingField);
        add(preserveAspectRatio);
        add(autoResizeColumns);

        // Edits and toggles are passed to this panel's listener methods, such as the
        // itemStateChanged override below, which calls the inherited handler first.
        gridSpacingField.getDocument().addDocumentListener(this);
        charGridSpacingField.getDocument().addDocumentListener(this);
        showGridOption.addItemListener(this);
        snapToGridOption.addItemListener(this);
        preserveAspectRatio.addItemListener(this);
        autoResizeColumns.addItemListener(this);
    }

    public void apply() {
        try {
            // If the first parse throws, the second assignment is skipped, so text "abc" in the
            // web field leaves both sizes unchanged; the exception is only logged and the check
            // boxes are still stored below.
            IDEPreferences.gridSize = Integer.parseInt(gridSpacingField.getText());
            IDEPreferences.charGridSize = Integer.parseInt(charGridSpacingField.getText());
        } catch (Exception ex) {
            UDebug.log(ex);
        }

        IDEPreferences.showGrid = showGridOption.isSelected();
        IDEPreferences.snapToGrid = snapToGridOption.isSelected();
        IDEPreferences.preserveAspectRatio = preserveAspectRatio.isSelected();
        IDEPreferences.autoResizeColumns = autoResizeColumns.isSelected();
    }

    public void doLayout() {
        Dimension showGridSize = showGridOption.getPreferredSize();
        Dimension snapToGridSize = snapToGridOption.getPreferredSize();
        Dimension gridSpacingSize = gridSpacingField.getPreferredSize();
        Dimension webGridLabelSize = webGridLabel.getPreferredSize();
        Dimension charGridLabelSize = charGridLabel.getPreferredSize();
        // Both field rows start at the same x so the fields line up; labels 150 and 180 wide give
        // gridBoxStart = 20 + 180 + 10 = 210.
        int maxPrefixLabelSize = Math.max(webGridLabelSize.width, charGridLabelSize.width);
        int gridBoxStart = LH_GAP + maxPrefixLabelSize + LABEL_GAP;
        int yPosition = TOP_BOTTOM_GAP;

        // Rows are stacked from y = 20, each advancing by its height plus 10, so rows 22 high
        // start at 20, 52, 84 and so on.
        showGridOption.setBounds(LH_GAP, yPosition, showGridSize.width, showGridSize.height);
        yPosition += showGridSize.height + ROW_GAP;

        snapToGridOption.setBounds(LH_GAP, yPosition,
            snapToGridSize.width, snapToGridSize.height);
        yPosition += snapToGridSize.height + ROW_GAP;

        preserveAspectRatio.setBounds(LH_GAP, yPosition,
            snapToGridSize.width, snapToGridSize.height);
        yPosition += snapToGridSize.height + ROW_GAP;

        autoResizeColumns.setBounds(LH_GAP, yPosition,
            snapToGridSize.width, snapToGridSize.height);
        yPosition += snapToGridSize.height + ROW_GAP;

        webGridLabel.setBounds(LH_GAP, yPosition, webGridLabelSize.width, webGridLabelSize.height);
        // The field is drawn 20 pixels wider than its preferred width, and the row advances by the
        // field's height, not the label's.
        gridSpacingField.setBounds(gridBoxStart, yPosition, gridSpacingSize.width + 20, gridSpacingSize.height);
        yPosition += gridSpacingSize.height + ROW_GAP;

        Dimension charGridSpacingSize = charGridSpacingField.getPreferredSize();
        charGridLabel.setBounds(LH_GAP, yPosition, charGridLabelSize.width, charGridLabelSize.height);
        charGridSpacingField.setBounds(gridBoxStart, yPosition, charGridSpacingSize.width + 20, charGridSpacingSize.height);
        yPosition += charGridSpacingSize.height + ROW_GAP;

    }

    /**
     * Size estimate: the widest check box plus the widest text field (at least 40), and six rows
     * of the tallest component. For example, check box 200, field 60 and height 22 give 20 + 20 +
     * 200 + 10 + 60 = 310 wide and 40 + 132 + 50 = 222 high.
     */
    public Dimension getPreferredSize() {
        // Labels are among the components: they add to maxHeight but to neither width, and
        // maxFieldWidth never drops below 40.
        Component compList[] = getComponents();
        int maxCheckWidth = 0;
        int maxFieldWidth = 40;
        int maxHeight = 0;
        Dimension compPref;

        for (int i=0; i<compList.length; i++) {
            compPref = compList[i].getPreferredSize();

            if (compList[i] instanceof JCheckBox) {
                maxCheckWidth = Math.max(maxCheckWidth, compPref.width);
            } else if (compList[i] instanceof JTextField) {
                maxFieldWidth = Math.max(maxFieldWidth, compPref.width);
            }

            maxHeight = Math.max(maxHeight, compPref.height);
        }

        int totalWidth = LH_GAP + RH_GAP + maxCheckWidth + LABEL_GAP + maxFieldWidth;
        // Six rows are the four check boxes and the two label and field rows, with five gaps
        // between them.
        int totalHeight = 2 * TOP_BOTTOM_GAP + 6 * maxHeight + 5 * ROW_GAP;

        return new Dimension(totalWidth, totalHeight);
    }

    public boolean isPanelValid(boolean showError) {
        int spacing;

        // Spacing is checked only when show or snap is on; with both off the method returns true
        // whatever the fields hold.
        if (showGridOption.isSelected() || snapToGridOption.isSelected()) {
            // The -1 sentinel makes unparsable text fail the range test below.
            spacing = -1;

            try {
                spacing = Integer.parseInt(gridSpacingField.getText());
            } catch (Exception ex) {
                // ignore.
            }

            // With snap only, "5" passes; with show grid on, "5" fails and the message gets "8"
            // and "100".
            int min = showGridOption.isSelected() ? 8 : 1;

            if (spacing < min || spacing > 100) {
                if (showError)
                    IDE.theFrame.displayError(IDEMsg.getMessage(
                        "GridSpacingInvalid",
                        new Object[] { String.valueOf(min), "100"}));

                return false;
            }


            spacing = -1;

            try {
                spacing = Integer.parseInt(charGridSpacingField.getText());
            } catch (Exception ex) {
                // ignore.
            }

            if (spacing < 4 || spacing > 100) {
                if (showError)
                    IDE.theFrame.displayError(IDEMsg.getMessage(
                        "GridSpacingCharcterModeInvalid",
                        new Object[] { String.valueOf(4), "100"}));

                return false;
            }


        }

        return true;
    }

    public void itemStateChanged(ItemEvent event) {
        super.itemStateChanged(event);

        // Fields are enabled exactly when either grid box is on, the same rule populate applies.
        boolean editable = showGridOption.isSelected() || snapToGridOption.isSelected();

        gridSpacingField.setEnabled(editable);
        charGridSpacingField.setEnabled(editable);

        // Runs on any item event while show grid is on: unparsable text starts from 1 and becomes
        // "8", "3" becomes "8" and "12" stays.
        if (showGridOption.isSelected()) {
            String text = gridSpacingField.getText();
            int spacing = 1;

            try {
                spacing = Integer.parseInt(text);
            } catch (Exception ex) {
                // ignore.
            }

            spacing = Math.max(spacing, 8);
            gridSpacingField.setText(Integer.toString(spacing));
        }
    }

    public void populate() {
        // Texts are set before the boxes, because setSelected fires an item event when the state
        // changes, and itemStateChanged may then raise the web spacing to 8.
        gridSpacingField.setText(Integer.toString(IDEPreferences.gridSize));
        charGridSpacingField.setText(Integer.toString(IDEPreferences.charGridSize));
        showGridOption.setSelected(IDEPreferences.showGrid);
        snapToGridOption.setSelected(IDEPreferences.snapToGrid);

        // Enabled state is set here as well because setSelected fires no event when the state is
        // unchanged.
        boolean editable = showGridOption.isSelected() || snapToGridOption.isSelected();

        gridSpacingField.setEnabled(editable);
        charGridSpacingField.setEnabled(editable);

        preserveAspectRatio.setSelected(IDEPreferences.preserveAspectRatio);
        autoResizeColumns.setSelected(IDEPreferences.autoResizeColumns);
    }
}
