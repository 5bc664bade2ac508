/*
 * Modal, centred notice box that shows a label above a scrolling, word-wrapped, read-only text
 * area, with a Close button below. Each display call builds a new box, sizes it 700 by 400 around
 * the centre of the IDE frame and blocks until the box is closed. One overload fills the box from
 * a SourceControlException's message, using a localized title and label. Close, Escape while focus
 * is inside the scroll pane, and Enter in the text area all run the same CancelAction, which hides
 * and disposes the box.
 */
package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.FocusManager;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class MultilineNoticeBox extends JDialog {
    private static final int WIDTH = 700;
    private static final int HEIGHT = 400;

    /**
     * Private: boxes are created only through display().
     */
    private MultilineNoticeBox(String title, String label, String message) {
        super(IDE.theFrame, true);
        
        IDE.theFrame.getBounds();
        
        setTitle(title);
    
        getContentPane().add(new InnerPanel(label, message));
        validate();
    }
    
    public static void display(SourceControlException e) {
        display(IDEMsg.getMessage("SourceControlErrorTitle"),
                IDEMsg.getMessage("SourceControlErrorLabel"), e.getMessage());
    }
    
    /**
     * Centres a 700x400 box on the IDE frame, clamped to 0; a 1200x800 frame at (0,0) gives (250,
     * 200). setVisible blocks because the box is modal.
     */
    public static void display(String title, String label, String message) {
        MultilineNoticeBox  div;
        Rectangle rect;
        
        div = new MultilineNoticeBox(title, label, message);
        
        rect = IDE.theFrame.getBounds();
        div.setBounds( 
            Math.max(0, rect.x + (rect.width - WIDTH) / 2),
            Math.max(0, rect.y + (rect.height - HEIGHT) / 2),
            WIDTH, HEIGHT);
        div.validate();
        div.setVisible(true);
    }
    
    class InnerPanel extends JPanel {
        JTextArea         text;
        JLabel            label;
        JScrollPane       scroller;
        JButton closeButton = new UJButton();
        AbstractAction    cancelAction = new CancelAction();
        
        InnerPanel(String label, String text) {
            // Components are placed by doLayout; the bounds set in this constructor are only
            // initial values.
            setLayout(null);

            this.label = new JLabel(label);
            this.text = new ROTextArea(cancelAction);
            add(this.label);
            
            this.scroller = new JScrollPane(this.text,
                    JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                    JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            this.text.setText(text);
            
            this.scroller.setBounds(10, 10, 260, 140);
            add(this.scroller);
            
            // The read-only area borrows a text field's font.
            this.text.setFont(new JTextField().getFont());
            this.text.setLineWrap(true);
            this.text.setWrapStyleWord(true);
            MnemonicMessage closeMM = IDEMsg.getMnemonicMessage("CloseMM");
            closeButton.setText(closeMM.getText());
            closeButton.setMnemonic(closeMM.getMnemonic());
            closeButton.setBounds(105, 160, 90, 30);
            closeButton.addActionListener(cancelAction);
            add(closeButton);
            
            this.scroller.registerKeyboardAction(cancelAction, "",
                    KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                    WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        }
        
        public void doLayout() {
            Dimension     size;
            Dimension   labelDimens;
            Dimension   bd;
            int buttonHeight;
            int labelHeight;
            int scrollerHeight;
            
            size = getSize();
            labelDimens = label.getPreferredSize();
            bd = closeButton.getPreferredSize();
            buttonHeight = bd.height;
            labelHeight = labelDimens.height;
            // The scroller starts below three label heights and leaves room for the button and the
            // margins. In a 680x360 panel with a 16-pixel label and a 26-pixel button, it starts
            // at y = 58 and is 360 - 48 - 26 - 30 = 256 tall, and the button sits at y = 324, 10
            // pixels above the bottom.
            scrollerHeight = size.height - 3 * labelHeight - buttonHeight - 30;
            label.setBounds(10, 10, size.width - 10, labelHeight);
            
            scroller.setBounds(10, 10 + 3 * labelHeight, size.width - 20,
                    scrollerHeight);
                    
            closeButton.setBounds(size.width / 2 - bd.width / 2,
                    size.height - 10 - buttonHeight, bd.width, buttonHeight);
            
            scroller.validate();
        }
    }
    
    /**
     * Hides and disposes the box; the next display() call builds a fresh one.
     */
    class CancelAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            MultilineNoticeBox.this.setVisible(false);
            MultilineNoticeBox.this.dispose();
        }
    }

    /**
     * Read-only, wrapping text area in which Enter runs the given action and Tab moves focus.
     */
    static class ROTextArea extends JTextArea {
        AbstractAction defaultAction;
        
        public ROTextArea(AbstractAction defaultAction) {
            this.defaultAction = defaultAction;
            setEditable(false);
            setLineWrap(true);
            setWrapStyleWord(true);
        }
        
        public void processKeyEvent(KeyEvent e) {
            FocusManager manager;

            // Needed to move the focus to the next/previous component.
            manager = FocusManager.getCurrentManager();

            // ENTER fires the default action.
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                // Called with a null event; the CancelAction passed in ignores its event.
                defaultAction.actionPerformed(null);
                e.consume();
            } else if (e.getKeyCode() == KeyEvent.VK_TAB) {
                // TAB and shift-TAB move the focus instead of inserting a tab
                if (e.getID() == KeyEvent.KEY_PRESSED) {
                    if (e.isShiftDown()) {
                        manager.focusPreviousComponent(this);
                    } else {
                        manager.focusNextComponent(this);
                    }
                }
                e.consume();
            } else {
                super.processKeyEvent(e);
            }
        }
    }
}
