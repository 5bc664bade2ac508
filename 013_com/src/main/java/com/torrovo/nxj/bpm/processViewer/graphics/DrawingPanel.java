package com.torrovo.nxj.bpm.processViewer.graphics;

import com.torrovo.nxj.bpm.designer.drawing.base.DesignerEditor;
import com.torrovo.nxj.bpm.designer.graphics.DesignerDefaultGraphModel;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;

import org.tigris.gef.base.Editor;

/**
 * The drawing of a process for the viewer: the designer's editor and graph model, which the
 * viewer prints into an image.
 */
public class DrawingPanel extends JPanel {

    protected DesignerEditor _editor;

    public DrawingPanel() {
        super(new BorderLayout());
        setBackground(Color.white);
        // Each panel has its own graph model, so two panels never share figures.
        _editor = new DesignerEditor(new DesignerDefaultGraphModel(), this);
    }

    public Editor getEditor() {
        return _editor;
    }
}
