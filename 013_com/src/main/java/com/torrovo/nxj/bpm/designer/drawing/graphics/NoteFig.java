package com.torrovo.nxj.bpm.designer.drawing.graphics;

import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.Utils;
import com.torrovo.nxj.bpm.designer.XMLDrawingManager;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerGlobals;
import com.torrovo.nxj.bpm.designer.drawing.nodes.NoteFigNode;
import com.torrovo.nxj.bpm.designer.listeners.NoteEditorDialogAdapter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

import org.jdom.Element;
import org.tigris.gef.base.Editor;
import org.tigris.gef.base.SelectionManager;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigGroup;
import org.tigris.gef.presentation.FigImage;
import org.tigris.gef.presentation.FigPoly;
import org.tigris.gef.presentation.FigRect;
import org.tigris.gef.util.ResourceLoader;

/**
 * A note to associate comments with figures in the diagram.
 * 
 */
public class NoteFig extends DesignerBaseFig implements RepaintableFig  {
    private FigPoly baseFig;
    private DesignerFigText myNote;
    
    private int MIN_WIDTH  = 200;
    private int MIN_HEIGHT = 120;
    
    // The margin that the note has.
    private static int MARGIN = 10; // margin in pixels

    private Point _selectAnchor = new Point(0,0);
    private Rectangle _selectRect = new Rectangle(0,0,0,0);

    private boolean usePolicy = false;
    private String rootLabelPath;
    
    /**
     * The font for this note
     */
    private final Font MYFONT = new Font("Dialog", Font.PLAIN, 11);
    
    /**
     * The default fill color for a <code>NoteFig</code>
     */
    private static Color FILLCOLOR = new Color(221, 250, 160);
   
    /**
     * The default outline color for a <code>NoteFig</code>
     */
    private static Color OUTLINECOLOR = new Color(153, 204, 51);
    
    /**
     * The default text color for a <code>NoteFig</code>
     */
    private static Color TEXTCOLOR = Color.black;
    
    /**
     * The image to draw in the upper-right corner of the note
     */
    private FigImage figDogEar = null;
    
    /**
     * The thickness of the outline. 
     */
    private float lineThickness = 1.0f;
    
    /**
     * The adapter for the note editor dialog
     */
    protected static NoteEditorDialogAdapter adapter = null;
    
    /**
     * Creates a new NoteFig Object
     */
    public NoteFig() {
        /* Create the basic border */
        int xPoints[] = { 0, MIN_WIDTH-16, MIN_WIDTH, MIN_WIDTH, 0, 0 };
        // The last vertex repeats the first to close the outline, and the 16 px diagonal between
        // vertices 1 and 2 cuts off the upper-right corner for the dog ear; setBounds moves
        // exactly these two vertices.
        int yPoints[] = { 0, 0, 16, MIN_HEIGHT, MIN_HEIGHT, 0 };
        Polygon polygon = new Polygon(xPoints, yPoints, 6);
        
        baseFig = new FigPoly(OUTLINECOLOR, FILLCOLOR);        
        baseFig.setPolygon(polygon);
        baseFig.setLineWidth(1);
        
        baseFig.setRectilinear(false);
        
        /* Create the note */
        myNote = new DesignerFigText(0, 0, MIN_WIDTH, MIN_HEIGHT, null, null);        
        myNote.setTextFilled(false);
        myNote.setTextColor(Color.black);
        myNote.setLineWidth(0);
        myNote.setJustification(0);
        myNote.setFontFamily("Dialog");
        myNote.setFontSize(11);
        myNote.setTopMargin(16);
        myNote.setBotMargin(16);
        myNote.setLeftMargin(16);
        myNote.setRightMargin(16);
        
        addFig(baseFig);
        addFig(myNote);
                
        /* Get the dog ear bit ... */
        ClassLoader classLoader = 
                DesignerBaseFig.getResourceClassLoader();
        Image image = ResourceLoader.lookupIconResource("dogear", classLoader).getImage();
        figDogEar = new FigImage(0, 0, image);    
        // This places the dog ear flush with the upper-right corner.
        figDogEar.setLocation(MIN_WIDTH - figDogEar.getWidth(),0);
        addFig(figDogEar);
         
        /*Add the ports*/
        // port[0] is the port on the top of the figure
        // port[1] is the port on the right
        // port[2] is the port on the bottom
        // port[3] is the port on the left
        portFigs = new FigRect[4];
        
        // The array order is top, right, bottom, left. setBounds and setOwner rely on this order,
        // and setOwner pairs each entry with node.netPorts at the same index.
        portFigs[0] = new FigRect((MIN_WIDTH - 8)/2, 0,  8, 8);
        portFigs[2] = new FigRect((MIN_WIDTH - 8)/2, MIN_HEIGHT-8 ,  8, 8);
        portFigs[3] = new FigRect (0,  (MIN_HEIGHT - 8)/2,  8, 8);
        portFigs[1] = new FigRect (MIN_WIDTH - 8, (MIN_HEIGHT - 8)/2, 8, 8);        
    	
        for(int i = 0; i < portFigs.length; i++) {
	        portFigs[i].setFilled(false);
	        portFigs[i].setLineWidth(0);
	        portFigs[i].setLineColor(Color.orange);	        
	        addFig(portFigs[i]);
        }
    }
    
    public String getPrivateData() { return myNote.getText(); }
    
    public void setPrivateData(String data) {
        // Null or blank text is ignored, so the note keeps its existing text.
        if (null == data || data.trim().length() == 0) {
            return;
        }
        setPrivateData(data, true);
    }
    
    /**
     * Sets the private data for the note
     * 
     * @param data the data
     * @param doResize the new data should be resized to adapt to the note
     */
    public void setPrivateData(String data, boolean doResize) {
        // The preferred size must be set before setText so the text is laid out for the note's
        // current width and height.
        myNote.setPreferredDimension(_w, _h, false);
        myNote.setText(data.trim());
        
        if (doResize) {
            resize();
        }
        
        // Keep the minimum size in step with the text
        MIN_WIDTH  = myNote.getLongestWordWidth();
        MIN_HEIGHT = myNote.getHeight();
    }
    
    /**
     * Enlarges the note to the golden rectangle of the text if the text
     * does not fit in the current bounds.
     */
    private void resize() {
        // Nothing changes while the text still fits inside the note.
        if (!this.getBounds().contains(myNote.getBounds())) {
            Dimension goldenRect = myNote.getGoldenRect();
            
            // Only resize if the golden rectangle does not fit in the
            // current bounds
            if (this.getBounds().contains(new Rectangle(goldenRect.width, goldenRect.height))) {
                return;
            }
            
            // Passes false so setBounds does not lay the text out again.
            this.setBounds(_x, _y, goldenRect.width, goldenRect.height, false);
        }
    }
    
    /**
     * A double-click opens the editor. Every click is consumed, so no later listener sees it.
     */
    public void mouseClicked(MouseEvent me) {
        if (!me.isConsumed() && (me.getClickCount() == 2) ) {
            // The adapter is static and shared by every note. It is built from the first note that
            // is double-clicked, and the note being edited is passed to showDialog.
            if (null == adapter) {
                adapter = new NoteEditorDialogAdapter(DesignerGlobals.getDesignerFrameListener(), this);
            }
            
            // Launch the note editor dialog
            adapter.showDialog(this);
        }
        me.consume();
    }

    public void paint(Graphics g) {
        
        // The outline is refitted to the handle box on every paint, so it always matches the
        // current bounds.
        int h = getHandleBox().height;
        int w = getHandleBox().width;
        int x = getHandleBox().x;
        int y = getHandleBox().y;
        
        baseFig.setX(x);
        baseFig.setY(y);
        baseFig.setWidth(w);
        baseFig.setHeight(h);
        // The text position should always be the center of the polygon

        translateToCenter(myNote, baseFig);

        // Cast the graphics context so we can set the outline thickness
        Graphics2D g2d = (Graphics2D) g;
        // The outline thickness is applied here at paint time, not stored on baseFig.
        BasicStroke bs = new BasicStroke(getLineThickness());
        g2d.setStroke(bs);
        
        // Draw the note using the default method
        super.paint(g2d);
    }
   
    private final int HORIZONTALLY = 1;
    private final int VERTICALLY = 2;
    
    /**
     * Only one axis is centred per call; the other offset stays 0, so that coordinate is snapped
     * to dest's edge. A HORIZONTALLY call puts src at dest's top, and a VERTICALLY call puts it at
     * dest's left.
     */
    public void translateToCenter(Fig src, Fig dest, int alignment) {
        Rectangle rect1 = dest.getBounds();
        Rectangle rect2 = src.getBounds();
        int xadj = 0, yadj = 0;
        
        if (alignment == HORIZONTALLY) {
            // For example, a 200 px wide dest and a 150 px wide src give xadj 25; a src wider than
            // dest gives a negative offset.
            xadj = (rect1.width - rect2.width) / 2;
        }
        
        if (alignment == VERTICALLY) {
            yadj = (rect1.height - rect2.height) / 2;
        }
            
        src.setLocation(rect1.x + xadj, rect1.y + yadj);
    }
    
    /**
     * @see org.tigris.gef.presentation.Fig#setBounds(int, int, int, int)
     */
    public void setBounds(int x, int y, int w, int h, boolean refreshText) {
        Rectangle oldBounds = getBounds();
        // A zero width or height replaces both with the current minimum, so a 0x0 request becomes
        // at least 200x120 before any text is set.
        if (w == 0 || h == 0) {
            _w = MIN_WIDTH;
            _h = MIN_HEIGHT;
        } else {
            _w = w;
            _h = h;
        }
        
        _x = x;
        _y = y;        
        baseFig.setBounds(_x, _y, _w, _h);
        
        // Make the position of the dog ear fit
        int xpoints[] = baseFig.getXs();
        // Vertices 1 and 2 are the ends of the dog-ear diagonal and must stay 16 px from the right
        // and top edges.
        xpoints[1] = _x + _w - 16;
        xpoints[2] = _x + _w;
        
        int ypoints[] = baseFig.getYs();
        ypoints[1] = _y;
        ypoints[2] = _y + 16;
        
        figDogEar.setLocation(_x + _w - figDogEar.getWidth(), _y);
        
        // Reposition the ports
        portFigs[0].setLocation(_x+_w/2-4, _y);
        portFigs[2].setLocation(_x+_w/2-4, _y+_h-8);
        portFigs[3].setLocation(_x,        _y+_h/2-4);
        portFigs[1].setLocation(_x+_w-8,   _y+_h/2-4);
        
        // The change is announced before the edge routes are recomputed.
        firePropChange("bounds", oldBounds, getBounds());
        
        computEdgeRoutes();
        
        // There could be text in here, so do this after anything that makes 
        // a resize
        if (refreshText) {
            myNote.setPreferredDimension(_w, _h, true);
            // Joining the text into a single line and setting it again makes it wrap to the new
            // width.
            myNote.setText(myNote.getSingleLineText(), true);
        
            // Keep the minimum height in step with the text
            MIN_HEIGHT = myNote.getHeight();
        }
    }
    
    /**
     * @see org.tigris.gef.presentation.Fig#setBounds(int, int, int, int)
     */
    public void setBounds(int x, int y, int w, int h) {
        setBounds(x, y, w, h, true);
    }
    
    public Dimension getMinimumSize() {
        return new Dimension(MIN_WIDTH, MIN_HEIGHT);
    }
    
    /**
     * @see org.tigris.gef.presentation.FigNode#delete()
     */
    public void delete() {
        delete(true);
    }
    
    public void setOwner(Object own) {
        super.setOwner(own);
        
        // Associate the Fig Port representations of the ports
        // with the visual port
        if (!(own instanceof NoteFigNode)) return;
        NoteFigNode node = (NoteFigNode) own;
        for(int i = 0; i < portFigs.length; i++) {
	        bindPort(node.netPorts[i], portFigs[i]);
        }
    }

    /**
     * Resizes the text figure to that size required by the width of the
     * text, taken as the width of the longest word.
     *
     */
    public void resize2() {
        // With multi-line text, the current text width is kept.
        int prefWidth = myNote.getWidth();
            
        // Use the width of the longest word if the text does not contain
        // a newline
        if ((myNote.getText().indexOf('\n') == -1)) { 
            StringTokenizer strTokenizer 
                = new StringTokenizer(myNote.getText());
            
            int maxChar = 0;
            String longestWord = "";
            
            int i = 0;
            while (strTokenizer.hasMoreTokens()) {
                String token = strTokenizer.nextToken();
                
                // On ties the first longest word wins. Empty text leaves longestWord as "", which
                // gives a width of 0.
                if (token.length() > maxChar) {
                    maxChar = token.length();
                    longestWord = token;
                }
                i++;
            }
        
            // Calculate the necessary size of the figure to 
            // accomodate this text
        	
            Font font = myNote.getFont();
            FontRenderContext frc 
                = new FontRenderContext(new AffineTransform(), true, true);
            prefWidth = (int) 
                font.getStringBounds(longestWord, frc).getWidth();
        }
        
        // Only resize if the text figure does not fit in the current 
        // base figure
        
        if (!baseFig.getBounds().contains(myNote.getBounds())) {
            // MARGIN adds 10 px to the measured word width.
            setWidth(prefWidth + MARGIN);
            setHeight(myNote.getHeight());
        }
    
        // The VERTICALLY call runs last, so the note ends up at baseFig's left edge, centred
        // vertically.
        translateToCenter(myNote, baseFig, HORIZONTALLY);
        translateToCenter(myNote, baseFig, VERTICALLY);
    }

    /**
     * Saves the current notefig styling to the given properties
     * @param config the Properties object.
     */
    public static void saveLooks(Properties config) {
        // These are static, so they apply to notes created afterwards; existing notes keep the
        // colours they were built with.
        config.setProperty(
            "NF_FILLCOLOR", Utils.makeStringFromColor(FILLCOLOR));
        config.setProperty(
            "NF_OUTLINECOLOR", Utils.makeStringFromColor(OUTLINECOLOR));
        config.setProperty(
            "NF_TEXTCOLOR", Utils.makeStringFromColor(TEXTCOLOR));
    }
    
    /**
     * Loads the current notefig styling from the given properties
     * @param config the Properties object.
     */
    public static void loadLooks(Properties config) {
        // Missing keys fall back to these defaults. The fill default is white, which differs from
        // the initial static fill colour.
        TEXTCOLOR = Utils.makeColorFromString(
            config.getProperty("NF_TEXTCOLOR", "0 0 0"));
        FILLCOLOR = Utils.makeColorFromString(
            config.getProperty("NF_FILLCOLOR", "255 255 255"));        
        OUTLINECOLOR = Utils.makeColorFromString(
            config.getProperty("NF_OUTLINECOLOR", "153 204 51"));
    }
    /**
     * @see DesignerBaseFig#copy()
     */
    public DesignerBaseFig copy() {
        NoteFig noteFig = 
                new NoteFig();
        // A blank text is ignored by setPrivateData, so the copy keeps its empty text.
        noteFig.setPrivateData(new String(getPrivateData()));
        noteFig.setBounds(getBounds());
        return noteFig;
    }

    /**
     * Copies the text and size of the given note into this note.
     */
    public void copy(NoteFig fig) {
        this.setPrivateData(new String(fig.getPrivateData()));
        // The size comes from the source note, while this note stays at its own position.
        this.setBounds(_x, _y,  fig.getWidth(), fig.getHeight());        
    }

    /**
     * Deletes the note, optionally after asking for confirmation.
     */
    public void delete(boolean showWarning) {
        boolean deleteNow = true;
        
        if (showWarning) { 
            String msg = DesignerMsg.getMessage("DeleteConfirm_fmt", 
                new Object[] {DesignerMsg.getMessage("fig_notefig_txt")});
            
            String title = DesignerMsg.getMessage("DeleteConfirmTitle_fmt",
                new Object[] {DesignerMsg.getMessage("fig_notefig_txt")});
            
            int response = JOptionPane.showConfirmDialog(null, msg, title,
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE);
            // Anything other than Yes, including closing the dialog, cancels the delete.
            if (response != JOptionPane.YES_OPTION) return;
        }
        
        Editor ce = DesignerGlobals.curEditor();
        SelectionManager sm = ce.getSelectionManager();
        // The note is selected before deletion and deselected afterwards, so the selection manager
        // is left without it.
        sm.select(this);
        // The note is detached from its enclosing group first, so the group no longer holds it.
        if (getGroup() instanceof FigGroup)
            ((FigGroup) getGroup()).removeFig(this);
        super.delete();
        sm.deselect(this);
    }

    /**
     * @see DesignerBaseFig#toElement()
     */
    public Element toElement() {
        // Returns null, so this note has no element of its own.
        return null;
    }

    /**
     * @see DesignerBaseFig#isEditable()
     */
    public boolean isEditable() {
        return true;
    }

    /**
     * @see DesignerBaseFig#initFig(org.jdom.Element)
     */
    public void initFig(Element elem_figProperties) {       
        // A "value" child is required here, and an empty one leaves the text unchanged.
        if (elem_figProperties.getChild("value")
                .getContent().size() > 0) {
            setPrivateData(elem_figProperties.getChild("value").getText());
        }
        
        // A "position" element containing a "point" child is required.
        Element position = elem_figProperties.getChild("position");
        Element pointEle = position.getChild("point");
        Point point = 
            XMLDrawingManager.getPointFromElement(pointEle);
        Element sizeEle = elem_figProperties.getChild("size");
        // The size is applied before the location; the size element is optional.
        if (sizeEle != null) XMLDrawingManager.setSizeFromElement(this, sizeEle);
        setLocation(point);        
    }
    /**
     * @see DesignerBaseFig#getFillColorString()
     */
    public String getFillColorString(){
    	Color color = baseFig.getFillColor();
    	return Utils.makeStringFromColor(color);
    }
    /**
     * @see DesignerBaseFig#getTextColorString()
     */
    public String getTextColorString(){
    	Color color = myNote.getTextColor();
		return Utils.makeStringFromColor(color);
    }
    /**
     * @see DesignerBaseFig#getLineColorString()
     */
    public String getLineColorString(){
    	Color color = baseFig.getLineColor();
		return Utils.makeStringFromColor(color);
    }
    /**
	 * @see RepaintableFig#setLineThickness(float)
	 */
	public void setLineThickness(float lineThickness){
		this.lineThickness = lineThickness;
	}
	/**
	 * @see RepaintableFig#getLineThickness()
	 */
	public float getLineThickness(){
		return lineThickness;
	}
	/**
	 * @see RepaintableFig#getFontName()
	 */
	public String getFontName(){
		String fontName = myNote.getFont().getName();
		// A null name falls back to "Dialog", the same family the constructor sets.
		return fontName == null ? "Dialog": fontName;
	}
	/**
	 * @see RepaintableFig#setFontName(String)
	 */
	public void setFontName(String fontName){
		myNote.setFontFamily(fontName == null ? "Dialog":fontName);
	}

	/**
	 * @see RepaintableFig#setTextBoldened(boolean)
	 */
	public void setTextBoldened(boolean shouldBeBoldened){
		myNote.setBold(shouldBeBoldened);
	}
	/**
	 * @see RepaintableFig#isTextBoldened()
	 */
	public boolean isTextBoldened(){
		return myNote.getBold();
	}
	/**
	 * @see RepaintableFig#setTextItalicized(boolean)
	 */
	public void setTextItalicized(boolean shouldBeItalicized){
		myNote.setItalic(shouldBeItalicized);
	}
	
	/**
	 * @see RepaintableFig#isTextItalicized()
	 */
	public boolean isTextItalicized(){
		
		return myNote.getItalic();		
	}
	
	/**
	 * @see RepaintableFig#setTextUnderlined(boolean)
	 */
	public void setTextUnderlined(boolean shouldBeUnderlined){
		myNote.setUnderline(shouldBeUnderlined);
	}
	
	/**
	 * @see RepaintableFig#isTextUnderlined()
	 */
	public boolean isTextUnderlined(){
		return myNote.getUnderline();
	}
	
	/**
	 * @see RepaintableFig#getFontSize()
	 */
	public int getFontSize(){
		return myNote.getFontSize();
	}
	/**
	 * @see RepaintableFig#setFontSize(int)
	 */
	public void setFontSize(int size){
		// A size of zero or less falls back to 11, the constructor's default.
		myNote.setFontSize(size <= 0 ? 11:size);
	}
	/**
	 * @see RepaintableFig#getFillColor()
	 */
	public Color getFillColor(){
		return baseFig.getFillColor();
	}
	/**
	 * @see RepaintableFig#getTextColor()
	 */
	public Color getTextColor(){
		return myNote.getTextColor();
	}
	/**
	 * @see RepaintableFig#getLineColor()
	 */
	public Color getLineColor(){
		return baseFig.getLineColor();
	}
}
