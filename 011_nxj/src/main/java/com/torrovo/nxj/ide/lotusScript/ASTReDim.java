/*
 * Converts a ReDim statement into one NotesFunction.ReDim assignment per variable. The children
 * come in runs: ASTName nodes forming the variable, ASTVarDim nodes giving the sizes, then an
 * optional type node. An ASTName after the sizes starts the next run. A variable that is not yet
 * defined is declared first: inline when the parent is the top statements, otherwise through an
 * ASTVarDecl passed to ASTStatements.addVariable.
 */
package com.torrovo.nxj.ide.lotusScript;

public class ASTReDim extends SimpleNode
{
    /**
     * Carries the Preserve flag and is emitted as the literal true or false third argument.
     */
    boolean keepData;

    public ASTReDim(int id) {
        super(id);
    }

    public ASTReDim(LotusParser p, int id) {
        super(p, id);
    }

    @Override
    public Object jjtAccept(LotusParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }

    /**
     * ReDimStatement ::= ReDim [Preserve] { Name Dimension+ % | () As ReDimClause } ,.
     */
    @Override
    public String getJava(int indentLevel) {
        StringBuilder sb = new StringBuilder();
        StringBuilder names = new StringBuilder();
        StringBuilder dims = new StringBuilder();
        String padding = getPadding(indentLevel);
        int idx = 0;
        boolean single = true;

        while (idx < children.length) {
            SimpleNode nameExp = getChildAt(idx++);
            do {
                // More than one name is joined with dots, and such a variable is given the type
                // String[] below.
                if (names.length() > 0) {
                    names.append('.');
                    single = false;
                }
                names.append(nameExp.getJava(-1));
                nameExp = getChildAt(idx++);
            } while (nameExp instanceof ASTName);
            SimpleNode dim = nameExp;
            do {
                if (dims.length() > 0) {
                    dims.append(", ");
                }
                // Only the last child of each ASTVarDim is converted; any earlier child is not
                // emitted.
                SimpleNode exp = dim.getChildAt(dim.children.length - 1);
                String java = exp.getJava(-1);
                
                // A size whose type is not int gets a cast, so a size expression x typed double is
                // emitted as "(int)x".
                if (!"int".equals(exp.type)) {
                    dims.append("(int)");
                }
                dims.append(java);
                dim = getChildAt(idx++);
            } while (dim instanceof ASTVarDim);
            SimpleNode type = dim;
            if (type != null) {
                // An ASTName here begins the next variable, not a type, so idx is stepped back for
                // the outer loop to read it again.
                if (type instanceof ASTName) {
                    type = null;
                    idx--;
                }
            }
            String var = names.toString();

            ASTVarDecl varDecl = null;
            String varType = null;
            if (!single) {
                varType = "String[]";
            } else if (!ASTStatements.isDefined(var, this)) {
                String typeName;
                if (type == null) {
                    typeName = isConsolidator() ? "Object" : "NullableAny";
                } else {
                    typeName = type.getJava(-1);
                }
                typeName = Introspector.getCapitalizationForClass(typeName);
                // For typeName String, defnType is "String[0]" and varType is "String[]". At the
                // top level this produces "String[] a = new String[0];".
                String defnType = typeName + "[0]";
                varType = typeName + "[]";
                if (isTopStatements((SimpleNode) parent)) {
                    sb.append(padding);
                    putTypeWithPadding(sb, varType);
                    sb.append(var);
                    sb.append(" = new ");
                    sb.append(defnType);
                    sb.append(";\n");
                } else {
                    // Outside the top statements, the declaration is handed over as an ASTVarDecl
                    // instead of being written here.
                    varDecl = new ASTVarDecl(var, varType, 1);
                }
                ASTStatements.addVariable(var, varType, varDecl, this);
            } else {
                varType = ASTStatements.getVariableType(var, this);
            }

            sb.append(padding);
            sb.append(var);
            sb.append(" = (");
            sb.append( Introspector.getTypeName(varType) ) ; 
            sb.append(")NotesFunction.ReDim(");
            // a dynamic array not dimensioned yet is null: an empty one tells ReDim the element type
            String arrayType = Introspector.getTypeName(varType);
            if (arrayType.indexOf("[]") != -1)
                sb.append(var).append(" != null ? ").append(var).append(" : new ").append(arrayType.replaceFirst("\\[\\]", "[0]"));
            else
                sb.append(var);
            // If getTypeName returns String[], the full line is "a =
            // (String[])NotesFunction.ReDim(a != null ? a : new String[0], new int[] { 5 },
            // false);".
            sb.append(", new int[] { ");
            sb.append(dims);
            sb.append(" }, ");
            sb.append(keepData);
            sb.append(");\n");

            // The buffers and the single flag are reset so that the next variable starts fresh.
            dims.setLength(0);
            names.setLength(0);
            single = true;
        }
        return sb.toString();
    }
}
