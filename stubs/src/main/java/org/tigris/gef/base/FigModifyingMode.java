// Stand-in for org.tigris.gef.base.FigModifyingMode (Tigris GEF): a mode that changes the figures of the drawing.
package org.tigris.gef.base;

public abstract class FigModifyingMode extends Mode {
    public FigModifyingMode() { }
    public FigModifyingMode(Editor par) { super(par); }
}
