package com.torrovo.nxj.ide.lotusScript;

/**
 * A "Use" statement: a node with a name pushes the library onto LotusParser.libraries, and a node
 * without a name later pops it and writes its field.
 */
public class ASTUse extends SimpleNode implements LotusParserTreeConstants {
	public ASTUse(int id) {
		super(id);
	}

	public ASTUse(LotusParser p, int id) {
		super(p, id);
	}

	/**
	 * Builds a node without a name, which closes the library that is currently open; 58 is passed
	 * as the node id.
	 */
	public ASTUse(Node parent) {
		super(58);
		this.parent = parent;
	}

	/** Accept the visitor. **/
	public Object jjtAccept(LotusParserVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}

	/** */
	public String getJava(int indent) {
		SimpleNode name = getChildAt(0);
		String libname;

		if (name == null) {
			// If we aren't encapsulating library calls, we do them right away,
			// so just clean up the stack and return:
			if (!LotusParser.encapsulate) {
				// Pop the library in the library stack
				LotusParser.libraries.pop();
				return "";
			}

			// We are done with this library, so remove it from the top of the
			// library stack:
			libname = (String) LotusParser.libraries.pop();
			String varname = Introspector.uncapitalize(libname);
			StringBuilder buffer = new StringBuilder();

			// Take care of creating the declaration for the library variable:
			buffer.append(getPadding(indent))
					.append(LotusParser.parsingLibrary ? "private " : "public ")
					.append(libname).append("\t").append(varname).append(";\n");

			// Now output the instantiation as a "libname =
			// form.getLibraryInstance(libname);" :
			if (LotusParser.parsingLibrary) {
				// Here, get the instance of the library, but only if we are
				// parsing a "uselslibrary" library file:
				LotusParser.initializeCall.append(getPadding(indent + 1))
						.append("this.").append(varname).append(" = (")
						.append(libname).append(
								")form.getLibraryInstance(\"")
						.append(varname).append("\");\n");
			} else {
				// My attribute is generated in the class declared for this
				// library, so if we are encapsulating, we add it directly. We
				// don't have to do it for the standard code with library access
				LotusParser.initLibCall.append(getPadding(indent + 1))
						.append("this.").append(varname).append(" = new ")
						.append(libname).append("(this);\n");
			}

			// When a class declaration is being generated for a library, the field is placed at
			// the top of that class, so nothing is returned here.
			if (LotusParser.parsingLibrary && LotusParser.generateClassDecl) {
				// Output it as the first thing in our new class declaration:
				LotusParser.libInstanceVars.append("    ").append(buffer);
				buffer.setLength(0);
			}

			return buffer.toString();
		}

		// Otherwise it's just a dumb library
		libname = name.getJava(-1);
		// Surrounding quotes are stripped; the name is assumed to be non-empty.
		if (libname.charAt(0) == '"')
			libname = libname.substring(1, libname.length() - 1);
		libname = Introspector.capitalize(libname);
		LotusParser.libraries.push(libname);

		return "";
	}
}
