/*
 * Renders a literal by delegating to its first child when it has one, otherwise by writing its
 * name after the padding.
 */
package com.torrovo.nxj.ide.lotusScript;

@SuppressWarnings({ "serial", "nls" })
public class ASTLiteral extends SimpleNode implements LotusParserTreeConstants
{
    public ASTLiteral(int id)
    {
        super(id);
    }

    public ASTLiteral(LotusParser p, int id)
    {
        super(p, id);
    }
    
    // Builds a literal directly from a name, type and parent without the parser, using a fixed
    // node id.
    public ASTLiteral(String name, String type, Node parent)
    {
        super(68);
        this.name = name;
        this.type = type;
        this.parent = parent;
    }

    @Override
    public Object jjtAccept(LotusParserVisitor visitor, Object data)
    {
        return visitor.visit(this, data);
    }

    @Override
    public String getJava(int level)
    {
        if (children.length > 0)
        {
            return getChildAt(0).getJava(level);
        }
        
        StringBuilder js = new StringBuilder();
        js.append(getPadding(level)).append(getName());
        return js.toString();
    }

    @Override
    protected Object clone()
    {
        // The clone keeps the parser and id, and copyMe carries over the rest of the node's state.
        ASTLiteral newNode = new ASTLiteral(parser, id);
        copyMe(newNode);
        return newNode;
    }
}
