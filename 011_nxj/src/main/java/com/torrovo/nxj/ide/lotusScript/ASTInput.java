/*
 * Converts a LotusScript Input statement. The first child becomes the first argument of
 * NotesFunction.InputData, which returns a Nullable array. The statement then assigns each
 * remaining child, a target variable, its element of that array in order.
 */
package com.torrovo.nxj.ide.lotusScript;

@SuppressWarnings({ "serial" })
public class ASTInput extends SimpleNode
{
    public ASTInput(int id)
    {
        super(id);
    }

    public ASTInput(LotusParser p, int id)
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
        String padding = getPadding(level);
        String N = "ivars";

        N = getVarName(N);

        // count leaves out child 0, so a node with three children reads two values.
        int count = children.length - 1;

        js.append(padding).append("Nullable[] ").append(N).append(";\n");
        js.append(padding).append(N).append(" = NotesFunction.InputData(").append(getChildAt(0).getJava(-1)).append(", ").append(count).append(");\n"); //$NON-NLS-1$

        int len, maxLen = 0;
        String varNames[] = new String[count], varName;

        for (int i = 1; i <= count; i++)
        {
            varName = getChildAt(i).getJava(-1);
            varNames[i - 1] = varName;
            maxLen = Math.max(maxLen, varName.length());
        }

        // The = signs are aligned by padding each name with spaces to the longest one, so names a
        // and total give "a     = " and "total = ".
        for (int i = 0; i < count; i++)
        {
            varName = varNames[i];

            js.append(padding).append(varName);
            len = maxLen - varName.length();
            while (len-- > 0)
            {
                js.append(' ');
            }
            // a String or number variable takes the value read converted, a Nullable one the value itself
            String value = N + '[' + i + ']', type = getChildAt(i + 1).type;
            if ("String".equals(type))
                value += ".getDisplayValue()";
            else if (type != null && Introspector.isPrimitiveType(type))
                value = "boolean".equals(type) ? "NotesFunction.CBool(" + value + ")" : Introspector.objectToPrimitive("Object", type, value);
            js.append(" = ").append(value).append(";\n"); //$NON-NLS-1$
        }

        return js.toString();
    }
}
