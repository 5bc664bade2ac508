package com.torrovo.nxj.ide.layout;

import com.torrovo.nxj.compiler.layoutInfo.XAttribute;

import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.text.AttributeSet;

/**
 * DivPanel is a device for making a component
 * a subcomponent of a LayoutPanel.
 */

class DivPanel extends Grabber
{
	DivPanel() {
		this.setLayout(null);    
	}
	
	DivPanel(JComponent toWrap) {
		this.setLayout(null);            
		this.add(toWrap);
	}

	/**
	 *Returns a copy of the bounds stored for this panel in the enclosing LayoutPanel,
	 *or null if there is none.
	 */
	Rectangle getAbsoluteBounds()
	{
		// Walks up the parents to the nearest LayoutPanel, which holds the stored attributes for
		// this panel.
		JComponent c = (JComponent) this.getParent();
		while ((c != null) && (!(c instanceof LayoutPanel)))
		{
			c = (JComponent) c.getParent();
		}
	
		if (c == null)
		{
			return null;
		}
	
		LayoutPanel lp = (LayoutPanel) c;
		AttributeSet attrs = lp.getAttributes(this);
	
		if (attrs == null)
		{
			//panel has not been laid out yet
			return null;
		}
		
		//getting a new Rectangle is necessary here, since the size is changed later!
		Rectangle bounds = (Rectangle) attrs.getAttribute("bounds");
	
		if (bounds == null)
		{
			//panel has not been laid out yet
			return null;
		}

		// A copy is returned so that callers resizing it cannot change the stored bounds.
		return new Rectangle(bounds);
	}

	/** A clone wraps a component that has a repeating row set */
	boolean isClone()
	{
	// An empty panel wraps nothing and so is never a clone.
	if (this.getComponentCount() == 0)
	{
	    return false;
	}

	JComponent child = (JComponent) this.getComponent(0);
	LayoutPanel lp = LayoutPanel.thePanel;
	NXJAttributeSet sunattrs = lp.getAttributes(child);
	String rep_row = (String) sunattrs.getAttribute(XAttribute.REP_ROW);

	if ((rep_row == null) || (rep_row.length() == 0))
	{
	    return false;
	}

	return true;
    }


	void setAbsoluteBounds(Rectangle bounds)
	{
		LayoutPanel lp = LayoutPanel.thePanel;
		NXJAttributeSet attrs = lp.getAttributes(this);
		// Stores a copy so that later changes to the caller's rectangle do not reach the stored
		// bounds.
		attrs.addAttribute("bounds", new Rectangle(bounds));
	}
}
