/*
 * Builds a parenthesized, comma-separated Java parameter list by converting each ASTParamSpec
 * child. The isRedefine flag is passed through to every child, and the one-argument form uses
 * false. An empty list gives ().
 */
package com.torrovo.nxj.ide.lotusScript;

public class ASTFormalParamList extends SimpleNode {
  public ASTFormalParamList(int id) {
    super(id);
  }

  public ASTFormalParamList(LotusParser p, int id) {
    super(p, id);
  }

  /** Accept the visitor. **/
  public Object jjtAccept(LotusParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  public String getJava( int indent ) {
    return getJava( indent, false );
  }

  public String getJava( int indent, boolean isRedefine ) {
    StringBuffer buffer = new StringBuffer();

    buffer.append( "(" );
    for( int idx = 0; idx < children.length; idx++ ) {
      if( idx > 0 )
        buffer.append( ", " );

      // Every child is cast to ASTParamSpec, so only parameter specs may appear in this list.
      ASTParamSpec node = (ASTParamSpec)getChildAt( idx );
      buffer.append( node.getJava( -1, isRedefine ) );
    }
    buffer.append( ")" );

    return buffer.toString();
  }
}
