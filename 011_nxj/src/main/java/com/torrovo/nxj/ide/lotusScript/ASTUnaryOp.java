package com.torrovo.nxj.ide.lotusScript;

/**
 * Unary node; op is -1 when there is no operator, and otherwise indexes operators.
 */
public class ASTUnaryOp extends SimpleNode {
	final static int NEW = 0;
	final static int PLUS = 1;
	final static int MINUS = 2;
	final static int BANG = 3;

	final static String[] operators = { "new", "+", "-", "!" };

	public ASTUnaryOp(int id) {
		super(id);
	}

	public ASTUnaryOp(LotusParser p, int id) {
		super(p, id);
	}

	/** Accept the visitor. **/
	public Object jjtAccept(LotusParserVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}

	/** */
	public String getJava(int indent) {
		StringBuilder buffer = new StringBuilder();
		SimpleNode operand = getChildAt(0);
		String operandJava = operand.getJava(-1);

		buffer.append(getPadding(indent));
		
		// Pick up the type of the operand:
		this.type = operand.type;

		// With no operator the operand is passed through unchanged.
		if (op == -1)
			buffer.append(operandJava);
		else if (op == BANG) {
			// TODO: see if instanceof operand is boolean type or actual object.
			// This only works if it's not an object:
			
			// See if the operand is an instance of ASTName or ASTMethodCall.
			// This can't be C# neccessarily, as this code might be returned
			// from a Consolidator.
			boolean isNumber = Introspector.isPrimitiveNumberType(operand.type);
			boolean appendStuff = !(operand instanceof ASTMethodCall || operand instanceof ASTName);
			
			if (appendStuff)
				if (isNumber)
					buffer.append("(");
				else
					buffer.append("!(");

			buffer.append(operandJava);

			if (appendStuff)
				if (isNumber)
					buffer.append(") == 0");
				else
					buffer.append(')');
			else
				if (isNumber)
					buffer.append(" == 0");
				else
					buffer.insert(buffer.length() - operandJava.length(), '!');
			
			// Not is always boolean
			this.type = "boolean";
		} else if (op == NEW) {
			// TODO: if operand's type is a Java class, then the java class has
			// a method that should be called to construct it, and we should
			// see if there's parentheses after it
			buffer.append("new ");

			if ((operand instanceof ASTTypeName)
					|| (operand instanceof ASTName)) {
				// Need to capitalize type name:
				this.type = Introspector.getCapitalizationForClass(operandJava);
				
				buffer.append(this.type);

				SimpleNode method;

				// An optional second child holds the constructor arguments; without it an empty
				// "()" is written.
				if ((method = getChildAt(1)) != null) {
					buffer.append(method.getJava(-1));
				} else
					buffer.append("()");
			} else
				buffer.append(operandJava);
		} else {
			buffer.append(operators[op]);
			// parens?
			if (operand instanceof ASTExpression) {
				buffer.append('(');
				buffer.append(operandJava);
				buffer.append(')');
			} else
				buffer.append(operandJava);
		}

		return buffer.toString();
	}

	public String toString() {
		if (op != -1)
			return (super.toString() + " op = \"" + operators[op] + "\"");
		else
			return super.toString();
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	protected Object clone() {
		ASTUnaryOp rval = new ASTUnaryOp(parser, id);

		copyMe(rval);

		return rval;
	}
}
