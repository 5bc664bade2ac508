/*
 * Chooses the icon and tool tip for each cell of a Swing tree whose nodes are
 * DefaultMutableTreeNode objects wrapping process mediation objects (operands, policies, statuses,
 * ACEs, processes) or plain strings used as group labels. The constructor loads the icons by name
 * through the GEF ResourceLoader into static fields, and the render method then picks one by the
 * type of the node's user object. Other user object types keep whatever icon the default renderer
 * set.
 */
package com.torrovo.nxj.bpm.processViewer.graphics;

import com.torrovo.nxj.bpm.engine.processMediation.ACE;
import com.torrovo.nxj.bpm.engine.processMediation.Operand;
import com.torrovo.nxj.bpm.engine.processMediation.Policy;
import com.torrovo.nxj.bpm.engine.processMediation.Status;

import java.awt.Component;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.tigris.gef.util.ResourceLoader;

/**
 * AppletProcessTreeRenderer sets the icons and tool tips for the nodes
 * of a process tree.
 */

public class AppletProcessTreeRenderer
    extends DefaultTreeCellRenderer
{
    private static ImageIcon operandGrp; 
    private static ImageIcon policyGrp;  
    private static ImageIcon statusGrp;  
    private static ImageIcon aceGrp;     
    private static ImageIcon subProcessGrp; 
    
    /**
     * Static, so every renderer instance shares them, and each new renderer reloads all of them.
     */
    private static ImageIcon operand;
    private static ImageIcon policy;
    private static ImageIcon status;
    private static ImageIcon ace;
    private static ImageIcon activity;
    private static ImageIcon decision;
    private static ImageIcon process;
    
    private static ImageIcon tfolder_col;
    private static ImageIcon tfolder_exp;
    private static Font plain = new Font("Dialog", 0, 11);
    
    /**
     * Decides whether string group nodes show a folder icon or no icon at all.
     */
    boolean showGroupIcon = true;

    public AppletProcessTreeRenderer() {
        operand = ResourceLoader.lookupIconResource("toperand");
        policy  = ResourceLoader.lookupIconResource("tpolicy");
        status  = ResourceLoader.lookupIconResource("tstatus");
        ace     = ResourceLoader.lookupIconResource("tace");
        activity= ResourceLoader.lookupIconResource("tactivity");
        process = ResourceLoader.lookupIconResource("tprocess");
        decision= ResourceLoader.lookupIconResource("diamond24");
        
        tfolder_col = ResourceLoader.lookupIconResource("tfolder1");
        tfolder_exp = ResourceLoader.lookupIconResource("tfolder2");
        showGroupIcon = true;
    }

    /**
     * Swing calls this once per visible cell, so it has to set every property that differs between
     * cells.
     */
    public Component getTreeCellRendererComponent(
        JTree tree
        ,Object value
        ,boolean sel
        ,boolean expanded
        ,boolean leaf
        ,int row
        ,boolean hasFocus
    )
    {
          // Sets the text, colours and default icon first; the branches below then replace the
          // icon and tool tip.
          super.getTreeCellRendererComponent(
            tree
            ,value
            ,sel
            ,expanded
            ,leaf
            ,row
            ,hasFocus
            );
            // Assumes every tree node is a DefaultMutableTreeNode; any other node type fails here
            // with a ClassCastException.
            Object userObject = ((DefaultMutableTreeNode)value).getUserObject();
            if(userObject instanceof Operand) {
                setIcon(operand);
                setToolTipText(((Operand)userObject).getLabel());
            }
            else if(userObject instanceof Policy) {
                setIcon(policy);
                setToolTipText(((Policy)userObject).getLabel());
            }
            else if(userObject instanceof Status) {
                setIcon(status);
                setToolTipText(((Status)userObject).getLabel());
            }
            else if(userObject instanceof ACE) {
                setIcon(ace);
                // ACE is the only type whose tool tip comes from toString rather than getLabel.
                setToolTipText(((ACE)userObject).toString());
            }
            else if(userObject instanceof com.torrovo.nxj.bpm.engine.processMediation.Process) {
                // A process whose Type attribute equals "decision" gets the diamond icon before
                // any other test, whatever its subprocesses.
                if ( ((com.torrovo.nxj.bpm.engine.processMediation.Process)userObject).getAttribute("Type").compareTo("decision") == 0 ) {
                    setIcon(decision);
                }
                else if (((com.torrovo.nxj.bpm.engine.processMediation.Process)userObject).getSubprocesses().isEmpty() &&
                    !((DefaultMutableTreeNode)value).isRoot()) {
                    // A process with no subprocesses is shown as an activity, unless it is the
                    // tree's root, which keeps the process icon.
                    setIcon(activity);
                }
                else {
                    setIcon(process);
                }
                setToolTipText(((com.torrovo.nxj.bpm.engine.processMediation.Process)userObject).getLabel());
            }
            else if(userObject instanceof String) {
                String label  = (String)userObject;
                // Leaf and collapsed group nodes both use the closed folder; only an expanded one
                // uses the open folder.
                if(leaf) {
                    if(showGroupIcon)
                        setIcon(tfolder_col);
                    else
                        setIcon(null);
                }
                else if(expanded) {
                    if(showGroupIcon)
                        setIcon(tfolder_exp);
                    else
                        setIcon(null);
                }
                else {
                    if(showGroupIcon)
                        setIcon(tfolder_col);
                    else
                        setIcon(null);
                }
            }
        // The same renderer component is returned for every cell, with its properties overwritten
        // each time.
        return this;
    }
}
