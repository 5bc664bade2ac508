/*
 * Turns a LotusScript Error statement into a Java throw of NotesException. The error number is
 * passed first, and the reason second when one was given.
 */
package com.torrovo.nxj.ide.lotusScript;

// calling Error in Lotus
// Error (number, reason)

public class ASTErrorStatement extends SimpleNode {
  public ASTErrorStatement( int id ) {
    super( id );
  }

  public ASTErrorStatement( LotusParser p, int id ) {
    super( p, id );
  }

  /** Accept the visitor. **/
  public Object jjtAccept( LotusParserVisitor visitor, Object data ) {
    return visitor.visit( this, data );
  }

  public String getJava( int indent ) {
    StringBuffer buffer = new StringBuffer();

    // they are always Expression nodes
    SimpleNode number = getChildAt( 0 );
    SimpleNode reason = getChildAt( 1 );

    buffer.append( getPadding( indent ) );
    buffer.append( "throw new NotesException(" );
    buffer.append( number.getJava( -1 ) );

    // When there is no reason child, the constructor gets only the number; a number emitted as
    // 1001 gives throw new NotesException(1001);.
    if ( reason != null ) {
      buffer.append( ", " );
      buffer.append( reason.getJava( -1 ) );
    }

    buffer.append( ");\n" );

    return buffer.toString();
  }
}
