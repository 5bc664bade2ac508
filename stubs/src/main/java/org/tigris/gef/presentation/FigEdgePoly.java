// Stand-in for org.tigris.gef.presentation.FigEdgePoly (Tigris GEF): an edge drawn as a polyline between
// the centres (or nearest outline points) of its two port figures.
package org.tigris.gef.presentation;

import java.awt.*;

public class FigEdgePoly extends FigEdge {
    protected boolean _initiallyLaidOut = false;

    public FigEdgePoly() { }
    public FigEdgePoly(Fig s, Fig d, FigNode sfn, FigNode dfn, Object edgeRep) { super(s, d, sfn, dfn, edgeRep); }

    protected Fig makeEdgeFig() {
        FigPoly p = new FigPoly(Color.black);
        p.setFilled(false);
        return p;
    }

    /** Lays the line out the first time: a straight line from source port to destination port. */
    protected void layoutEdge() {
        FigPoly p = (FigPoly) _fig;
        if (p.getNumPoints() < 2 && _sourcePortFig != null && _destPortFig != null) {
            Point s = _sourcePortFig.center(), d = _destPortFig.center();
            while (p.getNumPoints() > 0) p.removePoint(0);
            p.addPoint(s); p.addPoint(d);
        }
    }

    public void computeRoute() {
        if (_sourcePortFig == null || _destPortFig == null) return;
        if (!_initiallyLaidOut) { layoutEdge(); _initiallyLaidOut = true; }
        FigPoly p = (FigPoly) _fig;
        Point srcPt = _sourcePortFig.center();
        Point dstPt = _destPortFig.center();
        if (_useNearest && p.getNumPoints() >= 2) {
            if (p.getNumPoints() == 2) {
                srcPt = _sourcePortFig.connectionPoint(dstPt);
                dstPt = _destPortFig.connectionPoint(srcPt);
            } else {
                srcPt = _sourcePortFig.connectionPoint(p.getPoints(1));
                dstPt = _destPortFig.connectionPoint(p.getPoints(p.getNumPoints() - 2));
            }
        }
        setEndPoints(srcPt, dstPt);
        calcBounds();
    }
}
