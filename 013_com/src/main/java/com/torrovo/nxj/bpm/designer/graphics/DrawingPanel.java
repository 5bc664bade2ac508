package com.torrovo.nxj.bpm.designer.graphics;

import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.DesignerTransferable;
import com.torrovo.nxj.bpm.designer.DrawingMediator;
import com.torrovo.nxj.bpm.designer.ProcessMediator;
import com.torrovo.nxj.bpm.designer.Utils;
import com.torrovo.nxj.bpm.designer.drawing.base.ConnectionEdge;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerEditor;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerFigSelection;
import com.torrovo.nxj.bpm.designer.drawing.base.DesignerGlobals;
import com.torrovo.nxj.bpm.designer.drawing.cmd.CmdChangeStatus;
import com.torrovo.nxj.bpm.designer.drawing.cmd.DesignerCmdCopy;
import com.torrovo.nxj.bpm.designer.drawing.cmd.DesignerCmdCreateNode;
import com.torrovo.nxj.bpm.designer.drawing.cmd.DesignerCmdCut;
import com.torrovo.nxj.bpm.designer.drawing.cmd.DesignerCmdGenEdit;
import com.torrovo.nxj.bpm.designer.drawing.cmd.DesignerCmdPaste;
import com.torrovo.nxj.bpm.designer.drawing.cmd.DesignerCmdSetMode;
import com.torrovo.nxj.bpm.designer.drawing.graphics.FigActivityTerminator;
import com.torrovo.nxj.bpm.designer.drawing.graphics.ProcessFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.ProcessNodeLine;
import com.torrovo.nxj.bpm.designer.drawing.graphics.StartFig;
import com.torrovo.nxj.bpm.designer.drawing.graphics.StopFig;
import com.torrovo.nxj.bpm.designer.drawing.nodes.StartNode;
import com.torrovo.nxj.bpm.designer.drawing.nodes.StopNode;
import com.torrovo.nxj.bpm.designer.listeners.DesignerFrameListener;
import com.torrovo.nxj.bpm.designer.listeners.ProcessTreeSelection;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.processMediation.Status;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;

import org.tigris.gef.base.CmdGroup;
import org.tigris.gef.base.CmdNudge;
import org.tigris.gef.base.CmdReorder;
import org.tigris.gef.base.CmdSelectNear;
import org.tigris.gef.base.CmdSelectNext;
import org.tigris.gef.base.CmdUngroup;
import org.tigris.gef.base.Diagram;
import org.tigris.gef.base.Editor;
import org.tigris.gef.base.Globals;
import org.tigris.gef.base.Layer;
import org.tigris.gef.base.LayerDiagram;
import org.tigris.gef.base.SelectionManager;
import org.tigris.gef.event.GraphSelectionListener;
import org.tigris.gef.event.ModeChangeListener;
import org.tigris.gef.graph.GraphEdgeRenderer;
import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.graph.GraphNodeRenderer;
import org.tigris.gef.graph.presentation.DefaultGraphModel;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdge;
import org.tigris.gef.presentation.FigText;
import org.tigris.gef.util.ResourceLoader;

/*
 * DrawingPanel shows the drawing of a GEF editor inside a scroll pane.
 * It uses GEF's GraphModel to describe the graph and to separate it from
 * the editor.
 */
public class DrawingPanel extends JPanel implements Cloneable, ComponentListener, FocusListener {

	// The Editor that "owns" this drawingpane
    protected DesignerEditor _editor;
    // The drawingpane that contains the graphics
    protected DrawingPanelInternalPane _drawingPane;
    // The JScrollPane where the the drawingpane lives in
    protected JScrollPane _scroll;
    
    // Default size for a drawing panel
    protected static Dimension _defaultSize = new Dimension(2400, 2400);
    
    // The frame listener handling the other elements of this frame
    protected DesignerFrameListener designerFrameListener;
    
    // Drawing Mediator for descendant drawings to access the process tree.
    private DrawingMediator drawingMediator;

    // This drawingpanel's process mediator
    private ProcessMediator processMediator; 

    private Map subprocessDialogs = new HashMap();
   
    private Map subprocessDrawingPanels = new HashMap();
    
    // This drawingpanal's start/stop nodes, separated for process validation.
    private StartNode startNode;    
    private StopNode stopNode;
      
    // Whether to show grid or not
    public static boolean DISPLAY_GRID = false;
    
    // Background color
    public static Color BACKGROUNDCOLOR = Color.white;
    // Grid color
    public static Color GRIDCOLOR = Color.lightGray;
  
    private static final Color FOCUSED_HANDLEBOX_COLOR = new Color( 0, 82, 164 );
    private static final Color UNFOCUSED_HANDLEBOX_COLOR = new Color( 157, 167, 157);
    
    // Whether or not the state of the diagram has been modified since file was saved.
	private boolean fileSaved = true;
	
	private static int count = 0;   // number of DrawingPanels created
	private Vector myZoomFactors = new Vector();   //containing all the zoom factors
	private String curZoomFactor = "100%";  //current zoom factor
	private static  ZoomToolbar  tb_zoom = null;

	// Path to this file
	public String sourceFile = "";

		private boolean fileWasDamaged = false;
		
		/**
		 * The marker character is declared here but not referenced in this class.
		 */
		private final char NOT_SAVED = '*';
	
	// the process tree node of this drawing
	private DefaultMutableTreeNode processNode;
    
    protected int activityTerminatorCount = 0;
    private static final String PROCESSNAME_DELEMITER = ":";

    private DrawingPanel parentDrawingPanel = null;
    
    private static DrawingNavigator navigator = null;

    // The mapping from diagramId to the last visible viewport rectangle, used in setDiagram()
    protected Hashtable _viewPortPositions = new Hashtable();

    protected String _currentDiagramId = null;
    
    private static final String APP_ROOTPROCESS_DELIMITER = " - ";

	static Class startNodeClass;
	static Class stopNodeClass;
	static Class designerModeSelectClass;
	static Class activityNodeClass;
	static Class figDecisionNodeClass;
	static Class connectionNodeClass;
	static Class logicNodeClass;
	static Class joinBarNodeClass;
	static Class swimLaneSelectClass;
	static Class noteFigNodeClass;
	static Class designerModeDragScrollClass;
	static Class timerToolNodeClass;
	static Class processClass;
	
	/** Create a new DrawingPanel with a new DesignerDefaultGraphModel and a default layer. */
	public DrawingPanel(DesignerFrameListener frameListener, boolean isNew) {
		// The listener and mediator are set after the chained constructor has already added nodes
		// and bound keys, so code run during that work sees them as null.
		this(new DesignerDefaultGraphModel(), isNew);
		designerFrameListener = frameListener;
		processMediator = new ProcessMediator(this);
		if (isNew)
			DesignerFrameListener.setCurrentDrawingPanel(this);
		addComponentListener(this);
	}
	
	/** Create a new DrawingPanel for the given diagram. */
    public DrawingPanel(Diagram d) {
        // These constructors leave designerFrameListener and processMediator null; setShouldSave
        // then only stores the flag.
        this(new DesignerEditor(d), false, false);
    } /* end constructor */

    /** Create an DrawingPanel for the given GraphModel. */
    public DrawingPanel(GraphModel gm, boolean isNew) {
        this(new DesignerEditor(gm, null), isNew, false);
    } /* end constructor */
    
    // With bindNoKeys set, no key strokes are bound on this panel,
    // so that keys bound at a higher level are not duplicated here.
    public DrawingPanel(GraphModel gm, boolean isNew, boolean bindNoKeys) {
        this(new DesignerEditor(gm, null), isNew, bindNoKeys);
    } /* end constructor */

    /** Create an DrawingPanel on the given DesignerEditor. */
    public DrawingPanel(DesignerEditor ed, boolean isNew, boolean bindNoKeys) {
        super(true);

        _editor = ed;
        initComponents();
        addFocusListener(this);
        setFocusable(true); // a Tab stop even after Swing has asked isFocusTraversable()
        if (isNew) {
            // Remember the saving status of the current drawing panel, since
            // adding the start/stop nodes below may change it.
            DrawingPanel curDrawingPanel = DesignerFrameListener.getCurrentDrawingPanel();
            // A new panel's start and stop nodes can mark the current panel dirty. Its flag is
            // saved here and restored after the nodes are added, so creating a drawing does not
            // ask to save another one.
            boolean oldStatus = curDrawingPanel == null ? false : curDrawingPanel.isSavingRequired();
    
            // Then, add start/stop nodes.
            DefaultGraphModel dgm = (DefaultGraphModel)_editor.getGraphModel();
            
	        dgm.addNode( startNode = (StartNode) 
	                                            (new DesignerCmdCreateNode( 
	                                                startNodeClass == null ? startNodeClass = classForName("com.torrovo.nxj.bpm.designer.drawing.nodes.StartNode") : startNodeClass, 
	                                                true,
	                                                "StartNode" ) ).makeNode() );
	        dgm.addNode( stopNode = (StopNode) 
	                                            (new DesignerCmdCreateNode( 
	                                                stopNodeClass == null ? stopNodeClass = classForName("com.torrovo.nxj.bpm.designer.drawing.nodes.StopNode") : stopNodeClass, 
	                                                 true, 
	                                                "StopNode" ) ).makeStopNode( false ) );

            if (curDrawingPanel != null) {
                curDrawingPanel.setShouldSave( oldStatus );
            }
        }
        
        // Bind all the keystrokes.
        if (!bindNoKeys) {
            initKeys();
        }

        validate();
       
        count++;
        // The count is static and never decremented, so panel names stay unique for the session
        // even after panels close.
        setName("DrawingPanel-" + count);
    } /* end constructor */

    private void initComponents() {
        _drawingPane = new DrawingPanelInternalPane(this, _editor, this);
        setDrawingSize(getDefaultSize());

        _editor.setJComponent(_drawingPane);
        _scroll = new JScrollPane(_drawingPane);
        _scroll.setBorder(null);
        _scroll.getHorizontalScrollBar().setUnitIncrement(25);
        _scroll.getVerticalScrollBar().setUnitIncrement(25);
        
        // Add small navigator panel at the lower right corner
    navigator = new DrawingNavigator(_editor);
    JButton btn_navigator = new JButton();
    btn_navigator.setPreferredSize(new Dimension(10, 10));
    btn_navigator.setIcon(ResourceLoader.lookupIconResource("panner"));
    btn_navigator.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        showDrawingNavigator();
      }
    });
    _scroll.setCorner(JScrollPane.LOWER_RIGHT_CORNER, btn_navigator);

        setLayout(new BorderLayout());
        add(_scroll, "Center");
        
        // Pass keyboard and mouse events on to the editor
        addMouseListener(_editor);
        addMouseMotionListener(_editor);
        addKeyListener(_editor);
    }

    final void showDrawingNavigator() {

        int w = navigator.getSize().width;
        int h = navigator.getSize().height;
    // The navigator is placed so its lower-right corner meets the scroll pane's, in screen
    // coordinates. The scroll pane must be on screen, or getLocationOnScreen throws.
    Point scrollPaneLocation = _scroll.getLocationOnScreen();
        navigator.setLocation(
    scrollPaneLocation.x + _scroll.getSize().width - w, 
    scrollPaneLocation.y + _scroll.getSize().height - h);

        navigator.createSmallImage(_editor);
        navigator.show();
    }
    
    // -----------------------------------------------------------------
	// public methods
	// -----------------------------------------------------------------
  /** Add a MouseListener to the drawingpane. */
  public void addMouseListener(MouseListener listener) {
        // Listeners go to the inner pane because it receives input while this panel is covered by
        // the scroll pane. This relies on _drawingPane existing before any call, which
        // initComponents provides.
        _drawingPane.addMouseListener(listener);
    }

    /** Add a MouseMotionListener to the drawingpane. */
    public void addMouseMotionListener(MouseMotionListener listener) {
        _drawingPane.addMouseMotionListener(listener);
    }

    /** Add a KeyListener to the drawingpane. */
    public void addKeyListener(KeyListener listener) {
        _drawingPane.addKeyListener(listener);
    }
    
    /** Create a new copy of this DrawingPanel, possibly a different kind by clients. */
    public Object clone() {
        return new DrawingPanel((DesignerEditor) _editor.clone(), false, false);
    }
  
    /** Define the mapping from keys to commands for this editor. */
  public void initKeys() {
        final int shift = ActionEvent.SHIFT_MASK;
        final int ctrl = ActionEvent.CTRL_MASK;
        final int ctrlShift = shift | ctrl;
        final int alt = ActionEvent.ALT_MASK;
        final int meta = ActionEvent.META_MASK;

        bindKey(new CmdSelectNext(true), KeyEvent.VK_TAB, 0);
        bindKey(new CmdSelectNext(false), KeyEvent.VK_TAB, shift);

        bindKey(new CmdGroup(), KeyEvent.VK_G, ctrl);
        bindKey(new CmdUngroup(), KeyEvent.VK_U, ctrl);
        // The CmdReorder and CmdNudge arguments are GEF command codes. Nudge steps are 8 with
        // Shift and 18 with Alt.
        bindKey(new CmdReorder(3), KeyEvent.VK_B, ctrl);
        bindKey(new CmdReorder(4), KeyEvent.VK_F, ctrl);
        bindKey(new CmdReorder(1), KeyEvent.VK_B, ctrlShift);
        bindKey(new CmdReorder(2), KeyEvent.VK_F, ctrlShift);

        bindKey(new CmdNudge(1), KeyEvent.VK_LEFT, 0);
        bindKey(new CmdNudge(2), KeyEvent.VK_RIGHT, 0);
        bindKey(new CmdNudge(3), KeyEvent.VK_UP, 0);
        bindKey(new CmdNudge(4), KeyEvent.VK_DOWN, 0);

        bindKey(new CmdNudge(1, 8), KeyEvent.VK_LEFT, shift);
        bindKey(new CmdNudge(2, 8), KeyEvent.VK_RIGHT, shift);
        bindKey(new CmdNudge(3, 8), KeyEvent.VK_UP, shift);
        bindKey(new CmdNudge(4, 8), KeyEvent.VK_DOWN, shift);

        bindKey(new CmdNudge(1, 18), KeyEvent.VK_LEFT, alt);
        bindKey(new CmdNudge(2, 18), KeyEvent.VK_RIGHT, alt);
        bindKey(new CmdNudge(3, 18), KeyEvent.VK_UP, alt);
        bindKey(new CmdNudge(4, 18), KeyEvent.VK_DOWN, alt);

        bindKey(new CmdSelectNear(1), KeyEvent.VK_LEFT, meta);
        bindKey(new CmdSelectNear(2), KeyEvent.VK_RIGHT, meta);
        bindKey(new CmdSelectNear(3), KeyEvent.VK_UP, meta);
        bindKey(new CmdSelectNear(4), KeyEvent.VK_DOWN, meta);

        // Single letters with no modifier switch tools, so they fire only while the inner pane has
        // focus, not while a text field does.
        bindKey(new DesignerCmdSetMode(designerModeSelectClass == null ? designerModeSelectClass = classForName("com.torrovo.nxj.bpm.designer.drawing.base.DesignerModeSelect") : designerModeSelectClass, "select"), KeyEvent.VK_SPACE, 0);
        bindKey(new DesignerCmdCreateNode(activityNodeClass == null ? activityNodeClass = classForName("com.torrovo.nxj.bpm.designer.drawing.nodes.ActivityNode") : activityNodeClass, false, "activity"), KeyEvent.VK_A, 0);
        bindKey(new DesignerCmdCreateNode(figDecisionNodeClass  == null ? figDecisionNodeClass = classForName("com.torrovo.nxj.bpm.designer.drawing.nodes.FigDecisionNode") : figDecisionNodeClass, false, "decision"), KeyEvent.VK_D, 0);
        bindKey(new DesignerCmdSetMode(connectionNodeClass  == null ? connectionNodeClass = classForName("com.torrovo.nxj.bpm.designer.drawing.nodes.ConnectionNode") : connectionNodeClass, false), KeyEvent.VK_C, 0);
        bindKey(new DesignerCmdCreateNode(logicNodeClass  == null ? logicNodeClass = classForName("com.torrovo.nxj.bpm.designer.drawing.nodes.LogicNode") : logicNodeClass, false, "logic"), KeyEvent.VK_L, 0);
        bindKey(new DesignerCmdCreateNode(joinBarNodeClass  == null ? joinBarNodeClass = classForName("com.torrovo.nxj.bpm.designer.drawing.nodes.JoinBarNode") : joinBarNodeClass, false, "logic"), KeyEvent.VK_J, 0);
        bindKey(new DesignerCmdSetMode(swimLaneSelectClass  == null ? swimLaneSelectClass = classForName("com.torrovo.nxj.bpm.designer.drawing.base.SwimLaneSelect") : swimLaneSelectClass, false), KeyEvent.VK_W, 0);
        bindKey(new DesignerCmdCreateNode(noteFigNodeClass  == null ? noteFigNodeClass = classForName("com.torrovo.nxj.bpm.designer.drawing.nodes.NoteFigNode") : noteFigNodeClass, false, "note2"), KeyEvent.VK_N, 0);
        bindKey(new DesignerCmdSetMode(designerModeDragScrollClass  == null ? designerModeDragScrollClass = classForName("com.torrovo.nxj.bpm.designer.drawing.base.DesignerModeDragScroll") : designerModeDragScrollClass, "hand tool"), KeyEvent.VK_H, 0);
        // These two calls use a different DesignerCmdCreateNode constructor, without the boolean
        // argument.
        bindKey(new DesignerCmdCreateNode(timerToolNodeClass  == null ? timerToolNodeClass = classForName("com.torrovo.nxj.bpm.designer.drawing.nodes.TimerToolNode") : timerToolNodeClass, "timer tool"), KeyEvent.VK_T, 0);
        bindKey(new DesignerCmdCreateNode(stopNodeClass  == null ? stopNodeClass = classForName("com.torrovo.nxj.bpm.designer.drawing.nodes.StopNode") : stopNodeClass, "stop node tool"), KeyEvent.VK_S, 0);

        // The clipboard commands get a null figure and this panel; they are expected to act on the
        // selection when run.
        bindKey(new DesignerCmdCopy(null, this), KeyEvent.VK_C, ctrl);
        bindKey(new DesignerCmdPaste((Fig) null, this), KeyEvent.VK_V, ctrl);
        bindKey(new DesignerCmdCut(null, this), KeyEvent.VK_X, ctrl);
    }

	public DesignerFrameListener getDesignerFrameListener() {
		return designerFrameListener;
	}

	public void bindKey(ActionListener action, int keyCode, int modifiers) {
			// WHEN_FOCUSED bindings fire only while the inner pane has focus.
			_drawingPane.registerKeyboardAction(
				action,
                KeyStroke.getKeyStroke(keyCode, modifiers),
				JComponent.WHEN_FOCUSED);
    }

    public DesignerEditor getEditor() {
		return _editor;
	}

    /**
	 * Shows the given diagram in the editor. The viewport position of
	 * each shown diagram is remembered, so that switching back to a
	 * diagram restores its position.
	 */
    public void setDiagram(Diagram d) {
        if (d == null)
            return;
            
        // The old diagram's view rectangle is saved before switching, keyed by its hash code. Two
        // diagrams with equal hash codes would share one saved position.
        if (_currentDiagramId != null)
            _viewPortPositions.put(
                _currentDiagramId,
                _scroll.getViewport().getViewRect());

		// Some of the elements' bounding rectangles might be out of bounds,
		// so update the drawing area to include all the elements.
    	setDrawingSize(getDefaultSize());
    	updateDrawingSizeToIncludeAllFigs(d.elements());

    	_editor.getLayerManager().replaceActiveLayer(d.getLayer());
        _editor.setGraphModel(d.getGraphModel());
        _editor.getSelectionManager().deselectAll();
        _editor.damageAll();
        
        	// When the same diagram is set again, the layer and model are still refreshed, but the
        	// scroll position is left where it is.
        	String newDiagramId = Integer.toString(d.hashCode());
        if (newDiagramId.equals(_currentDiagramId))
            return;

            _currentDiagramId = newDiagramId;
        if (_viewPortPositions.get(_currentDiagramId) != null) {
            Rectangle rect =
                (Rectangle) _viewPortPositions.get(_currentDiagramId);
            _scroll.getViewport().setViewPosition(new Point(rect.x, rect.y));
        } else {
            _scroll.getViewport().setViewPosition(new Point());
        }
	}
    
    /*
	 * Enlarges the drawing area, if needed, so that it includes all
	 * the given elements (Figs).
	 */
	protected void updateDrawingSizeToIncludeAllFigs(Enumeration enumeration) {
        if (enumeration == null)
            return;
        // The size is taken from the pane's current size, not the preferred size just set, so
        // before layout it may still be the old size.
        Dimension drawingSize = _drawingPane.getSize();
		boolean recalSize = false;
		while (enumeration.hasMoreElements()) {
			Fig fig = (Fig)enumeration.nextElement();
			Rectangle rect = fig.getBounds();
			Point point = rect.getLocation();
			Dimension dim = rect.getSize();
			// A 5-pixel margin keeps edge figures off the border. A figure at x=2390 with width 20
			// needs width 2415.
			if ((point.x + dim.width + 5) > drawingSize.width) {
				drawingSize.setSize(point.x + dim.width + 5, drawingSize.height);
				recalSize = true;
			}
			
			if ((point.y + dim.height + 5) > drawingSize.height) {
				drawingSize.setSize(drawingSize.width, point.y + dim.height + 5);
				recalSize = true;
			}
		}
		
		if (recalSize)
			setDrawingSize(drawingSize.width, drawingSize.height);
	}

  /* Reset the size of the JComponent for this Editor to the given values. */
  public void setDrawingSize(int width, int height) {
        setDrawingSize(new Dimension(width, height));
    }
   
    /* Reset the size of the JComponent for this Editor to the given values. */
    public void setDrawingSize(Dimension dim) {
        _drawingPane.setPreferredSize(dim);
       _drawingPane.revalidate();
    }

	/**
	 * Check if no elements added (other than Start/Stop fig) in this drawing panel.
	 */
	public boolean isEmpty() {
    // This checks the globally current editor, not this panel's editor, so it answers for
    // whichever drawing is current.
    Enumeration e = Globals.curEditor().figs();
    while (e.hasMoreElements()) {
     Fig fig = (Fig)e.nextElement();
	 // Only start and stop figures are ignored; any other figure makes the drawing non-empty.
	 if (!(fig instanceof StartFig) && !(fig instanceof StopFig)) { 
	 	return false;
	 }
    }
    return true;
	}

    /**
     * Sets the Model which describes the structure of this graph.
     */
    public void setGraphModel(GraphModel gm) {
        _editor.setGraphModel(gm);
    }

    /**
     * Returns the Model which describes the current graph.
     */
    public GraphModel getGraphModel() {
        return _editor.getGraphModel();
    }

    /**
     * Sets the renderer which is responsible for creating the correct Fig
     * which will represent elements of the graph.
     */
    public void setGraphNodeRenderer(GraphNodeRenderer r) {
        _editor.setGraphNodeRenderer(r);
    }

    public GraphNodeRenderer getGraphNodeRenderer() {
        return _editor.getGraphNodeRenderer();
    }

    /**
     * Sets the renderer which is responsible for creating the correct FigEdge
     * which will represent edges of the graph.
     */
    public void setGraphEdgeRenderer(GraphEdgeRenderer r) {
        _editor.setGraphEdgeRenderer(r);
    }

    public GraphEdgeRenderer getGraphEdgeRenderer() {
        return _editor.getGraphEdgeRenderer();
    }

    // Make the drawingpane visible as well when our JPanel is made visible
    public void setVisible(boolean b) {
        super.setVisible(b);
        _drawingPane.setVisible(b);
    }

    /** Used by _drawingPane: should we handle key and mouse input ourselves? */
  public boolean isManagingFocus() {
        return true;
    }

    ////////////////////////////////////////////////////////////////
    // Focus events

    /** Used by _drawingPane: can we have keyboard focus? */
  public boolean isFocusable() {
        return true;
    }

    ////////////////////////////////////////////////////////////////
    // event registration

    /** Register an object to be notified of selection change events. */
  public void addGraphSelectionListener(GraphSelectionListener listener) {
        getEditor().addGraphSelectionListener(listener);
    }

    /** Register an object to stop being notified of selection change events. */
  public void removeGraphSelectionListener(GraphSelectionListener listener) {
        getEditor().removeGraphSelectionListener(listener);
    }

    /** Add an object to be notified of mode change events. */
  public void addModeChangeListener(ModeChangeListener listener) {
        getEditor().addModeChangeListener(listener);
    }

    /** Stop an object from being notified of mode change events. */
  public void removeModeChangeListener(ModeChangeListener listener) {
        getEditor().removeModeChangeListener(listener);
    }

    ////////////////////////////////////////////////////////////////
    // graph operations

    /** Does nothing. */
  public void layoutGraph() {}

  /** Replace the current selection with the given Fig. */
  public void select(Fig f) {
        if (f == null)
            deselectAll();
        else
            _editor.getSelectionManager().select(f);
    }

    /** Replace the current selection with the figs of the owners. */
  public void selectByOwner(Object owner) {
        Layer lay = _editor.getLayerManager().getActiveLayer();
        if (lay instanceof LayerDiagram)
            select(((LayerDiagram) lay).presentationFor(owner));
    }

    /** Replace the current selection with the figs of the owners. */
  public void selectByOwnerOrFig(Object owner) {
        if (owner instanceof Fig)
            select((Fig) owner);
        else
            selectByOwner(owner);
    }

    /** Replace the current selection with the figs of the owners. */
  public void selectByOwnerOrNoChange(Object owner) {
        Layer lay = _editor.getLayerManager().getActiveLayer();
        if (lay instanceof LayerDiagram) {
            Fig f = ((LayerDiagram) lay).presentationFor(owner);
            if (f != null)
                select(f);
        }
    }

    /** Remove the given Fig from the current selection. */
  public void deselect(Fig f) {
        _editor.getSelectionManager().deselect(f);
    }

    /** Modify the given Fig selection status (add or remove it depending on
     *  its current status. */
  public void toggleItem(Fig f) {
        _editor.getSelectionManager().toggle(f);
    }

    /** Make the current selection have nothing in it. */
  public void deselectAll() {
        _editor.getSelectionManager().deselectAll();
    }

    /** Replace the current selection with the given objects. */
  public void select(Vector items) {
        _editor.getSelectionManager().select(items);
    }

    /** Modify the selection status of the given items. */
  public void toggleItems(Vector items) {
        _editor.getSelectionManager().toggle(items);
    }

    /** Return the vector of currently selected items. */
  public Vector selectedFigs() {
        return _editor.getSelectionManager().getFigs();
    }
    
    /**
     * Sets the default size to be used for all DrawingPanels created.
     *
     * @param width
     *            the width to be used when a DrawingPanel is created
     * @param height
     *            the height to be used when a DrawingPanel is created
     */
    public void setDefaultSize(int width, int height) {
        setDefaultSize(new Dimension(width, height));
    }
    
    /**
    * Sets the default size to be used for all DrawingPanels created.
    *
    * @param dim
    *            the Dimension to be used when a DrawingPanel is created
    */
    public void setDefaultSize(Dimension dim) {
        _defaultSize = dim;
    }
    
    /**
     * Gets the default size used for all DrawingPanels created.
    */
    public Dimension getDefaultSize() { return _defaultSize; }

    

/**
 * @return the drawingMediator
 */
public DrawingMediator getDrawingMediator() {
	return drawingMediator;
}

/**
 * @param drawingMediator the drawingMediator to set
 */
public void setDrawingMediator(DrawingMediator drawingMediator) {
	this.drawingMediator = drawingMediator;
}

/**
 * @return the processMediator
 */
public ProcessMediator getProcessMediator() {
	return processMediator;
}

/**
 * @param processMediator the processMediator to set
 */
public void setProcessMediator(ProcessMediator processMediator) {
	this.processMediator = processMediator;
}

public void addSubprocessDrawingPanel(DefaultMutableTreeNode processNode, DrawingPanel drawingPanel) {
	subprocessDrawingPanels.put(processNode, drawingPanel);
}
 


/**
 * The order matters: the panel and its descendants are closed first, then mediator entries and
 * parent links are removed. The remove on the values view finds nothing after the key was removed.
 */
public void removeSubprocessDrawingPanel (Object processNode) 
{
	DrawingPanel drawingPanel = (DrawingPanel) subprocessDrawingPanels.get(processNode);
	// The drawing panel might not exist, e.g. if it was already closed
	// or the tree node never had a drawing panel.
	if (drawingPanel == null)
		return;
	
	// Closing recurses through the descendants before the maps are pruned, so every panel still in
	// the maps gets closed.
	drawingPanel.closeDescendantDrawingPanels();
	
	this.removeAllDescendantDrawingPanels(drawingPanel);
	subprocessDrawingPanels.remove( processNode );
	drawingMediator.removeFromDrawingPanelMap(processNode);
	getSubprocessDrawingPanels().remove(drawingPanel);
	drawingPanel.setParentDrawingPanel( null );
}

public DrawingPanel getSubprocessDrawingPanel(Object processNode) 
{
	return (DrawingPanel)subprocessDrawingPanels.get(processNode);
}

public Collection getSubprocessDrawingPanels() 
{
	return subprocessDrawingPanels.values();
}

public void closeDescendantDrawingPanels() 
{
	Iterator iterator = getSubprocessDrawingPanels().iterator();
	while (iterator.hasNext())
	{
		((DrawingPanel)iterator.next()).closeDescendantDrawingPanels();
	}
	// Each panel asks the frame to remove itself after its children, so deeper panels close first.
	DesignerFrameListener.getFrame().removeDrawingPanel(this, false);
}


    /**
     * Recursively removes all descendant drawing panels of the given
     * drawing panel and drops them from the drawing mediator map.
     * 
     * @param subprocessDrawingPanel
     */
    private static void removeAllDescendantDrawingPanels ( 
        DrawingPanel subprocessDrawingPanel) 
    {
        DrawingMediator dm = subprocessDrawingPanel.getDrawingMediator();
        
        Iterator iter = subprocessDrawingPanel.getSubprocessDrawingPanels().iterator();
        while (iter.hasNext()) {
            subprocessDrawingPanel = (DrawingPanel)iter.next();
            removeAllDescendantDrawingPanels(subprocessDrawingPanel);
            
            // Remove all descendant drawingPanels
            iter.remove();
            
            // Remove from drawing mediator map, and zero out parent reference.
            subprocessDrawingPanel.setParentDrawingPanel(null);
            dm.removeFromDrawingPanelMap(subprocessDrawingPanel.getProcessNode());
        }

    }

/**
 * @return the processNode
 */
public DefaultMutableTreeNode getProcessNode() {
	return processNode;
}

/**
 * @param processNode the processNode to set
 */
public void setProcessNode(DefaultMutableTreeNode processNode) {
	this.processNode = processNode;
}


/**
 * @return the startNode's figure, so we can do hit tests on it at validation time.
 */
public Fig getStartFig() {
    return startNode.getStartFig();
}

/**
 * @return the stopNode's figure, so we can do hit tests on it at validation time.
 */
public Fig getStopFig() {
    return stopNode.getStopFig();
}

public void componentHidden(ComponentEvent e) {}

public void componentMoved(ComponentEvent e) {}

public void componentResized(ComponentEvent e) {
	// keep the drawing fitted to the window
	if (curZoomFactor.compareTo(ZoomToolbar.ZOOM_TO_FIT_STR) == 0) {
		// A fit-to-window zoom is recomputed on each resize. tb_zoom is assumed to be set here,
		// unlike in componentShown, which checks it.
		tb_zoom.doZoom(); //redo the zoom
	}
}

public void componentShown(ComponentEvent e) {
	if (null != tb_zoom) {
		// The zoom toolbar is shared by all panels and is loaded with this panel's zoom list and
		// factor when the panel is shown.
		tb_zoom.setCustomZoom(myZoomFactors);
		tb_zoom.setZoomFactor(curZoomFactor);
		tb_zoom.setCurrentDrawingPane(this);
	}
	
	// Setup titlebar and path
	DrawingMediator drawingMediator = getDrawingMediator();
	String title = DesignerFrame.APP_NAME;
	boolean isRootDrawingPanel =
		drawingMediator.getProcessFromMap(this).getParent() == null;
	if (isRootDrawingPanel) {
		title += APP_ROOTPROCESS_DELIMITER + getSourceFile();
	} else {
		DefaultMutableTreeNode rootNode = drawingMediator.getProcessTree().getRootNode();
		DrawingPanel rootDP = (DrawingPanel) drawingMediator.getDrawingPanelMap().get(rootNode);
		title += APP_ROOTPROCESS_DELIMITER + rootDP.getSourceFile();
	}
	DesignerFrameListener.getFrame().setTitle(title);
	
	//	Also, set up the process tree and make it available to all other structs that may need it.
	DesignerFrameListener.getFrame().setTree( drawingMediator.getProcessTree() );
	DesignerGlobals.setProcessTree( DesignerGlobals.getDesignerFrame().getTree() );
	
	// Set up savability capability status from DrawingPanel to DesignerFrame.
	DesignerFrameListener.getFrame().setSavingEnabled( isSavingRequired() );
	
	// Set up whether upload is done from root or others.
	DesignerFrameListener.getFrame().setUploadingEnabled( isRootDrawingPanel );
	
	// Showing a panel makes it current, so later commands act on it.
	DesignerFrameListener.setCurrentDrawingPanel( this );
}

public void setCurrentZoomFactor(String zoomfactor) {
	curZoomFactor = zoomfactor;
}

/**
 * Scrolls to (make visible) the rectangle supplied
 * @see javax.swing.JComponent#scrollRectToVisible(java.awt.Rectangle)
 */
public void scrollRectToVisible(Rectangle aRect){
	// Moves the view so the rectangle's corner is at the top-left. Unlike JComponent, it scrolls
	// even when the rectangle is already visible.
	_scroll.getViewport().setViewPosition(new Point(aRect.x, aRect.y));
}

/**
 * Replace the status name on all ConnectorLines in this drawing panel. 
 * Replace the corresponding toolTip contents to reflect new path.
 * @param oldStatus
 * @param newStatus
 * @param path
 */
public void replaceStatusName(String oldStatus, String newStatus, String path) {
	// Every connector label whose text equals the old status is renamed and repainted. The tooltip
	// path of each connector is updated whether or not a label matched.
	Enumeration figs = _editor.figs();
	while (figs.hasMoreElements()) {
  	   	Fig fig = (Fig)figs.nextElement();
  		if (fig instanceof ProcessNodeLine) {
  			Vector v = ((FigEdge) fig ).getPathItemFigs();
  			for (int i = 0; i < v.size(); i++) {
  				if (v.elementAt(i) instanceof FigText) {
  					FigText ft = ((FigText)v.elementAt(i));
  					if (Objects.equals(ft.getText(), oldStatus)) {
						ft.setText(newStatus);
						getEditor().damaged(ft.getBounds());
  					}
  				}
  			}
  			((ProcessNodeLine)fig).setTipString(path);
  		}
	}
}

/**
 * Reset the status that is assigned to any connectors in this drawing
 * which has the target status.
 * Call this method when a status is being deleted.
 * @param target The target status to check for.
 */
public void resetConnectorStatus(Status target) {
	Enumeration figs = _editor.figs();
	while (figs.hasMoreElements()) {
  	   	Fig fig = (Fig)figs.nextElement();
  		if (fig instanceof ProcessNodeLine) {
  			ProcessNodeLine seLine = (ProcessNodeLine)fig;
			Status status = 
			 (Status) 	( (ConnectionEdge) seLine.getOwner()) .getProcessMediationObject();
  			// Connectors without a status, or with another status, are skipped. Matches revert to
  			// the "any status" label through CmdChangeStatus.
  			if (status == null || !status.equals(target))
  				continue;
			new CmdChangeStatus(
			   				seLine,
							DesignerMsg.getMessage( "drawing_anyStatus_txt" ),
							DesignerMsg.getMessage( "menuItem_anyStatus_txt" ) ).doIt();
  			seLine.damage();
  		}
	}
}

/**
 * Set the state of the drawing panel as modified or not.
 * Decide whether it is necessary to enable the save option.
 * @param status
 */
public void setShouldSave(boolean status) {
	fileWasDamaged = status;
    // The flag is stored even without a frame listener. Panels built by the constructors that set
    // no listener never propagate or touch the frame.
    if ( designerFrameListener == null )
        return; 
    
	// A subprocess drawing panel must set its root's status to the
	// incoming status.
	if (status && getParentDrawingPanel() != null) {
		getRootDrawingPanel().setShouldSave( status );
	}
	
	// If we are marking this drawing paneL's file as not currently
	// requiring a save, that means its just been saved. Therefore
	// subprocess drawings must also be marked as such.
	if (!status) {
		Collection children = this.getSubprocessDrawingPanels();
		Iterator iter = children.iterator();
		while (iter.hasNext()) {
			DrawingPanel dp = (DrawingPanel)iter.next();
			// Only flag direct children.
			if (dp.getParentDrawingPanel() == this) {
				dp.setShouldSave( false );
			}
		}
	}
	
    // The frame's save action follows the panel that called last, even if that panel is not the
    // one on show.
    DesignerFrameListener.getFrame().setSavingEnabled(status);
}

public boolean isSavingRequired() {
	return fileWasDamaged;
}

/**
 * Set the name of the file this drawingpanel has
 * been loaded from.
 * @param filepath whose name to set up
 */
public void setSourceFile(String filepath) {
	sourceFile = filepath;
}

/**
 * Returns the name of the file this drawingpanel has
 * been loaded from, or the process label if no file
 * name is set.
 * @return the name of the file this drawingpanel has
 * been loaded from
 */
public String getSourceFile() {
	// An empty source file means the drawing was never saved or loaded. The process label is used
	// instead, so the title always names something.
	if (sourceFile.length() == 0) {
		return getDrawingMediator().getProcessFromMap(this).getLabel();
	}
	return sourceFile;
}

/**
    * Currently has no effect.
    * @param modified true if the drawing panel has been modified since last save
    **/
public void setModified(boolean modified)
{

}

/**
 * Method reloads the UI through the Designer Properties file
 * 
 */
public static void loadUI(Properties config) {
	DISPLAY_GRID = (Boolean.valueOf(
			config.getProperty("DRWPANEL_SHOWGRID", "true"))).booleanValue(); 
	
	BACKGROUNDCOLOR = 
		Utils.makeColorFromString(
				config.getProperty("DRWPANEL_BGCOLOR", "255 255 255"));
	
	GRIDCOLOR = Utils.makeColorFromString(
			config.getProperty("DRWPANEL_GRIDCOLOR", "200 200 200"));

	String strNum = config.getProperty("DRWPANEL_WIDTH", "6000");
	int width = 0;
	// A malformed number falls back to 6000, the same value as the missing-key default.
	try {
		width = Integer.parseInt(strNum);
	} catch (Exception e) {
		width = 6000;
	}
	
	strNum = config.getProperty("DRWPANEL_HEIGHT", "6000");
	int height = 0;
	try {
		height = Integer.parseInt(strNum);
	} catch (Exception e) {
		height = 6000;
	}
	
	// This replaces the shared default used by panels created later; panels that already exist
	// keep their size.
	_defaultSize = new Dimension(width, height);
}


public static void saveUI(Properties config) {
	// Width and height are read by loadUI but not written here.
	config.setProperty("DRWPANEL_SHOWGRID", String.valueOf(DISPLAY_GRID)); 

	config.setProperty("DRWPANEL_BGCOLOR", 
			Utils.makeStringFromColor(BACKGROUNDCOLOR));
	
	config.setProperty("DRWPANEL_GRIDCOLOR", 
			Utils.makeStringFromColor(GRIDCOLOR));
}

public Vector getPopUpActions(MouseEvent me) {
	Vector popUpActions = new Vector();
	
	DesignerCmdGenEdit actionCmd;

	// The code numbers are commands understood by DesignerCmdGenEdit. On the empty-canvas menu
	// only paste, code 3, can be enabled.
	actionCmd = new DesignerCmdGenEdit(null, 2, this, me.getPoint());
	actionCmd.setEnabled(false);
	popUpActions.addElement(actionCmd);
	
	actionCmd = new DesignerCmdGenEdit(null, 1, this, me.getPoint());
	actionCmd.setEnabled(false);
	popUpActions.addElement(actionCmd);
	
	// paste, enabled only when the local clipboard has contents
	actionCmd = new DesignerCmdGenEdit(null, 3, this, me.getPoint());
	actionCmd.setEnabled(DesignerFrameListener.getLocalClipboard().getContents(this) != null);
	popUpActions.addElement(actionCmd);
	
	actionCmd = new DesignerCmdGenEdit(null, 0, this, me.getPoint());
	actionCmd.setEnabled(false);
	popUpActions.addElement(actionCmd);

	actionCmd = new DesignerCmdGenEdit(null, 5, this, me.getPoint());
	actionCmd.setEnabled(false);
	popUpActions.addElement(actionCmd);
	return popUpActions;
}


    /**
     * @param toolbar
     */
    public static void setZoomToolbar(ZoomToolbar toolbar) {
        tb_zoom = toolbar;
    }
    
    public boolean testDropTarget( DesignerTransferable dropObject, Point location) {
        return _drawingPane.testDropTarget(dropObject, location);
    }
    
    public void close() {
        closeDescendantDrawingPanels();
        removeComponentListener( this );
    	// _drawingPane is removed from this panel and then set to null. Later calls that use it,
    	// such as addMouseListener, bindKey or testDropTarget, would throw.
    	remove( _drawingPane );
        _drawingPane = null;
        removeAll();
        removeComponentListener( this );
    }

    public void focusGained(FocusEvent e) {
    	// Hands focus to the inner pane, which owns the key bindings.
    	_drawingPane.grabFocus();
    }

    public void focusLost(FocusEvent e) {
    }

    public void rebuildActivityTerminatorId(int figTerminatorCount) {
        Enumeration enumeration = _editor.figs();
        int newIdStart = 0;
        Fig fig = null;
        while (enumeration.hasMoreElements()) {
            fig = (Fig) enumeration.nextElement();
            // Ids are assigned in the editor's figure order, so they are dense from 0 but may
            // differ from earlier ids. The argument is not used.
            if (fig instanceof FigActivityTerminator)
                 ((FigActivityTerminator)fig).setMetaObject(String.valueOf(newIdStart++));
        }
        // The post-increment's own effect is discarded; the counter becomes the number of
        // terminators, so the next id continues after the renumbered ones. Three terminators get
        // ids 0, 1 and 2, and the counter becomes 3.
        activityTerminatorCount = newIdStart++;
    }
    
    public int getNextActivityTerminatorId() {
        // Returns the current id and then advances, so successive calls hand out distinct ids.
        return activityTerminatorCount++;
    }
    
    /**
     * Scroll the viewport center to the center of the given process Fig if exists in this drawing
     * and set the graph select manager to select it.
     * @param processFig the given process Fig to track.
     */
    public void showAndSelectProcessFigure(Fig processFig) {
        if (processFig == null) 
            return;
        
        // Check to see whether processFig belongs to this drawing panel's editor
        Enumeration enumeration = getEditor().figs();
        boolean found = false;
        while ( enumeration.hasMoreElements() && !found) {
            Fig fig = (Fig) enumeration.nextElement();
            if ( fig.equals( processFig) ) {
                found = true;
            }
        }
        // Nothing scrolls or changes selection for a figure that belongs to another drawing.
        if (!found) 
            return;
        
        Rectangle visibleRect = _drawingPane.getVisibleRect();
        Rectangle figBounds = processFig.getBounds();
        
        // Scale the figure bounds to the current zoom level
        double zoomFactor = getEditor().getScale();
        // Figure bounds are in model units but the viewport is in pixels, so they are multiplied
        // by the editor scale; at 1.5 an x of 200 becomes 300.
        figBounds.setBounds(
                (int) (zoomFactor * figBounds.x), (int) (zoomFactor * figBounds.y), 
                (int) (zoomFactor * figBounds.width), (int) (zoomFactor * figBounds.height));
        
        int vrWidth = visibleRect.width;
        int vrHeight = visibleRect.height;
        if (vrWidth > figBounds.width && vrHeight > figBounds.height) {
            // When the figure fits in the view, its rectangle is grown to the view size, so
            // scrolling to its corner centres the figure. A 100x50 figure in an 800x600 view grows
            // by 350 and 275 on each side.
            figBounds.grow( (int) ((vrWidth - figBounds.width) / 2.0F), (int) ((vrHeight - figBounds.height) / 2.0F) );
            // Growing can push the corner negative near the origin, and that is clamped to 0, so
            // figures near the top-left are not centred.
            if (figBounds.x < 0) {
                figBounds.setLocation(0, figBounds.y);
            }
            if (figBounds.y < 0) {
                figBounds.setLocation(figBounds.x, 0);
            }
        }
        scrollRectToVisible(figBounds);
        
        SelectionManager sm = getEditor().getSelectionManager();
        sm.select(processFig);
        
        // Change custom selection handlers color appropriately.
        DesignerGlobals.getPrefs().setHandleColor( FOCUSED_HANDLEBOX_COLOR );
    }
    
    /***
     * 
     * Method gets the title of our DrawingPanel.
     * It scans all process parents given a corresponding process
     * mediation object.
     * 
     * @return the process label, prefixed by the labels of its parents
     *         unless getProcessNameOnly is set
     */
    public String getTitle(boolean getProcessNameOnly) {
        DrawingMediator drawingMediator = getDrawingMediator();
        com.torrovo.nxj.bpm.engine.processMediation.Process process =
            drawingMediator.getProcessFromMap(this);
        String title = process.getLabel();
        
        // Scan all parent processes and construct title as P1:P2:P3:...
        while ( !getProcessNameOnly && process.getParent() != null) {
            BPMObjectId id = process.getParent();
            process = (com.torrovo.nxj.bpm.engine.processMediation.Process) 
                            id.dereference(
                                DrawingPanel.processClass == null  ?
                                    DrawingPanel.processClass = DrawingPanel.classForName("com.torrovo.nxj.bpm.engine.processMediation.Process")
                                    : 
                                    DrawingPanel.processClass,
                                drawingMediator.getProcessMediationMap());
            title = process.getLabel() + PROCESSNAME_DELEMITER + title;
        }
        return title;
    }
    
    public String getTitle() {
        return getTitle(false);
    }

    /**
     * @param dp set this parent drawing panel to dp
     */
    public void setParentDrawingPanel(DrawingPanel dp) {
        parentDrawingPanel = dp;
    }
    
    /**
     * @return this parent drawing panel
     */
    public DrawingPanel getParentDrawingPanel() {
        return parentDrawingPanel;
    }
    
    /**
     * 
     * @return this drawing's root.
     */
    public DrawingPanel getRootDrawingPanel() {
        DrawingPanel rootDP = this;
        
        // Follows parent links until one is null. A cycle in parent links would loop forever.
        while (rootDP.getParentDrawingPanel() != null) {
            rootDP = rootDP.getParentDrawingPanel();
        }
        
        return rootDP;
    }
    
    /**
     * A missing class is an unrecoverable setup error, so it becomes an Error instead of a checked
     * exception.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    //------------- Private classes ----------
    /**
     * The pane inside the scroll pane of a DrawingPanel on which the
     * editor paints the drawing. It also accepts drops.
     */
    private static class DrawingPanelInternalPane extends JPanel 
        implements DropTargetListener, FocusListener {
        // The editor that owns this panel.
        protected DesignerEditor _editor;
        
        private Color bgcolor;
        private GradientPaint gradientPaint;
        
        private DrawingPanel _myDrawingPanel;
        
        private DragSource dragSource;
        private DragGestureListener dgListener;

        static final long serialVersionUID = -5067026168452437942L;
        
        /**
         * Both owner and _myDrawingPanel are set from constructor arguments; DrawingPanel passes
         * itself for both.
         */
        private final DrawingPanel owner;
        
        /**
         * Open a drawing canvas on the given editor.
         */
        public DrawingPanelInternalPane(DrawingPanel owner, Editor e, DrawingPanel drawingPanel) {
            super();
            this.owner = owner;
            _editor = (DesignerEditor) e;
            // A null layout lets figures be placed by the editor's coordinates rather than by a
            // layout manager.
            setLayout(null);
            setDoubleBuffered(true);
            setBorder(BorderFactory.createEtchedBorder());
            // The grid flag and background colour are read once here, so later loadUI calls affect
            // only panes created after them.
            _editor.setGridHidden(!DISPLAY_GRID);
            bgcolor = BACKGROUNDCOLOR;
            setBackground(bgcolor);
            initDragNDrop();
            _myDrawingPanel = drawingPanel;
            
            // Add focus listener to see if DrawingHandlebox color must be changed
            addFocusListener( this );
        }

        /** Used by _drawingPane: can we have keyboard focus? */
        public boolean isFocusable() { return true; }
        
        /** 
         * Sets the focus color to blue.
         * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
         */
        public void focusGained(FocusEvent e) { 
            // Change color of selected handleboxes
            DesignerGlobals.getPrefs().setHandleColor( FOCUSED_HANDLEBOX_COLOR );
            
            // Repaint so that changes takes effect immediately.
            _editor.damageAll();
        }

        /**
         * Sets back the original focus color 
         * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
         */
        public void focusLost(FocusEvent e) { 
            // The handle colour belongs to shared preferences, not to this pane, so losing focus
            // here recolours handles wherever those preferences are used.
            DesignerGlobals.getPrefs().setHandleColor( UNFOCUSED_HANDLEBOX_COLOR );
            
            // Repaint so that changes takes effect immediately.
            _editor.damageAll();
        }
        
        public void paintComponent(Graphics g)
        {
                    ((Graphics2D)g).setColor(bgcolor);
                    ((Graphics2D)g).fillRect(0, 0, this.getWidth(), this.getHeight());
            _editor.paint(g);
        }
        
        /**
         * Get an appropriate Graphics to draw on, clipped to the visible
         * part of the viewport.
         */
        public Graphics getGraphics() {
            Graphics res = super.getGraphics();
            
            // super.getGraphics() returns null when the component is not displayable, and null is
            // passed straight back.
            if (res == null) {
                return res;
            }
            
            Component parent = getParent();
            if (parent instanceof JViewport) {
                JViewport view = (JViewport) parent;
                Rectangle bounds = view.getBounds();
                Point pos = view.getViewPosition();
                // Clips to the viewport's visible area in view coordinates, widened by one pixel
                // on each side. A viewport at (0,0) sized 800x600 and scrolled to (100,50) clips
                // to (99,49,801,601).
                res.clipRect(
                        bounds.x + pos.x - 1,
                        bounds.y + pos.y - 1,
                        bounds.width + 1,
                        bounds.height + 1);
            }
            return res;
        }
        
        public Point getToolTipLocation(MouseEvent event) {
            // The tooltip position is computed on the event after the current editor retranslates
            // it, which may not be this pane's editor.
            event = Globals.curEditor().retranslateMouseEvent(event);
            return super.getToolTipLocation(event);
        }
        
        public void setToolTipText(String text) {
            // don't display an empty tooltip text
            if ("".equals(text))
                text = null;
            
            putClientProperty(TOOL_TIP_TEXT_KEY, text);
            ToolTipManager toolTipManager = ToolTipManager.sharedInstance();
            // Registering again on every call is harmless because the shared manager keeps a
            // single registration per component.
            toolTipManager.registerComponent(this);
        }
     
        
        /** Used by _drawingPane: should we handle key and mouse input ourselves? */
        public boolean isManagingFocus() {
            return true;
        }
        
        public boolean isFocusTraversable() {
            return true;
        }
        
        public void dragEnter(DropTargetDragEvent dtde) {}

        public void dragOver(DropTargetDragEvent dtde) {
            Point location = dtde.getLocation();
            
            DesignerTransferable pastable = (DesignerTransferable)DesignerFrameListener.getCurrentDraggable();
            
            if (pastable == null)
                return;
            
            // The transfer data holds the intended object.
            Object realPastable = null;
            // The frame listener holds the object being dragged; a ClipPadSelection is unwrapped
            // by trying the drawing-item flavor first, then the tree-item flavor, and finally the
            // folder flavor.
            if (pastable instanceof ClipPadSelection) {
                realPastable = ((ClipPadSelection)pastable).getTransferData(ClipPadSelection.drawingItemFlavor);

                // Wasn't a drawn element, try TreeItemFlavor
                if (realPastable == null) {
                    realPastable = ((ClipPadSelection)pastable).getTransferData(ClipPadSelection.treeItemFlavor);
                    
                    if (realPastable != null)
                        pastable = (DesignerTransferable) realPastable;
                }
                else {
                    pastable = (DesignerFigSelection) realPastable;
                }
                
                // Other check, to eliminate case of Folder
                if ( realPastable == null ) {
                    realPastable = (ClipPadSelection) pastable;
                    Object cpSelection = 
                        ( (ClipPadSelection) realPastable ).getTransferData(ClipPadSelection.folderFlavor);
                    // Folders are refused while hovering, matching the check in drop().
                    if ( cpSelection instanceof DefaultMutableTreeNode ) {
                        DesignerFrameListener.setIsDropTargetAccepted(false);
                        return;
                    }
                    pastable = ( (DesignerTransferable ) cpSelection );
                }
            }
            
            boolean result = testDropTarget(pastable, location);
            // Only the frame listener's flag records acceptance; the DropTargetDragEvent is
            // neither accepted nor rejected here.
            DesignerFrameListener.setIsDropTargetAccepted( result );
        }

        public void dropActionChanged(DropTargetDragEvent dtde) {}

        public void dragExit(DropTargetEvent dte) {
            // Leaving the pane clears acceptance, so a stale true does not survive outside the
            // drawing.
            DesignerFrameListener.setIsDropTargetAccepted(false);
         }

        public void drop(DropTargetDropEvent dtde) {
            DesignerTransferable sTransferable = (DesignerTransferable)DesignerFrameListener.getCurrentDraggable();
            // The drag is marked finished before any check, so every return path below leaves no
            // drag in progress.
            DesignerFrameListener.setDragInProgress(false, null);
            
            if ( sTransferable == null )
                return;
            
            Object realPastable = null;
            if (sTransferable instanceof ClipPadSelection) {
                realPastable = ((ClipPadSelection)sTransferable).getTransferData(ClipPadSelection.drawingItemFlavor);
                
                // Wasn't a drawn element, try TreeItemFlavor
                if (realPastable == null)
                    realPastable = ((ClipPadSelection)sTransferable).getTransferData(ClipPadSelection.treeItemFlavor);
                
                if (realPastable == null) {
                    // The selection is cloned before its folder flavor is read, so the object held
                    // by the frame listener is not the one queried.
                    realPastable = ((ClipPadSelection)sTransferable).clone();
                    Object cpSelection = 
                        ( (ClipPadSelection) realPastable ).getTransferData(ClipPadSelection.folderFlavor);
                    // A folder tree node cannot be dropped on a drawing; the drop is refused and
                    // nothing is pasted.
                    if ( cpSelection instanceof DefaultMutableTreeNode ) {
                        DesignerFrameListener.setIsDropTargetAccepted(false);
                        return;
                    }
                    else {
                        realPastable = cpSelection;
                    }
                }
                
                // The unwrapped drawing, tree or folder data replaces the selection.
                sTransferable = ( (DesignerTransferable)realPastable );
            }
            
            Point location = new Point(dtde.getLocation());
            double scale = _editor.getScale();
            // Converts the screen drop point to model coordinates by dividing by the editor scale;
            // at scale 2.0 a drop at (400, 300) becomes (200, 150). The hit test and the paste
            // below both use this scaled point.
            location.setLocation(location.x / scale, location.y / scale);
            
            // testDropTarget scales the point it gets, so pass a copy of the unscaled drop location
            boolean dropTargetAccepted = testDropTarget(sTransferable, new Point(dtde.getLocation()));
            DesignerFrameListener.setIsDropTargetAccepted(dropTargetAccepted);
            if (!dropTargetAccepted)
                return;

            Fig fig = _editor.hit(location);

            if ((fig != null) && (fig instanceof ProcessFig)) {
                // A drop onto a ProcessFig goes through the local clipboard so the paste command
                // can read it. The clipboard is cleared again afterwards, so the drop does not
                // leave content for a later paste.
                DesignerFrameListener.getLocalClipboard().setContents(sTransferable, null);
                (new DesignerCmdPaste(fig, _myDrawingPanel)).doIt();
                DesignerFrameListener.getLocalClipboard().setContents(null, null);
            } else if (sTransferable instanceof DesignerFigSelection ||
                    	sTransferable instanceof ProcessTreeSelection) { // ProcessTree D&D case.
                // Paste the dropped selection where the drop is.
                DesignerFrameListener.getLocalClipboard().setContents(sTransferable, null);
                (new DesignerCmdGenEdit(null, 3, _myDrawingPanel, location)).doIt();
                DesignerFrameListener.getLocalClipboard().setContents(null, null);
            }
           
        }

        private void initDragNDrop() {
            // Creating the DropTarget registers this pane as its own drop listener; the instance
            // itself is not stored.
            new DropTarget(this, this);
        }
        
        private boolean testDropTarget( DesignerTransferable dropObject, Point location) {
            // Because scaling is needed.
            double scale = _editor.getScale();
            // This divides the caller's Point in place, so callers that reuse the point afterwards
            // see it scaled. dragOver passes the live event location and the drop path passes a
            // copy.
            location.setLocation(location.x / scale, location.y / scale);
            if ( dropObject == null )
                return false;
            // A drawn selection is accepted only over empty canvas. A process tree item is
            // accepted over a ProcessFig, or over empty canvas when its data is a Process.
            // Anything else, including null, is refused.
            if ( ( dropObject instanceof DesignerFigSelection )
					&& ( _editor.hit( location ) == null ) ) {
				return true;
            }
            // ProcessTree D&D Set.
            else if ( 
                ( dropObject instanceof ProcessTreeSelection ) && ( _editor.hit( location ) instanceof ProcessFig )  ) {

                ( (ProcessTreeSelection) dropObject ).getAvailableTransferData();
                return true;
            }
            else if (
                ( dropObject instanceof ProcessTreeSelection ) && 
                 ( ( (ProcessTreeSelection) dropObject ).getAvailableTransferData() instanceof com.torrovo.nxj.bpm.engine.processMediation.Process ) &&
                    ( _editor.hit( location ) == null ) ) {
                return true;
            }
            
            return false;
        }
        
        public void scrollRectToVisible(Rectangle aRect){
            // The scroll pane scrolls as little as needed to show the rectangle.
            owner._scroll.scrollRectToVisible(aRect);
        }

    }

 

}
