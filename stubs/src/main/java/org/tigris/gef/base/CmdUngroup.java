// Stand-in for org.tigris.gef.base.CmdUngroup (Tigris GEF): puts the members of the selected FigGroups back into the drawing.
package org.tigris.gef.base;

import java.util.Vector;

import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigGroup;
import org.tigris.gef.presentation.FigNode;

public class CmdUngroup extends Cmd {
    public CmdUngroup() { super("Ungroup"); }

    public void doIt() {
        Editor ce = Globals.curEditor();
        if (ce == null) return;
        Vector figs = ce.getSelectionManager().getFigs();
        Vector members = new Vector();
        for (int i = 0; i < figs.size(); i++) {
            Object o = figs.get(i);
            if (!(o instanceof FigGroup) || o instanceof FigNode) continue;
            FigGroup g = (FigGroup) o;
            ce.remove(g);
            Vector v = new Vector(g.getFigs());
            g.removeAll();
            for (int j = 0; j < v.size(); j++) { ce.add((Fig) v.get(j)); members.add(v.get(j)); }
        }
        if (!members.isEmpty()) ce.getSelectionManager().select(members);
    }
}
