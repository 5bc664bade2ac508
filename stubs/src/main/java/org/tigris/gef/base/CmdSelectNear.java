// Stand-in for org.tigris.gef.base.CmdSelectNear (Tigris GEF): selects the nearest figure in a direction from the selection.
package org.tigris.gef.base;

import java.awt.Point;
import java.util.Enumeration;

import org.tigris.gef.presentation.Fig;

public class CmdSelectNear extends Cmd {
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int UP = 3;
    public static final int DOWN = 4;
    protected int _direction;

    public CmdSelectNear(int direction) { super(direction == LEFT ? "Select Left" : direction == RIGHT ? "Select Right" : direction == UP ? "Select Up" : "Select Down"); _direction = direction; }

    public void doIt() {
        Editor ce = Globals.curEditor();
        if (ce == null) return;
        Fig from = ce.getSelectionManager().size() == 0 ? null : (Fig) ce.getSelectionManager().getFigs().get(0);
        if (from == null) return;
        Point c = from.center();
        Fig best = null;
        double bestDist = Double.MAX_VALUE;
        for (Enumeration e = ce.figs(); e.hasMoreElements(); ) {
            Fig f = (Fig) e.nextElement();
            if (f == from) continue;
            Point p = f.center();
            int dx = p.x - c.x, dy = p.y - c.y;
            boolean inDir = _direction == LEFT ? dx < 0 && Math.abs(dx) >= Math.abs(dy)
                : _direction == RIGHT ? dx > 0 && Math.abs(dx) >= Math.abs(dy)
                : _direction == UP ? dy < 0 && Math.abs(dy) >= Math.abs(dx)
                : dy > 0 && Math.abs(dy) >= Math.abs(dx);
            if (inDir && c.distance(p) < bestDist) { best = f; bestDist = c.distance(p); }
        }
        if (best != null) ce.getSelectionManager().select(best);
    }
}
