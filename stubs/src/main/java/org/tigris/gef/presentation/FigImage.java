// Stand-in for org.tigris.gef.presentation.FigImage (Tigris GEF): an image drawn stretched to its bounds.
package org.tigris.gef.presentation;

import java.awt.*;

public class FigImage extends Fig implements java.awt.image.ImageObserver {
    protected Image _image;

    public FigImage(int x, int y, Image img) {
        super(x, y, img == null ? 0 : Math.max(0, img.getWidth(null)), img == null ? 0 : Math.max(0, img.getHeight(null)));
        _image = img;
    }
    public FigImage(int x, int y, int w, int h, Image img) { super(x, y, w, h); _image = img; }

    public Image getImage() { return _image; }
    public void setImage(Image img) { _image = img; damage(); }

    /** More of the image arrived: repaint; keep being told until it is complete. */
    public boolean imageUpdate(Image img, int flags, int x, int y, int w, int h) {
        damage();
        return (flags & (ALLBITS | ABORT)) == 0;
    }

    public void paint(Graphics g) {
        if (_displayed && _image != null) g.drawImage(_image, _x, _y, _w, _h, null);
    }
}
