/*
 * Converts Sleep into Thread.sleep with the seconds expression multiplied by 1000 to give
 * milliseconds; for example, Sleep 2 becomes "Thread.sleep(2 * 1000);".
 */
package com.torrovo.nxj.ide.lotusScript;

public class ASTSleep extends SimpleNode
{
    public ASTSleep(int id) {
        super(id);
    }

    public ASTSleep(LotusParser p, int id) {
        super(p, id);
    }

    @Override
    public Object jjtAccept(LotusParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }

    /**
     * SleepStatement ::= Sleep seconds
     */
    @Override
    public String getJava(int indentLevel) {
        return getPadding(indentLevel) + "Thread.sleep(" +
            getChildAt(0).getJava(-1) + " * 1000);\n";
    }
}
