package com.torrovo.nxj.ide;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleContext;

/**
 * The nodes of a parse tree.  All non-terminal and terminal
 * symbols parsed out of the Java source are in the parser tree.
 *
 ******************************************************************************/
abstract class ParseTreeNode
{
    /** The parent of this node. */
    protected ParseTreeNode parent;

    /** The name of the production used by this node. */
    protected String name;

    /** True if this node has an absolute position. */
    protected boolean absolute;

    /** The x-coordinate of the component. */
    protected int xpos;

    /** The y-coordinate of the component. */
    protected int ypos;

    /** The width of the component in pixels. */
    protected int width;

    /** The height of the component in pixels. */
    protected int height;

    /** True if this node is selected. */
    protected boolean selected;

    /** The child nodes. */
    protected ArrayList children;

    /** The attributes of this node. */
    protected SimpleAttributeSet attributes;

    /** The original character position in the Java source file. */
    protected int originalPosition;

    /** The original length of terminals or lowest level non-terminals. */
    protected int originalLength;

    /** The original indentation of this node. */
    protected int originalIndentation;

    /** True if this node has been modified. */
    protected boolean modified;

    /** True if this is a forced line break. */
    protected boolean isBreak;

    /** Style context used to resolve colors and fonts from the attributes. */
    protected static StyleContext styleContext = new StyleContext();

    /**
     * Create a ParseTreeNode from the Java source.
     *
     * @param n The production name.
     * @param a True if the node has an absolute position.
     * @param s The set of attributes.
     * @param p The original character position.
     * @param l The original token length.
     * @param in The indentation of the node.
     * @param pr The parent node.
     * @param b True if this node represents a forced line break.
     * @param c The list of child nodes.
     */
    ParseTreeNode( String n, boolean a, AttributeSet s, int p, int l, int in, ParseTreeNode pr, boolean b, ArrayList c )
    {
        name = n;
        absolute = a;
        originalPosition = p;
        originalLength = l;
        originalIndentation = in;
        parent = pr;
        children = c;
        isBreak = b;
        // Must run after parent is set, because setAttributes resolves against the parent's
        // attributes; a null parent (a root node) has nothing to resolve against.
        setAttributes( s );
    }

    ParseTreeNode( String n, boolean a, AttributeSet s, int p, int l, int in, ParseTreeNode pr, boolean b )
    {
        // Each node gets its own empty child list, so adding children never affects another node.
        this( n, a, s, p, l, in, pr, b, new ArrayList() );
    }

    /**
     * Add the attribute to the list of attributes.
     */
    void addAttribute( Object name, Object value )
    {
        attributes.addAttribute( name, value );
    }

    /**
     * Add the node to the list of children.
     */
    void addChild( int i, ParseTreeNode n )
    {
        children.add( i, n );
    }

    /**
     * Add the node to the list of children.
     */
    void addChild( ParseTreeNode n )
    {
        children.add( n );
    }

    /**
     * Dump this node and all children indented to the identation level.
     */
    void dump( int indent )
    {
        // Four spaces per level; depth 2 gives eight spaces before the node text.
        String indent_string = "";

        for( int i=0; i<indent; i++ ) {
            indent_string += "    ";
        }
        UDebug.log( indent_string + toString() );
        int count = children.size();

        for( int i=0; i<count; i++ ) {
            ParseTreeNode child = (ParseTreeNode) children.get( i );
            child.dump( indent+1 );
        }
    }

    /**
     * Retrieve the attributes.
     */
    AttributeSet getAttributes()
    {
        return attributes;
    }

    /**
     * Get the attribute from the list of attributes.
     */
    Object getAttribute( Object name )
    {
        return attributes.getAttribute( name );
    }

    /**
     * Return the bounding rectangle of this node.
     */
    Rectangle getBounds()
    {
        return new Rectangle( xpos, ypos, width, height );
    }

    /**
     * Retrieve a child at the index.
     */
    ParseTreeNode getChildAt( int i )
    {
        return (ParseTreeNode) children.get( i );
    }

    /**
     * Retrieve the child count.
     */
    int getChildCount()
    {
        return children.size();
    }

    /**
     * Retrieve the children.
     */
    ArrayList getChildren()
    {
        return children;
    }

    /**
     * Retrieve the foreground color.
     */
    protected Color getForeground()
    {
        return styleContext.getForeground( attributes );
    }

    /**
     * Calculate the minimum size of this node.
     */
    abstract Dimension getMinimumSize();

    /**
     * Return the name.
     */
    String getName()
    {
        return name;
    }

    /**
     * Retrieve the parent of the node.
     */
    ParseTreeNode getParent()
    {
        return parent;
    }

    /**
     * Calculate the preferred size of this node.
     */
    abstract Dimension getPreferredSize( int column_span );

    /**
     * Calculate the preferred size of this node with infinite column span.
     */
    Dimension getPreferredSize()
    {
        // 10000 columns is used as an effectively unlimited span so no line wrapping is forced.
        return getPreferredSize( 10000 );
    }

    /**
     * Test if this node has an absolute position.
     */
    boolean isAbsolute()
    {
        return absolute;
    }

    /**
     * Test if this node is a forced line break.
     */
    boolean isBreak()
    {
        return isBreak;
    }

    /**
     * Test if this node has been modified.
     */
    boolean isModified()
    {
        return modified;
    }

    /**
     * Test if this node is selected.
     */
    boolean isSelected()
    {
        return selected;
    }

    /**
     * Layout this component given the current set of attributes and the bounds
     * of the component.
     */
    abstract void layout();

    /**
     * Paint the foreground of the node.
     */
    protected void paintForeground( Graphics g )
    {}

    /**
     * Paint this node.
     */
    protected void paint( Graphics g )
    {
        // Background is filled before children paint, so children draw over it.
        g.setColor( styleContext.getBackground( attributes ) );
        g.fillRect( 0, 0, width, height );
        g.setColor( getForeground() );
        g.setFont( styleContext.getFont( attributes ) );
        paintForeground( g );
        int count = children.size();

        for( int i=0; i<count; i++ ) {
            ParseTreeNode child = (ParseTreeNode) children.get( i );
            // Every child is painted in a fresh clip of its own bounds, disposed right after,
            // so one child's color, font or translation cannot leak to the next.
            Graphics g1 = g.create( child.xpos, child.ypos, child.width, child.height );

            child.paint( g1 );
            g1.dispose();
        }
    }

    /**
     * Remove the attribute from the list of attributes.
     */
    void removeAttribute( Object name )
    {
        attributes.removeAttribute( name );
    }

    /**
     * Replace the attributes of this component.
     */
    void setAttributes( AttributeSet set )
    {
        // Copies the given set, or the current one when null, so later edits to this node never
        // change the caller's set; on the first call from the constructor a null set has no
        // current set to fall back on.
        attributes = new SimpleAttributeSet( set != null ? set : attributes );
        // Attributes not set on this node are looked up in the parent's set, so colors and fonts
        // are inherited down the tree.
        if( parent != null ) {
            attributes.setResolveParent( parent.getAttributes() );
        }
    }

    /**
     * Remove the child from the list of children.
     */
    void removeChild( int i )
    {
        children.remove( i );
    }

    /**
     * Set the boundaries (location and size) of this component.
     */
    void setBounds( int x, int y, int w, int h )
    {
        xpos = x;
        ypos = y;
        width = w;
        height = h;
    }

    /**
     * Set the child to a specific node.
     */
    void setChild( int i, ParseTreeNode n )
    {
        children.set( i, n );
    }

    /**
     * Replace the list of children.
     */
    void setChildren( ArrayList a )
    {
        // The list is stored, not copied, so the caller and this node share it afterwards.
        children = a;
    }

    /**
     * Set the absolute flag for this node.
     */
    void setAbsolute( boolean a )
    {
        absolute = a;
    }

    /**
     * Set the modified flag for this node.
     */
    void setModified( boolean m )
    {
        modified = m;
    }

    /**
     * Set the selected flag for this node.
     */
    void setSelected( boolean s )
    {
        selected = s;
    }

    /**
     * Return the string equivalent of the node.
     *
     * @return a string describing the node.
     */
    public String toString()
    {
        return "ParseTreeNode[" + name + " " + attributes + "]";
    }
}
