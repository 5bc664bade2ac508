/*
 * Emits a NotesFunction.FileCopy call statement on its own padded line. The source expression is
 * the first child and the destination is the second, each converted without padding.
 */
package com.torrovo.nxj.ide.lotusScript;

// File Copy  (srcfile, dstfile)
// implement FileCopy(src, dst) function
public class ASTFileCopy extends SimpleNode {
  public ASTFileCopy( int id ) {
    super( id );
  }

  public ASTFileCopy( LotusParser p, int id ) {
    super( p, id );
  }

  /** Accept the visitor. **/
  public Object jjtAccept( LotusParserVisitor visitor, Object data ) {
    return visitor.visit( this, data );
  }

  public String getJava( int indent ) {
    StringBuffer buffer = new StringBuffer();
    String padding = getPadding( indent );

    buffer.append( padding );
    buffer.append( "NotesFunction.FileCopy(" );
    buffer.append( getChildAt( 0 ).getJava( -1 ) );

    // Argument order follows the children, so swapping them would swap source and destination.
    buffer.append( ", " );
    buffer.append( getChildAt( 1 ).getJava( -1 ) );
    buffer.append( ");\n" );

    return buffer.toString();
  }
}
