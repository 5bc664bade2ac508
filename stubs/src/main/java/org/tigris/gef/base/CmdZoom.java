// Stand-in for org.tigris.gef.base.CmdZoom (Tigris GEF): multiplies the current editor's scale by a factor
// (a factor of 0 resets it to 1).
package org.tigris.gef.base;

public class CmdZoom extends Cmd {
    protected double _magnitude;

    public CmdZoom(double magnitude) { super(magnitude == 0 ? "Zoom Reset" : magnitude > 1 ? "Zoom In" : "Zoom Out"); _magnitude = magnitude; }

    public void doIt() {
        Editor ce = Globals.curEditor();
        if (ce == null) return;
        ce.setScale(_magnitude == 0 ? 1.0 : ce.getScale() * _magnitude);
    }
}
