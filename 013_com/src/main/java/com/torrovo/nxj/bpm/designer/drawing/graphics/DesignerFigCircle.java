package com.torrovo.nxj.bpm.designer.drawing.graphics;

import java.awt.Color;

import org.tigris.gef.presentation.FigCircle;

/**
 * The circle of the designer's logic figures.
 */
public class DesignerFigCircle extends FigCircle {

	public DesignerFigCircle(int x, int y, int w, int h, Color lineColor, Color fillColor) {
		super(x, y, w, h, lineColor, fillColor);
	}
}
