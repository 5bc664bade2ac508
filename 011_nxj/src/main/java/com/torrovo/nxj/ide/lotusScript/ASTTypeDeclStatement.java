/*
 * Renders a type declaration as a final class. Child 0 supplies the class name, and every later
 * child becomes a member line one indent deeper, ending in a semicolon.
 */
package com.torrovo.nxj.ide.lotusScript;

public class ASTTypeDeclStatement extends SimpleNode {
	boolean isPublic, isPrivate;
	String className;

	public ASTTypeDeclStatement(int id) {
		super(id);
	}

	public ASTTypeDeclStatement(LotusParser p, int id) {
		super(p, id);
	}

	/** Accept the visitor. **/
	public Object jjtAccept(LotusParserVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}

	public String getJava(int indent) {
		StringBuilder buffer = new StringBuilder();
		String padding = getPadding(indent);
		SimpleNode child = getChildAt(0);

		// className is stored on the node, so it holds a value only after getJava has run.
		className = child.getJava(-1);

		buffer.append(padding);
		// If both flags are set, public wins; with neither, no modifier is written.
		if (isPublic)
			buffer.append("public ");
		else if (isPrivate)
			buffer.append("private ");

		// TODO: Move the inner class statements into this class definition
		buffer.append("final class ");
		buffer.append(className);
		buffer.append('\n');
		buffer.append(padding);
		buffer.append("{\n");

		// The first is the type, so start at 1:
		for (int i = 1; i < children.length; i++) {
			buffer.append(getChildAt(i).getJava(indent + 1)).append(";\n");
		}

		buffer.append(padding);
		buffer.append("}\n\n");

		return buffer.toString();
	}

}
