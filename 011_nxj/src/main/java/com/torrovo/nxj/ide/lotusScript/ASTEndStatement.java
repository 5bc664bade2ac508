package com.torrovo.nxj.ide.lotusScript;

public class ASTEndStatement extends SimpleNode {
  public ASTEndStatement( int id ) {
    super( id );
  }

  public ASTEndStatement( LotusParser p, int id ) {
    super( p, id );
  }

  /** Accept the visitor. **/
  public Object jjtAccept( LotusParserVisitor visitor, Object data ) {
    return visitor.visit( this, data );
  }

  /**
   * Emits a return for an End statement; a child expression is returned as given, otherwise a
   * function returns its own name as the result value.
   */
  public String getJava( int indent ) {
    StringBuffer buffer = new StringBuffer();

    buffer.append( getPadding( indent ) );

    if ( children.length == 0 ) {
      // End or Return statement
      // this might be a return statement from a function

      if ( isInFunction() ) {
        // if in function, the name of the function is the return value.

        buffer.append( "return " );
        buffer.append( ASTStatements.getFunctionName( this ) );
        buffer.append( ";\n" );
      } else
        buffer.append( "return;\n" );
    } else {
      buffer.append( "return " );
      buffer.append( getChildAt( 0 ).getJava( -1 ) );
      buffer.append( ";\n" );
    }

    return buffer.toString();
  }

  // check if this End statement is in a function rather than a procedure.
  // function - true.
  // procedure - false.

  private boolean isInFunction() {
    SimpleNode node = (SimpleNode)this.parent;

    // The walk has no null check, so an End outside any function or procedure declaration fails
    // once it passes the root.
    do {
      if ( node instanceof ASTFuncDeclaration )
        return true;

      // The parent is checked for a function before stepping, but for a procedure only after, so
      // the direct parent is never tested as a procedure.
      node = (SimpleNode)node.parent;

      if ( node instanceof ASTProcDeclaration )
        return false;

    } while ( true );
  }
}
