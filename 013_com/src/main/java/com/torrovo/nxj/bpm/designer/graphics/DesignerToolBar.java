/*
 * Builds the BPM Designer toolbar as a single row of flat toggle buttons, one per editing mode or
 * node type. Each button gets the adapter as its action listener and is stored in the adapter's
 * button-to-command map, paired with a command that sets a mode or creates a node. A ButtonGroup
 * keeps one button pressed at a time, and the select button starts pressed and is the adapter's
 * default. The node and mode classes are loaded by name on first use and cached in static fields
 * shared by every toolbar instance.
 */
package com.torrovo.nxj.bpm.designer.graphics;

import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.drawing.cmd.DesignerCmdCreateNode;
import com.torrovo.nxj.bpm.designer.drawing.cmd.DesignerCmdSetMode;
import com.torrovo.nxj.bpm.designer.listeners.DesignerToolbarAdapter;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import org.tigris.gef.base.Cmd;
import org.tigris.gef.util.ResourceLoader;

/**
 * Class DesignerToolBar A version of the GEF ToolBar class customized to suit BPM Designer.
 * 
 */
@SuppressWarnings({"serial"})
public class DesignerToolBar extends JPanel implements MouseListener {
    
    /**
     * Callback adapter, holds all the action-handling code and
     * data for respective actions.
     */    
    private DesignerToolbarAdapter adapter;
    
    // Holds all the toolbar's buttons, so selecting one deselects whichever was pressed before;
    // unpressAllButtons depends on this.
    private ButtonGroup btnGrp = new ButtonGroup();
    
    private static final Color selectedBack = SystemColor.controlShadow;
    private static final Color buttonBack = SystemColor.control;
    private static JButton defaultButton = null;
    // Static, so every instance shares it. initComponents assigns it before any initButton call
    // reads it.
    private static GridBagConstraints myGridBagConstraints;
    // Incremented once per initButton call; after construction it is 11.
    private int btnCount = 0;
    
     // Canned references to the designer mode and node classes.
     static Class designerModeSelectClass = null;
     static Class designerModeDragScrollClass = null;
     static Class activityNodeClass = null;
     static Class connectionNodeClass = null;
     static Class logicNodeClass = null;
     static Class swimLaneSelectClass = null;
     static Class noteFigNodeClass = null;
     static Class joinBarNodeClass = null;
     static Class figDecisionNodeClass = null;
     static Class timerToolNodeClass = null;
     static Class stopNodeClass = null;



    /**
     * The constructor.
     *
     * Receives callback adapter.
     *
     * @param adapter Simple adapter containing all data/logic, passed in from the caller.
     */
    public DesignerToolBar(DesignerToolbarAdapter adapter){
        // The adapter must be set before initComponents, which reads its command map and registers
        // it as the listener for every button.
        this.adapter = adapter;
        initComponents();
    }
    

    /**
     * Init industry-standard toolbar buttons and button icons.
     * Init specialised Designer buttons and button icons.
     */
    private void initComponents() {
        // One constraints object serves all buttons. Relative gridx and gridy place each button
        // after the previous one, fill NONE keeps each at its natural size, and the insets give 2
        // pixels above and below and 1 at each side.
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = myGridBagConstraints = new GridBagConstraints(); 
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.insets = new Insets(2,1,2,1);
        gbc.ipadx = 0;
        gbc.ipady = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        this.setLayout(gbl);
        // The gif extension and the image folder are registered before any lookupIconResource
        // call, so names such as "select" resolve to images in that folder.
        ResourceLoader.addResourceExtension("gif");
        ResourceLoader.addResourceLocation("/com/torrovo/nxj/bpm/designer/images");
        AbstractButton abstractBtn = null;
        // The adapter's own map is filled in place, with buttons as keys and commands as values;
        // setToolbarEnabled later walks its keys.
        Map buttonCommands = adapter.getButtonCommandsMap();
        Cmd cmd = null;
        
        // -- Standard buttons ----------------------------------------------------------------
        
        // -- Select Mode ------------------------------------------------------
        ImageIcon icon = ResourceLoader.lookupIconResource("select");
        String toolTip = DesignerMsg.getMessage("toolbar_select_tip");
        // The button is set selected before initButton puts it in the group. Because it is the
        // first member, the group keeps it as the pressed button.
        abstractBtn = new FlatToggleButton(icon, toolTip);
        // Set up select as default state
        abstractBtn.setSelected(true);
        // Make this button selected on startup
        initButton(abstractBtn, "select", toolTip);
        // Uses the class cached in the static field, loading it by name only when the field is
        // still null; each mode and node class below follows this pattern.
        cmd = new DesignerCmdSetMode(designerModeSelectClass == null ? designerModeSelectClass=loadClass("com.torrovo.nxj.bpm.designer.drawing.base.DesignerModeSelect") : designerModeSelectClass, "select");
        buttonCommands.put(abstractBtn, cmd);
        // Set default button for toggle.
        adapter.setDefaultButton(abstractBtn);
        
        // -- Drag Scroll Mode ------------------------------------------------------
        icon = ResourceLoader.lookupIconResource("hand16");
        toolTip = DesignerMsg.getMessage("toolbar_handtool_tip");        
        abstractBtn = new FlatToggleButton(icon, toolTip);
        initButton(abstractBtn, "hand", toolTip);
        cmd = new DesignerCmdSetMode(designerModeDragScrollClass == null ? designerModeDragScrollClass=loadClass("com.torrovo.nxj.bpm.designer.drawing.base.DesignerModeDragScroll") : designerModeDragScrollClass, "hand tool");
        buttonCommands.put(abstractBtn, cmd);
        
        // -- Activity Node Mode ------------------------------------------------------
        // The special feature here is that the activity toolbar button should pick up its
        // icon from the process explorer tree activity node icon
        icon = ProcessTree.getTreeCellRenderer().getActivityImg(); 
        // When the tree renderer supplies no activity image, a generated 24x24 image is used so
        // the button still gets an icon.
        if(icon == null){
            BufferedImage bi = new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB);
            bi.getGraphics().setColor(Color.white);
            bi.getGraphics().fillRect(0, 0, 24, 24);
            icon = new ImageIcon(bi);
        }
        toolTip = DesignerMsg.getMessage("toolbar_activity_tip");           
        abstractBtn = new FlatToggleButton(icon, toolTip);
        initButton(abstractBtn, "activity", toolTip);
        cmd = new DesignerCmdCreateNode(activityNodeClass == null ? activityNodeClass=loadClass("com.torrovo.nxj.bpm.designer.drawing.nodes.ActivityNode") : activityNodeClass, false, "activity");
        buttonCommands.put(abstractBtn, cmd);

        // -- Connection Mode ------------------------------------------------------
        icon = ResourceLoader.lookupIconResource("connection");
        toolTip = DesignerMsg.getMessage("toolbar_connect_tip");           
        abstractBtn = new FlatToggleButton(icon, toolTip);
        initButton(abstractBtn, "connection", toolTip);
        // Unlike the node buttons, connection and swim lane pass a boolean instead of a name
        // string to DesignerCmdSetMode.
        cmd = new DesignerCmdSetMode(connectionNodeClass == null ? connectionNodeClass=loadClass("com.torrovo.nxj.bpm.designer.drawing.nodes.ConnectionNode") : connectionNodeClass, false);
        buttonCommands.put(abstractBtn, cmd);
        
        // -- Logic Node Mode -----------------------------------------------------
        icon = ResourceLoader.lookupIconResource("logic");
        toolTip = DesignerMsg.getMessage("toolbar_logic_tip");           
        abstractBtn = new FlatToggleButton(icon, toolTip);
        initButton(abstractBtn, "connection", toolTip);
        cmd = new DesignerCmdCreateNode(logicNodeClass == null ? logicNodeClass=loadClass("com.torrovo.nxj.bpm.designer.drawing.nodes.LogicNode") : logicNodeClass, false, "logic");
        buttonCommands.put(abstractBtn, cmd);
        
        // -- Swim Lane Mode ------------------------------------------------------
        icon = ResourceLoader.lookupIconResource("swimlane");
        toolTip = DesignerMsg.getMessage("toolbar_swimlane_tip");            
        abstractBtn = new FlatToggleButton(icon, toolTip);
        initButton(abstractBtn, "swimlane", toolTip);
        cmd = new DesignerCmdSetMode(swimLaneSelectClass == null ? swimLaneSelectClass=loadClass("com.torrovo.nxj.bpm.designer.drawing.base.SwimLaneSelect") : swimLaneSelectClass, false);
        buttonCommands.put(abstractBtn, cmd);

        // -- Notes Mode ----------------------------------------------------------
        icon = ResourceLoader.lookupIconResource("note");
        toolTip = DesignerMsg.getMessage("toolbar_note_tip");            
        abstractBtn = new FlatToggleButton(icon, toolTip);
        initButton(abstractBtn, "notes", toolTip);
        cmd = new DesignerCmdCreateNode(noteFigNodeClass == null ? noteFigNodeClass=loadClass("com.torrovo.nxj.bpm.designer.drawing.nodes.NoteFigNode") : noteFigNodeClass, false, "note");
        buttonCommands.put(abstractBtn, cmd);
        
        // -- Join Bar Node Mode -----------------------------------------------------
        icon = ResourceLoader.lookupIconResource("joinbar");
        toolTip = DesignerMsg.getMessage("toolbar_joinbar_tip");            
        abstractBtn = new FlatToggleButton(icon, toolTip);
        initButton(abstractBtn, "joinbar", toolTip);
        cmd = new DesignerCmdCreateNode(joinBarNodeClass == null ? joinBarNodeClass=loadClass("com.torrovo.nxj.bpm.designer.drawing.nodes.JoinBarNode") : joinBarNodeClass, false, "joinbar");
        buttonCommands.put(abstractBtn, cmd);
        
        // -- Decision Mode -------------------------------------------------------
        icon = ResourceLoader.lookupIconResource("diamond24");
        toolTip = DesignerMsg.getMessage("toolbar_decision_tip");            
        abstractBtn = new FlatToggleButton(icon, toolTip);
        initButton(abstractBtn, "joinbar", toolTip);
        cmd = new DesignerCmdCreateNode(figDecisionNodeClass == null ? figDecisionNodeClass=loadClass("com.torrovo.nxj.bpm.designer.drawing.nodes.FigDecisionNode") : figDecisionNodeClass, false, "diamond");
        buttonCommands.put(abstractBtn, cmd);    
        
        // -- Timer Tool Mode --------------------------------------------------------
        icon = ResourceLoader.lookupIconResource("timertool");
        toolTip = DesignerMsg.getMessage("toolbar_timer_tip");            
        abstractBtn = new FlatToggleButton(icon, toolTip);
        initButton(abstractBtn, "timer", toolTip);
        cmd = new DesignerCmdCreateNode(timerToolNodeClass == null ? timerToolNodeClass=loadClass("com.torrovo.nxj.bpm.designer.drawing.nodes.TimerToolNode") : timerToolNodeClass, false, "timer");
        buttonCommands.put(abstractBtn, cmd);      
        
        // -- Stop Node Mode --------------------------------------------------------
        icon = ResourceLoader.lookupIconResource("stop2");
        toolTip = DesignerMsg.getMessage("toolbar_stop_tip");            
        abstractBtn = new FlatToggleButton(icon, toolTip);
        initButton(abstractBtn, "stopNode", toolTip);
        cmd = new DesignerCmdCreateNode(stopNodeClass == null ? stopNodeClass=loadClass("com.torrovo.nxj.bpm.designer.drawing.nodes.StopNode") : stopNodeClass, false, "stop2");
        buttonCommands.put(abstractBtn, cmd);       
     
    }
    
 
    /**
     * Initialise button - add it to the toolbar panel and set appropriate properties.
     * @param b flat button to initialise
     * @param actionCmd action command associated with the button
     * @param toolTip tooltip for the button
     */
    private void initButton(AbstractButton b, String actionCmd, String toolTip){
        // Wires the button to the adapter and puts it in the group and the panel. GridBagLayout
        // stores a copy of the constraints, so reusing the one shared object for every button is
        // allowed.
        b.addActionListener(adapter);
        b.setActionCommand(actionCmd);
        b.setToolTipText(toolTip);
        btnGrp.add(b);
        add(b);
        ((GridBagLayout)this.getLayout()).setConstraints(b, myGridBagConstraints);
        btnCount++;
        this.addMouseListener(this); // Needed for hilighting
    }

     /**
     * Sets whether or not the toolbar buttons are enabled.
     * @param enable true to enable all buttons, false to disable them
     */  
    public void setToolbarEnabled(boolean enable){
        // Covers exactly the buttons registered in the adapter's map, which after construction are
        // all 11 toolbar buttons.
        Iterator iter = getAdapter().getButtonCommandsMap().keySet().iterator();
        while(iter.hasNext()){
            AbstractButton btn = (AbstractButton)iter.next();
            btn.setEnabled(enable);
        }           
    }

    /**
     * Sets selected the default button in the toolbar.
     * @param selectDefaultButton currently unused
     */
    public void unpressAllButtons(boolean selectDefaultButton) {
        // The boolean argument is ignored. Pressing the default button through the ButtonGroup
        // releases the others, and if no default is set nothing changes.
        AbstractButton btn = adapter.getDefaultButton();
        if(btn == null){
            return; // No default button set
        }
        btn.setSelected(true);
    }

    /**
     * Unpress buttons and hilight the default button
     */    
    public void unpressAllButtons(){
        unpressAllButtons(true);
    }

    /**
     * Do nothing if toolbar does not contain the specified button
     * 
     * @param button the button to activate; ignored if null
     */
    public void activate(AbstractButton button) {
        // The parent check accepts only buttons that are direct children of this panel.
        if(button == null || button.getParent() != this){
            return;
        }        
        button.setSelected(true);
    }

    public DesignerToolbarAdapter getAdapter() {
        return adapter;
    }
    public void mouseClicked(MouseEvent e) { }
    // Shows the border only while the pointer is over the component, and only when the event
    // source is a JToggleButton; mouseExited hides it again.
    public void mouseEntered(MouseEvent e) {
        Object srcObject = e.getSource();
        if (srcObject instanceof JToggleButton) {
            ((JToggleButton)srcObject).setBorderPainted(true);
        }
    }
    public void mouseExited(MouseEvent e) {
        Object srcObject = e.getSource();
        if (srcObject instanceof JToggleButton) {
            ((JToggleButton)srcObject).setBorderPainted(false);
        }
    }
    public void mousePressed(MouseEvent e) { }
    public void mouseReleased(MouseEvent e) { }
    public int getButtonCount() {
        return btnCount;
    }
    
    // The checked ClassNotFoundException is rethrown as NoClassDefFoundError, an Error. A missing
    // class therefore aborts building the toolbar instead of leaving a null in the cache.
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }    
}
