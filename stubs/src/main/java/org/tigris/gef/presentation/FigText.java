// Stand-in for org.tigris.gef.presentation.FigText (Tigris GEF): a box of (multi-line) text with font,
// margins, justification, text colour and optional fill.
package org.tigris.gef.presentation;

import java.awt.*;
import java.util.StringTokenizer;

public class FigText extends Fig {
    public static final int JUSTIFY_LEFT = 0;
    public static final int JUSTIFY_RIGHT = 1;
    public static final int JUSTIFY_CENTER = 2;

    protected Font _font = new Font("Dialog", Font.PLAIN, 10);
    protected String _curText = "";
    protected Color _textColor = Color.black;
    protected Color _textFillColor = Color.white;
    protected boolean _textFilled = false;
    protected int _justification = JUSTIFY_LEFT;
    protected int _lineHeight;
    protected int _lineSpacing = -4;
    protected int _leftMargin = 1, _rightMargin = 1, _topMargin = 0, _botMargin = 0;
    protected boolean _multiLine = false;
    protected boolean _underline = false;
    protected boolean _expandOnly = false;
    protected Dimension _minimumSize;

    public FigText(int x, int y, int w, int h) { super(x, y, w, h); _filled = false; _lineHeight = metrics().getHeight(); }
    public FigText(int x, int y, int w, int h, Color textColor, Font font) {
        this(x, y, w, h);
        _textColor = textColor; if (font != null) setFont(font);
    }
    public FigText(int x, int y, int w, int h, Color textColor, String familyName, int fontSize) {
        this(x, y, w, h, textColor, new Font(familyName, Font.PLAIN, fontSize));
    }

    protected FontMetrics metrics() {
        return Toolkit.getDefaultToolkit().getFontMetrics(_font);
    }

    public String getText() { return _curText; }
    public void setText(String s) { _curText = s == null ? "" : s; calcBounds(); }

    public Font getFont() { return _font; }
    public void setFont(Font f) { _font = f; _lineHeight = metrics().getHeight(); calcBounds(); }
    public String getFontFamily() { return _font.getFamily(); }
    public void setFontFamily(String family) { setFont(new Font(family, _font.getStyle(), _font.getSize())); }
    public int getFontSize() { return _font.getSize(); }
    public void setFontSize(int size) { setFont(new Font(_font.getFamily(), _font.getStyle(), size)); }
    public boolean getBold() { return _font.isBold(); }
    public void setBold(boolean b) { setFont(_font.deriveFont(b ? _font.getStyle() | Font.BOLD : _font.getStyle() & ~Font.BOLD)); }
    public boolean getItalic() { return _font.isItalic(); }
    public void setItalic(boolean b) { setFont(_font.deriveFont(b ? _font.getStyle() | Font.ITALIC : _font.getStyle() & ~Font.ITALIC)); }
    public boolean getUnderline() { return _underline; }
    public void setUnderline(boolean b) { _underline = b; }
    public Color getTextColor() { return _textColor; }
    public void setTextColor(Color c) { _textColor = c; }
    public Color getTextFillColor() { return _textFillColor; }
    public void setTextFillColor(Color c) { _textFillColor = c; }
    public boolean getTextFilled() { return _textFilled; }
    public void setTextFilled(boolean b) { _textFilled = b; }
    public int getJustification() { return _justification; }
    public void setJustification(int j) { _justification = j; }
    public void setLineSpacing(int s) { _lineSpacing = s; calcBounds(); }
    public void setLeftMargin(int m) { _leftMargin = m; calcBounds(); }
    public void setRightMargin(int m) { _rightMargin = m; calcBounds(); }
    public void setTopMargin(int m) { _topMargin = m; calcBounds(); }
    public void setBotMargin(int m) { _botMargin = m; calcBounds(); }
    public void setMultiLine(boolean b) { _multiLine = b; }
    public boolean getMultiLine() { return _multiLine; }
    public void setExpandOnly(boolean b) { _expandOnly = b; }

    /** Stores the size the text needs (widest line, all lines) plus margins into d. */
    public void stuffMinimumSize(Dimension d) {
        FontMetrics fm = metrics();
        int lines = 0, width = 0;
        StringTokenizer st = new StringTokenizer(_curText == null ? "" : _curText, "\n", true);
        boolean lastWasBreak = true;
        while (st.hasMoreTokens()) {
            String t = st.nextToken();
            if ("\n".equals(t)) { if (lastWasBreak) lines++; lastWasBreak = true; continue; }
            width = Math.max(width, fm.stringWidth(t)); lines++; lastWasBreak = false;
        }
        lines = Math.max(1, lines);
        d.width = width + _leftMargin + _rightMargin;
        d.height = lines * fm.getHeight() + (lines - 1) * _lineSpacing + _topMargin + _botMargin;
        if (d.height < 0) d.height = fm.getHeight();
    }
    public Dimension getMinimumSize() { Dimension d = new Dimension(); stuffMinimumSize(d); return d; }

    /** Grows the box to fit its text (never shrinks below the size already set). */
    public void calcBounds() {
        if (_font == null) return;
        Dimension d = getMinimumSize();
        int oldW = _w;
        if (d.width > _w) {
            if (_justification == JUSTIFY_CENTER) _x -= (d.width - oldW) / 2;
            else if (_justification == JUSTIFY_RIGHT) _x -= d.width - oldW;
            _w = d.width;
        }
        if (d.height > _h) _h = d.height;
    }

    public void paint(Graphics g) {
        if (!_displayed) return;
        if (_filled && _fillColor != null) { g.setColor(_fillColor); g.fillRect(_x, _y, _w, _h); }
        if (_textFilled && _textFillColor != null) { g.setColor(_textFillColor); g.fillRect(_x, _y, _w, _h); }
        if (_lineWidth > 0 && _lineColor != null) { g.setColor(_lineColor); g.drawRect(_x, _y, _w - 1, _h - 1); }
        if (_curText == null || _curText.length() == 0) return;
        g.setFont(_font);
        g.setColor(_textColor);
        FontMetrics fm = g.getFontMetrics(_font);
        int y = _y + _topMargin + fm.getAscent();
        String[] lines = _curText.split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            int lw = fm.stringWidth(line);
            int x;
            if (_justification == JUSTIFY_CENTER) x = _x + (_w - lw) / 2;
            else if (_justification == JUSTIFY_RIGHT) x = _x + _w - _rightMargin - lw;
            else x = _x + _leftMargin;
            g.drawString(line, x, y);
            if (_underline) g.drawLine(x, y + 1, x + lw, y + 1);
            y += fm.getHeight() + _lineSpacing;
        }
    }
}
