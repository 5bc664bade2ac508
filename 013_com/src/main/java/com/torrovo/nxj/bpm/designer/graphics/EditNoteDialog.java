/*
 * Swing dialog for editing the text of a free-form note: a word-wrapping text area above an
 * OK/Cancel bar. OK, and Enter through a key binding, send "dialog.noteEditor.ok" to the supplied
 * NoteEditorDialogAdapter, which reads the text back through getNote. Cancel sends
 * "dialog.noteEditor.cancel" to the same adapter. Escape is handled locally by disposing the
 * dialog, without telling the adapter.
 */
package com.torrovo.nxj.bpm.designer.graphics;

import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.listeners.NoteEditorDialogAdapter;
import com.torrovo.nxj.bpm.designer.util.DesignerTextArea;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

/**
 * <p>Title: Edit Note Dialog</p>
 * <p>Description: Java dialog where user edits a generic note</p>
 */
public class EditNoteDialog extends JDialog implements EnterEscapeListeningDialog {

    private JPanel panel1 = new JPanel();
    private BorderLayout borderLayout1 = new BorderLayout();
    private DesignerTextArea textArea_note;
    private JButton btn_ok;
    /**
     * Gets the OK and Cancel commands; it must be set before initComponents, which registers it on
     * both buttons.
     */
    private NoteEditorDialogAdapter adapter = null;

    public EditNoteDialog(Frame frame, String title, boolean modal, NoteEditorDialogAdapter adapter) {

        super(frame, title, modal);

        this.adapter = adapter;

        // Any exception while building or sizing the dialog is printed and swallowed, so the
        // constructor still returns a dialog in whatever state it reached.
        try {
            initComponents();
            pack();

            Dimension dlgSize = new Dimension(200, 200);
            // Replaces the size from pack(); a 200x200 dialog on a 1920x1080 screen is placed at
            // (860, 440).
            setSize(dlgSize);
            setResizable(true);
            Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
            setLocation((frmSize.width - dlgSize.width) / 2, (frmSize.height - dlgSize.height) / 2);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initComponents() throws Exception {

        JPanel contentPane = (JPanel) this.getContentPane();
        contentPane.setLayout(new BorderLayout(4, 4));
        contentPane.setBorder(BorderFactory.createEmptyBorder(10, 5, 10, 5));
        textArea_note = new DesignerTextArea("");
        textArea_note.setLineWrap(true);
        textArea_note.setWrapStyleWord(true);
        JScrollPane scroll_text = new JScrollPane(textArea_note, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scroll_text.setPreferredSize(new Dimension(200, 120));
        contentPane.add(scroll_text, BorderLayout.CENTER);

        JPanel pane_okCancel = new JPanel();
        pane_okCancel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.lightGray), BorderFactory.createEmptyBorder(2, 2, 2, 2)));
        pane_okCancel.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 2));
        btn_ok = new JButton(DesignerMsg.getMessage("dialog_noteEditor_btn_ok_txt"));
        getRootPane().setDefaultButton(btn_ok);
        Dimension buttonSize = new Dimension(60, 24);
        Insets btn_insets = new Insets(2, 2, 2, 2);
        btn_ok.setPreferredSize(buttonSize);
        btn_ok.setMargin(btn_insets);
        btn_ok.setActionCommand("dialog.noteEditor.ok");
        // Any text the user typed is taken back by the adapter through getNote.
        btn_ok.addActionListener(adapter);
        pane_okCancel.add(btn_ok);
        JButton btn_cancel = new JButton(DesignerMsg.getMessage("dialog_noteEditor_btn_cancel_txt"));
        btn_cancel.setPreferredSize(buttonSize);
        btn_cancel.setMargin(btn_insets);
        btn_cancel.setActionCommand("dialog.noteEditor.cancel");
        btn_cancel.addActionListener(adapter);
        pane_okCancel.add(btn_cancel);
        contentPane.add(pane_okCancel, BorderLayout.SOUTH);
    }

    public String getNote() {
        // Returns the raw text, with no trimming or null handling.
        return textArea_note.getText();
    }

    public void setNote(String note) {
        textArea_note.setText(note);
    }

    public void doEnterKeyPressed() {
        ActionEvent event = new ActionEvent(this, 0, "dialog.noteEditor.ok");
        // Enter is handled like a click on OK: the adapter receives the OK command with the dialog
        // as its source.
        adapter.actionPerformed(event);
    }

    public void doEscapeKeyPressed() {
        // Escape closes the dialog directly and never notifies the adapter, unlike the Cancel
        // button.
        this.dispose();
    }

    protected JRootPane createRootPane() {

        JRootPane rootPane = new JRootPane();
        // Both keys are bound WHEN_IN_FOCUSED_WINDOW, so they work wherever focus is inside the
        // dialog.
        rootPane.getInputMap(JRootPane.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escPressed");
        rootPane.getActionMap().put("escPressed", new NoteEscapeAction(this, "escPressed"));
        rootPane.getInputMap(JRootPane.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enterPressed");
        rootPane.getActionMap().put("enterPressed", new NoteEnterAction(this, "enterPressed"));
        rootPane.setDefaultButton(btn_ok);
        return rootPane;
    }
}
