/*
 * Converts a Print statement into Java that fills a NotesStringBuffer and passes its text to
 * NotesFunction.Print. The items follow an optional file-number child. An item with no children is
 * a separator whose name starts with ',' or ';'. A comma pads to the next tab stop, a semicolon
 * adds nothing, and a trailing semicolon drops the closing newline.
 */
package com.torrovo.nxj.ide.lotusScript;

public class ASTPrint extends SimpleNode
{
    boolean hasFileNum;
    boolean noNewLine;
    
    public ASTPrint(int id) {
        super(id);
    }

    public ASTPrint(LotusParser p, int id) {
        super(p, id);
    }

    @Override
    public Object jjtAccept(LotusParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
    
    /**
     * PrintStatement ::= KPrint [ # filenum#; ] expression ;
     *
     * A trailing semicolon suppresses the final newline.
     */
    @Override
    public String getJava(int indentLevel) {
        StringBuilder sb = new StringBuilder();
        // Builds the name of the buffer variable from the base "pbuf" through getVarName.
        String pbuf = getVarName("pbuf");
        String padding = getPadding(indentLevel);
        int idx = 0;
        
        sb.append(padding);
        if (hasFileNum) {
            // The file-number child is skipped; the output goes to NotesFunction.Print either way.
            getChildAt(idx++);
        }

        // A Print with no items emits a single newline.
        if (idx >= children.length) {
            sb.append("NotesFunction.Print(\"\\n\");\n");
            return sb.toString();
        }
        sb.append("NotesStringBuffer ");
        sb.append(pbuf);
        sb.append(" = new NotesStringBuffer();\n\n");
        
        SimpleNode exp = null;
        for (int ii = idx; ii < children.length; ii++) {
            exp = getChildAt(ii);
            // Separators other than a comma emit nothing and also skip the line break below.
            if (exp.children.length == 0) {
                if (exp.name.charAt(0) != ',') {
                    continue ;
                }
                sb.append(padding);
                sb.append(pbuf);
                sb.append(".append(");
                sb.append("NotesFunction.padToTabStop(");
                sb.append(pbuf);
                sb.append(".length()));");
            } else {
                SimpleNode child = exp.getChildAt(0);
                String expJava = child.getJava(-1);
                sb.append(padding);
                sb.append(pbuf);
                sb.append(".append(");
                sb.append(expJava);
                // Values of a Nullable type are appended through getDisplayValue rather than as
                // the object itself.
                if ( child.type != null && child.type.startsWith("Nullable"))
                    sb.append( ".getDisplayValue()");
                sb.append(");");
            }
            // No line break is added after the last item, so the code below can end the final
            // statement.
            if (ii < children.length - 1) {
                sb.append('\n');
            }
        }
        // When the last item is a ';' separator, a ';' is inserted before the final character
        // instead of emitting the newline append. For "Print x;" the buffer therefore receives x
        // with no trailing newline.
        if ( exp.children.length == 0 && exp.name.charAt(0) == ';')
            sb.insert( sb.length()-1,';');
        else {
            sb.append('\n');
            sb.append(padding);
            sb.append(pbuf);
            sb.append(".append(\"\\n\");\n");
        }

        sb.append(padding);
        sb.append("NotesFunction.Print(");
        sb.append(pbuf);
        // .NET spells the conversion ToString, Java spells it toString.
        sb.append(isDotNet() ? ".ToString());\n" : ".toString());\n");
        return sb.toString();
    }
}
