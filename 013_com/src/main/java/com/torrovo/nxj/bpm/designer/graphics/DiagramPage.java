/*
 * Prints diagrams from drawing panels, either through the Java Printable callback or as a
 * PostScript file written with PSGr. A caller first sets the panel with setDrawingPanelToPrint and
 * may also set the fit-to-page choice. The first Printable call then measures the figures and
 * caches the page geometry in fields. It also decides whether to shrink the diagram onto one page
 * or tile it across a grid of pages. Each page gets a coloured title bar drawn by TaskDrawHeader,
 * which reads the shared pageWidth field, and then the GEF editor draws the figures at scale 1
 * under a translated and scaled Graphics. The file variants produce one PostScript page per
 * drawing panel, and one of them also appends a process tree page.
 */
package com.torrovo.nxj.bpm.designer.graphics;

import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.DrawingMediator;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerGlobals;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.tigris.gef.base.Editor;
import org.tigris.gef.base.SelectionManager;
import org.tigris.gef.presentation.Fig;

/*
 * Prints the contents of a DiagramPage.
 */
public class DiagramPage implements Printable {

	/**
	 * Tells whether print(Graphics, PageFormat, int) still has to cache its page geometry. Nothing
	 * in this class sets the flag back to true, so a later job on the same instance reuses the
	 * first job's layout and page count.
	 */
	private boolean isFirstPrintCall() {
		return isFirstPrintCall;
	}

	private void setFirstPrintCall(boolean firstPrintCall) {
		isFirstPrintCall = firstPrintCall;
	}

	/**
	 * Supplies the editor, mediator and title for every print method, which use it without a null
	 * check, so setDrawingPanelToPrint has to run first.
	 */
	protected DrawingPanel drawingPanelToPrint = null;
	/**
	 * Exclusive upper bound on page indexes. It starts at 1 so the first call, for page 0, passes
	 * the check and can compute the real count.
	 */
	private int maxPageIndex = 1;

	public void setFitDiagramToPage(boolean fitDiagramToPage) {
		this.fitDiagramToPage = fitDiagramToPage;
	}

	/**
	 * True shrinks an oversized diagram onto one page; false tiles it across several pages at
	 * userScale.
	 */
	private boolean fitDiagramToPage = true;

	private boolean fitDiagramToPage() {
		return fitDiagramToPage;
	}

	private boolean isFirstPrintCall = true;
	private double scale;
	/**
	 * Applied both to the measured drawing area and to the Graphics transform, so figures print at
	 * half size before any fit scaling.
	 */
	private double userScale = 0.5;
	/**
	 * Column count of the page grid, set only when tiling; it turns a page index into a column and
	 * a row.
	 */
	private int nCol;

	private BufferedImage buffImg = null;
	private String diagramName = null;

	private double pageX;
	private double pageY;
	private double pageWidth;
	private double pageHeight;
	private double diagramX;
	private double diagramY;
	private double diagramWidth;
	private double diagramHeight;
	/**
	 * Height of the coloured bar only; the diagram itself starts a separate 60 units below the
	 * page top.
	 */
	private final int HEADER_HEIGHT = 40;
	private final Font headerFont = new Font("Dialog", Font.BOLD, 12);
	private final Color HEADER_COLOR = new java.awt.Color(169, 176, 241);
	/**
	 * Identity transform, antialiased, without fractional metrics; used only to measure the title
	 * for centring.
	 */
	private final FontRenderContext frc = new FontRenderContext(new java.awt.geom.AffineTransform(), true, false);
	private PSGr postScriptWriter;

	private void promptsFitToPage() {
		Object[] options = { DesignerMsg.getMessage("printPage_options_fitToPage_txt"),
				DesignerMsg.getMessage("printPage_options_multiplePages_txt") };

		int option = JOptionPane.showOptionDialog(null, DesignerMsg.getMessage("DiagramExceedsPageSize_txt"),
				DesignerMsg.getMessage("PrintingSelection_title"), JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, options, options[0]);

		// Index 1 is the multiple-pages button; any other result, including -1 when the dialog is
		// closed, selects fit-to-page.
		if (option == 1) {
			setFitDiagramToPage(false);
		} else {
			setFitDiagramToPage(true);
		}
	}

	public void setDiagramName(String name) {
		diagramName = name;
	}

	/**
	 * Returns NO_SUCH_PAGE past the page count or for an empty diagram; otherwise draws the header
	 * and the part of the diagram that belongs on pageIndex.
	 */
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
		if (pageIndex >= maxPageIndex) {
			return Printable.NO_SUCH_PAGE;
		}
		Rectangle drawingArea;

		drawingArea = getDrawingArea();
		// The area is measured from the editor DesignerGlobals reports as current and is halved by
		// userScale before any geometry is derived from it; an editor with no figures yields a 0
		// by 0 area.
		drawingArea.setSize((int) (drawingArea.width * userScale), (int) (drawingArea.height * userScale));

		if (drawingArea == null) {
			return Printable.NO_SUCH_PAGE;
		} else if (drawingArea.width == 0 || drawingArea.height == 0) {
			return Printable.NO_SUCH_PAGE;
		}

		Editor editor = drawingPanelToPrint.getEditor();
		boolean gridHidden = editor.getGridHidden();
		// The grid stays hidden while the editor prints, and its previous state is put back
		// afterwards.
		editor.setGridHidden(true);

		// the page geometry is computed once, on the first call
		if (isFirstPrintCall()) {
			setFirstPrintCall(false);

			this.pageWidth = pageFormat.getImageableWidth();
			this.pageHeight = pageFormat.getImageableHeight();
			this.pageX = pageFormat.getImageableX();
			this.pageY = pageFormat.getImageableY();

			this.diagramWidth = drawingArea.width;
			this.diagramHeight = drawingArea.height;

			// leave room for the header at the top of the page
			pageHeight -= 60.0;
			pageX = pageFormat.getImageableX();
			pageY = pageFormat.getImageableY() + 60.0;

			diagramX = drawingArea.x;
			diagramY = drawingArea.y;

			// Ratio that fits the whole diagram below the header; the +1 keeps each divisor above
			// zero. Example: an imageable area of 468 by 648, less 60, gives 468 by 588, and a
			// 1200 by 800 area gives min(468/1201, 588/801), about 0.39.
			scale = Math.min(pageWidth / (drawingArea.width + 1), pageHeight / (drawingArea.height + 1));

			// A diagram that already fits still takes the tiling branch but gets a 1 by 1 grid. In
			// the example above, tiling gives ceil(1200/468) = 3 columns and ceil(800/588) = 2
			// rows, so 6 pages.
			if (scale < 1 && fitDiagramToPage() == true) {
				maxPageIndex = 1; // The diagram will be shrunk to fit on one page
			} else {
				nCol = (int) Math.ceil(diagramWidth / pageWidth);
				nCol = (nCol < 1) ? 1 : nCol;
				int nRow = (int) Math.ceil(diagramHeight / pageHeight);
				nRow = (nRow < 1) ? 1 : nRow;
				maxPageIndex = nCol * nRow;
			}
		}// is first print call

		Graphics2D g2d = (Graphics2D) graphics;

		// fitting the whole diagram on one page
		if (fitDiagramToPage()) {
			String title = drawingPanelToPrint.getDrawingMediator().getProcessFromMap(drawingPanelToPrint).getLabel();
			new TaskDrawHeader(g2d, (int) pageX, (int) (pageY - 60.0), pageIndex, title).doIt();
			g2d.translate(pageX, pageY);

			if (scale < 1) {
				g2d.scale(scale * userScale, scale * userScale);
			} else {
				g2d.scale(userScale, userScale);
			}
		} else {// fitting to multiple pages, each page is a portion of the diagram
			// Pages run row by row. pageIndex / nCol is integer division before widening to
			// double, so with 3 columns page 4 is column 1, row 1, offset 468 by 588 in the
			// example above.
			double iCol = pageIndex % nCol;
			double iRow = pageIndex / nCol;
			double x = iCol * pageWidth;
			double y = iRow * pageHeight;

			String title = drawingPanelToPrint.getDrawingMediator().getProcessFromMap(drawingPanelToPrint).getLabel();
			new TaskDrawHeader(g2d, (int) pageX, (int) (pageY - 60.0), pageIndex, title).doIt();

			// The clip keeps each tile inside its page area below the header, and the translation
			// moves the tile's top-left corner onto that area.
			g2d.setClip((int) pageX, (int) pageY, (int) pageWidth, (int) pageHeight);
			g2d.translate(pageX - x + 1f, pageY - y + 1f);

			g2d.scale(userScale, userScale);
		}

		// The editor is forced to scale 1 so that only the transforms above decide the printed
		// size; its zoom is restored after printing.
		double oldEditorScale = editor.getScale();
		editor.setScaleInt(1);

		// now we're ready to print.
		editor.print(g2d);

		editor.setGridHidden(gridHidden);
		editor.setScaleInt(oldEditorScale);

		return Printable.PAGE_EXISTS;
	}

	// prints and saves the file to the specified file.
	public void print(String filename, PageFormat pageFormat, ProcessTreePage procTreePage) {

		try {

			// A 1 by 1 RGB image supplies the Graphics handed to PSGr, which writes to fos using
			// the imageable X and the full page width and height.
			java.awt.image.BufferedImage bf = new java.awt.image.BufferedImage(1, 1,
					java.awt.image.BufferedImage.TYPE_INT_RGB);
			Graphics graphics = bf.getGraphics();

			FileOutputStream fos = new FileOutputStream(new java.io.File(filename));
			postScriptWriter = new PSGr(fos, graphics, (int) pageFormat.getImageableX(), (int) pageFormat.getWidth(),
					(int) pageFormat.getHeight());

			// Must be set before the loop because TaskDrawHeader sizes the bar and centres the
			// title from pageWidth. Unlike the Printable path, no 60-unit header band is taken off
			// pageHeight.
			pageWidth = pageFormat.getImageableWidth();
			pageHeight = pageFormat.getImageableHeight();

			// print all diagrams, including the top page.
			Vector vDrawingPanels = new Vector();
			// Fills the vector with the drawing panels the mediator collects for
			// drawingPanelToPrint; each panel ends with its own showpage.
			DrawingMediator.getAllDrawingPanels(this.drawingPanelToPrint, vDrawingPanels);

			DrawingPanel currentDP = null;

			for (int i = 0; i < vDrawingPanels.size(); i++) {

				currentDP = (DrawingPanel) vDrawingPanels.get(i);
				String title = currentDP.getDrawingMediator().getProcessFromMap(currentDP).getLabel();
				// Drawn at the page origin; TaskDrawHeader moves it up 4 units.
				new TaskDrawHeader(postScriptWriter, 0, 0, 0, title).doIt();

				Editor editor = currentDP.getEditor();

				editor.setGridHidden(true);
				Graphics editorGraphics = editor.getJComponent().getGraphics();

				Rectangle drawingArea;
				// The drawing area comes from currentDP's editor, so each page is sized from
				// its own figures.
				drawingArea = getDrawingArea(editor);
				drawingArea.setBounds(drawingArea.x, drawingArea.y, (int) (drawingArea.getWidth() * userScale),
						(int) (drawingArea.getHeight() * userScale));

				if (drawingArea != null) {
					pageX = 0;
					pageY = 0;

					diagramWidth = drawingArea.width;
					diagramHeight = drawingArea.height;

					diagramX = drawingArea.x;
					diagramY = drawingArea.y;

					// userScale counts twice here: once in the halved drawing area and once in
					// this product. Example: a 1200 by 800 area on a 468 by 648 page gives about
					// 0.39, then 0.195.
					scale = Math.min(pageWidth / (drawingArea.width + 1), pageHeight / (diagramHeight + 1));
					scale = scale * userScale;

					// base x,y below the header
					postScriptWriter.translate((int) (pageX + 1), (int) (pageY + 1 + 60.0));

					// The two conditions are exact complements, so exactly one scale call applies:
					// the combined fit factor when shrinking, or userScale otherwise.
					if (scale < 1 && fitDiagramToPage() == true) {
						postScriptWriter.scale(scale, scale);
					}

					if (fitDiagramToPage() == false || scale >= 1) {
						postScriptWriter.scale(userScale, userScale);
					}

					double oldEditorScale = editor.getScale();
					editor.setScaleInt(1);

					// now we're ready to print.
					editor.print(postScriptWriter);
					// After the PostScript output, the on-screen editor is repainted through its
					// component Graphics with the grid still hidden.
					editor.setGridHidden(true);
					editor.paint(editorGraphics);

					editor.setScaleInt(oldEditorScale);

					// Undoes whichever scale was applied above, so the next panel starts from an
					// unscaled writer.
					if (scale < 1 && fitDiagramToPage() == true) {
						postScriptWriter.scale(1 / scale, 1 / scale);
					} else {
						postScriptWriter.scale(1 / userScale, 1 / userScale);
					}

					postScriptWriter.translate((int) pageX + 1, -(int) (pageY + 1 + 60.0));
				}

				// startNewPage
				postScriptWriter.showpage();

			} // for diagrampanels

			// next, print the process tree. This is the last page.
			postScriptWriter.showpage();
			procTreePage.drawContents(postScriptWriter, pageFormat);

			// close file
			fos.close();

			// dispose
			postScriptWriter = null;
			bf = null;
			System.gc();

		} catch (java.io.IOException ioe) {
			// File errors reach the user as an error dialog naming the file; nothing is thrown to
			// the caller.
			String msg = DesignerMsg.getMessage("FileWriteUnknownError_fmt", new Object[] { filename });
			JOptionPane.showMessageDialog(DesignerGlobals.getDesignerFrame(), msg,
					DesignerMsg.getMessage("BPMDesigner_title"), JOptionPane.ERROR_MESSAGE);
		} catch (java.lang.SecurityException se) {
			String msg = DesignerMsg.getMessage("SharingViolation_fmt", new Object[] { filename });
			JOptionPane.showMessageDialog(DesignerGlobals.getDesignerFrame(), msg,
					DesignerMsg.getMessage("BPMDesigner_title"), JOptionPane.ERROR_MESSAGE);
		}
	}

	// prints and saves the file to the specified file.
	public void print(String filename, PageFormat pageFormat) {

		try {

			java.awt.image.BufferedImage bf = new java.awt.image.BufferedImage(1, 1,
					java.awt.image.BufferedImage.TYPE_INT_RGB);
			Graphics graphics = bf.getGraphics();

			FileOutputStream fos = new FileOutputStream(new java.io.File(filename));
			postScriptWriter = new PSGr(fos, graphics, (int) pageFormat.getImageableX(), (int) pageFormat.getWidth(),
					(int) pageFormat.getHeight());

			pageWidth = pageFormat.getImageableWidth();
			pageHeight = pageFormat.getImageableHeight();

			// print all diagrams, including the top page.
			Vector vDrawingPanels = new Vector();
			// Same panel walk as the overload with a process tree page: one PostScript page per
			// panel and nothing after the last panel.
			DrawingMediator.getAllDrawingPanels(this.drawingPanelToPrint, vDrawingPanels);

			DrawingPanel currentDP = null;
			for (int i = 0; i < vDrawingPanels.size(); i++) {

				currentDP = (DrawingPanel) vDrawingPanels.get(i);
				String title = currentDP.getDrawingMediator().getProcessFromMap(currentDP).getLabel();
				new TaskDrawHeader(postScriptWriter, 0, 0, 0, title).doIt();

				Editor editor = ((DrawingPanel) vDrawingPanels.get(i)).getEditor();

				editor.setGridHidden(true);
				Graphics editorGraphics = editor.getJComponent().getGraphics();

				Rectangle drawingArea;
				drawingArea = getDrawingArea(editor);
				drawingArea.setBounds(drawingArea.x, drawingArea.y, (int) (drawingArea.getWidth() * userScale),
						(int) (drawingArea.getHeight() * userScale));

				if (drawingArea != null) {
					pageX = 0;
					pageY = 0;

					diagramWidth = drawingArea.width;
					diagramHeight = drawingArea.height;

					diagramX = drawingArea.x;
					diagramY = drawingArea.y;

					// Same sizing as the method above, but this version writes no process tree
					// page and does not restore the editor zoom.
					scale = Math.min(pageWidth / (drawingArea.width + 1), pageHeight / (diagramHeight + 1));
					scale = scale * userScale;

					// base x,y below the header
					postScriptWriter.translate((int) (pageX + 1), (int) (pageY + 1 + 60.0));

					if (scale < 1 && fitDiagramToPage() == true) {
						postScriptWriter.scale(scale, scale);
					}

					if (fitDiagramToPage() == false || scale >= 1) {
						postScriptWriter.scale(userScale, userScale);
					}

					editor.print(postScriptWriter);
					editor.setGridHidden(true);
					editor.paint(editorGraphics);

					if (scale < 1 && fitDiagramToPage() == true) {
						postScriptWriter.scale(1 / scale, 1 / scale);
					} else {
						postScriptWriter.scale(1 / userScale, 1 / userScale);
					}
					postScriptWriter.translate(-(int) (pageX + 1), -(int) (pageY + 1 + 60.0));
				}

				// startNewPage
				postScriptWriter.showpage();

			} // for diagrampanels

			// close file
			fos.close();

			// dispose
			postScriptWriter = null;
			bf = null;
			System.gc();

		} catch (java.io.IOException ioe) {
			String msg = DesignerMsg.getMessage("FileWriteUnknownError_fmt", new Object[] { filename });
			JOptionPane.showMessageDialog(DesignerGlobals.getDesignerFrame(), msg,
					DesignerMsg.getMessage("BPMDesigner_title"), JOptionPane.ERROR_MESSAGE);
		} catch (java.lang.SecurityException se) {
			String msg = DesignerMsg.getMessage("SharingViolation_fmt", new Object[] { filename });
			JOptionPane.showMessageDialog(DesignerGlobals.getDesignerFrame(), msg,
					DesignerMsg.getMessage("BPMDesigner_title"), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Puts the panel in a 500 by 500 scroll pane inside a frame that disposes itself when closed,
	 * and returns the frame without packing or showing it.
	 */
	private JFrame createPrinterFrame(MyPaper mp) {
		JFrame frame = new JFrame(DesignerMsg.getMessage("printPage_frame_paper_txt"));
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		JScrollPane sp = new JScrollPane(mp);
		sp.setPreferredSize(new Dimension(500, 500));
		frame.getContentPane().add(sp);
		return frame;
	}

	/**
	 * Preview panel that draws the enclosing page's buffImg at its own size, or fills itself blue
	 * when there is no image.
	 */
	private static class MyPaper extends JPanel {
		private final DiagramPage diagramPage;

		private MyPaper(DiagramPage diagramPage) {
			this.diagramPage = diagramPage;
		}

		private void initComponent() {
			setPreferredSize(new Dimension(800, 1600));
			setBackground(Color.lightGray);
		}

		public void paint(Graphics g) {
			// The whole panel is cleared first, so an image smaller than the panel leaves no stale
			// pixels around it.
			g.clearRect(0, 0, this.getSize().width, this.getSize().height);

			Graphics2D g2d = (Graphics2D) g;

			if (this.diagramPage.buffImg == null) {
				g2d.setColor(Color.blue);
				g2d.fillRect(0, 0, this.getSize().width, this.getSize().height);
			} else {
				g2d.drawImage(this.diagramPage.buffImg, 0, 0, this.diagramPage.buffImg.getWidth(),
						this.diagramPage.buffImg.getHeight(), null);
			}
		}// paint()
	}// inner class MyPaper

	/**
	 * Fills a bar of HEADER_COLOR as wide as pageWidth, draws the title centred in it in black,
	 * and restores the colour and font it changed on the target Graphics.
	 */
	private class TaskDrawHeader {
		private Graphics paper;
		private int x;
		private int y;
		private int pageIndex;
		private String strHeader = null;

		public TaskDrawHeader(Graphics paper, int x, int y, int pageIndex, String title) {
			this.paper = paper;
			this.x = x;
			// The bar starts 4 units above the requested y and is HEADER_HEIGHT - 4 = 36 units
			// tall.
			this.y = y - 4;
			this.pageIndex = pageIndex;
			this.strHeader = title;
		}

		public void doIt() {
			Color oldColor = paper.getColor();
			paper.setColor(HEADER_COLOR);

			paper.fillRect(x, y, (int) pageWidth, HEADER_HEIGHT - 4);
			Font oldFont = paper.getFont();
			paper.setColor(Color.black);
			paper.setFont(headerFont);

			Rectangle2D bounds = headerFont.getStringBounds(strHeader, frc);

			// compute starting x,y of the string so it will be centered
			int startx = x + (int) ((pageWidth / 2) - (bounds.getWidth() / 2));
			int starty = y + (int) (20 + (bounds.getHeight() / 2));

			paper.drawString(strHeader, startx, starty);
			paper.setFont(oldFont);
			paper.setColor(oldColor);
		}// doIt
	}// TaskDrawHeader

	/**
	 * Measures the current editor from DesignerGlobals, which may differ from
	 * drawingPanelToPrint's editor.
	 */
	private Rectangle getDrawingArea() {
		return getDrawingArea(DesignerGlobals.curEditor());
	}

	private Rectangle getDrawingArea(Editor editor) {

		Rectangle drawingArea = null;

		SelectionManager sm = editor.getSelectionManager();
		Vector selectedFigs = sm.getFigs();
		Enumeration enumeration = null;

		// With printSelectedOnly false, the union starts from an empty Rectangle at 0,0.
		// Rectangle.add keeps that point, so the area always reaches back to the origin, and an
		// editor with no figures gives 0 by 0.
		boolean printSelectedOnly = false;
		if (printSelectedOnly && selectedFigs.size() > 0) {
			enumeration = selectedFigs.elements();
		} else {
			enumeration = editor.figs();
			drawingArea = new Rectangle();
		}
		Fig fig;
		while (enumeration.hasMoreElements()) {
			fig = (Fig) enumeration.nextElement();
			Rectangle rect = fig.getBounds();

			if (drawingArea == null) {
				drawingArea = new Rectangle(rect);
			}
			drawingArea.add(rect);
		}
		return drawingArea;
	}

	public void append(File postScriptFile) {
	}

	/**
	 * All print methods read this panel, so it must be set before any of them is called.
	 */
	public void setDrawingPanelToPrint(DrawingPanel drawingPanel) {
		drawingPanelToPrint = drawingPanel;
	}
}
