/*
 * Emits a NotesFunction.Beep() call as one statement line, preceded by the padding for the given
 * indent.
 */
package com.torrovo.nxj.ide.lotusScript;

public class ASTBeepStatement extends SimpleNode {

  public ASTBeepStatement(int id) {
    super(id);
  }

  public ASTBeepStatement(LotusParser p, int id) {
    super(p, id);
  }

  public Object jjtAccept(LotusParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  public String getJava(int indent) {
    return getPadding(indent) + "NotesFunction.Beep();\n";
  }
}
