package com.torrovo.nxj.bpm.designer.drawing.graphics;

import java.awt.Image;

import org.tigris.gef.presentation.FigImage;

/**
 * An image figure of the designer (e.g. the timer's clock), sized from its image.
 */
public class DesignerFigImage extends FigImage {

	public DesignerFigImage(int x, int y, Image image) {
		super(x, y, image);
	}
}
