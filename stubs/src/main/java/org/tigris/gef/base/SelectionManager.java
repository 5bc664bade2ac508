// Stand-in for org.tigris.gef.base.SelectionManager (Tigris GEF): the editor's selected figures; paints
// their selections, moves them together and tells listeners of changes.
package org.tigris.gef.base;

import java.awt.Graphics;
import java.util.Vector;

import org.tigris.gef.event.GraphSelectionEvent;
import org.tigris.gef.event.GraphSelectionListener;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdge;

public class SelectionManager implements java.io.Serializable {
    protected Vector _selections = new Vector();
    protected Editor _editor;
    protected Vector _listeners = new Vector();

    public SelectionManager(Editor ed) { _editor = ed; }

    protected Selection findSelectionFor(Fig f) {
        for (int i = 0; i < _selections.size(); i++) { Selection s = (Selection) _selections.get(i); if (s.contains(f)) return s; }
        return null;
    }
    protected void addFig(Fig f) { if (f != null && findSelectionFor(f) == null) { Selection s = f.makeSelection(); _selections.add(s); s.damage(); } }
    protected void removeFig(Fig f) { Selection s = findSelectionFor(f); if (s != null) { _selections.remove(s); s.damage(); damage(s); } }
    protected void damage(Selection s) { if (_editor != null) _editor.damaged(s.getBounds()); }

    public void select(Fig f) { deselectAllQuietly(); addFig(f); fireSelectionChanged(); }
    public void select(Vector items) { deselectAllQuietly(); for (int i = 0; i < items.size(); i++) addFig((Fig) items.get(i)); fireSelectionChanged(); }
    public void addToSelection(Fig f) { addFig(f); fireSelectionChanged(); }
    public void deselect(Fig f) { if (findSelectionFor(f) != null) { removeFig(f); fireSelectionChanged(); } }
    public void toggle(Fig f) { if (findSelectionFor(f) != null) removeFig(f); else addFig(f); fireSelectionChanged(); }
    public void toggle(Vector items) { for (int i = 0; i < items.size(); i++) { Fig f = (Fig) items.get(i); if (findSelectionFor(f) != null) removeFig(f); else addFig(f); } fireSelectionChanged(); }
    protected void deselectAllQuietly() { Vector v = new Vector(_selections); _selections.removeAllElements(); for (int i = 0; i < v.size(); i++) damage((Selection) v.get(i)); }
    public void deselectAll() { if (_selections.isEmpty()) return; deselectAllQuietly(); fireSelectionChanged(); }

    public boolean containsFig(Fig f) { return findSelectionFor(f) != null; }
    public int size() { return _selections.size(); }
    public Vector selections() { return _selections; }
    public Vector getFigs() { Vector v = new Vector(); for (int i = 0; i < _selections.size(); i++) v.add(((Selection) _selections.get(i)).getContent()); return v; }
    public Fig singleFig() { return _selections.size() == 1 ? ((Selection) _selections.get(0)).getContent() : null; }

    /** Moves every selected figure (edges follow their nodes, so they are not moved on their own). */
    public void drag(int dx, int dy) {
        boolean onlyEdges = true;
        for (int i = 0; i < _selections.size(); i++) if (!(((Selection) _selections.get(i)).getContent() instanceof FigEdge)) onlyEdges = false;
        for (int i = 0; i < _selections.size(); i++) {
            Selection s = (Selection) _selections.get(i);
            if (!onlyEdges && s.getContent() instanceof FigEdge) continue;
            damage(s);
            s.translate(dx, dy);
            damage(s);
        }
    }
    public int hitHandle(int x, int y) {
        if (_selections.size() != 1) return -1;
        return ((Selection) _selections.get(0)).hitHandle(x, y);
    }
    public void dragHandle(Fig f, int handle, int x, int y) {
        Selection s = findSelectionFor(f);
        if (s == null) return;
        damage(s);
        s.dragHandle(x, y, handle);
        damage(s);
    }

    public void paint(Graphics g) { for (int i = 0; i < _selections.size(); i++) ((Selection) _selections.get(i)).paint(g); }

    public void addGraphSelectionListener(GraphSelectionListener l) { _listeners.add(l); }
    public void removeGraphSelectionListener(GraphSelectionListener l) { _listeners.remove(l); }
    protected void fireSelectionChanged() {
        GraphSelectionEvent e = new GraphSelectionEvent(_editor, getFigs());
        Vector v = new Vector(_listeners);
        for (int i = 0; i < v.size(); i++) ((GraphSelectionListener) v.get(i)).selectionChanged(e);
    }
}
