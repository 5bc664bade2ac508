package com.torrovo.nxj.bpm.designer.drawing.graphics;

import java.awt.Color;
import java.awt.Point;

import org.tigris.gef.presentation.FigPoly;

/**
 * Poly figure that lets points be set at any index and guards translate against near-empty arrays.
 */
public class DesignerFigPoly extends FigPoly
{

    /**
     * creates our DesignerFigPoly with the specified line color and fill color
     * 
     * @param lineColor
     *                our line color
     * @param fillColor
     *                our fill color
     */
    public DesignerFigPoly(Color lineColor, Color fillColor)
    {
	super(lineColor, fillColor);
    }

    /**
     * creates our DesignerPloy with no points
     */
    public DesignerFigPoly()
    {
    }

    /**
     * creates our DesignerPoly with the specified starting point
     * 
     * @param x
     *                our x starting point
     * @param y
     *                our y starting point
     */
    public DesignerFigPoly(int x, int y)
    {
	super(x, y);
    }

    /**
     * creates our DesignerPoly with only a specified line color
     * 
     * @param lineColor
     *                our line color
     */
    public DesignerFigPoly(Color lineColor)
    {
	super(lineColor);
    }

    public void setPoint(int index, Point point)
    {
	// to make sure we can set the point, make sure that the
	// arrays are big enough to hold this point
	//
	if (_npoints < (index + 1))
	    {
		// Only one slot is added per call, so the index should be at most _npoints; a larger index
		// leaves gaps or runs past the array.
		growIfNeeded();
		_npoints++;
	    }

	// now set our point
	//
	_xpoints[index] = point.x;
	_ypoints[index] = point.y;
    }

    /**
     * Overriden from parent to protect against crashing
     */
    public void translate(int dx, int dy)
    {
	// The guard looks at the array capacity, not _npoints. Arrays smaller than two do not move at
	// all.
	if (_xpoints.length < 2)
	    return;

	for (int i = 0; i < _npoints; i++)
	    _xpoints[i] += dx;
	for (int i = 0; i < _npoints; i++)
	    _ypoints[i] += dy;
    }

}
