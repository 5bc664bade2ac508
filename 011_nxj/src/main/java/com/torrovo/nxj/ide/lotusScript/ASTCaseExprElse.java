/*
 * Marks a case clause's catch-all condition; it renders as empty text, and ASTCaseClause opens no
 * if test for it.
 */
package com.torrovo.nxj.ide.lotusScript;

public class ASTCaseExprElse extends SimpleNode {
	public ASTCaseExprElse(int id) {
		super(id);
	}

	public ASTCaseExprElse(LotusParser p, int id) {
		super(p, id);
	}


	/** Accept the visitor. **/
	public Object jjtAccept(LotusParserVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}
	
	public String getJava(int indent)
	{
		return "";
	}
}
