// Stand-in for org.tigris.gef.presentation.FigGroup (Tigris GEF): a figure made of child figures that
// move, resize and paint together.
package org.tigris.gef.presentation;

import java.awt.*;
import java.util.Enumeration;
import java.util.Vector;

public class FigGroup extends Fig {
    protected Vector _figs = new Vector();

    public FigGroup() { }
    public FigGroup(Vector figs) { for (int i = 0; i < figs.size(); i++) addFig((Fig) figs.get(i)); }

    public void addFig(Fig f) {
        if (f == null || _figs.contains(f)) return;
        _figs.addElement(f);
        f.setGroup(this);
        calcBounds();
    }
    public void removeFig(Fig f) {
        if (!_figs.removeElement(f)) return;
        if (f.getGroup() == this) f.setGroup(null);
        calcBounds();
    }
    public void removeAll() {
        for (int i = 0; i < _figs.size(); i++) ((Fig) _figs.get(i)).setGroup(null);
        _figs.removeAllElements();
        calcBounds();
    }
    public Vector getFigs() { return _figs; }
    public Enumeration elements() { return _figs.elements(); }
    public Fig getFigAt(int i) { return (Fig) _figs.get(i); }

    /** The bounds are the union of the displayed children's bounds. */
    public void calcBounds() {
        Rectangle r = null;
        for (int i = 0; i < _figs.size(); i++) {
            Fig f = (Fig) _figs.get(i);
            if (!f.isDisplayed()) continue;
            if (r == null) r = f.getBounds(); else r.add(f.getBounds());
        }
        if (r != null) { _x = r.x; _y = r.y; _w = r.width; _h = r.height; }
    }

    public void translate(int dx, int dy) {
        Rectangle old = getBounds();
        for (int i = 0; i < _figs.size(); i++) ((Fig) _figs.get(i)).translate(dx, dy);
        _x += dx; _y += dy;
        firePropChange("bounds", old, getBounds());
    }

    /** Children keep their relative place and size inside the new bounds. */
    public void setBounds(int x, int y, int w, int h) {
        Rectangle old = getBounds();
        for (int i = 0; i < _figs.size(); i++) {
            Fig f = (Fig) _figs.get(i);
            int nx = x + (old.width == 0 ? 0 : (f.getX() - old.x) * w / old.width);
            int ny = y + (old.height == 0 ? 0 : (f.getY() - old.y) * h / old.height);
            int nw = old.width == 0 ? f.getWidth() : f.getWidth() * w / old.width;
            int nh = old.height == 0 ? f.getHeight() : f.getHeight() * h / old.height;
            f.setBounds(nx, ny, nw, nh);
        }
        _x = x; _y = y; _w = w; _h = h;
        firePropChange("bounds", old, getBounds());
    }

    public boolean hit(Rectangle r) {
        if (!_displayed) return false;
        for (int i = 0; i < _figs.size(); i++) if (((Fig) _figs.get(i)).hit(r)) return true;
        return false;
    }
    public boolean contains(int x, int y) {
        for (int i = 0; i < _figs.size(); i++) if (((Fig) _figs.get(i)).contains(x, y)) return true;
        return false;
    }

    public void setLineColor(Color c) { super.setLineColor(c); for (int i = 0; i < _figs.size(); i++) ((Fig) _figs.get(i)).setLineColor(c); }
    public void setFillColor(Color c) { super.setFillColor(c); for (int i = 0; i < _figs.size(); i++) ((Fig) _figs.get(i)).setFillColor(c); }
    public void setFilled(boolean b) { super.setFilled(b); for (int i = 0; i < _figs.size(); i++) ((Fig) _figs.get(i)).setFilled(b); }
    public void setLineWidth(int w) { super.setLineWidth(w); for (int i = 0; i < _figs.size(); i++) ((Fig) _figs.get(i)).setLineWidth(w); }

    public void paint(Graphics g) {
        if (!_displayed) return;
        for (int i = 0; i < _figs.size(); i++) ((Fig) _figs.get(i)).paint(g);
    }

    public Object clone() {
        FigGroup c = (FigGroup) super.clone();
        c._figs = new Vector();
        for (int i = 0; i < _figs.size(); i++) c.addFig((Fig) ((Fig) _figs.get(i)).clone());
        return c;
    }
}
