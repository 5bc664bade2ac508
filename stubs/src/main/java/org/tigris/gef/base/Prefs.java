// Stand-in for org.tigris.gef.base.Prefs (Tigris GEF): drawing preferences shared by the editors.
package org.tigris.gef.base;

import java.awt.Color;

public class Prefs implements java.io.Serializable {
    protected Color _handleColor = Color.blue;
    protected Color _highlightColor = Color.red;
    protected Color _rubberbandColor = Color.gray;

    public Color getHandleColor() { return _handleColor; }
    public void setHandleColor(Color c) { _handleColor = c; }
    public Color getHighlightColor() { return _highlightColor; }
    public void setHighlightColor(Color c) { _highlightColor = c; }
    public Color getRubberbandColor() { return _rubberbandColor; }
    public void setRubberbandColor(Color c) { _rubberbandColor = c; }
}
