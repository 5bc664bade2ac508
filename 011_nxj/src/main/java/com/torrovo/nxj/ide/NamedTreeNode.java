package com.torrovo.nxj.ide;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A named tree node represents a node in a tree that has an associated name.
 * This class abstracts away functionality to be shared by NXJ's various tree nodes.
 */
public class NamedTreeNode extends DefaultMutableTreeNode
{    
    private boolean cleanupComplete = false;
    
    /** Optional Icon for this tree node */
    private Icon icon = null;

    /**
     * Every node must have a name, so construction without one is refused.
     */
    protected NamedTreeNode()
    {
        throw new IllegalStateException();
    }

    /**
     * Convenience constructor for creating named tree nodes with allow children
     * enabled by default.
     */
    public NamedTreeNode(String name)
    {
        super(name, true);
    }

    public NamedTreeNode(String name, boolean allowChildren)
    {
        super(name, allowChildren);
    }
    
    /**
     * Allow the node a way to configure the cell renderer component, if necessary.
     */
    public void configureRendererComponent(Component rendererComponent, boolean selected)
    {
        return;
    }

    /**
     * Return the value of any node specific attribute given a mapping key.
     * By default the key itself is returned.
     */
    public Object getAttribute(Object key)
    {
        return key;
    }

    /**
     * Return any icon assigned to the tree node
     */
    public Icon getIcon()
    {
        return icon;
    }

    /**
     * Find and return a child node with the specified name
     */
    public NamedTreeNode getChild(String name)
    {
        for(int ii = 0, max = getChildCount(); ii < max; ii++)
        {
            NamedTreeNode child = (NamedTreeNode)getChildAt(ii);
            
            // The lookup compares the user object, which holds the node name; this assumes every
            // child is a NamedTreeNode.
            if(name.equals(child.getUserObject()))
            {
                return child;
            }
        }
        
        return null;
    }

    /**
     * Find and return a child node with the specified name ignoring case
     */
    public NamedTreeNode getChildIgnorecase(String name)
    {
        for(int ii = 0, max = getChildCount(); ii < max; ii++)
        {
            NamedTreeNode child = (NamedTreeNode)getChildAt(ii);
            
            // Here the child's user object must be a String, or the cast fails.
            if(name.equalsIgnoreCase((String)child.getUserObject()))
            {
                return child;
            }
        }
        
        return null;
    }

    /**
     * Return the name of this node
     */
    public String getName()
    {
        return (String)getUserObject();
    }

    /**
     * Get the context menu associated with the tree node if available
     */
    public JPopupMenu getPopupMenu()
    {
        return null;
    }

    /**
     * Not used by NXJ tree node.  Subclasses may choose not to call super if needed.
     */
    public Object getProperty(Object key)
    {
        return null;
    }

    /**
     * Predicate to tell a tree sort algorithm whether to sort this node as a folder.
     */
    protected boolean sortAsFolder()
    {
        // By default, nodes that may hold children sort as folders even when they have none.
        return getAllowsChildren();
    }

    /**
     * Get the tree node's tooltip text.  Note that this method may return a nonexistent
     * value either as null or empty string.
     */
    public String getToolTipText()
    {
        return null;
    }

    /**
     * Set an icon for the tree node so that it can be displayed by a tree renderer
     */
    public void setIcon(Icon icon)
    {
        this.icon = icon;
    }

    /**
     * Set a new name for this node and notify tree UI of the change in order to force a redisplay
     * so that the live tree view will show the new name.
     */
    public void setName(JTree tree, String name)
    {
        setUserObject(name);
        BasicTreeUI ui = (BasicTreeUI)tree.getUI();
        // Setting the indent to its current value makes the UI clear cached node sizes and
        // repaint, so the new name is shown at its right width.
        ui.setRightChildIndent(ui.getRightChildIndent());
    }

    /**
     * Not used by NXJ tree node.  Subclasses may choose not to call super if needed.
     */
    public void setProperty(Object key, Object val)
    {
        // Properties are not supported, so subclasses that need them must override this without
        // calling super.
        throw new IllegalStateException();
    }

    /**
     * Cleanup is performed explicitly or during finalization
     */
    protected void cleanup()
    {
        // The flag makes cleanup run at most once, whether it is called directly or from finalize.
        if(cleanupComplete)
        {
            return;
        }
        
        try
        {
            icon = null;
        }
        finally
        {
            // The flag is set in finally so a failure inside cleanup does not let it run again.
            cleanupComplete = true;
        }
    }
    
    protected void finalize() throws Throwable
    {
        try
        {
            cleanup();
        }
        finally
        {
            // The superclass finalizer is called even if cleanup throws.
            super.finalize();
        }
    }
}
