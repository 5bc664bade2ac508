package com.torrovo.nxj.bpm.designer.drawing.cmd;

import com.torrovo.nxj.bpm.designer.graphics.DrawingPanel;
import com.torrovo.nxj.bpm.designer.listeners.DesignerFrameListener;

import java.awt.Color;
import java.util.Iterator;
import java.util.Vector;

import org.tigris.gef.base.Cmd;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigGroup;
import org.tigris.gef.presentation.FigText;

/**
 * Gives the selected figures of the current drawing a new fill, line or text colour (the
 * part chosen on the colour picker's button).
 */
public class CmdChangeFigColor extends Cmd {

	public static final int FILL = 0;
	public static final int LINE = 1;
	public static final int TEXT = 2;

	private int figPart;
	private Color color;

	public CmdChangeFigColor(int figPart, Color color) {
		super("CmdChangeFigColor");
		this.figPart = figPart;
		this.color = color;
	}

	public void doIt() {
		DrawingPanel drawingPanel = DesignerFrameListener.getCurrentDrawingPanel();
		if (drawingPanel == null)
			return;
		Vector figs = drawingPanel.getEditor().getSelectionManager().getFigs();
		// An empty selection does not mark the drawing for saving.
		if (figs.isEmpty())
			return;
		for (Iterator iter = figs.iterator(); iter.hasNext();) {
			Fig fig = (Fig) iter.next();
			// Any figPart other than FILL or LINE is treated as TEXT.
			if (figPart == FILL)
				fig.setFillColor(color);
			else if (figPart == LINE)
				fig.setLineColor(color);
			else
				setTextColor(fig);
			fig.damage();
		}
		drawingPanel.setShouldSave(true);
	}

	/**
	 * This recurses into groups so nested text parts at any depth take the colour; a figure that
	 * is neither text nor group is left unchanged.
	 */
	private void setTextColor(Fig fig) {
		if (fig instanceof FigText) {
			((FigText) fig).setTextColor(color);
		} else if (fig instanceof FigGroup) {
			for (Iterator iter = ((FigGroup) fig).getFigs().iterator(); iter.hasNext();)
				setTextColor((Fig) iter.next());
		}
	}
}
