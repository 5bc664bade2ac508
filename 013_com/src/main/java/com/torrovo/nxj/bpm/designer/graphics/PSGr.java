package com.torrovo.nxj.bpm.designer.graphics;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.AttributedCharacterIterator;

/**
 * A Graphics that writes PostScript: what is drawn on it goes to the stream as PostScript
 * pages (showpage ends a page). The Graphics given to the constructor supplies font metrics.
 * Coordinates are Java's (y down); the page is set up so they land on the page's imageable
 * area.
 */
public class PSGr extends Graphics {

	private final PrintWriter out;
	private final Graphics metricsGraphics;
	private final int pageHeight;
	private final int marginX;
	private Color color = Color.black;
	private Font font = new Font("Dialog", Font.PLAIN, 10);
	private Rectangle clip;
	private int tx, ty;
	private boolean pageStarted = false;
	private int pageNumber = 0;

	public PSGr(OutputStream os, Graphics g, int imageableX, int pageWidth, int pageHeight) {
		// Text output goes through a PrintWriter; nothing reaches the stream until a flush, which
		// showpage and dispose do.
		this.out = new PrintWriter(os);
		this.metricsGraphics = g;
		this.pageHeight = pageHeight;
		this.marginX = imageableX;
		out.println("%!PS-Adobe-3.0");
		out.println("%%BoundingBox: 0 0 " + pageWidth + " " + pageHeight);
		out.println("%%EndComments");
		out.flush();
	}

	private PSGr(PSGr parent) {
		this.out = parent.out;
		this.metricsGraphics = parent.metricsGraphics;
		this.pageHeight = parent.pageHeight;
		this.marginX = parent.marginX;
		this.color = parent.color;
		this.font = parent.font;
		// The clip is copied, so a child's clip changes leave the parent's alone.
		this.clip = parent.clip == null ? null : new Rectangle(parent.clip);
		this.tx = parent.tx;
		this.ty = parent.ty;
		this.pageStarted = parent.pageStarted;
	}

	/**
	 * Pages start lazily: the first drawing call after a showpage opens page n+1.
	 */
	private void startPage() {
		if (pageStarted)
			return;
		pageStarted = true;
		pageNumber++;
		out.println("%%Page: " + pageNumber + " " + pageNumber);
		// Moves the origin to the top of the page and flips y, so Java coordinates work unchanged.
		// With pageHeight 792, Java y=100 lands at PostScript y=692.
		out.println("gsave " + marginX + " " + pageHeight + " translate 1 -1 scale");
	}

	/** Ends the current page. */
	public void showpage() {
		// An empty page still gets its gsave, so the grestore below always has a match.
		startPage();
		out.println("grestore showpage");
		out.flush();
		pageStarted = false;
		tx = 0;
		ty = 0;
	}

	/** Scales what is drawn afterwards. */
	public void scale(double sx, double sy) {
		startPage();
		out.println(sx + " " + sy + " scale");
	}

	public void translate(int x, int y) {
		startPage();
		out.println(x + " " + y + " translate");
	}

	private void setRGB() {
		// Each component is scaled to 0..1; a red of 255 gives 1.0.
		out.println(color.getRed() / 255.0 + " " + color.getGreen() / 255.0 + " " + color.getBlue() / 255.0 + " setrgbcolor");
	}

	private void path(int[] xs, int[] ys, int n, boolean close) {
		if (n == 0)
			return;
		out.print("newpath " + xs[0] + " " + ys[0] + " moveto");
		for (int i = 1; i < n; i++)
			out.print(" " + xs[i] + " " + ys[i] + " lineto");
		out.println(close ? " closepath" : "");
	}

	private void draw(String op) {
		setRGB();
		out.println(op);
	}

	private static String escape(String s) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Parentheses and backslashes would end or break a PostScript string, so they are
			// escaped. Non-ASCII characters become '?'.
			if (c == '(' || c == ')' || c == '\\')
				b.append('\\');
			b.append(c < 128 ? c : '?');
		}
		return b.toString();
	}

	public Graphics create() {
		startPage();
		out.println("gsave");
		// The child shares the stream; its dispose closes the gsave written here. A create without
		// a dispose leaves the state saved.
		return new PSGr(this) {
			public void dispose() {
				out.println("grestore");
			}
		};
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color c) {
		if (c != null)
			color = c;
	}

	public void setPaintMode() {
	}

	/**
	 * XOR mode is not supported; later drawing is painted normally.
	 */
	public void setXORMode(Color c) {
	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font f) {
		if (f != null)
			font = f;
	}

	/**
	 * Metrics come from the given Graphics, not from the Helvetica fonts used in the output.
	 */
	public FontMetrics getFontMetrics(Font f) {
		return metricsGraphics.getFontMetrics(f);
	}

	/**
	 * The clip is kept only for callers to query; nothing about it is written to the stream.
	 */
	public Rectangle getClipBounds() {
		return clip == null ? null : new Rectangle(clip);
	}

	public void clipRect(int x, int y, int w, int h) {
		Rectangle r = new Rectangle(x, y, w, h);
		setClip(clip == null ? r : clip.intersection(r));
	}

	public void setClip(int x, int y, int w, int h) {
		setClip(new Rectangle(x, y, w, h));
	}

	public Shape getClip() {
		return getClipBounds();
	}

	public void setClip(Shape s) {
		clip = s == null ? null : s.getBounds();
	}

	public void copyArea(int x, int y, int w, int h, int dx, int dy) {
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		startPage();
		out.println("newpath " + x1 + " " + y1 + " moveto " + x2 + " " + y2 + " lineto");
		draw("stroke");
	}

	public void fillRect(int x, int y, int w, int h) {
		startPage();
		path(new int[] { x, x + w, x + w, x }, new int[] { y, y, y + h, y + h }, 4, true);
		draw("fill");
	}

	public void drawRect(int x, int y, int w, int h) {
		startPage();
		path(new int[] { x, x + w, x + w, x }, new int[] { y, y, y + h, y + h }, 4, true);
		draw("stroke");
	}

	public void clearRect(int x, int y, int w, int h) {
		Color old = color;
		color = Color.white;
		fillRect(x, y, w, h);
		color = old;
	}

	/**
	 * Corners come out square; the arc sizes are ignored.
	 */
	public void drawRoundRect(int x, int y, int w, int h, int aw, int ah) {
		drawRect(x, y, w, h);
	}

	public void fillRoundRect(int x, int y, int w, int h, int aw, int ah) {
		fillRect(x, y, w, h);
	}

	/**
	 * Saves the matrix, moves to the centre and scales to the radii, then draws a unit-circle arc.
	 * Angles are negated because y is flipped: start 0, extent 90 gives arc -90..0, the
	 * upper-right quarter.
	 */
	private void ellipse(int x, int y, int w, int h, int start, int extent, String op) {
		startPage();
		out.println("matrix currentmatrix " + (x + w / 2.0) + " " + (y + h / 2.0) + " translate " + (w / 2.0) + " " + (h / 2.0)
				+ " scale newpath" + (op.equals("fill") && extent != 360 ? " 0 0 moveto" : "") + " 0 0 1 " + (-start - extent)
				+ " " + (-start) + " arc" + (op.equals("fill") ? " closepath" : ""));
		setRGB();
		// The matrix is restored before stroke, so the line width is not stretched by the radii.
		out.println(op.equals("fill") ? "fill setmatrix" : "setmatrix stroke");
	}

	public void drawOval(int x, int y, int w, int h) {
		ellipse(x, y, w, h, 0, 360, "stroke");
	}

	public void fillOval(int x, int y, int w, int h) {
		ellipse(x, y, w, h, 0, 360, "fill");
	}

	public void drawArc(int x, int y, int w, int h, int start, int extent) {
		ellipse(x, y, w, h, start, extent, "stroke");
	}

	public void fillArc(int x, int y, int w, int h, int start, int extent) {
		ellipse(x, y, w, h, start, extent, "fill");
	}

	public void drawPolyline(int[] xs, int[] ys, int n) {
		startPage();
		path(xs, ys, n, false);
		draw("stroke");
	}

	public void drawPolygon(int[] xs, int[] ys, int n) {
		startPage();
		path(xs, ys, n, true);
		draw("stroke");
	}

	public void fillPolygon(int[] xs, int[] ys, int n) {
		startPage();
		path(xs, ys, n, true);
		draw("fill");
	}

	public void drawString(String s, int x, int y) {
		startPage();
		// Every family maps to Helvetica; only bold, italic and size carry over.
		String psFont = font.isBold() ? (font.isItalic() ? "Helvetica-BoldOblique" : "Helvetica-Bold")
				: (font.isItalic() ? "Helvetica-Oblique" : "Helvetica");
		setRGB();
		out.println("gsave /" + psFont + " findfont " + font.getSize() + " scalefont setfont " + x + " " + y
				+ " moveto 1 -1 scale (" + escape(s) + ") show grestore");
	}

	public void drawString(AttributedCharacterIterator it, int x, int y) {
		StringBuffer b = new StringBuffer();
		for (char c = it.first(); c != AttributedCharacterIterator.DONE; c = it.next())
			b.append(c);
		drawString(b.toString(), x, y);
	}

	/** Writes the image as an RGB hex image at (x,y) in the given size. */
	public boolean drawImage(Image img, int x, int y, int w, int h, Color bg, ImageObserver obs) {
		int iw = img.getWidth(obs), ih = img.getHeight(obs);
		// Sizes are -1 while the image is still loading; nothing is written then.
		if (iw <= 0 || ih <= 0)
			return false;
		// Painting onto an opaque RGB buffer turns transparent pixels into the background colour,
		// white by default.
		BufferedImage bi = new BufferedImage(iw, ih, BufferedImage.TYPE_INT_RGB);
		Graphics g = bi.getGraphics();
		g.setColor(bg == null ? Color.white : bg);
		g.fillRect(0, 0, iw, ih);
		g.drawImage(img, 0, 0, obs);
		g.dispose();
		startPage();
		out.println("gsave " + x + " " + y + " translate " + w + " " + h + " scale");
		// The image matrix maps one row of iw*3 bytes per scan line into the w x h box, with row 0
		// at the top.
		out.println(iw + " " + ih + " 8 [" + iw + " 0 0 " + ih + " 0 0] {currentfile " + (iw * 3) + " string readhexstring pop} false 3 colorimage");
		for (int row = 0; row < ih; row++) {
			StringBuffer line = new StringBuffer();
			for (int col = 0; col < iw; col++) {
				// The added 0x1000000 keeps six digits after the leading 1 is cut: 0x00ff00 gives
				// "100ff00", then "00ff00".
				String hex = Integer.toHexString(0x1000000 | (bi.getRGB(col, row) & 0xffffff));
				line.append(hex.substring(1));
			}
			out.println(line);
		}
		out.println("grestore");
		return true;
	}

	public boolean drawImage(Image img, int x, int y, ImageObserver obs) {
		return drawImage(img, x, y, img.getWidth(obs), img.getHeight(obs), null, obs);
	}

	public boolean drawImage(Image img, int x, int y, int w, int h, ImageObserver obs) {
		return drawImage(img, x, y, w, h, null, obs);
	}

	public boolean drawImage(Image img, int x, int y, Color bg, ImageObserver obs) {
		return drawImage(img, x, y, img.getWidth(obs), img.getHeight(obs), bg, obs);
	}

	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver obs) {
		// The source rectangle is ignored; the whole image is scaled into the destination.
		return drawImage(img, dx1, dy1, dx2 - dx1, dy2 - dy1, null, obs);
	}

	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bg, ImageObserver obs) {
		return drawImage(img, dx1, dy1, dx2 - dx1, dy2 - dy1, bg, obs);
	}

	public void dispose() {
		// Only flushes; it neither ends the page nor closes the stream.
		out.flush();
	}
}
