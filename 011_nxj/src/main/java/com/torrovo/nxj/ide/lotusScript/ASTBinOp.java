/*
 * Turns one binary operation node into target source text and records the inferred result type in
 * the inherited type field. getJava renders both children first. Then, depending on op, it
 * resolves member access through Introspector and ASTStatements, promotes or converts operand
 * types, and picks one emission form: a NotesFunction helper call, a method-style comparison, or
 * plain infix text taken from operators. Resolution writes back into the child nodes (names,
 * types, isFunction, isNotesItem) and into variable declarations, so calling getJava changes the
 * tree as well as reading it. Output spelling shifts with isDotNet() and isConsolidator().
 */
package com.torrovo.nxj.ide.lotusScript;

public class ASTBinOp extends SimpleNode {
	/**
	 * Infix text indexed by the op constants below, so entry order must match them. IS_OP and
	 * EQ_OP both render as " == ", CON_OP and PLUS_OP as " + ", and DIV_OP and DIVI_OP as " / ".
	 * getJava never emits the EXP_OP entry, because exponentiation goes through Math.pow.
	 */
	private static String [] operators = {
		".",    " Imp ", " Eqv ", " ^ ", 
		" || ", " && ", " < ", " <= ",
		" > ",  " >= ", " == ",      " != ", " Like ", " == ",
		" instanceof ", " + ", " + ",	 " - ",
		" * ",  " / ",  " / ", " % ", "pow"
	};

	/**
	 * When either operand has this type and isDotNet() is false, equality, ordering and arithmetic
	 * go through NotesFunction helpers instead of Java operators.
	 */
	private static final String BIGDECIMAL = "java.math.BigDecimal";
	
	/**
	 * Values index operators and form ranges that getJava tests with >= and <=: 1..14 yield
	 * boolean, 6..9 are orderings, 6..11 are comparisons and 16..19 are the four basic arithmetic
	 * operators.
	 */
	static final int DOT_OP = 0;
	static final int IMP_OP = 1;
	static final int EQV_OP = 2;
	static final int XOR_OP = 3;
	static final int OR_OP  = 4;
	
	static final int AND_OP = 5;
	static final int LT_OP  = 6;
	static final int LTE_OP = 7;
	static final int GT_OP  = 8;
	static final int GTE_OP = 9;
	
	static final int EQ_OP =  10;
	static final int NEQ_OP = 11;
	static final int LIKE_OP = 12;
	static final int IS_OP = 13;
	static final int ISA_OP = 14;
	static final int CON_OP = 15;
	
	static final int PLUS_OP = 16;
	static final int SUB_OP = 17;
	static final int MULT_OP = 18;
	static final int DIV_OP = 19;
	static final int DIVI_OP = 20;
	static final int MOD_OP = 21;
	static final int EXP_OP = 22;
	
	public ASTBinOp(int id) {
		super(id);
	}

	public ASTBinOp(LotusParser p, int id) {
		super(p, id);
	}

	public Object jjtAccept(LotusParserVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}

	public String getJava(int indent)
	{
		StringBuilder buffer = new StringBuilder();
		// Assumes exactly two children. Later steps either rewrite these rendered strings or
		// re-render rhs after changing its name.
		SimpleNode lhs = getChildAt(0);
		SimpleNode rhs = getChildAt(1);
		String lhsJava = lhs.getJava(-1);
		String rhsJava = rhs.getJava(-1);
		String lextra = null, rextra = null, ltype = null, rtype = null;
		boolean isNotEqual = false;
		boolean calcWithString = false, stringConcat = false, hasCalendar = false;
		
		// Logical operators force a boolean result, and any operand whose inferred type is not
		// boolean, including an unknown one, is wrapped in NotesFunction.CBool.
		if ((op == AND_OP) || (op == OR_OP)) {
			type = "boolean";
			if (!"boolean".equals(lhs.type))
				lhsJava = "NotesFunction.CBool(" + lhsJava + ")";
			if (!"boolean".equals(rhs.type))
				rhsJava = "NotesFunction.CBool(" + rhsJava + ")";
		}
		else if ((op >= IMP_OP) && (op <= ISA_OP))
			type = "boolean";
		else if (op == DOT_OP) {
			// An untyped name left of a dot is either a class name or possibly a function. A class
			// name is rendered as super with the class as its type; a function name is resolved to
			// its function. In both cases a matching get-prefixed function is preferred, so A.B
			// with a known getB becomes a call to it.
			if ((lhs instanceof ASTName) && (lhs.type == null)) {
				ASTName nnode = (ASTName)lhs;
				if (Introspector.isClassName(lhsJava)) {
					lhs.type = lhsJava;
					lhsJava = "super";
					if (rhs instanceof ASTName) {
						String prop = ASTStatements.getFunctionName("get" + rhsJava, this);
						nnode = (ASTName)rhs;
						if (prop != null) {
							nnode.name = prop;
							nnode.isFunction = true;
							nnode.type = ASTStatements.getFunctionType(prop, this);
							rhsJava = prop;
						}
					}
				}
				else {
					String fname = ASTStatements.getFunctionName(nnode.name, this);
					if (fname != null) {
						String prop = ASTStatements.getFunctionName("get"+nnode.name, this);
						if (prop != null) 
							fname = prop;
						nnode.name = fname;
						nnode.isFunction = true;
						lhsJava = fname;
						nnode.type = ASTStatements.getFunctionType(fname, this);
					}
				}
			}
			// A name whose type is unknown, Nullable-prefixed or Object gets a class guessed from
			// the member being accessed. An untyped name is declared with the guess; a typed one
			// is redefined and takes whatever type redefineVariable returns.
			if ((lhs instanceof ASTName) && ((lhs.type == null) || lhs.type.startsWith("Nullable") || lhs.type.equals("Object"))) {
				boolean isMethod = rhs instanceof ASTMethodCall;
				String member = isMethod ? rhs.getChildAt(0).getName() : rhsJava;
				String guess = Introspector.guessClass(member, isMethod);
				if (lhs.type == null)
					ASTStatements.addVariable(lhsJava, guess, this);
				else {
					guess = ASTStatements.redefineVariable(lhsJava, guess, this);
				}
				lhs.type = guess;
			}

			// Cleared so the field reflects only the member resolved below; null here means
			// unresolved.
			type = null;
			if (lhs.type != null) {
				// In the method-call form, child 0 of rhs is the member name and child 1 the
				// argument list. Resolution tries a method of lhs.type first, then an item on
				// NotesDocument (Object under isConsolidator, else Nullable), then a property, and
				// finally a lookup by argument types.
				if (rhs instanceof ASTMethodCall) {
					String member = rhs.getChildAt(0).getName();
					String method = Introspector.getCapitalizationForMethod(lhs.type, member);
					if (method != null) {
						member = method;
						rhs.getChildAt(0).setName(method);
						rhsJava = rhs.getJava(-1);
					} else if ("NotesDocument".equals(lhs.type)){
						rhs.isNotesItem = true;
						type = isConsolidator() ? "Object" : "Nullable";
						rhsJava = rhs.getJava(-1);
					}
					else {
						String prop = Introspector.getCapitalizationForProperty(lhs.type, member);
						if (prop != null) {
							SimpleNode node = rhs.getChildAt(0);
							member = prop;
							node.setName(prop);
							if (node instanceof ASTName) {
								((ASTName)node).mayVariable = false;
								if (isDotNet())
									((ASTName)node).isFunction = prop.startsWith("get");
								else if (isConsolidator())
									((ASTName)node).isFunction = true;
							}
							// This local shadows the type field. The field changes only at the
							// this.type assignment below, and the null check after this block
							// reads that field.
							String type = Introspector.getFieldType(lhs.type, member);
		
							node = rhs.getChildAt(1);
							// When a property takes arguments and the field is an array type, the
							// arg list is marked as an index and one "[]" is dropped, so String[]
							// becomes String. Otherwise, except under isConsolidator, the name
							// becomes "get" plus the capitalized property.
							if (node instanceof ASTArgList) {
								if (type.endsWith("[]")) {
									((ASTArgList)node).isArray = true;
									type = type.substring(0, type.length()-2);
								}
								else if (!isConsolidator()) {
									node = rhs.getChildAt(0);
									node.setName("get" + Introspector.capitalize(prop));
								}
							}
		
							this.type = type;
							rhsJava = rhs.getJava(-1);
						}
					}
					if (type == null) {
						// Argument types feed the overload lookup. An argument with no inferred
						// type counts as Object, and an rhs with only a name child passes an empty
						// array.
						String [] args;
						if (rhs.children.length == 1)
							args = new String [0];
						else {
							SimpleNode argList = rhs.getChildAt(1);
							args = new String [argList.children.length];
							for (int idx = 0; idx < argList.children.length; idx++) {
								String type = argList.getChildAt(idx).type;
								args[idx] = type == null ? "Object" : type;
							}
						}
		
						type = Introspector.getMethodType(lhs.type, member, args);
					}
					
					// Each child past the first two is one more index applied to the result, so
					// one trailing "[]" is removed per extra child while any remain. For example,
					// int[][] with four children loses both pairs and becomes int.
					if ((type != null) && (rhs.children.length > 2)) {
						StringBuilder buff = new StringBuilder(type);
						int length = buff.length();
						for (int idx = 2; idx < rhs.children.length; idx++)
							if ((length > 2) && (buff.charAt(length-2) == '[') && (buff.charAt(length-1) == ']'))
								length -= 2;
						buff.setLength(length);
						type = buff.toString();
					}
				} else {
					// In the plain member form, a trailing "()" is stripped from the rendered name
					// before lookup, and the name is marked as not a variable.
					String member = rhsJava;
					if (rhs instanceof ASTName) {
						((ASTName)rhs).mayVariable = false;
						if (member.endsWith("()"))
							member = member.substring(0, member.length()-2);
					}
		
					// A known zero-argument method is re-rendered as a call with its resolved
					// capitalization and typed by its return type. Otherwise a property, a
					// NotesDocument item and a field type lookup are tried in that order.
					if (Introspector.isMethodName(lhs.type, member)) {
						member = Introspector.getCapitalizationForMethod(lhs.type, member);
						rhs.setName(member);
						rhsJava = member + "()"; 
						rhs.isFunction = true;
						type = Introspector.getMethodType(lhs.type, member, new String [0]);
					} else {
						String prop = Introspector.getCapitalizationForProperty(lhs.type, member);
						if (prop != null) {
							member = prop;
							rhs.setName(prop);
							rhsJava = rhs.getJava(-1);
							type = Introspector.getFieldType(lhs.type, member);
							// Under isConsolidator, a property that is also a method name is
							// rendered as a call.
							if (isConsolidator() && Introspector.isMethodName(lhs.type, prop))
									rhsJava += "()";
						} else if ("NotesDocument".equals(lhs.type)){
							rhs.isNotesItem = true;
							rhsJava = rhs.getJava(-1);
							type = rhs.type;
						}
						else
							type = Introspector.getFieldType(lhs.type, member);
					}
				}
			}
			// unresolved member types fall back to Object
			if (type == null)
				type = "Object";
		}
		else if ((op == CON_OP) || ((op >= PLUS_OP) && (op <= DIV_OP))) {
			// For arithmetic and concatenation, a boxed number type on either side becomes its
			// primitive, with a converting suffix appended later. An Object operand facing a
			// primitive number is converted to double; so is a Nullable one, except under
			// concatenation.
			ltype = lhs.type;
			rtype = rhs.type;
			if (Introspector.isJavaNumberType(ltype)) {
				ltype = Introspector.toPrimitiveType(ltype);
				lextra = Introspector.getConvertingMethod(ltype);
			}
			else if (("Object" .equals(ltype) || op != CON_OP && ltype != null && ltype.startsWith("Nullable")) && Introspector.isPrimitiveNumberType(rtype)) {
				lhsJava = Introspector.objectToPrimitive(ltype, "double", lhsJava);
				ltype = "double";
			}
			if (Introspector.isJavaNumberType(rtype)) {
				rtype = Introspector.toPrimitiveType(rtype);
				rextra = Introspector.getConvertingMethod(rtype);
			}
			else if (("Object" .equals(rtype) || op != CON_OP && rtype != null && rtype.startsWith("Nullable")) && Introspector.isPrimitiveNumberType(ltype)) {
				rhsJava = Introspector.objectToPrimitive(rtype, "double", rhsJava);
				rtype = "double";
			}
			
			// Two primitive numbers combine through getResultType. One number with anything else
			// keeps the number's type and sets calcWithString when the other side is String, so
			// int - String gives int with the flag set. A + or concatenation with a String gives
			// String, and with two Object operands gives String with stringConcat set.
			if ((op != CON_OP) && Introspector.isPrimitiveNumberType(ltype)) {
				if (Introspector.isPrimitiveNumberType(rtype))
					type = Introspector.getResultType(ltype, rtype);
				else {
					type = ltype;
					if ("String" .equals(rtype))
						calcWithString = true;
				}
			} else if ((op != CON_OP) && Introspector.isPrimitiveNumberType(rtype)) {
				type = rtype;
				if ("String" .equals(ltype))
					calcWithString = true;
			} else if ((op == PLUS_OP) || (op == CON_OP)) {
				if ("String".equals(ltype) || "String".equals(rtype)) {
					type = "String";
					if (((ltype != null) && ltype.endsWith("Calendar")) || ((rtype != null) && rtype.endsWith("Calendar")))
						hasCalendar = true;
				} else if ("Object".equals(ltype) && "Object".equals(rtype)) {
					type = "String";
					stringConcat = true;
				}
			}
		}
		else if ((op == DIVI_OP) || (op == MOD_OP))
			type = "int";
		else if (op == EXP_OP)
			type = "double";
		else
			type = null;

		// Composite operands are parenthesized before the conversion suffixes are appended. The
		// suffix then applies to the whole subexpression, e.g. "(a + b)" followed by lextra, not
		// to b alone.
		lhsJava = (lhs instanceof ASTExpression) ? "(" + lhsJava + ")" : lhsJava;
		rhsJava = (rhs instanceof ASTExpression) ? "(" + rhsJava + ")" : rhsJava;

		if (lextra != null)
			lhsJava += lextra;
		if (rextra != null)
			rhsJava += rextra;
		
		buffer.append(getPadding(indent));
		// A name resolved as a function gets its return type and a call suffix. The exception is
		// the name ASTStatements.getFunctionName(this) returns, which stays bare.
		if ((lhs instanceof ASTName) && lhs.isFunction) {
			lhs.type = ASTStatements.getFunctionType(lhsJava, this);
			if (!lhsJava.equals(ASTStatements.getFunctionName(this)))
				lhsJava += "()";
		}
		// Outside member access, a bare name for which isNotesFunction returns a name becomes a
		// zero-argument NotesFunction call, typed by that method's return type.
		if (op != DOT_OP) {
			String func;
			if ((lhs instanceof ASTName) && (null != (func = Introspector.isNotesFunction(lhsJava)))) {
				lhsJava = "NotesFunction." + func + "()";
				lhs.type = Introspector.getMethodType("NotesFunction", func, new String [0]);
			}
				
			if (rhs instanceof ASTName) {
				if (rhs.isFunction) {
					rhs.type = ASTStatements.getFunctionType(rhsJava, this);
					if (!rhsJava.equals(ASTStatements.getFunctionName(this)))
						rhsJava += "()";
				}
				else if (null != (func = Introspector.isNotesFunction(rhsJava))) {
					rhsJava = "NotesFunction." + func + "()";
					rhs.type = Introspector.getMethodType("NotesFunction", func, new String [0]);
				}
			}
		}

		// From here on, the first matching emission form wins. With a BigDecimal operand,
		// equality, ordering and the four arithmetic operators become NotesFunction calls, and
		// arithmetic is typed as BigDecimal. For example, a < b becomes NotesFunction.compare(a,
		// b) < 0.
		if (!isDotNet() && (BIGDECIMAL.equals(lhs.type) || BIGDECIMAL.equals(rhs.type))) {
			// The assignment inside the condition records inequality, so the result can be negated
			// with a leading !.
			if (((op == EQ_OP) || (isNotEqual = (op == NEQ_OP)))) {
				if (isNotEqual)
					buffer.append('!');
				buffer.append("NotesFunction.equals(");
				buffer.append(lhsJava);
				buffer.append(", ");
				buffer.append(rhsJava);
				buffer.append(')');
			} else if ((op >= LT_OP) && (op <= GTE_OP)) {
				buffer.append("NotesFunction.compare(");
				buffer.append(lhsJava);
				buffer.append(", ");
				buffer.append(rhsJava);
				buffer.append(")");
				buffer.append(operators[op]);
				buffer.append("0");
			} else if ((op >= PLUS_OP) && (op <= DIV_OP)) {
				type = BIGDECIMAL;
				switch (op) {
				case PLUS_OP:
					buffer.append("NotesFunction.plusOp(");
					break;
				case SUB_OP:
					buffer.append("NotesFunction.minusOp(");
					break;
				case MULT_OP:
					buffer.append("NotesFunction.mulOp(");
					break;
				case DIV_OP:
					buffer.append("NotesFunction.divOp(");
					break;
				}
				buffer.append(lhsJava);
				buffer.append(", ");
				buffer.append(rhsJava);
				buffer.append(')');
			}
		}
		else if (!isConsolidator() && (op >= LT_OP) && (op <= NEQ_OP) &&
				((lhs.type != null && lhs.type.startsWith("Nullable")) || (rhs.type != null && rhs.type.startsWith("Nullable")))) {
			// a Variant is compared by its value, as LotusScript compares it
			buffer.append("NotesFunction.compare(").append(lhsJava).append(", ").append(rhsJava).append(")");
			buffer.append(operators[op]).append("0");
		}
		else if (((op == EQ_OP) || (isNotEqual = (op == NEQ_OP))) && ("String".equals(lhs.type) || "String".equals(rhs.type))) {
			if (isNotEqual)
				buffer.append('!');
			if (Introspector.isPrimitiveNumberType(lhs.type) || Introspector.isPrimitiveNumberType(rhs.type)) {
				buffer.append("NotesFunction.equals(");
				buffer.append(lhsJava);
				buffer.append(", ");
				buffer.append(rhsJava);
				buffer.append(')');
			} else {
				buffer.append(lhsJava);
				buffer.append(isDotNet() ? ".Equals(" : ".equals(");
				buffer.append(rhsJava);
				buffer.append(')');
			}
		} else if (op == LIKE_OP) {
			buffer.append("NotesFunction.Like(");
			buffer.append(lhsJava);
			buffer.append(", ");
			buffer.append(rhsJava);
			buffer.append(')');
		}
		else if (((op >= LT_OP) && (op <= GTE_OP)) && "String".equals(lhs.type) && "String".equals(rhs.type)) {
			buffer.append(lhsJava);
			buffer.append(isDotNet() ? ".CompareTo(" : ".compareTo(");
			buffer.append(rhsJava);
			buffer.append(")");
			buffer.append(operators[op]);
			buffer.append("0");
		}
		else if (isConsolidator() && ((op >= LT_OP) && (op <= NEQ_OP)) &&
				(
					(("String".equals(lhs.type) || "Object".equals(lhs.type)) && Introspector.isPrimitiveNumberType(rhs.type)) ||
					(("String".equals(rhs.type) || "Object".equals(rhs.type)) && Introspector.isPrimitiveNumberType(lhs.type))
				)) {
			buffer.append("NotesFunction.compare(");
			buffer.append(lhsJava);
			buffer.append(", ");
			buffer.append(rhsJava);
			buffer.append(")");
			buffer.append(operators[op]);
			buffer.append("0");
		}
		else if (("int".equals(lhs.type) && "boolean".equals(rhs.type)) && ((op == EQ_OP) || (op == NEQ_OP))) { 
			buffer.append(lhsJava);
			buffer.append(operators[op]);
			if (rhsJava.equals("true"))
				buffer.append('1');
			else if (rhsJava.equals("false"))
				buffer.append('0');
			else
				buffer.append(rhsJava);
		}
		else if (("int".equals(rhs.type) && "boolean".equals(lhs.type)) && ((op == EQ_OP) || (op == NEQ_OP))) { 
			if (lhsJava.equals("true"))
				buffer.append('1');
			else if (lhsJava.equals("false"))
				buffer.append('0');
			else
				buffer.append(lhsJava);
			buffer.append(operators[op]);
			buffer.append(rhsJava);
		}
		else if (op == DOT_OP) {
			// Member access on an Object operand goes through NotesFunction.getValue, with the
			// member name as a string. For calls the arguments follow in an Object array, and
			// primitives are boxed unless isDotNet() holds; no arguments yield new Object[0].
			if ("Object".equals(lhs.type)) {
				buffer.append("NotesFunction.getValue(");
				buffer.append(lhsJava);
				buffer.append(", ");
				if (rhs instanceof ASTMethodCall) {
					SimpleNode args = rhs.getChildAt(1);
					
					buffer.append('"');
					buffer.append(rhs.getChildAt(0).getJava(-1));
					buffer.append('"');
					if (args.children.length == 0)
						buffer.append(", new Object[" + args.children.length + "]");
					else {
						buffer.append(", new Object[] { ");
						for (int idx = 0; idx < args.children.length; idx++) {
							SimpleNode node = args.getChildAt(idx);
							String nodeJava = node.getJava(-1);
							if (idx > 0)
								buffer.append(", ");
							if (!isDotNet() && Introspector.isPrimitiveType(node.type))
								buffer.append(Introspector.primitiveToObject(node.type, nodeJava));
							else
								buffer.append(nodeJava);
						}
						buffer.append(" }");
					}
				} else {
					buffer.append('"');
					buffer.append(rhsJava);
					buffer.append('"');
				}
				buffer.append(')');
			}
			else {
				buffer.append(lhsJava);
				buffer.append('.');
				buffer.append(rhsJava);
			}
		}
		else if (op == ISA_OP) {
			buffer.append(lhsJava);
			buffer.append(isDotNet() ? " is " : " instanceof ");
			// The right side's first and last characters are removed before it is used as the type
			// operand.
			buffer.append(rhsJava.substring(1, rhsJava.length()-1));
		}
		else if (op == EXP_OP) {
			buffer.append(isDotNet() ? "Math.Pow(" : "Math.pow(");
			buffer.append(lhsJava);
			buffer.append(", ");
			buffer.append(rhsJava);
			buffer.append(')');
		}
		else if (op == DIVI_OP) {
			// Integer division rounds float or double operands first. For example, 7.6 and 2
			// become Math.round(7.6) / 2, which evaluates to 8 / 2 = 4.
			if ("double" .equals(lhs.type) || "float" .equals(lhs.type)) {
				buffer.append(isDotNet() ? "Math.Round(" : "Math.round(");
				buffer.append(lhsJava);
				buffer.append(')');
			}
			else
				buffer.append(lhsJava);
			buffer.append(" / ");
			if ("double" .equals(rhs.type) || "float" .equals(rhs.type)) {
				buffer.append(isDotNet() ? "Math.Round(" : "Math.round(");
				buffer.append(rhsJava);
				buffer.append(')');
			}
			else
				buffer.append(rhsJava);
		}
		else if (calcWithString) {
			// For arithmetic with a String operand under isConsolidator, the String side is parsed
			// with NotesFunction.parseDouble and the result is typed as double. Otherwise the
			// operator's NotesFunction helper is called.
			if (isConsolidator()) {
				type = "double" ;
				if ("String".equals(ltype))
					buffer.append("NotesFunction.parseDouble(").append(lhsJava).append(')');
				else
					buffer.append(lhsJava);
				buffer.append(operators[op]);
				if ("String".equals(rtype))
					buffer.append("NotesFunction.parseDouble(").append(rhsJava).append(')');
				else
					buffer.append(rhsJava);
			}
			else {
				// A + whose grandparent is ASTPrintExp is split into two append arguments. The
				// text forms valid Java only inside an enclosing append call.
				if ((op == PLUS_OP) && (parent != null) && (parent.jjtGetParent() instanceof ASTPrintExp)) {
					buffer.append(lhsJava);
					buffer.append(").append(");
					buffer.append(rhsJava);
				}
				else {
					switch (op) {
					case PLUS_OP:
						buffer.append("NotesFunction.plusOp(");
						break;
					case SUB_OP:
						buffer.append("NotesFunction.minusOp(");
						break;
					case MULT_OP:
						buffer.append("NotesFunction.mulOp(");
						break;
					case DIV_OP:
						buffer.append("NotesFunction.divOp(");
						break;
					}
					buffer.append(lhsJava);
					buffer.append(", ");
					buffer.append(rhsJava);
					buffer.append(')');
				}
			}
		}
		else if (hasCalendar && isConsolidator()) {
			if ((ltype != null) && ltype.endsWith("Calendar"))
				buffer.append("NotesFunction.Str(").append(lhsJava).append(")");
			else
				buffer.append(lhsJava);
			buffer.append(operators[op]);
			if ((rtype != null) && rtype.endsWith("Calendar"))
				buffer.append("NotesFunction.Str(").append(rhsJava).append(")");
			else
				buffer.append(rhsJava);
		}
		else {
			buffer.append(lhsJava);
			// Two Object operands concatenated under isConsolidator get toString on the left, so +
			// becomes Java string concatenation.
			if (stringConcat && isConsolidator())
				buffer.append(isDotNet() ? ".ToString()" : ".toString()");
			buffer.append(operators[op]);
			buffer.append(rhsJava);
		}

		return buffer.toString();
	}

	public String toString()
	{
		// The debug text adds the operator's source spelling from operators.
		return super.toString() + " op = \"" + operators[op] + "\"";
	}
}
