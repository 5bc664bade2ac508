// Stand-in for org.tigris.gef.base.SelectionResize (Tigris GEF): a selection with eight resize handles.
package org.tigris.gef.base;

import java.awt.*;

import org.tigris.gef.presentation.Fig;

public class SelectionResize extends Selection {
    public SelectionResize(Fig f) { super(f); }

    protected Point[] handles() {
        Rectangle r = _content.getHandleBox();
        int x = r.x, y = r.y, w = r.width, h = r.height;
        return new Point[] { new Point(x, y), new Point(x + w / 2, y), new Point(x + w, y), new Point(x + w, y + h / 2),
            new Point(x + w, y + h), new Point(x + w / 2, y + h), new Point(x, y + h), new Point(x, y + h / 2) };
    }

    public int hitHandle(int x, int y) {
        if (!_content.isResizable()) return -1;
        Point[] p = handles();
        for (int i = 0; i < p.length; i++)
            if (Math.abs(p[i].x - x) <= HAND_SIZE / 2 + 1 && Math.abs(p[i].y - y) <= HAND_SIZE / 2 + 1) return i;
        return -1;
    }

    /** Moves the given handle to (mx,my), keeping the opposite side in place and the minimum size. */
    public void dragHandle(int mx, int my, int handle) {
        Rectangle r = _content.getHandleBox();
        Dimension min = _content.getMinimumSize();
        int x1 = r.x, y1 = r.y, x2 = r.x + r.width, y2 = r.y + r.height;
        if (handle == 0 || handle == 6 || handle == 7) x1 = Math.min(mx, x2 - min.width);
        if (handle == 2 || handle == 3 || handle == 4) x2 = Math.max(mx, x1 + min.width);
        if (handle == 0 || handle == 1 || handle == 2) y1 = Math.min(my, y2 - min.height);
        if (handle == 4 || handle == 5 || handle == 6) y2 = Math.max(my, y1 + min.height);
        _content.startTrans();
        _content.setHandleBox(x1, y1, x2 - x1, y2 - y1);
        _content.endTrans();
    }

    public void paint(Graphics g) {
        super.paint(g);
        if (!_content.isResizable()) return;
        Point[] p = handles();
        g.setColor(Globals.getPrefs().getHandleColor());
        for (int i = 0; i < p.length; i++) g.fillRect(p[i].x - HAND_SIZE / 2, p[i].y - HAND_SIZE / 2, HAND_SIZE, HAND_SIZE);
    }
}
