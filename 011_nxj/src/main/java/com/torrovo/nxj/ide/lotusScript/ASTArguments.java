/*
 * Renders a parenthesized argument group by wrapping the Java of its first child, rendered with
 * indent -1, in round brackets.
 */
package com.torrovo.nxj.ide.lotusScript;

public class ASTArguments extends SimpleNode {
  public ASTArguments(int id) {
    super(id);
  }

  public ASTArguments(LotusParser p, int id) {
    super(p, id);
  }

  public Object jjtAccept(LotusParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  public String getJava(int indent) {
    StringBuilder buffer = new StringBuilder();
    SimpleNode child = getChildAt(0);
    
    return "(" + child.getJava(-1) + ")";
  }
}
