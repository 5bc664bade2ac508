/*
 * An editable combo box whose selected item is the text currently in its editor. A document
 * listener on the editor's text field copies the text into selectedItem on every insertion and
 * removal, and getSelectedItem returns that field rather than the model's selection. The selection
 * setters keep selectedItem and the field text in step. Once a name delimiter is set, key
 * selection matches the first character after the last delimiter in each item.
 */
package com.torrovo.nxj.ide;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class EditableComboBox extends JComboBox implements DocumentListener {

    /**
     * Returned by getSelectedItem in place of the model's selection.
     */
    private Object selectedItem;
    private JTextField field;
    private int nameDelimiter = -1; // -1 keeps the default key selection

    public EditableComboBox() {
        super();
        setEditable(true);
        // The default editor component is cast to a JTextField.
        field = (JTextField)getEditor().getEditorComponent();
        field.getDocument().addDocumentListener(this);
    }

    public void changedUpdate(DocumentEvent e) {
    }

    @Override
    public Object getSelectedItem() {
        return selectedItem;
    }

    public String getText() {
        JTextField fld = (JTextField) getEditor().getEditorComponent();
        return (fld.getText());
    }

    public JTextField getTextField() {
        return (JTextField) getEditor().getEditorComponent();
    }

    /**
     * Runs on each edit, so getSelectedItem reflects typed text before it is committed.
     */
    public void insertUpdate(DocumentEvent e) {
        selectedItem = getText();
    }

    public void removeUpdate(DocumentEvent e) {
        selectedItem = getText();
    }

    public void selectAll() {
        JTextField fld = (JTextField) getEditor().getEditorComponent();
        fld.selectAll();
    }

    /**
     * Starting after the current item and wrapping round, each item is checked at most once. Only
     * the item text is lowercased; keyChar is compared as given. With '.' as delimiter,
     * "java.util.List" is matched by 'l'. An item with no delimiter, or one that ends with the
     * delimiter, is matched by its first character, and an empty item never matches.
     */
    @Override
    public boolean selectWithKeyChar(char keyChar) // matches the character after the last name delimiter
    {

        if (nameDelimiter == -1) {
            return super.selectWithKeyChar(keyChar);
        } else {
            ComboBoxModel model = getModel();
            int size = model.getSize();
            if (size == 0) {
                return (false);
            }
            int selectedIndex = getSelectedIndex();
            // With no selection the index is -1, so the search starts at item 0.
            int nxtIndex = (selectedIndex + 1) % size;

            for (int i = 0; i < size; i++) {
                String str = model.getElementAt(nxtIndex).toString();
                str = str.toLowerCase();
                int len = str.length();
                int lastIndex = str.lastIndexOf(nameDelimiter);
                char ch1;
                boolean match = false;

                if ((lastIndex != -1) && (lastIndex < len - 1)) //  found name delimiter
                {
                    ch1 = str.charAt(lastIndex + 1);
                    if (ch1 == keyChar) {
                        match = true;
                    }
                } else if (len == 0) {
                    match = false;
                } else {
                    ch1 = str.charAt(0);

                    if (ch1 == keyChar) {
                        match = true;
                    }
                }

                if (match) {
                    setSelectedIndex(nxtIndex);
                    return (true);
                } else {
                    nxtIndex = (nxtIndex + 1) % size;
                }
            }
            return (false);
        }
    }

    /**
     * Any character enables delimiter matching; only the initial -1 keeps the default behaviour.
     */
    public void setNameDelimiter(char delim) {
        nameDelimiter = delim;
    }

    @Override
    public void setSelectedIndex(int index) {
        // Stored before the superclass call, so listeners it notifies already see the new item.
        selectedItem = getItemAt(index);
        super.setSelectedIndex(index);
    }

    @Override
    public void setSelectedItem(Object anObject) // keeps the editor text in step with the selected item
    {
        // Setting the field text afterwards fires the document listener, which replaces
        // selectedItem with the text string.
        selectedItem = anObject;
        super.setSelectedItem(anObject);

        if (anObject != null) {
            JTextField fld = (JTextField) getEditor().getEditorComponent();
            fld.setText(anObject.toString());
        }
    }

    /**
     * The last assignment leaves selectedItem as this String once the field's document events have
     * fired.
     */
    public void setText(String text) {
        JTextField fld = (JTextField) getEditor().getEditorComponent();

        setSelectedItem(text);
        fld.setText(text);
        selectedItem = text;
    }
}
