/*
 * Base node of the LotusScript parse tree used by the Java converter. It keeps parent and child
 * links, annotation fields that subclasses read and set (name, type, op and flags), and shared
 * helpers for indentation, type-column padding, unique temporary names and identifier sanitizing.
 * Two static maps are shared by all nodes: counts of unconverted statements, reported by getStats,
 * and per-prefix counters for generated names, cleared by resetCounter. Subclasses override
 * getJava, and the base version returns a marker string.
 */
package com.torrovo.nxj.ide.lotusScript;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SimpleNode implements Node, Cloneable
{
    protected Node parent;
    /**
     * Starts as an empty array rather than null, so leaves answer getChildAt and children.length
     * without checks. jjtAddChild still handles null.
     */
    protected Node[] children = new SimpleNode[0];
    protected int id;
    protected LotusParser parser;
    protected String name;
    protected boolean byValue;
    protected int op = -1; //used by ASTBinOp or ASTUnaryOp
    /**
     * Java type text attached to the node, read by ASTVarDecl for array types and by ASTWith to
     * decide on commenting.
     */
    protected String type;
    protected String reason; //used to explain what's wrong
    protected boolean isUnconvertedScript;
    protected boolean isNotesItem;
    protected boolean ignore;
    protected boolean startsWithDot;
    protected boolean isFunction;
    
    /**
     * Static, so counts build up across every node and parse until the JVM ends, since no method
     * here clears the map.
     */
    private static HashMap stats; //key = statement, value = number of occurrence
    private static HashMap varCounter; //used by getVarName and resetCounter
    
    final static String REASON1 = "NXJ does not support \"";
    final static String REASON2 = "\" statement.";
    
    public SimpleNode(int i) {
        id = i;
    }

    public SimpleNode(LotusParser p, int i) {
        this(i);
        parser = p;
    }

    public void jjtOpen()
    {
    }

    public void jjtClose()
    {
    }

    /**
     * Counts the statement in stats, creating the map on first use, and marks the node
     * unconverted. For statement X, reason reads: NXJ does not support "X" statement. The
     * unconverted flag also makes getPadding return "" for this node.
     */
    void setUnconverted(String statement)
    {
        //set occurrence in global HashMap
        int newCount;
        if (stats == null)
        {
            stats = new HashMap();
            newCount = 1;
        }
        else
        {
            Integer count = (Integer)stats.get(statement);
            newCount = (count == null ? 1 : count.intValue() + 1);
        }
        stats.put(statement, new Integer(newCount));
        
        isUnconvertedScript = true;
        reason = REASON1 + statement + REASON2;
    }
    
    /**
     * Returns entries formatted as count, tab, statement, sorted as plain strings, so "10" comes
     * before "9". It returns an empty array when nothing was counted.
     */
    public static String[] getStats()
    {
        ArrayList list = new ArrayList();
        
        if (stats == null)
            return new String[0];
        
        for (Iterator iter = stats.entrySet().iterator(); iter.hasNext();)
        { 
            Map.Entry entry = (Map.Entry)iter.next();
            String string = entry.getValue() + "\t" + entry.getKey();
            
            list.add(string);
        }
        // Sort the list
        String[] result = (String[])list.toArray(new String[list.size()]);
        Arrays.sort(result);

        return result;
    }
    
    public void jjtSetParent(Node n) {
        parent = n;
    }

    public Node jjtGetParent() {
        return parent;
    }

    /** Accept the visitor. **/
    public Object jjtAccept(LotusParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }

    /** Accept the visitor. **/
    public Object childrenAccept(LotusParserVisitor visitor, Object data) {
        if (children != null) {
            for (int i = 0; i < children.length; ++i) {
                children[i].jjtAccept(visitor, data);
            }
        }
        return data;
    }

    /**
     * Grows the array to i+1 by copying when i is past its end. Skipped positions stay null.
     */
    public void jjtAddChild(Node n, int i) {
        if (children == null) {
            children = new Node[i + 1];
        } else if (i >= children.length) {
            Node c[] = new Node[i + 1];
            System.arraycopy(children, 0, c, 0, children.length);
            children = c;
        }
        children[i] = n;
    }

    /**
     * An out-of-range index returns null rather than throwing, unlike jjtGetChild.
     */
    public SimpleNode getChildAt(int i)
    {
        if (i >= 0 && i < children.length)
            return (SimpleNode)children[i];
        else
            return null;
    }

    public Node jjtGetChild(int i) {
        return children[i];
    }

    public int jjtGetNumChildren() {
        return (children == null) ? 0 : children.length;
    }

    /**
     * Stores the name after making it a valid Java identifier.
     */
    void setName(String name)
    {
        this.name = getJavaIdentifierName(name);
    }

    String getName()
    {
        return name;
    }

    public String getJava(int indent)
    {
        return "++++++no getJava for " + getClass();
    }
    
    public void setByValue(boolean byValue)
    {
        this.byValue = byValue;
    }
    
    /**
     * Prints the ancestors first through recursion, so the root prints at level 0 and each node is
     * indented by its depth. Returns that depth.
     */
    protected int printHierarchy()
    {
        int level = parent == null ? 0 : ((SimpleNode)parent).printHierarchy() + 1;

        System.out.println(getPadding(level) + this);

        return level;
    }

    /**
     * Four spaces per level. A zero or negative indent, as in the getJava(-1) calls used for
     * inline expressions, or an unconverted node gives an empty string.
     */
    protected String getPadding(int indent)
    {
        String result = "";

        if (!isUnconvertedScript && indent > 0)
        {
            StringBuilder buffer = new StringBuilder();
            for (int idx = 0; idx < indent; idx++)
                buffer.append("    ");
            result = buffer.toString();
        }

        return result;
    }

    /**
     * Maps the name through Introspector and pads it to 16 columns, so "int" is followed by 13
     * spaces. A name of 16 or more characters gets one space.
     */
    protected void putTypeWithPadding(StringBuilder buffer, String name)
    {
        name = Introspector.getTypeName(name);
        buffer.append(name);

        // pad the type name to 16 columns, with at least one trailing space
        for (int idx = name.length(); idx < 16; idx++)
        {
            buffer.append(' ');
        }
        
        if (name.length() >= 16)
            buffer.append(' ');
    }
    
    /**
     * Resumes from the saved counter for the prefix and skips any name that ASTStatements already
     * defines, then stores the next value. For example, a fresh "wargs" gives wargs1 and saves 2;
     * if wargs1 is already taken, it gives wargs2 and saves 3.
     */
    protected String getVarName(String prefix)
    {
        int counter;
        
        if (varCounter == null)
        {
            varCounter = new HashMap();
            counter = 1;
        }
        else
        {
            Integer num = (Integer)varCounter.get(prefix);
            counter = num == null ? 1 : num.intValue();
        }

        String name;
        
        for (name = prefix + counter++; ASTStatements.isDefined(name, this); name = prefix + counter++)
            ;
        
        varCounter.put(prefix, new Integer(counter));
        
        return name;
    }
    
    public static void resetCounter()
    {
        varCounter = new HashMap();
    }

    /**
     * True when the given node's parent is a sub or function declaration.
     */
    boolean isTopStatements(SimpleNode node)
    {
        SimpleNode grandP = (SimpleNode)node.parent;
        if (grandP instanceof ASTSubDeclaration ||
            grandP instanceof ASTFuncDeclaration)
        {
            return true;
        }
        else
            return false;
    }

    public String toString()
    {
        // id must be a valid index into the generated node-name table.
        String result = LotusParserTreeConstants.jjtNodeName[id];

        if (name != null)
            result +=  " " + name;
        
        if (type != null)
            result += " type = " + type;

        if (startsWithDot)
            result += " startsWithDot";

        return result;
    }

    public String toString(String prefix) { return prefix + toString(); }

    public void dump1()
    {
        System.out.println(this);
        for (int idx = 0; idx < children.length; idx++)
            System.out.println("\t" + children[idx]);
    }
    public void dump(String prefix) {
        System.out.println(toString(prefix));
        if (children != null) {
            for (int i = 0; i < children.length; ++i) {
                SimpleNode n = (SimpleNode)children[i];
                if (n != null) {
                    n.dump(prefix + "    ");
                }
            }
        }
    }
    
    /**
     * Subclasses override this to create their own node type, as ASTVarDecl does, and reuse copyMe
     * for the shared fields.
     */
    protected Object clone()
    {
        SimpleNode node = new SimpleNode(parser, id);
        
        copyMe(node);
        return node;
    }
    
    /**
     * Deep-copies the children recursively. The parent is shared by reference, and each cloned
     * child keeps its source child's parent, not the new copy.
     */
    protected void copyMe(SimpleNode node)
    {
        node.parent = parent;
        node.children = new SimpleNode[children.length];
        node.name = name;
        node.type = type;
        for (int idx = 0; idx < children.length; idx++)
        {
            SimpleNode child = (SimpleNode)children[idx];
            node.children[idx] = (SimpleNode)child.clone();
        }
    }
    /**
     * A Java keyword is capitalized through Introspector and returned unchanged otherwise. Any
     * other invalid first character or later character becomes '_', so "my-var" gives "my_var" and
     * "1x" gives "_x".
     */
    private String getJavaIdentifierName(String name)
    {
        boolean modified = false;

        if (Introspector.isJavaKeyword(name))
        {
            name = Introspector.capitalize(name); 
            return name;
        }

        char[] chars = name.toCharArray();

        if (chars.length > 0 && !Character.isUnicodeIdentifierStart(chars[0]))
        {
            chars[0] = '_';
            modified = true;
        }

        for (int idx = 1; idx < chars.length; idx++)
        {
            if (!Character.isUnicodeIdentifierPart(chars[idx]))
            {
                chars[idx] = '_';
                modified = true;
            }
        }

        if (modified)
            name = new String(chars);

        return name;
    }

    /**
     * Reads the global mode flag from LotusParser that ASTVarDecl uses to pick Object over
     * NullableAny for untyped variables.
     */
    static boolean isConsolidator()
    {
        return LotusParser.consolidator;
    }
    
    /**
     * Reads the global flag that switches generated list initializers to the .NET Hashtable.
     */
    static boolean isDotNet()
    {
        return LotusParser.dotNet;
    }

}
