/*
 * Converts a parsed LotusScript Open statement into Java text. The result is either a
 * NotesFunction.Open call or, for unconverted script, a comment line that repeats the original
 * clauses. The flags hasMode, hasAccess, hasLen and hasCharSet, and the field lockMode, tell
 * getJava which optional child nodes exist. The child index idx therefore has to advance in
 * grammar order: file name, mode, access, lock, file number, length, charset. A flag that
 * disagrees with the children shifts every later child that is read.
 */
package com.torrovo.nxj.ide.lotusScript;

public class ASTOpenStatement extends SimpleNode
{
    /**
     * Each true flag means the matching optional clause was parsed and that one more child node
     * sits at its place in the child order.
     */
    boolean hasAccess;
    boolean hasShare;
    boolean hasLen;
    boolean hasCharSet;
    boolean hasMode;
    /**
     * Holds "Shared" or the lock text, and is null when there is no sharing clause. In the comment
     * output, any value other than "Shared" is prefixed with "Lock ".
     */
    String  lockMode;
    
    public ASTOpenStatement(int id) {
        super(id);
    }
    
    public ASTOpenStatement(LotusParser p, int id) {
        super(p, id);
    }
    
    @Override
    public Object jjtAccept(LotusParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
    
    /**
     * OpenStatement ::=
     *      Open [For { Input | Output }] [Access { Read, Write | Read | Write }]
     *           [ { Shared | Lock [= { Read [Write] | Write | Import | Export } ] } ]
     *           [ As ] filenum# [Len=Recordlength] [Charset=CharsetName]
     */
    @Override
    public String getJava(int indentLevel) {
        StringBuilder sb = new StringBuilder();
        String padding = getPadding(indentLevel);
        int idx = 0;
        
        sb.append(padding);
        // The converted shape is NotesFunction.Open(name, [mode, ] filenum, length), so the call
        // has three arguments, or four when a For clause was parsed.
        if (!isUnconvertedScript) {
            sb.append("NotesFunction.Open(");
            sb.append(getChildAt(idx++).getJava(-1));
            sb.append(", ");
            if (hasMode) {
                // Any mode other than input, output or append maps to MODE_UNKNOWN rather than
                // failing the conversion.
                String mode = getChildAt(idx++).getJava(-1).toLowerCase();
                if (mode.equals("input")) {
                    mode = "NotesFunction.MODE_INPUT";
                } else if (mode.equals("output")) {
                    mode = "NotesFunction.MODE_OUTPUT";
                } else if (mode.equals("append")) {
                    mode = "NotesFunction.MODE_APPEND";
                } else {
                    mode = "NotesFunction.MODE_UNKNOWN";
                }
                sb.append(mode);
                sb.append(", ");
            }
            // Access and lock clauses have no argument in the generated call, so their children
            // are stepped over rather than emitted.
            if (hasAccess) {
                idx++;
            }
            if (lockMode != null) {
                idx++;
            }
            sb.append(getChildAt(idx++).getJava(-1));
            sb.append(", ");
            if (hasLen) {
                sb.append(getChildAt(idx++).getJava(-1));
            } else {
                // Without a Len clause, 1024 is passed as the record length.
                sb.append("1024");
            }
            // The charset child is consumed so the index stays aligned, but nothing is emitted for
            // it.
            if (hasCharSet) {
                idx++;
            }
            sb.append(");\n");
        } else {
            sb.append("// Open ");
            sb.append(getChildAt(idx++).getJava(-1));
            sb.append(' ');
            if (hasMode) {
                sb.append("For ");
                sb.append(getChildAt(idx++).getJava(-1));
            }
            if (hasAccess) {
                sb.append("Access ");
                sb.append(getChildAt(idx++).getJava(-1));
            }
            if (lockMode != null) {
                sb.append(' ');
                if (!lockMode.equals("Shared")) {
                    sb.append("Lock ");
                }
                sb.append(lockMode);
            }
            sb.append(" As ");
            sb.append(getChildAt(idx++).getJava(-1));
            if (hasLen) {
                sb.append("Len = ");
                sb.append(getChildAt(idx++).getJava(-1));
            }
            if (hasCharSet) {
                sb.append("Charset = ");
                sb.append(getChildAt(idx++).getJava(-1));
            }
            sb.append('\n');
        }
        
        return sb.toString();
    }
}
