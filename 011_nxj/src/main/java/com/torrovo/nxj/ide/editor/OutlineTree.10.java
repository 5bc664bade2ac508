package com.torrovo.nxj.ide.editor;

import com.torrovo.nxj.compiler.ErrorLogger;
import com.torrovo.nxj.compiler.util.editor.Completion;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.ScrollingTree;
import com.torrovo.nxj.ide.Tree;
import com.torrovo.nxj.ide.UDebug;
import com.torrovo.nxj.ide.layout.LayoutPanel;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.tree.TreePath;

import net.sf.pizzacompiler.compiler.AST;
import net.sf.pizzacompiler.compiler.ClassSymbol;
import net.sf.pizzacompiler.compiler.Symbol;
import net.sf.pizzacompiler.compiler.Type;

public class OutlineTree extends ScrollingTree implements TreeSelectionListener, ErrorLogger, Runnable {

	private Tree tree;

	private EditorTextArea textarea;
	private EditorDocument document;
	private EditorPanel editor;
	
	private AST.TopLevel parseTree;
	private OutlineNode outlineRoot;
	private ArrayList nodes;

	class TagStackEntry {
		Position startPos;
		Position endPos;
		Position highlightPos;
		String path;
		int vbarValue;
		int hbarValue;
	}
	private Stack tagStack = new Stack();
	
	private boolean needsPopulate;
	private HashMap astToParent = new HashMap();
	private HashMap classToToolTips = new HashMap();
	private HashMap methodsToToolTips = new HashMap();
	private boolean jbiz;
	private boolean isService;
	private boolean traceAST;
	public static OutlineTree theTree;
	private String toplevelClass;
	
	private String getScriptForBody(String proto) {
		StringBuilder sb = new StringBuilder();
		char[] chars = proto.toCharArray();
		// the first line (the method header) is skipped; its indentation becomes the base indent
		boolean firstLine = true;
		boolean firstNonSpace = true;
		boolean skippingLine = false;
		int leadingSpaceCount = 0;
		int indent = 0;
		int tabSize = textarea.getTabSize();
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			if (firstNonSpace && c == ' ') {
				leadingSpaceCount++;
			}
			else if (firstNonSpace && c == '\t') {
				leadingSpaceCount++;
				// A tab advances the column to the next multiple of the tab size; with tab size 4,
				// two spaces then a tab count as column 4.
				while (leadingSpaceCount % tabSize != 0) {
					leadingSpaceCount++;
				}
			}
			else if (firstNonSpace && firstLine) {
				indent = leadingSpaceCount;
				firstLine = false;
				firstNonSpace = false;
				skippingLine = true;
			}
			else if (firstNonSpace && c == '\n') {
				skippingLine = false;
				firstNonSpace = true;
				leadingSpaceCount = 0;
			}
			else if (firstNonSpace) {
				firstNonSpace = false;
				// Only indentation beyond the header's indent is kept; with a header at column 4
				// and a body line at column 8, four spaces are emitted. Lines indented less than
				// the header lose all their leading space.
				int excessLeadingSpace = Math.max(0, leadingSpaceCount - indent);
				for (int j = 0; j < excessLeadingSpace; j++) {
					sb.append(' ');
				}
				sb.append(c);
			}
			else if (skippingLine) {
				if (c == '\n') {
					skippingLine = false;
					firstNonSpace = true;
					leadingSpaceCount = 0;
				}
			}
			else {
				sb.append(c);
				if (c == '\n') {
					firstNonSpace = true;
					leadingSpaceCount = 0;
				}
			}
		}
		return sb.toString();
	}
	/*
	 * Get the script (aka method body text) associated with a field (i.e. a widget).
	 */
	public String getScriptForField(JComponent f) {
		OutlineNode node = findNode(f);
		if (node != null) {
			try {
				// get the body of the method and strip out any leading spaces.
				int offset = node.position.getOffset();
				OutlineNode parent = (OutlineNode)node.getParent();
				if (parent != null &&   offset == parent.position.getOffset()) {
					// the node shares its parent's position: treat it as an empty body
					return "{}";
				}
				int lineNumber = document.getLineNumber(offset);
				Element lineElement = document.getLineElement(lineNumber);
				int startOffset = lineElement.getStartOffset();
				int endOffset;
				if (jbiz) {
					endOffset = getJBizEndOffset(offset);
				}
				else {
					endOffset = node.getEndOffset(document);
				}
				// The text starts at the start of the node's line, not at the node's offset, so
				// the header's leading whitespace is counted for the base indent.
				String proto = document.getText(startOffset, endOffset - startOffset);
				return getScriptForBody(proto);
			}
			catch (BadLocationException x) {
				UDebug.printStackTrace();
			}
		}
		return "";
	}
	public String getScriptForFieldInOldOutline(JComponent f) {
		OutlineNode node = findNodeInOldOutline(f);
		if (node != null) {
			try {
				// get the body of the method and strip out any leading spaces.
				int startOffset = node.position.getOffset();
				int endOffset;
				if (jbiz) {
					endOffset = getJBizEndOffset(startOffset);
				}
				else {
					endOffset = node.getEndOffset(document);
				}
				// Unlike getScriptForField, the text starts at the node's own offset, so the first
				// line's indent is measured from there.
				String proto = document.getText(startOffset, endOffset - startOffset);
				return getScriptForBody(proto);
			} catch (BadLocationException x) {
				UDebug.printStackTrace();
			}
		}
		return "";
	}
	
	public String[] getCommandNames() {
		ArrayList names = new ArrayList();
		int childCount = outlineRoot.getChildCount();
		for (int i = 0; i < childCount; i++) {
			OutlineNode child = (OutlineNode)outlineRoot.getChildAt(i);
			if (child.type == 4) { // command node
				// Relies on the name of a type 4 node starting with "Command " followed by the
				// command name; a shorter name would throw.
				names.add(child.getName().substring("Command ".length()));
			}
		}
		String[] result = new String[names.size()];
		result = (String[])names.toArray(result);
		return result; 
	}
	private void getCommandNames(OutlineNode parent, Map names, String menu, String commandPrefix) {
		String name = parent.getName();
		// Only the text after the last space is used as the node's name, so "Command Save"
		// contributes "Save".
		int lastSpace = name.lastIndexOf(' ');
		if (lastSpace != -1) {
			name = name.substring(lastSpace + 1);
		}
		if (parent.type == 4) { // command node
			ArrayList commands = (ArrayList)names.get(menu);
			// Nested commands are joined with '.', giving names such as "File.Save", and are filed
			// under the menu path built from the enclosing root and command menu nodes.
			commandPrefix = commandPrefix.length() == 0 ? name : commandPrefix + '.' + name;
			commands.add(commandPrefix);
		}
		else {
			if (parent.type == 0) { // root node
				menu = name;
				commandPrefix = "";
				names.put(menu, new ArrayList());
			}
			else if (parent.type == 2) { // command menu node
				// Menu names are joined with '/', and each menu starts its command prefix afresh.
				menu = menu.length() == 0 ? name : menu + '/' + name;
				commandPrefix = "";
				names.put(menu, new ArrayList());
			}
			else {
				// Any other node type only extends the dotted prefix for its descendants.
				commandPrefix = commandPrefix.length() == 0 ? name : commandPrefix + '.' + name;
			}
			int childCount = parent.getChildCount();
			for (int i = 0; i < childCount; i++) {
				OutlineNode child = (OutlineNode)parent.getChildAt(i);
				getCommandNames(child, names, menu, commandPrefix);
			}
		}
	}
	/**
	 * Returns the names of the direct command children of the given node, separated by ';'. Non
	 * command children contribute nothing, since below the top level only a type 4 node yields a
	 * name.
	 */
	private String getCommandNames(OutlineNode parent, String commandPrefix, boolean isTopLevel) {
		String name = parent.getName();
		int lastSpace = name.lastIndexOf(' ');
		if (lastSpace != -1) {
			name = name.substring(lastSpace + 1);
		}
		if (parent.type == 4) { // command node
			commandPrefix = commandPrefix.length() == 0 ? name : commandPrefix + '.' + name;
			return commandPrefix;
		}
		else if (isTopLevel) {
			StringBuilder sb = new StringBuilder();
			int childCount = parent.getChildCount();
			for (int i = 0; i < childCount; i++) {
				OutlineNode child = (OutlineNode)parent.getChildAt(i);
				String commandName = getCommandNames(child, "", false); 
				if (commandName.length() != 0) {
					if (sb.length() != 0) {
						sb.append(";");
					}
					sb.append(commandName);
				}
				
			}
			return sb.toString();
		}
		else {
			return "";
		}
	}
	static final boolean traceCommands;
	public String getCommandNames(JComponent widget) {
		OutlineNode node = findNode(widget);
		if (node == null) {
			// A re-parse and second lookup happen only when tracing is enabled; otherwise a
			// missing node yields "" at once.
			if (traceCommands) {
				String name = LayoutPanel.thePanel.getDisplayName(widget);
				UDebug.log("getCommandNames cant find node for " + name + " layout panel = " + LayoutPanel.thePanel.path + "\neditor = " + (editor == null ? "<null>" : editor.path) );
				needsPopulate = true;
				ensureUpToDate(false);
				node = findNode(widget);
			}
			if (node == null) 
			{
				UDebug.log("still null after parse");
				return "";
			}
		}
		return getCommandNames(node, "", true);
	}
	private static final HashSet[] supportedMethods;
	private static final HashSet activityMethods;
	private static final HashSet serviceMethods;
	private static final HashMap dataServiceTips;
	
	private static Set getSupportedMethods(int lineType) {
		if (theTree != null && theTree.jbiz) {
			HashSet methods = supportedMethods[lineType];
			if (methods == null) {
				return null;
			}
			// For jbiz, line type 1 swaps the field event methods for the data accept and value
			// change variants plus the input and value hooks.
			if (lineType == 1 && theTree != null && theTree.jbiz) {
				HashSet result = new HashSet();
				result.addAll(methods);
				result.remove("on field".toUpperCase());
				result.remove("when field changes".toUpperCase());
				result.add("on data accept".toUpperCase());
				result.add("on search range accept".toUpperCase());
				result.add("when value changes".toUpperCase());
				result.add("isInputValid");
				result.add("getInputTranslation");
				result.add("getComputedValue");
				result.add("getDefaultValue");
				return result;
			}
			if (lineType == 8) {
				HashSet result = new HashSet();
				result.addAll(methods);
				result.add("hideWhen");
				return result;
			}
			// Form line type 0 gains next form and title methods; activity forms additionally
			// remove every method of line type 2 and add the activity methods.
			if (lineType == 0 && theTree != null && theTree.isForm && theTree.jbiz) {
				HashSet result = new HashSet();
				result.addAll(methods);
				result.add("evaluateNextFormCondition");
				result.add("getWindowTitle");
				result.remove("on choose next form".toUpperCase());
				if (theTree.isActivityForm) {
					// activity forms replace the methods of line type 2 with the activity methods
					Iterator it = supportedMethods[2].iterator();
					while (it.hasNext()) {
						result.remove(it.next());
					}
					it = activityMethods.iterator();
					while (it.hasNext()) {
						result.add(it.next());
					}
				}
				return result;
			}
			if (lineType == 33) {
				return serviceMethods;
			}
			return methods;
		}
		// Outside jbiz, every line type supports no methods; the returned set is new on each call.
		return new HashSet();
	}
	
	private static final String [] projectTypeToPrefix; 
	/**
	 * 
	 * @param methodTip source file path; only the file name without its extension is shown
	 * @param projectType index into projectTypeToPrefix
	 * @param superClass source file path of the super class, may be null or empty
	 * @param methodDoc additional text, may be null
	 * @return the html tooltip
	 */
	public static String getTooltip(String methodTip, int projectType, String superClass, String methodDoc) {
		StringBuilder sb = new StringBuilder();
		String linePrefix = projectTypeToPrefix[projectType];
		// normalise the path separators to '/'
		methodTip = methodTip.replace('\\', '/');
		// Throws if the path has no '.'; for "src/forms/Main.java" this yields "Main".
		String methodNewline = methodTip.substring(methodTip.lastIndexOf('/') + 1, methodTip.lastIndexOf('.'));
		sb.append("<html><FONT SIZE=2><p><b>");
		sb.append(linePrefix);
		sb.append("</b>");
		sb.append(methodNewline);
		if (superClass != null && superClass.length() != 0) {
			// turn the super class path into a dotted name, dropping the first path segment and the extension
			String superClassShortName = superClass.replace('\\', '/');
			// The first path segment and the extension are dropped: "src/forms/Base.java" becomes
			// "forms.Base".
			superClassShortName = superClassShortName.substring(superClassShortName.indexOf('/') + 1, superClassShortName.lastIndexOf('.'));
			superClassShortName = superClassShortName.replace('/','.');
			sb.append("<b>  extends </b>");
			sb.append(superClassShortName);
		}
		if (methodDoc != null) {
			sb.append("<p>");
			sb.append(methodDoc);
		}
		sb.append("</FONT></HTML>");
		return sb.toString();
	}
	private String getTooltip(final Completion c) {
		Type foundationClass = getFoundationClass(c.type); 
		if (foundationClass == null) {
			return ""; //$NON-NLS-1$
		}
		String typeCandidate = foundationClass.toString();
		return getTooltip(c, typeCandidate);
	}
	private String getTooltip(Completion c, String typeCandidate) {
		HashMap classTips= (HashMap)classToToolTips.get(typeCandidate);
		if (classTips == null) {
			// Types without their own tips fall back to the tips of NullableField; the fallback
			// must be present or the next lookup throws.
			classTips= (HashMap)classToToolTips.get("com.torrovo.nxj.mgr.datatypes.NullableField"); //$NON-NLS-1$
		}
		String tip = (String)classTips.get(c.getLongDisplayName());
		if (tip == null) {
			return ""; //$NON-NLS-1$
		}
		return "<html>" + tip + "</html>";
	}
	String getToolTipForMethod(String methodSignature) {
		if (isService) {
			// For services, data service tips take precedence over the ordinary method tips.
			String result = (String)dataServiceTips.get(methodSignature);
			if (result != null) {
				return result;
			}
		}
		return (String)methodsToToolTips.get(methodSignature);
	}
	@Override
	public String getToolTipText(MouseEvent event) {
		TreePath path = tree.getClosestPathForLocation(event.getX(), event.getY());
		if (path == null) {
			return null;
		}
		OutlineNode lastNode = (OutlineNode)path.getLastPathComponent();
		return lastNode.getToolTipText();
	}
	String getToolTipText(int caretPosition) {
		if (document == null) {
			return null;
		}
		int lineNumber = document.getLineNumber(caretPosition);
		Element lineElement = document.getLineElement(lineNumber);
		int start = lineElement.getStartOffset();
		int end = lineElement.getEndOffset();
		final int len = nodes.size();
		for (int i = 0; i < len; i++) {
			OutlineNode node = (OutlineNode)nodes.get(i);
			int pos = node.position.getOffset();
			// A node counts when its offset lies within the caret's line, both ends inclusive; the
			// first method node there wins.
			if (pos < start || pos > end) {
				continue;
			}
			if (node.type == 3) { // method node
				return node.getToolTipText();
			}
		}
		return null;
	}
	/**
	 * get a command name possibly similar to the one suggested but which is currently unique in the scope of the
	 * containing layout panel.
	 * 
	 * @param panel
	 * @param baseName
	 * @return
	 */
	public String getUniqueCommandName(JComponent panel, String baseName) {
		OutlineNode parentNode = findNode(panel);
		// Outline names of commands carry the "COMMAND " prefix, which is stripped again from the
		// returned name.
		baseName ="COMMAND " + baseName;
		OutlineNode node = (OutlineNode)parentNode.getChild(baseName);
		if (node == null) {
			return baseName.substring("COMMAND ".length());
		}
		int suffix = 0;
		// Tries baseName1, baseName2 and so on until a name is free; "Save" taken and "Save1" free
		// gives "Save1".
		while (true) {
			suffix += 1;
			String extendedName = baseName + suffix;
			node = (OutlineNode)parentNode.getChild(extendedName);
			if (node == null) {
				return extendedName.substring("COMMAND ".length());
			}
		}
	}
	
	void goBack() {
		// Throws EmptyStackException when no entry has been pushed.
		TagStackEntry entry = (TagStackEntry)tagStack.pop();
		IDE.theFrame.findOrCreateEditorForFile(entry.path);
		JComponent c = textarea;
		// Walks up to the enclosing scroll pane; the text area must sit inside one.
		while (!(c instanceof JScrollPane)) {
			c = (JComponent)c.getParent();
		}
		JScrollPane sp = (JScrollPane)c;
		JScrollBar vBar = sp.getVerticalScrollBar();
		JScrollBar hBar = sp.getHorizontalScrollBar();
		// The saved scroll values are clamped to the current maximum, since the document may have
		// shrunk since the entry was pushed.
		int vbarValue = vBar.getMaximum();
		vBar.setValue(Math.min(vbarValue, entry.vbarValue));
		int hbarValue = hBar.getMaximum();
		hBar.setValue(Math.min(hbarValue, entry.hbarValue));
		if (entry.highlightPos != null) {
			setHighlight(entry.highlightPos);
		}
		textarea.select(entry.startPos.getOffset(), entry.endPos.getOffset());
	}
	/*
	 * Jump to the definition of the symbol at the caret.
	 */
	void gotoDefinition() {
		ensureUpToDate(true);
		if (parseTree == null) {
			return;
		}
		Token token = new Token();
		int caretPos = textarea.getSelectionStart();
		int lineNumber = document.getLineNumber(caretPos);
		Element lineElement = document.getLineElement(lineNumber);
		int startOffset = lineElement.getStartOffset();
		int endOffset = lineElement.getEndOffset();
		int len = nodes.size();
		for (int i = 0; i < len; i += 1) {
			OutlineNode node = (OutlineNode)nodes.get(i);
			if (!node.isComponent()) {
				continue;
			}
			if (node.position == null) {
				continue;
			}
			int pos = node.position.getOffset();
			// Only a component node starting on the caret's line is examined, and the loop ends
			// after the first such node.
			if (pos < startOffset || pos >= endOffset) {
				continue;
			}
			int localPos = caretPos - startOffset;
			try {
				int endPos = endOffset - startOffset;
				String line = document.getText(startOffset, endPos-1);
				final String lookFor = " extends";
				int foundAt = line.indexOf(lookFor);
				if (foundAt != -1) {
					// Only a caret after " extends" jumps to the super class; the name is taken
					// from one character past the keyword to the end of the line.
					if (localPos > foundAt) {
						String extention = line.substring(foundAt + lookFor.length() + 1);
						int dot = extention.lastIndexOf('.');
						// without a dot the whole name is the simple name
						String simpleName = dot == -1 ? extention : extention.substring(dot + 1);
						OutlineNode classNode = findExternalClass(extention, simpleName);
						if (classNode == null) {
							break;
						}
						setHighlight(classNode.position);
						return;
					}
				}
			}
			catch (Exception x) {
				UDebug.log(x);
			}
			break;
		}
		document.getToken(caretPos, token);
		AST ast = findAST(token.endOffset, false);
		if (ast == null) {
			UDebug.log("\tno ast at ");
			return;
		}
		AST parent = (AST)astToParent.get(ast);
		// The grandparent chain identifies a call of the form us$findForm(...).member, whose
		// target is the named form's method.
		AST parent2 = parent == null ? parent : (AST)astToParent.get(parent);
		AST parent3 = parent2 == null ? null : (AST)astToParent.get(parent2);
		if (parent3 instanceof AST.Select && parent instanceof AST.Apply) {
			AST.Apply parentApply = (AST.Apply)parent;
			if (parentApply.fn instanceof AST.Ident ) {
				AST.Ident fnIdent = (AST.Ident)parentApply.fn;
				if (fnIdent.idname.toString().equals("us$findForm")) {
					AST.Select parentSelect = (AST.Select)parent3;
					AST.Ident formNameIdent = (AST.Ident)((AST.Select)ast).selected;
					String methodName = parentSelect.selector.toString();
					String className = formNameIdent.idname.toString(); 
					OutlineNode classNode = findExternalClass(className, className + "." + methodName);
					if (classNode != null) {
						select(classNode);
					}
					return;
				}
			}
		}
		if (ast instanceof AST.Apply) {
			AST.Apply apply = (AST.Apply)ast;
			String className = "";
			String methodName = ""; 
			if (apply.fn instanceof AST.Ident) {
				AST.Ident fn = (AST.Ident)apply.fn;
				className = fn.sym.getOwnerName();
				methodName = fn.idname.toString();
			}
			else if (apply.fn instanceof AST.Select) {
				AST.Select fn = (AST.Select)apply.fn;
				className = fn.selected.type.toString(); 
				methodName = fn.selector.toString();
				if (methodName.equals("allocateRegister")) {
					// jump to the declaration of the first argument of the enclosing call
					AST parent4 = (AST)astToParent.get(ast);
					AST.Apply parentApply4 = (AST.Apply)astToParent.get(parent4);
					if (parentApply4.args[0] instanceof AST.Ident) {
						AST.Ident argIdent = (AST.Ident)parentApply4.args[0];
						className = argIdent.sym.getOwnerName();
						OutlineNode topLevelNode;
						if (className == null) {
							topLevelNode = outlineRoot;
						}
						else {
							topLevelNode = findClass(className);
						}
						if (topLevelNode != null) {
							OutlineNode fieldNode = (OutlineNode)topLevelNode.getChild(argIdent.idname.toString());
							if (fieldNode != null) {
								addTagStackEntry();
								select(fieldNode);
							}
						}
						return;
					}
				}
				else if (methodName.equals("assign")) {
					if (fn.selected instanceof AST.Ident) {
						AST.Ident target = (AST.Ident)fn.selected;
						className = target.sym.getOwnerName();
						OutlineNode topLevelNode;
						if (className == null) {
							topLevelNode = outlineRoot;
						}
						else {
							topLevelNode = findClass(className);
						}
						if (topLevelNode != null) {
							// look the field up by its base name
							OutlineNode fieldNode = (OutlineNode)topLevelNode.findChildFromBaseName(target.idname.toString());
							if (fieldNode != null) {
								addTagStackEntry();
								select(fieldNode);
							}
						}
						return;
					}
				}
			}
			
			OutlineNode classNode;
			boolean remote = false;
			// Classes other than the top level class or its nested classes are looked up
			// externally, and no back entry is pushed for them.
			if (!className.equals(toplevelClass) && !className.startsWith(toplevelClass + '.')) {
				classNode = findExternalClass(className, className);
				remote = true;
			}
			else {
				classNode = findClass(className);
			}
			if (classNode == null) {
				return;
			}
			
			OutlineNode methodNode = findMethod(classNode, methodName, apply.fn.type);
			if (methodNode != null) {
				if (!remote) {
					addTagStackEntry();
				}
				select(methodNode);
			}
			else {
				if (!remote) {
					addTagStackEntry();
				}
				select(classNode);
			}
			return;
		}
		AST ast2 = ast;
		int pos2 = -1;
		if (traceAST) UDebug.log("goto node is " + getASTDescription(ast));
		if (ast instanceof AST.Ident) {
			AST.Ident ident = (AST.Ident)ast;
			if (ident.sym == null) {
				return;
			}
			if (ident.sym instanceof ClassSymbol) {
				OutlineNode classNode = findExternalClass(ident.type); 
				if (classNode != null) {
					setHighlight(classNode.position);
					return;
				}
			}
			ident.sym.getPos();
			pos2 = ident.sym.getPos();
		}
		else if (ast instanceof AST.Select) {
			AST.Select select = (AST.Select)ast;
			OutlineNode classNode = findExternalClass(select.selected.type);
			if (classNode != null) {
				String memberName = select.selector.toString();
				String shortName = memberName;
				if (ast2 instanceof AST.Apply) {
					memberName += Symbol.argsToString(select.sym.type);
					shortName += Symbol.argsToShortString(select.sym.type);
				}
				OutlineNode memberNode = (OutlineNode)classNode.getChild(memberName);
				if (memberNode == null) {
					//the member may have be declared with a shortname
					memberNode = (OutlineNode)classNode.getChild(shortName);
				}
				if (memberNode != null) {
					setHighlight(memberNode.position);
				}
				return;
			}
			pos2 = select.sym.getPos();
		}
		if (pos2 == -1) {
			return;
		}
		int offset = pizzaPositionToOffset(pos2);
		int lineOfPizzaPosition = document.getLineNumber(offset);
		JavaScanner scanner = (JavaScanner)editor.scanner;
		document.getToken(offset, token);
		// Pizza lines are 1 based while document lines are 0 based, hence the minus one.
		if (lineOfPizzaPosition != net.sf.pizzacompiler.compiler.Position.line(pos2) -1) {
			// the offset is not on the expected line: move back to the nearest identifier token
			while (token.type != 0) { 
				document.getPreviousToken(token);
			}
		}
		try {
			// Scans forward from the symbol's position to the first identifier token whose scanner
			// type is 0 and highlights it.
			while (true) {
				if (token.type == 0) {
					int idStartOffset = token.startOffset;
					int idEndOffset = token.endOffset;
					String id = document.getText(idStartOffset, idEndOffset - idStartOffset);
					int idType = scanner.getIdentifierType(id);
					if (idType == 0) {
						addTagStackEntry();
						setHighlight(token.startOffset);
						return;
					}
				}
				document.getNextToken(token);
			}
		}
		catch (BadLocationException x) {
			UDebug.log(x);
		}
	}
    
    
    /**
     * Prefixes the first line and every line after a newline with the lead space, so a trailing
     * newline leaves a lead space at the end.
     */
    private static String inflateScript(String script, String methodLineLeadSpace) {
        StringBuilder sb = new StringBuilder();
        char[] z = script.toCharArray();
        sb.append(methodLineLeadSpace);
        for (int i = 0; i < z.length; i++) {
            char ch = z[i];
            sb.append(ch);
            if (ch == '\n') {
                sb.append(methodLineLeadSpace);
            }
        }
        return sb.toString();
    }
	/**
	 * Insert a method at the insertion point found for the given field's node.
	 * 
	 * @param fieldWidget
	 * @param methodSchema
	 * @param methodBody
	 */
	public void insertMethod(
            final JComponent fieldWidget,
            final String methodSchema,
            final String methodBody) {
        // Throws if the widget has no outline node.
        insertMethod(methodSchema, findMethodInsertionPoint(findNode(fieldWidget).position.getOffset()), methodBody);
	}	
}
