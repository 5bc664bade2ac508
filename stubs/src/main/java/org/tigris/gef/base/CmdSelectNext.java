// Stand-in for org.tigris.gef.base.CmdSelectNext (Tigris GEF): selects the next (or previous) figure in paint order.
package org.tigris.gef.base;

import java.util.Vector;

import org.tigris.gef.presentation.Fig;

public class CmdSelectNext extends Cmd {
    protected boolean _forward;

    public CmdSelectNext(boolean forward) { super(forward ? "Select Next" : "Select Previous"); _forward = forward; }

    public void doIt() {
        Editor ce = Globals.curEditor();
        if (ce == null) return;
        Vector all = ce.getLayerManager().getActiveLayer().getContents();
        if (all.isEmpty()) return;
        SelectionManager sm = ce.getSelectionManager();
        int i = sm.size() == 0 ? -1 : all.indexOf(sm.getFigs().get(0));
        int n = all.size();
        int next = i < 0 ? (_forward ? 0 : n - 1) : (i + (_forward ? 1 : n - 1)) % n;
        sm.select((Fig) all.get(next));
    }
}
