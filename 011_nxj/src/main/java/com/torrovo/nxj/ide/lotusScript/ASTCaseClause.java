/*
 * Renders one branch of a case statement as an if, else-if or else block that tests the parent
 * ASTCaseStatement's varName. Leading statement children are emitted before the test, the
 * condition children after them are joined with ||, and the last child is the block body.
 */
package com.torrovo.nxj.ide.lotusScript;

public class ASTCaseClause extends SimpleNode {
	/**
	 * Position among the parent's clauses; any value above 0 prefixes else, which chains the
	 * clauses.
	 */
	int cindex;

	public ASTCaseClause(int id) {
		super(id);
	}

	public ASTCaseClause(LotusParser p, int id) {
		super(p, id);
	}

	/** Accept the visitor. **/
	public Object jjtAccept(LotusParserVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}

	public String getJava(int indent)
	{
		StringBuilder buffer = new StringBuilder();
		String padding = getPadding(indent);
		SimpleNode node;
		ASTCaseStatement parent = (ASTCaseStatement)this.parent;
		int idx = 0;
		String varName = parent.varName;

		while (((node = getChildAt(idx)) instanceof ASTDeclaration) || (node instanceof ASTStatement)) {
			if (node instanceof ASTStatement) {
				if (buffer.length() == 0)
					buffer.append('\n');
				buffer.append(node.getJava(indent));
			}
			idx++;
		}
		if (buffer.length() > 0)
			buffer.append('\n');
		buffer.append(padding);
		if (cindex > 0)
			buffer.append("else ");
		// More than two remaining children means several conditions plus the body, so each
		// condition is parenthesized, e.g. (c1) || (c2).
		boolean isFirst = true, hasMultiCond = (children.length - idx) > 2;
		String endClause = "";
		for (;idx < (children.length-1); idx++) {
			SimpleNode child = getChildAt(idx);
			if ((child instanceof ASTCaseExprExpr) || (child instanceof ASTCaseExprElse) || (child instanceof ASTCaseExprIs)) {
				if (isFirst) {
					isFirst = false;
					if (child instanceof ASTCaseExprElse)
						endClause = "\n";
					else {
						buffer.append("if (");
						endClause = ")\n";
					}
				}
				else
					buffer.append(" || ");
				if (hasMultiCond)
					buffer.append('(');
				// Each condition renders against the selector variable, which is passed through
				// its name field.
				child.name = varName;
				buffer.append(child.getJava(-1));
				if (hasMultiCond)
					buffer.append(')');
			}
		}
		buffer.append(endClause);
		buffer.append(padding);
		buffer.append("    {\n");
		buffer.append(getChildAt(children.length-1).getJava(indent+1));
		buffer.append(padding);
		buffer.append("    }\n");

		return buffer.toString();
	}
}
