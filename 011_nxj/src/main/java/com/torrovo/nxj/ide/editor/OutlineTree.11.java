package com.torrovo.nxj.ide.editor;

import com.torrovo.nxj.compiler.ErrorLogger;
import com.torrovo.nxj.compiler.util.editor.Completion;
import com.torrovo.nxj.ide.IDEPreferences;
import com.torrovo.nxj.ide.Project;
import com.torrovo.nxj.ide.ScrollingTree;
import com.torrovo.nxj.ide.Tree;
import com.torrovo.nxj.ide.UDebug;
import com.torrovo.nxj.ide.layout.LayoutPanel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.JComponent;
import javax.swing.event.TreeSelectionListener;

import net.sf.pizzacompiler.compiler.AST;
import net.sf.pizzacompiler.compiler.Type;

@SuppressWarnings("unchecked")
public class OutlineTree extends ScrollingTree implements TreeSelectionListener, ErrorLogger, Runnable
{
	private Tree tree;
	private OutlineNode outlineRoot;
	
	private EditorDocument document;
	private EditorPanel editor;
	private ArrayList nodes;
	private boolean populating;
	private boolean jbiz;
	private boolean selectFromLayout;
	private boolean traceIns;
	private boolean insertFieldEnabled = true;

	private static HashMap classNameToPizzaType = new HashMap();

	public static OutlineTree theTree;

	private final static String[] undocumentedNXJPackageNames;
    
	/**
	 * Adds the declaration for a layout component to the source, under its parent's node. Nothing
	 * happens when field insertion is off or the component has no place in the outline.
	 */
	public void insertField(JComponent component, String script, String fieldName, String superClass) {
    	if (!insertFieldEnabled || !LayoutPanel.thePanel.isOutlineComponent(component))
    		return;
	    // Refreshes the outline first, so that node lookups and offsets match the current text.
	    ensureUpToDate(false);
	
	    // A component that already has a node is taken out of the tree and then inserted again as
	    // new.
	    if (findNode(component) != null) {
	        OutlineNode currentNode = findNode(component);
	        // Computing the end offset can throw on text it cannot parse. That error is ignored so
	        // the removal still happens.
	        try  {
	            getJBizEndOffset(currentNode.position.getOffset());
	        }
	        catch (Throwable ignore) {}
	        if (traceIns)
	            UDebug.log("ret for " + component.getClass() + " " + fieldName);
	        tree.remove(currentNode);
	    }
	
	    JComponent parentComponent = getParentComponent(component);
	
	    OutlineNode parentNode = findNode(parentComponent);
	    String prefix = LayoutPanel.thePanel.getScriptPrefix(component);
	    
	    if (traceIns)
	        UDebug.log("insert " + fieldName + " in parent " + parentComponent.getClass() + " "
	            + parentNode);
	
	    // This flag stays raised while the layout panel drives the edit. It is cleared at the end
	    // of the normal path.
	    selectFromLayout = true;
	    // A parent without a node or a position gets no text inserted, but the outline is still
	    // refreshed.
	    if (parentNode != null && parentNode.position != null) {
	        OutlineNode grandParent = (OutlineNode) parentNode.getParent();
	        // When the parent's offset equals its grandparent's, the parent has no declaration of
	        // its own yet. The parent is inserted first, then this call repeats and finds the new
	        // parent node.
	        if (grandParent != null && grandParent.position != null
	            && grandParent.position.getOffset() == parentNode.position.getOffset()) {
	            LayoutPanel.thePanel.insertComponentInOutline(parentComponent);
	            insertField(component, script, fieldName, superClass);
	            
	            return;
	        }
	        // The child is looked up by its prefixed name, so an existing declaration is never
	        // written twice.
	        if (parentNode.getChild(prefix+fieldName) == null) {
	            int insertionPoint;
	            // Where the text goes: in jbiz mode the jbiz insertion point inside the parent,
	            // for the top-level component the start of the document, otherwise the parent's
	            // end offset.
	            if (jbiz) {
	                insertionPoint = getJBizInsertionPoint(parentNode.position.getOffset(), false,
	                    true, true);
	            } else if (parentComponent == LayoutPanel.thePanel.topLevelComponent) {
		            insertionPoint = 0;
	            } else {
		            insertionPoint = parentNode.getEndOffset(document);
	            }
	            // The indent is one shift width for each level from the root down to the new
	            // field. For example, with a shift width of 4 and the parent directly under the
	            // root, the loop runs once and the indent is 8.
	            int indent = IDEPreferences.shiftWidth;
	            OutlineNode outlineNode = parentNode;
	            while (outlineNode != outlineRoot) {
	                indent += IDEPreferences.shiftWidth;
	                outlineNode = (OutlineNode) outlineNode.getParent();
	            }
	
	            String indentStr = document.getLeadingWhitespace(indent);
	            String content = "";
	            String superClassName = "";
	
                // The extends clause is written only when compiler reuse is on and a superclass
                // name is given.
                if (Project.currentProject.isCompilerReuseEnabled() && superClass != null && superClass.length() != 0)
                	superClassName = " extends " + superClass;

	            // A script is expanded under the declaration at the same indent. Without one, a
	            // variable-style component gets a semicolon and other components get a bare
	            // header. In jbiz mode that header also gets an empty brace block.
	            if (script != null && script.length() != 0) {
	                content = "\n" + indentStr + prefix + fieldName + superClassName + "\n" + inflateScript(script, indentStr);
	            } else {
					if (LayoutPanel.thePanel.isOutlineVariable(component)) {
	        			content = "\n" + indentStr + prefix + fieldName + superClassName + ";\n\n";
					} else {
		                content = "\n" + indentStr + prefix + fieldName + superClassName + "\n";
		                if (jbiz) {
		                    String indentStr2 = indentStr;
		                    content += indentStr + "{\n" + indentStr2 + "\n" + indentStr + "}\n";
		                }
			        }
	            }
	            replace(editor, insertionPoint, insertionPoint, content);
	            
	        }
	    }
	    selectFromLayout = false;
	    // Refreshes again so the new declaration shows up as a node.
	    ensureUpToDate(false);
	}

	/**
	 * Pastes ready-made field text at the component's jbiz insertion point. The caret is then
	 * collapsed back to the insertion point, in front of the pasted text.
	 */
	public void insertFields(JComponent component, String fields)
	{
	    ensureUpToDate(false);
	    // When the component has no positioned node, nothing is inserted and only a log line is
	    // written.
	    OutlineNode outlineNode = findNode(component);
	    if (outlineNode != null && outlineNode.position != null)
	    {
	        int insert = getJBizInsertionPoint(outlineNode.position.getOffset(), false,
	                true, true);
	        editor.select(insert, insert);
	        editor.replaceSelection(fields);
	        editor.select(insert, insert);
	        ensureUpToDate(false);
	    }
	    else
	        UDebug.log("no node");
	}

	void insertMethod(String method, int lineNumber)
	{
		insertMethod(method, lineNumber, "");
	}
	
	/**
	 * Generates a stub for a named event or method and inserts it at the insertion point found for
	 * the given line. The caret then goes to the new stub. Known names get fixed signatures; any
	 * other name is written as given, as a bare header.
	 */
	void insertMethod(String method, int lineNumber, String body)
	{
		StringBuilder buf = new StringBuilder();
		int insertion = theTree.findMethodInsertionPoint(lineNumber);
		int indent = theTree.getIndentationForMethod(insertion);
		int bodyIndent = indent + theTree.document.getShiftWidth();
		
		String indentString = document.getLeadingWhitespace(indent);
		document.getLeadingWhitespace(bodyIndent);
		String newBody = "";
		// A supplied body is indented by two copies of the method indent. Some branches replace an
		// empty body with a default return statement.
		if (body.length() != 0)
			newBody = 
					indentString +
					indentString +
					body + "\n";

		if (method.equals("evaluateNextFormCondition")) {
			buf.append("\n");
			buf.append(indentString);
			buf.append("boolean evaluateNextFormCondition(\n");
			buf.append(indentString);
			buf.append("       String\tformName,\n");
			buf.append(indentString);
			buf.append("       int\t\ttransactionMode,\n");
			buf.append(indentString);
			buf.append("       int\t\tconsistencyMode\n");
			buf.append(indentString);
			buf.append("       )\n");
			buf.append(indentString);
			// The block delimiters come from the editor's scanner, so the stub matches the
			// language of the current file.
			buf.append(editor.scanner.getBeginToken());
			buf.append("\n\n");
			buf.append(newBody);
			buf.append(indentString);
			buf.append(indentString);
			buf.append("return true;\n");
			buf.append(indentString);
			buf.append(editor.scanner.getEndToken());
			buf.append("\n");
		}
		else if (method.equals("getInputTranslation")) {
			// When no body is given, a default return value is filled in so the stub returns a
			// value of the declared type.
			if (body.length() == 0)
				newBody = 
						indentString +
						indentString +
						"return input;\n";
			buf.append("\n");
			buf.append(indentString);
			buf.append("public String getInputTranslation(String input)\n");
			buf.append(indentString);
			buf.append(editor.scanner.getBeginToken());
			buf.append("\n\n");
			buf.append(newBody);
			buf.append(indentString);
			buf.append(editor.scanner.getEndToken());
			buf.append("\n");
		}
		else if (method.equals("isInputValid")) {
			if (body.length() == 0)
				newBody = 
						indentString +
						indentString +
						"return true;\n";
			buf.append("\n");
			buf.append(indentString);
			buf.append("public boolean isInputValid()\n");
			buf.append(indentString);
			buf.append(editor.scanner.getBeginToken());
			buf.append("\n\n");
			buf.append(newBody);
			buf.append(indentString);
			buf.append(editor.scanner.getEndToken());
			buf.append("\n");
		}
		else if (method.equals("hideWhen")) {
			if (body.length() == 0)
				newBody = 
						indentString +
						indentString +
						"return false;\n";
			buf.append("\n");
			buf.append(indentString);
			buf.append("public boolean hideWhen()\n");
			buf.append(indentString);
			buf.append(editor.scanner.getBeginToken());
			buf.append("\n\n");
			buf.append(newBody);
			buf.append(indentString);
			buf.append(editor.scanner.getEndToken());
			buf.append("\n");
		}
		else if (method.equals("getComputedValue")) {
			if (body.length() == 0)
				newBody = 
						indentString +
						indentString +
						"return null;\n";
			buf.append("\n");
			buf.append(indentString);
			buf.append("public String getComputedValue()\n");
			buf.append(indentString);
			buf.append(editor.scanner.getBeginToken());
			buf.append("\n\n");
			buf.append(newBody);
			buf.append(indentString);
			buf.append(editor.scanner.getEndToken());
			buf.append("\n");
		}
		else if (method.equals("getDefaultValue")) {
			if (body.length() == 0)
				newBody = 
						indentString +
						indentString +
						"return null;\n";
			buf.append("\n");
			buf.append(indentString);
			buf.append("public String getDefaultValue()\n");
			buf.append(indentString);
			buf.append(editor.scanner.getBeginToken());
			buf.append("\n\n");
			buf.append(newBody);
			buf.append(indentString);
			buf.append(editor.scanner.getEndToken());
			buf.append("\n");
		}
		else if (method.equals("getWindowTitle")) {
			if (body.length() == 0)
				newBody = 
						indentString +
						indentString +
						"return null;\n";
			buf.append("\n");
			buf.append(indentString);
			buf.append("public String getWindowTitle()\n");
			buf.append(indentString);
			buf.append(editor.scanner.getBeginToken());
			buf.append("\n\n");
			buf.append(newBody);
			buf.append(indentString);
			buf.append(editor.scanner.getEndToken());
			buf.append("\n");
		}
		else if (method.equals("ON UPLOAD")){
			buf.append("\n");
			buf.append(indentString);
			buf.append("ON UPLOAD(\n");
			buf.append(indentString);
			buf.append("       java.io.InputStream\tiStream,\n");
			buf.append(indentString);
			buf.append("       String\t\t\tcontentType,\n");
			buf.append(indentString);
			buf.append("       int\t\t\tcontentLength,\n");
			buf.append(indentString);
			buf.append("       String\t\t\tcharacterEncoding,\n");
			buf.append(indentString);
			buf.append("       String\t\t\tfileName\n");
			buf.append(indentString);
			buf.append("       )\n");
			buf.append(indentString);
			buf.append(editor.scanner.getBeginToken());
			buf.append("\n\n");
			buf.append(newBody);
			buf.append(indentString);
			buf.append(editor.scanner.getEndToken());
			buf.append("\n");
		}
		else if (method.equals("WHEN UPLOAD COMPLETE")){
			buf.append("\n");
			buf.append(indentString);
			buf.append("WHEN UPLOAD COMPLETE(\n");
			buf.append(indentString);
			buf.append("       String\tcontentType\n");
			buf.append(indentString);
			buf.append("       )\n");
			buf.append(indentString);
			buf.append(editor.scanner.getBeginToken());
			buf.append("\n\n");
			buf.append(newBody);
			buf.append(indentString);
			buf.append(editor.scanner.getEndToken());
			buf.append("\n");
		}
		else if (method.equals("ON EXPAND")){
			buf.append("\n");
			buf.append(indentString);
			buf.append("ON EXPAND(\n");
			buf.append(indentString);
			buf.append("       NXJNonLeafNode\tnode\n");
			buf.append(indentString);
			buf.append("       )\n");
			buf.append(indentString);
			buf.append(editor.scanner.getBeginToken());
			buf.append("\n\n");
			buf.append(newBody);
			buf.append(indentString);
			buf.append(editor.scanner.getEndToken());
			buf.append("\n");
		}
		else if (method.equals("AFTER COMPLETE ACTIVITY")
				|| method.equals("BEFORE COMPLETE ACTIVITY")) {
			buf.append("\n");
			buf.append(indentString);
			buf.append(method);
			buf.append("(\n");
			buf.append(indentString);
			buf.append("       String\tstatusName\n");
			buf.append(indentString);
			buf.append("       )\n");
			buf.append(indentString);
			buf.append(editor.scanner.getBeginToken());
			buf.append("\n\n");
			buf.append(newBody);
			buf.append(indentString);
			buf.append(editor.scanner.getEndToken());
			buf.append("\n");
		}
		else if (method.equals("find")) {
			buf.append("\n");
			buf.append(indentString);
			buf.append("public Object[] find(\n");
			buf.append(indentString);
			buf.append("    com.torrovo.nxj.mgr.datatypes.NXJPortableColumnSearchCriteria[]\tfilters,\n");
			buf.append(indentString);
			buf.append("    com.torrovo.nxj.mgr.datatypes.NXJColumnSortCriteria[]\t\tsortKeys\n");
			buf.append(indentString);
			buf.append("    )\n");
			buf.append(indentString);
			buf.append("    throws com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException\n");
			buf.append(indentString);
			buf.append(editor.scanner.getBeginToken());
			buf.append("\n\n");
			buf.append(newBody);
			buf.append(indentString);
			buf.append(editor.scanner.getEndToken());
			buf.append("\n");
		}
		else if (method.equals("insert")) {
			buf.append("\n");
			buf.append(indentString);
			buf.append("public Object insert(\n");
			buf.append(indentString);
			buf.append("    String\txpath,\n");
			buf.append(indentString);
			buf.append("    Object\tnewObject\n");
			buf.append(indentString);
			buf.append("    )\n");
			buf.append(indentString);
			buf.append("    throws com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException\n");
			buf.append(indentString);
			buf.append(editor.scanner.getBeginToken());
			buf.append("\n\n");
			buf.append(newBody);
			buf.append(indentString);
			buf.append(editor.scanner.getEndToken());
			buf.append("\n");
		}
		else if (method.equals("update")) {
			buf.append("\n");
			buf.append(indentString);
			buf.append("public void update(\n");
			buf.append(indentString);
			buf.append("    String\txpath,\n");
			buf.append(indentString);
			buf.append("    Object\tmodifiedObject\n");
			buf.append(indentString);
			buf.append("    )\n");
			buf.append(indentString);
			buf.append("    throws com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException\n");
			buf.append(indentString);
			buf.append(editor.scanner.getBeginToken());
			buf.append("\n\n");
			buf.append(newBody);
			buf.append(indentString);
			buf.append(editor.scanner.getEndToken());
			buf.append("\n");
		}
		else if (method.equals("refreshRow")) {
			buf.append("\n");
			buf.append(indentString);
			buf.append("public Object refreshRow(\n");
			buf.append(indentString);
			buf.append("    String\txpath,\n");
			buf.append(indentString);
			buf.append("    boolean\tforUpdate\n");
			buf.append(indentString);
			buf.append("    )\n");
			buf.append(indentString);
			buf.append("    throws com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException\n");
			buf.append(indentString);
			buf.append(editor.scanner.getBeginToken());
			buf.append("\n\n");
			buf.append(newBody);
			buf.append(indentString);
			buf.append(editor.scanner.getEndToken());
			buf.append("\n");
		}
		else if (method.equals("close")) {
			buf.append("\n");
			buf.append(indentString);
			buf.append("public void close()\n");
			buf.append(indentString);
			buf.append("    throws com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException\n");
			buf.append(indentString);
			buf.append(editor.scanner.getBeginToken());
			buf.append("\n\n");
			buf.append(newBody);
			buf.append(indentString);
			buf.append(editor.scanner.getEndToken());
			buf.append("\n");
		}
		else if (method.equals("delete")) {
			buf.append("\n");
			buf.append(indentString);
			buf.append("public void delete(\n");
			buf.append(indentString);
			buf.append("    String\txpath\n");
			buf.append(indentString);
			buf.append("    )\n");
			buf.append(indentString);
			buf.append("    throws com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException\n");
			buf.append(indentString);
			buf.append(editor.scanner.getBeginToken());
			buf.append("\n\n");
			buf.append(newBody);
			buf.append(indentString);
			buf.append(editor.scanner.getEndToken());
			buf.append("\n");
		}
		else if (method.equals("COMMAND")) {
			// A new COMMAND gets the first unused name among xxx, xxx1, xxx2 and so on, in the
			// component that encloses the insertion point.
			HashSet usedCommandNames = new HashSet();
			OutlineNode startingNode = this.outlineRoot;
			
			// find the innermost component node that starts before the insertion point
			int i = 0;
			int arraySize = nodes.size();
			// This loop stops at the first node past the insertion point, so it relies on the
			// nodes list being in offset order. Only component nodes that start after their
			// parent's offset can become the starting node.
			for (; i < arraySize; ++i) {
				OutlineNode outlineNode = (OutlineNode) nodes.get(i);
				int outlineNodeOffset = outlineNode.position.getOffset();
				OutlineNode parent = (OutlineNode) outlineNode.getParent();
				int parentOffset = 0;
				if (parent != null && parent.position != null)
					parentOffset = parent.position.getOffset();
				if (outlineNodeOffset > insertion)
					break;
				if (outlineNode.isComponent() && outlineNodeOffset > parentOffset)
					startingNode = outlineNode;
			}
			// collect the command names already defined there to pick an unused one
			int childCount = startingNode.getChildCount();
			i = 0;
			for ( ; i < childCount; ++i) {
				OutlineNode child = (OutlineNode) startingNode.getChildAt(i);
				// Only children of type 4 count. Their name is cut to its last space-separated
				// word to get the bare command name.
				if (child.type == 4){
					String commandName = child.getName();
					int spaceIndex = commandName.lastIndexOf(' ');
					if (spaceIndex != -1)
						commandName = commandName.substring(spaceIndex + 1);
					usedCommandNames.add(commandName);
				}
			}
			String newMethodName = "xxx";
			// Example: if xxx and xxx1 are taken, the loop ends at xxx2.
			if (usedCommandNames.contains("xxx")) {
				int xxxIndex = 0;
				while (usedCommandNames.contains("xxx" + (++xxxIndex)))
					;
				newMethodName = "xxx" + xxxIndex;
			}
			// jbiz mode writes a COMMAND header. The other form writes DEFINE COMMAND with an
			// enabled action clause.
			if (jbiz) {
				buf.append("\n");
				buf.append(indentString);
				buf.append("COMMAND ");
				buf.append(newMethodName);
				buf.append("\n");
				buf.append(indentString);
				buf.append(editor.scanner.getBeginToken());
				buf.append("\n\n");
				buf.append(newBody);
				buf.append(indentString);
				buf.append(editor.scanner.getEndToken());
				buf.append("\n");
			}
			else {
				buf.append("\n");
				buf.append(indentString);
				buf.append(" DEFINE COMMAND ");
				buf.append(newMethodName);
				buf.append("\n");
				buf.append(indentString);
				buf.append("    ACTION IS 'ENABLED'");
				buf.append("\n");
				buf.append(indentString);
				buf.append(editor.scanner.getBeginToken());
				buf.append("\n\n");
				buf.append(newBody);
				buf.append(indentString);
				buf.append(editor.scanner.getEndToken());
				buf.append("\n");
			}
		}
		else {
			buf.append("\n");
			buf.append(indentString);
			buf.append(method);
			buf.append("\n");
			buf.append(indentString);
			buf.append(editor.scanner.getBeginToken());
			buf.append("\n\n");
			buf.append(newBody);
			buf.append(indentString);
			buf.append(editor.scanner.getEndToken());
			buf.append("\n");
		}
		// The caret is collapsed back to the insertion point after the paste.
		editor.select(insertion, insertion);
		editor.replaceSelection(buf.toString());
		editor.select(insertion, insertion);
		ensureUpToDate(false);
		// The populating flag is raised only while the new stub's node is selected.
		populating = true;
		select(insertion);
		populating = false;
	}
    
    /**
     * Inserts statements after the line that follows the component's declaration line. The insert
     * offset is the end of that line plus one. The statements are indented one column less than
     * the method indentation at that point. This needs a node for the component.
     */
    public void insertStatements(JComponent component, String statements)
    {
        OutlineNode o = findNode(component);
        int start = o.position.getOffset();
        int lineIndex = document.getLineNumber(start);
        int insertOffset = document.getLineElement(lineIndex + 1).getEndOffset() + 1;
        int indent = getIndentationForMethod(start) - 1;
        String whitespace = document.getLeadingWhitespace(indent);
        replace(editor, insertOffset, insertOffset, whitespace + statements);
    }
    
    /**
     * Declares a variable in the component unless one with that name already exists.
     */
    public void createVariableIfNeeded(JComponent component, String name, String type)
    {
        OutlineNode node = findNode(component);
        if (node == null)
            return;
        
        // Java form mode applies only when JDK 1.5 support is on and the editor is showing a .java
        // file.
        boolean javaFormMode = (IDEPreferences.enableJDK1_5
        	&& editor.path != null
        	&& editor.path.endsWith(".java"));
        
        // Without parsed source, or in Java form mode, the component's text is scanned token by
        // token up to its jbiz end offset, looking for a type-0 token equal to the name. Otherwise
        // the node's children are checked for a type-29 child with that base name.
        if (!IDEPreferences.parseSource || javaFormMode) {
        	int pos = node.position.getOffset();
	        int end = getJBizEndOffset(pos);
	        Token token = new Token();
	        document.getToken(pos, token);
	        while (token.startOffset < end) {
	        	if (token.type == 0) {
	        		if (token.getText(document).equals(name))
	        			return;
	        	}
	        	document.getNextToken(token);
	        }
        }
        else {
	        int childCount = node.getChildCount();
	        for (int i = 0; i < childCount; ++i) {
	            OutlineNode child = (OutlineNode) node.getChildAt(i);
	            String displayName = child.getBaseName();
	            if (displayName.equals(name) && child.type == 29)
	                return;
	        }
        }
        insertStatements(component, type + " " + name + ";\n");
    }

	/**
	 * Type lookups by class name are cached in a static map that all outlines share. A null lookup
	 * result is stored too, but it does not stop the lookup from running again next time.
	 */
	public static boolean isClassInstance(AST.ClassDef classDef, String className) {
		Type nodeType = (Type)classNameToPizzaType.get(className);
		if (nodeType == null) {
			nodeType = Type.getNXJType(className);
			classNameToPizzaType.put(className, nodeType);
		}
		return classDef.type.assignable(nodeType);
	}
    
	public boolean isInsertFieldEnabled() {
		return insertFieldEnabled;
	}
    
	private static boolean isInstance(AST node, String className) {
		return isInstance(node.type, className);
	}
	private static boolean isInstance(Type type, String className) {
		// A node that has no type is never treated as an instance.
		if (type == null)
			return false;
		Type nodeType = (Type)classNameToPizzaType.get(className);
		if (nodeType == null) {
			nodeType = Type.getNXJType(className);
			classNameToPizzaType.put(className, nodeType);
		}
		return type.assignable(nodeType);
	}

	/**
	 * A completion is hidden only when its type has a foundation class and the class-name test
	 * says so.
	 */
	private boolean isHiddenMethod(Completion completion) {
		Type foundationClass = getFoundationClass(completion.type);
		return foundationClass == null ? false : isHiddenMethod(completion, foundationClass.toString());
	}
	private boolean isHiddenMethod(Completion completion, String className) {
		completion.getLongDisplayName();
		// Classes in the listed undocumented packages are always shown. Other com.torrovo.nxj
		// classes are hidden when their tooltip text is empty.
		for (int i=0; i<undocumentedNXJPackageNames.length; ++i)
			if (className.startsWith(undocumentedNXJPackageNames[i]))
				return false;
		if (className.startsWith("com.torrovo.nxj") && getTooltip(completion, className).length() == 0)
			return true;
		return false;
	}
}
