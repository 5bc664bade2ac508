/*
 * Lays out toolbar children from left to right. It can wrap them onto further rows and leaves a
 * WIN97GAP at each marked separator. Components go into a private list as they are added, and
 * addSeparator marks a gap before the next index. layoutContainer first calls preferredLayoutSize
 * for the width estimate and then takes one of three paths: it narrows every component when the
 * target is too narrow, packs them tightly when there are no gaps, or packs them with gaps. It
 * stores the separator x positions and a border rectangle, which the getters return afterwards.
 */
package com.torrovo.nxj.ide;

import com.torrovo.nxj.ide.layout.Palette;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;

/**
 * Layout used by toolbars. FlowLayout only creates one row.
 * This layout creates more.
 */
public class ToolBarLayout implements LayoutManager, Serializable {
    /**
     * @associates <{Component}>
     */
    private Vector components = new Vector();

    /**
     * Counts separators added since the last clearSeparators and sets the length of
     * separatorPositions on each layout.
     */
    private int ngaps = 0;
    private int[] separatorPositions;
    private Rectangle borderRect;
    private boolean rightAlignLastComponent;

    private boolean multiRow;

    public final static int WIN97GAP = 8;

    /*
     * Buttons with images do not have the proper width set.
     * It is always a little bit smaller.
     */
    public final static int IMAGE_WIDTH_PAD = 4;

    private final static int COMBO_GAP = 20;

    private final static int ROW_GAP = 4;
    private final static int TOP_GAP = ROW_GAP;

    /**
     * isGap[i] means a gap comes before component i. An index equal to the component count means a
     * gap after the last component.
     */
    private boolean isGap[] = new boolean[100];

    public void addLayoutComponent(String  name,
				   Component comp) {
	addLayoutComponent(comp);
    }

    public void addLayoutComponent( Component comp) {
	components.addElement(comp);
    }

    public void addSeparator(ToolBar parent) {
	int ncomponents = parent.getComponentCount();
	// Records the gap at the parent's current component count, so it falls before the component
	// added next.
	isGap[ncomponents] = true;
	ngaps++;
    }

    public void clearSeparators() {
	isGap = new boolean[100];
	ngaps = 0;
    }

    public Rectangle getBorderRect() {
	return borderRect;
    }

    /**
     * A button with an icon is measured from its image plus IMAGE_WIDTH_PAD, so a 16x16 icon gives
     * 20x16. Every other component uses its preferred size.
     */
    private Dimension getPrefSize(Component comp, int i) {
	if (comp instanceof AbstractButton) {
	    ImageIcon ii = (ImageIcon)(((AbstractButton)comp).getIcon());
	    if (ii != null) {
		AbstractButton ab = (AbstractButton)comp;
		Image image = ii.getImage();
		int w = image.getWidth(ab);
		int h = image.getHeight(ab);
		return new Dimension(w+IMAGE_WIDTH_PAD, h);
	    }
	}
	return comp.getPreferredSize();		
    }

    /**
     * layoutContainer steps down by this height plus ROW_GAP whenever it wraps to a new row.
     */
    private int getRowHeight() {
	int maxH = 0;
	int n = components.size();
	for (int i=0 ; i<n ; i++) {
	    Component comp = (Component)components.elementAt(i);
	    Dimension s = getPrefSize(comp,i);
	    //
	    // I'm not interested in JCombo cause it will
	    // always be the same height as the text field.
	    //
	    if ( !(comp instanceof JComboBox) )
		maxH = Math.max(maxH, s.height);
	}
	return maxH;
    }

    public int[] getSeparatorPositions() {
	return separatorPositions;
    }

    public void removeLayoutComponent(Component comp) {
	isGap = new boolean[100];
	components.removeElement(comp);
    }

    public Dimension preferredLayoutSize(Container target) {
	int w=0, h=0, maxRowWidth=0;
	int n = components.size();
	target.getInsets();
        int nRows=1;
    	Component parent = target.getParent(); // scrollpane view port
        // The parent's width is used, or 2000 with no parent and 400 when it is zero. Whenever the
        // IDE frame exists, its width minus 4 replaces all of these.
        int actualToolBarWidth = parent==null?2000:parent.getWidth(); // if there is no view port
	int availWidth = actualToolBarWidth;
	if (availWidth == 0) availWidth = 400;
	if (IDE.theFrame != null)
	    availWidth = IDE.theFrame.getWidth() - 4;

	int ngaps2 = 0;
	for (int i=0 ; i<n ; i++) {
	    Component comp = (Component)components.elementAt(i);
	    Dimension s = getPrefSize(comp,i);
	    int pw = s.width;
	    // combo boxes count with a capped width when deciding on a new row
	    int cappedWidth = comp instanceof JComboBox ? Math.min(100, s.width) : s.width;
	    int ph = s.height;
	    h = Math.max(h, ph);
			
	    // The wrap test uses the capped width. With w=350 and availWidth=400, a 200-wide combo
	    // counts as 100, and 450 > 400 starts a new row.
	    if (multiRow && w+cappedWidth > availWidth) {
                maxRowWidth = Math.max(maxRowWidth, w);
	        w = 0;
	        nRows++;
	    }
            else if (multiRow && w+pw > availWidth) {
                pw = availWidth - w - ngaps*WIN97GAP;
	    }
            w += pw;
	    // A gap after component i adds WIN97GAP to the running row width.
	    if (isGap[i+1]){
		ngaps2++;
		w += WIN97GAP;
	    }
	}
	    
	int w2 = Math.max(w, maxRowWidth);
	// The tallest component times the row count, plus one WIN97GAP. For example, 24 high over 2
	// rows gives 56.
	int h2 = h * nRows + WIN97GAP;
	return new Dimension(w2, h2);
    }

    /**
     * The height reaches the lowest bottom edge at the components' current locations, so the
     * result depends on the last layout.
     */
    public Dimension minimumLayoutSize(Container target) {
	int w=0, h=0;
	int n = components.size();
	for (int i=0 ; i<n ; i++) {
	    Component comp = (Component)components.elementAt(i);
	    Dimension s = comp.getMinimumSize();
	    Point p = comp.getLocation();
	    int bottom = p.y + s.height;
	    h = Math.max(h, bottom);
	    w += s.width;
	}
	return new Dimension(w, h);
    }

    public void layoutContainer(Container target) {
	Insets insets = target.getInsets();
        int x, y;
	int n = components.size();
	Dimension targetSize = target.getSize();
	Component parent = target.getParent(); // scrollpane view port
        int actualToolBarWidth = parent.getWidth(); 
	int availWidth = IDE.theFrame.getWidth();
	Dimension prefSize = preferredLayoutSize(target);
	int rowHeight = getRowHeight();
	int n2 = 0;
	// With no components, this returns before separatorPositions and borderRect are replaced, so
	// they keep their previous values.
	if (n == 0) return;

	boolean fitComponents = true;

	parent = target.getParent(); // scrollpane view port
        actualToolBarWidth = parent==null?2000:parent.getWidth(); // if there is no view port

	// fitComponents is always true, so the array holds one slot per separator.
	separatorPositions = new int[fitComponents?ngaps:0];
		
	if (targetSize.width < prefSize.width && fitComponents ) {
	    y = TOP_GAP;
	    x = 0;
	    /*
	     * Shrink every component by the same amount so that
	     * the buttons fit into the available width.
	     */
	    int shortEveryComp = (prefSize.width - targetSize.width)/n;
	    for (int i=0 ; i<n ; i++) {
		Component comp = (Component)components.elementAt(i);
		Dimension s = getPrefSize(comp, i);
		if (comp instanceof JComboBox) {
		    JComboBox combo = (JComboBox)comp;
		    int remainingWidth = targetSize.width - x;
		    // A combo that would reach the right edge is clipped to the remaining width, but only
		    // when more than COMBO_GAP is left. Its tooltip then shows the selected item, whose
		    // text may be cut.
		    if (s.width >= remainingWidth && remainingWidth > COMBO_GAP) {
			Object selectedObj = combo.getSelectedItem();
			combo.setToolTipText(selectedObj == null?
					     null:selectedObj.toString());
			s.width = remainingWidth;
		    } else {
			if (target instanceof Palette) {
			    combo.setToolTipText("Reusable Component");
			} else {
			    combo.setToolTipText(null);
			}
		    }
		}
		// The wrap test uses the unshrunk width against the parent's width.
		if ( multiRow && x + s.width-1 > actualToolBarWidth ) {
		    x = 0;
		    y += rowHeight + ROW_GAP;
		}
		comp.setBounds(x, y, s.width-shortEveryComp, s.height);
		x += s.width - shortEveryComp;
	    }
	}
	else if (ngaps == 0) {
	    x = 0;
	    y = TOP_GAP;
	    for (int i=0 ; i<n ; i++) {
		Component comp = (Component)components.elementAt(i);
		Dimension s = getPrefSize(comp, i);
		if (comp instanceof JComboBox) {
		    JComboBox combo = (JComboBox)comp;
		    int remainingWidth = targetSize.width - x;
		    if (s.width >= remainingWidth && remainingWidth > COMBO_GAP) {
			Object selectedObj = combo.getSelectedItem();
			combo.setToolTipText(selectedObj == null?
					     null:selectedObj.toString());
			s.width = remainingWidth;
		    } else {
			if (target instanceof Palette) {
			    combo.setToolTipText("Reusable Component");
			} else {
			    combo.setToolTipText(null);
			}
		    }
		}	    
		// Here only the left edge x is compared with the parent's width, not the component's right
		// edge.
		if ( multiRow && x > actualToolBarWidth ) {
		    x = 0;
		    y += rowHeight + ROW_GAP;
		}
		int realY = y;
		// Moves the last component so it ends COMBO_GAP short of the right edge, but never to the
		// left of its packed position.
		if (i==n-1 && rightAlignLastComponent) 
		    x = Math.max(x, targetSize.width - s.width - COMBO_GAP);
		comp.setBounds(x, realY, s.width, s.height);
		x += s.width;
	    }
	}
	else {
	    x = insets.left;
	    y = TOP_GAP;
	    int dx = (targetSize.width - insets.left - insets.right - prefSize.width)
		/ ngaps;
	    n2 = 0;

	    // fitComponents is true, so the spread computed above is replaced by a fixed WIN97GAP per
	    // separator.
	    if (fitComponents) {
		n2 = 0;
		dx = WIN97GAP;
	    }

	    for (int i=0 ; i<n ; i++) {
		if (isGap[i]) {
		    if (fitComponents)
			separatorPositions[n2++] = x + WIN97GAP/2;
		    x += dx;
		}
		Component comp = (Component)components.elementAt(i);
		Dimension s = getPrefSize(comp, i);
		if (comp instanceof JComboBox) {
		    JComboBox combo = (JComboBox)comp;
		    int remainingWidth = targetSize.width - x;
		    if (s.width >= remainingWidth && remainingWidth > COMBO_GAP) {
			Object selectedObj = combo.getSelectedItem();
			combo.setToolTipText(selectedObj == null?
					     null:selectedObj.toString());
			s.width = remainingWidth;
		    } else {
			if (target instanceof Palette) {
			    combo.setToolTipText("Reusable Component");
			} else {
			    combo.setToolTipText(null);
			}
		    }
		}	    
		if ( multiRow && x + s.width-1 > actualToolBarWidth ) {
		    x = 0;
		    y += rowHeight + ROW_GAP;
		}
		int realY = y;
		if (i==n-1 && rightAlignLastComponent) 
		    x = Math.max(x, targetSize.width - s.width - COMBO_GAP);
		comp.setBounds(x, realY, s.width, s.height);
		x += s.width;
	    }

	    // Records a trailing separator after the last component, checking the index against
	    // isGap's length first.
	    if (isGap.length>n && isGap[n] && fitComponents)
		separatorPositions[n2++] = x + WIN97GAP/2;
	}
	// Since fitComponents is true, the width is one past the right edge of the last placed
	// component.
	borderRect = new Rectangle(0, 0, fitComponents?(x+1):targetSize.width, targetSize.height);
    }

    /**
     * No method clears this flag once it is set.
     */
    public void rightAlignLastComponent() {
	rightAlignLastComponent = true;
    }

    /**
     * Sets whether components wrap onto further rows.
     */
    void setMultiRow(boolean multiRow) {
	this.multiRow = multiRow;
    }
}
