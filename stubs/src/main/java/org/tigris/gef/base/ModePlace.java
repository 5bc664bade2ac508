// Stand-in for org.tigris.gef.base.ModePlace (Tigris GEF): places a new node made by a GraphFactory; the
// node's figure follows the mouse and is dropped into the graph model and the drawing on release; only the left
// button places (a right-click is left to the figure's menu).
package org.tigris.gef.base;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import org.tigris.gef.graph.GraphFactory;
import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.graph.MutableGraphModel;
import org.tigris.gef.graph.presentation.NetNode;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigNode;

public class ModePlace extends FigModifyingMode {
    protected GraphFactory _factory;
    protected Object _node;
    protected FigNode _pers;
    protected String _instructions;

    public ModePlace() { }
    public ModePlace(GraphFactory gf) { _factory = gf; }
    public ModePlace(GraphFactory gf, String instructions) { _factory = gf; _instructions = instructions; }

    public String instructions() { return _instructions == null ? "" : _instructions; }

    /** The figure of the node being placed, made by the node itself. */
    protected FigNode makeFigNode(Object node) {
        Layer lay = editor.getLayerManager().getActiveLayer();
        if (editor.getGraphNodeRenderer() != null)
            return editor.getGraphNodeRenderer().getFigNodeFor(editor.getGraphModel(), lay, node);
        return node instanceof NetNode ? ((NetNode) node).makePresentation(lay) : null;
    }

    public void mousePressed(MouseEvent me) {
        if (me.isConsumed() || _factory == null || !SwingUtilities.isLeftMouseButton(me)) return;
        _node = _factory.makeNode();
        _pers = _node == null ? null : makeFigNode(_node);
        mouseMoved(me);
        me.consume();
    }

    public void mouseMoved(MouseEvent me) {
        if (_pers == null) return;
        _pers.damage();
        _pers.setLocation(me.getX() - _pers.getWidth() / 2, me.getY() - _pers.getHeight() / 2);
        editor.damaged(_pers);
    }
    public void mouseDragged(MouseEvent me) { mouseMoved(me); }

    public void mouseReleased(MouseEvent me) {
        if (me.isConsumed() || _pers == null) return;
        GraphModel gm = editor.getGraphModel();
        if (gm instanceof MutableGraphModel) {
            MutableGraphModel mgm = (MutableGraphModel) gm;
            if (mgm.canAddNode(_node)) {
                mgm.addNode(_node);
                editor.add(_pers);
                editor.getSelectionManager().select(_pers);
            }
        }
        _pers = null; _node = null;
        me.consume();
        done();
    }

    public void paint(java.awt.Graphics g) { if (_pers != null && _pers.getLayer() == null) _pers.paint(g); }
    public Fig getPlacedFig() { return _pers; }
}
