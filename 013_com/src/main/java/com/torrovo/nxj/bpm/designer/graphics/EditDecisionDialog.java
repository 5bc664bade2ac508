/*
 * Swing dialog for editing a decision: a name field, a wrapped description area and a list of
 * DecisionBooleanExpression items drawn by a two-line renderer. The Add, Edit, Delete, OK and
 * Cancel buttons, the Escape key and double-clicks on the list all send action commands to the one
 * DecisionDialogAdapter given to the constructor. That adapter decides what each command does and
 * calls back into methods such as addToList, deleteSelected, getSelectedExpression and the name,
 * description and expression accessors. The list model is the only store of expressions, and the
 * edit and delete buttons are enabled only while it holds at least one item.
 */
package com.torrovo.nxj.bpm.designer.graphics;

import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.listeners.DecisionDialogAdapter;
import com.torrovo.nxj.bpm.designer.util.DesignerTextArea;
import com.torrovo.nxj.bpm.designer.util.DesignerTextField;
import com.torrovo.nxj.bpm.engine.decision.DecisionBooleanExpression;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;

public class EditDecisionDialog extends JDialog implements EnterEscapeListeningDialog, MouseListener {

    private DesignerTextField text_processName;
    private DesignerTextArea textArea_description;
    private JScrollPane scroll_description;
    /**
     * Receives every action command this dialog produces, from buttons, key actions and list
     * double-clicks.
     */
    private DecisionDialogAdapter decisionDlgAdapter;

    /**
     * Backs list_boolExpr and holds the decision's expressions in display order; created in
     * initComponents.
     */
    private DefaultListModel listModel_boolExpr = null;

    public EditDecisionDialog(Frame parent, boolean modal, DecisionDialogAdapter dlgAdapter) {
        super(parent, modal);

        // The adapter must be stored before initComponents runs, because the buttons register it
        // as their listener while being built.
        decisionDlgAdapter = dlgAdapter;
        initComponents();
        pack();

        // Overrides the size pack() computed, so the dialog always opens at 510x320 regardless of
        // its components' preferred sizes.
        setSize(new Dimension(510, 320));
        setResizable(true);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = getSize();
        // Centres on the screen rather than on the parent frame; for example, a 1920x1080 screen
        // gives a location of (705, 380).
        setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        setTitle(DesignerMsg.getMessage("edit_decision_title"));
        // Closing the window with the title-bar control hides and disposes the dialog directly,
        // without sending a cancel command to the adapter.
        addWindowListener(new DecisionDialogWindowListener(this));

        GridBagLayout gbl = new GridBagLayout();
        getContentPane().setLayout(gbl);
        // One constraints object is reused for every component, so any field not reset keeps the
        // value set for the previous component. GridBagLayout.setConstraints stores a copy, so
        // later edits don't disturb components already placed.
        GridBagConstraints gbc = new GridBagConstraints();

        lbl_processName = new JLabel();
        lbl_processName.setText(DesignerMsg.getMessage("edit_decision_label_label_txt"));
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = new Insets(10, 5, 2, 2);
        gbc.ipadx = 0;
        gbc.ipady = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        getContentPane().add(lbl_processName);
        gbl.setConstraints(lbl_processName, gbc);

        // Starts with a single space rather than empty text.
        text_processName = new DesignerTextField(" ");
        text_processName.setMinimumSize(new Dimension(30, 20));
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth = 1;
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // The 200-pixel right inset keeps the name field well short of the dialog's right edge.
        gbc.insets = new Insets(10, 2, 2, 200);
        getContentPane().add(text_processName);
        gbl.setConstraints(text_processName, gbc);

        lbl_description = new JLabel();
        lbl_description.setText(DesignerMsg.getMessage("edit_decision_label_description_txt"));
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.gridwidth = 1;
        gbc.gridx = 0;
        // gridy stays 1 for the description area below, because it only changes gridx.
        gbc.gridy = 1;
        gbc.insets = new Insets(2, 5, 2, 2);
        gbc.weightx = 0.0;
        getContentPane().add(lbl_description);
        gbl.setConstraints(lbl_description, gbc);

        textArea_description = new DesignerTextArea();
        textArea_description.setLineWrap(true);
        textArea_description.setWrapStyleWord(true);
        textArea_description.setMargin(new Insets(2, 2, 2, 2));
        textArea_description.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        scroll_description = new JScrollPane(textArea_description, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scroll_description.setPreferredSize(new Dimension(400, 60));
        getContentPane().add(scroll_description);

        // Starting at row 1 (gridy carried over) with a height of 2, the description area covers
        // rows 1 and 2 to the right of its label. Its weighty of 1.0 lets it grow when the dialog
        // is resized.
        gbc.gridwidth = 4;
        gbc.gridx = 1;
        gbc.gridheight = 2;
        gbc.insets = new Insets(2, 2, 2, 5);
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weighty = 1.0;
        gbc.weightx = 2.0;
        gbl.setConstraints(scroll_description, gbc);

        // prepare panel for boolean expressions list and buttons
        Dimension buttonSize = new Dimension(60, 24);
        Insets btn_insets = new Insets(2, 2, 2, 2);
        JPanel pane_boolExpressions = new JPanel(new BorderLayout(4, 4));
        pane_boolExpressions.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(2, 2, 2, 2)));
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;
        // REMAINDER plus gridy 3 places the expression panel on its own row below the description,
        // spanning every column.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.gridheight = 1;
        gbc.insets = new Insets(2, 5, 10, 5);
        gbc.weightx = 1.0;
        // A weighty of 2.0 against the description's 1.0 gives this panel two thirds of any extra
        // vertical space.
        gbc.weighty = 2.0;
        getContentPane().add(pane_boolExpressions);
        gbl.setConstraints(pane_boolExpressions, gbc);

        JLabel lbl_instructions = new JLabel(DesignerMsg.getMessage("dialog_general_instructions_txt"));
        lbl_instructions.setOpaque(true);
        lbl_instructions.setBackground(new Color(25, 125, 179));
        lbl_instructions.setForeground(Color.white);
        lbl_instructions.setFont(new Font("Dialog", Font.PLAIN, 11));
        lbl_instructions.setHorizontalAlignment(JLabel.LEFT);
        lbl_instructions.setPreferredSize(new Dimension(180, 20));
        pane_boolExpressions.add(lbl_instructions, BorderLayout.NORTH);

        listModel_boolExpr = new DefaultListModel();
        list_boolExpr = new JList(listModel_boolExpr);
        // A custom renderer is needed because the model holds DecisionBooleanExpression objects,
        // not strings.
        list_boolExpr.setCellRenderer(new MyListRenderer());
        // The dialog listens to the list itself so that a double-click can trigger an edit (see
        // mouseReleased).
        list_boolExpr.addMouseListener(this);
        scrollPane = new JScrollPane(list_boolExpr);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        pane_boolExpressions.add(scrollPane, BorderLayout.CENTER);

        // One row with two equal cells: add/edit/delete on the left, OK/Cancel on the right.
        JPanel pane_manyButtons = new JPanel(new GridLayout(1, 2, 2, 0));
        pane_manyButtons.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.lightGray));
        pane_boolExpressions.add(pane_manyButtons, BorderLayout.SOUTH);

        JPanel pane_otherButtons = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 4));
        pane_manyButtons.add(pane_otherButtons);

        btn_add = new JButton(DesignerMsg.getMessage("edit_decision_btn_add_txt"));
        btn_add.addActionListener(decisionDlgAdapter);
        btn_add.setActionCommand("decision.add");
        btn_add.setMargin(btn_insets);
        btn_add.setPreferredSize(buttonSize);
        pane_otherButtons.add(btn_add);

        btn_edit = new JButton(DesignerMsg.getMessage("edit_decision_btn_edit_txt"));
        btn_edit.setMargin(btn_insets);
        btn_edit.setPreferredSize(buttonSize);
        btn_edit.setActionCommand("decision.edit");
        btn_edit.addActionListener(decisionDlgAdapter);
        pane_otherButtons.add(btn_edit);

        btn_delete = new JButton(DesignerMsg.getMessage("edit_decision_btn_delete_txt"));
        btn_delete.setActionCommand("decision.delete");
        btn_delete.addActionListener(decisionDlgAdapter);
        btn_delete.setMargin(btn_insets);
        btn_delete.setPreferredSize(buttonSize);
        btn_delete.setEnabled(false);
        pane_otherButtons.add(btn_delete);

        JPanel pane_okCancel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 4));
        pane_manyButtons.add(pane_okCancel);

        btn_insets = new Insets(2, 2, 2, 2);

        btn_ok = new JButton();
        btn_ok.setPreferredSize(buttonSize);
        btn_ok.setMargin(btn_insets);
        btn_ok.setText(DesignerMsg.getMessage("edit_decision_btn_ok_txt"));
        btn_ok.setActionCommand("dialog.decision.ok");
        btn_ok.addActionListener(decisionDlgAdapter);
        // Makes OK the default button, so pressing Enter while focus is inside the dialog
        // activates OK.
        getRootPane().setDefaultButton(btn_ok);
        pane_okCancel.add(btn_ok);

        btn_cancel = new JButton();
        btn_cancel.setPreferredSize(buttonSize);
        btn_cancel.setText(DesignerMsg.getMessage("edit_decision_btn_cancel_txt"));
        btn_cancel.setActionCommand("dialog.decision.cancel");
        btn_cancel.setMargin(btn_insets);
        btn_cancel.addActionListener(decisionDlgAdapter);
        pane_okCancel.add(btn_cancel);

        // Edit and Delete need an existing expression, so they stay off until setBoolExpressions
        // or addToList puts something in the list.
        setEnabledChosenOpsButtons(false);
    }

    public void refreshItemCount() {

    }

    /**
     * Gets the name for the item being edited.
     *
     * @return string name of the item being edited
     */
    public String getDecisionName() {
        // Returns the field's text, falling back to a single space if that text is null.
        return text_processName.getText() == null ? " " : text_processName.getText();
    }

    /**
     * Sets the name of the item being edited.
     *
     * @param name the string to be shown in the name field
     */
    public void setDecisionName(String name) {

        text_processName.setText(name);
    }

    /**
     * Returns all of the boolean expressions in this decision.
     *
     * @return Vector of DecisionBooleanExpression objects.
     */
    public Vector getBoolExpressions() {
        // Builds a new Vector copied from the model in list order, so the caller can change it
        // without touching the displayed list. An empty list gives an empty Vector.
        Vector vExpr = new Vector();
        for (int i = 0; i < listModel_boolExpr.getSize(); i++) {
            vExpr.add(listModel_boolExpr.elementAt(i));
        }
        return vExpr;
    }

    public DecisionBooleanExpression getSelectedExpression() {
        int index = list_boolExpr.getSelectedIndex();
        // No selection gives index -1, which is reported as null rather than passed to the model.
        if (index == -1) {
            return null;
        }
        // The cast assumes every model entry is a DecisionBooleanExpression, which holds as long
        // as items arrive only through setBoolExpressions and addToList.
        return (DecisionBooleanExpression) listModel_boolExpr.get(index);
    }

    /**
     * Set all of the boolean expressions for this decision.
     *
     * @param values Vector of DecisionBooleanExpression objects
     */
    public void setBoolExpressions(Vector values) {

        // values must not be null. Existing items are cleared first, so this replaces the list
        // rather than adding to it.
        DefaultListModel model = (DefaultListModel) list_boolExpr.getModel();
        model.removeAllElements();
        for (int i = 0; i < values.size(); i++) {
            model.addElement(values.get(i));
        }
        // For example, three values enable Edit and Delete and select index 0; an empty Vector
        // disables both buttons and leaves nothing selected.
        boolean enabled = model.size() > 0;
        btn_edit.setEnabled(enabled);
        btn_delete.setEnabled(enabled);
        if (model.size() > 0) {
            list_boolExpr.setSelectedIndex(0);
        }
    }

    @Override
    public void doEnterKeyPressed() {
        // Synthesises the same command the OK button sends, with the dialog as the source, so the
        // adapter handles a keyboard confirm exactly like a click.
        ActionEvent event = new ActionEvent(this, 0, "dialog.decision.ok");
        decisionDlgAdapter.actionPerformed(event);
    }

    @Override
    public void doEscapeKeyPressed() {
        // Sends the Cancel button's command, so Escape goes through the adapter's cancel handling
        // instead of just closing the window.
        ActionEvent event = new ActionEvent(this, 0, "dialog.decision.cancel");
        decisionDlgAdapter.actionPerformed(event);
    }

    /**
     * JDialog calls this from its own constructor, before this class's constructor body runs; the
     * key actions therefore capture this dialog before any of its fields are set.
     */
    protected JRootPane createRootPane() {

        JRootPane rootPane = new JRootPane();
        // WHEN_IN_FOCUSED_WINDOW makes Escape fire wherever focus is within the dialog.
        rootPane.getInputMap(JRootPane.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escPressed");
        rootPane.getActionMap().put("escPressed",
                new DecisionEscapeAction(this, "escPressed"));
        // This registers an action under "enterPressed" but maps no keystroke to it here; Enter
        // reaches OK through the default button set in initComponents.
        rootPane.getActionMap().put("enterPressed", new DecisionEnterAction(this, "enterPressed"));
        return rootPane;
    }

    private void setEnabledChosenOpsButtons(boolean value) {

        btn_delete.setEnabled(value);
        btn_edit.setEnabled(value);
    }

    public void addToList(DecisionBooleanExpression expr) {

        // The new expression is appended at the end, selected, and Edit and Delete are enabled
        // because the list is now non-empty.
        listModel_boolExpr.addElement(expr);
        list_boolExpr.setSelectedIndex(listModel_boolExpr.size() - 1);
        setEnabledChosenOpsButtons(true);
    }

    public void deleteSelected() {

        // Callers must ensure a row is selected, since this index goes straight to
        // removeElementAt.
        int selIdx = list_boolExpr.getSelectedIndex();
        listModel_boolExpr.removeElementAt(selIdx);

        if (listModel_boolExpr.size() < 1) {
            // no items left, so the edit/delete buttons are disabled
            setEnabledChosenOpsButtons(false);
        } else {
            // items exist so select the item before the removed one,
            // or the first item if the first one was removed
            int newSelIdx = selIdx - 1;
            if (newSelIdx < 0) {
                // For example, deleting index 2 of four items selects index 1, while deleting
                // index 0 clamps -1 back to 0 and selects the item that moved up.
                newSelIdx = 0;
            }
            list_boolExpr.setSelectedIndex(newSelIdx);
        }

        refreshItemCount();
    }

    /**
     * A single panel is reused to draw every cell: each call overwrites its labels and border and
     * returns the same instance.
     */
    private static class MyListRenderer extends JPanel implements ListCellRenderer {

        private JLabel lbl_name;
        private JLabel lbl_expr;
        private Font boldFont;
        private Font plainFont;
        private Color selectedColor;

        public MyListRenderer() {
            lbl_name = new JLabel();
            lbl_expr = new JLabel();
            boldFont = new Font("Dialog", Font.BOLD, 11);
            plainFont = new Font("Dialog", Font.PLAIN, 10);
            selectedColor = new Color(0, 115, 170);

            setLayout(new BorderLayout(2, 2));
            setBackground(Color.white);

            lbl_name.setOpaque(false);
            lbl_name.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
            // The name line is bold blue; the expression line below it is smaller, gray and
            // indented by 10 pixels.
            lbl_name.setForeground(Color.blue);
            lbl_name.setFont(boldFont);
            add(lbl_name, BorderLayout.NORTH);
            lbl_expr.setOpaque(false);
            lbl_expr.setBorder(BorderFactory.createEmptyBorder(2, 10, 2, 2));
            lbl_expr.setForeground(Color.gray);
            lbl_expr.setFont(plainFont);

            add(lbl_expr, BorderLayout.CENTER);
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // pull information out of the DecisionBooleanExpression object for display
            DecisionBooleanExpression expr = (DecisionBooleanExpression) value;
            // set values in the panel renderer

            lbl_name.setText(expr.getExpressionName());
            // value is cast without a check, so every list entry must be a
            // DecisionBooleanExpression.
            lbl_expr.setText(expr.getBoolExpression());


            // set border (highlighting) based on selected or not selected
            if (isSelected) {
                setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, selectedColor));
            } else {
                // Unselected cells get a border of the same 2-pixel width in the background
                // colour, so a cell keeps the same size whether or not it is selected.
                setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, getBackground()));
            }
            return this;
        }
    }

    /**
     * Gets the description
     *
     * @return string description
     */
    public String getDescription() {
        // Returns the text exactly as displayed; setDescription trims what it loads, but user
        // edits are not trimmed.
        return textArea_description.getText();
    }

    /**
     * Sets the description to be used for this dialog. The description appears
     * in a GUI text area at the top portion of the dialog.
     *
     * @param description the string to be used for the description
     */
    public void setDescription(String description) {

        // null clears the area, but an empty or whitespace-only string leaves whatever text is
        // already there. Anything else is shown trimmed.
        if (description != null) {
            String displayedText = description.trim();
            if (displayedText.length() > 0) {
                textArea_description.setText(displayedText);
                // Moves the caret to the start and scrolls to the top, so a long description opens
                // at its first line instead of its end.
                textArea_description.setCaretPosition(0);
                scroll_description.scrollRectToVisible(new Rectangle());
            }
        } else {
            textArea_description.setText("");
        }
    }

    public void refreshList() {
        // Only repaints; use this after an expression object already in the list has changed,
        // since the model does not report such changes.
        list_boolExpr.repaint();
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        Object obj = e.getComponent();
        // A double-release on the list sends the same "decision.edit" command as the Edit button,
        // with the list as the event source.
        if (e.getClickCount() == 2 && obj.equals(list_boolExpr)) {
            decisionDlgAdapter.actionPerformed(new ActionEvent(obj, 0, "decision.edit"));
        }
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    private JLabel lbl_processName;
    private JLabel label_logo;
    private JLabel label_itemCount;
    private javax.swing.JButton btn_add;
    private javax.swing.JButton btn_edit;
    private javax.swing.JButton btn_delete;
    private javax.swing.JList list_boolExpr;
    private javax.swing.JButton btn_ok;
    private javax.swing.JButton btn_cancel;
    private javax.swing.JScrollPane scrollPane;
    private javax.swing.JLabel lbl_description;
}
