package com.torrovo.nxj.bpm.designer.drawing.graphics;

import java.awt.Color;

import org.tigris.gef.presentation.ArrowHeadTriangle;

/**
 * The filled triangle drawn at the destination end of the designer's links.
 */
public class DesignerArrowHead extends ArrowHeadTriangle {

	public DesignerArrowHead() {
		super(Color.black, Color.black);
		// A triangle 5 wide and 10 long, with outline and fill both black.
		arrow_width = 5;
		arrow_height = 10;
	}
}
