/*
 * Renders a type name from its first child, optionally qualified by a second child joined with a
 * dot; for example, children Lib and Doc give Lib.Doc.
 */
package com.torrovo.nxj.ide.lotusScript;

public class ASTTypeName extends SimpleNode implements LotusParserTreeConstants {
	public ASTTypeName(int id) {
		super(id);
	}

	public ASTTypeName(LotusParser p, int id) {
		super(p, id);
	}
	/**
	 * Builds a one-child type node outside the parser and links it to the given parent, so getJava
	 * yields just that name.
	 */
	public ASTTypeName(String name, Node parent) {
		super(63);
		children = new SimpleNode[1];
		children[0] = new ASTName(name, this);

		this.parent = parent;
	}

	/** Accept the visitor. **/
	public Object jjtAccept(LotusParserVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}

	/** */
	public String getJava(int indent) {
		StringBuilder buffer = new StringBuilder();
		buffer.append(getPadding(indent));

		buffer.append(getChildAt(0).getJava(-1));

		if (children.length > 1) {
			buffer.append('.');
			buffer.append(getChildAt(1).getJava(-1));
		}

		return buffer.toString();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	protected Object clone() {
		ASTTypeName rval = new ASTTypeName(parser, id);

		copyMe(rval);

		return rval;
	}

}
