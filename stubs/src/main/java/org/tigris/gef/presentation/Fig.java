// Stand-in for org.tigris.gef.presentation.Fig (Tigris GEF, not served by any registry): the base figure,
// with bounds, colours, owner, group and layer; draws on a Graphics, reports hits, moves and resizes.
package org.tigris.gef.presentation;

import java.awt.*;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

import org.tigris.gef.base.Layer;
import org.tigris.gef.base.Selection;
import org.tigris.gef.base.SelectionResize;
import org.tigris.gef.graph.presentation.NetPrimitive;

public abstract class Fig implements Cloneable, java.io.Serializable {
    protected int _x, _y, _w, _h;
    protected Color _lineColor = Color.black;
    protected Color _fillColor = Color.white;
    protected boolean _filled = true;
    protected int _lineWidth = 1;
    protected boolean _dashed = false;
    protected Object _owner;
    protected Fig _group;
    protected Layer _layer;
    protected boolean _resizable = true;
    protected boolean _movable = true;
    protected boolean _displayed = true;
    protected transient PropertyChangeSupport _changeSupport;

    public Fig() { }

    public Fig(int x, int y, int w, int h) { _x = x; _y = y; _w = w; _h = h; }

    public Fig(int x, int y, int w, int h, Color lineColor, Color fillColor) {
        this(x, y, w, h);
        if (lineColor != null) _lineColor = lineColor; else _lineWidth = 0;
        if (fillColor != null) _fillColor = fillColor; else _filled = false;
    }

    public abstract void paint(Graphics g);

    // ---- geometry
    public int getX() { return _x; }
    public int getY() { return _y; }
    public int getWidth() { return _w; }
    public int getHeight() { return _h; }
    public void setX(int x) { setBounds(x, _y, _w, _h); }
    public void setY(int y) { setBounds(_x, y, _w, _h); }
    public void setWidth(int w) { setBounds(_x, _y, w, _h); }
    public void setHeight(int h) { setBounds(_x, _y, _w, h); }
    public Rectangle getBounds() { return new Rectangle(_x, _y, _w, _h); }
    public Rectangle getBounds(Rectangle r) { if (r == null) return getBounds(); r.setBounds(_x, _y, _w, _h); return r; }
    public void setBounds(Rectangle r) { setBounds(r.x, r.y, r.width, r.height); }
    public void setBounds(int x, int y, int w, int h) {
        Rectangle old = getBounds();
        _x = x; _y = y; _w = w; _h = h;
        firePropChange("bounds", old, getBounds());
    }
    public Point getLocation() { return new Point(_x, _y); }
    public void setLocation(int x, int y) { translate(x - _x, y - _y); }
    public void setLocation(Point p) { setLocation(p.x, p.y); }
    public Dimension getSize() { return new Dimension(_w, _h); }
    public void setSize(int w, int h) { setBounds(_x, _y, w, h); }
    public void setSize(Dimension d) { setSize(d.width, d.height); }
    public Dimension getMinimumSize() { return new Dimension(0, 0); }
    public Dimension getPreferredSize() { return new Dimension(_w, _h); }
    public void translate(int dx, int dy) {
        Rectangle old = getBounds();
        _x += dx; _y += dy;
        firePropChange("bounds", old, getBounds());
    }
    public void calcBounds() { }
    public Point center() { return new Point(_x + _w / 2, _y + _h / 2); }
    public Rectangle getHandleBox() { return getBounds(); }
    public void setHandleBox(int x, int y, int w, int h) { setBounds(x, y, w, h); }

    /** The point of this figure's outline nearest to anotherPt. */
    public Point connectionPoint(Point anotherPt) {
        Rectangle r = getBounds();
        int x = Math.max(r.x, Math.min(anotherPt.x, r.x + r.width));
        int y = Math.max(r.y, Math.min(anotherPt.y, r.y + r.height));
        if (r.contains(anotherPt)) {
            int dl = x - r.x, dr = r.x + r.width - x, dt = y - r.y, db = r.y + r.height - y;
            int m = Math.min(Math.min(dl, dr), Math.min(dt, db));
            if (m == dl) x = r.x; else if (m == dr) x = r.x + r.width; else if (m == dt) y = r.y; else y = r.y + r.height;
        }
        return new Point(x, y);
    }

    // ---- points (figures with vertices override these)
    public int getNumPoints() { return 0; }
    public Point getPoints(int i) { return center(); }
    public Point getFirstPoint() { return getPoints(0); }
    public Point getLastPoint() { return getPoints(Math.max(0, getNumPoints() - 1)); }

    // ---- hits
    public boolean contains(int x, int y) { return _x <= x && x <= _x + _w && _y <= y && y <= _y + _h; }
    public boolean contains(Point p) { return contains(p.x, p.y); }
    public boolean contains(Rectangle r) { return getBounds().contains(r); }
    public boolean intersects(Rectangle r) { return r.intersects(new Rectangle(_x, _y, Math.max(_w, 1), Math.max(_h, 1))); }
    public boolean hit(Rectangle r) {
        if (!_displayed) return false;
        if (_filled) return intersects(r);
        // an unfilled figure is hit on its outline only
        Rectangle inner = new Rectangle(_x + 2, _y + 2, _w - 4, _h - 4);
        return intersects(r) && !(inner.width > 0 && inner.height > 0 && inner.contains(r));
    }
    public Object hitPort(int x, int y) { return null; }
    public Object deepHitPort(int x, int y) { return null; }
    public Object deepHitPort(Point p) { return deepHitPort(p.x, p.y); }

    // ---- appearance
    public Color getLineColor() { return _lineColor; }
    public void setLineColor(Color c) { _lineColor = c; }
    public Color getFillColor() { return _fillColor; }
    public void setFillColor(Color c) { _fillColor = c; }
    public boolean getFilled() { return _filled; }
    public boolean isFilled() { return _filled; }
    public void setFilled(boolean f) { _filled = f; }
    public int getLineWidth() { return _lineWidth; }
    public void setLineWidth(int w) { _lineWidth = w; }
    public boolean getDashed() { return _dashed; }
    public void setDashed(boolean d) { _dashed = d; }
    public boolean isResizable() { return _resizable; }
    public void setResizable(boolean b) { _resizable = b; }
    public boolean isMovable() { return _movable; }
    public void setMovable(boolean b) { _movable = b; }
    public boolean isDisplayed() { return _displayed; }
    public void setDisplayed(boolean b) { _displayed = b; }

    // ---- relations
    public Object getOwner() { return _owner; }
    public void setOwner(Object own) { Object old = _owner; _owner = own; firePropChange("owner", old, own); }
    public Fig getGroup() { return _group; }
    public void setGroup(Fig g) { _group = g; }
    public Layer getLayer() { return _layer; }
    public void setLayer(Layer lay) { _layer = lay; }

    // ---- redisplay
    public void damage() {
        if (_group != null) _group.damage();
        else if (_layer != null) _layer.damaged(this);
    }
    public void startTrans() { damage(); }
    public void endTrans() { damage(); }

    public Selection makeSelection() { return new SelectionResize(this); }

    /** Removes this figure from its layer (and its owner from the graph model). */
    public void delete() {
        if (_layer != null) _layer.deleted(this);
        if (_owner instanceof NetPrimitive) ((NetPrimitive) _owner).deleteFromModel();
        firePropChange("disposed", false, true);
    }
    public void dispose() { delete(); }

    public Vector getPopUpActions(MouseEvent me) { return new Vector(); }
    public String getTipString(MouseEvent me) { return toString(); }

    // ---- property changes
    public void addPropertyChangeListener(PropertyChangeListener l) {
        if (_changeSupport == null) _changeSupport = new PropertyChangeSupport(this);
        _changeSupport.addPropertyChangeListener(l);
    }
    public void removePropertyChangeListener(PropertyChangeListener l) {
        if (_changeSupport != null) _changeSupport.removePropertyChangeListener(l);
    }
    public void firePropChange(String name, Object oldV, Object newV) {
        if (_changeSupport != null) _changeSupport.firePropertyChange(name, oldV, newV);
        if (_group != null && _group._changeSupport != null && "bounds".equals(name))
            _group.firePropChange("bounds", null, _group.getBounds());
    }
    public void firePropChange(String name, int oldV, int newV) { firePropChange(name, new Integer(oldV), new Integer(newV)); }
    public void firePropChange(String name, boolean oldV, boolean newV) { firePropChange(name, Boolean.valueOf(oldV), Boolean.valueOf(newV)); }

    public Object clone() {
        try { Fig f = (Fig) super.clone(); f._changeSupport = null; f._layer = null; f._group = null; return f; }
        catch (CloneNotSupportedException e) { throw new InternalError(e.toString()); }
    }

    /** Sets the graphics' colour and stroke width for drawing this figure's outline. */
    protected void applyLine(Graphics g) {
        g.setColor(_lineColor);
        if (g instanceof Graphics2D) {
            float[] dash = _dashed ? new float[] {5f, 5f} : null;
            ((Graphics2D) g).setStroke(new BasicStroke(Math.max(1, _lineWidth), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, dash, 0f));
        }
    }
}
