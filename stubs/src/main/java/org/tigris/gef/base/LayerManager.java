// Stand-in for org.tigris.gef.base.LayerManager (Tigris GEF): the editor's layers, painted bottom to top;
// one of them is active and receives new figures.
package org.tigris.gef.base;

import java.awt.Graphics;
import java.util.Enumeration;
import java.util.Vector;

import org.tigris.gef.presentation.Fig;

public class LayerManager implements java.io.Serializable {
    protected Vector _layers = new Vector();
    protected Layer _activeLayer;
    protected Editor _editor;

    public LayerManager(Editor ed) { _editor = ed; }

    public void addLayer(Layer lay) { addLayer(lay, true); }
    public void addLayer(Layer lay, boolean makeActive) {
        if (!_layers.contains(lay)) _layers.addElement(lay);
        lay.addEditor(_editor);
        if (makeActive) _activeLayer = lay;
    }
    public void removeLayer(Layer lay) { _layers.removeElement(lay); lay.removeEditor(_editor); if (_activeLayer == lay) _activeLayer = null; }
    public Layer getActiveLayer() { return _activeLayer; }
    public void setActiveLayer(Layer lay) { if (!_layers.contains(lay)) addLayer(lay); _activeLayer = lay; }
    /** Puts lay in place of the active layer. */
    public void replaceActiveLayer(Layer lay) {
        int i = _layers.indexOf(_activeLayer);
        if (_activeLayer != null) _activeLayer.removeEditor(_editor);
        if (i >= 0) _layers.setElementAt(lay, i); else _layers.addElement(lay);
        lay.addEditor(_editor);
        _activeLayer = lay;
    }
    public Vector getLayers() { return _layers; }
    public Layer findLayerNamed(String name) {
        for (int i = 0; i < _layers.size(); i++) if (name.equals(((Layer) _layers.get(i)).getName())) return (Layer) _layers.get(i);
        return null;
    }
    public Enumeration elements() { return _activeLayer == null ? new Vector().elements() : _activeLayer.elements(); }
    public void add(Fig f) { if (_activeLayer != null) _activeLayer.add(f); }
    public void remove(Fig f) { if (_activeLayer != null) _activeLayer.remove(f); }

    /** Paints the layers in order; the grid layer only when the editor's grid is shown. */
    public void paint(Graphics g) {
        for (int i = 0; i < _layers.size(); i++) {
            Layer lay = (Layer) _layers.get(i);
            if (lay instanceof LayerGrid && _editor != null && _editor.getGridHidden()) continue;
            lay.paint(g);
        }
    }
}
