package com.torrovo.nxj.ide.lotusScript;

import java.util.HashSet;

/**
 * Turns a LotusScript Sub declaration into a Java or C# method, adding the form-event locals
 * (Source, Continue, Mode, IsNewDoc) and, where a parameter is typed String, an overload that
 * takes an Object instead.
 */
public class ASTSubDeclaration extends ASTStatements {
	/**
	 * The three variants of each fragment match the three targets: getter calls for the Java
	 * output (the runtime's fields are private) and for the consolidator output, and capitalised
	 * properties for .NET.
	 */
	static final String SOURCE_UIDOC = "NotesUIDocument Source = new NotesUIWorkspace().getCurrentDocument();\n";
	static final String SOURCE_UIDOC_2 = "NotesUIDocument Source = new NotesUIWorkspace().getCurrentDocument();\n";
	static final String SOURCE_UIDOC_3 = "NotesUIDocument Source = new NotesUIWorkspace().CurrentDocument;\n";
	static final String SOURCE_UIVIEW = "NotesUIView     Source = new NotesUIWorkspace().getCurrentView();\n";
	static final String SOURCE_UIVIEW_2 = "NotesUIView     Source = new NotesUIWorkspace().getCurrentView();\n";
	static final String SOURCE_UIVIEW_3 = "NotesUIView     Source = new NotesUIWorkspace().CurrentView;\n";
	static final String CONTINUE = "boolean         Continue = true;\n";
	static final String CONTINUE_3 = "bool            Continue = true;\n";
	static final String MODE = "int             Mode = Source.isEditMode() ? 1 : 0;\n";
	static final String MODE_3 = "int             Mode = Source.EditMode ? 1 : 0;\n";
	static final String ISNEWDOC = "boolean         IsNewDoc = Source.getIsNewDoc();\n";
	static final String ISNEWDOC_2 = "boolean         IsNewDoc = Source.getIsNewDoc();\n";
	static final String ISNEWDOC_3 = "bool            IsNewDoc = Source.IsNewDoc;\n";

	private static final String[] formEventNames = { "queryopen",
			"postopen", "querymodechange", "postmodechange", "queryrecalc",
			"postrecalc", "querysend", "postsend", "queryclose", "querysave",
			"postsave", "querydragdrop", "postdragdrop", "querypaste",
			"postpaste", "queryaddtofolder", "queryopendocument",
			"regiondoubleclick" };

	private static final String[] fieldEventNames = { "click",
			"exiting", "entering", "onchange", "onblur", "onfocus" };

	/**
	 * Raw sets, filled once in the static block and only read afterwards; they are looked up with
	 * lower-cased names, so entries must stay lower case.
	 */
	static final HashSet formEvents = new HashSet();
	static final HashSet fieldEvents;
	static {
		for (int i = 0; i < formEventNames.length; i++)
			formEvents.add(formEventNames[i]);

		fieldEvents = new HashSet();
		for (int i = 0; i < fieldEventNames.length; i++)
			fieldEvents.add(fieldEventNames[i]);
	}

	public ASTSubDeclaration(int id) {
		super(id);
	}

	public ASTSubDeclaration(LotusParser p, int id) {
		super(p, id);
	}

	/** Accept the visitor. **/
	public Object jjtAccept(LotusParserVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}

	/**
	 * True only for a class's "New" sub whose parameter list has no entries; an optional leading
	 * scope child moves the name and parameter list along by one position.
	 */
	boolean isDefaultConstructor() {
		if (name.equalsIgnoreCase("new")) {
			int childNum = 0;
			SimpleNode child = getChildAt(childNum);
			if (child instanceof ASTModScopeDecl) {
				childNum += 1;
				child = getChildAt(childNum);
			}

			childNum += 1;
			child = getChildAt(childNum);
			if (child instanceof ASTFormalParamList) {
				ASTFormalParamList params = (ASTFormalParamList) child;
				if (params.children.length == 0)
					return true;
			}
		}

		return false;
	}

	/** */
	public String getJava(int indent) {
		StringBuilder buffer = new StringBuilder();
		StringBuilder body = new StringBuilder();
		String padding = getPadding(indent);
		String padding1 = getPadding(indent + 1);
		String paramJava = "()";
		ASTModScopeDecl scopeDecl = null;
		String sourceType = null;

		boolean useContinue = false;
		boolean doMode = false;
		boolean doIsNewDoc = false;
		boolean addCalls = false;

		int childNum = 0;
		ASTFormalParamList params = null;

		// The sub's parent is the statement list, so the grandparent tells whether this sub sits
		// inside a class.
		SimpleNode grandParent = (SimpleNode) ((SimpleNode) parent).parent;
		boolean inClass = grandParent instanceof ASTClassDeclaration;
		SimpleNode superCall = null;

		buffer.append(padding);

		if (getChildAt(0) instanceof ASTModScopeDecl) {
			scopeDecl = (ASTModScopeDecl) getChildAt(0);
			if (LotusParser.isPublic)
				scopeDecl.isPublic = true;

			buffer.append(scopeDecl.getJava(-1));
			childNum++;
		}

		// The name could be a context sensitive keyword, so we can't use the
		// "name" attribute and need to call the getJava() method.
		String name = getChildAt(childNum++).getJava(-1);
		// Starts from the global public flag; a class being public, or the sub being Initialize,
		// can turn it on as well.
		boolean isPublic = LotusParser.isPublic;
		boolean isConstructor = false;
		boolean isFormEvent = formEvents.contains(name.toLowerCase());

		// If we are in a class definition, add this method to our instrospection
		// characteristics:
		if (inClass) {
			ASTClassDeclaration clazz = (ASTClassDeclaration) grandParent;
			// LotusScript "New" and "Delete" are changed into a constructor named after the class
			// and a lower-case "delete" method; only non-constructors are registered with the
			// Introspector.
			if (name.equalsIgnoreCase("new")) {
				name = clazz.name;
				isConstructor = true;
			} else if (name.equalsIgnoreCase("delete"))
				name = "delete";

			isPublic = isPublic || clazz.isPublic;

			if (!isConstructor)
				Introspector.addClassMethod(grandParent.name, name, "void");
		} else if (name.equalsIgnoreCase("initialize")) {
			String libName = LotusParser.getLibraryName();
			// A library's Initialize, seen from a non-library file, is not emitted here; a call to
			// it is queued in initializeCall, which the host's own Initialize flushes later on.
			if (libName == null || LotusParser.parsingLibrary) {
				name = "Initialize";
				addCalls = !LotusParser.parsingLibrary;
			} else {
				if (LotusParser.encapsulate) {
					LotusParser.initializeCall.append(padding1)
							.append(Introspector.uncapitalize(libName))
							.append('.').append(name).append("();\n");
				} else {
					name = "Initialize_" + libName;
					LotusParser.initializeCall.append(padding1).append(name)
							.append("();\n");
				}
			}

			isPublic = true;
		}

		if (isFormEvent) {
			buffer.append("public ");
			if (isDotNet())
				buffer.append("override ");
		} else if (scopeDecl == null && isPublic)
			buffer.append("public ");

		if (!isConstructor)
			buffer.append("void ");

		buffer.append(name);

		if (isFormEvent) {
			if (getChildAt(childNum) instanceof ASTFormalParamList) {
				((ASTFormalParamList) getChildAt(childNum++)).getJava(-1);

				sourceType = getVariableType("Source");

				// Only query events take a Continue flag; Mode and IsNewDoc are declared only if
				// the body actually uses them.
				if (name.toLowerCase().startsWith("query")) {
					useContinue = true;
					doMode = getVariableType("Mode") != null;
					doIsNewDoc = getVariableType("IsNewDoc") != null;
				}
			}
		} else if (fieldEvents.contains(name.toLowerCase())) {
			if (getChildAt(childNum) instanceof ASTFormalParamList) {
				childNum++; // ignore
			}
		} else if (getChildAt(childNum) instanceof ASTFormalParamList) {
			params = (ASTFormalParamList) getChildAt(childNum++);

			// A lone Button parameter is dropped because the generated method gets it from the
			// event, so the signature stays "()".
			if (params.children.length == 1) {
				ASTParamSpec paramSpec = (ASTParamSpec) params.getChildAt(0);
				if (paramSpec.isButton) {
					// If the parameter has a single "Button" parameter, ditch
					// it, as we can get that from the event.
				} else
					paramJava = params.getJava(-1);
			} else
				paramJava = params.getJava(-1);
		}

		// See if there is a call to super's constructor:
		if (getChildAt(childNum) instanceof ASTMethodCall) {
			superCall = getChildAt(childNum++);
			// Convert the name to lower case to avoid further checks below:
			superCall.getChildAt(0).name = "super";
		}

		// See if this is a "declares-only" sub, ie.) no statements. If so,
		// don't create any decl's or anything!
		if (getChildAt(childNum).children.length == 0) {
			// TODO: do something - don't output this subroutine?
		}

		// The counters are reset before the variable scan so that generated temporary names begin
		// again for each method.
		LotusParser.resetCounters();
		ASTStatements statements = (ASTStatements) getChildAt(childNum);

		statements.findVarDecls();

		body.append('\n');
		if (!isDotNet()) {
			body.append(padding);
			body.append("    throws Exception\n");
		}
		body.append(padding);
		body.append("{\n");

		if (superCall != null)
			body.append(superCall.getJava(indent + 1)).append('\n');

		if (sourceType != null) {
			body.append(padding1);
			if (isDotNet())
				body.append(
						sourceType.equals("NotesUIDocument") ? SOURCE_UIDOC_3
								: SOURCE_UIVIEW_3);
			else if (isConsolidator())
				body.append(
						sourceType.equals("NotesUIDocument") ? SOURCE_UIDOC_2
								: SOURCE_UIVIEW_2);
			else
				body.append(
						sourceType.equals("NotesUIDocument") ? SOURCE_UIDOC
								: SOURCE_UIVIEW);

			if (useContinue) {
				body.append(padding1);
				body.append(isDotNet() ? CONTINUE_3 : CONTINUE);
			}

			if (doMode) {
				body.append(padding1);
				body.append(isDotNet() ? MODE_3 : MODE);
			}

			if (doIsNewDoc) {
				body.append(padding1);
				body.append(isDotNet() ? ISNEWDOC_3 : (isConsolidator() ? ISNEWDOC_2
						: ISNEWDOC));

				addVariableHere("IsNewDoc", "boolean");
			}

			body.append('\n');
		}

		// If this is the "Initialize()" method, then output any calls to
		// library Initialize()'s and clear the text from out buffer (as the
		// next Initialize() must have its own set of calls!)
		if (addCalls && (LotusParser.initializeCall.length() > 0)) {
			// The queued calls are emptied once they are written, so the next Initialize builds up
			// its own list.
			body.append(LotusParser.initializeCall).append('\n');
			LotusParser.initializeCall.setLength(0);
		}

		// The statements must be generated before the variable declarations are written, because
		// generating them fills variableDecls and may set typeChanged or force.
		String statementsJava = statements.getJava(indent + 1);

		for (int i = 0; i < variableDecls.size(); i++) {
			ASTVarDecl varDecl = (ASTVarDecl) variableDecls.get(i);
			body.append(varDecl.getJava(indent + 1, typeChanged));
			body.append(";\n");
		}

		if (variableDecls.size() > 0)
			body.append('\n');

		if (typeChanged) {
			// Default a String parameter if there is just one Object parameter.
			// The String parameter will be the JNBCapable type, and the Object
			// will be the INotesObject type.
			if (params != null)
				paramJava = params.getJava(-1, true);
		}

		// If "force" was set, it means the parameters have changed, so during
		// typeChanges, by some chance some variables were identified as
		// JNBCapable, but really are numbers (we were force-feeding their type
		// based on what the parameters we made them into). Now we have to
		// clear the variable maps for all statements, so correct type info gets
		// filled in.
		if (force) {
			LotusParser.resetCounters();
			ASTStatements.clearVariableMaps(statements);
			statementsJava = statements.getJava(indent + 1);
		}

		buffer.append(paramJava);
		buffer.append(body);
		buffer.append(statementsJava);
		buffer.append(padding);
		buffer.append("}\n");

		// Constructors and subs without parameters never get the Object overload.
		if (!isConstructor && params != null && params.children.length > 0) {
			StringBuilder secondDecl = new StringBuilder();
			StringBuilder callString = new StringBuilder();
			boolean created = false;

			if (scopeDecl != null)
				secondDecl.append(scopeDecl.getJava(-1));
			else if (LotusParser.isPublic)
				secondDecl.append("public ");

			secondDecl.append("void ").append(name).append('(');
			callString.append(padding1).append(name).append('(');

			for (int i = 0; i < params.children.length; i++) {
				String varName = params.getChildAt(i).getChildAt(0)
						.getJava(-1);
				String type = getVariableType(varName);

				// For parameters of type "String", we want to allow both String
				// parameters and NotesBase/Java object parameters. So we will
				// create a second decl for the subroutine with type only
				// "Object" and it's signature that converts the String to a
				// call to NotesFunction.Str(), so it can be an Object param to
				// the real subroutine:
				if ("String".equals(type)) {
					created = true;
					secondDecl.append("Object ").append(varName);
					callString.append("NotesFunction.Str(").append(varName)
							.append(')');
				} else {
					secondDecl.append(type).append(' ').append(varName);
					callString.append(varName);
				}

				if (i < params.children.length - 1) {
					secondDecl.append(", ");
					callString.append(", ");
				}
			}

			// The extra method is emitted only when at least one parameter was a String; otherwise
			// it would duplicate the main signature.
			if (created) {
				callString.append(");\n");
				buffer.append('\n').append(padding).append(secondDecl)
						.append(")\n");
				if (!isDotNet()) {
					buffer.append(padding).append("    throws Exception\n");
				}
				buffer.append(padding).append("{\n").append(callString)
						.append(padding).append("}\n");
			}
		}

		return buffer.toString();
	}

}
