/*
 * Writes a LotusScript scope modifier as Java modifier text with a trailing space, static first;
 * for example, static plus private gives "static private ".
 */
package com.torrovo.nxj.ide.lotusScript;

public class ASTModScopeDecl extends SimpleNode
{
  boolean isStatic;
  boolean isPrivate;
  boolean isPublic;

  public ASTModScopeDecl(int id)
  {
    super(id);
  }

  public ASTModScopeDecl(LotusParser p, int id) {
    super(p, id);
  }

  public Object jjtAccept(LotusParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  public String getJava(int indent) {
    StringBuilder buffer = new StringBuilder();
    if (isStatic) {
      buffer.append("static ");
    }
    // Public is checked first, so when both flags are set only public is written.
    if (isPublic) {
      buffer.append("public ");
    }
    else if (isPrivate) {
      buffer.append("private ");
    }
    return buffer.toString();
  }
}
