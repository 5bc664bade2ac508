// Stand-in for org.tigris.gef.base.LayerGrid (Tigris GEF): a background of grid dots.
package org.tigris.gef.base;

import java.awt.*;
import java.util.Enumeration;
import java.util.Vector;

public class LayerGrid extends Layer {
    protected int _spacing = 16;
    protected Color _color = new Color(200, 200, 200);

    public LayerGrid() { super("Grid"); }
    public Enumeration elements() { return new Vector().elements(); }

    public void paintContents(Graphics g) {
        Rectangle clip = g.getClipBounds();
        if (clip == null) return;
        g.setColor(_color);
        int x0 = clip.x - clip.x % _spacing, y0 = clip.y - clip.y % _spacing;
        for (int x = x0; x <= clip.x + clip.width; x += _spacing)
            for (int y = y0; y <= clip.y + clip.height; y += _spacing) g.drawLine(x, y, x, y);
    }
}
