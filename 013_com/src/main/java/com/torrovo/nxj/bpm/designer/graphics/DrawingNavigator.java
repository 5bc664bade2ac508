package com.torrovo.nxj.bpm.designer.graphics;

import com.torrovo.nxj.bpm.designer.DesignerMsg;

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
 * Used to navigate a drawing through a downsized view of it.
 */
public class DrawingNavigator extends JDialog
    implements MouseListener, MouseMotionListener {

  private JPanel panelDrawing = new JPanel();

  // the width for the downsized drawing to fit in
  private static final int MY_WIDTH  = 200;
  /**
   * Thumbnail pixels per pixel of the editor's preferred size, chosen so the width becomes
   * MY_WIDTH. An 800 x 600 drawing gives 0.25 and a 200 x 150 thumbnail.
   */
  private double       resizeScale; // the scale of the resized drawing

  private double resizeW     = 0.0;
  private double resizeH     = 0.0;
  private double zoomedResizeScale = 1.0;

  /**
   * Creates new form DrawingNavigator
   */
  public DrawingNavigator(Editor editor) {
    initComponents(editor);
    pack();
    setResizable(true);
  }

  /**
   * This method is called from within the constructor to initialize the form.
   */
  private void initComponents(Editor editor) {
    String title = DesignerMsg.getMessage("drawingNavigator_title");
    setTitle(title);

    // accomodate the editor layout
    JPanel contentPane = (JPanel) getContentPane();
    contentPane.setBorder(BorderFactory.createEmptyBorder (5, 5, 5, 5));
    contentPane.setRequestFocusEnabled(true);

    // get the preferred size of the drawing
    Dimension drawingArea = new Dimension(editor.getJComponent().getPreferredSize());

    // get the scale
    resizeScale = (double)MY_WIDTH / drawingArea.getWidth();

    panelDrawing = new MiniDrawing(this);
    panelDrawing.setBorder(BorderFactory.createLineBorder(Color.gray, 1));

    // calc the resize values
    resizeW      = resizeScale * drawingArea.getWidth();
    // resizeW works out to MY_WIDTH, give or take rounding. Only the height follows the drawing's
    // aspect ratio.
    resizeH      = resizeScale * drawingArea.getHeight();

    // resize panelDrawing
    drawingArea.setSize(resizeW, resizeH);
    panelDrawing.setPreferredSize(drawingArea);

    // add panelDrawing
    contentPane.add(panelDrawing, java.awt.BorderLayout.CENTER);

    panelDrawing.addMouseListener(this);
    panelDrawing.addMouseMotionListener(this);

    setModal(true);
  }

  private BufferedImage drawingImage = null;

  /*
   * called to create the small image BEFORE showing the window
   */
  public void createSmallImage(Editor editor) {

    // get a new smaller sized Image to display
    drawingImage = null;
    // The image uses the sizes computed at construction, so it matches the panel's preferred size.
    drawingImage = new BufferedImage((int)resizeW, (int)resizeH, BufferedImage.TYPE_INT_RGB);

    // get the drawing dimensions
    currentJComponent = editor.getJComponent();
    Dimension origArea = currentJComponent.getSize();

    // resize the editor
    double oldScale = editor.getScale();
    // The editor is painted into the image at thumbnail scale, and its previous scale is restored
    // right after. The visible rectangle is read only once the old scale is back, so it is in the
    // editor's real coordinates.
    editor.setScaleInt(resizeScale);

    Graphics imageGraphics = drawingImage.getGraphics();

    // Only a hidden grid gets an explicit background fill. A new TYPE_INT_RGB image starts out
    // black.
    if (editor.getGridHidden()) {
      imageGraphics.setColor(editor.getJComponent().getBackground());
      imageGraphics.fillRect(0, 0, (int)resizeW, (int)resizeH);
    }
    // use the original size of the editor to set the clipping region
    imageGraphics.setClip(0, 0, origArea.width, origArea.height);
    editor.paint(imageGraphics);

    // reset the editor size
    editor.setScaleInt(oldScale);

    // get the visible region
    visibleRect = currentJComponent.getVisibleRect();

    // calculate the scale with respect to the ORIGINAL (unzoomed) editor size
    zoomedResizeScale = resizeScale/oldScale;

    // scale the currently visible rectangle so that it matches the dimensions of
    // the resized image
    double x = zoomedResizeScale * visibleRect.getX();
    // Example: resizeScale 0.25 and editor scale 2.0 give 0.125, so a view at x = 800 in the
    // zoomed editor lands at x = 100 in the thumbnail.
    double y = zoomedResizeScale * visibleRect.getY();
    double w = zoomedResizeScale * visibleRect.getWidth();
    double h = zoomedResizeScale * visibleRect.getHeight();

    visibleRect.setRect(x, y, w, h);

    // Resets drag state so the next drag is handled as a new drag start.
    isDragging = false;
  }

  private void resizePanelDrawing() {
    // get the preferred size of the drawing
    Dimension drawingArea = new Dimension(currentJComponent.getPreferredSize());

    // get the scale
    resizeScale = (double)MY_WIDTH / drawingArea.getWidth();

    // calc the resize values
    resizeW      = resizeScale * drawingArea.getWidth();
    resizeH      = resizeScale * drawingArea.getHeight();

    // resize panelDrawing
    drawingArea.setSize(resizeW, resizeH);
    panelDrawing.setPreferredSize(drawingArea);
    panelDrawing.revalidate();
  }

  private JComponent currentJComponent = null;

  /**
   * panel that displays a downsized visual graphic representing the drawing
   * inside an editorpane.
   */
  private static class MiniDrawing extends JPanel {
    private final DrawingNavigator navigator;

    private MiniDrawing(DrawingNavigator navigator) {
      this.navigator = navigator;
    }

    public void paint(java.awt.Graphics g) {
      super.paint(g);

      // draw the image
      g.drawImage(navigator.drawingImage, 0, 0, this);

      // visibleRect is already in thumbnail coordinates: createSmallImage sets it and mouseDragged
      // moves it.
      int x = navigator.visibleRect.x;
      int y = navigator.visibleRect.y;
      int w = navigator.visibleRect.width;
      int h = navigator.visibleRect.height;

      // draw a rectangle based on the visible rectangle of the editorpane
      g.drawRect(x, y, w, h);

      // draw a rectangle around the border of the panel
      g.drawRect(0, 0, getWidth()-1, getHeight()-1);
    }
  }

  public void mouseClicked(MouseEvent e) {
  }

  public void mousePressed(MouseEvent e) {
  }

  public void mouseReleased(MouseEvent e) {
  }

  public void mouseEntered(MouseEvent e){
  }

  public void mouseExited(MouseEvent e){
  }

  // the rectangle that represents the users current viewable area
  private Rectangle visibleRect = new Rectangle();

  public void show() {
    Robot robot = null;
    try {
      // Creating a Robot can throw AWTException or SecurityException. Both are swallowed, so the
      // dialog still opens with the pointer left where it was.
      robot = new Robot();
      // place the mouse pointer over the center of the visible rectangle
      Point center = new Point((int)visibleRect.getCenterX(),(int)visibleRect.getCenterY());
      SwingUtilities.convertPointToScreen(center, panelDrawing);
      robot.mouseMove(center.x, center.y);
      MouseEvent event = new MouseEvent(panelDrawing,
        506,
        0l,
        16,
        center.x, center.y,
        1,
        false);
      mousePressed(event);

    } catch (AWTException ae) {
      // Error encountered.  Do nothing.
    } catch (SecurityException se) {
      // Error encountered.  Do nothing.
    }
    // The dialog is modal, so super.show() blocks until it closes. Focus and repaint must be
    // requested before that call.
    panelDrawing.grabFocus();
    panelDrawing.repaint();
    super.show();
  }

  private int addX = 0;
  private int addY = 0;
  private boolean isDragging = false;

  public void mouseDragged(MouseEvent e) {

    // the mouse position becomes the center of the visible rectangle
    int centerX = e.getX();
    int centerY = e.getY();

    // for storing the new coordinates
    int x;
    int y;

    x = (int)(centerX - visibleRect.getWidth()/2.0);
    y = (int)(centerY - visibleRect.getHeight()/2.0);

    // The first drag event after createSmallImage ignores the pointer and keeps the
    // rectangle where it is. Later events center the rectangle on the pointer.
    if (!isDragging) {
      x = visibleRect.x;
      y = visibleRect.y;
      isDragging = true;
    }

    // only set the location if it does not move past the boundaries
    if (x < 0) {
      // Keeps the rectangle inside the resizeW x resizeH image.
      x = 0;
    } else if (x + visibleRect.width > resizeW) {
      x = (int)resizeW - visibleRect.width;
    }

    if (y < 0) {
      y = 0;
    } else if (y + visibleRect.height > resizeH) {
      y = (int)resizeH - visibleRect.height;
    }

    visibleRect.setLocation(x, y);
    panelDrawing.repaint();

    // Dividing by zoomedResizeScale returns to editor coordinates at the current zoom, e.g. 100 /
    // 0.125 = 800. Both directions truncate to int, so the view can be off by a few editor pixels.
    int newX = (int)(visibleRect.getX()/zoomedResizeScale);
    int newY = (int)(visibleRect.getY()/zoomedResizeScale);
    int newW = (int)(visibleRect.getWidth()/zoomedResizeScale);
    int newH = (int)(visibleRect.getHeight()/zoomedResizeScale);

    Rectangle newVisibleRect = new Rectangle(newX, newY, newW, newH);
    currentJComponent.scrollRectToVisible(newVisibleRect);
  }

  public void mouseMoved(MouseEvent e) {
  }

}
