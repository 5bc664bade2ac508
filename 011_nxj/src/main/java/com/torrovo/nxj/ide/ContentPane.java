/*
 * Panel holding one editor pane that is resized to cover the whole panel every time the panel lays
 * out.
 */
package com.torrovo.nxj.ide;

import java.awt.Dimension;

import javax.swing.JEditorPane;
import javax.swing.JPanel;

class ContentPane
    extends JPanel
{
    private
    JEditorPane editor;

    ContentPane(JEditorPane editor)
    {
        this.editor = editor;
        add(this.editor);
    }

    public
    void doLayout()
    {
        Dimension size = getSize();
        editor.setBounds(0, 0, size.width, size.height);
        editor.validate();
    }
}
