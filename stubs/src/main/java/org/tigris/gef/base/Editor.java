// Stand-in for org.tigris.gef.base.Editor (Tigris GEF): shows the layers of a drawing on a JComponent at a
// scale, keeps the selection and the mode stack, and passes the component's mouse and key events (in drawing
// coordinates) to the current mode and to the figure under the mouse.
package org.tigris.gef.base;

import java.awt.*;
import java.awt.event.*;
import java.util.Enumeration;

import javax.swing.JComponent;

import org.tigris.gef.event.GraphSelectionListener;
import org.tigris.gef.event.ModeChangeListener;
import org.tigris.gef.graph.GraphEdgeRenderer;
import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.graph.GraphNodeRenderer;
import org.tigris.gef.graph.presentation.DefaultGraphModel;
import org.tigris.gef.graph.presentation.NetEdge;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdge;

public class Editor implements MouseListener, MouseMotionListener, KeyListener, Cloneable, java.io.Serializable {
    protected transient JComponent _jComponent;
    protected LayerManager _layerManager;
    protected SelectionManager _selectionManager;
    protected ModeManager _modeManager;
    protected GraphModel _graphModel;
    protected GraphNodeRenderer _nodeRenderer;
    protected GraphEdgeRenderer _edgeRenderer;
    protected double _scale = 1.0;
    protected boolean _gridHidden = false;
    protected Fig _curFig;

    public Editor() { this((GraphModel) null, null); }
    public Editor(GraphModel gm) { this(gm, null); }
    public Editor(Diagram d) { this(d.getGraphModel(), null, d.getLayer()); }
    public Editor(GraphModel gm, JComponent jc) { this(gm, jc, null); }
    public Editor(GraphModel gm, JComponent jc, Layer lay) {
        _jComponent = jc;
        _graphModel = gm == null ? new DefaultGraphModel() : gm;
        _layerManager = new LayerManager(this);
        _layerManager.addLayer(new LayerGrid(), false);
        _layerManager.addLayer(lay != null ? lay : new LayerPerspective("untitled", _graphModel));
        _selectionManager = new SelectionManager(this);
        _modeManager = new ModeManager(this);
        _modeManager.push(makeDefaultMode());
        Globals.curEditor(this);
    }

    /** The mode the editor returns to when a mode is done. */
    protected FigModifyingMode makeDefaultMode() { return new ModeSelect(this); }

    public JComponent getJComponent() { return _jComponent; }
    public void setJComponent(JComponent c) { _jComponent = c; }
    public LayerManager getLayerManager() { return _layerManager; }
    public SelectionManager getSelectionManager() { return _selectionManager; }
    public ModeManager getModeManager() { return _modeManager; }
    public GraphModel getGraphModel() { return _graphModel; }
    /** The editor (and a perspective layer showing it) follows the given model from now on. */
    public void setGraphModel(GraphModel gm) {
        _graphModel = gm;
        if (_layerManager.getActiveLayer() instanceof LayerPerspective) ((LayerPerspective) _layerManager.getActiveLayer()).setGraphModel(gm);
    }
    public GraphNodeRenderer getGraphNodeRenderer() { return _nodeRenderer; }
    public void setGraphNodeRenderer(GraphNodeRenderer r) { _nodeRenderer = r; }
    public GraphEdgeRenderer getGraphEdgeRenderer() { return _edgeRenderer; }
    public void setGraphEdgeRenderer(GraphEdgeRenderer r) { _edgeRenderer = r; }
    public void addGraphSelectionListener(GraphSelectionListener l) { _selectionManager.addGraphSelectionListener(l); }
    public void removeGraphSelectionListener(GraphSelectionListener l) { _selectionManager.removeGraphSelectionListener(l); }
    public void addModeChangeListener(ModeChangeListener l) { _modeManager.addModeChangeListener(l); }
    public void removeModeChangeListener(ModeChangeListener l) { _modeManager.removeModeChangeListener(l); }

    // ---- modes
    public void mode(FigModifyingMode m) { _modeManager.push(m); }
    /** The top mode is done: it is popped unless it is sticky, and the default mode is pushed when no mode is left. */
    public void finishMode() {
        if (!Globals.getSticky()) _modeManager.pop();
        if (_modeManager.top() == null) _modeManager.push(makeDefaultMode());
        if (_jComponent != null) _jComponent.setCursor(Cursor.getDefaultCursor());
    }

    // ---- figures
    public Enumeration figs() { return _layerManager.elements(); }
    public void add(Fig f) { _layerManager.add(f); }
    public void remove(Fig f) { _layerManager.remove(f); _selectionManager.deselect(f); damaged(f); }
    /** The topmost figure of the active layer under (x,y), or null. */
    public Fig hit(int x, int y) { return hit(new Rectangle(x - 2, y - 2, 4, 4)); }
    public Fig hit(Point p) { return hit(p.x, p.y); }
    public Fig hit(Rectangle r) {
        java.util.Vector v = _layerManager.getActiveLayer() == null ? new java.util.Vector() : _layerManager.getActiveLayer().getContents();
        for (int i = v.size() - 1; i >= 0; i--) { Fig f = (Fig) v.get(i); if (f.hit(r)) return f; }
        return null;
    }
    /** The figure of an edge just made by the graph model: the one already in the layer, else a new one. */
    public FigEdge figEdgeFor(Object edge) {
        Layer lay = _layerManager.getActiveLayer();
        Fig f = lay == null ? null : lay.presentationFor(edge);
        if (f instanceof FigEdge) return (FigEdge) f;
        if (_edgeRenderer != null) return _edgeRenderer.getFigEdgeFor(_graphModel, lay, edge);
        return edge instanceof NetEdge ? ((NetEdge) edge).makePresentation(lay) : null;
    }

    // ---- display
    public double getScale() { return _scale; }
    public void setScale(double s) { _scale = s; damageAll(); if (_jComponent != null) _jComponent.revalidate(); }
    /** Sets the scale without repainting (used while drawing into another graphics). */
    public void setScaleInt(double s) { _scale = s; }
    public boolean getGridHidden() { return _gridHidden; }
    public void setGridHidden(boolean b) { _gridHidden = b; damageAll(); }

    public void damaged(Fig f) { if (f != null) damaged(f.getBounds()); }
    public void damaged(Rectangle r) {
        if (_jComponent == null) return;
        int pad = 8;
        _jComponent.repaint((int) Math.floor((r.x - pad) * _scale), (int) Math.floor((r.y - pad) * _scale),
            (int) Math.ceil((r.width + 2 * pad) * _scale) + 1, (int) Math.ceil((r.height + 2 * pad) * _scale) + 1);
    }
    public void damageAll() { if (_jComponent != null) _jComponent.repaint(); }

    /** Paints the layers, the selections and the mode's feedback, scaled. */
    public void paint(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.scale(_scale, _scale);
            _layerManager.paint(g2);
            _selectionManager.paint(g2);
            _modeManager.paint(g2);
        } finally { g2.dispose(); }
    }
    /** Paints the drawing only (no grid, selections or mode feedback). */
    public void print(Graphics g) {
        if (!(g instanceof Graphics2D)) { _layerManager.getActiveLayer().paint(g); return; }
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.scale(_scale, _scale);
            _layerManager.getActiveLayer().paint(g2);
        } finally { g2.dispose(); }
    }

    // ---- events
    protected MouseEvent translateMouseEvent(MouseEvent me) {
        if (_scale == 1.0) return me;
        return new MouseEvent((Component) me.getSource(), me.getID(), me.getWhen(), me.getModifiers(),
            (int) Math.round(me.getX() / _scale), (int) Math.round(me.getY() / _scale), me.getClickCount(), me.isPopupTrigger(), me.getButton());
    }
    /** The event in component coordinates again (the inverse of translateMouseEvent). */
    public MouseEvent retranslateMouseEvent(MouseEvent me) {
        if (_scale == 1.0) return me;
        return new MouseEvent((Component) me.getSource(), me.getID(), me.getWhen(), me.getModifiers(),
            (int) Math.round(me.getX() * _scale), (int) Math.round(me.getY() * _scale), me.getClickCount(), me.isPopupTrigger(), me.getButton());
    }
    protected void setUnderMouse(MouseEvent me) { _curFig = hit(me.getX(), me.getY()); }

    public void mousePressed(MouseEvent me) {
        Globals.curEditor(this);
        if (_jComponent != null) _jComponent.requestFocus();
        MouseEvent e = translateMouseEvent(me);
        setUnderMouse(e);
        if (_curFig instanceof MouseListener) ((MouseListener) _curFig).mousePressed(e);
        _modeManager.mousePressed(e);
    }
    public void mouseReleased(MouseEvent me) {
        MouseEvent e = translateMouseEvent(me);
        setUnderMouse(e);
        if (_curFig instanceof MouseListener) ((MouseListener) _curFig).mouseReleased(e);
        _modeManager.mouseReleased(e);
    }
    public void mouseClicked(MouseEvent me) {
        MouseEvent e = translateMouseEvent(me);
        setUnderMouse(e);
        if (_curFig instanceof MouseListener) ((MouseListener) _curFig).mouseClicked(e);
        _modeManager.mouseClicked(e);
    }
    public void mouseDragged(MouseEvent me) { _modeManager.mouseDragged(translateMouseEvent(me)); }
    public void mouseMoved(MouseEvent me) { _modeManager.mouseMoved(translateMouseEvent(me)); }
    public void mouseEntered(MouseEvent me) { Globals.curEditor(this); _modeManager.mouseEntered(translateMouseEvent(me)); }
    public void mouseExited(MouseEvent me) { _modeManager.mouseExited(translateMouseEvent(me)); }
    public void keyPressed(KeyEvent ke) { _modeManager.keyPressed(ke); }
    public void keyTyped(KeyEvent ke) { _modeManager.keyTyped(ke); }
    /** Key releases also go to the selected figures that listen for keys (e.g. Delete on an edge). */
    public void keyReleased(KeyEvent ke) {
        java.util.Vector v = _selectionManager.getFigs();
        for (int i = 0; i < v.size() && !ke.isConsumed(); i++) if (v.get(i) instanceof KeyListener) ((KeyListener) v.get(i)).keyReleased(ke);
        _modeManager.keyReleased(ke);
    }

    public Object clone() {
        Editor ed = new Editor(_graphModel, null);
        ed._scale = _scale;
        ed._gridHidden = _gridHidden;
        for (Enumeration e = figs(); e.hasMoreElements(); ) ed.add((Fig) e.nextElement());
        return ed;
    }
}
