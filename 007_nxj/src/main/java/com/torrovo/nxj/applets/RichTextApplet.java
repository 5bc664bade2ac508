package com.torrovo.nxj.applets;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.text.StyledEditorKit;

/**
 * A rich text editor: an HTML editor pane under a tool bar (bold, italic, underline). The IDE's
 * layout designer shows its component (getIDEComponent) for rich text fields.
 */
public class RichTextApplet extends Applet
{
    private final JPanel component = new JPanel(new BorderLayout());
    /**
     * The HTML content type installs an editor kit that extends StyledEditorKit, so the bold,
     * italic and underline actions work on this pane.
     */
    private final JEditorPane editor = new JEditorPane("text/html", "");
    private final JToolBar toolbar = new JToolBar();

    public RichTextApplet()
    {
        toolbar.setFloatable(false);
        // The style actions act on the focused editor pane; setText replaces the action's name on
        // the button with a short label.
        toolbar.add(new StyledEditorKit.BoldAction()).setText("B");
        toolbar.add(new StyledEditorKit.ItalicAction()).setText("I");
        toolbar.add(new StyledEditorKit.UnderlineAction()).setText("U");
        toolbar.add(new AbstractAction("Clear")
        {
            public void actionPerformed(ActionEvent e)
            {
                editor.setText("");
            }
        });
        component.add(toolbar, BorderLayout.NORTH);
        component.add(new JScrollPane(editor), BorderLayout.CENTER);
    }

    public void init()
    {
        setLayout(new BorderLayout());
        // Parameter value holds the initial HTML; without it the editor starts empty.
        String text = getParameter("value");
        if (text != null)
            editor.setText(text);
        add(component, BorderLayout.CENTER);
    }

    /** The editor with its tool bar, for the layout designer. */
    public JComponent getIDEComponent()
    {
        return component;
    }

    /**
     * Properties of the designer (read-only while designing when "designMode" is "true"); the
     * editor is not editable in the designer.
     */
    public void setDesignerProperties(Map props)
    {
        // Editable only when designMode is exactly "false"; a null map or a missing key leaves the
        // editor read-only.
        editor.setEditable(props != null && "false".equals(props.get("designMode")));
    }

    public void setShowToolbar(boolean show)
    {
        toolbar.setVisible(show);
        // Revalidate so the layout hands the room of a hidden tool bar to the editor, or takes it
        // back.
        component.revalidate();
    }
}
