/*
 * Emits the same Java comment line for this statement every time, ignoring both the indent and any
 * children the node may hold.
 */
package com.torrovo.nxj.ide.lotusScript;

public class ASTUnrecognisedStatement extends SimpleNode {
	public ASTUnrecognisedStatement(int id) {
		super(id);
	}

	public ASTUnrecognisedStatement(LotusParser p, int id) {
		super(p, id);
	}

	/** Accept the visitor. **/
	public Object jjtAccept(LotusParserVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}

	/** */
	public String getJava(int indent) {
		// TODO Not implemented!
		return "// Unrecognized statement\n";
	}
}
