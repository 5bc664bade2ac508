/*
 * Turns a Line Input statement into an assignment. The second child, the target variable, receives
 * NotesFunction.getLineInput called with the first child, the file number, both rendered without
 * padding.
 */
package com.torrovo.nxj.ide.lotusScript;

@SuppressWarnings({ "serial", "nls" })
public class ASTLineInputStatement extends SimpleNode
{
    public ASTLineInputStatement(int id)
    {
        super(id);
    }

    public ASTLineInputStatement(LotusParser p, int id)
    {
        super(p, id);
    }

    @Override
    public Object jjtAccept(LotusParserVisitor visitor, Object data)
    {
        return visitor.visit(this, data);
    }

    @Override
    public String getJava(int level)
    {
        StringBuilder js = new StringBuilder();
        SimpleNode fileNo = getChildAt(0);
        SimpleNode varName = getChildAt(1);

        js.append(getPadding(level));
        js.append(varName.getJava(-1)).append(" = NotesFunction.getLineInput(").append(fileNo.getJava(-1)).append(");\n"); //$NON-NLS-1$ //$NON-NLS-2$

        return js.toString();
    }
}
