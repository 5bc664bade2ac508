/*
 * Shows a dialog for editing a label and a boolean expression, with OK and Cancel sent to a
 * DecisionDialogAdapter as the action commands "dialog.decisionItem.ok" and
 * "dialog.decisionItem.cancel", whether they come from the buttons or from the Enter and Escape
 * keys. Pressing F3 in the expression area opens a ScrollablePopup whose list is filled through
 * setOperandMap, so that map should be loaded before the user presses F3. Choosing an entry with
 * Enter or a double-click writes it straight into the dialog's text area, replacing the selected
 * text or inserting at the caret. The popup and the dialog share that text area field, and the
 * adapter receives every OK or Cancel request.
 */
package com.torrovo.nxj.bpm.designer.graphics;

import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.listeners.DecisionDialogAdapter;
import com.torrovo.nxj.bpm.designer.util.DesignerTextArea;
import com.torrovo.nxj.bpm.designer.util.DesignerTextField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.border.Border;

public class EditBoolExpressionDialog extends JDialog implements EnterEscapeListeningDialog {
    private JButton btn_ok;
    private JButton btn_cancel;
    private DesignerTextArea textArea_boolExpr;
    private DesignerTextField text_label;
    private DecisionDialogAdapter adapter;
    private ScrollablePopup popup;

    public EditBoolExpressionDialog(Frame frame, String title, boolean modal, DecisionDialogAdapter adapter, String label, String boolExpr) {
        super(frame, title, modal);
        // The popup is built before initComponents because it touches the text area only when an
        // entry is chosen, by which time the area exists.
        this.popup = new ScrollablePopup(this, DesignerMsg.getMessage("dialog_editBoolExpression_popup_txt"));
        this.adapter = adapter;

        try {
            initComponents();
            this.pack();
            // The fixed 400 by 185 size replaces the size that pack computed, and the dialog is
            // then centred; on a 1920 by 1080 screen it lands at (760, 447) because integer
            // division drops the half pixel.
            Dimension dialogSize = new Dimension(400, 185);
            this.setSize(dialogSize);
            this.setResizable(true);
            Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
            this.setLocation((dimension.width - dialogSize.width) / 2, (dimension.height - dialogSize.height) / 2);
        } catch (Exception ex) {
            // Layout failures are only printed, so construction goes on and still calls the two
            // setters below.
            ex.printStackTrace();
        }

        this.setLabel(label);
        this.setBoolExpression(boolExpr);
    }

    private void initComponents() throws Exception {
        ((JPanel)this.getContentPane()).setBorder(BorderFactory.createEmptyBorder(10, 5, 10, 5));
        this.getContentPane().setLayout(new BorderLayout(4, 4));
        JPanel pane_edits = new JPanel();
        BorderLayout layout_borderLayout1 = new BorderLayout(4, 4);
        pane_edits.setLayout(layout_borderLayout1);
        this.getContentPane().add(pane_edits, "Center");
        // FlowLayout alignment 0 is LEFT, with a 2 px horizontal gap and no vertical gap, so the
        // caption and field sit side by side from the left edge.
        FlowLayout layout_fromLeft = new FlowLayout(0, 2, 0);
        Border emptyBorder = BorderFactory.createEmptyBorder(0, 2, 0, 2);
        JPanel pane_exprName = new JPanel(layout_fromLeft);
        pane_exprName.setBorder(emptyBorder);
        // The caption reuses the message key that the popup shows as its title.
        JLabel lbl_labelPath = new JLabel(DesignerMsg.getMessage("dialog_editBoolExpression_popup_txt"));
        Dimension midgetSize = new Dimension(40, 20);
        lbl_labelPath.setPreferredSize(midgetSize);
        pane_exprName.add(lbl_labelPath);
        this.text_label = new DesignerTextField();
        Dimension field_dimension = new Dimension(218, 20);
        this.text_label.setPreferredSize(field_dimension);
        pane_exprName.add(this.text_label);
        pane_edits.add(pane_exprName, "North");
        JPanel pane_boolExpression = new JPanel(new BorderLayout(4, 4));
        // Alignment 2 is SwingConstants.LEFT, and font style 0 below is Font.PLAIN.
        JLabel lbl_message = new JLabel(DesignerMsg.getMessage("dialog_editBoolExpression_panel_txt"), 2);
        lbl_message.setPreferredSize(new Dimension(midgetSize.width, 20));
        lbl_message.setFont(new Font("Dialog", 0, 11));
        lbl_message.setForeground(Color.white);
        lbl_message.setBackground(new Color(25, 125, 179));
        lbl_message.setOpaque(true);
        pane_boolExpression.add(lbl_message, "North");
        this.textArea_boolExpr = new DesignerTextArea(DesignerMsg.getMessage("dialog_editBoolExpression_textArea_txt"));
        this.textArea_boolExpr.setLineWrap(true);
        this.textArea_boolExpr.setFont(new Font("Dialog", 0, 11));
        this.textArea_boolExpr.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        // Every key press in the expression area goes to textArea_boolExpr_keyPressed, which only
        // reacts to F3.
        this.textArea_boolExpr.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                EditBoolExpressionDialog.this.textArea_boolExpr_keyPressed(e);
            }
        });
        // Policy 20 shows the vertical bar when needed and 31 never shows a horizontal bar, which
        // suits the line wrapping set above.
        JScrollPane scroll_message = new JScrollPane(this.textArea_boolExpr, 20, 31);
        scroll_message.setBorder(BorderFactory.createLineBorder(Color.lightGray, 1));
        pane_boolExpression.add(scroll_message, "Center");
        pane_edits.add(pane_boolExpression, "Center");
        JPanel pane_okCancel = new JPanel();
        pane_okCancel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.lightGray), BorderFactory.createEmptyBorder(2, 2, 2, 2)));
        // Alignment 1 centres the buttons with 10 px between them.
        pane_okCancel.setLayout(new FlowLayout(1, 10, 2));
        this.btn_ok = new JButton(DesignerMsg.getMessage("dialog_editBoolExpression_btn_ok_txt"));
        this.getRootPane().setDefaultButton(this.btn_ok);
        Dimension buttonSize = new Dimension(60, 24);
        Insets btn_insets = new Insets(2, 2, 2, 2);
        this.btn_ok.setPreferredSize(buttonSize);
        this.btn_ok.setMargin(btn_insets);
        // The adapter tells OK from Cancel by this command string, which doEnterKeyPressed reuses;
        // button events carry the button as source, key events carry the dialog.
        this.btn_ok.setActionCommand("dialog.decisionItem.ok");
        this.btn_ok.addActionListener(this.adapter);
        pane_okCancel.add(this.btn_ok);
        this.btn_cancel = new JButton(DesignerMsg.getMessage("dialog_editBoolExpression_btn_cancel_txt"));
        this.btn_cancel.setPreferredSize(buttonSize);
        this.btn_cancel.setMargin(btn_insets);
        this.btn_cancel.setActionCommand("dialog.decisionItem.cancel");
        this.btn_cancel.addActionListener(this.adapter);
        pane_okCancel.add(this.btn_cancel);
        this.getContentPane().add(pane_okCancel, "South");
    }

    public void setLabel(String label) {
        this.text_label.setText(label);
    }

    public String getLabel() {
        return this.text_label.getText();
    }

    public void setBoolExpression(String boolExpr) {
        this.textArea_boolExpr.setText(boolExpr);
        // Focusing and selecting all means the first thing typed replaces the whole expression.
        this.textArea_boolExpr.grabFocus();
        this.textArea_boolExpr.selectAll();
    }

    public String getBoolExpr() {
        return this.textArea_boolExpr.getText();
    }

    public void doEnterKeyPressed() {
        // The event id is 0, and the source is the dialog rather than a button.
        ActionEvent event = new ActionEvent(this, 0, "dialog.decisionItem.ok");
        this.adapter.actionPerformed(event);
    }

    public void doEscapeKeyPressed() {
        ActionEvent event = new ActionEvent(this, 0, "dialog.decisionItem.cancel");
        this.adapter.actionPerformed(event);
    }

    /**
     * JDialog calls this from its own constructor, so these bindings exist before initComponents
     * runs. Key codes 27 and 10 are Escape and Enter, and input map 2 is WHEN_IN_FOCUSED_WINDOW,
     * so they fire whichever component in the dialog has focus.
     */
    protected JRootPane createRootPane() {
        JRootPane rootPane = new JRootPane();
        rootPane.getInputMap(2).put(KeyStroke.getKeyStroke(27, 0), "escPressed");
        rootPane.getActionMap().put("escPressed", new AbstractAction("escPressed") {
            public void actionPerformed(ActionEvent actionEvent) {
                EditBoolExpressionDialog.this.doEscapeKeyPressed();
            }
        });
        rootPane.getInputMap(2).put(KeyStroke.getKeyStroke(10, 0), "enterPressed");
        rootPane.getActionMap().put("enterPressed", new AbstractAction("enterPressed") {
            public void actionPerformed(ActionEvent actionEvent) {
                EditBoolExpressionDialog.this.doEnterKeyPressed();
            }
        });
        return rootPane;
    }

    void textArea_boolExpr_keyPressed(KeyEvent e) {
        int keycode = e.getKeyCode();
        // F3 opens the operand popup next to the caret
        if (keycode == 114) {
            Point point = this.textArea_boolExpr.getCaret().getMagicCaretPosition();
            // the magic caret position is unset after ordinary caret moves
            if (point == null) {
                point = new Point(0, 0);
            }
            // The popup opens 10 px right of and below the caret point; a caret at (35, 14) puts
            // its corner at (45, 24) in text area coordinates.
            this.popup.show(this.textArea_boolExpr, point.x + 10, point.y + 10);
            // Moving focus into the popup lets arrow keys, Enter and Escape reach the operand list
            // at once.
            this.popup.grabFocus();
        }

    }

    /**
     * Popup with a title bar over a scrollable list of operands. The list's key listener and mouse
     * listener are this popup itself, and both end in doEnterKeyPressed or doEscapeKeyPressed.
     */
    static class ScrollablePopup extends JPopupMenu implements KeyListener, MouseListener {
        DefaultListModel listModel_operands;
        JList list_operands;
        /**
         * Holds the value chosen most recently; it is overwritten on each pick.
         */
        String selectedText;
        /**
         * Back reference used to write the chosen operand into the owning dialog's text area.
         */
        private final EditBoolExpressionDialog dialog;

        public ScrollablePopup(EditBoolExpressionDialog dialog, String title) {
            this.dialog = dialog;
            this.listModel_operands = new DefaultListModel();
            this.list_operands = null;
            this.selectedText = null;
            this.setPreferredSize(new Dimension(200, 160));
            this.setLayout(new BorderLayout(0, 0));
            this.setRequestFocusEnabled(true);
            JLabel label = new JLabel(title, 0);
            label.setOpaque(true);
            label.setForeground(Color.white);
            label.setBackground(Color.black);
            this.add(label, "North");
            this.list_operands = new JList(this.listModel_operands);
            this.list_operands.setRequestFocusEnabled(true);
            // Policy 30 shows a horizontal bar only when an entry is wider than the 200 px popup.
            JScrollPane scrollPane = new JScrollPane(this.list_operands, 20, 30);
            this.add(scrollPane, "Center");
            this.list_operands.addKeyListener(this);
            this.list_operands.addMouseListener(this);
        }

        /**
         * Selecting the first entry lets a bare Enter pick it; on an empty list nothing is
         * selected.
         */
        public void grabFocus() {
            super.grabFocus();
            this.list_operands.grabFocus();
            if (!this.listModel_operands.isEmpty()) {
                this.list_operands.setSelectedIndex(0);
            }

        }

        /**
         * The popup is hidden first, then the list's current selection is written into the text
         * area.
         */
        public void doEnterKeyPressed() {
            this.setVisible(false);
            this.selectedText = (String)this.list_operands.getSelectedValue();
            int start = this.dialog.textArea_boolExpr.getSelectionStart();
            int end = this.dialog.textArea_boolExpr.getSelectionEnd();
            // A non-empty selection is replaced: with start 4 and end 9, those five characters
            // become the operand. Otherwise the operand is inserted at the caret and nothing is
            // removed.
            if (start != end) {
                this.dialog.textArea_boolExpr.replaceRange(this.selectedText, start, end);
            } else {
                this.dialog.textArea_boolExpr.insert(this.selectedText, this.dialog.textArea_boolExpr.getCaretPosition());
            }

        }

        public void doEscapeKeyPressed() {
            this.setVisible(false);
        }

        protected JRootPane createRootPane() {
            JRootPane rootPane = new JRootPane();
            rootPane.getInputMap(2).put(KeyStroke.getKeyStroke(27, 0), "escPressed");
            rootPane.getActionMap().put("escPressed", new AbstractAction("escPressed") {
                public void actionPerformed(ActionEvent actionEvent) {
                    ScrollablePopup.this.doEscapeKeyPressed();
                }
            });
            rootPane.getInputMap(2).put(KeyStroke.getKeyStroke(10, 0), "enterPressed");
            rootPane.getActionMap().put("enterPressed", new AbstractAction("enterPressed") {
                public void actionPerformed(ActionEvent actionEvent) {
                    ScrollablePopup.this.doEnterKeyPressed();
                }
            });
            return rootPane;
        }

        /**
         * Consuming Enter and Escape stops the list's own bindings and the dialog's Enter and
         * Escape bindings from also acting on the same press, which would otherwise confirm or
         * cancel the whole dialog.
         */
        public void keyPressed(KeyEvent e) {
            int keycode = e.getKeyCode();
            if (keycode == 10) {
                this.doEnterKeyPressed();
                e.consume();
            } else if (keycode == 27) {
                this.doEscapeKeyPressed();
                e.consume();
            }

        }

        public void keyTyped(KeyEvent e) {
        }

        public void keyReleased(KeyEvent e) {
        }

        /**
         * The old entries are removed first, so each call replaces the list instead of adding to
         * it. Only the map's values are listed, in the map's iteration order, so a sorted map
         * gives a sorted list and an empty map gives an empty one.
         */
        public void loadOperands(Map accessibleOperands) {
            this.listModel_operands.removeAllElements();
            Iterator iter = accessibleOperands.values().iterator();

            while(iter.hasNext()) {
                this.listModel_operands.addElement(iter.next());
            }

        }

        public void mouseClicked(MouseEvent e) {
            // A single click only selects through JList's default handling; the second click of a
            // double-click picks the entry.
            if (e.getClickCount() == 2) {
                this.doEnterKeyPressed();
            }

        }

        public void mousePressed(MouseEvent e) {
        }

        public void mouseReleased(MouseEvent e) {
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }
    }

    /**
     * Replaces the popup's operand list, so it should run before the user presses F3.
     */
    public void setOperandMap(Map sortedMap) {
        this.popup.loadOperands(sortedMap);
    }

    /**
     * Focuses and selects the expression before the dialog appears, so typing replaces it at once.
     */
    public void show() {
        this.textArea_boolExpr.grabFocus();
        this.textArea_boolExpr.selectAll();
        super.show();
    }

    public void setVisible(boolean visible) {
        // Component.setVisible routes through show(), so the override above also runs; for a modal
        // dialog super.setVisible(true) returns only once the dialog is hidden, so the focus and
        // select below come after that.
        super.setVisible(visible);
        if (visible) {
            this.textArea_boolExpr.grabFocus();
            this.textArea_boolExpr.selectAll();
        }

    }
}
