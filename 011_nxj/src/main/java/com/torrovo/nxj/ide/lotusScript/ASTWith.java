/*
 * Converts a LotusScript With block, where child 0 wraps the With expression and child 1 holds the
 * body statements. fixIt rewrites the body in place: dot-prefixed member accesses get the With
 * expression prepended, so the statements can stand without the With. getJava usually emits the
 * body alone. When the expression has no type or an Object type and no enclosing With exists, the
 * body is instead wrapped in a commented-out block with an unconverted-script notice. Nested With
 * blocks are never commented on their own.
 */
package com.torrovo.nxj.ide.lotusScript;

import java.util.ArrayList;

public class ASTWith extends SimpleNode implements LotusParserTreeConstants
{

    public ASTWith(int id) {
        super(id);
    }

    public ASTWith(LotusParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. **/
    public Object jjtAccept(LotusParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }

    public String getJava(int indent)
    {
        StringBuilder buffer = new StringBuilder();
        String padding = getPadding(indent);
        SimpleNode expNode = getChildAt(0).getChildAt(0);
        String expJava = expNode.getJava(-1);
        // Only the outermost With can produce the comment block, so an inner With inside a
        // commented outer one emits its body plainly.
        boolean comment = !isInWith() &&
                        (expNode.type == null || expNode.type.equals("Object"));
        
        if (comment)
        {
            buffer.append(padding).append("// UNCONVERTED LOTUS SCRIPT: ").
                   append("NXJ does not support accessing OLE object.\n").
                   append(padding).append("/* With ").append(expJava).append('\n').
                   append(padding).append("{\n");
                   
            // Inside the commented block the body is indented one level deeper than the With.
            buffer.append(getChildAt(1).getJava(indent+1));
            
            buffer.append(padding).append("}\n").
                   append(padding).append("End With */\n");
        }
        else
            buffer.append(getChildAt(1).getJava(indent));

        return buffer.toString();
           
    }
    
    /**
     * Walks up the parent chain and relies on reaching an ASTCompilationUnit ancestor to stop.
     */
    private boolean isInWith()
    {
        SimpleNode parent = (SimpleNode)this.parent;
        
        while (!(parent instanceof ASTCompilationUnit))
        {
            if (parent instanceof ASTWith)
                return true;
            parent = (SimpleNode)parent.parent;
        }
        
        return false;
    }
    
    void fixIt()
    {
        SimpleNode expNode = getChildAt(0).getChildAt(0);
        SimpleNode statements = getChildAt(1);
        
        fixIt(statements, expNode);
    }
    
    /**
     * Walks the descendants depth first. It rewrites dot-prefixed nodes instead of descending into
     * them, and it never enters ASTName nodes.
     */
    private void fixIt(SimpleNode node, SimpleNode withExp)
    {
        if (node.children != null)
        {
            for (int index = 0; index < node.children.length; index++)
            {
                
                SimpleNode child = node.getChildAt(index);
                if (child.startsWithDot)
                {
                    // Prepends the flattened With expression nodes to the child's own children, so
                    // "With doc" followed by ".Save" renders as doc then Save. The child keeps the
                    // dot flag only when the With expression itself began with a dot, which leaves
                    // it for an enclosing With to resolve.
                    if (child instanceof ASTPrimaryExpression)
                    {
                        ArrayList list = new ArrayList();
                        child.startsWithDot = getNodes(withExp, list);
                        int size = list.size();
                        Node[] newChildren = new Node[size+child.children.length];
                        int idx;
                        for (idx = 0; idx < size; idx++)
                            newChildren[idx] = (Node)list.get(idx);
                        for (int jdx = 0; jdx < child.children.length; jdx++)
                            newChildren[jdx+idx] = child.children[jdx];
                        
                        child.children = newChildren;
                    }
                    else
                    if (child instanceof ASTUnaryOp)
                    {
                        ASTUnaryOp unode = (ASTUnaryOp)child;
                        // A unary node with op -1 carries no operator. It is replaced in its
                        // parent by an ASTBinOp with op 0 that joins the With expression and the
                        // operand.
                        if (unode.op == -1)
                        {
                            ASTBinOp bnode = new ASTBinOp(66);
                            bnode.op = 0;
                            bnode.children = new Node[2];
                            bnode.children[0] = withExp;
                            bnode.children[1] = unode.getChildAt(0);
                            
                            node.children[index] = bnode;
                            node.startsWithDot = false;
                        }
                    }
                }
                else
                if (!(child instanceof ASTName))
                    fixIt(child, withExp);
            }
        }
    }
    
    /**
     * Flattens the With expression into the nodes to prepend. An ASTName adds itself, a unary op
     * adds its operand, and a method call adds its name and argument nodes. Other nodes are
     * flattened child by child. Returns whether the leading part began with a dot and clears that
     * flag on the unary op it consumes, which changes the With expression itself.
     */
    private boolean getNodes(SimpleNode node, ArrayList list)
    {
        boolean hasDot = false;
        if (node instanceof ASTName)
            list.add(node);
        else
        if (node instanceof ASTUnaryOp)
        {
            hasDot = node.startsWithDot;
            node.startsWithDot = false;
            list.add(node.getChildAt(0));
        }
        else
        if (node instanceof ASTMethodCall)
        {
            list.add(node.getChildAt(0)); //ASTName
            list.add(node.getChildAt(1)); //ASTArgs
        }
        else
        {
            hasDot = getNodes(node.getChildAt(0), list);
            for (int idx = 1; idx < node.children.length; idx++)
                getNodes(node.getChildAt(idx), list);
        }
        
        return hasDot;
    }

}
