// Stand-in for org.tigris.gef.base.CmdGroup (Tigris GEF): replaces the selected figures by one FigGroup of them.
package org.tigris.gef.base;

import java.util.Vector;

import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigGroup;

public class CmdGroup extends Cmd {
    public CmdGroup() { super("Group"); }

    public void doIt() {
        Editor ce = Globals.curEditor();
        if (ce == null) return;
        Vector figs = ce.getSelectionManager().getFigs();
        if (figs.size() < 2) return;
        FigGroup g = new FigGroup();
        for (int i = 0; i < figs.size(); i++) { Fig f = (Fig) figs.get(i); ce.remove(f); g.addFig(f); }
        ce.add(g);
        ce.getSelectionManager().select(g);
    }
}
