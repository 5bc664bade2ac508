/*
 * A text field that acts as a label in a layout editor. It is read-only by default: it passes key
 * and mouse events to the panel's content pane, and a double-click turns on in-place editing, or
 * opens a tag editor when the panel is localized. Document edits and font changes run
 * handleChange, which resizes the enclosing DivPanel's bounds to the text, writes size attributes
 * and records the reshape in the undo log. The static editingLabel tracks the label being edited,
 * and stopEditing writes the text back to the "labeltitle" attribute. getHTML writes the label out
 * as a label element.
 */
package com.torrovo.nxj.ide.layout;

import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEActions;
import com.torrovo.nxj.ide.UJPopupMenu;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicTextFieldUI;
import javax.swing.plaf.metal.MetalTextFieldUI;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Caret;
import javax.swing.text.DefaultCaret;

public class Label extends JTextField implements DocumentListener {

    /**
     * Source of attributes, undo log and content pane for this label; it stays null with the
     * no-arg constructor, so handleChange then returns at once.
     */
    private LayoutPanel layoutPanel;
    /**
     * True from startEditing until stopEditing; it decides event routing, which border shows and
     * whether MyCaret reacts.
     */
    private boolean editingText = false;
    /**
     * Border last asked for through setBorder; while editing, EDITOR_BORDER is shown instead and
     * this one is restored afterwards.
     */
    private Border normalBorder;
    /**
     * The field's own "delete-next" action, found by name in the constructor; delete() invokes it.
     */
    private AbstractAction deleteAction;
    /**
     * Popup shared by every label; createPopup builds it once, and it appears only while a label
     * is being edited.
     */
    private static JPopupMenu popup;
    /**
     * Label whose in-place editing is active, or null; startEditing uses it to close any other
     * label first.
     */
    private static Label editingLabel;

    private static final int MODE_KEY = KeyEvent.VK_E;
    private static final int ESCAPE_KEY = KeyEvent.VK_ESCAPE;
    private static final int ENTER_KEY = KeyEvent.VK_ENTER;

    private static final int WIDTH_FUDGE = 8;

    private static final int UP_KEY = KeyEvent.VK_UP;
    private static final int DOWN_KEY = KeyEvent.VK_DOWN;
    private static final int LEFT_KEY = KeyEvent.VK_LEFT;
    private static final int RIGHT_KEY = KeyEvent.VK_RIGHT;
    private static final int DELETE_KEY = KeyEvent.VK_DELETE;

    /**
     * Lowered bevel drawn around the label only while it is being edited.
     */
    static final Border EDITOR_BORDER = new BevelBorder(BevelBorder.LOWERED, Color.white, Color.black);
    /**
     * Picks the field UI: the basic UI on Windows and the Metal UI elsewhere, and both install
     * MyCaret.
     */
    private static final boolean isWindows = System.getProperty("os.name").startsWith("Windows");
    private static final boolean TRACE = false;

    /**
     * Popup entries in order, as IDE action names; createPopup would turn a null entry into a
     * separator.
     */
    private static final String[] commands = {
        IDE.CUT_ACTION,
        IDE.COPY_ACTION,
        IDE.PASTE_ACTION,};

    /**
     * Builds a label with no layout panel and no document listener, so text changes never resize
     * it.
     */
    Label() {
        super();
        setUI(isWindows ? new MyWindowsTextFieldUI() : new MyMetalTextFieldUI());
        setEditable(false);
        createPopup();
    }

    /**
     * setBorder(null) also sets normalBorder to null, so getPreferredSize ignores "border-width"
     * until a real border is set.
     */
    Label(LayoutPanel lp) {
        super();
        createPopup();
        layoutPanel = lp;
        setUI(isWindows ? new MyWindowsTextFieldUI() : new MyMetalTextFieldUI());
        setBorder(null);
        setEditable(false);
        // Every text insert, removal or change now runs handleChange, so the label's bounds follow
        // its text.
        getDocument().addDocumentListener(this);

        // The last action named "delete-next" is the one kept; if none is found, deleteAction
        // stays null.
        Action[] actions = getActions();
        for (int i=0; i<actions.length; i++) {
            Action a = actions[i];
            if (((String) a.getValue(a.NAME)).equals("delete-next")) {
                deleteAction = (AbstractAction) a;
            }
        }
    }

    /**
     * Attribute changes in the document resize the label just as inserts and removals do.
     */
    public void changedUpdate(DocumentEvent e) {
	handleChange();
    }

    /**
     * Runs its body only while popup is null, so later labels reuse the same menu and its actions
     * come from the IDEActions map by name.
     */
    private static void createPopup() {
	if (popup == null) {
	    popup = new UJPopupMenu();
	    HashMap actions = IDEActions.getActions();
            for (int i=0; i < commands.length; i++)
		if (commands[i] == null)
                    popup.addSeparator();
                else {
                    AbstractAction a = (AbstractAction) actions.get(commands[i]);
                    popup.add(a);
                }
	}
    }

    /**
     * Acts as if the Delete editing action ran on this field, removing the selection or the
     * character after the caret.
     */
    public void delete() {
        deleteAction.actionPerformed(new ActionEvent(this, 0, ""));
    }

    /**
     * Output is a newline, the indented opening tag from addTagToBuffer, an indented
     * <nobr>text</nobr> line and </label>. flatten wins over localized: it inlines the escaped
     * localized string, while localized (when the panel is also localized) emits a lookup call
     * instead of the text.
     */
    String getHTML(boolean localized, boolean flatten, int level, boolean ignoreDiv) {
        NXJAttributeSet as = layoutPanel.getAttributes((JTextField) this);
	StringBuilder sb = new StringBuilder();
        String labelTitle = (String) as.getAttribute("labeltitle");
        String text;
	if (labelTitle == null)
	    text = "";
        else if (flatten)
            text = HTMLParser.escape(TagManager.getLocalizedString(labelTitle), true);
        else if (localized && LayoutPanel.thePanel.localized) {
	    text = HTMLParser.createGetLocalizedStringCall(labelTitle);
	} else
	    text = HTMLParser.escape(labelTitle, true);
	sb.append("\n");
        HTMLParser.indentBuffer(sb, level);
	HTMLParser.addTagToBuffer(this, sb, level, "label", as, ignoreDiv, localized);
        HTMLParser.indentBuffer(sb, level+1);
        sb.append("<nobr>");
        sb.append(text);
        sb.append("</nobr>\n");
        HTMLParser.indentBuffer(sb, level);
        sb.append("</label>");
        return sb.toString();
    }

    /**
     * Width is the text's pixel width and height is the font height. When "border-width" is
     * defined and a normal border exists, twice that value is added to both. Width is then raised
     * to "fieldwidth": text 40px with border-width "3" gives 46, and fieldwidth "60" makes it 60.
     * A bad value skips only its own step.
     */
    public Dimension getPreferredSize() {
        try {
            String text = getText();
            FontMetrics fm = getFontMetrics(getFont());
            int width = fm.stringWidth(text);
            Dimension d = new Dimension(width, fm.getHeight());
            NXJAttributeSet as = LayoutPanel.thePanel.getAttributes((JTextField)this);
            if (as != null) {
                try {
                    if (as.isDefined("border-width")
                        && normalBorder != null) {
                        int borderWidth = 2 * Integer.parseInt((String) as.getAttribute("border-width"));
                        d.width += borderWidth;
                        d.height += borderWidth;
                    }
                } catch (Throwable t) {}
                try {
                    if (as.isDefined("fieldwidth")) {
                        String t = (String) as.getAttribute("fieldwidth");
                        d.width = Math.max(d.width, Integer.parseInt(t));
                    }
                } catch (Throwable t) {}
            }
            return d;
        } catch (NullPointerException e) {
            return super.getPreferredSize();
        }
    }

    /**
     * Does nothing until layoutPanel is set; setFont can run during super() while the UI is being
     * installed.
     */
    private void handleChange() {
        if (layoutPanel == null) return;
        Dimension d = getPreferredSize();
        JComponent jc = (JComponent) getParent();
        Rectangle b;

        // A label inside a DivPanel with absolute bounds resizes that div; otherwise only its
        // displaywidth is recorded.
        if (jc != null
            && jc instanceof DivPanel
            && (b = ((DivPanel) jc).getAbsoluteBounds()) != null) {
            boolean modified = false;
            int deltaWidth = 0;
            int deltaHeight = 0;
            // The width is left unchanged when either width is zero. RIGHT alignment keeps the
            // right edge fixed and CENTER keeps the middle: with x=100, width 50 and a new width
            // of 70, RIGHT gives x=80 and CENTER gives x=90.
            if (d.width != b.width && d.width*b.width != 0) {
                int alignment = getHorizontalAlignment();
                if (alignment == RIGHT) {
                    b.x -= d.width - b.width;
                } else if (alignment == CENTER) {
                    b.x -= (d.width - b.width) / 2;
                }
                deltaWidth = d.width - b.width;
                b.width = d.width;
                modified = true;
            }
            if (d.height != b.height) {
                deltaHeight = d.height - b.height;
                b.height = d.height;
                modified = true;
            }
            // While the panel is loading, no attributes, undo entries or repaints are produced for
            // a size change.
            if (modified && !LayoutPanel.thePanel.loading) {
                NXJAttributeSet fieldAttributes = layoutPanel.getAttributes((JTextField)this);
                NXJAttributeSet divAttributes = layoutPanel.getAttributes(jc);

                boolean inBatch = LayoutPanel.thePanel.undoLog.isInBatch();
                // When this label is the top-level component, the content pane grows or shrinks by
                // the same deltas.
                if (this == LayoutPanel.thePanel.topLevelComponent) {
                    LayoutPanel.thePanel.contentPane.doReshapeUnconditional(LayoutPanel.thePanel.contentPane, 0, 0,
                                                                            deltaWidth, deltaHeight);
                }
                // The reshape enters the undo log only inside an open batch, such as an in-place
                // edit.
                if (inBatch) {
                    LayoutPanel.thePanel.undoLog.reshapeField(this);
                }
                // New bounds go on the parent div, and any changed dimension is also written to
                // the label's field and display sizes as a string.
                divAttributes.addAttribute("bounds", b);
                if (deltaWidth != 0) {
                    String newWidth = Integer.toString(b.width);
                    fieldAttributes.addAttribute("fieldwidth", newWidth);
                    fieldAttributes.addAttribute("displaywidth", newWidth);
                }
                if (deltaHeight != 0) {
                    String newHeight = Integer.toString(b.height);
                    fieldAttributes.addAttribute("fieldheight", newHeight);
                    fieldAttributes.addAttribute("displayheight", newHeight);
                }
                // The property table is refreshed only if this label is selected and its size
                // changed.
                if (LayoutPanel.thePanel.contentPane.isSelected(this)
                    && (deltaWidth != 0 || deltaHeight != 0))
                    PropertyTable.thePropertyTable.refresh();
                layoutPanel.contentPane.enlargeToContainAll(inBatch);
                layoutPanel.contentPane.revalidate();
                layoutPanel.contentPane.repaint();
                RepeatingAreaPanel.componentReshaped(this);
            }
        } else if (isValid()) {
            int w = getWidth();
            layoutPanel.getAttributes((JTextField)this).addAttribute("displaywidth", Integer.toString(w));
            layoutPanel.revalidate();
        }
        // Reached on every path once layoutPanel is set, even when no size changed.
        layoutPanel.setModified();
    }

    boolean isEditing() {
	return editingText;
    }

    public void insertUpdate(DocumentEvent e) {
	handleChange();
    }

    /**
     * While editing, Escape closes the undo batch and undoes it, setting save and undo enabled
     * from whether more undo remains, and Enter keeps the text. Because stopEditing clears
     * editingText, that same press then reaches the content pane.
     */
    public void processKeyEvent(KeyEvent e) {
	int keyCode = e.getKeyCode();
        int id = e.getID();
        if (editingText) {
            if (id == KeyEvent.KEY_PRESSED
                && keyCode == ESCAPE_KEY) {
                layoutPanel.undoLog.endBatch();
                boolean hasUndo = layoutPanel.undoLog.undo();
                layoutPanel.saveAction.setEnabled(hasUndo);
                layoutPanel.undoAction.setEnabled(hasUndo);
                stopEditing();
            } else if (id == KeyEvent.KEY_PRESSED
                       && keyCode == ENTER_KEY){
                stopEditing();
            }
        }
	// When not editing, arrow and Escape presses go to the content pane's keyPressed.
	if ((keyCode == UP_KEY || keyCode == DOWN_KEY
	     || keyCode == LEFT_KEY || keyCode == RIGHT_KEY
             || keyCode == ESCAPE_KEY)
	    && !editingText) {
            if (id == KeyEvent.KEY_PRESSED) {
                LayoutPanel.thePanel.contentPane.keyPressed(e);
            }
        } else if (keyCode == DELETE_KEY) {
            if (id == KeyEvent.KEY_PRESSED)
                LayoutPanel.thePanel.delete();
        } else if (!editingText && id == KeyEvent.KEY_PRESSED) {
            LayoutPanel.thePanel.contentPane.processKeyEvent(e);
        } else {
            super.processKeyEvent(e);
        }
    }

    /**
     * While editing, a release with the meta flag (the right button in AWT) shows the shared
     * popup. When not editing, a double press starts editing, a single press goes to the content
     * pane and then the field, a release goes to the content pane, and other events are dropped.
     */
    public void processMouseEvent(MouseEvent e) {
        int id = e.getID();
        int clicks = e.getClickCount();

        if (editingText) {
            if (id == MouseEvent.MOUSE_RELEASED && e.isMetaDown())
                popup.show(e.getComponent(), e.getX(), e.getY());
            else
                super.processMouseEvent(e);
        } else {
            if (id == MouseEvent.MOUSE_PRESSED
                && clicks == 2)
                startEditing();
            else if (id == MouseEvent.MOUSE_PRESSED) {
                LayoutPanel.thePanel.contentPane.mousePressed(e);
                super.processMouseEvent(e);
            } else if (id == MouseEvent.MOUSE_RELEASED)
                LayoutPanel.thePanel.contentPane.mouseReleased(e);
	}
    }

    /**
     * Drags move layout items through the content pane unless the label is being edited.
     */
    public void processMouseMotionEvent(MouseEvent e) {
        int id = e.getID();
        if (editingText) {
            super.processMouseMotionEvent(e);
        } else {
            if (id == MouseEvent.MOUSE_DRAGGED)
                LayoutPanel.thePanel.contentPane.mouseDragged(e);
            else
                super.processMouseEvent(e);
        }
    }

    public void removeUpdate(DocumentEvent e) {
	handleChange();
    }

    /**
     * While editing, the new border is only stored, and stopEditing shows it.
     */
    public void setBorder(Border border) {
        normalBorder = border;
        if (!editingText)
            super.setBorder(border);
    }

    /**
     * A new font changes the text metrics, so the bounds are recomputed.
     */
    public void setFont(Font f) {
	super.setFont(f);
	handleChange();
    }

    /**
     * Start editing the label.  Handle the case of localized text as a
     * slightly different problem.
     */
    void startEditing() {
        if (LayoutPanel.thePanel.localized) {
            NXJAttributeSet as = LayoutPanel.thePanel.getAttributes(this);
            String s = (String) as.getAttribute("labeltitle");
            s = TagEditor.display(this, "labeltitle", s, false);
            if (s != null) {
                String labelText = TagManager.getLocalizedList(s);
                LayoutPanel.thePanel.getAttributes(this).addAttribute("labeltitle", s);
                // combineBatch's result decides whether the batch must be ended after setText
                // fires the document events.
                boolean inBatch = layoutPanel.undoLog.combineBatch();
                setText(labelText);
                if (inBatch)
                    layoutPanel.undoLog.endBatch();
                TagManager.reloadFrames(true);
                PropertyTable.thePropertyTable.populate();
            }
        } else {
            // Closes other editors and leaves only this label selected. The undo batch opens
            // before the undo listener is attached, so each keystroke falls inside the batch
            // tagged with "labeltitle".
            stopEditingCurrentLabel();
            UnstyledTextPane.stopEditingCurrentTextPane();
            layoutPanel.contentPane.deselectAllButOne(this);
            editingText = true;
            editingLabel = this;
            layoutPanel.undoLog.startBatch();
            super.setBorder(EDITOR_BORDER);
            setEditable(true);
            getCaret().setVisible(true);
            getCaret().setSelectionVisible(true);
            ((AbstractDocument)getDocument()).addUndoableEditListener(
                                                                      layoutPanel.undoLog);
            layoutPanel.undoLog.setDocumentEventInfo(this, "labeltitle");
            requestFocus();
        }
    }

    /**
     * Does nothing when no label is being edited.
     */
    public static void stopEditingCurrentLabel() {
        if (editingLabel != null)
            editingLabel.stopEditing();
    }

    /**
     * Removes the undo listener and ends the batch if it is still open, since Escape has already
     * ended it. It then restores the border, clears the selection and stores the final text as
     * "labeltitle".
     */
    private void stopEditing() {
        ((AbstractDocument) getDocument()).removeUndoableEditListener(layoutPanel.undoLog);
        if (layoutPanel.undoLog.isInBatch())
            layoutPanel.undoLog.endBatch();
        editingText = false;
        editingLabel = null;
        super.setBorder(normalBorder);
        setEditable(false);
        LayoutPanel.thePanel.repaint();
        select(0, 0);

        LayoutPanel.thePanel.setComponentAttribute(this, "labeltitle", getText());
        PropertyTable.thePropertyTable.populate();
    }

    /**
     * Only the caret differs from the standard Windows field UI.
     */
    class MyWindowsTextFieldUI extends BasicTextFieldUI {
        JTextField editor;

        protected Caret createCaret() {
            return new MyCaret();
        }
    }

/**
 * Same caret substitution for the Metal look.
 */
class MyMetalTextFieldUI extends MetalTextFieldUI {
    JTextField editor;

    protected Caret createCaret() {
        return new MyCaret();
    }
}
    /**
     * Passes mouse handling and painting to DefaultCaret only while the enclosing label is
     * editing, so a read-only label shows no caret and clicks do not move it.
     */
    class MyCaret extends DefaultCaret {

        public void mouseClicked(MouseEvent e) {
            if (editingText)
                super.mouseClicked(e);
        }

        public void mousePressed(MouseEvent e) {
            if (editingText)
                super.mousePressed(e);
        }

        public void mouseReleased(MouseEvent e) {
            if (editingText)
                super.mouseReleased(e);
        }

        public void mouseDragged(MouseEvent e) {
            if (editingText)
                super.mouseDragged(e);
        }

        public void	paint(Graphics g) {
            if (editingText)
                super.paint(g);
        }
    }
}
