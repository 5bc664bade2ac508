package com.torrovo.nxj.bpm.designer.drawing.graphics;

import com.torrovo.nxj.bpm.designer.XMLDrawingManager;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerEditor;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerGlobals;
import com.torrovo.nxj.bpm.designer.drawing.cmd.CmdShowTimerToolMenu;
import com.torrovo.nxj.bpm.designer.drawing.cmd.DesignerCmdGenEdit;
import com.torrovo.nxj.bpm.designer.drawing.nodes.TimerToolNode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.jdom.Element;
import org.tigris.gef.base.Cmd;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdgePoly;
import org.tigris.gef.presentation.FigGroup;
import org.tigris.gef.presentation.FigRect;
import org.tigris.gef.presentation.FigText;
import org.tigris.gef.util.ResourceLoader;

public class FigTimerTool extends DesignerBaseFig {

    private int MIN_WIDTH = 23;
    private int MIN_HEIGHT = 23;

    private static Color FILLCOLOR1 = new Color(218, 238, 240);
    private static Color FILLCOLOR2 = Color.white;
    private static Color OUTLINECOLOR = Color.black;
    private static Color TEXTCOLOR = new Color(0, 0, 0);
    private static final String TEXT = "Timer";

    private FigText figText;
    private DesignerFigImage figImage;

    private static Image img_active_inside = null;
    private static Image img_active_outside = null;
    private static Image img_grayed = null;

    private static int GROW_FACTOR = 4;

    private Point movePoint;

    /** Creates a new instance of FigTimerTool */
    public FigTimerTool(){
        initFig();
    }

    private void initFig(){

        // The image is the grayed one loaded by loadLooks, so loadLooks must run before any
        // FigTimerTool is built or the size taken below comes from a null image.
        figImage = new DesignerFigImage(0, 0, img_grayed);

        // The minimum size is taken from the image, so the 23 defaults above only hold until this
        // line and a larger icon makes a larger fig.
        MIN_WIDTH  = figImage.getWidth();
        MIN_HEIGHT = figImage.getHeight();

        addFig(figImage);

        // Ports are indexed top, bottom, right, left (2 is right, 3 is left); setOwner binds
        // node.netPorts[i] to portFigs[i], so this order must match the node's port order.
        portFigs = new FigRect[4];
        //top
        portFigs[0] = new FigRect((MIN_WIDTH - 8)/2, 0 , 8, 8);
        //bottom
        portFigs[1] = new FigRect((MIN_WIDTH - 8)/2, MIN_HEIGHT - 8, 8, 8);
        //left
        portFigs[3] = new FigRect(0, (MIN_HEIGHT - 8)/2, 8, 8);
        //right
        portFigs[2] = new FigRect(MIN_WIDTH-8, (MIN_HEIGHT - 8)/2, 8, 8);
        // Port figs are unfilled with zero line width, so they only mark where edges attach and do
        // not add a visible outline.
        for (int i = 0; i < portFigs.length; i++){
            portFigs[i].setFilled(false);
            portFigs[i].setLineWidth(0);
            portFigs[i].setLineColor(Color.orange);
            addFig(portFigs[i]);
        }

    }

    public void delete(boolean showWarning){
        super.delete();
    }

    public void setBounds(int x, int y, int w, int h) {

        // The old bounds are taken before _x and _y change so the "bounds" property change carries
        // both values.
        Rectangle oldBounds = getBounds();
        // Only the location is applied; w and h are ignored and the image is always reset to the
        // minimum size, so a timer fig cannot be resized this way.
        _x = x;
        _y  = y;

        //resize to minimum.
        figImage.setBounds(_x, _y, MIN_WIDTH , MIN_HEIGHT);

        //top
        portFigs[0].setLocation(_x + (_w - 8)/2 , _y);
        //bottom
        portFigs[1].setLocation(_x +(_w - 8)/2 , _y + _h - 8);
        //left
        portFigs[3].setLocation(_x, _y + (_h - 8)/2);
        //right
        portFigs[2].setLocation(_x + _w - 8, _y + (_h - 8)/2);

        firePropChange("bounds", oldBounds, getBounds());

        //Reroute edges
        int edgeCount = getFigEdges().size();
        // Edges are first copied into an array and then rerouted in a second pass, so computeRoute
        // never runs while the edge collection is being iterated.
        FigEdgePoly[] edges = new FigEdgePoly[edgeCount];
        Iterator iter = getFigEdges().iterator();
        for(int i = 0; i < edgeCount; i++){
            edges[i] = (FigEdgePoly)iter.next();
        }
        for(int i = 0; i < edgeCount; i++){
            edges[i].computeRoute();
        }


    }

    public Dimension getMinimumSize() {
        return new Dimension(MIN_WIDTH, MIN_HEIGHT);
    }

    /**
     * Set the owner of this figure and, if it is a TimerToolNode, bind its
     * ports to this figure's port figs.
     *
     * @param own owner of this connector object.
     */
    public void setOwner(Object own) {

        super.setOwner(own);
        // Owners of any other type are kept but get no port binding, and node.netPorts must hold
        // at least four ports.
        if(!(own instanceof TimerToolNode)) return;

        TimerToolNode node = (TimerToolNode)own;

        for(int i=0;i < portFigs.length;i++) {
            bindPort(node.netPorts[i],portFigs[i]);
        }
        setConnectionPorts(node.getNetPorts());
    }

    /**
     * This fig does not write XML data.
     * @return always null.
     */
    public org.jdom.Element toElement(){
        return null;
    }

    /**
     *  @param me the mouse event that brought up the menu; it is queried
     *            for details about the fig that got clicked on and
     *            where you clicked
     */
    public Vector getPopUpActions(MouseEvent me) {
        // The tip string is computed and discarded here; it still needs a TimerToolNode owner with
        // a timer spec, or the menu fails before it is built.
        getTipString(me);
        Vector popUpActions = new Vector();

        Cmd cmd = new CmdShowTimerToolMenu(this, 1);
        popUpActions.add(cmd);
        popUpActions.addElement("separator");
        popUpActions.addAll(super.getPopUpActions(me));
        popUpActions.add("separator");
        cmd = new DesignerCmdGenEdit(this, 0);
        popUpActions.addElement(cmd);

        return popUpActions;
    }

    /**
     * If Fig can be text edited.
     * @return false. We can't text edit ourself.
     */
    public boolean isEditable() {
        return false;
    }

    /**
     * Is object copyable via EditCopy command. If it's selected.
     * @return false; this fig cannot be copied via EditCopy (Ctrl-C)
     */
    public boolean isCopieable() {
        return false;
    }

    /**
     * Is object cutable via EditCut command. If it's selected.
     * @return true if selected object can be cut via EditCut (Ctrl-X)
     */
    public boolean isCutable() {
        return true;
    }

    /**
     * Is object usable with the Edit Paste command.
     * @return true if object can be used with Edit Paste command
     */
    public boolean isClippable(){
        return true;
    }

    /**
     * Initializes fig's properties based on information contained in XML
     * Element.
     * @param elem_figProperties Element containing the representation of
     * the figure's properties.
     */
    public void initFig(org.jdom.Element elem_figProperties){

        org.jdom.Element position = elem_figProperties.getChild("position");
        org.jdom.Element pointEle = position.getChild("point");
        Point point = XMLDrawingManager.getPointFromElement(pointEle);

        //Check for size element
        Element sizeEle = elem_figProperties.getChild("size");
        if(sizeEle != null){
            XMLDrawingManager.setSizeFromElement(this, sizeEle);
        }

        setLocation(point);
    }

    public static void saveLooks(Properties config){
    }

    /**
     * Changes image on node based on the State specified.
     * @param state the state of the node to set seleced fig's to.
     */
    public void changeAppearance(int state){

        // An inactive owner always shows the grayed image, whatever state is passed in.
        if(!((TimerToolNode)getOwner()).getIsActive()){
            figImage.setImage(img_grayed);
            return;
        }

        // Bit 1 wins over bit 2, so a state with both bits set shows the inside image. State 5 has
        // bit 1 set and state 6 has bit 2 set, so the two equality branches below are never
        // reached. A state with neither bit leaves the image unchanged.
        if(1 == (state & 1)){
            figImage.setImage(img_active_inside);
        }else if (state == 5){
            figImage.setImage(img_active_inside);
        }else if(2 == (state & 2)){
            figImage.setImage(img_active_outside);
        }else if(state == 6){
            figImage.setImage(img_active_outside);
        }
    }

    public void mouseClicked(MouseEvent e){
        // A double click opens the owner's editor and consumes the event so the superclass never
        // sees it; single clicks fall through.
        if (e.isConsumed()) return;

        if(e.getClickCount() == 2){

            TimerToolNode parentNode = (TimerToolNode)getOwner();
            parentNode.doEdit();
            e.consume();
            return;

        }
        super.mouseClicked(e);
    }

    public void mousePressed(MouseEvent e){
        // The press point is kept so mouseReleased can tell a drag from a click in place.
        movePoint = new Point(e.getPoint());
    }

    public void mouseReleased(MouseEvent e){

        // Releases outside the image, consumed releases and right-button releases change nothing.
        if (e.isConsumed() || !figImage.contains(e.getPoint())) return;

        if(e.getButton() != e.BUTTON3){

            Point newLocation = e.getPoint();
            if(movePoint != null && newLocation.distance(movePoint) > 0){

                //node has moved, make sure we stil are not overlapping(hit) with a timer tool
                //fig.
                Fig fig = ((DesignerEditor)DesignerGlobals.curEditor()).hit(
                    this, true, (figTimerToolClass == null ? (figTimerToolClass = loadClass("com.torrovo.nxj.bpm.designer.drawing.graphics.FigTimerTool")) : figTimerToolClass));
                if(fig != null && fig instanceof FigTimerTool){
                    moveAwayFromFig(fig, 10);
                }

                //After node has been repostion, Refresh it if needed
                ((TimerToolNode)getOwner()).setActive(false);
                ((TimerToolNode)getOwner()).setActive(true);

                //Reset the move point
                movePoint = e.getPoint();

            }

            //Snap Node to Process Node/Fig if inside
            snapToFigBounds();
        }
    }

    public void mouseEntered(MouseEvent e){
    }

    public void mouseExited(MouseEvent e){
    }

    public void setEnable(boolean enable){

        if(enable){
            TimerToolNode parentNode = (TimerToolNode)getOwner();
            int currentState = parentNode.checkState(DesignerGlobals.curEditor());
            setEnable(enable, currentState);
        }else{
            figImage.setImage(img_grayed);
        }
    }

    public void setEnable(boolean enable, int currentState){

        if(enable){
            changeAppearance(currentState);
        }else{
            // Unlike setEnable(boolean), this path does not set the grayed image; it only calls
            // imageUpdate with it.
            figImage.imageUpdate(img_grayed, 0, _x, _y, MIN_WIDTH, MIN_HEIGHT);
        }
    }

    public static void loadLooks(Properties config){

        try{
            String filename = config.getProperty("TIMER_TOOL_FIGURE");

            // Without the TIMER_TOOL_FIGURE property, all three images come from the
            // "timerFig_blue" resource, because the green lookup is overwritten on the next line.
            if(filename == null){
                img_grayed = ResourceLoader.lookupIconResource("timerFig_blue").getImage();
                img_active_inside = img_active_outside = ResourceLoader.lookupIconResource("timerFig_blue").getImage();
                img_active_inside = ResourceLoader.lookupIconResource("timerFig_green").getImage();
                img_active_inside = img_active_outside;

            } else{
                // The grayed image is loaded from the configured file; the active images come
                // from the "timerFig_blue" and "timerFig_green" resources.
                ImageIcon imageIcon = new ImageIcon(filename);
                img_grayed = imageIcon.getImage();
                imageIcon = ResourceLoader.lookupIconResource("timerFig_blue");
                img_active_outside = imageIcon.getImage();
                imageIcon = ResourceLoader.lookupIconResource("timerFig_green");
                img_active_inside = imageIcon.getImage();
            }

        }catch(Exception ex){
            //Draw a default if any exceptions occur
            int min_width = 24;
            img_grayed = new BufferedImage(min_width + 2, min_width + 2, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = (Graphics2D) img_grayed.getGraphics();
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
            Shape clockShape = new Ellipse2D.Float(0, 0, min_width ,min_width);
            g2d.setClip(clockShape);
            g2d.setPaint(new GradientPaint( 0.0f, 0.0f, Color.WHITE, min_width, min_width, new Color(0xDDDDEE)));
            g2d.fillRect(0,0,min_width,min_width);
            g2d.setClip(0,0,min_width + 2,min_width + 2);
            g2d.setColor(Color.BLACK);
            g2d.draw(clockShape);
            return;
        }

        // A width or height of -1 means the image did not load, so the grayed image falls back to
        // the "timerFig" resource.
        if (img_grayed.getWidth(null) == -1 || img_grayed.getHeight(null) == -1) {
            img_grayed = ResourceLoader.lookupIconResource("timerFig").getImage();
        }

    }

    public String getTipString(MouseEvent me) {

        TimerToolNode parent = (TimerToolNode)getOwner();
        // Throws if the owner is not a TimerToolNode or has no timer spec.
        return parent.getTimerSpec().getScheduleExpression();
    }

    public void delete(){
        ((TimerToolNode)getOwner()).setActive(false);
        super.delete();
    }

    /**
     * The fig lands distanceAway pixels right of the overlapped fig's right edge at the same y;
     * recursion repeats this until no timer fig is hit, so a long row of timer figs means deep
     * recursion.
     */
    public void moveAwayFromFig(Fig fig, int distanceAway){

        Rectangle newBounds = fig.getBounds();
        newBounds.setLocation(newBounds.x + newBounds.width + distanceAway, newBounds.y);
        setBounds(newBounds);
        //test for hit again
        fig = ((DesignerEditor)DesignerGlobals.curEditor()).hit(this, true, (figTimerToolClass == null ? (figTimerToolClass = loadClass("com.torrovo.nxj.bpm.designer.drawing.graphics.FigTimerTool")) : figTimerToolClass));
        if(fig != null && fig instanceof FigTimerTool){
            moveAwayFromFig(fig, 10);
        }
    }

    public void snapToFigBounds(){
        snapToFigBounds(false);
    }

    public void snapToFigBounds(boolean addToFigProcessHolder){

        //Snap Node to Process Node/Fig if inside
        Fig fig = ((DesignerEditor)DesignerGlobals.curEditor()).hit(
            this, true, (processFigClass == null ? (processFigClass = loadClass("com.torrovo.nxj.bpm.designer.drawing.graphics.ProcessFig")) : processFigClass), GROW_FACTOR);
        // The fig is only added to the holder when asked, and this is done before the edge test,
        // so a fig fully inside or outside the grown bounds is still added.
        if(fig != null && fig instanceof FigProcessHolder){

            Rectangle r1 = getBounds();
            r1.grow(GROW_FACTOR,GROW_FACTOR);
            Rectangle r2 = fig.getBounds();

            //add node to the process fig
            if(addToFigProcessHolder) ((FigGroup)fig).addFig(this);

            // Snapping needs the bounds, grown by GROW_FACTOR on each side, to cross the holder's
            // border without lying fully inside it. Edges are tried in the order right, left, top,
            // bottom, and only the first one hit is used.
            if(r1.intersects(r2) && !r2.contains(r1)){


                Line2D line = new Line2D.Float(r2.x + r2.width, r2.y, r2.x + r2.width, r2.y + r2.height);
                if(line.intersects(r1)){
                    // The fig is centred on the edge; for example, with a holder right edge at
                    // x=300 and _w=24 the fig moves to x=288.
                    setBounds((int)(r2.x + r2.width - _w/2.0f), _y, _w, _h); //adjust right
                    return;
                }
                line = new Line2D.Float(r2.x, r2.y, r2.x, r2.y + r2.height);
                if(line.intersects(r1)){
                    setBounds((int)(r2.x - _w/2.0f), _y, _w, _h); //adjust left
                    return;
                }
                line = new Line2D.Float(r2.x, r2.y, r2.x + r2.width, r2.y);
                if(line.intersects(r1)){
                    setBounds(_x, (int)(r2.y - _h/2.0f), _w, _h); //adjust top
                    return;
                }
                line = new Line2D.Float(r2.x, r2.y + r2.height, r2.x + r2.width, r2.y + r2.height);
                if(line.intersects(r1)){
                    setBounds(_x, (int)(r2.y + r2.height - _h/2.0f), _w, _h); //adjust bottom
                    return;
                }
            }

        }
    }

    /**
     * Wraps the checked ClassNotFoundException in an error so the lazy class fields can be set
     * inside expressions.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }

    }

    static Class figTimerToolClass;
    static Class processFigClass;

}
