// Stand-in for org.tigris.gef.base.CmdReorder (Tigris GEF): moves the selected figures back/forward in paint order.
package org.tigris.gef.base;

import java.util.Vector;

import org.tigris.gef.presentation.Fig;

public class CmdReorder extends Cmd {
    public static final int SEND_BACKWARD = 1;
    public static final int BRING_FORWARD = 2;
    public static final int SEND_TO_BACK = 3;
    public static final int BRING_TO_FRONT = 4;
    protected int _function;

    public CmdReorder(int function) { super(nameFor(function)); _function = function; }

    static String nameFor(int f) {
        switch (f) {
            case SEND_BACKWARD: return "Send Backward";
            case BRING_FORWARD: return "Bring Forward";
            case SEND_TO_BACK: return "Send To Back";
            default: return "Bring To Front";
        }
    }

    public void doIt() {
        Editor ce = Globals.curEditor();
        if (ce == null) return;
        Layer lay = ce.getLayerManager().getActiveLayer();
        if (!(lay instanceof LayerDiagram)) return;
        Vector figs = ce.getSelectionManager().getFigs();
        for (int i = 0; i < figs.size(); i++) ((LayerDiagram) lay).reorder((Fig) figs.get(i), _function);
        ce.damageAll();
    }
}
