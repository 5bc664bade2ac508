/*
 * Declares one visit method per parse-tree node class, so that a tree walker can keep its logic
 * for every node kind in a single implementing class. Each method takes the node plus an Object
 * data value from the caller, which can carry context or an accumulator down the walk. Each
 * returns an Object that the caller may combine on the way back up. The typed methods follow the
 * same order as the ids in LotusParserTreeConstants, one for each id except JJTVOID, and a
 * SimpleNode overload serves as the catch-all.
 */
package com.torrovo.nxj.ide.lotusScript;

public interface LotusParserVisitor
{
  /**
   * Java chooses among these overloads by the declared type of the argument at compile time. A
   * value declared as SimpleNode lands here even when the object is an ASTIfStatement, so reaching
   * a typed method needs a call made where the concrete type is known.
   */
  public Object visit(SimpleNode node, Object data);
  /**
   * These are abstract interface methods, so every implementing class must define all 74 of them.
   * Adding a method here breaks each implementor until it defines the new visit too.
   */
  public Object visit(ASTClassDeclaration node, Object data);
  public Object visit(ASTCompilationUnit node, Object data);
  public Object visit(ASTModScopeDecl node, Object data);
  public Object visit(ASTDeclaration node, Object data);
  public Object visit(ASTProcDeclaration node, Object data);
  public Object visit(ASTSubDeclaration node, Object data);
  public Object visit(ASTFuncDeclaration node, Object data);
  public Object visit(ASTFormalParamList node, Object data);
  public Object visit(ASTParamSpec node, Object data);
  public Object visit(ASTTypeDeclStatement node, Object data);
  public Object visit(ASTStatements node, Object data);
  public Object visit(ASTUnrecognisedStatement node, Object data);
  /**
   * ASTStatements (id 11) and ASTStatement (id 13) are separate overloads, and the argument's
   * declared type alone decides which one a call reaches.
   */
  public Object visit(ASTStatement node, Object data);
  public Object visit(ASTAssignment node, Object data);
  public Object visit(ASTMethodCall node, Object data);
  public Object visit(ASTActivateApp node, Object data);
  public Object visit(ASTVarDecl node, Object data);
  public Object visit(ASTUnaryOp node, Object data);
  public Object visit(ASTBeepStatement node, Object data);
  public Object visit(ASTCaseStatement node, Object data);
  public Object visit(ASTCaseClause node, Object data);
  public Object visit(ASTCaseExprIs node, Object data);
  public Object visit(ASTCaseExprExpr node, Object data);
  public Object visit(ASTCaseExprElse node, Object data);
  public Object visit(ASTConstDeclaration node, Object data);
  public Object visit(ASTDeclareGet node, Object data);
  public Object visit(ASTDeclareSet node, Object data);
  public Object visit(ASTDeclareExt node, Object data);
  public Object visit(ASTDefTypeStatement node, Object data);
  public Object visit(ASTEndStatement node, Object data);
  public Object visit(ASTDoStatement node, Object data);
  public Object visit(ASTEraseStatement node, Object data);
  public Object visit(ASTErrorStatement node, Object data);
  public Object visit(ASTExitStatement node, Object data);
  public Object visit(ASTForAllStatement node, Object data);
  public Object visit(ASTForStatement node, Object data);
  public Object visit(ASTGoSubStatement node, Object data);
  public Object visit(ASTGoToStatement node, Object data);
  public Object visit(ASTIfStatement node, Object data);
  public Object visit(ASTInlineIfStatement node, Object data);
  public Object visit(ASTEvaluate node, Object data);
  public Object visit(ASTInput node, Object data);
  public Object visit(ASTWriteStatement node, Object data);
  public Object visit(ASTLockStatement node, Object data);
  public Object visit(ASTKillStatement node, Object data);
  public Object visit(ASTFileCopy node, Object data);
  public Object visit(ASTLabel node, Object data);
  public Object visit(ASTOnStatement node, Object data);
  public Object visit(ASTOption node, Object data);
  public Object visit(ASTPrint node, Object data);
  public Object visit(ASTPrintExp node, Object data);
  public Object visit(ASTRandomize node, Object data);
  public Object visit(ASTReDim node, Object data);
  public Object visit(ASTResume node, Object data);
  public Object visit(ASTReturn node, Object data);
  public Object visit(ASTSleep node, Object data);
  public Object visit(ASTStop node, Object data);
  public Object visit(ASTUse node, Object data);
  public Object visit(ASTVarDim node, Object data);
  public Object visit(ASTWith node, Object data);
  /**
   * ArgList, ArgSpec, TypeName, Name and the expression overloads below continue the id order from
   * 61 upward.
   */
  public Object visit(ASTArgList node, Object data);
  public Object visit(ASTArgSpec node, Object data);
  public Object visit(ASTTypeName node, Object data);
  public Object visit(ASTName node, Object data);
  public Object visit(ASTExpression node, Object data);
  public Object visit(ASTBinOp node, Object data);
  public Object visit(ASTPrimaryExpression node, Object data);
  public Object visit(ASTLiteral node, Object data);
  public Object visit(ASTStringLiteral node, Object data);
  public Object visit(ASTArguments node, Object data);
  public Object visit(ASTNameStatement node, Object data);
  public Object visit(ASTOpenStatement node, Object data);
  /**
   * The last overload matches JJTCLOSESTATEMENT, id 73. A new node kind needs a constant and a
   * name at the next index in LotusParserTreeConstants as well as a new overload here, or the two
   * files fall out of step.
   */
  public Object visit(ASTCloseStatement node, Object data);
}
