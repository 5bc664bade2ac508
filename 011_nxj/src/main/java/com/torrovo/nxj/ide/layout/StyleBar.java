package com.torrovo.nxj.ide.layout;

import com.torrovo.nxj.ide.IDEMsg;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

/**
 * The formatting bar above the layout: font family and size, bold, italic, text and background
 * colour and, for labels, the alignment. It shows the style of the first selected component and
 * sets a changed style on all selected components, as one undo step.
 */
public class StyleBar extends JPanel implements ActionListener {

    /**
     * Set by the constructor, so it refers to the most recently built bar.
     */
    public static StyleBar theStyleBar;

    /**
     * The leading empty entry stands for "no size": refresh shows it when the component has no
     * font size, and choosing it applies null.
     */
    private static final String[] SIZES = {"", "8", "9", "10", "11", "12", "14", "16", "18", "20", "24", "28", "36", "48", "72"};

    private JComboBox familyCombo = new JComboBox();
    private JComboBox sizeCombo = new JComboBox(SIZES);
    private JToggleButton boldButton = new JToggleButton("B");
    private JToggleButton italicButton = new JToggleButton("I");
    private JButton foregroundButton = new JButton("A");
    private JButton backgroundButton = new JButton(" ");
    private JToggleButton leftButton = new JToggleButton("L");
    private JToggleButton centerButton = new JToggleButton("C");
    private JToggleButton rightButton = new JToggleButton("R");

    /**
     * Holds a private copy of the set given to setSelection, so later changes to the caller's set
     * do not reach the bar.
     */
    private Set selection = new HashSet();
    /**
     * True while refresh sets the controls. Setting a combo's selected item fires an action event,
     * and actionPerformed drops those events so shown values are not written back as changes.
     */
    private boolean refreshing;

    public StyleBar() {
        setLayout(new FlowLayout(FlowLayout.LEFT, 2, 1));
        familyCombo.addItem("");
        for (int i = 0; i < PropertyTable.availableFontFamilies.length; i++) {
            familyCombo.addItem(PropertyTable.availableFontFamilies[i]);
        }
        // The prototype fixes the combo's width, so a long family name does not widen the bar.
        familyCombo.setPrototypeDisplayValue("MMMMMMMMMMMMMM");
        sizeCombo.setEditable(true);
        sizeCombo.setPrototypeDisplayValue("MMMM");
        boldButton.setFont(boldButton.getFont().deriveFont(Font.BOLD));
        italicButton.setFont(italicButton.getFont().deriveFont(Font.ITALIC));

        add(familyCombo, "StyleBarFontFamily");
        add(sizeCombo, "StyleBarFontSize");
        add(boldButton, "StyleBarBold");
        add(italicButton, "StyleBarItalic");
        add(foregroundButton, "StyleBarForeground");
        add(backgroundButton, "StyleBarBackground");
        add(leftButton, "StyleBarAlignLeft");
        add(centerButton, "StyleBarAlignCenter");
        add(rightButton, "StyleBarAlignRight");

        theStyleBar = this;
        refresh();
    }

    private void add(JComponent c, String tipKey) {
        c.setToolTipText(IDEMsg.getMessage(tipKey));
        // A click on the bar does not take the keyboard focus.
        c.setFocusable(false);
        if (c instanceof AbstractButton) {
            ((AbstractButton)c).setMargin(new Insets(1, 4, 1, 4));
            ((AbstractButton)c).addActionListener(this);
        } else if (c instanceof JComboBox) {
            ((JComboBox)c).addActionListener(this);
        }
        add(c);
    }

    /**
     * Shows the style of the selected components and applies changes to them.
     */
    public void setSelection(Set selection) {
        this.selection = selection == null ? new HashSet() : new HashSet(selection);
        refresh();
    }

    /**
     * Shows the style of the first selected component again.
     */
    public void refresh() {
        refreshing = true;
        try {
            LayoutPanel panel = LayoutPanel.thePanel;
            JComponent first = null;
            // HashSet order is not selection order, so "first" is whichever JComponent the
            // iteration reaches first.
            for (Iterator it = selection.iterator(); it.hasNext() && first == null;) {
                Object o = it.next();
                if (o instanceof JComponent) {
                    first = (JComponent)o;
                }
            }
            // The controls work only with a component selected and an editable panel.
            boolean enabled = first != null && panel != null && panel.editable;
            JComponent[] controls = {familyCombo, sizeCombo, boldButton, italicButton, foregroundButton,
                                     backgroundButton, leftButton, centerButton, rightButton};
            for (int i = 0; i < controls.length; i++) {
                controls[i].setEnabled(enabled);
            }
            if (first == null || panel == null) {
                familyCombo.setSelectedItem("");
                sizeCombo.setSelectedItem("");
                boldButton.setSelected(false);
                italicButton.setSelected(false);
                setAlignment(null);
                return;
            }
            AttributeSet display = panel.getDisplayAttributes(first);
            Object family = display.getAttribute(StyleConstants.FontFamily);
            familyCombo.setSelectedItem(family == null ? "" : family.toString());
            Object size = display.getAttribute(StyleConstants.FontSize);
            sizeCombo.setSelectedItem(size == null ? "" : size.toString());
            boldButton.setSelected(StyleConstants.isBold(display));
            italicButton.setSelected(StyleConstants.isItalic(display));
            Object fg = display.getAttribute(StyleConstants.Foreground);
            // With no foreground set the button shows black. With no background it gets null,
            // which falls back to the look-and-feel colour.
            foregroundButton.setForeground(fg instanceof Color ? (Color)fg : Color.black);
            Object bg = display.getAttribute(StyleConstants.Background);
            backgroundButton.setBackground(bg instanceof Color ? (Color)bg : null);
            // Alignment applies only to labels, so its buttons stay disabled for other components.
            boolean label = first instanceof Label;
            leftButton.setEnabled(enabled && label);
            centerButton.setEnabled(enabled && label);
            rightButton.setEnabled(enabled && label);
            setAlignment(label ? (String)panel.getAttributes(first).getAttribute("labelalign") : null);
        } finally {
            refreshing = false;
        }
    }

    private void setAlignment(String align) {
        // A label without a labelalign attribute shows as left-aligned. With the buttons disabled,
        // none is selected.
        leftButton.setSelected("left".equalsIgnoreCase(align) || (align == null && leftButton.isEnabled()));
        centerButton.setSelected("center".equalsIgnoreCase(align));
        rightButton.setSelected("right".equalsIgnoreCase(align));
    }

    /**
     * Capped at the preferred size so a stretching layout does not widen the bar.
     */
    public Dimension getMaximumSize() {
        return getPreferredSize();
    }

    public void actionPerformed(ActionEvent e) {
        // Ignores events fired by refresh and events with no panel or no selection.
        if (refreshing || LayoutPanel.thePanel == null || selection.isEmpty()) {
            return;
        }
        Object source = e.getSource();
        if (source == familyCombo) {
            String family = (String)familyCombo.getSelectedItem();
            // The empty family applies null, which clears the attribute.
            apply(StyleConstants.FontFamily, family == null || family.length() == 0 ? null : family, false);
        } else if (source == sizeCombo) {
            Object size = sizeCombo.getSelectedItem();
            Integer value = null;
            // A blank size clears the attribute. Text that is not an integer (e.g. "12pt") beeps,
            // and refresh puts the stored size back.
            if (size != null && size.toString().trim().length() != 0) {
                try {
                    value = new Integer(Integer.parseInt(size.toString().trim()));
                } catch (NumberFormatException x) {
                    getToolkit().beep();
                    refresh();
                    return;
                }
            }
            apply(StyleConstants.FontSize, value, false);
        } else if (source == boldButton) {
            apply(StyleConstants.Bold, Boolean.valueOf(boldButton.isSelected()), false);
        } else if (source == italicButton) {
            apply(StyleConstants.Italic, Boolean.valueOf(italicButton.isSelected()), false);
        } else if (source == foregroundButton || source == backgroundButton) {
            boolean background = source == backgroundButton;
            // Both current colours go to the chooser, whichever of the two is being changed.
            AttributeSet display = LayoutPanel.thePanel.getDisplayAttributes(firstSelected());
            Object fg = display.getAttribute(StyleConstants.Foreground);
            Object bg = display.getAttribute(StyleConstants.Background);
            Color color = ColorChooser.display(this, bg instanceof Color ? (Color)bg : Color.white,
                                               fg instanceof Color ? (Color)fg : Color.black,
                                               IDEMsg.getMessage(background ? "ChooseBGColor" : "ChooseFGColor"),
                                               background, background);
            if (color != null) {
                apply(background ? StyleConstants.Background : StyleConstants.Foreground, color, false);
            }
        } else if (source == leftButton || source == centerButton || source == rightButton) {
            String align = source == leftButton ? "left" : source == centerButton ? "center" : "right";
            apply("labelalign", align, true);
        }
        // Shows the stored values again after any change.
        refresh();
    }

    private JComponent firstSelected() {
        return (JComponent)selection.iterator().next();
    }

    /**
     * Sets the attribute on every selected component (labels only, with labelsOnly), as one undo
     * step, and shows the new values in the property table.
     */
    private void apply(Object key, Object value, boolean labelsOnly) {
        LayoutPanel panel = LayoutPanel.thePanel;
        UndoLog undoLog = panel.undoLog;
        // Joins a batch that is already open, and ends only a batch it started itself. The end is
        // in finally, so an exception does not leave the batch open.
        boolean inBatch = undoLog.isInBatch();
        if (!inBatch) {
            undoLog.startBatch();
        }
        try {
            // Iterates a copy, so the loop works on the selection as it was when apply began.
            for (Iterator it = new ArrayList(selection).iterator(); it.hasNext();) {
                JComponent c = (JComponent)it.next();
                if (labelsOnly && !(c instanceof Label)) {
                    continue;
                }
                // The old value, or null if none is set, is logged before the change so undo can
                // restore it.
                undoLog.changeAttribute(c, key, panel.getAttributes(c).getAttribute(key));
                panel.setComponentAttribute(c, key, value);
            }
        } finally {
            if (!inBatch) {
                undoLog.endBatch();
            }
        }
        // There may be no property table to update.
        if (PropertyTable.thePropertyTable != null) {
            PropertyTable.thePropertyTable.populate();
        }
    }
}
