package com.torrovo.nxj.ide.lotusScript;

public class ASTExitStatement extends SimpleNode {
  int endType;

  static final int FUNCTION = 1;
  static final int SUB = 2;
  static final int DO = 3;
  static final int FOR = 4;
  static final int FORALL = 5;
  static final int PROPERTY = 6;

  public ASTExitStatement( int id ) {
    super( id );
  }

  public ASTExitStatement( LotusParser p, int id ) {
    super( p, id );
  }

  /** Accept the visitor. **/
  public Object jjtAccept( LotusParserVisitor visitor, Object data ) {
    return visitor.visit( this, data );
  }

  /**
   * Exit Function and Exit Property in a Property Get return the name variable as the result;
   * Exit Sub and Exit Property in a Property Set return nothing; Do, For and ForAll all become
   * break.
   */
  public String getJava( int indent ) {
    StringBuffer buffer = new StringBuffer();
    buffer.append( getPadding( indent ) );

    SimpleNode proc = this;
    while ( endType == PROPERTY && proc != null && !( proc instanceof ASTFuncDeclaration ) )
      proc = (SimpleNode) proc.parent;

    if ( endType == FUNCTION || proc instanceof ASTFuncDeclaration && ((ASTFuncDeclaration) proc).kind == ASTFuncDeclaration.GETTER ) {
      buffer.append( "return " );
      buffer.append( ASTStatements.getFunctionName( this ) );
      buffer.append( ";\n" );
    } else if ( endType == SUB || endType == PROPERTY ) {
      buffer.append( "return;\n" );
    } else {
      buffer.append( "break;\n" );
    }

    return buffer.toString();
  }
}
