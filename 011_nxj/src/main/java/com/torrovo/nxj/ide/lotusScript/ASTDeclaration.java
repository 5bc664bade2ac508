/*
 * Generates Java field or local declarations from a Dim-style statement, one line per ASTVarDecl
 * child, all sharing the same access and static prefix. setDeclOnly and setInitOnly set the
 * onlyDeclaration or onlyInitializer flag on every child. clone copies the node together with its
 * modifier flags.
 */
package com.torrovo.nxj.ide.lotusScript;

public class ASTDeclaration extends SimpleNode
{
    boolean isPrivate;
    boolean isPublic;
    boolean isStatic;

    public ASTDeclaration(int id)
    {
        super(id);
    }

    public ASTDeclaration(LotusParser p, int id)
    {
        super(p, id);
    }

    public Object jjtAccept(LotusParserVisitor visitor, Object data)
    {
        return visitor.visit(this, data);
    }

    public String getJava(int indent)
    {
        return getJava(indent, false);
    }

    public String getJava(int indent, boolean isRedefine)
    {
        StringBuilder buffer = new StringBuilder();

        String padding = getPadding(indent);
        StringBuilder prefix = new StringBuilder();

        // A private member whose grandparent is an ASTClassDeclaration becomes protected; any
        // other private declaration stays private.
        if(isPublic)
            prefix.append("public ");
        else if(isPrivate)
        {
            if(((SimpleNode)parent).parent instanceof ASTClassDeclaration)
                prefix.append("protected ");
            else
                prefix.append("private ");
        }

        if(isStatic)
            prefix.append("static ");

        for(int idx = 0; idx < children.length; idx++)
        {
            ASTVarDecl var = (ASTVarDecl)getChildAt(idx);

            // A variable without its own type borrows the type node of the next typed variable in
            // the same statement, e.g. in a, b As Integer, a gets b's type. If no typed variable
            // follows, its type is left as is.
            if(!var.hasType)
            {
                for(int jdx = idx + 1; jdx < children.length; jdx++)
                {
                    ASTVarDecl next = (ASTVarDecl)getChildAt(jdx);

                    if(next.hasType)
                    {
                        var.type = next.getTypeNode();
                        break;
                    }
                }
            }

            String varJava = var.getJava(-1, isRedefine);

            // Children that produce no text add no line; duplicated ones are kept but commented
            // out.
            if(varJava != null && varJava.length() > 0)
            {

                buffer.append(padding);

                if(var.isDuplicated)
                    buffer.append("// ");

                buffer.append(prefix);
                buffer.append(varJava);
                buffer.append(";\n");
            }
        }

        return buffer.toString();
    }

    void setDeclOnly()
    {
        for(int idx = 0; idx < children.length; idx++)
        {
            ASTVarDecl var = (ASTVarDecl)getChildAt(idx);
            var.onlyDeclaration = true;
        }
    }

    /**
     * Returns true when at least one child has an initializer, and false when none has or there
     * are no children.
     */
    boolean setInitOnly()
    {
        boolean hasInitializer = false;

        for(int idx = 0; idx < children.length; idx++)
        {
            ASTVarDecl var = (ASTVarDecl)getChildAt(idx);
            var.onlyInitializer = true;

            if(var.hasInitializer())
                hasInitializer = true;
        }

        return hasInitializer;
    }

    /**
     * copyMe fills in the shared node state, and the three modifier flags are copied here.
     */
    protected Object clone()
    {
        ASTDeclaration node = new ASTDeclaration(parser, id);
        copyMe(node);

        node.isPrivate = isPrivate;
        node.isPublic = isPublic;
        node.isStatic = isStatic;

        return node;
    }
}
