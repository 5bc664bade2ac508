/*
 * Turns an ActivateApp statement node into text: the word ActivateApp, then the Java of its first
 * child rendered with indent -1.
 */
package com.torrovo.nxj.ide.lotusScript;

public class ASTActivateApp extends SimpleNode {
  public ASTActivateApp(int id) {
    super(id);
  }

  public ASTActivateApp(LotusParser p, int id) {
    super(p, id);
  }

  public Object jjtAccept(LotusParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  public String getJava(int indent) {
    return "ActivateApp " + getChildAt(0).getJava(-1);
  }
}
