package com.torrovo.nxj.ide.editor;

import com.torrovo.nxj.compiler.ErrorLogger;
import com.torrovo.nxj.compiler.util.editor.Completion;
import com.torrovo.nxj.ide.IDEPreferences;
import com.torrovo.nxj.ide.IconFactory;
import com.torrovo.nxj.ide.Project;
import com.torrovo.nxj.ide.ScrollingTree;
import com.torrovo.nxj.ide.Tree;
import com.torrovo.nxj.ide.UDebug;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

import net.sf.pizzacompiler.compiler.AST;

public class OutlineTree extends ScrollingTree implements TreeSelectionListener, ErrorLogger, Runnable {
    private Position errorPositions[];
    private EditorTextArea textarea;
    private EditorPanel editor;
    private ArrayList nodes;
    private Tree tree;
    private AST.TopLevel parseTree;
    private String rootClass;
    private boolean jbiz;
    private boolean isService;
    private Stack tagStack;
    private Position highlightPosition;
    private ArrayList lruList;
    public static OutlineTree theTree;
    
    private static final HashSet localFunctions = new HashSet();
    private static final HashMap nodePrefixToType;

    public OutlineTree() {
        super(new OutlineNode());
        errorPositions = new Position[0];
        tagStack = new Stack();
        lruList = new ArrayList();
        tree = getTree();
        tree.addTreeSelectionListener(this);
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.setAlwaysHighlightSelection(true);
        ToolTipManager.sharedInstance().registerComponent(tree);
        tree.setClosedIcon(IconFactory.loadIcon("images/TreeClosed.gif"));
        tree.setOpenIcon(IconFactory.loadIcon("images/TreeOpen.gif"));
        tree.setLeafIcon(IconFactory.loadIcon("images/TreeOpen.gif"));
        try {
            buildVariablesAndToolTips();
        }
        catch(Exception ex) {
            UDebug.log(ex);
        }
        // Publishes this instance as the shared tree before the background thread starts, because
        // that thread locks and calls through theTree.
        theTree = this;
        (new BackgroundThread()).start();
    }

    static class PackageOrClassName implements Serializable {

        String name;
        boolean isClass;

        PackageOrClassName(String name, boolean isClass) {
            this.name = name;
            this.isClass = isClass;
        }

        /**
         * Equality looks at both name and kind, so a package and a class with the same name are
         * both kept in one set; hashCode uses the name only, which still agrees with equals.
         */
        public boolean equals(Object obj) {
            if (obj != null && (obj instanceof PackageOrClassName)) {
                PackageOrClassName other = (PackageOrClassName)obj;
                return name.equals(other.name) && isClass == other.isClass;
            } else {
                return false;
            }
        }

        public int hashCode() {
            return name.hashCode();
        }

        /**
         * Custom serialization writes only the name and the flag, using UTF, in this order;
         * reading must follow the same order.
         */
        private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException {
            name = in.readUTF();
            isClass = in.readBoolean();
        }

        private void writeObject(ObjectOutputStream out)
            throws IOException {
            out.writeUTF(name);
            out.writeBoolean(isClass);
        }
    }

    /**
     * Adds each class in the archive both under its dotted full name and under its simple name,
     * plus every enclosing package as a non-class entry, e.g. "a/b/C.class" gives "a.b.C", "C",
     * "a" and "a.b". An archive that cannot be read adds nothing.
     */
    private void addClassesAndPackagesForJar(Set classes, File zip, Set packages, boolean doPackages) {
        ZipFile zipFile = null;
        try {
            // Mode 1 is ZipFile.OPEN_READ.
            zipFile = new ZipFile(zip, 1);
            Enumeration entries = zipFile.entries();
            do {
                if (!entries.hasMoreElements())
                    break;
                ZipEntry entry = (ZipEntry)entries.nextElement();
                String name = entry.getName();
                if (name.endsWith(".class")) {
                    String fullPathName = name.substring(0, name.lastIndexOf('.')).replace('/', '.');
                    String partialPathName = fullPathName;
                    int pos = fullPathName.lastIndexOf('.');
                    if (pos != -1)
                        partialPathName = fullPathName.substring(pos + 1);
                    PackageOrClassName fpcn = new PackageOrClassName(fullPathName, true);
                    PackageOrClassName ppcn = new PackageOrClassName(partialPathName, true);
                    classes.add(fpcn);
                    classes.add(ppcn);
                    if (doPackages) {
                        packages.add(fpcn);
                        packages.add(ppcn);
                    }
                    // every enclosing package of the class is added as well
                    String path = "";
                    StringTokenizer st = new StringTokenizer(fullPathName, ".");
                    int tokenCount = st.countTokens();
                    // Stops one token short so the class name itself is not added as a package.
                    for (int i = 0; i < tokenCount - 1; i++) {
                       if (path.length() != 0)
                          path += ".";
                       path += st.nextToken();
                       PackageOrClassName ppn = new PackageOrClassName(path, false);
                       classes.add(ppn);
                       if (doPackages)
                           packages.add(ppn);
                    }
                }
            } while(true);
        }
        catch(IOException ioe) { }
        finally {
            try {
                // zipFile is still null when opening fails; the resulting exception is caught by
                // the Throwable handler.
                zipFile.close();
            }
            catch(Throwable ex) { }
        }
    }

    /**
     * Walks the directory tree recursively; subdirectories become package entries and classes are
     * added under both simple and full names. Archives found inside are scanned for classes only.
     */
    private void addClassesAndPackagesForDirectory(Set classes, String pkgName, File pkgFile) {
        String list[] = pkgFile.list();
        if (list == null)
            return;
        for (int i = 0; i < list.length; i++) {
            String name = list[i];
            File child = new File(pkgFile, name);
            if (child.isDirectory()) {
                String newPkgName = pkgName.length() != 0 ? pkgName + "." + name : name;
                PackageOrClassName pcn = new PackageOrClassName(newPkgName, false);
                classes.add(pcn);
                addClassesAndPackagesForDirectory(classes, newPkgName, child);
                continue;
            }
            int len = name.lastIndexOf('.');
            // Only names that end exactly in ".class" match; len is the index of the last dot.
            if (len == name.length() - 6 && name.endsWith(".class")) {
                String className = child.getName();
                String fullClassName = pkgName.length() != 0 ? pkgName + "." + className.substring(0, len) : className.substring(0, len);
                PackageOrClassName pcn = new PackageOrClassName(className.substring(0, len), true);
                classes.add(pcn);
                pcn = new PackageOrClassName(fullClassName, true);
                classes.add(pcn);
                continue;
            }
            if (name.endsWith(".zip") || name.endsWith(".jar"))
                addClassesAndPackagesForJar(classes, child, new HashSet(), false);
        }

    }

    private void addCompletions(Set comps, Completion compList[]) {
        for (int i = 0; i < compList.length; i++)
            comps.add(compList[i]);

    }

    private void addCompletions(Set comps, String compList[]) {
        for (int i = 0; i < compList.length; i++) {
            String name = compList[i];
            // Plain string completions are wrapped with empty extra fields and fixed kind values.
            comps.add(new Completion("", name, "", "", 0, 1, null, 2));
        }

    }

    private void addTagStackEntry() {
        TagStackEntry entry = new TagStackEntry();
        JComponent comp;
        // Walks up the parents until a JScrollPane is found, so the text area must sit inside one.
        for (comp = textarea; !(comp instanceof JScrollPane); comp = (JComponent) comp.getParent());
        JScrollPane scrollPane = (JScrollPane)comp;
        entry.path = editor.path;
        entry.vbarValue = scrollPane.getVerticalScrollBar().getValue();
        entry.hbarValue = scrollPane.getHorizontalScrollBar().getValue();
        entry.startPos = editor.createPosition(textarea.getSelectionStart());
        entry.endPos = editor.createPosition(textarea.getSelectionEnd());
        entry.highlightPos = highlightPosition;
        tagStack.push(entry);
    }

    /**
     * Keeps at most four entries with the newest last; an entry for the same editor is taken out
     * first so each editor appears at most once.
     */
    private void addToLRUList(CacheEntry entry) {
        int size = lruList.size();
        for (int i = 0; i < size; i++)
            if (((CacheEntry)lruList.get(i)).editor == entry.editor) {
                lruList.remove(i);
                break;
            }

        while (lruList.size() >= 4) 
            lruList.remove(0);
        lruList.add(entry);
    }

    /**
     * Scans the document line by line and returns candidate outline nodes in document order, root
     * first. A node is only made from a line that opens with keyword tokens (type 11), where
     * tokens of type 9 or 1 in between are skipped.
     */
    private ArrayList buildNodesWithoutPizza() {
        EditorDocument document = (EditorDocument)editor.getTextArea().getDocument();
        ArrayList nodes = new ArrayList();
        OutlineNode comandNode = null;
        int numLines = document.getLineCount();
        int index = 0;
        int nestingLevel = 0;
        String s;
        try {
            for (int line = 0; line < numLines; line++) {
                EditorDocument.EditorLeafElement lineElement = document.getLineElement(line);
                int startPos = lineElement.getStartOffset();
                Integer inttype = null;
                StringBuilder sb = new StringBuilder();
                int tokenNr = 0;
                int pos = startPos;
                boolean first = true;
                // The nesting level counts every type 5 token as +1 and every type 6 token as -1
                // on the whole line, before the keyword scan, so a node gets the level in effect
                // at the end of its own line.
                for (int i = 0; i < lineElement.types.length; i++) {
                    if (lineElement.types[i] == 5)
                        nestingLevel++;
                    else
                    if (lineElement.types[i] == 6)
                        nestingLevel--;
                }
                // collect the leading keyword tokens of the line, separated by single spaces
                for(tokenNr = 0; tokenNr < lineElement.types.length; ) {
                    int type = lineElement.types[tokenNr];
                    int length = lineElement.lengths[tokenNr];
                    if (type == 11) {
                        s = document.getText(pos, length);
                        if (!first)
                            sb.append(" ");
                        sb.append(s);
                        first = false;
                    } else 
                    if (type != 9 && type != 1)
                        break;
                    tokenNr++;
                    pos += length;
                }
                s = sb.toString();
                // A trailing space is added because the keys of nodePrefixToType and the node
                // labels carry one, e.g. "define form" becomes "DEFINE FORM ".
                String typeString = s.toUpperCase() + " ";
                inttype = (Integer)nodePrefixToType.get(typeString); 
                // The name must be the token right after the keywords and must be of type 0 or 4;
                // a line holding only keywords makes no node here.
                if (inttype != null && tokenNr < lineElement.types.length && (lineElement.types[tokenNr] == 0 || lineElement.types[tokenNr] == 4)) {
                    String name = document.getText(pos, lineElement.lengths[tokenNr]);
                    OutlineNode node = new OutlineNode(typeString, name, inttype.intValue(), editor.createPosition(startPos), nestingLevel, true);
                    nodes.add(index++, node);
                } else
                if (s.equalsIgnoreCase("form") && tokenNr == lineElement.types.length) {
                    OutlineNode node = new OutlineNode("FORM ", "", 30, editor.createPosition(startPos), nestingLevel, true);
                    nodes.add(index++, node);
                } else
                if (!jbiz && s.equalsIgnoreCase("define command") && tokenNr < lineElement.types.length && (lineElement.types[tokenNr] == 0 || lineElement.types[tokenNr] == 4)) {
                    String name = document.getText(pos, lineElement.lengths[tokenNr]);
                    OutlineNode node = new OutlineNode(s + " ", name, 4, editor.createPosition(startPos), nestingLevel, false);
                    nodes.add(index++, node);
                } else
                if (jbiz && s.equalsIgnoreCase("command") && tokenNr < lineElement.types.length && (lineElement.types[tokenNr] == 0 || lineElement.types[tokenNr] == 4)) {
                    String name = document.getText(pos, lineElement.lengths[tokenNr]);
                    OutlineNode node = new OutlineNode(s + " ", name, 4, editor.createPosition(startPos), nestingLevel, false);
                    nodes.add(index++, node);
                } else
                if (s.equalsIgnoreCase("define command") && tokenNr < lineElement.types.length && lineElement.types[tokenNr] == 3 && lineElement.lengths[tokenNr] > 2) {
                    String name = document.getText(pos, lineElement.lengths[tokenNr]);
                    OutlineNode node = new OutlineNode("Command ", name.substring(1, name.length() - 1), 4, editor.createPosition(startPos), nestingLevel, false);
                    nodes.add(index++, node);
                } else
                if (localFunctions.contains(s.toLowerCase()) && tokenNr < lineElement.types.length && (lineElement.types[tokenNr] == 0 || lineElement.types[tokenNr] == 4)) {
                    String name = document.getText(pos, lineElement.lengths[tokenNr]);
                    OutlineNode node = new OutlineNode("Local Function ", name, 4, editor.createPosition(startPos), nestingLevel, false);
                    nodes.add(index++, node);
                } else
                if (methods.contains(s.toLowerCase())) {
                    OutlineNode node = new OutlineNode(s, 3, editor.createPosition(startPos), nestingLevel, false);
                    nodes.add(index++, node);
                } else
                if (headers.contains(s)) {
                    int first_space = s.indexOf(' ');
                    int paren = s.indexOf('(');
                    String name;
                    if (paren == -1)
                        name = s.substring(first_space + 1);
                    else
                        name = s.substring(first_space, paren);
                    OutlineNode node = new OutlineNode(name, 3, editor.createPosition(startPos), nestingLevel, false);
                    nodes.add(index++, node);
                }
            }
        }
        catch(BadLocationException ble) {
            UDebug.log(ble);
        }
        return nodes;
    }

    /**
     * Returns the outline root for the current editor, or null when the parse yields no tree. The
     * token-based builder is tried first when source parsing is off, or when JDK 1.5 mode is on
     * and the file ends in ".java"; if it throws, parseSource is switched on globally so later
     * calls go straight to the parser.
     */
    OutlineNode buildOutlineTree(int pos, boolean reparse) {
        if (!IDEPreferences.parseSource || IDEPreferences.enableJDK1_5 && editor.path != null && editor.path.endsWith(".java"))
            try {
                return buildOutlineTreeWithoutPizza();
            }
            catch(Throwable ex) {
                UDebug.log(ex);
                // Sets a global preference, not just this call's behaviour, so one failure changes
                // how every later outline is built.
                IDEPreferences.parseSource = true;
            }
        AST.TopLevel parseTree = parse(editor, pos, reparse);
        new OutlineNode(30);
        ArrayList newNodes = new ArrayList();
        tree.getExpandedNodes();
        tree.getLeadSelectionPath();
        boolean usePT = Project.currentProject.isCompilerReuseEnabled(editor.path);
        // Checked only after the parse, so a failed parse leaves the previous parseTree, nodes and
        // rootClass in place.
        if (parseTree == null)
            return null;
        OutlineNode root = buildOutlineTree(parseTree, editor, false, true, usePT);
        // A service file with no class in its parse tree still gets a single synthetic root at
        // offset 0.
        if (isService && root == null)
            root = new OutlineNode("SERVICE ", "Service1", 0, editor.createPosition(0), 0, true);
        if (!IDEPreferences.sortOutlineAlphabetically && root != null)
            root.sortChildrenByTypeAndPosition();
        buildSortedASTNodes(parseTree);
        if (root != null)
            populateNodes(root, newNodes);
        String pkg = "";
        if (parseTree != null && parseTree.packge != null)
            pkg = parseTree.packge.fullName().toString();
        // Fields are assigned only at the end, so no caller sees a half-built outline.
        this.parseTree = parseTree;
        nodes = newNodes;
        // The package name is put in front with a space, e.g. package "a.b" and rootClass "Foo"
        // give "a.b Foo".
        rootClass = pkg.length() != 0 ? pkg + " " + rootClass : rootClass;
        return root;
    }

    // Builds the outline from the token stream of the document; nodes that
    // cannot be placed under a matching parent are dropped from the node list.
    private OutlineNode buildOutlineTreeWithoutPizza() {
        if (editor == null || !editor.isRenaming() || editor == editor) {
            OutlineNode owner;
            EditorDocument document = (EditorDocument)editor.getTextArea().getDocument();
            nodes = buildNodesWithoutPizza();
            if (nodes.size() == 0)
               return null;
            OutlineNode root = (OutlineNode) nodes.get(0);
            OutlineNode lastComponent = root;
            OutlineNode currentParent = root;
            Stack parents = new Stack();
            int index = 0;
            for(int i = 1; i < nodes.size(); ) {
                OutlineNode newNode = (OutlineNode) nodes.get(i);
                if (newNode.isComponent()) {
                    // Pops parents until the new component is nested deeper than its parent, so a
                    // component on a shallower or equal level becomes a sibling of the previous
                    // container instead of its child.
                    for (; newNode.nestingLevel <= currentParent.nestingLevel && !parents.isEmpty(); currentParent = (OutlineNode) parents.pop());
                    currentParent.add(newNode);
                    if (newNode.isContainer()) {
                        // A container is pushed only when the new node is really nested deeper; on
                        // an equal level the current parent is replaced without being saved.
                        if (newNode.nestingLevel > currentParent.nestingLevel)
                            parents.push(currentParent);
                        currentParent = newNode;
                    }
                    lastComponent = newNode;
                } else
                if (newNode.type == 5) {
                    root.add(newNode);
                } else {
                    // Type 4 entries such as commands and local functions go to the nearest
                    // enclosing container of the last component, or to the root.
                    if (newNode.type == 4) {
                        owner = lastComponent;
                        newNode.getName().toUpperCase();
                        for (; owner != root && !owner.isContainer(); owner = (OutlineNode) owner.getParent());
                        owner.add(newNode);
                    } else {
                        owner = lastComponent;
                        String name = newNode.getName();
                        // Walks up from the last component to the first owner whose method set
                        // holds this name; the root is the last candidate.
                        for (; owner != root && !owner.methods.contains(name); owner = (OutlineNode) owner.getParent());
                        if (owner.methods.contains(name))
                            owner.add(newNode);
                        else {
                            // A method node that no owner declares is removed from the list, and i
                            // is not advanced because the next node has moved into slot i.
                            nodes.remove(i);
                            continue;
                        }
                    }
                }
                i++;
            }

            if (IDEPreferences.sortOutlineAlphabetically)
                root.sortChildrenAlphabetically();
            return root;
        } else {
            return null;
        }
    }

    class TagStackEntry {
        String path;
        int vbarValue;
        int hbarValue;
        Position startPos;
        Position endPos;
        Position highlightPos;
    }

    static class CacheEntry {

        EditorPanel editor;
        OutlineNode root;
        OutlineNode outlineRoot;
        Position errorPositions[];
        ArrayList nodes;
        boolean needsPopulate;
        String packageName;
        
        CacheEntry() {
        }

        public String toString() {
            return editor.hashCode() + " " + editor.path;
        }
    }

    class BackgroundThread extends Thread {
        
        BackgroundThread() {
        }

        /**
         * Every two seconds, the outline is refreshed on the Swing event thread if there has been
         * no change for more than one second and no immediate update is pending. The check runs
         * under the tree's lock.
         */
        public void run() {
            do {
                try {
                    this.sleep((long) 2000);
                }
                catch(Exception ex) { }
                synchronized(theTree) {
                    long currentTime = System.currentTimeMillis();
                    if (!theTree.forceImmediate && currentTime > lastChangeTime + (long) 1000) {
                        SwingUtilities.invokeLater(new Runnable() {

                            public void run() {
                                theTree.ensureUpToDate(false);
                            }

                        });
                    }
                }
            } while(true);
        }

    }

    private static final HashSet methods = new HashSet();
    private static final HashSet headers;
}
