/*
 * Cell editor that pairs a text field with an ellipsis button which opens a color chooser.
 * configure() must be called first, because it supplies the current colors, the dialog title, the
 * owning Table and the options. actionPerformed then seeds the chooser from the typed text and,
 * when a color is picked, writes its string back and ends the table's edit. With allowList set,
 * the text may hold several space-separated colors, and validateColor accepts up to four of them.
 */
package com.torrovo.nxj.ide;

import com.torrovo.nxj.ide.layout.ColorChooser;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class ColorActionTextField extends JComponent implements ActionListener {
    private JTextField       textfield;
    private UPreemptedButton button = new UPreemptedButton();

    private Color   fgColor;
    private Color   bgColor;
    private String  title;
    private boolean chooseBG;
    private Table table;
    private boolean allowList;
    private boolean allowTransparent;

    public ColorActionTextField(JTextField field) {
        textfield = field;
        // These starting bounds are replaced by doLayout.
        setSize(361, 81);
        textfield.setBounds(0, 0, 330, 81);
        add(textfield);
        
        button.setActionCommand("...");
        button.setIcon(IconFactory.loadIcon("images/ellipsis.gif"));
        button.addActionListener(this);
        button.setBounds(0, 0, 16, 16);
        add(button);
        
        // The button is kept out of focus, so focus stays on the text field.
        button.setFocusTraversableEnabled(false);
        button.setRequestFocusEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
        Color newBGColor     = bgColor;
        Color newFGColor     = fgColor;
        
        String itemStr = textfield.getText().trim();
        int idx;
        // In list mode only the first color seeds the chooser, e.g. "red blue" gives "red".
        if (allowList && (idx = itemStr.indexOf(' ')) != -1) {
            itemStr = itemStr.substring(0, idx);
        }

        // Blank text means no color. If parsing fails, the color passed to configure is kept.
        try {
            if(chooseBG) {
                newBGColor = itemStr.trim().length() == 0 ? null : ColorChooser.stringToColor(itemStr);
            } else {
                newFGColor = itemStr.trim().length() == 0 ? null : ColorChooser.stringToColor(itemStr);
            }
        } catch (Throwable t ) { }

        Color newColor  = ColorChooser.display(this, newBGColor, newFGColor, title, chooseBG, allowTransparent);
        if (newColor != null) {
            // The text is set before stopCellEditing, so the commit picks up the chosen color.
            textfield.setText(ColorChooser.colorToString(newColor));
            setVisible(false);
            table.stopCellEditing();
            table.ignoreNextFocusEvent();
        }
    }

    public void configure(Color bgColor, Color fgColor, String text, String title, boolean chooseBG, Table table, boolean allowList, boolean allowTransparent) {
        this.bgColor = bgColor;
        this.fgColor = fgColor;
        this.title     = title;
        this.chooseBG  = chooseBG;
        this.table     = table;
        this.allowList = allowList;
        this.allowTransparent = allowTransparent;
        textfield.setText(text);
    }

    public void doLayout() {
        Dimension d = getSize();
        Dimension d2 = button.getSize();
        // The button keeps its own width at the right edge and takes the full height, e.g. a width
        // of 200 with a 16-pixel button leaves 184 for the field.
        button.setBounds(d.width - d2.width, 0, d2.width, d.height);

        textfield.setBounds(0, 0, d.width - d2.width, d.height);
    }


    /**
     * Unlike getText, the text is not trimmed here. Empty text gives null, and a parse failure is
     * logged and also gives null.
     */
    public Color getColor() {
        try {
            String itemStr = textfield.getText();
            return itemStr.length() == 0 ? null : ColorChooser.stringToColor(itemStr);
        } catch (Throwable t) {
            UDebug.log(t);
            return null;
        }
    }

    public String getText() {
        return textfield.getText().trim();
    }

    public boolean hasList() {
        String txt = textfield.getText().trim();
        return allowList && txt.indexOf(' ') != -1;
    }

    public void requestFocus() {
        textfield.requestFocus();
    }

    /**
     * Passes the enabled state on to both child components.
     */
    public void setEnabled(boolean flag) {
        super.setEnabled(flag);

        int elct = getComponentCount();
        for (int i = 0; i < elct; i++) {
            getComponent(i).setEnabled(flag);
        }
    }

    /**
     * In list mode each non-empty token must parse and at most four are allowed, so "red red red
     * red red" fails on the count. Otherwise the whole text must parse as one color.
     */
    public boolean validateColor() {
        String itemStr = textfield.getText().trim();
        if(allowList && itemStr.indexOf(' ') != -1) {
            StringTokenizer st = new StringTokenizer(itemStr, " ");
            String token;
            int colorCnt = 0;
            while(st.hasMoreTokens()) {
                token = st.nextToken();
                if(token.length() != 0) {
                    if(ColorChooser.stringToColor(token) == null) {
                        String message = IDEMsg.getMessage("CSSBadColor", new Object[] {token});
                        IDE.theFrame.displayError(message);
                        return false;
                    }
                    colorCnt++;
                }
            }
            if(colorCnt > 4) {
                IDE.theFrame.displayError(IDEMsg.getMessage("CSSTooManyBorderColors"));
                return false;
            }
        }
        else if(ColorChooser.stringToColor(itemStr) == null) {
            String message = IDEMsg.getMessage("CSSBadColor", new Object[] {itemStr});
            IDE.theFrame.displayError(message);
            return false;
        }
        return true;
    }
}
