/*
 * Shows a modal dialog with a thumbnail of a GEF editor's drawing and a rectangle marking the part
 * visible in the editor's scroll view. initComponents fixes the thumbnail scale from the editor
 * component's preferred size, and createSmallImage must then run before the dialog is shown,
 * because it sets the cached image, the editor component and the visible rectangle that painting
 * and dragging read. Dragging over the thumbnail moves the rectangle, and each move is scaled back
 * to editor coordinates and passed to scrollRectToVisible on the editor component.
 */
package com.torrovo.nxj.bpm.processViewer.graphics;

import com.torrovo.nxj.bpm.processViewer.AppletResourceLoader;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.tigris.gef.base.Editor;

/**
 *
 * The class implements a navigator window which gives details of the drawing.
 */
public class DrawingNavigator extends JDialog implements MouseListener, MouseMotionListener
{
    private JPanel  panelDrawing = new JPanel();
    /**
     * Width in pixels of the thumbnail; its height follows from the drawing's aspect ratio.
     */
    private static final int MY_WIDTH = 200;
    
    /**
     * Thumbnail pixels per pixel of the editor component's preferred size.
     */
    private double resizeScale;
    private double resizeW = 0.0;
    private double resizeH = 0.0;
    /**
     * Ratio between thumbnail coordinates and the editor component's coordinates at the editor's
     * current zoom.
     */
    private double zoomedResizeScale = 1.0d;

    /**
     * Packing after initComponents sizes the dialog to the thumbnail panel's preferred size.
     */
    public DrawingNavigator(Editor editor) {
            initComponents(editor);
            pack();
            setResizable(true);
    }

    /**
     *
     * Make the interface and size the preview panel to the drawing made in editor.
     * @param editor Editor object which contains the Drawing.
     */
    private void initComponents(Editor editor) {                
        // Falls back to "Navigator" when the message resources lack the title key.
        String title = AppletResourceLoader.getMessage("drawingNavigator.title","Navigator");
        setTitle(title);
        JPanel contentPane = (JPanel)getContentPane();
        contentPane.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        contentPane.setRequestFocusEnabled(true);
	
        // Example: a preferred size of 800 by 600 gives resizeScale 200 / 800 = 0.25, so the
        // thumbnail panel becomes 200 by 150.
        Dimension drawingArea = new Dimension(editor.getJComponent().getPreferredSize());
	
        //definir la nova mida d'imatge segons el parametre EixX
        resizeScale = (double) MY_WIDTH / drawingArea.getWidth();
        panelDrawing = new MiniDrawing(this); 
        panelDrawing.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
        // The width always comes out as MY_WIDTH; only the height depends on the drawing's
        // proportions.
        resizeW = resizeScale * drawingArea.getWidth();
        resizeH = resizeScale * drawingArea.getHeight();
        drawingArea.setSize(resizeW, resizeH);
        panelDrawing.setPreferredSize(drawingArea);
        contentPane.add(panelDrawing, java.awt.BorderLayout.CENTER);
        panelDrawing.addMouseListener(this);
        panelDrawing.addMouseMotionListener(this);
        // Being modal, the dialog blocks in show until the user closes it.
        setModal(true);
    }

    /**
     * Painted by MiniDrawing; it stays null until createSmallImage runs.
     */
    private BufferedImage drawingImage = null;

    /**
     *
     * This method draws the figures of the editor object into the small image of the dialog panel.
     * @param editor Editor object (containing drawing).
     */    
    public void createSmallImage(Editor editor) {
    	
        drawingImage = null;
        // A fresh image is made on each call, sized from the scale fixed in initComponents (or
        // resizePanelDrawing).
        drawingImage = new BufferedImage((int) resizeW, (int) resizeH, BufferedImage.TYPE_INT_RGB);
        currentJComponent = editor.getJComponent();  	
        Dimension origArea = currentJComponent.getSize();
        // The editor's zoom is saved so it can be restored once the thumbnail has been painted.
        double oldScale = editor.getScale();

        // Painting at the thumbnail scale makes the whole drawing fit the small image.
        editor.setScaleInt(this.resizeScale);

        Graphics imageGraphics = drawingImage.getGraphics();
         
        // The background is filled only when the grid is hidden; otherwise the editor's own
        // painting covers it.
        if (editor.getGridHidden()) {
                imageGraphics.setColor(editor.getJComponent().getBackground());
                imageGraphics.fillRect(0, 0, (int)resizeW, (int)resizeH);
        }
        // The clip uses the editor component's full size, not the thumbnail's.
        imageGraphics.setClip(0,0,origArea.width, origArea.height );
        editor.paint(imageGraphics);
        // Restoring the old scale keeps the editor's view as it was before the thumbnail was
        // drawn.
        editor.setScaleInt(oldScale);
        
        //Obtener los valores del visible rect.
        visibleRect = currentJComponent.getVisibleRect();
        // Example: resizeScale 0.25 with the editor at zoom 2 gives 0.125, so a visible area
        // starting at x 400 maps to x 50 in the thumbnail.
        zoomedResizeScale = this.resizeScale / oldScale;
        double x = zoomedResizeScale * visibleRect.getX();
        double y = zoomedResizeScale * visibleRect.getY();
        double w = zoomedResizeScale * visibleRect.getWidth();
        double h = zoomedResizeScale * visibleRect.getHeight();
        visibleRect.setRect(x, y, w, h);
        // Resetting this makes the next drag start from the rectangle's current position.
        isDragging = false;                     // indica si se ha empezado a draggar en el Mini Draw
    }

    /**
     * Recomputes the scale and panel size from the editor component's current preferred size;
     * currentJComponent must already be set by createSmallImage.
     */
    private void resizePanelDrawing() {
        Dimension drawingArea = new Dimension(currentJComponent.getPreferredSize());
        resizeScale = (double) MY_WIDTH / drawingArea.getWidth();
        resizeW = resizeScale * drawingArea.getWidth();
        resizeH = resizeScale * drawingArea.getHeight();
        drawingArea.setSize(resizeW, resizeH);
        panelDrawing.setPreferredSize(drawingArea);
        panelDrawing.revalidate();
    }
    //-----------------------------------------------------------------------
    
    private JComponent currentJComponent = null;
        
    /**
     * Panel that draws the cached thumbnail, the visible-area rectangle over it and a one-pixel
     * border round its edge.
     */
    private static class MiniDrawing extends JPanel {
    	
    	private final DrawingNavigator drawingNavigator;
		private MiniDrawing(DrawingNavigator drawingNavigator) {
			this.drawingNavigator = drawingNavigator;
		}
    	public void paint(Graphics g) {
    		int x,y,w,h;
    		super.paint(g);

            // Reads the navigator's image and rectangle directly, so createSmallImage must have
            // run before the first paint.
            g.drawImage(drawingNavigator.drawingImage, 0, 0, this);
            //paralelo a visible Rect
            x = drawingNavigator.visibleRect.x;
            y = drawingNavigator.visibleRect.y;
            w = drawingNavigator.visibleRect.width;
            h = drawingNavigator.visibleRect.height;
            // The rectangle is already in thumbnail coordinates, so it is drawn without scaling.
            g.drawRect(x, y, w, h);
            //fin paralelo
            g.drawRect(0, 0, getWidth()-1, getHeight()-1);
    	} //end paint
    }//end minidrawing
    //-----------------------------------------------------------------------
    public void mouseClicked(MouseEvent e){
    }
    
    /**
     * Receives the synthetic event built in show.
     */
    public void mousePressed(MouseEvent e){
    }
    public void mouseReleased(MouseEvent e) { }    
    //-----------------------------------------------------------------------
    public void mouseEntered(MouseEvent e) { }
    //-----------------------------------------------------------------------
    public void mouseExited(MouseEvent e){
    }
    //-----------------------------------------------------------------------
    private Rectangle visibleRect = new Rectangle();
    //Moves the mouse to the center of the visible rect before showing the dialog
    public void show() {
    	// Before the dialog appears, the mouse pointer is moved to the centre of the visible-area
    	// rectangle on screen.
    	Robot robot = null;
    	try
        {
            robot = new Robot();
            
        // Get the desired location in snapshot
        Point center = new Point((int)visibleRect.getCenterX(), (int)visibleRect.getCenterY());
        // Convert location to screen coordinates
        
        SwingUtilities.convertPointToScreen(center, panelDrawing);

        // The point was converted to screen coordinates above, since Robot moves the pointer in
        // screen space.
        robot.mouseMove(center.x,center.y);
        MouseEvent fakeClick = new MouseEvent(panelDrawing, MouseEvent.MOUSE_DRAGGED, 
        									0,MouseEvent.BUTTON1_MASK, 
        									center.x, center.y, 1, false); //numclicks = 1.. no popup
        // If creating the Robot fails for lack of support or permission, the pointer is left where
        // it is and the dialog still opens.
        mousePressed(fakeClick);
        }catch (AWTException e)
        {
            // Can't create robot
        }catch (SecurityException e)
        {
            // Can't get to robot
        }    	
        // Focus and repaint are requested before showing, because the modal show call below does
        // not return until the dialog closes.
        panelDrawing.grabFocus();
        panelDrawing.repaint();
    	super.show();
     }
    //-----------------------------------------------------------------------
    private int addX = 0;
    private int addY = 0;
    /**
     * False until the first drag event after createSmallImage.
     */
    private boolean isDragging = false;        
	/**
	 * Centres the visible-area rectangle on the pointer, keeps it inside the thumbnail, repaints,
	 * and scrolls the editor to match.
	 */
	public void mouseDragged(MouseEvent e) {
		int centerX = e.getX();
		int centerY = e.getY();
        double halfW = visibleRect.getWidth()/2.0;
        double halfH = visibleRect.getHeight()/2.0;
        int x = (int) (centerX - halfW);
        int y = (int) (centerY - halfH);
        // On the first drag event the new position comes from the rectangle's own position shifted
        // by half its size, not from the pointer.
        if (!isDragging) {  //empezamos a draggar?
        	isDragging = true;
        	x = (int) (visibleRect.x + halfW);
        	y = (int) (visibleRect.y + halfH);
        }
        //Check de limites
        if (x < 0)
        	x = 0;
            else if ( x + visibleRect.width > resizeW )
        	x = ((int) resizeW) - visibleRect.width;            
        // Clamping keeps the rectangle inside the thumbnail; for example, with resizeW 200 and a
        // width of 50, x 180 becomes 150.
        if (y < 0)
        	y = 0;
        	else if ( y + visibleRect.height > resizeH )
            	y = ((int) resizeH) - visibleRect.height;        	
        //Set de valores
        visibleRect.setLocation(x,y);
        panelDrawing.repaint();
        //scrollRectToVisible
        int newX = (int) (visibleRect.getX() / zoomedResizeScale);
        int newY = (int) (visibleRect.getY() / zoomedResizeScale);
        int newW = (int) (visibleRect.getWidth() / zoomedResizeScale);
        int newH = (int) (visibleRect.getHeight() / zoomedResizeScale);
        Rectangle newVisibleRect = new Rectangle(newX, newY, newW, newH);
        // The editor's enclosing scroll view scrolls as far as needed to show this rectangle.
        currentJComponent.scrollRectToVisible(newVisibleRect);
	} //end method
	
	/**
	 * Plain pointer motion is ignored; only dragging moves the visible area.
	 */
	public void mouseMoved(MouseEvent e) { }
}
