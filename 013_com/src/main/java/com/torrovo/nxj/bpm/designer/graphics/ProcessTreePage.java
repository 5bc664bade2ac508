package com.torrovo.nxj.bpm.designer.graphics;

import com.torrovo.nxj.bpm.designer.drawing.base.DesignerGlobals;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationObject;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A printed page with the process tree of the drawing: one indented line per tree node,
 * under the diagram's name. Prints on a printer or into a PostScript file.
 */
public class ProcessTreePage implements Printable {

	private String diagramName = "";
	private boolean fitDiagramToPage = false;

	public void setDiagramName(String name) {
		diagramName = name;
	}

	public void setFitDiagramToPage(boolean fit) {
		fitDiagramToPage = fit;
	}

	public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
		// There is only ever one page. Any index past 0 ends the print job, so a long tree runs
		// off the bottom rather than onto a second page.
		if (pageIndex > 0)
			return NO_SUCH_PAGE;
		if (g instanceof Graphics2D)
			((Graphics2D) g).translate(pageFormat.getImageableX(), pageFormat.getImageableY());
		drawLines(g, pageFormat);
		return PAGE_EXISTS;
	}

	/** Draws the tree onto a PostScript page and ends the page. */
	public void drawContents(PSGr g, PageFormat pageFormat) {
		drawLines(g, pageFormat);
		g.showpage();
	}

	/** Writes the page into a PostScript file (a failure is logged). */
	public void print(String filename, PageFormat pageFormat) {
		try {
			writePostScript(filename, pageFormat);
		} catch (IOException e) {
			com.torrovo.nxj.bpm.designer.Designer.logger.error(filename, e);
		}
	}

	private void writePostScript(String filename, PageFormat pageFormat) throws IOException {
		FileOutputStream out = new FileOutputStream(filename);
		try {
			// This 1×1 image only supplies a Graphics for font metrics; nothing is drawn into it.
			Graphics metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics();
			PSGr g = new PSGr(out, metrics, (int) pageFormat.getImageableX(), (int) pageFormat.getWidth(), (int) pageFormat.getHeight());
			// The X margin goes to PSGr's constructor; the Y margin is applied here by
			// translation.
			g.translate(0, (int) pageFormat.getImageableY());
			drawContents(g, pageFormat);
			g.dispose();
		} finally {
			// The file is closed even when drawing throws.
			out.close();
		}
	}

	private void drawLines(Graphics g, PageFormat pageFormat) {
		ProcessTree tree = DesignerGlobals.getProcessTree();
		// This is a line-count estimate used only for the font size: two lines per leaf plus two,
		// or just the title line when there is no tree. For example, 5 leaves give 12 lines.
		int lines = tree == null || tree.getRootNode() == null ? 1 : tree.getRootNode().getLeafCount() * 2 + 2;
		int size = 10;
		if (fitDiagramToPage)
			size = Math.max(4, Math.min(10, (int) (pageFormat.getImageableHeight() / (lines + 2))));
		g.setFont(new Font("Dialog", Font.BOLD, size + 2));
		int y = size + 4;
		g.drawString(diagramName, 0, y);
		g.setFont(new Font("Dialog", Font.PLAIN, size));
		if (tree == null || tree.getRootNode() == null)
			return;
		for (Enumeration e = tree.getRootNode().preorderEnumeration(); e.hasMoreElements();) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			Object o = node.getUserObject();
			String text = o instanceof ProcessMediationObject ? ((ProcessMediationObject) o).getLabel() : String.valueOf(o);
			// Each node steps down by the font size plus 3, and is indented 14 per tree level.
			y += size + 3;
			g.drawString(text == null ? "" : text, node.getLevel() * 14, y);
		}
	}
}
