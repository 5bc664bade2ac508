package com.torrovo.nxj.ide.editor;

import com.torrovo.nxj.compiler.ErrorLogger;
import com.torrovo.nxj.ide.BackgroundHandler;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IconFactory;
import com.torrovo.nxj.ide.NamedTreeNode;
import com.torrovo.nxj.ide.Project;
import com.torrovo.nxj.ide.ScrollingTree;
import com.torrovo.nxj.ide.Tree;
import com.torrovo.nxj.ide.UDebug;
import com.torrovo.nxj.ide.layout.LayoutPanel;
import com.torrovo.nxj.ide.layout.PropertyPanel;
import com.torrovo.util.FileHandler;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.tree.TreePath;

import net.sf.pizzacompiler.compiler.AST;

public class OutlineTree extends ScrollingTree
		implements TreeSelectionListener, ErrorLogger, Runnable
{
	private Tree tree;
	private OutlineNode outlineRoot;
    private EditorDocument document;
    private EditorPanel editor;
    private ArrayList nodes;
	private boolean populating;
    private boolean selectFromLayout;
    private boolean selectingFromOutline;
    private boolean replacingSelection;
    private static boolean changingCaret;
    
    private HashMap astToLevel = new HashMap();
	public static OutlineTree theTree;

    private static void renameReferences(EditorPanel editor, String oldPath, String oldBaseName, String newBaseName)
	{
        EditorDocument document = (EditorDocument) editor.getTextArea().getDocument();
        int lineCount = document.getLineCount();
        int importStart = -1;
        int importEnd = -1;
        boolean inImportStatement = false;
        boolean startOfImport = false;
        StringBuilder buffer = new StringBuilder();
        StringBuilder idString = new StringBuilder();
        
        // Extract the path names
        String oldPackagePath = oldPath.replace('\\', '/');
        // Drops everything up to the first '/' and the file extension, then turns separators into
        // dots. For example, "src/com/x/Foo.java" becomes "com.x.Foo" and prefix becomes "com.x".
        // A path without '.' or '/' makes substring throw.
        oldPackagePath = oldPackagePath.substring(oldPackagePath.indexOf('/') + 1, oldPackagePath.lastIndexOf('.'));
        oldPackagePath = oldPackagePath.replace('/', '.');
        String prefix = "";
        int pos = oldPackagePath.lastIndexOf('.');
        if (pos != -1)
            prefix = oldPackagePath.substring(0, pos);

        String oldName;
        String baseName;
        oldName = oldBaseName.replace('\\', '/');
		oldName = oldName.substring(oldName.indexOf('/') + 1, oldName.lastIndexOf('.'));
		oldName = oldName.replace('/', '.');
		pos = oldName.lastIndexOf('.');
		String oldPrefix = "";
		if (pos != -1)
		    oldPrefix = oldName.substring(0, pos);
		if (pos != -1)
		{
		    baseName = oldName.substring(pos + 1);
		}
		else
		{
            baseName = oldName;
		}
		
		// When the old class shared the edited file's package, an unqualified reference to its
		// simple name is also renamed (see the baseName checks below).
		boolean sameFolder = prefix.equals(oldPrefix);            

		String newName = newBaseName.replace('\\', '/');
		newName = newName.substring(newName.indexOf('/') + 1, newName.lastIndexOf('.'));
		newName = newName.replace('/', '.');
        pos = newName.lastIndexOf('.');
        String newPrefix = "";
        String newSimpleName = newName;
        if (pos != -1)
        {
            newPrefix = newName.substring(0, pos);
            newSimpleName = newName.substring(pos + 1);
        }
		
		// Use the simple name when the new class is in the same package
		String newBaseRef;
		if (prefix.equals(newPrefix))
		{
            newBaseRef = newSimpleName;
		}
		else
		{
		    newBaseRef = newName;
		}

        try
		{
			for (int i = 0; i < lineCount; i++)
			{
				EditorDocument.EditorLeafElement el = document.getLineElement(i);
				int offset = el.getStartOffset();
				boolean first = true;
				for (int j = 0; j < el.types.length; j++)
				{
					int type = el.types[j];
					int len = el.lengths[j];
					String text = document.getText(offset, len);
					
					// Token-level state machine over the import list or an extends clause. A "."
					// ends the current segment, and the next type 0 token is appended to the
					// dotted identifier in idString. Any other token that is not type 1 passes
					// through unchanged. A type 1 token closes the identifier: its replacement (or
					// the original) is written first, then the token itself.
					if (inImportStatement && text.equals("."))
					{
						inImportStatement = false;
						startOfImport = true;
						idString.append('.');
					}
					else
					if (startOfImport && type == 0)
					{
						inImportStatement = true;
						startOfImport = false;
						idString.append(text);
					}
					else
					if (inImportStatement && (type == 9 || type != 1))
					{
						buffer.append(text);
					}
					else
					if (inImportStatement)
					{
						startOfImport = false;
						String id = idString.toString();
						idString.setLength(0);

                        if (id.equals(oldName))
                        {
                            buffer.append(newBaseRef);
                        }
                        else
						if (sameFolder && id.equals(baseName))
						{
							buffer.append(newBaseRef);
						}
						else
						{
							buffer.append(id);
						}
						buffer.append(text);
					}
					else
					{
                        buffer.append(text);
                        if (type == 4 && text.equals("extends"))
                        {
                            startOfImport = true;
                        }
                    }
                    offset += len;
				}
				// An identifier that runs to the end of the line has no closing token to flush it,
				// so it is resolved here. This must happen before the newline is appended, and the
				// state is not carried into the next line.
				if (inImportStatement)
				{
					startOfImport = false;
					String id = idString.toString();
					idString.setLength(0);
					if (id.equals(oldName))
					{
						buffer.append(newBaseRef);
					}
					else
					if (sameFolder && id.equals(baseName))
					{
						buffer.append(newBaseRef);
					}
					else
					{
						buffer.append(id);
					}
				}
				buffer.append("\n");
			}
			// The whole document is rebuilt and replaced in one call. Every line gets a trailing
			// "\n", including the last one.
			editor.setText(buffer.toString());
		}
		catch (BadLocationException ex)
		{
			UDebug.log(ex);
		}
	}
        
    private static void replace(EditorPanel editor, int start, int end, String newText)
    {
        theTree.replacingSelection = true;
        try
        {
            EditorTextArea textArea = editor.getTextArea();
            // Positions track document edits, so the user's original selection can be restored
            // after the replacement shifts offsets. Plain ints would go stale.
            Position p1 = editor.createPosition(textArea.getSelectionStart());
            Position p2 = editor.createPosition(textArea.getSelectionEnd());
            // changingCaret and replacingSelection stop valueChanged from moving the highlight,
            // activating the editor or updating the property panel while this programmatic edit
            // runs. The flags are cleared after the catch, so an exception does not leave them
            // set.
            changingCaret = true;
            editor.setRenaming(true);
            textArea.select(start, end);
            textArea.replaceSelectionUnconditional(newText);
            editor.setRenaming(false);
            changingCaret = false;
            textArea.select(p1.getOffset(), p2.getOffset());
        }
        catch (Exception e)
        {
            UDebug.log(e);
        }
        theTree.replacingSelection = false;
    }

    public void repopulate()
    {
    	// Only repopulate when the layout panel shows the same file as the editor, compared
    	// without extension. Paths are compared case-insensitively on Windows, because its file
    	// system ignores case.
    	if (LayoutPanel.thePanel != null && editor != null)
    	{
    		String path = editor.path.replace('\\', '/');
    		path = path.substring(0, path.lastIndexOf('.'));
    		String lpPath = LayoutPanel.thePanel.path.replace('\\', '/');
    		lpPath = lpPath.substring(0, lpPath.lastIndexOf('.'));
    		if (IDE.isWindows)
    		{
    			if (!path.equalsIgnoreCase(lpPath))
    			{
    				return;
    			}
    		}
    		else
    		if (!path.equals(lpPath))
    		{
    			return;
    		}
            populate(editor, true);
    	}
    }
	
    class BackgroundThread extends Thread
    {
        public void run()
        {
            while (true)
            {
                try
                {
                    sleep(2000);
                }
                catch (Exception e) {}
                // Reading forceImmediate and lastChangeTime under the tree's monitor keeps this
                // check consistent with code that updates those fields while holding the same
                // lock.
                synchronized (theTree)
                {
                    long now = System.currentTimeMillis();
                    // Refresh only after two idle conditions hold: no forced update is pending,
                    // and more than 1000 ms have passed since the last change. Together with the
                    // 2000 ms poll, an edit is reflected roughly one to three seconds after typing
                    // stops. The UI work is posted to the event thread with invokeLater, because
                    // this loop runs on its own thread.
                    if (!theTree.forceImmediate && now > lastChangeTime + 1000)
                    {
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                theTree.ensureUpToDate(false);
                            }
                        });
                    }
                }
            }
        }
    }
    
	public void run()
	{
		// Runs as a background job: it waits 100 ms, deletes the old javadoc directory under the
		// project root, regenerates it, and then reports completion to BackgroundHandler.
		File dir = new File(Project.currentProject.rootDir + "/javadoc");

		try
		{
			Thread.currentThread().sleep(100);
		}
		catch (Throwable t)
		{}
		
		FileHandler.purgeDirectory(dir);
		createJavadoc(Project.currentProject, dir, new HashSet());
		BackgroundHandler.done();
	}
	
	void select(int offset)
	{
		// Selects the first node whose position is at or after offset. The scan follows the order
		// of the nodes list. If no node matches, the root is selected.
		if (nodes == null)
        {
            return;
        }

		for (int i = 0, size = nodes.size(); i < size; i++)
		{
			OutlineNode node = (OutlineNode) nodes.get(i);
			if (node.position != null && node.position.getOffset() >= offset)
			{
				select(node);
				return;
			}
		}
		select(outlineRoot);
	}
	
	public void select(OutlineNode node)
	{
	    tree.select(node);
	}

    public void selectField(JComponent component)
    {
    	OutlineNode source = findNode(component);
    	if (source == null)
        {
            return;
        }
    	
    	// selectFromLayout suppresses editor activation in valueChanged. The selectingFromOutline
    	// check stops a selection that started in the outline from echoing back here through the
    	// property panel.
    	if (source != null && !selectingFromOutline)
		{
            selectFromLayout = true;
            select(source);
            selectFromLayout = false;
		}
    }

    private boolean insertFieldEnabled = true;

    public void setInsertFieldEnabled(boolean b)
    {
    	insertFieldEnabled = b;
    }
    
    private static final NameComparator NAME_COMPARATOR = new NameComparator();

    private static final TypeAndPositionComparator TYPE_AND_POSITION_COMPARATOR = new TypeAndPositionComparator();

    public void valueChanged(TreeSelectionEvent e)
    {
    	TreePath selPath = getTree().getSelectionPath();
    	if (selPath == null)
        {
            return;
        }
        
        OutlineNode selNode = (OutlineNode) selPath.getLastPathComponent();
        
        String selMethod;
        OutlineNode node;
        
        // Types 3, 4 and 5 are members of their parent, so the combo box lists the parent's
        // methods with this node's name preselected. A parentless member clears the combo box.
        if (selNode.type == 3 || selNode.type == 4 || selNode.type == 5)
        {
        	selMethod = selNode.getName();
        	node = (OutlineNode) selNode.getParent();
        	if (node == null)
        	{
        		OutlinePanel.theOutlinePanel.populateComboBox(new String[0], "");
        		return;
        	}
        }
        else
        {
        	node = selNode;
        	selMethod = null;
        }
        
        String[] methods = node.supportedMethods;
        if (node.type == 0)
        {
                    // Forms also offer the names of their type 4 children
                    ArrayList userMethods = new ArrayList();
                    for (int i = 0, count = node.getChildCount(); i < count; i++)
                    {
                            OutlineNode child = (OutlineNode) node.getChildAt(i);
                            if (child.type == 4)
                            {
                                    userMethods.add(child.getName());
                            }
                    }
                    for (int i = 0; i < methods.length; i++)
                    {
                            userMethods.add(methods[i]);
                    }
                    methods = (String[]) userMethods.toArray(new String[userMethods.size()]);
                    Arrays.sort(methods);
        }
        OutlinePanel.theOutlinePanel.populateComboBox(methods, selMethod);

		if (selNode.position != null && !populating && !changingCaret)
		{
			theTree.setHighlight(selNode.position);
		}
		if (!selectFromLayout && !populating && !changingCaret)
		{
			editor.activate();
		}

        // Updates to the property panel are skipped during a programmatic replace, while
        // populating, and while the editor is loading, so selection events only sync on user
        // changes.
        if (!replacingSelection && !populating && (editor == null || !editor.isLoading()))
        {
        	selectingFromOutline = true;
        	PropertyPanel.thePropertyPanel.select(node.getObjectName());
            selectingFromOutline = false;
		}
    }

    private Position highlightPosition;

    private void setHighlight(int pos)
    {
    	highlightPosition = editor.createPosition(pos);
        editor.selectOutlineSection(pos);
    }
    

    private void setHighlight(Position pos)
    {
    	highlightPosition = pos;
        editor.selectOutlineSection(pos);
    }

    private boolean forceImmediate;

    /**
     * Starts at the line after pos and advances past lines made only of spaces and tabs. It
     * returns the end offset of the last blank line skipped, or pos unchanged if the next line is
     * not blank. The text read excludes each line's trailing newline.
     */
    private int skipBlankLines(int pos)
    {
    	int lines = document.getLineCount();
    	int lineNumber = document.getLineNumber(pos);
    	int line = lineNumber + 1;
    	while (line < lines)
    	{
    		try
    		{
    			Element el = document.getLineElement(line);
    			int begin = el.getStartOffset();
    			int end = el.getEndOffset();
    			String lineString = document.getText(begin, end - begin - 1);
    			char[] ca = lineString.toCharArray();
    			boolean blank = true;
    			for (int i = 0; i < ca.length && blank; i++)
    			{
    				blank = ca[i] == ' ' || ca[i] == '\t';
    			}
    			if (blank)
    			{
    				line++;
    				pos = end;
    				continue;
    			}
    		}
    		catch (Exception e)
    		{
    			UDebug.log(e);
    			continue;
    		}
    		break;
    	}
    	return pos;
    }

    private static String typeToString(Class c)
    {
        Class componentType = c.getComponentType();
        // Array classes recurse on the component type. For example, String[][] becomes
        // "java.lang.String[][]" rather than the JVM name "[[Ljava.lang.String;".
        return componentType == null ? c.getName() : typeToString(componentType) + "[]";
    }
    
    private long lastChangeTime;

	private static final String[] containerPrefixes;

    static class TypeAndPositionComparator implements Comparator
    {
    	public int compare(Object o1, Object o2)
        {
    		OutlineNode node1 = (OutlineNode) o1;
    		OutlineNode node2 = (OutlineNode) o2;
    		
    		// Non-components sort before components. Within each group, nodes are ordered by
    		// document offset. Both nodes need a non-null position.
    		boolean b1 = node1.isComponent();
    		boolean b2 = node2.isComponent();
    		if (b1 == b2)
            {
                return node1.position.getOffset() - node2.position.getOffset();
            }
    		if (b1)
            {
                return 1;
            }
    		return -1;
        }
    }
    
    static class OutlineNode extends NamedTreeNode
    {
    	Position position;
        int type;
        String objectName = "";
        int nestingLevel;
        String[] availableMethods;
        Set methods;
        String[] supportedMethods;

        OutlineNode()
        {
            this("Form", "", 30, null, 0, true);
        }

        OutlineNode(int type)
        {
            this("", null, type, null, 0, true);
        }

        OutlineNode(String baseName, int type)
        {
            this(baseName, null, type, null, 0, true);
        }

        OutlineNode(String baseName, String objectName, int type, Position position, int level, boolean caret)
        {
            this(baseName + objectName, type, position, level, caret);
            this.objectName = objectName;
        }

        OutlineNode(String baseName, String objectName, int type, Position position, int level, boolean caret,
        String longName)
        {
            this(baseName, objectName, type, position, level, caret);
            this.longName = longName;
        }

        String longName;
        
        OutlineNode(String name, int type, Position position, int level, boolean caret)
        {
            super(name, caret);
            this.type = type;
            this.position = position;
            this.nestingLevel = level;
            methods = new HashSet();
            this.longName = name;
            
            // Adding COMMAND changes the set returned by getSupportedMethods itself, not just this
            // node's copy in methods. Because methods is filled before the addition, it does not
            // contain COMMAND.
            Set allowedMethods = OutlineTree.getSupportedMethods(this.type);
            if (allowedMethods == null)
            {
                supportedMethods = new String[0];
            }
            else
            {
                methods.addAll(allowedMethods);
                // Forms whose name starts with a container prefix accept "COMMAND"
                if (this.type == 0 && name != null)
                {
                    for (int i = 0; i < containerPrefixes.length; i++)
                    if (name.startsWith(containerPrefixes[i]))
                    {
                        allowedMethods.add("COMMAND");
                        break;
                    }
                }
                else
                if (isCommandContainer())
                {
                    allowedMethods.add("COMMAND");
                }
                
            	supportedMethods = (String[]) allowedMethods.toArray(
            		new String[allowedMethods.size()]);
                Arrays.sort(supportedMethods);
            }
            String file;
            
            // Services and forms not named "FORM ..." get their own icons
            if (this.type == 0 && name != null && name.startsWith("SERVICE "))
        	{
        		file = iconNames[33];
        	}
        	else
            if (this.type == 0 && name != null && !name.startsWith("FORM "))
        	{
        		file = iconNames[27];
        	}
        	else
        	{
        		file = iconNames[this.type];
        	}
            if (file != null)
            {
                Icon icon = IconFactory.loadIcon(file);
                setIcon(icon);
            }
        }

        private void calculateAvailableMethods()
        {
        	// Only components and type 33 nodes carry available methods. For these, the list is
        	// supportedMethods minus handlers already present as children. Type 3 child names are
        	// upper-cased before removal. For type 28 children of type 33 or 8, the text before
        	// "(" is removed.
        	if (!isComponent() && type != 33)
            {
                availableMethods = null;
            }
        	else
        	{
	        	HashSet methodSet = new HashSet();
	            for (int i = 0; i < supportedMethods.length; i++)
	            {
	            	methodSet.add(supportedMethods[i]);
	            }
	            for (int i = 0, cc = getChildCount(); i < cc; i++)
	            {
	                OutlineNode child = (OutlineNode) getChildAt(i);
	                // Methods already defined by a child are no longer available
	                if (child.type == 3)
	                {
	                	methodSet.remove(child.getName().toUpperCase());
	                }
	                else
	                if ((type == 33 || type == 8) && child.type == 28)
	                {
	                	String name = child.getName();
	                	int i2 = name.indexOf('(');
	                	if (i2 != -1)
	                    {
	                        name = name.substring(0, i2);
	                    }
	                    methodSet.remove(name);
	                }
	                child.calculateAvailableMethods();
	            }
	            availableMethods = (String[]) methodSet.toArray(new String[methodSet.size()]);
	            Arrays.sort(availableMethods);
        	}
        }

        private String dump()
        {
            int offset;
            int line;
            if (position == null)
            {
                offset = -1;
                line = -1;
            }
            else
            {
                offset = position.getOffset();
                line = theTree.document.getLineNumber(offset);
            }
            return "OutlineNode[" + this + " type = " + typeNames[type] + " offset = " + offset + " line = " + line
                    + " level = " + nestingLevel + "]";
        }

        OutlineNode findChildFromBaseName(String baseName)
        {
            for (int i = 0, cnt = getChildCount(); i < cnt; i++)
            {
                OutlineNode child = (OutlineNode) getChildAt(i);
                if (child.type != 3 && child.type != 5 && child.getBaseName().equals(baseName))
                {
                    return child;
                }
            }
            return null;
        }

        String getBaseName()
        {
        	String name = getName();
            int pos = name.lastIndexOf(' ');
            return pos == -1 ? name : name.substring(pos + 1);
        }

        private int getEndOffset(Document doc)
        {
            OutlineNode node = this;
            while (true)
            {
                OutlineNode parent = (OutlineNode) node.getParent();
                // The end of a node is the nearest later sibling's offset. If there is no later
                // sibling, the search moves up through ancestors. Top-level nodes, and nodes under
                // a type 30 root, extend to the end of the document. Offsets at or beyond 10000
                // are never chosen as a sibling bound.
                if (parent == null || parent.type == 30)
                {
                    return doc.getLength();
                }
                int offset = node.position.getOffset();
                int minOffset = 10000;
                boolean found = false;
                int index = parent.getIndex(node);
                for (int i = 0, count = parent.getChildCount(); i < count; i++)
                {
                    OutlineNode child = (OutlineNode) parent.getChildAt(i);
                    int childOffset = child.position.getOffset();
                    if (childOffset > offset && childOffset < minOffset)
                    {
                        found = true;
                        minOffset = childOffset;
                    }
                }
                if (found)
                {
                    return minOffset;
                }
                node = parent;
            }
        }

        private String getObjectName()
        {
            OutlineNode parent = (OutlineNode) getParent();
            String name = getName();
            // Members resolve to their owner's object name. Nested components are joined with ":".
            // For example, a child "b" under "a" under a form yields "a:b".
            if (type == 3 || type == 4 || type == 5)
            {
                return parent.getObjectName();
            }
            else if (type == 0)
            {
                return "<form>";
            }
            else
            if (parent == null || parent.type == 0)
            {
                return objectName;
            }
            return parent.getObjectName() + ":" + objectName;
        }

        private int getStartOfLineOffset()
        {
            if (position == null)
            {
                return -1;
            }
            int offset = position.getOffset();
            int line = theTree.document.getLineNumber(offset);
            EditorDocument.EditorLeafElement elem = theTree.document.getLineElement(line);
            return elem.getStartOffset();
        }

        @Override
        public String getToolTipText()
        {
        	return type == 3 ? theTree.getToolTipForMethod(getName().toUpperCase()) : null;
        }

        private boolean isCommandContainer()
        {
        	return type == 2 || type == 8 || type == 9 || type == 6;
        }

        private boolean isContainer()
        {
            return type == 0 || type == 2 || type == 6 || type == 8 || type == 9
                    || type == 7 || type == 10 || type == 11;
        }

        private boolean isComponent()
        {
        	return type == 0 || type == 2 || type == 6
            || type == 7 || type == 1 || type == 8 || type == 9
            || type == 25 || type == 20;
        }

        private boolean isInnerComponent()
        {
            return type != 0 && isComponent();
        }

        private boolean isReuseContainer()
        {
        	return type == 6 || type == 8 || type == 9 || type == 7;
        }

        private boolean isVariable()
        {
            return type == 12 || type == 13 || type == 12 || type == 13 || type == 14
                    || type == 15 || type == 16 || type == 17
                    || type == 18 || type == 19 || type == 21 || type == 23
                    || type == 24;
        }

        private void sortChildrenByTypeAndPosition()
        {
            int size = getChildCount();
            OutlineNode[] children = new OutlineNode[size];
            for (int i = 0; i < size; i++)
            {
                children[i] = (OutlineNode) getChildAt(i);
            }
            Arrays.sort(children, TYPE_AND_POSITION_COMPARATOR);
            // Children are sorted into an array, detached, and then reinserted in sorted order.
            // Each child is sorted recursively after it has been placed.
            theTree.tree.removeChildren(this);
            for (int i = 0; i < size; i++)
            {
            	OutlineNode node = children[i];
                theTree.tree.insert(this, node);
                node.sortChildrenByTypeAndPosition();
            }
        }

        private void sortChildrenAlphabetically()
        {
            int size = getChildCount();
            OutlineNode[] children = new OutlineNode[size];
            for (int i = 0; i < size; i++)
            {
                children[i] = (OutlineNode) getChildAt(i);
            }
            Arrays.sort(children, NAME_COMPARATOR);
            theTree.tree.removeChildren(this);
            for (int i = 0; i < size; i++)
            {
            	OutlineNode node = children[i];
                theTree.tree.insert(this, node);
                node.sortChildrenAlphabetically();
            }
        }

    }

    static class NameComparator implements Comparator
    {
        public int compare(Object o1, Object o2)
        {
        	OutlineNode n1 = (OutlineNode) o1;
        	OutlineNode n2 = (OutlineNode) o2;
            String s1 = n1.getName();
            String s2 = n2.getName();
            return s1.compareTo(s2);
        }
    }

    static class PackageOrClassName implements Serializable
    {
        String name;
        boolean isClass;

        PackageOrClassName(String name, boolean isClass)
        {
            this.name = name;
            this.isClass = isClass;
        }

        public boolean equals(Object o)
        {
            if (o == null || !(o instanceof PackageOrClassName))
            {
                return false;
            }
            PackageOrClassName other = (PackageOrClassName) o;
            return name.equals(other.name) && isClass == other.isClass;
        }

        public int hashCode()
        {
            // Hashes only on name, which is consistent with equals. A package and a class with the
            // same name collide but stay unequal.
            return name.hashCode();
        }

        /**
         * Custom serialization writes exactly name (UTF) then isClass, and readObject must read
         * them back in that same order.
         */
        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
        {
            name = in.readUTF();
            isClass = in.readBoolean();
        }

        private void writeObject(ObjectOutputStream out) throws IOException
        {
            out.writeUTF(name);
            out.writeBoolean(isClass);
        }
    }

    static class PositionComparator implements Comparator
    {
        public int compare(Object o1, Object o2)
        {
            if (o1 instanceof OutlineNode)
            {
            	OutlineNode n1 = (OutlineNode) o1;
            	OutlineNode n2 = (OutlineNode) o2;
                return n1.position.getOffset() - n2.position.getOffset();
            }
            // Mixed lists are not supported. If the first argument is not an OutlineNode, both
            // arguments are cast to AST.
            AST n1 = (AST) o1;
            AST n2 = (AST) o2;
            return n1.pos - n2.pos;
        }
    }

    static class PositionAndLevelComparator implements Comparator
    {
        public int compare(Object o1, Object o2)
        {
            AST n1 = (AST) o1;
            AST n2 = (AST) o2;
            // Nodes at the same source position are ordered by their level in astToLevel. Every
            // compared AST must have an entry, otherwise unboxing fails.
            if (n1.pos == n2.pos)
            {
                Integer level1 = (Integer) theTree.astToLevel.get(n1);
                Integer level2 = (Integer) theTree.astToLevel.get(n2);
                return level1.intValue() - level2.intValue();
            }
            return n1.pos - n2.pos;
        }
    }

    private static final String[] iconNames;

    static final String[] typeNames;
    
    private static final HashSet[] supportedMethods;

    class TagStackEntry
    {
    	String path;
    	int vbarValue;
    	int hbarValue;
    	Position startPos;
    	Position endPos;
    	Position highlightPos;
    }
    

}
