package com.torrovo.nxj.bpm.designer.drawing.graphics;

import com.torrovo.nxj.bpm.designer.ResourceLoader;
import com.torrovo.nxj.bpm.designer.Utils;
import com.torrovo.nxj.bpm.designer.XMLDrawingManager;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerGlobals;
import com.torrovo.nxj.bpm.designer.drawing.cmd.CmdLogic;
import com.torrovo.nxj.bpm.designer.drawing.nodes.LogicNode;
import com.torrovo.nxj.bpm.designer.listeners.DesignerFrameListener;
import com.torrovo.nxj.bpm.i18n.Localizer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JOptionPane;

import org.jdom.Element;
import org.tigris.gef.presentation.FigGroup;
import org.tigris.gef.presentation.FigRect;

/**
 * LogicFig class
 */
public class LogicFig extends DesignerBaseFig implements RepaintableFig {
    
	/**
	 * The circle of the LogicFig
	 */
	private DesignerFigCircle fig_circle;

	/**
	 * The text of the LogicFig
	 */
	private DesignerFigText text;
    
	/**
	 * The min Width of LogicFig
	 */
	private final int MIN_WIDTH = 36;

	/**
	 * The min Height of LogicFig
	 */
	private final int MIN_HEIGHT = 36;
	
	/**
     * The default fillcolor of the LogicFig
     */
    private static Color FILLCOLOR = new Color(255, 164, 72);
    
    /**
     * The default outLineColor of the LogicFig
     */
    private static Color OUTLINECOLOR = new Color(128, 0, 0);
    
    /**
     * The default textColor of the LogicFig
     */
    private static Color TEXTCOLOR = new Color(0, 0, 0);
    
    /**
     * The LogicType NEGATION
     */
    public static final String LOGIC_NEGATION = "NOT";
    
    /**
     * The LogicType CONJUNCTION
     */
    public static final String LOGIC_CONJUNCTION = "AND";
    
    /**
     * The LogicType DISJUNCTION
     */
    public static final String LOGIC_DISJUNCTION = "OR";
    
    /**
	 * The ID associated with this fig
	 */
	private String figId;
	
	/**
	 * The line thickness.
	 */
	private float lineThickness = 1.0f;

	
    /**
     * Creates a new LogicFig instance
     */
    public LogicFig() {
    	this( true );
    }
    
    /**
	 * @param mediate not used
	 */
	public LogicFig( boolean mediate ) {
		initialize();
	} // end LogicFig
	
	/**
	 * Initialize the fig.
	 */
	private void initialize() {
		
		// The circle starts at the 36 by 36 minimum size at the origin.
		fig_circle = new DesignerFigCircle(  0, 0,
		                                    MIN_WIDTH, MIN_HEIGHT,
		                                    OUTLINECOLOR, FILLCOLOR );
		
		text = new DesignerFigText( 3, 6, 0, 0,
		                            null, null );
		text.setTextFilled( false );
		text.setPreferredDimension( MIN_WIDTH, MIN_HEIGHT,
		                            false );
		// New figs default to the AND logic.
		text.setText( LOGIC_CONJUNCTION );   //Default logic is "AND"
		text.setBotMargin( 0 );
		text.setLineWidth( 0 );
		text.setFontFamily( "Dialog" ); //$NON-NLS-1$
		text.setTextColor( TEXTCOLOR );	
		text.setJustification( 2 );
		
		/* Align the text with the fig_circle */
		DesignerBaseFig.translateToCenter( text, fig_circle );

		addFig( fig_circle );
		addFig( text );
		
		// Ports are indexed top (0), bottom (1), right (2), left (3), which is why index 3 is
		// assigned before 2. Each port is 8 pixels square and centred on a side of the 36 pixel
		// circle: (36 - 8) / 2 = 14.
		portFigs = new FigRect[4];
		portFigs[0] = new FigRect( 14, 0, 8, 8 );
		portFigs[1] = new FigRect( 14, 28, 8, 8 );
		portFigs[3] = new FigRect( 0, 14, 8, 8 );
		portFigs[2] = new FigRect( 28, 14, 8, 8 );
		
		for ( int i = 0; i < portFigs.length; i++ ) {
			  portFigs[i].setFilled( false );
			  portFigs[i].setLineWidth( 0 );
			  portFigs[i].setLineColor( Color.orange );
			  addFig( portFigs[i] );
		}
	} // end initialize
	
	/**
	 * @see DesignerBaseFig#getPrivateData()
	 */
	public String getPrivateData(){
	  	return text.getText();
	}
  
	/**
	 * @see DesignerBaseFig#setOwner(java.lang.Object)
	 */
	public void setOwner(Object own) {

		super.setOwner( own );

		// We need an owner node, to associate
		// this node with
		if( ! (own instanceof LogicNode) ){
			return;
		}

		// Bind the ports for this object

		Object object = own;
		LogicNode node = ( LogicNode ) object;

		for ( int i = 0; i < portFigs.length; i++ ) {
			// The node's netPorts must have at least as many entries as portFigs (4), because they
			// are paired by index.
			bindPort( node.netPorts[i], portFigs[i] );
		}

		setConnectionPorts( node.getNetPorts() );

	} // end setOwner

	/**
	 * @see DesignerBaseFig#setPrivateData(java.lang.String)
	 */
	public void setPrivateData(String data) {
		text.setText( data );
	}

	/**
	 * Returns the PopUpActions for this fig.
	 * @param me
	 * @return Vector
	 */
	public Vector getPopUpActions( MouseEvent me ) {
		Vector popUpActions = new Vector();
    	
		/* This is the hard wired menu for this node */
		JMenu orderMenu = new JMenu("Change logic");
		// The numbers passed to CmdLogic select the logic entry and are interpreted by that
		// command.
		orderMenu.add( new CmdLogic(this, 1 ) ); 
		orderMenu.add( new CmdLogic(this, 2 ) ); 
		popUpActions.addElement( orderMenu );
		
		popUpActions.add( "separator" ); 
		popUpActions.addAll( super.getPopUpActions( me ) ); 

		return popUpActions;
    }
    
	/**
	 * @see DesignerBaseFig#delete()
	 */
    public void delete() {
        String msg = Localizer.localizeWithParams(
        	"DesignerGUIMessages", "DeleteConfirm.fmt", //$NON-NLS-1$ //$NON-NLS-2$
        	Localizer.localize( "DesignerGUIMessages", "LogicNode.txt" ) ); //$NON-NLS-1$ //$NON-NLS-2$
        String title = Localizer.localize(
        	"DesignerGUIMessages", "BPMDesigner.title" ); //$NON-NLS-1$ //$NON-NLS-2$
        int response = JOptionPane.showConfirmDialog(
        	DesignerFrameListener.getFrame(), msg, title, JOptionPane.OK_CANCEL_OPTION );

        // Deletion happens only on OK; cancelling or closing the dialog leaves the fig and the
        // save flag untouched.
        if ( response == (JOptionPane.OK_OPTION ) ) {
			// remove the fig from its group first
        	if(this.getGroup() instanceof FigGroup) {
        		((FigGroup)this.getGroup()).removeFig(this);
        	}
        	super.delete();

	      	DesignerFrameListener.getCurrentDrawingPanel().setShouldSave( true );
        }
    }
    
	/**
	 * @return the id of this fig
	 */
	public String getFigId() {
		return figId;
	} // end getFigId

	/** Sets the LogicFig id according to newId.
	 * @param newId
	 */
	public void setFigId( String newId ) {

		figId = newId;

	} // end setFigId
	
	/**
	 * Resizes the circle to the handle box, centers the text and paints with the current line thickness.
	 */
	public void paint( Graphics g ) {

		// The circle follows the handle box on every paint, so resizing through handles takes
		// effect when the fig is drawn.
		Rectangle hb = getHandleBox();

		int h = hb.height;
		int w = hb.width;
		int x = hb.x;
		int y = hb.y;

		fig_circle.setX( x );
		fig_circle.setY( y );
		fig_circle.setWidth( w );
		fig_circle.setHeight( h );
		DesignerBaseFig.translateToCenter( text, fig_circle );
		Graphics2D g2d = (Graphics2D) g;
		BasicStroke bs = new BasicStroke( getLineThickness() );
		g2d.setStroke(bs);
		super.paint(g2d);
	} // end paint

	public Object hitPort(int x, int y) {
		Object obj = null;
		// Ports are hit only when the current mode's name does not contain "Select", so in
		// selection mode clicks never reach a port.
		if(DesignerGlobals.mode().toString().indexOf("Select") == -1){
			obj=deepHitPort(x, y);
		}
		return obj;
	}
	
	/** Sets the bounds of the circle, and modifies the location of each port according to the new bounds
	 * @param x
	 * @param y
	 * @param w
	 * @param h 
	 */
	public void setBounds( int x, int y, int w, int h ) {

		Rectangle oldBounds = getBounds();
		// Only the position is taken from the arguments; w and h are ignored and the current _w
		// and _h are kept.
		_x = x;
		_y = y;
		fig_circle.setBounds( _x, _y, _w, _h );
		// Ports are recentred on each side, for example with _w = 60: x offset (60 - 8) / 2 = 26.
		portFigs[0].setLocation( _x + ( ( _w - 8 ) / 2 ), _y );
		portFigs[1].setLocation( _x + ( ( _w - 8 ) / 2 ), _y + _h - 8 );
		portFigs[3].setLocation( _x, _y + ( ( _h - 8 ) / 2 ) );
		portFigs[2].setLocation( _x + _w - 8, _y + ( ( _h - 8 ) / 2 ) );
		firePropChange( "bounds", oldBounds, getBounds() );
		// Edge routes are recomputed after the change event so that connected edges follow the
		// moved ports.
		computEdgeRoutes();

	} // end setBounds

	/**
	 * The minimum dimension of the circle
	 */
	public Dimension getMinimumSize() {
		return new Dimension(MIN_WIDTH, MIN_HEIGHT);
	}


	/**
	 * @return the default fill color
	 */
	public Color getDefaultColor() {
		return FILLCOLOR;
	} //end getDefaultColor

	public static void saveLooks(Properties config) {
		config.setProperty("LF_FILLCOLOR", Utils.makeStringFromColor(LogicFig.FILLCOLOR));
		config.setProperty("LF_OUTLINECOLOR", Utils.makeStringFromColor(LogicFig.OUTLINECOLOR));
		config.setProperty("LF_TEXTCOLOR", Utils.makeStringFromColor(LogicFig.TEXTCOLOR));
	}
		
	/**
	 * @param config
	 */
	public static void loadLooks(Properties config) {
		// These defaults are the same RGB values as the initial static colours, written as
		// space-separated strings.
		String black = "0 0 0";
		String orange = "255 164 72";
		String brown = "128 0 0";

		// These change the static defaults for figs created later; existing figs keep their
		// colours.
		TEXTCOLOR = Utils.makeColorFromString(config.getProperty("LF_TEXTCOLOR", black));
		FILLCOLOR = Utils.makeColorFromString(config.getProperty("LF_FILLCOLOR", orange));
		OUTLINECOLOR = Utils.makeColorFromString(config.getProperty("LF_OUTLINECOLOR", brown));
	}

	/**
	 * @see DesignerBaseFig#copy()
	 */
	public DesignerBaseFig copy() {
		// The copy gets the same logic text and bounds, but not the fig id, colours or font
		// settings.
		LogicFig newFN = new LogicFig();
		newFN.setPrivateData( new String( getPrivateData() ) );
		newFN.setBounds( getBounds() );	
		return newFN;
	}

	/**
	 * Copy the properties of the pasted item
	 * @param source
	 */
	public void copy( LogicFig source ) {

		// Set text
		setPrivateData( new String( source.getPrivateData() ) );	

		// The current position is kept and only the source's size is requested, but setBounds
		// ignores width and height.
		setBounds( _x, _y, source.getWidth(), source.getHeight() );			
			
	} // end copy

	/**
	 * With showWarning set, the confirming delete is used instead; otherwise the fig is removed
	 * without asking.
	 */
	public void delete(boolean showWarning) {
		
		if (showWarning) {
			this.delete();
			return;
		}
        if(this.getGroup() instanceof FigGroup) {
    		((FigGroup)this.getGroup()).removeFig(this);
    	}
    	super.delete();

    	DesignerFrameListener.getCurrentDrawingPanel().setShouldSave( true );
    }

	/**
	 * Not supported at the moment.
	 */
	public Element toElement() {
		return null;
	}

	/**
	 * @see DesignerBaseFig#initFig(org.jdom.Element)
	 */
	public void initFig( Element elem_figProperties ) {
		String logic = elem_figProperties.getAttributeValue( "logic" );
		if ( logic != null ) {
			// Logic values are matched case-insensitively and stored in upper case. Unknown values
			// show an error and fall back to the configured default, AND if none is set.
			if ((!logic.equalsIgnoreCase(LogicFig.LOGIC_DISJUNCTION)) &&
					(!logic.equalsIgnoreCase(LogicFig.LOGIC_CONJUNCTION)) &&
					(!logic.equalsIgnoreCase(LogicFig.LOGIC_NEGATION))) {
				String msg = Localizer.localizeWithParams(
                	"DesignerGUIMessages", "UnknownLogic.fmt", //$NON-NLS-1$ //$NON-NLS-2$
                	ResourceLoader.getMessage("drawing.defaultLogic", "AND")); //$NON-NLS-1$ //$NON-NLS-2$
				String title = Localizer.localize(
                	"DesignerGUIMessages", "LoadError.title"); //$NON-NLS-1$ //$NON-NLS-2$
				JOptionPane.showMessageDialog(DesignerGlobals.getDesignerFrame(), 
						msg,
                        title, JOptionPane.ERROR_MESSAGE);
				this.setPrivateData(ResourceLoader.getMessage("drawing.defaultLogic", "AND")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			else {
				this.setPrivateData( logic.toUpperCase() );
			}
		}

		// A position element with a point child is required; without it this throws.
		Element position = elem_figProperties.getChild( "position" );  // Extract figPosition.
		Element pointEle = position.getChild( "point" );

		Point point =
			XMLDrawingManager.getPointFromElement( pointEle );  // Get point.
		// The size is applied before the location, and a missing size keeps the current size.
		Element sizeEle = elem_figProperties.getChild( "size" );  // Extract figSize.
		if ( sizeEle != null ) {
			XMLDrawingManager.setSizeFromElement(
				this, sizeEle );  // Set size.
		}

		setLocation( point );
	}

	/**
	 * @see RepaintableFig#getFillColorString()
	 */
	public String getFillColorString() {
		Color fillColor = fig_circle.getFillColor();
		return Utils.makeStringFromColor( fillColor );
	} // end getFillColorString

	/**
	 * @see RepaintableFig#getTextColorString()
	 */
	public String getTextColorString() {
		Color textColor = text.getTextColor();
		return Utils.makeStringFromColor( textColor );
	} // end getTextColorString

	/**
	 * @see RepaintableFig#getLineColorString()
	 */
	public String getLineColorString() {
		Color lineColor = fig_circle.getLineColor();
		return Utils.makeStringFromColor( lineColor );
	} // end getLineColorString

	/**
	 * @see RepaintableFig#setLineThickness(float)
	 */
	public void setLineThickness( float lt ) {
		lineThickness = lt;
	} // end setLineThickness

	/**
	 * @see RepaintableFig#getLineThickness()
	 */
	public float getLineThickness() {
		return lineThickness;
	} // end getLineThickness

	/**
	 * @see RepaintableFig#getFontName()
	 */
	public String getFontName() {
		String fontName = text.getFont().getName();
		// Dialog is used when the font reports no name; setFontName applies the same fallback to a
		// null argument.
		if ( fontName == null ) fontName = "Dialog"; //$NON-NLS-1$
		return fontName;
	} // end getFontName

	/**
	 * @see RepaintableFig#setFontName(java.lang.String)
	 */
	public void setFontName( String fontName ) {
		if ( fontName == null ) fontName = "Dialog"; //$NON-NLS-1$
		text.setFontFamily( fontName );
	} // end setFontName

	/**
	 * @see RepaintableFig#setTextBoldened(boolean)
	 */
	public void setTextBoldened( boolean shouldBeBoldened ) {
		text.setBold( shouldBeBoldened );
	} // end setTextBoldened

	/**
	 * @see RepaintableFig#isTextBoldened()
	 */
	public boolean isTextBoldened() {
		return text.getBold();
	} // end isTextBoldened

	/**
	 * @see RepaintableFig#setTextItalicized(boolean)
	 */
	public void setTextItalicized( boolean shouldBeItalicized ) {
		text.setItalic( shouldBeItalicized );
	} // end setTextItalicized

	/**
	 * @see RepaintableFig#isTextItalicized()
	 */
	public boolean isTextItalicized() {
		return text.getItalic();
	} // end isTextItalicized

	/**
	 * @see RepaintableFig#setTextUnderlined(boolean)
	 */
	public void setTextUnderlined( boolean shouldBeUnderlined ) {
		text.setUnderline( shouldBeUnderlined );
	} // end setTextUnderlined

	/**
	 * @see RepaintableFig#isTextUnderlined()
	 */
	public boolean isTextUnderlined() {
		return text.getUnderline();
	} // end isTextUnderlined

	/**
	 * @see RepaintableFig#getFontSize()
	 */
	public int getFontSize() {
		return text.getFontSize();
	} // end getFontSize
    
	/**
	 * @see RepaintableFig#setFontSize(int)
	 */
	public void setFontSize( int size ) {
		// Zero or negative sizes are replaced by 11.
		if ( size <= 0 ) size = 11;
		text.setFontSize( size );
	} // end setFontSize

	/**
	 * @see RepaintableFig#getFillColor()
	 */
	public Color getFillColor() {
		return fig_circle.getFillColor();
	} // end getFillColor

	/**
	 * @see RepaintableFig#getTextColor()
	 */
	public Color getTextColor() {
		return text.getTextColor();
	} // end getTextColor

	/**
	 * @see RepaintableFig#getLineColor()
	 */
	public Color getLineColor() {
		return fig_circle.getLineColor();
	} // end getLineColor
	
}
